/*
 * Lists the user's favourite goods, opens a product on tap and removes a favourite on long press.
 * getData fetches the list into mCollectBean, and show() either installs CollectionAdapter or
 * shows the tvCollection empty text. A long press opens a one-row dialog whose row calls
 * delCollect with that item's rec_id and then runs getData again. A removal therefore reloads the
 * whole list from the server rather than editing it in place.
 */
package com.calvirio.mlt.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.CollectBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

/**
 * 收藏列表
 */

public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private Toolbar mToolbar;
    private CollectBean mCollectBean;
    private ListView mListView;
    /**
     * The long-press dialog, kept in a field so the dialog's listener and the row inside it can
     * both close it; each long press replaces it.
     */
    private AlertDialog dialog;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collection);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mListView = (ListView) findViewById(R.id.collection_lv);

    }

    @Override
    public void getData() {
        // Each call fetches the full list and replaces mCollectBean. It is also called after each
        // removal.
        Api.getInstance(this).getCollectList(PrefUtils.getUid(this), PrefUtils.getSid(this), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mCollectBean = (CollectBean) bean;
                show();
            }
        });
    }

    @Override
    public void show() {
        // On each reload these calls set the same activity as listener again, replacing the
        // earlier ones.
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setDividerHeight(0);

        // mCollectBean.data must be non-null. An empty list shows the tvCollection text instead,
        // and the adapter of the old list, which reads the new empty data, is taken off.
        if (mCollectBean.data.size() == 0) {

            mListView.setAdapter(null);
            findViewById(R.id.tvCollection).setVisibility(View.VISIBLE);

        } else {

            mListView.setAdapter(new CollectionAdapter());
            findViewById(R.id.tvCollection).setVisibility(View.GONE);

        }

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("收藏列表");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position maps straight into mCollectBean.data, because CollectionAdapter shows the list
        // in its own order. The goods id is passed to GoodsActivity as "id".
        CollectBean.Data data = mCollectBean.data.get(position);

        Intent intent = new Intent(this, GoodsActivity.class);
        intent.putExtra("id", data.goods_id);
        startActivity(intent);

    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        showsDialog(position);

        // Consumed, so that releasing the press does not also open the goods.
        return true;
    }

    private void showsDialog(final int currentItem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0, the only row, is preselected as checked. A choice through this listener only
        // dismisses the dialog; the removal is done by the row's own click listener.
        builder.setSingleChoiceItems(new SingleAdapter(currentItem), 0, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {

                CollectionActivity.this.dialog.dismiss();

            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private class SingleAdapter extends BaseAdapter {
        /**
         * The index in mCollectBean.data of the long-pressed favourite, captured when the dialog
         * opens.
         */
        int item;

        public SingleAdapter(int currentItem) {

            item = currentItem;
        }

        @Override public int getCount() {
            // Always one row, the remove action, whichever favourite was pressed.
            return 1;
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(CollectionActivity.this);
            tv.setTextSize(20);
            tv.setText("取消收藏");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The dialog closes before the request is sent. The list refreshes only when
                    // delCollect's callback runs getData.
                    dialog.dismiss();
                    System.out.println("CurretItem:" + mCollectBean.data.get(item).rec_id);
                    Api.getInstance(CollectionActivity.this).delCollect(PrefUtils.getUid(CollectionActivity.this), PrefUtils.getSid(CollectionActivity.this), mCollectBean.data.get(item).rec_id, new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            CollectionActivity.this.getData();
                        }
                    });
                }
            });

            return tv;
        }
    }

    /**
     * Reads mCollectBean each time a row is drawn. Each row is inflated anew and shows the goods
     * image, loaded by Glide with a cross-fade, along with the goods name and the shop price as
     * received.
     */
    private class CollectionAdapter extends BaseAdapter {


        @Override public int getCount() {
            return mCollectBean.data.size();
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(CollectionActivity.this, R.layout.item_collection,null);

            CollectBean.Data data = mCollectBean.data.get(position);
            ImageView iv = (ImageView) view.findViewById(R.id.collection_iv);

            Glide.with(CollectionActivity.this)
                    .load(data.img.goods)
                    .crossFade()
                    .into(iv);

            TextView tvTitle = (TextView) view.findViewById(R.id.collection_tvTitle);
            tvTitle.setText(data.goods_name);

            TextView tvPrice = (TextView) view.findViewById(R.id.collection_tvPrice);
            tvPrice.setText(data.shop_price);

            return view;
        }
    }

}
