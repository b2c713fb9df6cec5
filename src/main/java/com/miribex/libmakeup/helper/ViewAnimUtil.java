/*
 * Slides panel views up into place or down out of sight with 200 ms translate animations,
 * optionally toggling a touch blocker on a background view. When a RecyclerView slides in and the
 * preference flag shows it has not yet been shown, it scrolls to its last item. After 700 ms it
 * scrolls back to the adapter's selected position. consumeFirstColorBar reads and sets that
 * one-time flag.
 */
package com.miribex.libmakeup.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.miribex.libmakeup.adpter.ColorListAdapter;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * <br> ClassName: ViewAnimUtil
 * <br> Description: 处理界面动画的工具类
 */

public class ViewAnimUtil {

    /**
     * 将子界面从下部缓缓展示出来，同时解除对背景触碰的拦截
     * 首次显示颜色栏时，先滑到末尾再滑回选中位置
     *
     * @param view      子界面
     * @param blockView 背景块，此处解除拦截
     */
	public static void slideInScroll(final View view, final View blockView) {
        // Clearing the listener undoes the swallow-all listener installed by slideOutBlock, so
        // touches reach the background again.
        blockView.setOnTouchListener(null);
        view.setVisibility(View.VISIBLE);
        // Starts offset down by the view's own height and ends at its laid-out position. A view
        // not yet measured has height 0 and shows no movement.
        TranslateAnimation anim = new TranslateAnimation(0, 0, (float) view.getHeight(), 0);
        anim.setDuration(200);
        view.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // consumeFirstColorBar runs only for a RecyclerView, so other views leave its
                // flag unset.
                if (view instanceof RecyclerView && consumeFirstColorBar(view.getContext())) {
                    final RecyclerView recyclerView = (RecyclerView) view;
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // Scrolls to the last item first, and the delayed runnable scrolls back. new
                    // Handler() binds to the current thread's looper, which here is the UI thread
                    // running the animation callback.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to item 0 when the adapter is not a ColorListAdapter.
                            int position = 0;
                            if (adapter instanceof ColorListAdapter) {
                                position = ((ColorListAdapter) adapter).getSelectedPosition();
                            }
                            recyclerView.smoothScrollToPosition(position);
                        }
                    }, 700);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.start();
    }

    /**
     * 将子界面从下部缓缓展示出来
     * 首次显示颜色栏时，先滑到末尾再滑回选中位置
     *
     * @param view 子界面
     */
    public static void slideIn(final View view) {
        // Same slide-in and first-time scroll as slideInScroll, but any background touch listener
        // is left in place.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, (float) view.getHeight(), 0);
        anim.setDuration(200);
        view.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
            public void onAnimationEnd(Animation animation) {
                if (view instanceof RecyclerView && consumeFirstColorBar(view.getContext())) {
                    final RecyclerView recyclerView = (RecyclerView) view;
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = 0;
                            if (adapter instanceof ColorListAdapter) {
                                position = ((ColorListAdapter) adapter).getSelectedPosition();
                            }
                            recyclerView.smoothScrollToPosition(position);
                        }
                    }, 700);
                }
            }

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
        anim.start();
    }

    /**
     * 将子界面从屏幕缓缓收回去，同时block掉滚动面板背景触碰
     *
     * @param view      子界面
     * @param blockView 背景块，block用
     */
	public static void slideOutBlock(final View view, View blockView) {
        // Returning true consumes every touch on the background until slideInScroll clears the
        // listener.
        blockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        view.setVisibility(View.INVISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, (float) view.getHeight());
        anim.setDuration(200);
        view.setAnimation(anim);
        anim.start();
    }

    /**
     * 将子界面从屏幕缓缓收回去
     *
     * @param view 子界面
     */
    public static void slideOut(final View view) {
        // Visibility changes before the slide starts, so the view's final state does not depend on
        // the animation finishing.
        view.setVisibility(View.INVISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, (float) view.getHeight());
        anim.setDuration(200);
        view.setAnimation(anim);
        anim.start();
    }

    /**
     * 判断颜色栏是否第一次显示，并记录已显示
     *
     * @param context 上下文
     * @return 颜色栏是否是第一次显示
     */
    private static boolean consumeFirstColorBar(Context context) {
        // Uses the same "makeup_launch_times" group as LaunchHintHelper. It returns true only when
        // the flag is absent and writes the flag at once, so later calls return false while the
        // stored value remains.
        String firstTimes = PreferencesUtil.get(context, "makeup_launch_times", "first_show_color_bar");
        if (firstTimes == null) {
            PreferencesUtil.put(context, "makeup_launch_times", "first_show_color_bar", "has_show_color_bar");
            return true;
        }
        return false;
    }

}
