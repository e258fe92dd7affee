/*
 * Drives the music screen of a fresh two-photo project through Phone commands and checks three
 * things: the screen dump, which MediaPlayer is started and where it is playing, and the
 * audio_track element saved in the project's videoeditor.xml after a relaunch. Every player the
 * app creates is captured by a Robolectric create listener, so playing() can require exactly one
 * started player. The list shows the five bundled tracks first and the phone's 90 s song at item
 * 5, which the tests tap before moving the range thumbs.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The music screen picks the project's track and the part of it that plays. */
@RunWith(RobolectricTestRunner.class)
public class EditMusicTest {
    private static final String[] BUNDLED = {"firefly waltz", "in it together", "bright young things",
            "into the fire", "le lever de soleil"};
    /**
     * 90000 ms shows as 01:30 in the list and makes 1% of the track 900 ms.
     */
    private static final int SONG_MS = 90000;
    private final List<MediaPlayer> players = new ArrayList<>();
    private Phone phone;
    private String song;
    private String waltz;

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        phone.device.close();
    }

    /** The phone with a 90 s song and two photos; a new project is open in the preview. */
    @Before
    public void newProject() throws Exception {
        // Registered before launch so that no player the app creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File media = Phone.photos("trip", 2);
        // A 90 s WAV is written into the media folder; the tests expect the app to find it at the
        // public Music path built below.
        Phone.wav(new File(media, "song.wav"), SONG_MS);
        phone = new Phone().launch();
        // Picks both photos in the picker and confirms, which leaves the preview of the new
        // project on top.
        phone.act("media " + media, "tap New project", "item cell_grid 0", "item cell_grid 1", "tap btn_ok");
        Context app = RuntimeEnvironment.getApplication();
        song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.wav")
                .getAbsolutePath();
        // Path of the bundled track that a new project starts with; playback is checked against
        // it.
        waltz = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "firefly_waltz.wav").getAbsolutePath();
    }

    /** Opens the music screen from the preview and returns the screen. */
    private String openMusic() {
        String screen = phone.act("tap Edit music", "screen");
        assertTrue(screen, screen.contains("== MusicEditActivity"));
        return screen;
    }

    /** The one player that is playing (none or two playing fails). */
    private MediaPlayer playing() {
        List<MediaPlayer> on = new ArrayList<>();
        for (MediaPlayer p : players) {
            if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
                on.add(p);
            }
        }
        // Zero or two started players fail here, so switching tracks must stop the old player.
        assertEquals("players playing", 1, on.size());
        return on.get(0);
    }

    private void assertPlays(String path, int fromMs, int toMs) {
        MediaPlayer p = playing();
        assertEquals(DataSource.toDataSource(path), shadowOf(p).getDataSource());
        int at = p.getCurrentPosition();
        // Playback advances while the test runs, so positions are checked within a window rather
        // than exactly.
        assertTrue("position " + at, at >= fromMs && at <= toMs);
    }

    /** The stored audio_track of the project: path, start, end. */
    private static String[] stored() throws Exception {
        File[] projects = RuntimeEnvironment.getApplication().getExternalFilesDir("projects").listFiles();
        // Requires exactly one project folder, the one made in setup.
        assertEquals(1, projects.length);
        String xml = new String(Files.readAllBytes(new File(projects[0], "videoeditor.xml").toPath()));
        // The attributes must appear in this order on the element for the pattern to match.
        Matcher m = Pattern.compile("<audio_track filename=\"([^\"]*)\" start_time=\"(-?\\d+)\" end_time=\"(-?\\d+)\"")
                .matcher(xml);
        assertTrue(xml, m.find());
        return new String[] {m.group(1), m.group(2), m.group(3)};
    }

    private static boolean ticked(String screen, int item) {
        // Cuts out one row of the dump: the text after "  item N" up to the next item or the first
        // Button line.
        String row = screen.split("  item " + item + "\n")[1].split("  item |Button")[0];
        return row.contains("#music_select_icon bg@checkbox_multiimage_checked");
    }

    @Test
    public void listShowsBundledAndPhoneTracksWithLengthsAndCoverAndPlaysTheTickedProjectTrack() {
        String screen = openMusic();
        for (String name : BUNDLED) {
            // Each bundled track's name line is followed by a length of 00:03.
            assertTrue(screen, screen.contains("\"" + name + "\"\n    TextView #music_item_time \"00:03\""));
        }
        assertTrue(screen, screen.contains("ImageView #music_cover_icon @icon_musiccover_default\n    TextView #music_item_name \"song\"\n"
                + "    TextView #music_item_time \"01:30\""));
        assertTrue(screen, ticked(screen, 0));
        for (int i = 1; i <= 5; i++) {
            assertFalse(screen, ticked(screen, i));
        }
        // The ticked default track is already playing from near its start when the screen opens.
        assertPlays(waltz, 0, 500);
    }

    @Test
    public void tappingAnotherTrackTicksItPlaysItAndResetsTheRangeToTheWholeTrack() throws Exception {
        openMusic();
        // The range is narrowed first, so a saved range of 0..SONG_MS proves that picking a new
        // track resets it.
        phone.act("slide range_topbar 40% 60%", "slide range_topbar 95% 80%", "item music_list_view 5");
        String screen = phone.act("screen");
        assertTrue(screen, ticked(screen, 5));
        assertFalse(screen, ticked(screen, 0));
        assertPlays(song, 0, 500);
        phone.act("wait 10000");
        // After 10 s the song is about 10 s in, so it plays from the start of the reset range.
        assertPlays(song, 10000, 10500);
        phone.act("tap OK");
        phone.act("relaunch");
        assertEquals(List.of(song, "0", "" + SONG_MS), List.of(stored()));
    }

    @Test
    public void movingAThumbMovesThePlayingRange() {
        openMusic();
        phone.act("item music_list_view 5", "slide range_topbar 30% 50%");
        MediaPlayer p = playing();
        int start = p.getCurrentPosition();
        // The slide ends at 50% of the view width, but the thumb inset means that is not exactly
        // 50% of the track, so only a window is asserted.
        assertTrue("start " + start, start > 30000 && start < 60000);
        // 95% is nearer the max thumb, so this slide sets the end near 60%.
        phone.act("slide range_topbar 95% 60%");
        phone.act("wait 20000");
        int at = playing().getCurrentPosition();
        // After 20 s the position must be at or past the start yet at least a second short of
        // start plus 20 s, so playback did not run straight on past the new end.
        assertTrue("at " + at + " start " + start, at >= start && at < start + 20000 - 1000);
    }

    @Test
    public void okSavesTheTrackAndRangeAndTheyStayAfterRelaunch() throws Exception {
        openMusic();
        phone.act("item music_list_view 5", "slide range_topbar 30% 50%", "slide range_topbar 95% 60%");
        String screen = phone.act("tap OK", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity"));
        phone.act("wait 100");
        MediaPlayer p = playing();
        assertEquals(DataSource.toDataSource(song), shadowOf(p).getDataSource());
        int start = p.getCurrentPosition();
        phone.act("relaunch");
        String[] track = stored();
        assertEquals(song, track[0]);
        int storedStart = Integer.parseInt(track[1]);
        int storedEnd = Integer.parseInt(track[2]);
        // Both ends must sit strictly inside the track, since both thumbs moved.
        assertTrue(storedStart + " " + storedEnd, 0 < storedStart && storedStart < storedEnd && storedEnd < SONG_MS);
        // The preview resumes the music from the stored start.
        assertTrue("preview from " + start, start >= storedStart && start < storedStart + 500);
        phone.act("item projects 0");
        screen = openMusic();
        assertTrue(screen, ticked(screen, 5));
        assertPlays(song, storedStart, storedStart + 500);
    }

    @Test
    public void backAfterAChangeAsksToQuitYesSavesNoLeavesUnchangedAndUnchangedBackLeaves() throws Exception {
        openMusic();
        String screen = phone.act("back", "screen");
        // Back with nothing changed leaves without a dialog.
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        openMusic();
        screen = phone.act("item music_list_view 5", "back", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Save changes?\""));
        screen = phone.act("tap No", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        phone.act("relaunch");
        // No leaves the stored track at the default.
        assertEquals(waltz, stored()[0]);
        phone.act("item projects 0");
        openMusic();
        // Up behaves like back.
        screen = phone.act("item music_list_view 5", "up", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Save changes?\""));
        screen = phone.act("tap Yes", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        phone.act("relaunch");
        assertEquals(List.of(song, "0", "" + SONG_MS), List.of(stored()));
    }

    @Test
    public void thumbPercentsBecomeWholePercentsOfTheTrackBothWays() throws Exception {
        openMusic();
        phone.act("item music_list_view 5", "slide range_topbar 30% 50%", "slide range_topbar 95% 70%", "tap OK");
        phone.act("relaunch");
        String[] track = stored();
        int start = Integer.parseInt(track[1]);
        int end = Integer.parseInt(track[2]);
        // Both times are multiples of 900 ms, that is, whole percents of the 90 s track.
        assertTrue(start + " " + end, start % (SONG_MS / 100) == 0 && end % (SONG_MS / 100) == 0);
        // 81000 is 90% of the track, above an end near 70%.
        assertTrue(start + " " + end, start > 30000 && end < 81000 && start < end);
        // Reopened, the bar stands at the stored percents: only the moved thumb changes its time.
        phone.act("item projects 0");
        openMusic();
        // Only the max thumb moves, and the start comes back identical, so reopening the screen
        // does not shift the thumb that was left alone.
        phone.act("slide range_topbar 95% 100%", "tap OK", "relaunch");
        assertEquals(List.of(song, "" + start, "" + SONG_MS), List.of(stored()));
        phone.act("item projects 0");
        openMusic();
        // 40% is nearer the min thumb, which moves to 0.
        phone.act("slide range_topbar 40% 0%", "tap OK", "relaunch");
        assertEquals(List.of(song, "0", "" + SONG_MS), List.of(stored()));
    }

    @Test
    public void onlyADifferentTrackOrRangeCountsAsAChange() {
        openMusic();
        // Picking another track and then the original one again counts as no change.
        String screen = phone.act("item music_list_view 5", "item music_list_view 0", "back", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        openMusic();
        // 40% takes the min thumb from 0 to 60%, then 60% takes it back to 0, so the range ends
        // where it began.
        screen = phone.act("slide range_topbar 40% 60%", "slide range_topbar 60% 0%", "back", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        openMusic();
        screen = phone.act("slide range_topbar 40% 60%", "back", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Save changes?\""));
    }
}
