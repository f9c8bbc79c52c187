/*
 * Pages through the home screen's banner entries in a HomeDataBean, one image per page. The
 * ViewPager creates pages through instantiateItem and removes them through destroyItem. Each page
 * loads its entry's photo and gets a tap handler chosen from the entry's link. A goods link opens
 * the goods screen with an id cut out of the link; any other link opens the web screen with the
 * link unchanged.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.WebActivity;
import com.calvirio.mlt.bean.HomeDataBean;

public class HomeHeaderAdapter extends PagerAdapter {
    HomeDataBean mHomeDataBean;
    Context context;

    public HomeHeaderAdapter(final HomeDataBean mHomeDataBean, Context context) {
        this.mHomeDataBean = mHomeDataBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Requires data and its player list to be set; an empty list gives zero pages.
        return mHomeDataBean.data.player.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its view itself, because instantiateItem returns the same view
        // it adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        SimpleDraweeView view = (SimpleDraweeView) View.inflate(context, R.layout.item_home_home_vp, null);
        view.setImageURI(Uri.parse(mHomeDataBean.data.player.get(position).photo.img));
        // Only links that begin with the shop's goods prefix go to the goods screen; every other
        // link falls to the web branch.
        if (mHomeDataBean.data.player.get(position).url.startsWith("http://www.shop.example/goods")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = mHomeDataBean.data.player.get(position).url.indexOf("goods-");
                    int j = mHomeDataBean.data.player.get(position).url.indexOf(".html");
                    // For a link ending in goods-123.html, i points at "goods-", i + 6 skips those
                    // six characters, and j points at ".html", so id is "123".
                    String id = mHomeDataBean.data.player.get(position).url.substring(i + 6, j);
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", mHomeDataBean.data.player.get(position).url);
                    context.startActivity(intent);
                }
            });
        }
        // The view has to be added to the container and also returned, so that isViewFromObject
        // and destroyItem can match it later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
