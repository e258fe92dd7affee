/*
 * Tests run the app's helper SDK, which covers the update check, the install report and the rate
 * dialog, against an HttpServer from UpdateServer on a free port. The server reads a per-test copy
 * of updates.json that entry rewrites, and it appends each request to requests.log. launch waits
 * for the start's own two failed requests, then points AppUtils.baseUrl at the server. check then
 * triggers the update check and returns the NetworkListener line logged for it. Volley delivers on
 * the main looper from its own threads, so until pumps that looper, while the tests read dialogs
 * and fired intents from the Phone printout.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.gcm.GCMUtil;
import com.ixletor.AppUtils;
import com.ixletor.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import updateserver.UpdateServer;

/** The com.ixletor helper SDK against the update server stand-in, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class HelperSdkTest {
    /**
     * This app's id, which the install report sends as package_name and app_id and which the rate
     * dialog's store link names.
     */
    private static final String PKG = "com.photoslideshow.videoeditorphoto";
    /**
     * A second package, used as the update target that may or may not be installed.
     */
    private static final String NEXT = "com.example.videomaker.next";
    private HttpServer server;
    private Path data;
    private Path log;

    @Before
    public void startServer() throws IOException {
        // Each test works on its own temp copy, so entry's rewrites never reach the source file.
        Path dir = Files.createTempDirectory("updateserver");
        data = Files.copy(Paths.get("stubs/updateserver/updates.json"), dir.resolve("updates.json"));
        log = dir.resolve("requests.log");
        // Port 0 lets the system pick a free port, which url() reads back.
        server = UpdateServer.start(0, data, log);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void updateCheckShowsTheNewAppsDialogAndOkOpensTheStore() {
        Phone phone = new Phone();
        Activity projects = launch(phone);
        assertTrue(check(projects).contains("\"status\":200"));
        String screen = phone.act("screen");
        assertTrue(screen, screen.contains("-- dialog \"Update available\"\n"
                + "message \"A new version of the app is out. Get it from the store?\"\nButton #android:button1 \"OK\"\n"));
        String tapped = phone.act("tap OK", "screen");
        // OK fires a store VIEW intent for NEXT and must also dismiss the dialog.
        assertTrue(tapped, tapped.contains(">> intent android.intent.action.VIEW market://details?id=" + NEXT));
        assertFalse(tapped, tapped.contains("-- dialog"));
    }

    @Test
    public void anOptionalUpdateGoesWithBackAForcedOneOnlyWithCancelWhichClosesTheScreen() throws IOException {
        Phone phone = new Phone();
        Activity projects = launch(phone);
        // force_update 0 gives an optional update that back dismisses.
        entry(2, NEXT, 0);
        check(projects);
        assertNoDialog(phone.act("back", "screen"));
        // force_update 1 ignores back; its dialog has CANCEL and OK, and CANCEL closes the
        // projects screen, leaving no activity.
        entry(2, NEXT, 1);
        check(projects);
        String screen = phone.act("back", "screen");
        assertTrue(screen, screen.contains("message \"M\"\nButton #android:button2 \"CANCEL\"\nButton #android:button1 \"OK\"\n"));
        screen = phone.act("tap CANCEL", "screen");
        assertTrue(screen, screen.contains("== no activity"));
    }

    @Test
    public void updateDialogForThisAppOrAnotherAppNotInstalledWhenNewer() throws IOException {
        Phone phone = new Phone();
        Activity projects = launch(phone);
        // The start's request URL ends in /1.0/1, so versionCode 2 counts as newer for this app
        // itself.
        entry(2, PKG, 0);
        assertTrue(check(projects).contains("\"status\":200"));
        String tapped = phone.act("tap OK", "screen");
        assertTrue(tapped, tapped.contains(">> intent android.intent.action.VIEW market://details?id=" + PKG));
        entry(2, NEXT, 0);
        PackageInfo next = new PackageInfo();
        next.packageName = NEXT;
        // Once NEXT is installed, a newer entry for it still answers 200 but shows no dialog.
        shadowOf(projects.getPackageManager()).installPackage(next);
        assertTrue(check(projects).contains("\"status\":200"));
        assertNoDialog(phone);
        shadowOf(projects.getPackageManager()).deletePackage(NEXT);
        // With versionCode 1 the server answers 404 and no dialog shows.
        entry(1, NEXT, 0);
        assertTrue(check(projects).contains("\"status\":404"));
        assertNoDialog(phone);
        // An unknown path makes Volley report a ServerError, and again no dialog shows.
        AppUtils.baseUrl = url() + "/missing";
        assertTrue(check(projects).startsWith("error = com.android.volley.ServerError"));
        assertNoDialog(phone);
    }

    @Test
    public void installReportReachesTheServersLog() {
        Activity projects = launch(new Phone());
        GCMUtil.register(projects);
        // Waits for the single install request to reach the server's log.
        until(() -> served().size() == 1);
        List<String> served = served();
        assertEquals(1, served.size());
        String install = served.get(0);
        assertTrue(install, install.startsWith("install "));
        // device_id is checked for its key only, because its value is not known to the test.
        for (String p : new String[] {"package_name=" + PKG, "app_id=" + PKG, "device_id=", "sdk_version=" + Build.VERSION.RELEASE,
                "android_version=" + Build.VERSION.SDK_INT, "country_code=" + Locale.getDefault().getCountry()}) {
            assertTrue(install, install.contains(p));
        }
    }

    @Test
    public void rateDialogFiveSecondsAfterEachLaunchUntilRated() {
        Phone phone = new Phone().launch();
        String name = RuntimeEnvironment.getApplication().getApplicationInfo()
                .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString();
        // No dialog after 4900 ms, then one 100 ms later, pins its delay at 5000 ms.
        assertNoDialog(phone.act("wait 4900", "screen"));
        String screen = phone.act("wait 100", "screen");
        assertTrue(screen, screen.contains("-- dialog \"Rate " + name + "\"\nmessage \"If you enjoy using " + name));
        assertTrue(screen, screen.contains("Button #android:button2 \"No, Thanks\""));
        // Later only dismisses, so the next relaunch shows the dialog again after 5 s.
        assertNoDialog(phone.act("tap Later", "screen"));
        screen = phone.act("relaunch", "wait 5000", "tap Rate it", "screen");
        assertTrue(screen, screen.contains(">> intent android.intent.action.VIEW market://details?id=" + PKG));
        assertNoDialog(screen);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Rate it sets dontshowagain, launch_count has reached 2 after two launches, and the third
        // launch shows nothing.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals(2, prefs.getLong("launch_count", 0));
        assertNoDialog(phone.act("relaunch", "wait 5000", "screen"));
    }

    @Test
    public void noThanksEndsTheRateDialogForGood() {
        Phone phone = new Phone().launch();
        phone.act("wait 5000", "tap No, Thanks");
        assertNoDialog(phone.act("relaunch", "wait 5000", "screen"));
    }

    /** With no server the start shows the projects screen, the update check's failure only logged. */
    @Test
    public void startWithoutServerOnlyLogsThatNoServerAnswered() {
        Phone phone = new Phone().launch();
        // With baseUrl left at server_url, the start's requests fail, and two NetworkListener
        // errors are expected.
        until(() -> logs("NetworkListener").size() >= 2);
        String base = RuntimeEnvironment.getApplication().getString(com.photoslideshow.videoeditorphoto.R.string.server_url);
        assertTrue(logs("Volley Client").toString(), logs("Volley Client").contains("request = " + base + "/updateVersion/" + PKG + "/1.0/1"));
        assertEquals(2, logs("NetworkListener").size());
        for (String m : logs("NetworkListener")) {
            assertTrue(m, m.startsWith("error = com.android.volley.NoConnectionError"));
        }
        assertTrue(logs("Ads").contains("interstitial: no ad"));
        String screen = phone.act("screen");
        assertTrue(screen, screen.contains("== ProjectsActivity") && !screen.contains("!!"));
        assertNoDialog(screen);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Launches the app (AppStartup.init runs from the projects screen), then points the SDK at the test's server. */
    private Activity launch(Phone phone) {
        phone.launch();
        // Switching baseUrl only after the start's two errors keeps them out of what check counts
        // next.
        until(() -> logs("NetworkListener").size() >= 2);
        AppUtils.baseUrl = url();
        // Takes the resumed activity, the projects screen; iterator().next() throws if none is
        // resumed.
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    /** Runs the start's update check and returns what NetworkListener logged of the answer. */
    private static String check(Activity projects) {
        // Lines logged before the call are skipped, so the answer is the first line past n.
        int n = logs("NetworkListener").size();
        UpdateChecker.updateHanlder(projects);
        until(() -> logs("NetworkListener").size() > n);
        return logs("NetworkListener").get(n);
    }

    private void entry(int versionCode, String app, int force) throws IOException {
        Files.writeString(data, "[{\"package\":\"" + PKG + "\",\"versionCode\":" + versionCode + ",\"title\":\"T\","
                + "\"message\":\"M\",\"packageName\":\"" + app + "\",\"directUrl\":\"\",\"updateType\":1,\"force_update\":" + force + "}]");
    }

    private List<String> served() {
        try {
            // requests.log exists only after the first request, so until then this reads as empty.
            return Files.exists(log) ? Files.readAllLines(log) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Volley answers on the main looper from its own threads: idle it, with short real sleeps, until done (at most 5 s). */
    private static void until(BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about 5 s; on timeout it returns quietly and leaves the
        // caller's asserts to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void assertNoDialog(Phone phone) {
        assertNoDialog(phone.act("screen"));
    }

    private static void assertNoDialog(String screen) {
        assertFalse(screen, screen.contains("-- dialog"));
    }
}
