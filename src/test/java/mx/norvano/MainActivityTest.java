/*
 * Drives MainActivity end to end under Robolectric with the in-memory media provider: setUp writes
 * three files, beach, Trips/alps and cats, into a temporary Movies folder and registers each with
 * Start.scan. AsyncTasks run inline unless a test overrides the executor, and most helpers that
 * act on the UI idle the main looper afterwards so that posted work has run before the assertions.
 * Selection and menu actions are driven by calling the fragment's listener methods directly, not
 * through touch input.
 */
package mx.norvano;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mx.norvano.Activities.MainActivity;
import mx.norvano.Activities.VideoPlayerActivity;
import mx.norvano.Fragments.VideosListFragment;
import mx.norvano.Utils.HistoryUtility;
import mx.norvano.Utils.TheUtility;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    private ListView drawer;
    private File[] files;

    @Before
    public void setUp() throws Exception {
        // Registers MediaProvider under the media store authority before any row is inserted or
        // the activity queries.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File movies = tmp.newFolder("Movies");
        new File(movies, "Trips").mkdir();
        files = new File[]{new File(movies, "beach.mp4"), new File(movies, "Trips/alps.mp4"), new File(movies, "cats.mp4")};
        for (int i = 0; i < 3; i++) {
            // 1024 << i gives 1024, 2048 and 4096 bytes, so the sizes can be told apart in the
            // details dialog.
            Files.write(files[i].toPath(), new byte[1024 << i]);
            Start.scan(files[i]);
        }
        // Runs each AsyncTask's background work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = (ListView) activity.findViewById(R.id.left_drawer);
    }

    private void idle() {
        // Advances the main looper's clock by one second, running every task due by then, delayed
        // ones included.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> titles() {
        return Start.texts(activity, R.id.rv_videos);
    }

    private VideosListFragment fragment() {
        return (VideosListFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.rv_videos)).getChildAt(position);
    }

    private void openDrawerItem(int position) {
        drawer.performItemClick(null, position, 0);
        idle();
    }

    private void longPress(int position) {
        // A single down event at x 1, one pixel below the row's top, with no matching up event;
        // the first argument is null.
        fragment().onInterceptTouchEvent(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, row(position).getY() + 1, 0));
        idle();
    }

    private ActionMode actionMode() throws Exception {
        // The fragment keeps its action mode in a private field, read here by reflection; the
        // tests expect null once the selection ends.
        Field field = VideosListFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(fragment());
    }

    private void clickMenu(int id) throws Exception {
        fragment().onActionItemClicked(actionMode(), actionMode().getMenu().findItem(id));
        idle();
    }

    private String dialogText(int id) {
        return "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText();
    }

    private void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private VideoPlayerActivity play(int position) {
        fragment().onClick(row(position));
        // The player is built from the intent the main activity last started, so its onCreate runs
        // and writes the history.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private String latestPlayed() {
        // Index 0 is the most recently played entry.
        return HistoryUtility.getHistory(activity).get(0).getTitle();
    }

    @Test
    public void opensOnAllVideos() {
        assertEquals("All videos", activity.getSupportActionBar().getTitle());
        // Movies sorts before Movies/Trips, and Trips shows only its last path segment.
        assertEquals(asList("All videos", "History", "Movies", "Trips"), Start.texts(activity, R.id.left_drawer));
        assertEquals(0, drawer.getCheckedItemPosition());
        // Rows appear in the order Start.scan inserted them.
        assertEquals(asList("beach", "alps", "cats"), titles());
    }

    @Test
    public void folderListsOnlyItsOwnVideos() {
        // Position 2 is the first folder, Movies; alps sits in Trips and is left out.
        openDrawerItem(2);
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertEquals(asList("beach", "cats"), titles());
        openDrawerItem(0);
        assertEquals(asList("beach", "alps", "cats"), titles());
    }

    @Test
    public void historyListsPlayedVideosNewestFirst() {
        openDrawerItem(1);
        assertEquals("History", activity.getSupportActionBar().getTitle());
        assertEquals(0, titles().size());
        openDrawerItem(0);
        // Plays cats, then beach, so the history reads beach, cats.
        play(2);
        play(0);
        openDrawerItem(1);
        assertEquals(asList("beach", "cats"), titles());
        assertEquals(0, drawer.getCheckedItemPosition());
    }

    @Test
    public void deleteTouchesTheHistoryOnlyInTheHistoryList() throws Exception {
        play(0);
        play(2);
        // The history now holds cats, then beach; deleting beach from all videos leaves both
        // entries, while deleting row 0 in the History list removes cats.
        longPress(0);
        clickMenu(R.id.menu_delete);
        clickDialog(R.id.btn_ok);
        assertEquals(2, HistoryUtility.getHistory(activity).size());
        assertEquals("cats", latestPlayed());
        openDrawerItem(1);
        longPress(0);
        clickMenu(R.id.menu_delete);
        clickDialog(R.id.btn_ok);
        assertEquals(asList("beach"), titles());
        assertEquals("beach", latestPlayed());
    }

    @Test
    public void tapPlaysTheVideoAndAddsItToTheHistory() {
        VideoPlayerActivity player = play(1);
        Bundle videoInfo = player.getIntent().getBundleExtra("video_info");
        assertEquals(1, videoInfo.getInt("video_index"));
        // The player receives the activity's own videos list along with the tapped index.
        assertEquals(MainActivity.videos, videoInfo.getSerializable("video_list"));
        View videoView = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(files[1].getPath(), shadowOf((VideoView) videoView).getVideoPath());
        assertEquals("alps", latestPlayed());
    }

    @Test
    public void playInSelectionModePlaysTheSelectedVideo() throws Exception {
        longPress(2);
        clickMenu(R.id.menu_play);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void selectionStartsTogglesAndCloses() throws Exception {
        longPress(0);
        assertEquals("1 selected", actionMode().getTitle());
        // Play shows when exactly one row is selected and hides when two are.
        assertTrue(actionMode().getMenu().findItem(R.id.menu_play).isVisible());
        fragment().onClick(row(1));
        assertEquals("2 selected", actionMode().getTitle());
        assertFalse(actionMode().getMenu().findItem(R.id.menu_play).isVisible());
        idle();
        // A selected row's background colour is non-zero; once deselected it is transparent, 0.
        assertNotEquals(0, ((ColorDrawable) row(1).getBackground()).getColor());
        fragment().onClick(row(0));
        fragment().onClick(row(1));
        idle();
        // Deselecting the last row ends the action mode.
        assertNull(actionMode());
        assertEquals(0, ((ColorDrawable) row(1).getBackground()).getColor());
    }

    @Test
    public void deleteAsksThenRemovesRowsFilesAndFolders() throws Exception {
        longPress(1);
        fragment().onClick(row(2));
        clickMenu(R.id.menu_delete);
        assertEquals("Delete video", dialogText(R.id.title_text));
        // Cancel leaves all three rows.
        clickDialog(R.id.btn_cancel);
        assertEquals(3, titles().size());
        clickMenu(R.id.menu_delete);
        clickDialog(R.id.btn_ok);
        assertEquals(asList("beach"), titles());
        // The provider deletes the files along with their rows, and Trips leaves the drawer
        // because no video remains in it, while beach keeps Movies.
        assertFalse(files[1].exists() || files[2].exists());
        assertEquals(1, MainActivity.videos.size());
        assertEquals(asList("All videos", "History", "Movies"), Start.texts(activity, R.id.left_drawer));
    }

    @Test
    public void deleteFinishesWhenTheListIsGone() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Queues AsyncTasks instead of running them, so the deletion's background work can run
        // after the History list has replaced the list fragment.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        longPress(0);
        clickMenu(R.id.menu_delete);
        clickDialog(R.id.btn_ok);
        openDrawerItem(1);
        // The queued deletion still removes the file, though its fragment is no longer shown.
        tasks.get(0).run();
        idle();
        assertFalse(files[0].exists());
    }

    @Test
    public void detailsOfOneVideo() throws Exception {
        longPress(0);
        clickMenu(R.id.menu_details);
        assertEquals("beach", dialogText(R.id.video_title));
        assertEquals(files[0].getPath(), dialogText(R.id.video_path));
        // scan stores no duration, so it reads as zero.
        assertEquals("00:00", dialogText(R.id.video_duration));
        assertEquals("1.0 KiB", dialogText(R.id.video_size));
    }

    @Test
    public void detailsOfSeveralVideos() throws Exception {
        longPress(0);
        fragment().onClick(row(2));
        clickMenu(R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        // Rows 0 and 2 are beach and cats: 1024 + 4096 = 5120 bytes, 5.0 KiB.
        assertEquals("5.0 KiB", dialogText(R.id.video_size));
    }

    @Test
    public void humanReadableByteCountRules() {
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        // 3 << 19 is 1572864 bytes: exponent 2, 1572864 / 1048576 = 1.5, MiB.
        assertEquals("1.5 MiB", TheUtility.humanReadableByteCount(3 << 19, false));
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, true));
        // log10 of 1500000000 over 3 is about 3.06, so exponent 3 and 1.5 GB.
        assertEquals("1.5 GB", TheUtility.humanReadableByteCount(1500000000, true));
    }
}
