package com.calvirio.mlt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvirio.mlt.R;

import java.util.List;

/**
 * Plain text rows of the filter and sort popups, one per string. The popups handle the taps
 * themselves, by position.
 */
public class ScreenAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDatas;

    public ScreenAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root is the TextView itself.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_textview, parent, false);
        }
        textView.setText(mDatas.get(position));
        return textView;
    }
}
