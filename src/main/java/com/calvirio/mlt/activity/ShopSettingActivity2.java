/*
 * Settings screen with four actions: toggling push notifications, opening the help page, clearing
 * the cache and signing out. The push state lives in the boolean preference "isPush", which
 * defaults to true both where show draws the icon and where onClick flips it, so the icon drawn
 * and the value flipped agree. Cache clearing and sign-out each go through a confirmation DialogMd
 * first. Sign-out waits for the community SDK logout to complete, then blanks the stored user
 * data, posts MainUserExitEvent on the default EventBus and closes.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.commn.DialogMd;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.MainUserExitEvent;
import com.calvirio.mlt.order.HelpActivity;
import com.calvirio.mlt.util.ACache;
import com.calvirio.mlt.util.PrefUtils;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import de.greenrobot.event.EventBus;

public class ShopSettingActivity2 extends BaseActivity implements View.OnClickListener {
        private Toolbar mToolbar;
        private RelativeLayout cbPush;
        private TextView tvAbout;
        private TextView tvClear;
        private ButtonRectangle tvExit;
        private ImageView ivPush;
        /**
         * Community SDK handle, used only by exit() to log out.
         */
        private CommunitySDK sdk;

        @Override
        public void setContentView() {
                // The static first-time flag is cleared and the activity is asked to finish, but
                // finish() only schedules the close, so the layout and view lookups below still
                // run and later hooks still find their views.
                if (MyApplacation.isComFirst) {
                        MyApplacation.isComFirst = false;
                        finish();
                }
                setContentView(R.layout.activity_setting);
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                cbPush = (RelativeLayout) findViewById(R.id.push_option);
                ivPush = (ImageView) findViewById(R.id.iv_push_img);
                tvAbout = (TextView) findViewById(R.id.about);
                tvClear = (TextView) findViewById(R.id.clear_cache);
                tvExit = (ButtonRectangle) findViewById(R.id.exit);
                sdk = CommunityFactory.getCommSDK(this);
        }

        @Override
        public void getData() {
                // All state comes from preferences, so loading data is just drawing the current
                // state.
                show();
        }

        @Override
        public void show() {
                // The default of true means push counts as on until the user turns it off; mark is
                // the on icon and mark2 the off icon.
                if (PrefUtils.getBoolean(this, "isPush", true)) {
                        ivPush.setImageResource(R.mipmap.mark);
                } else {
                        ivPush.setImageResource(R.mipmap.mark2);
                }
                // All four controls share this activity's onClick, which tells them apart by view
                // id.
                cbPush.setOnClickListener(this);
                tvAbout.setOnClickListener(this);
                tvClear.setOnClickListener(this);
                tvExit.setOnClickListener(this);
        }

        @Override
        public void initToolbar() {
                mToolbar.setTitle("设置");
                mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar));
                setSupportActionBar(mToolbar);
                mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
                mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
                initSystemBar(findViewById(R.id.rl), this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.push_option: {
                                // Decides from the stored value, not from the icon, calls JPush
                                // before saving the new value, and then sets the same icon that
                                // show() would draw for that value.
                                if (PrefUtils.getBoolean(this, "isPush", true)) {
                                        stopPush();
                                        PrefUtils.putBoolean(this, "isPush", false);
                                        Log.e("test", "stop");
                                        ivPush.setImageResource(R.mipmap.mark2);
                                } else {
                                        startPush();
                                        PrefUtils.putBoolean(this, "isPush", true);
                                        Log.e("test", "start");
                                        ivPush.setImageResource(R.mipmap.mark);
                                }
                        }
                        break;
                        case R.id.clear_cache:

                                showClear();

                                break;
                        case R.id.about: {
                                // Opens HelpActivity without finishing, so this screen stays
                                // underneath it.
                                Intent intent = new Intent(this, HelpActivity.class);
                                startActivity(intent);
                        }
                        break;
                        case R.id.exit:
                                showExit();
                                break;
                        default:
                                break;
                }
        }


        /**
         * Resumes JPush delivery after an earlier stopPush; called when the toggle goes from off
         * to on.
         */
        public void startPush() {
                JPushInterface.resumePush(this);
        }

        public void stopPush() {
                JPushInterface.stopPush(this);
        }

        /**
         * Sign-out confirmation: cancel only dismisses, while accept dismisses the dialog first
         * and then starts the asynchronous exit().
         */
        public void showExit() {
                final DialogMd dialog = new DialogMd(this, R.layout.dialog_exit_user);
                dialog.setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                        }
                });
                dialog.setAcceptOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                                exit();
                        }
                });

                dialog.show();
        }

        public void showClear() {
                final DialogMd dialog = new DialogMd(this, R.layout.dialog_clear_cache);
                dialog.setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                        }
                });
                dialog.setAcceptOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The success toast follows the clear() call directly, and no
                                // result of the clear is checked.
                                ACache aCache = ACache.get(ShopSettingActivity2.this);
                                aCache.clear();
                                dialog.dismiss();
                                Toast.makeText(ShopSettingActivity2.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                        }
                });
                dialog.show();
        }

        /**
         * Local sign-out happens only in the listener's onComplete, so a logout that never
         * completes leaves the stored user data in place.
         */
        public void exit() {
                sdk.logout(this, new LoginListener() {
                        @Override
                        public void onStart() {

                        }

                        // The result code is ignored. The user fields, nickname and head image are
                        // set to empty strings and the three order counters to "0" rather than
                        // being removed, so readers of those keys get blank or zero values.
                        @Override
                        public void onComplete(int code, CommUser commUser) {
                                PrefUtils.setUser(ShopSettingActivity2.this, "", "", "", "");
                                PrefUtils.setNickyName(ShopSettingActivity2.this, "");
                                PrefUtils.putString(ShopSettingActivity2.this, "headimg", "");
                                PrefUtils.putString(ShopSettingActivity2.this, "await_pay", "0");
                                PrefUtils.putString(ShopSettingActivity2.this, "await_ship", "0");
                                PrefUtils.putString(ShopSettingActivity2.this, "shipped", "0");
                                // Posted before finish() so subscribers learn of the sign-out as
                                // this screen closes.
                                EventBus.getDefault().post(new MainUserExitEvent());
                                finish();
                        }
                });
        }
}
