/*
 * Shows brands in a grid, filtered by one of four tab labels. The field type holds the filter code
 * "0" to "3". Each open method greys every label through closeAll, highlights its own label, sets
 * type and calls getData again. getData requests Api.getStreet with that code; its callback stores
 * the StreetBean and calls show, which installs a fresh StreetAdapter over it. Tapping a grid cell
 * opens ListActivity for that brand, passing its id and name.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.StreetBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;

public class StreetActivity extends BaseActivity {
        private Toolbar mToolbar;
        private TextView tvAll;
        private TextView tvCh;
        private TextView tvUsa;
        private TextView tvJp;
        private GridView mGridView;
        /**
         * Latest response, set only in the getStreet callback. StreetAdapter reads it on every
         * call, so an adapter must not be installed before the first response arrives.
         */
        private StreetBean mStreetBean;
        /**
         * Filter code sent to getStreet; it starts as the code openAll sets, so the first load
         * uses the same filter as the tvAll label.
         */
        private String type = "0";


        @Override
        public void setContentView() {
                setContentView(R.layout.activity_street);
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                mGridView = (GridView) findViewById(R.id.street_lv);
                tvAll = (TextView) findViewById(R.id.tvAll);
                tvCh = (TextView) findViewById(R.id.tvCh);
                tvUsa = (TextView) findViewById(R.id.tvUsa);
                tvJp = (TextView) findViewById(R.id.tvJp);
                // Listeners are attached before the first load, so a tap can start a new request
                // while an earlier one is pending; the grid then shows whichever response arrives
                // last.
                tvAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                openAll();
                        }
                });
                tvCh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                openCh();
                        }
                });
                tvUsa.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                openUsa();
                        }
                });
                tvJp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                openJp();
                        }
                });
        }


        @Override
        public void getData() {
                Api.getInstance(this).getStreet(type, new Api.CallBack() {
                        @Override
                        public void getData(DataBean dataBean) {
                                // Cast to StreetBean, the subtype the getStreet callback is
                                // expected to deliver.
                                mStreetBean = (StreetBean) dataBean;
                                show();
                        }
                });
        }

        @Override
        public void show() {
                // A new adapter is built for each response, rebinding the grid to the current
                // mStreetBean.
                mGridView.setAdapter(new StreetAdapter());
        }

        @Override
        public void initToolbar() {
                mToolbar.setTitle("品牌街");
                mToolbar.setTitleTextColor(Color.WHITE);
                setSupportActionBar(mToolbar);
                mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
                mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
                initSystemBar(findViewById(R.id.rl), this);
        }

        class StreetAdapter extends BaseAdapter {

                @Override
                public int getCount() {
                        // The count comes straight from the response list; show only creates the
                        // adapter after mStreetBean is set.
                        return mStreetBean.data.size();
                }

                @Override
                public Object getItem(int position) {
                        // Returns the position itself, not the brand; callers read
                        // mStreetBean.data directly instead.
                        return position;
                }

                @Override
                public long getItemId(int position) {
                        return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        // The click listener below is re-attached on every bind, so a recycled
                        // view always opens the brand it currently shows.
                        StreetHolder holder = null;
                        if (convertView == null) {
                                // Only a new cell inflates the layout and looks up its views; the
                                // holder stored in the tag saves both lookups when a cell is
                                // reused.
                                convertView = View.inflate(StreetActivity.this, R.layout.street_item_card, null);
                                holder = new StreetHolder();
                                holder.iv = (ImageView) convertView.findViewById(R.id.order_list_img);
                                holder.tv = (TextView) convertView.findViewById(R.id.tvTitle);
                                convertView.setTag(holder);
                        } else {
                                holder = (StreetHolder) convertView.getTag();
                        }
                        holder.tv.setText(mStreetBean.data.get(position).brand_name);
                        // The image address is the brand's relative url appended to a fixed host
                        // prefix; Glide loads it asynchronously with a cross-fade.
                        Glide.with(StreetActivity.this).load("http://www.shop.example/" + mStreetBean.data.get(position).url).crossFade().into(holder.iv);
                        convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(StreetActivity.this, ListActivity.class);
                                        // The brand is read again at click time through the
                                        // captured position, so the extras reflect whatever
                                        // mStreetBean holds when the cell is tapped.
                                        intent.putExtra("brandId", mStreetBean.data.get(position).brand_id);
                                        intent.putExtra("brandName", mStreetBean.data.get(position).brand_name);
                                        StreetActivity.this.startActivity(intent);
                                }
                        });
                        return convertView;
                }

                class StreetHolder {
                        ImageView iv;
                        TextView tv;
                }
        }

        /**
         * closeAll must run before the highlight, or the label just darkened would be greyed
         * again.
         */
        public void openAll() {
                closeAll();
                tvAll.setTextColor(getResources().getColor(R.color.toolbar_dark));
                type = "0";
                getData();
        }

        public void openCh() {
                closeAll();
                tvCh.setTextColor(getResources().getColor(R.color.toolbar_dark));
                type = "1";
                getData();
        }

        public void openUsa() {
                closeAll();
                tvUsa.setTextColor(getResources().getColor(R.color.toolbar_dark));
                type = "2";
                getData();
        }

        /**
         * Example: a tap on tvJp greys all four labels, darkens tvJp, sets type to "3" and calls
         * getStreet with "3".
         */
        public void openJp() {
                closeAll();
                tvJp.setTextColor(getResources().getColor(R.color.toolbar_dark));
                type = "3";
                getData();
        }

        /**
         * Resets all four labels to the grey text colour; each open method then darkens only its
         * own label.
         */
        private void closeAll() {
                tvAll.setTextColor(getResources().getColor(R.color.tertiary_text_material_light));
                tvCh.setTextColor(getResources().getColor(R.color.tertiary_text_material_light));
                tvJp.setTextColor(getResources().getColor(R.color.tertiary_text_material_light));
                tvUsa.setTextColor(getResources().getColor(R.color.tertiary_text_material_light));

        }

}
