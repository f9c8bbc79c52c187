/*
 * Hosts the social section: a toolbar with write and user-feed actions, and tabs bound to a
 * ViewPager backed by SocialAdapter. onCreateView inflates the layout and sets up the toolbar,
 * then onViewCreated calls show, which builds the adapter and links the tabs. The fragment listens
 * on the default EventBus from onCreate until onDestroy and passes each string event to the
 * adapter's recommend pager.
 */
package com.calvirio.mlt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.MainActivity;
import com.calvirio.mlt.social.activity.FeedUserActivity;
import com.calvirio.mlt.social.activity.PostFeedActivity;
import com.calvirio.mlt.social.adapter.SocialAdapter;
import com.calvirio.mlt.social.pager.RecommendPager;
import com.calvirio.mlt.util.PrefUtils;

import de.greenrobot.event.EventBus;

public class SocialFragment extends Fragment {

    private View mView;
    private TabLayout mTabs;
    private ViewPager pager;
    private SocialAdapter mAdapter;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setRetainInstance(false);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ho, null);
        initViews();
        return mView;
    }

    private void initViews() {
        mTabs = (TabLayout) mView.findViewById(R.id.tabs);
        pager = (ViewPager) mView.findViewById(R.id.vp_content);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("圈子");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The cast requires the host activity to be MainActivity, the class that is given this
        // toolbar as its action bar.
        MainActivity mainUI = (MainActivity) getActivity();
        mainUI.setSupportActionBar(mToolbar);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_write:
                        Intent intent = new Intent(getActivity(), PostFeedActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.action_found:
                        Intent userIntent = new Intent(getActivity(), FeedUserActivity.class);
                        // Opens the user feed for the signed-in user, sending the stored uid under
                        // the extra "id".
                        userIntent.putExtra("id", PrefUtils.getUid(getActivity()));
                        startActivity(userIntent);
                }
                // Returns true for every item, including ones neither case handles.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听提醒
     *
     * @param event 控制类型
     */
    public void onEventMainThread(String event) {
        Log.e("test", "aaaaaaa");
        // Reads the adapter built in show, so an event that arrives before onViewCreated has run
        // finds mAdapter still null.
        RecommendPager pager = mAdapter.getRecommendPager();
        pager.refreshDifferentData(event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    private void getData() {
       show();
    }

    public void show() {
        mAdapter = new SocialAdapter(getActivity());
        pager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so the pagers keep their
        // state while the user switches tabs.
        pager.setOffscreenPageLimit(3);
        mTabs.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager is posted to run after the current layout pass rather than called at
        // once.
        mTabs.post(new Runnable() {
            @Override
            public void run() {
                mTabs.setupWithViewPager(pager);
            }
        });
    }
}
