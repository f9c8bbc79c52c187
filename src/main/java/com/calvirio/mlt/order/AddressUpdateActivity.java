/*
 * Lets the user edit one saved address that arrives as the "data" intent extra, save it, and
 * return to the address list. setContentView binds the views and reads that extra, and getData
 * copies it into the form, so getData must run after it. Tapping the region field starts a
 * three-step chooser. Each step fetches the children of the previous pick with getProvince, stores
 * them in mRegionBean, lists them through SingleAdapter and writes the picked id into the
 * mCurrent* fields. Saving sends the form with those ids, can also mark the address as default,
 * and then opens AddressActivity while finishing this screen.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.AddressListBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.RegionBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.styles.ListStyle;

public class AddressUpdateActivity extends BaseActivity implements View.OnClickListener {

    private ButtonRectangle bt;
    private EditText etName;
    private EditText etTel;
    private EditText etDetail;
    private TextView tvAddress;
    private RelativeLayout cbCheck;
    private ImageView ivCheck;
    private ImageView ivBack;
    /**
     * Whether the default-address box is ticked; each write to it also sets the matching image on
     * ivCheck, so the two stay in step.
     */
    private boolean isChecked;

    /**
     * The last region list fetched. Each chooser step replaces it before building its dialog, and
     * SingleAdapter and the click handlers read it by position, so it holds the level of the
     * dialog built last.
     */
    private RegionBean mRegionBean;
    /**
     * The address being edited; its id names the record in both the update call and the
     * default-address call.
     */
    private AddressListBean.Data mData;
    private UserBean mUserBean;
    private String mCurrentZipCode;
    /**
     * These names are used only to rebuild the region text once a district is picked.
     */
    private String mCurrentProvinceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    /**
     * The ids sent on save. A region pick overwrites them one level at a time, province first.
     */
    private String mCurrentProvinceId;
    private String mCurrentCityId;
    private String mCurrentDistrictId;

    /**
     * The chooser dialog on screen, kept so its item click handler can dismiss it before the next
     * level opens.
     */
    private Delivery delivery;
    /**
     * Guards showDialogProvince against a second start while the province list is still loading.
     */
    private boolean isShow = false;


    @Override
    public void setContentView() {

        setContentView(R.layout.activity_address_update);
        initView();

        // The caller must pass the "data" extra, because getData reads mData's fields with no null
        // check.
        mData = (AddressListBean.Data) getIntent().getSerializableExtra("data");

    }

    private void initView() {
        etName = (EditText) findViewById(R.id.address_name);
        etTel = (EditText) findViewById(R.id.address_tel);
        etDetail = (EditText) findViewById(R.id.address_detail);
        tvAddress = (TextView) findViewById(R.id.address_address);
        cbCheck = (RelativeLayout) findViewById(R.id.address_cb);
        cbCheck.setOnClickListener(this);
        ivCheck = (ImageView) findViewById(R.id.iv_check);

        bt = (ButtonRectangle) findViewById(R.id.address_btn_yes);
        tvAddress.setOnClickListener(this);
        bt.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Fills the form from the stored address. The region line joins the three stored names
        // with single spaces, so names A, B and C give "A B C".
        etName.setText(mData.consignee);
        etTel.setText(mData.tel);
        etDetail.setText(mData.address);
        tvAddress.setText(mData.province_name + " " + mData.city_name + " " + mData.district_name);
        // The shown region's ids, sent on save unless the region is picked again.
        mCurrentProvinceId = mData.province;
        mCurrentCityId = mData.city;
        mCurrentDistrictId = mData.district;

        // Only the string "1" ticks the box; any other value, such as "0", leaves it unticked.
        // default_address must be non-null here.
        if (mData.default_address.equals("1")) {
            ivCheck.setImageResource(R.mipmap.mark);
            isChecked = true;
        } else {
            ivCheck.setImageResource(R.mipmap.mark2);
            isChecked = false;
        }

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("修改地址");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener( new FinishOnClick(this));

        initSystemBar(findViewById(R.id.rl), this);

    }


    @Override
    public void onClick(View v) {
        // The region field starts the chooser, the default box toggles isChecked together with its
        // image, and the confirm button saves.
        switch (v.getId()) {
            case R.id.address_address:

                showDialogProvince();

                break;
            case R.id.address_cb:
                if (isChecked) {
                    isChecked = false;
                    ivCheck.setImageResource(R.mipmap.mark2);
                } else {
                    isChecked = true;
                    ivCheck.setImageResource(R.mipmap.mark);
                }
                break;

            case R.id.address_btn_yes :
                updata();
                break;
        }

    }

    private void delAddress() {

    }

    private void updata() {

        // tvAddress is pre-filled in getData() and emptied only by a region re-pick left before its
        // district, so besides that this check only rejects an empty name, phone or street.
        if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etTel.getText()) || TextUtils.isEmpty(etDetail.getText()) || TextUtils.isEmpty(tvAddress.getText())) {
            Toast.makeText(this,"请填好以上信息",Toast.LENGTH_SHORT).show();
        } else {
            // The ids are those set in getData unless the chooser has replaced them, and mData.id
            // selects the record to update. The empty-string arguments are passed as they stand.
            Api.getInstance(this).updataAddress(
                    PrefUtils.getUid(this),
                    PrefUtils.getSid(this),
                    etName.getText().toString(),
                    etTel.getText().toString(),
                    "",
                    mCurrentProvinceId,
                    mCurrentCityId,
                    mCurrentDistrictId,
                    etDetail.getText().toString(),
                    "",
                    mData.id,
                    "",
                    new Api.CallBack() {
                        @Override
                        public void getData(DataBean bean) {
                            // Setting the default is a second request, sent only after the update
                            // answers and only when the box is ticked; an unticked box sends
                            // nothing about the default. back() is reached only from these
                            // callbacks, so the list opens after the server has replied.
                            if (isChecked) {
                                Api.getInstance(AddressUpdateActivity.this).setDefaultAddress(PrefUtils.getUid(AddressUpdateActivity.this), PrefUtils.getSid(AddressUpdateActivity.this), mData.id, new Api.CallBack() {
                                    @Override
                                    public void getData(DataBean bean) {
                                        back();
                                    }
                                });
                            } else {
                                back();
                            }
                        }
                    });

        }

    }

    /**
     * Opens a new AddressActivity instead of only closing, passing mUserBean as "user", and
     * finishes this screen so it leaves the back stack.
     */
    private void back() {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("user",mUserBean);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The press of the back key is consumed and routed to back(), so leaving by the key also
        // reopens the address list. Other keys, and the key's release, keep the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }

    }

    private void showDialogProvince() {

        // The guard stops repeated taps from stacking province dialogs while the list loads. It is
        // cleared once the list is up, because the dialogs block the field from then on and one
        // dismissed without a pick must not keep the chooser shut.
        if (isShow) {

        } else {
            isShow = true;
            // It is not cancelable, so it stays up until the fetch callback dismisses it.
            final ProgressDialog dialog = new ProgressDialog(this,"加载中...",getResources().getColor(R.color.toolbar_dark));
            dialog.setCancelable(false);
            dialog.show();

            // Parent id "1" fetches the top level. The city and district steps make the same call
            // with the picked province id and city id.
            Api.getInstance(this).getProvince("1", new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    dialog.dismiss();;
                    mRegionBean = (RegionBean) bean;
                    delivery = PostOffice.newMail(AddressUpdateActivity.this)
                            .setTitle("请选择省份")
                            .setThemeColor( getResources().getColor(R.color.toolbar))
                            .setStyle(new ListStyle.Builder(AddressUpdateActivity.this)
                                    .setDividerHeight(2)
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // position indexes the province list in mRegionBean.
                                            // It is read here, before showDialogCity replaces
                                            // mRegionBean with the cities.
                                            mCurrentProvinceName = mRegionBean.data.regions.get(position).name;
                                            mCurrentProvinceId = mRegionBean.data.regions.get(position).id;
                                            // The old region no longer matches the ids until a
                                            // district is picked.
                                            tvAddress.setText("");
                                            delivery.dismiss();
                                            showDialogCity();

                                        }
                                    })
                                    .build(new SingleAdapter()))
                            .show(getFragmentManager());
                    isShow = false;


                }
            });

        }
    }

    /**
     * Reached only from a province pick; lists the children of mCurrentProvinceId.
     */
    private void showDialogCity() {
            final ProgressDialog dialog = new ProgressDialog(this,"加载中...",getResources().getColor(R.color.toolbar_dark));
            dialog.setCancelable(false);
            dialog.show();

            Api.getInstance(this).getProvince(mCurrentProvinceId, new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    dialog.dismiss();;
                    mRegionBean = (RegionBean) bean;
                    delivery = PostOffice.newMail(AddressUpdateActivity.this)
                            .setTitle("请选择城市")
                            .setThemeColor( getResources().getColor(R.color.toolbar))
                            .setStyle(new ListStyle.Builder(AddressUpdateActivity.this)
                                    .setDividerHeight(2)
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            mCurrentCityName = mRegionBean.data.regions.get(position).name;
                                            mCurrentCityId = mRegionBean.data.regions.get(position).id;
                                            delivery.dismiss();
                                            // The city id is set before the district list loads.
                                            // If the district dialog is dismissed without a pick,
                                            // the new province and city ids sit beside the old
                                            // district id, and the emptied region text keeps
                                            // updata from sending them.
                                            showDialogDistrict();

                                        }
                                    })
                                    .build(new SingleAdapter()))
                            .show(getFragmentManager());


                }
            });

    }

    /**
     * The last step. Only its pick rewrites the region text, and that restores the text updata
     * needs.
     */
    private void showDialogDistrict() {

            final ProgressDialog dialog = new ProgressDialog(this,"加载中...",getResources().getColor(R.color.toolbar_dark));
            dialog.setCancelable(false);
            dialog.show();

            Api.getInstance(this).getProvince(mCurrentCityId, new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    dialog.dismiss();;
                    mRegionBean = (RegionBean) bean;
                    delivery = PostOffice.newMail(AddressUpdateActivity.this)
                            .setTitle("请选择地区")
                            .setThemeColor( getResources().getColor(R.color.toolbar))
                            .setStyle(new ListStyle.Builder(AddressUpdateActivity.this)
                                    .setDividerHeight(2)
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            mCurrentDistrictName = mRegionBean.data.regions.get(position).name;
                                            mCurrentDistrictId = mRegionBean.data.regions.get(position).id;
                                            delivery.dismiss();
                                            // isShow was cleared when the province list came up;
                                            // it stays clear, so the chooser opens again.
                                            isShow = false;
                                            tvAddress.setText(mCurrentProvinceName + " " + mCurrentCityName + " " + mCurrentDistrictName );

                                        }
                                    })
                                    .build(new SingleAdapter()))
                            .show(getFragmentManager());


                }
            });

    }


    /**
     * Shared by all three chooser levels. It keeps no list of its own and reads mRegionBean on
     * each call, so it shows whichever level was fetched last. Each row is a newly inflated text
     * view showing a region name.
     */
    class SingleAdapter extends BaseAdapter {

        @Override public int getCount() {
            return mRegionBean.data.regions.size();
        }

        @Override public Object getItem(int position) {
             return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) View.inflate(AddressUpdateActivity.this,R.layout.item_textview,null);
            tv.setText(mRegionBean.data.regions.get(position).name);

            return tv;
        }
    }

}
