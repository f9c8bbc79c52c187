/*
 * Horizontal card list for one home area, one card per entry in its items list. onCreateViewHolder
 * inflates a card and looks up its views once; onBindViewHolder fills picture, shortened name and
 * price and sets the tap. The area is passed in whole and read on every bind and count, so no copy
 * is kept.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.MdHomeDataBean;
import com.calvirio.mlt.event.OpenGoodClick;
import com.calvirio.mlt.util.StringUtils;

/**
 * Horizontal goods cards of one home "REC" area, one per entry in area.items. A tap opens the
 * goods through OpenGoodClick.
 */
public class MdHomeRecAdapter extends RecyclerView.Adapter<MdHomeRecAdapter.Holder> {

    private Context mContext;
    /**
     * The area whose items are shown; set only in the constructor.
     */
    private MdHomeDataBean.Data.Area mArea;

    public MdHomeRecAdapter(Context context, MdHomeDataBean.Data.Area area) {
        mContext = context;
        mArea = area;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cards come from item_md_home_rec_card; the CardView inside it takes the tap.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_md_home_rec_card, parent, false);
        Holder holder = new Holder(view);
        holder.mCardView = (CardView) view.findViewById(R.id.cardview_rec);
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_rec);
        holder.tvName = (TextView) view.findViewById(R.id.tv_rec_name);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_rec_price);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Position indexes items directly, matching getItemCount.
        MdHomeDataBean.Data.Area.Items item = mArea.items.get(position);
        Glide.with(mContext).load(item.img).crossFade().into(holder.ivPic);
        // The name goes through StringUtils.subString before display; the price is shown as the
        // server sent it.
        holder.tvName.setText(StringUtils.subString(item.name));
        holder.tvPrice.setText(item.price);
        // Set again on every bind, so a recycled card opens the goods it now shows.
        holder.mCardView.setOnClickListener(new OpenGoodClick(item.id, mContext));
    }

    @Override
    public int getItemCount() {
        // An area without items shows no cards.
        return mArea.items == null ? 0 : mArea.items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        CardView mCardView;
        ImageView ivPic;
        TextView tvName;
        TextView tvPrice;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
