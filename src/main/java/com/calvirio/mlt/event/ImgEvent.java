/*
 * Event that carries one image Uri to whichever subscriber receives it.
 */
package com.calvirio.mlt.event;

import android.net.Uri;

/**
 * 传图片的事件
 *
 */
public class ImgEvent {

    public Uri uri;

    public ImgEvent(Uri uri) {
        this.uri = uri;
    }
}
