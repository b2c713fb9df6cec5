package com.miribex.prettycamera.observer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

// No-op observer; subclasses override only the callbacks they need.
public class SimpleObserver<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T o) {
    }

    /**
     * Errors are swallowed unless a subclass overrides onError.
     */
    @Override
    public void onError(Throwable e) {
    }
}
