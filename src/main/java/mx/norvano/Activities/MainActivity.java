/*
 * Builds the main screen: it loads every video row from the media store into the static videos
 * list, derives a navigation drawer from the sorted set of the videos' parent folders and shows a
 * VideosListFragment in the content frame. Drawer positions and drawerKeys stay aligned because
 * both lists are built in the same order, so a clicked position picks its key directly. Calling
 * loadVideosAndFoldersList with reload true rebuilds the list and the drawer but keeps the current
 * fragment.
 */
package mx.norvano.Activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import mx.norvano.Fragments.VideosListFragment;
import mx.norvano.Models.Video;
import mx.norvano.R;
import mx.norvano.Utils.VideosAndFoldersUtility;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static List<Video> videos = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    // The drawer entries' keys: "videos", "history", then each folder's path.
    private List<String> drawerKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(this);
        loadVideosAndFoldersList(false);
    }

    public void loadVideosAndFoldersList(boolean reload) {
        // Clearing and refilling keeps the same list object, so code holding MainActivity.videos
        // sees the new rows.
        videos.clear();
        videos.addAll(new VideosAndFoldersUtility(this).fetchAllVideos());

        // A TreeSet sorts the paths and drops duplicates: videos in /m/Movies and /m/Movies/Trips
        // give two entries, the shorter path first.
        TreeSet<String> folders = new TreeSet<>();
        for (Video video : videos) folders.add(new File(video.getData()).getParent());
        drawerKeys = new ArrayList<>(Arrays.asList("videos", "history"));
        List<String> drawerNames = new ArrayList<>(Arrays.asList(getString(R.string.all_videos), getString(R.string.history)));
        for (String folder : folders) {
            drawerKeys.add(folder);
            drawerNames.add(new File(folder).getName());
        }
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, drawerNames));

        if (!reload) showFragment(VideosListFragment.newInstance());
    }

    public void checkNavigationDrawerItem(String key) {
        drawerList.setItemChecked(drawerKeys.indexOf(key), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = VideosListFragment.newInstance();
        // Position 0 gives a fragment with no arguments; 1 marks the history list; 2 and up pass
        // the folder's path from drawerKeys and its shown name.
        if (position > 0) {
            Bundle args = new Bundle();
            if (position == 1) args.putString("history", "history");
            else {
                args.putString("folder_path", drawerKeys.get(position));
                args.putString("folder_name", (String) parent.getItemAtPosition(position));
            }
            fragment.setArguments(args);
        }
        showFragment(fragment);
        drawerLayout.closeDrawers();
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
