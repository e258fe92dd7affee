package com.jalvatec.yoshow.util;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Projects and the bundled tracks live in the app's folder on
 * external storage (Android/data/PACKAGE/files/projects and .../files/Music); exported movies go to
 * the phone's Movies folder.
 */
public class FileNameBuilder {

    /**
     * The folder holding one folder per project; null while external storage is not available.
     */
    public static File getProjectsDirectory(Context context) {
        return context.getExternalFilesDir("projects");
    }

    /**
     * Creates a new, empty project folder named after the current time and returns its path.
     */
    public static String getProjectDirectory(Context context) throws IOException {
        File projects = getProjectsDirectory(context);
        if (projects == null) {
            throw new IOException("External storage is not available");
        }
        long time = System.currentTimeMillis();
        File dir;
        while ((dir = new File(projects, "project_" + time)).exists()) {
            time++;
        }
        if (!dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies the res/raw track to the app's Music folder under its resource file name (for
     * example firefly_waltz.wav), replacing an earlier copy, and returns the copy's path.
     */
    public static String copyRawToFile(Context context, int resId) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            throw new IOException("External storage is not available");
        }
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        File file = new File(dir, new File(value.string.toString()).getName());
        InputStream in = context.getResources().openRawResource(resId);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * A path in the phone's Movies folder for a new movie of the project: NAME_N.mp4 with the
     * first N from first that no file has yet.
     */
    public static String createFileName(String projectName, int first) {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        int n = first;
        File file = new File(movies, projectName + "_" + n + ".mp4");
        while (file.exists()) {
            n++;
            file = new File(movies, projectName + "_" + n + ".mp4");
        }
        return file.getAbsolutePath();
    }
}
