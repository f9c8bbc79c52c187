/*
 * Signs a user in by account and password or through QQ, WeChat or Sina OAuth, and can open
 * registration or password recovery. The password, QQ and WeChat paths send credentials or OAuth
 * tokens to Api. On success they store the session and profile fields with PrefUtils, then sign
 * the same user into the community SDK through LoginByUmeng before closing. setContentView binds
 * the views and the SDK handles, and initToolbar dereferences those fields, so it must run after
 * setContentView. EventBus events from elsewhere can close the screen or reset the login button.
 * SSO results come back through onActivityResult.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.LoginFinishEvent;
import com.calvirio.mlt.event.LoginRestarEvent;
import com.calvirio.mlt.event.MainUserLoginEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.net.Net;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    /**
     * Shared social controller keyed by the descriptor "com.umeng.login". Every OAuth method and
     * onActivityResult go through this one instance, so the SSO handler set in initToolbar is the
     * one found again by request code.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private MaterialEditText UserName;
    private MaterialEditText PassWord;
    private ButtonRectangle buttonRectangleLogin;
    private ButtonFlat buttonFlatReg;
    private ButtonFlat buttonFlatForgetPas;
    private ImageView ivQQ;
    private ImageView ivWeixin;
    private ImageView ivSina;
    /**
     * Community SDK handle, assigned in setContentView and used only by LoginByUmeng to sign the
     * user into the community server.
     */
    private CommunitySDK sdk;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        UserName = (MaterialEditText) findViewById(R.id.met_user);
        PassWord = (MaterialEditText) findViewById(R.id.met_passwrod);
        buttonRectangleLogin = (ButtonRectangle) findViewById(R.id.btn_login);
        buttonFlatReg = (ButtonFlat) findViewById(R.id.btn_reg);
        buttonFlatForgetPas = (ButtonFlat) findViewById(R.id.btn_forgetpas);
        ivQQ = (ImageView) findViewById(R.id.login_qq);
        ivWeixin = (ImageView) findViewById(R.id.login_weixin);
        ivSina = (ImageView) findViewById(R.id.login_sina);
        sdk = CommunityFactory.getCommSDK(this);
        // Registration happens once per instance and is balanced by the unregister in onDestroy,
        // so the bus stops delivering LoginFinishEvent and LoginRestarEvent to a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {
    }

    @Override
    public void show() {
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("登录");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
        // All six clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        buttonRectangleLogin.setOnClickListener(this);
        buttonFlatReg.setOnClickListener(this);
        buttonFlatForgetPas.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
        ivSina.setOnClickListener(this);

        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Registering the QQ and WeChat handlers with the social SDK is what lets doOauthVerify
        // run for SHARE_MEDIA.QQ and SHARE_MEDIA.WEIXIN in GetQQ and GetWeixing.
        qqSsoHandler.addToSocialSDK();
        //添加WX支持
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();

        //添加新浪微博SSO授权功能
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

    }


    /**
     * Runs only when both fields are non-empty, where TextUtils.isEmpty treats null and "" alike;
     * otherwise it shows a toast and calls nothing. The button switches to its in-progress label,
     * and only a LoginRestarEvent sets it back to the idle text.
     */
    public void Login() {
        if (!TextUtils.isEmpty(UserName.getText()) && !TextUtils.isEmpty(PassWord.getText())) {
            buttonRectangleLogin.setText("登录中...");
            Api.getInstance(this).getUserBean(UserName.getText().toString(), PassWord.getText().toString(), new Api.CallBack() {
                @Override
                public void getData(DataBean bean) {
                    // The cast assumes Api answers getUserBean with a UserBean. The session uid
                    // and sid, the profile name and head image, and three order counts are each
                    // written under their own string key.
                    UserBean mUserBean= (UserBean) bean;
                    PrefUtils.putString(LoginActivity.this,"uid",mUserBean.data.session.uid);
                    PrefUtils.putString(LoginActivity.this,"sid",mUserBean.data.session.sid);
                    PrefUtils.putString(LoginActivity.this,"username",mUserBean.data.user.name);
                    PrefUtils.putString(LoginActivity.this,"headimg",mUserBean.data.user.headerImg);
                    PrefUtils.putString(LoginActivity.this,"await_pay",mUserBean.data.user.order_num.await_pay);
                    PrefUtils.putString(LoginActivity.this,"await_ship",mUserBean.data.user.order_num.await_ship);
                    PrefUtils.putString(LoginActivity.this,"shipped",mUserBean.data.user.order_num.shipped);
                    // Once the session is stored, the device's JPush registration id is passed to
                    // Net.setJPush, with null as the second argument.
                    Net.getInstance(LoginActivity.this).setJPush(JPushInterface.getRegistrationID(LoginActivity.this.getApplicationContext()),null);

                    // LoginByUmeng builds the community user from PrefUtils getters, so the
                    // preference writes above have to come first.
                    LoginByUmeng(new LoginListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int i, CommUser commUser) {
                            // The login is announced on the bus before the screen closes.
                            EventBus.getDefault().post(new MainUserLoginEvent());
                            finish();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens TelActivity with no extras. The forgot-password branch in onClick opens the same
     * activity and differs only by the "type" extra set to "forget".
     */
    public void Reg() {
        Intent intent = new Intent(LoginActivity.this, TelActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets other screens close this one by posting LoginFinishEvent. It is delivered on the main
     * thread, as the method name requests from EventBus.
     */
    public void onEventMainThread(LoginFinishEvent event) {
        finish();
    }

    public void onEventMainThread(LoginRestarEvent event) {
        // Puts back the idle label that Login replaced with its in-progress text.
        buttonRectangleLogin.setText("登录");
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                Login();
                break;
            case R.id.btn_reg:
                Reg();
                break;
            case R.id.btn_forgetpas:
                Intent intent = new Intent(LoginActivity.this, TelActivity.class);
                intent.putExtra("type","forget");
                startActivity(intent);
                break;
            case R.id.login_qq:
                GetQQ();
                break;
            case R.id.login_weixin:
                GetWeixing();
                break;
            case R.id.login_sina:
                GetSina();
                break;
        }
    }

    /**
     * Authorizes through Sina, logging every key of the returned bundle plus "expires_in" and
     * "uid". Unlike the QQ and WeChat paths, it calls no Api method and stores nothing.
     */
    private void GetSina() {
        mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                if (bundle != null) {
                    Set<String> keySet = bundle.keySet();
                    for (String key : keySet) {
                        Log.e("test", "key:" + key);
                    }
                    Log.e("test", "expires_in:" + bundle.getString("expires_in"));
                    Log.e("test", "uid:" + bundle.getString("uid"));
                }

                // Success is reported only when the bundle is non-null and carries a non-empty
                // "uid". A null bundle or a missing or empty uid gives the failure toast.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                    Toast.makeText(LoginActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * Authorizes through WeChat, then passes the returned "openid" and "access_token" to
     * Api.loginByWx. The server answer is handled the same way as in GetQQ.
     */
    private void GetWeixing() {
        mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                String openid = value.getString("openid");
                String accesstoken = value.getString("access_token");
                Api.getInstance(LoginActivity.this).loginByWx(openid, accesstoken, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        UserBean mUserBean= (UserBean) bean;
                        // Only uid, sid and head image are stored before the nickname check.
                        // "username" is written only in the branch where the name is non-empty.
                        PrefUtils.putString(LoginActivity.this,"uid",mUserBean.data.session.uid);
                        PrefUtils.putString(LoginActivity.this,"sid",mUserBean.data.session.sid);
                        PrefUtils.putString(LoginActivity.this,"headimg",mUserBean.data.user.headerImg);
                        // An empty server-side name sends the user to SetNicknameActivity and
                        // closes this screen without the community login. A non-empty name stores
                        // it and signs into the community SDK first.
                        if (mUserBean.data.user.name.isEmpty()) {
                            Intent intent = new Intent(LoginActivity.this, SetNicknameActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            PrefUtils.putString(LoginActivity.this,"username",mUserBean.data.user.name);
                            LoginByUmeng(new LoginListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int i, CommUser commUser) {
                                    finish();
                                }
                            });
                            
                        }


                    }
                });

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same flow as GetWeixing but sends the QQ openid and access_token to
     * Api.loginByQQ. An empty name again leads to SetNicknameActivity instead of the community
     * login.
     */
    private void GetQQ() {
        mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                String openid = value.getString("openid");
                String access_token = value.getString("access_token");

                Api.getInstance(LoginActivity.this).loginByQQ(openid, access_token, new Api.CallBack() {
                    @Override
                    public void getData(DataBean bean) {
                        UserBean mUserBean= (UserBean) bean;
                        PrefUtils.putString(LoginActivity.this,"uid",mUserBean.data.session.uid);
                        PrefUtils.putString(LoginActivity.this,"sid",mUserBean.data.session.sid);
                        PrefUtils.putString(LoginActivity.this,"headimg",mUserBean.data.user.headerImg);
                        // Same split as the WeChat path: the nickname screen replaces this one, or
                        // the name is stored and LoginByUmeng runs before finish.
                        if (mUserBean.data.user.name.isEmpty()) {
                            Intent intent = new Intent(LoginActivity.this, SetNicknameActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            PrefUtils.putString(LoginActivity.this,"username",mUserBean.data.user.name);
                            LoginByUmeng(new LoginListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int i, CommUser commUser) {
                                    finish();
                                }
                            });
                        }


                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The community user id is the MD5 digest of the stored uid, via StringUtils.md5, so the same
     * app user always maps to the same community id. Name and icon URL come from the stored
     * nickname and head image, and the source is set to Sina on every path.
     */
    private void LoginByUmeng(LoginListener listener) {
        String userId = StringUtils.md5(PrefUtils.getUid(this));
        CommConfig config = CommConfig.getConfig();
        // These rules are set on the CommConfig singleton, so dropping the user-name and
        // name-length restrictions holds for the whole process, not only this call.
        config.mRule = CommUser.USERNAME_RULE.NO_RESTRICT;
        config.mUserNameLenRule = CommUser.USERNAME_LEN_RULE.NO_RESTRICT;
        CommUser user = new CommUser();
        user.name = PrefUtils.getNickyName(this);
        user.source = Source.SINA;
        user.id = userId;
        user.iconUrl = PrefUtils.getHeadImg(this);

        sdk.loginToUmengServer(this, user, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO flows return through the activity result. A null handler means the request code did
        // not come from an SSO handler in mController, and then the result is not forwarded.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
