/*
 * Feeds a list or grid with one brand cell per entry of the given BrandBean's data list, reusing
 * recycled cells through a BrandHolder tag and loading each logo with Glide.
 */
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
import com.calvirio.mlt.bean.BrandBean;

/**
 * Brand cells (logo and name) of the presale brand filter, one per entry in mBrandBean.data. The
 * popup handles the taps itself, by position.
 */
public class ScreenBrandAdapter extends BaseAdapter {

    private BrandBean mBrandBean;
    private Context mContext;

    public ScreenBrandAdapter(BrandBean brandBean, Context context) {
        mBrandBean = brandBean;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A missing bean or a bean without a data list gives an empty list rather than a crash.
        return mBrandBean == null || mBrandBean.data == null ? 0 : mBrandBean.data.size();
    }

    @Override
    public Object getItem(int position) {
        return mBrandBean.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list itself does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandHolder holder;
        // Only a newly inflated cell looks up its views; a recycled cell gets them back from the
        // tag set here, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.street_item_card, parent, false);
            holder = new BrandHolder();
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.order_list_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }
        BrandBean.Data data = mBrandBean.data.get(position);
        holder.tvName.setText(data.brand_name);
        // url is the logo path relative to the shop host, as in the brand street.
        Glide.with(mContext).load("http://www.shop.example/" + data.url).crossFade().into(holder.ivLogo);
        return convertView;
    }

    /**
     * Caches the logo and name views of one cell and is stored as that cell's tag.
     */
    class BrandHolder {
        ImageView ivLogo;
        TextView tvName;
    }
}
