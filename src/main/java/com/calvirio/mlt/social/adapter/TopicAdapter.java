/*
 * Shows one card per topic in TopicBean, each with the topic's first image, its name, its referral
 * text and its feed count. Tapping a card starts TopicFeedActivity with the topic's name, id,
 * follow value and second image as extras.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.social.activity.TopicFeedActivity;
import com.calvirio.mlt.social.bean.TopicBean;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {
    private Context mContext;
    private TopicBean mTopicBean;

    public TopicAdapter(TopicBean topicBean, Context context) {
        this.mTopicBean = topicBean;
        this.mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up here rather than in the Holder constructor, which only calls super.
        View mView = View.inflate(mContext, R.layout.social_item_topic, null);
        Holder holder = new Holder(mView);
        holder.mImg = (ImageView) mView.findViewById(R.id.ivPic);
        holder.tvName = (TextView) mView.findViewById(R.id.tvName);
        holder.tvBrief = (TextView) mView.findViewById(R.id.tvBrief);
        holder.mCardView = (CardView) mView.findViewById(R.id.cardview);
        holder.tvFeed = (TextView) mView.findViewById(R.id.tv_feed);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Each topic needs at least one image to bind and two to be tapped, since the click reads
        // topicimglist.get(1); fewer images throw IndexOutOfBoundsException.
        Glide.with(mContext).load(mTopicBean.data.get(position).topicimglist.get(0).feedImg).crossFade().into(holder.mImg);
        holder.tvName.setText(mTopicBean.data.get(position).topic.topicName);
        holder.tvBrief.setText(mTopicBean.data.get(position).topic.topicReferral);
        holder.tvFeed.setText(mTopicBean.data.get(position).topic.feednum + "发布");
        // Content padding is set to zero on every bind, which overrides any padding the card gets
        // from the layout.
        holder.mCardView.setContentPadding(0, 0, 0, 0);
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TopicFeedActivity.class);
                intent.putExtra("topicName", mTopicBean.data.get(position).topic.topicName);
                intent.putExtra("img", mTopicBean.data.get(position).topicimglist.get(1).feedImg);
                intent.putExtra("id", mTopicBean.data.get(position).topic.tId);
                // The topic's isfoucs value is sent under the key "tFId".
                intent.putExtra("tFId", mTopicBean.data.get(position).topic.isfoucs);
                Log.e("test", "tFID:" + mTopicBean.data.get(position).topic.isfoucs);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per topic entry, with no header row.
        return mTopicBean.data.size();
    }


    public static class Holder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView tvName;
        TextView tvBrief;
        TextView tvFeed;
        CardView mCardView;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
