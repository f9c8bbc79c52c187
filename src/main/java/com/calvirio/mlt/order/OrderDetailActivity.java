/*
 * Shows one order's details. The id from the launching intent is sent to getOrderDetail, and the
 * callback stores the result and calls show. show binds the views, fills in consignee, dates,
 * serial number, amount and the invoice line, adds a clickable row per good that opens
 * GoodsActivity with that good's id, and ends with the status text.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.OrderDetailBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;

public class OrderDetailActivity extends BaseActivity {
    private Toolbar mToolbar;
    private String id;
    private OrderDetailBean mOrderDetailBean;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvTel;
    private TextView tvDate;
    private TextView tvSn;
    private TextView tvPrice;
    private TextView tvState;
    private LinearLayout llGoods;
    private TextView tvInvoice;
    private TextView tvPay;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_detail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Read here, before getData sends it to getOrderDetail.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void getData() {
        Api.getInstance(this).getOrderDetail(id, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // Kept in a field because show and refreshStatus both read it.
                mOrderDetailBean = (OrderDetailBean) bean;
                show();
            }
        });
    }

    @Override
    public void show() {
        // The views are looked up on each show rather than in setContentView, so they are bound
        // before any text is set.
        initView();
        tvName.setText("收货人名：" + mOrderDetailBean.data.consignee);
        tvAddress.setText("收货地址：" + mOrderDetailBean.data.address);
        tvTel.setText("联系电话：" + mOrderDetailBean.data.tel);
        tvDate.setText("下单日期：" + mOrderDetailBean.data.formated_add_time);
        tvSn.setText("订单编号：" + mOrderDetailBean.data.order_sn);
        tvPrice.setText("订单金额：" + mOrderDetailBean.data.formated_order_amount + "(包含邮费" + mOrderDetailBean.data.formated_shipping_fee + ")");
        // Placeholder that refreshStatus overwrites once the goods are added.
        tvState.setText("订单状态：");
        // TextUtils.isEmpty is true for null as well as "", so either hides the invoice line.
        // Otherwise the number is shown with a fixed courier name.
        if (TextUtils.isEmpty(mOrderDetailBean.data.invoice_no)) {
            tvInvoice.setVisibility(View.GONE);
        } else {
            tvInvoice.setText("物流单号：" + mOrderDetailBean.data.invoice_no + "(中通快递)");
        }
        for (int i = 0; i < mOrderDetailBean.data.goods_list.size(); i++) {
            final OrderDetailBean.Data.Goods_list good = mOrderDetailBean.data.goods_list.get(i);
            View myview=View.inflate(this, R.layout.item_order_list, null);
            ImageView ivGood = (ImageView) myview.findViewById(R.id.order_list_img);
            Glide.with(this)
                    .load(good.img.small)
                    .crossFade()
                    .into(ivGood);
            TextView ltvTitle = (TextView) myview.findViewById(R.id.order_list_title);
            TextView ltvPrice = (TextView) myview.findViewById(R.id.order_list_price);
            ltvTitle.setText(good.name);
            // For example "19.90 x 1".
            ltvPrice.setText(good.shop_price + " x " + good.goods_number);
            // The good is final, so each row's listener opens GoodsActivity for its own good's id.
            myview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, GoodsActivity.class);
                    intent.putExtra("id", good.goods_id);
                    startActivity(intent);
                }
            });
            llGoods.addView(myview);
        }
        // Runs once, after the goods: the text comes from the order-level codes only.
        refreshStatus();
    }
    /**
     * Joins three parts: order_status codes "0" to "6", shipping_status "0" to "2", and pay_status
     * "0" or "2". A code outside these adds nothing. For example, "1", "1", "2" gives
     * "已确认,已发货,已付款", while pay_status "1" would leave a trailing comma.
     */
    private void refreshStatus() {
        StringBuffer sb = new StringBuffer();
        String order_status = mOrderDetailBean.data.order_status;
        if (order_status.equals("0"))
            sb.append("未确认,");
        else if (order_status.equals("1"))
            sb.append("已确认,");
        else if (order_status.equals("2"))
            sb.append("已取消,");
        else if (order_status.equals("3"))
            sb.append("无效,");
        else if (order_status.equals("4"))
            sb.append("退货,");
        else if (order_status.equals("5"))
            sb.append("已分单,");
        else if (order_status.equals("6"))
            sb.append("部分分单,");

        // Shipping codes "0" to "2" each append a label followed by a comma.
        String ship_status = mOrderDetailBean.data.shipping_status;
        if (ship_status.equals("0"))
            sb.append("未发货,");
        else if (ship_status.equals("1"))
            sb.append("已发货,");
        else if (ship_status.equals("2"))
            sb.append("已收货,");

        // Only "0" and "2" map to a payment label, and neither adds a comma.
        String pay_status = mOrderDetailBean.data.pay_status;
        if (pay_status.equals("0"))
            sb.append("未付款");
        else if (pay_status.equals("2"))
            sb.append("已付款");
        tvState.setText("订单状态：" + sb.toString());
    }

    /**
     * All lookups use ids in the activity layout; the goods container uses order_create_ll.
     */
    private void initView() {
        tvName = (TextView) findViewById(R.id.order_detail_order_name);
        tvAddress = (TextView) findViewById(R.id.order_detail_order_address);
        tvTel = (TextView) findViewById(R.id.order_detail_order_tel);
        tvDate = (TextView) findViewById(R.id.order_detail_date);
        tvSn = (TextView) findViewById(R.id.order_detail_sn);
        tvPrice = (TextView) findViewById(R.id.order_detail_price);
        tvState = (TextView) findViewById(R.id.order_detail_state);
        llGoods = (LinearLayout) findViewById(R.id.order_create_ll);
        tvInvoice = (TextView) findViewById(R.id.order_detail_invoice);
        tvPay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("订单详情");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl),this);
    }
}
