/*
 * Binds an array of FilterItem rows, each showing the item's base icon, a filtered preview and, on
 * the selected row, an animated marker. The preview is looked up in a cache folder on external
 * storage, keyed by icon file name plus display text. If no file exists and async loading or
 * refresh is on, the item renders the preview through a callback, which shows it only if the row
 * still carries that key and then saves it as JPEG into the folder. The folder is wiped whenever
 * the stored version preference is missing or below iconCacheVersion. Every holder created is kept
 * so dispose and recycleBitmaps can later free its bitmaps.
 */
package beauty.prettycam.photoeditor.filters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import beauty.prettycam.photoeditor.resources.R;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.IconLoadCallback;
import org.obvivex.lib.util.PreferencesUtil;

public class FilterListAdapter extends ArrayAdapter<FilterItem> {

    private LayoutInflater inflater;

    /**
     * The default of -1 matches no list position, so no row starts selected.
     */
    public int selectedPosition = -1;

    /**
     * Gets one entry per newly inflated row and is emptied only by dispose.
     */
    private List<ViewHolder> holders = new ArrayList<>();

    private boolean asyncLoad = false;

    private boolean needRefresh = false;

    private Context context;

    private String packageName;
    /**
     * Static, so every adapter shares it; the constructor replaces the default 3 with versionCode
     * times 10, so versionCode 12 gives 120.
     */
    public static int iconCacheVersion = 3;

    public FilterListAdapter(Context context, FilterItem[] items) {
        super(context, R.layout.recyclerview_filteritem, items);

        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        packageName = context.getApplicationInfo().packageName;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            // If the lookup throws, the previous value stays in place and the cache check uses it.
            iconCacheVersion = pi.versionCode * 10;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setAsyncLoad(boolean b) {
        asyncLoad = b;
    }

    /**
     * With a refresh requested, rows without a cached preview render it as with async loading.
     */
    public void setNeedRefresh(boolean b) {
        needRefresh = b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final FilterItem item = getItem(position);
            // An icon file "a.png" with text "Warm" gives the key "a.pngWarm" and the cache file
            // "a.pngWarm.abc".
            final String iconKey = item.getIconFileName()+item.getShowText();
            Bitmap iconBitmap = null;

            // Only a freshly inflated row gets a new holder, which is stored both as the view's
            // tag and in holders.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.recyclerview_filteritem, parent, false);
                final ImageView icon = (ImageView) convertView
                        .findViewById(R.id.item_icon);

                final ImageView filteredIcon = (ImageView) convertView.findViewById(R.id.item_icon_filtered);
                final TextView filterIcon = (TextView) convertView.findViewById(R.id.item_icon_filter);
                TextView label = (TextView) convertView
                        .findViewById(R.id.textView1);

                final ViewHolder holder = new ViewHolder();
                holder.icon = icon;
                holder.filteredIcon = filteredIcon;
                holder.filterIcon = filterIcon;
                holder.label = label;
                convertView.setTag(holder);
                holders.add(holder);
            } else {
                ((ViewHolder) convertView.getTag()).icon.setTag(item);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ViewHolder hd = holder;

            // Frees the preview bitmap left from the row's previous binding; the key tag set next
            // lets a late callback tell that the row has been rebound.
            holder.recycle();
            holder.filteredIcon.setTag(iconKey);

            holder.label.setText(item.getShowText());

            // The selected row replays its animation on every bind, including after
            // notifyDataSetChanged.
            if (selectedPosition == position) {
                animateSelection(context, holder.filterIcon, holder.label);
                holder.filterIcon.setVisibility(View.VISIBLE);
            } else {
                holder.filterIcon.setVisibility(View.INVISIBLE);
            }
            holder.icon.setImageBitmap(item.getIconBitmap());


            // This version check runs on every bind. A stored value that is not a number makes
            // Integer.valueOf throw, and the catch at the end returns the row partly bound.
            String version_name = PreferencesUtil.get(context, "LidowFilterIcon", "FilterIconVersion");
            final String fileCacheDirectory = Environment.getExternalStorageDirectory().getPath() + "/LidowFilterIcon";

            File dir = new File(fileCacheDirectory);

            // Clear the icon cache when it was written by an older app version
            if (version_name == null || Integer.valueOf(version_name) < iconCacheVersion){
                // deleteRecursively also removes the folder itself, which the next check creates
                // again.
                deleteRecursively(dir);
                PreferencesUtil.put(context, "LidowFilterIcon", "FilterIconVersion", iconCacheVersion + "");
            }
            if (!dir.exists())
                dir.mkdirs();
            if(new File(fileCacheDirectory+"/"+iconKey+".abc").exists())
                iconBitmap = BitmapUtil.loadBitmapFromFile(context, fileCacheDirectory+"/"+iconKey+".abc");

            if(iconBitmap != null) {
                holder.filteredIcon.setImageBitmap(iconBitmap);
            } else if (asyncLoad || needRefresh) {
                item.getAsyncIconBitmap(new IconLoadCallback() {
                    @Override
                    public void postIcon(Bitmap bmp) {
                        if (bmp != null) {
                            // The row may have been reused for another item while the icon was
                            // loading, so a mismatched key leaves the view alone.
                            if (iconKey.equals(hd.filteredIcon.getTag()))
                                hd.filteredIcon.setImageBitmap(bmp);

                            // The file is saved even when the row no longer shows this item; the
                            // outcome of the save is ignored.
                            org.obvivex.lib.bitmap.output.save.BitmapSaver.save(context, bmp, fileCacheDirectory, iconKey+".abc", Bitmap.CompressFormat.JPEG, new org.obvivex.lib.bitmap.output.save.SaveDoneListener() {
                                @Override
                                public void onSaveDone(String s, Uri uri) {

                                }

                                @Override
                                public void onSaveFailed(Exception e) {

                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Any failure is only printed, and the view is returned as far as it got.
            ex.printStackTrace();
        }
        return convertView;
    }
    /**
     * Files are deleted, and directories are emptied depth-first and then deleted. A path that
     * does not exist matches neither branch, and failed deletes are not reported.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be read, so it is deleted directly
            // without recursing.
            if(files == null || files.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            for (int i = 0; i < files.length; i++)
                deleteRecursively(files[i]);
            fileOrDirectory.delete();
        }
    }

    private class ViewHolder {
        public ImageView icon;
        public ImageView filteredIcon;
        public TextView filterIcon;
        public TextView label;

        public Bitmap iconBitmap;

        public void recycle() {
            recycleImage(filteredIcon);
        }

        /**
         * The drawable is cleared before the bitmap is recycled, so the view is never left drawing
         * a recycled bitmap.
         */
        private void recycleImage(ImageView img) {
            if (img == null)
                return;
            Drawable d = img.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                img.setImageDrawable(null);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // A full rebind lets getView hide the old marker and animate the new one.
        notifyDataSetChanged();
    }

    /**
     * Frees the previews and icons of every row this adapter made; call it before the adapter is
     * replaced.
     */
    public void dispose() {
        // Frees each row's preview first, then its base icon, and only then forgets the holders,
        // because both steps walk this list.
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).recycle();
        }
        recycleBitmaps();
        holders.clear();
    }

    public void recycleBitmaps() {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder h = holders.get(i);
            // Holders stay in the list, so rows can be bound again afterwards.
            h.icon.setImageBitmap(null);
            if (h.iconBitmap != null && !h.iconBitmap.isRecycled()) {
                h.iconBitmap.recycle();
            }
            h.iconBitmap = null;
        }
    }

    public static void animateSelection(Context context,View icon, View label) {
        int dys = org.obvivex.lib.util.ScreenInfoUtil.dip2px(context, 70);
        int dysOne = org.obvivex.lib.util.ScreenInfoUtil.dip2px(context, 17);
        // The offset is 70dp minus 17dp, which is 53dp; at density 2 it works out to 140 - 34 =
        // 106 px.
        int dy = dys - dysOne;

        // The marker slides from dy below its place back to rest.
        ObjectAnimator translateUp = ObjectAnimator.ofFloat(icon, "translationY",
                dy, 0f);
        translateUp.setDuration(300);
        translateUp.start();

        // The label moves up half the offset, -53 px at density 2, and setFillAfter keeps it there
        // after the animation ends.
        TranslateAnimation t = new TranslateAnimation(0, 0, 0, -dy / 2.0f);
        label.setAnimation(t);

        t.setDuration(300);
        t.start();
        t.setFillAfter(true);
        label.setVisibility(View.VISIBLE);
        label.setBackgroundDrawable(null);
    }
}
