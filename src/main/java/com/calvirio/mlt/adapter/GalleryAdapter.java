/*
 * RecyclerView adapter that shows a thumbnail per image Uri in the list it was given. The adapter
 * has no add method; it reads the same ArrayList the caller holds, so the count and pictures
 * follow that list once the caller notifies.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;

import java.util.ArrayList;

/**
 * Thumbnails of the images picked for a comment. mDatas is the caller's own list: the caller
 * appends to it and calls notifyDataSetChanged.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    private Context mContext;
    /**
     * The caller's list itself, not a copy; a change to it appears only after the caller notifies
     * the adapter.
     */
    private ArrayList<Uri> mDatas;

    public GalleryAdapter(Context context, ArrayList<Uri> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is item_gallery with a single image view looked up once here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
        Holder holder = new Holder(view);
        holder.mImg = (ImageView) view.findViewById(R.id.iv_gallery);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide loads the Uri directly, whether it points to a gallery entry or a camera file.
        Glide.with(mContext).load(mDatas.get(position)).crossFade().into(holder.mImg);
    }

    @Override
    public int getItemCount() {
        // No null check: the list must exist before the adapter is attached.
        return mDatas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
