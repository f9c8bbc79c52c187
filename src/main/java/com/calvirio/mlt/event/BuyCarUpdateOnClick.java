/*
 * Click handler that opens a dialog for changing one cart row's quantity and sends the new count
 * to the server. Each click builds a fresh DialogPlus and resets count, and the minus, plus and
 * confirm listeners all share the count, dialog and DialogtvNum fields. When the update callback
 * fires, the dialog closes and a BuyCarRefreshEvent is posted.
 */
package com.calvirio.mlt.event;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import de.greenrobot.event.EventBus;

/**
 * 购物车的编辑事件
 */
public class BuyCarUpdateOnClick implements View.OnClickListener {

    private Context context;

    private String recId;
    /**
     * Quantity is held as a String and starts at 1 each time the dialog opens, as its view does.
     * The buttons below keep it between 1 and 99.
     */
    private String count = "1";

    private DialogPlus dialog;

    /**
     * Shared with the minus and plus listeners so each tap updates the shown quantity; it is
     * rebound on every click.
     */
    private TextView DialogtvNum;


    public BuyCarUpdateOnClick(Context context, String recId) {
        this.context = context;
        this.recId = recId;
    }

    @Override
    public void onClick(View v) {

        count = "1";
        // On Lollipop and later the footer layout is added; older versions get the same content
        // and header without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(R.layout.dialog_buycar_update))
                    .setHeader(R.layout.dialog_buy_header)
                    .setFooter(R.layout.dialog_buy_footer)
                    .create();
        else
            dialog = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(R.layout.dialog_buycar_update))
                    .setHeader(R.layout.dialog_buy_header)
                    .create();

        TextView view = (TextView) dialog.findViewById(R.id.tvTitle);
        Button btnJian = (Button) dialog.findViewById(R.id.btn_jian);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_jia);
        ButtonFlat btnCreateCar = (ButtonFlat) dialog.findViewById(R.id.btn_createbuycar);
        ButtonFlat btnCancel = (ButtonFlat) dialog.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        //减数的点击事件
        DialogtvNum = (TextView) dialog.findViewById(R.id.tv_numbers);
        btnJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Comparing against "1" is the lower bound: "3" becomes "2", while "1" stays
                // unchanged.
                if (!count.equals("1")) {
                    int y = Integer.parseInt(count) - 1;
                    count = String.valueOf(y);
                    DialogtvNum.setText(count);
                }
            }
        });

        //加数的点击事件
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int x = (Integer.parseInt(count));

                // Upper bound check: at "98" a tap gives "99", and at "99" further taps do
                // nothing.
                if (x < 99) {
                    int y = x + 1;
                    count = String.valueOf(y);

                    DialogtvNum.setText(count);
                }

            }
        });

        //修改购物车数量的点击事件
        btnCreateCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // count is sent as the current string, so the server receives exactly the quantity
                // the dialog shows.
                Api.getInstance(context).updateBuycar(PrefUtils.getUid(context), PrefUtils.getSid(context), recId, count, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        // The bean is not inspected; any callback closes the dialog and asks
                        // subscribers to reload the cart.
                        dialog.dismiss();

                        EventBus.getDefault().post(new BuyCarRefreshEvent());
                    }
                });
            }
        });

        dialog.show();

    }
}
