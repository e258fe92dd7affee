/*
 * Holds one project stored in a directory: an ordered list of VideoClip items, an optional
 * MusicTrack, and speed, timing, scale and aspect settings. The project is saved as
 * videoeditor.xml plus a thumbnail.jpg. The constructor loads the XML through a pull parser when
 * the file exists, attaching nested transition, theme, overlay, effect, animation and title tags
 * to whichever media_item is currently open. save writes the same tag layout back and rebuilds the
 * thumbnail from the first clip. Export checks height, bitrate and an estimated size, then takes
 * the shared semaphore and hands rendering to the native helper, which received the same semaphore
 * at construction.
 */
package com.jalvatec.yoshow.videoeditor;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.jalvatec.yoshow.media.ClipTimingCalculator;
import com.jalvatec.yoshow.media.KenBurnsAnimation;
import com.jalvatec.yoshow.media.TitleOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class VideoProject implements VideoEditor {

    /**
     * Log tag for every message here; it also gates the debug lock tracing in acquireLock and
     * releaseLock through Log.isLoggable.
     */
    private static final String TAG = "VideoEditorImpl";

    /**
     * Ordered clips, raw-typed; elements are cast to VideoClip wherever they are read.
     * clearMediaItems sets this field to null, and only addMediaItem and setMediaItems create a
     * new list, while setTiming, save and exportVideo call it without a null check.
     */
    private List mediaItems = new ArrayList();
    /**
     * Null until set or loaded. save writes audio_track only when this is non-null, and
     * setMusicTrack ignores null, so a track cannot be cleared through that setter.
     */
    private MusicTrack musicTrack;
    private final String projectDir;
    /**
     * A new project starts at 0, but the constructor ends by setting 2 in both branches; setState
     * overwrites it without checks.
     */
    private int state;
    /**
     * Single-permit fair semaphore, so waiters get it in arrival order. Export and release both
     * take it, and it is passed to FFMPEGNativeHelper at construction, so both share one permit.
     */
    private final Semaphore editLock = new Semaphore(1, true);

    // created in the constructor
    private FFMPEGNativeHelper nativeHelper;

    /**
     * Sum of clip durations. It is recomputed only by updateTotalDuration, which runs after
     * loading and at the start of each export, not when items are added or replaced.
     */
    private long totalDuration;

    protected int playSpeed; // 播放速率
    protected int displayTime;      // 显示时间
    protected int aspectMode = 2;   // 宽高比例
    protected int transitionTime;   // 过渡时间
    /**
     * Round-trips through the scale_type attribute of the project tag; it is 0 when that attribute
     * is missing.
     */
    private int scaleType;


    /**
     * The native helper is created before projectDir is assigned and receives the shared
     * semaphore. Any load failure is rethrown as IOException carrying only the cause's toString
     * text, not the cause itself.
     */
    public VideoProject(String projectPath) throws IOException {
        super();
        nativeHelper = new FFMPEGNativeHelper(projectPath, editLock, this);
        projectDir = projectPath;
        File project = new File(projectPath, "videoeditor.xml");
        if(project.exists()) {
            try {
                loadProject();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        } else {
            // Defaults for a new project: play speed 2, aspect mode 2, zero timings. The state 0
            // set here is replaced by 2 right after.
            state = 0;
            totalDuration = 0;
            playSpeed = 2;
            displayTime = 0;
            aspectMode = 2;
            transitionTime = 0;
        }
        // 打开后，将状态置为已打开
        state = 2;
    }

    /**
     * 载入工程
     */
    private void loadProject() throws IOException, XmlPullParserException {
        // Walks the document one event at a time. curVideoClip is the media_item whose child tags
        // are being read, so child tags of a skipped or failed media_item are ignored rather than
        // attached to the previous clip.
        File project = new File(projectDir, "videoeditor.xml");
        InputStream instream = null;

        // Set only when a media_item fails before any item has loaded; it triggers a thumbnail
        // rebuild once loading ends.
        boolean needSaveAfterLoadProject = false;
        try {
            instream = new FileInputStream(project);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(instream, "UTF-8");
            int eventType = parser.getEventType();
            VideoClip curVideoClip = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        String value = null;
                        if ("project".equals(name)) {
                            // A missing attribute falls back to a default. A present but
                            // non-numeric value throws NumberFormatException outside any try here,
                            // which aborts the whole load and reaches the constructor as
                            // IOException.
                            value = parser.getAttributeValue("", "scale_type");
                            if(value != null) {
                                scaleType = Integer.parseInt(value);
                            } else {
                                scaleType = 0;
                            }
                            value = parser.getAttributeValue("", "play_speed");
                            if(value != null) {
                                playSpeed = Integer.parseInt(value);
                            } else {
                                playSpeed = 2;
                            }
                        } else if ("media_item".equals(name)) {
                            try {
                                // parseMediaItem returns null when the file no longer exists,
                                // which drops the item silently. Any exception, such as a missing
                                // filename or duration, is logged and also drops it.
                                curVideoClip = parseMediaItem(parser);
                                if (curVideoClip != null) {
                                    mediaItems.add(curVideoClip);
                                }
                            } catch (Exception ex) {
                                Log.w(TAG, "Cannot load media item: ", ex);
                                /**
                                 * If import was successful for the first media item, but fails for the
                                 * rest, then don't fail here and continue
                                 */
                                if (mediaItems.size() == 0) {
                                    needSaveAfterLoadProject = true;
                                    curVideoClip = null;
                                }
                                curVideoClip = null;
                            }
                        } else if ("transition".equals(name)) {
                            // Each child handler has its own try, so one bad attribute loses only
                            // that setting and the clip itself is kept.
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setTransition(parseTransition(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load transition", ex);
                                }
                            }
                        } else if ("theme".equals(name)) {
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setTheme(parseTheme(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load theme", ex);
                                }
                            }
                        } else if ("overlay".equals(name)) {
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setOverlay(parseOverlay(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load overlay", ex);
                                }
                            }
                        } else if ("effect".equals(name)) {
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setEffect(parseEffect(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load effect", ex);
                                }
                            }
                        } else if ("animation".equals(name)) {
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setAnimation(parseAnimation(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load animation", ex);
                                }
                            }
                        } else if ("title".equals(name)) {
                            if (curVideoClip != null) {
                                try {
                                    curVideoClip.setTitle(parseTitle(parser, curVideoClip));
                                } catch (Exception ex) {
                                    Log.w(TAG, "Cannot load animation", ex);
                                }
                            }
                        } else if ("audio_track".equals(name)) {
                            try {
                                // A failed audio_track leaves any musicTrack read earlier in the
                                // document in place.
                                musicTrack = parseMusicTrack(parser);
                            } catch (Exception ex) {
                                Log.w(TAG, "Cannot load audio track", ex);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing media_item clears the current clip so that later child tags
                        // cannot attach to it.
                        if ("media_item".equals(parser.getName())) {
                            curVideoClip = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Summed after every item is in, so later size estimates see the loaded clips.
            updateTotalDuration();
            // Example: the first media_item throws and the second loads, so the flag is set and
            // the thumbnail is rebuilt from the second item, now at index 0. If every item fails,
            // saveThumbnail only deletes the old thumbnail.
            if(needSaveAfterLoadProject) {
                saveThumbnail();
            }
        } finally {
            // Closed in finally, so a parse error or a thumbnail failure still closes the file.
            if (instream != null) {
                instream.close();
            }
        }
    }

    /**
     * Theme, effect and transition each read an integer type attribute. A missing attribute makes
     * Integer.parseInt throw NumberFormatException, which loadProject logs. The clip parameter is
     * not read.
     */
    private int parseTheme(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseTheme");
        String value = parser.getAttributeValue("", "type");
        return Integer.parseInt(value);
    }

    /**
     * A missing title_text becomes an empty string, so a loaded title's text is never null.
     */
    private TitleOverlay parseTitle(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseTitle");
        String title_text = parser.getAttributeValue("", "title_text");
        TitleOverlay title = new TitleOverlay();
        if (title_text != null) {
            title.setText(title_text);
        } else {
            title.setText("");
        }
        return title;
    }

    /**
     * All three attributes are required. Float.parseFloat(null) throws NullPointerException, which
     * loadProject logs, and no animation is applied to the clip.
     */
    private KenBurnsAnimation parseAnimation(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseAnimation");
        String value = parser.getAttributeValue("", "kenburns_scale");
        float scale = Float.parseFloat(value);
        value = parser.getAttributeValue("", "kenburns_shiftx");
        float shiftX = Float.parseFloat(value);
        value = parser.getAttributeValue("", "kenburns_shifty");
        float shiftY = Float.parseFloat(value);
        KenBurnsAnimation kenBurnsEffect = new KenBurnsAnimation(scale, shiftX, shiftY);
        return kenBurnsEffect;
    }

    private int parseEffect(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseEffect");
        String value = parser.getAttributeValue("", "type");
        return Integer.parseInt(value);
    }


    /**
     * Returns the filename attribute unchanged, possibly null. Unlike media items, the file's
     * existence is not checked.
     */
    private String parseOverlay(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseOverlay");
        String filename = parser.getAttributeValue("", "filename");
        return filename;
    }

    /**
     * filename may be null. The three numeric attributes are required, otherwise the track is not
     * loaded and musicTrack stays unchanged.
     */
    private MusicTrack parseMusicTrack(XmlPullParser parser) {
        Log.i(TAG, "parseMusicTrack");
        String filename = parser.getAttributeValue("", "filename");
        String value = parser.getAttributeValue("", "start_time");
        int startTime = Integer.parseInt(value);
        value = parser.getAttributeValue("", "end_time");
        int endTime = Integer.parseInt(value);
        value = parser.getAttributeValue("", "volume");
        int volume = Integer.parseInt(value);
        return new MusicTrack(filename, startTime, endTime, volume);
    }

    private int parseTransition(XmlPullParser parser, VideoClip videoClip) {
        Log.i(TAG, "parseTransition");
        String value = parser.getAttributeValue("", "type");
        return Integer.parseInt(value);
    }

    /**
     * The file must exist or the item is dropped; a missing filename makes new File throw
     * NullPointerException. rendering_mode and duration are required integers. The type attribute
     * that save writes is not read, so every item loads as a VideoClip.
     */
    private VideoClip parseMediaItem(XmlPullParser parser) {
        Log.i(TAG, "parseImageItem");
        VideoClip clip = null;
        String filename = parser.getAttributeValue("", "filename");
        if (!new File(filename).exists()) {
            return null;
        }
        String value = parser.getAttributeValue("", "rendering_mode");
        int renderingMode = Integer.parseInt(value);
        value = parser.getAttributeValue("", "duration");
        int duration = Integer.parseInt(value);
        clip = new VideoClip(filename);
        clip.setRenderingMode(renderingMode);
        clip.setDuration(duration);
        return clip;
    }

    /**
     * Deletes any old thumbnail.jpg first, so an empty project ends with no thumbnail. The first
     * clip is scaled to height 480, keeping its aspect ratio with integer division: a 1920x1080
     * clip gives 1920*480/1080 = 853. A clip height of 0 throws ArithmeticException.
     */
    private void saveThumbnail() {
        if (new File(projectDir + "/" + "thumbnail.jpg").exists()) {
            new File(projectDir + "/" + "thumbnail.jpg").delete();
        }
        Bitmap bitmap = null;
        if (mediaItems.size() > 0) {
            VideoClip firstItem = (VideoClip) mediaItems.get(0);
            int h = 480;
            int w = firstItem.getWidth() * h / firstItem.getHeight();
            String fileName = firstItem.getPath();
            try {
                // Failures become IllegalArgumentException. These propagate out of save unchanged
                // and out of the constructor wrapped in IOException.
                bitmap = new jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer().loadBitmap(fileName, w, h);
            } catch (IllegalArgumentException ex) {
                throw new IllegalArgumentException("Project thumbnail extraction from "
                        + fileName + " failed");
            } catch (IOException ex) {
                throw new IllegalArgumentException("IO Error creating project thumbnail");
            }
            // Written as JPEG at quality 100. The bitmap is recycled in finally whether or not the
            // write succeeds.
            try (FileOutputStream out = new FileOutputStream(projectDir + "/" + "thumbnail.jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (FileNotFoundException ex) {
                throw new IllegalArgumentException("Error creating project thumbnail");
            } catch (IOException ex) {
                throw new IllegalArgumentException("Error creating project thumbnail");
            } finally {
                bitmap.recycle();
            }
        }
    }

    /**
     * At debug level the wait is logged with a new Throwable, which records the caller's stack.
     * The call blocks until the permit is free and throws InterruptedException if interrupted
     * while waiting.
     */
    private void acquireLock() throws InterruptedException {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "lock: grabbing semaphore", new Throwable());
        }
        editLock.acquire();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "lock: grabbed semaphore");
        }
    }

    private void releaseLock() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "unlock: releasing semaphore");
        }
        editLock.release();
    }

    /**
     * Example: durations 3000, 5000 and 2000 give 10000. Each int duration is added into the long
     * field, so the total does not wrap at the int limit.
     */
    private void updateTotalDuration() {
        int count = mediaItems.size();
        totalDuration = 0;
        for (int i = 0; i < count; i++) {
            VideoClip clip = (VideoClip) mediaItems.get(i);
            totalDuration += clip.getDuration();
        }
    }


    @Override
    public MusicTrack getMusicTrack() {
        return musicTrack;
    }

    @Override
    public void setPlaySpeed(int playSpeed) {
        // A negative speed is ignored and the old value is kept; 0 is accepted.
        if(playSpeed >= 0) {
            this.playSpeed = playSpeed;
        }
    }

    @Override
    public void setTiming(int transitionTime, int displayTime) {

        // A negative argument keeps the stored value, so setTiming(-1, 4000) changes only the
        // display time.
        if(transitionTime >= 0) {
            this.transitionTime = transitionTime;
        }
        if(displayTime >= 0) {
            this.displayTime = displayTime;
        }
        // Returns one pair per clip, indexed by position: first becomes the clip's effect and
        // second its transition, and every clip's theme is set to the transition time itself. This
        // throws NullPointerException if called after clearMediaItems before a new list is set.
        Pair<Integer, Integer> timingPair[] = ClipTimingCalculator.calculate(
                this.transitionTime >= 0 ? this.transitionTime : 0, this.displayTime, mediaItems.size());
        for (int i = 0; i < mediaItems.size(); i++) {
            VideoClip mediaItem = (VideoClip) mediaItems.get(i);
            mediaItem.setEffect(timingPair[i].first);
            mediaItem.setTransition(timingPair[i].second);
            mediaItem.setTheme(this.transitionTime);
        }
    }
    @Override
    public void addMediaItem(VideoClip mediaItem) {
        // Null is logged and ignored. Items are appended with no duplicate check, no timing
        // calculation and no change to totalDuration.
        if (mediaItem == null) {
            Log.w(TAG, "addMediaItem error: mediaItem is null!");
        } else {
            if (mediaItems == null) {
                mediaItems = new ArrayList();
            }
            mediaItems.add(mediaItem);
        }
    }

    @Override
    public void setMusicTrack(MusicTrack musicTrack) {
        if (musicTrack == null) {
            Log.w(TAG, "setMusicTrack error: musicTrack is null!");
        } else {
            this.musicTrack = musicTrack;
        }
    }

    @Override
    public void cancelExport(String filename) {
        // Does nothing after release, because release sets the helper to null.
        if (nativeHelper != null && filename != null) {
            nativeHelper.stopExport(filename);
        }
    }

    /**
     * All argument checks run before the semaphore is taken, so bad arguments fail at once instead
     * of waiting behind a running export.
     */
    public void exportVideo(String filename, int height, int bitrate,
                            int fps, int videoCodec, ClipProgressListener listener)
            throws IOException {

        boolean lockAcquired = false;

        // Semaphore acquisition
        try {
            if (filename == null) {
                throw new IllegalArgumentException("export: filename is null");
            }

            if (mediaItems.size() == 0) {
                throw new IllegalStateException("No MediaItems added");
            }

            // Only the listed heights pass: 720 is accepted, while 700 throws
            // IllegalArgumentException.
            switch (height) {
                case 144:
                case 288:
                case 360:
                case 480:
                case 540:
                case 720:
                case 1080:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported height value "
                            + height);
            }

            // The bitrate must equal one of the listed values exactly; 1500000, for example, is
            // rejected.
            switch (bitrate) {
                case 28000:
                case 40000:
                case 64000:
                case 96000:
                case 128000:
                case 192000:
                case 256000:
                case 384000:
                case 512000:
                case 800000:
                case 1000000:
                case 2000000:
                case 5000000:
                case 8000000:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported bitrate value "
                            + bitrate);
            }

            /**
             * Check if the size of the resultant clip is likely to be more than
             * 2GB, throw an exception.
             */
            updateTotalDuration();
            // Estimated output size: total clip duration times (bitrate + 96000), divided by 8000,
            // computed in long. For example, totalDuration 60000 at bitrate 2000000 gives 60000 *
            // 2096000 / 8000 = 15,720,000. Anything at or above 2147483648 (2^31) is rejected.
            long clipSize = (totalDuration * (bitrate + 96000L)) / (8 * 1000);
            if (2147483648L <= clipSize) {
                throw new IllegalStateException("Export Size is more than 2GB");
            }

            // lockAcquired is set only after acquire returns, so the finally block releases the
            // permit only when this call holds it. An interrupt while waiting becomes IOException
            // with nothing to release.
            acquireLock();
            lockAcquired = true;

            // Checked while holding the permit, so release cannot set the helper to null between
            // this check and generateClip.
            if (nativeHelper == null) {
                throw new IllegalStateException("The video editor is not initialized");
            }

            // Runs while the permit is held, so a concurrent release waits until this call
            // returns.
            nativeHelper.generateClip(filename, projectDir, height, bitrate, listener);
        } catch (InterruptedException ex) {
            Log.e(TAG, "Sem acquire NOT successful in export");
            throw new IOException("Export interrupted");
        } finally {
            if (lockAcquired) {
                releaseLock();
            }
        }
    }

    @Override
    public void exportVideo(String filename, int height, int bitrate, ClipProgressListener listener) throws IOException {

        // Delegates with fps and videoCodec both 0.
        exportVideo(filename, height, bitrate, 0, 0, listener);
    }

    @Override
    public void setMediaItems(List allImageItems) {
        // Null or empty input is logged and leaves the current list untouched. Otherwise the old
        // list is cleared and replaced with the given items in order, each getting its effect and
        // transition from the calculator; unlike setTiming, themes are not set here.
        if (allImageItems == null) {
            Log.e(TAG, "resetMediaItems fails: allImageItems is null");
        } else if (allImageItems.size() < 1) {
            Log.e(TAG, "resetMediaItems fails: at least 1 image should be selected!");
        } else {
            clearMediaItems();
            // Negative timing values are passed to the calculator as 0.
            Pair<Integer, Integer> timingPair[] = ClipTimingCalculator.calculate(
                    transitionTime >= 0 ? transitionTime : 0,
                    displayTime >= 0 ? displayTime : 0,
                    allImageItems.size());
            // clearMediaItems has just set the field to null, so a new list is created and filled
            // one item at a time; the caller's list object is not stored.
            if (mediaItems == null) {
                mediaItems = new ArrayList();
            }
            for (int i = 0; i < allImageItems.size(); i++) {
                VideoClip videoClip = (VideoClip) allImageItems.get(i);
                videoClip.setEffect(timingPair[i].first);
                videoClip.setTransition(timingPair[i].second);
                mediaItems.add(videoClip);
            }
        }
    }

    @Override
    public List getMediaItems() {
        // Returns the live list, or null after clearMediaItems, so a caller's changes to it affect
        // the project directly.
        return mediaItems;
    }


    @Override
    public void setState(int state) {
            this.state = state;
    }

    @Override
    public String getProjectDir() {
        return projectDir;
    }

    @Override
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void clearMediaItems() {
        // The old list is emptied before being dropped, so any list obtained earlier from
        // getMediaItems becomes empty too.
        if (mediaItems != null) {
            mediaItems.clear();
            mediaItems = null;
        }
    }

    @Override
    public void save() throws IOException {
        Log.i(TAG, "save() begin");
        // The whole document is built in memory first, so a failure while building it leaves the
        // existing videoeditor.xml untouched.
        XmlSerializer xml = Xml.newSerializer();
        Writer writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);

        // Only scale_type and play_speed are stored at project level. aspectMode, displayTime and
        // transitionTime are not written, so a reopened project starts with aspect mode 2 and zero
        // timings.
        xml.startTag("", "project");
        xml.attribute("", "scale_type", Integer.toString(scaleType));
        xml.attribute("", "play_speed", Integer.toString(playSpeed));

        xml.startTag("", "media_items");
        // Child tags are nested inside media_item because loadProject attaches them to the
        // media_item that is open. The effect tag stores getFilterId, which loadProject passes
        // back through setEffect.
        for (Iterator i = mediaItems.iterator(); i.hasNext(); ) {
            VideoClip clip = (VideoClip) i.next();
            xml.startTag("", "media_item");
            // Written for each item, but loadProject does not read it.
            xml.attribute("", "type", clip.getClass().getSimpleName());
            xml.attribute("", "filename", clip.getPath());
            xml.attribute("", "rendering_mode", Integer.toString(clip.getRenderingMode()));
            xml.attribute("", "duration", Integer.toString(clip.getDuration()));
            if (clip.hasOverlay()) {
                xml.startTag("", "overlay");
                xml.attribute("", "filename", clip.getOverlayPath());
                xml.endTag("", "overlay");
            }
            xml.startTag("", "theme");
            xml.attribute("", "type", Integer.toString(clip.getTheme()));
            xml.endTag("", "theme");

            xml.startTag("", "effect");
            xml.attribute("", "type", Integer.toString(clip.getFilterId()));
            xml.endTag("", "effect");

            xml.startTag("", "animation");
            xml.attribute("", "kenburns_scale", Float.toString(clip.getAnimation().getScale()));
            xml.attribute("", "kenburns_shiftx", Float.toString(clip.getAnimation().getShiftX()));
            xml.attribute("", "kenburns_shifty", Float.toString(clip.getAnimation().getShiftY()));
            xml.endTag("", "animation");

            xml.startTag("", "title");
            xml.attribute("", "title_text", clip.getTitle().getText());
            xml.endTag("", "title");


            xml.startTag("", "transition");
            xml.attribute("", "type", Integer.toString(clip.getTransition()));
            xml.endTag("", "transition");
            xml.endTag("", "media_item");
        }
        xml.endTag("", "media_items");

        // Omitted when there is no track; loadProject then leaves musicTrack null.
        if (musicTrack != null) {
            xml.startTag("", "audio_track");
            xml.attribute("", "filename", musicTrack.getPath());
            xml.attribute("", "start_time", Integer.toString(musicTrack.getStartTime()));
            xml.attribute("", "end_time", Integer.toString(musicTrack.getEndTime()));
            xml.attribute("", "volume", Integer.toString(musicTrack.getVolumePercent()));
            xml.endTag("", "audio_track");
        }

        xml.endTag("", "project");
        xml.endDocument();


        // String.getBytes uses the platform default charset, which on Android is UTF-8, matching
        // the declared encoding. The XML is written before the thumbnail, so a thumbnail failure
        // still leaves the project file saved.
        try (FileOutputStream f = new FileOutputStream(new File(getProjectDir(),"videoeditor.xml"))) {
            f.write(writer.toString().getBytes());
            f.flush();
        }
        saveThumbnail();
        Log.i(TAG, "save() end");
    }


    @Override
    public void release() {
        // Waits for any export holding the permit, then empties the clip list (the field stays a
        // list, not null), calls prepare on the helper and drops it. Every failure, including an
        // interrupt, is only logged. A second call finds the helper null and only takes and
        // returns the permit.
        boolean lockAcquired = false;
        /** Release the nativeHelper object */
        try {
            acquireLock();
            lockAcquired = true;
            if (nativeHelper != null) {
                if (mediaItems != null) {
                    mediaItems.clear();
                }
                nativeHelper.prepare();
                nativeHelper = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Sem acquire NOT successful in export", ex);
        } finally {
            if (lockAcquired) {
                releaseLock();
            }
        }
    }

    @Override
    public int getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public int getAspectRatio() {
        return aspectMode;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectMode = aspectRatio;
    }
}
