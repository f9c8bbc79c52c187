/*
 * Feeds a RecyclerView with a user profile screen: row 0 is a header built from the first entry of
 * the SocialUserBean, and every later row shows one feed from the FeedListBean, shifted by one.
 * The header button follows or unfollows the user through Net, then updates the follower count in
 * the bean and posts a FeedUserRefresh event. Each feed row's like area adds or removes a like
 * through Net and updates the bean and the row when the callback returns. The shared isZan flag
 * lets only one like request run at a time across all rows, and tapping a feed card opens
 * FeedDetailActivity with that feed's data.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FeedUserRefresh;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.activity.FeedDetailActivity;
import com.calvirio.mlt.social.bean.AddFeedPriseBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.bean.SocialUserBean;
import com.calvirio.mlt.social.bean.UserFoucsBean;
import com.calvirio.mlt.social.event.StartUserOnClick;
import com.calvirio.mlt.util.PrefUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class SocialUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SocialUserBean mSocialUserBean;
    private FeedListBean mFeedListBean;
    /**
     * Shared by every feed row: set to false when a like or unlike request starts and back to true
     * only inside that request's success callback, so taps on any row are ignored while one
     * request is out.
     */
    private boolean isZan = true;

    /**
     * Keeps references to the given beans; the follow and like callbacks change fields inside
     * them, so the caller's objects see those edits too.
     */
    public SocialUserAdapter(Context context, SocialUserBean bean, FeedListBean listBean) {
        this.mContext = context;
        this.mSocialUserBean = bean;
        this.mFeedListBean = listBean;
    }

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; only
     * position 0 gets HEAD.
     */
    int HEAD = 0;
    int ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : ITEM;
    }

    /**
     * Inflates with a null parent, so the root's layout_* attributes from the XML are not applied;
     * the header layout and the feed layout each get their own holder class.
     */
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEAD) {
            View view = View.inflate(mContext, R.layout.social_item_user_header, null);
            holder = new HeadHolder(view);
        } else {
            View view = View.inflate(mContext, R.layout.social_item_feed_large, null);
            holder = new Holder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header reads only data.get(0) of the user bean, so that list must hold at least one
        // entry.
        if (position == 0) {
            //显示用户头像,信息,赞了多少关注了几个
            final HeadHolder mHolder = (HeadHolder) holder;
            mHolder.tvName.setText(mSocialUserBean.data.get(0).userName);
            // An empty or null like count is shown as " 0", keeping the same leading space as the
            // filled case.
            if (!TextUtils.isEmpty(mSocialUserBean.data.get(0).bypra)) {
                mHolder.tvZan.setText(" " + mSocialUserBean.data.get(0).bypra);
            } else {
                mHolder.tvZan.setText(" " + "0");
            }
            mHolder.tvComments.setText(mSocialUserBean.data.get(0).fous);
            mHolder.tvByComments.setText(mSocialUserBean.data.get(0).byfous);
            mHolder.tfNum.setText(mSocialUserBean.data.get(0).tfnum);
            if (!TextUtils.isEmpty(mSocialUserBean.data.get(0).userHead)) {
                Glide.with(mContext).load(mSocialUserBean.data.get(0).userHead).centerCrop().crossFade().placeholder(R.mipmap.headimg).into(mHolder.ivPic);
            }
            // The follow button is hidden when the profile's user id matches the signed-in user's
            // id.
            if (mSocialUserBean.data.get(0).userId.equals(PrefUtils.getUid(mContext))) {
                mHolder.btn.setVisibility(View.GONE);
            }
            //按钮显示状态isfoucs
            if (mSocialUserBean.data.get(0).isfoucs.equals("0")) {
                // isfoucs is "0" when the user is not followed; any other value is the follow
                // record id, which cancelUserFoucs sends back to the server.
                mHolder.btn.setText("+关注");
                mHolder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Net net = Net.getInstance(mContext);
                        net.addUserFoucs(mSocialUserBean.data.get(0).userId, new Net.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                UserFoucsBean mBean = (UserFoucsBean) bean;
                                // Stores the follow record id from the first entry of the
                                // response, so a later cancel request can name it.
                                mSocialUserBean.data.get(0).isfoucs = mBean.data.get(0).ufId;
                                // byfous must parse as an integer or parseInt throws; for example
                                // "5" becomes "6". The header is not rebound here; the event is
                                // posted for whatever listens for FeedUserRefresh.
                                Integer temp = Integer.parseInt(mSocialUserBean.data.get(0).byfous) + 1;
                                mSocialUserBean.data.get(0).byfous = temp.toString();
                                EventBus.getDefault().post(new FeedUserRefresh());
                            }
                        });
                    }
                });
            } else {
                mHolder.btn.setText("取消关注");
                mHolder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Net net = Net.getInstance(mContext);
                        net.cancelUserFoucs(mSocialUserBean.data.get(0).userId, mSocialUserBean.data.get(0).isfoucs, new Net.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                // Resetting isfoucs to "0" returns the bean to the not-followed
                                // state, and a follower count of "6" becomes "5".
                                mSocialUserBean.data.get(0).isfoucs = "0";
                                Integer temp = Integer.parseInt(mSocialUserBean.data.get(0).byfous) - 1;
                                mSocialUserBean.data.get(0).byfous = temp.toString();
                                EventBus.getDefault().post(new FeedUserRefresh());
                            }
                        });
                    }
                });
            }
        } else {
            final Holder mHolder = (Holder) holder;
            // Row positions are shifted by the header: position 1 maps to feed index 0, and
            // position n to index n-1.
            final int currentItem = position - 1;
            final FeedListBean.Data data = mFeedListBean.data.get(currentItem);
            mHolder.tvName.setText(data.feed.userName);
            mHolder.tvTime.setText(data.feed.feedTime);
            mHolder.tvContent.setText(data.feed.feedContent);
            mHolder.tvFeedPrise.setText(data.feed.pras);
            mHolder.tvFeedComments.setText(data.feed.evas);
            // isprs is "0" when the current user has not liked the feed; any other value is the
            // like record id.
            if (!data.feed.isprs.equals("0")) {
                mHolder.ivZan.setImageResource(R.mipmap.zan_p);
            } else {
                mHolder.ivZan.setImageResource(R.mipmap.dz);
            }
            mHolder.llFeedPrise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isZan) {
                        isZan = false;
                        // A liked feed is unliked by sending its like record id; an unliked feed
                        // is liked by its fId, and the fPId in the response becomes the new isprs.
                        if (!data.feed.isprs.equals("0")) {
                            Net net = Net.getInstance(mContext);
                            net.cancelFeedPrise(data.feed.isprs, new Net.CallBack() {
                                @Override
                                public void getData(DataBean bean) {
                                    mFeedListBean.data.get(currentItem).feed.isprs = "0";
                                    // pras must parse as an integer: "3" becomes "2" here, and "4"
                                    // in the like branch below.
                                    Integer temp = Integer.parseInt(mFeedListBean.data.get(currentItem).feed.pras) - 1;
                                    mFeedListBean.data.get(currentItem).feed.pras = Integer.toString(temp);
                                    // data is the same element as
                                    // mFeedListBean.data.get(currentItem), so this shows the
                                    // updated count.
                                    // Unless the holder now shows another row.
                                    if (mHolder.getAdapterPosition() == position) {
                                        mHolder.tvFeedPrise.setText(data.feed.pras);
                                        mHolder.ivZan.setImageResource(R.mipmap.dz);
                                    }
                                    // The lock is released only here and in the like callback,
                                    // after the bean and the visible row are updated.
                                    isZan = true;
                                }
                            });
                        } else {
                            Net net = Net.getInstance(mContext);
                            Net.CallBack callBack = new Net.CallBack() {
                                @Override
                                public void getData(DataBean bean) {
                                    AddFeedPriseBean addFeedPriseBean = (AddFeedPriseBean) bean;
                                    mFeedListBean.data.get(currentItem).feed.isprs = addFeedPriseBean.data.get(0).fPId;
                                    Integer temp = Integer.parseInt(mFeedListBean.data.get(currentItem).feed.pras) + 1;
                                    mFeedListBean.data.get(currentItem).feed.pras = Integer.toString(temp);
                                    // Same check as in the unlike branch: the bean already holds
                                    // the new count, so a later rebind shows it even if this
                                    // holder was reused for another row.
                                    if (mHolder.getAdapterPosition() == position) {
                                        mHolder.tvFeedPrise.setText(data.feed.pras);
                                        mHolder.ivZan.setImageResource(R.mipmap.zan_p);
                                    }
                                    isZan = true;
                                }
                            };
                            net.addFeedPrise(data.feed.fId, callBack);
                        }
                    }
                }
            });
            // With no avatar URL, any earlier Glide load on this recycled view is cleared first,
            // so it cannot finish later and replace the placeholder.
            if (!TextUtils.isEmpty(data.feed.userHead)) {
                Glide.with(mContext).load(data.feed.userHead).crossFade().placeholder(R.mipmap.headimg).into(mHolder.ivPic);
            } else {
                Glide.clear(mHolder.ivPic);
                mHolder.ivPic.setImageResource(R.mipmap.headimg);
            }
            //发布者信息
            mHolder.ivPic.setOnClickListener(new StartUserOnClick(mContext, data.feed.userId));
            //动态图片
            if (data.feedimglist == null || data.feedimglist.size() == 0) {
                // A null or empty image list hides the picture, its frame and the recommend badge;
                // both branches set all three, so a recycled row never keeps the visibility of the
                // feed it showed before.
                mHolder.iv.setVisibility(View.GONE);
                mHolder.flPic.setVisibility(View.GONE);
                mHolder.ivRecommend.setVisibility(View.GONE);
            } else {
                mHolder.iv.setVisibility(View.VISIBLE);
                mHolder.flPic.setVisibility(View.VISIBLE);
                // The recommend badge shows only when feedChoose is "0", and only the first image
                // in the list is loaded.
                if (data.feed.feedChoose.equals("0")) {
                    mHolder.ivRecommend.setVisibility(View.VISIBLE);
                } else {
                    mHolder.ivRecommend.setVisibility(View.GONE);
                }
                Glide.with(mContext).load(data.feedimglist.get(0).feedImg).centerCrop().crossFade().placeholder(R.mipmap.loading_holder).into(mHolder.iv);
            }
            mHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are read from the bean when the card is tapped, so they include
                    // any like changes made since the row was bound.
                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    intent.putExtra("feed", mFeedListBean.data.get(currentItem).feed);
                    intent.putExtra("feedimg", mFeedListBean.data.get(currentItem).feedimglist);
                    mContext.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three feeds give four rows, and an empty feed list still
        // shows the header.
        return mFeedListBean.data.size() + 1;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        CircleImageView ivPic;
        TextView tvContent;
        ImageView iv;
        LinearLayout llFeedPrise;
        LinearLayout llFeedComments;
        ImageView ivZan;
        TextView tvFeedPrise;
        TextView tvFeedComments;

        TextView tvTime;
        LinearLayout llCommend;
        CardView mCardView;
        FrameLayout flPic;
        ImageView ivRecommend;

        /**
         * All feed-row views are looked up once per holder, so binding only sets values and
         * listeners.
         */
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

    public static class HeadHolder extends RecyclerView.ViewHolder {
        TextView tvZan;
        CircleImageView ivPic;
        TextView tvName;
        TextView tvComments;
        TextView tvByComments;
        TextView tfNum;
        Button btn;

        /**
         * Header views are looked up once per holder from the user header layout.
         */
        public HeadHolder(View itemView) {
            super(itemView);
            ivPic = (CircleImageView) itemView.findViewById(R.id.profile_image);
            tvZan = (TextView) itemView.findViewById(R.id.tvZan);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvComments = (TextView) itemView.findViewById(R.id.tvComments);
            tvByComments = (TextView) itemView.findViewById(R.id.tvByComments);
            btn = (Button) itemView.findViewById(R.id.btn);
            tfNum = (TextView) itemView.findViewById(R.id.tfnum);
        }
    }
}
