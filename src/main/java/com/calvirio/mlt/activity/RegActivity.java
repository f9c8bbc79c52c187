/*
 * Collects a user name and a password typed twice, checks that all three are filled and that the
 * passwords match, and then changes the button label to a registering text. A RegRestarEvent
 * arriving over the EventBus sets the label back. The activity is subscribed from setContentView
 * until onDestroy, and Reg() relies on the views that setContentView looks up.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.RegRestarEvent;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

public class RegActivity extends BaseActivity implements View.OnClickListener {

private Toolbar mToolbar;

    private ButtonRectangle btnReg;
    private MaterialEditText UserName;
    private MaterialEditText Password;
    private MaterialEditText PasswordAgain;

    private String tel;
    private String code;

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_reg);

        // Extras from the launching intent; each is null if absent.
        tel=getIntent().getStringExtra("tel");
        code=getIntent().getStringExtra("code");

        // Paired with the unregister in onDestroy, so the bus stops delivering to this instance
        // once it is gone.
        EventBus.getDefault().register(this);

        mToolbar=(Toolbar)findViewById(R.id.toolbar);

        UserName= (MaterialEditText) findViewById(R.id.met_user);
        Password= (MaterialEditText) findViewById(R.id.met_passwrod);
        PasswordAgain= (MaterialEditText) findViewById(R.id.met_passwrod_again);

        btnReg= (ButtonRectangle) findViewById(R.id.btn_reg);
        btnReg.setOnClickListener(this);

    }

    @Override
    public void getData() {

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("注册");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));

        initSystemBar(findViewById(R.id.rl),this);

    }

    public void Reg(){
        String user=UserName.getText().toString();
        String password=Password.getText().toString();
        String passwordagain=PasswordAgain.getText().toString();

        // TextUtils.isEmpty treats null and "" as empty; a field holding only spaces passes this
        // check.
        if (!TextUtils.isEmpty(user)&&!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(passwordagain)){
            // Exact, case-sensitive comparison, so "abc" and "abc " count as different and produce
            // the mismatch toast.
            if (password.equals(passwordagain)){
                btnReg.setText("正在注册...");
            }else {
                Toast.makeText(this,"两次密码不一致",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"请填写完整",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EventBus 2 calls onEventMainThread methods on the UI thread, so the button can be touched
     * directly.
     */
    public void onEventMainThread(RegRestarEvent event){

        btnReg.setText("注册");

    }

    @Override
    public void onClick(View v) {
        // Only the registration button is handled; any other id does nothing.
        switch (v.getId()){
            case R.id.btn_reg:
                Reg();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep calling
        // it.
        EventBus.getDefault().unregister(this);
    }
}
