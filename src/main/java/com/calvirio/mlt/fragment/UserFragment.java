/*
 * Shows the signed-in user's profile panel: the name (or a login prompt), a head image loaded with
 * Glide, three order-count badges and a row of entries. All state comes from PrefUtils
 * preferences: an empty uid means logged out, and each entry then opens LoginActivity instead of
 * its own screen. initViews must bind the views in onCreateView before show() runs from onResume.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy. Login and exit
 * events re-run show(); an ImgEvent uploads the chosen picture, stores the returned URL under
 * "headimg" and reloads the head image.
 */
package com.calvirio.mlt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.LoginActivity;
import com.calvirio.mlt.activity.ShopSettingActivity2;
import com.calvirio.mlt.activity.TestActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.ImgBean;
import com.calvirio.mlt.commn.DialogMd;
import com.calvirio.mlt.event.ImgEvent;
import com.calvirio.mlt.event.MainUserExitEvent;
import com.calvirio.mlt.event.MainUserLoginEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.order.AddressActivity;
import com.calvirio.mlt.order.BonusActivity;
import com.calvirio.mlt.order.CollectionActivity;
import com.calvirio.mlt.order.OrderActivity;
import com.calvirio.mlt.util.PrefUtils;
import com.calvirio.mlt.util.StringUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Acts as its own click listener, so show() can hand "this" to every entry and onClick can
 * dispatch by view id.
 */
public class UserFragment extends Fragment implements View.OnClickListener{
    private CircleImageView ivHead;
    private TextView tvName;
    private View mView;
    private LinearLayout daifukuan;
    private LinearLayout daifahuo;
    private LinearLayout daishouhuo;
    private LinearLayout shouhou;
    private RelativeLayout itemAddress;
    private RelativeLayout itemBonus;
    private RelativeLayout itemCollect;
    private RelativeLayout itemSetting;
    /**
     * Package-private and created lazily in showBadge; onDestroyView nulls them so the next
     * showBadge attaches new badges to the newly inflated views.
     */
    BadgeView bvAwaitPay;
    BadgeView bvAwaitShip;
    BadgeView bvShipped;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives activity recreation, so onCreate and onDestroy, and with
        // them the EventBus register and unregister, run once per fragment instance rather than
        // once per rotation.
        this.setRetainInstance(true);
        // EventBus finds the onEventMainThread methods below by name and calls them on the main
        // thread.
        EventBus.getDefault().register(this);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is dropped in onDestroyView, so a rotation inflates it anew for the new
        // activity, with initViews and the badges bound to it.
        if (null == mView) {
            // With a null root the view comes back unattached, and the fragment manager adds it to
            // the container.
            mView = inflater.inflate(R.layout.fragment_user, null);
            initViews();
        }
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // show() uses the activity as the context for every preference read.
        if(getActivity()!=null){
            show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        bvAwaitPay = bvAwaitShip = bvShipped = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Safe to call repeatedly: it resets the text, both listeners and the badges from current
     * preferences each time, so onResume and both events share it.
     */
    public void show(){
        if(TextUtils.isEmpty(PrefUtils.getUid(getActivity()))){
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getActivity(),LoginActivity.class);
                    startActivity(i);
                }
            });
            tvName.setText("立即登陆");
        }else{
            // Clears the login listener a logged-out pass may have set; without this, tapping the
            // name would still open LoginActivity after login.
            tvName.setOnClickListener(null);
            // If no username is stored, the literal text "null" is shown.
            tvName.setText(PrefUtils.getString(getActivity(), "username", "null"));
        }
        updateImg();
        showBadge();
        daifukuan.setOnClickListener(this);
        daifahuo.setOnClickListener(this);
        daishouhuo.setOnClickListener(this);
        shouhou.setOnClickListener(this);
        itemAddress.setOnClickListener(this);
        itemSetting.setOnClickListener(this);
        itemCollect.setOnClickListener(this);
        itemBonus.setOnClickListener(this);
        ivHead.setOnClickListener(this);
    }
    /**
     * Each count is read as a string with default "0". A value equal to "0" hides its badge; any
     * other value is shown as the badge text, e.g. await_pay "3" shows "3" on daifukuan.
     */
    private void showBadge() {
        // BadgeView wraps the target view, so each badge is created only once per inflated view.
        if(bvAwaitPay==null)bvAwaitPay=new BadgeView(getActivity(),daifukuan);
        if(bvAwaitShip==null)bvAwaitShip=new BadgeView(getActivity(),daifahuo);
        if(bvShipped==null)bvShipped=new BadgeView(getActivity(),daishouhuo);
            String awaitPay=PrefUtils.getString(getActivity(),"await_pay","0");
            String awaitShip=PrefUtils.getString(getActivity(),"await_ship","0");
            String shipped=PrefUtils.getString(getActivity(),"shipped","0");
            if(awaitPay.equals("0")){
                bvAwaitPay.hide();
            }else {
                bvAwaitPay.setText(awaitPay);
                bvAwaitPay.show();
            }
        if(awaitShip.equals("0")){
            bvAwaitShip.hide();
        }else {
            bvAwaitShip.setText(awaitShip);
            bvAwaitShip.show();
        }
        if(shipped.equals("0")){
            bvShipped.hide();
        }else {
            bvShipped.setText(shipped);
            bvShipped.show();
        }
    }


    /**
     * With no stored URL, ivHead keeps whatever it already shows. The placeholder appears only
     * while a Glide load is running.
     */
    private void updateImg() {
        if(!TextUtils.isEmpty(PrefUtils.getHeadImg(getActivity()))){
            Glide.with(getActivity())
                    .load(PrefUtils.getHeadImg(getActivity()))
                    .crossFade()
                    .placeholder(R.mipmap.headimg)
                    .into(ivHead);
        }
    }

    /**
     * The ids differ from the field names: daifukuan is bound to R.id.daifakuan and shouhou to
     * R.id.shouhuo, and onClick switches on those ids.
     */
    private void initViews() {
        tvName=(TextView)mView.findViewById(R.id.name);
        ivHead=(CircleImageView)mView.findViewById(R.id.profile_image);
        daifukuan=(LinearLayout)mView.findViewById(R.id.daifakuan);
        daifahuo=(LinearLayout)mView.findViewById(R.id.daifahuo);
        daishouhuo=(LinearLayout)mView.findViewById(R.id.daishouhuo);
        shouhou=(LinearLayout)mView.findViewById(R.id.shouhuo);
        itemAddress=(RelativeLayout)mView.findViewById(R.id.itemAddress);
        itemBonus=(RelativeLayout)mView.findViewById(R.id.itemBonus);
        itemCollect=(RelativeLayout)mView.findViewById(R.id.itemCollect);
        itemSetting=(RelativeLayout)mView.findViewById(R.id.itemSetting);
        ImageView ivUpdate=(ImageView)mView.findViewById(R.id.iv_update);
        // Takes an int from 0 to 255, so 150 gives about 59% opacity (150 / 255).
        ivUpdate.setAlpha(150);
    }

    /**
     * Login and exit both just refresh the panel from preferences.
     */
    public void onEventMainThread(MainUserLoginEvent event){
        show();
    }
    public void onEventMainThread(MainUserExitEvent event){
        show();
    }
    public void onEventMainThread(ImgEvent event){
        // The dialog cannot be cancelled by the user; getData dismisses it.
        final ProgressDialog dialog=new ProgressDialog(getActivity(),"上传图片中...",getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);
        dialog.show();
        // Resolves the event's content URI to a file path so the file can be sent by Api.setImg.
        String path = StringUtils.getImageAbsolutePath(getActivity(), event.uri);
        File file=new File(path);
        // upload the picked image and store the returned head image url
        Api.getInstance(getActivity()).setImg(file, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
                dialog.dismiss();
                // For this call the callback's bean is cast to ImgBean, and data.headerimg holds
                // the new image URL.
                ImgBean imgBean=(ImgBean)bean;
                // The URL is stored, then ivHead is reloaded from it.
                PrefUtils.putString(getActivity(),"headimg",imgBean.data.headerimg);
                updateImg();
            }
        });
    }
    /**
     * Same empty-uid test that show() uses to choose between the login prompt and the username.
     */
    private boolean isLogin(){
       return !TextUtils.isEmpty(PrefUtils.getUid(getActivity()));
    }
    /**
     * Starts LoginActivity through the host activity; nothing waits for a result, so the panel
     * refreshes through onResume or MainUserLoginEvent afterwards.
     */
    private void startLogin(){
        Intent i=new Intent(getActivity(),LoginActivity.class);
        getActivity().startActivity(i);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Tapping the head image while logged in opens the picture dialog in setImg; logged
            // out, it opens login.
            case R.id.profile_image:
                if(isLogin()){
                    setImg();
                }else{
                    startLogin();
                }
                break;
            case R.id.daifakuan:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),OrderActivity.class);
                    i.putExtra("type", "await_pay");
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            case R.id.daifahuo:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),OrderActivity.class);
                    i.putExtra("type", "await_ship");
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            case R.id.daishouhuo:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),OrderActivity.class);
                    i.putExtra("type", "shipped");
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            // The only OrderActivity entry that sends no "type" extra.
            case R.id.shouhuo:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),OrderActivity.class);
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            case R.id.itemAddress:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),AddressActivity.class);
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            case R.id.itemBonus:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),BonusActivity.class);
                    startActivity(i);
                }else{
                    startLogin();
                }
                break;
            case R.id.itemCollect:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),CollectionActivity.class);
                    startActivity(i);
                }else {
                    startLogin();
                }
                break;
            case R.id.itemSetting:
                if(isLogin()){
                    Intent i=new Intent(getActivity(),ShopSettingActivity2.class);
                    startActivity(i);
                }else {
                    startLogin();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the dialog_img layout. Cancel only closes it; accept closes it and opens TestActivity.
     */
    private void setImg(){
        final DialogMd dialog = new DialogMd(getActivity(), R.layout.dialog_img );
        dialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setAcceptOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i=new Intent(getActivity(),TestActivity.class);
                startActivity(i);
            }
        });
        dialog.show();

    }
}
