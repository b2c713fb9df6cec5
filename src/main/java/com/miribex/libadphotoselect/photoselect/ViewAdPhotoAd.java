/*
 * Renders one ad as a banner, small or big cell, and the type chosen at construction fixes the
 * inflated layout. The owner passes the ad data through setPhotoAdContent and the grid's column
 * count through setPhotoColumn, then calls updateAdViews. updateAdViews sets per-type visibility,
 * fills the text, loads images from the cache directory or downloads them through
 * AdAvailabilityChecker and draws them in the download callbacks, reports an impression, applies
 * the AdConfig flags and notifies the AdListener. handleAdClick reports a click and opens the ad's
 * link. Decoded bitmaps stay in fields until recycleBitmaps releases them.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

import java.util.Map;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewAdPhotoAd extends RelativeLayout {

    /**
     * The constructor overwrites this. It decides the layout, which parts are shown and the label
     * sent in reports.
     */
    private PhotoGalleryAdapter.ViewType viewType = PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE;
    private ImageView bigImage;
    private TextView titleText;
    private TextView descText;
    private Button installButton;
    /**
     * Divisor for the big image size, so it must be non-zero before updateAdViews loads a big
     * image.
     */
    private int photoColumns;
    private int photoSpacing;
    private ImageView iconImage;
    private ImageView bannerImage;
    private ImageView adIconView;
    private RelativeLayout contentLayout;
    private Context context;

    private AdInfo adInfo;

    /**
     * Edge of the square big image, computed in updateAdViews and read again by the download
     * callback.
     */
    private int imageSize;
    /**
     * File name of the image being loaded, reassigned for the banner, the big image and the icon
     * in turn. The banner callback copies it into a local, while the big image and icon callbacks
     * read this field when they run.
     */
    private String imageName;

    /**
     * Latest scaled result for either the big image or the icon; both share this one field.
     */
    private Bitmap scaledBitmap;
    private Bitmap bannerBitmap;
    private Bitmap iconBitmap;
    private Bitmap bigBitmap;


    /**
     * The view type has to be set before initViews because it picks the layout.
     */
    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
        initViews();
    }


    AdListener listener;

    public void setOnGalleryPhotoAdListener(AdListener listener) {
        this.listener = listener;
    }


    /**
     * Both callbacks receive the ad's click URL as the first argument, plus the view type.
     */
    public interface AdListener {

        public void onAdShown(String slotId, PhotoGalleryAdapter.ViewType viewType);

        public void onAdClicked(String slotId, PhotoGalleryAdapter.ViewType viewType);
    }

    /**
     * Inflates into this view with attachToRoot true, so the lookups below find children of
     * whichever layout was chosen. The ad icon starts hidden until setbannerImageView or the
     * config flag in updateAdViews shows it.
     */
    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
            mInflater.inflate(R.layout.view_ad_photo_banner, this, true);
        } else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
            mInflater.inflate(R.layout.view_ad_photo_small, this, true);
        } else {
            mInflater.inflate(R.layout.view_ad_photo_big, this, true);
        }
        bigImage = (ImageView) findViewById(R.id.big_ad);
        iconImage = (ImageView) findViewById(R.id.icon_ad);
        titleText = (TextView) findViewById(R.id.ad_title);
        descText = (TextView) findViewById(R.id.ad_des);
        installButton = (Button) findViewById(R.id.install);
        bannerImage = (ImageView) findViewById(R.id.bg);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        adIconView = (ImageView) findViewById(R.id.icon_adicon);
        adIconView.setVisibility(GONE);
    }

    public void setPhotoAdContent(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setPhotoColumn(int photoColumns, int photoSpacing) {
        this.photoColumns = photoColumns;
        this.photoSpacing = photoSpacing;
    }

    /**
     * Shows the banner at full screen width, with its height following the bitmap's aspect ratio,
     * and hides the text content. Without a usable bitmap it hides the banner and shows the
     * content instead.
     */
    public void setbannerImageView() {
        try {
            adIconView.setVisibility(VISIBLE);
            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                bannerImage.setImageBitmap(bannerBitmap);
                // Height over width: a 600 x 100 banner on a 1080 px screen gives 0.1667 and a
                // height of 180 px.
                float scale = bannerBitmap.getHeight() * 1.0f / bannerBitmap.getWidth() * 1.0f;

                int screenWidth = ScreenInfoUtil.getScreenWidth(context);
                int screenHeight = (int) (screenWidth * scale);

                // The layout params are cast to FrameLayout params. Any exception in this method
                // is printed, and the views keep whatever state they had reached.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();

                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
                }
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                bannerImage.setLayoutParams(layoutParams);
                bannerImage.setVisibility(VISIBLE);
                contentLayout.setVisibility(GONE);
            } else {
                bannerImage.setVisibility(GONE);
                contentLayout.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. Per-type visibility decides which parts are filled. The banner path then
     * decides whether contentLayout stays visible. Text and images are set while the content is
     * visible, and always for banners, whose content may be shown later by a fallback path. Then
     * come the impression report, the config flags and the listener.
     */
    public void updateAdViews() {
        try {

            if (adInfo != null) {

                // Per-type visibility: banner shows the icon, description, install button and
                // banner image; small shows only the big image; big shows the big image and the
                // description.
                if (viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
                    bigImage.setVisibility(GONE);
                    iconImage.setVisibility(VISIBLE);
                    descText.setVisibility(VISIBLE);
                    installButton.setVisibility(VISIBLE);
                    bannerImage.setVisibility(VISIBLE);

                }
                if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                    bigImage.setVisibility(VISIBLE);
                    iconImage.setVisibility(GONE);
                    descText.setVisibility(GONE);
                    installButton.setVisibility(GONE);
                    bannerImage.setVisibility(GONE);

                }
                if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                    bigImage.setVisibility(VISIBLE);
                    iconImage.setVisibility(GONE);
                    descText.setVisibility(VISIBLE);
                    installButton.setVisibility(GONE);
                    bannerImage.setVisibility(GONE);
                }

                // Of the three ad types, only the banner leaves the banner image visible here. The
                // text content is hidden while the banner loads.
                if (bannerImage.getVisibility() == VISIBLE) {
                    contentLayout.setVisibility(GONE);
                    String bannerUrl = adInfo.getBannerUrl();
                    if (bannerUrl != null && !bannerUrl.isEmpty()) {
                        try {

                            bannerUrl.replace("\\", "");
                            // The last path segment becomes the file name, so a URL ending in
                            // /ads/b.jpg gives b.jpg; a URL with no slash is used whole.
                            String[] urlSplits = bannerUrl.split("/");
                            imageName = bannerUrl;
                            if (urlSplits != null && urlSplits.length > 0) {
                                imageName = urlSplits[urlSplits.length - 1];
                            }

                            // Images are cached under .picsjoin in the app cache directory, named
                            // by the ad's cache file name for that segment.
                            String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(imageName);
                            bannerBitmap = decodeBitmap(imageFilePath);
                            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                                setbannerImageView();
                            } else {

                                // Copied into a final local because the big image and icon steps
                                // reassign imageName before the download finishes.
                                final String bannerImageName = imageName;
                                // On a cache miss the image is downloaded and then decoded from
                                // the same path. A failure falls back to showing the text content.
                                AdAvailabilityChecker.getInstance().downloadImage(context, adInfo.getBannerUrl().replace("\\", ""), adInfo.getAdId(), new AdLoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(bannerImageName);
                                        bannerBitmap = decodeBitmap(imageFilePath);
                                        setbannerImageView();

                                    }

                                    @Override
                                    public void onFailure() {
                                        bannerImage.setVisibility(GONE);
                                        contentLayout.setVisibility(VISIBLE);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (contentLayout.getVisibility() == VISIBLE || viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE) {
                    titleText.setText(adInfo.getTitle());
                    if (bigImage.getVisibility() == VISIBLE) {
                        String bigImageUrl = adInfo.getImageUrl();
                        if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
                            bigImageUrl.replace("\\", "");
                            String[] urlSplits = bigImageUrl.split("/");
                            imageName = bigImageUrl;
                            if (urlSplits != null && urlSplits.length > 0) {
                                imageName = urlSplits[urlSplits.length - 1];
                            }
                            // Square edge: small cells span one column and big cells two. A 1080
                            // px screen with 4 columns gives 270 for small and 270 * 2 = 540 for
                            // big, since the division happens before the multiplication.
                            imageSize = 0;
                            if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                                imageSize = ScreenInfoUtil.getScreenWidth(context) / photoColumns;
                            } else {
                                imageSize = ScreenInfoUtil.getScreenWidth(context) / photoColumns * 2;
                            }


                            String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(imageName);
                            bigBitmap = decodeBitmap(imageFilePath);
                            if (bigBitmap != null && !bigBitmap.isRecycled()) {
                                // Bitmap.createBitmap can return the source itself when no scaling
                                // is needed, so the original is recycled only when a distinct copy
                                // was made. This keeps the bitmap about to be displayed from being
                                // recycled.
                                scaledBitmap = scaleBitmap(bigBitmap, imageSize, imageSize);

                                if (scaledBitmap != null && !scaledBitmap.isRecycled() &&
                                        scaledBitmap != bigBitmap) {
                                    bigBitmap.recycle();

                                }

                                bigImage.setImageBitmap(scaledBitmap);

                            } else {


                                // A placeholder is shown until the download callback decodes and
                                // scales the file.
                                bigImage.setImageResource(R.drawable.photo_ad_img_default1);
                                AdAvailabilityChecker.getInstance().downloadImage(context, adInfo.getImageUrl().replace("\\", ""), adInfo.getAdId(), new AdLoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(imageName);
                                        bigBitmap = decodeBitmap(imageFilePath);
                                        if (bigBitmap != null && !bigBitmap.isRecycled()) {
                                        scaledBitmap = scaleBitmap(bigBitmap, imageSize, imageSize);

                                        if (scaledBitmap != null && !scaledBitmap.isRecycled() &&
                                                scaledBitmap != bigBitmap) {
                                            bigBitmap.recycle();

                                        }

                                        bigImage.setImageBitmap(scaledBitmap);

                                        }

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });

                            }
                        }
                    }
                    if (iconImage.getVisibility() == VISIBLE) {
                        String bigImageUrl = adInfo.getIconUrl();

                        if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
                            bigImageUrl.replace("\\", "");
                            String[] urlSplits = bigImageUrl.split("/");
                            imageName = bigImageUrl;
                            if (urlSplits != null && urlSplits.length > 0) {
                                imageName = urlSplits[urlSplits.length - 1];
                            }
                            String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(imageName);
                            iconBitmap = decodeBitmap(imageFilePath);
                            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                // Icons are scaled to a fixed 100 x 100 pixels whatever the screen
                                // size.
                                scaledBitmap = scaleBitmap(iconBitmap, 100, 100);

                                if (scaledBitmap != null && !scaledBitmap.isRecycled() &&
                                        scaledBitmap != iconBitmap) {
                                    iconBitmap.recycle();

                                }
                                iconImage.setImageBitmap(scaledBitmap);
                            } else {

                                // Same placeholder and download path as the big image.
                                iconImage.setImageResource(R.drawable.photo_ad_img_default1);

                                AdAvailabilityChecker.getInstance().downloadImage(context, adInfo.getIconUrl().replace("\\", ""), adInfo.getAdId(), new AdLoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        String imageFilePath = context.getCacheDir() + "/.picsjoin/" + adInfo.getCacheFileName(imageName);
                                        iconBitmap = decodeBitmap(imageFilePath);
                                        if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                            scaledBitmap = scaleBitmap(iconBitmap, 100, 100);

                                            if (scaledBitmap != null && !scaledBitmap.isRecycled() &&
                                                    scaledBitmap != iconBitmap) {
                                                iconBitmap.recycle();

                                            }
                                            iconImage.setImageBitmap(scaledBitmap);
                                        }

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        }

                    }
                    // The big type hid its install button above, but the config flag below can
                    // show it again, so its text and click handler are set anyway.
                    if (installButton.getVisibility() == VISIBLE || viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                        installButton.setText(adInfo.getButtonText());
                        installButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleAdClick();
                            }
                        });
                    }
                    if (descText.getVisibility() == VISIBLE) {
                        descText.setText(adInfo.getDescription());
                    }
                }

                // Reaching this point counts as one impression, sent with a label for the view
                // type; handleAdClick sends the matching click report.
                if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                    Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 1, 0, "big_ad");

                    AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);

                } else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                    Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 1, 0, "small_ad");
                    AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);

                } else {
                    Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 1, 0, "banner_ad");
                    AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);

                }

                // Only the value "0" hides the ad icon, and INVISIBLE keeps its space. Null or any
                // other value shows it, overriding the hidden state from initViews.
                String noshowicon = AdConfig.getInstance().getAdIconFlag(context);
                if (noshowicon != null && "0".equals(noshowicon)) {
                    adIconView.setVisibility(INVISIBLE);
                } else {
                    adIconView.setVisibility(VISIBLE);
                }

                // A "0" flag hides the install button for every type. Otherwise only the big type
                // is forced visible, and the other types keep their per-type state.
                String noshowpopinstall = AdConfig.getInstance().getInstallButtonFlag(context);
                if (noshowpopinstall != null && "0".equals(noshowpopinstall)) {
                    installButton.setVisibility(INVISIBLE);
                } else {
                    if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                        installButton.setVisibility(VISIBLE);
                    }
                }

            }

            // Reached only when nothing above threw, since an exception jumps straight to the
            // catch.
            if (listener != null && adInfo != null) {

                listener.onAdShown(adInfo.getClickUrl(), viewType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles each bitmap still held; scaledBitmap holds only the latest scaled image. The next
     * updateAdViews decodes fresh bitmaps from the cache instead of reusing these.
     */
    public void recycleBitmaps() {
        if (bigBitmap != null && !bigBitmap.isRecycled()) bigBitmap.recycle();
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) scaledBitmap.recycle();
        if (bannerBitmap != null && !bannerBitmap.isRecycled()) bannerBitmap.recycle();
        if (iconBitmap != null && !iconBitmap.isRecycled()) iconBitmap.recycle();

    }

    /**
     * Returns null when the file is missing or cannot be decoded. If the full-size decode runs out
     * of memory, it retries once with inSampleSize 2, which halves width and height and so keeps a
     * quarter of the pixels.
     */
    private Bitmap decodeBitmap(String bitmapPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(bitmapPath);

        } catch (OutOfMemoryError error) {

            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(bitmapPath, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }


    /**
     * 缩放
     *
     * @param orgBitmap 要缩放的bitmap
     * @param newWidth  缩放后的宽度
     * @param newHeight 缩放后的高度
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(final Bitmap orgBitmap, int newWidth, int newHeight) {
        if (orgBitmap == null || orgBitmap.isRecycled()) {
            return null;
        }
        // Width and height are scaled independently, so the aspect ratio is not kept: scaling 200
        // x 100 to 100 x 100 uses factors 0.5 and 1.0. Filtering is on for smoother output.
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * Reports a click with a type-specific label, then opens the link. The listener is notified
     * whenever adInfo is set, even when the click URL is empty and nothing opens.
     */
    public void handleAdClick() {

        if (adInfo != null && !adInfo.getClickUrl().isEmpty()) {

            Log.i("ttt", "pkg=" + context.getPackageName());

            if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {

                Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 0, 1, "big_ad");
                AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);
            } else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 0, 1, "small_ad");
                AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);
            } else {
                Map<String, String> params = AdAvailabilityChecker.getInstance().buildReportParams(context.getPackageName(), adInfo.getAdId(), 0, 0, 1, "banner_ad");
                AdAvailabilityChecker.report(AdAvailabilityChecker.getInstance().getReportUrl(), params);
            }

            // open type 2 opens the click url in a browser, otherwise the store
            if (adInfo.getOpenType() == 2) {
                String url = adInfo.getClickUrl();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {

                String url = adInfo.getClickUrl();
                String[] urlParts = url.split("[?]");
                String param = urlParts.length > 1 ? urlParts[1] : null;
                if (param != null && !param.isEmpty() && url != null
                        && !url.isEmpty()) {

                    try {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?"
                                            + param.replace("\\", ""))));
                        } catch (ActivityNotFoundException anfe) {
                            // If no app handles market links, the click URL itself is opened
                            // instead. Any other failure, including one from this fallback, is
                            // swallowed.
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(adInfo.getClickUrl().replace("\\", ""))));
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }
        if (listener != null && adInfo != null) {
            listener.onAdClicked(adInfo.getClickUrl(), viewType);
        }
    }
}
