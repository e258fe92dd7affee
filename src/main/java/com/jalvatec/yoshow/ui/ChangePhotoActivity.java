/*
 * Lets the user review, reorder and replace the photos of a slideshow before they are saved.
 * onCreate builds two lists from the parallel "all_path" and "all_titles" extras. The first is
 * photos, which the grid adapter shows. The second is originalPhotos, a separate copy that
 * hasUnsavedChanges compares against to decide whether back or up must ask first. The add menu
 * item sends the current paths and titles to MultiImageSelectActivity with request code 0, and
 * onActivityResult rebuilds photos from the returned paths. The save callback is registered with
 * ApiService only between onResume and onPause, and a fresh image loader is handed to the adapter
 * on each resume.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import com.ixletor.AdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.ConfigValues;
import com.jalvatec.yoshow.adapter.PhotoPickerAdapter;
import com.jalvatec.yoshow.model.PhotoInfo;
import com.jalvatec.yoshow.util.ImageLoaderFactory;
import com.jalvatec.yoshow.service.ApiService;

import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChangePhotoActivity extends Activity {
    private ImageLoader imageLoader;
    PhotoPickerAdapter adapter;
    DynamicGridView gridView;
    ArrayList<PhotoInfo> photos;
    /**
     * Snapshot of the photos as they were in onCreate, compared element by element with photos; it
     * is never handed to the adapter, so grid edits do not reach it.
     */
    private ArrayList originalPhotos;
    private Button okButton;
    int sessionLimit;
    /**
     * Upper photo count shown in the OK button label, read from ConfigValues.getMaxItems() in
     * onCreate.
     */
    int maxPhotos;
    /**
     * Created once in the constructor so the very same instance is added in onResume and removed
     * in onPause.
     */
    private final SaveCallback serviceCallback;
    String path;
    Vibrator vibrator;

    public ChangePhotoActivity() {
        super();
        this.photos = new ArrayList();
        this.originalPhotos = new ArrayList();
        this.serviceCallback = new SaveCallback(this);
    }

    private void initImageLoader() {
        this.imageLoader = ImageLoaderFactory.create(this);
    }

    /**
     * Appends the current count and the maximum to the confirm label; 4 photos with a maximum of
     * 20 give " (4/20)". It has to run after every change to photos, as onCreate and
     * onActivityResult do.
     */
    final void updateOkButtonText() {
        String label = this.getString(R.string.multi_image_select_confirm);
        label = label + String.format(" (%d/%d)", this.photos.size(), this.maxPhotos);
        this.okButton.setText(label);
    }

    /**
     * A different count is a change at once; otherwise any position whose photo fails isSameAs is
     * a change, so a pure reorder counts too. Equal lists in the same order, including two empty
     * lists, give false.
     */
    private boolean hasUnsavedChanges() {
        boolean changed = false;
        if (this.originalPhotos.size() != this.photos.size()) {
            return true;
        }
        int i;
        for(i = 0; i < this.photos.size(); ++i) {
            if(!((PhotoInfo)this.photos.get(i)).isSameAs(((PhotoInfo)this.originalPhotos.get(i)))) {
                changed = true;
                break;
            }

        }

        return changed;
    }

    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit_music_quit_title);
        builder.setMessage(R.string.edit_music_quit_hint);
        builder.setNegativeButton(R.string.answer_no, new CancelClickListener(this));
        builder.setPositiveButton(R.string.answer_yes, new ConfirmClickListener(this));
        builder.create().show();
    }

    /**
     * Returns null for a null list, otherwise the paths in list order; extractTitles walks the
     * list the same way, so the two results stay parallel.
     */
    ArrayList extractPaths(ArrayList items) {
        ArrayList result = null;
        if(items != null) {
            result = new ArrayList();
            int i;
            for(i = 0; i < items.size(); ++i) {
                result.add(((PhotoInfo)items.get(i)).path);
            }

        }

        return result;
    }

    /**
     * Shows the long-press hint on the first three visits only, counting them in the private
     * "history_photo_edit" preferences; commit writes the new count before the method returns.
     */
    void showLongPressHint() {
        SharedPreferences preferences = this.getSharedPreferences("history_photo_edit", MODE_PRIVATE);
        int hintCount = preferences.getInt("long_press_hint", 0);
        if(hintCount < 3) {
            Toast.makeText(this, R.string.photo_edit_long_press_hint, Toast.LENGTH_LONG).show();
            preferences.edit().putInt("long_press_hint", hintCount + 1).commit();
        }

    }

    ArrayList extractTitles(ArrayList items) {
        ArrayList result = null;
        if(items != null) {
            result = new ArrayList();
            int i;
            for(i = 0; i < items.size(); ++i) {
                result.add(((PhotoInfo)items.get(i)).title);
            }

        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list unchanged.
        if(resultCode != RESULT_CANCELED) {
            // Only request code 0, used by the add menu item, is handled; any other code is
            // ignored.
            switch(requestCode) {
                case 0: {
                    // data is used without a null check, so a result that is not cancelled must
                    // carry an "all_path" list.
                    ArrayList paths = data.getStringArrayListExtra("all_path");
                    ArrayList newPhotos = new ArrayList();
                    int i;
                    // The new list follows the picker's order, and photos the picker no longer
                    // returns are dropped; each returned path is searched for linearly in the old
                    // list.
                    for (i = 0; i < paths.size(); ++i) {
                        // Keep the title of a photo that was already selected
                        String title = "";
                        int j;
                        for (j = 0; j < this.photos.size(); ++j) {
                            if (((PhotoInfo) this.photos.get(j)).path.equals(paths.get(i))) {
                                title = ((PhotoInfo) this.photos.get(j)).title;
                                break;
                            }
                        }
                        PhotoInfo photo = new PhotoInfo((String) paths.get(i), title);
                        newPhotos.add(photo);
                    }

                    // photos is replaced rather than changed in place, so originalPhotos still
                    // holds the starting state for hasUnsavedChanges.
                    this.photos = newPhotos;
                    this.adapter.setPhotos(this.photos);
                    this.updateOkButtonText();
                break;
                }
                default:
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no change, back behaves as usual; otherwise the quit dialog decides whether to
        // leave.
        if(!this.hasUnsavedChanges()) {
            super.onBackPressed();
            return;
        }

        this.showQuitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.showInterstitialAd(this);

        Log.i("ChangePhotoActivity", "onCreate");
        this.setContentView(R.layout.activity_change_photo);

        ActionBar actionBar = this.getActionBar();
        int displayOptions = actionBar.getDisplayOptions();
        actionBar.setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(this.getString(R.string.title_activity_change_photo));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Count bounds come from ConfigValues; maxPhotos feeds the OK button label.
        this.sessionLimit = ConfigValues.getMinItems();
        this.maxPhotos = ConfigValues.getMaxItems();

        Intent intent = this.getIntent();

        ArrayList<String> paths = intent.getStringArrayListExtra("all_path");
        ArrayList<String> titles = intent.getStringArrayListExtra("all_titles");

        // "all_path" and "all_titles" must be parallel. A titles list shorter than paths throws.
        // originalPhotos receives a copy of each PhotoInfo, so it records the starting order and
        // titles.
        for (int i = 0; i < paths.size(); i++) {
            PhotoInfo photo = new PhotoInfo(paths.get(i), titles.get(i));
            this.photos.add(photo);
            this.originalPhotos.add(new PhotoInfo(photo.path, photo.title));
        }
        this.path = intent.getStringExtra("path");

        this.gridView = (DynamicGridView) this.findViewById(R.id.change_photo_gridview);
        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        this.adapter = new PhotoPickerAdapter(this, this.photos, this.getResources().getInteger(R.integer.column_count));
        this.adapter.setPhotos(this.photos);
        this.adapter.setListener(new PhotoItemListener(this));
        this.gridView.setAdapter(this.adapter);
        // The drag, long-press and drop handlers, like the OK button handler below, are separate
        // classes that each receive this activity.
        this.gridView.setOnDragListener(new PhotoDragListener(this));
        this.gridView.setOnItemLongClickListener(new PhotoLongClickListener(this));
        this.gridView.setOnDropListener(new PhotoGridDropListener(this));
        this.okButton = (Button)this.findViewById(R.id.change_photo_btn_ok);

        this.okButton.setOnClickListener(new SubmitClickListener(this));

        this.updateOkButtonText();
        this.showLongPressHint();
        // Fetched last; onDestroy cancels any vibration if the service was obtained.
        this.vibrator = ((Vibrator)this.getSystemService(VIBRATOR_SERVICE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected matches to open the picker.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.add_new_photos).setIcon(R.drawable.btn_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.vibrator != null) {
            this.vibrator.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case 1: {
                Intent intent = new Intent(this, MultiImageSelectActivity.class);
                intent.setAction("yoshow.ACTION_MULTIPLE_CHANGE");
                // The selection goes out as parallel path and title lists, and request code 0
                // routes the reply to onActivityResult.
                intent.putExtra("all_path", this.extractPaths(this.photos));
                intent.putExtra("all_titles", this.extractTitles(this.photos));
                this.startActivityForResult(intent, 0);
                break;
            }
            // The up button gets the same unsaved-changes check as the back key.
            case android.R.id.home: {
                if(!this.hasUnsavedChanges()) {
                    super.onBackPressed();
                    return true;
                }

                this.showQuitDialog();
            }
        }

        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    public void onPause() {
        Log.i("ChangePhotoActivity", "onPause");
        super.onPause();
        // Pairs with the registration in onResume, so save callbacks reach this activity only
        // while it is in the foreground.
        ApiService.removeListener(this.serviceCallback);
    }

    @Override
    public void onResume() {
        Log.i("ChangePhotoActivity", "onResume");
        super.onResume();
        ApiService.addListener(this.serviceCallback);
        // The adapter is built in onCreate, so it exists here; each resume gives it a newly
        // created loader.
        this.initImageLoader();
        this.adapter.setImageLoader(this.imageLoader);
    }
}
