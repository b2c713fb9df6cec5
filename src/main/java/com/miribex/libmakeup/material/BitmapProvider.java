/*
 * Indexed bitmap source, sized by getCount() and read by getBitmap(index).
 */
package com.miribex.libmakeup.material;

import android.graphics.Bitmap;

public interface BitmapProvider {

	public int getCount();
	
	public Bitmap getBitmap(int index);
	
}
