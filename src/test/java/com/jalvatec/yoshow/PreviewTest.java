/*
 * Builds a three-photo project through the picker and checks the preview it opens: the saved
 * project files, timed playback with music, tapping to pause, resume or restart, filters, saving
 * on leave, and clips whose photo was deleted. The test photos differ in colour, so photoOf maps a
 * bitmap's centre pixel to 0, 1 or 2 and shownPhoto tells which photo is on screen. music()
 * reaches the player through private fields by reflection and so depends on their names. Each test
 * calls create() first, since the Phone is launched only there.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvatec.yoshow.device.Device;
import com.jalvatec.yoshow.videoeditor.VideoClip;
import com.photoslideshow.videoeditorphoto.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private final Phone phone = new Phone();

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        phone.device.close();
    }

    /** Launches the app and creates a project of n photos (red, green, blue; listed newest first): the preview opens. */
    private String create(int n) throws Exception {
        File dir = Phone.photos("Trip", n);
        for (int i = 0; i < n; i++) {
            // Photo i is i minutes older, so photo0 is newest and sits at cell 0; ticking cells 0
            // to n-1 then chooses photo0, photo1, ... in order. These times are already in
            // milliseconds.
            new File(dir, "photo" + i + ".jpg").setLastModified(1_600_000_000_000L - i * 60_000L);
        }
        phone.launch();
        String s = phone.act("media " + dir, "tap New project");
        for (int i = 0; i < n; i++) {
            s += phone.act("item cell_grid " + i);
        }
        // The outputs are joined so the caller can scan every step for errors.
        return s + phone.act("tap btn_ok");
    }

    private static File projectDir() {
        File[] dirs = RuntimeEnvironment.getApplication().getExternalFilesDir("projects").listFiles();
        assertEquals(1, dirs.length);
        return dirs[0];
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, so each
        // name must be declared on the runtime class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The photo a bitmap shows: 0 red, 1 green, 2 blue (its strongest colour at the centre). */
    private static int photoOf(Bitmap b) {
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        int r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
        // Red above both others gives 0; otherwise green above blue gives 1; anything else, ties
        // included, gives 2.
        return r > g && r > bl ? 0 : g > bl ? 1 : 2;
    }

    private int shownPhoto() {
        ImageView v = phone.top.findViewById(R.id.gpuimage);
        return photoOf(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** The preview's music: the MediaPlayer of PreviewController's MusicPlayer. */
    private MediaPlayer music() throws Exception {
        return (MediaPlayer) field(field(field(phone.top, "previewController"), "player"), "mediaPlayer");
    }

    private static int progress(String screen) {
        Matcher m = Pattern.compile("#progress_horizontal (\\d+)/100").matcher(screen);
        assertTrue(screen, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static boolean playIcon(String screen) {
        return screen.contains("ImageView #playstatus bg@btn_playback_ic_play");
    }

    private static String waltz() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Music"), "firefly_waltz.wav").getPath();
    }

    @Test
    public void okInThePickerCreatesTheProjectAndBackListsItWithItsThumbnail() throws Exception {
        String s = create(3) + phone.act("back", "wait", "screen");
        assertFalse(s, s.contains("!!"));
        // After back, the projects grid shows the new project with its thumbnail at item 0,
        // followed by item 1.
        assertTrue(s, s.contains("== ProjectsActivity") && s.contains("GridView #projects\n  item 0\n    ImageView #thumbnail\n  item 1\n"));
        File dir = projectDir();
        String xml = read(new File(dir, "videoeditor.xml"));
        assertTrue(xml, xml.contains("play_speed=\"2\""));
        // Each search starts after the previous hit, so the three photos must appear in order 0,
        // 1, 2; at > 0 also fails when a name is missing.
        int at = -1;
        for (int i = 0; i < 3; i++) {
            at = xml.indexOf("Trip/photo" + i + ".jpg\"", at + 1);
            assertTrue(xml, at > 0);
        }
        // The music track runs from 0 to the full length of the WAV file.
        assertTrue(xml, xml.contains("<audio_track filename=\"" + waltz() + "\" start_time=\"0\" end_time=\""
                + Device.wavDurationMs(new File(waltz())) + "\""));
        assertTrue(read(new File(dir, "metadata.xml")).contains("<project "));
        assertEquals(0, photoOf(BitmapFactory.decodeFile(new File(dir, "thumbnail.jpg").getPath())));
        GridView grid = (GridView) phone.top.findViewById(R.id.projects);
        ImageView tile = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(0, photoOf(((BitmapDrawable) tile.getDrawable()).getBitmap()));
    }

    @Test
    public void previewPlaysThePhotosInTurnWithTheMusicThenShowsThePlayIcon() throws Exception {
        create(3);
        String s = phone.act("wait 1500", "screen");
        // At 2.5 s per photo (1 s + 3 s / 2 at normal speed) three photos last 7.5 s, printed as
        // 00:07; 1.5 s in, photo 0 shows and progress is under a third.
        assertTrue(s, s.contains("TextView #project_totaltime \"00:07\""));
        assertFalse(s, playIcon(s));
        assertEquals(0, shownPhoto());
        assertTrue(music().isPlaying());
        assertEquals(DataSource.toDataSource(waltz()), shadowOf(music()).getDataSource());
        int p = progress(s);
        assertTrue(s, p > 0 && p < 33);
        // The waits bring the time to 4 s and 6.5 s, inside photos 1 and 2; the next brings it to
        // 10 s, past the end.
        phone.act("wait 2500");
        assertEquals(1, shownPhoto());
        phone.act("wait 2500");
        assertEquals(2, shownPhoto());
        s = phone.act("wait 3500", "screen");
        assertEquals(100, progress(s));
        assertTrue(s, playIcon(s));
        assertFalse(music().isPlaying());
    }

    @Test
    public void tapPausesWhilePlayingResumesWhenPausedAndRestartsAfterTheEnd() throws Exception {
        create(3);
        // Paused 1 s in, neither the progress nor the photo moves during the next 3 s.
        String s = phone.act("wait 1000", "tap gpuimage", "screen");
        assertTrue(s, playIcon(s));
        assertFalse(music().isPlaying());
        int paused = progress(s);
        s = phone.act("wait 3000", "screen");
        assertEquals(paused, progress(s));
        assertEquals(0, shownPhoto());
        s = phone.act("tap gpuimage", "wait 500", "screen");
        assertFalse(s, playIcon(s));
        assertTrue(music().isPlaying());
        assertTrue(s, progress(s) > paused);
        // Resumed from about 1 s, another 8 s passes the 7.5 s end.
        s = phone.act("wait 8000", "screen");
        assertEquals(100, progress(s));
        assertTrue(s, playIcon(s));
        // A tap after the end restarts from the first photo, music included.
        s = phone.act("tap gpuimage", "wait 500", "screen");
        assertFalse(s, playIcon(s));
        assertTrue(s, progress(s) < 10);
        assertEquals(0, shownPhoto());
        assertTrue(music().isPlaying());
    }

    /**
     * Printout of filter strip item 2 drawn with the selected background.
     */
    private static final String SEPIA_SELECTED = "  item 2\n    ImageView #img_roundcorner bg@bg_multi_root_round_selected";

    @Test
    public void aFilterTappedInTheStripIsOnEveryClipRestartsThePreviewAndIsHighlightedAfterRelaunch() throws Exception {
        create(3);
        // Filter 2 tapped 3 s in is highlighted and restarts the preview from photo 0.
        String s = phone.act("wait 3000", "item edit_child_grid 2", "wait 300", "screen");
        assertTrue(s, s.contains(SEPIA_SELECTED));
        assertTrue(s, s.contains("  item 0\n    ImageView #img_roundcorner bg@bg_multi_root_round_normal"));
        assertTrue(s, progress(s) < 10);
        assertEquals(0, shownPhoto());
        for (Object clip : (List<?>) field(phone.top, "clips")) {
            assertEquals(2, ((VideoClip) clip).getFilterId());
        }
        // The project is reopened from the list after a relaunch, and item 2 is still highlighted,
        // so the filter was saved.
        s = phone.act("relaunch", "wait", "item projects 0", "wait 300", "screen");
        assertTrue(s, s.contains("== VideoPreviewActivity") && s.contains(SEPIA_SELECTED));
        assertFalse(s, s.contains("!!"));
    }

    @Test
    public void leavingThePreviewStopsItAndSavesTheProject() throws Exception {
        create(3);
        phone.act("wait 1000", "item edit_child_grid 5");
        Activity preview = phone.top;
        // Leaving the preview by this button saves the project: filter 5 appears once for each of
        // the 3 clips.
        phone.act("tap videopreview_btn_photo");
        String xml = read(new File(projectDir(), "videoeditor.xml"));
        assertEquals(xml, 3, xml.split("<effect type=\"5\" />", -1).length - 1);
        // phone.top now names the next screen and music() reads from it, so it is pointed back at
        // the old preview.
        phone.top = preview;
        assertFalse(music().isPlaying());
    }

    @Test
    public void aClipWhosePhotoIsGoneIsDroppedOnLoadAndTheTotalTimeTextFollows() throws Exception {
        create(3);
        // With photo1 deleted, the reopened project has 2 clips, 2 x 2.5 s printed as 00:05, and
        // photo2 follows photo0.
        String s = phone.act("rm /sdcard/Pictures/Trip/photo1.jpg", "relaunch", "wait", "item projects 0", "wait 300", "screen");
        assertTrue(s, s.contains("== VideoPreviewActivity") && s.contains("TextView #project_totaltime \"00:05\""));
        List<?> clips = (List<?>) field(phone.top, "clips");
        assertEquals(2, clips.size());
        assertTrue(((VideoClip) clips.get(1)).getPath().endsWith("Trip/photo2.jpg"));
        assertEquals(0, shownPhoto());
        // 3 s is past the 2.5 s of the first clip, so the blue photo2 shows.
        phone.act("wait 3000");
        assertEquals(2, shownPhoto());
    }
}
