/*
 * Click listener that opens FeedUserActivity for one user; each click builds a new Intent from the
 * stored Context and puts userId under the "id" extra.
 */
package com.calvirio.mlt.social.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvirio.mlt.social.activity.FeedUserActivity;

public class StartUserOnClick implements View.OnClickListener {

    private String userId;
    private Context mContext;

    public StartUserOnClick(Context context,String userId) {
        this.userId = userId;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, FeedUserActivity.class);
        intent.putExtra("id",userId);
        mContext.startActivity(intent);
    }
}
