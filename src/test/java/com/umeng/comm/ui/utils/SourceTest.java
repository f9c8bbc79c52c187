/*
 * Checks that Source.convertEnum looks up a constant by its string value, not by its name, and
 * gives OTHER for an unknown string, an empty string or null.
 */
package com.umeng.comm.ui.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own, so the test runs without the app starting up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceTest {

    @Test
    public void convertEnumMatchesValuesNotNamesAndFallsBackToOther() {
        assertEquals(Source.WEIXIN, Source.convertEnum("wechat"));
        assertEquals(Source.SELF_ACCOUNT, Source.convertEnum("self_account"));
        assertEquals(Source.OTHER, Source.convertEnum("WEIXIN"));
        assertEquals(Source.OTHER, Source.convertEnum(""));
        assertEquals(Source.OTHER, Source.convertEnum(null));
    }
}
