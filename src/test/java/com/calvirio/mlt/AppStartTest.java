/*
 * Tests the app's start path in Robolectric. The splash is set up, the main looper clock is moved
 * forward, and the intent the splash started is used to build MainActivity. The test then waits
 * for the home data to load and checks the banner, tabs and a category name. It prints the tabs,
 * the banner page count and every shown text to standard output.
 */
package com.calvirio.mlt;

import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvirio.mlt.activity.MainActivity;
import com.calvirio.mlt.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The start: the launcher SplashActivity shows the splash, then opens MainActivity, whose home tab
 * shows the stand-in's banners, categories and goods. Also the start command (see README), which
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainWithTheHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the looper clock 3 s forward runs the splash's delayed tasks that fall within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Robolectric does not start the next activity itself, so the recorded intent is taken
        // here and built into MainActivity by hand.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.findViewById(android.R.id.content);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Home content comes from network answers, so the looper is run until the text appears and
        // more than two tabs exist.
        waitUntil("home data", () -> texts(root).contains("人气推荐") && tabs.getTabCount() > 2);
        ViewPager banner = (ViewPager) main.findViewById(R.id.convenientBanner);
        // Three banner pages is the count the server's home data gives.
        assertEquals(3, banner.getAdapter().getCount());

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("拼装模型"));
        System.out.println("== Started: " + main.getClass().getSimpleName());
        // The title of the selected tab is printed next to the full list.
        System.out.println("== Home tabs: " + tabTitles(tabs) + ", selected: "
                + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        System.out.println("== Banner pages: " + banner.getAdapter().getCount());
        System.out.println("== Screen texts:");
        for (String text : shown) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    /**
     * The titles are joined with " | "; the result is empty when there are no tabs.
     */
    private static String tabTitles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }
}
