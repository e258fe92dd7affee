// The phone: runs the app under Robolectric as Android would and acts out a script; started by stubs/device/run.
package com.jalvatec.yoshow.device;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone. {@link #run} reads the script named by -Ddevice.script and acts out one action a line
 * ({@code #} starts a comment): tap T, longtap T, item ID N, longitem ID N, type ID TEXT, back, up,
 * drag ID FROM TO, slide ID FROMX% TOX%, wait [MS], relaunch, ls PATH, rm PATH, media DIR, screen,
 * shot FILE.png. T is an id name, a visible text or a menu item's title; T@N (and ID@N) takes the
 * N-th match. Tests can drive it too: {@code new Device()}, {@link #launch}, {@link #act}.
 * The clock only moves on wait, drag and slide; after each action the device waits (up to
 * -Ddevice.settle ms of real time, 3000 by default) until background threads are idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ManagedDialogs.class)
public class Device {
    private static final long STEP = 25;
    private static final Set<String> TITLE_IDS = Set.of("android:alertTitle", "android:message", "android:title");
    /** The app whose MediaStore is a {@link Gallery} (one per test). */
    private static Application galleryApp;
    /** mp3 lengths already read, by path, size and date, as every action asks for them again. */
    private static final Map<String, Integer> MP3_MS = new ConcurrentHashMap<>();

    /** Where the device prints. */
    public PrintStream out = System.out;
    private final List<Task> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final long settleMs = Long.getLong("device.settle", 3000);
    private final File cwd = new File(System.getProperty("device.cwd", "."));
    private Set<Thread> baseline;
    private int toastsSeen;
    private int startId;

    /** One started activity: its controller, who started it for which request, results due on its next resume. */
    private static final class Task {
        final ActivityController<? extends Activity> ctl;
        final Task caller;
        final int request;
        final List<Object[]> results = new ArrayList<>();
        boolean resumed;
        boolean stopped;

        Task(ActivityController<? extends Activity> ctl, Task caller, int request) {
            this.ctl = ctl;
            this.caller = caller;
            this.request = request;
        }
    }

    /** A view found in a window and, when it sits in an item of an AdapterView, that item. */
    private record Hit(View view, AdapterView<?> list, int pos, View row) {
    }

    /**
     * An Activity's managed dialogs as Android runs them: Robolectric's ShadowActivity.showDialog
     * asks onCreateDialog(int) only, so a dialog made in onCreateDialog(int, Bundle) never shows.
     * Tests get the same with shadows=com.jalvatec.yoshow.device.Device$ManagedDialogs in
     * robolectric.properties or @Config(shadows = Device.ManagedDialogs.class).
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected void showDialog(int id) {
            reflector(RealDialogs.class, activity).showDialog(id, null);
        }

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(RealDialogs.class, activity).showDialog(id, args);
        }

        @Implementation
        protected void dismissDialog(int id) {
            reflector(RealDialogs.class, activity).dismissDialog(id);
        }

        @Implementation
        protected void removeDialog(int id) {
            reflector(RealDialogs.class, activity).removeDialog(id);
        }
    }

    /** Activity's own dialog methods. */
    @ForType(Activity.class)
    interface RealDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }

    /** An action that cannot be done; printed as "!! action: message". */
    private static final class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    @Test
    public void run() throws IOException {
        String script = System.getProperty("device.script");
        if (script == null) {
            throw new IllegalArgumentException("set -Ddevice.script=FILE");
        }
        // On a phone, an uncaught exception on any thread ends the app; here it is only printed as
        // "!! uncaught in NAME" and the script goes on, as are failures caught below on the main
        // thread, in services and in finishing activities.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fail("uncaught in " + t.getName(), e));
        launch();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                act(line);
            }
        }
    }

    /** Sets up the phone's storage, media and id (ANDROID_ID), then starts the manifest's MAIN/LAUNCHER activity. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        if (baseline == null) {
            baseline = new HashSet<>(threads());
            baseline.removeIf(t -> t.getName().startsWith("AsyncTask #")); // the app's static pool outlives a test
            installMediaShadows();
            // A fresh random 16-hex-digit ANDROID_ID is set once per Device (baseline is set just
            // above), so it survives relaunch but, unlike a phone's, differs on every run.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    String.format("%016x", new SecureRandom().nextLong()));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        if (ri == null) {
            fail("launch", new Miss("no MAIN/LAUNCHER activity in the manifest"));
            return;
        }
        start(main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        settle(settleMs);
    }

    /** Does one script line and waits until the app is idle again. */
    public void act(String line) {
        out.println("> " + line);
        String cmd = line.split("\\s+")[0];
        String rest = line.substring(cmd.length()).trim();
        String[] a = rest.split("\\s+");
        try {
            registerAudio();
            switch (cmd) {
                case "tap", "longtap" -> tap(rest, cmd.equals("longtap"));
                case "item", "longitem" -> item(a[0], Integer.parseInt(a[1]), cmd.equals("longitem"));
                case "type" -> type(a[0], rest.substring(a[0].length()).trim());
                case "back" -> back();
                case "up" -> shadowOf(topActivity()).clickMenuItem(android.R.id.home);
                case "drag" -> drag(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                case "slide" -> slide(a[0], percent(a[1]), percent(a[2]));
                case "wait" -> {
                    if (rest.isEmpty()) {
                        waitIdle();
                    } else {
                        advance(Long.parseLong(rest));
                    }
                }
                case "relaunch" -> relaunch();
                case "ls" -> ls(rest);
                case "rm" -> rm(rest);
                case "media" -> addMedia(file(rest));
                case "screen" -> screen();
                case "shot" -> shot(file(rest));
                default -> throw new Miss("unknown action");
            }
        } catch (Throwable e) {
            fail(line, e);
        }
        settle(settleMs);
    }

    // ---- Android's part: activities, services, the clock, background work ----

    private Task topTask() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : topTask().ctl.get();
    }

    private Activity topActivity() {
        if (stack.isEmpty()) {
            throw new Miss("no activity");
        }
        return top();
    }

    /** Starts the activity the intent names, in the app, on top of the stack; other intents leave the app. */
    private void start(Intent in, Task caller, int request) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = in.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
            c = ri != null && app.getPackageName().equals(ri.activityInfo.packageName)
                    ? new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name) : null;
        }
        Class<? extends Activity> cls = c == null ? null : appClass(c.getClassName(), Activity.class);
        if (cls == null) {
            // Unlike a phone, an intent that names no activity of this app starts nothing, with no
            // chooser and no other app; it is only printed, with its data, type and stream, and
            // the stack stays as it was.
            out.println(">> " + describe(in));
            return;
        }
        Task below = topTask();
        if (below != null && below.resumed) {
            below.ctl.pause();
            below.resumed = false;
        }
        Task t = new Task(Robolectric.buildActivity(cls, in), caller, request);
        stack.add(t);
        try {
            t.ctl.setup();
            t.resumed = true;
        } catch (RuntimeException e) {
            stack.remove(t);
            fail("start " + cls.getSimpleName(), e);
            if (below != null) {
                resume(below);
            }
            return;
        }
        if (below != null) {
            below.ctl.stop();
            below.stopped = true;
        }
    }

    private void resume(Task t) {
        if (t.resumed) {
            return;
        }
        if (t.stopped) {
            t.ctl.restart();
            t.stopped = false;
        }
        ShadowActivity s = shadowOf(t.ctl.get());
        for (Object[] r : t.results) {
            s.internalCallDispatchActivityResult(null, (Integer) r[0], (Integer) r[1], (Intent) r[2]);
        }
        t.results.clear();
        t.ctl.resume();
        t.resumed = true;
    }

    /** Ends finished activities; the result goes to the caller, which resumes if it is uncovered. */
    private boolean reap() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task t = stack.get(i);
            Activity a = t.ctl.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            any = true;
            boolean wasTop = i == stack.size() - 1;
            if (t.resumed && !a.isDestroyed()) {
                t.ctl.pause();
            }
            stack.remove(i);
            if (t.request >= 0 && stack.contains(t.caller)) {
                ShadowActivity s = shadowOf(a);
                t.caller.results.add(new Object[] {t.request, s.getResultCode(), s.getResultIntent()});
            }
            if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                resume(topTask());
            }
            if (!a.isDestroyed()) {
                if (!t.stopped) {
                    t.ctl.stop();
                }
                t.ctl.destroy();
            }
        }
        return any;
    }

    /** Hands a started service intent to the app's service, created on first use, through onStartCommand. */
    private void deliver(Intent in) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = in.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(in, 0);
            c = ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        Class<? extends Service> cls = c == null ? null : appClass(c.getClassName(), Service.class);
        if (cls == null) {
            out.println(">> service " + describe(in));
            return;
        }
        ServiceController<? extends Service> sc = services.get(cls.getName());
        if (sc == null) {
            sc = Robolectric.buildService(cls, in).create();
            services.put(cls.getName(), sc);
        }
        // onStartCommand runs directly with flags 0, and startId counts up across every service of
        // this Device. Services are never bound here, and this code destroys them only in close().
        sc.get().onStartCommand(in, 0, ++startId);
    }

    private static <T> Class<? extends T> appClass(String name, Class<T> kind) {
        try {
            Class<?> cls = Class.forName(name, false, Device.class.getClassLoader());
            return kind.isAssignableFrom(cls) ? cls.asSubclass(kind) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String describe(Intent in) {
        StringBuilder b = new StringBuilder("intent ").append(in.getAction());
        if (in.getData() != null) {
            b.append(' ').append(in.getData());
        }
        if (in.getType() != null) {
            b.append(' ').append(in.getType());
        }
        Object stream = in.getExtras() == null ? null : in.getExtras().get(Intent.EXTRA_STREAM);
        if (stream != null) {
            b.append(" stream=").append(stream);
        }
        Intent inner = in.getParcelableExtra(Intent.EXTRA_INTENT);
        return stable(inner == null ? b.toString() : b.append(" (").append(describe(inner)).append(')').toString());
    }

    /** One round of Android's work: the main looper's due tasks, started services and activities, finished activities. */
    private boolean pump() {
        boolean any = false;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            if (!main.isIdle()) {
                any = true;
                main.idle();
            }
        } catch (Throwable e) {
            fail("main thread", e);
        }
        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent in; (in = sa.getNextStartedService()) != null; any = true) {
            try {
                deliver(in);
            } catch (Throwable e) {
                fail("service", e);
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult f; (f = sa.getNextStartedActivityForResult()) != null; ) {
            started.add(0, f);
        }
        sa.clearNextStartedActivities();
        // Every activity started in this round is recorded with the task on top now as its caller,
        // which is not necessarily the activity that asked, so its result goes to that task.
        Task caller = topTask();
        for (ShadowActivity.IntentForResult f : started) {
            any = true;
            start(f.intent, caller, f.requestCode);
        }
        try {
            any |= reap();
        } catch (Throwable e) {
            fail("finish", e);
        }
        return any;
    }

    private static List<Thread> threads() {
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        while (g.getParent() != null) {
            g = g.getParent();
        }
        Thread[] all = new Thread[g.activeCount() + 32];
        return Arrays.asList(all).subList(0, g.enumerate(all, true));
    }

    /** Whether a thread the app started runs Java code (not waiting for work; native-only threads such as RenderThread don't count). */
    private boolean busy() {
        for (Thread t : threads()) {
            Thread.State s = t.getState();
            if (t != Thread.currentThread() && !baseline.contains(t) && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)
                    && t.getStackTrace().length > 0) {
                return true;
            }
        }
        return false;
    }

    /** Pumps until nothing happens, waiting up to budgetMs of real time for app threads to finish their work. */
    private void settle(long budgetMs) {
        long end = System.currentTimeMillis() + budgetMs;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end + 10_000; ) {
            boolean did = pump();
            // Unlike a phone, nothing runs between actions, as the main looper only moves in
            // pump(). Three quiet rounds in a row end the wait. Busy app threads hold it open only
            // until budgetMs, and pumping that keeps finding work stops 10 s of real time past
            // that.
            quiet = did || busy() && System.currentTimeMillis() < end ? 0 : quiet + 1;
            LockSupport.parkNanos(2_000_000);
        }
    }

    /**
     * Lets ms of clock pass in small steps, giving background threads real time alongside; a step
     * ends at the next task due on a background looper, so that task runs on time, not a step late.
     */
    private void advance(long ms) {
        for (long done = 0, step; done < ms; done += step) {
            // The clock moves only here. Example: advance(60) with a background task due in 10 ms
            // runs steps of 10, 25 and 25 ms, each followed by settle(STEP), so background threads
            // get up to 25 ms of real time per step.
            step = Math.min(ms - done, nextBackgroundTask());
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } catch (Throwable e) {
                fail("main thread", e);
            }
            settle(STEP);
        }
    }

    /** Ms of clock until the next task due later on a live background looper, at most STEP. */
    private static long nextBackgroundTask() {
        long next = STEP;
        long now = SystemClock.uptimeMillis();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
                long due = shadowOf(l).getNextScheduledTaskTime().toMillis();
                next = due > now ? Math.min(next, due - now) : next;
            }
        }
        return next;
    }

    /** Lets the clock run until nothing is scheduled and no app thread runs (at most a minute of clock). */
    private void waitIdle() {
        // Unlike a phone, time runs only while something is pending, and for at most 60 000 ms of
        // clock (2400 steps of STEP), so a repeating timer ends the wait after a minute.
        for (long t = 0; t < 60_000 && (busy() || !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()); t += STEP) {
            advance(STEP);
        }
    }

    /** Ends the app, then launches it. */
    private void relaunch() {
        close();
        launch();
    }

    /** Ends the app as closing it does: the activities finish, their last requests reach the service, the service ends. */
    public void close() {
        if (baseline == null) {
            return;
        }
        PopupMenu p = popup();
        if (p != null) {
            p.dismiss();
        }
        // All activities finish, as if the user backed out of each, rather than the process being
        // killed. The settle then delivers their results and service intents before the services
        // are destroyed.
        for (Task t : stack) {
            t.ctl.get().finish();
        }
        settle(settleMs);
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
    }

    // ---- the user's part: windows, taps, keys, touches ----

    private PopupMenu popup() {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        return p != null && shadowOf(p).isShowing() ? p : null;
    }

    /** The showing dialog of the top activity (or of no activity), the latest first. */
    private Dialog dialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            Context c = ds.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (ds.get(i).isShowing() && (c == top() || !(c instanceof Activity))) {
                return ds.get(i);
            }
        }
        return null;
    }

    private static View content(Activity a) {
        return a.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /** The windows to search, the top first: the dialog, then the activity. */
    private List<View> windows() {
        List<View> w = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) {
            w.add(d.getWindow().getDecorView());
        }
        // Only the top activity's content and its dialog are searched, so the action bar and
        // toasts are not. A popup menu is handled apart, in tap().
        w.add(content(topActivity()));
        return w;
    }

    private static String idName(View v, int id) {
        if (id == View.NO_ID || (id & 0xff000000) == 0) {
            return null;
        }
        try {
            String name = v.getResources().getResourceEntryName(id);
            return "android".equals(v.getResources().getResourcePackageName(id)) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static CharSequence text(View v) {
        return v instanceof TextView ? ((TextView) v).getText() : null;
    }

    private static boolean named(View v, String t) {
        String id = idName(v, v.getId());
        return t.equals(id) || ("android:" + t).equals(id) || (text(v) != null && t.equals(text(v).toString()));
    }

    private static int count(AdapterView<?> av) {
        return av.getAdapter() == null ? 0 : av.getCount();
    }

    /** The view of item i: the one on screen, else a fresh one from the adapter. */
    private static View row(AdapterView<?> av, int i) {
        int c = i - av.getFirstVisiblePosition();
        View r = c >= 0 && c < av.getChildCount() ? av.getChildAt(c) : null;
        return r != null ? r : av.getAdapter().getView(i, null, av);
    }

    /** Depth-first over visible views and adapter items; counts matches down to skip[0]. */
    private static Hit find(View v, Predicate<View> p, int[] skip, AdapterView<?> list, int pos, View row) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v) && skip[0]-- == 0) {
            return new Hit(v, list, pos, row);
        }
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            // Unlike a finger, the search reaches every adapter item, including ones scrolled off
            // screen, whose view the adapter builds fresh.
            for (int i = 0; i < count(av); i++) {
                View r = row(av, i);
                Hit h = find(r, p, skip, av, i, r);
                if (h != null) {
                    return h;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Hit h = find(((ViewGroup) v).getChildAt(i), p, skip, list, pos, row);
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

    /** T or T@N: the N-th view (from 0) named T in the top window that has one. */
    private Hit find(String t) {
        Matcher m = Pattern.compile("(.+)@(\\d+)").matcher(t);
        for (String[] f : m.matches() ? new String[][] {{t, "0"}, {m.group(1), m.group(2)}} : new String[][] {{t, "0"}}) {
            for (View w : windows()) {
                Hit h = find(w, v -> named(v, f[0]), new int[] {Integer.parseInt(f[1])}, null, -1, null);
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

    private View view(String id) {
        Hit h = find(id);
        if (h == null) {
            throw new Miss("not found");
        }
        return h.view();
    }

    /** The options menu as the action bar shows it, built through the activity. */
    private static Menu optionsMenu(Activity a) {
        // Unlike Android, which builds the options menu once and rebuilds it only when
        // invalidated, each call here builds a new menu through onCreateOptionsMenu and
        // onPrepareOptionsMenu; false from either means no menu.
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        return a.onCreateOptionsMenu(m) && a.onPrepareOptionsMenu(m) ? m : null;
    }

    private static MenuItem menuItem(Menu m, String t) {
        for (int i = 0; m != null && i < m.size(); i++) {
            MenuItem it = m.getItem(i);
            if (it.isVisible() && (t.equals(String.valueOf(it.getTitle())) || t.equals(menuId(it)))) {
                return it;
            }
        }
        return null;
    }

    private static String menuId(MenuItem it) {
        if ((it.getItemId() & 0xff000000) == 0) {
            return null;
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(it.getItemId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void tap(String t, boolean longPress) {
        PopupMenu p = popup();
        MenuItem it = p == null ? null : menuItem(p.getMenu(), t);
        if (it != null) {
            PopupMenu.OnMenuItemClickListener l = shadowOf(p).getOnMenuItemClickListener();
            if (l != null) {
                l.onMenuItemClick(it);
            }
            p.dismiss();
            return;
        }
        Hit h = find(t);
        if (h != null) {
            click(h, longPress);
            return;
        }
        Activity a = topActivity();
        it = menuItem(optionsMenu(a), t);
        if (it == null) {
            throw new Miss("not found");
        }
        if (!it.isEnabled()) {
            throw new Miss("disabled");
        }
        // The item goes straight to onMenuItemSelected, with no action bar or overflow to open
        // first.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it);
    }

    /** As a finger would: the nearest clickable view from the hit up, or the item it sits in. */
    private void click(Hit h, boolean longPress) {
        for (View v = h.view(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A clickable view is clicked through performClick or performLongClick, with no touch
            // events, pressed state or tap delay. Only when no clickable view or adapter item is
            // found up to the root are down and up events sent to the hit's centre.
            if (longPress ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                if (!v.isEnabled()) {
                    throw new Miss("disabled");
                }
                if (longPress) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            if (v == h.row()) {
                AdapterView<?> av = h.list();
                if (!av.isEnabled() || av.getAdapter() instanceof ListAdapter && !((ListAdapter) av.getAdapter()).isEnabled(h.pos())) {
                    throw new Miss("disabled");
                }
                long id = av.getItemIdAtPosition(h.pos());
                if (!longPress) {
                    av.performItemClick(v, h.pos(), id);
                } else if (av.getOnItemLongClickListener() != null) {
                    av.getOnItemLongClickListener().onItemLongClick(av, v, h.pos(), id);
                } else {
                    throw new Miss("not long-clickable");
                }
                return;
            }
        }
        View v = h.view();
        long t0 = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, t0);
        if (longPress) {
            // Here a long press waits out the long-press timeout plus 100 ms of clock between down
            // and up.
            advance(ViewConfiguration.getLongPressTimeout() + 100);
        }
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, t0);
    }

    private void item(String id, int n, boolean longPress) {
        if (!(view(id) instanceof AdapterView<?> av)) {
            throw new Miss("not a list");
        }
        if (n < 0 || n >= count(av)) {
            throw new Miss("no item " + n + " of " + count(av));
        }
        View r = row(av, n);
        click(new Hit(r, av, n, r), longPress);
    }

    private void type(String id, String s) {
        if (!(view(id) instanceof TextView tv)) {
            throw new Miss("not a text field");
        }
        tv.requestFocus();
        // The whole text replaces the field's at once, with no key events or input method, so a
        // text watcher sees one change. The cursor goes to the end of an EditText.
        tv.setText(s);
        if (tv instanceof EditText) {
            ((EditText) tv).setSelection(s.length());
        }
    }

    private void back() {
        PopupMenu p = popup();
        Dialog d = dialog();
        if (p != null) {
            p.dismiss();
        } else if (d != null) {
            // Back reaches onBackPressed directly, not as a key event, so dispatchKeyEvent and
            // onKeyDown are passed over.
            d.onBackPressed();
        } else {
            topActivity().onBackPressed();
        }
    }

    private static void touch(View v, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down at (x0,y0), moves to (x1,y1) over 10 frames, up; resting first for a long press when asked. */
    private void swipe(View v, float x0, float y0, float x1, float y1, boolean rest) {
        long t0 = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x0, y0, t0);
        // A drag rests for the long-press timeout plus the tap timeout plus 100 ms of clock after
        // down. The 10 moves then come 16 ms of clock apart, all with the same downTime t0.
        advance(rest ? ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100 : 16);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, t0);
            advance(16);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1, t0);
    }

    private void drag(String id, int from, int to) {
        if (!(view(id) instanceof AdapterView<?> g)) {
            throw new Miss("not a grid");
        }
        // Only cells on screen can be dragged: from and to are adapter positions, turned into
        // child indexes by the first visible position.
        View a = g.getChildAt(from - g.getFirstVisiblePosition());
        View b = g.getChildAt(to - g.getFirstVisiblePosition());
        if (a == null || b == null) {
            throw new Miss("cell not on screen");
        }
        swipe(g, (a.getLeft() + a.getRight()) / 2f, (a.getTop() + a.getBottom()) / 2f,
                (b.getLeft() + b.getRight()) / 2f, (b.getTop() + b.getBottom()) / 2f, true);
    }

    private void slide(String id, float from, float to) {
        View v = view(id);
        swipe(v, v.getWidth() * from / 100, v.getHeight() / 2f, v.getWidth() * to / 100, v.getHeight() / 2f, false);
    }

    private static float percent(String s) {
        return Float.parseFloat(s.replace("%", ""));
    }

    // ---- what the user sees ----

    private void screen() {
        Activity a = top();
        if (a == null) {
            out.println("== no activity");
        } else {
            out.println("== " + name(a.getClass()) + " " + q(a.getTitle()));
            print(content(a), "");
            printMenu(optionsMenu(a));
            Dialog d = dialog();
            if (d != null) {
                Object s = Shadow.extract(d);
                ShadowAlertDialog ad = s instanceof ShadowAlertDialog ? (ShadowAlertDialog) s : null;
                out.println("-- dialog " + q(ad != null ? ad.getTitle() : ((ShadowDialog) s).getTitle()));
                if (ad != null && ad.getMessage() != null && ad.getMessage().length() > 0) {
                    out.println("message " + q(ad.getMessage()));
                }
                print(d.getWindow().getDecorView(), "");
            }
            PopupMenu p = popup();
            if (p != null) {
                out.println("-- popup");
                printMenu(p.getMenu());
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast " + q(toastText(toasts.get(toastsSeen))));
        }
    }

    private void printMenu(Menu m) {
        for (int i = 0; m != null && i < m.size(); i++) {
            MenuItem it = m.getItem(i);
            if (it.isVisible()) {
                String id = menuId(it);
                out.println("menu" + (id == null ? "" : " #" + id) + " " + q(it.getTitle())
                        + (it.isChecked() ? " [checked]" : "") + (it.isEnabled() ? "" : " [disabled]"));
            }
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            out.println(indent + line);
        }
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            Adapter ad = av.getAdapter();
            for (int i = 0; i < count(av); i++) {
                View r = row(av, i);
                boolean checked = av instanceof AbsListView && ((AbsListView) av).isItemChecked(i) || r instanceof Checkable && ((Checkable) r).isChecked();
                out.println(indent + "  item " + i + (checked ? " [checked]" : "")
                        + (ad instanceof ListAdapter && !((ListAdapter) ad).isEnabled(i) ? " [disabled]" : "")
                        + (r.isSelected() || r.isActivated() ? " [selected]" : ""));
                print(r, indent + "    ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /**
     * ClassName #id "text" progress/max @image bg@background [flags],
     * or null for a view that has no id of the app, no text and is no list or check box.
     */
    private static String describe(View v) {
        String id = idName(v, v.getId());
        CharSequence t = text(v);
        boolean hasText = t != null && t.length() > 0;
        if (id != null && TITLE_IDS.contains(id) || !(v instanceof AdapterView) && !(v instanceof Checkable) && !hasText
                && (id == null || id.startsWith("android:"))) {
            return null;
        }
        StringBuilder b = new StringBuilder(name(v.getClass()));
        if (id != null) {
            b.append(" #").append(id);
        }
        if (hasText || v instanceof EditText) {
            b.append(' ').append(q(t));
        }
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            b.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            String res = idName(v, resourceOf(((ImageView) v).getDrawable()));
            b.append(res == null ? "" : " @" + res);
        }
        String bg = v.getBackground() == null ? null : idName(v, resourceOf(v.getBackground()));
        if (bg != null && !bg.startsWith("android:")) {
            b.append(" bg@").append(bg);
        }
        return b.append(v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : "")
                .append(v.isEnabled() ? "" : " [disabled]").append(v.isSelected() ? " [selected]" : "").toString();
    }

    /** The resource the drawable was made from; 0 for none, as for a bitmap drawable that holds no bitmap. */
    private static int resourceOf(Drawable d) {
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static String name(Class<?> c) {
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        return c.getSimpleName();
    }

    private static String q(CharSequence s) {
        return "\"" + (s == null ? "" : stable(s.toString()).replace("\n", "\\n")) + "\"";
    }

    /** The text with the phone's storage folders written as /sdcard and ~, as they are on every run. */
    private static String stable(String s) {
        return s.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "/sdcard")
                .replace(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), "~");
    }

    /** A toast's text: ShadowToast keeps it in a private field (a custom view's first text otherwise). */
    private static CharSequence toastText(Toast t) {
        try {
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            Hit h = t.getView() == null ? null : find(t.getView(), v -> text(v) != null && text(v).length() > 0, new int[] {0}, null, -1, null);
            return f.get(Shadow.extract(t)) != null ? (CharSequence) f.get(Shadow.extract(t)) : h == null ? null : text(h.view());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shot(File f) throws IOException {
        View d = topActivity().getWindow().getDecorView();
        if (d.getWidth() == 0 || d.getHeight() == 0) {
            throw new Miss("window not laid out");
        }
        Bitmap bm = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bm));
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private void fail(String what, Throwable e) {
        Throwable c = e;
        while (c.getCause() != null && c.getCause() != c) {
            c = c.getCause();
        }
        out.println("!! " + what + ": " + (c instanceof Miss ? c.getMessage() : c.toString()));
        for (int i = 0; !(c instanceof Miss) && i < Math.min(3, c.getStackTrace().length); i++) {
            out.println("!!   at " + c.getStackTrace()[i]);
        }
    }

    // ---- storage and the gallery ----

    private File file(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(cwd, path);
    }

    /** /sdcard/... is the external storage, ~/... the app's private files folder. */
    private static File path(String p) {
        if (p.equals("/sdcard") || p.startsWith("/sdcard/")) {
            return new File(Environment.getExternalStorageDirectory(), p.substring(7));
        }
        if (p.equals("~") || p.startsWith("~/")) {
            return new File(RuntimeEnvironment.getApplication().getFilesDir(), p.substring(1));
        }
        throw new Miss("a path starts with /sdcard/ or ~/");
    }

    private static String shown(File f) {
        java.nio.file.Path p = f.toPath().toAbsolutePath().normalize();
        java.nio.file.Path sd = Environment.getExternalStorageDirectory().toPath().toAbsolutePath().normalize();
        java.nio.file.Path home = RuntimeEnvironment.getApplication().getFilesDir().toPath().toAbsolutePath().normalize();
        return p.startsWith(sd) ? "/sdcard/" + sd.relativize(p) : p.startsWith(home) ? "~/" + home.relativize(p) : p.toString();
    }

    private static void files(File f, List<File> into) {
        File[] children = f.listFiles();
        if (children == null) {
            into.add(f);
            return;
        }
        Arrays.sort(children);
        for (File c : children) {
            files(c, into);
        }
    }

    private void ls(String p) {
        File root = path(p);
        if (!root.exists()) {
            throw new Miss("no such file");
        }
        List<File> all = new ArrayList<>();
        files(root, all);
        for (File f : all) {
            if (f.isFile()) {
                out.println(shown(f) + " " + f.length());
            }
        }
    }

    private void rm(String p) {
        File root = path(p);
        if (!root.exists()) {
            throw new Miss("no such file");
        }
        delete(root);
        String a = root.getAbsolutePath();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri u : new Uri[] {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            cr.delete(u, "_data = ? OR _data LIKE ?", new String[] {a, a + "/%"});
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    /**
     * Makes the phone's storage and media act as a phone's: external storage mounted, with the
     * public folders (Movies, Music, ...) and the apps' external files inside it; MediaStore (see
     * {@link Gallery}); media durations read from the files (WAV headers, mp3 frames) for MediaPlayer and
     * MediaMetadataRetriever.
     */
    public static void installMediaShadows() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The Gallery provider is registered once per Application, under the "media" authority. A
        // new Application in the next test gets a new one.
        if (galleryApp != RuntimeEnvironment.getApplication()) {
            galleryApp = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(Gallery.class, "media");
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            File f = fileOf(ds);
            return f == null ? null : new ShadowMediaPlayer.MediaInfo(Math.max(0, durationMs(f)), 0);
        });
        registerAudio();
    }

    /** The file a media data source names (a path, a file: or a content: uri); null for a missing file. */
    private static File fileOf(DataSource ds) {
        String s;
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            s = (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (s.startsWith("file:")) {
            s = Uri.parse(s).getPath();
        } else if (s.startsWith("content:")) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(s), new String[] {"_data"}, null, null, null)) {
                s = c != null && c.moveToFirst() ? c.getString(0) : null;
            }
        }
        return s != null && new File(s).isFile() ? new File(s) : null;
    }

    /** Tells MediaMetadataRetriever the duration of every WAV and mp3 file on the phone (external storage and the app's files). */
    public static void registerAudio() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<File> all = new ArrayList<>();
        files(Environment.getExternalStorageDirectory(), all);
        files(ctx.getFilesDir(), all);
        for (File f : all) {
            int ms = f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(wav|mp3)") ? durationMs(f) : -1;
            if (ms >= 0) {
                ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(ctx, Uri.fromFile(f)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            }
        }
    }

    /** Length in ms of an mp3 file from its MPEG audio frames, else {@link #wavDurationMs}; -1 for other files. */
    public static int durationMs(File f) {
        if (!f.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            return wavDurationMs(f);
        }
        // Cached by path, size and modification time, so a file rewritten with a new size or date
        // is read again.
        return MP3_MS.computeIfAbsent(f.getAbsolutePath() + " " + f.length() + " " + f.lastModified(), k -> {
            try {
                return mp3DurationMs(Files.readAllBytes(f.toPath()));
            } catch (IOException e) {
                return -1;
            }
        });
    }

    /** kbit/s by bit-rate index: MPEG-1 layer I, II, III, then MPEG-2/2.5 layer I, layers II and III. */
    private static final int[][] MP3_KBPS = {
        {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
    };
    /** MPEG-1 sample rates by sample-rate index; MPEG-2 halves them, MPEG-2.5 quarters them. */
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    /**
     * Length in ms of mp3 data: after an ID3v2 tag, walks the MPEG audio frame headers and adds up each whole
     * frame's samples over its sample rate; bytes that start no valid frame are stepped over. -1 with no frame.
     */
    private static int mp3DurationMs(byte[] d) {
        int i = 0;
        if (d.length >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            i = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f)) + ((d[5] & 0x10) != 0 ? 10 : 0);
        }
        double seconds = 0;
        boolean any = false;
        while (i + 4 <= d.length) {
            int version = (d[i + 1] >> 3) & 3; // 0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1
            int layer = 4 - ((d[i + 1] >> 1) & 3); // 1, 2 or 3; 4 is reserved
            int rateIndex = (d[i + 2] >> 4) & 15;
            int srIndex = (d[i + 2] >> 2) & 3;
            if ((d[i] & 0xff) != 0xff || (d[i + 1] & 0xe0) != 0xe0 || version == 1 || layer == 4
                    || rateIndex == 0 || rateIndex == 15 || srIndex == 3) {
                i++;
                continue;
            }
            int kbps = MP3_KBPS[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][rateIndex];
            int sampleRate = MP3_RATES[srIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int padding = (d[i + 2] >> 1) & 1;
            int samples = layer == 1 ? 384 : layer == 2 || version == 3 ? 1152 : 576;
            int length = layer == 1 ? (12000 * kbps / sampleRate + padding) * 4 : samples / 8 * 1000 * kbps / sampleRate + padding;
            // Unlike a decoder, this code does not count a frame cut off by the end of the data,
            // and the walk stops there. Example: MPEG-1 layer III at 128 kbit/s and 44100 Hz gives
            // 1152/8*1000*128/44100 = 417 bytes (418 with padding), adding 1152/44100 s, about
            // 26.1 ms, per frame.
            if (i + length > d.length) {
                break;
            }
            seconds += (double) samples / sampleRate;
            any = true;
            i += length;
        }
        return any ? (int) Math.round(seconds * 1000) : -1;
    }

    /** Length in ms of a WAV file from its RIFF header (data size / byte rate); -1 for other files. */
    public static int wavDurationMs(File f) {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            byte[] h = new byte[12];
            r.readFully(h);
            if (!new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") || !new String(h, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                return -1;
            }
            long byteRate = 0;
            while (r.getFilePointer() + 8 <= r.length()) {
                r.readFully(h, 0, 8);
                long size = (h[4] & 0xff) | (h[5] & 0xff) << 8 | (h[6] & 0xff) << 16 | (long) (h[7] & 0xff) << 24;
                String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
                if (id.equals("data")) {
                    // A data chunk longer than the file counts only the bytes present. A file
                    // whose fmt chunk comes after data, or is missing, gives -1.
                    return byteRate > 0 ? (int) (Math.min(size, r.length() - r.getFilePointer()) * 1000 / byteRate) : -1;
                }
                long next = r.getFilePointer() + size + (size & 1);
                if (id.equals("fmt ")) {
                    r.skipBytes(8);
                    byteRate = (r.read() | r.read() << 8 | r.read() << 16 | (long) r.read() << 24);
                }
                r.seek(next);
            }
        } catch (IOException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Puts dir's photos (jpg, png) in the phone's Pictures/&lt;dir name&gt;/ and its music (wav, mp3)
     * in Music/, each registered in MediaStore with its real path, size, dates, folder and
     * dimensions or duration, as the media scanner would; subfolders become folders of their own.
     */
    public static void addMedia(File dir) throws IOException {
        File[] fs = dir.listFiles();
        if (fs == null) {
            throw new FileNotFoundException(dir.toString());
        }
        Arrays.sort(fs);
        File sd = Environment.getExternalStorageDirectory();
        for (File f : fs) {
            String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            boolean image = ext.matches("jpe?g|png");
            if (f.isDirectory()) {
                addMedia(f);
            } else if (image || ext.matches("wav|mp3")) {
                // Unlike a media scanner, which indexes files where they lie, files are copied:
                // photos into Pictures/<folder name>/ and all music into one Music folder.
                File to = new File(sd, image ? "Pictures/" + dir.getName() : "Music");
                to.mkdirs();
                to = new File(to, f.getName());
                Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                register(to, image);
            }
        }
        registerAudio();
    }

    private static void register(File f, boolean image) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri coll = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String name = f.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        File dir = f.getParentFile();
        // Any earlier row for the same path is deleted first, so adding the same folder twice
        // leaves one row per file.
        cr.delete(coll, "_data = ?", new String[] {f.getAbsolutePath()});
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : image ? "image/" + ext.replace("jpg", "jpeg") : "audio/" + ext);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, image ? "Pictures/" + dir.getName() + "/" : "Music/");
        Uri u = cr.insert(coll, v);
        v.clear();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
        v.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        v.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, image ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        if (image) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
            v.put(MediaStore.MediaColumns.WIDTH, o.outWidth);
            v.put(MediaStore.MediaColumns.HEIGHT, o.outHeight);
            // DATE_TAKEN is the file's modification time in ms, not a date read from the photo
            // itself.
            v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, f.lastModified());
        } else {
            v.put(MediaStore.MediaColumns.DURATION, Math.max(0, durationMs(f)));
            // Every audio file is marked as music, with duration 0 where it cannot be read.
            v.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
        }
        cr.update(u, v, null, null);
    }

    /**
     * MediaStore as a phone has it: Robolectric's FakeMediaProvider, except that each collection
     * (images, audio, video) holds only its own media type, an insert may name the file (_data, as
     * legacy-storage apps do), and observers hear of every change.
     */
    public static class Gallery extends ContentProvider {
        private final FakeMediaProvider store = new FakeMediaProvider();

        @Override
        public boolean onCreate() {
            store.attachInfo(getContext(), null);
            return true;
        }

        /** The mime prefix of the collection the uri is in, or null for files/downloads. */
        private static String kind(Uri u) {
            String t = u.getPathSegments().size() > 1 ? u.getPathSegments().get(1) : "";
            return t.equals("images") ? "image/%" : t.equals("audio") ? "audio/%" : t.equals("video") ? "video/%" : null;
        }

        private static String where(Uri u, String s) {
            // Unlike FakeMediaProvider, an images, audio or video uri adds a mime_type filter.
            // Example: an audio query with selection "_size > ?" becomes "(_size > ?) AND
            // mime_type LIKE ?", with "audio/%" appended to the arguments.
            return kind(u) == null ? s : s == null || s.isEmpty() ? "mime_type LIKE ?" : "(" + s + ") AND mime_type LIKE ?";
        }

        private static String[] args(Uri u, String[] a) {
            if (kind(u) == null) {
                return a;
            }
            String[] b = Arrays.copyOf(a == null ? new String[0] : a, a == null ? 1 : a.length + 1);
            b[b.length - 1] = kind(u);
            return b;
        }

        private int changed(Uri u, int n) {
            if (n > 0) {
                getContext().getContentResolver().notifyChange(u, null);
            }
            return n;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String s, String[] a, String order) {
            return store.query(u, projection, where(u, s), args(u, a), order);
        }

        @Override
        public String getType(Uri u) {
            return store.getType(u);
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            ContentValues v = new ContentValues(values);
            String data = v.getAsString(MediaStore.MediaColumns.DATA);
            v.remove(MediaStore.MediaColumns.DATA);
            // A _data value is kept out of the insert and written by a later update, together with
            // the file's size and date. The display name comes from the file name when none is
            // given.
            if (data != null && !v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(data).getName());
            }
            Uri r = store.insert(u, v);
            if (r != null && data != null) {
                File f = new File(data);
                v.clear();
                v.put(MediaStore.MediaColumns.DATA, data);
                v.put(MediaStore.MediaColumns.SIZE, f.length());
                v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
                store.update(r, v, null, null);
            }
            changed(u, r == null ? 0 : 1);
            return r;
        }

        /** Applies op to each row the selection picks, one item uri at a time (the fake takes only those). */
        private int each(Uri u, String s, String[] a, ToIntFunction<Uri> op) {
            int n = 0;
            try (Cursor c = query(u, new String[] {"_id"}, s, a, null)) {
                while (c != null && c.moveToNext()) {
                    // Each row is changed through its item uri in the files collection, as the
                    // fake takes only item uris. Observers of u are notified only when at least
                    // one row changed.
                    n += op.applyAsInt(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), c.getLong(0)));
                }
            }
            return changed(u, n);
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return each(u, s, a, i -> store.delete(i, null, null));
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return each(u, s, a, i -> store.update(i, v, null, null));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return store.openFile(u, mode);
        }
    }
}
