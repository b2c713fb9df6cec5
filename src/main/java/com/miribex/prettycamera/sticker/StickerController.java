/*
 * Manages face stickers for the camera preview: it builds the list of sticker groups, switches the
 * sticker filter on or off, and plays the frames of the chosen sticker. Groups come first from a
 * cached JSON file merged with groups stored on the device; a background request then fetches
 * server JSON, which is merged into the same list on the main thread. A selection is a flat
 * position that maps to one item in one group. The item is either prepared from files it already
 * has (reading its params and preloading its first frames) or downloaded, unzipped and checked by
 * a nested listener. nextFrame then cycles the frames on a timer and hands each bitmap to the
 * sticker filter in the shared makeup filter group.
 */
package com.miribex.prettycamera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.activity.FSSysConfig;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.resource.onlinestore.asyncload.AsyncDownloadFileLoad;
import meltavik.best.libfacestickercamera.resource.onlinestore.manager.WBStickerManager;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialFactory;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBMaterialRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;
import meltavik.best.libfacestickercamera.util.ImageLoader;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupFilterGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.resource.WBRes;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * start() must run before actionSelect, because it sets filterManager and stickerFilter, which
 * actionSelect uses without null checks; loadStickers must also have filled groupList, and
 * setCallback must come before loadStickers, which calls the callback directly.
 */
public class StickerController implements ControllerContract {

      /**
       * Placeholder image from assets, set on the filter at every selection so something is drawn
       * until the first frame arrives; destroy recycles it and actionSelect reloads it when
       * needed.
       */
      private Bitmap defaultBitmap;

      private Context context;
      private FilterChain currentFilterGroup;
      private MakeupFilterGroup filterManager;
      /**
       * Tracks whether stickerFilter is currently in the shared filter group: start sets it when
       * it finds one already there, and actionSelect adds or removes the filter and flips the flag
       * to match.
       */
      private boolean stickerFilterAdded = false;
      private GPUImageStickerFilterNew stickerFilter;
      /**
       * Groups in display order, whose item counts define the flat positions used by
       * getResByPosition; bindLocalJson replaces it, and mergeServerGroups extends it in place.
       */
      private List<WBStickerMaterialGroupRes> groupList;
      private ProgressListener progressListener;

      /**
       * Sticker whose frames nextFrame plays, or null while none is ready; volatile so that a
       * reset to null is seen by other threads reading it in nextFrame.
       */
      private volatile WBStickerMaterialRes currentRes;
      /**
       * Frame list of the current sticker: sdFiles holds full File entries for downloaded
       * stickers, and assetFiles holds names relative to the sticker directory for bundled ones;
       * only the one matching currentRes's location type is read.
       */
      private File[] sdFiles;
      private String[] assetFiles;

      private ImageLoader imageLoader;
      /**
       * Number of frames decoded ahead of time, both up front in prepareSticker and as the
       * look-ahead distance in nextFrame.
       */
      private int preloadCount = 8;
      /**
       * Index of the next frame to show within assetFiles or sdFiles; nextFrame wraps it to 0 once
       * it passes the end.
       */
      private int currentIndex = 0;
      /**
       * Wall-clock time in milliseconds of the last frame switch, compared with the sticker's
       * frame interval.
       */
      private long lastSwitchTime = 0;
      private StickerCallback callback;
      private BlushView view;
      /**
       * False after a removal (-1) and true after a real selection; nextFrame draws nothing while
       * it is false.
       */
      private boolean hasSelection;

      public StickerController(Context _context, BlushView view) {
            this.context = _context;
            this.view = view;
            hasSelection = false;
      }

      public void setCallback(StickerCallback cb) {
            this.callback = cb;
      }

      public void setProgressListener(ProgressListener cb) {
            this.progressListener = cb;
      }

      /**
       * Loads the cached and local groups synchronously and reports them, then, if the network is
       * up, fetches the server JSON on a new thread and merges it on the main thread before
       * calling onStickersLoaded.
       */
      public void loadStickers(Context asContext) {
            this.context = asContext;

            // 先加载缺省图片
            defaultBitmap = BitmapDbUtil.getImageFromAssetsFile(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");

            // Runs first so that groupList is filled before onServerGroupsLoaded reports it, even
            // when there is no network.
            loadFromCache();

            Boolean _isNetEnable = FSSysConfig.checkNetwork(context);
            // Passes the live groupList rather than a copy, so a later mergeServerGroups adds
            // groups and items to the very list the callback received.
            callback.onServerGroupsLoaded(groupList);

            if (!_isNetEnable) {
                  Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.warning_failed_connectnet_new),
                      Toast.LENGTH_LONG).show();
                  return;
            }

            new Thread(new Runnable() {
                  @Override
                  public void run() {
                        try {

                              // Both timeouts are 300000 ms, which is five minutes.
                              OkHttpClient client =
                                  new OkHttpClient.Builder().connectTimeout(300000L, TimeUnit.MILLISECONDS).readTimeout(300000L, TimeUnit.MILLISECONDS)
                                      .build();

                              Request request =
                                  new Request.Builder().url(FSSysConfig.getMaterialUrlBase("lisquaresnap", "stickercamera", context.getApplicationContext())).build();

                              // execute() blocks until the response arrives, which is why this
                              // runs on its own thread and not on the caller's.
                              ResponseBody responseBody = client.newCall(request).execute().body();

                              if (responseBody != null) {
                                    final String json = responseBody.string();

                                    // The merge and the callback are posted to the main looper
                                    // because mergeServerGroups may show a Toast and the callback
                                    // may update views; an empty body skips both.
                                    Handler uiHandler = new Handler(Looper.getMainLooper());
                                    uiHandler.post(new Runnable() {
                                          @Override
                                          public void run() {
                                                if (!TextUtils.isEmpty(json)) {
                                                      mergeServerGroups(json);
                                                      callback.onStickersLoaded();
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
       * Reads the single-line JSON cache from the sticker directory and passes it to
       * bindLocalJson; a missing file or a read failure passes null, so only groups stored on the
       * device are used.
       */
      public void loadFromCache() {
            Log.i("lucanet", "noNetworkOrRequestFailed");
            Handler _netThreadHandler = new Handler();
            _netThreadHandler.post(new Runnable() {
                  @Override
                  public void run() {
                  }
            });
            // The cache sits in the directory chosen by getStickerDirectory, on external storage
            // when available and in internal storage otherwise.
            String resPath= getStickerDirectory()+"/.stickercamerajsoncache.txt";
            File jsonFile = new File(resPath);
            if (jsonFile.exists()) {
                  try {
                        Log.i("lucanet", "noNetworkOrRequestFailed  jsonFile.exists()  resPath:" + resPath);
                        FileReader fr = new FileReader(resPath);
                        BufferedReader bf = new BufferedReader(fr);
                        String jsonString;
                        try {
                              // Only the first line is read, so the cached JSON must be stored
                              // without line breaks or the parse in bindLocalJson fails and the
                              // code falls back to local groups.
                              jsonString = bf.readLine();
                        } finally {
                              bf.close();
                        }
                        bindLocalJson(jsonString);
                  } catch (Exception e) {
                        bindLocalJson(null);
                        return;
                  }
            } else {
                  Log.i("lucanet", "noNetworkOrRequestFailed  jsonFile !exists() resPath:" + resPath);
                  bindLocalJson(null);
            }
      }

      /**
       * Adds server groups and items to the current groupList, matching groups and items by their
       * unique names; any exception is swallowed and leaves the list as far as it got.
       */
      public void mergeServerGroups(String jsonString) {
            try {

                  // Merging happens only when there are already groups; with an empty or missing
                  // list the server data is dropped and a Toast is shown.
                  if (groupList != null && groupList.size() > 0) {

                        List<WBStickerMaterialGroupRes> serverGroupList = null;
                        if (jsonString != null && jsonString.length() > 0) {
                              serverGroupList = WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(context.getApplicationContext(), jsonString, ".stickercamerajsoncache.txt", false); // 服务器端
                        }

                        //现在的的
                        List<WBStickerMaterialGroupRes> localGroupList = groupList;

                        List<String> localGroupNameList = new ArrayList<String>();
                        for (int i = 0; i < localGroupList.size(); i++) {
                              WBStickerMaterialGroupRes _group = localGroupList.get(i);
                              localGroupNameList.add(_group.getUniqueGroupName());
                        }
                        if (serverGroupList != null && serverGroupList.size() > 0) {
                              for (int i = 0; i < serverGroupList.size(); i++) {

                                    WBStickerMaterialGroupRes _serverSingleGroup = serverGroupList.get(i);

                                    // For a group that exists under the same name, only items
                                    // whose unique names are new are appended; for example, local
                                    // items [x, y] and server items [y, z] become [x, y, z].
                                    if (localGroupNameList.contains(_serverSingleGroup.getUniqueGroupName())) { // 相同的组,就把新加的加在旧的后面

                                          WBStickerMaterialGroupRes _localSameUUIDGroup = null;
                                          // The linear search stops on the first name match,
                                          // leaving that group in _localSameUUIDGroup.
                                          for (int j = 0; j < localGroupList.size(); j++) {
                                                _localSameUUIDGroup = localGroupList.get(j);
                                                if (_localSameUUIDGroup.getUniqueGroupName().compareTo(_serverSingleGroup.getUniqueGroupName()) == 0) {
                                                      break;
                                                }
                                          }

                                          List<String> _oldItemVec = new ArrayList<String>();

                                          // An existing group with no items gets nothing appended,
                                          // because both loops are guarded by a non-empty item
                                          // list.
                                          if (_localSameUUIDGroup != null && _localSameUUIDGroup.getWBMaterialResList().size() > 0) {
                                                for (int j = 0; j < _localSameUUIDGroup.getWBMaterialResList().size(); j++) {
                                                      WBMaterialRes _materialRes = (WBMaterialRes) _localSameUUIDGroup.getWBMaterialResList().get(j);
                                                      _oldItemVec.add(_materialRes.getUniqueName());
                                                }
                                          }

                                          if (_localSameUUIDGroup != null && _localSameUUIDGroup.getWBMaterialResList().size() > 0) {
                                                for (int j = 0; j < _serverSingleGroup.getWBMaterialResList().size(); j++) {
                                                      WBStickerMaterialRes _stickerMaterialRes = _serverSingleGroup.getWBMaterialResList().get(j);
                                                      if (!_oldItemVec.contains(_stickerMaterialRes.getUniqueName())) {
                                                            _localSameUUIDGroup.addContentItem(_stickerMaterialRes); // 添加新纪录
                                                      }
                                                }
                                          }
                                    } else {
                                          // Groups unknown locally are appended at the end in
                                          // server order, which moves no existing flat positions.
                                          groupList.add(serverGroupList.get(i)); // 添加到组
                                    }
                              }
                        }

                        if (groupList == null || groupList.size() <= 0) {
                              Toast.makeText(context.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
                        }
                  } else {
                        Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                  }
            } catch (Exception e) {

            }
      }

      /**
       * Rebuilds groupList from the groups stored on the device followed by the groups parsed from
       * the cached JSON, then always posts onGroupsReady on the calling thread's looper, including
       * when parsing throws.
       */
      private void bindLocalJson(String jsonString) {
            // 获取asset+sd目录下
            try {
                  List<WBStickerMaterialGroupRes> assetGroupsList = null;

                  if (jsonString != null && jsonString.length() > 0) {
                        assetGroupsList = WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(context.getApplicationContext(), jsonString, ".stickercamerajsoncache.txt", true); // 服务器端
                  }
                  // 本地目录
                  List<WBStickerMaterialGroupRes> sdGroupsList = new WBStickerManager(context.getApplicationContext()).getLocalGroupList(); // 本地路径存在的文件

                  Log.i("lucanet", "handleJsonBindDataLocal asset和本地Json合并为一组");
                  // The previous list is cleared before being replaced, so anyone still holding
                  // the old reference sees it empty.
                  if (groupList != null) {
                        groupList.clear();
                        groupList = null;
                  }
                  groupList = new ArrayList<WBStickerMaterialGroupRes>();

                  List<String> sdGroupListIdentifies = new ArrayList<String>();
                  // Device groups come first, so their items take the lowest flat positions.
                  for (int i = 0; i < sdGroupsList.size(); i++) {
                        groupList.add(sdGroupsList.get(i));
                        sdGroupListIdentifies.add(sdGroupsList.get(i).getUniqueGroupName());
                  }

                  Log.i("lucanet", "handleJsonBindDataLocal 从json中解析出的 serverGroupList size:" + (assetGroupsList != null ? assetGroupsList.size() : 0));

                  if (assetGroupsList != null && assetGroupsList.size() > 0) {
                        for (int i = 0; i < assetGroupsList.size(); i++) {
                              Log.i("lucanet", "handleJsonBindDataLocal serverGroupList i:" + i);
                              WBStickerMaterialGroupRes serverSingleGroup = assetGroupsList.get(i);
                              // A JSON group whose name matches a device group has all of its
                              // items appended without checking for duplicates, unlike
                              // mergeServerGroups; device items [a] plus JSON items [a, b] become
                              // [a, a, b].
                              if (sdGroupListIdentifies.contains(serverSingleGroup.getUniqueGroupName())) { // 相同的组,就把新加的加在旧的后面
                                    WBStickerMaterialGroupRes localSameUUIDGroup = null;
                                    for (int j = 0; j < sdGroupsList.size(); j++) {
                                          localSameUUIDGroup = sdGroupsList.get(j);
                                          if (localSameUUIDGroup.getUniqueGroupName().compareTo(serverSingleGroup.getUniqueGroupName()) == 0) {
                                                break;
                                          }
                                    }
                                    if (localSameUUIDGroup != null) {
                                          for (int j = 0; j < serverSingleGroup.getWBMaterialResList().size(); j++) {
                                                localSameUUIDGroup.addContentItem(serverSingleGroup.getWBMaterialResList().get(j)); // 添加新纪录
                                          }
                                    }
                              } else {
                                    groupList.add(assetGroupsList.get(i)); // 新添一组作为一组
                              }
                        }
                  }

                  // Both branches post the same callback; the empty case also shows a Toast, so
                  // listeners are told the load finished either way.
                  if (groupList != null && groupList.size() > 0) {
                        Handler _uiThreadHandler = new Handler();
                        _uiThreadHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                    callback.onGroupsReady();
                              }
                        });
                  } else {
                        Handler _uiThreadHandler = new Handler();
                        _uiThreadHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                    callback.onGroupsReady();
                              }
                        });
                        Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                  }
            } catch (Exception e) {
                  Handler _uiThreadHandler = new Handler();
                  _uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                              callback.onGroupsReady();
                        }
                  });
                  return;
            }
      }

      /**
       * Base folder for the JSON cache.
       */
      private String getStickerDirectory() {
            if (WBMaterialFactory.isSDAvailable())
                  return Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup";
            return context.getFilesDir().getAbsolutePath() + "/.prettymakeup";
      }

      /**
       * Reuses a sticker filter already in the singleton filter group if there is one; otherwise
       * creates one once and registers it as a face listener, without adding it to the group until
       * actionSelect does.
       */
      @Override
      public void start() {

            filterManager = MakeupFilterGroup.SingletonHolder.getInstance();

            GPUImageFilter filter = filterManager.getFilterByType(GPUImageStickerFilterNew.class);

            if (filter != null && filter instanceof GPUImageStickerFilterNew) {
                  stickerFilter = (GPUImageStickerFilterNew) filter;

                  stickerFilterAdded = true;
            } else {
                  // The null check keeps repeated start calls from creating and registering a
                  // second filter.
                  if (stickerFilter == null) {
                        stickerFilter = FilterColorManagerNew.CameraFilterFactory.createStickerFilter(context);
                        FaceManager.getInstance().addListener(stickerFilter);
                  }
            }
      }

      /**
       * params[0] is a flat sticker position, with -1 meaning remove the sticker filter and -2
       * meaning put the filter back without changing the selected sticker.
       */
      @Override
      public void actionSelect(boolean fromEditTab, int... params) {

            // Every action restarts frame playback from the first frame.
            currentIndex = 0;

            // Removing drops the filter from the shared group, re-renders the chain and tells the
            // view, then returns before any bitmap work.
            if (params[0] == -1) {
                  hasSelection = false;
                  filterManager.removeFilterByType(GPUImageStickerFilterNew.class);

                  stickerFilterAdded = false;
                  refreshFilterGroup(true);

                  this.view.onFilterRemoved(null, null);
                  return;
            }

            // Resets the filter to the placeholder so the previous sticker's last frame is not
            // shown while the new one loads or downloads.
            if (this.defaultBitmap != null && !this.defaultBitmap.isRecycled()) {
                  this.stickerFilter.setBitmap(defaultBitmap);
            } else {
                  defaultBitmap = BitmapDbUtil.getImageFromAssetsFile(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
                  this.stickerFilter.setBitmap(defaultBitmap);
            }

            // For -2 only the placeholder and filter-adding steps below run, and currentRes keeps
            // its old value.
            if (params[0] != -2) {
                  MakeupStatus.StickerStatus.sCurSelectStickerPos = params[0];
                  hasSelection = true;

                  WBStickerMaterialRes _res = getResByPosition(params[0]);

                  // An item counts as ready when its content already holds params.txt or when it
                  // is bundled as an asset; anything else must be downloaded first.
                  if (_res.isContentExist("params.txt") || _res.getContentType() == WBRes.LocationType.ASSERT) {
                        try {
                              // currentRes is null while frames are prepared, so nextFrame skips
                              // drawing, and it is set only after prepareSticker returns; if
                              // prepareSticker throws, it stays null.
                              this.currentRes = null;
                              prepareSticker(_res);
                              this.currentRes = _res;
                              this.stickerFilter.setCurrentStickerScale(currentRes.getStickerScale());
                        } catch (IOException e) {
                              e.printStackTrace();
                        }

                  } else {
                        // During a download nothing plays; the listener does not set currentRes,
                        // so the sticker starts only when this position is selected again and
                        // params.txt is found.
                        this.currentRes = null;
                        if (callback != null) {
                              callback.onDownloadStart(_res, params[0]);
                        }

                        _res.downloadFileOnlineRes(context, new StickerDownloadListener(_res, params[0]));
                  }

            }

            // The filter is added to the shared group at most once per removal, and the view is
            // told to render the rebuilt chain.
            if (!stickerFilterAdded) {
                  stickerFilterAdded = true;
                  filterManager.addFilter(stickerFilter);

                  refreshFilterGroup(true);
                  this.view.onFilterAdded(null, null);
            }
      }

      /**
       * Handles one download for one item and its flat position: it forwards progress, and on
       * success unzips, deletes the zip and checks the unpacked files against the count declared
       * in params.txt.
       */
      protected class StickerDownloadListener implements AsyncDownloadFileLoad.AsyncDownloadFileListener {
            WBStickerMaterialRes res = null;
            int position;

            public StickerDownloadListener(WBStickerMaterialRes _res, int pos) {
                  res = _res;
                  position = pos;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                  if (callback != null) {
                        callback.onDownloadProgress(res, position, values[0], false);
                  }
            }

            @Override
            public void onPostExecute(Object result) {
                  // The loader's result is a Boolean success flag; anything else would fail the
                  // cast.
                  Boolean _downloadResult = (Boolean) result;
                  Log.i("lucaw", "下载完成了  然后要开始解压了   result：" + _downloadResult);
                  if (_downloadResult && res != null) { // 下载完成了
                        try {
                              // Unzip errors are only printed; the zip is deleted right after
                              // either way, and the params check below decides whether the content
                              // is usable.
                              res.upZip();
                        } catch (ZipException e) {
                              e.printStackTrace();
                        } catch (Exception e) {
                              e.printStackTrace();
                        }

                        // 要删除旧的zip包了
                        res.deleteZip();

                        if (res.isContentExist("params.txt")) {

                              if (res == null) {
                                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                                    return;
                              }
                              if (res.isContentExist("params.txt") || res.getContentType() == WBRes.LocationType.ASSERT) {
                                    String _paramsFilePath = res.getContentFilePath() + "/params/params.txt";
                                    File paramsFile = new File(_paramsFilePath);
                                    if (paramsFile.exists()) {
                                          try {
                                                //已经下载完毕
                                                WBStickerMaterialRes _singleMaterialRes =
                                                    JSON.parseObject(TextResourceReader2.readFileText(paramsFile), WBStickerMaterialRes.class);

                                                // Counts every file under the content folder, nested
                                                // folders included, to compare with the declared
                                                // frame count.
                                                File resDir = new File(res.getContentFilePath());
                                                int numOfFile = countFiles(resDir);

                                                // onDownloadDone fires only when the unpacked folder
                                                // has at least as many files as getStickerAllCount;
                                                // for example, a declared 10 against 11 files
                                                // passes, while 10 against 8 deletes the whole
                                                // folder and reports nothing.
                                                if (_singleMaterialRes.getStickerAllCount() <= numOfFile) {
                                                      //说明已经下载完
                                                      Log.i("lucah", "下载完毕pos:" + position + "  贴纸数目合适   通知隐藏下载标识");
                                                      callback.onDownloadDone(position);
                                                } else {
                                                      Log.i("lucah", "贴纸数目不合适  ");
                                                      res.delAllFile(res.getContentFilePath());
                                                      return;
                                                }

                                          } catch (Exception e) {
                                                Log.i("lucajson", "e:  " + e);
                                                e.printStackTrace();
                                          }
                                    }

                              } else {
                                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                                    return;
                              }
                        }
                  }
            }

            @Override
            public void onImageDownLoadFaile() {
                  if (callback != null) {
                        callback.onDownloadProgress(res, position, 100, true);
                  }
            }
      }

      /**
       * Maps a flat position across all groups to one item: with group sizes [3, 5, 2], position 6
       * passes counter 3, fits under counter 8, and yields group 1, child 6 - (8 - 5) = 3.
       */
      private WBStickerMaterialRes getResByPosition(int position) {
            int groupCount = groupList.size();
            int[] groupCounts = new int[groupCount];
            for (int i = 0; i < groupCount; i++) {
                  groupCounts[i] = groupList.get(i).getCountWBMaterialRes();
            }
            int[] items = groupCounts;
            int groupPosition = 0;
            int childPosition = 0;
            int counter = 0;
            boolean bFind = false;
            for (int i = 0; i < items.length; i++) {
                  counter += items[i];
                  if (position < counter) {
                        // 说明该属性在当前的组内
                        groupPosition = i;
                        childPosition = position - (counter - groupCounts[i]);
                        bFind = true;
                        break;
                  }
            }
            // 默认是第一个
            if (!bFind) {
                  groupPosition = 0;
                  childPosition = 0;
            }
            return groupList.get(groupPosition).getWBMaterialResList().get(childPosition);
      }

      /**
       * For downloaded items, copies settings from params/params.txt onto the item and points its
       * bg and stickers folders under its content path; then decodes up to preloadCount frames
       * into the image cache.
       */
      private void prepareSticker(WBStickerMaterialRes _res) throws IOException {

            if (_res.getContentType() == WBRes.LocationType.ONLINE) {

                  try {
                        String resPath = _res.getContentFilePath() + "/params/params.txt";
                        String jsonString = TextResourceReader2.readFileText(new File(resPath));
                        // Without readable params the method returns before preloading, leaving
                        // the item's existing settings and frame lists in place.
                        if (jsonString == null) {
                              return;
                        }
                        WBStickerMaterialRes singleMaterialRes = JSON.parseObject(jsonString, WBStickerMaterialRes.class);

                        _res.setBg_file(_res.getContentFilePath() + "/bg");
                        _res.setSticker_file(_res.getContentFilePath() + "/stickers");
                        _res.setBg_time_frame(singleMaterialRes.getBg_time_frame());
                        _res.setSticker_time_frame(singleMaterialRes.getSticker_time_frame());
                        _res.setTongue_time_frame(singleMaterialRes.getTongue_time_frame());
                        _res.setEyeScale(singleMaterialRes.getEyeScale());
                        _res.setStickerScale(singleMaterialRes.getStickerScale());
                        _res.setFaceType(singleMaterialRes.getFaceType());
                        _res.setStickerType(singleMaterialRes.getStickerType());
                        _res.setPointsFace(singleMaterialRes.getPointsFace());
                        _res.setPointsEar(singleMaterialRes.getPointsEar());
                        _res.setPointsTooth(singleMaterialRes.getPointsTooth());

                  } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                  }
            }

            // Preparing a new sticker always restarts playback at frame 0.
            currentIndex = 0;

            // A fresh loader is taken when destroy has cleared it or it was shut down.
            if (imageLoader == null || imageLoader.isShutDown()) {
                  imageLoader = ImageLoader.getInstance();
            }

            if (_res.getSticker_file() != null) {

                  // Asset frames are cached under "stickerDir/name", the same key nextFrame
                  // builds, so the preloaded bitmaps are found later.
                  if (_res.getContentType() == WBRes.LocationType.ASSERT) {
                        assetFiles = context.getApplicationContext().getAssets().list(_res.getSticker_file());
                        for (int i = 0; i < preloadCount; i++) {
                              if (i >= assetFiles.length) {
                                    break;
                              }

                              Bitmap bitmap =
                                  BitmapDbUtil.getImageFromAssetsFile(context.getApplicationContext().getResources(), _res.getSticker_file() + "/" + assetFiles[i]);
                              if (bitmap != null && !bitmap.isRecycled()) {
                                    imageLoader.putImage(_res.getSticker_file() + "/" + assetFiles[i], bitmap);
                              }
                        }
                  } else {
                        // Downloaded frames are cached under File.toString(), matching the key
                        // nextFrame uses for sdFiles; a missing folder leaves sdFiles null and
                        // nothing preloaded.
                        sdFiles = new File(_res.getSticker_file()).listFiles();
                        if (sdFiles != null) {
                              for (int i = 0; i < preloadCount; i++) {
                                    if (i >= sdFiles.length) {
                                          break;
                                    }

                                    Bitmap bitmap = BitmapFactory.decodeFile(sdFiles[i].getPath());
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                          imageLoader.putImage(sdFiles[i].toString(), bitmap);
                                    }
                              }
                        }
                  }
            }

      }

      /**
       * Restarts playback from the first frame on the next switch.
       */
      public void resetIndex() {
            this.currentIndex = 0;
      }

      /**
       * Advances the current sticker by one frame when its frame interval has passed: it takes the
       * bitmap from the cache, asks the loader to warm frames further ahead, reports progress and
       * hands the bitmap to the filter. Any error is printed and the frame is skipped.
       */
      public void nextFrame() {
            try {

                  String path = null;
                  Bitmap bitmap = null;

                  long currentTime = System.currentTimeMillis();
                  // getSticker_time_frame is the minimum gap in milliseconds between frames; calls
                  // that come sooner change nothing.
                  if (hasSelection && currentRes != null && currentTime - lastSwitchTime > this.currentRes.getSticker_time_frame()) {
                        lastSwitchTime = currentTime;

                        if (imageLoader != null && currentRes != null) {
                              if (currentRes.getContentType() == WBRes.LocationType.ASSERT) {
                                    // Wraps back to the first frame after the last one, so the
                                    // animation loops.
                                    if (currentIndex >= assetFiles.length) {
                                          currentIndex = 0;
                                    }

                                    if (currentIndex < assetFiles.length) {
                                          path = currentRes.getSticker_file() + "/" + assetFiles[currentIndex];
                                          bitmap = imageLoader.getImage(path);
                                    }

                                    if (progressListener != null) {
                                          progressListener.onProgress(currentIndex, assetFiles.length);
                                    }

                                    // Requests the frames preloadCount and preloadCount + 1 ahead,
                                    // wrapping around; with 20 frames and currentIndex 15 that is
                                    // (15 + 8) % 20 = 3 and (15 + 9) % 20 = 4. An empty frame list
                                    // divides by zero here, and the outer catch drops the frame.
                                    int nextPos = (currentIndex + preloadCount) % assetFiles.length;
                                    if (nextPos < assetFiles.length) {
                                          String nextPath = currentRes.getSticker_file() + "/" + assetFiles[nextPos];
                                          imageLoader.loadImage(context.getApplicationContext(), nextPath, true, null);

                                    }

                                    int preloadPos = (currentIndex + preloadCount + 1) % assetFiles.length;
                                    if (preloadPos < assetFiles.length) {
                                          String preloadPath = currentRes.getSticker_file() + "/" + assetFiles[preloadPos];
                                          imageLoader.loadImage(context.getApplicationContext(), preloadPath, true, null);
                                    }
                              } else {
                                    if (sdFiles != null) {
                                          if (currentIndex >= sdFiles.length) {
                                                currentIndex = 0;
                                          }

                                          if (currentIndex < sdFiles.length) {
                                                path = sdFiles[currentIndex].toString();
                                                bitmap = imageLoader.getImage(sdFiles[currentIndex].toString());
                                          }

                                    }

                                    // Progress reports the index of the frame being shown and the
                                    // total frame count, before the index is advanced.
                                    if (progressListener != null) {
                                          progressListener.onProgress(currentIndex, sdFiles.length);
                                    }
                                    int nextPos = (currentIndex + preloadCount) % sdFiles.length;
                                    if (nextPos < sdFiles.length) {
                                          imageLoader.loadImage(context.getApplicationContext(), sdFiles[nextPos].toString(), false, null);
                                    }

                                    int preloadPos = (currentIndex + preloadCount + 1) % sdFiles.length;
                                    if (preloadPos < sdFiles.length) {
                                          imageLoader.loadImage(context.getApplicationContext(), sdFiles[preloadPos].toString(), false, null);
                                    }
                              }

                              // Advanced before drawing, so the next call shows the following
                              // frame even if this one fails to decode.
                              currentIndex += 1;

                              if (bitmap != null && !bitmap.isRecycled() && this.stickerFilter != null) {

                                    stickerFilter.setBitmap(bitmap);
                              } else {
                                    // On a cache miss the frame is decoded synchronously from the
                                    // asset or file, then cached under the same key and drawn, so
                                    // later loops hit the cache.
                                    Bitmap saveBitmap = null;
                                    if (currentRes.getContentType() == WBRes.LocationType.ASSERT) {
                                          try {
                                                InputStream is = context.getApplicationContext().getAssets().open(path);
                                                try {
                                                      saveBitmap = BitmapFactory.decodeStream(is);
                                                } finally {
                                                      is.close();
                                                }
                                          } catch (Exception e) {
                                                e.printStackTrace();
                                          }
                                    } else {
                                          try {
                                                saveBitmap = BitmapFactory.decodeFile(path);
                                          } catch (Exception e) {
                                                e.printStackTrace();
                                          }
                                    }
                                    if (saveBitmap != null && !saveBitmap.isRecycled() && this.stickerFilter != null) {
                                          imageLoader.putImage(path, saveBitmap);
                                          stickerFilter.setBitmap(saveBitmap);
                                    }

                              }
                        }
                  }

                  long count = System.currentTimeMillis();

            } catch (Throwable e) {
                  e.printStackTrace();
            }
      }

      /**
       * Counts regular files recursively and not directories; for example, a folder with
       * params/params.txt and ten images in stickers gives 11.
       */
      private int countFiles(File folder) {
            int fileCount = 0;
            File[] allFiles = folder.listFiles();

            for (int i = 0; i < allFiles.length; i++) {
                  if (allFiles[i].isDirectory()) {
                        fileCount += countFiles(allFiles[i]); // 递归
                  } else {
                        // 是文件
                        fileCount += 1;
                        System.out.println(allFiles[i]);
                  }
            }
            return fileCount;
      }

      /**
       * With bView true the chain is always fetched again from the filter manager; with false the
       * cached chain is reused unless none exists yet. The view then renders it.
       */
      private void refreshFilterGroup(boolean bView) {

            if (currentFilterGroup == null || bView)
                  currentFilterGroup = filterManager.allFilters();

            view.renderFilter(currentFilterGroup);
      }

      /**
       * Progress changes have no effect for stickers.
       */
      @Override
      public void actionChangeProgress(boolean fromEditTab, int... params) {

      }

      /**
       * Frees the placeholder and shuts down the image loader; actionSelect reloads the
       * placeholder and prepareSticker gets a new loader, so the controller can still be used
       * afterwards.
       */
      @Override
      public void destroy() {
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                  defaultBitmap.recycle();
                  defaultBitmap = null;
            }
            if (imageLoader != null) {
                  imageLoader.shutdownThumbLoder();
                  imageLoader = null;
            }
      }

      /**
       * Called on every frame switch with the shown index and the frame count.
       */
      public interface ProgressListener {
            public void onProgress(int index, int total);
      }


      /**
       * Reports group loading, from the cache and from the server, and each download's start,
       * progress, failure and successful check.
       */
      public interface StickerCallback {

            public void onStickersLoaded();

            public void onGroupsReady();

            public void onDownloadDone(int position);

            public void onDownloadStart(WBStickerMaterialRes _res, int position);

            public void onDownloadProgress(WBStickerMaterialRes _res, int position, int progress, boolean faile);

            public void onServerGroupsLoaded(List<WBStickerMaterialGroupRes> arrayList);
      }
}
