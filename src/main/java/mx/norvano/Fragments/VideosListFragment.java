/*
 * Shows a list of videos and lets the user play, delete or inspect them. The fragment arguments
 * pick the source: no arguments uses MainActivity's shared list, a "history" string uses the
 * stored history, and anything else uses the videos in "folder_path". Touches on the list go
 * through a gesture detector. A single tap plays a video, or toggles its selection while an
 * ActionMode is active. A long press starts that ActionMode, whose menu plays, deletes or shows
 * details for the selected positions. Deletion updates the adapter and history on the UI thread,
 * then deletes by id in a background task that asks MainActivity to reload.
 */
package mx.norvano.Fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mx.norvano.Activities.MainActivity;
import mx.norvano.Activities.VideoPlayerActivity;
import mx.norvano.Adapters.VideosAdapter;
import mx.norvano.Models.Video;
import mx.norvano.R;
import mx.norvano.Utils.HistoryUtility;
import mx.norvano.Utils.MyRecyclerView;
import mx.norvano.Utils.TheUtility;
import mx.norvano.Utils.VideosAndFoldersUtility;

public class VideosListFragment extends Fragment implements
        RecyclerView.OnItemTouchListener,
        View.OnClickListener, ActionMode.Callback {

    /**
     * Host activity captured in onCreateView; the history calls and the background delete task use
     * it later.
     */
    private Context context;
    /**
     * Null means all-videos mode; onCreateView, onResume and the delete handler each branch on it
     * the same way, so the three stay consistent.
     */
    private Bundle fragArgs;
    private View view;
    private MyRecyclerView rvVideos;
    /**
     * Replaced in onCreateView; the adapter, the player intent and every position lookup use this
     * same list object.
     */
    private List<Video> videos = new ArrayList<>();
    private VideosAdapter videosAdapter;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while selection mode is active; onClick and onLongPress branch on it, and
     * onDestroyActionMode clears it.
     */
    private ActionMode actionMode;
    InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        view = inflater.inflate(R.layout.fragment_videos_list, container, false);

        fragArgs = getArguments();

        // Plain assignment, so in all-videos mode this fragment works on MainActivity's list
        // object itself, not a copy.
        if (fragArgs == null) videos = MainActivity.videos;
        else {
            if (fragArgs.getString("history") != null) {
                List<Video> history = HistoryUtility.getHistory(context);
                // If the stored history is null, the empty ArrayList from the field initializer
                // stays in place and the list shows nothing.
                if (history != null) videos = history;
            } else
                videos = new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(fragArgs.getString("folder_path"));
        }

        videosAdapter = new VideosAdapter(context, videos);

        rvVideos = (MyRecyclerView) view.findViewById(R.id.rv_videos);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        // Registering the fragment routes every list touch to onInterceptTouchEvent; the detector
        // built just below is in place before any touch can arrive.
        rvVideos.addOnItemTouchListener(this);


        gestureDetector =
                new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(interstitialRequest);

        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            // An interstitial is shown once per load, so closing one starts a new load and the
            // next showInterstitial call can find an ad ready.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                mInterstitialAd.loadAd(request);
            }
        });

        return view;
    }

    @Override
    public void onPause ()
    {
        super.onPause();
    }

    /**
     * Sets the action bar title with the same three-way test as onCreateView; the casts require
     * the host to be MainActivity. In folder mode the drawer selection is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (fragArgs == null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.all_videos));
            ((MainActivity)getActivity()).checkNavigationDrawerItem("videos");
        } else {
            if (fragArgs.getString("history") != null) {
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(context.getResources().getString(R.string.history));
                ((MainActivity)getActivity()).checkNavigationDrawerItem("videos");
            } else
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(fragArgs.getString("folder_name"));
        }
    }

    /**
     * Creates a fragment without arguments, which means all-videos mode; the history and folder
     * modes need arguments set by the caller.
     */
    public static VideosListFragment newInstance() {
        return new VideosListFragment();
    }

    /**
     * The view is null when a tap lands outside any row. getChildAdapterPosition can return -1,
     * which playVideo rejects. Invalidating reruns onPrepareActionMode, and finishing at zero
     * selections ends the mode through onDestroyActionMode.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.video_item) {
                int index = rvVideos.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(index);
                    actionMode.invalidate();
                    if (videosAdapter.getSelectedItemCount() == 0)
                        actionMode.finish();
                } else playVideo(index);
            }
        }
    }

    /**
     * isAdded guards against a detached fragment. The whole list and the index go to the player;
     * the Serializable cast succeeds only if the list object is serializable, as ArrayList is.
     * Entries with null data are ignored without feedback.
     */
    private void playVideo(int index) {
        if (isAdded() && index >= 0) {
            Intent startVideo = new Intent(getActivity(), VideoPlayerActivity.class);
            if (videos.get(index).getData() != null) {
                Bundle videoInfo = new Bundle();
                videoInfo.putInt("video_index", index);
                videoInfo.putSerializable("video_list", (Serializable) videos);
                startVideo.putExtra("video_info", videoInfo);
                startActivity(startVideo);
            }
        }
    }

    /**
     * Callers must have a non-null actionMode. The ad shows whenever the count after a toggle is
     * divisible by three: going from 2 to 3 or from 5 to 6 shows it, and so does dropping from 1
     * to 0.
     */
    private void myToggleSelection(int index) {
        videosAdapter.toggleSelection(index);
        actionMode.setTitle(getString(R.string.selected_count,
                videosAdapter.getSelectedItemCount()));


        if (videosAdapter.getSelectedItemCount()%3==0){
            showInterstitial();
        }

    }

    /**
     * If no ad has finished loading, nothing is shown and the request is not retried.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Returning false lets the RecyclerView keep handling scrolls; the detector only observes the
     * events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Not called while onInterceptTouchEvent never returns true.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    /**
     * The first menu item is visible only with exactly one selection; at zero selections its
     * visibility is left unchanged.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

        // The positions are read once; the delete listener below captures this same list, so it
        // still sees them when the dialog button is pressed later.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();

        switch (menuItem.getItemId()) {

            case R.id.menu_play:
                // Acts on the first entry of the selection list.
                playVideo(selectedItemPositions.get(0));
                return true;

            case R.id.menu_delete:
                LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
                View dialogLayout = dialogInflater.inflate(R.layout.dialog_box_delete, null);

                TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.message);
                TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.title_text);

                tvTitle.setText(getResources().getString(R.string.delete_video));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));

                final Button deleteBtnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);
                final Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialogLayout);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<Long> videoIds = new ArrayList<>();
                        // Walks the selection from its last entry back. When the positions are in
                        // ascending order, each removal shifts only later items, so the positions
                        // still to be read stay valid.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int currPos = selectedItemPositions.get(i);
                            // The id is read before the item is removed, since the deletion itself
                            // happens later by id and not by position.
                            videoIds.add(videos.get(currPos).get_ID());
                            videosAdapter.removeItem(currPos);

                            // Only the history list's positions are the stored history's own, so
                            // the stored history loses this position only when the history is shown.
                            if (fragArgs != null && fragArgs.getString("history") != null)
                                HistoryUtility.removeItemAt(context, currPos);
                        }

                        // The file deletion runs off the UI thread; the list has already been
                        // updated, so the user sees the removal at once.
                        new AsyncDeleteVideos().execute(videoIds);

                        deleteDialog.dismiss();
                        // Finishing the mode leads to onDestroyActionMode, which clears the
                        // selections and the actionMode field.
                        actionMode.finish();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;

            case R.id.menu_details:
                dialogInflater = LayoutInflater.from(getActivity());
                Button btnOk;

                // The single-video dialog shows the fields of one video; any other count,
                // including zero, shows the total count and combined size.
                if (videosAdapter.getSelectedItemCount() == 1) {
                    dialogLayout = dialogInflater.inflate(R.layout.dialog_box_details_video, null);

                    TextView tvVideoTitle = (TextView) dialogLayout.findViewById(R.id.video_title);
                    TextView tvName = (TextView) dialogLayout.findViewById(R.id.video_name);
                    TextView tvPath = (TextView) dialogLayout.findViewById(R.id.video_path);
                    TextView tvDateAdded = (TextView) dialogLayout.findViewById(R.id.video_date_added);
                    TextView tvMime = (TextView) dialogLayout.findViewById(R.id.video_mime);
                    TextView tvResolution = (TextView) dialogLayout.findViewById(R.id.video_resolution);
                    TextView tvDuration = (TextView) dialogLayout.findViewById(R.id.video_duration);
                    TextView tvSize = (TextView) dialogLayout.findViewById(R.id.video_size);
                    btnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);

                    // The count is 1 here, so this loop runs once and fills the fields of the
                    // single selected video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        tvVideoTitle.setText(videos.get(currPos).getTitle());
                        tvName.setText(videos.get(currPos).getName());
                        tvPath.setText(videos.get(currPos).getData());
                        tvDateAdded.setText(videos.get(currPos).getDateAdded());
                        tvMime.setText(videos.get(currPos).getMime());
                        tvResolution.setText(videos.get(currPos).getResolution());
                        tvDuration.setText(videos.get(currPos).getDuration());
                        tvSize.setText(videos.get(currPos).getSizeReadable());

                    }
                } else {
                    dialogLayout = dialogInflater.inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView tvSize = (TextView) dialogLayout.findViewById(R.id.video_size);
                    btnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);

                    TextView tvTotalSelected = (TextView) dialogLayout.findViewById(R.id.total_selected);
                    // Concatenating with an empty string passes text; setText with a bare int
                    // would be read as a string resource id.
                    tvTotalSelected.setText("" + videosAdapter.getSelectedItemCount());

                    long size = 0;
                    // Sums the raw sizes of all selected videos; for example 300 and 700 give 1000
                    // before formatting.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        size += videos.get(currPos).getSize();
                    }

                    tvSize.setText(TheUtility.humanReadableByteCount(size, false));
                }

                final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(dialogLayout);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

            // The details case has no return of its own, so it falls into default, and the method
            // returns false after showing the dialog, while play and delete return true.
            default:
                break;
        }
        return false;
    }

    /**
     * Runs however the mode ends. Clearing the field makes later taps play videos again instead of
     * toggling selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        this.actionMode = null;
        videosAdapter.clearSelections();
    }


    /**
     * Turns raw touches into row actions, looking up the row under the touch point.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires only after the double-tap timeout, so a double tap does not act as two selections.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // May pass null when no row is under the touch; onClick ignores null.
            onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press starts selection only outside selection mode and over a row; further
            // long presses during selection do nothing.
            if (actionMode == null && view != null) {
                actionMode = getActivity().startActionMode(VideosListFragment.this);
                myToggleSelection(rvVideos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }

    /**
     * Deletes the videos whose ids are passed as its single list parameter, then refreshes the
     * main lists.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {

            new VideosAndFoldersUtility(context).deleteVideos(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread; getActivity is null if the fragment was
            // detached before the deletion finished, and then no reload is requested.
            if (getActivity() != null) ((MainActivity) getActivity()).loadVideosAndFoldersList(true);
        }
    }
}
