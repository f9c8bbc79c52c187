/*
 * Stand-in for the PostOffice dialog library's entry point (not served by any registry), written
 * for this app: newMail starts the builder of a Delivery dialog.
 */
package com.r0adkll.postoffice;

import android.content.Context;

import com.r0adkll.postoffice.model.Delivery;

public class PostOffice {

    // The dialog takes its context from the activity whose FragmentManager shows it.
    public static Delivery.Builder newMail(Context context) {
        return new Delivery.Builder();
    }
}
