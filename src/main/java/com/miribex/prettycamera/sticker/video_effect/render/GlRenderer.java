/*
 * Callbacks that a render thread calls to set up and draw GL content.
 */
package com.miribex.prettycamera.sticker.video_effect.render;

public interface GlRenderer {

	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();
	
}
