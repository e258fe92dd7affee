/*
 * Runs video-editor project requests in a background Android service and reports each outcome to
 * registered ApiCallback listeners. Static helpers put an op code and its extras in an intent from
 * intentFactory, record it in pendingRequests under a new request id and start the service.
 * onStartCommand submits known ops to videoThread, and processIntent performs an op against the
 * single open VideoEditor. Outcomes are posted to a main-looper Handler, where CompletionTask
 * calls dispatchResult to update currentProject and notify listeners. A request leaves
 * pendingRequests in dispatchResult or in a RequestCleanupTask; once none remain, stopTask is
 * reposted 5000 ms ahead.
 */
package com.jalvatec.yoshow.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.util.FileNameBuilder;
import com.jalvatec.yoshow.util.IdGenerator;
import com.jalvatec.yoshow.videoeditor.AudioUtils;
import com.jalvatec.yoshow.videoeditor.EditorInfo;
import com.jalvatec.yoshow.videoeditor.MusicTrack;
import com.jalvatec.yoshow.videoeditor.VideoClip;
import com.jalvatec.yoshow.videoeditor.VideoEditor;
import com.jalvatec.yoshow.videoeditor.VideoEditorFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiService extends Service {
    /**
     * Op codes are carried in the "op" extra. onStartCommand and processIntent switch on them, and
     * dispatchResult uses the request's own op to pick the listener call.
     */
    private static final int OP_VIDEO_EDITOR_CREATE = 1;
    private static final int OP_VIDEO_EDITOR_LOAD = 2;
    private static final int OP_VIDEO_EDITOR_SAVE = 3;
    private static final int OP_VIDEO_EDITOR_EXPORT = 4;
    private static final int OP_VIDEO_EDITOR_CANCEL_EXPORT = 5;
    /**
     * Package-private, unlike the other op codes, so other classes in this package can refer to
     * it.
     */
    static final int OP_VIDEO_EDITOR_EXPORT_STATUS = 6;
    private static final int OP_VIDEO_EDITOR_DELETE = 9;
    private static final int OP_LOAD_PROJECTS = 13;
    private static final int OP_VIDEO_EDITOR_RENAME_PROJECT = 130;
    private static final int OP_VIDEO_EDITOR_CHANGE_IMAGES = 131;
    private static final int OP_VIDEO_EDITOR_SET_THEME = 132;
    private static final int OP_VIDEO_EDITOR_SET_MUSIC = 133;
    private static final int OP_VIDEO_EDITOR_SET_SPEED = 134;
    private static final int OP_VIDEO_EDITOR_SET_EFFECT = 135;
    private static final int OP_VIDEO_EDITOR_SET_ASPECTRATIO = 136;
    private static final int OP_VIDEO_EDITOR_SET_SCALETYPE = 137;

    /**
     * Static, so it outlives any one service instance. dispatchResult walks it with for-each loops
     * on the main thread, so a callback that adds or removes a listener while being notified can
     * make the loop throw ConcurrentModificationException.
     */
    private static final List<ApiCallback> listeners = new ArrayList<ApiCallback>();
    /**
     * Source of every intent the static helpers build. RequestCleanupTask and the export-status
     * path hand intents back through recycle once their request is completed.
     */
    static final ServiceIntentFactory intentFactory;
    /**
     * Maps a request id (the "rid" extra) to the intent that carries it. An entry lives from
     * addCommandToIntent until completeRequest removes it, and completeRequest schedules stopTask
     * only when the map is empty.
     */
    static final Map pendingRequests;
    /**
     * cancelExport sets this to true on the caller's thread as soon as it is called, before its
     * request is queued, and startExport resets it to false. It is volatile so that a write on one
     * thread is seen by reads on another.
     */
    static volatile boolean exportCancelled;
    /**
     * Receives every routed intent from onStartCommand. It is started in onCreate, then quit and
     * cleared in onDestroy.
     */
    ServiceWorkerThread videoThread;
    /**
     * Holds the metadata of the project last created or freshly loaded. It is set, released or
     * cleared only in dispatchResult and onDestroy, and other code reads it through getProject,
     * which matches it by path.
     */
    private ProjectInfo currentProject;
    /**
     * The one open editor. Every op other than create, load, delete, project listing and rename
     * must name this editor's path.
     */
    private VideoEditor videoEditor;
    /**
     * Bound to the main looper in onCreate. Every result, cleanup task and delayed stop task is
     * posted here, so dispatchResult and completeRequest run on the main thread.
     */
    private Handler handler;
    /**
     * A single instance, so that completeRequest can cancel an earlier delayed post with
     * removeCallbacks before reposting it.
     */
    private final Runnable stopTask;


    /**
     * Tags the intent with a new request id, records it as pending, then starts the service. The
     * entry is stored before startService, so the request is already pending when the service
     * handles it. Returns the id, but every helper here discards it.
     */
    private static String addCommandToIntent(Context context, Intent intent) {
        log("startCommand");
        String requestId = IdGenerator.generate(8);
        intent.putExtra("rid", requestId);
        pendingRequests.put(requestId, intent);
        context.startService(intent);
        return requestId;
    }

    static {
        pendingRequests = new HashMap();
        intentFactory = new ServiceIntentFactory(8);
    }

    public ApiService() {
        this.stopTask = new IdleCheckTask();
    }

    /**
     * Returns currentProject only when its path equals path, and null otherwise. For example, with
     * project A current, asking for project B gives null, so SAVE skips the metadata save and
     * RENAME loads B's metadata from its folder.
     */
    private ProjectInfo getProject(String path) {
        return this.currentProject != null && this.currentProject.getPath().equals(path) ? this.currentProject : null;
    }

    /**
     * Queues a load of the project at path; the outcome reaches listeners through onProjectLoaded.
     */
    public static void loadProject(Context context, String path) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_LOAD);
        intent.putExtra("project", path);
        addCommandToIntent(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        log("onCreate");
        super.onCreate();
        // The handler is assigned before the worker starts, because processIntent posts every
        // outcome through it.
        this.handler = new Handler(Looper.getMainLooper());
        this.videoThread = new ServiceWorkerThread(this, "VideoServiceThread");
        this.videoThread.start();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // The worker is quit first, then the open editor and the project metadata are released.
        // Each field is nulled afterwards so it is not released twice.
        if (this.videoThread != null) {
            this.videoThread.quit();
            this.videoThread = null;
        }
        if (this.videoEditor != null) {
            this.videoEditor.release();
            this.videoEditor = null;
        }
        if (this.currentProject != null) {
            this.currentProject.release();
            this.currentProject = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing "op" extra gives -1, which falls to the default branch and is only logged.
        int op = intent.getIntExtra("op", -1);
        log("onStartCommand op = " + op);

        switch (op) {
            case OP_VIDEO_EDITOR_CREATE:
            case OP_VIDEO_EDITOR_LOAD:
            case OP_VIDEO_EDITOR_SAVE:
            case OP_VIDEO_EDITOR_EXPORT:
            case OP_VIDEO_EDITOR_CANCEL_EXPORT:
            case OP_VIDEO_EDITOR_EXPORT_STATUS:
            case OP_VIDEO_EDITOR_DELETE:
            case OP_LOAD_PROJECTS:
            case OP_VIDEO_EDITOR_RENAME_PROJECT:
            case OP_VIDEO_EDITOR_CHANGE_IMAGES:
            case OP_VIDEO_EDITOR_SET_THEME:
            case OP_VIDEO_EDITOR_SET_MUSIC:
            case OP_VIDEO_EDITOR_SET_SPEED:
            case OP_VIDEO_EDITOR_SET_ASPECTRATIO:
            case OP_VIDEO_EDITOR_SET_SCALETYPE:
                // All routed ops share this one worker thread; only export later moves to a thread
                // of its own (see startExport).
                this.videoThread.submit(intent);
                break;
            default:
                Log.e("VEApiService", "No thread assigned: " + op);
        }

        // If the process is killed, the service is not restarted with a null intent, which the
        // getIntExtra call above could not handle.
        return START_NOT_STICKY;
    }

    /**
     * Performs one request's op and reports the outcome with postResult instead of returning it.
     * Any exception, including the path check's IllegalArgumentException, is caught at the end and
     * posted as the error with removeRequest true, so the request is completed and listeners still
     * hear of the failure. editor is passed along so dispatchResult can read the open editor's
     * state.
     */
    public void processIntent(Intent intent) {
        int requestOp = intent.getIntExtra("op", -1);
        String projectPath = null;
        VideoEditor editor = null;

        try {
            projectPath = intent.getStringExtra("project");
            log("processIntent projectPath = " + projectPath);
            // These five ops work without an open editor. Every other op fails with
            // IllegalArgumentException unless the open editor has this project path.
            switch (requestOp) {
                case OP_VIDEO_EDITOR_CREATE:
                case OP_VIDEO_EDITOR_LOAD:
                case OP_VIDEO_EDITOR_DELETE:
                case OP_LOAD_PROJECTS:
                case OP_VIDEO_EDITOR_RENAME_PROJECT:
                    break;
                default:
                    editor = this.getVideoEditor(projectPath);
                    if (editor == null) {
                        throw new IllegalArgumentException("Invalid project path: " + projectPath + " for operation: " + requestOp);
                    }
            }
            VideoEditor newEditor;
            ProjectInfo projectInfo;
            switch (requestOp) {
                case OP_VIDEO_EDITOR_CREATE:
                {
                    log("OP_VIDEO_EDITOR_CREATE: " + projectPath);
                    // An editor open for any other path is released first, so at most one editor
                    // is held.
                    this.releaseOtherEditor(projectPath);
                    newEditor = null;
                    try {
                        newEditor = VideoEditorFactory.create(projectPath);
                        String[] clipPaths = intent.getStringArrayExtra("all_path");
                        // The "all_path" array must be present; a null array throws here, and the
                        // catch below releases the partly built editor.
                        for(int i = 0;i < clipPaths.length;i++){
                            VideoClip videoClip = new VideoClip(clipPaths[i]);
                            newEditor.addMediaItem(videoClip);
                        }
                        String musicPath = intent.getStringExtra("music_path");

                        // The music track runs from 0 to the audio file's duration as measured by
                        // AudioUtils.
                        MusicTrack musicTrack = new MusicTrack(musicPath,0,AudioUtils.getAudioDuration(musicPath));

                        newEditor.setMusicTrack(musicTrack);
                        // A missing "playspeed" extra falls back to 2.
                        int speed = intent.getIntExtra("playspeed",2);
                        newEditor.setPlaySpeed(speed);

                        String projectName = intent.getStringExtra("name");
                        // The new project's metadata is stamped with the current time in
                        // milliseconds.
                        projectInfo = new ProjectInfo(newEditor, projectPath, projectName, System.currentTimeMillis(), 0L, 0L, 20, null, null, null);

                        // The editor becomes the open one before its result is posted, so later
                        // ops on this path pass the path check.
                        this.videoEditor = newEditor;
                        // removeRequest is false here because scheduleCleanup completes the
                        // request instead. Both tasks go to the same handler in this order, so
                        // dispatchResult reads the intent's extras before RequestCleanupTask
                        // recycles it.
                        this.postResult(intent, newEditor, null, projectInfo, null, false);
                        this.scheduleCleanup(intent);
                    } catch (Exception e) {
                        // The half-built editor is released and the exception rethrown, so the
                        // outer catch reports the failure and dispatchResult deletes the project
                        // folder.
                        if (newEditor != null) {
                            newEditor.release();
                        }
                        throw e;
                    }
                    break;
                }
                case OP_VIDEO_EDITOR_LOAD:
                    // The result is non-null only when an editor is already open for this path;
                    // any editor for another path is released.
                    editor = this.releaseOtherEditor(projectPath);
                    if (editor == null) {
                        log("OP_VIDEO_EDITOR_LOAD: Loading: " + projectPath);
                        newEditor = null;
                        try {
                            newEditor = VideoEditorFactory.load(projectPath, false);
                            // Metadata is read with the new editor. If this throws, the editor is
                            // released below and never becomes videoEditor.
                            projectInfo = ProjectInfo.load(newEditor, projectPath);
                            this.videoEditor = newEditor;
                            this.postResult(intent, newEditor, null, projectInfo, null, false);
                            this.scheduleCleanup(intent);
                        } catch (Exception e) {
                            if (newEditor != null) {
                                newEditor.release();
                            }
                            throw e;
                        }
                    } else {
                        log("OP_VIDEO_EDITOR_LOAD: Was already loaded: " + projectPath);
                        // A null result tells dispatchResult to keep the current metadata while
                        // still reporting the open editor's clips, music and settings.
                        this.postResult(intent, editor, null, null, null, false);
                        this.scheduleCleanup(intent);
                    }
                    break;
                case OP_VIDEO_EDITOR_SAVE:
                    log("OP_VIDEO_EDITOR_SAVE: " + projectPath);
                    // videoEditor is the editor that passed the path check above. The metadata is
                    // saved only when currentProject has this path.
                    if (this.videoEditor != null) {
                        this.videoEditor.save();
                    }

                    projectInfo = this.getProject(projectPath);
                    if (projectInfo != null) {
                        projectInfo.save();
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_EXPORT:
                    log("OP_VIDEO_EDITOR_EXPORT");
                    // Export runs on its own thread and no result is posted here. dispatchResult
                    // completes an export request when a status result with an "ex" extra supplies
                    // it as "req_intent".
                    this.startExport(editor, intent);
                    break;
                case OP_VIDEO_EDITOR_CANCEL_EXPORT:
                    log("OP_VIDEO_EDITOR_CANCEL_EXPORT");
                    String filePath = intent.getStringExtra("filename");
                    // exportCancelled was already raised when the request was queued; this passes
                    // the output file name to the editor's own cancel.
                    editor.cancelExport(filePath);

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_EXPORT_STATUS:
                    log("OP_VIDEO_EDITOR_EXPORT_STATUS");
                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_DELETE:
                    log("OP_VIDEO_EDITOR_DELETE: " + projectPath);
                    // The editor is released before its folder is deleted; the project metadata is
                    // released later, in dispatchResult.
                    this.releaseEditor(projectPath);
                    FileNameBuilder.deleteRecursively(new File(projectPath));
                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_LOAD_PROJECTS:
                    log("OP_LOAD_PROJECTS");
                    // The list is posted even when the projects directory is missing or cannot be
                    // listed (listFiles then returns null), so listeners get an empty list.
                    List projects = new ArrayList();
                    File projectDirectory = FileNameBuilder.getProjectsDirectory(this.getApplicationContext());
                    if (projectDirectory != null) {
                        File[] projectFiles = projectDirectory.listFiles();
                        if (projectFiles != null) {
                            for (int i = 0; i < projectFiles.length; ++i) {
                                // Only sub-folders count as projects; plain files in the directory
                                // are skipped.
                                if (projectFiles[i].isDirectory()) {
                                    String path = projectFiles[i].getAbsolutePath();
                                    try {
                                        ProjectInfo project = ProjectInfo.load(null, path);
                                        projects.add(project);
                                    } catch (FileNotFoundException e) {
                                        Log.w("VEApiService", "processIntent: Project file not found: " + path);
                                        File file = new File(path);
                                        FileNameBuilder.deleteRecursively(file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if (projects.size() > 0) {
                                Collections.sort(projects, new ProjectDateComparator());
                            }
                        }
                    }
                    this.postResult(intent, editor, null, projects, null, true);
                    break;
                case OP_VIDEO_EDITOR_RENAME_PROJECT:
                    String projectName = intent.getStringExtra("name");
                    log("OP_VIDEO_EDITOR_RENAME_PROJECT: projectName = " + projectName);
                    // Any listed project can be renamed: when it is not currentProject, its
                    // metadata is loaded from its folder, renamed and saved.
                    projectInfo = this.getProject(projectPath);
                    log("projectPath = " + projectPath);
                    if (projectInfo == null) {
                        projectInfo = ProjectInfo.load(null, projectPath);
                    }
                    projectInfo.setName(projectName);
                    // The new name is written to disk right away, and the editor is left
                    // untouched.
                    projectInfo.save();
                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_THEME:
                    log("OP_VIDEO_EDITOR_SET_THEME");
                    int movieThemeId = intent.getIntExtra("theme_id", -1);
                    int movieEffectId = intent.getIntExtra("effect_id", -1);
                    log("themeid = " + movieThemeId);
                    log("effectid = " + movieEffectId);
                    // Both ids must be set. With theme_id 3 and effect_id missing (-1), nothing
                    // changes, but onThemeChanged still reports the current media items.
                    if (movieThemeId >= 0 && movieEffectId >= 0) {
                        editor.setTiming(movieThemeId, movieEffectId);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_EFFECT:
                    log("OP_VIDEO_EDITOR_SET_EFFECT");
                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_MUSIC:
                    log("OP_VIDEO_EDITOR_SET_MUSIC");
                    String musicPath = intent.getStringExtra("music_path");
                    int musicStart = intent.getIntExtra("music_start", -1);
                    int musicEnd = intent.getIntExtra("music_end", -1);
                    // Without "music_path" the track is left as it is. A missing "music_start" or
                    // "music_end" stays -1 and is passed on unchanged.
                    if (musicPath != null) {
                        MusicTrack musicTrack = new MusicTrack(musicPath, musicStart, musicEnd);
                        this.videoEditor.setMusicTrack(musicTrack);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_SPEED:
                    log("OP_VIDEO_EDITOR_SET_SPEED");
                    // Reads "theme_speed", the key setThemeSpeed writes. A missing value (-1)
                    // leaves the speed unchanged.
                    int speed = intent.getIntExtra("theme_speed", -1);
                    if (speed >= 0) {
                        this.videoEditor.setPlaySpeed(speed);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_ASPECTRATIO:
                    log("OP_VIDEO_EDITOR_SET_ASPECTRATIO");
                    int aspectRatio = intent.getIntExtra("aspect_ratio", -1);
                    // -1 means the extra was absent, so the aspect ratio is left unchanged.
                    if (aspectRatio >= 0) {
                        this.videoEditor.setAspectRatio(aspectRatio);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_SET_SCALETYPE:
                    log("OP_VIDEO_EDITOR_SET_SCALETYPE");
                    int scaleType = intent.getIntExtra("scale_type", -1);
                    // -1 means the extra was absent, so the scale type is left unchanged.
                    if (scaleType >= 0) {
                        this.videoEditor.setScaleType(scaleType);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                    break;
                case OP_VIDEO_EDITOR_CHANGE_IMAGES:
                    log("OP_VIDEO_EDITOR_CHANGE_IMAGES");
                    ArrayList<String> allPath = intent.getStringArrayListExtra("all_path");
                    ArrayList<String> allTitles = intent.getStringArrayListExtra("all_titles");
                    if (this.videoEditor != null) {
                        // The existing items are cleared first, then replaced by the new list in a
                        // single setMediaItems call.
                        this.videoEditor.clearMediaItems();
                        List<VideoClip> videoClips = new ArrayList();
                        // When allTitles is given, it is read at the same index as allPath, so it
                        // needs at least as many entries. A shorter list throws, and the outer
                        // catch reports that as the op's error.
                        for (int i = 0; i < allPath.size(); ++i) {
                            log("i = "+i+"  path = "+allPath.get(i));
                            VideoClip videoClip = new VideoClip(allPath.get(i));
                            if (allTitles != null) {
                                videoClip.getTitle().setText(allTitles.get(i));
                            }
                            videoClips.add(videoClip);
                        }
                        this.videoEditor.setMediaItems(videoClips);
                    }

                    this.postResult(intent, editor, null, null, null, true);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // editor may be null here, for example after a failed path check, create or load.
            // dispatchResult reads it only when error is null or, for load, after a null check.
            this.postResult(intent, editor, e, null, null, true);
        }

    }

    /**
     * Turns one posted outcome into listener calls for the request's op, on the main thread via
     * CompletionTask. When removeRequest is true, the request is completed before any listener is
     * called. An op with no case here calls no listener.
     */
    public void dispatchResult(Intent intent, VideoEditor editor, Object result, Object extra, Exception error, boolean removeRequest) {
        String projectPath = intent.getStringExtra("project");

        int requestOp = intent.getIntExtra("op", -1);
        switch (requestOp) {
            case OP_VIDEO_EDITOR_LOAD:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                // result is non-null only after a fresh load, and the old metadata is released
                // before the new one takes its place. When the project was already open,
                // currentProject is left as it is.
                if (result != null) {
                    if (this.currentProject != null) {
                        this.currentProject.release();
                        this.currentProject = null;
                    }
                    this.currentProject = (ProjectInfo) result;
                }

                // a failed load has no editor to describe
                EditorInfo info = editor != null ? new EditorInfo(editor.getPlaySpeed(), editor.getScaleType(), editor.getAspectRatio()) : null;

                for (ApiCallback listener : listeners) {
                    // On error, listeners get null clips, null music and a null info.
                    listener.onProjectLoaded(projectPath, this.currentProject, error == null ? editor.getMediaItems() : null, error == null ? editor.getMusicTrack() : null, info, error);
                }
                break;

            case OP_VIDEO_EDITOR_CANCEL_EXPORT:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onExportCanceled(projectPath, intent.getStringExtra("filename"));
                }
                break;
            case OP_VIDEO_EDITOR_CREATE:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                // Any previous metadata is released even on error, so a failed create leaves no
                // current project.
                if (this.currentProject != null) {
                    this.currentProject.release();
                    this.currentProject = null;
                }

                if (error != null) {
                    // A failed create deletes the whole folder at the requested path, along with
                    // anything already in it.
                    File projectDirectory = new File(projectPath);
                    FileNameBuilder.deleteRecursively(projectDirectory);
                } else {
                    this.currentProject = (ProjectInfo) result;
                }
                for (ApiCallback listener : listeners) {
                    listener.onProjectCreated(projectPath, this.currentProject, error);
                }
                break;
            case OP_VIDEO_EDITOR_EXPORT_STATUS:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                String filename = intent.getStringExtra("filename");
                // An "ex" extra, even one holding null, marks the end of an export, and ex == null
                // then counts as success. Without that extra, the intent is a progress update.
                if (intent.hasExtra("ex")) {
                    Intent req_intent = intent.getParcelableExtra("req_intent");
                    // The original export request is completed and handed back to intentFactory
                    // here, because startExport posted nothing for it.
                    this.completeRequest(req_intent);
                    intentFactory.recycle(req_intent);
                    Exception ex = (Exception) intent.getSerializableExtra("ex");
                    ProjectInfo projectInfo = this.getProject(projectPath);
                    boolean cancelled = intent.getBooleanExtra("cancelled", false);
                    // The exported Uri is stored only when the export was not cancelled, ended
                    // without an exception, and its project is current.
                    if (!cancelled && projectInfo != null && ex == null) {
                        Uri videoUri = intent.getParcelableExtra("uri");
                        projectInfo.setExportedUri(videoUri);
                    }

                    for (ApiCallback listener : listeners) {
                        listener.onExportComplete(projectPath, filename, ex, cancelled);
                    }
                } else {
                    // Progress is -1 when the "prog_value" extra is absent.
                    int progress = intent.getIntExtra("prog_value", -1);
                    for (ApiCallback listener : listeners) {
                        listener.onExportProgress(projectPath, filename, progress);
                    }
                }
                break;
            case OP_VIDEO_EDITOR_DELETE:
                if (removeRequest) {
                    this.completeRequest(intent);
                }
                // Metadata is released only if it belongs to the current project; a project that
                // was not current has no metadata loaded here. No listener is called for a delete.
                ProjectInfo projectInfo = this.getProject(projectPath);
                if (projectInfo != null) {
                    projectInfo.release();
                    if (this.currentProject == projectInfo) {
                        this.currentProject = null;
                    }
                }
                break;

            case OP_LOAD_PROJECTS:
                if (removeRequest) {
                    this.completeRequest(intent);
                }
                // result is the list built in processIntent, or null when the listing threw, in
                // which case error carries the cause.
                List projects = (List) result;
                for (ApiCallback listener : listeners) {
                    listener.onProjectsLoaded(projects, error);
                }
                break;
            case OP_VIDEO_EDITOR_RENAME_PROJECT:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onProjectRenamed();
                }
                break;
            case OP_VIDEO_EDITOR_SET_THEME:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onThemeChanged(projectPath, error == null ? editor.getMediaItems() : null, error);
                }
                break;
            case OP_VIDEO_EDITOR_SET_MUSIC:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onMusicChanged(projectPath, error == null ? editor.getMusicTrack() : null, error);
                }
                break;
            case OP_VIDEO_EDITOR_SET_SPEED:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    // On error, listeners get -1 as the speed, along with the error.
                    listener.onSpeedChanged(projectPath, error == null ? editor.getPlaySpeed() : -1, error);
                }
                break;
            case OP_VIDEO_EDITOR_SET_EFFECT:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onThemeChanged(projectPath, error == null ? editor.getMediaItems() : null, error);
                }
                break;
            case OP_VIDEO_EDITOR_CHANGE_IMAGES:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onMediaItemsChanged(projectPath, error == null ? editor.getMediaItems() : null, error);
                }
                break;
            case OP_VIDEO_EDITOR_SET_ASPECTRATIO:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    // The aspect-ratio and scale-type callbacks take no error argument, so -1 is
                    // their only sign of failure.
                    listener.onAspectRatioChanged(projectPath, error == null ? editor.getAspectRatio() : -1);
                }
                break;
            case OP_VIDEO_EDITOR_SET_SCALETYPE:
                if (removeRequest) {
                    this.completeRequest(intent);
                }

                for (ApiCallback listener : listeners) {
                    listener.onScaleTypeChanged(projectPath, error == null ? editor.getScaleType() : -1);
                }
                break;

        }

    }

    /**
     * Keeps only an editor whose project dir equals path: any other editor is released and
     * System.gc is requested. Returns the editor still open, so null means nothing is open for
     * path. It is synchronized with getVideoEditor and releaseEditor, which read or clear the same
     * field.
     */
    private synchronized VideoEditor releaseOtherEditor(String path) {
        if (this.videoEditor != null && !this.videoEditor.getProjectDir().equals(path)) {
            log("releaseEditorNot: " + this.videoEditor.getProjectDir());
            this.videoEditor.release();
            this.videoEditor = null;
            System.gc();
        }
        return this.videoEditor;
    }

    /**
     * Has no side effects beyond logging: it returns the open editor only when its project dir
     * equals path.
     */
    private synchronized VideoEditor getVideoEditor(String path) {
        log("getVideoEditor");
        if (this.videoEditor != null) {
            log("mVideoEditor.getPath() =" + this.videoEditor.getProjectDir());
            if (this.videoEditor.getProjectDir().equals(path)) {
                return this.videoEditor;
            }
        }
        log("mVideoEditor is null");
        return null;
    }

    /**
     * It is posted after postResult on the same handler, so it runs after the result has been
     * dispatched.
     */
    private void scheduleCleanup(Intent intent) {
        this.handler.post(new RequestCleanupTask(this, intent));
    }

    /**
     * Saves the open editor and its metadata. It fails with IllegalArgumentException unless path
     * is the open project.
     */
    public static void saveProject(Context context, String path) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SAVE);
        intent.putExtra("project", path);

        addCommandToIntent(context, intent);
    }

    /**
     * Creates a project at path, with videos as its clips and audio as its music track. If
     * creation fails, the folder at path is removed.
     */
    public static void createVideoEditor(Context context, String path, String name, String[] videos, String audio, int playspeed) {
        log("createVideoEditor");
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_CREATE);
        intent.putExtra("project", path);
        intent.putExtra("name", name);
        intent.putExtra("all_path", videos);
        intent.putExtra("music_path", audio);
        intent.putExtra("playspeed", playspeed);
        addCommandToIntent(context, intent);
    }

    private void startExport(VideoEditor editor, Intent intent) {
        // Cleared before the export thread starts, so a true value left by an earlier cancelExport
        // does not carry over.
        exportCancelled = false;
        new ExportThread(this, intent, editor).start();
    }

    /**
     * Exports the open project to the named file; height and bitrate travel as the "height" and
     * "bitrate" extras.
     */
    public static void exportVideo(Context context, String path, String name, int height, int videoBitrate) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_EXPORT);
        intent.putExtra("project", path);
        intent.putExtra("filename", name);
        intent.putExtra("height", height);
        intent.putExtra("bitrate", videoBitrate);

        addCommandToIntent(context, intent);
    }

    public static void cancelExport(Context context, String path, String name) {
        // Raised at once, ahead of the queued request, which then passes the file name to the
        // editor's cancel.
        exportCancelled = true;
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_CANCEL_EXPORT);
        intent.putExtra("project", path);
        intent.putExtra("filename", name);

        addCommandToIntent(context, intent);
    }

    /**
     * Removes the request and, when none are left, cancels any earlier stopTask post and reposts
     * it, so the 5000 ms delay restarts from the last completion. For example, with requests A and
     * B pending, completing A leaves one entry and nothing is scheduled; completing B empties the
     * map and schedules stopTask. An unknown id removes nothing, but the empty check still runs.
     */
    void completeRequest(Intent intent) {
        pendingRequests.remove(intent.getStringExtra("rid"));
        if (pendingRequests.size() == 0) {
            this.handler.removeCallbacks(this.stopTask);
            this.handler.postDelayed(this.stopTask, 5000L);
            log("completeRequest: Stopping service in 5000 ms");
        }

    }

    /**
     * The outcome arrives through onProjectsLoaded, sorted newest first.
     */
    public static void requestProjectList(Context context) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_LOAD_PROJECTS);
        addCommandToIntent(context, intent);
    }

    /**
     * The folder at path is deleted even when it is not the open project.
     */
    public static void deleteProject(Context context, String path) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_DELETE);
        intent.putExtra("project", path);
        addCommandToIntent(context, intent);
    }

    /**
     * Both ids must be zero or more for any change, but listeners get onThemeChanged either way.
     */
    public static void setMovieTheme(Context context, String path, int themeId, int effectId) {
        Logger.logDebug("setMovieTheme: movieThemeId = " + themeId + " movieEffectId = " + effectId);
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SET_THEME);
        intent.putExtra("project", path);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("effect_id", effectId);
        addCommandToIntent(context, intent);
    }

    public static void renameProject(Context context, String filePath, String projectname) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_RENAME_PROJECT);
        intent.putExtra("project", filePath);
        intent.putExtra("name", projectname);
        addCommandToIntent(context, intent);
    }

    public static void setMusic(Context context, String filePath, String musicPath, int musicStart, int musicEnd) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SET_MUSIC);
        intent.putExtra("project", filePath);
        intent.putExtra("music_path", musicPath);
        intent.putExtra("music_start", musicStart);
        intent.putExtra("music_end", musicEnd);
        addCommandToIntent(context, intent);
    }

    /**
     * Written under "theme_speed", the same key processIntent reads.
     */
    public static void setThemeSpeed(Context context, String filePath, int speed) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SET_SPEED);
        intent.putExtra("project", filePath);
        intent.putExtra("theme_speed", speed);
        addCommandToIntent(context, intent);
    }

    public static void setAspectRatio(Context context, String filePath, int ratio) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SET_ASPECTRATIO);
        intent.putExtra("project", filePath);
        intent.putExtra("aspect_ratio", ratio);
        addCommandToIntent(context, intent);
    }

    public static void setScaleType(Context context, String filePath, int scaleType) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_SET_SCALETYPE);
        intent.putExtra("project", filePath);
        intent.putExtra("scale_type", scaleType);
        addCommandToIntent(context, intent);
    }

    public static void changeImages(Context context, String filePath, ArrayList imagePaths, ArrayList titles) {
        Intent intent = intentFactory.createIntent(context, ApiService.class);
        intent.putExtra("op", OP_VIDEO_EDITOR_CHANGE_IMAGES);
        intent.putExtra("project", filePath);
        intent.putExtra("all_path", imagePaths);
        intent.putExtra("all_titles", titles);
        addCommandToIntent(context, intent);
    }

    /**
     * The argument order differs: exception comes before result here, but after extra in
     * CompletionTask and dispatchResult.
     */
    private void postResult(Intent intent, VideoEditor editor, Exception exception, Object result, Object extra, boolean removeRequest) {
        this.handler.post(new CompletionTask(this, intent, editor, result, extra, exception, removeRequest));
    }

    /**
     * There is no duplicate check, so adding the same callback twice makes it fire twice per
     * result.
     */
    public static void addListener(ApiCallback callback) {
        listeners.add(callback);
    }

    /**
     * Removes one matching entry.
     */
    public static void removeListener(ApiCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Logs under the "VEApiService" tag, and only when Logger's debug switch is on.
     */
    static void log(String s) {
        if (Logger.isDebugEnabled()) {
            Log.i("VEApiService", s);
        }

    }

    /**
     * Adds a row to the external video collection with an mp4 MIME type and the file path, and
     * returns the Uri of that row. ContentResolver.insert can return null if the insert fails.
     */
    final Uri insertVideoToMediaStore(String videoPath) {
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoPath);
        Uri insertedUri = this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The scan broadcast asks the media scanner to index the file at that path as well.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoPath)));
        return insertedUri;
    }

    /**
     * Unlike releaseOtherEditor, it releases only the editor matching path and leaves any other
     * editor open.
     */
    private synchronized void releaseEditor(String path) {
        if (this.videoEditor != null && this.videoEditor.getProjectDir().equals(path)) {
            ApiService.log("releaseEditor: " + path);
            this.videoEditor.release();
            this.videoEditor = null;
            System.gc();
        }
    }
}
