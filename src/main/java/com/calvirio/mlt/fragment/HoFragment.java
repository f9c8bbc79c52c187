/*
 * Home tab: a toolbar with scan and search actions, and a TabLayout bound to a ViewPager filled by
 * HomeAdapter. onCreateView inflates and wires the views; onViewCreated then takes the activity as
 * context and installs the adapter. From onCreate to onDestroy the fragment is registered on the
 * EventBus: GoHomeEvent switches to page 0 and HomePagerSetEvent switches to the page it carries.
 * Both go through setCurrentItem, which does nothing before the pager exists.
 */
package com.calvirio.mlt.fragment;

import android.content.Context;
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
import com.calvirio.mlt.activity.SearchActivity;
import com.calvirio.mlt.adapter.HomeAdapter;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.event.GoHomeEvent;
import com.calvirio.mlt.event.HomePagerSetEvent;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

/**
 * 首页
 *
 */
public class HoFragment extends Fragment{

    private View mView;
    private TabLayout mTabs;
    private ViewPager pager;
    private Toolbar mToolbar;

    private HomeAdapter adapter;
    private CategoryBean mCategoryBean;
    private Context mContext;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained, so a configuration change recreates the fragment together with its view
        // and adapter.
        setRetainInstance(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GoHomeEvent event) {
        setCurrentItem(0);
    }
    public void onEventMainThread(HomePagerSetEvent event) {
        // ViewPager clamps an out-of-range index to its first or last page.
        setCurrentItem(event.currentItem);
    }
    public void setCurrentItem(int currentItem) {
        // Events can arrive before the first onCreateView, while pager is still null; such events
        // are dropped.
        if(pager!=null){
            pager.setCurrentItem(currentItem);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new tree is inflated on every onCreateView, so the view fields always point at the
        // newest one.
        mView = inflater.inflate(R.layout.fragment_ho, null);
        initViews();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("test", "onResume");

    }

    private void getData() {

        // 防止空指针
        if (getActivity() != null) {
            // Kept so that show() can build the adapter with it.
            mContext = getActivity();
            show();
        }

}


    public void show() {
        adapter = new HomeAdapter(mContext);
        // Tabs are first created from the adapter's titles. The posted setupWithViewPager then
        // runs on a later pass of the message queue and links tab selection and paging in both
        // directions.
        mTabs.setTabsFromPagerAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);

        pager.setAdapter(adapter);



        mTabs.post(new Runnable() {
            @Override
            public void run() {
                mTabs.setupWithViewPager(pager);
            }
        });
    }


    private void initViews() {
        mTabs = (TabLayout) mView.findViewById(R.id.tabs);
        pager = (ViewPager) mView.findViewById(R.id.vp_content);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("漫骆驼");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity mainUI = (MainActivity) getActivity();
        // Registers the toolbar as the activity's support action bar.
        mainUI.setSupportActionBar(mToolbar);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_erwei:
                        Intent scanIntent = new Intent(getActivity(), CaptureActivity.class);
                        startActivity(scanIntent);
                        break;
                    case R.id.action_search:
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent);

                        break;
                }
                // Returns true for every item, including ids not matched above, so every click is
                // reported as handled.
                return true;
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
