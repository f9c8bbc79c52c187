/*
 * Shows one good's detail screen and its actions, for the goods id passed as the "id" extra.
 * setContentView finds the views and reads that id. getData then sends three independent requests:
 * the goods itself, whose answer is stored in mGoodsBean and drawn by show(), and two comment
 * sources, which both append lines to llComments in whatever order they arrive. The kefu, collect
 * and cart buttons get their listener only inside show(), so they do nothing until the goods
 * answer has arrived. Collect and add-to-cart first pass isLogin, which sends a signed-out user to
 * LoginActivity instead.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.RelatedGoodsAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.Comments2Bean;
import com.calvirio.mlt.bean.CommentsBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.GoodsBean;
import com.calvirio.mlt.bean.SettingBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.KfUtils;
import com.calvirio.mlt.util.PrefUtils;

/**
 * Goods detail, opened with the goods id as extra "id": pictures, name, prices, description,
 * comments and related goods; add to the cart, collect, and ask customer service.
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private LinearLayout llPictures, llComments;
    private TextView tvName, tvPrice, tvMarketPrice, tvNumber, tvDesc;
    private GridView gvRelated;
    private Button btnKf, btnCollect, btnAddBuycar;
    /**
     * Goods id from the "id" extra; every request on this screen is keyed by it.
     */
    private String id;
    /**
     * Null until the goods response arrives; show() and startKf read it.
     */
    private GoodsBean mGoodsBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        llPictures = (LinearLayout) findViewById(R.id.ll_pictures);
        llComments = (LinearLayout) findViewById(R.id.ll_comments);
        tvName = (TextView) findViewById(R.id.tv_goods_name);
        tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvMarketPrice = (TextView) findViewById(R.id.tv_goods_market_price);
        tvNumber = (TextView) findViewById(R.id.tv_goods_number);
        tvDesc = (TextView) findViewById(R.id.tv_goods_desc);
        gvRelated = (GridView) findViewById(R.id.gv_related);
        btnKf = (Button) findViewById(R.id.btn_kf);
        btnCollect = (Button) findViewById(R.id.btn_collect);
        btnAddBuycar = (Button) findViewById(R.id.btn_add_buycar);
        // This must run before getData, because every request there is keyed by id.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void getData() {
        // The uid and sid from PrefUtils go along so the server can report this user's state, such
        // as the collected flag that show() reads.
        Api.getInstance(this).getGoods(PrefUtils.getUid(this), PrefUtils.getSid(this), id, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mGoodsBean = (GoodsBean) bean;
                show();
            }
        });
        // Both comment requests only append to llComments and never clear it, so their lines mix
        // in arrival order.
        Api.getInstance(this).getComments(id, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                for (CommentsBean.Data data : ((CommentsBean) bean).data) {
                    addComment(data.author, data.content);
                }
            }
        });
        Api.getInstance(this).getComments2(id, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                Comments2Bean comments = (Comments2Bean) bean;
                // Either level may be missing; then nothing is added from this source.
                if (comments.data != null && comments.data.backdata != null) {
                    for (Comments2Bean.Data.Backdata data : comments.data.backdata) {
                        addComment(data.user_Name, data.c_Note);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // Assumes the goods response carried a data object; every field below is read from it.
        final GoodsBean.Data data = mGoodsBean.data;
        // Replaces the "商品详情" title set in initToolbar with the goods name.
        mToolbar.setTitle(data.goods_name);
        tvName.setText(data.goods_name);
        // A presale good shows its presale price, a good on sale its promote price ("0" when none).
        tvPrice.setText("￥" + ("1".equals(data.is_prebuy) ? data.prebuy_price
                : !TextUtils.isEmpty(data.promote_price) && !"0".equals(data.promote_price) ? data.promote_price : data.shop_price));
        tvMarketPrice.setText("￥" + data.market_price);
        // Strikes through the market price, since it is shown next to the price actually charged.
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvNumber.setText(data.goods_number_txt);
        // An empty description leaves tvDesc as the layout defines it; otherwise the HTML is
        // rendered into styled text.
        if (!TextUtils.isEmpty(data.goods_desc)) {
            tvDesc.setText(Html.fromHtml(data.goods_desc));
        }
        // Clears earlier pictures, so a repeated show() does not add the same strip twice.
        llPictures.removeAllViews();
        if (data.pictures != null) {
            for (final GoodsBean.Data.Pictures picture : data.pictures) {
                ImageView iv = new ImageView(this);
                // Height fills the strip and width wraps; with adjustViewBounds each picture keeps
                // its aspect ratio, so its width follows the strip height.
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                iv.setAdjustViewBounds(true);
                // The strip loads the picture's goods-size image, while a tap opens the original
                // in ShowWebImageActivity.
                Glide.with(this).load(picture.goods).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GoodsActivity.this, ShowWebImageActivity.class);
                        intent.putExtra("image", picture.original);
                        startActivity(intent);
                    }
                });
                llPictures.addView(iv);
            }
        }
        if (data.related_goods != null) {
            gvRelated.setAdapter(new RelatedGoodsAdapter(this, data.related_goods));
        }
        // The server flag "1" means this user has already collected the good; any other value, or
        // none, shows the plain collect label.
        btnCollect.setText("1".equals(data.collected) ? "已收藏" : "收藏");
        // Registered only here, so taps made before the goods answer arrives do nothing.
        btnKf.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnAddBuycar.setOnClickListener(this);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("商品详情");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    /**
     * Shared by both comment sources; each call adds one padded TextView of the form
     * "author：content" at the end of llComments.
     */
    private void addComment(String author, String content) {
        TextView tv = new TextView(this);
        tv.setPadding(0, 8, 0, 8);
        tv.setText(author + "：" + content);
        llComments.addView(tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_kf:
                startKf();
                break;
            case R.id.btn_collect:
                // When no user is signed in, isLogin has already opened the login screen and the
                // request is skipped.
                if (isLogin()) {
                    Api.getInstance(this).addCollect(PrefUtils.getUid(this), PrefUtils.getSid(this), id, new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            // The label switches only on a successful response; nothing here
                            // reverts it.
                            btnCollect.setText("已收藏");
                            Toast.makeText(GoodsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.btn_add_buycar:
                if (isLogin()) {
                    // Both arguments after the id are sent as fixed values on every add.
                    Api.getInstance(this).createBuycar(PrefUtils.getUid(this), PrefUtils.getSid(this), id, "1", "", new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            // MainActivity shows the cart tab's dot when it resumes.
                            MyApplacation.isBuycar = true;
                            Toast.makeText(GoodsActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens the chat about this good when the settings' kefu flag is "0", otherwise KfActivity.
     */
    private void startKf() {
        // The settings are fetched on every tap, so the current kefu flag decides the path each
        // time.
        Api.getInstance(this).getSettingData(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // A null answer, any flag other than "0", or goods not yet loaded all fall back to
                // KfActivity; the chat needs the name, shop price and thumbnail from mGoodsBean.
                if (bean != null && ((SettingBean) bean).data.kefu.equals("0") && mGoodsBean != null) {
                    KfUtils.startChat(GoodsActivity.this, mGoodsBean.data.goods_name, mGoodsBean.data.shop_price, mGoodsBean.data.img.thumb);
                } else {
                    startActivity(new Intent(GoodsActivity.this, KfActivity.class));
                }
            }
        });
    }

    /**
     * Opens the login screen when no user is signed in.
     */
    private boolean isLogin() {
        // A null or empty uid both count as signed out.
        if (TextUtils.isEmpty(PrefUtils.getUid(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }
}
