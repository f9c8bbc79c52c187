/*
 * Brand grid for one category: the data list of the CategoryBean is indexed by currentItem, and
 * that category's subBrands supply the cards. Each bind looks up both the category and the brand
 * again, fills in name and logo, and sets a tap that opens GoodsListActivity with the category id,
 * brand id and brand name. currentItem is set only in the constructor, so showing another category
 * needs a new adapter.
 */
package com.calvirio.mlt.adapter;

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
import com.calvirio.mlt.activity.GoodsListActivity;
import com.calvirio.mlt.bean.CategoryBean;

import java.util.ArrayList;

/**
 * Grid of the brands (logo and name) of the category at currentItem. A tap opens GoodsListActivity
 * for that category and brand, titled with the brand name.
 */
public class CategorysAdapter extends RecyclerView.Adapter<CategorysAdapter.Holder> {

    private Context mContext;
    private CategoryBean mCategoryBean;
    /**
     * Index into mCategoryBean.data of the category whose brands are shown; it must be a valid
     * index there.
     */
    private int currentItem;

    public CategorysAdapter(Context context, CategoryBean categoryBean, int currentItem) {
        mContext = context;
        mCategoryBean = categoryBean;
        this.currentItem = currentItem;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the street card layout; its image and title views serve as logo and name.
        View view = LayoutInflater.from(mContext).inflate(R.layout.street_item_card, parent, false);
        Holder holder = new Holder(view);
        holder.ivLogo = (ImageView) view.findViewById(R.id.order_list_img);
        holder.tvName = (TextView) view.findViewById(R.id.tvTitle);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener below can capture the category and brand this card shows at
        // bind time.
        final CategoryBean.Data category = mCategoryBean.data.get(currentItem);
        final CategoryBean.Data.SubBrands brand = category.subBrands.get(position);
        holder.tvName.setText(brand.brand_name);
        // A relative logo path is taken from the shop host, as the brand street does.
        String logo = brand.brand_logo;
        // Any logo not starting with "http" (which also lets "https" through) gets the shop host
        // prefixed, so "logo/7.png" becomes the host followed by "logo/7.png"; a null logo stays
        // null.
        if (logo != null && !logo.startsWith("http")) {
            logo = "http://www.shop.example/" + logo;
        }
        Glide.with(mContext).load(logo).crossFade().into(holder.ivLogo);
        // Set again on every bind, so a recycled card opens the brand it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                intent.putExtra("cat_id", category.catId);
                intent.putExtra("brand_id", brand.brand_id);
                intent.putExtra("title", brand.brand_name);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A category with no subBrands list shows an empty grid.
        ArrayList<CategoryBean.Data.SubBrands> brands = mCategoryBean.data.get(currentItem).subBrands;
        return brands == null ? 0 : brands.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvName;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
