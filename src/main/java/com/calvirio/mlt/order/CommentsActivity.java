/*
 * Lists the goods still to be commented on for one order and opens the detail screen for each.
 * BaseActivity's onCreate runs setContentView, initToolbar and getData in that order, so the views
 * and the EventBus registration exist before the extras are read and the adapter is set. The
 * adapter reads goodsList directly, so when a DelCommentEvent arrives on the main thread, removing
 * its entry and notifying the adapter updates the rows, and an emptied list closes the screen.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.Goods_list;
import com.calvirio.mlt.event.DelCommentEvent;
import com.calvirio.mlt.event.FinishOnClick;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The goods of a received order that still wait for a comment (extras "goods_list" and
 * "order_id"). A row opens CommentsDeatailActivity; a posted comment removes its row, and the
 * screen closes when none is left.
 */
public class CommentsActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ListView lv;
    private ArrayList<Goods_list> goodsList;
    private String order_id;
    private GoodsAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comments);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        lv = (ListView) findViewById(R.id.lv_comments);
        // Registered here, in the first step of onCreate, and unregistered in onDestroy, so events
        // reach the screen for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getData() {
        // The cast is unchecked; the extra must hold an ArrayList of Goods_list.
        goodsList = (ArrayList<Goods_list>) getIntent().getSerializableExtra("goods_list");
        order_id = getIntent().getStringExtra("order_id");
        show();
    }

    @Override
    public void show() {
        adapter = new GoodsAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("评价晒单");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        // The root view rl is the one padded for the tinted system bars.
        initSystemBar(findViewById(R.id.rl), this);
    }

    public void onEventMainThread(DelCommentEvent event) {
        // Removes the entry the event names in current; with the list then empty the screen
        // finishes, otherwise the rows are redrawn.
        goodsList.remove(event.current);
        if (goodsList.isEmpty()) {
            finish();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are; every view inside them is set again below, the
            // click listener included, so no row keeps an old item.
            if (view == null) {
                view = View.inflate(CommentsActivity.this, R.layout.item_comments_good, null);
            }
            final Goods_list good = goodsList.get(position);
            Glide.with(CommentsActivity.this).load(good.img.thumb).into((ImageView) view.findViewById(R.id.iv_good));
            ((TextView) view.findViewById(R.id.tv_good_name)).setText(good.name);
            ((TextView) view.findViewById(R.id.tv_good_price)).setText("￥" + good.shop_price);
            view.findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the item, the order id and the row position under the
                    // key curretItem.
                    Intent intent = new Intent(CommentsActivity.this, CommentsDeatailActivity.class);
                    intent.putExtra("good", good);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("curretItem", position);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
