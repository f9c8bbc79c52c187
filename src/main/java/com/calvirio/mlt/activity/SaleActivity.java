/*
 * Lists flash-sale items fetched by Api.getSearchSale. For each item it inflates a row with an
 * image, a shortened name and a price. It then shows either an ended label or the days left plus a
 * running CountdownTimer for the rest of the time, and opens GoodsActivity with the item's goods
 * id on tap. The timers are kept in mTimers so onDestroy can cancel them. show() relies on the
 * callback having set mSaleBean and mTimers, and on the views cached by setContentView.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.SaleBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.CountdownTimer;
import com.calvirio.mlt.util.StringUtils;

import java.util.ArrayList;

public class SaleActivity extends BaseActivity {

    private Toolbar mToolbar;
    private LinearLayout ll;
    /**
     * Stays null until the first response arrives, which is why onDestroy checks it before
     * cancelling.
     */
    private ArrayList<CountdownTimer> mTimers;
    private SaleBean mSaleBean;

    public void setContentView() {

        setContentView(R.layout.activity_sale);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        ll = (LinearLayout) findViewById(R.id.ll);

    }

    @Override
    public void getData() {

        Api.getInstance(this).getSearchSale(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mSaleBean = (SaleBean) bean;
                // Created before show() runs, because show() adds every started timer to it.
                mTimers = new ArrayList<CountdownTimer>();
                show();
            }
        });

    }

    @Override
    public void show() {

        for (int i = 0; i < mSaleBean.data.size(); i++) {

            View view = View.inflate(this, R.layout.item_salegood, null);
            ImageView ivImg = (ImageView) view.findViewById(R.id.iv_item_list);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_list_title);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_item_list_price);
            TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

            final SaleBean.Data data = mSaleBean.data.get(i);

            Glide.with(this).load(data.act_img).crossFade().into(ivImg);
            tvTitle.setText(StringUtils.subString(data.act_name));
            tvPrice.setText("￥" + StringUtils.subPrice(data.promote_price));

            // xj_time is taken as seconds and scaled to milliseconds; parseLong throws
            // NumberFormatException on non-numeric text. Example: "90061" gives 90061000 ms.
            long tm = Long.parseLong(data.xj_time) * 1000;
            // Seconds left within the current day: for 90061000 ms that is 1 h 1 min 1 s, i.e.
            // 3661.
            int second = formatDuring(tm);
            // Whole days, integer-divided: 90061000 / 86400000 = 1, so the row reads "还剩  1天" with
            // a 3661-second countdown.
            long days = tm / (1000 * 60 * 60 * 24);
            // Only a negative remaining time marks the sale as ended; zero still shows "0天" and
            // starts a zero-second countdown.
            if (Long.parseLong(data.xj_time) < 0) {
                tvDay.setText("已结束");
                tvTime.setVisibility(View.GONE);
            } else {
                tvDay.setText("还剩  " + days + "天");
                CountdownTimer countdownTimer = new CountdownTimer(this, second, tvTime);
                countdownTimer.start();
                mTimers.add(countdownTimer);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SaleActivity.this, GoodsActivity.class);
                    intent.putExtra("id", data.goods_id);
                    startActivity(intent);
                }
            });

            ll.addView(view);

        }

        // The spinner is hidden only after all rows are added; an empty list also reveals the tvNo
        // view.
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        if (mSaleBean.data.size() == 0) {
            findViewById(R.id.tvNo).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers tick on the main looper and hold their rows; they end with the screen.
        if (mTimers != null) {
            for (CountdownTimer timer : mTimers) {
                timer.cancel();
            }
        }
    }

    /**
     * Returns the seconds past the last whole day, dropping the days, which show() computes
     * separately. With negative input Java's % keeps the sign, so every part comes out negative.
     */
    public static int formatDuring(long mss) {
        long hours = (mss % (1000 * 60 * 60 * 24))
                / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        // At most 23*3600 + 59*60 + 59 = 86399, which fits in an int.
        return (int) (hours * 60 + minutes) * 60 + (int) seconds;
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("限时闪购");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);

    }


}
