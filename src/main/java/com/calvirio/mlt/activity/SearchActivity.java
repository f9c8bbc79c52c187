/*
 * Search screen with a text box, a button, and a KeywordsFlow. The KeywordsFlow shows ten keywords
 * drawn at random from a fixed list and is refilled every five seconds by a self-reposting Handler
 * message. Tapping a keyword view or the search button opens ListActivity with the chosen text
 * under "keyword" and closes this screen. onPause, onStop and onDestroy remove pending messages
 * and set STATE to 0. onResume restarts the loop after three seconds only when STATE is 0.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;
import com.calvirio.mlt.util.KeywordsFlow;
import com.calvirio.mlt.widget.DeletableEditText;

import java.util.Random;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv;
	private Toolbar mToolbar;
	private ButtonRectangle btSearch;
	private DeletableEditText searchEdit;

	private KeywordsFlow keywordsFlow;
	private Animation shakeAnim;

	private static final int FEEDKEY_START = 1;
	/**
	 * "超能陆战队" appears twice, so it is drawn twice as often as the other entries.
	 */
	private static String[] keywords = new String[] {"超能陆战队", "变形金刚", "海贼王", "Saber", "巨人", "EVA", "超能陆战队", "MP24", "擎天柱",
			"霍比特人", "大黄蜂", "大白", "高达", "龙猫", "七龙珠", "火影忍者", "初音未来", "银魂", "伊丽莎白", "卡卡西", "兵长", "哆啦A梦", "复仇者联盟",
			"反浩克", "绿巨人", "出包王女", "魔法少女小圆", "Fate","东方Project","蜡笔小新","超人","钢铁侠","路飞","索隆","秦时明月","雷神","HT","银时","乔巴","约会大作战"};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void setContentView() {

		setContentView(R.layout.activity_search);
		
		this.shakeAnim  = AnimationUtils.loadAnimation(this, R.anim.shake_y);
		initView();
	}

	@Override
	public void getData() {

	}

	@Override
	public void show() {

	}

	@Override
	public void initToolbar() {
		// The toolbar is looked up here, so initToolbar must run after the layout has been set.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("搜索");
		mToolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
		mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
		initSystemBar(findViewById(R.id.rl),this);

	}

	private void initView() {

		btSearch = (ButtonRectangle)findViewById(R.id.search_button);
		keywordsFlow=(KeywordsFlow)findViewById(R.id.keywordsflow);
		keywordsFlow.setDuration(1000L);
		// Taps on keyword views arrive in the same onClick as the search button.
		keywordsFlow.setOnItemClickListener(this);
		searchEdit = (DeletableEditText)findViewById(R.id.search_view);
		

		feedKeywordsFlow(keywordsFlow,keywords);
		// Shows the first batch at once with argument 1; the timed refreshes pass 2.
		keywordsFlow.go2Show(1);
		// First refresh comes after 5 s; each handler run then schedules the next one.
		this.handler.sendEmptyMessageDelayed(FEEDKEY_START, 5000L);
		btSearch.setOnClickListener(this);
	}

	private static void feedKeywordsFlow(final KeywordsFlow keywordsFlow, final String[] arr) {
		final Random random = new Random();
		// Ten draws with replacement, so the same keyword can be fed more than once in one batch.
		for (int i = 0; i < 10; i++) {
			final int ran = random.nextInt(arr.length);
			keywordsFlow.feedKeyword(arr[ran]);
		}
	}

	@Override
	public void onClick(final View v) {
		
		// Any TextView other than the search button counts as a keyword, and its trimmed text
		// becomes the query.
		if(v instanceof TextView && v.getId() != R.id.search_button) {
			final String keyword = ((TextView)v).getText().toString()
					.trim();
			final Intent i = new Intent(this, ListActivity.class);
			i.putExtra("keyword", keyword);
			startActivity(i);
			finish();
		}
		
		switch (v.getId()) {
			case R.id.search_button :
				final Intent i = new Intent(this, ListActivity.class);
				// The typed text is passed untrimmed, and an empty box still starts a search.
				i.putExtra("keyword", (searchEdit.getText().toString()));
				startActivity(i);
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.handler.removeMessages(FEEDKEY_START);
		STATE = 0;
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.handler.removeMessages(FEEDKEY_START);
		STATE = 0;
	}
	
	/**
	 * Starts at 1 so the first onResume after creation does not stack a second loop on the one
	 * initView started; pause, stop and destroy set it to 0.
	 */
	private int STATE = 1;

	@Override
	public void onPause() {
		super.onPause();
		this.handler.removeMessages(FEEDKEY_START);
		STATE = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (STATE == 0) {
			keywordsFlow.rubKeywords();
			// The pending refresh was removed on pause, so the loop must be restarted here after
			// clearing the stale batch.
			this.handler.sendEmptyMessageDelayed(FEEDKEY_START, 3000L);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and its callbacks may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case FEEDKEY_START :
					keywordsFlow.rubKeywords();
					feedKeywordsFlow(keywordsFlow,keywords);
					keywordsFlow.go2Show(2);
					// Reposts itself, keeping the five-second cycle going until a lifecycle method
					// removes the message.
					sendEmptyMessageDelayed(FEEDKEY_START, 5000L);
					break;
				default :
					break;
			}
		}
	};
}
