/*
 * Builds the shop's home screen as a plain View rather than a framework fragment. The constructor
 * inflates the layout and asks Api for the home data. The callback stores the result, hides the
 * progress bar and calls show. show fills the auto-scrolling banner and its dot indicator, then
 * initViews wires the four shortcut buttons and calls initArea, which appends one block per area
 * according to its template string. Taps start activities through the stored Context.
 * mHomeDataBean is shared state, so nothing that reads it may run before the callback has set it.
 */
package com.calvirio.mlt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.ListActivity;
import com.calvirio.mlt.activity.SaleActivity;
import com.calvirio.mlt.activity.StreetActivity;
import com.calvirio.mlt.adapter.HomeHeaderAdapter;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.HomeDataBean;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.OrderActivity;
import com.calvirio.mlt.util.StringUtils;
import com.calvirio.mlt.widget.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.relex.circleindicator.CircleIndicator;

/**
 * Hands its inflated root to callers through getView, which returns at once even though the banner
 * and blocks fill in only after the Api callback.
 */
@SuppressLint("ValidFragment")
public class HomeFragment {
	/**
	 * Used both to inflate every layout and to start each activity launched from this screen.
	 */
	private Context mContext;
	private View mView;
	/**
	 * Null until the Api callback runs; the banner adapter, show and initArea all read it.
	 */
	private HomeDataBean mHomeDataBean;
	private AutoScrollViewPager mAutoScrollViewPager;
	private CircleIndicator mCircleIndicator;
	private String URL = "http://www.shop.example";


	/**
	 * The views must be found before getData, because the callback uses mView and both banner
	 * widgets. mView is always null here since the object is new, so the branch always runs.
	 */
	public HomeFragment(Context context) {
		this.mContext = context;
		
		if (mView == null) {
			mView = View.inflate(context, R.layout.fragment_home, null);
			mAutoScrollViewPager = (AutoScrollViewPager) mView.findViewById(R.id.vp_home_home);
			mCircleIndicator = (CircleIndicator) mView.findViewById(R.id.vp_ci);
			getData();
		}
	}

	//给viewpager下面按钮设置点击事件
	private void initViews(View view) {
		// Called only from show, so mHomeDataBean is already set by the time initArea runs at the
		// end.
		mView.findViewById(R.id.home_sale).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SaleActivity.class);
				mContext.startActivity(intent);
			}
		});
		mView.findViewById(R.id.home_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StreetActivity.class);
				mContext.startActivity(intent);
			}
		});
		mView.findViewById(R.id.home_yushou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListActivity.class);
				// ListActivity is also opened by BrandOnClick with a brandId extra; this launch
				// passes only the boolean yushou flag instead.
				intent.putExtra("yushou", true);
				mContext.startActivity(intent);
			}
		});
		mView.findViewById(R.id.home_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderActivity.class);
				mContext.startActivity(intent);
			}
		});

		// Area blocks are built last, after the shortcuts are wired.
		initArea(view);

	}

	//请求数据
	private void getData() {
		//请求主界面数据
		Api.getInstance(mContext).getHomeData(getHomeDatajson);
	}

	/**
	 * Runs when Api delivers the home data; the cast assumes the bean is a HomeDataBean, otherwise
	 * it throws ClassCastException.
	 */
	private Api.CallBack getHomeDatajson = new Api.CallBack() {

		@Override
		public void getData(DataBean bean) {

			mHomeDataBean = (HomeDataBean) bean;



			// The spinner is hidden before show runs, so it disappears even if building a block
			// later throws.
			mView.findViewById(R.id.progressBar).setVisibility(View.GONE);

			show();
		}
	};

	//初始化轮播图和首页区块
	private void show() {

		// The adapter is set before the indicator is bound, so the indicator sees the banner pages
		// when it attaches.
		mAutoScrollViewPager.setAdapter(new HomeHeaderAdapter(mHomeDataBean, mContext));


		// 3000 is the delay passed to the widget between automatic page turns.
		mAutoScrollViewPager.setInterval(3000);
		mAutoScrollViewPager.startAutoScroll();

		mCircleIndicator.setViewPager(mAutoScrollViewPager);


		initViews(mView);


	}

	/**
	 * Before the callback has run, the banner and the area list in this view are still empty.
	 */
	public View getView() {
		return mView;
	}



	/**
	 * The template string picks the layout for each area. The four checks are separate ifs on
	 * distinct literals, so each area yields at most one block, and an unknown template adds
	 * nothing. A null template throws NullPointerException. Blocks are appended to home_home_ll,
	 * so a second call would add duplicates after the first set.
	 */
	public void  initArea(View view){
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = MyApplacation.options;
		LinearLayout ll = ((LinearLayout) view.findViewById(R.id.home_home_ll));
		for (int i = 0; i < mHomeDataBean.data.area.size(); i++) {
			HomeDataBean.Data.Area area = mHomeDataBean.data.area.get(i);
			View view_temp;
			// Template L1R2 is drawn with the pager_home_home_l2r1 layout and reads items 0 to 2,
			// so the area needs at least three items or get throws IndexOutOfBoundsException.
			if (area.template.equals("L1R2") ) {             //区块一 L1R2
               view_temp = View.inflate(mContext, R.layout.pager_home_home_l2r1,null);
				final TextView tv_title = (TextView) view_temp.findViewById(R.id.home_home_l2r1_title);
				TextView tv_title1 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv_title1);
				TextView tv_price1 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv_price1);
				TextView tv_title2 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv2_title);
				TextView tv_price2 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv2_price);
				TextView tv_title3 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv3_title);
				TextView tv_price3 = (TextView) view_temp.findViewById(R.id.home_home_l2r1_tv3_price);
				ImageView iv1 = (ImageView) view_temp.findViewById(R.id.home_home_l2r1_iv1);
				ImageView iv2 = (ImageView) view_temp.findViewById(R.id.home_home_l2r1_iv2);
				ImageView iv3 = (ImageView) view_temp.findViewById(R.id.home_home_l2r1_iv3);

                // An empty or null title hides the header text and its grey divider; a null title
                // is handled again further down by removing both.
                if(TextUtils.isEmpty(area.title)){
                	tv_title.setVisibility(View.GONE);
					view_temp.findViewById(R.id.grayline1).setVisibility(View.GONE);
				}else {
					tv_title.setText(area.title);
				}
				tv_title1.setText(StringUtils.subString(area.items.get(0).name));
				tv_title2.setText(StringUtils.subString(area.items.get(1).name));
				tv_title3.setText(StringUtils.subString(area.items.get(2).name));
				// Each price goes through StringUtils.subPrice and then gets the 元 currency suffix
				// appended.
				tv_price1.setText(StringUtils.subPrice(area.items.get(0).price) + "元");
				tv_price2.setText(StringUtils.subPrice(area.items.get(1).price) + "元");
				tv_price3.setText(StringUtils.subPrice(area.items.get(2).price) + "元");

				imageLoader.displayImage(area.items.get(0).img, iv1, options);
				// The tile's whole container is clickable and opens that item's goods page by its
				// id.
				view_temp.findViewById(R.id.rl1).setOnClickListener(new MyOnClick(area.items.get(0).id));

				imageLoader.displayImage(area.items.get(1).img, iv2, options);
				view_temp.findViewById(R.id.rl2).setOnClickListener(new MyOnClick(area.items.get(1).id));

				imageLoader.displayImage(area.items.get(2).img, iv3, options);
				view_temp.findViewById(R.id.rl3).setOnClickListener(new MyOnClick(area.items.get(2).id));

				// Only a null title removes the views; an empty string keeps them attached but
				// hidden. The cast requires the block's root to be a LinearLayout. Both branches
				// add the same view object, so the only difference is whether the title and
				// divider stay as children.
				if(area.title == null){
					LinearLayout ll_title = (LinearLayout) view_temp;
					View grayLine = view_temp.findViewById(R.id.grayline1);

					ll_title.removeView(grayLine);
					ll_title.removeView(tv_title);
					ll.addView(ll_title);
				}else{
					ll.addView(view_temp);
				}

			}

			// Mirrors the block above with the layouts swapped. Template L2R1 uses
			// pager_home_home_l1r2 and likewise needs at least three items.
			if (area.template.equals("L2R1") ) {                //区块二    L2R1
				view_temp = View.inflate(mContext, R.layout.pager_home_home_l1r2, null);
				final TextView tv_title = (TextView) view_temp.findViewById(R.id.home_home_l1r2_title);
				TextView tv_title1 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv_title1);
				TextView tv_price1 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv_price1);
				TextView tv_title2 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv2_title);
				TextView tv_price2 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv2_price);
				TextView tv_title3 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv3_title);
				TextView tv_price3 = (TextView) view_temp.findViewById(R.id.home_home_l1r2_tv3_price);
				ImageView iv1 = (ImageView) view_temp.findViewById(R.id.home_home_l1r2_iv1);
				ImageView iv2 = (ImageView) view_temp.findViewById(R.id.home_home_l1r2_iv2);
				ImageView iv3 = (ImageView) view_temp.findViewById(R.id.home_home_l1r2_iv3);
                if(TextUtils.isEmpty(area.title)){
                	tv_title.setVisibility(View.GONE);
					view_temp.findViewById(R.id.grayline1).setVisibility(View.GONE);
				}else {
					tv_title.setText(area.title);
				}
				tv_title1.setText(StringUtils.subString(area.items.get(0).name));
				tv_title2.setText(StringUtils.subString(area.items.get(1).name));
				tv_title3.setText(StringUtils.subString(area.items.get(2).name));
				tv_price1.setText(StringUtils.subPrice(area.items.get(0).price) + "元");
				tv_price2.setText(StringUtils.subPrice(area.items.get(1).price) + "元");
				tv_price3.setText(StringUtils.subPrice(area.items.get(2).price) + "元");

				imageLoader.displayImage(area.items.get(0).img, iv1, options);
				view_temp.findViewById(R.id.rl1).setOnClickListener(new MyOnClick(area.items.get(0).id));

				imageLoader.displayImage(area.items.get(1).img, iv2, options);
				view_temp.findViewById(R.id.rl2).setOnClickListener(new MyOnClick(area.items.get(1).id));

				imageLoader.displayImage(area.items.get(2).img, iv3, options);
				view_temp.findViewById(R.id.rl3).setOnClickListener(new MyOnClick(area.items.get(2).id));

				if(area.title == null){
					LinearLayout ll_title = (LinearLayout) view_temp;
					View grayLine = view_temp.findViewById(R.id.grayline1);
					ll_title.removeView(grayLine);
					ll_title.removeView(tv_title);
					ll.addView(ll_title);
				}else{
					ll.addView(view_temp);
				}

			}
			// Two-item block reading items 0 and 1. It never removes the title views and relies
			// only on GONE when the title is empty or null.
			if (area.template.equals("L1R1") ) {
				View view_temp2 = View.inflate(mContext, R.layout.pager_home_home_l1r1, null);
				final TextView tv_title = (TextView) view_temp2.findViewById(R.id.home_home_l1r2_title);
				TextView tv_title1 = (TextView) view_temp2.findViewById(R.id.home_home_l1r1_tv_title1);
				TextView tv_title2 = (TextView) view_temp2.findViewById(R.id.home_home_l1r1_tv_title2);
				TextView tv_price1 = (TextView) view_temp2.findViewById(R.id.home_home_l1r1_tv_price1);
				TextView tv_price2 = (TextView) view_temp2.findViewById(R.id.home_home_l1r1_tv_price2);
				ImageView iv1 = (ImageView) view_temp2.findViewById(R.id.home_home_l1r1_iv1);
				ImageView iv2 = (ImageView) view_temp2.findViewById(R.id.home_home_l1r1_iv2);
                if(TextUtils.isEmpty(area.title)){
                	tv_title.setVisibility(View.GONE);
					view_temp2.findViewById(R.id.grayline1).setVisibility(View.GONE);
				}else {
					tv_title.setText(area.title);
				}
				tv_title1.setText(StringUtils.subString(area.items.get(0).name));
				tv_title2.setText(StringUtils.subString(area.items.get(1).name));

				tv_price1.setText(StringUtils.subPrice(area.items.get(0).price) + "元");
				tv_price2.setText(StringUtils.subPrice(area.items.get(1).price) + "元");


				imageLoader.displayImage(area.items.get(0).img, iv1, options);
				view_temp2.findViewById(R.id.rl1).setOnClickListener(new MyOnClick(area.items.get(0).id));

				imageLoader.displayImage(area.items.get(1).img, iv2, options);
				view_temp2.findViewById(R.id.rl2).setOnClickListener(new MyOnClick(area.items.get(1).id));
				ll.addView(view_temp2);

			}


			// Single-image block needing at least one item; only the image is clickable. The title
			// is set with no emptiness check, so an empty title leaves a blank visible header,
			// while a null title removes it along with the divider.
			if (area.template.equals("only") ){
				view_temp = View.inflate(mContext, R.layout.pager_home_home_1, null);
				final TextView tv_title = (TextView) view_temp.findViewById(R.id.home_home_1_title);
				ImageView iv = (ImageView) view_temp.findViewById(R.id.home_home_1_iv);

				tv_title.setText(area.title);
				imageLoader.displayImage(area.items.get(0).img, iv, options);

				iv.setOnClickListener(new MyOnClick(area.items.get(0).id));

				if(area.title == null){
					LinearLayout ll_title = (LinearLayout) view_temp;
					View grayLine = view_temp.findViewById(R.id.grayline1);

					ll_title.removeView(grayLine);
					ll_title.removeView(tv_title);
					ll.addView(ll_title);
				}else{
					ll.addView(view_temp);
				}
			}

		}
	}

		//打开商品详情
		class MyOnClick implements View.OnClickListener{
		/**
		 * Captured for each tile when the block is built, so every listener keeps its own item id.
		 */
		private String id;
		public MyOnClick(String id){
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			// The goods page receives the item id under the extra key "id".
			Intent intent = new Intent(mContext, GoodsActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		}
	}

		//打开品牌商品列表
		class BrandOnClick implements View.OnClickListener{
            /**
             * Same pattern as MyOnClick, but it opens ListActivity and passes the brand under the
             * extra key "brandId".
             */
            private String brandId;
            public BrandOnClick(String brandId){
				this.brandId = brandId;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("brandId", brandId);
				mContext.startActivity(intent);
			}
		}

}
