/*
 * A horizontal filter bar view. On construction it reads a comma-separated list of liked filter
 * names from preferences, asks its filter manager to move those to the front, inflates its layout
 * and loads a demo image as the thumbnail source. initData, through setDataAdapterA, attaches that
 * image to every resource and binds an adapter; an item click marks the selection and reports the
 * resource to the listener. setSrcBitmap must run before the adapter is built for a new image to
 * reach the entries.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.adapter.BestFilterAdapter;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * 选择滤镜
 */
public class ViewSelectorFilter extends FilterViewScrollSelectorBase {

	FilterColorManager mArtManager;
	private int pos;
	/**
	 * 喜欢的滤镜列表，以逗号分隔
	 */
	private String filter_like;
	private String[] mLikeFilters;
	/**
	 * Number of split liked names, counted whether or not the manager found them; it is passed to
	 * the adapter.
	 */
	private int likeFiltersSum = 0;
	private Context mContext;

	protected BestFilterAdapter filterAdapter;
	private int filterbar_height;

	private Bitmap mSrc;

	public ViewSelectorFilter(Context context, AttributeSet attrs) {

		super(context, attrs);

		mContext = context;
		mArtManager = new FilterColorManager(context);
		// getLikeFilter reads mContext, so mContext has to be assigned first.
		mLikeFilters = getLikeFilter();
		if (mLikeFilters != null && mLikeFilters.length > 0) {
			setLikeFilter(mLikeFilters);
			likeFiltersSum = mLikeFilters.length;
		}
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stickercamera_sel_filter, this, true);
		mSrc = BitmapUtil.loadFromAssets(getResources(),
				"filter/img_filter_demo.png");
		scrollView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter(mArtManager);

	}

	
	/**
	 * The previous mSrc is recycled here. Resources given that bitmap via setSRC keep pointing at
	 * it until setDataAdapterA runs again. A small src is copied, so the caller's bitmap is not
	 * recycled here.
	 */
	public void setSrcBitmap(Bitmap src) {
		if (mSrc != null && !mSrc.isRecycled()) {
			mSrc.recycle();
			mSrc = null;
		}
		mSrc = centerSquareScaleBitmap(src, 130);
		// centerSquareScaleBitmap returns the same object when either side is 130 pixels or less.
		if (mSrc != null && mSrc == src) {
			mSrc = src.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
	
	private String[] getLikeFilter() {
		// Reads key "filter_like" from the "setting" preferences; a null or empty value returns
		// null, and the constructor then skips likes.
		filter_like = PreferencesUtil.get(mContext.getApplicationContext(), "setting", "filter_like");
		if (filter_like != null && filter_like.length() > 0) {
			// For example "Pink,Milk" gives {"Pink","Milk"}. Spaces are not trimmed and become
			// part of the names.
			String[] str = filter_like.split(",");
			return str;
		}
		return null;
	}

	/**
	 * 获取喜欢的滤镜列表中的滤镜并将其放到滤镜列表的最前面
	 */
	private void setLikeFilter(String[] likeFilters) {
		for (int i = 0; i < likeFilters.length; i++) {
			mArtManager.addLikeWhichFilter(likeFilters[i]);
		}
	}
	
	/**
	 * 注意，Bitmap的宽高大小可能与传入的不是一一对应的，滤镜使用。
	 * @param bitmap bitmap
	 * @param size 期望大小
	 * @return Bitmap
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int size) {
		// Example: 400x300 with size 130 gives max = 400*130/300 = 173 in integer math, so it
		// scales to 173x130. The crop then starts at x = (173-130)/2 = 21, y = 0, and is 130x130.
		// If either side is at most size, the input is returned unscaled and possibly not square.
		// The input is never recycled here.
		if (bitmap == null) {
			return null;
		}
		if (size <= 0) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= size || h <= size) {
			return bitmap;
		}
		int max = Math.max(w, h);
		int min = Math.min(w, h);
		max = max * size / min;
		min = size;
		int newW = w > h ? max : min;
		int newH = w > h ? min : max;
		
		Bitmap newbit = null;
		try {
			newbit = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
		} catch (Exception ex) {
			return null;
		}

		int retX = (newW - size) / 2;
		int retY = (newH - size) / 2;
		try {
			Bitmap tmp = Bitmap.createBitmap(newbit, retX, retY, size, size);
			// Only the intermediate scaled copy is recycled; the cropped result is a separate
			// bitmap.
			newbit.recycle();
			return tmp;
		} catch (Exception ex) {
			return null;
		}
	}

	public void initData() {
		setDataAdapterA(mArtManager);
	}

	public void setDataAdapterA(ResManager manager) {
		int size = manager.getCount();
		// Puts the current mSrc into every resource so thumbnails render from it. The adapter is
		// built only on the first call, from that call's array, filterbar_height, raw like string
		// and like count. setFilterBarHeight must therefore run before it.
		GPUFilterRes colorFilter[] = new GPUFilterRes[size];
		for (int i = 0; i < size; i++) {
			colorFilter[i] = (GPUFilterRes) manager.getRes(i);
			colorFilter[i].setSRC(mSrc);
		}
		if (filterAdapter == null) {
			filterAdapter = new BestFilterAdapter(getContext(), colorFilter,
					filterbar_height, filter_like, likeFiltersSum);

		}
		scrollView.setAdapter(filterAdapter);
		scrollView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// After dispose the adapter is null, so clicks are ignored.
		if (filterAdapter != null) {
			filterAdapter.setSelectedStatus(position);
			WBRes res = (WBRes) filterAdapter.getItem(position);
			mResListener.onResourceChanged(res, "", filterAdapter.getCount(), position);
		}
	}

	/**
	 * Drops references to the manager, list view and adapter; mSrc is left as it is.
	 */
	public void dispose() {
		
		
		if (mArtManager != null) {
			mArtManager = null;
		}
		if (scrollView != null) {
			scrollView.setAdapter(null);
			scrollView = null;
		}
		if (filterAdapter != null) {
			filterAdapter.dispose();
		}
		filterAdapter = null;
	}
	
	public BestFilterAdapter getFilterAdapter() {
		return filterAdapter;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setFilterBarHeight(int height) {
		this.filterbar_height = height;
	}
	public void setLikeSelected(int position){
		// Ignored until an adapter has been built.
		if(filterAdapter!=null){
			filterAdapter.setLikeSelected(position);
		}
	}
}
