/*
 * Shows feed posts as cards, each with the author, time, text, like and comment counts, and at
 * most the post's first image. Each post picks one of two card layouts from its image-type string.
 * Tapping a card opens FeedDetailActivity with that post and its image list. Like and unlike go
 * through Net; the success callback updates the bean at that position and refreshes the holder
 * only if the holder still shows that position.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.activity.FeedDetailActivity;
import com.calvirio.mlt.social.bean.AddFeedPriseBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.event.StartUserOnClick;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.Holder> {


    private Context mContext;
    /**
     * Backing data; every bind and every click reads the entry by position from this bean's data
     * list.
     */
    private FeedListBean mFeedListBean;
    /**
     * Turns false when a like request starts and true in its success callback; one flag serves
     * every row, so a pending request on one card blocks like taps on all cards.
     */
    private boolean isZan = true;

    public FeedListAdapter(Context context, FeedListBean feedListBean) {
        mContext = context;
        mFeedListBean = feedListBean;
    }

    /**
     * View types: 1 selects the large card layout, 0 the regular one.
     */
    private static int VERTICAL = 1;
    private static int HORIZONTAL = 0;

    @Override
    public int getItemViewType(int position) {
        // "vertical" gives VERTICAL, "cross" gives HORIZONTAL, and any other value falls back to
        // VERTICAL; a null feedImgType throws at equals.
        return mFeedListBean.data.get(position).feed.feedImgType.equals("vertical") ? VERTICAL : mFeedListBean.data.get(position).feed.feedImgType.equals("cross") ? HORIZONTAL : VERTICAL;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        // Only HORIZONTAL inflates the regular layout; every other type gets the large one. Holder
        // looks up the same ids in both.
        if (viewType == HORIZONTAL) {
            View view = View.inflate(mContext, R.layout.social_item_feed, null);
            holder = new Holder(view);
        } else {
            View view = View.inflate(mContext, R.layout.social_item_feed_large, null);
            holder = new Holder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final FeedListBean.Data data = mFeedListBean.data.get(position);
        holder.tvName.setText(data.feed.userName);
        holder.tvTime.setText(data.feed.feedTime);
        holder.tvContent.setText(data.feed.feedContent);
        // isprs is "0" when the current user has not liked the post; otherwise it is the like
        // record id that cancelFeedPrise takes.
        holder.tvFeedPrise.setText(data.feed.pras);
        holder.tvFeedComments.setText(data.feed.evas);
        //判断当前用户点赞状态
        if (!data.feed.isprs.equals("0")) {
            holder.ivZan.setImageResource(R.mipmap.zan_p);
        } else {
            holder.ivZan.setImageResource(R.mipmap.dz);
        }
        holder.llFeedPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one like request runs at a time across the whole list; the flag is restored
                // only inside the success callbacks.
                if (isZan) {
                    isZan = false;
                    if (!data.feed.isprs.equals("0")) {
                        //取消点赞
                        Net.getInstance(mContext).cancelFeedPrise(data.feed.isprs, new Net.CallBack() {
                            @Override
                            public void getData(DataBean dataBean) {
                                // After a cancel succeeds, the id resets to "0" and the count
                                // drops by one, so "5" becomes "4"; parseInt throws on a
                                // non-numeric count.
                                mFeedListBean.data.get(position).feed.isprs = "0";
                                Integer temp = Integer.parseInt(mFeedListBean.data.get(position).feed.pras) - 1;
                                mFeedListBean.data.get(position).feed.pras = Integer.toString(temp);
                                // Unless the holder now shows another row.
                                if (holder.getAdapterPosition() == position) {
                                    holder.tvFeedPrise.setText(data.feed.pras);
                                    holder.ivZan.setImageResource(R.mipmap.dz);
                                }
                                isZan = true;
                            }
                        });
                    } else {
                        //添加点赞
                        Net.getInstance(mContext).addFeedPrise(data.feed.fId, new Net.CallBack() {
                            @Override
                            public void getData(DataBean dataBean) {
                                AddFeedPriseBean addFeedPriseBean = (AddFeedPriseBean) dataBean;
                                // The first response entry's fPId becomes the id a later cancel
                                // sends, and the count rises by one, so "4" becomes "5". The
                                // holder is refreshed under the same position check as the cancel
                                // path.
                                mFeedListBean.data.get(position).feed.isprs = addFeedPriseBean.data.get(0).fPId;
                                Integer temp = Integer.parseInt(mFeedListBean.data.get(position).feed.pras) + 1;
                                mFeedListBean.data.get(position).feed.pras = Integer.toString(temp);
                                if (holder.getAdapterPosition() == position) {
                                    holder.tvFeedPrise.setText(data.feed.pras);
                                    holder.ivZan.setImageResource(R.mipmap.zan_p);
                                }
                                isZan = true;

                            }
                        });

                    }

                }
            }
        });

        // With a URL, the avatar loads center-cropped. Without one, any Glide load still pending
        // for this reused view is cleared before the default head image is set, so an older
        // request cannot overwrite it.
        if (!TextUtils.isEmpty(data.feed.userHead)) {
            Glide.with(mContext)
                    .load(data.feed.userHead)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.mipmap.headimg)
                    .into(holder.ivPic);
        } else {
            Glide.clear(holder.ivPic);
            holder.ivPic.setImageResource(R.mipmap.headimg);
        }
        //添加个人中心跳转
        holder.ivPic.setOnClickListener(new StartUserOnClick(mContext, data.feed.userId));
        // A post with a null or empty image list hides the image, its frame and the recommend
        // badge.
        if (data.feedimglist == null || data.feedimglist.size() == 0) {
            holder.iv.setVisibility(View.GONE);
            holder.flPic.setVisibility(View.GONE);
            holder.ivRecommend.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
            holder.flPic.setVisibility(View.VISIBLE);

            // The recommend badge shows only when feedChoose is "0".
            if (data.feed.feedChoose.equals("0")) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
            } else {
                holder.ivRecommend.setVisibility(View.GONE);
            }
            // Only the first image of the post appears on the card.
            Glide.with(mContext)
                    .load(data.feedimglist.get(0).feedImg)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.mipmap.loading_holder)
                    .into(holder.iv);
        }


        // The entry is re-read by position at tap time, and its feed and image list are passed
        // under the keys "feed" and "feedimg".
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        FeedDetailActivity.class);
                intent.putExtra("feed", mFeedListBean.data.get(position).feed);
                intent.putExtra("feedimg", mFeedListBean.data.get(position).feedimglist);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mFeedListBean.data.size();
    }


    /**
     * Finds every view by id once, when the holder is created, in whichever card layout was
     * inflated.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvContent, tvFeedPrise, tvFeedComments;
        ImageView iv, ivZan, ivRecommend;
        LinearLayout llCommend, llFeedPrise, llFeedComments;
        CircleImageView ivPic;
        CardView mCardView;
        FrameLayout flPic;

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivPic = (CircleImageView) itemView.findViewById(R.id.profile_image);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            llFeedPrise = (LinearLayout) itemView.findViewById(R.id.ll_addfeedprise);
            llFeedComments = (LinearLayout) itemView.findViewById(R.id.ll_addfeedcomments);
            tvFeedPrise = (TextView) itemView.findViewById(R.id.tv_addfeedprise);
            tvFeedComments = (TextView) itemView.findViewById(R.id.tv_addfeedcomments);
            ivZan = (ImageView) itemView.findViewById(R.id.iv_zan);
            llCommend = (LinearLayout) itemView.findViewById(R.id.ll_commend);
            mCardView = (CardView) itemView.findViewById(R.id.cardview);
            flPic = (FrameLayout) itemView.findViewById(R.id.fl_pic);
            ivRecommend = (ImageView) itemView.findViewById(R.id.iv_recommend);
        }
    }

}
