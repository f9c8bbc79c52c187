/*
 * A two-page PagerAdapter: page 0 is a RecommendPager and page 1 a TopicPager. Each
 * instantiateItem builds a fresh pager, adds its root view to the container and starts its data
 * load. The root view itself is returned as the page key, which isViewFromObject compares by
 * identity and destroyItem removes.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvirio.mlt.social.pager.RecommendPager;
import com.calvirio.mlt.social.pager.TopicPager;

public class SocialAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Null until page 0 is first instantiated, then replaced on each new instantiation.
     */
    private RecommendPager mRecommendPager;

    public SocialAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = null;
        switch (position) {
            case 0:
                // A new instance each time, so no state from an earlier page 0 is reused.
                mRecommendPager = new RecommendPager(mContext);
                container.addView(mRecommendPager.getRootView());
                mRecommendPager.getData();
                rootView = mRecommendPager.getRootView();
                break;
            case 1:
                TopicPager topicPager = new TopicPager(mContext);
                container.addView(topicPager.getRootView());
                topicPager.getData();
                rootView = topicPager.getRootView();
                break;
        }
        // Null for any other position, which getCount's limit of 2 never asks for.
        return rootView;
    }

    public RecommendPager getRecommendPager() {
        // May be null before page 0 exists; destroyItem does not clear it, so it can refer to a
        // pager whose view was removed.
        return mRecommendPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = "热门";
                break;
            case 1:
                title = "标签";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
