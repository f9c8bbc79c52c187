/*
 * Callback with one method, run when a countdown finishes.
 */
package com.calvirio.mlt.util;

public interface OnCountdownFinish {
    void onCountdownFinish();
}
