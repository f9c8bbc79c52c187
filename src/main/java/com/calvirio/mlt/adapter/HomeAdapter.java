package com.calvirio.mlt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calvirio.mlt.CacheValue;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.fragment.ClassificationPager;
import com.calvirio.mlt.fragment.MdHomeFragment;
import com.calvirio.mlt.fragment.MdTabFragment;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.ValueUtils;

/**
 * The home pager of HoFragment. Page 0 is MdHomeFragment, page 1 is ClassificationPager, and each
 * further page is an MdTabFragment for one category, in server order. The categories come from
 * ValueUtils.mCategoryBean, else from the cached "Cache_category" entry, else from the network; in
 * the last case the category pages appear when the answer arrives (notifyDataSetChanged, which the
 * TabLayout linked by setupWithViewPager follows).
 */
public class HomeAdapter extends PagerAdapter {

    private Context mContext;
    private CategoryBean mCategoryBean;

    public HomeAdapter(Context context) {
        mContext = context;
        loadCategory();
    }

    private void loadCategory() {
        if (ValueUtils.mCategoryBean != null) {
            mCategoryBean = ValueUtils.mCategoryBean;
            return;
        }
        String result = ACache.get(mContext).getAsString(CacheValue.CACHE_CATEGORY);
        if (!TextUtils.isEmpty(result)) {
            mCategoryBean = JSON.parseObject(result, CategoryBean.class);
            ValueUtils.mCategoryBean = mCategoryBean;
        } else {
            Api.getInstance(mContext).getTabData(new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    mCategoryBean = (CategoryBean) bean;
                    ValueUtils.mCategoryBean = mCategoryBean;
                    notifyDataSetChanged();
                }
            });
        }
    }

    private int getCategoryCount() {
        return mCategoryBean == null || mCategoryBean.data == null ? 0 : mCategoryBean.data.size();
    }

    @Override
    public int getCount() {
        return 2 + getCategoryCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page is built anew on each instantiation and loads its own data.
        View rootView;
        switch (position) {
            case 0:
                rootView = new MdHomeFragment(mContext).getView();
                break;
            case 1:
                rootView = new ClassificationPager(mContext).getView();
                break;
            default:
                rootView = new MdTabFragment(mCategoryBean.data.get(position - 2).catId, mContext).getView();
                break;
        }
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "首页";
            case 1:
                return "分类";
            default:
                return mCategoryBean.data.get(position - 2).catName;
        }
    }
}
