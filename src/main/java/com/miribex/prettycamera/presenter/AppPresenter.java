/*
 * Gives a single lazily created presenter. Building it turns logging off. isReady always reports
 * false.
 */
package com.miribex.prettycamera.presenter;

import android.os.Handler;

import com.miribex.prettycamera.utils.Logger;

public class AppPresenter {
	static AppPresenter instance;
	String	title = "";
	int interval = 30;
	boolean running = false;
	boolean paused= false;
	boolean loaded = false;
	/**
	 * Handler binds to the Looper of the thread that constructs this presenter, so the first
	 * getInstance call needs a thread with a Looper.
	 */
	Handler handler = new Handler();

	public static AppPresenter getInstance() {
		if (instance == null) {
			instance = new AppPresenter();
		}
		return instance;
	}

	public AppPresenter() {
		Logger.enabled = false;
	}
	
	public boolean isReady(){
		return false;
	}
	
	public void onRefresh(){
		
	}
	
}
