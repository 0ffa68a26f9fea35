/*
 * Runs the app's home screen: a nine-tile feature grid, a city chooser and keyword box that share
 * one JobSearchParam, a login/logout button and a rotating ad strip. Each tile is a DataItemDetail
 * record in appGridViewData, marked by a single true feature flag. Clicks dispatch on that flag,
 * and the inner adapter reads the same records to draw icons and bubble badges. On resume, badge
 * data is refreshed from two tip managers, and a one-time background network check fetches ads
 * unless the first-start help page opens. Worker threads and timers report back through UIHandler
 * messages, which build the ad views and advance the ScrollLayout screen.
 */
package com.quaranor.android.pages.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.adapter.GridViewDataAdapter;
import com.quaranor.android.business.AppVersionCheck;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataAppCoreDB;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.campus.CampusHomeActivity;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.fans_task.FansNewTrendManager;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.jobsearch.JobSearchParam;
import com.quaranor.android.pages.jobsearch.KeywordsAssociateActivity;
import com.quaranor.android.pages.my51job.JobApplyListActivity;
import com.quaranor.android.pages.my51job.My51JobHomeActivity;
import com.quaranor.android.pages.my51job.ResumeViewedActivity;
import com.quaranor.android.pages.my51job.ResumeViewedTipsManager;
import com.quaranor.android.pages.resume.ResumeHomeActivity;
import com.quaranor.android.pages.salaryquery.SalaryQueryActivity;
import com.quaranor.android.pages.themore.TheMoreActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.util.NetworkManager;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.location_util.LocationUtil;
import com.quaranor.android.view.ScrollLayout;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles grid item clicks and the ad strip's screen-change callback (doAction); the lint
 * suppression covers the anonymous UIHandler, which holds a reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class AppHomeGridActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, ScrollLayout.OnScrollToScreenListener {

	/**
	 * var
	 */
	JobSearchParam queryParam = new JobSearchParam();
	/**
	 * Built in initGridView; both badge callbacks call notifyDataSetChanged on it after changing
	 * tile records.
	 */
	HomePageGridViewAdapter gridViewAdapter = null;

	/**
	 * view
	 */
	private GridView mGridView;
	private LinearLayout chooseCityLayout;
	/**
	 * One TextView child is added per ad; textindex walks these children by position.
	 */
	private ScrollLayout viewContainer; // 广告栏的容器
	private TextView homeJobKeywords;
	private Button loginButton;

	/**
	 * data
	 */
	private boolean appNetworkHasChecked = false;
	/**
	 * Tile records carry title, icon, hasNews and one feature flag, and later gain
	 * hasNewResumeViewed, hasNewTrend and newTrendNum as badges are refreshed.
	 */
	private DataItemResult appGridViewData = new DataItemResult();
	/**
	 * Written by the Getad worker thread before it posts HANDLER_TYPE_GET_IDS_SUCCESS, then read
	 * on the main thread; item i describes the ad shown in textlist entry i.
	 */
	private DataItemResult aditem;
	/**
	 * doAction looks up entries by screen number, so entry i is expected to sit at screen i of
	 * viewContainer.
	 */
	private ArrayList<TextView> textlist = new ArrayList<TextView>();
	/**
	 * Stays null when no ads arrive; onDestroy cancels it only if it was created.
	 */
	private Timer adtimer = null;
	/**
	 * Static, so all instances share it; initView resets it to 0, and it always holds the next
	 * screen to snap to.
	 */
	private static int textindex = 0;

	/**
	 * handle data
	 */
	private final int HANDLER_TYPE_TIMEOUT = 4;
	/**
	 * Message codes for UIHandler: 6 comes from the ad timer task, 7 from the Getad thread, 9 from
	 * the network-check thread, and 4 is sent only by the handler itself when an ad-build timeout
	 * is caught.
	 */
	private final int HANDLER_TYPE_CHANGE_ADTIME_TEXT = 6;
	private final int HANDLER_TYPE_GET_IDS_SUCCESS = 7;
	private final int HANDLER_TYPE_NO_NETWORK = 9;

	@Override
	protected void onInitParams(Bundle bundle) {
	}

	/**
	 * Order matters: initView looks up the views that the later steps use, and initLocation ends
	 * in setTitle, which needs the city button in the layout.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		initView();
		initGridView(savedInstanceState);
		initOnClickListener();
		updateUserStatus();
		initLocation();
	}

	private void initView() {
		setContentView(R.layout.app_home_grid);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The combined flag value is added as given, after fullscreen has been cleared.
		getWindow().addFlags(67584);

		chooseCityLayout = (LinearLayout) findViewById(R.id.app_home_city_layout);
		homeJobKeywords = (TextView) findViewById(R.id.app_home_button_jobsearch_keywords);

		mGridView = (GridView) findViewById(R.id.home_page_gridview);
		mGridView.setOnItemClickListener(this);

		/** 广告 */
		textindex = 0;

		viewContainer = (ScrollLayout) findViewById(R.id.layoutad);
		viewContainer.setOnScrollToScreen(this);
		// The strip starts on its first screen, which matches textindex starting at 0.
		viewContainer.setDefaultScreen(0);

		loginButton = (Button) findViewById(R.id.loginbutton);
	}

	/**
	 * A saved "job" area takes priority. Otherwise the default area is shown at once and a system
	 * location fetch is started, which onLocationChanged may later apply.
	 */
	private void initLocation() {

		if (LocationUtil.hasSavedLocation("job")) {
			updateUserLocation(LocationUtil
					.getSavedLocation("job"));
		} else {
			// 为了方便用户搜索，显示默认所在地
			updateUserLocation(LocationUtil
					.getDefaultLocationInfo("job"));
			// 异步获取系统定位
			LocationUtil.fetchAndNoticeLocationInfo();
		}
	}

	/**
	 * Index i of the three parallel arrays describes tile i, so they must stay the same length and
	 * order. The loop runs over gridIcons.length, so a shorter array would throw.
	 */
	private void initGridView(Bundle savedInstanceState) {
		/** Grid icon */
		int[] gridIcons = new int[] { R.drawable.homepage_icon_search,
				R.drawable.homepage_icon_school,
				R.drawable.homepage_icon_jobinformation,
				R.drawable.homepage_icon_fans, R.drawable.homepage_icon_my51job,
				R.drawable.homepage_icon_resume,
				R.drawable.homepage_icon_salary, R.drawable.homepage_icon_apply,
				R.drawable.homepage_icon_more };

		/** Grid name */
		int[] gridNames = new int[] { R.string.app_home_button_jobsearch,
				R.string.app_home_button_campus,
				R.string.app_home_button_worknews,
				R.string.app_home_button_fans,
				R.string.app_home_button_my51job,
				R.string.app_home_button_resumecenter,
				R.string.app_home_button_salaryquery,
				R.string.app_home_button_apply,
				R.string.app_home_button_more };

		/** Grid which button is selected */
		String[] gridBooleanKeys = new String[] { "isSearch", "isSchool",
				"isJobNews", "isFans", "isMyJob", "isResume", "isSalary",
				"isApply", "isMore" };

		// On recreation the tile records come back from onSaveInstanceState, badge flags included,
		// and the arrays above go unused.
		if (savedInstanceState != null) {
			appGridViewData = (DataItemResult) savedInstanceState
					.getParcelable("appGridViewData");
		} else {
			for (int i = 0; i < gridIcons.length; i++) {
				DataItemDetail item = new DataItemDetail();
				item.setStringValue("title", getString(gridNames[i]));
				item.setIntValue("icon", gridIcons[i]);
				item.setBooleanValue("hasNews", false);
				// Each tile gets exactly one true flag; onItemClick and both badge callbacks find
				// tiles by these keys, not by position.
				item.setBooleanValue(gridBooleanKeys[i], true);
				appGridViewData.addItem(item);
			}
		}

		appGridViewData.bindItemKey(R.id.home_page_gridview_textview, "title");

		gridViewAdapter = new HomePageGridViewAdapter(this, appGridViewData,
				mGridView, R.layout.app_home_grid_item, null);
		// Below the 160 dpi baseline, the grid gets less top padding and tighter rows.
		if (DeviceUtil.getScreenDpi() < 160) {
			mGridView.setPadding(0, 2, 0, 0);
			mGridView.setVerticalSpacing(5);
		}
	}

	private void initOnClickListener() {
		// The picker's choice comes back through onBasicActivityResult with dictType "dd_jobarea".
		chooseCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_BTN_CHANGE_AREA);
				DataDictPicker.showDataDict(AppHomeGridActivity.this,
						"dd_jobarea");
			}
		});

		homeJobKeywords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_SEARCH_BOX);
				// Passes the shared queryParam, which holds the area currently shown in the title.
				KeywordsAssociateActivity.showKeywordsAssociate(
						AppHomeGridActivity.this, queryParam);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's mode is read from its own label, which updateUserStatus sets; the
				// label and this comparison must use the same string resource.
				if (loginButton.getText().equals(
						getString(R.string.common_text_logout))) {
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_LOGOUT);
					showUserLogoutTips();
				} else {
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_LOGIN);
					UserLoginActivity.showLoginActivity(
							AppHomeGridActivity.this, null);
				}
			}
		});
	}

	@Override
	protected void onUserStatusChanged() {
		// Relabels the login button, then re-queries both badge sources.
		updateUserStatus();
		refreshBubbleTips();
	}

	@Override
	protected void onLocationChanged() {
		// Only when the user has no saved area may a fresh system location replace the shown area;
		// an area picked in the dictionary picker is saved and wins.
		if (!LocationUtil.hasSavedLocation("job")) {
			updateUserLocation(LocationUtil
					.fetchRecentLocationInfo("job"));
		}
	}

	/**
	 * A null location is ignored, so the previous area stays. Otherwise the code and display text
	 * are both set, and the title becomes the prefix followed by the area text.
	 */
	private void updateUserLocation(DataItemDetail location) {
		if (location != null) {
			queryParam.setJobarea(location.getString("code"));
			queryParam.setText_jobarea(location.getString("value"));
			setTitle(getString(R.string.app_home_title_city_prefix)
					+ queryParam.getText_jobarea());
		}
	}

	private void updateUserStatus() {
		// The guard covers calls made before initView has looked up the button.
		if (loginButton != null) {
			if (UserCoreInfo.hasLogined()) {
				loginButton.setText(getString(R.string.common_text_logout));
			} else {
				loginButton.setText(getString(R.string.common_text_login));
			}
		}
	}

	// 刷新气泡提示信息
	private void refreshBubbleTips() {
		// 获取是否有最新简历被浏览的消息
		ResumeViewedTipsManager.autoCheckTimeOnResumeViewed(this,
				new ResumeViewedTipsManager.ResumeViewedCallBack() {
					@Override
					public void onResumeViewed(boolean hasNewResumeViewed,
							String tipMessage) {
						// Only the isMyJob tile receives hasNewResumeViewed; the adapter shows its
						// bubble from that flag.
						for (int i = 0; i < appGridViewData.getDataCount(); i++) {
							DataItemDetail item = appGridViewData.getItem(i);
							if (item.getBoolean("isMyJob")) {
								item.setBooleanValue("hasNewResumeViewed",
										hasNewResumeViewed);
							}
						}
						gridViewAdapter.notifyDataSetChanged();
						// 如果有最新简历被浏览，弹出提示
						if (hasNewResumeViewed
								&& ResumeViewedTipsManager
										.needShowTipsDialog(AppHomeGridActivity.this)) {
							// Shown with a null title and no cancel listener. The positive button
							// opens ResumeViewedActivity; any other button only records tracking.
							Tips.showConfirm(
									null,
									tipMessage,
									getString(R.string.app_home_resumeviewed_button_ok),
									getString(R.string.app_home_resumeviewed_button_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_MESSAGE_RESUMEVIEW_OK);
												ResumeViewedActivity
														.showActivity(AppHomeGridActivity.this);
											} else {
												TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_MESSAGE_RESUMEVIEW_CANCEL);
											}
										}
									}, null);
							// 更新今天已提示时间
							ResumeViewedTipsManager.updateTipsDialogShowTime();
						}
					}
				});

		// An empty pop-count string means no new trends. A count such as "3" sets hasNewTrend true
		// and stores "3" as newTrendNum on the isFans tile.
		FansNewTrendManager.getInstance().autoCheckOnFansNewTrend(this,
				new FansNewTrendManager.FansNewTrendCallBack() {
					@Override
					public void fansNewTrend() {
						for (int i = 0; i < appGridViewData.getDataCount(); i++) {
							DataItemDetail newTrendItem = appGridViewData
									.getItem(i);
							if (newTrendItem.getBoolean("isFans")) {
								String allTrendsPopNum = FansNewTrendManager
										.getTotalPopNum();
								newTrendItem.setBooleanValue("hasNewTrend",
										allTrendsPopNum.length() > 0);
								newTrendItem.setStringValue("newTrendNum",
										allTrendsPopNum);
							}
						}
						// The grid refresh is posted with runOnUiThread, which runs it at once
						// when already on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gridViewAdapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	@Override
	public void onResume() {
		// Badges refresh on every resume. Fans polling starts here and stops in onPause, so it
		// runs only while the screen is in front.
		super.onResume();

		refreshBubbleTips();
		FansNewTrendManager.getInstance().startTask();

		// On first start the help page opens and network setup waits; a later resume, when the
		// start marker is set, runs it.
		if (!isFirstGridTips()) {
			initData();
		}
	}

	private void initData() {
		// 检查版本信息并获取广告数据
		if (!appNetworkHasChecked) {
			// The flag is set before the thread starts, so the version check and ad fetch run at
			// most once per activity instance.
			appNetworkHasChecked = true;
			initNetWorkRelated();
		}
	}

	private void initNetWorkRelated() {
		// The connectivity check runs off the main thread; the no-network case posts a message so
		// the dialog is built on the main thread.
		new Thread() {
			@Override
			public void run() {
				if (NetworkManager.networkIsConnected()) {
					// Getad starts a second worker thread for the ad fetch.
					AppVersionCheck.autoCheckAppVersion();
					/** 获取广告数据 */
					Getad();
				} else {
					UIHandler.sendEmptyMessage(HANDLER_TYPE_NO_NETWORK);
				}
			}
		}.start();
	}

	// 首次启动时，显示导航页面
	private boolean isFirstGridTips() {
		boolean isFirstStart = false;
		DataAppCoreDB coreDB = AppCoreInfo.getCoreDB();
		// A stored value of 0 or below counts as first start. Writing 1 makes every later call
		// return false.
		if (coreDB.getIntValue("CORE_APP_SETTINGS",
				"user_help_is_start") <= 0) {
			isFirstStart = true;
			// 标记已经启动过了
			coreDB.setIntValue("CORE_APP_SETTINGS",
					"user_help_is_start", 1L);
			// The zero-delay Timer launches UserHelpActivity from the timer's thread right after
			// this method returns true.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(AppHomeGridActivity.this,
							UserHelpActivity.class);
					startActivity(intent);
				}
			}, 0L);
		}
		return isFirstStart;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the fans polling started in onResume.
		FansNewTrendManager.getInstance().stopTask();
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Only dictionary-picker results are handled, and only the "dd_jobarea" type. Saving the
		// area keeps onLocationChanged from overriding it later.
		if (bundle.getBoolean("dataDictCallback")) {
			DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
			if (bundle.getString("dictType").equals("dd_jobarea")) {
				// 保存用户最近选择地区
				LocationUtil.saveLocation(item, "job");

				queryParam.setJobarea(item.getString("code"));
				queryParam.setText_jobarea(item.getString("value"));
				setTitle(getString(R.string.app_home_title_city_prefix)
						+ queryParam.getText_jobarea());
			}
		}
	}

	/**
	 * Puts the text on the city button instead of the window title, and does nothing if that view
	 * is absent.
	 */
	@Override
	public void setTitle(String title) {
		TextView titleBtn = (TextView) findViewById(R.id.app_home_city_button);
		if (titleBtn != null) {
			titleBtn.setText(title);
		}
	}

	/**
	 * Created without a Looper argument during activity construction, so it binds to the main
	 * thread's looper and all cases below touch views on that thread.
	 */
	public Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TYPE_NO_NETWORK:
				showNetworkSettingDialog();
				break;
			case HANDLER_TYPE_TIMEOUT:
				/* 显示超时提示 */
				Tips.showTips(AppHomeGridActivity.this
						.getString(R.string.common_error_network_timeout));
				break;

			case HANDLER_TYPE_CHANGE_ADTIME_TEXT:
				// Cycles through the screens. With 3 ad children, the snaps go 0, 1, 2; then
				// textindex is 3, so it resets, snaps to 0 and becomes 1.
				if (textindex < viewContainer.getChildCount()) {
					viewContainer.snapToScreen(textindex);
					textindex++;
				} else {
					textindex = 0;
					viewContainer.snapToScreen(textindex);
					textindex++;
				}
				break;
			case HANDLER_TYPE_GET_IDS_SUCCESS:
				try {
					// For each ad, one centred, single-line, end-ellipsized TextView is added as a
					// new screen, and then the ad layout is made visible.
					if (aditem.isValidListData() && aditem.getDataCount() >= 1) {
						// 动态添加TextView显示广告
						for (int i = 0; i < aditem.getDataCount(); i++) {
							textlist.add(new TextView(AppHomeGridActivity.this));
							textlist.get(i).setText(
									aditem.getItem(i).getString("title"));
							textlist.get(i).setGravity(Gravity.CENTER);
							textlist.get(i).setSingleLine(true);
							textlist.get(i).setEllipsize(
									TextUtils.TruncateAt.valueOf("END"));
							textlist.get(i).setTextColor(
									getResources().getColor(R.color.thingrey));
							viewContainer.addView(textlist.get(i));
						}
						LinearLayout adlayout = (LinearLayout) findViewById(R.id.home_page_ads);
						adlayout.setVisibility(View.VISIBLE);

						// 设置定时器，每隔5秒钟滚动一次广告
						adtimer = new Timer();
						// First tick after 1000 ms, then every 5000 ms; each tick only posts a
						// message, so scrolling happens on the main thread.
						adtimer.schedule(task, 1000, 5000);
					} else {
						// With no ad data, the scroll container is hidden.
						viewContainer.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Only a timeout produces a user message; any other exception ends this case
					// without feedback.
					if (e instanceof SocketTimeoutException) {
						UIHandler.sendEmptyMessage(HANDLER_TYPE_TIMEOUT);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs on the ad Timer's thread and only posts HANDLER_TYPE_CHANGE_ADTIME_TEXT.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			UIHandler.sendEmptyMessage(HANDLER_TYPE_CHANGE_ADTIME_TEXT);
		}
	};

	private void showNetworkSettingDialog() {
		Tips.showConfirm(getString(R.string.app_home_tips_network_setting),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the positive button opens the system wireless settings.
						if (whichButton == DialogInterface.BUTTON_POSITIVE) {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_home_grid, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// When the first two items are loginregister and logout, exactly one of them is shown
		// according to login state. Otherwise item 1 is shown only when logged out. The menu must
		// hold at least two items.
		if (menu.getItem(0).getItemId() == R.id.loginregister
				&& menu.getItem(1).getItemId() == R.id.logout) {
			menu.getItem(0).setVisible(!UserCoreInfo.hasLogined());
			menu.getItem(1).setVisible(UserCoreInfo.hasLogined());
		} else {
			menu.getItem(1).setVisible(!UserCoreInfo.hasLogined());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		Intent intent = new Intent();
		// loginregister asks for login when logged out and opens the my-job home when logged in;
		// exit calls the application's onTerminate. Every item is reported as handled.
		switch (itemId) {
		case R.id.loginregister:
			if (!UserCoreInfo.hasLogined()) {
				UserLoginActivity.RequireLogin(this, null);
			} else {
				intent.setClass(this, My51JobHomeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.logout:
			showUserLogoutTips();
			break;
		case R.id.exit:
			AppMain.getApp().onTerminate();
			break;
		}
		return true;
	}

	private void showUserLogoutTips() {
		Tips.showConfirm(null,
				getString(R.string.common_text_logout_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button logs out and shows the success tip.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							UserCoreInfo.userLogout();
							Tips.showTips(AppHomeGridActivity.this
									.getString(R.string.common_text_logout_success));
						}
					}
				});
	}

	/**
	 * The fetch runs on its own thread, and aditem is assigned before the message is sent, so the
	 * handler reads the new result.
	 */
	private void Getad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				aditem = DataMainProcess
						.market_get_ads(1);
				UIHandler
						.sendEmptyMessage(HANDLER_TYPE_GET_IDS_SUCCESS);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the app-wide exit confirmation instead of finishing this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppMain.appConfirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 内部类：增加处理气泡提示
	 */
	private class HomePageGridViewAdapter extends GridViewDataAdapter {

		/**
		 * No handler is passed to the base adapter.
		 */
		public HomePageGridViewAdapter(Context context, DataItemResult data,
				GridView gridView, int layout, Handler handler) {
			super(context, data, gridView, layout, handler);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The record is read from appGridViewData by position, the same list the adapter was
			// built with.
			DataItemDetail item = appGridViewData.getItem(position);

			View view = super.getView(position, convertView, parent);
			ImageView gridIcon = (ImageView) view
					.findViewById(R.id.home_page_gridview_imageview);
			if (gridIcon != null) {
				gridIcon.setImageResource(item.getInt("icon"));
			}

			TextView bubbleIcon = (TextView) view
					.findViewById(R.id.home_page_gridview_bubble);
			// Every view starts with its bubble hidden, so a recycled view never keeps another
			// tile's badge.
			bubbleIcon.setVisibility(View.GONE);
			if (bubbleIcon != null) {

				// 显示最近被浏览简历消息
				if (item.getBoolean("isMyJob")) {
					// The my-job tile shows a bubble background only, with no count text.
					if (item.getBoolean("hasNewResumeViewed")) {
						bubbleIcon
								.setBackgroundResource(R.drawable.homepage_icon_bubble);
						bubbleIcon.setVisibility(View.VISIBLE);
					} else {
						bubbleIcon.setVisibility(View.GONE);
					}
				}

				// 显示粉丝频道的最新动态数
				if (item.getBoolean("isFans")) {
					if (item.getBoolean("hasNewTrend")) {
						// The fans count is read again from the manager instead of from
						// newTrendNum; an empty string keeps the bubble hidden.
						String allPopNum = FansNewTrendManager.getTotalPopNum();
						if (allPopNum.length() > 0) {
							bubbleIcon.setText(allPopNum);
							bubbleIcon.setVisibility(View.VISIBLE);
						} else {
							bubbleIcon.setVisibility(View.GONE);
						}
					} else {
						bubbleIcon.setVisibility(View.GONE);
					}
				}
			}

			return view;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the records lets a recreated activity keep its tiles and badge flags.
		if (outState != null) {
			outState.putParcelable("appGridViewData", appGridViewData);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Stops ad ticks after destroy; the timer exists only if ads were loaded.
		if (adtimer != null) {
			adtimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 宫格点击事件，打开对应的页面
	 */
	@Override
	public void onItemClick(AdapterView<?> v, View clickedView, int position,
			long id) {
		// Clicks from other adapter views are ignored. The first true flag, checked in the fixed
		// order below, picks the page. Fans, my-job, resume and apply tiles go through
		// RequireLogin with a callback that opens the page after login succeeds.
		if (v == mGridView) {
			DataItemDetail item = appGridViewData.getItem(position);
			if (item != null) {
				if (item.getBoolean("isSearch")) {// 职位搜索
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_JOBSEARCH);
					Intent intent = new Intent(this, JobSearchActivity.class);
					startActivity(intent);
				} else if (item.getBoolean("isSchool")) {// 校园
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_CAMPUS);
					Intent intent = new Intent(this, CampusHomeActivity.class);
					startActivity(intent);
				} else if (item.getBoolean("isJobNews")) {// 职场资讯
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_WORKNEWS);
					Intent intent = new Intent(this, NewsHomeActivity.class);
					startActivity(intent);
				} else if (item.getBoolean("isFans")) {// 粉牛主页
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_FANS);
					// The count is cleared on every tap, before the login check, so the badge
					// resets even if login is abandoned.
					FansNewTrendManager.clearTotalPopNum(); // 清除最新动态标志
					if (!UserCoreInfo.hasLogined()) {
						UserLoginActivity
								.RequireLogin(
										this,
										new UserLoginActivity.UserLoginCallBack() {
											@Override
											public void onLoginSuccess() {
												Intent intent = new Intent(
														AppHomeGridActivity.this,
														FansHomeActivity.class);
												startActivity(intent);
											}
										});
					} else {
						Intent intent = new Intent(this, FansHomeActivity.class);
						startActivity(intent);
					}
				} else if (item.getBoolean("isMyJob")) {// 我的51job
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_MY51JOB);
					if (!UserCoreInfo.hasLogined()) {
						UserLoginActivity.RequireLogin(this,
								new UserLoginActivity.UserLoginCallBack() {
									@Override
									public void onLoginSuccess() {
										My51JobHomeActivity
												.showActivity(AppHomeGridActivity.this);
									}
								});
					} else {
						My51JobHomeActivity.showActivity(this);
					}
				} else if (item.getBoolean("isResume")) {// 简历中心
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_RESUMECENTER);
					if (!UserCoreInfo.hasLogined()) {
						UserLoginActivity
								.RequireLogin(
										this,
										new UserLoginActivity.UserLoginCallBack() {
											@Override
											public void onLoginSuccess() {
												ResumeHomeActivity
														.showMyResume(AppHomeGridActivity.this);
											}
										});
					} else {
						ResumeHomeActivity.showMyResume(this);
					}
				} else if (item.getBoolean("isSalary")) {// 职场-薪资查询
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_SALARYQUERY);
					Intent intent = new Intent(this, SalaryQueryActivity.class);
					startActivity(intent);
				} else if (item.getBoolean("isApply")) {// 投递记录
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_JOBAPPLYLIST);
					if (!UserCoreInfo.hasLogined()) {
						UserLoginActivity.RequireLogin(this,
								new UserLoginActivity.UserLoginCallBack() {
									@Override
									public void onLoginSuccess() {
										JobApplyListActivity
												.showActivity(AppHomeGridActivity.this);
									}
								});
					} else {
						JobApplyListActivity.showActivity(this);
					}
				} else if (item.getBoolean("isMore")) {// 更多
					TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_THEMORE);
					Intent intent = new Intent(this, TheMoreActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void doAction(final int whichScreen) {
		// Called with the screen just shown; it attaches a fresh click listener to that screen's
		// TextView, replacing any earlier one. whichScreen must be below textlist's size.
		if (!textlist.isEmpty()) { // 广告list
			textlist.get(whichScreen).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_AD_CLICK);
							// The trimmed "open" value picks the target: "1" opens the ad's title
							// and URL in ShowWebPageActivity, "2" passes only the URL to
							// systemShowWebPage, and any other value does nothing beyond tracking.
							if ("1".equals(aditem.getItem(whichScreen)
									.getString("open").trim())) {
								String title = aditem.getItem(whichScreen)
										.getString("title");
								String URL = aditem.getItem(whichScreen)
										.getString("url");
								ShowWebPageActivity.showWebPage(
										AppHomeGridActivity.this, title, URL);
							} else if ("2".equals(aditem.getItem(whichScreen)
									.getString("open").trim())) {
								ShowWebPageActivity.systemShowWebPage(
										AppHomeGridActivity.this, aditem
												.getItem(whichScreen)
												.getString("url"));
							}
						}
					});
		}
	}
}
