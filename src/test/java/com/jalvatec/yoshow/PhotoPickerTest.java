/*
 * Drives the photo picker with the Phone helper's text commands and checks its printed screens,
 * the intent it starts the preview with and the result it returns to a caller. setUp launches a
 * fresh app before each test and closeApp closes it afterwards, so gallery folders added through
 * media() exist for one test only. part() cuts one view out of the printout with its indented
 * children, items() counts that view's direct items, and ticked() lists which grid cells show a
 * checked box. Folder and photo order follows file modification times, which media() sets
 * explicitly.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvatec.yoshow.ui.MultiImageSelectActivity;
import com.photoslideshow.videoeditorphoto.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo picker in create and add mode, with an empty gallery and a changing gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        phone.device.close();
    }

    @Before
    public void setUp() {
        // Every test starts on the screen the app launches with, and reaches the picker from there
        // with "tap New project" or addMode().
        phone = new Phone().launch();
    }

    /** Puts COUNT photos in the gallery folder NAME, photo i dated EPOCH + i minutes (seconds). */
    private void media(String name, int count, long epoch) throws IOException {
        File dir = Phone.photos(name, count);
        for (int i = 0; i < count; i++) {
            // Times are in seconds and multiplied by 1000 because File.setLastModified takes
            // milliseconds; photo i is i minutes newer than photo 0, so with count 3 photo2 is
            // newest and comes first in the lower grid.
            new File(dir, "photo" + i + ".jpg").setLastModified((epoch + i * 60) * 1000);
        }
        act("media " + dir);
    }

    private String act(String... lines) {
        // Any output containing the "!!" marker fails the test, with the whole printout as
        // message; otherwise the printout is returned for further checks.
        String out = phone.act(lines);
        assertFalse(out, out.contains("!!"));
        return out;
    }

    private static String pic(String folder, int i) {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/" + folder + "/photo" + i + ".jpg").getPath();
    }

    /** The printout of the view whose line starts with HEAD, with its items. */
    private static String part(String screen, String head) {
        // indexOf takes the first match, so HEAD must pick out the intended view; the assertion
        // fails with the screen as message when HEAD is absent.
        int at = screen.indexOf(head);
        assertTrue(screen, at >= 0);
        String[] lines = screen.substring(at).split("\n");
        StringBuilder b = new StringBuilder(lines[0]).append('\n');
        // A view's children are the lines after it that start with a space; the first unindented
        // line, such as the next view at the top level, ends the part.
        for (int i = 1; i < lines.length && lines[i].startsWith(" "); i++) {
            b.append(lines[i]).append('\n');
        }
        return b.toString();
    }

    private static int items(String part) {
        // With limit -1 every piece is kept and the head line is a piece of its own, so n items
        // give n+1 pieces; only items indented by exactly two spaces match, so nested ones are not
        // counted.
        return part.split("\n  item ", -1).length - 1;
    }

    /** The numbers of the photo cells of the printed grid whose check box is ticked, as "0,2". */
    private static String ticked(String grid) {
        StringBuilder b = new StringBuilder();
        // cells[0] is the grid's head line, so piece i is item i-1: ticks on items 0 and 2 give
        // "0,2", and no ticks give the empty string.
        String[] cells = grid.split("\n  item ");
        for (int i = 1; i < cells.length; i++) {
            if (cells[i].contains("CheckBox [checked]")) {
                b.append(b.length() == 0 ? "" : ",").append(i - 1);
            }
        }
        return b.toString();
    }

    @Test
    public void createModeShowsFoldersTogglesPhotosAndStartsThePreviewWithThemInOrder() throws IOException {
        media("Camera", 2, 1_500_000_000L);
        media("Trip", 3, 1_600_000_000L);
        // The upper grid lists each folder with its name and photo count; the lower grid starts on
        // the first folder, Camera, so it holds 2 photos.
        String screen = act("tap New project", "screen");
        assertTrue(screen, part(screen, "GridView #root_grid").matches(
                "(?s).*item 0\n.*\"Camera\"\n.*\"2\"\n.*item 1\n.*\"Trip\"\n.*\"3\"\n"));
        assertEquals(screen, 2, items(part(screen, "GridView #cell_grid")));
        // Switches to Trip, then ticks cell 0, ticks and unticks cell 1 with two taps, and ticks
        // cell 2, leaving cells 0 and 2.
        screen = act("item root_grid 1", "item cell_grid 0", "item cell_grid 1", "item cell_grid 1", "item cell_grid 2", "screen");
        assertEquals(screen, "0,2", ticked(part(screen, "GridView #cell_grid")));
        assertTrue(screen, screen.contains("Button #btn_ok \"OK (2/20)\""));

        screen = act("tap btn_ok", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity"));
        // Looks up the intent the preview was started with; Trip's cells 0 and 2 hold photo2 and
        // photo0 because photo2 carries the latest time.
        Intent in = phone.created.get(phone.created("VideoPreviewActivity"));
        assertEquals(Intent.ACTION_INSERT, in.getAction());
        // the lower grid shows a folder newest first; the paths go in the order they were chosen
        assertArrayEquals(new String[] {pic("Trip", 2), pic("Trip", 0)}, in.getStringArrayExtra("all_path"));
        assertEquals(app.getString(R.string.untitled_project), in.getStringExtra("name"));
        assertTrue(in.getStringExtra("path"), new File(in.getStringExtra("path")).isDirectory());
        assertTrue(phone.created("MultiImageSelectActivity").isDestroyed());
    }

    @Test
    public void foldersAreCameraFirstThenNewestFirst() throws IOException {
        // Camera gets the oldest time yet must come first; the others sort newest first: Trip,
        // Zoo, Old.
        media("Trip", 1, 1_600_000_000L);
        media("Old", 1, 1_400_000_000L);
        media("Zoo", 1, 1_500_000_000L);
        media("Camera", 1, 1_300_000_000L);
        String folders = part(act("tap New project", "screen"), "GridView #root_grid");
        assertTrue(folders, folders.matches("(?s).*\"Camera\".*\"Trip\".*\"Zoo\".*\"Old\".*"));
        // Besides the printout, each folder tile's first child must hold a bitmap, showing that
        // its cover image was loaded.
        GridView grid = phone.created("MultiImageSelectActivity").findViewById(R.id.root_grid);
        assertTrue(grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cover = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            assertTrue("cover " + i, cover.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void okNeedsTwoPhotosAndATwentyFirstIsRefused() throws IOException {
        media("Many", 21, 1_600_000_000L);
        act("tap New project");
        // OK with no photo and again with one both show the toast and keep the picker open, so the
        // toast must occur exactly twice.
        String screen = act("tap btn_ok", "item cell_grid 0", "tap btn_ok", "screen");
        assertTrue(screen, screen.contains("== MultiImageSelectActivity"));
        assertEquals(screen, 2, screen.split("toast \"Choose at least 2 photos.\"", -1).length - 1);
        String twenty = "0";
        // Ticks cells 1 to 19 one command each while building the expected list "0,1,...,19".
        for (int i = 1; i < 20; i++) {
            act("item cell_grid " + i);
            twenty += "," + i;
        }
        // The 21st tick is refused: the count stays at 20 and cell 20 stays unticked.
        screen = act("item cell_grid 20", "screen");
        assertTrue(screen, screen.contains("toast \"You can choose at most 20 photos.\""));
        assertTrue(screen, screen.contains("Button #btn_ok \"OK (20/20)\""));
        assertEquals(screen, twenty, ticked(part(screen, "GridView #cell_grid")));
    }

    /** Opens the picker with the intent the photo editor's "Add photos" item sends. */
    private Activity addMode(String... paths) {
        // The application is not an Activity, so the intent needs FLAG_ACTIVITY_NEW_TASK; the
        // action selects add mode and all_path carries the photos to preselect.
        app.startActivity(new Intent(app, MultiImageSelectActivity.class).setAction("yoshow.ACTION_MULTIPLE_CHANGE")
                .putStringArrayListExtra("all_path", new ArrayList<>(Arrays.asList(paths)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        act("wait");
        return phone.created("MultiImageSelectActivity");
    }

    @Test
    public void addModeStartsWithTheGivenPhotosAndReturnsThemOrCancels() throws IOException {
        media("Camera", 2, 1_500_000_000L);
        media("Trip", 1, 1_600_000_000L);
        // Camera's photo1 is newest and sits at cell 0, so the given photo0 is ticked at cell 1.
        Activity picker = addMode(pic("Camera", 0));
        String screen = act("screen");
        assertEquals(screen, "1", ticked(part(screen, "GridView #cell_grid")));
        // Switches to Trip and adds its only photo; the result lists the given photo first, then
        // the added one.
        screen = act("item root_grid 1", "item cell_grid 0", "tap btn_ok", "screen");
        assertTrue(screen, screen.contains("== ProjectsActivity") && picker.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(pic("Camera", 0), pic("Trip", 0)),
                new ArrayList<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("all_path")));

        for (String leave : new String[] {"back", "up"}) {
            picker = addMode(pic("Camera", 0), pic("Camera", 1));
            // Cell 0 is the given photo1, so this tap unticks it; even with the selection changed,
            // leaving by back or up returns RESULT_CANCELED.
            screen = act("item cell_grid 0", leave, "screen");
            assertTrue(screen, screen.contains("== ProjectsActivity") && picker.isDestroyed());
            assertEquals(leave, Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        }
    }

    @Test
    public void anEmptyGalleryShowsTheNoPhotoDialogWhoseOkClosesThePicker() {
        String screen = act("tap New project", "screen");
        assertTrue(screen, screen.contains("-- dialog \"No photos\"\nmessage \"There are no photos on this phone.\""));
        screen = act("tap OK", "screen");
        assertTrue(screen, screen.contains("== ProjectsActivity") && phone.created("MultiImageSelectActivity").isDestroyed());
    }

    @Test
    public void galleryChangesReloadTheFoldersAndTheShownFolder() throws IOException {
        media("Camera", 2, 1_500_000_000L);
        act("tap New project");
        // Renamed to photo9 so the Camera folder ends with three photos: photo0, photo1 and
        // photo9.
        File more = Phone.photos("Camera", 1);
        new File(more, "photo0.jpg").renameTo(new File(more, "photo9.jpg"));
        media("Trip", 1, 1_600_000_000L);
        // The folders changed while the picker was open; it must now list Camera with 3 photos and
        // Trip with 1, with Camera's 3 in the lower grid.
        String screen = act("media " + more, "screen");
        assertTrue(screen, part(screen, "GridView #root_grid").matches("(?s).*\"Camera\"\n.*\"3\"\n.*\"Trip\"\n.*\"1\"\n"));
        assertEquals(screen, 3, items(part(screen, "GridView #cell_grid")));
        // the shown folder (Trip) goes away: the picker falls back to the first folder; deleted photos are no longer chosen
        screen = act("item cell_grid 0", "item cell_grid 1", "item cell_grid 2", "item root_grid 1", "item cell_grid 0", "screen");
        assertTrue(screen, screen.contains("Button #btn_ok \"OK (4/20)\""));
        // Camera's cells 0 to 2 and Trip's cell 0 were ticked (4); removing one ticked Camera
        // photo and all of Trip leaves 2 ticked photos.
        screen = act("rm /sdcard/Pictures/Camera/photo0.jpg", "rm /sdcard/Pictures/Trip", "screen");
        assertTrue(screen, part(screen, "GridView #root_grid").matches("(?s)[^\n]*\n  item 0\n.*\"Camera\"\n.*\"2\"\n"));
        assertEquals(screen, 2, items(part(screen, "GridView #cell_grid")));
        assertEquals(screen, "0,1", ticked(part(screen, "GridView #cell_grid")));
        assertTrue(screen, screen.contains("Button #btn_ok \"OK (2/20)\""));
        screen = act("rm /sdcard/Pictures", "screen");
        assertTrue(screen, screen.contains("-- dialog \"No photos\""));
    }
}
