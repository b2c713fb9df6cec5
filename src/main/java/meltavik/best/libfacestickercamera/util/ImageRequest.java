/*
 * Describes one load for ImageLoader: the path, whether it is an asset, the Context used to open
 * assets and the listener to call. Requests compare equal by path alone, which is how ImageLoader
 * finds duplicates, and the listener can be replaced after creation.
 */
package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageRequest {

    private Context mContext;
   
    private String fullFilePath = null;
    private boolean isAssetsFile = false;
    
    private ImageLoaderListener mCallBack = null;
    
    public ImageRequest(Context context, String filepathName, boolean isAssetsFile ,ImageLoaderListener callback) {
        this.mContext = context;
        this.mCallBack = callback;
        
        this.fullFilePath = filepathName;
        this.isAssetsFile = isAssetsFile;
    }
    
    public String getFilePathName() {
        return this.fullFilePath;
    }
    
    public boolean isAssetsFile() {
        return this.isAssetsFile;
    }
    
    private boolean isFileExist(String filePath){
        if(filePath == null){
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }


    public Context getContext() {
        return this.mContext;
    }
    
    public void setContext(Context context) {
        this.mContext = context;
    }
    
    public ImageLoaderListener getCallBack() {
        return this.mCallBack;
    }
    
    public void setCallBack(ImageLoaderListener callBack) {
        this.mCallBack = callBack;
    }
    
    
    /**
     * Equal only to another ImageRequest with the same non-null path; context, asset flag and
     * listener are ignored. A request with a null path equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        ImageRequest request = (ImageRequest)obj;
        if(fullFilePath != null && request.getFilePathName() != null) {
            return fullFilePath.equals(request.getFilePathName());
        }
        
        return false;
    }
    
    @Override
    public String toString() {
        return "ImageRequest MediaItem.ImgId=" + fullFilePath;
    }

    /**
     * bitmapBm is null when decoding fails, and both arguments are null when the load could not be
     * submitted.
     */
    public interface ImageLoaderListener {
        void onImageLoader(Bitmap bitmapBm, String bimapPath);
    }
}
