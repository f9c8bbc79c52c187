/*
 * Feeds a RecyclerView with one header row followed by one card per entry in mFeedListBean.data,
 * so adapter position p shows data index p - 1. The header colors its three tab labels from the
 * type given at construction, and runs an auto-scrolling banner built from mBannerBean. It also
 * wires two cards that open NewsListActivity, and its tab taps post the chosen type string on the
 * default EventBus. Feed rows show the author, text, counts, avatar and first image, and open
 * FeedDetailActivity when tapped. The like area calls Net to add or cancel a like and writes the
 * returned like id and the new count back into the shared FeedListBean, so later binds and the
 * detail screen see them.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import com.calvirio.mlt.adapter.MdHomeBannerAdapter;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.activity.FeedDetailActivity;
import com.calvirio.mlt.social.activity.NewsListActivity;
import com.calvirio.mlt.social.bean.AddFeedPriseBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.event.StartUserOnClick;
import com.calvirio.mlt.widget.AutoScrollViewPager;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import me.relex.circleindicator.CircleIndicator;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {

    private Context mContext;
    /**
     * Held by reference, not copied: the like callbacks change isprs and pras inside its entries,
     * and the detail click reads them back at tap time.
     */
    private FeedListBean mFeedListBean;
    /**
     * Picks which header tab is highlighted; only "all", "attention" and "recommend" change
     * colors, and it must not be null because switching on a null String throws.
     */
    private String type;
    private MdHomeDataBean mBannerBean;

    /**
     * View type codes: HEADER is returned only for position 0, HORIZONTAL for feeds whose
     * feedImgType is "cross", VERTICAL for every other feed.
     */
    private static int VERTICAL = 1;
    private static int HORIZONTAL = 0;
    private static int HEADER = -1;

    public RecommendAdapter(Context mContext, FeedListBean mFeedListBean, String type, MdHomeDataBean mBannerBean) {
        this.mContext = mContext;
        this.mFeedListBean = mFeedListBean;
        this.type = type;
        this.mBannerBean = mBannerBean;
    }

    /**
     * Position 0 is always the header. For example, position 3 reads data index 2; if its
     * feedImgType is "cross" it returns 0 and gets the compact layout, while "vertical" or any
     * other string gives 1. A null feedImgType throws from equals.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = HEADER;
        } else {
            int currentItem = position - 1;
            viewType = mFeedListBean.data.get(currentItem).feed.feedImgType.equals("vertical") ? VERTICAL : mFeedListBean.data.get(currentItem).feed.feedImgType.equals("cross") ? HORIZONTAL : VERTICAL;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty data list still shows one row.
        return mFeedListBean.data.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == HEADER){
            View view = View.inflate(mContext, R.layout.social_item_pager_header, null);
            // This tag is the only thing the Holder constructor checks to choose header lookups,
            // so feed layouts must stay untagged.
            view.setTag("HEADER");
            return new Holder(view);
        } else if (viewType == HORIZONTAL){
            View view = View.inflate(mContext, R.layout.social_item_feed, null);
            return new Holder(view);
        } else {
            // Reached for VERTICAL, which also covers any unknown feedImgType.
            View view = View.inflate(mContext, R.layout.social_item_feed_large, null);
            return new Holder(view);
        }
    }

    /**
     * One flag for the whole adapter, not per row. It is cleared when a like request starts and
     * set again in the callback, and while it is false taps on every row's like area are ignored.
     * If getData is never called, it stays false.
     */
    private boolean isZan = true;
    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        if (position == 0){
            // Runs on each header bind, so the highlight follows the type passed to the
            // constructor, not the last tab tapped.
            switch (type) {
                case "all":
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    break;
                case "attention":
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    break;
                case "recommend":
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    break;
            }
            // Each bind of the header builds a new banner adapter and restarts auto-scroll.
            holder.mPager.setAdapter(new MdHomeBannerAdapter(mBannerBean,mContext));
            // Keeps two banner pages on each side of the current one alive instead of recreating
            // them while scrolling.
            holder.mPager.setOffscreenPageLimit(2);
            // Bound after setAdapter, so the indicator attaches to a pager that already has its
            // pages.
            holder.mPagerIndicator.setViewPager(holder.mPager);
            holder.mPager.startAutoScroll(5000);
            holder.mPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //资讯咨询
            holder.card_zixun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,NewsListActivity.class);
                    // The activity receives its mode as a String extra: "0" from this card, "1"
                    // from the other card.
                    intent.putExtra("type","0");
                    mContext.startActivity(intent);
                }
            });

            //活动专题
            holder.card_huodong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,NewsListActivity.class);
                    intent.putExtra("type","1");
                    mContext.startActivity(intent);
                }
            });

            // Each tab tap recolors the labels at once and posts a plain String event. It does not
            // change type, so a later rebind of the header recolors from the constructor value.
            holder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    EventBus.getDefault().post("all");
                }
            });
            holder.tvRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    EventBus.getDefault().post("recommend");
                }
            });
            holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvAll.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.toolbar));
                    holder.tvRecommend.setTextColor(mContext.getResources().getColor(R.color.text_120));
                    EventBus.getDefault().post("attention");
                }
            });
        } else {
            // Final so the click callbacks can capture it; for example, position 1 maps to index
            // 0. The index is fixed at bind time.
            final int currentItem = position - 1;
            final FeedListBean.Data data = mFeedListBean.data.get(currentItem);
            holder.tvName.setText(data.feed.userName);
            holder.tvTime.setText(data.feed.feedTime);
            holder.tvContent.setText(data.feed.feedContent);

            // pras and evas are count strings shown as is; pras must hold an integer because the
            // like callbacks parse it.
            holder.tvFeedPrise.setText(data.feed.pras);
            holder.tvFeedComments.setText(data.feed.evas);

            // isprs "0" means not liked by the user; any other value is the id of the existing
            // like, which the cancel call sends.
            if (!data.feed.isprs.equals("0")) {
                holder.ivZan.setImageResource(R.mipmap.zan_p);
            } else {
                holder.ivZan.setImageResource(R.mipmap.dz);
            }
            holder.llFeedPrise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isZan) {
                        isZan = false;
                        if (!data.feed.isprs.equals("0")) {
                            // Cancelling sends the stored like id, not the feed id.
                            Net.getInstance(mContext).cancelFeedPrise(data.feed.isprs, new Net.CallBack() {
                                @Override
                                public void getData(DataBean bean) {
                                    mFeedListBean.data.get(currentItem).feed.isprs = "0";
                                    // The count is parsed, changed and stored back as text; for
                                    // example, "5" becomes "4". A non-numeric value throws
                                    // NumberFormatException here.
                                    Integer temp = Integer.parseInt(mFeedListBean.data.get(currentItem).feed.pras);
                                    temp = temp - 1;
                                    mFeedListBean.data.get(currentItem).feed.pras = Integer.toString(temp);
                                    // data was read from this same slot at bind, so data.feed.pras
                                    // already shows the updated count.
                                    // Unless the holder now shows another row.
                                    if (holder.getAdapterPosition() == position) {
                                        holder.tvFeedPrise.setText(data.feed.pras);
                                        holder.ivZan.setImageResource(R.mipmap.dz);
                                    }
                                    isZan = true;
                                }
                            });
                        } else {
                            // Adding sends the feed's fId. The reply's first entry supplies the
                            // new like id, which is stored in isprs so the next tap on this row
                            // cancels that like.
                            Net.getInstance(mContext).addFeedPrise(data.feed.fId, new Net.CallBack() {
                                @Override
                                public void getData(DataBean bean) {
                                    AddFeedPriseBean addFeedPriseBean = (AddFeedPriseBean) bean;
                                    // Assumes the reply list has at least one entry.
                                    mFeedListBean.data.get(currentItem).feed.isprs = addFeedPriseBean.data.get(0).fPId;
                                    Integer temp = Integer.parseInt(mFeedListBean.data.get(currentItem).feed.pras);
                                    // For example, "4" becomes "5" after a successful add.
                                    temp = temp + 1;
                                    mFeedListBean.data.get(currentItem).feed.pras = Integer.toString(temp);
                                    // Same check as the cancel branch: if the holder was recycled
                                    // to another row, only the model changes and the new values
                                    // appear on its next bind.
                                    if (holder.getAdapterPosition() == position) {
                                        holder.tvFeedPrise.setText(data.feed.pras);
                                        holder.ivZan.setImageResource(R.mipmap.zan_p);
                                    }
                                    // Released only inside the callback, which keeps a second like
                                    // request from starting while one is in flight.
                                    isZan = true;
                                }
                            });
                        }
                    }
                }
            });

            // When userHead is empty, no load is started and the avatar view shows the default.
            if (!TextUtils.isEmpty(data.feed.userHead)) {
                Glide.with(mContext).load(data.feed.userHead).centerCrop().crossFade().placeholder(R.mipmap.headimg).into(holder.ivPic);
            } else {
                // Cancels any avatar load still pending from the row this recycled holder showed
                // before, so it cannot overwrite the default image.
                Glide.clear(holder.ivPic);
                holder.ivPic.setImageResource(R.mipmap.headimg);
            }
            holder.ivPic.setOnClickListener(new StartUserOnClick(mContext, data.feed.userId));

            // Posts with no images hide the picture, its frame and the recommend badge.
            if (data.feedimglist == null || data.feedimglist.size() == 0) {
                holder.iv.setVisibility(View.GONE);
                holder.flPic.setVisibility(View.GONE);
                holder.ivRecommend.setVisibility(View.GONE);
            } else {
                holder.iv.setVisibility(View.VISIBLE);
                holder.flPic.setVisibility(View.VISIBLE);
                // The badge shows only when feedChoose is "0", and only on posts that have images.
                if (data.feed.feedChoose.equals("0")) {
                    holder.ivRecommend.setVisibility(View.VISIBLE);
                } else {
                    holder.ivRecommend.setVisibility(View.GONE);
                }
                // Only the first image of the list is shown on the card.
                Glide.with(mContext).load(data.feedimglist.get(0).feedImg).centerCrop().crossFade().placeholder(R.mipmap.loading_holder).into(holder.iv);
            }
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the feed and image list from the shared list at tap time, so like
                    // changes made since bind are included.
                    Intent i = new Intent(mContext, FeedDetailActivity.class);
                    i.putExtra("feed", mFeedListBean.data.get(currentItem).feed);
                    i.putExtra("feedimg", mFeedListBean.data.get(currentItem).feedimglist);
                    mContext.startActivity(i);
                }
            });
        }
    }

    /**
     * One holder class serves both layouts. Only the header fields or only the feed fields are
     * found, the rest stay null, so bind code may touch header fields only at position 0.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvTime;
        CircleImageView ivPic;
        TextView tvContent;
        ImageView iv;
        LinearLayout llFeedPrise;
        LinearLayout llFeedComments;
        TextView tvFeedPrise;
        TextView tvFeedComments;
        ImageView ivZan;
        LinearLayout llCommend;
        CardView mCardView;
        FrameLayout flPic;
        ImageView ivRecommend;
        TextView tvAll;
        TextView tvRecommend;
        TextView tvAttention;
        AutoScrollViewPager mPager;
        CircleIndicator mPagerIndicator;

        CardView card_zixun,card_huodong;

        public Holder(View itemView) {
            super(itemView);
            // The header view is the only one tagged, in onCreateViewHolder.
            if (itemView.getTag() != null){
                // R.id.cardview is found in both layouts: here it is the news card, and in feed
                // rows it is the whole clickable card.
                card_zixun=(CardView) itemView.findViewById(R.id.cardview);
                card_huodong=(CardView) itemView.findViewById(R.id.cardview1);
                tvAll = (TextView) itemView.findViewById(R.id.tv_all);
                tvRecommend = (TextView) itemView.findViewById(R.id.tv_recommend);
                tvAttention = (TextView) itemView.findViewById(R.id.tv_attention);
                mPager = (AutoScrollViewPager) itemView.findViewById(R.id.convenientBanner);
                mPagerIndicator = (CircleIndicator) itemView.findViewById(R.id.vp_ci);
            } else {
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

}
