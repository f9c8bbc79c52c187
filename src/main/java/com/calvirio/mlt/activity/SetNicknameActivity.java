/*
 * Collects a nickname after phone registration, sends it through Api.setNickName, then signs the
 * user in to the community SDK. The button callback stores the name the server returns in
 * preferences. LoginByUmeng then builds the community user from preferences, so that store must
 * happen first. When the community login completes, a LoginFinishEvent is posted on the default
 * EventBus and the screen closes. The uid and head image it reads are the ones TelActivity saves
 * before opening this screen.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.LoginFinishEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import de.greenrobot.event.EventBus;

public class SetNicknameActivity extends BaseActivity {
        private Toolbar mToolbar;
        private  MaterialEditText metNickname;
        private ButtonRectangle btnLogin;
        /**
         * Community SDK handle looked up in setContentView; LoginByUmeng depends on it having been
         * set there first.
         */
        private CommunitySDK sdk;


        @Override
        public void setContentView() {
                setContentView(R.layout.activity_setnickname);
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                metNickname = (MaterialEditText) findViewById(R.id.met_nickname);
                btnLogin=(ButtonRectangle)findViewById(R.id.btn_login);
                sdk = CommunityFactory.getCommSDK(this);
        }


        @Override
        public void getData() {

                btnLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Only a completely empty field is rejected; the text is not
                                // trimmed, so a name made only of spaces is still sent.
                                if (metNickname.getText().toString().isEmpty()) {
                                        Toast.makeText(SetNicknameActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
                                } else {
                                        Api.getInstance(SetNicknameActivity.this).setNickName(metNickname.getText().toString(), new Api.CallBack() {
                                                @Override
                                                public void getData(DataBean dataBean) {
                                                        // The result is cast to UserBean, and the nickname
                                                        // saved is the name in the response, not the text
                                                        // typed into the field.
                                                        UserBean bean = (UserBean) dataBean;
                                                        PrefUtils.setNickyName(SetNicknameActivity.this, bean.data.user.name);
                                                        // Must run after the preference write above, because
                                                        // LoginByUmeng reads the nickname back from
                                                        // preferences rather than taking it as a parameter.
                                                        LoginByUmeng(new LoginListener() {
                                                                @Override
                                                                public void onStart() {

                                                                }

                                                                // The result code is not checked: any completion
                                                                // posts the event and closes the screen.
                                                                @Override
                                                                public void onComplete(int i, CommUser commUser) {
                                                                        EventBus.getDefault().post(new LoginFinishEvent());
                                                                        finish();
                                                                }
                                                        });

                                                }
                                        });
                                }
                        }
                });
        }




        /**
         * Builds a community user from stored preferences and logs it in with the caller's
         * listener. The community id is the MD5 of the stored uid, so the same uid always yields
         * the same id. Both name rules on the config are set to NO_RESTRICT before the login,
         * which lifts the SDK's character and length rules for usernames.
         */
        private void LoginByUmeng(LoginListener listener) {
                String uid = PrefUtils.getUid(this);
                String login_uid = StringUtils.md5(uid);
                CommConfig config = CommConfig.getConfig();
                config.mRule = CommUser.USERNAME_RULE.NO_RESTRICT;
                config.mUserNameLenRule = CommUser.USERNAME_LEN_RULE.NO_RESTRICT;
                CommUser user = new CommUser();
                user.name = PrefUtils.getNickyName(this);
                user.source = Source.SINA;
                user.id = login_uid;
                user.iconUrl = PrefUtils.getHeadImg(this);
                sdk.loginToUmengServer(this, user, listener);
        }




        @Override
        public void show() {
        }

        @Override
        public void initToolbar() {
                // Expects mToolbar to have been found in setContentView before this runs.
                mToolbar.setTitle("请设置一个用户名吧～");
                mToolbar.setTitleTextColor(Color.WHITE);
                setSupportActionBar(mToolbar);
                mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
                mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
                initSystemBar(findViewById(R.id.rl), this);
        }


}
