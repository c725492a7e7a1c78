/*
 * Holds one media store video row as a serializable value, so lists of it can go into an intent
 * bundle and the history file. The constructor reads columns by index, so the cursor must be
 * queried with COLUMNS as its projection; the getters turn stored numbers into display text.
 */
package mx.norvano.Models;

import android.database.Cursor;
import android.provider.MediaStore.Video.Media;
import android.text.format.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import mx.norvano.Utils.TheUtility;

public class Video implements Serializable {

    // The MediaStore columns a Video is read from, in the order the constructor reads them.
    public static final String[] COLUMNS = {Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME,
            Media.DATE_ADDED, Media.MIME_TYPE, Media.RESOLUTION, Media.DURATION, Media.SIZE};

    /**
     * dateAdded is in seconds and duration in milliseconds, as the media store keeps them.
     */
    private long _ID, dateAdded, duration, size;
    private String data, title, name, mime, resolution;

    public Video(Cursor cursor) {
        _ID = cursor.getLong(0);
        data = cursor.getString(1);
        title = cursor.getString(2);
        name = cursor.getString(3);
        dateAdded = cursor.getLong(4);
        mime = cursor.getString(5);
        resolution = cursor.getString(6);
        duration = cursor.getLong(7);
        size = cursor.getLong(8);
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        // Seconds times 1000 gives the milliseconds Date expects; the text uses the default
        // locale.
        return DateFormat.getDateTimeInstance().format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        // Milliseconds to whole seconds: 125000 gives 125, shown as "02:05"; zero gives "00:00".
        return DateUtils.formatElapsedTime(duration / 1000);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
