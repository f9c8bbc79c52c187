/*
 * Click handler that confirms cancelling an order with a DialogMd and, on accept, sends the cancel
 * request and posts RefreshOrderEvent. Both listeners are set before show, so DialogMd's own
 * button handlers dismiss the dialog and then call them.
 */
package com.calvirio.mlt.event;

import android.content.Context;
import android.view.View;

import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.commn.DialogMd;
import com.calvirio.mlt.net.Api;

import de.greenrobot.event.EventBus;

/**
 * 取消订单的点击事件
 */
public class CancelOrderClick implements View.OnClickListener {

    public String orderId;

    public Context mContext;


    public CancelOrderClick(String ordId, Context context) {

        orderId = ordId;
        mContext = context;
    }

    @Override
    public void onClick(View v) {


        final DialogMd dialog = new DialogMd(mContext, R.layout.dialog_clear_cache, "您确定取消订单吗");
        dialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.setAcceptOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.dismiss();

                Api.getInstance(mContext).cancelOrder(orderId, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {


                        // The bean is not checked, so the refresh is posted whenever the callback
                        // runs.
                        EventBus.getDefault().post(new RefreshOrderEvent());
                    }
                });

            }
        });

        dialog.show();

    }
}
