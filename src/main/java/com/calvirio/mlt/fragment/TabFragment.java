/*
 * Builds a product list for one category id: the constructor inflates a layout, sets up a
 * RecyclerView with a quick-return header and near-end paging, and asks for the first page. The
 * string fields page, brandId and sortBy feed every request. page holds the next page to fetch,
 * and "1" also means there are no more pages. The two header sections open popups that set brandId
 * or sortBy and call refreshData, which starts again at page one and swaps the adapter. loadPage
 * appends later pages, so it relies on a finished first load having set mTabDetailBean and
 * adapter.
 */
package com.calvirio.mlt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.HomeTabFragmentAdapter;
import com.calvirio.mlt.adapter.ScreenAdapter;
import com.calvirio.mlt.bean.CategoryBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.DensityUtil;
import com.calvirio.mlt.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

@SuppressLint("ValidFragment")
public class TabFragment implements PopupWindow.OnDismissListener, View.OnClickListener
{
	private CircleProgressBar mCircleProgressBar;
	private ImageView icon1;
	private ImageView icon2;
	private View mView;
	private TabDetailBean mTabDetailBean;

	private RecyclerView mRecyclerView;

	private LinearLayout llShaixuan;
	private LinearLayout llSort;

	private boolean isLoadingMore = false;

	private ScaleInAnimationAdapter adapter;

	private Context mContext;
	private CategoryBean mCategoryBean;

	/**
	 * Next page number to request, kept as a decimal string; while it holds "1", the scroll
	 * listener and loadPage make no paging request.
	 */
	private String page = "1";
	/**
	 * The first price option sets sortBy back to "", the same value it starts with.
	 */
	private String brandId = "";
	private String sortBy = "";
	/**
	 * screenWidth sets the width and x offset of both popups.
	 */
	private int screenWidth, screenHeight;

	private LinearLayout llHead;
	private String catId;
    private ImageView ivTop;

	public TabFragment(String catId, Context mContext)
	{
		this.catId = catId;
		this.mContext = mContext;
		// mView is always null in a newly built instance, so this block always runs.
		if (mView == null)
		{
			mView = View.inflate(mContext, R.layout.fragment_tab, null);
			icon1 = (ImageView) mView.findViewById(R.id.icon1);
			icon2 = (ImageView) mView.findViewById(R.id.icon2);
			llShaixuan = (LinearLayout) mView.findViewById(R.id.ll_all);
			llSort = (LinearLayout) mView.findViewById(R.id.ll_location);
			llHead = (LinearLayout) mView.findViewById(R.id.ll_layout);
			mCircleProgressBar = (CircleProgressBar) mView.findViewById(R.id.progressBar);
			ivTop = (ImageView) mView.findViewById(R.id.ivTop);

            mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setItemAnimator(new FadeInAnimator());

            // The header can slide up by footer_height pixels, because minHeaderTranslation is its
            // negative.
            int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.footer_height);

            QuickReturnRecyclerViewOnScrollListener scrollListener = new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                    .header(llHead)
                    .minHeaderTranslation(-headerHeight)
                    .setScrolled(new QuickReturnRecyclerViewOnScrollListener.CallBack(){

                        @Override
                        public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
                            // Paging starts when the last visible position is within four of the
                            // end; with 20 items, that is once position 16 is visible while dy >
                            // 0.
                            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            int totalItemCount = linearLayoutManager.getItemCount();


                            // dy>0 表示向下滑动
                            if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                                // isLoadingMore is cleared only in the loadPage callback, so at
                                // most one page request is made through this path at a time. It
                                // is set only when a page is pending (page not "1"), so the end of
                                // the last page never locks it.
                                if (isLoadingMore || page.equals("1")) {
                                } else {
                                    isLoadingMore = true;
                                    loadPage();
                                }
                            }
                        }
                    })
                    .build();

            mRecyclerView.setOnScrollListener(scrollListener);

            ivTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.scrollToPosition(0);
                }
            });

			try
			{
				// First load: the callback moves page on, hides the spinner, and wraps the item
				// adapter in alpha and then scale animation adapters. The header click listeners
				// are attached only once data arrives, so neither popup can open before that.
				Api.getInstance(mContext).getTabDetailDataFrom(catId, page, brandId, sortBy, "", new Api.CallBack()
				{
					@Override
					public void getData(DataBean bean)
					{
						mTabDetailBean = (TabDetailBean) bean;
						if (mTabDetailBean.paginated.more.equals("1"))
						{
							// For example, "2" becomes "3" while the server reports more as "1".
							page = String.valueOf(Integer.valueOf(page) + 1);
						}
						else
						{
							page = "1";
						}
						mCircleProgressBar.setVisibility(View.GONE);
						HomeTabFragmentAdapter baseadapter = new HomeTabFragmentAdapter(mTabDetailBean, mContext);
						AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(baseadapter);
						adapter = new ScaleInAnimationAdapter(alphaAdapter);
						mRecyclerView.setAdapter(adapter);
						llSort.setOnClickListener(TabFragment.this);
						llShaixuan.setOnClickListener(TabFragment.this);
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Categories are requested only while the static cache is empty; until the callback
			// runs, mCategoryBean stays null and the brand popup lists no brands.
			if (ValueUtils.mCategoryBean == null)// 分类数据为空时
			{
				Api.getInstance(mContext).getTabData(new Api.CallBack()
				{

					@Override
					public void getData(DataBean bean)
					{
						mCategoryBean = (CategoryBean) bean;
						ValueUtils.mCategoryBean = mCategoryBean;
					}
				});
			}
			else
			// 分类数据不为空时
			{
				mCategoryBean = ValueUtils.mCategoryBean;
			}
			// Runs synchronously, so screenWidth is set before any popup can be opened.
			initScreenWidth();
		}
	}

	public View getView()
	{
		return mView;
	}

	/**
	 * Requests the page named by page, using the current brand and sort, and appends its items to
	 * mTabDetailBean.data before notifying the current adapter.
	 */
	public void loadPage()
	{
		if (!page.equals("1"))
		{
			try
			{
				Api.getInstance(mContext).getTabDetailDataFrom(catId, page, brandId, sortBy, "", new Api.CallBack()
				{
					@Override
					public void getData(DataBean bean)
					{
						TabDetailBean mbean = (TabDetailBean) bean;
						if (mbean.paginated.more.equals("1"))
						{
							page = String.valueOf(Integer.valueOf(page) + 1);
						}
						else
						{
							page = "1";
						}
						mTabDetailBean.data.addAll(mbean.data);
						adapter.notifyDataSetChanged();
						// isLoadingMore is cleared only after page has been updated, so the next
						// scroll check sees the new page value.
						isLoadingMore = false;
					}

				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a grid of the category's brand names below the header and switches icon1 to its open
	 * image until onDismiss.
	 */
	private void showPopuWindowBrand()
	{
		icon1.setImageResource(R.drawable.icon_43343434);
		final PopupWindow popupWindow = new PopupWindow(mContext);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.windows_pupuwindow_one, null);
		GridView gvBrand = (GridView) contentView.findViewById(R.id.gv);
		List<String> list = new ArrayList<>();

        ArrayList<CategoryBean.Data.SubBrands> subBrands = new ArrayList<>();
        // Finds the brands of this tab's catId. If no category matches, or the categories have not
        // come yet, subBrands stays empty and the grid shows nothing.
        for (int i = 0; mCategoryBean != null && i < mCategoryBean.data.size(); i++)
        {
			if (catId.equals(mCategoryBean.data.get(i).catId))
            {
				subBrands = mCategoryBean.data.get(i).subBrands;
				break;
			}
		}

		for (int i = 0; i < subBrands.size(); i++)
		{
			list.add(subBrands.get(i).brand_name);
		}

		ScreenAdapter adapter = new ScreenAdapter(mContext, list);
		gvBrand.setAdapter(adapter);
		// A final copy is needed for the anonymous listener; grid positions match subBrands one to
		// one because list was built from it in order.
		final ArrayList<CategoryBean.Data.SubBrands> finalSubBrands = subBrands;
		gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking a brand keeps the current sortBy and reloads from page one.
				brandId = finalSubBrands.get(position).brand_id;
				popupWindow.dismiss();
				refreshData();
			}
		});

		popupWindow.setOnDismissListener(this);// 设置该监听，当popuwindow窗口关闭时，图标恢复原来的样式
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(DensityUtil.dip2px(mContext, 200));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAsDropDown(mView.findViewById(R.id.ll_layout), 0, 0);
	}

	/**
	 * Shows three fixed sort options; positions 0, 1 and 2 set sortBy to "", "price_asc" and
	 * "price_desc".
	 */
	private void showPopuWindowPrice()
	{
		icon2.setImageResource(R.drawable.icon_43343434);
		final PopupWindow popupWindow = new PopupWindow(mContext);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.windows_popupwindow_price, null);
		ListView lvPrice = (ListView) contentView.findViewById(R.id.lv2);
		List<String> list = new ArrayList<String>();
		// The switch puts the three labels at indices 0, 1 and 2 in order.
		for (int i = 0; i < 3; i++)
		{
			switch (i)
			{
			case 0:
				list.add(i, "热度排序");
				break;
			case 1:
				list.add(i, "价格正序");
				break;
			case 2:
				list.add(i, "价格倒序");
				break;
			}
		}

		ScreenAdapter adapter = new ScreenAdapter(mContext, list);
		lvPrice.setAdapter(adapter);
		lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
				case 0:// 热度排序
					sortBy = "";
					popupWindow.dismiss();
					refreshData();
					break;
				case 1:// 价格升序
					sortBy = "price_asc";
					popupWindow.dismiss();
					refreshData();
					break;
				case 2:// 价格降序
					sortBy = "price_desc";
					popupWindow.dismiss();
					refreshData();
					break;
				}
			}
		});

		popupWindow.setOnDismissListener(this);// 设置该监听，当popuwindow窗口关闭时，图标恢复原来的样式
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(DensityUtil.dip2px(mContext, 108));
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// The x offset starts the popup at mid-screen; on a 1080 px wide screen it is shifted by
		// 540 px.
		popupWindow.showAsDropDown(mView.findViewById(R.id.ll_layout), screenWidth / 2, 0);
	}

	/**
	 * Replaces the whole list under the current brand and sort instead of appending to it, then
	 * updates the empty-list marker.
	 */
	private void refreshData()
	{
		// page is reset before the request, so the scroll listener makes no paging request while
		// the refresh is in flight.
		page = "1";
		try
		{
			Api.getInstance(mContext).getTabDetailDataFrom(catId, page, brandId, sortBy, "", new Api.CallBack()
			{
				@Override
				public void getData(DataBean bean)
				{
					mTabDetailBean = (TabDetailBean) bean;
					if (mTabDetailBean.paginated.more.equals("1"))
					{
						// A refresh always fetches page one, so the next page is "2".
						page = "2";
					}
					else
					{
						page = "1";
					}
					mCircleProgressBar.setVisibility(View.GONE);
					HomeTabFragmentAdapter baseadapter = new HomeTabFragmentAdapter(mTabDetailBean, mContext);
					AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(baseadapter);
					adapter = new ScaleInAnimationAdapter(alphaAdapter);
					mRecyclerView.setAdapter(adapter);
					llSort.setOnClickListener(TabFragment.this);
					llShaixuan.setOnClickListener(TabFragment.this);
					// This runs after mTabDetailBean is replaced, so the marker reflects the new
					// result.
					refreshNo();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void refreshNo()
	{
        // tvNo is hidden first and shown only when the list is empty; only refreshData calls this,
        // so the first load never shows it.
        View root = mView.findViewById(R.id.tvNo);
        root.setVisibility(View.INVISIBLE);
        Log.e("test", "size:" + mTabDetailBean.data.size());
        if (mTabDetailBean.data.size() == 0)
        {
            root.setVisibility(View.VISIBLE);
        }
	}

	private void initScreenWidth()
	{
		{
			DisplayMetrics dm = new DisplayMetrics();
			// The new DisplayMetrics instance is replaced at once by the metrics from the
			// resources.
			dm = mContext.getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}
	}

	/**
	 * Both popups share this listener, so both icons are reset whichever one closed.
	 */
	@Override
	public void onDismiss()
	{
		icon1.setImageResource(R.drawable.icon_435);
		icon2.setImageResource(R.drawable.icon_435);
	}

	@Override
	public void onClick(View v)
	{
		// ll_all opens the brand popup and ll_location opens the sort popup; other ids do nothing.
		switch (v.getId())
		{
		case R.id.ll_all:
			showPopuWindowBrand();
			break;

		case R.id.ll_location:
			showPopuWindowPrice();
			break;
		}
	}
}
