package com.jalvatec.yoshow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.jalvatec.yoshow.device.Device;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Test helper: the phone (stubs/device) with its printout kept, and media to put in its gallery. */
public final class Phone {
    public final Device device = new Device();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** The activity resumed last. */
    public Activity top;
    /** Each activity created, in order, with a copy of the intent it was created with. */
    public final Map<Activity, Intent> created = new LinkedHashMap<>();

    public Phone() {
        device.out = new PrintStream(printed, true);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { top = a; }
            public void onActivityCreated(Activity a, Bundle b) { created.put(a, new Intent(a.getIntent())); }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** The activity of the class with simple name NAME that was created last, or null. */
    public Activity created(String name) {
        Activity last = null;
        for (Activity a : created.keySet()) {
            last = a.getClass().getSimpleName().equals(name) ? a : last;
        }
        return last;
    }

    /** Launches the app as the launcher does. */
    public Phone launch() {
        device.launch();
        return this;
    }

    /** Acts out the script lines and returns what the phone printed for them. */
    public String act(String... lines) {
        printed.reset();
        for (String line : lines) {
            device.act(line);
        }
        return printed.toString();
    }

    /** A new folder named NAME holding COUNT photos (JPEG, one solid colour each). */
    public static File photos(String name, int count) throws IOException {
        File dir = new File(Files.createTempDirectory("media").toFile(), name);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[] {i * 360f / count, 1f, 1f}));
            try (OutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return dir;
    }

    /** Writes a mono 16-bit 8 kHz WAV file of MS milliseconds of silence. */
    public static File wav(File file, int ms) throws IOException {
        int data = 8000 * 2 * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b.array());
        return file;
    }
}
