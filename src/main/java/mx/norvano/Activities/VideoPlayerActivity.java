/*
 * Plays one video, chosen by the serialized list and the index in the video_info extra, full
 * screen with standard media controls, then records it in the play history.
 */
package mx.norvano.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

import mx.norvano.Models.Video;
import mx.norvano.Utils.HistoryUtility;

public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        Video video = ((List<Video>) videoInfo.getSerializable("video_list")).get(videoInfo.getInt("video_index"));

        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.getData());
        setContentView(videoView);
        videoView.start();

        // This runs on each creation and adds at the front without removing earlier entries, so a
        // replayed video appears more than once.
        HistoryUtility.addToHistory(this, video);
    }
}
