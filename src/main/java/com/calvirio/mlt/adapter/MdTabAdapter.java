/*
 * Builds list cells for the goods in a TabDetailBean. Each cell shows the image, name, current
 * price and a struck-through market price, and tapping its card opens GoodsActivity for that
 * goods_id and records a "goodstype" analytics event. getView reuses recycled cells through the
 * TabHolder kept in the view tag. Every bind resets sizes, texts and the click listener, so
 * nothing from a cell's previous position carries over.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.bean.TabDetailBean;
import com.calvirio.mlt.util.DensityUtil;
import com.calvirio.mlt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MdTabAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount, getView and the click handler all index this payload's data list by position, so
     * the list must be non-null and must not shrink while the adapter is attached.
     */
    private TabDetailBean mTabDetailBean;

    public MdTabAdapter(Context context, TabDetailBean data) {
        mContext = context;
        mTabDetailBean = data;
    }

    @Override
    public int getCount() {
        return mTabDetailBean.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the goods entry, so callers that need the bean read
        // mTabDetailBean.data directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TabHolder holder;
        // A new cell inflates item_md_goods and caches its views in a TabHolder stored as the tag.
        // A recycled cell reads that holder back, so findViewById runs only once per cell.
        if(convertView == null) {
            convertView= View.inflate(mContext, R.layout.item_md_goods, null);
            holder = new TabHolder();
            holder.ivGood = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.mCardView= (CardView) convertView.findViewById(R.id.cardview1);
            holder.mView = convertView.findViewById(R.id.view_iv);
            holder.tvPriceGone = (TextView) convertView.findViewById(R.id.tv_good_price_original);
            convertView.setTag(holder);
        }else {
            holder = (TabHolder) convertView.getTag();
        }

        // Items 3, 9, 15 and 21 get a taller, stretched image
        if (position==3||position==9||position==15||position==21){
            // Both branches set the height and scale type explicitly because a recycled cell may
            // still carry the other branch's settings. The overlay view stays 1 dp shorter than
            // the image in each case (190/189 and 170/169).
            ViewGroup.LayoutParams imageParams=holder.ivGood.getLayoutParams();
            imageParams.height= DensityUtil.dip2px(mContext,190);
            holder.ivGood.setLayoutParams(imageParams);
            holder.ivGood.setScaleType(ImageView.ScaleType.FIT_XY);

            ViewGroup.LayoutParams itemParams=holder.mView.getLayoutParams();
            itemParams.height= DensityUtil.dip2px(mContext,189);
            holder.mView.setLayoutParams(itemParams);
        }else {
            ViewGroup.LayoutParams imageParams=holder.ivGood.getLayoutParams();
            imageParams.height= DensityUtil.dip2px(mContext,170);
            holder.ivGood.setLayoutParams(imageParams);
            holder.ivGood.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ViewGroup.LayoutParams itemParams=holder.mView.getLayoutParams();
            itemParams.height= DensityUtil.dip2px(mContext,169);
            holder.mView.setLayoutParams(itemParams);
        }

        holder.tvName.setText(mTabDetailBean.data.get(position).goods_name);
        // is_prebuy goes through StringUtils.subPrice before the comparison. For "1", a shop price
        // of 88 shows as ￥定金88; otherwise it shows as ￥88.
        String isPrebuy= StringUtils.subPrice(mTabDetailBean.data.get(position).is_prebuy);
        if (isPrebuy.equals("1")){
            holder.tvPrice.setText("￥"+"定金"+mTabDetailBean.data.get(position).shop_price);
        }else
            holder.tvPrice.setText("￥"+mTabDetailBean.data.get(position).shop_price);
        holder.tvPriceGone.setText("￥"+StringUtils.subPrice(mTabDetailBean.data.get(position).market_price));
        // setFlags replaces the whole flag set with strike-through alone, which drops
        // anti-aliasing, so setAntiAlias must come after it to add that flag back.
        holder.tvPriceGone.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        holder.tvPriceGone.getPaint().setAntiAlias(true);
        Glide.with(mContext).load(mTabDetailBean.data.get(position).img.thumb).crossFade().into(holder.ivGood);
        // The listener is replaced on every bind, so a recycled card opens, and logs the name of,
        // the goods at its current position.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_goods = new Intent(mContext, GoodsActivity.class);
                intent_goods.putExtra("id", mTabDetailBean.data.get(position).goods_id);
                mContext.startActivity(intent_goods);
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("names",mTabDetailBean.data.get(position).goods_name);
                MobclickAgent.onEvent(mContext, "goodstype",map);

            }
        });
        return convertView;
    }

    public class TabHolder {
        public ImageView ivGood;
        public TextView tvName;
        public TextView tvPrice;
        public CardView mCardView;
        public View mView;
        public TextView tvPriceGone;
    }

}
