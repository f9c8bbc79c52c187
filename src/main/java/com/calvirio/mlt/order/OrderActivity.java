/*
 * Lists the user's orders of one status type, with more pages loaded as the list scrolls.
 * getDataFromNet fetches page one and replaces the whole adapter, while loadPage appends later
 * pages into the same bean. page holds the next page to request, and "1" means there is no further
 * page. onResume and RefreshOrderEvent both reset paging and reload.
 */
package com.calvirio.mlt.order;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.OrderAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.OrderlistBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.RefreshOrderEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

import de.greenrobot.event.EventBus;

public class OrderActivity extends BaseActivity {
    /**
     * Order status from the intent; it may be null, in which case getData sets no title and null
     * is passed to the API.
     */
    private String type = "";
    private OrderlistBean mOrderlistBean;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private View mErrorText,mProgressBar;
    private OrderAdapter mAdapter;
    /**
     * Next page to request, as a string. Example: a first load reporting more "1" sets "2";
     * loading page 2 with more "0" sets "1", and loadPage then stops requesting.
     */
    private String page="1";
    /**
     * Prevents a second load-more request while one is running. It is cleared in the load-more
     * callback, or at once when there is no further page.
     */
    private Boolean isLoadingMore=false;
    LinearLayoutManager linearLayoutManager;
    ListView lv;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order);
        mRecyclerView= (RecyclerView) findViewById(R.id.rv);
        mProgressBar=findViewById(R.id.progressBar);
        mErrorText=findViewById(R.id.rl_list);
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        EventBus.getDefault().register(this);
        type=getIntent().getStringExtra("type");
        linearLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount=linearLayoutManager.getItemCount();
                // Fires when the last visible row is within four of the end while scrolling down.
                // Example: with 10 rows, last visible index 6 satisfies 6 >= 6.
                if(lastVisibleItem>=totalItemCount-4&&dy>0) {
                    if (!isLoadingMore){
                    isLoadingMore=true;
                    loadPage();}
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging before refetching page one, as RefreshOrderEvent does.
        page="1";
        getDataFromNet();
    }

    public void getDataFromNet(){
        // Always requests page "1" whatever page holds; page is then set from the response's more
        // flag.
        Api.getInstance(this).getOrderData(PrefUtils.getUid(this),PrefUtils.getSid(this),"1",type, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mOrderlistBean=(OrderlistBean)bean;
                mProgressBar.setVisibility(View.INVISIBLE);
                // The more flag is compared as the string "1"; any other value ends paging.
                if(mOrderlistBean.paginated.more.equals("1"))
                    page=String.valueOf(Integer.parseInt(page)+1);
                else
                    page="1";
                show();
            }
        });
    }

    @Override
    public void getData() {
        if(type!=null)
        {
            if(type.equals("await_pay"))
            {
                mToolbar.setTitle("待付款");
            }else
            if(type.equals("await_ship"))
            {
                mToolbar.setTitle("待发货");
            }
            else
            if(type.equals("shipped"))
            {
                mToolbar.setTitle("待收货");
            }
        }
    }

    @Override
    public void show() {
        // Null data leaves the screen unchanged, and an empty list shows the empty view. A new
        // adapter is built on each full load, so the list starts again from its first row.
        if(mOrderlistBean.data!=null) {
            if(mOrderlistBean.data.size()==0){
                mErrorText.setVisibility(View.VISIBLE);
            }
            else {
                mErrorText.setVisibility(View.INVISIBLE);
                mAdapter = new OrderAdapter(mOrderlistBean, this, this, type);

              mRecyclerView.setAdapter(mAdapter);
            }

        }
    }

    private void loadPage(){
       // "1" means no further page, so no request is made and the flag is cleared at once to allow
       // later checks.
       if(!page.equals("1"))
        {
            mProgressBar.setVisibility(View.VISIBLE);
            Api.getInstance(this).getOrderData(PrefUtils.getUid(this), PrefUtils.getSid(this), page, type, new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    OrderlistBean list = (OrderlistBean) bean;
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // Rows are appended to the bean the adapter was built with, and the adapter is
                    // then notified.
                    mOrderlistBean.data.addAll(list.data);
                    if(list.paginated.more.equals("1"))
                        page=String.valueOf(Integer.parseInt(page)+1);
                    else
                        page="1";

                    mAdapter.notifyDataSetChanged();
                    isLoadingMore=false;

                }
            });
        }
       else
            isLoadingMore=false;


    }


    @Override
    public void initToolbar() {
        mToolbar.setTitle("订单中心");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.ll), this);
    }
    /**
     * CommentsDeatailActivity posts this after a successful comment; it resets paging the same way
     * onResume does.
     */
    public void onEventMainThread(RefreshOrderEvent event){//刷新订单事件
       page="1";
       getDataFromNet();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
