/*
 * Shows the user's saved addresses in a list fetched from the server with the stored uid and sid.
 * When the list arrives, the callback stores it and calls show(), which attaches the adapter and
 * wires the add button. The isUpdate extra, read when the layout is set, decides what tapping a
 * row does. With it set, the row becomes the default address and the screen returns result code
 * 100. Without it, the row's entry opens the edit screen.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;

public class AddressActivity extends BaseActivity {

    private ListView lv;
    private ButtonRectangle btnAdd;
    private AddressListBean mAddressListBean;
    private Toolbar mToolbar;
    /**
     * Taken from the "isUpdate" extra and false when that extra is absent. It picks the row tap
     * behaviour and is passed on to the add screen.
     */
    private boolean isUpdate;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_address);
        lv = ((ListView) findViewById(R.id.address_list));
        mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    }

    @Override
    public void getData() {
        Api.getInstance(this).getAddressList(PrefUtils.getUid(this), PrefUtils.getSid(this), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                // The adapter reads this field in getCount and getView, so show(), which attaches
                // the adapter, runs only after the field is set.
                mAddressListBean = (AddressListBean) bean;
                show();
            }
        });
    }

    @Override
    public void show() {
        lv.setAdapter(new AddressAdapter());
        // The button is looked up here rather than in setContentView. Each time show() runs,
        // setOnClickListener replaces any listener set before.
        btnAdd = ((ButtonRectangle) findViewById(R.id.bt_add));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(AddressActivity.this, AddressAddActivity.class);
                // Only a true flag is forwarded. When it is left out, AddressAddActivity's
                // getBooleanExtra falls back to false.
                if (isUpdate)
                    addIntent.putExtra("isUpdate", true);
                startActivity(addIntent);
                // The list closes itself. In its default branch, AddressAddActivity opens a new
                // AddressActivity after saving, and that screen fetches the list again.
                finish();
            }
        });
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("地址管理");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the size of the fetched list.
            return mAddressListBean.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry, so code that needs the address reads
            // mAddressListBean.data by index, as getView does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressHolder holder = null;
            // A new row view inflates the layout once, finds its views and caches them in the tag.
            // A recycled view reuses that holder, so the finds run once per view.
            if (convertView == null) {
                convertView = View.inflate(AddressActivity.this, R.layout.item_address_list, null);
                holder = new AddressHolder();
                holder.tvAddress = ((TextView) convertView.findViewById(R.id.tv_address));
                holder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
                holder.tvStreet = ((TextView) convertView.findViewById(R.id.tv_street));
                holder.iv = ((ImageView) convertView.findViewById(R.id.iv_arrow_address));
                convertView.setTag(holder);
            } else
                holder = (AddressHolder) convertView.getTag();
            // Captured as final so the listeners below act on this position's entry. A recycled
            // view gets a fresh listener on every call, so a tap always matches the row currently
            // shown.
            final AddressListBean.Data data = mAddressListBean.data.get(position);
            // For example, province "P", city "C" and district "D" display as "P C D".
            holder.tvAddress.setText(data.province_name + " " + data.city_name + " " + data.district_name);
            holder.tvStreet.setText(data.address);
            holder.tvName.setText(data.consignee + "(" + data.tel + ")");
            if (isUpdate) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Api.getInstance(AddressActivity.this).setDefaultAddress(PrefUtils.getUid(AddressActivity.this), PrefUtils.getSid(AddressActivity.this), data.id, new Api.CallBack() {
                            @Override
                            public void getData(DataBean bean) {
                                Intent intent = getIntent();
                                // The result is set before finish() so the caller receives code
                                // 100 together with the intent this screen was started with.
                                setResult(100, intent);
                                finish();
                            }
                        });
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressActivity.this, AddressUpdateActivity.class);
                        // The edit screen receives the whole entry under the key "data".
                        intent.putExtra("data", data);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            return convertView;

        }

        class AddressHolder {
            TextView tvAddress, tvStreet, tvName;
            ImageView iv;
        }
    }
}
