package com.calvirio.mlt.event;

import android.net.Uri;

/**
 * 评论时选好的图片
 */
public class UploadImgEvent {

    /**
     * The picked image, stored as given.
     */
    public Uri uri;

    public UploadImgEvent(Uri uri) {
        this.uri = uri;
    }
}
