/*
 * Tests drive a simulated phone through scripted actions to build a photo project, open the
 * movie-size dialog from the preview and export it. They then check the printed screen, the
 * intents that started the export screen, the written movie, the media store, a counter in shared
 * preferences and the project's files. The export runs on its own thread, so hold and release can
 * pause it at progress 40 to look at the screen mid-export, using a latch that close also frees.
 * recorder collects progress callbacks once a test registers it with ApiService, and close
 * unregisters it and backs out of the app after each test.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.service.ApiService;
import com.jalvatec.yoshow.ui.ExportProgressActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Set by project(); close skips its back presses while this is still null because a test
     * failed before building a project.
     */
    private Phone phone;
    /**
     * Counted down once per test by release; after that, await returns at once, so hold no longer
     * blocks.
     */
    private final CountDownLatch released = new CountDownLatch(1);
    /** Each export progress the service reports. */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Keeps the percentages in arrival order, but only after a test passes it to
     * ApiService.addListener.
     */
    private final ApiCallback recorder = new ApiCallback() {
        @Override
        public void onExportProgress(String path, String filename, int percent) {
            progress.add(percent);
        }
    };

    /** Intents that started the export screen, in order. */
    private List<Intent> exports() {
        List<Intent> in = new ArrayList<>();
        // created keeps creation order, so index i of the result is the i-th export started.
        for (Activity a : phone.created.keySet()) {
            if (a instanceof ExportProgressActivity) {
                in.add(phone.created.get(a));
            }
        }
        return in;
    }

    /** The phone with a new project of n photos open in the preview. */
    private Phone project(int n) throws IOException {
        phone = new Phone().launch();
        // The media line hands over a new folder of n single-colour photos made by Phone.photos.
        phone.act("media " + Phone.photos("Trip", n), "tap New project");
        // Selects grid cells 0 to n-1 so every photo goes into the project.
        for (int i = 0; i < n; i++) {
            phone.act("item cell_grid " + i);
        }
        phone.act("tap btn_ok");
        return phone;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File projectDir() {
        // Each test makes one project, so the first listing is that project; an empty folder
        // throws here.
        return app().getExternalFilesDir("projects").listFiles()[0];
    }

    private static File movie(int n) {
        // The number counts exports, so the first finished export is Untitled_1.mp4.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Untitled_" + n + ".mp4");
    }

    /** Frame size of a movie: that of the first JPEG of its MJPEG stream. */
    private static int[] frameSize(File movie) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(movie.getPath(), o);
        return new int[] {o.outWidth, o.outHeight};
    }

    private static int exportCount() {
        // Reads 0 when the key was never written, which is what a cancelled export must leave.
        return app().getSharedPreferences("history_ratingapp", Context.MODE_PRIVATE).getInt("export_number", 0);
    }

    /** "mime path" lines of MediaStore's videos. */
    private static String videos() {
        StringBuilder b = new StringBuilder();
        // Each row becomes one "mime path" line, so no videos gives the empty string that the
        // cancel test expects.
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"mime_type", "_data"}, null, null, null)) {
            while (c.moveToNext()) {
                b.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
            }
        }
        return b.toString();
    }

    /** Holds the export thread at the encoder's first frame (logged as progress 40) until released. */
    private void hold() {
        // Every log line passes through this println and is discarded, but the line for progress
        // 40 blocks its logging thread, the export thread, on the latch.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                try {
                    if (line.endsWith("reportExportProgress: progress = 40")) {
                        released.await();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, so the export thread can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    private void release() {
        // Unhooks the blocking stream before counting down, so later progress-40 lines pass and a
        // thread already waiting is freed.
        ShadowLog.stream = null;
        released.countDown();
    }

    /** Leaves the app so none of its screens stays subscribed to the service. */
    @After
    public void close() {
        // Frees any held export thread first so it cannot stay blocked past the test.
        release();
        ApiService.removeListener(recorder);
        for (int i = 0; phone != null && i < 3; i++) {
            phone.act("back");
        }
    }

    @Test
    public void saveOffersFourSizesAndOkExportsTheProjectToANewMovie() throws IOException {
        Phone p = project(2);
        String s = p.act("tap videopreview_btn_save", "screen");
        assertTrue(s, s.contains("-- dialog \"Movie size\"\nRadioGroup #export_size_radio_group\n"
                + "RadioButton #export_640_360 \"640 x 360\" [checked]\nRadioButton #export_960_540 \"960 x 540\"\n"
                + "RadioButton #export_1280_720 \"1280 x 720\"\nRadioButton #export_1920_1080 \"1920 x 1080\"\n"));
        s = p.act("tap OK", "screen");
        assertTrue(s, s.startsWith("> tap OK\n> screen\n== ExportProgressActivity"));
        // The first export screen's intent must carry the project folder and the path of the movie
        // to write.
        Intent in = exports().get(0);
        assertEquals(projectDir().getPath(), in.getStringExtra("projectPath"));
        assertEquals(movie(1).getPath(), in.getStringExtra("exportFileName"));
    }

    @Test
    public void exportShowsProgressThenTheMovieWithPlayAndShareAndRecordsIt() throws IOException {
        Phone p = project(3);
        // Set before tapping OK so the screen is captured while the export is still rendering.
        hold();
        String s = p.act("tap videopreview_btn_save", "tap OK", "screen");
        // Lets the export go on; the wait below runs it to 100%.
        release();
        // The group ([0-3]?\d) matches 0 to 39, and \1 requires the text to show the same number
        // as the bar; for example, 25/100 must pair with "25%".
        assertTrue(s, s.matches("(?s).*ProgressBar #exportprogressBar ([0-3]?\\d)/100\nTextView #exportProgressText \"\\1%\".*"));
        assertTrue(s, s.contains("Button #cancelbutton \"Cancel\"\n"));
        s = p.act("wait", "screen");
        assertTrue(s, s.contains("ProgressBar #exportprogressBar 100/100\nTextView #exportProgressText \"100%\"\n"
                + "TextView #exportPathText \"Saved to: /sdcard/Movies/Untitled_1.mp4\"\n"));
        assertTrue(s, s.contains("Button \"Play\"") && s.contains("Button \"Share\"") && !s.contains("cancelbutton"));
        assertArrayEquals(new int[] {640, 360}, frameSize(movie(1)));
        assertEquals("video/mp4 " + movie(1) + "\n", videos());
        assertEquals(1, exportCount());
        s = p.act("tap Play", "tap Share");
        assertTrue(s, s.contains(">> intent android.intent.action.VIEW file:///sdcard/Movies/Untitled_1.mp4 video/mp4\n"));
        assertTrue(s, s.contains(">> intent android.intent.action.CHOOSER (intent android.intent.action.SEND video/mp4"
                + " stream=file:///sdcard/Movies/Untitled_1.mp4)\n"));
        // Leaves the export screen and the preview before reading the project's metadata.xml.
        p.act("back", "back");
        String meta = Files.readString(new File(projectDir(), "metadata.xml").toPath());
        assertTrue(meta, meta.contains("exported_uri=\"content://media/external/video/media/"));
    }

    @Test
    public void cancelAsksNoKeepsExportingYesStopsAndLeavesNoFile() throws IOException {
        Phone p = project(3);
        ApiService.addListener(recorder);
        hold();
        // Cancel is tapped while the thread is held at progress 40, so the export is still running
        // and the movie file already exists.
        String s = p.act("tap videopreview_btn_save", "tap OK", "tap Cancel", "screen");
        assertTrue(s, s.contains("-- dialog \"Cancel export?\"\nmessage \"Stop the export?"));
        s = p.act("tap No", "screen");
        assertTrue(s, s.contains("Button #cancelbutton \"Cancel\"\n") && !s.contains("-- dialog"));
        assertTrue(movie(1).exists());
        // Back on the export screen asks again; Yes returns to the preview.
        s = p.act("back", "tap Yes", "screen");
        assertTrue(s, s.contains("> screen\n== VideoPreviewActivity"));
        // Released only after Yes, so the thread resumes after the cancel; afterwards no 100 may
        // have been reported and no movie, tmp_ file, media entry or counter may remain.
        release();
        p.act("wait");
        assertFalse(progress.toString(), progress.contains(100));
        assertFalse(movie(1).exists());
        assertEquals(0, projectDir().list((d, n) -> n.startsWith("tmp_")).length);
        assertEquals("", videos());
        assertEquals(0, exportCount());
    }

    @Test
    public void aRemovedPhotoFailsTheExportAndReportMailsTheZippedLogs() throws IOException {
        Phone p = project(2);
        // Deletes the second photo after the project was made, so the export cannot read it and
        // fails.
        String s = p.act("rm /sdcard/Pictures/Trip/photo1.jpg", "tap videopreview_btn_save", "tap OK", "wait", "screen");
        assertTrue(s, s.contains("toast \"The export failed.\""));
        assertTrue(s, s.contains("Button #cancelbutton \"Complaint and report export error\""));
        s = p.act("tap cancelbutton", "screen");
        File zip = new File(projectDir(), "export_error_log.zip");
        // The screen shows paths under /sdcard, so the zip path's storage root is rewritten the
        // same way.
        assertTrue(s, s.contains(">> intent android.intent.action.CHOOSER (intent android.intent.action.SEND text/plain stream=file://"
                + zip.getPath().replace(Environment.getExternalStorageDirectory().getPath(), "/sdcard") + ")\n"));
        assertTrue(s, s.contains("== VideoPreviewActivity"));
        List<String> names = new ArrayList<>();
        String log;
        try (ZipFile z = new ZipFile(zip)) {
            // Keeps entry order with the directory part stripped from each name.
            z.stream().forEach(e -> names.add(new File(e.getName()).getName()));
            // The first entry is the configuration log, per the order asserted below.
            log = new String(z.getInputStream(z.entries().nextElement()).readAllBytes());
        }
        assertEquals(List.of("videoeditor_configuration.log", "videoeditor.xml", "metadata.xml"), names);
        assertTrue(log, log.contains("Export error = "));
    }

    @Test
    public void aReportWhoseZipCannotBeWrittenIsMailedWithoutIt() throws IOException {
        Phone p = project(2);
        p.act("rm /sdcard/Pictures/Trip/photo1.jpg", "tap videopreview_btn_save", "tap OK", "wait");
        // A directory at the zip's path makes writing the zip fail, so the share intent must go
        // out with no stream.
        assertTrue(new File(projectDir(), "export_error_log.zip").mkdir());
        String s = p.act("tap cancelbutton", "screen");
        assertTrue(s, s.contains(">> intent android.intent.action.CHOOSER (intent android.intent.action.SEND text/plain)\n"));
        assertTrue(s, s.contains("== VideoPreviewActivity"));
    }

    @Test
    public void eachSizeExportsTheDefaultProjectAs16by9AtItsHeightAndBitrate() throws IOException {
        Phone p = project(2);
        // Each row is width, height and bitrate in bits per second.
        int[][] sizes = {{640, 360, 2000000}, {960, 540, 2000000}, {1280, 720, 5000000}, {1920, 1080, 8000000}};
        for (int i = 0; i < sizes.length; i++) {
            int[] z = sizes[i];
            // Each round starts from the preview and ends with back, so round i writes
            // Untitled_{i+1} and its intent is exports().get(i).
            String s = p.act("tap videopreview_btn_save", "tap export_" + z[0] + "_" + z[1], "tap OK", "wait", "screen", "back");
            assertTrue(s, s.contains("TextView #exportProgressText \"100%\"") && !s.contains("toast"));
            // The intent carries only height and bitrate; the width is checked through the frame
            // size below.
            assertEquals(z[1], exports().get(i).getIntExtra("movieHeight", 0));
            assertEquals(z[2], exports().get(i).getIntExtra("movieBitrate", 0));
            assertArrayEquals(new int[] {z[0], z[1]}, frameSize(movie(i + 1)));
        }
    }

    @Test
    public void progressRunsBelow40WhileRenderingThenFrom40To100() throws IOException {
        Phone p = project(2);
        ApiService.addListener(recorder);
        String s = p.act("tap videopreview_btn_save", "tap OK", "wait", "screen");
        assertTrue(s, s.contains("TextView #exportProgressText \"100%\""));
        // The first 40 splits rendering from encoding; encoder > 0 also requires at least one
        // value before it.
        int encoder = progress.indexOf(40);
        assertTrue(progress.toString(), encoder > 0 && progress.get(0) == 0 && progress.get(progress.size() - 1) == 100);
        for (int i = 1; i < progress.size(); i++) {
            int v = progress.get(i);
            // Values must never go down, and before the encoder they stay below 40; for example,
            // [0, 10, 25, 40, 70, 100] gives encoder = 3 and passes.
            assertTrue(progress.toString(), progress.get(i - 1) <= v && (i < encoder ? v < 40 : v <= 100));
        }
    }
}
