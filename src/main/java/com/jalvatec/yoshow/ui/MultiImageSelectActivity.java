/*
 * Lets the user browse device photos folder by folder and pick several of them, either to start a
 * new project or to add to an existing one. MediaQuery results fill mediaItems, which are grouped
 * into one ImageInfo per folder (folderInfos) for the upper grid. The images of the chosen folder
 * (selectedInfos) fill the lower grid. selectedPaths holds the picked file paths and is shared
 * with the cell adapter and the item listeners, and updateConfirmText shows its count on the
 * confirm button. A MediaStore observer is registered at the end of onCreate and unregistered in
 * onDestroy, and the confirm button either opens VideoPreviewActivity or returns the paths to the
 * caller.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ixletor.AdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.ConfigValues;
import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.util.ImageLoaderFactory;
import com.jalvatec.yoshow.photoselect.FolderListAdapter;
import com.jalvatec.yoshow.photoselect.ImageBucket;
import com.jalvatec.yoshow.photoselect.ImageGridAdapter;
import com.jalvatec.yoshow.photoselect.ImageInfo;
import com.jalvatec.yoshow.photoselect.MediaItem;
import com.jalvatec.yoshow.photoselect.MediaQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiImageSelectActivity extends Activity implements
		View.OnClickListener {

	final static private String logTag = MultiImageSelectActivity.class
			.getSimpleName();

	private GridView rootGrid;
	private GridView cellGrid;
	private Button confirmButton;
	/**
	 * Upper limit read from ConfigValues.getMaxItems() in onCreate; the button text subtracts
	 * preselectedCount from it.
	 */
	int maxSelectCount;
	/**
	 * Registered in registerMediaObserver and removed in onDestroy, so both refer to this same
	 * instance.
	 */
	private ContentObserver mediaObserver;
	private int screenWidth;
	private int screenHeight;
	private ImageLoader imageLoader;
	  /**
	   * Pixel sizes of one folder tile, read from dimension resources in loadDimensions and passed
	   * to the folder adapter.
	   */
	  private   int rootWidth;
	
	private    int rootHeight;
	/**
	 * Pixel sizes of one image cell, passed to the cell adapter in onCreate.
	 */
	private    int cellWidth;
	private    int cellHeight;
 FolderListAdapter folderAdapter;
 ImageGridAdapter cellAdapter;
	

	private String projectPath;
	private String projectName;
	private int pickMode;
	
	Context context;
	/**
	 * Every image returned by MediaQuery.queryMediaItems; loadFolderImages filters it, and
	 * loadMediaItems groups it by folder.
	 */
	private ArrayList mediaItems;
	private Set folderNames;
	/**
	 * Position in folderInfos of the folder whose images are shown; it is saved as "folderidx" and
	 * restored in onCreate.
	 */
	int folderIndex;

	private void initImageLoader() {
		imageLoader = ImageLoaderFactory.create(this);
		
	}
	


	/**
	 * The images of the currently shown folder, not the user's picks (those are selectedPaths);
	 * the cell adapter gets this list through setSelected.
	 */
	private   List selectedInfos = new ArrayList();
	
	/**
	 * Rebuilds selectedInfos in place, keeping each media item whose folder path equals that of
	 * the chosen folder, and then sorts it with MultiImageDescendingComparator.
	 */
	private   void loadFolderImages(ImageInfo selectedFolderInfo) {
		// On empty media or a null folder it returns before clear(), so selectedInfos keeps
		// whatever it held before.
		if (mediaItems == null || mediaItems.isEmpty()
				|| selectedFolderInfo == null) {
			return;
		}

		int size = mediaItems.size();
		selectedInfos.clear();
		for (int i = 0; i < size; i++) {
			MediaItem item = (MediaItem) mediaItems.get(i);
			if (item != null
					&& item.getFolderPath() != null
					&& item.getFolderPath().equals(selectedFolderInfo.getFolderPath())) {
				// Each image is wrapped with a count of 0, unlike folder entries, which carry
				// their image count.
				ImageInfo imageInfo = new ImageInfo(item.getPath(),
						item.getFolderPath(), item.getName(),
						item.getId(), 0, null, item.getDateAdded());
				selectedInfos.add(imageInfo);
			}
		}
		MultiImageDescendingComparator imageComparator = new MultiImageDescendingComparator(
				this);
		Collections.sort(selectedInfos, imageComparator);
	}
	

	/**
	 * Must run before the grids are set up, because onCreate reads screenWidth and screenHeight to
	 * choose the column count and passes all these sizes to the adapters.
	 */
	private   void loadDimensions() {
		rootHeight = getResources().getDimensionPixelSize(
				R.dimen.multiimage_root_height);
		rootWidth = getResources().getDimensionPixelSize(
				R.dimen.multiimage_root_width);
		cellHeight = getResources().getDimensionPixelSize(
				R.dimen.multiimage_cell_height);
		cellWidth = getResources().getDimensionPixelSize(
				R.dimen.multiimage_cell_width);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
	}

	/**
	 * Reloads the given folder into selectedInfos and hands both the list and the current
	 * selectedPaths to the cell adapter before redrawing. Passing selectedPaths again matters
	 * after removeMissingFiles, which replaces that list.
	 */
	final void refreshGrid(ImageInfo selectedInfo) {

		loadFolderImages(selectedInfo);
		cellAdapter.setSelected(selectedInfos);
		cellAdapter.setSelectedPaths(selectedPaths);
		
		cellAdapter.notifyDataSetChanged();

	}
	

	/**
	 * Picked file paths in pick order; in add mode this is the caller's "all_path" list, and in
	 * create mode it starts empty.
	 */
	ArrayList selectedPaths;
	
	final void updateConfirmText() {
		// Caps the shown count at the remaining capacity, maxSelectCount minus preselectedCount.
		// With a maximum of 30, none preselected and 35 paths picked, the label reads (30/30);
		// with 12 picked it reads (12/30).
		int count = selectedPaths.size() > maxSelectCount - preselectedCount ? maxSelectCount
				- preselectedCount
				: selectedPaths.size();
		String confirmText = getString(R.string.multi_image_select_confirm)
				+ String.format(" (%d/%d)", count, maxSelectCount
						- preselectedCount);
		confirmButton.setText(confirmText);
		confirmButton.invalidate();

	}
	
	/**
	 * Shown when the query finds no media; its OK button is handled by MultiImageFinishListener.
	 */
	private void showNoPhotoDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.btn_delete_confirmed)
				.setTitle(R.string.no_photo_on_sdcard_title)
				.setMessage(R.string.no_photo_on_sdcard)
				.setPositiveButton(R.string.answer_ok,
						new MultiImageFinishListener(this)).create()
				.show();
	}

	
	/**
	 * Queries all media, then builds one folder entry per folder name with that folder's image
	 * count, its first path and id, and its latest time. The entries are sorted with
	 * MultiImageCameraFirstComparator.
	 */
	final void loadMediaItems() {

		mediaItems = MediaQuery.queryMediaItems(context);
		// With no media, the dialog is shown and folderInfos is left as it was, which stays empty
		// on first creation, so onCreate passes null to loadFolderImages.
		if (mediaItems == null || mediaItems.size() == 0) {
			showNoPhotoDialog();
			return;
		}

		folderNames = MediaQuery.getFolderNames(mediaItems);
		Iterator folderIter = null;
		if (folderNames != null) {
			folderIter = folderNames.iterator();
		}
		// Cleared so that a repeated call, for example after a media change, does not duplicate
		// folders.
		folderInfos.clear();
		// The loop body runs before hasNext is checked, so it needs at least one folder name from
		// getFolderNames.
		while (true) {
			String folderName = (String) folderIter.next();
			ImageBucket imageBucket = MediaQuery.getBucket(folderName,
					mediaItems);
			int count = imageBucket.getCount();
			String firstPhotoPath = imageBucket.getFirstPath();
			String folderPath = imageBucket.getFolderPath();
			String displayName = MediaQuery.getDisplayName(folderPath);
			long firstId = imageBucket.getFirstId();

			ImageInfo imageInfo = new ImageInfo(firstPhotoPath, folderPath,
					displayName, firstId, count, null,
					imageBucket.getLatestTime());

			folderInfos.add(imageInfo);
			if (!folderIter.hasNext()) {
				break;
			}
		}

		MultiImageCameraFirstComparator folderComparator = new MultiImageCameraFirstComparator(
				this);
		Collections.sort(folderInfos, folderComparator);

	}

	
	/**
	 * Folder entries shown in the upper grid and indexed by folderIndex; the folder adapter
	 * receives this same list through setData.
	 */
	List folderInfos = new ArrayList();
	

	/**
	 * Keeps only the picked paths whose files still exist, for example after photos were deleted
	 * while the screen was open. The result is a new list, so the cell adapter keeps the old one
	 * until refreshGrid passes selectedPaths again.
	 */
	final void removeMissingFiles() {
		ArrayList existingPaths = new ArrayList();
		for (int i = 0; i < selectedPaths.size(); i++) {
			String path = (String) selectedPaths.get(i);
			File mediaFile = new File(path);
			if (mediaFile.exists()) {
				existingPaths.add(path);
			}
		}

		selectedPaths = existingPaths;
		updateConfirmText();
	}
	

	private void registerMediaObserver() {
		Logger.logDebug("registerMediaStoreObserver");
		// The Handler is created on the thread that runs onCreate, so the observer's change
		// callbacks are posted to that thread.
		mediaObserver = new MultiImageObserver(this, new Handler());
		// Watches the external images table only, with notifyForDescendants false, so changes to
		// other media types are not reported.
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
				mediaObserver);
	}
	
	private void unregisterMediaObserver() {
		Logger.logDebug("unregisterMediaStoreObserver");
		getContentResolver().unregisterContentObserver(mediaObserver);
	}
	

	/**
	 * The order matters: dimensions come first for the column choice, loadMediaItems must run
	 * before folderInfos is given to the folder adapter and indexed by folderIndex, and the
	 * observer is registered last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.showInterstitialAd(this);

		context = this;
		setContentView(R.layout.activity_multi_image_select);

		loadDimensions();
		initImageLoader();

		Intent intent = getIntent();
		String action = intent.getAction();
		// The intent must carry an action, since equals is called on it.
		// "yoshow.ACTION_MULTIPLE_PICK" selects create mode with the project path and name, and
		// any other action selects add mode.
		if (action.equals("yoshow.ACTION_MULTIPLE_PICK")) {
			projectPath = intent.getStringExtra("path");
			projectName = intent.getStringExtra("name");
			pickMode = MODE_PICK_CREATE;
			selectedPaths = new ArrayList();
		} else {
			// In add mode the picked paths come from the caller's "all_path" list, which is then
			// changed in place as the user picks images.
			selectedPaths = intent.getStringArrayListExtra("all_path");
			pickMode = MODE_PICK_ADD;
		}

		maxSelectCount = ConfigValues.getMaxItems();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(actionBar.getDisplayOptions()
				| ActionBar.DISPLAY_SHOW_TITLE);

		actionBar.setTitle(getString(R.string.multi_image_select_hint));
		actionBar.setDisplayHomeAsUpEnabled(true);

		rootGrid = (GridView) findViewById(R.id.root_grid);
		cellGrid = (GridView) findViewById(R.id.cell_grid);
		
		// portrait gets two columns, landscape four
		if (screenWidth < screenHeight) {
			cellGrid.setNumColumns(2);
			
		} else {
			cellGrid.setNumColumns(4);		
		}
		

		confirmButton = (Button) findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		// Restores the folder shown before a configuration change; without saved state the first
		// folder, index 0, is used.
		int selectedFolderIndex = 0;
		if (savedInstanceState != null) {
			selectedFolderIndex = savedInstanceState.getInt("folderidx");
		}

		// This first label uses the raw count against maxSelectCount, without the capping or the
		// preselectedCount subtraction that updateConfirmText applies.
		String confirmText = getString(R.string.multi_image_select_confirm)
				+ String.format(" (%d/%d)", selectedPaths.size(),
						maxSelectCount);
		confirmButton.setText(confirmText);

		loadMediaItems();

		
		folderAdapter = new FolderListAdapter(context, imageLoader);
		folderAdapter.setRootSize(rootWidth, rootHeight);
		folderAdapter.setData(folderInfos);
		rootGrid.setAdapter(folderAdapter);
		rootGrid.setOnItemClickListener(new MultiImageItemClickListener(this));

		
		folderIndex = selectedFolderIndex;
		cellAdapter = new ImageGridAdapter(context, imageLoader);
		cellGrid.setAdapter(cellAdapter);
		cellAdapter.setImageLoader(imageLoader);
		cellAdapter.setCellSize(cellWidth, cellHeight);
		cellAdapter.setScreenSize(screenWidth, screenHeight);
		// The saved index is used directly as a position in the newly loaded folderInfos list.
		loadFolderImages(folderInfos.isEmpty() ? null : (ImageInfo) folderInfos.get(folderIndex));
		cellAdapter.setSelected(selectedInfos);
		cellAdapter.setSelectedPaths(selectedPaths);
		cellAdapter.notifyDataSetChanged();

		// Cell taps go to MultiImageToggleListener, which gets this activity and so can reach
		// selectedPaths and the adapters.
		cellGrid.setOnItemClickListener(new MultiImageToggleListener(this));

		registerMediaObserver();

	}
	


	@Override
	protected void onDestroy() {
		Log.i(logTag, "onDestroy");
		super.onDestroy();
		unregisterMediaObserver();
		Log.i(logTag, "onDestroy finishes");
	}
	


	/**
	 * The confirm button needs at least ConfigValues.getMinItems() picks, or a toast is shown
	 * instead.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			if(selectedPaths.size() < ConfigValues.getMinItems())
			{
			Toast.makeText(this, R.string.no_photo_hint,Toast.LENGTH_SHORT).show();
			break;
			}
			// Create mode copies the paths into a String[] for VideoPreviewActivity with
			// ACTION_INSERT and closes this screen. Add mode returns RESULT_OK with the ArrayList
			// under "all_path".
			if (pickMode == MODE_PICK_CREATE) {

				int size = selectedPaths.size();
				String[] allPath = new String[size];
				for (int i = 0; i < allPath.length; i++) {
					allPath[i] = (String) selectedPaths.get(i);
				}
				Intent intent = new Intent(this, VideoPreviewActivity.class);
				intent.setAction(Intent.ACTION_INSERT);
				intent.putExtra("all_path", allPath);
				intent.putExtra("path", projectPath);
				intent.putExtra("name", projectName);
				startActivity(intent);

				finish();
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				intent.putExtra("all_path", selectedPaths);
				finish();
			}
			break;
		default:
			break;
		}
	}

	

	/**
	 * Set in onCreate from the intent action and read in onClick to decide where the picks go.
	 */
	private static final int MODE_PICK_CREATE = 0;
	private static final int MODE_PICK_ADD = 1;

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button cancels like Back; the method returns true for every menu item,
			// including ones it does not handle.
			setResult(RESULT_CANCELED);
			super.onBackPressed();

			break;
		}
		return true; 
	}
	

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putInt("folderidx", folderIndex);
	}

	

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
	
	 
	/**
	 * Count subtracted from maxSelectCount in updateConfirmText; it starts at 0.
	 */
	int preselectedCount = 0;

}
