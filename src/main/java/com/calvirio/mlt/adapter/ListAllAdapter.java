/*
 * Single-page pager that shows the full goods grid of one category, used for a home area's "more"
 * list. The page view comes from an MdTabFragment built with catId.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvirio.mlt.fragment.MdTabFragment;

/**
 * The "more" list of a home area: one page, the MdTabFragment goods grid of catId.
 */
public class ListAllAdapter extends PagerAdapter {

    /**
     * Category id handed to MdTabFragment, which loads that category's goods.
     */
    private String catId;
    private Context mContext;

    public ListAllAdapter(String catId, Context context) {
        this.catId = catId;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Exactly one page, so there is nothing to swipe to.
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new MdTabFragment is made each time the page is instantiated, and its data loads again
        // with it.
        View rootView = new MdTabFragment(catId, mContext).getView();
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the root views themselves, so identity comparison is enough.
        return view == object;
    }
}
