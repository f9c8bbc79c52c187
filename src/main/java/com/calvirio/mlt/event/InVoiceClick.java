/*
 * Click handler that opens a parcel-tracking web page for a shipment number in whatever app
 * handles ACTION_VIEW.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 订单的物流信息点击事件
 */
public class InVoiceClick implements View.OnClickListener {


    private Activity activity;
    private String id;

    public InVoiceClick(String id, Activity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The id is concatenated directly as the query value, so it goes out exactly as given.
        Uri uri = Uri.parse("http://m.kuaidi100.com/result.jsp?nu="+id);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        activity.startActivity(intent);

    }
}
