/*
 * Runs a two-step phone verification that either registers an account or resets a password, chosen
 * by the "type" extra. An empty or missing extra means registration through Api.bandPhone;
 * anything else means a reset through Api.forgetPas. Step one sends the phone number with an empty
 * password and code to request a code; on success, submit is enabled and a countdown blocks new
 * requests. Step two sends password, phone and code. A registration stores the session and head
 * image and moves on to SetNicknameActivity, while a reset shows a toast and closes.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.UserBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.PrefUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class TelActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private MaterialEditText mTel;
    private MaterialEditText mCode;
    private MaterialEditText mPassword;
    private Button btnGet;
    private Button btnLogin;
    /**
     * True from a successful code request until the countdown ends; while true, further code
     * requests are ignored.
     */
    private boolean ISCODE = false;
    /**
     * Set by the first successful code request and never cleared, so submit stays enabled for the
     * rest of this screen's life.
     */
    private boolean CLICK = false;
    /**
     * Seconds left in the countdown; reset to 60 when it reaches zero.
     */
    private int recLen = 60;
    private String type = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_tel);
        // getStringExtra gives null when the extra is absent; every check uses TextUtils.isEmpty,
        // which treats null as empty, so a missing extra also means registration.
        type = getIntent().getStringExtra("type");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTel = (MaterialEditText) findViewById(R.id.met_user);
        mCode = (MaterialEditText) findViewById(R.id.met_yanzhengma);
        mPassword = (MaterialEditText) findViewById(R.id.met_passwrod);
        btnGet = (Button) findViewById(R.id.btn_get);
        btnLogin = (Button) findViewById(R.id.btn_reg);
    }

    @Override
    public void getData() {
        show();
    }

    @Override
    public void show() {
        if (!TextUtils.isEmpty(type)) {
            mPassword.setHint("您要重置的密码");
        }
        btnGet.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    public void initToolbar() {
        initSystemBar(findViewById(R.id.rl), this);
        if (TextUtils.isEmpty(type)) {
            mToolbar.setTitle("注册");
        } else {
            mToolbar.setTitle("修改密码");
        }
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg:
                // Submit is silently ignored until a code request has succeeded; after that, only
                // an empty code field is rejected.
                if (CLICK) {
                    if (!mCode.getText().toString().isEmpty()) {
                        if (TextUtils.isEmpty(type)) {
                            ticketSMS();
                        } else {
                            ticketFos();
                        }
                    } else {
                        Toast.makeText(TelActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_get:
                if (!ISCODE) {
                    // Accepts any trimmed text of exactly 11 characters; the characters themselves
                    // are not checked.
                    if (mTel.getText().toString().trim().length() == 11) {
                        if (TextUtils.isEmpty(type)) {
                            sendSMS();
                        } else {
                            sendFos();
                        }
                    } else {
                        Toast.makeText(TelActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void ticketFos() {
        // The password is passed as typed, while the phone and code are trimmed.
        Api.getInstance(this).forgetPas(mPassword.getText().toString(),mTel.getText().toString().trim(), mCode.getText().toString().trim(), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                Toast.makeText(TelActivity.this, "修改密码成功～", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void sendFos() {
        // An empty password and code make this the code-request form of the same call that
        // performs the reset.
        Api.getInstance(this).forgetPas("",mTel.getText().toString().trim(), "", new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                btnGet.setBackgroundColor(getResources().getColor(R.color.grayless));
                btnLogin.setBackgroundColor(getResources().getColor(R.color.toolbar_dark));
                // The first countdown tick is one second away; both flags are set only here, in
                // the success callback.
                handler.postDelayed(runnable, 1000);
                ISCODE = true;
                CLICK = true;
            }
        });
    }

    private void ticketSMS() {
        Api.getInstance(this).bandPhone(mPassword.getText().toString(), mTel.getText().toString().trim(), mCode.getText().toString().trim(), new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                UserBean mUserBean = (UserBean)bean;
                // The session ids and head image are saved before SetNicknameActivity starts,
                // because its community login reads the uid and head image from preferences.
                PrefUtils.setUid(TelActivity.this, mUserBean.data.session.uid);
                PrefUtils.setSid(TelActivity.this, mUserBean.data.session.sid);
                PrefUtils.setHeadImg(TelActivity.this, mUserBean.data.user.headerImg);
                Intent intent = new Intent(TelActivity.this, SetNicknameActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void sendSMS() {
        Api.getInstance(this).bandPhone("",mTel.getText().toString().trim(), "", new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                btnGet.setBackgroundColor(getResources().getColor(R.color.grayless));
                btnLogin.setBackgroundColor(getResources().getColor(R.color.toolbar_dark));
                handler.postDelayed(runnable, 1000);
                ISCODE = true;
                CLICK = true;
            }
        });
    }


    Handler handler = new Handler();
    // Counts down once per second until the code can be requested again
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: ticks 1 to 60 take recLen from 60 down to 0, showing 59s down to 0s. Tick 61
            // sees 0, restores the button, clears ISCODE and resets recLen, so a new code can be
            // requested about 61 seconds after the first.
            if (recLen == 0) {
                btnGet.setBackgroundColor(getResources().getColor(R.color.toolbar_dark));
                btnGet.setText("点击重新获取");
                ISCODE = false;
                recLen = 60;
            } else {
                recLen--;
                btnGet.setText(recLen + "s");
                handler.postDelayed(this, 1000);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not touch this screen's views after it is
        // destroyed.
        handler.removeCallbacks(runnable);
    }
}
