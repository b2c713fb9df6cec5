/*
 * Builds one shared catalogue of camera color filters and turns a chosen entry into a GPU filter.
 * The constructor fills resList in a fixed display order through initAssetItem. Each entry pairs a
 * localized name and an asset icon with a CameraFilterType, and a shallow copy is then kept as the
 * default order. A filter bar reads entries through the ResManager methods getCount and getRes.
 * CameraFilterFactory maps an entry's type to a tone-curve, 64 or 512 lookup-table, skin-whitening
 * or pass-through filter, and addLikeWhichFilter can push default entries to the front of resList.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.filter.DefaultFilter;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.LookupFilter512;
import com.miribex.libbeautycommon.filter.LookupFilter64;
import com.miribex.libbeautycommon.filter.SkinWhiteFilter;
import com.miribex.libbeautycommon.filter.ToneCurveFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

public class FilterColorManagerNew implements ResManager {
	private Context mContext;
	private static FilterColorManagerNew instance = null;
	private String strValue;

	/**
	 * Lazily creates one manager for the process from the application context, so the held Context
	 * does not keep an Activity alive. The second null check inside the lock stops two threads
	 * that both saw null from each building a manager.
	 */
	public static FilterColorManagerNew getInstance(Context context) {
		if (instance == null) {
			synchronized (FilterColorManagerNew.class) //锁，只有在instance = null 的时候上锁
			{
				if(instance == null){
				instance = new FilterColorManagerNew(context
						.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Name and shown text both come from the string resource, so getRes(String) and
	 * addLikeWhichFilter match against localized text. Because the entry is appended to resList as
	 * a side effect, the order of calls sets the display order.
	 */
	private CameraGPUFilterRes initAssetItem(int resId, String icon,
			CameraFilterType type) {
		CameraGPUFilterRes em = new CameraGPUFilterRes();
		String str_name = mContext.getResources().getString(resId);
		em.setContext(mContext);
			em.setName(str_name);
		em.setIconFileName(icon);
		em.setIconType(WBRes.LocationType.ASSERT);
		em.setIsShowText(true);
		em.setShowText(str_name);
		em.setCameraFilterType(type);
		resList.add(em);
		return em;
	}

	/**
	 * Every constant currently has a case in createFilter, so its default branch only matters if a
	 * constant is added without one.
	 */
	public static enum CameraFilterType {
		NO_FILTER, 

		LS_CHOCOLATE,
		LS_SNNSHINE,
		LS_MOREN,
		LUT_1,
		LUT_5,
		LUT_6,
		LUT_FUZHOUT_2,
		LUT_FUZHOUT_4,
		LUT_FUZHOUT_5,
		MT_2,
		MT_3,
		MT_4,
		MT_5,
		MT_6,
		MT_8,
		MT_9,
		WT_3,
		WT_4,
		WT_6,
		WT_7,
		WT_9,
		WT_10,
		WT_12,
		WT_13,
		WT_14,
		WHITE_1,

	}

	/**
	 * GPUDrawFilter 的工厂类，静态方法按滤镜类型创建对应的滤镜
	 */
	public static class CameraFilterFactory {
		/**
		 * Each call builds a new filter and loads its asset again; nothing is cached. LUT_1 and
		 * the LUT_FUZHOUT types use the 512 lookup layout, the other LUT, MT and WT types use the
		 * 64 layout, and a null type throws NullPointerException at the switch.
		 */
		public static GPUDrawFilter createFilter(Context context,
				CameraFilterType type) {
			GPUDrawFilter filter = null;
			switch (type) {
			case NO_FILTER:
				filter = new DefaultFilter();
				break;
			case LS_CHOCOLATE:
				filter = getToneCurveFilter(context,
						"filter/camera_filter/4chocolate.acv");
				break;
			case LS_SNNSHINE:
				filter = getToneCurveFilter(context,
						"filter/camera_filter/17snnshine.acv");
				break;
			case LS_MOREN:
				filter = getToneCurveFilter(context,
						"filter/camera_filter/21moren.acv");
				break;
			case WT_13:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_13.png");
				break;
			case WT_7:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_7.png");
				break;
			case WT_10:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_10.png");
				break;
			case WT_14:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_14.png");
				break;
			case WT_3:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_3.png");
				break;
			case WT_4:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_4.png");
				break;
			case WT_12:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_12.png");
				break;
			case WT_9:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_9.png");
				break;
			case WT_6:
				filter = getLookupFilter64(context,
						"filter/camera_filter/wt_6.png");
				break;
			case LUT_1:
				filter = getLookupFilter512(context,
						"filter/camera_filter/lut_1.png");
				break;
			case LUT_6:
				filter = getLookupFilter64(context,
						"filter/camera_filter/lut_6.png");
				break;
			case LUT_FUZHOUT_4:
				filter = getLookupFilter512(context,
						"filter/camera_filter/lut_fuzhout_4.png");
				break;
			case LUT_5:
				filter = getLookupFilter64(context,
						"filter/camera_filter/lut_5.png");

				break;
			case LUT_FUZHOUT_2:
				filter = getLookupFilter512(context,
						"filter/camera_filter/lut_fuzhout_2.png");
				break;
			case LUT_FUZHOUT_5:
				filter = getLookupFilter512(context,
						"filter/camera_filter/lut_fuzhout_5.png");
				break;
			case MT_5:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_5.png");
				break;
			case MT_8:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_8.png");
				break;
			case MT_6:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_6.png");
				break;
			case MT_2:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_2.png");
				break;
			case MT_3:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_3.png");
				break;
			case MT_9:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_9.png");
				break;
			case MT_4:
				filter = getLookupFilter64(context,
						"filter/camera_filter/mt_4.png");
				break; 
			case WHITE_1:
				filter = getSkinWhiteFilter(context,
				"filter/camera_filter/white.png");
				break;
			default:
				filter = new GPUDrawFilter();
				break;
			}
			return filter;
		}

		/**
		 * Like createFilter, but reads the given asset file: the type picks the kind of filter.
		 */
		public static GPUDrawFilter testFilter(Context context, CameraFilterType type, String filename) {
			// The grouping follows createFilter's choice of filter kind. Types not listed, which
			// are every MT and WT type plus LUT_5 and LUT_6, read the file as a 64 lookup table.
			switch (type) {
			case NO_FILTER:
				return new DefaultFilter();
			case LS_CHOCOLATE:
			case LS_SNNSHINE:
			case LS_MOREN:
				return getToneCurveFilter(context, filename);
			case LUT_1:
			case LUT_FUZHOUT_2:
			case LUT_FUZHOUT_4:
			case LUT_FUZHOUT_5:
				return getLookupFilter512(context, filename);
			case WHITE_1:
				return getSkinWhiteFilter(context, filename);
			default:
				return getLookupFilter64(context, filename);
			}
		}
	
		private static GPUDrawFilter getSkinWhiteFilter(Context context, String filename) {
			
	
			// Blends at 0.8, the same strength the lookup and curve filters use.
			GPUDrawFilter localFliter = new SkinWhiteFilter();
			((SkinWhiteFilter)localFliter).setBitmap(BitmapUtil.loadFromAssets(context.getResources(), filename));
			((SkinWhiteFilter)localFliter).setMix(0.80f);
			return localFliter;
		}

		/**
		 * 根据图片创建一个LookupFilter
		 */
		private static GPUDrawFilter getLookupFilter512(Context context,
				String filename) {
			LookupFilter512 filter =  new LookupFilter512();
			filter.setBitmap(BitmapUtil.loadFromAssets(context.getResources(), filename));
			filter.setMix(0.8f);
			return filter;
		}

		/**
		 * 根据图片创建一个LookupFilter
		 */
		private static GPUDrawFilter getLookupFilter64(Context context,
				String filename) {
			
			LookupFilter64 filter =  new LookupFilter64();
			filter.setBitmap(BitmapUtil.loadFromAssets(context.getResources(), filename));
			filter.setMix(0.8f);
			return filter;
		}

		/**
		 * 根据acv曲线文件创建一个ToneCurveFilter
		 */
		private static GPUDrawFilter getToneCurveFilter(Context context,
				String acv) {
			// If opening or reading the .acv asset throws IOException, the error is dropped and a
			// plain GPUDrawFilter is returned, so this method returns a non-null filter on that
			// path.
			ToneCurveFilter filter = new ToneCurveFilter();
			try {
				InputStream is = context.getResources().getAssets().open(acv);
				filter.loadCurve(is);
				filter.setMix(0.80f);
				return filter;
			} catch (IOException e) {
			}
			return new GPUDrawFilter();
		}
		
		
	
		/**
		 * Uses the application context's resources and preloads a default background image from
		 * assets into the new sticker filter.
		 */
		public static GPUImageStickerFilterNew createStickerFilter(Context context) {
			GPUImageStickerFilterNew filter = null;
			Resources r = context.getApplicationContext().getResources();
			Bitmap bitmap = BitmapUtil
					.loadFromAssets(r, "sticker_camera/defaultbg.png");
			filter = new GPUImageStickerFilterNew();
			filter.setBitmap(bitmap);
			return filter;
		}


	}

	/**
	 * Carries the filter type so a selected list entry can be handed to
	 * CameraFilterFactory.createFilter.
	 */
	public static class CameraGPUFilterRes extends GPUFilterRes {
		private CameraFilterType mCameraFilterType;

		public void setCameraFilterType(CameraFilterType type) {
			mCameraFilterType = type;
		}

		public CameraFilterType getCameraFilterType() {
			return mCameraFilterType;
		}
	}

	/**
	 * The live display order, public and mutable. addLikeWhichFilter inserts into it, so it can
	 * hold the same entry more than once.
	 */
	public List<CameraGPUFilterRes> resList = new ArrayList<CameraGPUFilterRes>();
	/** 默认滤镜列表，不修改任何顺序 */
	private List<CameraGPUFilterRes> resList_ori =new ArrayList<CameraGPUFilterRes>();
	/**
	 * Adds 27 entries, using each CameraFilterType once, with icon index equal to list position.
	 * The clone at the end fixes this order in resList_ori before any likes are applied.
	 */
	public FilterColorManagerNew(Context context) {
		mContext = context;
		// resList must start empty because every initAssetItem call appends to it.
		resList.clear();
		initAssetItem(R.string.camera_filter_name_Original,
				"filter/icon/icon_0.png", CameraFilterType.NO_FILTER);
		initAssetItem(R.string.camera_filter_name_Natural,
				"filter/icon/icon_1.png", CameraFilterType.WT_9);
		initAssetItem(R.string.camera_filter_name_White,
				"filter/icon/icon_2.png", CameraFilterType.WHITE_1);
		initAssetItem(R.string.camera_filter_name_Breeze,
				"filter/icon/icon_3.png", CameraFilterType.LUT_6);
		initAssetItem(R.string.camera_filter_name_Gorgeous,
				"filter/icon/icon_4.png", CameraFilterType.LUT_FUZHOUT_2);
		initAssetItem(R.string.camera_filter_name_Glossy,
				"filter/icon/icon_5.png", CameraFilterType.LUT_5);
		initAssetItem(R.string.camera_filter_name_lucid,
				"filter/icon/icon_6.png", CameraFilterType.WT_13);
		initAssetItem(R.string.camera_filter_name_Pure,
				"filter/icon/icon_7.png", CameraFilterType.WT_6);
		initAssetItem(R.string.camera_filter_name_Charm,
				"filter/icon/icon_8.png", CameraFilterType.MT_5);
		initAssetItem(R.string.camera_filter_name_Splendid,
				"filter/icon/icon_9.png", CameraFilterType.MT_6);
		initAssetItem(R.string.camera_filter_name_Queen,
				"filter/icon/icon_10.png", CameraFilterType.MT_4);
		initAssetItem(R.string.camera_filter_name_Paris,
				"filter/icon/icon_11.png", CameraFilterType.LUT_1);
		initAssetItem(R.string.camera_filter_name_Romantic,
				"filter/icon/icon_12.png", CameraFilterType.MT_8);
		initAssetItem(R.string.camera_filter_name_Frozen,
				"filter/icon/icon_13.png", CameraFilterType.LUT_FUZHOUT_4);

		initAssetItem(R.string.camera_filter_name_Cream,
				"filter/icon/icon_14.png", CameraFilterType.LUT_FUZHOUT_5);
		initAssetItem(R.string.camera_filter_name_Noble,
				"filter/icon/icon_15.png", CameraFilterType.LS_CHOCOLATE);

		initAssetItem(R.string.camera_filter_name_Luna,
				"filter/icon/icon_16.png", CameraFilterType.WT_14);
		initAssetItem(R.string.camera_filter_name_Kiss,
				"filter/icon/icon_17.png", CameraFilterType.WT_4);
		initAssetItem(R.string.camera_filter_name_Marryme,
				"filter/icon/icon_18.png", CameraFilterType.LS_SNNSHINE);
		initAssetItem(R.string.camera_filter_name_Pink,
				"filter/icon/icon_19.png", CameraFilterType.LS_MOREN);

		initAssetItem(R.string.camera_filter_name_Lovely,
				"filter/icon/icon_20.png", CameraFilterType.MT_3);
		initAssetItem(R.string.camera_filter_name_Mellow,
				"filter/icon/icon_21.png", CameraFilterType.WT_10);
		initAssetItem(R.string.camera_filter_name_Milk,
				"filter/icon/icon_22.png", CameraFilterType.WT_12);

		initAssetItem(R.string.camera_filter_name_Cocoa,
				"filter/icon/icon_23.png", CameraFilterType.MT_2);
		initAssetItem(R.string.camera_filter_name_Sophie,
				"filter/icon/icon_24.png", CameraFilterType.WT_3);
		initAssetItem(R.string.camera_filter_name_Noir,
				"filter/icon/icon_25.png", CameraFilterType.MT_9);
		initAssetItem(R.string.camera_filter_name_Dusk,
				"filter/icon/icon_26.png", CameraFilterType.WT_7);
		/** 默认的滤镜列表备份 */
		resList_ori = (List<CameraGPUFilterRes>) ((ArrayList<CameraGPUFilterRes>) resList).clone();
	}

	/**
	 * 在默认列表中按名称查找滤镜，并将其添加到滤镜列表的最前面
	 * @param name 从'getresources().getstring(R.string.***)'中获取
	 */
	public void addLikeWhichFilter(String name){
		// Searches the default list by exact, case-sensitive name, so earlier insertions into
		// resList do not shift the lookup. The found object is inserted at index 0 while it stays
		// at its old slot. Example: with 27 entries, liking one name gives a count of 28, with
		// index 0 and the entry's shifted slot holding the same object. Liking A and then B leaves
		// B before A.
		int i = 0;
		for (; i < resList_ori.size(); i++) {
			String n = resList_ori.get(i).getName();
			if(n.equals(name)){
				break;
			}
		}
		// 未找到对应名称的滤镜时不添加
		if (i >= resList_ori.size()) {
			return;
		}
		resList.add(0, resList_ori.get(i));
	}

	public List<CameraGPUFilterRes> getResList() {
		return resList;
	}

	@Override
	public org.obvivex.lib.resource.WBRes getRes(int location) {
		// An index outside 0..getCount()-1 throws from ArrayList.get.
		return resList.get(location);
	}

	public org.obvivex.lib.resource.WBRes getRes(String name) {
		org.obvivex.lib.resource.WBRes res = null;
		// Returns the first match in the live list, so after a like this is the copy at the front.
		// Returns null when no name matches.
		for (int i = 0; i < resList.size(); i++) {
			res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	public boolean isRes(String name) {
		return false;
	}

	@Override
	public int getCount() {
		return resList.size();
	}
}
