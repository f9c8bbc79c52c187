/*
 * Fills a RecyclerView with brand cards from a StreetBean. Each card shows the brand description
 * and an image loaded from the shop's base address joined to the entry's relative url. On every
 * bind the card plays one of two entry animations, chosen by position, and a tap opens the list
 * screen with that brand's brand_id. The Context sits in a static field, so every instance shares
 * the one most recently passed to the constructor.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.ListActivity;
import com.calvirio.mlt.bean.StreetBean;

public class StreetAdapter extends RecyclerView.Adapter<StreetAdapter.StreetHolder> {
    /**
     * Static, so it is shared by every StreetAdapter; each new constructor call overwrites it.
     */
    private static Context context;
    private StreetBean mStreetBean;

    public StreetAdapter(StreetBean mStreetBean, Context context) {
        this.mStreetBean = mStreetBean;
        StreetAdapter.context = context;
    }

    @Override
    public StreetHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.card_item, null);

        StreetHolder holder = new StreetHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(StreetHolder streetHolder, final int i) {
        streetHolder.tvName.setText(mStreetBean.data.get(i).brand_desc);
        // A "/" is put between the base and url, so a url of "a.jpg" gives the base followed by
        // "/a.jpg".
        streetHolder.ivPic.setImageURI(Uri.parse("http://www.shop.example/" + mStreetBean.data.get(i).url));

        Animation anim;
        // Even positions use card_a and odd ones card_b; positions 0 and 2 get card_a, position 1
        // gets card_b.
        if (i % 2 == 0) {
            anim = AnimationUtils.loadAnimation(context, R.anim.card_a);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.card_b);
        }
        // This runs on every bind, so a recycled card plays its animation again each time it is
        // bound.
        streetHolder.ll.startAnimation(anim);
        streetHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ListActivity.class);
                // Uses the position captured at bind time to pick the brand.
                intent.putExtra("brandId", mStreetBean.data.get(i).brand_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStreetBean.data.size();
    }

    public static class StreetHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public SimpleDraweeView ivPic;
        public LinearLayout ll;

        public StreetHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.card_title);
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.card_image);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }
}
