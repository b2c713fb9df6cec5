/*
 * Runs a full-screen photo picker. It scans device images into albums and lists them in a
 * ListView; tapping an album shows its photos in a PhotoGridFragmentNew laid over the list, and
 * back navigation either hides that grid or finishes the activity. Picked photos go to the
 * PhotoChooseBarView, and the selection changes it reports back rewrite the count label. An ad
 * rotates across launches: cycleAdType advances a stored type 1→2→3→1, loadAd builds the ad view
 * for that type and takes the next entry from a stored JSON list, and refreshAdView shows it in
 * the top slot only for type 1. Every missing-data or parse-failure path resets the stored type to
 * 1.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miribex.libadphotoselect.R;

import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.ScanConfig;
import org.obvivex.lib.service.ScanCallback;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements PhotoGridFragmentNew.OnPhotoSelectedListener, PhotoChooseBarView.OnChooseClickListener {



    /**
     * 最大的照片选择数
     */
    int maxSelectCount = 9;
    int minSelectCount = 1;


    /**
     * Grid column counts; onCreate sets them to 4 and 2 before loadAd and the grid fragment read
     * them, so these initial values are replaced.
     */
    private int photoColumn = 3;
    private int adColumn=2;
    /**
     * Ad type: loadAd maps 1 to the banner view type, 2 to small and 3 to big, and any other value
     * falls back to banner. It is persisted under photo_ad_showtype, and only type 1 is shown in
     * the top slot.
     */
    private int adType = 1;


    public void setPhotoColumn(int photoColumn) {
        this.photoColumn = photoColumn;
    }

    public void setAdColumn(int adColumn) {
        this.adColumn = adColumn;
    }


    /**
     * Entry picked from the stored ad list by loadAd; it stays null when nothing usable is found,
     * which loadAd then treats as no ad.
     */
    AdInfo adContent;

    /**
     * Builds adView for the current adType, then reads the ad JSON stored under
     * photo_ad_content_json, takes its ad_promote array and picks the entry at the saved rotation
     * index. It must run after cycleAdType and the column setters, since it reads all three
     * values.
     */
    public void loadAd() {
        //获取广告内容addContent
        switch (adType){
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }
        final String adJson = org.obvivex.lib.util.PreferencesUtil.get(this, "photo_ad_pref", "photo_ad_content_json");
        if (adJson != null){
            //解析 到jsonArray， adIndex循环拿 轮播
            try {
                JSONObject jsonObject = new JSONObject(adJson);
                JSONArray jsonArray = jsonObject.getJSONArray("ad_promote");
                if (jsonArray.length() > 0){
                    // The rotation index lives in the same preferences file, so each call shows
                    // the next entry: with three entries and a saved index of 2, this call shows
                    // entry 2 and saves 0.
                    int adIndex = getSharedPreferences("photo_ad_pref", MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
                    // A saved index past the end, as after the list shrinks, picks nothing this
                    // time and leaves adContent null, but the index still wraps: index 5 with 3
                    // entries saves 6 % 3 = 0.
                    if (adIndex < jsonArray.length()){
                        adContent = JSON.parseObject(jsonArray.getString(adIndex), AdInfo.class);
                    }

                    adIndex++;
                    adIndex = adIndex % jsonArray.length();
                    getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().putInt("photo_ad_current_show_index", adIndex).commit();
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                adAvailable = false;
                adType = 1;
                saveAdType();
            } catch (JSONException e) {
                e.printStackTrace();
                //本地没有数据，也要更改广告类型
                adAvailable = false;
                adType = 1;
                saveAdType();
            }
        } else {
            //本地没有数据，也要更改广告类型
            adAvailable = false;
            adType = 1;
            saveAdType();
        }
        // Also covers an empty ad_promote array or an out-of-range index, where no exception is
        // thrown but no entry was picked.
        if (adContent == null){
            //本地没有数据，也要更改广告类型
            adAvailable = false;
            adType = 1;
            saveAdType();
        }
        // The ad view gets its column counts and the content even when the content is null.
        adView.setPhotoColumn(photoColumn,adColumn);
        adView.setPhotoAdContent(adContent);
    }

    /**
     * Top ad slot; refreshAdView fills it only for type 1 and otherwise empties and hides it.
     */
    public FrameLayout adContainer;
  ViewAdPhotoAd adView;
    /**
     * Set in onCreate from AdAvailabilityChecker and cleared by each loadAd failure path;
     * refreshAdView reads it.
     */
    private boolean adAvailable = false;
    /**
     * Decides the top slot from adType and adAvailable. Only an available type 1 ad is shown
     * there. Types 2 and 3 always hide the slot and log ad_failed here; their ad view is passed to
     * the grid fragment through setAdView when an album is first opened.
     */
    private void refreshAdView() {
        if (adType == 1){
            if (adAvailable){
                //如果是可用的广告位，更新view
                if (this.adView != null) {
                    logAdEvent("ad_showed");
                    adContainer.setVisibility(View.VISIBLE);
                    // Adding only into an empty container keeps adView from being attached twice
                    // if this runs again.
                    if (adContainer.getChildCount() > 0) {

                    } else {
                        adContainer.addView(this.adView);
                    }
                    this.adView.updateAdViews();

                    // Clicks anywhere on the container go to the ad view and are logged.
                    adContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adView.handleAdClick();
                            logAdEvent("ad_clicked");
                        }
                    });
                } else {

                    logAdEvent("ad_failed");
                }
            }else{

                logAdEvent("ad_failed");
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);

            }
        }else{
            logAdEvent("ad_failed");
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }



    }

    /**************** 控件*********************************/
    Button okButton;
    TextView titleText;
    View backContainer;
    TextView countText;
    PhotoChooseBarView chooseBar;
    /*********************UI变量**************************/
    ListView photoListView;
    org.obvivex.lib.view.adapter.FolderAdapter photoAdapter;
    /*********************变量**************************/
    String selectedFormat;

    /**
     * Order matters here. The window feature must be requested before setContentView, and
     * cycleAdType plus the column setters run before loadAd so the ad view gets the new type and a
     * 4-column layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_multi_photo_selector);

        cycleAdType();
        setPhotoColumn(4);
        setAdColumn(2);
        // Only when the checker allows ads is the ad list read and the request logged; otherwise
        // the stored type is reset to 1.
        if (AdAvailabilityChecker.isAvailable(this)){
            adAvailable = true;
            loadAd();
            logAdEvent("ad_request");
        }else{
            adAvailable = false;
            adType = 1;
            saveAdType();
        }
        // Paired with ThumbnailLoader.stop() in onStop and onDestroy.
        org.obvivex.lib.service.ThumbnailLoader.start();

        adContainer = (FrameLayout) findViewById(R.id.ad_banner);
        adContainer.setVisibility(View.VISIBLE);

        photoListView = (ListView) findViewById(R.id.listView1);
        okButton = (Button) findViewById(R.id.btOK);
        // The format takes the selected count and then the maximum; the label starts at 0.
        selectedFormat = (getResources().getString(R.string.photo_selected));
        countText = (TextView) findViewById(R.id.tx_middle);
        String str = String.format(selectedFormat, 0, maxSelectCount);
        countText.setText(str);
        // OK passes confirmation to the choose bar, which holds the picked items.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseBar.confirm();
            }
        });



        // API level 10 and below scan with a ScanTask. Newer versions use the MediaScanner
        // singleton, which is released once its result has been shown.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            ScanConfig imageDataFactory = new ScanConfig();
            org.obvivex.lib.service.ScanTask imageScannerService = new org.obvivex.lib.service.ScanTask(getHostContext(), imageDataFactory);
            imageScannerService.setCallback(new ScanCallback() {
                @Override
                public void onScanFinished(org.obvivex.lib.service.ScanResult imageResult) {

                    showAlbums(imageResult);
                    MultiPhotoSelectorActivityNew.this.dismissProcessDialog();
                }
            });
            imageScannerService.start();
        } else {

            org.obvivex.lib.service.MediaScanner.init(this, new ScanConfig());
            org.obvivex.lib.service.MediaScanner imageScannerServiceNew = org.obvivex.lib.service.MediaScanner.getInstance();
            imageScannerServiceNew.setCallback(new ScanCallback() {


                @Override
                public void onScanFinished(org.obvivex.lib.service.ScanResult obj) {
                    showAlbums(obj);
                    org.obvivex.lib.service.MediaScanner.release();
                    MultiPhotoSelectorActivityNew.this.dismissProcessDialog();
                }
            });
            imageScannerServiceNew.start();
        }


        titleText = (TextView) findViewById(R.id.tx_title);
        backContainer = findViewById(R.id.back_container);
        // Back arrow: while the album list is showing it finishes the activity; otherwise it hides
        // the grid, releases its adapter, and restores the album title and list. This mirrors the
        // back key handling in onKeyDown.
        backContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(photoListView.getVisibility()==View.VISIBLE)
                {
                    exitSelector();
                }
                else
                {
                    // gridFragment is non-null here, because the list is only hidden by an album
                    // tap, and that tap creates the fragment first.
                    if(!gridFragment.isHidden())
                    {

                        String str = MultiPhotoSelectorActivityNew.this.getResources().getString(R.string.lib_album);
                        titleText.setText(str);
                        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                        gridFragment.releaseAdapter();
                        gridFragment.setContext(MultiPhotoSelectorActivityNew.this);

                        transaction.hide(gridFragment);
                        // commitAllowingStateLoss lets the hide go through even after the
                        // activity's state has been saved.
                        transaction.commitAllowingStateLoss();
                        photoListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBar.setOnChooseClickListener(this);



        // Album tap: the first tap creates the grid fragment with the column counts and the adType
        // at that moment, then adds it to the container. Later taps reuse it, releasing its old
        // adapter before loading the new album's items and showing it again.
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击相簿的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each FolderAdapter entry is the item list of one album.
                List<ImageMediaItem> itemlists = (List<ImageMediaItem>) photoAdapter.getItem(position);
                if (gridFragment == null) {
                    gridFragment = PhotoGridFragmentNew.newInstance(photoColumn,adType,adColumn);
                    gridFragment.setAdaptiveGrid(false);
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);
                    gridFragment.setItemClickListener(MultiPhotoSelectorActivityNew.this);

                    gridFragment.setAdView(adView);

                    gridFragment.setItems(itemlists,false);

                    MultiPhotoSelectorActivityNew.this.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, gridFragment).commitAllowingStateLoss();

                }else{
                    gridFragment.releaseAdapter();
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);
                    gridFragment.setItems(itemlists,true);

                    FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                    transaction.show(gridFragment);
                    transaction.commitAllowingStateLoss();

                }
                String str = photoAdapter.getFolderName(position);
                titleText.setText(str);

                // The back handlers test this visibility to tell whether the list or the grid is
                // showing.
                photoListView.setVisibility(View.INVISIBLE);
            }
        });


        // Runs last because it needs adContainer, looked up above, and the adAvailable and adType
        // values settled by the ad setup.
        refreshAdView();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Back is always consumed by returning true, so the activity only finishes through
     * exitSelector when the album list is visible; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(photoListView.getVisibility()==View.VISIBLE)
            {
                exitSelector();
            }
            else
            {
                if(!gridFragment.isHidden())
                {

                    String str = MultiPhotoSelectorActivityNew.this.getResources().getString(R.string.lib_album);
                    titleText.setText(str);
                    FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                    gridFragment.releaseAdapter();
                    gridFragment.setContext(MultiPhotoSelectorActivityNew.this);

                    transaction.hide(gridFragment);
                    transaction.commitAllowingStateLoss();
                    photoListView.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    PhotoGridFragmentNew gridFragment;


    /**
     * Advances the stored type by one, wraps past 3, then saves it. With nothing stored, the
     * default 1 becomes 2; a stored 3 becomes 4 and wraps to 1.
     */
    public void cycleAdType() {
        adType = getSharedPreferences("photo_ad_pref", MODE_PRIVATE).getInt("photo_ad_showtype", 1);


        adType++;

        if (adType > 3){
            adType = 1;
        }
        saveAdType();
    }
    /**
     * commit writes the preference synchronously before returning.
     */
    public void saveAdType(){
        getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().putInt("photo_ad_showtype", adType).commit();
    }


    /**
     * Called from the scan callback. A non-null result becomes a new FolderAdapter over its
     * per-album lists and is bound to the list view; a null result only shows a toast.
     */
    private void showAlbums(org.obvivex.lib.service.ScanResult imageResult) {
        if (imageResult != null) {
            List<List<ImageMediaItem>> lists = imageResult.getFolderItems();
            Log.v("lb", lists.size() + "");
            photoAdapter = new org.obvivex.lib.view.adapter.FolderAdapter(MultiPhotoSelectorActivityNew.this);
            if (photoListView != null) {
                photoAdapter.setListView(photoListView);
            }
            photoAdapter.setData(imageResult, lists);

            photoListView.setAdapter(photoAdapter);
        } else {
            // show "no pictures"
            Toast.makeText(MultiPhotoSelectorActivityNew.this, "No picture!",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Tears down in order: stops the thumbnail loader, stops the grid adapter, disposes the folder
     * adapter and the choose bar, then clears the fields.
     */
    @Override
    protected void onDestroy() {
        org.obvivex.lib.service.ThumbnailLoader.stop();
        if (gridFragment != null) {
            gridFragment.stopAdapter();
            gridFragment = null;
        }
        if (photoAdapter != null) {
            photoAdapter.dispose();
            photoAdapter = null;
        }
        if (chooseBar != null) {
            chooseBar.dispose();
        }
        chooseBar = null;
        super.onDestroy();
    }

    /**
     * Restarts the thumbnail loader each time the activity becomes visible, balancing the stop in
     * onStop.
     */
    @Override
    protected void onStart() {
        org.obvivex.lib.service.ThumbnailLoader.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        org.obvivex.lib.service.ThumbnailLoader.stop();
        super.onStop();
    }

    @Override
    public void onUrisPicked(List<Uri> lists) {

    }


    /**
     * Grid fragment callback: adds the item to the choose bar and rewrites the label with the
     * bar's new count. For example, the third pick with a maximum of 9 formats 3 and 9.
     */
    @Override
    public void onPhotoSelected(ImageMediaItem item, View view) {

        chooseBar.addItem(item);

        String str = String.format(selectedFormat, chooseBar.getItemCount(), maxSelectCount);
        countText.setText(str);
    }


    @Override
    public void onPhotosPicked(List<Uri> uris, List<ImageMediaItem> items)
    {


    }

    /**
     * Called by the choose bar so the label matches its current count.
     */
    @Override
    public void onChooseItemChanged(ImageMediaItem item) {
        String str = String.format(selectedFormat, chooseBar.getItemCount(), maxSelectCount);
        countText.setText(str);
    }



    /**
     * 退出应用图片选择器的选择
     */
    public void exitSelector() {
        this.finish();
    }

    /**
     * Returns the activity itself; the older-API ScanTask is built with it.
     */
    public Context getHostContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    public void logAdEvent(final String eventName){

    }
}
