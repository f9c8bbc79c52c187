/*
 * Shows the shopping cart: each time the fragment starts it requests the cart for the stored uid
 * and sid through Api, then fills the list, the total price and the checkout button, or shows a
 * one-row empty placeholder when no uid is stored or the goods list is null or empty. Checkout
 * first requests the address list; with at least one address it opens order creation, otherwise it
 * opens address entry and sets MyApplacation flags that let onResume open order creation later. A
 * BuyCarRefreshEvent on the EventBus triggers a new request, and the registration lasts from
 * onCreate to onDestroy.
 */
package com.calvirio.mlt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.BuyCarAdapter;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.CartBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.BuyCarRefreshEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.AddressAddActivity;
import com.calvirio.mlt.order.OrderCreateActivity;
import com.calvirio.mlt.util.PrefUtils;

import de.greenrobot.event.EventBus;

public class BuyCarFragment extends Fragment {

    private View mView;
    private Toolbar mToolbar;
    private ListView mListView;
    private CircleProgressBar mProgressBar;
    private TextView tvPrice;
    private ButtonRectangle btnBuy;

    /**
     * Latest cart response; show() reads data.goods_list and data.total from it, so it must be
     * assigned before show() runs.
     */
    private CartBean mCartBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mCartBean survives; the view below is
        // inflated anew for the new activity.
        setRetainInstance(true);
        // Paired with the unregister in onDestroy, so refresh events reach the fragment for its
        // whole lifetime, not just while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only when onDestroyView has dropped the last view tree, or none was made yet.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_buycar, null);
            initViews();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the next onCreateView inflate a fresh tree instead of
        // returning one that belonged to an earlier container.
        mView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getData reads preferences through getActivity(), so the request is skipped while the
        // fragment is detached.
        if (getActivity() != null) {
            getData();
        }
    }

    private void initViews() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mListView = (ListView) mView.findViewById(R.id.buycar_lv);
        tvPrice=(TextView) mView.findViewById(R.id.tv_price);
        btnBuy=(ButtonRectangle) mView.findViewById(R.id.btn_createorder);
        mProgressBar = (CircleProgressBar) mView.findViewById(R.id.progressBar);
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("购物车");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getData() {
        // An empty or missing uid counts as logged out: no request is sent and only the empty
        // placeholder is shown.
        if(TextUtils.isEmpty(PrefUtils.getUid(getActivity()))){
            showEmptyAdapter();
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
            // The callback casts the result to CartBean, so this request must deliver that type.
            Api.getInstance(getActivity()).getBuycar(PrefUtils.getUid(getActivity()), PrefUtils.getSid(getActivity()), new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    // 如果请求成功的话 隐藏进度条 显示列表
                    mProgressBar.setVisibility(View.GONE);
                    mCartBean = (CartBean) bean;
                    show();
                }
            });

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Opens order creation only when both flags are set; isFirst is set by the checkout path
        // below when no address exists. Clearing both flags afterwards stops the activity from
        // being launched again on the next resume.
        if(MyApplacation.isFirst&&MyApplacation.isButton){
            Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
            startActivity(intent);
            MyApplacation.isFirst=false;
            MyApplacation.isButton=false;

        }

    }

    public void show() {
        // A null list and an empty list both fall back to the empty placeholder; only a non-empty
        // list installs the adapter, the total and the checkout listener.
        if(mCartBean.data.goods_list!=null) {
            if(mCartBean.data.goods_list.size()!=0) {

                mListView.setAdapter(new BuyCarAdapter(mCartBean, getActivity()));
                // For example, a total_shop_price of 128.00 is shown as 总计：128.00元.
                tvPrice.setText("总计："+mCartBean.data.total.total_shop_price+"元");
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each click queries the address list again, so an address added since the
                        // last click is counted.
                        Api.getInstance(getActivity()).getAddressList(PrefUtils.getUid(getActivity()), PrefUtils.getSid(getActivity()), new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                AddressListBean mAddressListBean = (AddressListBean) bean;


                                // At least one saved address is enough to go straight to order
                                // creation.
                                if(mAddressListBean.data.size()>0){
                                    Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
                                    startActivity(intent);

                                }else{

                                    Toast.makeText(getActivity(),"您需要先填写一个收货地址",Toast.LENGTH_SHORT).show();
                                    MyApplacation.isAdd=true;
                                    // Setting isFirst lets onResume above open order creation when
                                    // the user comes back, provided isButton is set as well.
                                    MyApplacation.isFirst=true;

                                    Intent intent = new Intent(getActivity(), AddressAddActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });


                    }
                });
            }else{
                showEmptyAdapter();

            }
        }else{
            showEmptyAdapter();
        }

    }

    /**
     * Resets every widget that show() may have set, including removing the checkout listener, so
     * clicking the button does nothing.
     */
    private void showEmptyAdapter() {
        mProgressBar.setVisibility(View.GONE);
        mListView.setAdapter(new BuyCarEmptyAdapter());
        tvPrice.setText("总计：0元");
        btnBuy.setOnClickListener(null);
    }

    /**
     * Always reports one row, so the list shows exactly one empty-cart item; getItem and getItemId
     * only echo the position.
     */
    public class BuyCarEmptyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on each call and ignores convertView.
            return View.inflate(getActivity(),R.layout.item_buycar_list_empty,null);
        }
    }

    /**
     * EventBus delivers this on the main thread, which the widget updates made through getData
     * need.
     */
    public void onEventMainThread(BuyCarRefreshEvent event) {
        // 收到事件，重新获取数据
        getData();
    }

}
