/*
 * Home screen that lists saved slideshow projects in a grid and starts creating, opening, renaming
 * and deleting them through ApiService. The list is requested again on each onResume and delivered
 * to ProjectsLoadCallback, and onPause drops the adapter and detaches the callback. onCreate
 * copies five bundled tracks out of raw resources. Pressing Back may show a rate-the-app prompt,
 * based on counters kept in the "history_ratingapp" preferences.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletor.AdManager;
import com.ixletor.AppStartup;
import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.adapter.ProjectsAdapter;
import com.jalvatec.yoshow.util.FileNameBuilder;
import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.service.ApiService;
import com.jalvatec.yoshow.service.ProjectInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class ProjectsActivity extends Activity {


    GridView projectGrid;
     List<ProjectInfo> projects;
	  ProjectsAdapter projectAdapter;

	/**
	 * Registered in onResume and removed in onPause, so project-list results are received only
	 * while the screen is in the foreground.
	 */
	private final ApiCallback serviceListener = new ProjectsLoadCallback(this);

	@Override
	public void onPause() {
		super.onPause();
		ApiService.removeListener(serviceListener);
		// The grid loses its adapter here; it has no rows until a fresh list arrives after the
		// request in onResume.
		projectAdapter = null;
		projectGrid.setAdapter(null);
	}
	
	
    

	/**
	 * Asks the service to rename the project at path; the grid is not updated here.
	 */
	final void changeProject(String name, String path) {
		logDebug("changeProject: " + path);

		ApiService.renameProject(this, path, name);
	}


	final void deleteProject(String path) {

		// Also removes the row from projectAdapter straight away, so projectAdapter, which onPause
		// sets to null, must be set when this runs.
		ApiService.deleteProject(this, path);
	 // delete from adapter
		
		projectAdapter.removeProject(path);
		
	}

	/**
	 * Starts the picker in create mode with the new name and a project directory, using request
	 * code 2. Any exception, including one from getProjectDirectory, is logged and shown as a
	 * storage-unavailable toast.
	 */
	final void createProject(String name ) {
		try{
		Intent intent = new Intent(this, MultiImageSelectActivity.class);
		intent.setAction("yoshow.ACTION_MULTIPLE_PICK");
		intent.putExtra("name", name);
	  String projectPath = FileNameBuilder.getProjectDirectory(this);
		intent.putExtra("path", projectPath);
		logDebug("projectName = " + name);
		logDebug("projectPath = " + projectPath);
		
		
		startActivityForResult(intent, 2);
		}catch(Exception e)
		
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.editor_storage_not_available, Toast.LENGTH_LONG).show();
		}

		
	}
	

	final void openProject(String path) {
		logDebug("openProject: " + path);

		Intent intent = new Intent(this, VideoPreviewActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("path", path);
		// Opens the preview for editing, using request code 1; create uses request code 2.
		startActivityForResult(intent, 1);
	}

    /**
     * Logs only when the "ProjectsActivity" tag is loggable at INFO level.
     */
    static void logDebug(String message) {
        if (Log.isLoggable("ProjectsActivity", Log.INFO)) {
            Log.i("ProjectsActivity", message);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppStartup.init(this);
		AdManager.showInterstitialAd(this);
		setContentView(R.layout.project_picker);
		 
		 
		
		ActionBar actionBar = getActionBar();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// scaledDensity includes the user's font scale. For example, 1080 px / 3.0 gives 360, so
		// no title is shown, and 2560 px / 2.0 gives 1280, so the app name is shown as the title.
		int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.scaledDensity);
		if(widthDp >= 1000)
		{
	     actionBar.setDisplayOptions(actionBar.getDisplayOptions()
	    		 | ActionBar.DISPLAY_SHOW_TITLE);
	     actionBar.setTitle(R.string.app_name);
			
		}
		actionBar.setDisplayHomeAsUpEnabled(false);
		
	
	// All five copies share one try block, so the first failing copy skips the ones after it; the
	// failure is only printed.
	try {
		FileNameBuilder.copyRawToFile(this , R.raw.firefly_waltz);
			FileNameBuilder.copyRawToFile(this , R.raw.in_it_together);
		FileNameBuilder.copyRawToFile(this , R.raw.bright_young_things);
	FileNameBuilder.copyRawToFile(this , R.raw.into_the_fire);
		FileNameBuilder.copyRawToFile(this , R.raw.le_lever_de_soleil);
				
		
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
		
		projectGrid = (GridView) findViewById(R.id.projects);
	  projectGrid.setOnItemClickListener(new ProjectsItemClickListener(this));
	    projectGrid.setOnItemLongClickListener(new ProjectsItemLongClickListener(this));
	   
			}
	


	/**
	 * Runs each time a managed dialog is shown. For the new-project dialog, id 1, OK is enabled
	 * only when the trimmed name is not empty.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 1:
		{
		    AlertDialog alertDialog = (AlertDialog) dialog;
		    TextView editText = (TextView)alertDialog.findViewById(R.id.text_1);
		    String text = editText.getText().toString().trim();
		    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled((text.length() > 0));
		}
		break;
		}
	}
	

	/**
	 * Id 1 is the new-project name dialog, id 2 the delete confirmation, and id 3 the rename
	 * dialog. Ids 2 and 3 read "path", and id 3 also "position", from args, which must be non-null
	 * for them.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = DialogUtils.createEditTextDialog(this, null, null, getString(R.string.answer_ok),
					    new ProjectCreateConfirmListener(this) , getString(R.string.answer_cancel),
					    new ProjectsDialogDismissListener(this), new ProjectsDialogCancelListener(this), 0,
					    32,getString(R.string.projects_project_name));
			break;
		case 2:
			// The path is bound into the confirm listener when the dialog is created.
			String path = args.getString("path");
			dialog = DialogUtils.createAlertDialog(this,
					getString(R.string.editor_delete_project), 0,
					getString(R.string.editor_delete_project_question),
					getString(R.string.answer_ok),new ProjectDeleteConfirmListener(this, path), 
			    getString(R.string.answer_cancel), new ProjectDeleteDismissListener(this), new ProjectDeleteCancelListener(this), true);
			break;
		case 3:
			String projectPath = args.getString("path");
			int pos = args.getInt("position");
			dialog = DialogUtils.createEditTextDialog(this, null, null, getString(R.string.answer_ok),
				    new ProjectRenameConfirmListener(this, pos, projectPath) , getString(R.string.answer_cancel),
				    new ProjectRenameDismissListener(this), new ProjectRenameCancelListener(this), 0,
				    32,getString(R.string.projects_project_name));

			break;
		}
		return dialog;
	}

	

	/**
	 * Exits directly when the user has rated, has skipped three or more times, or has not exported
	 * yet. Otherwise it exits only if a skip was already recorded on the same day of the month,
	 * and shows the rating dialog in every other case.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPreferences = getSharedPreferences("history_ratingapp", Context.MODE_PRIVATE);
		boolean rated = sharedPreferences.getBoolean("alreadyrate", false);
		int skiptime = sharedPreferences.getInt("skiptime", 0);
		Calendar c = Calendar.getInstance();
		int currday = c.get(Calendar.DAY_OF_MONTH);
		// Without a stored day, today is assumed. Only the day of the month is compared: with
		// skiptime 1, one export and a stored day of 14, Back exits on the 14th of any month and
		// shows the dialog on the 15th.
		int lastuse_day = sharedPreferences.getInt("lastuse", currday);
		int export_number = sharedPreferences.getInt("export_number", 0);

		Log.i("ProjectsActivity", "rate: " + rated);
		Log.i("ProjectsActivity", "skiptime: " + skiptime);
		Log.i("ProjectsActivity", "currday: " + currday);
    Log.i("ProjectsActivity", "export_number: " + export_number);
    
    if(rated || skiptime >= 3 || export_number < 1)
    {
    	super.onBackPressed();
    }
    else
    {

		if (lastuse_day == currday && skiptime > 0)
		{
			super.onBackPressed();
		}
		else
		{AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setIcon(R.drawable.btn_star);
		 builder.setTitle(R.string.editor_ratetitle);
		 builder.setMessage(R.string.editor_ratemessage);
	
	  	 // Each button's listener gets the preferences so it can update the counters read above;
	  	 // "later" also gets skiptime and today's day.
	  	 builder.setNegativeButton(R.string.editor_btnlove, new RateAppClickListener(this, sharedPreferences));

			builder.setPositiveButton(R.string.editor_btnlater, 
					new ExitDialogClickListener(this, sharedPreferences , skiptime, currday ));
			builder.setNeutralButton(R.string.editor_btnimprovement, new FeedbackEmailClickListener(this, sharedPreferences));
			builder.create().show();
		}
	  
		}
	

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		ApiService.addListener(serviceListener);

		// Runs on every return to this screen, so renames, deletions and new projects made
		// elsewhere appear in the list.
		ApiService.requestProjectList(this);
	}
	
	
	/**
	 * Menu item id 1 is the new-project action, handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE , 1 ,Menu.NONE ,R.string.projects_new_project)
        .setIcon(R.drawable.btn_new)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
        return true;
	}
	/**
	 * Returns false for any item other than id 1, so those fall through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean done = false;
		switch(item.getItemId())
		{
		case 1:
		    createProject(getString(R.string.untitled_project));

		
			done = true;
			break;
		}
		return done;
	}
	
	
	}
