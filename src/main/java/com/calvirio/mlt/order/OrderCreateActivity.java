/*
 * Builds the order-confirmation screen. getData asks the Api to check the order for the stored uid
 * and sid, and show fills in the consignee, the total and one inflated row per good. The choices
 * made here are held in fields until the buy button sends them with doneOrder: pay_id comes from
 * the payment dialog, and bonus_id and integral come from OrderBonusActivity (request 455). A
 * successful doneOrder opens a dialog whose accept button starts payment for the returned order;
 * its cancel button posts BuyCarFinishEvent and closes the screen. A refresh event, a successful
 * code exchange or a return from AddressActivity (request 456, result 100) each clear the goods
 * rows before reloading, because refreshGoods only appends.
 */
package com.calvirio.mlt.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alertdialogpro.AlertDialogPro;
import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.OrderBean;
import com.calvirio.mlt.bean.OrderDoneBean;
import com.calvirio.mlt.event.BuyCarFinishEvent;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.MainUserLoginEvent;
import com.calvirio.mlt.event.OrderCreateRefreshEvent;
import com.calvirio.mlt.event.PayClick;
import com.calvirio.mlt.event.WxPayClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import de.greenrobot.event.EventBus;

public class OrderCreateActivity extends BaseActivity implements View.OnClickListener {


    private OrderBean mOrderBean;
    private Toolbar mToolbar;
    private LinearLayout llGoods;
    private TextView tvAddress;
    private TextView tvName;
    private TextView tvStreet;
    private TextView tvAllPrice;
    private OrderDoneBean mOrderDoneBean;
    private ButtonRectangle btnBuy;
    private TextView tvBonus;
    private TextView tvIntegral;
    private EditText etText;
    private RelativeLayout rl;
    /**
     * Empty means no bonus. It is set from the chosen bonus or reset in onActivityResult, and sent
     * as-is with doneOrder.
     */
    private String bonus_id = "";
    /**
     * Empty until OrderBonusActivity returns. After that it holds the decimal text of the points
     * chosen, or "0" if none came back.
     */
    private String integral = "";
    private RelativeLayout llPay;
    /**
     * "1" matches the first option, which the payment dialog preselects. changePayType sets only
     * "1" or "6".
     */
    private String pay_id = "1";
    private AlertDialogPro dialogPro;
    /**
     * Label picked in the payment dialog. It is reset to the first label each time the dialog is
     * built, so it always matches the preselected item.
     */
    private String mCheckedItem;
    /**
     * Created once in initViews and reused; it is shown only around the code-exchange request.
     */
    private ProgressDialog mProgressDialog;
    private RelativeLayout rlAddress;
    private ImageView ivAddressArrow;
    /**
     * Total taken from good_total_fee by show. onActivityResult subtracts a chosen bonus from it
     * but never writes the result back.
     */
    private float price;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_create);
        // Registers for OrderCreateRefreshEvent. onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        rlAddress = (RelativeLayout) findViewById(R.id.oreder_address_select);
        ivAddressArrow = (ImageView) findViewById(R.id.iv_arrow_address);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding this activity or delivering events to it after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rows are removed first because refreshGoods only appends; without this, a reload would list
     * every good twice.
     */
    public void onEventMainThread(OrderCreateRefreshEvent event) {
        llGoods.removeAllViews();
        getData();
    }

    /**
     * Opens a centered dialog for a redeem code. Cancel just closes it. Accept sends the trimmed
     * text and closes, but empty text only shows a toast and leaves the dialog open.
     */
    private void exchangeBonus() {
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_bonus_exchange))
                .setGravity(Gravity.CENTER)
                .create();
        ButtonFlat btnCancel = (ButtonFlat) dialog.findViewById(R.id.button_cancel);
        ButtonFlat btnAccept = (ButtonFlat) dialog.findViewById(R.id.button_accept);
        final EditText etText = (EditText) dialog.findViewById(R.id.message);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etText.getText().toString().trim();
                // Whitespace-only input trims to "" and so counts as empty here.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(OrderCreateActivity.this, "请输入您的兑换码", Toast.LENGTH_SHORT).show();
                } else {
                    sendexchangeBonus(text);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The progress dialog stays up until the callback. A non-null result shows a toast, clears the
     * rows and fetches the order again. A null result only dismisses the dialog.
     */
    private void sendexchangeBonus(String text) {
        mProgressDialog.show();
        Api.getInstance(this).exchangeBonus(text, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mProgressDialog.dismiss();
                if (bean != null) {
                    Toast.makeText(OrderCreateActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                    llGoods.removeAllViews();
                    OrderCreateActivity.this.getData();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clicks on this menu go to onMenuItemClick, which initToolbar installs.
        getMenuInflater().inflate(R.menu.menu_bonus, menu);
        return true;
    }

    private void initViews() {
        llGoods = (LinearLayout) findViewById(R.id.order_create_ll);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAllPrice = (TextView) findViewById(R.id.order_allprice);
        btnBuy = (ButtonRectangle) findViewById(R.id.order_buy);
        tvBonus = (TextView) findViewById(R.id.order_create_bonus);
        tvIntegral = (TextView) findViewById(R.id.order_create_integral);
        etText = (EditText) findViewById(R.id.editText1);
        rl = (RelativeLayout) findViewById(R.id.order_create_rl);
        rl.setOnClickListener(this);
        llPay = (RelativeLayout) findViewById(R.id.ll_pay);
        llPay.setOnClickListener(this);
        // Here the address row shows its arrow and is clickable; it opens AddressActivity for
        // request 456.
        ivAddressArrow.setVisibility(View.VISIBLE);
        rlAddress.setOnClickListener(this);
        // Not cancelable, so the user waits for the exchange callback to dismiss it.
        mProgressDialog = new ProgressDialog(this, "兑换中...", getResources().getColor(R.color.toolbar_dark));
        mProgressDialog.setCancelable(false);

    }

    @Override
    public void getData() {
        // A new loading dialog is made for each call. It is not cancelable and the callback
        // dismisses it whatever the result.
        final ProgressDialog dialog = new ProgressDialog(this, "加载中...", getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);
        dialog.show();
        Api.getInstance(this).checkOrder(PrefUtils.getUid(this), PrefUtils.getSid(this), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A failed check answers null (the Api has said why): the dialog closes and the
                // order loaded before, if any, stays. show() reads mOrderBean.data without checks.
                dialog.dismiss();
                if (bean != null) {
                    mOrderBean = (OrderBean) bean;
                    show();
                }
            }
        });
    }

    @Override
    public void show() {
        // Reads mOrderBean.data.consignee directly, so it must only run after a non-null check
        // result has been stored.
        OrderBean.Data.Consignee consignee = mOrderBean.data.consignee;
        tvAddress.setText(consignee.province_name + " " + consignee.city_name + " " + consignee.district_name);
        tvStreet.setText(consignee.address);
        tvName.setText(consignee.consignee + "(" + consignee.tel + ")");
        // Reset on every show so a reload does not add to the previous total. For example,
        // good_total_fee "59.00" leaves price at 59.0.
        price = 0;
        // good_total_fee, which the label presents as the total including shipping.
        float goodTotalFee = Float.parseFloat(mOrderBean.data.good_total_fee);
        price += goodTotalFee;
        // This label shows the server strings as they are, not the parsed price.
        tvAllPrice.setText("应付总额：" + mOrderBean.data.good_total_fee + "元(含邮费"
                + mOrderBean.data.shipping_total_fee + "元)");
        refreshGoods();
        // The buy button gets its listener only here, so clicks do nothing until an order has
        // loaded once.
        btnBuy.setOnClickListener(this);
    }

    /**
     * Inflates one row per goods_list entry, in list order, and appends it to llGoods. Callers
     * must clear llGoods first.
     */
    private void refreshGoods() {
        for (int i = 0; i < mOrderBean.data.goods_list.size(); i++) {
            View view = View.inflate(this, R.layout.item_order_create_good, null);
            ImageView iv = (ImageView) view.findViewById(R.id.create_order_iv);
            TextView tvTitle = (TextView) view.findViewById(R.id.create_order_title);
            TextView tvPrice = (TextView) view.findViewById(R.id.create_order_price);
            TextView tvNum = (TextView) view.findViewById(R.id.create_order_num);
            TextView tvAllPrice = (TextView) view.findViewById(R.id.create_order_allprice);
            // 是否包邮
            TextView tvTesh = (TextView) view.findViewById(R.id.tvTesh);
            OrderBean.Data.Goods_list good = mOrderBean.data.goods_list.get(i);
            Glide.with(this)
                    .load(good.goods_img_mobile)
                    .crossFade()
                    .into(iv);
            tvTitle.setText(good.goods_name);
            tvPrice.setText("售价:" + good.goods_price);
            tvNum.setText("数量:" + good.goods_number);
            tvAllPrice.setText("总计:" + good.subtotal);
            // Only "1" shows the badge. Any other value uses INVISIBLE, which keeps the badge's
            // space so the rows stay the same layout.
            if (good.goods_is_posted.equals("1")) {
                tvTesh.setVisibility(View.VISIBLE);
            } else {
                tvTesh.setVisibility(View.INVISIBLE);
            }
            llGoods.addView(view);
        }
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("生成订单");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);

        initSystemBar(findViewById(R.id.rl), this);
    }

    /**
     * Every menu item, whatever its id, opens the exchange dialog; the menu is then invalidated so
     * it is rebuilt.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Log.e("test", "is Click");
            exchangeBonus();
            supportInvalidateOptionsMenu();
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_buy://生成订单
                // The button is disabled and its text shows the request is in progress. The
                // callback, which also runs with null when the request fails, restores both.
                btnBuy.setEnabled(false);
                btnBuy.setText("提交订单中...");
                // Sends the latest pay_id, bonus_id and integral set by the dialogs, the fixed
                // string "4", and the note typed into etText.
                Api.getInstance(this).doneOrder(PrefUtils.getUid(this), PrefUtils.getSid(this), pay_id, "4", bonus_id, integral, etText.getText().toString(),
                        new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                // Assigned even when null, but showDialogPlus reads it only on the
                                // non-null path.
                                mOrderDoneBean = (OrderDoneBean) bean;
                                if (bean != null) {
                                    showDialogPlus();
                                    // On success, MainUserLoginEvent is posted to the bus for
                                    // other subscribers.
                                    EventBus.getDefault().post(new MainUserLoginEvent());
                                }
                                btnBuy.setText("提交订单");
                                btnBuy.setEnabled(true);

                            }
                        });
                break;
            case R.id.oreder_address_select:
                // With isUpdate set, the picked address comes back as request 456, which reloads
                // the order when the result is 100.
                Intent addressIntent = new Intent(this, AddressActivity.class);
                addressIntent.putExtra("isUpdate", true);
                startActivityForResult(addressIntent, 456);
                break;
            case R.id.ll_pay:
                changePayType();
                break;
            case R.id.order_create_rl://选择红包和积分
                // Nothing to choose from until an order has loaded (a failed first check).
                if (mOrderBean == null)
                    break;
                // Passes the bonus list, the user's points and the order's maximum points. The
                // choice returns as request 455 with result 100.
                Intent intent = new Intent(this, OrderBonusActivity.class);
                intent.putExtra("bonus_list", mOrderBean.data.bonus_list);
                intent.putExtra("your_integral", mOrderBean.data.your_integral);
                intent.putExtra("maxIntegral", mOrderBean.data.order_max_integral);
                startActivityForResult(intent, 455);
                break;
        }
    }

    /**
     * Builds a fresh single-choice dialog each time, always preselecting the first option whatever
     * pay_id currently holds. Only the OK button applies the choice (first label to "1", second to
     * "6"); cancel leaves pay_id unchanged.
     */
    private void changePayType() {
        final String[] list = {"支付宝", "微信支付"};
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight);
        mCheckedItem = list[0];
        dialogPro = builder
                .setTitle("请选择支付方式")
                .setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckedItem = list[which];
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogPro.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pay-type label is looked up when OK is clicked rather than kept in a
                        // field.
                        TextView tv = (TextView) findViewById(R.id.order_create_paytype);
                        if (mCheckedItem.equals("支付宝")) {
                            pay_id = "1";
                            tv.setText("支付方式：支付宝");
                        } else if (mCheckedItem.equals("微信支付")) {
                            pay_id = "6";
                            tv.setText("支付方式：微信支付");
                        }
                        dialogPro.dismiss();
                    }
                })
                .create();
        dialogPro.show();
    }

    /**
     * Needs a non-null mOrderDoneBean. Cancel posts BuyCarFinishEvent and finishes this screen.
     * The accept handler depends on pay_code: "webQRScan" gets WxPayClick with only the order id,
     * and any other code gets PayClick with subject, description, amount, serial and id.
     */
    private void showDialogPlus() {
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_order_create))
                .setGravity(Gravity.CENTER)
                .create();
        ButtonFlat btnCancel = (ButtonFlat) dialog.findViewById(R.id.button_cancel);
        ButtonFlat btnAccept = (ButtonFlat) dialog.findViewById(R.id.button_accept);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new BuyCarFinishEvent());
                finish();
            }
        });
        if (mOrderDoneBean.data.order_info.pay_code.equals("webQRScan")) {
            btnAccept.setOnClickListener(new WxPayClick(mOrderDoneBean.data.order_id, this));
        } else {
            btnAccept.setOnClickListener(new PayClick(mOrderDoneBean.data.order_info.subject,
                    mOrderDoneBean.data.order_info.desc,
                    mOrderDoneBean.data.order_info.order_amount,
                    mOrderDoneBean.data.order_sn,
                    mOrderDoneBean.data.order_id,
                    this));
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "curretItem" extra is an index into bonus_list, with -1 meaning no bonus.
        if (requestCode == 455 && resultCode == 100) {
            int bonusIndex = data.getIntExtra("curretItem", -1);

            if (bonusIndex != -1) {
                OrderBean.Data.Bonus_list bonus = mOrderBean.data.bonus_list.get(bonusIndex);
                tvBonus.setText("使用红包：" + bonus.type_name + "(" + bonus.bonus_money_formated + ")");
                bonus_id = bonus.bonus_id;

                // The bonus amount is cut from type_money by StringUtils.subPrice and parsed as a
                // whole number.
                int bonus_price = Integer.parseInt(StringUtils.subPrice(bonus.type_money));
                float tempPrice = price - bonus_price;

                Log.e("test", "tempPrice:" + tempPrice + "  price:" + price + "  bonus_price" + bonus_price + "  bonus.type_money:" + bonus.type_money);
                // Only the label changes; price keeps the undiscounted total, so picking another
                // bonus later subtracts from the original. For example, price 59.0 and a bonus of
                // 10 show "49.0".
                tvAllPrice.setText("应付总额：" + Float.toString(tempPrice) + "元(含邮费" + mOrderBean.data.shipping_total_fee + "元)");

            } else {
                tvBonus.setText("使用红包：无");
                bonus_id = "";
                Log.e("test", "price:" + price);
                // With no bonus, the label goes back to the undiscounted price, printed by
                // Float.toString (for example "59.0").
                tvAllPrice.setText("应付总额：" + Float.toString(price) + "元(含邮费" + mOrderBean.data.shipping_total_fee + "元)");
            }

            // A missing extra defaults to 0, so integral becomes "0" rather than staying empty.
            int tempIntegral = data.getIntExtra("integral", 0);
            integral = String.valueOf(tempIntegral);
            tvIntegral.setText("使用积分：" + integral);
        }

        // Request 456 comes back from the address screen. The rows are cleared before the reload
        // because refreshGoods appends.
        if (requestCode == 456 && resultCode == 100) {
            llGoods.removeAllViews();
            getData();
        }
    }

}
