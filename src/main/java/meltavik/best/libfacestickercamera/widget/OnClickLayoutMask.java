/*
 * Callback with one no-argument method, invoked for a tap on the camera layout mask.
 */
package meltavik.best.libfacestickercamera.widget;

//相机布局点击
public interface OnClickLayoutMask {

	public void onClickLayoutMask();
}
