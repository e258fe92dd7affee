/*
 * Checks the settings screen opened from the preview: its play speed and scale type rows, their
 * choice dialogs, and how a choice reaches the preview's total time and image scale type and is
 * kept in videoeditor.xml. Each test first builds a three-photo project with openPreview. One test
 * registers a listener with ApiService through a static call to catch the error for a speed set on
 * a project that is not open; closeApp removes it so later tests do not receive its calls.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.service.ApiService;
import com.jalvatec.yoshow.util.FileNameBuilder;
import com.photoslideshow.videoeditorphoto.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's play speed and scale type rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Printout of both rows with their default values, Normal and Center crop.
     */
    private static final String NORMAL_ROWS = "TextView #setting_item_name \"Play speed\"\n"
            + "    TextView #setting_item_value \"Normal\"\n  item 1\n"
            + "    TextView #setting_item_name \"Scale type\"\n    TextView #setting_item_value \"Center crop\"\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;
    /** The errors the service reports for speed changes. */
    private final List<Exception> speedErrors = new ArrayList<>();
    /**
     * Records each reported error as given, so the size of speedErrors counts the callbacks.
     */
    private final ApiCallback speedListener = new ApiCallback() {
        @Override
        public void onSpeedChanged(String path, int speed, Exception e) {
            speedErrors.add(e);
        }
    };

    /** Ends the app, so no screen or service of this test lives on into the next. */
    @After
    public void closeApp() {
        ApiService.removeListener(speedListener);
        // phone is set only in openPreview, so it is null here if that never ran.
        if (phone != null) {
            phone.device.close();
        }
    }

    /** A new project of 3 photos, open in the preview (normal speed: 3 x (1 s + 3 s / 2) = 00:07). */
    private String openPreview() throws Exception {
        phone = new Phone().launch();
        phone.act("media " + Phone.photos("trip", 3), "tap New project",
                "item cell_grid 0", "item cell_grid 1", "item cell_grid 2", "tap btn_ok", "wait 100");
        return phone.act("screen");
    }

    private String value(String screen, String name) {
        // Finds the row by name and returns the text between the quotes of the value line printed
        // right after it.
        String row = "TextView #setting_item_name \"" + name + "\"\n    TextView #setting_item_value \"";
        int i = screen.indexOf(row);
        assertTrue(screen, i >= 0);
        i += row.length();
        return screen.substring(i, screen.indexOf('"', i));
    }

    private int previewScaleType() {
        assertEquals("VideoPreviewActivity", phone.top.getClass().getSimpleName());
        return ((ImageView) phone.top.findViewById(R.id.gpuimage)).getScaleType().ordinal();
    }

    @Test
    public void settingsItemOpensTheTwoRowsWithTheProjectsValues() throws Exception {
        openPreview();
        String screen = phone.act("tap Settings", "screen");
        assertTrue(screen, screen.contains("== SettingActivity"));
        assertTrue(screen, screen.contains("ListView #setting_list_view\n  item 0\n    " + NORMAL_ROWS));
        assertFalse(screen, screen.contains("!!"));
    }

    @Test
    public void aSpeedForAProjectThatIsNotOpenIsReportedAsAnErrorAndThePreviewGoesOn() throws Exception {
        openPreview();
        ApiService.addListener(speedListener);
        // No project is open at this path; the service must report one IllegalArgumentException to
        // the listener while the preview keeps running.
        ApiService.setThemeSpeed(app, "/sdcard/no-project", 3);
        String screen = phone.act("wait 100", "screen");
        assertEquals(1, speedErrors.size());
        // String.valueOf keeps the failure message readable even when the reported error is null.
        assertTrue(String.valueOf(speedErrors.get(0)), speedErrors.get(0) instanceof IllegalArgumentException);
        assertTrue(screen, screen.contains("== VideoPreviewActivity") && !screen.contains("!!"));
    }

    @Test
    public void playSpeedDialogStoresTheSpeedAndThePreviewPlaysAtIt() throws Exception {
        assertTrue(openPreview().contains("#project_totaltime \"00:07\""));
        String screen = phone.act("tap Settings", "item setting_list_view 0", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Play speed\""));
        // The dialog ticks Normal, and Fast's icon does not appear in the printout.
        assertTrue(screen, screen.contains("#normal_speed_select_icon @checkbox_multiimage_checked"));
        assertFalse(screen, screen.contains("#fast_speed_select_icon"));

        // Tapping a choice closes the dialog, and the row shows the new value at once.
        screen = phone.act("tap Fast", "wait 100", "screen");
        assertFalse(screen, screen.contains("-- dialog"));
        assertEquals("Fast", value(screen, "Play speed"));
        screen = phone.act("item setting_list_view 0", "screen");
        assertTrue(screen, screen.contains("#fast_speed_select_icon @checkbox_multiimage_checked"));
        assertFalse(screen, screen.contains("#normal_speed_select_icon"));

        // back in the preview: 3 x (1 s + 3 s / 4) = 5.25 s
        screen = phone.act("tap Cancel", "back", "wait 100", "screen");
        assertTrue(screen, screen.contains("== VideoPreviewActivity"));
        assertTrue(screen, screen.contains("#project_totaltime \"00:05\""));
    }

    @Test
    public void scaleTypeDialogStoresTheTypeAndThePreviewFitsThePhotos() throws Exception {
        openPreview();
        assertEquals(ImageView.ScaleType.CENTER_CROP.ordinal(), previewScaleType());
        String screen = phone.act("tap Settings", "item setting_list_view 1", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Scale type\""));
        assertTrue(screen, screen.contains("#center_crop_select_icon @checkbox_multiimage_checked"));
        assertFalse(screen, screen.contains("#black_border_select_icon"));

        screen = phone.act("tap Black border", "wait 100", "screen");
        assertFalse(screen, screen.contains("-- dialog"));
        assertEquals("Black border", value(screen, "Scale type"));
        assertEquals("Normal", value(screen, "Play speed"));

        phone.act("back", "wait 100");
        // Black border shows in the preview as FIT_CENTER.
        assertEquals(ImageView.ScaleType.FIT_CENTER.ordinal(), previewScaleType());
    }

    @Test
    public void cancelOrBackInADialogChangesNothing() throws Exception {
        openPreview();
        // Cancel in the speed dialog and back in the scale dialog both close it with the rows
        // unchanged.
        String screen = phone.act("tap Settings", "item setting_list_view 0", "tap Cancel", "screen");
        assertFalse(screen, screen.contains("-- dialog"));
        assertTrue(screen, screen.contains(NORMAL_ROWS));
        screen = phone.act("item setting_list_view 1", "back", "screen");
        assertTrue(screen, screen.contains("== SettingActivity"));
        assertFalse(screen, screen.contains("-- dialog"));
        assertTrue(screen, screen.contains(NORMAL_ROWS));
        // a cancelled dialog opens again, still ticking the old value
        screen = phone.act("item setting_list_view 0", "screen");
        assertTrue(screen, screen.contains("#normal_speed_select_icon @checkbox_multiimage_checked"));

        // The first back closes the reopened dialog and the second leaves settings; total time and
        // scale type are as before.
        screen = phone.act("back", "back", "wait 100", "screen");
        assertTrue(screen, screen.contains("#project_totaltime \"00:07\""));
        assertEquals(ImageView.ScaleType.CENTER_CROP.ordinal(), previewScaleType());
    }

    @Test
    public void bothValuesSurviveRelaunch() throws Exception {
        openPreview();
        // Chooses Slow and Black border, returns to the preview, then relaunches the app.
        phone.act("tap Settings", "item setting_list_view 0", "tap Slow", "item setting_list_view 1",
                "tap Black border", "back", "wait 100", "relaunch");
        File[] projects = FileNameBuilder.getProjectsDirectory(app).listFiles();
        assertEquals(1, projects.length);
        String xml = new String(Files.readAllBytes(new File(projects[0], "videoeditor.xml").toPath()));
        // Slow is stored as play_speed="1" (Normal is 2) and Black border as scale_type="1".
        assertTrue(xml, xml.contains("play_speed=\"1\"") && xml.contains("scale_type=\"1\""));

        String screen = phone.act("item projects 0", "wait 100", "screen");
        // 3 x (1 s + 3 s / 1) = 12 s at play speed 1, so the reopened preview kept the speed.
        assertTrue(screen, screen.contains("#project_totaltime \"00:12\""));
        assertEquals(ImageView.ScaleType.FIT_CENTER.ordinal(), previewScaleType());
        screen = phone.act("tap Settings", "screen");
        assertEquals("Slow", value(screen, "Play speed"));
        assertEquals("Black border", value(screen, "Scale type"));
    }
}
