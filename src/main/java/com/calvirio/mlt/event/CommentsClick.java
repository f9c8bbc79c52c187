/*
 * Click handler that opens CommentsActivity for an order, passing its goods list and order id as
 * intent extras.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvirio.mlt.bean.Goods_list;
import com.calvirio.mlt.order.CommentsActivity;

import java.util.ArrayList;

/**
 * 评论的按钮的点击事件
 */
public class CommentsClick implements View.OnClickListener {


    ArrayList<Goods_list> list;
    Activity activity;
    String order_id;

    public CommentsClick(ArrayList<Goods_list> goodsList, String order_id, Activity activity) {
        this.list = goodsList;
        this.activity = activity;
        this.order_id = order_id;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        // The list goes in as a Serializable extra, so every Goods_list it holds must be
        // serializable for the intent to carry it.
        intent.putExtra("goods_list", list);
        intent.putExtra("order_id", order_id);
        activity.startActivity(intent);

    }
}
