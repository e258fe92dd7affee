/*
 * Preview screen for a slideshow project: it shows the rendered video in a GPUImageView through a
 * PreviewController, with buttons to edit photos and music and to export. Started with
 * ACTION_INSERT, it builds a new project from the passed image paths and a bundled waltz track and
 * registers it with ApiService; under ACTION_EDIT it reloads the project at each onResume.
 * onResume adds the playback listener and takes audio focus, and onPause undoes both, stops
 * playback and saves the project. Listener classes in the package call back into its
 * package-private fields and methods, such as setPreviewState, updateProgress and updateTotalTime.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletor.AdManager;
import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.adapter.EditChildAdapter;
import com.jalvatec.yoshow.util.FileNameBuilder;
import com.jalvatec.yoshow.service.ApiService;
import com.jalvatec.yoshow.service.ProjectInfo;
import com.jalvatec.yoshow.videoeditor.AudioUtils;
import com.jalvatec.yoshow.videoeditor.MusicTrack;
import com.jalvatec.yoshow.videoeditor.VideoClip;
import com.jalvatec.yoshow.widget.HorizontalListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class VideoPreviewActivity extends Activity{

    /**
     * Taken from the "path" extra; while it is null, onResume neither loads the project nor
     * switches the action.
     */
    String projectPath;
    protected ProjectInfo projectInfo;
    /**
     * Image paths from the "all_path" extra, set only under ACTION_INSERT; each becomes one
     * VideoClip in the same order.
     */
    private String[] allPaths;
    /**
     * File path of the raw firefly_waltz track copied out by FileNameBuilder; it stays null when
     * the copy throws.
     */
    private String waltzMusicPath;
    int childGridMode;
    protected String exportFileName;

    private Button photoButton;
    private Button musicButton;
    private Button saveButton;
    private String videoName;
    PreviewController previewController;
    /**
     * Set to 2 for a new project and passed to createVideoEditor, to the speed dialog as its
     * starting value and to SettingActivity.
     */
    int playSpeed;
    /**
     * Set to 0 for a new project and passed to SettingActivity together with scaleType.
     */
    int aspectRatio;
    int scaleType;
    private HorizontalListView childGrid;
    private ImageView playStatusView;
    private GPUImageView gpuImageView;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    private ProgressBar progressBar;
    private TextView totalTimeView;

    /**
     * Default track of a new project: the waltz path with start 0 and end at its full duration.
     */
    MusicTrack music = new MusicTrack();

    List<VideoClip> clips = new ArrayList<VideoClip>();
    int effectId;
    int themeId;
    EditChildAdapter childAdapter;
    /**
     * Kept as one final instance so that removeListener in onPause gets the same object that
     * addListener got in onResume.
     */
    private final PlaybackStateListener playbackListener = new PlaybackStateListener(this);
    // 首次onResume后把action切换为EDIT
    private boolean autoEditOnResume = true;

    /**
     * Must run after setContentView, since it looks up the buttons in that layout. onCreate calls
     * it before the ACTION_INSERT branch, which relies on themeId and effectId being 0 here.
     */
    private void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Logger.logDebug("Screen width = " + metrics.widthPixels);
        Logger.logDebug("Screen height = " + metrics.heightPixels);
        Logger.logDebug("Screen scale =" + metrics.scaledDensity);

        photoButton = (Button) findViewById(R.id.videopreview_btn_photo);
        musicButton = (Button) findViewById(R.id.videopreview_btn_music);
        saveButton = (Button) findViewById(R.id.videopreview_btn_save);
        childGridMode = 0;
        effectId = 0;
        themeId = 0;
        photoButton.setOnClickListener(new EditPhotosClickListener(this));
        musicButton.setOnClickListener(new EditMusicClickListener(this));
        saveButton.setOnClickListener(new ExportClickListener(this));
    }

    /**
     * Only stores the state and logs it; nothing on screen changes here.
     */
    void setPreviewState(int state) {
        Logger.logDebug("updatePreviewState: state = " + state);
        previewState = state;
    }

    /**
     * E.g. 3725000 ms gives 3725 s, 62 min and 1 h, shown as "01:02:05"; 95000 ms gives "01:35". A
     * negative value is logged and the text is left as it was.
     */
    void updateTotalTime(long totalms) {
        if (totalms < 0) {
            Logger.logError("updateTotalTime err: totalms = " + totalms);
        } else {
            int secs = (int)(totalms / 1000);
            int mins = secs / 60;
            int hours = mins / 60;
            secs = secs % 60;
            Logger.logDebug("secs = " + secs);
            if (hours > 0) {
                totalTimeView.setText(String.format("%02d:%02d:%02d", hours, mins % 60, secs));
            } else {
                totalTimeView.setText(String.format("%02d:%02d", mins, secs));
            }
        }
    }
    
    /**
     * Stops and then starts playback on this activity; it does nothing when the controller was
     * never made or has been dropped in onDestroy.
     */
    final void restartPreview() {
    	if (previewController != null) {
    		Logger.logDebug("restartPreview");
    		previewController.stopPlayback();
        	previewController.startPlayback(this);
    	}
    }
    
    /**
     * 进度限制在0到100之间
     * @param percentage
     */
    final void updateProgress(int percentage) {
        // E.g. -5 shows 0, 130 shows 100 and 42 shows 42.
        if (percentage < 0) {
            progressBar.setProgress(0);
        } else if (percentage > 100) {
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress(percentage);
        }
    }

    volatile int previewState = 1;

    /**
     * Called only from onPause, so playback stops whenever the screen leaves the foreground.
     */
    private void stopPreview() {
        if (previewController != null) {
            previewController.stopPlayback();
        }
    }
    
    final void pausePreview() {
    	if (previewController != null) {
            previewController.pausePlayback();
        }
    }

    final void resumePreview() {
    	if (previewController != null) {
            previewController.resumePlayback();
        }
    }
    
    /**
     * Both this and hidePlayButton reset the play drawable and full alpha, so only visibility
     * differs between them.
     */
    final void showPlayButton() {
        playStatusView.setBackgroundResource(R.drawable.btn_playback_ic_play);
        playStatusView.setAlpha(1f);
        playStatusView.setVisibility(View.VISIBLE);
    }
    
    final void hidePlayButton() {
    	playStatusView.setBackgroundResource(R.drawable.btn_playback_ic_play);
        playStatusView.setAlpha(1f);
        playStatusView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.logDebug("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!=RESULT_CANCELED){
            switch(requestCode){
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Logger.logDebug("onCreate");
        super.onCreate(savedInstanceState);
        AdManager.showInterstitialAd(this);
        setContentView(R.layout.activity_video_preview);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        initViews();
        Intent intent = getIntent();
        projectPath = intent.getStringExtra("path");
        // Only ACTION_INSERT creates a new project; any other action works on the existing project
        // at projectPath.
        if (Intent.ACTION_INSERT.equals(intent.getAction())) {
            allPaths = intent.getStringArrayExtra("all_path");
            videoName = intent.getStringExtra("name");
                // A failed copy is printed and the method goes on, with waltzMusicPath left null.
                try {
                    waltzMusicPath = FileNameBuilder.copyRawToFile(this, R.raw.firefly_waltz);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // The clip list is rebuilt from scratch, one clip per path.
            clips.clear();
            for (int i = 0; i < allPaths.length; i++) {
                VideoClip clip = new VideoClip(allPaths[i]);
                clips.add(clip);
            }
            music.setPath(waltzMusicPath);
            music.setStartTime(0);
            music.setEndTime(AudioUtils.getAudioDuration(waltzMusicPath));
            playSpeed = 2;
            aspectRatio = 0;
            scaleType = 0;
            // The service gets the same path, name, images, track and speed 2 that were set up
            // above.
            ApiService.createVideoEditor(this, projectPath, videoName, allPaths, waltzMusicPath, playSpeed);
            // themeId and effectId are both still 0 here, as set by initViews.
            ApiService.setMovieTheme(this, projectPath, themeId, effectId);
        }
        // The controller exists only when the layout holds a GPUImageView; the playback helpers
        // check it for null.
        if (gpuImageView != null) {
            previewController = new PreviewController(this, gpuImageView);
        }
        // These views are found only here, after initViews, so updateProgress, updateTotalTime and
        // the play button methods rely on onCreate having reached this point.
        playStatusView = (ImageView) findViewById(R.id.playstatus);
        playStatusView.setBackgroundResource(R.drawable.btn_playback_ic_play);
        playStatusView.setVisibility(View.INVISIBLE);
        totalTimeView = (TextView)findViewById(R.id.project_totaltime);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        gpuImageView.setOnClickListener(new PlayPauseClickListener(this));
        childGrid = (HorizontalListView) findViewById(R.id.edit_child_grid);
        childAdapter = new EditChildAdapter(this);
        childGrid.setAdapter(childAdapter);
        childGrid.setOnItemClickListener(new PreviewItemClickListener(this));
    }
    
    /**
     * Managed dialog ids: 1 is the speed dialog, starting at the current playSpeed, and 2 is the
     * export options dialog; any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch(id) {
        case 1: // 预览速度
        	dialog =SpeedDialogBuilder.createSpeedDialog(this, new PreviewSpeedListener(this),
        			new PreviewSpeedDialogClickListener(this), new PreviewSpeedDialogCancelListener(this), playSpeed);
        	break;
        case 2: // 导出
        	dialog = ExportOptionsDialog.createExportDialog(this, new ExportSettingsListener(this), new PreviewExportDialogClickListener(this),
        			new PreviewExportDialogCancelListener(this), 0);
        	break;
        default:
        	break;
        }
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected handles by opening SettingActivity.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.title_activity_change_setting)
        .setIcon(R.drawable.button_settings_unpressed)
        .setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("onDestroy");
        super.onDestroy();
        // The controller is dropped after quitting, so the null checks in restartPreview,
        // pausePreview and resumePreview stop any later use.
        previewController.quitPlayer();
        previewController = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
        	// SettingActivity gets the current project path, aspect ratio, speed and scale type
        	// under ACTION_EDIT, with request code 2.
        	Intent intent = new Intent(this, SettingActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("project_path", projectPath);
            intent.putExtra("aspect_ratio", aspectRatio);
            intent.putExtra("play_speed", playSpeed);
            intent.putExtra("scale_type", scaleType);
            startActivityForResult(intent, 2);
        	break;
        case android.R.id.home:
            // The action bar's home arrow behaves like the back key.
            super.onBackPressed();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause(){
        Logger.logDebug("onPause");
        super.onPause();
        // The listener is removed before playback stops, so the stop sends it no callbacks; the
        // project is saved after that.
        ApiService.removeListener(playbackListener);
        resumed = false;
        stopPreview();
        ApiService.saveProject(this, projectPath);
        AudioManager audioManager = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        // The null listener matches the one passed to requestAudioFocus in onResume.
        audioManager.abandonAudioFocus(null);
    }
    
    @Override
    public void onResume(){
        Logger.logDebug("onResume");
        super.onResume();
        ApiService.addListener(playbackListener);
        resumed = true;
        Logger.logDebug("action = " + getIntent().getAction());
        if (projectPath != null) {
            // Under ACTION_EDIT the project is reloaded on each resume, which picks up what
            // onPause saved.
            if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
                Logger.logDebug("loadVideoEditor");
                ApiService.loadProject(this, projectPath);
            } else if (autoEditOnResume) { // 第一次
                // 之后从Paused恢复时，需要把Action赋值为Intent.ACTION_EDIT，以便加载项目
                getIntent().setAction(Intent.ACTION_EDIT);
            }
        }
        AudioManager audioManager = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }
}
