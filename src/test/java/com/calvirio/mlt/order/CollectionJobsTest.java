/*
 * Drives the goods-collection flow end to end under Robolectric. A logged-out collect click leads
 * to login. A signed-up account then collects two goods, lists them in CollectionActivity, opens
 * one, and removes both through the long-press dialog. The helpers start a goods page and wait for
 * its name to load, click collect until the button label changes, and read the first text of each
 * list row. AppTestSupport.destroyAll runs after each test.
 */
package com.calvirio.mlt.order;

import static com.calvirio.mlt.AppTestSupport.nextClass;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.shown;
import static com.calvirio.mlt.AppTestSupport.signUp;
import static com.calvirio.mlt.AppTestSupport.start;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Collecting goods from their page, listing the collection and removing from it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    /**
     * Context for the intents built here and for the shadowOf calls that inspect started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    public void tearDown() {
        AppTestSupport.destroyAll();
    }

    /**
     * The goods id travels as the "id" extra. The page fills its name in after start returns, so
     * the method returns only once that TextView has text.
     */
    private GoodsActivity goods(String id) {
        GoodsActivity goods = start(GoodsActivity.class, new Intent(app, GoodsActivity.class).putExtra("id", id));
        TextView name = (TextView) goods.findViewById(R.id.tv_goods_name);
        waitUntil("the goods", () -> name.getText().length() > 0);
        return goods;
    }

    /**
     * Needs a signed-in account. Logged out, the click leads to login instead (the test's first
     * step shows this), and the label would never become 已收藏.
     */
    private void collect(String id) {
        Button collect = (Button) goods(id).findViewById(R.id.btn_collect);
        collect.performClick();
        waitUntil("the collecting", () -> "已收藏".equals(collect.getText().toString()));
    }

    /**
     * Builds each row through the adapter rather than from laid-out children, so every item is
     * seen even before layout. Only the first text of a row is kept, which here is the goods name.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is rechecked on every pass, so a list with no adapter yet gives an empty
        // result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    @Test
    public void collectListAndRemove() {
        // Before signUp there is no session, so collecting goods 1 must start LoginActivity.
        Button loggedOut = (Button) goods("1").findViewById(R.id.btn_collect);
        // Drops earlier started intents so that nextClass reports the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        loggedOut.performClick();
        assertEquals(LoginActivity.class.getName(), nextClass());

        signUp("acct");
        // With nothing collected yet, this activity shows its tvCollection text.
        CollectionActivity empty = start(CollectionActivity.class, new Intent(app, CollectionActivity.class));
        waitUntil("the empty list", () -> empty.findViewById(R.id.tvCollection).getVisibility() == View.VISIBLE);

        collect("1");
        collect("3");
        // A new CollectionActivity is started because the earlier one loaded before the two goods
        // were collected.
        CollectionActivity list = start(CollectionActivity.class, new Intent(app, CollectionActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.collection_lv);
        waitUntil("the collection", () -> rows.getAdapter() != null);
        // Goods 3, collected last, is row 0, and goods 1 is row 1. The click on row 0 below
        // opening id 3 confirms that order.
        assertEquals(List.of("Sakura MG 1/100 白色骑士", "星河 HG 1/144 先锋机甲"), rows(rows));

        shadowOf(rows).performItemClick(0);
        Intent opened = nextStarted();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("id"));

        // Calls the listener directly with a null view and position 0, skipping touch handling.
        // The dialog it shows is then read back as the latest dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first list entry is built through its adapter so its text and click can be
        // checked.
        View remove = dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
        assertEquals("取消收藏", texts(remove).get(0));
        remove.performClick();
        // The removal finishes later, so the test waits until the adapter holds one item.
        waitUntil("the removal", () -> rows(rows).size() == 1);
        assertEquals(List.of("星河 HG 1/144 先锋机甲"), rows(rows));
        assertTrue(list.findViewById(R.id.tvCollection).getVisibility() != View.VISIBLE);

        // A long press on the last one, then its release: only the removal is offered.
        waitUntil("the row laid out", () -> rows.getChildCount() == 1);
        // Real touch events go to the list here, so its own long-press detection runs. x is the
        // row's middle across, and y is its middle within the list.
        View row = rows.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The same down time is used for both events so they form one gesture.
        long down = SystemClock.uptimeMillis();
        shadowOf(app).clearNextStartedActivities();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by twice the long-press timeout lets the long-press fire
        // before the release is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        long up = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The release after a long press must not also count as a click on the row, so nextClass
        // is expected to report "none".
        assertEquals("none", nextClass());
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second dialog, distinct from the first and currently showing, must have been opened by
        // the long press.
        assertTrue(last != dialog && last.isShowing());
        View removeLast = last.getListView().getAdapter().getView(0, null, last.getListView());
        assertEquals("取消收藏", texts(removeLast).get(0));

        // Removing it empties the list: only the empty text shows, no row of the removed one.
        removeLast.performClick();
        waitUntil("the empty list", () -> list.findViewById(R.id.tvCollection).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), rows(rows));
        // The check covers every text shown, so a leftover row of the removed goods behind the
        // empty text would fail it.
        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.contains("暂无收藏") && !shown.contains("星河 HG 1/144 先锋机甲"));
    }
}
