/*
 * Shows one category in a ViewPager. The catId and title extras from the launching intent go to a
 * ListAllAdapter and to the toolbar, and this class makes no network call itself.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.ListAllAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;

public class ListAllActivity extends BaseActivity{
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private String catId="";
    private ListAllAdapter adapter;
    private String title="";
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_listall);
        catId=getIntent().getStringExtra("catId");
        title=getIntent().getStringExtra("title");
        // Looks up the toolbar and pager right after the layout is set.
        initViews();
    }

    private void initViews() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mViewPager=(ViewPager)findViewById(R.id.vp_content);
    }

    @Override
    public void getData() {
        // No data is fetched here; the adapter is given the category id.
        show();
    }

    @Override
    public void show() {
        adapter=new ListAllAdapter(catId,this);
        // Keeps one page on each side of the current one in memory.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl),this);
    }

}
