/*
 * Click handler that asks for confirmation in a SnackBar before deleting one cart row by its
 * recId. The delete request is sent only when the SnackBar's confirm button is tapped, using the
 * uid and sid stored in PrefUtils.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gc.materialdesign.widgets.SnackBar;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

/**
 * 删除购物车的点击事件
 */
public class BuyCarDelOnClick implements View.OnClickListener {


    private Activity context;

    private String recId;

    public BuyCarDelOnClick(Context context, String recId) {
        // The cast requires an Activity; passing any other Context type throws ClassCastException
        // at construction.
        this.context = (Activity) context;
        this.recId = recId;
    }

    @Override
    public void onClick(View v) {


        SnackBar snackbar = new SnackBar(context, "您是否要删除购物车中此商品?", "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Api.delBuycar shows the result and, on success, posts BuyCarRefreshEvent.
                        Api.getInstance(context).delBuycar(PrefUtils.getUid(context), PrefUtils.getSid(context), recId, new Api.CallBack() {
                            // The callback body is empty, so nothing in this class reacts to the
                            // response.
                            @Override
                            public void getData(DataBean bean) {

                            }
                        });

                    }
                }
        );
        snackbar.setColorButton(context.getResources().getColor(R.color.toolbar_dark));
        snackbar.show();
    }
}
