/*
 * Base activity that creates its presenter in onCreate, attaches itself as the presenter's view
 * and detaches it in onDestroy.
 */
package com.miribex.prettycamera.presenter.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class MVPBaseActivity<V, T extends WeakPresenter<V>> extends AppCompatActivity {
    protected T presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The unchecked cast only works if each subclass implements V.
        presenter.attachView((V)this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * 创建Presenter
     *
     * @return 继承WeakPresenter的对象
     */
    protected abstract T createPresenter();
}
