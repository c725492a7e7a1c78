/*
 * Reads and deletes rows of the media store's external video table through the content resolver,
 * building one Video per row from the COLUMNS projection. No sort order is passed, so rows come in
 * whatever order the provider returns them.
 */
package mx.norvano.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mx.norvano.Models.Video;

public class VideosAndFoldersUtility {

    private Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public List<Video> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    // Only the folder's own files: a path under the folder with no further separator.
    public List<Video> fetchVideosByFolder(String folderPath) {
        // For /m/Movies, /m/Movies/beach.mp4 matches only the first pattern, while
        // /m/Movies/Trips/alps.mp4 also matches the second, so only beach is kept.
        return fetchVideos(MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?",
                new String[]{folderPath + "/%", folderPath + "/%/%"});
    }

    public void deleteVideos(List<Long> videoIds) {
        // One delete call per id, each matching its row by _id.
        for (Long id : videoIds)
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{"" + id});
    }

    private List<Video> fetchVideos(String selection, String[] selectionArgs) {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Video.COLUMNS, selection, selectionArgs, null);
        while (cursor.moveToNext()) videos.add(new Video(cursor));
        cursor.close();
        return videos;
    }
}
