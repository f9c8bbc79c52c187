/*
 * Lets the user rate one ordered good, write a comment, attach images and send them all in one
 * upload. Setup reads the good, order id and list position from the launching intent and registers
 * with EventBus, and show fills the header and wires the add-image and post buttons. Images arrive
 * as UploadImgEvent and are appended both to files, which are sent, and to list, which the gallery
 * shows. Posting sends the text, star count, order id and files together.
 */
package com.calvirio.mlt.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alertdialogpro.AlertDialogPro;
import com.bumptech.glide.Glide;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.calvirio.mlt.R;
import com.calvirio.mlt.activity.TestActivity;
import com.calvirio.mlt.adapter.GalleryAdapter;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.DataBean;
import com.calvirio.mlt.bean.Goods_list;
import com.calvirio.mlt.event.DelCommentEvent;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.event.RefreshOrderEvent;
import com.calvirio.mlt.event.UploadImgEvent;
import com.calvirio.mlt.net.Api;
import com.calvirio.mlt.util.BitmapUtils;
import com.calvirio.mlt.util.StringUtils;
import com.calvirio.mlt.widget.RatingBarView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen for commenting on one ordered good with up to five images. A successful post broadcasts
 * DelCommentEvent with currentItem, then RefreshOrderEvent, then closes the screen.
 */
public class CommentsDeatailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cleared when a post starts, so a second tap cannot send the comment twice; once cleared,
     * later taps on post do nothing while this screen lives.
     */
    private boolean isClick = true;
    private Toolbar mToolbar;
    private ImageView iv;
    private TextView tvName, tvPrice;
    private RatingBarView rbv;
    private EditText etText;
    private ImageView ivAdd;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private GalleryAdapter adapter;
    private Goods_list good;
    private Button btnPost;
    /**
     * Compressed image files sent with the comment; list holds Uris of the same files for
     * GalleryAdapter, and both grow together in onEventMainThread.
     */
    private ArrayList<File> files;
    private ProgressDialog dialog;
    /**
     * List position from the "curretItem" extra, passed back unchanged in DelCommentEvent.
     */
    private int currentItem;
    private AlertDialogPro dialogPro;
    private String mCheckedItem;
    /**
     * count is one more than the number of images accepted: with maxcount 5, events are accepted
     * while count is 1 to 5, five images, and the sixth sees count 6 and gets the toast.
     */
    private int count=1;
    private int maxcount=5;
    private String order_id;
    private ArrayList<Uri> list;

    @Override
    public void setContentView() {
        // ADJUST_PAN pans the window so the focused comment field stays above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_commentsdeatil);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        iv = (ImageView) findViewById(R.id.iv_pic);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPrice= (TextView) findViewById(R.id.tvPrice);
        rbv= (RatingBarView) findViewById(R.id.rbar);
        etText = (EditText) findViewById(R.id.editText1);
        ivAdd= (ImageView) findViewById(R.id.ivAdd);
        mRecyclerView= (RecyclerView) findViewById(R.id.rv);
        btnPost= (Button) findViewById(R.id.btn_login);
        // Paired with unregister in onDestroy; UploadImgEvent is delivered only while registered.
        EventBus.getDefault().register(this);
        // The key is spelled "curretItem" and must match the sender's spelling exactly, or the
        // default 0 is used.
        currentItem=getIntent().getIntExtra("curretItem", 0);
        order_id=getIntent().getStringExtra("order_id");
        list=new ArrayList<>();
        files=new ArrayList<>();
       linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the list object itself, so appending to list and calling
        // notifyDataSetChanged is enough to show a new image.
        adapter=new GalleryAdapter(this, list);
        mRecyclerView.setAdapter(adapter);
        rbv.setClickable(true);
        // show reads good, so this extra is required; if it is missing, good is null and show
        // throws a NullPointerException.
        good= (Goods_list) getIntent().getSerializableExtra("good");
    }

    @Override
    public void getData() {
        // Nothing is fetched remotely; the screen is built only from the intent extras.
        show();
    }

    @Override
    public void show() {
        tvName.setText(good.name);
        tvPrice.setText("￥"+good.shop_price+"元");
        Glide.with(this).load(good.img.thumb).crossFade().into(iv);
        ivAdd.setOnClickListener(this);
        btnPost.setOnClickListener(this);

        // Created once and shown when posting starts; not cancelable, so back cannot hide it while
        // the upload runs.
        dialog=new ProgressDialog(this,"提交中...",getResources().getColor(R.color.toolbar_dark));
        dialog.setCancelable(false);

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("评价商品");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl),this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivAdd:
                    showasUploadImg();
                    break;
                case R.id.btn_login:
                    // Only the text is checked, and trim makes whitespace-only input count as
                    // empty; posting with no images is allowed.
                    if (TextUtils.isEmpty(etText.getText().toString().trim())) {
                        Toast.makeText(this, "评价不能为空哦", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isClick) {
                            dialog.show();
                            isClick = false;
                            post();
                        }
                    }
                    break;
            }
        }

    private void post(){
        // The text is sent untrimmed, and the rating goes as the string form of the star count.
        Api.getInstance(this).upLoadImg(good.goods_id, etText.getText().toString(), String.valueOf(rbv.getCurrentCount()), order_id, files, new Api.CallBack() {
            @Override
            public void getData(DataBean bean) {
            // The dialog is dismissed before the broadcasts and finish, so it is not left showing
            // over a finished screen.
            CommentsDeatailActivity.this.dialog.dismiss();
                EventBus.getDefault().post(new DelCommentEvent(currentItem));
                EventBus.getDefault().post(new RefreshOrderEvent());
                finish();
            }
        });
    }

    /**
     * Runs on the main thread, so list and the adapter are changed on the UI thread. The picked
     * Uri becomes an absolute path, then a scaled bitmap, then a saved file.
     */
    public void onEventMainThread(UploadImgEvent event){
        if(count<=maxcount) {
            File file=BitmapUtils.saveBitmap(BitmapUtils.getimage(StringUtils.getImageAbsolutePath(this, event.uri)));
            files.add(file);
            list.add(Uri.fromFile(file));
            count++;
            refreshImg();
        }
        else {
            Toast.makeText(this,"最多只能上传"+maxcount+"张图片",Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshImg(){
        adapter.notifyDataSetChanged();
    }
    /**
     * This local list shadows the field and holds only the two option labels. mCheckedItem starts
     * at the first label to match the preselected index 0, so confirming without touching the
     * choices picks it.
     */
    private void showasUploadImg() {
        final String[] list =  {"图库", "照相机"};
        final AlertDialogPro.Builder builder = new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight);
         mCheckedItem = list[0];
        dialogPro = builder.setTitle("请选择上传方式")
                .setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            mCheckedItem=list[which];

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogPro.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched by label, so these strings must equal the array
                        // entries. Both branches open TestActivity with isHeader false, and the
                        // second also sets Crop.
                        if(mCheckedItem.equals("图库"))
                        {
                            Intent intent=new Intent(CommentsDeatailActivity.this, TestActivity.class);
                            intent.putExtra("isHeader", false);
                            startActivity(intent);
                        }else
                        if(mCheckedItem.equals("照相机"))
                        {
                            Intent intent=new Intent(CommentsDeatailActivity.this, TestActivity.class);
                            intent.putExtra("Crop",true);
                            intent.putExtra("isHeader",false);
                            startActivity(intent);
                        }
                        dialogPro.dismiss();
                    }

                })

                .create();
        dialogPro.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events reaching the destroyed screen.
        EventBus.getDefault().unregister(this);

    }
}
