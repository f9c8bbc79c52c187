/*
 * Shows one image full screen in a zoomable PhotoView. The path or URL arrives in the "image"
 * intent extra, Glide loads it with a cross-fade, and show() hides the progress bar.
 */
package com.calvirio.mlt.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class ShowWebImageActivity extends BaseActivity {
        private String imagePath;
        private PhotoView imageView;
        private ImageLoader imageLoader;
        private CircleProgressBar mCircleProgressBar;

        @Override
        public void setContentView() {
                setContentView(R.layout.activity_showwebimage);
                imagePath=getIntent().getStringExtra("image");
                imageView=(PhotoView)findViewById(R.id.iv_photo);
                mCircleProgressBar=(CircleProgressBar)findViewById(R.id.progressBar);
                imageLoader= ImageLoader.getInstance();


        }

        @Override
        public void getData() {
                // Glide starts the load asynchronously and returns at once, so show() hides the
                // progress bar as soon as the request starts, not when the image arrives.
                Glide.with(this).load(imagePath).crossFade().into(imageView);
                show();
        }

        @Override
        public void show() {
                mCircleProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void initToolbar() {

        }

}
