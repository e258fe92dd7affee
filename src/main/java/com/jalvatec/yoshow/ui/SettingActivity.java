/*
 * Shows a project's playback settings (speed, aspect ratio and scale type) in a two-row list and
 * opens a choice dialog for each. The starting values come from the intent and are copied into
 * initial fields. The update methods map each value to a string resource in valueTexts, whose two
 * slots sit next to settingTitles for the SettingAdapter. onCreateDialog builds the dialog for id
 * 0, 1 or 2, each seeded with the current value and wired to its own listener classes.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.Logger;

public class SettingActivity extends BaseActivity {
	String projectPath;
	int playSpeed;
	int aspectRatio;
	int scaleType;
	/**
	 * Starting values taken from the intent, kept next to the fields that the dialogs change.
	 */
	private int initialSpeed;
	private int initialAspectRatio;
	private int initialScaleType;

 SettingAdapter settingAdapter;
	private ListView settingList;


	/**
	 * Two rows, play speed and scale type, matching the two slots of valueTexts.
	 */
	Integer[] settingTitles = { 
		 R.string.setting_play_speed,
	  R.string.setting_scale_type};
	
 /**
  * Only 1, 2 and 4 have their own labels (slow, normal, fast); any other value is labelled normal.
  */
 final void updateSpeedText(int playSpeed ) {
		Logger.logDebug("updateSpeedText speed = " + playSpeed);
		switch (playSpeed) {
		case 1:
	     valueTexts[0] = R.string.speed_slow;
			break;
		case 2:
	     valueTexts[0] = R.string.speed_normal;
			break;
		case 4:
			valueTexts[0] = R.string.speed_fast;
			break;
		default:
			valueTexts[0] = R.string.speed_normal;
			break;
		}
	}
	
 /**
  * Writes slot 1, the same slot that updateScaleTypeText writes.
  */
 final void updateAspectRatioText(int aspectRatio) {
		Logger.logDebug("updateAspectRatioText aspect ratio = " + aspectRatio);
		switch (aspectRatio) {
		case 0:
			valueTexts[1] = R.string.aspect_ratio_16_9;
			break;
		case 1:
			valueTexts[1] =  R.string.aspect_ratio_1_1;
			break;
		default:
			valueTexts[1] =  R.string.aspect_ratio_16_9;
			break;
		}
	}
 

	private void applyCurrentSettings( ) {
		updateSpeedText(playSpeed);
		updateAspectRatioText(aspectRatio);
		// Called last, so the scale-type label replaces the aspect-ratio label in slot 1, which
		// the two-row list labels as scale type.
		updateScaleTypeText(scaleType);
	
	}
	/**
	 * Label per row, in the same order as settingTitles; the update methods overwrite these
	 * defaults.
	 */
	Integer[] valueTexts = { R.string.speed_normal, R.string.scale_type_center_crop};

	private   Integer[] speedTexts = { R.string.speed_slow,
			R.string.speed_normal, R.string.speed_fast };
	
	private   Integer[] aspectRatioTexts = { R.string.aspect_ratio_16_9,
		R.string.aspect_ratio_1_1 };

	
	private   Integer[] scaleTypeTexts = { R.string.scale_type_center_crop,
		R.string.scale_type_black_border };


 /**
  * 0 maps to center crop and 1 to black border, and any other value falls back to center crop.
  */
 final void updateScaleTypeText(int scaleType) {
		Logger.logDebug("updateScaleTypeText scaletype = " + scaleType);
		switch (scaleType) {
		case 0:
			valueTexts[1] = R.string.scale_type_center_crop;
			break;
		case 1:
			valueTexts[1] =  R.string.scale_type_black_border;
			break;
		default:
			valueTexts[1] =  R.string.scale_type_center_crop;
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  
            Logger.logDebug("SettingActivity onCreate");
            setContentView(R.layout.activity_setting);
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                    | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(getString(R.string.title_activity_change_setting));
            actionBar.setDisplayHomeAsUpEnabled(true);

            Intent intent = getIntent();
            projectPath = intent.getStringExtra("project_path");
            // Without extras, speed defaults to 2 (normal), and aspect ratio and scale type
            // default to 0.
            playSpeed = intent.getIntExtra("play_speed", 2);
            initialSpeed = playSpeed;
            aspectRatio = intent.getIntExtra("aspect_ratio", 0);
            initialAspectRatio = aspectRatio;
            scaleType = intent.getIntExtra("scale_type", 0);
            initialScaleType = scaleType;

            // Must run before the adapter is built, so that the list shows labels for the values
            // passed in.
            applyCurrentSettings();

            settingAdapter = new SettingAdapter(this, this);

            settingList = (ListView) findViewById(R.id.setting_list_view);
            settingList.setAdapter(settingAdapter);
            settingList.setOnItemClickListener(new SettingItemClickListener(this));

	}

	/**
	 * Id 0 is speed, id 1 aspect ratio and id 2 scale type; any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			
			dialog = SpeedDialogBuilder.createSpeedDialog(this, new SettingSpeedListener(this),
					new SettingSpeedDialogClickListener(this), new SettingSpeedDialogCancelListener(this),
					playSpeed);
			break;
		case 1:
			

			dialog = AspectRatioDialog.createAspectRatioDialog(this, new SettingAspectRatioListener(this),
					new SettingAspectRatioDialogClickListener(this), new SettingAspectRatioDialogCancelListener(this),
					aspectRatio);
			break;
		case 2:
			
			dialog = ScaleTypeDialog.createScaleTypeDialog(this, new SettingScaleTypeListener(this),
					new SettingScaleTypeDialogClickListener(this), new SettingScaleTypeDialogCancelListener(this),
					scaleType);
			break;

		}
		return dialog;
	}



}
