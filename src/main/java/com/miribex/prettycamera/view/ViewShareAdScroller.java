/*
 * A frame layout that inflates view_share_ad_scroller into itself when constructed; it has only
 * the Context constructor, so it is built from code, and refresh does nothing.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import photo.beautycamera.selfie.prettycamera.R;

public class ViewShareAdScroller extends FrameLayout {

	private Context context;

	public ViewShareAdScroller(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated views become children of this frame.
		inflater.inflate(R.layout.view_share_ad_scroller, this, true);
	}

	public void refresh() {
	}

}
