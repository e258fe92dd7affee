/*
 * Shows the progress of a video export started through ApiService and, once it ends, offers play
 * and share buttons. onCreate reads the project path, output file name, height and bitrate from
 * the intent and opens a configuration log in the project folder. It then records screen and
 * storage figures, starts the export, takes a partial wake lock and registers exportListener;
 * onDestroy releases the lock and unregisters the listener. Updates are handled in
 * onExportProgress and onExportComplete; the latter swaps the cancel button for play and share
 * buttons and counts finished exports in shared preferences. The percentage survives recreation
 * through the saved instance state, and zipExportLogs bundles the log and project files into one
 * archive.
 */
package com.jalvatec.yoshow.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.util.ExportLogWriter;
import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.service.ApiService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportProgressActivity extends Activity {
    /**
     * Starts as the cancel button; onExportComplete removes it from the layout and sets it to
     * null.
     */
    Button actionButton;
    /**
     * True from onPause until onResume; while set, new percentages are stored but not drawn.
     */
    private boolean paused;
    private TextView pathText;
    private ProgressBar progressBar;
    /**
     * Last accepted percentage, 0 to 100, saved under "export_progress" and restored in onCreate.
     */
    int progress;
    private TextView progressText;
    /**
     * Null until the export completes; onConfigurationChanged rebuilds the result buttons only
     * once it is set.
     */
    private Button playButton;
    private Button shareButton;
    
    
    String projectPath = null;
	String exportFileName = null;
	private String logPath = null;
	ExportLogWriter logWriter = null;
	/**
	 * Writes to logcat only when the tag is loggable at INFO level.
	 */
	static void logDebug(String msg) {
		if(Log.isLoggable("ExportProgressActivity", Log.INFO))
			Log.i("ExportProgressActivity", msg);
	}

	/**
	 * Packs the export logs and project files into a zip archive.
	 * Returns 0 on success, -1 if no path is given or the zip file cannot be created.
	 */
	final int zipExportLogs(String mailAttachPath) {
		if (mailAttachPath != null) {
			BufferedOutputStream outputStream = null;
			File outputZipFile = new File(mailAttachPath);
			try {
				outputStream = new BufferedOutputStream(
						new FileOutputStream(outputZipFile));
			} catch (FileNotFoundException e3) {
				e3.printStackTrace();
				return -1;
			}
			// The four files are added one at a time, each in its own try block, so one failure
			// does not stop the rest. addFileToZip also skips files that do not exist, so the
			// archive can hold fewer than four entries.
			ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
			
			String configurationLogPathString = logPath;
			try {
				addFileToZip(configurationLogPathString, zipOutputStream);
				logDebug("zip configuration.log");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			
			String projectedXMLPathString = projectPath + "/" + "videoeditor.xml";

			try {
				addFileToZip(projectedXMLPathString, zipOutputStream);
				logDebug("zip videoeditor.xml");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			String metadataXMLPathString = projectPath + "/" + "metadata.xml";
			
			try {
				addFileToZip(metadataXMLPathString, zipOutputStream);
				logDebug("zip metadata.xml");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			String exportErrorPathString = projectPath + "/" + "exporterr.log";
			
			try {
				addFileToZip(exportErrorPathString, zipOutputStream);
				logDebug("zip exporterr.log");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			
			if (zipOutputStream != null) {
				try {
					// Closing the zip stream writes the archive's central directory and closes the
					// file stream beneath it.
					zipOutputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		} else {
			return -1;
		}

		return 0;
	}
	
	/**
	 * Copies one file into the archive as a single entry named by the path exactly as given, so
	 * entries keep their full directory path. A missing file adds nothing; a read error propagates
	 * after the finally block closes the input stream.
	 */
	private static void addFileToZip(String fileName, ZipOutputStream zos)
			throws IOException {
		File file = new File(fileName);
		if (!file.exists()) {
			return;
		}

		// One 1 MiB buffer serves as both the stream's buffer size and the chunk size of each
		// read.
		int bufferSize = 1024 * 1024;
		byte[] buffer = new byte[bufferSize];
		BufferedInputStream bis;

		bis = new BufferedInputStream(new FileInputStream(file), bufferSize);
		try {
			ZipEntry entry = new ZipEntry(fileName);
			zos.putNextEntry(entry);

			while (true) {
				int readLen = bis.read(buffer);
				// read returns -1 only at end of file; any other count, even 0, is written out.
				if (readLen == -1) {
					break;
				}

				zos.write(buffer, 0, readLen);
			}
		} finally {
			bis.close();
		}
		zos.flush();
		// Closing the entry lets the next putNextEntry start a new one in the same archive.
		zos.closeEntry();
	}
	
	
	
    /**
     * Set only by onExportComplete; it decides whether back and up leave directly or show the quit
     * dialog.
     */
    boolean exportComplete;
    boolean mExportRunning;
    boolean exportCanceled;

    /**
     * Screen size in pixels from onCreate's display metrics, swapped on each configuration change;
     * half the width sizes each result button.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Converts the 15 and 5 used in button sizes and margins into pixels.
     */
    private float scaledDensity;
    

    /**
     * Callback instance in which progress notifications are handled.
     */
    private final ApiCallback exportListener = new ExportProgressListener(this);

    /**
     * Wake lock to keep the CPU running.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onBackPressed() {
        // Until the export completes, back asks through the quit dialog instead of leaving.
        if(this.exportComplete) {
            super.onBackPressed();
        } else {
            this.showQuitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	logDebug("onConfigurationChanged");
    	super.onConfigurationChanged(newConfig);
    	LinearLayout layout = (LinearLayout) findViewById(R.id.ButtonLinearLayout);
    	logDebug("LinearLayoutW = " + layout.getWidth());
		logDebug("LinearLayoutH = " + layout.getHeight());
		
		// Width and height are swapped on rotation
		int w = screenWidth;
		screenWidth = screenHeight;
	    screenHeight  = w;
	    logDebug("mButtonLinearLayoutWidth = " + screenWidth);
		logDebug("mButtonLinearLayoutHeight = " + screenHeight);

        // Rebuilds play and share so each takes half the new width less 15 scaled pixels; a width
        // of 1080 with density 3 gives 1080/2 - 45 = 495 pixels.
        if (playButton != null)  
        {  
            LinearLayout mLayout = (LinearLayout) findViewById(R.id.ButtonLinearLayout);  
            mLayout.removeView(playButton);  
            mLayout.removeView(shareButton);  
                  
            playButton = new Button(this);  
            playButton.setText(getString(R.string.editor_exportplay));  
            playButton.setOnClickListener(new ExportPlayClickListener(this));  
            shareButton = new Button(this);  
            shareButton.setText(getString(R.string.editor_exportshare));  
            shareButton.setOnClickListener(new ExportShareClickListener(this));  
              
            LinearLayout.LayoutParams layoutParentParamsWAW = new LinearLayout.LayoutParams(  
                    screenWidth/2-(int)(15*scaledDensity), LinearLayout.LayoutParams.WRAP_CONTENT);  
  
            mLayout.addView(playButton, layoutParentParamsWAW);          
            mLayout.addView(shareButton, layoutParentParamsWAW);  
        }  
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	logDebug("onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.export_progress_indicator);
        this.exportComplete = false;
        this.mExportRunning = false;
        
        this.progress = 0;
        // After recreation the bar starts from the saved percentage instead of 0.
        if(savedInstanceState != null) {
            this.progress = savedInstanceState.getInt("export_progress");
        }

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() |
          ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(this.getString(R.string.export_dialog_export));
        actionBar.setDisplayHomeAsUpEnabled(true);


        actionButton = (Button)findViewById(R.id.cancelbutton);
        this.progressBar = (ProgressBar)this.findViewById(R.id.exportprogressBar);
        this.progressText = (TextView)this.findViewById(R.id.exportProgressText);
        this.pathText = ((TextView)this.findViewById(R.id.exportPathText));
        this.actionButton.setOnClickListener(new CloseExportClickListener(this));

        if(this.progressBar != null) {
            this.progressBar.setMax(100);
            this.progressText.setText(String.valueOf(this.progress) + "%");
            this.progressBar.setProgress(this.progress);
        }

        Intent intent = this.getIntent();

        // Missing height or bitrate extras arrive as 0 and are passed on to the export unchanged.
        int movieHeight = intent.getIntExtra("movieHeight", 0);
        int movieBitrate = intent.getIntExtra("movieBitrate", 0);
        
        projectPath = intent.getStringExtra("projectPath");
        exportFileName = intent.getStringExtra("exportFileName");
		// The log sits in the project folder and is the first file zipExportLogs packs.
		logPath = projectPath + '/' + "videoeditor_configuration.log";
		logDebug("mExportLogJava = " + logPath);
		
		try
		{
			// If the log cannot be created, logWriter stays null and writeLog drops every message
			// without error.
			logWriter = ExportLogWriter.create(logPath);
		}
		catch(IOException e)
		{
			logDebug(e.getMessage());
		}
		
		
		//Get the screen's density scale
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		scaledDensity = metrics.scaledDensity;
		
		writeLog("mProjectPath = " + projectPath);
		writeLog("mPendingExportFilename = " + exportFileName);
		writeLog("movieHeight = " + movieHeight);
		writeLog("movieBitrate = " + movieBitrate);
		writeLog("mScreenWidth = " + screenWidth);
		writeLog("mScreenHeight = " + screenHeight);
		writeLog("mScaledDensity = " + scaledDensity);
		
		// Storage figures are written before the export request, so the log shows the free space
		// at the start.
		logStorageStats();
        // Start exporting the movie
        ApiService.exportVideo(this, projectPath, exportFileName, movieHeight, movieBitrate);

        // Prevent the power manager from putting the CPU to sleep
        final PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Export Progress Activity CPU Wake Lock");
        wakeLock.acquire();

        // Add a listener to handle updates
        ApiService.addListener(exportListener);
        
        
		// Decodes the no_ad_hint drawable and shows it when the bitmap is not null.
		ImageView imageView = (ImageView)findViewById(R.id.vedit_service_image);
		Bitmap yo_show_image = BitmapFactory.decodeResource(getResources(), R.drawable.no_ad_hint);
		Bitmap image_bitmap = Bitmap.createBitmap(yo_show_image);
		
		if (image_bitmap != null)
		{
			imageView.setImageBitmap(image_bitmap);
		}
    }

    /**
     * Writes one line tagged with this class to the configuration log; write errors go to logcat
     * and are not rethrown.
     */
    public void writeLog(String log)
	{
		try 
		{
			if (logWriter != null)
				logWriter.write(ExportProgressActivity.class, log);
		} 
		catch (IOException e) 
		{
			Log.e("ExportProgressActivity", e.getMessage());
		}
	}

    
    @Override
    public void onDestroy() {
        // Releasing here pairs with the acquire in onCreate, and removing the listener stops
        // further updates to a destroyed activity.
        super.onDestroy();

        // Release the wake lock
        this.wakeLock.release();

        // Remove our callback listener
        ApiService.removeListener(this.exportListener);

        exportFileName = null;
    }

    /**
     * Handles the completion of the export from the Activity service.
     */
    protected void onExportComplete() {
    	logDebug("onExportComplete");
    	// The bar is set to 100 whatever the last progress update was.
    	if(this.progressBar != null) {
    		this.progressBar.setProgress(100);
    		this.progressText.setText("100%");
    	}

    	// Uses the text after the last "/" as the shown name. For example, "a/b/movie.mp4" gives
    	// "movie.mp4", and a name without "/" is shown whole.
    	String[] filenameStrings = this.exportFileName.split("/");
    	String name = null;
    	int length = filenameStrings.length;
    	// split drops trailing empty strings, so a name of just "/" gives an empty array and
    	// leaves name null.
    	if(length > 0) {
    		name = filenameStrings[length - 1];
    	}

    	if (name != null) {
    		// The shown path joins the hint text, the fixed "/sdcard/Movies/" folder and the file
    		// name; it is only text and is not checked against the written file.
    		this.pathText.setText(getString(R.string.export_dialog_hint) + "/sdcard/Movies/" +name);
    	}
    	else {
    		this.pathText.setText(getString(R.string.export_dialog_hint) + "/sdcard/Movies/");
          }

    	// From here on, back and up leave without the quit dialog.
    	this.exportComplete = true;

    	// Change the Cancel button to an OK button
    	if(this.actionButton != null) {
    		this.actionButton.setText(getString(android.R.string.ok));
    		
    		LinearLayout layout = (LinearLayout) findViewById(R.id.ButtonLinearLayout);
    		logDebug("LinearLayoutW = " + layout.getWidth());
    		logDebug("LinearLayoutH = " + layout.getHeight());
    		
    		this.actionButton.setOnClickListener(new ExportFinishListener(this));
    		playButton = new Button(this);  
            playButton.setText(getString(R.string.editor_exportplay));  
            playButton.setBackgroundResource(R.drawable.btn_wine_blue);
            playButton.setTextColor(getResources().getColor(R.color.White));
            playButton.setOnClickListener(new ExportPlayClickListener(this));  
            shareButton = new Button(this);  
            shareButton.setText(getString(R.string.editor_exportshare));
            shareButton.setBackgroundResource(R.drawable.btn_wine_blue);
            shareButton.setTextColor(getResources().getColor(R.color.White));
            shareButton.setOnClickListener(new ExportShareClickListener(this));  
              
              
            LinearLayout mLayout = (LinearLayout) findViewById(R.id.ButtonLinearLayout); 
            LinearLayout.LayoutParams layoutParentParamsWAW = new LinearLayout.LayoutParams(  
                    screenWidth/2-(int)(15*scaledDensity), LinearLayout.LayoutParams.WRAP_CONTENT); 
            
            // Horizontal margins are 15 raw pixels; vertical margins are 5 scaled pixels.
            layoutParentParamsWAW.setMargins(15, (int)(5 * scaledDensity), 15, (int)(5 * scaledDensity));
  
            // actionButton is removed and set to null, so the later null checks skip it and only
            // play and share stay in the row.
            mLayout.removeView(this.actionButton);
            this.actionButton = null;
            mLayout.setGravity(Gravity.CENTER);
            mLayout.addView(playButton, layoutParentParamsWAW);
            mLayout.addView(shareButton, layoutParentParamsWAW);  
			
		}

    	// Keep track of the number of
    	// successfully exported movies.
    	SharedPreferences preferences = this.getSharedPreferences("history_ratingapp", Context.MODE_PRIVATE);

    	// export_number counts finished exports across runs in "history_ratingapp"; the first
    	// export stores 1.
    	final int exportNumber = preferences.getInt("export_number", 0) + 1;
    	preferences.edit().putInt("export_number", exportNumber).commit();

    	logDebug("export_number: " + exportNumber);
    }
      
   
  
    
    
    /**
     * Handles progress updates from the Activity service.
     */
    protected void onExportProgress(int percent) {
    	logDebug("onExportProgress: " + percent);
    	// Update the class level pending variable
    	if(percent <= 100 && percent >= 0) {
    		this.progress = percent;
    	}

    	// Only update the progress bar if the activity in the foreground
    	if(this.progressBar != null && !this.paused) {
    		this.progressText.setText(String.valueOf(this.progress) + "%");
    		this.progressBar.setProgress(this.progress);
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(this.exportComplete) {
                    super.onBackPressed();
                } else {
                    this.showQuitDialog();
                }
                break;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;

        // Replays the latest stored value so updates that came in while paused show up at once.
        this.onExportProgress(this.progress);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate so a recreated activity resumes from the same percentage.
        savedInstanceState.putInt("export_progress", this.progress);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Yes goes to CancelExportClickListener and no to ExportDismissListener.
     */
    void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.export_quit_title);
        builder.setMessage(R.string.export_quit_hint);
        builder.setNegativeButton(R.string.answer_no, new ExportDismissListener(this));
        builder.setPositiveButton(R.string.answer_yes, new CancelExportClickListener(this));
        builder.create().show();
    }
    
    
    /**
     * Logs total and free external storage in MB, only when it is mounted. The products are taken
     * in long, so 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which is 3906
     * MB after two divisions by 1024.
     */
    void logStorageStats()
	{
		String str = Environment.getExternalStorageState();
		 if (Environment.MEDIA_MOUNTED.equals(str)) 
		 {   //Determine if the SD card is mounted
		     
		   File pathFile = Environment.getExternalStorageDirectory();
		   StatFs statfs = new StatFs(pathFile.getPath());
		                
		   long nBlockSize = statfs.getBlockSize();
		   long nBlocks = statfs.getBlockCount();
		   long nTotalBlocks = nBlocks * nBlockSize / 1024 / 1024; //MB
		   
		               
		   long nAvailaBlock = statfs.getAvailableBlocks();
		               
		   long nFreeBlocks = nAvailaBlock * nBlockSize / 1024 / 1024; //MB
		   
		   writeLog("block size = " + nBlockSize + " block number:" + nBlocks + " totalsize = " +nTotalBlocks + " MB");
		   writeLog("availave block size = " + nAvailaBlock + " available size = " + nFreeBlocks + " MB");
		
		 }
	}
}
