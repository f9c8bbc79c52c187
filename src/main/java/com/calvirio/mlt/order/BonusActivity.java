/*
 * Shows the user's bonus list and lets them redeem a code for a new bonus. getData fetches the
 * list, and show() fills the list or shows the tvBouns empty text. The toolbar menu opens a code
 * dialog, and a redeem that returns a non-null result calls getData again so the new bonus
 * appears.
 */
package com.calvirio.mlt.order;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.adapter.BonusAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.BonusBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class BonusActivity extends BaseActivity {
    private ListView mListView;
    private BonusBean mBonusBean;
    private Toolbar mToolbar;
    /**
     * Created once and reused for each redeem. It is not cancelable, so the screen waits for the
     * server's answer.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void setContentView() {
        // When the keyboard opens for the code field, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_bonus);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mListView = (ListView) findViewById(R.id.bonus_lv);
        mProgressDialog = new ProgressDialog(this, "兑换中...", getResources().getColor(R.color.toolbar_dark));
        mProgressDialog.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bonus,menu);
        return true;
    }

    @Override
    public void getData() {
        Api.getInstance(this).getBonus(PrefUtils.getUid(this), PrefUtils.getSid(this), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mBonusBean = (BonusBean) bean;

                show();

            }
        });

    }

    @Override
    public void show() {

        // A null data field means there are no bonuses, so the placeholder text is shown instead
        // of a list.
        if (mBonusBean.data != null) {
            mListView.setAdapter(new BonusAdapter(mBonusBean, this));
            findViewById(R.id.tvBouns).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tvBouns).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("红包列表");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        initSystemBar(findViewById(R.id.rl), this);
    }

    /**
     * The handler ignores which item was tapped, so any toolbar menu item opens the redeem dialog.
     * supportInvalidateOptionsMenu then rebuilds the menu.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            Log.e("test","is Click");
            exchangeBonus();

            supportInvalidateOptionsMenu();

            return true;
        }
    };

    private void exchangeBonus() {
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_bonus_exchange))
                .setGravity(Gravity.CENTER)
                .create();
        ButtonFlat btnCancel = (ButtonFlat) dialog.findViewById(R.id.button_cancel);
        ButtonFlat btnAccept = (ButtonFlat) dialog.findViewById(R.id.button_accept);
        final EditText etText = (EditText) dialog.findViewById(R.id.message);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input of only spaces counts as empty. The dialog then
                // stays open and shows a hint.
                String text = etText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(BonusActivity.this,"请输入您的兑换码",Toast.LENGTH_SHORT).show();
                } else {
                    sendexchangeBonus(text);
                    // The dialog closes as soon as the request is sent. The outcome shows only as
                    // the toast and the reloaded list.
                    dialog.dismiss();

                }

            }
        });

        dialog.show();
    }

    private void sendexchangeBonus(String text) {

        mProgressDialog.show();

        Api.getInstance(this).exchangeBonus(text, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                mProgressDialog.dismiss();

                // A null bean closes the progress dialog but gives no toast and no reload.
                if (bean != null) {

                    refreshData();
                }
            }
        });

    }

    /**
     * Shows the success toast and refetches the list through getData, which then runs show()
     * again.
     */
    private void refreshData() {
        Toast.makeText(this,"兑换红包成功～",Toast.LENGTH_SHORT).show();
        getData();
    }
}
