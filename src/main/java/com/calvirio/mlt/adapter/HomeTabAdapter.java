/*
 * A ListView adapter for the goods entries in a TabDetailBean. getView reuses rows by keeping a
 * holder in each row's tag, then fills in the name, image, brief and price. It also sets a tap
 * handler that opens the goods screen with that entry's goods_id.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.bean.TabDetailBean;

public class HomeTabAdapter extends BaseAdapter {
    private Context context;

    public HomeTabAdapter(TabDetailBean mTabDetailBean, Context context) {
        this.mTabDetailBean = mTabDetailBean;
        this.context = context;
    }

    private TabDetailBean mTabDetailBean;
    @Override
    public int getCount() {
        return mTabDetailBean.data.size();
    }

    @Override
    public Object getItem(int i) {
        // Both return the position itself, not the bean entry, so callers must index
        // mTabDetailBean.data on their own.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        HomeTabHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row gets the
        // same holder back from its tag.
        if (null == convertView) {
            holder = new HomeTabHolder();
            convertView = View.inflate(context, R.layout.item_home, null);
            holder.convertView = convertView;
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.ivPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
            holder.tvBrief  = (TextView) convertView.findViewById(R.id.tv_good_brief);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (HomeTabHolder) convertView.getTag();
        }
        //给赋值
        holder.tvName.setText(mTabDetailBean.data.get(position).goods_name);
        holder.ivPic.setImageURI(Uri.parse(mTabDetailBean.data.get(position).img.original));
        holder.tvBrief.setText(mTabDetailBean.data.get(position).goods_brief);
        // The price is shown with a full-width yen sign in front, for example "￥99" for a
        // shop_price of 99.
        holder.tvPrice.setText("￥"+mTabDetailBean.data.get(position).shop_price);
        // The listener is replaced on every call, so a recycled row opens the goods of its current
        // position and not the one it showed before.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("id", mTabDetailBean.data.get(position).goods_id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    class HomeTabHolder {
        private View convertView;
        /**
         * Cache for the holder's getView, keyed by resource id.
         */
        private SparseArray<View> views = new SparseArray<>();

        public SimpleDraweeView ivPic;

        public LinearLayout ll;

        public TextView tvPrice;

        public TextView tvName;
        public TextView tvBrief;

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            return (T) v;
        }
    }
}
