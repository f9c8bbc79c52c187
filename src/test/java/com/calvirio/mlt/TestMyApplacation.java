package com.calvirio.mlt;

import com.calvirio.mlt.base.MyApplacation;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application for tests and the start run: Fresco's native loader is put in test mode
 * before the app initialises Fresco, since the JVM has no Android native libraries.
 */
public class TestMyApplacation extends MyApplacation {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
