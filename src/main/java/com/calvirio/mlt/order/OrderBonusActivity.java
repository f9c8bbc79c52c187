/*
 * Lets the user pick one bonus or none, plus an amount of points, and returns both to the caller.
 * The bonus list, the point limit and the user's points come from the intent, and the slider is
 * capped by the smaller of the two numbers. The picker shows a "none" row first, followed by the
 * bonuses. The choice is kept in currentItem and sent back with the slider value under result code
 * 100.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.Slider;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.OrderBean;
import com.calvirio.mlt.event.FinishOnClick;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.styles.ListStyle;

import java.util.ArrayList;

public class OrderBonusActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ArrayList<OrderBean.Data.Bonus_list> mBonusList;
    private RelativeLayout rlBonus;
    private Delivery delivery;
    private TextView tvBonus;
    /**
     * Index into mBonusList, or -1 for no bonus, both at start and after picking the first row.
     */
    private int currentItem=-1;
    private Slider slFen;
    private String Integral="";
    private String MaxIntegral="";
    private ButtonRectangle btn;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_bonus);
        // A missing list becomes empty, so the picker then shows only the none row.
        mBonusList= (ArrayList<OrderBean.Data.Bonus_list>) getIntent().getSerializableExtra("bonus_list");
        MaxIntegral=getIntent().getStringExtra("maxIntegral");
        Integral=getIntent().getStringExtra("your_integral");
        if(mBonusList==null)
            mBonusList=new ArrayList<>();
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        tvBonus= (TextView) findViewById(R.id.order_bonus_tvBonus);
        rlBonus= (RelativeLayout) findViewById(R.id.order_bonus_bonus);
        slFen= (Slider)findViewById(R.id.slider);
        btn= (ButtonRectangle) findViewById(R.id.button1);
        rlBonus.setOnClickListener(this);
        btn.setOnClickListener(this);
        // Both extras must parse as integers, and parseInt throws on null or non-numeric text. The
        // slider max is the smaller value: a limit of 300 and 120 owned points give 120.
        int max=Integer.parseInt(MaxIntegral);
        int ownIntegral=Integer.parseInt(Integral);
        if(max>ownIntegral)
            slFen.setMax(ownIntegral);
        else
        slFen.setMax(max);
    }

    @Override
    public void getData() {

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("其他信息");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_bonus_bonus:
                delivery=PostOffice.newMail(this)
                        .setTitle("请选择红包")
						.setThemeColor(getResources().getColor(R.color.toolbar))
						.setStyle(new ListStyle.Builder(this)
								.setDividerHeight(2)
								.setOnItemClickListener(new AdapterView.OnItemClickListener(){

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Shifted by one because row 0 is the none entry: position
                                        // 3 maps to mBonusList index 2, and position 0 gives -1.
                                        int item=position-1;
                                        currentItem=item;
										if(item==-1)
                                            tvBonus.setText("红包："+"无");
                                        else
                                        tvBonus.setText("红包："+mBonusList.get(item).type_name+"("+mBonusList.get(item).bonus_money_formated+")");
                                        delivery.dismiss();
									}})
								.build(new SingleAdapter()))
						.show(getFragmentManager());
                break;
            case R.id.button1:
                int usedIntegral=slFen.getValue();
                // The launching intent is reused as result data, so its original extras are
                // returned along with the new ones.
                Intent intent=getIntent();
                intent.putExtra("curretItem",currentItem);
                intent.putExtra("integral", usedIntegral);
                // The result code is 100, not RESULT_OK, so the caller must check for 100.
                setResult(100,intent);
                finish();
                break;
        }
    }

    class SingleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more row than there are bonuses, for the leading none entry.
            return mBonusList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(position==0) {

                // A new TextView is built on every call and convertView is not reused.
                TextView item = new TextView(OrderBonusActivity.this);
                item.setTextSize(20);
                item.setPadding(10, 10, 10, 10);
                item.setText("无");
                return item;
            }
            else {
                TextView item = new TextView(OrderBonusActivity.this);
                item.setTextSize(20);
                item.setPadding(10, 10, 10, 10);
                    // Row text is the type name followed by the formatted amount in parentheses,
                    // the same format tvBonus shows after a pick.
                    item.setText(mBonusList.get(position - 1).type_name + "(" + mBonusList.get(position - 1).bonus_money_formated + ")");
                return item;
            }
        }
    }
}
