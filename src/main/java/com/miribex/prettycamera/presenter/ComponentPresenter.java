package com.miribex.prettycamera.presenter;

import com.miribex.prettycamera.presenter.base.WeakPresenter;

/**
 * Presenter with an untyped view. detachView only defers to WeakPresenter.
 */
public class ComponentPresenter  extends WeakPresenter<Object>{

	public void init(){
		
	}

	/**
	 * Releases the view when its screen is destroyed.
	 */
	public void destroy(){
		detachView();
	}
	
	@Override
	public void detachView() {
		super.detachView();
	}

}
