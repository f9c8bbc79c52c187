/*
 * Hosts the app's four bottom tabs (home, social, cart and user) and swaps each tab's fragment
 * into R.id.vp_content. At startup getData refreshes the user when a uid is stored, shows the home
 * tab, and loads the server config, keeping the service phone in MyApplacation.phone. The cart and
 * user tabs are gated: with no uid they open LoginActivity, and with an empty nickname they open
 * SetNicknameActivity. Every tab switch first resets all four tab icons and labels through
 * clearAllTab. The isHome and isCommn flags choose the options menu, and two back presses within
 * two seconds end the process.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.bean.ConfigBean;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.event.GoHomeEvent;
import com.calvirio.mlt.fragment.FragmentFactory;
import com.calvirio.mlt.fragment.HoFragment;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This activity's own manager, set in setContentView. Every tab switch builds its transaction
     * from it.
     */
    private FragmentManager fragmentManager;

    private ImageView mHome;
    private ImageView mSocial;
    private ImageView mBuycar;
    private ImageView mUser;
    private ImageView ivPoint;

    /**
     * Read only by onCreateOptionsMenu. isHome is checked first, so the social menu can appear
     * only while isHome is false. Only getSocial sets isCommn.
     */
    private boolean isHome = true;
    private boolean isCommn = false;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always exceed the 2000 ms window.
     */
    private long exitTime = 0;
    private boolean isFirstSocial=true;
    private boolean isFirst=true;

    private TextView tvHome;
    private TextView tvSocial;
    private TextView tvBuycar;
    private TextView tvUser;




    private LinearLayout llAll;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at t=10000 shows the toast and sets exitTime to 10000. A press at
            // 11500 gives 1500 ≤ 2000, so the activity finishes and System.exit(0) ends the
            // process. A press at 12500 instead gives 2500, which shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Both branches consume the back key, so a single press never reaches the default
            // handling that would close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        initViews();
    }

    private void initViews() {
        llAll= (LinearLayout) findViewById(R.id.ll_all);
        mHome=(ImageView) findViewById(R.id.tab_home_iv);
        mSocial=(ImageView) findViewById(R.id.tab_social_iv);
        mBuycar=(ImageView) findViewById(R.id.tab_buycar_iv);
        mUser=(ImageView) findViewById(R.id.tab_user_iv);
        ivPoint= (ImageView) findViewById(R.id.iv_point);

        tvHome= (TextView) findViewById(R.id.tab_home_tv);
        tvSocial= (TextView) findViewById(R.id.tab_social_tv);
        tvBuycar= (TextView) findViewById(R.id.tab_buycar_tv);
        tvUser= (TextView) findViewById(R.id.tab_user_tv);


        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_user).setOnClickListener(this);
        findViewById(R.id.tab_buycar).setOnClickListener(this);
        findViewById(R.id.tab_social).setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Runs in a fixed order: refresh the stored user, show the home tab, fetch the config,
        // then check for app updates.
        login();
        getHome();
        getConfig();
        UmengUpdateAgent.update(this);
    }

    private void login() {
        // Checks the raw "uid" preference with an empty default, the key LoginActivity writes. The
        // refresh result is ignored, since the callback body is empty.
        if (!TextUtils.isEmpty((PrefUtils.getString(this,"uid","")))){
            Api.getInstance(this).getUserInfo(PrefUtils.getUid(this), PrefUtils.getSid(this), new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {

                }
            });
        }

    }

    @Override
    public void show() {

    }


    /**
     * Exposes the bottom tab bar container to other code.
     */
    public View getBottomBar(){
        return llAll;
    }
    @Override
    public void initToolbar() {
        initSystemBar(findViewById(R.id.rl), this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Shows the cart's red dot whenever the global MyApplacation.isBuycar flag is set on
        // resume. getBuycar is the only place shown that hides it and clears the flag.
        if (MyApplacation.isBuycar){
            ivPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isHome) {
            // Example: after opening social and then cart, isHome is false and isCommn is still
            // true, so the social menu is inflated. After getHome, isHome is true and the main
            // menu wins.
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else if (isCommn) {
            getMenuInflater().inflate(R.menu.menu_social, menu);
        }
        return true;
    }

    public void getHome() {
        // Every tab switch resets all tabs before highlighting its own. replace removes whatever
        // fragment currently sits in vp_content.
        clearAllTab();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HoFragment mFragment = FragmentFactory.getInstance().getHoFragment();
        fragmentTransaction.replace(R.id.vp_content, mFragment);
        mHome.setImageResource(R.mipmap.tab_home_p);
        tvHome.setTextColor(getResources().getColor(R.color.toolbar_dark));
        fragmentTransaction.commit();
        isHome = true;
        // commit only schedules the transaction, so GoHomeEvent can reach subscribers before the
        // new fragment is attached.
        EventBus.getDefault().post(new GoHomeEvent());
    }

    /**
     * Opens the login screen with a prompt. Both the cart and user tabs call it when no uid is
     * stored.
     */
    public void gotoLogin(){
        Intent intent =new Intent(MainActivity.this,LoginActivity.class);
        startActivity(intent);
        Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
    }

    public void getSocial() {
        clearAllTab();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mSocial.setImageResource(R.mipmap.tab_social_p);
        tvSocial.setTextColor(getResources().getColor(R.color.toolbar_dark));
        fragmentTransaction.replace(R.id.vp_content, FragmentFactory.getInstance().getSocialFragment());
        fragmentTransaction.commit();
        isHome = false;
        isCommn = true;
    }
    /**
     * The cast assumes Api answers getConfig with a ConfigBean. The service phone goes into the
     * static MyApplacation.phone, where other screens can read it.
     */
    public void getConfig(){
        Api.getInstance(this).getConfig(new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                ConfigBean data= (ConfigBean) bean;
                String service_phone=data.getData().getService_phone();
                Log.e("testss","phone:"+service_phone);
                MyApplacation.phone=service_phone;
            }
        });
    }
    public void getBuycar() {
        // Gate shared with getUser_2: no uid opens login, and an empty nickname opens
        // SetNicknameActivity. In both cases the current tab stays as it was. Calling isEmpty()
        // requires getNickyName to return a non-null string.
        if (TextUtils.isEmpty((PrefUtils.getUid(this)))){
            gotoLogin();
        }else {
            if (PrefUtils.getNickyName(this).isEmpty()){
                Toast.makeText(this,"您还没有设置用户名",Toast.LENGTH_SHORT).show();
                Intent intent =new Intent(MainActivity.this,SetNicknameActivity.class);
                startActivity(intent);
            }else {
                clearAllTab();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                mBuycar.setImageResource(R.mipmap.tab_buycar_p);
                tvBuycar.setTextColor(getResources().getColor(R.color.toolbar_dark));
                fragmentTransaction.replace(R.id.vp_content, FragmentFactory.getInstance().getBuyCarFragment());
                fragmentTransaction.commit();
                isHome = false;
                if (MyApplacation.isBuycar){
                    // Opening the cart clears both the dot and the global flag, so onResume does
                    // not show the dot again until the flag is set elsewhere.
                    ivPoint.setVisibility(View.INVISIBLE);
                    MyApplacation.isBuycar=false;
                }
            }
        }

    }

    /**
     * Same login and nickname gate as getBuycar. When both pass, the user fragment replaces the
     * current one and the user tab is highlighted.
     */
    public void getUser_2() {
        if (TextUtils.isEmpty((PrefUtils.getUid(this)))){
            gotoLogin();
        }else {
            if (PrefUtils.getNickyName(this).isEmpty()){
                Toast.makeText(this,"您还没有设置用户名",Toast.LENGTH_SHORT).show();
                Intent intent =new Intent(MainActivity.this,SetNicknameActivity.class);
                startActivity(intent);
            }else {
                clearAllTab();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                mUser.setImageResource(R.mipmap.tab_user_p);
                tvUser.setTextColor(getResources().getColor(R.color.toolbar_dark));
                fragmentTransaction.replace(R.id.vp_content, FragmentFactory.getInstance().getUserFragment());
                fragmentTransaction.commit();
                isHome = false;
            }
        }


    }


    /**
     * Puts all four tab icons and labels back to their unselected image and secondary text color.
     * Each tab method then highlights only its own tab.
     */
    public void clearAllTab() {
        mHome.setImageResource(R.mipmap.tab_home);
        tvHome.setTextColor(getResources().getColor(R.color.text_second));
        mBuycar.setImageResource(R.mipmap.tab_buycar);
        tvBuycar.setTextColor(getResources().getColor(R.color.text_second));
        mSocial.setImageResource(R.mipmap.tab_social);
        tvSocial.setTextColor(getResources().getColor(R.color.text_second));
        mUser.setImageResource(R.mipmap.tab_user);
        tvUser.setTextColor(getResources().getColor(R.color.text_second));
    }

    @Override
    public void onClick(View v) {
        // Each of the four tab containers maps to its tab method. Clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.tab_home:
                getHome();
                break;
            case R.id.tab_social:
                getSocial();
                break;
            case R.id.tab_buycar:
                getBuycar();
                break;
            case R.id.tab_user:
                getUser_2();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
