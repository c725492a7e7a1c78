/*
 * Holds the helpers the tests share, scan and texts, and a test that runs the app against a folder
 * of real files.
 */
package mx.norvano;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mx.norvano.Activities.MainActivity;

// The start: mvn -q test -Dtest=Start -Dvideos=DIR registers the media stand-in, adds a row for each
// file in DIR as the device's media scanner would, opens MainActivity and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class Start {

    static void scan(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        // The title is the name without its last extension: "beach.mp4" gives "beach", "a.b.mp4"
        // gives "a.b", and a name with no dot stays whole.
        row.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.SIZE, file.length());
        // File times are in milliseconds, while the media store's date_added is in seconds.
        row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.Video.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().replaceFirst(".*\\.", "")));
        // No duration or resolution is put in the row, so those columns are left null.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = activity.findViewById(id);
        // Reads only the view group's current child views, each of which must be a TextView.
        for (int i = 0; i < list.getChildCount(); i++) texts.add("" + ((TextView) list.getChildAt(i)).getText());
        return texts;
    }

    @Test
    public void start() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Only plain files directly in the folder are added; subfolders are not searched.
        for (File file : new File(System.getProperty("videos")).listFiles()) if (file.isFile()) scan(file);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getSupportActionBar().getTitle());
        System.out.println("Drawer: " + texts(activity, R.id.left_drawer));
        System.out.println("Videos: " + texts(activity, R.id.rv_videos));
    }
}
