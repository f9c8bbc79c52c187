/*
 * Pays an order through the Alipay SDK on click: it builds the order string from the constructor
 * values, runs the blocking pay call on a new thread, then on the UI thread opens the success
 * screen or shows a toast.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calvirio.mlt.activity.PaySuccessActivity;

/**
 * 支付宝支付的点击事件。支付成功后打开PaySuccessActivity，未完成时只提示。
 */
public class PayClick implements View.OnClickListener {

    /**
     * Matched as a substring of the SDK's result string; any other result, null included, counts
     * as not completed.
     */
    private static final String STATUS_PAID = "resultStatus={9000}";

    private String subject;
    private String desc;
    private String amount;
    private String orderSn;
    private String orderId;
    private Activity activity;

    public PayClick(String subject, String desc, String amount, String orderSn, String orderId,
                    Activity activity) {
        this.subject = subject;
        this.desc = desc;
        this.amount = amount;
        this.orderSn = orderSn;
        this.orderId = orderId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String orderInfo = getOrderInfo();
        // The SDK call blocks until the payment is over, so it runs off the main thread and the
        // result is handled back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the UI thread, which startActivity and Toast need. The success screen gets the
     * subject as name, the amount as price and the order id rather than the serial.
     */
    private void onResult(String result) {
        if (result != null && result.contains(STATUS_PAID)) {
            Intent intent = new Intent(activity, PaySuccessActivity.class);
            intent.putExtra("name", subject);
            intent.putExtra("price", amount);
            intent.putExtra("id", orderId);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order info in the SDK's key="value" form: serial, subject, description and amount.
     */
    private String getOrderInfo() {
        // Each value is wrapped in double quotes and the pairs are joined by &; for orderSn A1 and
        // amount 0.01 the string starts out_trade_no="A1" and ends total_fee="0.01".
        return "out_trade_no=\"" + orderSn + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + desc + "\""
                + "&total_fee=\"" + amount + "\"";
    }
}
