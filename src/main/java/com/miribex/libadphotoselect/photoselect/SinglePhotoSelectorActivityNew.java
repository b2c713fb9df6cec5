/*
 * Runs a full-screen, single-choice photo picker that shows one folder's images in a
 * PhotoGridFragmentNew grid, with an optional banner ad above it and a drop-down ListView for
 * switching folders. onCreate settles the ad state in checkAdAndLoad, then initViews binds the
 * views, shows or hides the banner and scans a default folder for the first grid. Folder scans run
 * through ScanTask or MediaScanner, and their results arrive in onDirectoriesLoaded. That method
 * either fills the grid (when loadPending is set) or opens the folder list. Choosing a grid item,
 * the camera or the system gallery ends in hook methods and abstract callbacks that subclasses
 * implement, while dirListOpen is shared by the back button, the back key and the folder toggle.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import com.miribex.libadphotoselect.R;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.ScanConfig;
import org.obvivex.lib.service.ScanCallback;

/**
 * Subclasses must implement onCaptured, onPicked, onPickFailed and onCaptureFailed to receive
 * results, and may override the empty hooks near the end of the class for ad items, ad events and
 * grid choices.
 */
public  abstract class  SinglePhotoSelectorActivityNew  extends FragmentActivityTemplate
		implements PhotoGridFragmentNew.OnPhotoSelectedListener {


	/**
	 * The title-bar camera icon leads to openCamera, the same path as a camera tile tapped in the
	 * grid.
	 */
	private class CameraClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openCamera();
		}
		
	}
	
	private class GalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openGallery();
		}
		
	}
	
	/**
	 * Set to null by onDestroy and releaseResources, which is why hideDirList and its animation
	 * end check for null.
	 */
	protected ListView listView;
	/**
	 * Stays null until the first folder scan completes; several branches treat null as "folders
	 * not loaded yet" and start a scan or forward the click.
	 */
	org.obvivex.lib.view.adapter.FolderAdapter folderAdapter;
	/**
	 * 内容Fragment
	 */
	PhotoGridFragmentNew gridFragment = null;
	TextView titleView;
	ImageView cameraButton;
	ImageView galleryButton;
	public FrameLayout adContainer;
	ViewAdPhotoAd adView;
	AdInfo adItem;
	private ImageView arrowView;
	/**
	 * Holds the position of the last folder tapped in the list, and stays -1 until one is tapped.
	 */
	int selectedIndex = -1;

	/**
	 * When true, the arrow icon swaps image to show the list state; when false, the selectDoc
	 * container is hidden and shown instead.
	 */
	public boolean dirIconHidden = false;

	public boolean dirListOpen = false;

	/**
	 * Set when the default folder yields no images, so that onDirectoriesLoaded puts the first
	 * scanned folder into the grid instead of opening the folder list.
	 */
	public boolean loadPending = false;

	/**
	 * onCreate overrides this default with 4 before any grid is built.
	 */
	private int gridColumns = 3;// 每行显示的图片个数
	private int gridRows = 2;
	/**
	 * initViews shows the banner only when this is 1; it is reset to 1 in onCreate and written to
	 * preferences whenever ads turn out unavailable.
	 */
	private int adShowType = 1; // 显示广告还是图片
	private boolean adAvailable = false;

	/**
	 * Name of the folder opened first; initViews resets it to "Camera" when the first scan of it
	 * returns null.
	 */
	protected String folderName = "Camera";
	/**
	 * When true, a synthetic ImageMediaItem flagged as a camera item is put at index 0 of each
	 * folder list sent to the grid.
	 */
	private boolean hasCameraTile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_single_photo_selector);

		// The ad state must be settled before initViews, which reads adShowType and adAvailable
		// and hands adView to the first grid fragment.
		resetAdShowType();
		setGridColumns(4);
		setGridRows(2);
		checkAdAndLoad();
		initViews();

	}


	/**
	 * PhotoAdChecker decides if ads may load at all; when they may not, the show type falls back
	 * to 1 and is persisted.
	 */
	public void checkAdAndLoad() {

		if (com.miribex.libadphotoselect.photoselect.PhotoAdChecker.isAvailable(getApplicationContext())) {
			adAvailable = true;
			setupAdContent();
			logAdEvent("ad_request");
		} else {
			adAvailable = false;
			adShowType = 1;
			saveAdShowType();
		}

	}

	/**
	 * Builds the banner view, then picks one AdInfo by rotating through getAdItems with an index
	 * kept in the "photo_ad_pref" preferences.
	 */
	public void setupAdContent() {
		if (adShowType != 1) {
			adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
		}else {
			adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
		}
		if (adView != null) {
			adView.setOnGalleryPhotoAdListener(new ViewAdPhotoAd.AdListener() {
				@Override
				public void onAdShown(String adInfo, PhotoGalleryAdapter.ViewType type) {
					SinglePhotoSelectorActivityNew.this.onAdClicked(adInfo, type);
				}

				@Override
				public void onAdClicked(String adInfo, PhotoGalleryAdapter.ViewType type) {
					SinglePhotoSelectorActivityNew.this.onAdFailed(adInfo, type);
				}
			});
		}



		// Example: with 3 items and a stored index of 2, items[2] is shown and 0 is stored for the
		// next time. If the list shrank so the stored index is out of range, no item is picked,
		// but the index still wraps modulo the new size.
		List<AdInfo> items = getAdItems();
		if (items != null && items.size() > 0) {
			int showIndex =
					getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
			if (showIndex < items.size()) {
				adItem = items.get(showIndex);
			}
			getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit()
					.putInt("photo_ad_current_show_index", (showIndex + 1) % items.size()).commit();
		} else {
			adAvailable = false;
			adShowType = 1;
			saveAdShowType();
		}
		// Covers the out-of-range index case, where the list was non-empty but adItem stayed null.
		if (adItem == null) {
			adAvailable = false;
			adShowType = 1;
			saveAdShowType();

		}

		// adView is built in both branches above, so it is non-null here even when ads were just
		// disabled.
		adView.setPhotoColumn(gridColumns, gridRows);
		adView.setPhotoAdContent(adItem);

	}

	public void resetAdShowType() {
		adShowType = 1;
	}


	/**
	 * commit writes synchronously, so the value is stored before the method returns.
	 */
	public void saveAdShowType() {
		getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_showtype", adShowType).commit();
	}


	public void setGridColumns(int c) {

		gridColumns = c;
	}
	public void setGridRows(int c) {

		gridRows = c;
	}


	/**
	 * Binds all views and listeners, then loads a default folder into the grid, or starts a folder
	 * scan when that folder is empty.
	 */
	public void initViews() {

		// Clears the rows of a list left by an earlier call before the field is re-bound to the
		// layout's list.
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		listView = null;

		listView = (ListView) findViewById(R.id.listView1);
		titleView = (TextView) findViewById(R.id.tx_title);

		adContainer = (FrameLayout) findViewById(R.id.ad_banner);

		// The banner is shown only when the show type is 1, ads are available and a view exists;
		// in every other case the event is logged as failed.
		if (adShowType == 1) {
			if (adAvailable) {
				if (adView != null) {
					logAdEvent("ad_showed");
					adContainer.setVisibility(View.VISIBLE);
					// The guard keeps adView from being added a second time; adding a view that
					// already has a parent throws IllegalStateException.
					if (adContainer.getChildCount() <= 0) {
						adContainer.addView(adView);
					}
					adView.updateAdViews();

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
			} else {
				logAdEvent("ad_failed");
				adContainer.removeAllViews();
				adContainer.setVisibility(View.GONE);
			}
		} else {
			logAdEvent("ad_failed");
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
		}

		cameraButton = (ImageView) findViewById(R.id.single_selector_camera);
		cameraButton.setOnClickListener(new CameraClickListener());
		galleryButton = (ImageView) findViewById(R.id.single_selector_gallery);
		galleryButton.setOnClickListener(new GalleryClickListener());


		// With the folder list open, back closes it; otherwise it finishes the activity, the same
		// rule as onKeyDown.
		findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dirListOpen) {
					hideDirList();
					dirListOpen = false;
				} else {
					finish();
				}
			}
		});

		arrowView = (ImageView) findViewById(R.id.selectDoc);
		// Toggles the folder list. The first open starts a scan (ScanTask up to API 10, otherwise
		// the shared MediaScanner, which is released in its callback), and later opens reuse
		// folderAdapter and show the list at once.
		findViewById(R.id.selectDoc_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (dirListOpen) {
					dirListOpen = false;
					hideDirList();
					arrowView.setImageResource(R.drawable.ps_ic_select_dir);
				} else {
					 dirListOpen = true;
					// The dialog is dismissed in the reuse branch below, in onDirectoriesLoaded or
					// in onPause.
					showProcessDialog();

					if(folderAdapter == null){
						if (android.os.Build.VERSION.SDK_INT <= 10) {
							ScanConfig loader = new ScanConfig();
							org.obvivex.lib.service.ScanTask task = new org.obvivex.lib.service.ScanTask(getAppContext(),
									loader);
							task.setCallback(new ScanCallback() {

								@Override
								public void onScanFinished(org.obvivex.lib.service.ScanResult list) {
									onDirectoriesLoaded(list);

								}
							});
							task.start();
						} else {
							ScanConfig loader = new ScanConfig();
							org.obvivex.lib.service.MediaScanner.init(SinglePhotoSelectorActivityNew.this, loader);
							org.obvivex.lib.service.MediaScanner task = org.obvivex.lib.service.MediaScanner.getInstance();
							task.setCallback(new ScanCallback() {

								@Override
								public void onScanFinished(org.obvivex.lib.service.ScanResult list) {
									onDirectoriesLoaded(list);
									org.obvivex.lib.service.MediaScanner.release();
								}
							});
							task.start();
						}
					}else{
						listView.setVisibility(View.VISIBLE);
						dismissProcessDialog();
						// 转成 向上指向
						if (dirIconHidden) {
							arrowView.setImageResource(R.drawable.ps_ic_select_dir_hide);
						}
						titleView.setText(getResources().getString(R.string.select_pic_doc));
						showDirList();
					}

					// On the scan path this runs before the list has any rows, since the scan
					// result arrives later through the callback.
					onDirListChanged();

				}

			}
		});

		// A tap on a folder loads its images into the grid, sets the title to the folder name and
		// fades the list out.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(folderAdapter == null){//没有目录，从相册来的
					findViewById(R.id.selectDoc_container).performClick();
					return;
				}

				// The isCameraItem test on index 0 keeps a second camera tile from being added
				// when the list already starts with one.
				List<ImageMediaItem> listLocal = (List<ImageMediaItem>) folderAdapter.getItem(position);
				if (hasCameraTile) {
					if (listLocal.size() > 0 && !listLocal.get(0).isCameraItem()) {
						ImageMediaItem camera = new ImageMediaItem();
						camera.setCameraItem(true);
						listLocal.add(0, camera);
					}
				}

				selectedIndex = position;
				if (gridFragment == null) {
					// The first tap creates and attaches the fragment; later taps release its
					// adapter and pass new items to the same fragment.
					gridFragment = PhotoGridFragmentNew.newInstance(gridColumns, adShowType, gridRows);
					getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragment)
							.commitAllowingStateLoss();
					gridFragment.setAdaptiveGrid(true);
					gridFragment.setContext(SinglePhotoSelectorActivityNew.this);
							gridFragment.setItemClickListener(SinglePhotoSelectorActivityNew.this);
					gridFragment.setItems(listLocal, false);
				} else {
					gridFragment.releaseAdapter();
					gridFragment.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragment.setItems(listLocal, true);
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.show(gridFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}

				String folder = folderAdapter.getFolderName(position);

				titleView.setText(folder);

				// dirListOpen is cleared only when the fade ends, so a back press during the
				// animation still takes the close-list branch.
				Animation anim = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this,
						R.anim.disappear);
				listView.startAnimation(anim);

				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						dirListOpen = false;
						listView.clearAnimation();
						listView.setVisibility(View.INVISIBLE);

						if (dirIconHidden) {
							arrowView.setImageResource(R.drawable.ps_ic_select_dir);
						} else {
							findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
						}

						findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
					}
				});

			}
		});

		// When the app name with spaces removed matches folderName (ignoring case), the folder is
		// taken from the storage root, otherwise from DCIM. Example: app name "Foo Bar" and
		// folderName "foobar" give <external storage>/foobar.
		ScanConfig loader = new ScanConfig();

		org.obvivex.lib.service.ScanResult dirInfo = loader.scanFolder(SinglePhotoSelectorActivityNew.this, getString(R.string.app_name)
				.replace(" ", "").equalsIgnoreCase(this.folderName) ? (Environment.getExternalStorageDirectory()
				.toString() + File.separator + this.folderName) : (Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + this.folderName));

		// A null scan result falls back to DCIM/Camera; the title is set only when the first
		// folder was found.
		if (dirInfo == null) {
			folderName = "Camera";
			dirInfo = loader.scanFolder(SinglePhotoSelectorActivityNew.this, (Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + this.folderName));
		} else {
			titleView.setText(folderName);
		}

		if (dirInfo != null) {
			List<List<ImageMediaItem>> items = dirInfo.getFolderItems();
			// An empty folder falls back to the Pictures directory; if that scan returns null,
			// items keeps the empty list and the check below still sees zero.
			if (items.size() == 0) {
				dirInfo = loader.scanFolder(SinglePhotoSelectorActivityNew.this, (Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()));
				if (dirInfo != null) {
					items = dirInfo.getFolderItems();
				}

			}
			// With no folders loaded yet, the grid is filled later by onDirectoriesLoaded through
			// loadPending, and the method returns before the grid code.
			if (items.size() == 0) {// 读取错了目录，先不隐藏按钮，让其他目录可以加载
				if (folderAdapter == null) {
					loadPending = true;
					loadDirectories();
					return;
				} else {
					List<ImageMediaItem> listLocal = (List<ImageMediaItem>) folderAdapter.getItem(0);

					if (hasCameraTile) {
						if (listLocal.size() > 0 && !listLocal.get(0).isCameraItem()) {
							ImageMediaItem camera = new ImageMediaItem();
							camera.setCameraItem(true);
							listLocal.add(0, camera);
						}
					}
				}

				return;
			}
			List<ImageMediaItem> listLocal = items.get(0);

			if (hasCameraTile) {
				if (listLocal.size() > 0 && !listLocal.get(0).isCameraItem()) {
					ImageMediaItem camera = new ImageMediaItem();
					camera.setCameraItem(true);
					listLocal.add(0, camera);
				}
			}

			// The banner view is handed to the grid only when the fragment is created here.
			if (items.size() != 0 && gridFragment == null) {
				gridFragment = PhotoGridFragmentNew.newInstance(gridColumns, adShowType, gridRows);

				gridFragment.setAdaptiveGrid(true);
				gridFragment.setContext(this);
				getSupportFragmentManager()
						.beginTransaction()//
						.add(R.id.container, gridFragment)//
						.commitAllowingStateLoss();
				gridFragment.setItemClickListener(this);
				 gridFragment.setAdView(adView);
				gridFragment.setItems(listLocal, false);

			} else if (items.size() != 0 && gridFragment != null) {
				gridFragment.releaseAdapter();
				gridFragment.setContext(this);
				gridFragment.setItems(listLocal, true);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.show(gridFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}else if (listLocal.size() > 0 && gridFragment == null) {
				gridFragment = PhotoGridFragmentNew.newInstance(gridColumns, adShowType, gridRows);
				gridFragment.setAdaptiveGrid(true);
				gridFragment.setContext(this);
				gridFragment.setItemClickListener(SinglePhotoSelectorActivityNew.this);
				gridFragment.setItems(listLocal, false);
				getSupportFragmentManager()
						.beginTransaction()//
						.add(R.id.container, gridFragment)//
						.commitAllowingStateLoss();

			} else if (listLocal.size() > 0 && gridFragment != null) {
				gridFragment.releaseAdapter();
				gridFragment.setContext(this);
				gridFragment.setItems(listLocal, true);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.show(gridFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Uses the same scan paths as the folder toggle, but without the progress dialog, and it does
	 * nothing once folders are loaded.
	 */
	private void loadDirectories() {

		if (folderAdapter == null) {
			if (android.os.Build.VERSION.SDK_INT <= 10) {
				ScanConfig loader = new ScanConfig();
				org.obvivex.lib.service.ScanTask task = new org.obvivex.lib.service.ScanTask(getAppContext(),
						loader);
				task.setCallback(new ScanCallback() {

					@Override
					public void onScanFinished(org.obvivex.lib.service.ScanResult list) {
						onDirectoriesLoaded(list);

					}
				});
				task.start();
			} else {
				ScanConfig loader = new ScanConfig();
				org.obvivex.lib.service.MediaScanner.init(this, loader);
				org.obvivex.lib.service.MediaScanner task = org.obvivex.lib.service.MediaScanner.getInstance();
				task.setCallback(new ScanCallback() {

					@Override
					public void onScanFinished(org.obvivex.lib.service.ScanResult list) {
						onDirectoriesLoaded(list);
						org.obvivex.lib.service.MediaScanner.release();
					}
				});
				task.start();
			}
		}

	}

	/**
	 * Plays the appear animation and dims the photo area with a translucent black once it ends;
	 * hideDirList clears that dimming.
	 */
	private void showDirList() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.appear);
		listView.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#77000000"));
			}
		});

	}

	/**
	 * Creates the folder adapter from the scan. With loadPending set, it fills the grid from the
	 * first folder; otherwise it opens the folder list. A null result shows a toast.
	 */
	private void onDirectoriesLoaded(org.obvivex.lib.service.ScanResult list) {
		if (list != null) {
			dismissProcessDialog();
			List<List<ImageMediaItem>> items = list.getFolderItems();
			int size = items.size();
			folderAdapter = new org.obvivex.lib.view.adapter.FolderAdapter(this);
			// If the activity released its views before the scan finished, the new adapter is kept
			// but attached to no list.
			if (listView == null) {
				return;
			}
			folderAdapter.setListView(listView);
			folderAdapter.setData(list, items);
			listView.setAdapter(folderAdapter);

			if (loadPending) {
				loadPending = false;
				// Returning with no folders clears the pending load and leaves the grid empty.
				if (folderAdapter.getCount() <= 0) {
					return;
				}
				List<ImageMediaItem> listLocal = (List<ImageMediaItem>) folderAdapter.getItem(0);
				if (hasCameraTile) {
					if (listLocal.size() > 0 && !listLocal.get(0).isCameraItem()) {
						ImageMediaItem camera = new ImageMediaItem();
						camera.setCameraItem(true);
						listLocal.add(0, camera);
					}
				}
				if (listLocal.size() > 0 && gridFragment == null) {
					gridFragment = PhotoGridFragmentNew.newInstance(gridColumns, adShowType, gridRows);

					gridFragment.setAdaptiveGrid(true);
					gridFragment.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragment.setItemClickListener(this);
					gridFragment.setItems(listLocal, false);
					getSupportFragmentManager()
							.beginTransaction()//
							.add(R.id.container, gridFragment)//
							.commitAllowingStateLoss();

				} else if (listLocal.size() > 0 && gridFragment != null) {
					gridFragment.releaseAdapter();
					gridFragment.setContext(this);
					gridFragment.setItems(listLocal, true);
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.show(gridFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
				return;
			}
			// Opening the list shows the container too and changes the title to the folder-picker
			// caption.
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.container).setVisibility(View.VISIBLE);

			titleView.setText(getResources().getString(R.string.select_pic_doc));

			// 转成 向上指向
			if (dirIconHidden) {
				arrowView.setImageResource(R.drawable.ps_ic_select_dir_hide);
			} else {
				findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);
			}

			showDirList();

		} else {
			dismissProcessDialog();
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops thumbnail loading and the grid adapter, and disposes of the folder adapter, before
		// super.onDestroy; the null fields also stop later callbacks such as hideDirList's
		// animation end from using them.
		org.obvivex.lib.service.ThumbnailLoader.stop();
		if (gridFragment != null) {
			gridFragment.stopAdapter();
			gridFragment = null;
		}
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		listView = null;
		if (folderAdapter != null) {
			folderAdapter.dispose();
		}
		folderAdapter = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Takes down a progress dialog that a scan still in progress left open before the activity
		// pauses.
		dismissProcessDialog();
		super.onPause();
	}

	@Override
	protected void onStop() {
		org.obvivex.lib.service.ThumbnailLoader.stop();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) in both cases, so super never handles it a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dirListOpen) {
				hideDirList();
				dirListOpen = false;
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPhotoSelected(ImageMediaItem c, View itemView) {
		// A camera tile opens the camera instead of returning a photo.
		if (c.isCameraItem()) {
			openCamera();
		} else {

			// The grid item's path becomes a file URI. Hooks run in this order: chosen URI, URI
			// with c.getContentUri(), then the item itself.
			Uri path = Uri.fromFile(new File(c.getPath()));

			 onPhotoChosen(path);
			 onPhotoSourcesChosen(path, c.getContentUri());

			onItemChosen(c);
		}
	}

	/** 选择照片 **/
	public void onPhotoChosen(Uri uri) {
	}

	/** 选择照片来源 **/
	public void onPhotoSourcesChosen(Uri contentUri, Uri thumbnailUri) {
	}

	public void onItemChosen(ImageMediaItem item) {
	}

	/**
	 * Runs only while external storage is mounted; otherwise it returns without any callback. The
	 * fixed file .tmpb/capture.jpg is deleted first, so an old capture is not read back as the new
	 * one.
	 */
	public void openCamera() {

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
			if (!temp.exists()) {
				temp.mkdirs();
			}
			temp = new File(temp, "capture.jpg");
			if (temp.exists()) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}
			Uri uri = Uri.fromFile(temp);
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
					startActivityForResult(intent, 2);
				} else {
					Uri uri1 = insertImageUri(temp);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
					startActivityForResult(intent, 2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				onCaptureFailed(ex.toString());
			}
		}
	}

	/**
	 * Adds a MediaStore row whose DATA column is the given path and returns its content URI;
	 * ContentResolver.insert can return null.
	 */
	protected Uri insertImageUri(File _outputPath) {
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Images.Media.DATA, _outputPath.getAbsolutePath());
		Uri uri = getAppContext().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return uri;
	}

	public abstract void onCaptureFailed(String error);

	/**
	 * Opens the system image picker with request code 1; a failure to start it, such as no
	 * matching activity, goes to onPickFailed.
	 */
	public void openGallery() {

		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			onPickFailed(e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick or capture, are ignored without
		// any callback.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request 1 comes from openGallery; a null URI with no usable extras ends in
				// onPickFailed.
				Uri selectedImage = data.getData();
				// When the picker returns no data URI, the extras are handed to
				// CameraIntentUtil.getUriFromIntent.
				if (selectedImage == null && data.getExtras() != null) {
					selectedImage = org.obvivex.lib.intent.CameraIntentUtil.getUriFromIntent(data);
				}
				if (selectedImage == null) {
					onPickFailed(getResources().getString(R.string.take_pic_fail));
					return;
				}
				onPicked(selectedImage);
				break;
			case 2:
				// Request 2 comes from openCamera; the result is read back from the same fixed
				// capture path, whichever URI the camera was given.
				File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
				if (!temp.exists()) {
					temp.mkdirs();
				}
				temp = new File(temp, "capture.jpg");
				Uri contentUri = Uri.fromFile(temp);
				if (contentUri != null) {
					onCaptured(contentUri);
				} else {
					if(data.getExtras() != null){
						contentUri = org.obvivex.lib.intent.CameraIntentUtil.getUriFromIntent(data);
						onCaptured(contentUri);
					}else{
						onCaptureFailed(getResources().getString(R.string.pic_not_exist));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public abstract void onCaptured(Uri path);

	public  abstract void onPicked(Uri path);

	public abstract void onPickFailed(String error);

	/**
	 * Only animates the list away; callers clear dirListOpen themselves. The end callback checks
	 * listView again because resources can be released during the animation.
	 */
	public void hideDirList() {
		if (listView == null) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.disappear);
		listView.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (listView == null) {
					return;
				}
				listView.clearAnimation();
				listView.setVisibility(View.INVISIBLE);
				if (dirIconHidden) {
					arrowView.setImageResource(R.drawable.ps_ic_select_dir);
				} else {
					findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
				}

				findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));
			}
		});
	}

	/**
	 * Does the same teardown as onDestroy without ending the activity, though listView is set to
	 * null here only when it was non-null.
	 */
	public void releaseResources() {
		org.obvivex.lib.service.ThumbnailLoader.stop();
		if (gridFragment != null) {
			gridFragment.stopAdapter();
			gridFragment = null;
		}
		if (listView != null) {
			listView.removeAllViewsInLayout();
			listView = null;
		}
		if (folderAdapter != null) {
			folderAdapter.dispose();
		}
		folderAdapter = null;
	}


	/**
	 * Empty hooks; the banner listener in setupAdContent routes its events into these two.
	 */
	protected void onAdClicked(String packageName, PhotoGalleryAdapter.ViewType adType) {}
	protected void onAdFailed(String packageName, PhotoGalleryAdapter.ViewType adType) {}
	public void logAdEvent(String eventName) {}

	/**
	 * The default null makes setupAdContent turn ads off; subclasses return the ad items to rotate
	 * through.
	 */
	public  List<AdInfo> getAdItems(){return null;}

	public void onDirListChanged() {}

	/**
	 * Returns the activity itself, which is used as the context for scans and for ContentResolver
	 * inserts.
	 */
	public Context getAppContext() {
		return this;
	}

	/**
	 * Returning true with no items added keeps the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
