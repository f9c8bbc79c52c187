/*
 * Banner pager backed by the player list of an MdHomeDataBean, one image page per entry.
 * instantiateItem inflates a SimpleDraweeView, sets its picture when the entry has one, and
 * chooses the tap action from the entry's URL: goods URLs open GoodsActivity with the id cut out
 * of the URL, other non-empty URLs open WebActivity, and empty ones get no listener. Pages are
 * created and removed as the pager asks, and destroyItem only detaches the view.
 */
package com.calvirio.mlt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.GoodsActivity;
import com.calvirio.mlt.activity.WebActivity;
import com.calvirio.mlt.bean.MdHomeDataBean;

/**
 * Banner pager with one image page per entry in data.player (the home banner, and the social
 * banner). A goods URL (".../goods-ID.html" under the shop host) opens GoodsActivity with that id;
 * any other URL opens in WebActivity; an entry without a URL does nothing on a tap.
 */
public class MdHomeBannerAdapter extends PagerAdapter {

    /**
     * Prefix of goods page URLs on the shop host; a URL must start with it to count as a goods
     * link.
     */
    private static final String GOODS_URL = "http://www.shop.example/goods";

    private MdHomeDataBean mHomeDataBean;
    private Context context;

    public MdHomeBannerAdapter(MdHomeDataBean mHomeDataBean, Context context) {
        this.mHomeDataBean = mHomeDataBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A missing player list means no pages.
        return mHomeDataBean.data.player == null ? 0 : mHomeDataBean.data.player.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MdHomeDataBean.Data.Player player = mHomeDataBean.data.player.get(position);
        // The root of item_home_home_vp must be a SimpleDraweeView for this cast to hold.
        SimpleDraweeView view = (SimpleDraweeView) View.inflate(context, R.layout.item_home_home_vp, null);
        // With no photo or no img the page stays blank but still takes its tap action.
        if (player.photo != null && player.photo.img != null) {
            view.setImageURI(Uri.parse(player.photo.img));
        }
        // Final so both click listeners below can capture it.
        final String url = player.url;
        // Needs the prefix, a "goods-" and a ".html" after it: ".../goods-42.html" passes, while
        // ".../goods.html" has no "goods-" and opens in WebActivity. Only the first "goods-"
        // counts.
        if (url != null && url.startsWith(GOODS_URL) && url.indexOf("goods-") >= 0
                && url.indexOf(".html") > url.indexOf("goods-")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id lies between "goods-" and ".html": ".../goods-123.html" gives "123".
                    String id = url.substring(url.indexOf("goods-") + 6, url.indexOf(".html"));
                    // The id is passed as a String in the "id" extra, the key GoodsActivity reads.
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(url)) {
            // Covers every non-empty URL that is not a goods link, including other pages of the
            // shop host.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }
        // The same view is returned as the page key, which isViewFromObject and destroyItem rely
        // on.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
