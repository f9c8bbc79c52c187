/*
 * Shows a video screen. It sets the video layout, injects the annotated view fields and attaches a
 * standard playback control bar to the video view. The data, display and toolbar hooks do nothing.
 */
package com.calvirio.mlt.activity;

import android.widget.MediaController;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.widget.CustomVideoView;

public class VideoActivity extends BaseActivity {

    @ViewInject(R.id.videoview)
    private CustomVideoView surfaceView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video);
        // Injection has to run after the layout is set, because it fills surfaceView from that
        // layout; the next line relies on it.
        ViewUtils.inject(this);
        surfaceView.setMediaController(new MediaController(this));
    }

    @Override
    public void getData() {

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {

    }
}
