/*
 * Lets the user choose a background track from the device music list and trim it to a start and
 * end time with a RangeSeekBar that works in percent of the track length. The intent supplies the
 * project path, current track and range, and these are kept as originals so that leaving with
 * changes asks for confirmation through a dialog. A MusicPlayer previews the current track and
 * range while the screen is in the foreground: it is created or reused in onResume and released in
 * onPause, with a service listener registered for the same span.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixletor.AdManager;
import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.adapter.MusicAdapter;
import com.jalvatec.yoshow.service.ApiService;
import com.jalvatec.yoshow.service.MusicPlayer;
import com.jalvatec.yoshow.videoeditor.AudioUtils;
import com.jalvatec.yoshow.videoeditor.MusicItem;
import com.jalvatec.yoshow.widget.RangeSeekBar;

import java.util.List;

public class MusicEditActivity extends Activity {

	

	private Button okButton;
	
	

	/**
	 * Current track and range; startTime and endTime share the unit of the adapter's duration and
	 * of AudioUtils.getAudioDuration.
	 */
	String musicPath ;
	int startTime; 
	int endTime ;
	

	/**
	 * Row of the current track in the list; it stays 0 when no row's path matches musicPath.
	 */
	int selectedIndex;
	/**
	 * Slider positions in percent, 0 to 100, derived from the times in onCreate.
	 */
	int minValue ;
	int maxValue ;
	private   String originalMusicPath;
	private  int originalStart;
	private  int originalEnd;
	
	// true when the music or its range differs from what was passed in
	boolean hasChanges() {
		// originalMusicPath must be non-null, since equals is called on it.
		return !(originalMusicPath.equals(musicPath)
				&& originalStart == startTime && originalEnd == endTime);
	}

	int duration;
	
	RangeSeekBar rangeBar;
	String projectPath;
  MusicPlayer musicPlayer;

	
	private final MusicSetCallback serviceListener = new MusicSetCallback(this);
	

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		AdManager.showInterstitialAd(this);
		setContentView(R.layout.music_edit);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(actionBar.getDisplayOptions()
				| ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(getString(R.string.title_activity_edit_music));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The bar runs from 0 to 100, so its values are percentages of the track length and not
		// times.
		rangeBar = new RangeSeekBar(0, 100, this);
		minValue = 0;
		maxValue = 100;
		rangeBar.setOnRangeSeekBarChangeListener(new MusicRangeListener(this));

		okButton = (Button) findViewById(R.id.edid_music_btn_ok);
		okButton.setOnClickListener(new MusicSaveClickListener(this));

		ViewGroup layout = (ViewGroup) findViewById(R.id.range_topbar);
		layout.addView(rangeBar);

		Intent intent = getIntent();
		projectPath = intent.getStringExtra("path");
		musicPath = intent.getStringExtra("music_path");
		startTime = intent.getIntExtra("music_start", 0);
		// An end of -1 means none was given, and the whole track length is used instead.
		endTime = intent.getIntExtra("music_end", -1);
		if (endTime < 0) {

			endTime = AudioUtils.getAudioDuration(musicPath);
		
		}
		// The originals are captured before musicPath may be replaced by the adapter's path below,
		// so if the two paths differ, hasChanges reports a change at once.
		originalMusicPath = musicPath;
		originalStart = startTime;
		originalEnd = endTime;

		musicPlayer = new MusicPlayer(this);

		Log.i("MusicEditActivity", "mMusicPath = " + musicPath);

		musicListView = (ListView) findViewById(R.id.music_list_view);
		List items = AudioUtils.getMusicList(getApplicationContext());
		for (int i = 0; i < items.size(); i++) {
			MusicItem item = (MusicItem) items.get(i);
			if (item.getPath().equals(musicPath)) {
				selectedIndex = i;
				break;
			}

		}
		musicAdapter = new MusicAdapter(this, items);
		musicAdapter.setSelected(selectedIndex);
		String customMusicPath = musicAdapter.getPath(selectedIndex);
		 duration = musicAdapter.getDuration(selectedIndex);
		 // The path of the selected row replaces musicPath only when the adapter returns one.
		 if(customMusicPath !=null)
		{
			musicPath = customMusicPath;

		}
		rangeBar.setDuration(duration);
		// Times become percentages by integer division, which truncates: a start of 30000 and an
		// end of 90000 on a duration of 120000 give 25 and 75. A duration of 0 would throw an
		// ArithmeticException here.
		rangeBar.setSelectedMinValue(minValue = startTime * 100 / duration);
		rangeBar.setSelectedMaxValue(maxValue = endTime * 100 / duration);

		musicListView.setAdapter(musicAdapter);
		musicListView.setOnItemClickListener(new MusicItemClickListener(this));

	}

	private ListView musicListView;
	MusicAdapter musicAdapter;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// Up behaves like Back: it leaves directly when nothing changed, or asks first through the
		// quit dialog.
		if(!hasChanges())
		{
			super.onBackPressed();
		}
		else
		{
			showQuitDialog();
		}
			
	    break;
		}
		return true;

	}
	

	

	@Override
	public void onResume() {
		Log.i("MusicEditActivity", "onResume");
		super.onResume();
		ApiService.addListener(serviceListener);
		// onPause releases the player and sets it to null, so a new one plays after a return.
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer(this);
		}
		// Plays only the selected range of the current track.
		musicPlayer.play(musicPath, startTime, endTime);

	}

	@Override
	public void onPause() {
		Log.i("MusicEditActivity", "onPause");
		super.onPause();
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer=null;
		}
		// Paired with addListener in onResume, so the callback is registered only while the screen
		// is in the foreground.
		ApiService.removeListener(serviceListener);
	}


	/**
	 * "No" is handled by MusicCancelListener and "Yes" by MusicConfirmListener, both given this
	 * activity.
	 */
	void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.edit_music_quit_title);
		builder.setMessage(R.string.edit_music_quit_hint);
		
	  builder.setNegativeButton(R.string.answer_no, new MusicCancelListener(this));
		
		builder.setPositiveButton(R.string.answer_yes, new MusicConfirmListener(this));
		builder.create().show();
	}

	@Override
	public void onBackPressed() {

		if (!hasChanges()) {
			super.onBackPressed();
		} else {
	     showQuitDialog();
			
		}
	}

}
