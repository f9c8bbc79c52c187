/*
 * Renders one feed post followed by its comments in a single list. Position 0 is a header with the
 * author, the text, every image stacked at full width, and the like and comment counts. Each later
 * position shows one entry of the comments bean. The constructor copies every image URL into
 * imgList, so a tap on any header image can open an ImagePagerFragment over the whole set through
 * the hosting FeedDetailActivity. Liking and unliking call Net, and the success callback writes
 * the new state back into the feed object and refreshes the header views.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.social.activity.FeedDetailActivity;
import com.calvirio.mlt.social.activity.FeedUserActivity;
import com.calvirio.mlt.social.bean.AddFeedPriseBean;
import com.calvirio.mlt.social.bean.CommentsBean;
import com.calvirio.mlt.social.bean.FeedListBean;
import com.calvirio.mlt.social.event.StartUserOnClick;
import com.calvirio.mlt.social.other.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.iwf.photopicker.fragment.ImagePagerFragment;

public class FeedDetailAdapter extends RecyclerView.Adapter<FeedDetailAdapter.Holder> {

    private Context mContext;
    private FeedListBean.Data.Feed mFeed;
    private ArrayList<FeedListBean.Data.Feedimglist> mFeedImglist;
    /**
     * Holds the comments; row n, for n of 1 or more, reads entry n − 1 of its data list.
     */
    private CommentsBean mBean;
    private OnItemClickListener onItemClickListener;
    /**
     * Guards the like toggle: it turns false when a request starts and turns true again only
     * inside a success callback, so taps made while a request is pending do nothing.
     */
    private boolean isZan = true;
    /**
     * View type constants; getItemViewType returns HEADER only for position 0.
     */
    public int HEADER = 0;
    public int ITEM = 1;
    /**
     * Pixel width of the default display, read once at construction and used to size every header
     * image.
     */
    int screenWidth;

    public FeedDetailAdapter(Context context, FeedListBean.Data.Feed feed, ArrayList<FeedListBean.Data.Feedimglist> feedImglist, CommentsBean commentsBean, OnItemClickListener listener) {
        mContext = context;
        mFeed = feed;
        mFeedImglist = feedImglist;
        mBean = commentsBean;
        onItemClickListener = listener;
        // The width comes from the display rather than from the list's parent, so images are sized
        // to the full screen width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // imgList is a separate list built once here in the same order as feedImglist; the header
        // thumbnails read mFeedImglist, while the pager reads this copy.
        imgList = new ArrayList<String>();
        for (int i = 0; i < feedImglist.size(); i++) {
            imgList.add(feedImglist.get(i).feedImg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments, positions 0 to 3 give HEADER, ITEM, ITEM, ITEM.
        return position == 0 ? HEADER : ITEM;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Holder mHolder;
        // Both layouts supply the name, time, avatar and content views, but only header holders
        // get the image container and like/comment controls; those fields stay null in comment
        // holders.
        if (viewType == HEADER) {
            view = View.inflate(mContext, R.layout.social_item_feeddetail_header, null);
            mHolder = new Holder(view, onItemClickListener);
            mHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            mHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            mHolder.ivPic = (CircleImageView) view.findViewById(R.id.profile_image);
            mHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            mHolder.ivList = (LinearLayout) view.findViewById(R.id.ll_list);
            mHolder.llFeedPrise = (LinearLayout) view.findViewById(R.id.ll_addfeedprise);
            mHolder.llFeedComments = (LinearLayout) view.findViewById(R.id.ll_addfeedcomments);
            mHolder.tvFeedPrise = (TextView) view.findViewById(R.id.tv_addfeedprise);
            mHolder.tvFeedComments = (TextView) view.findViewById(R.id.tv_addfeedcomments);
            mHolder.ivZan = (ImageView) view.findViewById(R.id.iv_zan);
        } else {
            view = View.inflate(mContext, R.layout.social_item_feeddetail, null);
            mHolder = new Holder(view, onItemClickListener);
            mHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            mHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            mHolder.ivPic = (CircleImageView) view.findViewById(R.id.profile_image);
            mHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
        return mHolder;

    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        if (position == 0) {
            holder.tvName.setText(mFeed.userName);
            holder.tvTime.setText(mFeed.feedTime);
            // An empty avatar URL skips Glide entirely, so the avatar view keeps whatever image it
            // already shows.
            if (!TextUtils.isEmpty(mFeed.userHead)) {
                Glide.with(mContext)
                        .load(mFeed.userHead)
                        .crossFade()
                        .placeholder(R.mipmap.headimg)
                        .into(holder.ivPic);
            }


            holder.tvContent.setText(mFeed.feedContent);

            // Cleared first because each rebind of the header appends one view per image, and
            // without this a second bind would show every image twice.
            holder.ivList.removeAllViews();
            for (int i = 0; i < mFeedImglist.size(); i++) {
                View view = View.inflate(mContext, R.layout.social_item_feeddetail_img, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // Each image is forced to the screen width with a wrapping height capped at five
                // screen widths; on a 1080-pixel-wide display the cap is 5400 pixels.
                lp.width = screenWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                iv.setLayoutParams(lp);
                iv.setMaxWidth(screenWidth);
                iv.setMaxHeight(screenWidth * 5);

                // Copied into a final local so the listener opens the pager at this image's index.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view's on-screen position and size go to the pager fragment
                        // along with the full URL list, starting at the tapped index.
                        int[] screenLocation = new int[2];
                        v.getLocationOnScreen(screenLocation);


                        ImagePagerFragment imagePagerFragment =
                                ImagePagerFragment.newInstance(imgList, finalI, screenLocation
                                        , v.getWidth(), v.getHeight());

                        // The context must be a FeedDetailActivity; any other context makes this
                        // cast throw.
                        FeedDetailActivity activity = (FeedDetailActivity) mContext;
                        ((FeedDetailActivity) mContext).addImagePagerFragment(imagePagerFragment);
                    }
                });
                Glide.with(mContext)
                        .load(mFeedImglist.get(i).feedImg)
                        .placeholder(R.mipmap.loading_holder)
                        .into(iv);
                holder.ivList.addView(view);
            }
            // isprs is "0" when the current user has not liked the post; otherwise it holds the
            // like record id that cancelFeedPrise needs. A null isprs throws at equals.
            holder.tvFeedPrise.setText(mFeed.pras);
            holder.tvFeedComments.setText(mFeed.evas);
            //判断当前用户点赞状态
            if (!mFeed.isprs.equals("0")) {
                holder.ivZan.setImageResource(R.mipmap.zan_p);
            } else {
                holder.ivZan.setImageResource(R.mipmap.dz);
            }
            // The listener reads mFeed when tapped, not when bound, so it always acts on the
            // latest state written by a callback.
            holder.llFeedPrise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one like request runs at a time; isZan returns to true only inside the
                    // two success callbacks below.
                    if (isZan) {
                        isZan = false;
                        if (!mFeed.isprs.equals("0")) {
                            //取消点赞
                            Net.getInstance(mContext).cancelFeedPrise(mFeed.isprs, new Net.CallBack() {
                                @Override
                                public void getData(DataBean dataBean) {
                                    // After a cancel succeeds, the id resets to "0" and the count
                                    // drops by one, so "12" becomes "11". parseInt throws if pras
                                    // is not a whole number.
                                    mFeed.isprs = "0";
                                    Integer temp = Integer.parseInt(mFeed.pras) - 1;
                                    mFeed.pras = Integer.toString(temp);
                                    holder.tvFeedPrise.setText(mFeed.pras);
                                    holder.ivZan.setImageResource(R.mipmap.dz);
                                    isZan = true;
                                }
                            });
                        } else {
                            //添加点赞
                            Net.getInstance(mContext).addFeedPrise(mFeed.fId, new Net.CallBack() {
                                @Override
                                public void getData(DataBean dataBean) {
                                    AddFeedPriseBean addFeedPriseBean = (AddFeedPriseBean) dataBean;
                                    // The fPId from the first response entry replaces "0", so the
                                    // next tap takes the cancel branch with that id. The count
                                    // then rises by one, so "11" becomes "12".
                                    mFeed.isprs = addFeedPriseBean.data.get(0).fPId;
                                    Integer temp = Integer.parseInt(mFeed.pras) + 1;
                                    mFeed.pras = Integer.toString(temp);
                                    holder.tvFeedPrise.setText(mFeed.pras);
                                    holder.ivZan.setImageResource(R.mipmap.zan_p);
                                    isZan = true;

                                }
                            });

                        }

                    }
                }
            });

            //添加个人中心跳转
            holder.ivPic.setOnClickListener(new StartUserOnClick(mContext, mFeed.userId));


        } else {
            // Comment rows are offset by one for the header, so position 3 reads comment index 2.
            final int currentItem = position - 1;
            holder.tvName.setText(mBean.data.get(currentItem).uusername);
            holder.tvTime.setText(mBean.data.get(currentItem).fETime);
            if (!TextUtils.isEmpty(mBean.data.get(currentItem).uuserhead)) {
                Glide.with(mContext)
                        .load(mBean.data.get(currentItem).uuserhead)
                        .crossFade()
                        .placeholder(R.mipmap.headimg)
                        .into(holder.ivPic);
            }
            // Cleared first because the reply branch builds the text by appending, and a reused
            // holder would otherwise keep the previous row's text.
            holder.tvContent.setText("");
            // A non-empty byuserid marks a reply: the text becomes the reply prefix, then the
            // replied-to user's name as a link, then a colon, then the comment body.
            if (!TextUtils.isEmpty(mBean.data.get(currentItem).byuserid)) {
                holder.tvContent.append("回复");
                String username = mBean.data.get(currentItem).byusername;
                SpannableString str = new SpannableString(username);
                // The span covers the whole name, from index 0 to its length, so the entire name
                // is colored and tappable.
                str.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#4194B4"));  //设置文字颜色
                    }

                    @Override
                    public void onClick(View widget) {
                        //跳转Activity
                        Intent intent = new Intent(mContext, FeedUserActivity.class);
                        // currentItem is fixed at bind time, so the link opens the profile of the
                        // replied-to user from this row's comment.
                        intent.putExtra("id", mBean.data.get(currentItem).byuserid);
                        mContext.startActivity(intent);
                    }
                }, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);              //最后一个参数可以自行设置需要的样式
                holder.tvContent.append(str);
                holder.tvContent.append(": ");
                holder.tvContent.append(mBean.data.get(currentItem).fEContent);           //最后需要设置文本框高亮显示
                // Needed for the ClickableSpan to receive taps; without a link movement method the
                // name is only colored.
                holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Plain comments show only the body, with no prefix or link.
                holder.tvContent.setText(mBean.data.get(currentItem).fEContent);
            }
            // The avatar opens the commenter's own profile, not the profile of the user they
            // replied to.
            holder.ivPic.setOnClickListener(new StartUserOnClick(mContext, mBean.data.get(currentItem).uuserid));

        }


    }


    /**
     * Image URLs for the pager, filled once in the constructor.
     */
    private ArrayList<String> imgList;

    @Override
    public int getItemCount() {
        // One more than the comment count, so an empty comment list still shows the header;
        // mBean.data must not be null.
        return mBean.data.size() + 1;
    }


    /**
     * Used by both view types; onCreateViewHolder fills in the view fields, and a tap anywhere on
     * the row reports that row's position to the listener.
     */
    public static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        TextView tvTime;
        CircleImageView ivPic;
        TextView tvContent;
        LinearLayout ivList;
        LinearLayout llFeedPrise;
        LinearLayout llFeedComments;
        TextView tvFeedPrise;
        TextView tvFeedComments;
        ImageView ivZan;
        OnItemClickListener onItemClickListener;

        public Holder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getPosition gives the holder's layout position, so the header reports 0 and the
                // first comment reports 1.
                onItemClickListener.OnItemClick(view, getPosition());
            }
        }
    }
}
