/*
 * Binds news entries to RecyclerView rows. onCreateViewHolder looks up each row's three views once
 * and keeps them in a Holder, and onBindViewHolder fills them for each position. Nothing is cached
 * per row beyond those views, so a recycled row shows whatever entry it is bound to next.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.WebActivity;
import com.calvirio.mlt.social.bean.NewsBean;

/**
 * One row per entry in mBean.data: picture, title and time. A tap opens the entry's nurl in
 * WebActivity. mBean is the caller's own bean: the caller appends further pages to its data and
 * calls notifyDataSetChanged.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    private Context mContext;
    private NewsBean mBean;

    public NewsAdapter(Context context, NewsBean bean) {
        mContext = context;
        mBean = bean;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.social_item_news, parent, false);
        Holder holder = new Holder(view);
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_news);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_news_title);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_news_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so that the click listener below can capture this position's entry; a new
        // listener is set on every bind, so a recycled row opens the link of the entry it now
        // shows.
        final NewsBean.Data data = mBean.data.get(position);
        Glide.with(mContext).load(data.nimg).crossFade().into(holder.ivPic);
        holder.tvTitle.setText(data.ntitle);
        holder.tvTime.setText(data.ntime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", data.nurl);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while the bean or its list is null, so the adapter can be attached before any
        // page has loaded.
        return mBean == null || mBean.data == null ? 0 : mBean.data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvTime;

        /**
         * The view fields stay null here; onCreateViewHolder fills them right after construction.
         */
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
