/*
 * Attaches a MediaController to the VideoView in initViews. initData then parses the "videourl"
 * extra into a Uri and starts playback with no further step.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;

/**
 * Plays the video at extra "videourl", with the player's controls.
 */
public class VideoActivity extends MybaseActiviy {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViews() {
        setTitle("视频教程");
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initData() {
        videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("videourl")));
        // start() right after setVideoURI is allowed: VideoView records the request and begins
        // playing once the media is prepared.
        videoView.start();
    }
}
