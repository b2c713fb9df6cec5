/*
 * Holds its view only through a weak reference, so the presenter does not keep the view alive;
 * detachView clears it and does nothing when no view is attached.
 */
package com.miribex.prettycamera.presenter.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * @description P层 使用弱引用关联View
 */
public class WeakPresenter<T> {
    protected Reference<T> reference;

    /**
     * 关联View,建立弱引用
     * @param t 实现View接口的对象
     */
    public void attachView(T t) {
        reference = new WeakReference<T>(t);
    }

    /**
     * 解除关联弱引用
     */
    public void detachView() {
        if(reference != null) {
            reference.clear();
            reference = null;
        }
    }
}
