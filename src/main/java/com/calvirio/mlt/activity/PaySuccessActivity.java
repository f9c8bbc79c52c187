/*
 * Shows a payment-success screen. It fills the name and price from the launching intent's "name"
 * and "price" extras. One button closes the screen and another opens the order detail for the
 * intent's "id" extra. It then asks the Api for recommended goods and adds one card per item to a
 * vertical container. setContentView must run before getData, because getData and show use the
 * views it looks up, and show must wait until the recommend callback has set mTabDetailBean.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.OrderDetailActivity;

public class PaySuccessActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView tvName;
    private TextView tvPrice;
    private LinearLayout llGoods;

    private ButtonFlat btnSee;
    private ButtonFlat btnHome;

    /**
     * Inflates the layout and caches the views; every view field stays null until this has run.
     */
    public void setContentView() {

        setContentView(R.layout.activity_pay_success);

        mToolbar= (Toolbar)findViewById(R.id.toolbar);

        btnSee= (ButtonFlat) findViewById(R.id.btn_see);
        // btnHome is bound to R.id.btn_back and only closes this screen; it starts nothing.
        btnHome= (ButtonFlat) findViewById(R.id.btn_back);


        tvName= (TextView) findViewById(R.id.name);
        tvPrice= (TextView) findViewById(R.id.price);

        llGoods= (LinearLayout) findViewById(R.id.goods);
    }

    public void getData() {

        tvName.setText(getIntent().getStringExtra("name"));
        tvPrice.setText(getIntent().getStringExtra("price"));


        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PaySuccessActivity.this,OrderDetailActivity.class);
                // Passes the "id" extra received from the launcher on unchanged; if that extra was
                // absent, null is put.
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });


        // The response is cast to TabDetailBean, so the callback expects getRecommend to deliver
        // that type; show() runs from inside the callback.
        Api.getInstance(this).getRecommend(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mTabDetailBean= (TabDetailBean) bean;
                show();
            }
        });


    }

    /**
     * Set only in the recommend callback; show() dereferences it without a null check.
     */
    private TabDetailBean mTabDetailBean;

    public void show(){


        // One card per recommended item; an empty list adds nothing and shows no placeholder.
        for (int i=0;i<mTabDetailBean.data.size();i++){

            // Effectively final copy of the index so the click listener can still read it after
            // the loop has moved on.
            final int current=i;

            View v=View.inflate(this,R.layout.item_card_goods,null);

            CardView cv= (CardView) v.findViewById(R.id.cardview);
            TextView tvName= (TextView) v.findViewById(R.id.name);
            TextView tvPrice= (TextView) v.findViewById(R.id.price);
            TextView tvBrief= (TextView) v.findViewById(R.id.brief);
            ImageView ivImg= (ImageView) v.findViewById(R.id.order_list_img);


            tvName.setText(mTabDetailBean.data.get(i).goods_name);
            tvBrief.setText(mTabDetailBean.data.get(i).goods_brief);
            // The price is prefixed with the yuan sign as it stands, e.g. "12.00" shows as
            // "￥12.00".
            tvPrice.setText("￥"+mTabDetailBean.data.get(i).shop_price);

            Glide.with(this).load(mTabDetailBean.data.get(i).img.thumb).crossFade().into(ivImg);

            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(PaySuccessActivity.this,GoodsActivity.class);
                    // The item is looked up again at click time by the captured index.
                    intent.putExtra("id",mTabDetailBean.data.get(current).goods_id);
                    startActivity(intent);
                }
            });

            // Cards are appended, so a second call to show() would add a duplicate set.
            llGoods.addView(v);

        }

    }

    @Override
    public void initToolbar() {

        mToolbar.setTitle("支付状态");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));

        initSystemBar(findViewById(R.id.rl),this);

    }

}
