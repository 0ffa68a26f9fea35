package com.quaranor.android.pages.fans;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.personal.FansMessageActivity;
import com.quaranor.android.pages.fans.personal.MyCardActivity;
import com.quaranor.android.pages.fans.square.SquareCardActivity;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

/**
 * 
 * 发现（行家）页面首页
 * 
 * FansTrendsActivity、FansMessageActivity、SquareCardActivity和MyCardActivity都是从这里启动
 * 
 */
public class FansHomeActivity extends TabActivity implements
		View.OnClickListener {

	// 需要切换到发现所有话题tab页面时，用到
	public static final String TAB_TAG_ALL_TRENDS = "0";
	// 需要切换到我消息页面时，用到
	public static final String TAB_TAG_MY_MESSAGE = "1";
	// 需要切换到广场tab页面时，用到
	public static final String TAB_TAG_SQUARE = "2";
	// 需要切换到我主页page tab时，用到
	public static final String TAB_TAG_MY_HOMEPAGE = "3";

	/**
	 * Holds the most recently created home page so child tab activities can reach it through
	 * getInstance(); it is assigned in onCreate.
	 */
	public static FansHomeActivity mFansHomeActivity = null;

	public static FansHomeActivity getInstance() {
		return mFansHomeActivity;
	}

	public TabHost mFansTabHost;
	private String mTabLastTagName = null;

	/**
	 * Message 5200 refreshes both unread badges. An empty count string hides the badge instead of
	 * showing it blank.
	 */
	private final MessageHandler mFansHomeHandler = new MessageHandler() {
		public void handleMessage(Message msg) {
			// 5200: 新动态、新消息数量更新
			if (msg.what == 5200) {

				if (mTrendPop != null) {
					String allTrendsNum = FansNewTrendManager
							.getNewTopicPopNum();
					if (allTrendsNum.length() > 0) {
						mTrendPop.setText(allTrendsNum);
						mTrendPop.setVisibility(View.VISIBLE);
					} else {
						mTrendPop.setVisibility(View.GONE);
					}
				}
				if (mMessagePop != null) {
					String myMsgNum = FansNewTrendManager.getMessagePopNum();
					if (myMsgNum.length() > 0) {
						mMessagePop.setText(myMsgNum);
						mMessagePop.setVisibility(View.VISIBLE);
					} else {
						mMessagePop.setVisibility(View.GONE);
					}
				}
			}
		};
	};

	/**
	 * 
	 * @功能描述 : 启动发现首页
	 * 
	 * @param from
	 */
	public static void showFansHome(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, FansHomeActivity.class);
		from.startActivity(intent);
	}

	/**
	 * Order matters here. The badge and button views are found before the first 5200 message and
	 * before the tabs are built, because setTabButtonState dereferences the four buttons.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivities.setCurrentActivity(this);
		AppActivities.pushActivity(this);
		setContentView(R.layout.fans_bottom_tabhost);

		// 设置instance便于所有tab的子activity中找到发现首页
		mFansHomeActivity = this;

		// 先找到toolbar上需要设置显示的控件（大部分都是button），分别设置监听方法
		// 发现、消息、我的名片等页面的入口
		mTrendPop = (TextView) findViewById(R.id.trends_popup);
		mMessagePop = (TextView) findViewById(R.id.message_popup);

		mTrendsBt = (Button) findViewById(R.id.radio_button_trends);
		mTrendsBt.setOnClickListener(this);
		mMessageBt = (Button) findViewById(R.id.radio_button_message);
		mMessageBt.setOnClickListener(this);
		mSquareBt = (Button) findViewById(R.id.radio_button_square);
		mSquareBt.setOnClickListener(this);
		mCardBt = (Button) findViewById(R.id.radio_button_card);
		mCardBt.setOnClickListener(this);

		// This has to be fetched before bandNewTabsIntent, which adds every tab to it.
		mFansTabHost = getTabHost();

		mFansHomeHandler
				.sendEmptyMessage(5200);

		// Defaults to the all-trends tab. A non-empty tag saved by onSaveInstanceState restores
		// the last tab after recreation.
		String defaultTabTag = TAB_TAG_ALL_TRENDS;
		if (savedInstanceState != null
				&& savedInstanceState.getString("defaultTabTag") != null
				&& savedInstanceState.getString("defaultTabTag").length() > 0) {
			defaultTabTag = savedInstanceState.getString("defaultTabTag");
		}
		// 给tabhost的tab页面添加tab按钮和对应目标intent（也就是tab页面内容）

		bandNewTabsIntent(defaultTabTag);

		// Registering this handler with FansNewTrendManager lets its 5200 updates reach the
		// badges.
		FansNewTrendManager.getInstance().setHandler(mFansHomeHandler);

		setImmerseLayout();
	}

	@TargetApi(19)
	protected void setImmerseLayout() {
		// 判断系统版本是否为4.4及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 
	 * @功能描述 : 构造页面tab，添加tab按钮和对应目标intent（也就是tab页面内容）
	 * 
	 */

	private void bandNewTabsIntent(String defaultTabTag) {
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);

		// 使用Intent构造tabhost的页面
		Intent trendsIntent = new Intent(this, FansTrendsActivity.class);
		Intent messageIntent = new Intent(this, FansMessageActivity.class);
		Intent recommendIntent = new Intent(this, SquareCardActivity.class);
		Intent cardIntent = new Intent(this, MyCardActivity.class);
		// 为各个tab设置显示文字和图片
		mFansTabHost.addTab(createTabSpec(TAB_TAG_ALL_TRENDS,
				R.string.fans_home_tab_all_trends,
				R.drawable.fans_toolbar_trends, trendsIntent));
		mFansTabHost.addTab(createTabSpec(TAB_TAG_MY_MESSAGE,
				R.string.fans_home_tab_my_message,
				R.drawable.fans_toolbar_message, messageIntent));
		mFansTabHost.addTab(createTabSpec(TAB_TAG_SQUARE,
				R.string.activity_title_fans_squarecard,
				R.drawable.fans_toolbar_square, recommendIntent));
		mFansTabHost.addTab(createTabSpec(TAB_TAG_MY_HOMEPAGE,
				R.string.fans_home_tab_my_homepage,
				R.drawable.fans_toolbar_card, cardIntent));

		// Tabs are added first because setCurrentTabByTag only finds tags that already exist.
		setTabButtonState(defaultTabTag);
	}

	/**
	 * 
	 * @功能描述 : 创建tab页面
	 * 
	 * @param tag
	 * @param tabTextId
	 * @param iconId
	 * @param intent
	 */
	private TabHost.TabSpec createTabSpec(String tag, int tabTextId,
			int iconId, Intent intent) {
		// The tag ties this spec to setCurrentTabByTag and getCurrentTabTag, which use the
		// TAB_TAG_* strings "0" to "3".
		return mFansTabHost
				.newTabSpec(tag)
				.setIndicator(getString(tabTextId),
						getResources().getDrawable(iconId))
				.setContent(intent);
	}

	/**
	 * 
	 * @功能描述 : 刷新当前tab页面的数据
	 * @param tag
	 */
	private void refreshByButton(String tag) {
		if (tag.equals(TAB_TAG_ALL_TRENDS)) {
			if (getCurrentActivity() instanceof FansTrendsActivity) {
				FansTrendsActivity activity = (FansTrendsActivity) getCurrentActivity();
				activity.reloadListViewData();
			}
		} else if (tag.equals(TAB_TAG_MY_MESSAGE)) {
		} else if (tag.equals(TAB_TAG_SQUARE)) {
		} else {
			if (getCurrentActivity() instanceof MyCardActivity) {
				MyCardActivity activity = (MyCardActivity) getCurrentActivity();
				activity.reloadListViewData();
			}
		}
	}

	// 需要显示图标和文字的tab的Button 控件（导入图标和文字的button控件）
	public Button mTrendsBt;
	public Button mMessageBt;
	public Button mSquareBt;
	public Button mCardBt;
	public TextView mTrendPop;
	public TextView mMessagePop;

	/**
	 * 
	 * @功能描述 : 用于从发现子页面决定首页的Tab跳转目标位置
	 * 
	 * @return void 返回类型
	 */
	public void poptoFansAllTrendTab() {
		// A null tag is treated as not being on the trends tab.
		String curTabByStr = mFansTabHost.getCurrentTabTag();
		// 已在发现话题页面时关闭首页，否则跳回发现话题页面
		if (curTabByStr != null && curTabByStr.equals(TAB_TAG_ALL_TRENDS)) {
			this.finish();
		} else {
			setTabButtonState(TAB_TAG_ALL_TRENDS);
		}
	}

	/**
	 * 
	 * @功能描述 : 切换到广场tab页面
	 * 
	 * @return void 返回类型
	 */
	public void switchToRecommendedDiscussion() {
		setTabButtonState(TAB_TAG_SQUARE);
	}

	/**
	 * 
	 * @功能描述 : 底部导航栏按钮点击，切换当前tab页面
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.radio_button_trends:
				setTabButtonState(TAB_TAG_ALL_TRENDS);
				break;
			case R.id.radio_button_message:
				setTabButtonState(TAB_TAG_MY_MESSAGE);
				break;
			case R.id.radio_button_square:
				setTabButtonState(TAB_TAG_SQUARE);
				break;
			case R.id.radio_button_card:
				setTabButtonState(TAB_TAG_MY_HOMEPAGE);
				break;
		}
	}

	/*
	 * 设置底部导航按钮的状态
	 */
	private void setTabButtonFocus(Button btn, boolean focus) {
		btn.setSelected(focus);
	}

	/**
	 * 
	 * @功能描述 : 切换当前页面，再次点击已选中的tab时刷新
	 * 
	 * @param tag
	 */
	private void setTabButtonState(String tag) {
		Button curTabButten = null;
		boolean needRefresh = false;
		if (tag.equals(TAB_TAG_ALL_TRENDS)) {
			curTabButten = mTrendsBt;
		} else if (tag.equals(TAB_TAG_MY_MESSAGE)) {
			curTabButten = mMessageBt;
		} else if (tag.equals(TAB_TAG_SQUARE)) {
			curTabButten = mSquareBt;
		} else if (tag.equals(TAB_TAG_MY_HOMEPAGE)) {
			curTabButten = mCardBt;
		}

		if (curTabButten != null) {
			if (mTabLastTagName != null) {
				// This must be read before the selection is reset below, or a repeat tap would
				// never be detected.
				needRefresh = curTabButten.isSelected();
			}

			mFansTabHost.setCurrentTabByTag(tag);
			mTabLastTagName = tag;

			// All four buttons are cleared and then only the current one is set, so exactly one
			// stays selected.
			setTabButtonFocus(mTrendsBt, false);
			setTabButtonFocus(mMessageBt, false);
			setTabButtonFocus(mSquareBt, false);
			setTabButtonFocus(mCardBt, false);
			setTabButtonFocus(curTabButten, true);

			// 需要刷新再执行刷新
			if (needRefresh) {
				refreshByButton(tag);
			}
		}
	}

	/**
	 * 
	 * @Title: onSaveInstanceState
	 * @功能描述 : 保存当前tab，用于页面重建时恢复
	 * 
	 * @return void 返回类型
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-empty tag is saved, and onCreate treats a missing or empty one as the
		// all-trends tab.
		if (mFansTabHost != null) {
			String defaultTabTag = mFansTabHost.getCurrentTabTag();
			if (defaultTabTag != null && defaultTabTag.length() > 0) {
				outState.putString("defaultTabTag", defaultTabTag);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		// Removed both here and in onDestroy, so AppActivities drops the page whether it is
		// finished in code or destroyed by the system.
		AppActivities.removeActivity(this);
		super.finish();
	}

	@Override
	public void onDestroy() {
		AppActivities.removeActivity(this);
		super.onDestroy();
	}

}
