/*
 * Shows the images picked for a new post as thumbnails, each with a delete button. Tapping a
 * thumbnail opens an ImagePagerFragment over the same path list through the hosting
 * PostFeedActivity, starting at that image. Tapping delete removes the path from the list and
 * refreshes every row.
 */
package com.calvirio.mlt.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.social.activity.PostFeedActivity;

import java.util.List;

import me.iwf.photopicker.fragment.ImagePagerFragment;

public class PostFeedGalleryAdapter extends RecyclerView.Adapter<PostFeedGalleryAdapter.Holder> {
    /**
     * Image paths loaded by Glide; the list is kept by reference, so removals here also change the
     * caller's list.
     */
    private List<String> mDatas;
    private Context mContext;

    public PostFeedGalleryAdapter(List<String> mDatas, Context context) {
        this.mDatas = mDatas;
        mContext = context;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView imgDelete;

        public Holder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.social_item_gallery, null);
        Holder mHolder = new Holder(view);
        mHolder.mImg = (ImageView) view.findViewById(R.id.iv);
        mHolder.imgDelete = (ImageView) view.findViewById(R.id.delete);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // The captured position stays valid because each delete calls notifyDataSetChanged, which
        // rebinds every row with fresh positions.
        Glide.with(mContext).load(mDatas.get(position)).crossFade().into(holder.mImg);
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] screenLocation = new int[2];
                view.getLocationOnScreen(screenLocation);
                ImagePagerFragment imagePagerFragment =
                        ImagePagerFragment.newInstance(mDatas, position, screenLocation
                                , view.getWidth(), view.getHeight());

                // The context must be a PostFeedActivity; any other context makes this cast throw.
                PostFeedActivity activity = (PostFeedActivity) mContext;
                activity.addImagePagerFragment(imagePagerFragment);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting index 1 of three paths leaves two, and the full refresh rebinds rows 0
                // and 1 so their listeners capture the new indexes.
                mDatas.remove(position);
                PostFeedGalleryAdapter.this.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
