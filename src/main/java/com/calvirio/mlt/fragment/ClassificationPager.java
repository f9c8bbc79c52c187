/*
 * Builds the category screen: a vertical column of category labels inside a ScrollView and a
 * three-column RecyclerView grid for the selected category. The category data comes from ACache
 * under CACHE_CATEGORY and is parsed with fastjson, or it comes from Api.getTabData when the
 * cached string is empty. Either way, showCate rebuilds the column and selects index 0. Each
 * label's view id is its index, so a click passes that index to changeTextColor, which highlights
 * the label and swaps in a CategorysAdapter for it. All setup happens in the constructor, and
 * getView hands the finished tree to its host.
 */
package com.calvirio.mlt.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvirio.mlt.CacheValue;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.CategorysAdapter;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.ACache;

/**
 * 分类页面
 *
 */
public class ClassificationPager {

    private CategoryBean mCategoryBean;
    private View mView;

    private RecyclerView mGridView;

    private ScrollView mScrollView;
    /**
     * views and toolsTextViews are parallel arrays indexed by category position and are sized in
     * showCate.
     */
    private View[] views;
    private TextView[] toolsTextViews;
    private ACache cache;
    private Context context;
    /**
     * Zero means not yet measured; the getters below measure again while the value is still zero.
     */
    private int scrollViewHeight = 0;
    private int scrollViewMiddle = 0;


    public ClassificationPager(Context context) {
        this.context=context;
        if (mView == null) {
            mView = View.inflate(context, R.layout.fragment_classification, null);
            mScrollView = (ScrollView) mView.findViewById(R.id.tools_scrlllview);
            mGridView = (RecyclerView) mView.findViewById(R.id.gv);
            // Three grid items per row.
            mGridView.setLayoutManager(new GridLayoutManager(context, 3));
            cache = ACache.get(context);
            getData();

        }
    }

    private void getData() {
        String result = ACache.get(context).getAsString(CacheValue.CACHE_CATEGORY);
        // A null or empty cached string triggers a network load; otherwise the cached JSON is
        // parsed and no request is made.
        if (TextUtils.isEmpty(result)) {
            Api.getInstance(context).getTabData(new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mCategoryBean = (CategoryBean) bean;
                    showCate();
                }
            });
        } else {
            mCategoryBean = JSON.parseObject(result, CategoryBean.class);
            showCate();
        }

    }

    /**
     * 显示分类列表
     */
    private void showCate() {
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.tools);
        // Both arrays are recreated at the current category count on every call, so a reload with
        // a different count leaves no stale slots.
        toolsTextViews = new TextView[mCategoryBean.data.size()];
        views = new View[mCategoryBean.data.size()];
        //先清空
        linearLayout.removeAllViews();
        for (int i = 0; i < mCategoryBean.data.size(); i++) {
            View view = View.inflate(context, R.layout.item_category, null);
            // The index doubles as the view id, so the shared click listener can tell which
            // category was tapped.
            view.setId(i);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(mCategoryBean.data.get(i).catName);
            linearLayout.addView(view);
            views[i] = view;
            toolsTextViews[i] = textView;
            view.setOnClickListener(toolsItemListener);
        }

        // Selects the first category by default, which also fills the grid for it.
        changeTextColor(0);


    }

    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeTextColor(v.getId());
        }
    };

    private void showGridView(int currentItem) {
        mGridView.setAdapter(new CategorysAdapter(context, mCategoryBean, currentItem));
    }

    /**
     * Resets every other label to the background color with black text, then highlights id in
     * white with red text and rebuilds the grid for it; id must be a valid index into
     * toolsTextViews.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {
                toolsTextViews[i].setBackgroundResource(R.color.background);
                toolsTextViews[i].setTextColor(Color.BLACK);

            }
        }
        toolsTextViews[id].setBackgroundResource(R.color.white);
        toolsTextViews[id].setTextColor(Color.parseColor("#FF1744"));
        showGridView(id);

    }


    /**
     * 让被点击的条目自动在中间
     */
    private void changeTextLocation(int clickPosition) {
        //要定位到中间，当前TextView顶部的距离-ScrollView高度的一半+当前TextView自己的高度的一半
        int x = views[clickPosition].getTop() - getScrollViewMiddle() + getViewheight(views[clickPosition]) / 2;
        // Worked example: a label with top 600 and height 50 in a ScrollView 400 high (middle 200)
        // gives x = 600 - 200 + 25 = 425. The label's centre at 625 then sits at 425 + 200, the
        // middle of the viewport.
        mScrollView.smoothScrollTo(0, x);

    }

    private int getScrollViewMiddle() {
        // The value is kept once it is non-zero; a measurement taken before layout returns 0, is
        // not kept, and is retried on the next call.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    private int getScrollViewheight() {
        if (scrollViewHeight == 0) {
            // Uses layout bounds, so the result only means something after the ScrollView has been
            // laid out.
            scrollViewHeight = mScrollView.getBottom() - mScrollView.getTop();
        }
        return scrollViewHeight;
    }

    private int getViewheight(View view) {
        return view.getBottom() - view.getTop();

    }

    public View getView() {
        return  mView;
    }
}
