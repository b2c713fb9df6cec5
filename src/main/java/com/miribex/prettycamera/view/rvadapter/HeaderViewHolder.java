/*
 * Header row of the home list. The constructor wires the function buttons to
 * listener.onHeadFunctionClick once, and each bind rebuilds the banner row from the banners list,
 * one equally wide ImageView per banner that reports taps to onBannerClick. bind does not read its
 * item argument.
 */
package com.miribex.prettycamera.view.rvadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * The list home's header: a row of banners and the function buttons. A tap on a banner or a
 * button goes to the listener that the holder was built with.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Every id here must exist in the header layout; if one is missing, findViewById returns null
     * and the constructor throws.
     */
    private static final int[] FUNCTION_IDS = {R.id.J0, R.id.h0, R.id.E0, R.id.I0, R.id.B0, R.id.M0, R.id.H0, R.id.D0};

    private final List<BannerData.Banner> banners;
    private final HomeAdapter.ItemActionListener listener;
    private final LinearLayout bannerRow;

    public HeaderViewHolder(@NonNull View itemView, List<BannerData.Banner> banners,
                            HomeAdapter.ItemActionListener listener) {
        super(itemView);
        this.banners = banners;
        this.listener = listener;
        bannerRow = itemView.findViewById(R.id.home_banners);
        for (int id : FUNCTION_IDS) {
            itemView.findViewById(id).setOnClickListener(v -> listener.onHeadFunctionClick(v));
        }
    }

    public void bind(HomeAdapter.HeaderItem item) {
        // Cleared first because a recycled holder is bound again; without this the banners would
        // be added a second time.
        bannerRow.removeAllViews();
        for (final BannerData.Banner banner : banners) {
            ImageView image = new ImageView(itemView.getContext());
            image.setImageResource(banner.imageRes);
            image.setAdjustViewBounds(true);
            image.setOnClickListener(v -> listener.onBannerClick(banner));
            // Width 0 with weight 1 shares the row equally, so three banners each get a third;
            // adjustViewBounds lets each height follow its picture's proportions.
            bannerRow.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
