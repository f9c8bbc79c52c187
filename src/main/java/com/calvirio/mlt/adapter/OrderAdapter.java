/*
 * Shows one card per order in an OrderlistBean: time, total, serial number, one inflated row per
 * goods item, and up to three action buttons. The order's status fields choose which buttons show
 * and which handler each gets: pay, comment, cancel, invoice or confirm receipt. Confirming
 * receipt opens a dialog through receiveClick, which then calls postReceive. postReceive reports
 * receipt to the server, refreshes the stored order counts, posts RefreshOrderEvent and opens
 * CommentsActivity. A type of "await_ship" overrides the button and price display for every row.
 */
package com.calvirio.mlt.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.Goods_list;
import com.calvirio.mlt.bean.OrderCommentsBean;
import com.calvirio.mlt.bean.OrderlistBean;
import com.calvirio.mlt.bean.UserInfoBean;
import com.calvirio.mlt.event.CancelOrderClick;
import com.calvirio.mlt.event.CommentsClick;
import com.calvirio.mlt.event.InVoiceClick;
import com.calvirio.mlt.event.PayClick;
import com.calvirio.mlt.event.RefreshOrderEvent;
import com.calvirio.mlt.event.WxPayClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.CommentsActivity;
import com.calvirio.mlt.order.OrderActivity;
import com.calvirio.mlt.order.OrderDetailActivity;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    private OrderlistBean mOrderlistBean;
    private Context mContext;
    /**
     * The click handler classes get this Activity, while inflation, intents and the receipt dialog
     * use mContext.
     */
    private Activity activity;
    /**
     * Only the value "await_ship" is checked; null or any other value leaves the status-driven
     * buttons as they are.
     */
    private String type;

    public OrderAdapter(OrderlistBean orderlistBean, Context context,Activity activity,String type) {
        mOrderlistBean = orderlistBean;
        mContext = context;
        this.activity=activity;
        this.type=type;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here in OrderHolder; all per-order content is set in
        // onBindViewHolder.
        View view = View.inflate(mContext, R.layout.item_order, null);
        return new OrderHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderlistBean.data.size();
    }

    @Override
    public void onBindViewHolder(final OrderHolder holder, final int position) {
        final OrderlistBean.Data data = mOrderlistBean.data.get(position);
        String price = StringUtils.subPrice(data.order_info.order_amount);
        String time=StringUtils.subTime(data.order_time);
        // Tapping anywhere on the card body opens OrderDetailActivity with this order's order_id.
        holder.llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("id",data.order_id);
                mContext.startActivity(intent);
            }
        });
        holder.tvTime.setText(time);
        holder.tvPrice.setText("总计:" + price + "元");
        holder.tvNumber.setText("编号:" + data.order_sn);

        // Holders are recycled, so the goods rows added for a previous order must be cleared
        // first, or they would pile up under this order's rows.
        holder.ll.removeAllViews();

        for (int i = 0; i < data.goods_list.size(); i++) {
            final Goods_list good= data.goods_list.get(i);
            View myview= View.inflate(mContext,R.layout.item_order_list,null);
            ImageView ivGood= (ImageView)myview.findViewById(R.id.order_list_img);
            TextView ltvTitle= (TextView) myview.findViewById(R.id.order_list_title);
            TextView ltvPrice= (TextView) myview.findViewById(R.id.order_list_price);
            Glide.with(mContext).load(good.img.small).crossFade().into(ivGood);
            ltvTitle.setText(good.name);
            // Each row shows the unit price, then "x", then the quantity, spaced: "19.90 x 1".
            ltvPrice.setText(good.goods_price+" x "+good.goods_number);
            holder.ll.addView(myview);
        }

        // A separate list holding the same Goods_list objects, handed to CommentsClick and
        // receiveClick.
        final ArrayList<Goods_list> list=new ArrayList<Goods_list>();

        for (int i=0;i<data.goods_list.size();i++){
            final Goods_list good= data.goods_list.get(i);
            list.add(good);
        }

        // order_status "2" hides the whole action area. Any other status shows btn1, the action
        // area and the divider, and gives btn3 the cancel handler before the finer checks below.
        if (data.order_status.equals("2")){
            holder.btn1.setVisibility(View.GONE);
            holder.rla.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.btn1.setVisibility(View.VISIBLE);
            holder.rla.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
            holder.btn3.setVisibility(View.VISIBLE);
            holder.btn3.setOnClickListener(new CancelOrderClick(data.order_id,mContext));
            // Worked case: is_commented "1", payment_type not "UNPAYED", shipping_status "2" and
            // order_status "5". This skips the comment branch, hides btn3, makes btn1 confirm
            // receipt, hides btn2 because shipping is not "1", and finally hides the action area
            // and divider.
            if (data.is_commented.equals("0")&&data.shipping_status.equals("2")){
                holder.btn1.setText("评价商品");
                holder.btn1.setOnClickListener(new CommentsClick(list,data.order_id,activity));
                holder.btn2.setVisibility(View.GONE);
            }else {
                holder.btn2.setVisibility(View.VISIBLE);
                if (data.payment_type.equals("UNPAYED")) {
                    // Unpaid orders whose pay_code is "webQRScan" use WxPayClick. All others use
                    // PayClick, built from the order_info subject, description, amount and serial
                    // number.
                    if (data.order_info.pay_code.equals("webQRScan")){
                        holder.btn1.setOnClickListener(new WxPayClick(data.order_id,activity));
                    }else {
                        holder.btn1.setOnClickListener(new PayClick(
                                data.order_info.subject,
                                data.order_info.desc,
                                data.order_info.order_amount,
                                data.order_info.order_sn,
                                data.order_id, activity));
                    }
                    holder.btn1.setText("立即付款");
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.VISIBLE);
                } else {
                    holder.btn3.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.rla.setVisibility(View.VISIBLE);
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.btn1.setText("确认收货");
                    holder.btn1.setOnClickListener(new receiveClick(position,list));
                    // The invoice button is shown and wired only for shipping_status "1".
                    if (data.shipping_status.equals("1")) {
                        holder.btn2.setOnClickListener(new InVoiceClick(data.invoice_no, activity));
                    } else {
                        holder.btn2.setVisibility(View.GONE);
                    }
                    if (data.order_status.equals("5")&&data.shipping_status.equals("2")){
                        holder.rla.setVisibility(View.GONE);
                        holder.view_line.setVisibility(View.GONE);
                    }
                }
            }
        }

        // This runs after the status checks, so it overrides them. It hides btn1 and the action
        // area, replaces the total with a waiting label and turns that text gray. type is fixed
        // per adapter, so every row is affected.
        if (type!=null&&type.equals("await_ship")){
            holder.btn1.setVisibility(View.GONE);
            holder.rla.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.tvPrice.setText("          "+"等待发货中...");
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }

    }

    /**
     * Caches the card's views once per holder. btn1 is the main action, btn2 the invoice action,
     * btn3 cancel, and rla the area around them.
     */
    public static class OrderHolder extends RecyclerView.ViewHolder {
        public TextView tvNumber;
        public TextView tvTime;
        public TextView tvPrice;
        public LinearLayout ll;
        public ButtonFlat btn1;
        public ButtonFlat btn2;
        public ButtonFlat btn3;
        public View view_line;
        public RelativeLayout rla;
        private LinearLayout llView;

        public OrderHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.order_num);
            tvTime = (TextView) itemView.findViewById(R.id.order_time);
            tvPrice = (TextView) itemView.findViewById(R.id.order_price);
            ll = (LinearLayout) itemView.findViewById(R.id.order_ll);
            btn1= (ButtonFlat) itemView.findViewById(R.id.order_bt1);
            btn2= (ButtonFlat) itemView.findViewById(R.id.order_bt2);
            btn3= (ButtonFlat) itemView.findViewById(R.id.order_bt3);
            view_line=itemView.findViewById(R.id.order_line);
            rla= (RelativeLayout) itemView.findViewById(R.id.order_any);
            llView= (LinearLayout) itemView.findViewById(R.id.ll_view);
        }
    }

    /**
     * Remembers the adapter position and the goods list so the confirmed dialog can pass them to
     * postReceive.
     */
    private class receiveClick implements View.OnClickListener{
        int current;
        ArrayList<Goods_list> list;
        public receiveClick(int currentItem,ArrayList l){
            this.current=currentItem;
            this.list=l;
        }
        @Override
        public void onClick(View view) {
            // The neutral "确定" button dismisses the dialog and then calls postReceive. The
            // negative "取消" button only cancels the dialog.
            Delivery delivery= PostOffice.newMail(mContext)
                    .setTitle("您确定已经收货了吗？")
                    .setThemeColor(Color.parseColor("#F99503"))
                    .setButton(Dialog.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            postReceive(current,list);
                        }
                    })
                    .setButton(Dialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .build();
            // mContext must be an OrderActivity, because the cast supplies the FragmentManager the
            // dialog is shown with; any other Context throws ClassCastException here.
            OrderActivity a=(OrderActivity) mContext;
            delivery.show(a.getFragmentManager());
        }
    }

    /**
     * current indexes mOrderlistBean.data as it is when the dialog is confirmed. On success, the
     * locally stored order counts are refreshed, a RefreshOrderEvent is posted, and
     * CommentsActivity is opened for the returned order.
     */
    protected void postReceive(final int current, final ArrayList l) {
        Api.getInstance(mContext).receiveOrder(
                PrefUtils.getUid(mContext),
                PrefUtils.getSid(mContext),
                mOrderlistBean.data.get(current).order_id, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        // This count refresh is a separate request. RefreshOrderEvent is posted
                        // right after it is issued, not from its callback, so the stored counts
                        // may update after the event.
                        Api.getInstance(mContext).getUserInfo(PrefUtils.getUid(mContext), PrefUtils.getSid(mContext), new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                UserInfoBean mUserInfoBean = (UserInfoBean) bean;
                                // Stores the three counts under the keys await_pay, await_ship and
                                // shipped.
                                PrefUtils.putString(mContext, "await_pay", mUserInfoBean.data.order_num.await_pay);
                                PrefUtils.putString(mContext, "await_ship", mUserInfoBean.data.order_num.await_ship);
                                PrefUtils.putString(mContext, "shipped", mUserInfoBean.data.order_num.shipped);
                            }
                        });
                        EventBus.getDefault().post(new RefreshOrderEvent());

                        // The receiveOrder result must be an OrderCommentsBean; its orderinfo
                        // supplies the goods_list and order_id that CommentsActivity receives.
                        OrderCommentsBean mOrderCommentsBean=(OrderCommentsBean) bean;
                        Intent intent=new Intent(mContext,CommentsActivity.class);
                        intent.putExtra("goods_list",mOrderCommentsBean.data.orderinfo.goods_list);
                        intent.putExtra("order_id",mOrderCommentsBean.data.orderinfo.order_id);
                        mContext.startActivity(intent);
                    }
                });
    }
}
