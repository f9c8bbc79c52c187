package com.calvirio.mlt.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;

/**
 * Base of Net and Api: keeps the context and hands out the one Volley queue of the process.
 */
public class BaseNet {

    /**
     * Shared by every BaseNet subclass, created on first use.
     */
    private static RequestQueue mRequestQueue;

    /**
     * The context given to the constructor, used for toasts and preferences.
     */
    protected Context mContext;

    public BaseNet(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the process-wide queue. It is built on the application context over OkHttp, which
     * follows the system proxy settings.
     */
    public RequestQueue getVolleyRequestQueue() {
        synchronized (BaseNet.class) {
            if (mRequestQueue == null) {
                Context appContext = mContext.getApplicationContext();
                mRequestQueue = Volley.newRequestQueue(appContext != null ? appContext : mContext,
                        new OkHttpStack(new OkHttpClient()));
            }
            return mRequestQueue;
        }
    }
}
