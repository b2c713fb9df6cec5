/*
 * Pager adapter that appears endless by reporting Integer.MAX_VALUE pages and mapping each
 * position onto the guide image list with a modulo. Each page is an inflated layout whose
 * ImageView shows the image. Tapping it opens PhotoSelectorActivity with a "makeup" extra chosen
 * from the same wrapped index.
 */
package com.miribex.prettycamera.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import photo.beautycamera.selfie.prettycamera.R;

public class LauncherViewPagerAdapter extends PagerAdapter {

    /**
     * Holds only the most recently inflated page; each instantiateItem call overwrites it.
     */
    private View currentView;
    private ArrayList<Integer> guideImageIds;
    private Context context;

    public LauncherViewPagerAdapter(Context context, ArrayList<Integer> guideImageIds) {
        this.context = context;
        this.guideImageIds = guideImageIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With an empty list the modulo below would divide by zero, so no page is created and null
        // is returned.
        if (guideImageIds.size() > 0) {
            currentView = LayoutInflater.from(context).inflate(R.layout.guide_pager_adapter, null);
            currentView.setFocusable(true);
            ImageView imageView = (ImageView) currentView.findViewById(R.id.imageView);
            imageView.setBackgroundResource(guideImageIds.get(position % guideImageIds.size()));
            container.addView(currentView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    // Wrapped indices 0 and 2 send "beauty", every other index sends "makeup";
                    // with four images, position 6 wraps to 2 and sends "beauty".
                    if (position % guideImageIds.size() == 0 || position % guideImageIds.size() == 2) {
                        intent.putExtra("makeup", "beauty");
                    } else {
                        intent.putExtra("makeup", "makeup");
                    }
                    context.startActivity(intent);
                }
            });
            return currentView;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity match works because instantiateItem returns the page view itself as its key.
        return arg0 == arg1;
    }


}
