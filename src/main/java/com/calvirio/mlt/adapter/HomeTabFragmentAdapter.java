/*
 * A RecyclerView adapter with a blank header at position 0 followed by one goods card per entry in
 * a TabDetailBean, so adapter positions are one ahead of data indexes. onCreateViewHolder picks
 * the layout by view type and tags the blank view, which tells the ViewHolder constructor whether
 * to look up card children. onBindViewHolder shifts the position back by one and picks an image
 * overlay from is_prebuy. It also sets a tap handler that opens the goods screen and records an
 * analytics event.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.bean.TabDetailBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeTabFragmentAdapter extends RecyclerView.Adapter<HomeTabFragmentAdapter.ViewHolder> {
    private Context context;
    /**
     * Created in onCreateViewHolder for card views and shared by later binds. A card bind
     * therefore relies on at least one card holder having been created first.
     */
    private GenericDraweeHierarchyBuilder builder;

    public HomeTabFragmentAdapter(TabDetailBean mTabDetailBean, Context context) {
        this.mTabDetailBean = mTabDetailBean;
        this.context = context;
    }

    private TabDetailBean mTabDetailBean;

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks only the header position; every other position is a goods card.
        if (position == 0) {
            return 0;
        } else {

            return 1;
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        if (viewType == 0) {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_blank, null);
            // A non-null tag marks the blank header. The ViewHolder constructor checks the tag to
            // skip the card child lookups, which would find nothing in this layout.
            view.setTag("aaa");
            viewHolder = new ViewHolder(view);


        } else {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_home, null);
            viewHolder = new ViewHolder(view);
            builder = new GenericDraweeHierarchyBuilder(context.getResources())
            ;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        if (i != 0) {
            // Removes the header offset: i = 1 maps to data index 0, and i = data.size() maps to
            // the last entry.
            final int position = i - 1;
            //给赋值
            viewHolder.tvName.setText(mTabDetailBean.data.get(position).goods_name);
            viewHolder.ivPic.setImageURI(Uri.parse(mTabDetailBean.data.get(position).img.original));
            // An is_prebuy of exactly "1" gets the sale label overlay and any other value gets the
            // blank overlay. The field must be non-null.
            if (mTabDetailBean.data.get(position).is_prebuy.equals("1")) {
                // Setting the overlay on the shared builder replaces the overlay left from the
                // previous bind before a new hierarchy is built.
                GenericDraweeHierarchy hierarchy = builder
                        .setOverlay(context.getResources().getDrawable(R.mipmap.sale_label))
                        .build();
                viewHolder.ivPic.setHierarchy(hierarchy);
            } else {
                GenericDraweeHierarchy hierarchy = builder
                        .setOverlay(context.getResources().getDrawable(R.mipmap.blank_sale))
                        .build();
                viewHolder.ivPic.setHierarchy(hierarchy);
            }
            viewHolder.tvBrief.setText(mTabDetailBean.data.get(position).goods_brief);
            viewHolder.tvPrice.setText("￥" + mTabDetailBean.data.get(position).shop_price);
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("id", mTabDetailBean.data.get(position).goods_id);
                    context.startActivity(intent);
                    // Records a "goodstype" event whose "names" entry holds the tapped goods name.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("names",mTabDetailBean.data.get(position).goods_name);
                    MobclickAgent.onEvent(context,"goodstype",map);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty data list still shows the blank row.
        return mTabDetailBean.data.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivPic;
        public TextView tvName;
        public TextView tvBrief;
        public TextView tvPrice;
        public View viewtag;
        public LinearLayout ll;

        public ViewHolder(View itemView) {
            super(itemView);
            // A null tag means the card layout, so only then are the card's children looked up;
            // header holders keep these fields null.
            if (itemView.getTag() == null) {
                tvName = (TextView) itemView.findViewById(R.id.tv_good_name);
                ivPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
                tvBrief = (TextView) itemView.findViewById(R.id.tv_good_brief);
                tvPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
                ll = (LinearLayout) itemView.findViewById(R.id.ll);
                viewtag = itemView.findViewById(R.id.view_tag);
            }
        }

    }
}
