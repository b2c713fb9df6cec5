/*
 * Shows a frame animation. The constructors inflate view_loading into this frame and keep its
 * ImageView, and each attach to a window sets the anim_loading drawable on it and starts it.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

public class LoadingView extends FrameLayout {

	private ImageView loadingImage;
	
	public LoadingView(Context context) {
		super(context);
		initView();
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		// Passing true attaches the inflated layout as a child of this frame.
		LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
		loadingImage = (ImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_loading);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cast below requires anim_loading to inflate to an AnimationDrawable, or a
		// ClassCastException is thrown.
		loadingImage.setImageResource(R.drawable.anim_loading);
		AnimationDrawable anim=(AnimationDrawable) loadingImage.getDrawable();
		anim.start();
	}
}
