/*
 * Drives an animated face-sticker effect for a camera beauty view. It builds the list of sticker
 * groups by merging bundled asset groups with groups parsed from a cached JSON file. It then
 * merges in JSON fetched over HTTP on a background thread and reports each change through
 * OnCameraStickerEvent. Selecting a flat position resolves a material and either loads its frame
 * images, preloading a few into an ImageLoader cache, or downloads it; the download listener
 * unzips the material and checks its file count. The sticker filter calls back onRefreshSticker,
 * and refreshSticker advances a frame index and pushes the next bitmap into the filter. start must
 * run before any selection, and setListener before initJsonData.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.FSSysConfig;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.onlinestore.asyncload.AsyncDownloadFileLoad;
import meltavik.best.libfacestickercamera.resource.onlinestore.manager.WBStickerManager;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialFactory;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;
import meltavik.best.libfacestickercamera.util.ImageLoader;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.FilterGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.obvivex.lib.resource.WBRes;

/**
 * Serves both as the sticker panel's controller and as the listener the sticker filter calls back
 * when it wants a new frame.
 */
public class CameraStickerPresenter implements ControllerContract, GPUImageStickerFilterNew.StickerFilterListenter {

    /**
     * UI callbacks; every pos passed here is the flat index across all groups that actionSelect
     * receives.
     */
    public interface OnCameraStickerEvent {
        public void onStickerDataSetChanged();

        /**
         * ifFailde is true only on the failure path, which also reports progress as 100.
         */
        public void onStickerDownloading(WBStickerMaterialRes res, int pos, int progress, boolean ifFailde);

        public void onStickerItemDataRefresh(int pos);

        public void onStickerStartDownload(WBStickerMaterialRes res, int pos);

        public void showStickerResProcessDialog();

        public void onInitStickerRes(List<WBStickerMaterialGroupRes> stickerGroup);

        public void dismissStickerResProcessDialog();
    }

    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    /**
     * Taken from the shared makeup filter group when start finds one there, otherwise created in
     * start.
     */
    private GPUImageStickerFilterNew gpuImageStickerFilter;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    /**
     * Cached chain group for updateGPUImage, rebuilt when it is null or a refresh is requested.
     */
    private FilterGroup pendingRenderFilterGroup;
    private OnCameraStickerEvent listener;
    /**
     * Tracks whether the sticker filter is already in the makeup filter group, so it is added at
     * most once and re-added after a -1 selection removes it.
     */
    private boolean containCurrentFilter = false;
    /**
     * Ordered groups whose item counts define the flat positions; rebuilt by
     * handleJsonBindDataLocal and extended in place by handleJsonBindDataServer.
     */
    private List<WBStickerMaterialGroupRes> stickerGroupRes;
    private WBStickerMaterialRes currentWBMaterialRes;
    /**
     * Placeholder bitmap shown in the filter on every selection until frames arrive; destory
     * recycles it and actionSelect decodes it again.
     */
    private Bitmap defaultBgSticker;
    /**
     * Number of frames decoded up front in loadStickerRes, and also the lookahead distance for
     * prefetching in refreshSticker.
     */
    private int preLoadSticker = 8;
    /**
     * Index of the next frame to show; reset on every load and wrapped back to 0 at the end of the
     * frame list.
     */
    private int sticker_ani_time = 0;
    private ImageLoader imageLoader;
    /**
     * Frame names for asset materials; files_sticker holds the frame files for other materials,
     * and refreshSticker reads one or the other by content type.
     */
    private String[] flLists_sticker;
    private File[] files_sticker;
    /**
     * Time in milliseconds of the last frame change, compared against the material's sticker time
     * frame to pace the animation.
     */
    private long beforeStickerTime = 0;
    /**
     * Gates refreshSticker; no frame is pushed while this is false.
     */
    private boolean isSelectedSticker = false;
    private volatile long beginSetTemp = 0;

    public CameraStickerPresenter(Context context, CameraBeautyViewNew beautyView) {
        mContext = context;
        mBeautyView = beautyView;
        isSelectedSticker = false;

    }

    @Override
    public void onRefreshSticker() {
        refreshSticker();
    }

    public void setListener(OnCameraStickerEvent listener) {
        this.listener = listener;
    }

    public List<WBStickerMaterialGroupRes> getStickerGroupRes() {
        return stickerGroupRes;
    }

    /**
     * Binds the local data synchronously, hands that list to the listener, and stops with a toast
     * when offline. Otherwise it fetches the server JSON on a new thread and merges it on the main
     * thread, then signals onStickerDataSetChanged. The listener must already be set, because it
     * is called unconditionally.
     */
    public void initJsonData(Context mContext) {
        this.mContext = mContext;
        defaultBgSticker = BitmapDbUtil.getImageFromAssetsFile(mContext.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
        // Runs first so stickerGroupRes is filled before onInitStickerRes and before the server
        // merge, which refuses to run on an empty list.
        noNetworkOrRequestFailed();
        Boolean ifNetConnect = FSSysConfig.checkNetwork(mContext);
        // Called before the network check, so the local list is shown even when offline.
        listener.onInitStickerRes(stickerGroupRes);
        if (!ifNetConnect) {
            Toast.makeText(mContext.getApplicationContext(), mContext.getApplicationContext().getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {

            public void run() {
                try {
                    String resPath = FSSysConfig.getMaterialUrlBase("lisquaresnap", "stickercamera", CameraStickerPresenter.this.mContext.getApplicationContext());
                    // Connect and read timeouts are 300000 ms each, i.e. five minutes.
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(300000, TimeUnit.MILLISECONDS).readTimeout(300000, TimeUnit.MILLISECONDS).build();
                    Request request = new Request.Builder().url(resPath).build();
                    // execute blocks, which is why this runs off the main thread; any network or
                    // parsing exception is printed and the list stays as the local bind left it.
                    ResponseBody body = client.newCall(request).execute().body();

                    if (body != null) {
                        final String json = body.string();
                        // Posts to the main looper because the merge mutates stickerGroupRes,
                        // shows toasts and calls the listener, all of which belong on the UI
                        // thread.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty body leaves the data untouched and fires no change
                                // event.
                                if (!TextUtils.isEmpty(json)) {
                                    handleJsonBindDataServer(json);
                                    listener.onStickerDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Rebuilds the group list from assets plus the JSON cache file; a missing or unreadable cache
     * passes null, so only asset groups are used.
     */
    public void noNetworkOrRequestFailed() {
        Log.i("devnet", "noNetworkOrRequestFailed");
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The cache lives in the folder chosen by getSaveFolderPath, so it moves between external
        // and internal storage with SD availability.
        String resPath = getSaveFolderPath() + "/.stickercamerajsoncache.txt";
        String resJson = null;
        File jsonFile = new File(resPath);
        if (jsonFile.exists()) {
            try {
                Log.i("devnet", "noNetworkOrRequestFailed  jsonFile.exists()  resPath:" + resPath);
                FileReader fr = new FileReader(resPath);
                BufferedReader bfr = new BufferedReader(fr);
                // Only the first line is read, so the cached JSON must be stored on a single line.
                resJson = bfr.readLine();
                bfr.close();
                handleJsonBindDataLocal(resJson);
            } catch (Exception e) {
                handleJsonBindDataLocal(null);
            }
        } else {
            Log.i("devnet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:" + resPath);
            handleJsonBindDataLocal(null);
        }
    }

    /**
     * Merges server groups into the list the local bind produced. A group whose unique name
     * matches a local one gains only items whose unique names it lacks; other groups are appended.
     * Example: local A holds a1 and a2, server sends A with a2 and a3 plus B; A becomes a1, a2, a3
     * and B goes last. Adding a3 shifts the flat positions of every group after A by one. Any
     * exception is swallowed, leaving whatever was merged so far.
     */
    public void handleJsonBindDataServer(String json) {
        try {
            if (stickerGroupRes == null || stickerGroupRes.size() <= 0) {
                Toast.makeText(mContext, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            } else {
                List<WBStickerMaterialGroupRes> serverGroupList = null;

                if (json != null && json.length() > 0) {
                    // Passes false as the last argument where the local bind passes true, with the
                    // same cache file name.
                    serverGroupList = WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(mContext.getApplicationContext(), json, ".stickercamerajsoncache.txt", false);
                }
                // This is the same list object as stickerGroupRes, not a copy, so groups appended
                // below also extend this list.
                List<WBStickerMaterialGroupRes> assetGroupList = stickerGroupRes;
                List<String> localGroupNameList = new ArrayList<>();
                for (int i = 0; i < assetGroupList.size(); i++) {
                    localGroupNameList.add(assetGroupList.get(i).getUniqueGroupName());
                }
                if (serverGroupList != null && serverGroupList.size() > 0) {
                    for (int i = 0; i < serverGroupList.size(); i++) {
                        WBStickerMaterialGroupRes serverStickerMaterialGroup = serverGroupList.get(i);
                        if (localGroupNameList.contains(serverStickerMaterialGroup.getUniqueGroupName())) {
                            WBStickerMaterialGroupRes localStickerMaterialGroup = null;
                            // The name check above guarantees a match, so the loop always breaks
                            // on the matching local group.
                            for (int j = 0; j < assetGroupList.size(); j++) {
                                localStickerMaterialGroup = assetGroupList.get(j);
                                if (localStickerMaterialGroup.getUniqueGroupName().compareTo(serverStickerMaterialGroup.getUniqueGroupName()) == 0)
                                    break;
                            }
                            // Names of the local group's items, gathered per group so server items
                            // already present are skipped.
                            List<String> resNameList = new ArrayList<>();
                            if (localStickerMaterialGroup != null && localStickerMaterialGroup.getWBMaterialResList().size() > 0) {
                                for (int j = 0; j < localStickerMaterialGroup.getWBMaterialResList().size(); j++) {
                                    resNameList.add(((WBMaterialRes) localStickerMaterialGroup.getWBMaterialResList().get(j)).getUniqueName());
                                }
                            }
                            if (localStickerMaterialGroup != null) {
                                for (int j = 0; j < serverStickerMaterialGroup.getWBMaterialResList().size(); j++) {
                                    WBStickerMaterialRes serverStickerMaterial = serverStickerMaterialGroup.getWBMaterialResList().get(j);
                                    if (!resNameList.contains(serverStickerMaterial.getUniqueName())) {
                                        localStickerMaterialGroup.addContentItem(serverStickerMaterial);
                                    }
                                }
                            }

                        } else {
                            // localGroupNameList is not updated here, so two server groups sharing
                            // a new name are both appended.
                            stickerGroupRes.add(serverGroupList.get(i));
                        }
                    }

                }
                if (stickerGroupRes != null && stickerGroupRes.size() > 0) ;
                else {
                    Toast.makeText(mContext.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds stickerGroupRes anew from the asset groups, then folds in groups from the given JSON.
     * Unlike the server merge, every item of a matching group is added without checking names.
     * Each exit posts dismissStickerResProcessDialog on the calling thread's Looper; an empty
     * result also shows a toast.
     */
    private void handleJsonBindDataLocal(String json) {
        try {
            List<WBStickerMaterialGroupRes> serverGroupList = null;
            if (json != null && json.length() > 0) {
                serverGroupList = WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(mContext.getApplicationContext(), json, ".stickercamerajsoncache.txt", true);
            }
            List<WBStickerMaterialGroupRes> assetGroupList = new WBStickerManager(mContext.getApplicationContext()).getLocalGroupList();
            Log.i("devnet", "handleJsonBindDataLocal asset和本地Json合并为一组");
            if (stickerGroupRes != null) {
                // Drops the previous list so the result holds only assets plus this JSON.
                stickerGroupRes.clear();
                stickerGroupRes = null;
            }
            stickerGroupRes = new ArrayList<>();
            List<String> localGroupNameList = new ArrayList<>();
            for (int i = 0; i < assetGroupList.size(); i++) {
                stickerGroupRes.add(assetGroupList.get(i));
                localGroupNameList.add(assetGroupList.get(i).getUniqueGroupName());
            }
            Log.i("devnet", "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:" + (serverGroupList != null ? serverGroupList.size() : 0));
            if (serverGroupList != null && serverGroupList.size() > 0) {
                for (int i = 0; i < serverGroupList.size(); i++) {
                    Log.i("devnet", "handleJsonBindDataLocal serverGroupList i:" + i);
                    WBStickerMaterialGroupRes serverStickerMaterialGroup = serverGroupList.get(i);
                    // Same group matching as the server merge: a match appends items to the local
                    // group, and no match appends the whole group.
                    if (localGroupNameList.contains(serverStickerMaterialGroup.getUniqueGroupName()))
                    {
                        WBStickerMaterialGroupRes localStickerMaterialGroup = null;
                        for (int j = 0; j < assetGroupList.size(); j++) {
                            localStickerMaterialGroup = assetGroupList.get(j);
                            if (localStickerMaterialGroup.getUniqueGroupName().compareTo(serverStickerMaterialGroup.getUniqueGroupName()) == 0)
                                break;
                        }
                        if (localStickerMaterialGroup != null) {
                            for (int j = 0; j < serverStickerMaterialGroup.getWBMaterialResList().size(); j++) {
                                localStickerMaterialGroup.addContentItem(serverStickerMaterialGroup.getWBMaterialResList().get(j));
                            }
                        }

                    } else {
                        stickerGroupRes.add(serverGroupList.get(i));
                    }
                }
            }
            // An empty result closes the dialog, warns, and returns before the shared success post
            // below.
            if (stickerGroupRes != null && stickerGroupRes.size() > 0) ;
            else {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dismissStickerResProcessDialog();
                    }
                });
                Toast.makeText(mContext, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e1) {
            // On any exception the dialog is still closed, but stickerGroupRes keeps whatever
            // state it reached before the failure.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dismissStickerResProcessDialog();
                }
            });
            return;
        }
        // Success path: closes the processing dialog once the list is built.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.dismissStickerResProcessDialog();
            }
        });
    }

    /*
     * 动画底片是否选择状态
     */
    public void setIsSelectedSticker(boolean is) {
        // Only sets the flag that refreshSticker checks; it loads nothing.
        isSelectedSticker = is;
    }

    /*
     * 打开贴纸页面需要初始化一下集合里的底片状态
     */
    public void initBeforeStickerStatus() {
        // Restores the selection stored in the static sCurSelectStickerPos, where -1 means none,
        // when the panel opens. It uses the same load-or-download branch as actionSelect but sends
        // no onStickerStartDownload event. start must have run, because gpuImageStickerFilter is
        // used directly.
        if (MakeupStatus.StickerStatus.sCurSelectStickerPos != -1) {
            if (stickerGroupRes != null && stickerGroupRes.size() > 0) {
                isSelectedSticker = true;
                currentWBMaterialRes = getSelectedRes(MakeupStatus.StickerStatus.sCurSelectStickerPos);
                // A params.txt in the content marks a downloaded online material; asset materials
                // always load directly.
                if (currentWBMaterialRes.isContentExist("params.txt") || currentWBMaterialRes.getContentType() == WBRes.LocationType.ASSERT) {
                    try {
                        loadStickerRes(currentWBMaterialRes);
                        // Scale is set after loading because, for online materials, loadStickerRes
                        // copies stickerScale from params.txt.
                        gpuImageStickerFilter.setCurrentStickerScale(currentWBMaterialRes.getStickerScale());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    currentWBMaterialRes.downloadFileOnlineRes(mContext, new StickersDownloadListener(currentWBMaterialRes, MakeupStatus.StickerStatus.sCurSelectStickerPos));
                }
                if (!containCurrentFilter) {
                    containCurrentFilter = true;
                    // Adds the filter through the singleton, the same instance that start stores
                    // in mMakeUpFilterGroup.
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(gpuImageStickerFilter);
                }
            }
        }

    }

    /**
     * Returns the same hidden subfolder name on external storage when it is available, otherwise
     * under the app's internal files directory.
     */
    private String getSaveFolderPath() {
        if (WBMaterialFactory.isSDAvailable()) {
            return Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
        } else {
            return mContext.getFilesDir().getAbsolutePath() + "/.prettymakeup";
        }
    }

    @Override
    public void start() {
        // Reuses a sticker filter already in the shared group and marks it contained; otherwise it
        // creates one and registers this presenter as its frame listener. Only the newly created
        // filter gets the listener here.
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        GPUDrawFilter tempFilter = mMakeUpFilterGroup.getFilterByType(GPUImageStickerFilterNew.class);
        if (tempFilter != null && tempFilter instanceof GPUImageStickerFilterNew) {
            gpuImageStickerFilter = (GPUImageStickerFilterNew) tempFilter;
            containCurrentFilter = true;
        } else {

            gpuImageStickerFilter = FilterColorManagerNew.CameraFilterFactory.createStickerFilter(mContext);
            gpuImageStickerFilter.setStickerFilterListenter(this);
        }
    }


    @Override
    public void destroy() {
    }

    @Override
    public void actionChangeProgress(boolean localfile, int... pos) {
    }

    /**
     * pos[0] is a code: -1 removes the sticker filter from the makeup group and RenderManager; -2
     * shows the placeholder and makes sure the filter is present, keeping the current material.
     * Any other value selects that flat position. pos must hold at least one value.
     */
    @Override
    public void actionSelect(boolean localfile, int... pos) {
        Log.i("devw", "actionSelect  pos:" + pos[0]);
        if (pos[0] == -1) {
            isSelectedSticker = false;
            mMakeUpFilterGroup.removeFilterByType(GPUImageStickerFilterNew.class);
            containCurrentFilter = false;
            // Removing it from the render manager as well, then refreshing, takes the sticker out
            // of the frames already being rendered.
            RenderManager.getInstance().removeFilterByType(GPUImageStickerFilterNew.class);
            RenderManager.getInstance().refreshFilterGroup();
            return;
        }
        Log.i("devsticker2", "setBitmap(defaultBgSticker)");
        // Reloads the placeholder from assets if destory recycled it, so the filter never receives
        // a recycled bitmap.
        if (defaultBgSticker != null && !defaultBgSticker.isRecycled()) {
            Log.i("devsticker2", "setBitmap(defaultBgSticker)   1111111111");
            gpuImageStickerFilter.setBitmap(defaultBgSticker);
        } else {
            Log.i("devsticker2", "setBitmap(defaultBgSticker)   22222222222");
            defaultBgSticker = BitmapDbUtil.getImageFromAssetsFile(mContext.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
            gpuImageStickerFilter.setBitmap(defaultBgSticker);
        }
        if (pos[0] != -2) {
            // Stored statically so initBeforeStickerStatus can restore this selection the next
            // time the panel opens.
            MakeupStatus.StickerStatus.sCurSelectStickerPos = pos[0];
            isSelectedSticker = true;
            currentWBMaterialRes = getSelectedRes(pos[0]);
            if (currentWBMaterialRes.isContentExist("params.txt") || currentWBMaterialRes.getContentType() == WBRes.LocationType.ASSERT) {
                Log.i("devw", "当前资源是ASSERT素材或者被下载到本地的素材");
                try {
                    loadStickerRes(currentWBMaterialRes);
                    gpuImageStickerFilter.setCurrentStickerScale(currentWBMaterialRes.getStickerScale());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("devw", "当前资源是网络素材且本地没有被下载  pos:" + pos);
                if (listener != null) {
                    // Tells the UI before the download starts, so it can show progress for this
                    // position.
                    listener.onStickerStartDownload(currentWBMaterialRes, pos[0]);
                }
                currentWBMaterialRes.downloadFileOnlineRes(mContext, new StickersDownloadListener(currentWBMaterialRes, pos[0]));
            }
        }
        // The filter is added only once; refreshFilterGroup makes the render chain pick it up.
        if (!containCurrentFilter) {
            containCurrentFilter = true;
            mMakeUpFilterGroup.addFilterByOrder(gpuImageStickerFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }

    // Maps a flat position over all groups to the material in its group; falls back to the first item of the first group.
    private WBStickerMaterialRes getSelectedRes(int pos) {
        int wbMaterialGroupCount = stickerGroupRes.size();
        int[] wbMaterialResCountList = new int[wbMaterialGroupCount];
        for (int i = 0; i < wbMaterialGroupCount; ++i) {
            wbMaterialResCountList[i] = stickerGroupRes.get(i).getCountWBMaterialRes();
        }
        int groupIndex = 0;
        int wbMaterialIndex = 0;
        int sum = 0;
        // Example: group counts 3 and 5, pos 4: the running sum 3 does not exceed 4, sum 8 does,
        // so group 1, item 4 - 3 = 1. With pos 9 no sum exceeds it and the defaults 0 and 0 are
        // kept.
        for (int i = 0; i < wbMaterialResCountList.length; ++i) {
            sum += wbMaterialResCountList[i];
            if (pos < sum) {
                groupIndex = i;
                wbMaterialIndex = pos - (sum - wbMaterialResCountList[i]);
                break;
            }
        }
        return stickerGroupRes.get(groupIndex).getWBMaterialResList().get(wbMaterialIndex);

    }

    /**
     * For online materials it first reads params/params.txt and copies timing, scale, face and
     * sticker types and point data onto the material, pointing its bg and sticker folders at the
     * content path. A null text or any Throwable returns before frames are touched. It then resets
     * the frame index and lists the frames. Up to preLoadSticker frames are decoded into the
     * cache, keyed by path: 20 frames cache frames 0 to 7, and 5 frames cache all 5.
     */
    private void loadStickerRes(WBStickerMaterialRes wbStickerMaterial) throws IOException {
        if (wbStickerMaterial.getContentType() == WBRes.LocationType.ONLINE) {
            try {
                String resJson = TextResourceReader2.readFileText(new File(wbStickerMaterial.getContentFilePath() + "/params/params.txt"));
                if (resJson != null) {
                    WBStickerMaterialRes wbStickerMaterial_r = JSON.parseObject(resJson, WBStickerMaterialRes.class);
                    wbStickerMaterial.setBg_file(wbStickerMaterial.getContentFilePath() + "/bg");
                    wbStickerMaterial.setSticker_file(wbStickerMaterial.getContentFilePath() + "/stickers");
                    wbStickerMaterial.setBg_time_frame(wbStickerMaterial_r.getBg_time_frame());
                    wbStickerMaterial.setSticker_time_frame(wbStickerMaterial_r.getSticker_time_frame());
                    wbStickerMaterial.setTongue_time_frame(wbStickerMaterial_r.getTongue_time_frame());
                    wbStickerMaterial.setEyeScale(wbStickerMaterial_r.getEyeScale());
                    wbStickerMaterial.setStickerScale(wbStickerMaterial_r.getStickerScale());
                    wbStickerMaterial.setFaceType(wbStickerMaterial_r.getFaceType());
                    wbStickerMaterial.setStickerType(wbStickerMaterial_r.getStickerType());
                    wbStickerMaterial.setPointsFace(wbStickerMaterial_r.getPointsFace());
                    wbStickerMaterial.setPointsEar(wbStickerMaterial_r.getPointsEar());
                    wbStickerMaterial.setPointsTooth(wbStickerMaterial_r.getPointsTooth());
                } else {

                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }

        }
        sticker_ani_time = 0;
        // Recreates the loader when destory has cleared it or it has been shut down.
        if (imageLoader == null || imageLoader.isShutDown())
            imageLoader = ImageLoader.getInstance();


        if (wbStickerMaterial.getSticker_file() != null) {

            if (wbStickerMaterial.getContentType() == WBRes.LocationType.ASSERT) {
                // Frames play in the order this listing returns them, and refreshSticker indexes
                // the same array.
                flLists_sticker = mContext.getApplicationContext().getAssets().list(wbStickerMaterial.getSticker_file());
                for (int i = 0; i < preLoadSticker; i++) {
                    if (i < flLists_sticker.length) {
                        Bitmap tempp = BitmapDbUtil.getImageFromAssetsFile(mContext.getApplicationContext().getResources(), wbStickerMaterial.getSticker_file() + "/" + flLists_sticker[i]);
                        if (tempp != null && !tempp.isRecycled())
                            imageLoader.putImage(wbStickerMaterial.getSticker_file() + "/" + flLists_sticker[i], tempp);
                    }
                }
            } else {
                File sticker = new File(wbStickerMaterial.getSticker_file());
                // listFiles returns null when the path is not a readable directory; the preload is
                // then skipped.
                files_sticker = sticker.listFiles();
                if (files_sticker != null) {
                    for (int i = 0; i < preLoadSticker; i++) {
                        if (i < files_sticker.length) {
                            Bitmap tempp = BitmapFactory.decodeFile(files_sticker[i].getPath());
                            if (tempp != null && !tempp.isRecycled()) {
                                imageLoader.putImage(files_sticker[i].getPath(), tempp);
                            }
                        }
                    }
                }

            }

        }
    }


    /**
     * Called on every filter refresh, it advances only when more than the material's sticker time
     * frame has passed. Example: with a frame time of 100, a last change at 1000, and a call at
     * 1080, nothing happens; a call at 1101 advances. It shows the cached frame at the current
     * index, decoding it synchronously on a miss. It also asks the loader to prefetch the frames
     * preLoadSticker and preLoadSticker + 1 ahead.
     */
    public void refreshSticker() {

        Log.i("devsticker", "refreshSticker");
        Bitmap mSticker = null;
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        long curentTime = calendar.getTimeInMillis();
        // The time check runs before any work, so calls that arrive faster than the frame time
        // cost only this comparison.
        if (isSelectedSticker && currentWBMaterialRes != null && (curentTime - beforeStickerTime > currentWBMaterialRes.getSticker_time_frame())) {
            beforeStickerTime = curentTime;
            try {
                if (imageLoader != null && currentWBMaterialRes != null) {
                    String keyCurrentPath = null;

                    if (currentWBMaterialRes.getContentType() == WBRes.LocationType.ASSERT) {
                        // Wraps to the first frame at the end, so the animation loops.
                        if (sticker_ani_time >= flLists_sticker.length) {
                            sticker_ani_time = 0;
                        }
                        if (sticker_ani_time < flLists_sticker.length) {
                            keyCurrentPath = currentWBMaterialRes.getSticker_file() + "/" + flLists_sticker[sticker_ani_time];
                            mSticker = imageLoader.getImage(keyCurrentPath);
                        }
                        // Prefetch slots wrap with modulo: with 12 frames and index 10 they are
                        // (10 + 8) % 12 = 6 and (10 + 9) % 12 = 7.
                        int preLoadStatTime = (sticker_ani_time + preLoadSticker) % flLists_sticker.length;
                        if (preLoadStatTime < flLists_sticker.length) {
                            imageLoader.loadImage(mContext.getApplicationContext(), currentWBMaterialRes.getSticker_file() + "/" + flLists_sticker[preLoadStatTime], true, null);
                        }
                        preLoadStatTime = (sticker_ani_time + preLoadSticker + 1) % flLists_sticker.length;
                        if (preLoadStatTime < flLists_sticker.length) {
                            imageLoader.loadImage(mContext.getApplicationContext(), currentWBMaterialRes.getSticker_file() + "/" + flLists_sticker[preLoadStatTime], true, null);
                        }
                    } else {
                        if (files_sticker != null) {
                            if (sticker_ani_time >= files_sticker.length) {
                                sticker_ani_time = 0;
                            }
                            if (sticker_ani_time < files_sticker.length) {
                                keyCurrentPath = files_sticker[sticker_ani_time].getPath();
                                // File.toString returns the same path as getPath, so this key
                                // matches the one loadStickerRes stored.
                                mSticker = imageLoader.getImage(files_sticker[sticker_ani_time].toString());
                            }
                        }
                        int preLoadStatTime = (sticker_ani_time + preLoadSticker) % files_sticker.length;
                        if (preLoadStatTime < files_sticker.length) {
                            imageLoader.loadImage(mContext.getApplicationContext(), files_sticker[preLoadStatTime].toString(), false, null);
                        }
                        preLoadStatTime = (sticker_ani_time + preLoadSticker + 1) % files_sticker.length;
                        if (preLoadStatTime < files_sticker.length) {
                            imageLoader.loadImage(mContext.getApplicationContext(), files_sticker[preLoadStatTime].toString(), false, null);
                        }
                    }
                    // Advanced after the lookup, so the next eligible call shows the following
                    // frame.
                    sticker_ani_time += 1;
                    if (mSticker != null && !mSticker.isRecycled() && gpuImageStickerFilter != null) {
                        gpuImageStickerFilter.setBitmap(mSticker);
                    } else {
                        // Cache miss: decodes the frame now from assets or the file system, caches
                        // it under the same key, and shows it, so the frame is not skipped.
                        Bitmap ttmp = null;
                        if (currentWBMaterialRes.getContentType() == WBRes.LocationType.ASSERT) {
                            try {
                                ttmp = BitmapFactory.decodeStream(mContext.getApplicationContext().getAssets().open(keyCurrentPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ttmp = BitmapFactory.decodeFile(keyCurrentPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (ttmp != null && !ttmp.isRecycled() && gpuImageStickerFilter != null) {
                            imageLoader.putImage(keyCurrentPath, ttmp);
                            gpuImageStickerFilter.setBitmap(ttmp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        now = System.currentTimeMillis();
    }

    /**
     * Counts regular files recursively under the folder, printing each one. For example,
     * params/params.txt plus 10 files in stickers gives 11. Config and background files are
     * counted too, which is why the caller only requires the count to be at least the configured
     * total.
     */
    private int getAllStickerFileNum(File mfile) {
        int sum = 0;
        File[] files = mfile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                sum = getAllStickerFileNum(files[i]) + sum;
            } else {
                sum++;
                System.out.println(files[i]);
            }
        }
        return sum;
    }

    /**
     * Reuses the cached chain group unless none exists or refresh is true, then hands it to the
     * beauty view.
     */
    private void updateGPUImage(Boolean refresh) {
        if (pendingRenderFilterGroup == null || refresh) {
            pendingRenderFilterGroup = mMakeUpFilterGroup.getChainFilterGroup();
        }
        mBeautyView.updateGPUImage(pendingRenderFilterGroup);
    }

    /**
     * Frees the placeholder bitmap and shuts down the image loader; the interface method destroy
     * above does nothing. Both are recreated on demand, by actionSelect and loadStickerRes, so the
     * presenter can still be used afterwards.
     */
    public void destory() {
        if (defaultBgSticker != null && !defaultBgSticker.isRecycled()) {
            defaultBgSticker.recycle();
            defaultBgSticker = null;
        }
        if (imageLoader != null) {
            imageLoader.shutdownThumbLoder();
            imageLoader = null;
        }
    }


    /**
     * Binds a material to its flat position so every download callback can report which list item
     * it concerns.
     */
    protected class StickersDownloadListener implements AsyncDownloadFileLoad.AsyncDownloadFileListener {
        int pos;
        WBStickerMaterialRes res = null;

        public StickersDownloadListener(WBStickerMaterialRes res, int pos) {
            this.res = res;
            this.pos = pos;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (listener != null) {
                // values[0] is the progress value passed straight to the UI, with the failure flag
                // false.
                listener.onStickerDownloading(res, pos, values[0], false);
            }
        }

        @Override
        public void onPostExecute(Object object) {
            // The result is cast to Boolean; false, or a null res, leaves the material untouched
            // and sends no callback from here.
            Boolean result = (Boolean) object;
            Log.i("devw", "下载完成了  然后要开始解压了   result：" + result);
            if (result && res != null) {
                try {
                    // Unzip errors are only printed; the zip is deleted either way, and the
                    // params.txt check below decides whether the content is usable.
                    res.upZip();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                res.deleteZip();
                // 检查贴纸图片文件是否一致
                if (res.isContentExist("params.txt")) {
                    if (res == null) {
                        Toast.makeText(mContext.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!res.isContentExist("params.txt") && res.getContentType() != WBRes.LocationType.ASSERT) {
                        Toast.makeText(mContext.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String resPath = res.getContentFilePath() + "/params/params.txt";
                    File jsonFile = new File(resPath);
                    if (jsonFile.exists()) {
                        try {
                            String resJson = TextResourceReader2.readFileText(jsonFile);
                            WBStickerMaterialRes sticker_params = JSON.parseObject(resJson, WBStickerMaterialRes.class);
                            File stickerFile = new File(res.getContentFilePath());
                            // Counts every extracted file so it can be compared with the total
                            // declared in params.txt.
                            int downloadZipStickersNum = getAllStickerFileNum(stickerFile);
                            //判断zip包解压后的贴纸数目与配置文件中的贴纸数目

                            if (sticker_params.getStickerAllCount() <= downloadZipStickersNum) {
                                Log.i("devh", "下载完毕pos:" + pos + "  贴纸数目合适   通知隐藏下载标识");

                                // Enough files were extracted, so the UI refreshes this item.
                                listener.onStickerItemDataRefresh(pos);
                            } else {
                                Log.i("devh", "贴纸数目不合适  ");
                                // Too few files: the extracted content is discarded rather than
                                // leaving an incomplete set.
                                res.delAllFile(res.getContentFilePath());

                            }

                        } catch (Exception e) {
                            Log.i("devjson", "e:  " + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onImageDownLoadFaile() {
            if (listener != null) {
                // Failure is reported as progress 100 with the failed flag set, so the UI can end
                // this item's download state.
                listener.onStickerDownloading(res, pos, 100, true);
            }
        }

    }


}
