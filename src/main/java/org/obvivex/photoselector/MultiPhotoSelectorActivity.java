/*
 * Runs a full-screen picker in which the user browses image folders, collects up to maxSelectCount
 * images in a choose bar, and passes their Uris to a subclass through onPhotosSelected. onCreate
 * binds the views and starts a MediaScanner. Its result fills a PhotoSelectorFragment grid with
 * the first folder. Tapping the album header runs a ScanTask that opens the folder list, and
 * picking a folder swaps the grid's items. Grid taps (photoItemSelected) and camera results
 * (onActivityResult) add to chooseBar, and chooseBar changes come back through
 * onChooseItemChanged, so the counter, the mode button and the grid's marked items stay in step.
 */
package org.obvivex.photoselector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import org.obvivex.lib.service.MediaScanner;
import org.obvivex.lib.service.ScanCallback;
import org.obvivex.lib.service.ScanConfig;
import org.obvivex.lib.service.ScanResult;
import org.obvivex.lib.service.ScanTask;
import org.obvivex.lib.view.adapter.FolderAdapter;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 多图片选择
 *
 */
public abstract class MultiPhotoSelectorActivity extends FragmentActivityTemplate implements
		PhotoSelectorFragment.SelectionListener, PhotoChooseBarView.OnChooseClickListener {

	/**
	 * Cleared in onCameraClick just before the camera intent is launched; nothing in this class
	 * sets it back to true.
	 */
	public static boolean isPendingCapture = true;
	/**
	 * 选择图片最大张数
	 */
	int maxSelectCount = 9;
	/**
	 * Holds the key "1", "2" or "3" last passed to setModeVisibility; showModeView and
	 * hideModeView switch on it, so it must be set before the first selection change, because a
	 * switch on a null String throws NullPointerException.
	 */
	String currentMode;

	/**
	 * Passed to every PhotoSelectorFragment this activity creates, together with the spacing
	 * below.
	 */
	private int columnCount = 4;
	/**
	 * Both spacings are set to 3dp in onCreate before the scan starts, so any fragment built from
	 * a scan result receives the converted pixel value.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private boolean busy = false;

	// 存放专辑列的listview
	ListView folderListView;
	// 存放选择图片grid的fragment
	PhotoSelectorFragment photoFragment;
	// 已选择图片的显示栏
	PhotoChooseBarView chooseBar;
	// 图片文件夹数据适配器
	FolderAdapter folderAdapter;
	/**
	 * countFormat takes two arguments (selected count, maximum); maxCountFormat takes only the
	 * maximum; both are loaded in onCreate.
	 */
	TextView countText;
	String countFormat;
	String maxCountFormat;
	// 扫描文件夹，扫描SD图片
	LinearLayout albumSelectLayout;
	// 底部图片文件夹框
	View bottomPanel;
	// 专辑列表父级布局
	FrameLayout listContainer;
	// 专辑选择文字
	TextView folderNameText;
	// 专辑选择箭头
	ImageView folderArrow;
	// 放大图片
	ImageView bigPhotoView;
	// 关闭选择
	ImageView closeButton;
	// 图片选择完成，确定按钮
	Button confirmButton;
	// 图片选择完成，预览按钮
	Button previewButton;
	// 图片选择完成，点击拍照按钮
	ImageView cropButton;
	// 底部布局
	View leftTab;
	/**
	 * Both tabs clear the selection; mode "2" shows this one and hides leftTab.
	 */
	View rightTab;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	/**
	 * 点击选择确认方法
	 *
	 * @param path
	 */
	public abstract void onPhotosSelected(List<Uri> path);

	/**
	 * 处理返回事件,退出返回图片的MainActivity
	 */
	public void handleBack() {
		// Back steps out one layer at a time: an open folder list closes first, then an enlarged
		// photo, and only when both are hidden does the activity finish and call onExit.
		if (listContainer.getVisibility() == View.GONE) {
			// 放大返回，关闭大图片，返回
			if (bigPhotoView.getVisibility() == View.GONE) {
				finish();
				onExit();
			} else {
				bigPhotoView.setVisibility(View.GONE);
			}
		} else {
			// 大图片关闭，专辑关闭，返回
			folderArrow.setImageDrawable(getResources().getDrawable(DrawableRes.arrowClosed));
			listContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * 退出时调用
	 */
	public void onExit() {
	}

	/**
	 * 图片选择完成，模式，1确定，2预览，3点击拍照
	 *
	 * @param mode
	 * @param isShow
	 */
	protected void setModeVisibility(String mode, boolean isShow) {
		// The mode is recorded even when it matches no case, so later show or hide calls switch on
		// that same key.
		currentMode = mode;
		switch (mode) {
			case "1":
				if (isShow) {
					confirmButton.setVisibility(View.VISIBLE);
				} else {
					confirmButton.setVisibility(View.GONE);
				}
				break;
			case "2":
				// Mode "2" moves countText 5dp in from the left by changing its existing
				// FrameLayout params, and swaps the left tab for the right one.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countText.getLayoutParams();
				params.leftMargin = ScreenInfoUtil.dip2px(this, 5);
				rightTab.setVisibility(View.VISIBLE);
				leftTab.setVisibility(View.GONE);
				if (isShow) {
					previewButton.setVisibility(View.VISIBLE);
				} else {
					previewButton.setVisibility(View.GONE);
				}
				break;
			case "3":
				// Mode "3" raises the bottom panel by giving it a 220dp bottom margin, which
				// requires bottomPanel's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
				bottomParams.bottomMargin = ScreenInfoUtil.dip2px(this, 220);
				if (isShow) {
					cropButton.setVisibility(View.VISIBLE);
				} else {
					cropButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 展示图片错误的时候，SD不可用
	 *
	 * @param exceptionInfo
	 */
	private void onCameraTakePictureException(String exceptionInfo) {
		String mseg = exceptionInfo;

		// An empty message is replaced by cameraError text; any other message is shown as given.
		if (TextUtils.isEmpty(mseg)) {
			mseg = getResources().getString(StringRes.cameraError);
		}

		Toast.makeText(this, mseg, Toast.LENGTH_LONG).show();
	}

	private void showListAnimation() {
		if (folderListView == null) {
			return;
		}
		// Plays the listIn animation on the folder list; the listener does nothing.
		Animation inAnim = AnimationUtils.loadAnimation(this, AnimRes.listIn);
		folderListView.setVisibility(View.VISIBLE);
		folderListView.startAnimation(inAnim);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * Plays listOut, then on completion clears the animation and leaves the list INVISIBLE rather
	 * than GONE, so it keeps its layout space.
	 */
	public void hideDictionaryList() {
		if (folderListView == null) {
			return;
		}
		Animation inAnim = AnimationUtils.loadAnimation(this, AnimRes.listOut);
		folderListView.startAnimation(inAnim);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-checked because this callback runs after the animation ends, not at the time
				// it was started.
				if (folderListView == null) {
					return;
				}
				folderListView.clearAnimation();
				folderListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void showModeView() {
		setModeVisibility(currentMode, true);
	}

	private void hideModeView() {
		setModeVisibility(currentMode, false);
	}

	/**
	 * 清空选择图片
	 *
	 * @return
	 */
	private View.OnClickListener createClearListener() {
		// Shared by both tabs: it empties the choose bar and passes null to the grid so no cell
		// stays marked.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseBar.clearItems();
				if (photoFragment != null) {
					// Skipped before the first scan result, when no grid exists yet.
					photoFragment.setSelectedItems(null);
				}
			}
		};
	}

	/**
	 * Read-modify-write on the private "BIT_PHOTO_COUNT" preferences; commit writes synchronously,
	 * so a getPhotoCount right after sees the new value.
	 */
	public static void incrementPhotoCount(Context context) {
		int count = getPhotoCount(context);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"BIT_PHOTO_COUNT", Context.MODE_PRIVATE).edit();
		editor.putInt("BIT_PHOTO_NUMBER", count + 1);
		editor.commit();
	}

	public static int getPhotoCount(Context context) {
		SharedPreferences loginedInfo = context.getSharedPreferences(
				"BIT_PHOTO_COUNT", Context.MODE_PRIVATE);
		// A fresh install reads 0.
		int count = loginedInfo.getInt("BIT_PHOTO_NUMBER", 0);
		return count;
	}

	/**
	 * 扫描SD卡，获取图片
	 *
	 * @return
	 */
	private View.OnClickListener createScanListener() {
		// Every tap starts a new ScanTask, even when the list is open and the result will only be
		// used to close it.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScanConfig config = new ScanConfig();
				ScanTask task = new ScanTask(getMyContext(), config);
				task.setCallback(new ScanCallback() {
					@Override
					public void onScanFinished(ScanResult result) {
						// The result opens or closes the folder list depending on its current
						// visibility, then the progress dialog is dismissed.
						toggleFolderList(result);
						dismissProcessDialog();
					}
				});
				task.start();
			}
		};
	}

	/**
	 * The same listener is attached to the confirm, preview and camera buttons, so all three call
	 * chooseBar.confirm().
	 */
	private View.OnClickListener createActionListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				chooseBar.confirm();
			}
		};
	}

	public Context getMyContext() {
		// Lets the anonymous listeners pass the activity, where a bare this would mean the
		// listener.
		return MultiPhotoSelectorActivity.this;
	}

	private void onScanFinish(ScanResult result) {
		if (result != null) {
			// Collapses the folder list before the grid is filled.
			listContainer.setVisibility(View.GONE);

			folderArrow.setImageDrawable(getResources().getDrawable(DrawableRes.arrowClosed));

			final List<List<ImageMediaItem>> dic = result.getFolderItems();
			try {
				// Puts a camera placeholder at the head of the first folder unless one is already
				// there: a first folder [a, b] becomes [camera, a, b]. An empty first folder gets
				// no placeholder.
				if (dic.get(0).size() > 0 && !dic.get(0).get(0).isCameraItem()) {
					ImageMediaItem item = new ImageMediaItem();
					item.setCameraItem(true);
					dic.get(0).add(0, item);
				}
				// Cell size is a quarter of the screen width. With no folders at all, dic.get(0)
				// throws before this point and the catch below shows "No picture!".
				photoFragment = PhotoSelectorFragment.newInstance(ScreenInfoUtil.getScreenWidth(this) / 4);
				photoFragment.setSpacing(horizontalSpacing, verticalSpacing);
				photoFragment.setColumnCount(columnCount);
				photoFragment.setSelectionListener(this);
				photoFragment.setHostActivity(this);
				photoFragment.setItems(dic.get(0), false);
				getSupportFragmentManager().beginTransaction()
						.add(IdRes.fragmentContainer, photoFragment).commit();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "No picture!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(MultiPhotoSelectorActivity.this, "No picture!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the order of these calls
		// matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutRes.multiPhotoSelector);

		countText = (TextView) findViewById(IdRes.countText);

		// 放大图片
		bigPhotoView = (ImageView) findViewById(IdRes.bigPhoto);
		// Tapping the enlarged photo hides it, the same as back.
		bigPhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bigPhotoView.setVisibility(View.GONE);
			}
		});

		// 扫描SD图片
		albumSelectLayout = (LinearLayout) findViewById(IdRes.albumSelect);
		albumSelectLayout.setOnClickListener(createScanListener());
		// 底部相册
		bottomPanel = findViewById(IdRes.bottomPanel);
		// Scrolls the grid to the top and hides the panel itself; before the grid exists the tap
		// does nothing.
		bottomPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoFragment != null) {
					photoFragment.scrollToTop();
					bottomPanel.setVisibility(View.GONE);
				}
			}
		});
		listContainer = (FrameLayout) findViewById(IdRes.listContainer);
		folderListView = (ListView) findViewById(IdRes.folderList);
		folderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		leftTab = findViewById(IdRes.leftTab);
		rightTab = findViewById(IdRes.rightTab);
		leftTab.setOnClickListener(createClearListener());
		rightTab.setOnClickListener(createClearListener());
		confirmButton = (Button) findViewById(IdRes.confirmButton);
		// The three action buttons start hidden and are shown only through setModeVisibility once
		// something is selected.
		confirmButton.setVisibility(View.GONE);
		previewButton = (Button) findViewById(IdRes.previewButton);
		previewButton.setVisibility(View.GONE);
		cropButton = (ImageView) findViewById(IdRes.cameraButton);
		cropButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(createActionListener());
		previewButton.setOnClickListener(createActionListener());
		cropButton.setOnClickListener(createActionListener());
		countFormat = getResources().getString(StringRes.countFormat);
		maxCountFormat = getResources().getString(StringRes.maxCountFormat);
		// With a maximum of 9, the counter starts as countFormat filled with 0 and 9.
		String format = String.format(countFormat, 0, maxSelectCount);
		countText.setText(format);
		horizontalSpacing = verticalSpacing = ScreenInfoUtil.dip2px(this, 3);
		// 扫描SD图片
		ScanConfig config = new ScanConfig();
		// init must run before getInstance. The callback releases the singleton once the first
		// result has been handled, so this startup scan is used a single time.
		MediaScanner.init(getMyContext(), config);
		MediaScanner scanner = MediaScanner.getInstance();
		scanner.setCallback(new ScanCallback() {
			@Override
			public void onScanFinished(ScanResult result) {
				onScanFinish(result);
				MediaScanner.release();
				dismissProcessDialog();
			}
		});
		scanner.start();

		folderNameText = (TextView) findViewById(IdRes.folderName);
		folderArrow = (ImageView) findViewById(IdRes.folderArrow);
		closeButton = (ImageView) findViewById(IdRes.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		chooseBar = (PhotoChooseBarView) findViewById(IdRes.chooseBar);
		// The activity receives this bar's callbacks, so bar changes update the counter and the
		// grid.
		chooseBar.setOnChooseClickListener(this);

		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is the folder's own list, so a camera placeholder added here
				// stays in it and is not added again on a later pick.
				List<ImageMediaItem> folder = (List<ImageMediaItem>) folderAdapter.getItem(position);

				if (folder != null && folder.size() > 0) {
					if (!folder.get(0).isCameraItem()) {
						ImageMediaItem item = new ImageMediaItem();
						item.setCameraItem(true);
						folder.add(0, item);
					}
				}

				bottomPanel.setVisibility(View.GONE);
				// The first pick before any scan result builds the grid exactly as onScanFinish
				// does.
				if (photoFragment == null) {
					photoFragment = PhotoSelectorFragment.newInstance(ScreenInfoUtil.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
					photoFragment.setSpacing(horizontalSpacing, verticalSpacing);
					photoFragment.setColumnCount(columnCount);
					photoFragment.setSelectionListener(MultiPhotoSelectorActivity.this);
					photoFragment.setHostActivity(MultiPhotoSelectorActivity.this);
					photoFragment.setItems(folder, false);
					getSupportFragmentManager().beginTransaction()
							.add(IdRes.fragmentContainer, photoFragment).commit();
				} else {
					// An existing grid is cleared and reused. The choose bar's items are marked
					// again afterwards, so a selection made in one folder stays visible in
					// another; failures there are only printed.
					photoFragment.clear();
					photoFragment.setSelectionListener(MultiPhotoSelectorActivity.this);
					photoFragment.setItems(folder, true);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.show(photoFragment);
					transaction.commit();
					try {
						List<ImageMediaItem> files = chooseBar.getMediaItem();
						photoFragment.setSelectedItems(files);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				String s = folderAdapter.getFolderName(position);
				folderNameText.setText(s);

				// A picked folder always closes the list and resets the arrow.
				listContainer.setVisibility(View.GONE);
				folderArrow.setImageDrawable(getResources().getDrawable(DrawableRes.arrowClosed));

			}
		});
	}

	@Override
	public void photoItemSelected(final ImageMediaItem item, View view) {
		// The camera placeholder cell opens the camera instead of being selected.
		if (item.isCameraItem()) {
			// 打开照相机获取照片。
			onCameraClick();
		} else {
			// The limit is checked before adding: with a maximum of 9 and 9 already chosen, the
			// tenth tap only shows maxCountFormat filled with 9.
			if (chooseBar.getItemCount() >= maxSelectCount) {
				Toast.makeText(this, String.format(maxCountFormat, maxSelectCount), Toast.LENGTH_SHORT).show();
			} else {
				// 图片列表中选择一个图片
				chooseBar.addItem(item);
				String format = String.format(countFormat, chooseBar.getItemCount(), maxSelectCount);
				countText.setText(format);

				if (chooseBar.getItemCount() >= 1) {
					showModeView();
				} else {
					// 点击能够取消选择的时候，设置为不显示
					hideModeView();
				}
				// Re-marks the grid from the bar's list. photoFragment is not checked for null
				// here, unlike onChooseItemChanged.
				List<ImageMediaItem> arraylist = chooseBar.getMediaItem();
				photoFragment.setSelectedItems(arraylist);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机返回
		if (resultCode == RESULT_OK && requestCode == 2) {
			if (TextUtils.isEmpty(CameraHelper.photoPath)) {
				// onActivityResult runs on the main thread, so runOnUiThread executes this
				// Runnable at once.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MultiPhotoSelectorActivity.this, "Photo disappeared,please take another photo", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// The Uri is built before the existence check but used only when the file is
				// there.
				File imageFile = new File(CameraHelper.photoPath);
				Uri uri = Uri.fromFile(imageFile);
				if (imageFile.exists()) {

					ImageMediaItem item = new ImageMediaItem();
					item.setFilePath(CameraHelper.photoPath);
					item.setContentUri(uri);
					item.setFromCamera(true);
					// A captured photo goes through photoItemSelected, so the count limit, counter
					// and mode buttons apply as for a grid tap.
					photoItemSelected(item, null);
				} else {
					onCameraTakePictureException(getResources().getString(StringRes.cameraError));
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The adapter, grid and choose bar are released before super.onDestroy and their fields
		// nulled, so later null-checked callbacks skip them.
		if (folderAdapter != null) {
			folderAdapter.dispose();
		}
		folderAdapter = null;
		if (photoFragment != null) {
			photoFragment.clear();
		}
		photoFragment = null;
		if (chooseBar != null) {
			chooseBar.dispose();
		}
		chooseBar = null;
		super.onDestroy();
	}

	@Override
	public void onPhotosPicked(List<Uri> paths, List<ImageMediaItem> files) {
		// Only the Uris are forwarded; the item list is dropped.
		onPhotosSelected(paths);
	}

	@Override
	public void onDistanceTop(int disTop) {
		// A distance of 3 or more shows the scroll-to-top panel; 0 to 2 hides it.
		if (disTop > 2) {
			bottomPanel.setVisibility(View.VISIBLE);
		} else {
			bottomPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChooseItemChanged(ImageMediaItem path) {
		// Re-runs the counter, mode and grid sync whenever the bar changes. With 0 items left the
		// mode button is hidden again.
		String format = String.format(countFormat, chooseBar.getItemCount(), maxSelectCount);
		countText.setText(format);

		if (chooseBar.getItemCount() >= 1) {
			showModeView();
		} else {
			// 点击能够取消选择的时候，设置为不显示
			hideModeView();
		}
		List<ImageMediaItem> arraylist = chooseBar.getMediaItem();
		// The bar can change before any scan result has built the grid.
		if (photoFragment != null) {
			photoFragment.setSelectedItems(arraylist);
		}
	}

	@Override
	public void onBigPhotoView(ImageMediaItem item) {
		try {
			Glide.with(this).load(item.getContentUri()).apply(new RequestOptions().skipMemoryCache(true)).into(bigPhotoView);
			bigPhotoView.setVisibility(View.VISIBLE);
			// The stored count persists across launches, so the hint appears only for the first
			// three enlargements ever: counts 1, 2 and 3 show it, 4 and up do not. Load failures
			// are only printed.
			incrementPhotoCount(this);
			if (getPhotoCount(this) <= 3) {
				Toast.makeText(this, "Click the picture return to the album", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCameraClick() {
		// The camera is offered only when external storage is mounted; otherwise the error toast
		// is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			isPendingCapture = false;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this Uri, and the write grant
			// flag lets it write there. onActivityResult then reads CameraHelper.photoPath.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraHelper.createOutputUri(this));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, 2);
		} else {
			onCameraTakePictureException(getResources().getString(StringRes.sdCardUnavailable));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is routed to handleBack; repeats from a held key fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void toggleFolderList(ScanResult result) {
		// When the list is hidden, a non-null result opens it; a null result leaves it hidden and
		// does nothing.
		if (listContainer.getVisibility() == View.GONE) {
			if (result != null) {
				listContainer.setVisibility(View.VISIBLE);
				folderArrow.setImageDrawable(getResources().getDrawable(DrawableRes.arrowOpen));
				final List<List<ImageMediaItem>> dic = result.getFolderItems();
				Log.v("lb", String.valueOf(dic.size()));
				// A new adapter is built on every open, from the fresh scan's folders.
				folderAdapter = new FolderAdapter(MultiPhotoSelectorActivity.this);
				if (folderListView != null) {
					folderAdapter.setListView(folderListView);
				}
				folderAdapter.setData(result, dic);
				folderListView.setAdapter(folderAdapter);
				showListAnimation();
			}
		} else {
			// When the list is open, it closes whatever the result holds: the container is hidden
			// and the out animation is played.
			listContainer.setVisibility(View.GONE);
			folderArrow.setImageDrawable(getResources().getDrawable(DrawableRes.arrowClosed));
			hideDictionaryList();
		}
	}
}
