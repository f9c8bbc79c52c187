/*
 * List adapter for the user's red packets, backed by the BonusBean it was constructed with; one
 * row per entry in its data list. Rows are recycled through BonusHolder, and each bind rewrites
 * all four texts, so a reused row shows nothing left over from its earlier entry.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.BonusBean;

/**
 * One row per red packet in mBonusBean.data: amount, name, state and validity. The rows have no
 * click action.
 */
public class BonusAdapter extends BaseAdapter {

    /**
     * Not copied; the rows follow this bean's data list as it stands when the list asks.
     */
    private BonusBean mBonusBean;
    private Context mContext;

    public BonusAdapter(BonusBean bonusBean, Context context) {
        mBonusBean = bonusBean;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A missing data list gives an empty list, not an error.
        return mBonusBean.data == null ? 0 : mBonusBean.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean entry itself; position is its index in data.
        return mBonusBean.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BonusHolder holder;
        // The first use of a row inflates item_bonus and stores its four TextViews in a holder
        // tag; later uses just read the tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bonus, parent, false);
            holder = new BonusHolder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_bonus_money);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_bonus_name);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_bonus_date);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_bonus_state);
            convertView.setTag(holder);
        } else {
            holder = (BonusHolder) convertView.getTag();
        }

        // Position indexes data directly, so getCount and getView always use the same list.
        BonusBean.Data data = mBonusBean.data.get(position);
        holder.tvMoney.setText("￥" + data.bonus_money);
        holder.tvName.setText(data.bonus_name);
        holder.tvState.setText(data.bonus_state);
        // The end date of info is shown when the server sends one; otherwise bonus_date as it is.
        if (data.info != null && !TextUtils.isEmpty(data.info.use_end_date)) {
            holder.tvDate.setText("有效期至：" + data.info.use_end_date);
        } else {
            holder.tvDate.setText(data.bonus_date);
        }
        return convertView;
    }

    /**
     * Holds a row's views, so the lookups by id happen only once per row.
     */
    class BonusHolder {
        TextView tvMoney;
        TextView tvName;
        TextView tvDate;
        TextView tvState;
    }
}
