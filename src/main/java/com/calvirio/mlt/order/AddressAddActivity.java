/*
 * Collects a new address: a name, phone, detail text and a province-city-district region picked
 * through three chained list dialogs, then sends it to the server. Tapping the region field starts
 * the chain. Each level requests the children of the previous pick's id, starting from "1", and
 * shows them in a PostOffice list built on SingleAdapter. A tap on an item stores its name and id
 * and opens the next level. All three levels share mRegionBean and delivery, and each level
 * replaces the previous one's values. After a successful add, the isUpdate extra and
 * MyApplacation.isAdd choose where the user goes next.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.RegionBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.OrderCreateRefreshEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.styles.ListStyle;

import de.greenrobot.event.EventBus;

public class AddressAddActivity extends BaseActivity {

    private EditText etName;
    private EditText etTel;
    private EditText etDetail;
    private TextView tvAddress;
    private ButtonRectangle btAdd;
    private String mCurrentProvinceName;
    private String mCurrentProvinceId;
    private String mCurrentCityName;
    private String mCurrentCityId;
    private String mCurrentDistrictName;
    private String mCurrentDistrictId;
    /**
     * Holds the region list of the level now on screen. Each level's response replaces it, and
     * both SingleAdapter and the item handlers index into it by position.
     */
    private RegionBean mRegionBean;
    private boolean isShow = false;
    /**
     * Keeps the open picker so its own item handler can dismiss it. It is reassigned at each
     * level.
     */
    private Delivery delivery;
    private ImageView ivBack;
    private String mCurrentZipCode;
    /**
     * Taken from the "isUpdate" extra, false when absent. It only affects what happens after a
     * successful add.
     */
    private boolean isUpdate;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_address_add);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        initViews();
    }

    private void initViews() {
        etName = ((EditText) findViewById(R.id.address_name));
        etTel = ((EditText) findViewById(R.id.address_tel));
        etDetail= ((EditText) findViewById(R.id.address_detail));
        tvAddress = ((TextView) findViewById(R.id.address_address));
        btAdd= ((ButtonRectangle) findViewById(R.id.address_add_btadd));
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogProvince();
            }
        });
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvAddress is filled only after a district is picked and is cleared when a
                // province is picked, so non-empty text means the three region ids belong together.
                if (!TextUtils.isEmpty(etName.getText()) && !TextUtils.isEmpty(etTel.getText()) && !TextUtils.isEmpty(etDetail.getText()) && !TextUtils.isEmpty(tvAddress.getText())) {
                    // The region ids are the ones stored by the picker handlers. The two empty
                    // strings and "1" are sent as they stand.
                    Api.getInstance(AddressAddActivity.this).addAddress(PrefUtils.getUid(AddressAddActivity.this), PrefUtils.getSid(AddressAddActivity.this), etName.getText().toString(), etTel.getText().toString(), "", mCurrentProvinceId, mCurrentCityId, mCurrentDistrictId, etDetail.getText().toString(), "1", "", new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            // There are three exits. With isUpdate set, an OrderCreateRefreshEvent
                            // is posted for EventBus subscribers and the screen closes. With
                            // MyApplacation.isAdd set, the screen closes, isAdd is cleared and
                            // isButton is set. Otherwise a new address list is opened, because
                            // AddressActivity finished itself when it started this screen.
                            if (isUpdate) {
                                EventBus.getDefault().post(new OrderCreateRefreshEvent());
                                finish();
                            } else if (MyApplacation.isAdd) {
                                finish();
                                // These lines still run after finish(), because finish() only
                                // schedules the activity to close.
                                MyApplacation.isAdd = false;
                                MyApplacation.isButton = true;
                            } else {
                                Intent intent = new Intent(AddressAddActivity.this, AddressActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } else {
                    // Shown when any of the four fields is empty, including the region when the
                    // picker chain was not completed.
                    Toast.makeText(AddressAddActivity.this, "请填好以上信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void show() {
    }

    private void showDialogProvince() {
        // isShow stops a second picker chain from starting while the province list loads. It is
        // cleared once that list is up, because the dialogs block the field from then on and one
        // dismissed without a pick must not keep the chooser shut.
        if (!isShow) {
            isShow = true;
            // The dialog cannot be cancelled, which blocks input while the request runs. Each
            // callback dismisses it first.
            final ProgressDialog dialog = new ProgressDialog(this, "加载中...", getResources().getColor(R.color.toolbar_dark));
            dialog.setCancelable(false);
            dialog.show();
            // "1" is the parent id for the top level. The same getProvince call is reused with the
            // picked id for the city and district levels.
            Api.getInstance(this).getProvince("1", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    dialog.dismiss();
                    mRegionBean = (RegionBean) bean;
                    delivery = PostOffice.newMail(AddressAddActivity.this)
                            .setTitle("请选择省份").setThemeColor(getResources().getColor(R.color.toolbar))
                            .setStyle(new ListStyle.Builder(AddressAddActivity.this).setDividerHeight(2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes the province list. mRegionBean still
                                    // holds that list here, because the city response replaces it
                                    // only later.
                                    mCurrentProvinceName = mRegionBean.data.regions.get(position).name;
                                    mCurrentProvinceId = mRegionBean.data.regions.get(position).id;
                                    // The old region no longer matches the ids until a district
                                    // is picked.
                                    tvAddress.setText("");

                                    // The current picker is dismissed before the next level loads,
                                    // so only one picker is open at a time.
                                    delivery.dismiss();
                                    showDialogCity();
                                }
                            }).build(new SingleAdapter()))
                            .show(getFragmentManager());
                    isShow = false;
                }
            });
        }
    }

    private void showDialogCity() {
        final ProgressDialog dialog = new ProgressDialog(this, "加载中...", getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);
        dialog.show();
        // The province id picked in the previous dialog is the parent for this request.
        Api.getInstance(this).getProvince(mCurrentProvinceId, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                dialog.dismiss();
                // Replacing the list here makes SingleAdapter show cities. The province list is
                // gone, so picking another province means restarting from the region field.
                mRegionBean = (RegionBean) bean;
                delivery = PostOffice.newMail(AddressAddActivity.this)
                        .setTitle("请选择城市").setThemeColor(getResources().getColor(R.color.toolbar))
                        .setStyle(new ListStyle.Builder(AddressAddActivity.this).setDividerHeight(2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mCurrentCityName = mRegionBean.data.regions.get(position).name;
                                mCurrentCityId = mRegionBean.data.regions.get(position).id;

                                delivery.dismiss();
                                // The city and district names are not cleared here. tvAddress
                                // stays empty from the province step until a district is picked.
                                showDialogDistrict();
                            }
                        }).build(new SingleAdapter()))
                        .show(getFragmentManager());
            }
        });
    }

    private void showDialogDistrict() {
        final ProgressDialog dialog = new ProgressDialog(this, "加载中...", getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);
        dialog.show();
        // Requests the children of the city picked in the previous dialog.
        Api.getInstance(this).getProvince(mCurrentCityId, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                dialog.dismiss();
                mRegionBean = (RegionBean) bean;
                delivery = PostOffice.newMail(AddressAddActivity.this)
                        .setTitle("请选择地区").setThemeColor(getResources().getColor(R.color.toolbar))
                        .setStyle(new ListStyle.Builder(AddressAddActivity.this).setDividerHeight(2)
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        mCurrentDistrictName = mRegionBean.data.regions.get(position).name;
                                        mCurrentDistrictId = mRegionBean.data.regions.get(position).id;

                                        delivery.dismiss();
                                        isShow = false;
                                        // This is the only place tvAddress gets a region, and it
                                        // happens after all three names are set.
                                        tvAddress.setText(mCurrentProvinceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
                                    }
                                }).build(new SingleAdapter()))
                        .show(getFragmentManager());
            }
        });
    }

    @Override
    public void initToolbar() {
        Toolbar mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        mToolbar.setTitle("添加地址");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    /**
     * Reads mRegionBean whenever it is called rather than holding its own copy, so one class
     * serves all three levels.
     */
    class SingleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRegionBean.data.regions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, and every row inflates a new item_textview that shows only
            // the region name.
            TextView tv = ((TextView) View.inflate(AddressAddActivity.this, R.layout.item_textview, null));
            tv.setText(mRegionBean.data.regions.get(position).name);
            return tv;
        }
    }
}
