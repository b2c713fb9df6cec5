/*
 * A Glide model loader that turns a FilterModel into a filtered preview bitmap. Glide creates the
 * loader through Factory, and buildLoadData pairs a TemplateKey for caching with a fetcher. The
 * fetcher loads the icon from assets and runs it through the GPU filter chosen by the model's type
 * and filter file. Keys compare only an int hash of the model's three fields, so models whose
 * hashes match share a cache entry.
 */
package meltavik.best.libfacestickercamera.widget.filterbar.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;

public class FilterIconLoader implements ModelLoader<FilterModel, Bitmap> {

    private Context context;

    public FilterIconLoader(Context context) {
        // Only the application context is kept, so this loader and the fetchers it passes the
        // context to hold no reference to a caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<Bitmap> buildLoadData(FilterModel starTemplateRes, int width, int height, Options options) {
        // width and height are ignored; the bitmap size comes from the asset image and the filter.
        return new LoadData<>(new TemplateKey(starTemplateRes), new TemplateIconDateFetcherImp(starTemplateRes, context));
    }


    @Override
    public boolean handles(FilterModel starTemplateRes) {
        // Accepts every FilterModel, so Glide always routes this model type here.
        return true;
    }


    public static class Factory implements ModelLoaderFactory<FilterModel, Bitmap> {
        private final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<FilterModel, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new FilterIconLoader(context);
        }


        @Override
        public void teardown() {

        }
    }

    public static class TemplateKey implements Key {
        private FilterModel model;

        TemplateKey(FilterModel model) {
            this.model = model;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            int result = getResult(model);

            // The int is sign-extended into an 8-byte long, and the last 4 of the 12 bytes stay
            // zero; all 12 bytes go into the digest. For example, a result of -1 writes eight 0xFF
            // bytes, then four zeros.
            messageDigest.update(ByteBuffer.allocate(12)
                    .putLong(result)
                    .array());
        }

        /**
         * Adds the type's hash to 0, then folds in each non-empty string as 31*result+hash. A null
         * type and null or empty strings are skipped, so an empty icon path hashes the same as a
         * null one. For example, type hash 5, icon hash 7 and no filter file give 31*5+7=162.
         */
        private int getResult(FilterModel model) {
            int result = 0;
            if (model.cameraFilterType != null) {
                result = result + model.cameraFilterType.hashCode();
            }
            if (!TextUtils.isEmpty(model.assetsIconPath)) {
                result = 31 * result + model.assetsIconPath.hashCode();
            }
            if (!TextUtils.isEmpty(model.assetsFilterFile)) {
                result = 31 * result + model.assetsFilterFile.hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            // Equality is only hash equality, so two different models that collide on this int
            // count as the same key.
            int result = getResult(model);

            TemplateKey that = (TemplateKey) o;
            return result == getResult(that.model);
        }

        @Override
        public int hashCode() {
            // Repeats getResult's calculation, so hashCode stays consistent with equals.
            int result = 0;
            if (model.cameraFilterType != null) {
                result = result + model.cameraFilterType.hashCode();
            }
            if (!TextUtils.isEmpty(model.assetsIconPath)) {
                result = 31 * result + model.assetsIconPath.hashCode();
            }
            if (!TextUtils.isEmpty(model.assetsFilterFile)) {
                result = 31 * result + model.assetsFilterFile.hashCode();
            }
            return result;
        }
    }


    public static class TemplateIconDateFetcherImp implements DataFetcher<Bitmap> {
        private Context context;
        private FilterModel starTemplateRes;

        TemplateIconDateFetcherImp(FilterModel starTemplateRes, Context context) {
            this.starTemplateRes = starTemplateRes;
            this.context = context;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
            try {
                Bitmap stickerBmp = BitmapUtil.loadFromAssets(context.getResources(), starTemplateRes.assetsIconPath);
                Bitmap bitmap = AsyncGpuFliterUtil.filter(stickerBmp, FilterColorManagerNew.CameraFilterFactory.testFilter(context, starTemplateRes.cameraFilterType, starTemplateRes.assetsFilterFile));
                if (bitmap != null && !bitmap.isRecycled()) {
                    callback.onDataReady(bitmap);
                } else {
                    callback.onLoadFailed(new Exception("load failed"));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                callback.onLoadFailed(new Exception("load failed"));
            }
        }

        /**
         * Nothing is held between loads, so there is nothing to release; because cancel is also
         * empty, a load that has started always runs to completion.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bitmap was produced on the device, not fetched over a network.
            return DataSource.LOCAL;
        }
    }

}
