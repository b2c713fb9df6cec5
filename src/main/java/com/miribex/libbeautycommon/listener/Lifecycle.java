/*
 * Declares the start and destroy hooks shared by controllers.
 */
package com.miribex.libbeautycommon.listener;

/**
 * Description: 生命周期
 */
public interface Lifecycle {

    void start();

    void destroy();

}
