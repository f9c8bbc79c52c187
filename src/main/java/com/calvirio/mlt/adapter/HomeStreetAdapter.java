/*
 * Fills a RecyclerView with brand logos taken from the brand list of a HomeDataBean. Each cell
 * holds one image, loaded from the shop's base address joined to the brand's relative logo path.
 */
package com.calvirio.mlt.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.bean.HomeDataBean;

public class HomeStreetAdapter extends RecyclerView.Adapter<HomeStreetAdapter.StreetHolder> {
    HomeDataBean mHomeDataBean;
    /**
     * Base address put in front of every logo path; no separator is added between them.
     */
    private String url = "http://www.shop.example";

    public HomeStreetAdapter(HomeDataBean mHomeDataBean) {
        this.mHomeDataBean = mHomeDataBean;
    }

    @Override
    public StreetHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_home_street, null);
        return new StreetHolder(view);
    }

    @Override
    public void onBindViewHolder(StreetHolder streetHolder, int i) {
        // The path is appended directly, so a logo of "/img/a.png" gives the base address followed
        // by "/img/a.png". Without a leading slash the two would run together.
        streetHolder.ivPic.setImageURI(Uri.parse(url + mHomeDataBean.data.brand.get(i).logo));
    }

    @Override
    public int getItemCount() {
        // One cell per brand entry; data and brand must be non-null.
        return mHomeDataBean.data.brand.size();
    }

    public static class StreetHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivPic;

        public StreetHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only has to set the image URI.
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
