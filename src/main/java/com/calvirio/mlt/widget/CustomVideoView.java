/*
 * A VideoView that adds nothing to its parent and only passes the context and attributes from the
 * layout up.
 */
package com.calvirio.mlt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放页用的VideoView，由布局文件创建。
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
