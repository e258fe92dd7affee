/*
 * Checks the projects screen through Phone commands: the list of saved projects newest first with
 * a new-project tile last, opening a project, creating one from the menu or by a long press with a
 * name dialog, renaming, removing, and the rating prompt on back. setUp turns off a separate
 * launch rating dialog, launches the app and adds a gallery folder of two photos, which
 * pickPhotosAndReturn() ticks whenever a project is created. The rating tests seed the
 * history_ratingapp preferences before pressing back and read them afterwards.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvatec.yoshow.service.ProjectInfo;
import com.jalvatec.yoshow.util.FileNameBuilder;
import com.photoslideshow.videoeditorphoto.R;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The projects screen lists, opens, creates, renames and deletes projects and asks to rate. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // The helper SDK's own launch rating dialog (5 s after start) is not this screen's prompt.
        app.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).commit();
        phone = new Phone().launch();
        phone.act("media " + Phone.photos("pics", 2));
    }

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        phone.device.close();
    }

    /** Picks both photos in the open picker, confirms, and leaves the preview back to the list. */
    private void pickPhotosAndReturn() {
        assertEquals("MultiImageSelectActivity", phone.top.getClass().getSimpleName());
        // back leaves the preview that OK opened, returning to the list.
        String out = phone.act("item cell_grid 0", "item cell_grid 1", "tap btn_ok", "back");
        assertFalse(out, out.contains("!!"));
    }

    /** Creates a project named NAME through the long press on the last tile and dialog 1. */
    private void create(String name) {
        // The last tile is the new-project tile, so a long press on it opens the name dialog whose
        // field is text_1; OK then opens the picker.
        phone.act("longitem projects " + (grid().getCount() - 1), "type text_1 " + name, "tap OK");
        pickPhotosAndReturn();
    }

    private GridView grid() {
        return (GridView) phone.top.findViewById(R.id.projects);
    }

    private ProjectInfo tile(int i) {
        // The last, new-project tile has no ProjectInfo, so this returns null for it.
        return (ProjectInfo) grid().getAdapter().getItem(i);
    }

    private File projectsDir() {
        return FileNameBuilder.getProjectsDirectory(app);
    }

    private SharedPreferences rating() {
        return app.getSharedPreferences("history_ratingapp", Context.MODE_PRIVATE);
    }

    @Test
    public void listShowsSavedProjectsNewestFirstWithThumbnailThenTheNewTile() throws Exception {
        // The 100 ms wait keeps Beta strictly newer than Alpha, so Beta comes first.
        create("Alpha");
        phone.act("wait 100");
        create("Beta");
        // A folder with a thumbnail but no project file, which the list must clean up.
        new File(projectsDir(), "stray").mkdirs();
        new File(projectsDir(), "stray/thumbnail.jpg").createNewFile();
        String out = phone.act("relaunch", "screen");
        assertTrue(out, out.contains("== ProjectsActivity"));
        assertEquals(3, grid().getCount());
        assertEquals("Beta", tile(0).getName());
        assertEquals("Alpha", tile(1).getName());
        assertNull(grid().getAdapter().getItem(2));
        assertTrue(tile(0).getDuration() > 0);
        // The duration on the tile must equal the one ProjectInfo.load reads back from the saved
        // project.
        assertEquals(tile(0).getDuration(), ProjectInfo.load(null, tile(0).getPath()).getDuration());
        // The tile shows thumbnail.jpg (a photo in full colour), not the black fill of a missing one.
        Bitmap b = ((BitmapDrawable) ((ImageView) grid().getChildAt(0).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
        // One channel above 200 at a third of the height tells a coloured photo from a black fill.
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 3);
        assertTrue(Integer.toHexString(px), Math.max(Color.red(px), Math.max(Color.green(px), Color.blue(px))) > 200);
        // A folder without its project file is removed.
        assertFalse(new File(projectsDir(), "stray").exists());
    }

    @Test
    public void tappingATileOpensThatProjectInThePreview() {
        create("Alpha");
        // Read before the tap, since the list is no longer on top afterwards.
        String path = tile(0).getPath();
        String out = phone.act("item projects 0", "screen");
        assertTrue(out, out.contains("== VideoPreviewActivity"));
        assertEquals(Intent.ACTION_EDIT, phone.top.getIntent().getAction());
        assertEquals(path, phone.top.getIntent().getStringExtra("path"));
    }

    @Test
    public void newProjectItemAndLastTileOpenThePickerOnANewFolderAndCreateTheProject() {
        phone.act("tap New project");
        assertEquals("yoshow.ACTION_MULTIPLE_PICK", phone.top.getIntent().getAction());
        assertEquals("Untitled", phone.top.getIntent().getStringExtra("name"));
        String first = phone.top.getIntent().getStringExtra("path");
        // The path is a new, already created folder inside the projects directory.
        assertEquals(projectsDir(), new File(first).getParentFile());
        assertTrue(new File(first).isDirectory());
        pickPhotosAndReturn();
        assertEquals("Untitled", tile(0).getName());
        // With one project, item 1 is the new-project tile; it must get a different folder from
        // the first.
        phone.act("item projects 1");
        String second = phone.top.getIntent().getStringExtra("path");
        assertFalse(second.equals(first));
        pickPhotosAndReturn();
        assertEquals(3, grid().getCount());
        assertTrue(new File(second, "metadata.xml").isFile());
    }

    @Test
    public void nameDialogKeepsOkDisabledForBlankNames() {
        // With no projects yet, tile 0 is the new-project tile; its name dialog opens with OK
        // disabled.
        String out = phone.act("longitem projects 0", "screen");
        assertTrue(out, out.contains("#android:button1 \"OK\" [disabled]"));
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_1);
        // Set directly on the field: a name of only spaces still counts as blank.
        field.setText("   ");
        out = phone.act("screen");
        assertTrue(out, out.contains("#android:button1 \"OK\" [disabled]"));
        out = phone.act("type text_1 Trip", "screen");
        // The line ending right after "OK" shows the button without the [disabled] mark.
        assertTrue(out, out.contains("#android:button1 \"OK\"\n"));
        // Cancel and back both drop the dialog, so it opens again empty with OK disabled.
        for (String close : new String[] {"tap Cancel", "back"}) {
            out = phone.act(close, "longitem projects 0", "screen");
            assertTrue(out, out.contains("#android:button1 \"OK\" [disabled]"));
            assertFalse(out, out.contains("Trip"));
            // Typed again so the next close also starts from a filled-in field, and so the final
            // OK has a name.
            phone.act("type text_1 Trip");
        }
        phone.act("tap OK");
        assertEquals("Trip", phone.top.getIntent().getStringExtra("name"));
    }

    @Test
    public void renameShowsAtOnceAndIsKeptAfterRelaunch() throws Exception {
        create("Alpha");
        phone.act("relaunch");
        // A long press on a saved project offers Rename; the new name shows at once and is already
        // in the saved project.
        String out = phone.act("longitem projects 0", "tap Rename", "type text_1 Holiday", "tap OK", "screen");
        assertFalse(out, out.contains("!!"));
        assertEquals("Holiday", tile(0).getName());
        assertEquals("Holiday", ProjectInfo.load(null, tile(0).getPath()).getName());
        phone.act("relaunch");
        assertEquals("Holiday", tile(0).getName());
    }

    @Test
    public void removeAfterConfirmDropsTheTileAndTheFolder() {
        create("Alpha");
        String path = tile(0).getPath();
        String out = phone.act("longitem projects 0", "tap Remove", "screen");
        assertTrue(out, out.contains("-- dialog \"Delete project\""));
        phone.act("tap OK");
        // Only the new-project tile is left, and the folder is gone from disk.
        assertEquals(1, grid().getCount());
        assertFalse(new File(path).exists());
        phone.act("relaunch");
        assertEquals(1, grid().getCount());
    }

    @Test
    public void backAfterAnExportAsksToRateAndRateStoresItAndOpensTheStorePage() {
        // One export recorded and nothing rated or skipped, so back must ask.
        rating().edit().putInt("export_number", 1).commit();
        String out = phone.act("back", "screen");
        assertTrue(out, out.contains("-- dialog \"Rate this app\""));
        out = phone.act("tap Rate it", "screen");
        // Rate it opens the app's store page with a VIEW intent and records the rating, so the
        // next back leaves without asking.
        assertTrue(out, out.contains(">> intent android.intent.action.VIEW "
                + "https://play.google.com/store/apps/details?id=com.photoslideshow.videoeditorphoto"));
        assertTrue(rating().getBoolean("alreadyrate", false));
        out = phone.act("back", "screen");
        assertTrue(out, out.contains("== no activity"));
    }

    @Test
    public void laterCountsASkipAndTheDayAndImprovementOpensAMailChooser() {
        rating().edit().putInt("export_number", 1).commit();
        String out = phone.act("back", "tap Later", "screen");
        assertTrue(out, out.contains("== no activity"));
        // Later counts one skip and stores today's day of the month.
        assertEquals(1, rating().getInt("skiptime", 0));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, rating().getInt("lastuse", 0));
        // On another day the prompt comes back; improvement sends mail.
        rating().edit().putInt("lastuse", today % 28 + 1).commit();
        out = phone.act("relaunch", "back", "tap Suggest an improvement", "screen");
        // Suggest an improvement opens a chooser over a plain-text SEND intent and also counts as
        // rated.
        assertTrue(out, out.contains(">> intent android.intent.action.CHOOSER (intent android.intent.action.SEND text/plain)"));
        assertTrue(rating().getBoolean("alreadyrate", false));
    }

    @Test
    public void backJustLeavesWithNoExportOrOnceRatedOrAfterThreeSkipsOrOnTheSkipDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Four stores where back must not ask: no export; already rated; three skips even on
        // another day; one skip on the same day.
        SharedPreferences.Editor[] cases = {
            rating().edit(),
            rating().edit().putInt("export_number", 1).putBoolean("alreadyrate", true),
            rating().edit().putInt("export_number", 1).putInt("skiptime", 3).putInt("lastuse", today % 28 + 1),
            rating().edit().putInt("export_number", 1).putInt("skiptime", 1).putInt("lastuse", today),
        };
        for (SharedPreferences.Editor c : cases) {
            // Cleared first so nothing from the previous case remains; this case's edits are then
            // written on top.
            rating().edit().clear().commit();
            c.commit();
            String out = phone.act("relaunch", "back", "screen");
            assertTrue(out, out.contains("== no activity"));
        }
    }
}
