package com.miribex.prettycamera.utils;

import androidx.lifecycle.MutableLiveData;

/**
 * App-wide network error state: a flag when a config request fails, and the message to show.
 */
public class NetErrorHolder {

    private static final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    private static final MutableLiveData<String> netErrorEvent = new MutableLiveData<>();

    public static MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }

    public static MutableLiveData<String> getNetErrorEvent() {
        return netErrorEvent;
    }
}
