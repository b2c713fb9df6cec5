/*
 * A MutableLiveData that forwards each setValue to observers at most once. setValue raises a
 * pending flag, and the wrapping observer passes the value on only if it atomically clears that
 * flag. Redelivery after a lifecycle restart is therefore dropped. With several observers, only
 * the first to clear the flag receives the value.
 */
package com.miribex.prettycamera.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// SingleLiveEvent：让LiveData只发送一次事件
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (hasActiveObservers()) {
            Logger.warn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // 每次setValue之后只转发一次
        super.observe(owner, new Observer<T>(){
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }
}
