/*
 * Tests the photo editor of a new project. Phone commands build a project, open the editor, and
 * type, tap and drag in it. Each test then compares the adapter's PhotoInfo list, the screen dump
 * and the media_item entries in the saved videoeditor.xml.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvatec.yoshow.model.PhotoInfo;
import com.photoslideshow.videoeditorphoto.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditPhotosTest {
    /**
     * Dump line of the drag hint toast, expected on the first three openings of the editor only.
     */
    private static final String HINT = "toast \"Long-press a photo, then drag it to move it.\"";
    private final Phone phone = new Phone();

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        phone.device.close();
    }

    /** Makes a project of the first n gallery photos (of at least 5) and opens its photo editor; returns the screen. */
    private String open(int n) throws Exception {
        // At least five gallery photos exist, so a test can later add one that is not yet in the
        // project.
        phone.launch().act("media " + Phone.photos("pics", Math.max(5, n)), "tap New project");
        for (int i = 0; i < n; i++) {
            phone.act("item cell_grid " + i);
        }
        return phone.act("tap btn_ok", "tap videopreview_btn_photo", "screen");
    }

    /** The photos in the editor's grid, in order. */
    private List<PhotoInfo> grid() {
        // Items come from the grid's adapter, so order and titles are checked without reading the
        // dump.
        AdapterView<?> g = phone.top.findViewById(R.id.change_photo_gridview);
        List<PhotoInfo> l = new ArrayList<>();
        for (int i = 0; i < g.getCount(); i++) {
            l.add((PhotoInfo) g.getItemAtPosition(i));
        }
        return l;
    }

    private static List<String> paths(List<PhotoInfo> photos) {
        List<String> l = new ArrayList<>();
        photos.forEach(p -> l.add(p.path));
        return l;
    }

    /** Attribute a of each media_item in the project's videoeditor.xml, in order. */
    private static List<String> saved(String a) throws Exception {
        File[] projects = RuntimeEnvironment.getApplication().getExternalFilesDir("projects").listFiles();
        String xml = new String(Files.readAllBytes(new File(projects[0], "videoeditor.xml").toPath()));
        // Pairs each media_item's filename with the next title_text after it; any argument other
        // than "path" returns the titles.
        Matcher m = Pattern.compile("<media_item [^>]*filename=\"([^\"]*)\"[\\s\\S]*?title_text=\"([^\"]*)\"").matcher(xml);
        List<String> l = new ArrayList<>();
        while (m.find()) {
            l.add(m.group(a.equals("path") ? 1 : 2));
        }
        return l;
    }

    @Test
    public void gridShowsProjectPhotosInOrderWithCountAndHintOnFirstThreeOpenings() throws Exception {
        String screen = open(3);
        // Three photos give items 0..2 and an OK count of 3 out of the 20 allowed.
        assertTrue(screen, screen.contains("== ChangePhotoActivity") && screen.contains("  item 2\n")
                && !screen.contains("item 3") && screen.contains("Button #change_photo_btn_ok \"OK (3/20)\""));
        assertTrue(screen, screen.contains(HINT) && !screen.contains("!!"));
        assertEquals(saved("path"), paths(grid()));
        // Reopens the editor three more times: the hint shows on the second and third openings but
        // not on the fourth.
        for (int opening = 2; opening <= 4; opening++) {
            screen = phone.act("back", "tap videopreview_btn_photo", "screen");
            assertEquals(screen, opening <= 3, screen.contains(HINT));
        }
    }

    @Test
    public void longPressDragMovesThePhotoAndLiftingTheFingerEndsDragMode() throws Exception {
        open(3);
        List<String> before = paths(grid());
        // Long-presses item 0 and drops it on position 2.
        String out = phone.act("drag change_photo_gridview 0 2");
        assertFalse(out, out.contains("!!"));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // The long press that starts the drag vibrates for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), paths(grid()));
        AdapterView<?> g = phone.top.findViewById(R.id.change_photo_gridview);
        long now = SystemClock.uptimeMillis();
        // A new down event that is not intercepted shows that lifting the finger ended drag mode.
        assertFalse("still in drag mode", g.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void removeTakesThePhotoOutOfTheGridAndTheCount() throws Exception {
        open(3);
        List<String> before = paths(grid());
        // Taps the Remove button of item 1.
        String screen = phone.act("tap checkbox@1", "screen");
        assertTrue(screen, screen.contains("  item 1\n") && !screen.contains("item 2") && screen.contains("\"OK (2/20)\""));
        assertEquals(Arrays.asList(before.get(0), before.get(2)), paths(grid()));
    }

    @Test
    public void typedTitleBecomesTheTitleOfThePhotoItIsTypedFor() throws Exception {
        open(8);
        phone.act("type text_photo_title@1 Harbour");
        AbsListView g = phone.top.findViewById(R.id.change_photo_gridview);
        // Scrolls so the grid reuses row views; a title typed into a reused row must still land on
        // photo 7, not on the photo the row showed before.
        g.scrollListBy(500);
        phone.act("wait 100");
        assertTrue("rows were reused", g.getFirstVisiblePosition() > 0);
        phone.act("type text_photo_title@7 Pier");
        List<String> titles = new ArrayList<>();
        grid().forEach(p -> titles.add(p.title));
        assertEquals(Arrays.asList("", "Harbour", "", "", "", "", "", "Pier"), titles);
    }

    @Test
    public void addOpensThePickerWithTheCurrentPhotosAndKeepsTitlesInThePickersOrder() throws Exception {
        open(3);
        List<String> before = paths(grid());
        String screen = phone.act("type text_photo_title@1 Harbour", "tap Add photos", "screen");
        assertTrue(screen, screen.contains("== MultiImageSelectActivity") && screen.contains("\"OK (3/20)\""));
        // Cell 0 deselects the first project photo and cell 4 adds a new one, so the count stays
        // at 3.
        screen = phone.act("item cell_grid 0", "item cell_grid 4", "tap btn_ok", "screen");
        assertTrue(screen, screen.contains("== ChangePhotoActivity") && screen.contains("\"OK (3/20)\"") && !screen.contains("!!"));
        List<PhotoInfo> now = grid();
        // The kept photos come first in their old order and the new one comes last; Harbour stays
        // with its photo, now at index 0.
        assertEquals(before.subList(1, 3), paths(now).subList(0, 2));
        assertFalse(before.contains(now.get(2).path));
        assertEquals(Arrays.asList("Harbour", "", ""), Arrays.asList(now.get(0).title, now.get(1).title, now.get(2).title));
    }

    @Test
    public void okSendsTheNewOrderAndTitlesAndThePreviewSavesThem() throws Exception {
        open(3);
        List<String> before = paths(grid());
        // Moves the first photo to the end, then gives it a title at its new index 2.
        phone.act("drag change_photo_gridview 0 2", "type text_photo_title@2 Harbour");
        String screen = phone.act("tap change_photo_btn_ok", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("!!"));
        phone.act("back");
        // The saved order and titles are read after leaving the preview.
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), saved("path"));
        assertEquals(Arrays.asList("", "", "Harbour"), saved("title"));
        screen = phone.act("relaunch", "item projects 0", "tap videopreview_btn_photo", "screen");
        // After a relaunch, the editor shows the title on the moved photo's row.
        assertTrue(screen, screen.contains("  item 2\n    ImageView #img_file\n    Button #checkbox \"Remove\"\n    EditText #text_photo_title \"Harbour\""));
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirstAndYesSavesWhileNoDiscards() throws Exception {
        open(3);
        List<String> before = saved("path");
        String screen = phone.act("back", "screen");
        assertTrue("no change just leaves: " + screen, screen.contains("== VideoPreviewActivity") && !screen.contains("-- dialog"));
        // A typed title counts as a change, so back asks before leaving.
        screen = phone.act("tap videopreview_btn_photo", "type text_photo_title@1 Harbour", "back", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Save changes?\"") && screen.contains("== ChangePhotoActivity"));
        screen = phone.act("tap No", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity"));
        // Removing photo 0 and pressing up leads to the same dialog.
        phone.act("tap videopreview_btn_photo", "tap checkbox@0", "up");
        screen = phone.act("tap Yes", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("!!"));
        phone.act("back");
        // No discarded the title, and Yes saved the removal.
        assertEquals(before.subList(1, 3), saved("path"));
        assertEquals(Arrays.asList("", ""), saved("title"));
    }

    @Test
    public void okSendsOnlyTwoToTwentyPhotos() throws Exception {
        open(2);
        // With one photo left, OK and then Yes each refuse to send it and stay on the editor.
        String screen = phone.act("tap checkbox@0", "tap change_photo_btn_ok", "back", "tap Yes", "screen");
        assertTrue(screen, screen.contains("== ChangePhotoActivity") && screen.contains("\"OK (1/20)\""));
        // The toast appears twice, once per attempt, and the saved project keeps its two photos.
        assertEquals(2, screen.split("toast \"Choose at least 2 photos.\"", -1).length - 1);
        assertEquals(2, saved("path").size());
    }
}
