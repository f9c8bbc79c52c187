/*
 * Backs a list of GoodsBean related-goods entries using the same item_md_goods cell layout as
 * MdTabAdapter. Each cell shows the full-size image, name and shop price, with the original-price
 * text hidden. Tapping the card opens GoodsActivity for that entry's goods_id. Cells are recycled
 * through a RelatedHolder stored in the view tag.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.bean.GoodsBean;

import java.util.ArrayList;

public class RelatedGoodsAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * getCount and getView index this list directly, so it must be non-null.
     */
    private ArrayList<GoodsBean.Data.Related_goods> datas;

    public RelatedGoodsAdapter(Context context, ArrayList<GoodsBean.Data.Related_goods> data) {
        mContext = context;
        datas = data;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers read datas directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RelatedHolder holder;
        // A new cell is inflated and its views are cached in a RelatedHolder tag; a recycled cell
        // reuses that holder.
        if(view == null) {
            view= View.inflate(mContext, R.layout.item_md_goods, null);
            holder = new RelatedHolder();
            holder.ivGood = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) view.findViewById(R.id.tv_good_name);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_good_price);
            holder.mCardView= (CardView) view.findViewById(R.id.cardview1);
            holder.mView = view.findViewById(R.id.view_iv);
            holder.tvPriceGone = (TextView) view.findViewById(R.id.tv_good_price_original);
            view.setTag(holder);
        }else {
            holder = (RelatedHolder) view.getTag();
        }

        // Loads img.original rather than a thumbnail, with no cross-fade.
        Glide.with(mContext).load(datas.get(position).img.original).into(holder.ivGood);
        holder.tvName.setText(datas.get(position).goods_name);
        holder.tvPrice.setText("￥"+datas.get(position).shop_price);
        // INVISIBLE rather than GONE keeps the space of the hidden original price, so the layout
        // matches cells that show it.
        holder.tvPriceGone.setVisibility(View.INVISIBLE);
        // The listener is rebound on each call so a recycled card opens the goods at its current
        // position.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("id", datas.get(position).goods_id);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class RelatedHolder {
        public ImageView ivGood;
        public TextView tvName;
        public TextView tvPrice;
        public CardView mCardView;
        public View mView;
        public TextView tvPriceGone;
    }


}
