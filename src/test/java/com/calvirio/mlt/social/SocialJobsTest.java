/*
 * Robolectric tests that drive the app's social screens against the test server that
 * AppTestSupport runs, checking both what the views show and what the server then holds. Before
 * each test, setUp signs up a fresh user whose uid later asserts use. A test opens a screen with
 * socialPage or a built activity, clicks views, and uses waitUntil to wait for the asynchronous
 * network callbacks before it asserts. startNext and nextStarted follow the intent a click fires,
 * and feedOnServer, topicStatus and direct Net calls read server state back. The paging test
 * points the shared proxy at a server of its own and restores it in finally, so the other tests
 * keep seeing the shared server's data.
 */
package com.calvirio.mlt.social;

import static com.calvirio.mlt.AppTestSupport.accept;
import static com.calvirio.mlt.AppTestSupport.nextStarted;
import static com.calvirio.mlt.AppTestSupport.photo;
import static com.calvirio.mlt.AppTestSupport.row;
import static com.calvirio.mlt.AppTestSupport.texts;
import static com.calvirio.mlt.AppTestSupport.toast;
import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.MainActivity;
import com.calvirio.mlt.activity.WebActivity;
import com.calvirio.mlt.fragment.FragmentFactory;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.server.StandInServer;
import com.calvirio.mlt.social.activity.FeedDetailActivity;
import com.calvirio.mlt.social.activity.FeedUserActivity;
import com.calvirio.mlt.social.activity.NewsListActivity;
import com.calvirio.mlt.social.activity.PostFeedActivity;
import com.calvirio.mlt.social.activity.TopicFeedActivity;
import com.calvirio.mlt.social.bean.CommentsBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.bean.TopicFoucsBean;
import com.calvirio.mlt.util.PrefUtils;

import android.support.v7.widget.Toolbar;
import com.calvirio.mlt.commn.DialogLabelList;
import com.calvirio.mlt.widget.MultiLineRadioGroup;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own social tab (hot feed with banner and filters, topics), likes, feed
 * detail with comments, topic feed with follow, a user's page with follow, posting and news.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Texts of feeds that the server already returns to a newly signed-up user; rows and server
     * records are found by exact match on these strings.
     */
    private static final String FEED1 = "新到的白色骑士，骨架真的很扎实，周末开搞！";
    private static final String FEED3 = "分享一个水性漆笔涂不留笔痕的小技巧：多薄涂几层。";
    private static final String FEED5 = "书架上的收藏又多了一排，晒一下～";

    /**
     * Robolectric's application context, passed to every Net and PrefUtils call.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() {
        // Runs before each test, so every test works as a user who follows nobody and has posted
        // nothing; the like test's empty feed list and the post test's single own feed depend on
        // this.
        uid = AppTestSupport.signUp("soc").uid;
    }

    /** Opens MainActivity's social tab and returns the page of the tab pager at index. */
    private RecyclerView socialPage(int index) {
        // setup() takes the activity through create, start and resume, so the tab views exist when
        // they are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_social).performClick();
        // The fragment builds its view asynchronously after the tab click, so the view is polled
        // rather than read at once.
        waitUntil("social tab", () -> FragmentFactory.getInstance().getSocialFragment().getView() != null);
        View tab = FragmentFactory.getInstance().getSocialFragment().getView();
        assertTrue(texts(tab).containsAll(List.of("圈子", "热门", "标签")));
        ViewPager pager = tab.findViewById(R.id.vp_content);
        // Two pager children are expected; the tests use index 0 as the hot feed and 1 as the
        // topic list.
        waitUntil("pages", () -> pager.getChildCount() == 2);
        RecyclerView rv = pager.getChildAt(index).findViewById(R.id.rv);
        // More than 2 items means data rows have arrived beyond the page's own header row, not
        // just an empty adapter.
        waitUntil("page " + index, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 2);
        return rv;
    }

    /** The adapter position of the row showing the text. */
    private static int rowWith(RecyclerView rv, String text) {
        // Scans positions in order and returns the first match, so with duplicate texts the
        // topmost row wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            // Positions for which row gives null are skipped rather than failing.
            if (v != null && texts(v).contains(text)) {
                return i;
            }
        }
        // Fails with the missing text in the message instead of returning a position such as -1
        // that would be clicked later.
        throw new AssertionError(text + " not shown");
    }

    private List<String> allTexts(RecyclerView rv) {
        // Collects texts row by row in adapter order and keeps duplicates; only rows that row
        // gives a view for contribute.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (v != null) {
                out.addAll(texts(v));
            }
        }
        return out;
    }

    /** The viewer's record of a feed in the all-feed, through the app's own call. */
    private FeedListBean.Data.Feed feedOnServer(String content) {
        // The callback runs off the test thread, so the result is passed out through an
        // AtomicReference and polled.
        AtomicReference<FeedListBean> list = new AtomicReference<>();
        // Each call asks again, with "0" as the page argument, so a second call after a like sees
        // the server's new counts rather than a cached record.
        Net.getInstance(app).getAllFeed("0", bean -> list.set((FeedListBean) bean));
        waitUntil("feeds", () -> list.get() != null);
        // Matches feedContent exactly; findFirst().get() throws NoSuchElementException if the feed
        // is not in that response.
        return list.get().data.stream().filter(d -> d.feed.feedContent.equals(content)).findFirst().get().feed;
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // Takes the intent the last click started; the assert fails if the click opened another
        // screen.
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the activity from that intent keeps its extras, as the real launch would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void hotFeedShowsBannerAndFiltersAllRecommendedFollowed() {
        RecyclerView rv = socialPage(0);
        List<String> shown = allTexts(rv);
        // Row 0 is the header holding the banner and the 全部/推荐/关注 filters; the feed rows follow
        // it.
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "推荐", "关注", FEED1, FEED3, FEED5, "涂装老王")));
        ViewPager banner = row(rv, 0).findViewById(R.id.convenientBanner);
        assertEquals(2, banner.getAdapter().getCount());

        // 推荐 leaves 3 items: the header plus FEED1 and FEED3, with FEED5 left out.
        row(rv, 0).findViewById(R.id.tv_recommend).performClick();
        waitUntil("chosen feeds", () -> rv.getAdapter().getItemCount() == 3);
        shown = allTexts(rv);
        assertTrue(shown.toString(), shown.containsAll(List.of(FEED1, FEED3)));
        assertFalse(shown.contains(FEED5));

        // The new user follows nobody, so 关注 leaves only the header row, which is a count of 1.
        row(rv, 0).findViewById(R.id.tv_attention).performClick();
        waitUntil("followed feeds (none)", () -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.tv_all).performClick();
        waitUntil("all feeds", () -> rv.getAdapter().getItemCount() > 5);

        // The two header cards open NewsListActivity and differ only in the "type" extra, "0" and
        // "1"; the second intent's class is not checked again.
        row(rv, 0).findViewById(R.id.cardview).performClick();
        Intent news = nextStarted();
        assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("0", news.getStringExtra("type"));
        row(rv, 0).findViewById(R.id.cardview1).performClick();
        assertEquals("1", nextStarted().getStringExtra("type"));
    }

    /** Scrolls the list down to its end, as a user's fling would, seen through a 1080x400 window. */
    private static void scrollToEnd(RecyclerView rv) {
        // The list has no window here, so it is measured and laid out by hand; without a size,
        // scrollBy would lay out no rows and fire no scroll events.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
        // The scroll stops at the end of the content, so the large value only means "as far as it
        // goes"; that is what triggers load-more.
        rv.scrollBy(0, 100000);
    }

    /**
     * With more than a page of feeds, the all-feed loads its next page at its end, also after the
     * followed feed (also more than a page) was scrolled to its end, which loads no more. Run against
     * a stand-in of its own, so that the feeds it posts leave the shared one's first page as the
     * other cases read it (the pooled connections, which lead to the shared one, are closed on each
     * switch).
     */
    @Test
    public void allFeedPagesOnAfterTheFollowedFeedWasScrolledToItsEnd() throws IOException {
        // Port 0 lets the server pick a free port.
        StandInServer own = new StandInServer();
        StandInServer.useProxy(own.start(0));
        // Pooled connections would still reach the shared server, so they are closed before any
        // request goes to the new one.
        ConnectionPool.getDefault().evictAll();
        try {
            // The author is signed up on the new server; the 21 posts below are made as this user.
            String author = AppTestSupport.signUp("page").uid;
            AtomicReference<Integer> done = new AtomicReference<>(0);
            // 21 posts, one more than the first page of 20, so the author's feeds alone fill page
            // one and spill into page two.
            for (int i = 0; i < 21; i++) {
                // Each post goes with label "1" and no images; the counter is only raised in the
                // callbacks, so waiting for 21 waits for every reply.
                Net.getInstance(app).postFeed("第" + i + "条：今天的拼装进度", "1", new ArrayList<>(), bean -> done.set(done.get() + 1));
            }
            waitUntil("21 more feeds", () -> done.get() == 21);
            // Signing up again makes "fan" the current user, who then follows the author.
            AppTestSupport.signUp("fan");
            // The counter is reused: resetting it to 0 in the callback marks that the follow reply
            // arrived.
            Net.getInstance(app).addUserFoucs(author, bean -> done.set(0));
            waitUntil("following the author", () -> done.get() == 0);

            RecyclerView rv = socialPage(0);
            // 21 items are the header plus the first page of 20 feeds.
            waitUntil("the first page of 20", () -> rv.getAdapter().getItemCount() == 21);
            // Each filter click installs a new adapter, so the old one is kept to wait for a
            // replacement rather than reading the old count of 21.
            RecyclerView.Adapter<?> all = rv.getAdapter();
            row(rv, 0).findViewById(R.id.tv_attention).performClick();
            // The followed feed has the author's 21 posts, and again shows the header plus 20.
            waitUntil("followed feeds", () -> rv.getAdapter() != all && rv.getAdapter().getItemCount() == 21);
            scrollToEnd(rv);
            RecyclerView.Adapter<?> followed = rv.getAdapter();
            row(rv, 0).findViewById(R.id.tv_all).performClick();
            // Back on 全部, the list must page on even though the followed list had already reached
            // its end.
            waitUntil("all feeds", () -> rv.getAdapter() != followed && rv.getAdapter().getItemCount() == 21);
            scrollToEnd(rv);
            // 27 = 1 header + 20 of page one + 6 of page two, which hold the author's oldest post
            // and the feeds the server already had, FEED1 last at position 26.
            waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 27);
            assertTrue(texts(row(rv, 26)).contains(FEED1));
        } finally {
            // Points the proxy back at the shared server and closes the pooled connections again,
            // so later tests do not reach the server stopped below.
            StandInServer.useProxy(AppTestSupport.server().port());
            ConnectionPool.getDefault().evictAll();
            own.stop();
        }
    }

    @Test
    public void likeThenUnlikeAFeedAndLoggedOutLikeIsRefused() {
        RecyclerView rv = socialPage(0);
        // FEED5 is used because it is in the all-feed and is not the current user's; the row
        // position stays valid across the three clicks.
        int pos = rowWith(rv, FEED5);
        TextView count = row(rv, pos).findViewById(R.id.tv_addfeedprise);
        // The shown count is parsed so that the test does not rely on how many likes the server
        // starts with.
        int before = Integer.parseInt(count.getText().toString());

        row(rv, pos).findViewById(R.id.ll_addfeedprise).performClick();
        waitUntil("liked", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        // isprs is "0" when not liked and something else when liked, as the two checks around it
        // show; pras carries the count.
        assertNotEquals("0", feedOnServer(FEED5).isprs);
        assertEquals(String.valueOf(before + 1), feedOnServer(FEED5).pras);

        row(rv, pos).findViewById(R.id.ll_addfeedprise).performClick();
        waitUntil("unliked", () -> count.getText().toString().equals(String.valueOf(before)));
        assertEquals("0", feedOnServer(FEED5).isprs);

        // Empty strings clear the session; the third click must then be refused before it reaches
        // the server, leaving the count at its value before the likes.
        PrefUtils.setUser(app, "", "", "", "");
        row(rv, pos).findViewById(R.id.ll_addfeedprise).performClick();
        waitUntil("refused", () -> "请先登录".equals(toast()));
        assertEquals(String.valueOf(before), count.getText().toString());
    }

    @Test
    public void feedDetailShowsCommentsAndPostsAReply() {
        RecyclerView rv = socialPage(0);
        row(rv, rowWith(rv, FEED1)).findViewById(R.id.cardview).performClick();
        // The detail list puts the feed itself first and the comments after it, which is why
        // comments is the item count minus 1.
        FeedDetailActivity detail = startNext(FeedDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rv);
        // At least 3 items means the feed plus at least the two comments asserted below.
        waitUntil("comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        int comments = list.getAdapter().getItemCount() - 1;
        List<String> shown = allTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of(FEED1, "好羡慕，求后续成品图！", "回复小樱: 做完就发～")));

        TextView text = detail.findViewById(R.id.etText);
        // Sending with empty text is checked against a toast() of "".
        detail.findViewById(R.id.ivSend).performClick();
        assertEquals("", toast());

        // Clicking a comment sets the reply target, shown as the input's hint, and the next send
        // goes as a reply to that commenter.
        row(list, rowWith(list, "好羡慕，求后续成品图！")).performClick();
        assertEquals("回复小樱:", text.getHint().toString());
        text.setText("我也想看成品");
        detail.findViewById(R.id.ivSend).performClick();
        waitUntil("replied", () -> "回复成功".equals(toast()));
        // comments + 2 is one row more than before: with 4 items, comments is 3, and after the
        // reply 5 rows are expected.
        assertEquals(comments + 2, list.getAdapter().getItemCount());
        assertTrue(allTexts(list).contains("回复小樱: 我也想看成品"));

        AtomicReference<CommentsBean> stored = new AtomicReference<>();
        // The feed id is taken from the extra the detail screen was opened with, so the server
        // read below is of the same feed.
        FeedListBean.Data.Feed feed = (FeedListBean.Data.Feed) detail.getIntent().getSerializableExtra("feed");
        Net.getInstance(app).getFeedComments("0", feed.fId, bean -> stored.set((CommentsBean) bean));
        waitUntil("stored comments", () -> stored.get() != null);
        CommentsBean.Data last = stored.get().data.get(stored.get().data.size() - 1);
        // The newest stored comment carries the reply text, this test's user as author, and "3" as
        // byuserid, the id the server stores for the commenter replied to.
        assertEquals(List.of("我也想看成品", uid, "3"), List.of(last.fEContent, last.uuserid, last.byuserid));
    }

    private String topicStatus(String topicId) {
        AtomicReference<TopicFoucsBean> focus = new AtomicReference<>();
        Net.getInstance(app).selectUserTopic(topicId, bean -> focus.set((TopicFoucsBean) bean));
        waitUntil("topic focus", () -> focus.get() != null);
        // No record means the user never acted on the topic, which gives "none"; otherwise the
        // first record's status is returned. The test shows "0" after a follow and "1" after an
        // unfollow.
        return focus.get().data.isEmpty() ? "none" : focus.get().data.get(0).tFStatus;
    }

    @Test
    public void topicListOpensTopicFeedAndFollowsUnfollowsRefollows() {
        RecyclerView topics = socialPage(1);
        // Index 1 of the tab pager is the topic list; the row also carries the topic's
        // description.
        int pos = rowWith(topics, "涂装教程");
        assertTrue(texts(row(topics, pos)).contains("喷涂、笔涂、旧化心得"));
        row(topics, pos).findViewById(R.id.cardview).performClick();
        Intent open = nextStarted();
        assertEquals(TopicFeedActivity.class.getName(), open.getComponent().getClassName());
        // The topic id comes from the intent, so the server checks later use the same topic the
        // screen shows.
        String topicId = open.getStringExtra("id");

        TopicFeedActivity topic = Robolectric.buildActivity(TopicFeedActivity.class, open).setup().get();
        RecyclerView feeds = topic.findViewById(R.id.rec);
        waitUntil("topic feeds", () -> feeds.getAdapter() != null && feeds.getAdapter().getItemCount() > 0);
        assertTrue(allTexts(feeds).contains(FEED3));
        // The topic feed holds FEED3 but not FEED1, so it is filtered by topic rather than showing
        // the all-feed.
        assertFalse(allTexts(feeds).contains(FEED1));

        View fab = topic.findViewById(R.id.fab_foucs);
        // The same button toggles follow, checked both by toast and by the server record's status.
        fab.performClick();
        waitUntil("followed", () -> "关注成功".equals(toast()));
        assertEquals("0", topicStatus(topicId));
        fab.performClick();
        waitUntil("unfollowed", () -> "取消关注成功".equals(toast()));
        assertEquals("1", topicStatus(topicId));

        // Reopened with the unfollowed record, the button follows again.
        TopicFeedActivity again = Robolectric.buildActivity(TopicFeedActivity.class, open).setup().get();
        RecyclerView feeds2 = again.findViewById(R.id.rec);
        // Only the adapter is waited for here, because the status record, not the feed count,
        // decides what the button does.
        waitUntil("topic feeds", () -> feeds2.getAdapter() != null);
        again.findViewById(R.id.fab_foucs).performClick();
        waitUntil("followed again", () -> "关注成功".equals(toast()));
        assertEquals("0", topicStatus(topicId));
    }

    @Test
    public void userPageShowsProfileAndFeedsAndFollowsUnfollows() {
        // User "2" is the author of FEED1 and FEED3 but not FEED5, as the asserts below show.
        Intent intent = new Intent(app, FeedUserActivity.class).putExtra("id", "2");
        FeedUserActivity page = Robolectric.buildActivity(FeedUserActivity.class, intent).setup().get();
        RecyclerView rv = page.findViewById(R.id.rv);
        waitUntil("profile", () -> rv.getAdapter() != null);
        List<String> shown = allTexts(rv);
        assertTrue(shown.toString(), shown.containsAll(List.of("涂装老王", FEED1, FEED3, "+关注")));
        assertFalse(shown.contains(FEED5));
        // The topic count block is read through the parent of tfnum: its texts are exactly the
        // count "0" and the label 话题.
        assertEquals(List.of("0", "话题"), texts((View) row(rv, 0).findViewById(R.id.tfnum).getParent()));
        TextView followers = row(rv, 0).findViewById(R.id.tvByComments);
        int before = Integer.parseInt(followers.getText().toString());

        // Following raises the follower count in the header row by one and flips the button to
        // 取消关注; the second click flips it back.
        row(rv, 0).findViewById(R.id.btn).performClick();
        waitUntil("followed", () -> texts(row(rv, 0)).contains("取消关注"));
        assertEquals(String.valueOf(before + 1), ((TextView) row(rv, 0).findViewById(R.id.tvByComments)).getText().toString());
        row(rv, 0).findViewById(R.id.btn).performClick();
        waitUntil("unfollowed", () -> texts(row(rv, 0)).contains("+关注"));

        // A new page for the same user reads the follow back from the server.
        FeedUserActivity again = Robolectric.buildActivity(FeedUserActivity.class, intent).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rv);
        waitUntil("profile", () -> rv2.getAdapter() != null);
        assertEquals(String.valueOf(before), ((TextView) row(rv2, 0).findViewById(R.id.tvByComments)).getText().toString());

        Intent own = new Intent(app, FeedUserActivity.class).putExtra("id", uid);
        FeedUserActivity mine = Robolectric.buildActivity(FeedUserActivity.class, own).setup().get();
        RecyclerView rv3 = mine.findViewById(R.id.rv);
        waitUntil("own profile", () -> rv3.getAdapter() != null);
        // On the user's own page the follow button is hidden.
        assertEquals(View.GONE, row(rv3, 0).findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void postFeedNeedsALabelAndEightCharactersThenUploadsPhotos() throws IOException {
        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class).setup().get();
        Toolbar toolbar = post.findViewById(R.id.toolbar);
        TextView text = post.findViewById(R.id.etText);
        text.setText("第一次发帖，晒一下刚拼好的机甲");
        // Menu item 0 sends the post; with long enough text but no label it is refused for the
        // label first.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals("请至少选择一个标签", toast());

        // The click is repeated inside the wait because the label dialog only shows once the
        // labels have loaded.
        waitUntil("labels", () -> {
            post.findViewById(R.id.rl_tag).performClick();
            return ShadowDialog.getLatestDialog() instanceof DialogLabelList && ShadowDialog.getLatestDialog().isShowing();
        });
        DialogLabelList labels = (DialogLabelList) ShadowDialog.getLatestDialog();
        // Accepting with nothing checked is refused with the same message.
        accept(labels);
        assertEquals("请至少选择一个标签", toast());
        MultiLineRadioGroup group = labels.findViewById(R.id.content);
        for (int i = 0; i < group.getChildCount(); i++) {
            CheckBox label = (CheckBox) group.getChildAt(i);
            // Checks 晒单 and unchecks every other label, so exactly one is chosen, which the 已选1个
            // text then confirms.
            label.setChecked(label.getText().toString().equals("晒单"));
        }
        accept(labels);
        waitUntil("label chosen", () -> "已选1个".contentEquals(((TextView) post.findViewById(R.id.tv_label)).getText()));

        post.findViewById(R.id.ivAdd).performClick();
        // The photo picker is started for a result, and the result is delivered by hand with one
        // 60x40 image path under SELECTED_PHOTOS.
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(List.of(photo(60, 40).getAbsolutePath()));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.rec)).getAdapter().getItemCount());

        // "太短了" is 3 characters, under the minimum, so the send is refused even with a label and a
        // photo.
        text.setText("太短了");
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals("内容至少大于8个字符", toast());
        text.setText("第一次发帖，晒一下刚拼好的机甲");
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // A successful post finishes the activity, so isFinishing marks that the server replied.
        waitUntil("posted", post::isFinishing);
        assertEquals("发布成功", toast());

        AtomicReference<FeedListBean> mine = new AtomicReference<>();
        Net.getInstance(app).getUserFeed(uid, "0", bean -> mine.set((FeedListBean) bean));
        waitUntil("own feeds", () -> mine.get() != null);
        // The user is new, so the first page of their own feeds holds exactly this post, with the
        // one uploaded image.
        assertEquals(1, mine.get().data.size());
        assertEquals("第一次发帖，晒一下刚拼好的机甲", mine.get().data.get(0).feed.feedContent);
        assertEquals(1, mine.get().data.get(0).feedimglist.size());
    }

    @Test
    public void newsAndAnnouncementsListTheirTypeNewestFirst() {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(app, NewsListActivity.class).putExtra("type", "0")).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv);
        // Type "0" gives 3 news items, newest first, so the first and last rows are checked by
        // title.
        waitUntil("news", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(news.findViewById(R.id.toolbar)).contains("模玩咨询"));
        assertTrue(texts(row(rv, 0)).contains("水性漆与油性漆有何不同"));
        assertTrue(texts(row(rv, 2)).contains("夏季新品模型一览"));
        row(rv, 0).performClick();
        // A news row opens WebActivity with an .html address under the "url" extra.
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith(".html"));

        NewsListActivity events = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(app, NewsListActivity.class).putExtra("type", "1")).setup().get();
        RecyclerView rv2 = events.findViewById(R.id.rv);
        waitUntil("announcements", () -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 2);
        assertTrue(texts(events.findViewById(R.id.toolbar)).contains("活动公告"));
        assertTrue(allTexts(rv2).containsAll(List.of("晒单活动：赢取限定红包", "周末线下拼装交流会报名")));
    }
}
