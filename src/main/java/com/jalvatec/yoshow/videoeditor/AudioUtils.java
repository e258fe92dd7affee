/*
 * Static helpers that read track lengths and cover pictures through MediaMetadataRetriever,
 * MediaPlayer and the MediaStore, and that build the music list. getMusicList copies each bundled
 * res/raw track to storage through FileNameBuilder, measures it with getAudioDuration, then
 * appends the library songs. getArtwork reads those songs' covers by album or song id. Read
 * failures are logged and become 0, null or a skipped entry.
 */
package com.jalvatec.yoshow.videoeditor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.jalvatec.yoshow.util.FileNameBuilder;
import com.photoslideshow.videoeditorphoto.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Audio helpers: durations, time text, the music list and cover art.
 */
public class AudioUtils {

    private static final String TAG = "AudioUtils";

    /**
     * Copied and listed in this order, ahead of the library songs.
     */
    private static final int[] BUNDLED_TRACKS = {R.raw.firefly_waltz, R.raw.in_it_together,
            R.raw.bright_young_things, R.raw.into_the_fire, R.raw.le_lever_de_soleil};

    /**
     * Base uri for album covers; getArtwork appends the album id to it.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Length of an audio file in ms, read from its metadata, else through MediaPlayer; 0 when the
     * file cannot be read.
     */
    public static int getAudioDuration(String path) {
        // Stays null when the metadata has no duration or reading fails, which sends the method to
        // the MediaPlayer fallback.
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            Log.w(TAG, "No metadata for " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(TAG, "release", e);
            }
        }
        if (duration != null) {
            return Integer.parseInt(duration);
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the duration is known once it returns; it blocks the
            // calling thread until then.
            player.prepare();
            return player.getDuration();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read duration of " + path, e);
            return 0;
        } finally {
            player.release();
        }
    }

    /** ms as "mm:ss". */
    public static String formatTime(int ms) {
        // Whole seconds only: 125999 ms gives 125 s, shown as "02:05"; minutes are not capped, so
        // 6000000 ms gives "100:00".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The bundled tracks (copied to storage) followed by the songs of the media library.
     */
    public static List getMusicList(Context context) {
        List<MusicItem> items = new ArrayList<MusicItem>();
        for (int id : BUNDLED_TRACKS) {
            try {
                String path = FileNameBuilder.copyRawToFile(context, id);
                // Display name from the resource entry name, e.g. firefly_waltz becomes "firefly
                // waltz".
                String name = context.getResources().getResourceEntryName(id).replace('_', ' ');
                // Bundled tracks carry -1 for both album and song id and are marked as local
                // files.
                items.add(new MusicItem(name, path, getAudioDuration(path), -1, -1, true));
            } catch (IOException e) {
                // A failed copy skips only that track; the rest of the list is still built.
                Log.w(TAG, "Cannot copy bundled track " + id, e);
            }
        }
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media._ID};
        // Sorted by title; a null cursor leaves just the bundled tracks.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the columns array: 0 title, 1 path, 2 duration, 3
                    // album id, 4 song id.
                    items.add(new MusicItem(cursor.getString(0), cursor.getString(1),
                            cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), false));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /** The picture embedded in an audio file, or null. */
    public static Bitmap getArtworkFromFile(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            // decodeByteArray returns null when the bytes are not a decodable image, so null
            // covers both no picture and bad data.
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (RuntimeException e) {
            Log.w(TAG, "No artwork in " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(TAG, "release", e);
            }
        }
    }

    /**
     * The album cover of a library song (by album, else by song when the album id is unknown); when
     * there is none, the default cover if allowDefault is set, else null.
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
        Uri uri = albumId >= 0 ? ContentUris.withAppendedId(ALBUM_ART_URI, albumId)
                : Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        Bitmap cover = null;
        try {
            in = resolver.openInputStream(uri);
            // openInputStream may return null, and decodeStream returns null for undecodable data;
            // both leave cover null.
            cover = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "No album art at " + uri);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close", e);
                }
            }
        }
        // The default cover is used only when nothing was decoded and allowDefault is set;
        // otherwise cover is returned, which may be null.
        return cover == null && allowDefault
                ? BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_musiccover_default) : cover;
    }
}
