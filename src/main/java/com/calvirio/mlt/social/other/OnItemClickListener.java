/*
 * Callback taking the clicked View and its int position.
 */
package com.calvirio.mlt.social.other;

import android.view.View;

public interface OnItemClickListener {

    void OnItemClick(View view, int position);

}
