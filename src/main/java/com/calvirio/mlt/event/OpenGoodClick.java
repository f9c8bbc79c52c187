/*
 * The id and the context are fixed when the listener is built, so a listener made per row always
 * opens that row's goods through the given context.
 */
package com.calvirio.mlt.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvirio.mlt.activity.GoodsActivity;

/**
 * 打开商品详情的点击事件，商品id放在extra "id"里。
 */
public class OpenGoodClick implements View.OnClickListener {

    private String id;

    private Context mContext;

    public OpenGoodClick(String id, Context context) {
        this.id = id;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, GoodsActivity.class);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }
}
