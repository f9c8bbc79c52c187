/*
 * Lists the entries of an InVoiceBean result, each showing a remark and a datetime, in reversed
 * order. The reversal happens in place on the bean's own list during the first getView call, so
 * anyone else holding that bean sees the new order too. Each row is inflated fresh, with a layout
 * chosen by where it sits. A lone entry and the last row use the start layout, row 0 uses the end
 * layout, and the rest use the middle layout.
 */
package com.calvirio.mlt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.InVoiceBean;

import java.util.Collections;

public class InVoiceAdapter extends BaseAdapter {
    private InVoiceBean mInVoiceBean;
    private Activity mActivity;
    // the list is reversed only once, on the first getView call
    private boolean reversed;

    public InVoiceAdapter(InVoiceBean invoiceBean, Activity activity) {
        this.mInVoiceBean = invoiceBean;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // The count is the same before and after the reversal, because only the order changes.
        return mInVoiceBean.result.list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!reversed) {
            // For a list [a, b, c] this leaves [c, b, a], so row 0 shows c. The flag keeps a later
            // call from reversing it back.
            Collections.reverse(mInVoiceBean.result.list);
            reversed = true;
        }
        View view;
        // With a single entry, the start layout takes priority over the position-0 case.
        if (mInVoiceBean.result.list.size() == 1) {
            view = View.inflate(mActivity, R.layout.item_invoice_start, null);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_remark);
            TextView tvTime = (TextView) view.findViewById(R.id.textView1);
            tvDesc.setText(mInVoiceBean.result.list.get(position).remark);
            tvTime.setText(mInVoiceBean.result.list.get(position).datetime);
        } else if (position == 0) {
            view = View.inflate(mActivity, R.layout.item_invoice_end, null);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_remark);
            TextView tvTime = (TextView) view.findViewById(R.id.textView1);
            tvDesc.setText(mInVoiceBean.result.list.get(position).remark);
            tvTime.setText(mInVoiceBean.result.list.get(position).datetime);
        } else if (position == mInVoiceBean.result.list.size() - 1) {
            view = View.inflate(mActivity, R.layout.item_invoice_start, null);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_remark);
            TextView tvTime = (TextView) view.findViewById(R.id.textView1);
            tvDesc.setText(mInVoiceBean.result.list.get(position).remark);
            tvTime.setText(mInVoiceBean.result.list.get(position).datetime);
        } else {
            // convertView is not reused; each call inflates a new row.
            view = View.inflate(mActivity, R.layout.item_invoice, null);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_remark);
            TextView tvTime = (TextView) view.findViewById(R.id.textView1);
            tvDesc.setText(mInVoiceBean.result.list.get(position).remark);
            tvTime.setText(mInVoiceBean.result.list.get(position).datetime);
        }
        return view;
    }
}
