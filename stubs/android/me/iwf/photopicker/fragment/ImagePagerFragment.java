/*
 * Stand-in for the PhotoPicker library's ImagePagerFragment (not served by any registry), written
 * for this app: a full-screen pager over the given image paths or URLs, opened at the given
 * position, that grows out of the thumbnail that was tapped.
 */
package me.iwf.photopicker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends Fragment {

    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "CURRENT_ITEM";
    private static final String ARG_THUMBNAIL_LOCATION = "THUMBNAIL_LOCATION";
    private static final String ARG_THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    private static final String ARG_THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";

    public static ImagePagerFragment newInstance(List<String> paths, int currentItem, int[] screenLocation,
                                                 int thumbnailWidth, int thumbnailHeight) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        args.putIntArray(ARG_THUMBNAIL_LOCATION, screenLocation);
        args.putInt(ARG_THUMBNAIL_WIDTH, thumbnailWidth);
        args.putInt(ARG_THUMBNAIL_HEIGHT, thumbnailHeight);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = getArguments().getStringArrayList(ARG_PATHS);

        // Opaque and clickable, so that the screen under it neither shows nor takes touches.
        final FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);

        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pagerView, int position) {
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImagePagerFragment.this).load(paths.get(position)).into(image);
                pagerView.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pagerView, int position, Object object) {
                pagerView.removeView((View) object);
            }
        });
        root.addView(pager);

        final TextView indexText = new TextView(getActivity());
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        indexText.setPadding(padding, padding, padding, padding);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + paths.size());
            }
        });
        int currentItem = getArguments().getInt(ARG_CURRENT_ITEM);
        pager.setCurrentItem(currentItem);
        indexText.setText((pager.getCurrentItem() + 1) + "/" + paths.size());

        if (savedInstanceState == null) {
            root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    root.getViewTreeObserver().removeOnPreDrawListener(this);
                    growFromThumbnail(root);
                    return true;
                }
            });
        }
        return root;
    }

    // Scales the pager up from the size and place of the tapped thumbnail.
    private void growFromThumbnail(View root) {
        int[] location = getArguments().getIntArray(ARG_THUMBNAIL_LOCATION);
        int width = getArguments().getInt(ARG_THUMBNAIL_WIDTH);
        int height = getArguments().getInt(ARG_THUMBNAIL_HEIGHT);
        if (location == null || width <= 0 || height <= 0 || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        root.setPivotX(location[0] - rootLocation[0] + width / 2f);
        root.setPivotY(location[1] - rootLocation[1] + height / 2f);
        root.setScaleX((float) width / root.getWidth());
        root.setScaleY((float) height / root.getHeight());
        root.animate().scaleX(1).scaleY(1).setDuration(200);
    }
}
