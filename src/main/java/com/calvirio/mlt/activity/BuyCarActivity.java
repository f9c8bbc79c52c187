/*
 * Shows the signed-in user's shopping cart and starts checkout. getData fetches the cart through
 * Api; its callback stores a CartBean and calls show, which lists the items with BuyCarAdapter,
 * prints the total and arms the buy button. The buy button fetches the address list and opens
 * order creation, or opens address entry and sets MyApplacation flags that onResume checks later.
 * EventBus is registered in setContentView and unregistered in onDestroy, so events can close the
 * screen or refetch the cart while it exists.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.CartBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.BuyCarFinishEvent;
import com.calvirio.mlt.event.BuyCarRefreshEvent;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.AddressAddActivity;
import com.calvirio.mlt.order.OrderCreateActivity;
import com.calvirio.mlt.util.PrefUtils;

import de.greenrobot.event.EventBus;

public class BuyCarActivity extends BaseActivity {
  private Toolbar mToolbar;
  private ListView mListView;
  /**
   * Set only in the cart callback and read by show; it stays null until the first response
   * arrives.
   */
  private CartBean mCartBean;
  private TextView tvPrice;
  private ButtonRectangle btnBuy;
  private CircleProgressBar mProgressBar;

  @Override public void setContentView() {
    setContentView(R.layout.activity_buycar);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mListView = (ListView) findViewById(R.id.buycar_lv);
    tvPrice = (TextView) findViewById(R.id.tv_price);
    btnBuy = (ButtonRectangle) findViewById(R.id.btn_createorder);
    mProgressBar = (CircleProgressBar) findViewById(R.id.progressBar);
    // Without this registration the two onEventMainThread handlers never run; the matching
    // unregister is in onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override public void getData() {
    // An empty uid sends no request and shows the single-row empty placeholder instead.
    if (TextUtils.isEmpty(PrefUtils.getUid(this))) {
      showEmptyAdapter();
    } else {
      // The callback hides the spinner again, and showEmptyAdapter also hides it.
      mProgressBar.setVisibility(View.VISIBLE);
      Api.getInstance(this).getBuycar(PrefUtils.getUid(this), PrefUtils.getSid(this),
          new Api.CallBack() {
            @Override public void getData(DataBean bean) {
              mProgressBar.setVisibility(View.GONE);
              // The cast assumes getBuycar always delivers a CartBean.
              mCartBean = (CartBean) bean;
              show();
            }
          });
    }
  }

  @Override public void show() {
    // A null list and an empty list both fall through to showEmptyAdapter.
    if (mCartBean.data.goods_list != null) {
      if (mCartBean.data.goods_list.size() != 0) {
        mListView.setAdapter(new BuyCarAdapter(mCartBean, this));
        // The total is shown exactly as the server sent it.
        tvPrice.setText("总计：" + mCartBean.data.total.total_shop_price + "元");
        // Each show replaces this listener; showEmptyAdapter sets it to null, so an empty cart
        // cannot start checkout.
        btnBuy.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Api.getInstance(BuyCarActivity.this)
                .getAddressList(PrefUtils.getUid(BuyCarActivity.this),
                    PrefUtils.getSid(BuyCarActivity.this), new Api.CallBack() {
                      @Override public void getData(DataBean bean) {
                        AddressListBean mAddressListBean = (AddressListBean) bean;
                        // At least one saved address is required. On success this screen finishes,
                        // so back navigation skips the cart.
                        if (mAddressListBean.data.size() > 0) {
                          Intent intent =
                              new Intent(BuyCarActivity.this, OrderCreateActivity.class);
                          startActivity(intent);
                          finish();
                        } else {
                          Toast.makeText(BuyCarActivity.this, "您需要先填写一个收货地址", Toast.LENGTH_SHORT).show();
                          // Both flags are set before address entry opens; onResume needs isFirst
                          // and isButton both true to jump to order creation.
                          MyApplacation.isAdd = true;
                          MyApplacation.isFirst=true;
                          Intent intent =new Intent(BuyCarActivity.this, AddressAddActivity.class);
                          startActivity(intent);
                        }
                      }
                    });
          }
        });
      } else {
        showEmptyAdapter();
      }
    } else {
      showEmptyAdapter();
    }
  }

  /**
   * Resets the screen to an empty cart: placeholder row, a total of 0, spinner hidden and buy
   * button disabled.
   */
  private void showEmptyAdapter() {
    mProgressBar.setVisibility(View.GONE);
    mListView.setAdapter(new BuyCarEmptyAdapter());
    tvPrice.setText("总计：0元");
    btnBuy.setOnClickListener(null);

  }

  /**
   * Always reports one row, so the placeholder layout shows even though there is no data.
   */
  public class BuyCarEmptyAdapter extends BaseAdapter {
    @Override public int getCount() {
      return 1;
    }

    @Override public Object getItem(int position) {
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Ignores convertView and inflates a fresh view on each call; with one row this costs little.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      return View.inflate(BuyCarActivity.this, R.layout.item_buycar_list_empty,null);
    }
  }

  @Override public void initToolbar() {
    mToolbar.setTitle("购物车");
    mToolbar.setTitleTextColor(Color.WHITE);
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
    mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
    initSystemBar(findViewById(R.id.rl), this);
  }

  /**
   * With greenrobot EventBus, the onEventMainThread name makes delivery run on the UI thread.
   */
  public void onEventMainThread(BuyCarFinishEvent event) {
    finish();
  }

  /**
   * Reruns the full fetch, including the uid check, so a signed-out user gets the empty view.
   */
  public void onEventMainThread(BuyCarRefreshEvent event) {
    getData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Both flags are cleared right after the jump, so it happens at most once per setting.
    if (MyApplacation.isFirst&&MyApplacation.isButton) {
      Intent intent = new Intent(this, OrderCreateActivity.class);
      startActivity(intent);
      MyApplacation.isFirst=false;
      MyApplacation.isButton=false;
    }
  }
}
