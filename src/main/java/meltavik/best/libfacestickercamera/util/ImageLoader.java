/*
 * Loads bitmaps from app assets or file paths on a four-thread pool, keeps them in a
 * memory-bounded LRU cache keyed by path, and reports results through ImageRequest listeners.
 * loadImage answers from the cache at once or queues a request, and addImageRequest keeps one
 * pending entry per path. dispatch hands queued requests to free threads, and execute decodes each
 * one, caches it and posts the bitmap to an ImageHandler. When that handler runs it drops the
 * request from the pending list, which starts the next dispatch, and then calls the listeners.
 * mImagesList holds requests until their load finishes, mOnLoadingList marks those already
 * running, and each list is locked on itself.
 */
package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {
    
    /**
     * Created eagerly; shutdownThumbLoder sets this to null, after which getInstance builds a
     * fresh loader.
     */
    private static ImageLoader mInstance = new ImageLoader();
    
    private ThreadPoolExecutor mThreadPool;
    private LruCache<String, Bitmap> mMemoryCache = null;
    private ArrayList<ImageRequest> mImagesList;//待处理的所有请求item
    private ArrayList<ImageRequest> mOnLoadingList;//正在处理的请求item

    /**
     * True once dispatch has run and the pending list has not yet drained. While it is true,
     * addImageRequest leaves dispatching to the next finished load; removeImageRequest and
     * clearCache reset it.
     */
    private boolean onDispath = false;
    
    /**
     * Set by shutdownThumbLoder so that a second call returns at once.
     */
    private boolean isShutDown = false;
    
    public static final boolean DEBUG = false;
    
    private int mMaxCacheNum = 50;
    
    @SuppressWarnings("unchecked")
    public ImageLoader() {
        
        // The cast works because newFixedThreadPool returns a ThreadPoolExecutor, and dispatch
        // needs its getActiveCount and getCorePoolSize.
        mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
        mImagesList = new ArrayList<ImageRequest>();
        mOnLoadingList = new ArrayList<ImageRequest>();
        
        // The cache budget is a quarter of the heap limit, in kilobytes. Example: a 256 MB limit
        // is 262144 KB, which gives a 65536 KB cache; sizeOf reports each bitmap in the same unit,
        // rounded down.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        try {
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
                } 
            };
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Empties both request lists and the cache but keeps the thread pool running. Tasks already
     * submitted still finish, put their decoded bitmaps back into the cache and post to their
     * handlers.
     */
    public void clearCache() {
        
        if(mImagesList!= null)
            mImagesList.clear();
        if(mOnLoadingList != null) {
            synchronized (mOnLoadingList) {
                mOnLoadingList.clear();
            }
        }
        
        if(mMemoryCache != null)
            mMemoryCache.evictAll();
        
        onDispath = false;
    }
    
    //退出时调用
    public void shutdownThumbLoder() {
        
        // Stops the pool with shutdownNow, which interrupts running decodes and drops queued
        // tasks, then releases the cache and both lists. Afterwards this loader gets no cache hits
        // and queues nothing, because addImageRequest returns when mImagesList is null.
        if(isShutDown) {
            return;
        }
        
        isShutDown = true;
        
        if(mThreadPool != null){
            try{
                mThreadPool.shutdownNow();
            }catch(Exception e) {
                e.printStackTrace();
            }finally {
                mThreadPool = null;
            }
        }
        
        if(mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
        
        if(mImagesList!= null) {
            mImagesList.clear();
            mImagesList= null;
        }
        
        if(mOnLoadingList != null) {
            synchronized (mOnLoadingList) {
                mOnLoadingList.clear();
            }
            mOnLoadingList = null;
        }
        
        // Clearing the static reference makes the next getInstance call build a new loader with a
        // new pool.
        mInstance = null;
    }
    
    private void recycleBitmap(Bitmap bm) {
        if(bm == null) {
            return;
        }
        
        if(!bm.isRecycled()) {
            bm.recycle();
        }
    }
    
    public boolean isShutDown() {
        return isShutDown;
    }
    
    public static ImageLoader getInstance() {
        if(mInstance == null) {
            mInstance = new ImageLoader();
        }
        
        return mInstance;
    }
    
    /**
     * Adds a ready bitmap under url; a null url or a null or recycled bitmap is ignored.
     */
    public void putImage(String url, Bitmap bm) {
        if(url == null || bm == null || bm.isRecycled()) {
            return;
        }
        
        addBitmapToMemoryCache(url, bm);
    }
    
    /**
     * A recycled bitmap still in the cache is reported as a miss but left in place.
     */
    public Bitmap getImage(String url) {
        final Bitmap bm = getBitmapFromMemCache(url);
        if(bm != null && bm.isRecycled()) {
            return null;
        } else {
            return bm;
        }
    }
    
    /**
     * On a cache hit the listener is called synchronously on this thread and the bitmap is
     * returned. Otherwise a request is queued and the listener is called later from ImageHandler.
     * The Handler is created on the calling thread, so without a Looper its construction throws
     * and the listener gets nulls.
     */
    public Bitmap loadImage(Context context, String fileName, boolean isAssetsFile, ImageRequest.ImageLoaderListener callBack) {
        if(null == fileName) {
            return null;
        }
        
        ImageRequest req = new ImageRequest(context, fileName, isAssetsFile, callBack);
        
        Bitmap bitmap = getBitmapFromMemCache(fileName);
        if(bitmap == null || bitmap.isRecycled()) {
            addImageRequest(req);
        } else if(callBack != null) {
            callBack.onImageLoader(bitmap, fileName);
        }
        return bitmap;
        
    }
    
    //------------------------------------------------------------------------//

    private void addImageRequest(final ImageRequest request) {
        // A request without a usable path is dropped silently, as is every request after shutdown,
        // when mImagesList is null.
        if (request == null) {
            return;
        }
        if (mImagesList == null) {
            return;
        }

        final String filePathName = request.getFilePathName();
        if (filePathName == null) {
            return;
        }
        if (TextUtils.isEmpty(filePathName)) {
            return;
        }

        synchronized (mImagesList) {
            // indexOf uses ImageRequest.equals, so any request for the same path matches. The
            // earlier object may already be loading, and its handler reads that object's own
            // listener, so the new listener is copied into it when it has none.
            int index = mImagesList.indexOf(request);
            if (index >= 0) {
                final ImageRequest r = mImagesList.get(index);
                if (r != null && r.getCallBack() == null && request.getCallBack() != null) {
                    r.setCallBack(request.getCallBack());
                }
            }

            // remove drops the earlier equal object, so the newest request object is the one kept,
            // now at the tail; dispatch takes requests from the head.
            mImagesList.remove(request);//删除并让其置后
            mImagesList.add(request);
        }

        if (!onDispath) {
            dispatch();
        }
    }
    
    /**
     * Called by ImageHandler after a load has been delivered. Removing the request and dispatching
     * again moves the queue forward, and an empty list clears onDispath.
     */
    private void removeImageRequest(final ImageRequest request){
        if(request == null) {
            return;
        }
        
        if(mImagesList == null) {
            return;
        }
        
        synchronized (mImagesList) {
            if(request != null) {
                mImagesList.remove(request);
            }
            
            if(mImagesList.size()> 0) {
                dispatch();
            } else {
                onDispath = false;
            }
        }
    }
    
    /**
     * Starts loads on idle pool threads. Example: with four core threads and one active, three are
     * free, so a pending list of two starts both, while a list of three or more starts only the
     * head. The remaining requests wait for later completions to call dispatch again, and when
     * every thread is busy nothing starts.
     */
    private void dispatch() { 
        onDispath = true;
        
        if(mThreadPool.getActiveCount() >= mThreadPool.getCorePoolSize()) {
            return;
        } 
        int freeThread = mThreadPool.getCorePoolSize() - mThreadPool.getActiveCount();
        
        synchronized (mImagesList) {
            if(mImagesList.size()< freeThread) {
                Iterator<ImageRequest> iterator = mImagesList.iterator();
                while(iterator.hasNext()){
                    final ImageRequest req = iterator.next();
                    execute(req);
                }
            } else if(mImagesList.size() > 0) {
                execute(mImagesList.get(0));
            }
        }
    }
    
    /**
     * Builds a content URI for an image id in the external MediaStore images collection.
     */
    public Uri getImgUri(String thumbImgId) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbImgId);
    }
    
    /**
     * Marks the request as running, skipping it if an equal request already is, then decodes it on
     * the pool.
     */
    private void execute(final ImageRequest request) {
        if (request == null) {
            return;
        }

        // Local copy so the worker keeps locking and editing the same list even after
        // shutdownThumbLoder sets the field to null.
        final ArrayList<ImageRequest> loadingList = mOnLoadingList;
        synchronized (loadingList) {
            if (loadingList.contains(request)) {
                return;
            }
            loadingList.add(request);
        }

        try {
            // The Handler binds to the Looper of the calling thread, so results are delivered on
            // that thread.
            final ImageHandler handler = new ImageHandler(this, request);
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        final String filePathName = request.getFilePathName();
                        Bitmap bitmap = null;
                        if (filePathName != null && !TextUtils.isEmpty(filePathName)) {
                            try {
                                // Asset paths are opened through the request's Context, and other
                                // paths are decoded straight from the file system; any decode
                                // failure leaves bitmap null.
                                if (request.isAssetsFile()) {
                                    InputStream in = request.getContext().getAssets().open(filePathName);
                                    try {
                                        bitmap = BitmapFactory.decodeStream(in);
                                    } finally {
                                        in.close();
                                    }
                                } else {
                                    bitmap = BitmapFactory.decodeFile(filePathName);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                bitmap = null;
                            }

                            if(bitmap != null && !bitmap.isRecycled()) {
                                addBitmapToMemoryCache(filePathName, bitmap);
                            }
                        }

                        // The message is sent even when bitmap is null, so the handler still
                        // removes the request and calls the listeners with null.
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);

                        synchronized (loadingList) {
                            loadingList.remove(request);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();

                        synchronized (loadingList) {
                            loadingList.remove(request);
                        }

                        Message msg = handler.obtainMessage();
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }

                }
            });
        } catch (Throwable e) {
            // If building the handler or submitting the task throws, for example after shutdown
            // has set the pool to null, the request leaves the running list and its listener is
            // called directly with a null bitmap and a null path.
            e.printStackTrace();

            synchronized (loadingList) {
                loadingList.remove(request);
            }

            ImageRequest.ImageLoaderListener callBack = request.getCallBack();
            if (callBack != null) {
                callBack.onImageLoader(null, null);
            }
        }
    }
    
    /**
     * Replacing an entry drops the previous bitmap under that key without recycling it, as a caller
     * may still draw it.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        
        Bitmap old = getBitmapFromMemCache(key);
        // Stores the bitmap only when the key and bitmap are non-null and the cache lacks this
        // exact object under the key, so putting the same instance again does nothing.
        if(key != null && (old == null 
                || old.isRecycled() || (old != bitmap))
                && bitmap != null) {
            if(mMemoryCache == null) {
                return;
            } 
            
            // Locked on the cache object, the same lock getBitmapFromMemCache uses.
            synchronized (mMemoryCache) {
                mMemoryCache.put(key, bitmap);
            }
        }
        
    }
    
    /**
     * A null or empty key, or a shut-down cache, returns null. A hit is removed and put back under
     * the lock, which leaves it as the most recently used entry.
     */
    private Bitmap getBitmapFromMemCache(String key) {
        if (key != null && !key.equalsIgnoreCase("")) {
            if(mMemoryCache == null) {
                return null;
            } 
            synchronized (mMemoryCache) {
                Bitmap bm = mMemoryCache.get(key);
                if (bm != null) {
                    mMemoryCache.remove(key);
                    mMemoryCache.put(key, bm);
                    return bm;
                } else {
                    return null;
                }
            }
        }
        return null;
    }
    
    private Bitmap decodeThumbBitmapForFile(String pathName, int viewWidth, int viewHeight, boolean scaleInSampleSize) {
        Bitmap bm = null;
        File file = new File(pathName);
        if (false == file.exists()) {
            return null;
        }
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        if (!scaleInSampleSize) {
            options.inSampleSize += options.inSampleSize / 2 + 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //Allow the decode process purgeable and input shareable
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            bm = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bm;
    }
    
    private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        
        int height = options.outHeight;
        int width = options.outWidth;
        
        if(height > viewHeight || width > viewWidth) {
            
            final int heightRatio = Math.round((float)height / viewHeight);
            final int widthRatio = Math.round((float)width / viewWidth);
            
            inSampleSize = Math.min(heightRatio, widthRatio);
            
            final float totalPixels = width * height;
            final float totalReqPixelsCap = viewWidth * viewHeight * 2;
            
            while(totalPixels/(inSampleSize*inSampleSize)>totalReqPixelsCap) {
                inSampleSize++;
            }
            
        }
        
        return inSampleSize;
    }
    
    private ImageRequest findImageRequest(ImageRequest request) {
        if (mImagesList == null) {
            return null;
        }
        synchronized (mImagesList) {
            int index = mImagesList.indexOf(request);
            return index >= 0 ? mImagesList.get(index) : null;
        }
    }
    
    private void log(String str) {
    }
    
    /**
     * Static, with only a weak reference to the loader, so pending messages do not hold the loader
     * strongly; execute creates one handler per request.
     */
    private static class ImageHandler extends Handler {
        private final WeakReference<ImageLoader> mActivity;
        
        private ImageRequest mRequest = null;
        
        public ImageHandler(ImageLoader loader, ImageRequest req) {
            mActivity = new WeakReference<ImageLoader>(loader);
            mRequest = req;
        }
        
        @Override
        public void handleMessage(Message msg) {
            if (mRequest != null) {

                // The queued equal request is looked up before removeImageRequest drops it,
                // because it may be a newer object that replaced mRequest in addImageRequest.
                final ImageLoader loader = mActivity.get();
                ImageRequest queued = null;
                if (loader != null) {
                    queued = loader.findImageRequest(mRequest);
                    loader.removeImageRequest(mRequest);
                }
                
                // The running request's listener is called first. The queued request's listener is
                // called only when it belongs to a different object and is a different listener,
                // so one listener is not notified twice; msg.obj is null when decoding failed.
                ImageRequest.ImageLoaderListener callBack = mRequest.getCallBack();
                if (callBack != null) {
                    callBack.onImageLoader((Bitmap) msg.obj, mRequest.getFilePathName());
                }
                if (queued != null && queued != mRequest) {
                    ImageRequest.ImageLoaderListener queuedCallBack = queued.getCallBack();
                    if (queuedCallBack != null && queuedCallBack != callBack) {
                        queuedCallBack.onImageLoader((Bitmap) msg.obj, queued.getFilePathName());
                    }
                }
            }
        }
    }
}
