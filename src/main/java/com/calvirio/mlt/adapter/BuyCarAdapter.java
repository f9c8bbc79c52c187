package com.calvirio.mlt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.CartBean;
import com.calvirio.mlt.event.BuyCarDelOnClick;
import com.calvirio.mlt.event.BuyCarUpdateOnClick;

/**
 * One row per cart line in mCartBean.data.goods_list. Each row carries the edit-quantity action
 * (BuyCarUpdateOnClick) and the delete action (BuyCarDelOnClick) for its rec_id. Both post
 * BuyCarRefreshEvent, on which the hosting screen reloads the cart. mContext must be an Activity,
 * because BuyCarDelOnClick casts it.
 */
public class BuyCarAdapter extends BaseAdapter {

    private CartBean mCartBean;
    private Context mContext;

    public BuyCarAdapter(CartBean cartBean, Context context) {
        mCartBean = cartBean;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCartBean.data.goods_list == null ? 0 : mCartBean.data.goods_list.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartBean.data.goods_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyCarHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buycar, parent, false);
            holder = new BuyCarHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_buycar_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_buycar_name);
            holder.tvAttr = (TextView) convertView.findViewById(R.id.tv_buycar_attr);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_buycar_price);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_buycar_number);
            holder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_buycar_update);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_buycar_del);
            convertView.setTag(holder);
        } else {
            holder = (BuyCarHolder) convertView.getTag();
        }

        CartBean.Data.Goods_list good = mCartBean.data.goods_list.get(position);
        holder.tvName.setText(good.goods_name);
        holder.tvAttr.setText(good.goods_attr == null ? "" : good.goods_attr);
        holder.tvPrice.setText("￥" + good.goods_price);
        holder.tvNumber.setText("x" + good.goods_number);
        // The picture is img.thumb; the flat thumb field is the fallback when img is absent.
        String thumb = good.img != null ? good.img.thumb : good.thumb;
        Glide.with(mContext).load(thumb).crossFade().into(holder.ivPic);
        // Set again on every bind, so a recycled row acts on the line it now shows.
        holder.tvUpdate.setOnClickListener(new BuyCarUpdateOnClick(mContext, good.rec_id));
        holder.tvDel.setOnClickListener(new BuyCarDelOnClick(mContext, good.rec_id));
        return convertView;
    }

    class BuyCarHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvAttr;
        TextView tvPrice;
        TextView tvNumber;
        TextView tvUpdate;
        TextView tvDel;
    }
}
