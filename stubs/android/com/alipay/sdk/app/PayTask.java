/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). Payment is billing, an outside
 * service that is not served here. This stand-in never charges anything: pay() answers "not paid"
 * (resultStatus 6001, cancelled by the user). Only a test may set a payment paid, by calling
 * payNextPaid() itself before the payment is made.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean nextPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's form "resultStatus={...};memo={...};result={...}": 9000 when a test has
     * set the payment paid, 6001 (cancelled) otherwise.
     */
    public String pay(String orderInfo) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /**
     * For tests only: the next pay() call answers paid (9000). No app code calls this.
     */
    public static void payNextPaid() {
        synchronized (PayTask.class) {
            nextPaid = true;
        }
    }
}
