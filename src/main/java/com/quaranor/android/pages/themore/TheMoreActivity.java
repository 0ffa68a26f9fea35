/*
 * Builds the "more" settings page from three stacked DataListViews, each filled once in setupViews
 * with DataItemDetail rows that carry a "title" and a single boolean marker key. onItemClick picks
 * the action by whichever marker the tapped row holds. The version row is kept in the shared field
 * mCheckVersionItem, so an asynchronous version check can rewrite its "value" text and then
 * refresh only the bottom list. MoreDataListCell decides the "new" badge at every bind from
 * AppVersionCheck and a core-DB counter, which is why onResume asks all three lists to rebind.
 */
package com.quaranor.android.pages.themore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.UpgradeTool;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleTextNewIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.upgrade.AppVersionCheck;

public class TheMoreActivity extends JobBasicActivity implements View.OnClickListener,
AdapterView.OnItemClickListener {
	/**
	 * These indexes select which row set getMoreListViewData builds; 1, 2 and 3 map to the top,
	 * center and bottom lists in setupViews.
	 */
	private final int VIEWINDEX_TOP_MANAGE = 1;
	private final int VIEWINDEX_CENTER_MANAGE = 2;
	private final int VIEWINDEX_BOTTOM_MANAGE = 3;


	public TheMoreActivity() {

	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

		// The layout must be set before initListView, since each call looks up its list with
		// findViewById.
		this.setContentView(R.layout.the_more);
		initListView(VIEWINDEX_TOP_MANAGE, R.id.more_top_list);
		initListView(VIEWINDEX_CENTER_MANAGE, R.id.more_center_list);
		initListView(VIEWINDEX_BOTTOM_MANAGE, R.id.more_bottom_list);
		((CommonTopView)findViewById(R.id.topView)).setAppTitle(getString(R.string.activity_home_title_more));
	}

	@Override
	protected void onResume() {
		// Rebinding all three lists on return lets MoreDataListCell re-read the badge state, so
		// the feedback badge disappears once a tap on that row has stored 1 in the core DB.
		super.onResume();
		((DataListView)findViewById(R.id.more_top_list)).statusChangedNotify();
		((DataListView)findViewById(R.id.more_center_list)).statusChangedNotify();
		((DataListView)findViewById(R.id.more_bottom_list)).statusChangedNotify();
	}


	private void initListView(int viewIndex, int viewID) {

		DataListView list = (DataListView) findViewById(viewID);

		// Every list reports clicks to this activity, so onItemClick tells rows apart by their
		// marker keys rather than by list or position.
		list.setOnItemClickListener(this);
		// With scrolling off and auto height on, each list sizes itself to all its rows instead of
		// scrolling on its own.
		list.setScrollEnable(false);
		list.setDivider(getResources().getDrawable(
				R.drawable.common_grey_line_marginleft15));
		list.setDividerHeight(1);
		// Rows are drawn by the inner MoreDataListCell, which hides the cell's own divider line;
		// the list divider set above separates the rows instead.
		list.setDataCellClass(MoreDataListCell.class);
		list.setEnableAutoHeight(true);
		list.appendData(getMoreListViewData(viewIndex));
	}

	// 各列表的列表项
	private DataItemResult getMoreListViewData(int viewIndex) {
		// Returns the rows for one list, and an index other than 1, 2 or 3 yields an empty result.
		// The center and bottom lists both read UserCoreInfo.isShow_suggest_apps(), so with an
		// unchanged flag the feedback-and-help row lands in only one list: center when the flag is
		// false, bottom when it is true.
		DataItemResult _list = new DataItemResult();
		DataItemDetail _item;
		if (viewIndex == VIEWINDEX_TOP_MANAGE) {
			// 调试设置
			boolean _debug= AppUtil.allowDebug();
			// The debug row exists only when AppUtil.allowDebug() is true, which shifts the
			// positions of later rows; click handling does not depend on position.
			if(_debug){
				_item = new DataItemDetail();
				_item.setStringValue("title",getString(R.string.activity_title_debug_settings));
				_item.setBooleanValue("is_debug_setting", true);
				_list.addItem(_item);
			}
			// 系统设置
			_item = new DataItemDetail();
			_item.setStringValue("title",
					getString(R.string.activity_title_account_setting));
			_item.setBooleanValue("is_system_setting", true);
			_list.addItem(_item);
		}else 
			if (viewIndex == VIEWINDEX_CENTER_MANAGE) {
				// app分享
				_item = new DataItemDetail();
				_item.setStringValue("title",
						getString(R.string.themore_home_title_app_share));
				_item.setBooleanValue("is_app_share", true);
				_list.addItem(_item);
				// 给应用评分
				_item = new DataItemDetail();
				_item.setStringValue("title",
						getString(R.string.themore_home_title_app_score));
				_item.setBooleanValue("is_app_score", true);
				_list.addItem(_item);
				
				if (UserCoreInfo.isShow_suggest_apps()) {
					// app建议
					_item = new DataItemDetail();
					_item.setStringValue("title",
							getString(R.string.themore_home_title_app_suggestion));
					_item.setBooleanValue("is_app_suggest", true);
					_list.addItem(_item);
				}else{
					// 帮助与反馈
					_item = new DataItemDetail();
					_item.setStringValue("title",
							getString(R.string.themore_home_title_feedback_and_help));
					_item.setBooleanValue("is_feedback_help", true);
					_list.addItem(_item);
				}
			} else if (viewIndex == VIEWINDEX_BOTTOM_MANAGE) {
				// 检测应用升级
				setCheckVersionTitle();
				// The shared mCheckVersionItem is added rather than a new item, so later calls to
				// setCheckVersionTitle change the row already held in the bottom list's data.
				mCheckVersionItem.setStringValue(
						"title",
						getString(R.string.themore_home_title_version));
				mCheckVersionItem.setBooleanValue("is_version_checking", true);
				_list.addItem(mCheckVersionItem);
				
				if (UserCoreInfo.isShow_suggest_apps()) {
					// 帮助与反馈
					_item = new DataItemDetail();
					_item.setStringValue("title",
							getString(R.string.themore_home_title_feedback_and_help));
					_item.setBooleanValue("is_feedback_help", true);
					_list.addItem(_item);
				}
				// 用户指南
				_item = new DataItemDetail();
				_item.setStringValue("title",
						getString(R.string.themore_home_title_user_helper));
				_item.setBooleanValue("is_user_help", true); 
				_list.addItem(_item);
				// 关于我们
				_item = new DataItemDetail();
				_item.setStringValue("title",
						getString(R.string.themore_home_title_about_us));
				_item.setBooleanValue("is_about_us", true);
				_list.addItem(_item);

			}

		return _list;
	}

	/**
	 * Chooses the version row's second text from three states, with an in-progress check taking
	 * priority over the new-version flag. The text is stored under "value", not "title".
	 */
	private void setCheckVersionTitle() {
		String _version;
		if (AppVersionCheck.hasCheckingVersion()) {
			_version = getString(R.string.themore_home_title_version_checking);
		} else {
			if (AppVersionCheck.hasNewVersion()) {
				_version = getString(R.string.themore_home_title_newversion);
			} else {
				_version = getString(R.string.themore_home_title_not_newversion);
			}
		}
		mCheckVersionItem.setStringValue("value", _version);
	}

	/**
	 * Updates the shared row, then rebinds only the bottom list, the one that holds it. It touches
	 * a view, so callers post it to the UI thread.
	 */
	protected void onVersionCheckFinish() {
		setCheckVersionTitle();
		((DataListView) this.findViewById(R.id.more_bottom_list))
				.statusChangedNotify();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final DataItemDetail _detail = ((DataListView) parent)
				.getDataListAdapter().getItem(position);
		// A null item is ignored. Each row sets a single marker, so only one branch of this chain
		// runs per tap.
		if (_detail != null) {
			// 调试设置
			if (_detail.getBoolean("is_debug_setting")) {
				DebugSettingsActivity.showActivity(this);
			}
			// 系统设置
			else if (_detail.getBoolean("is_system_setting")) {
				AppSettingsActivity.showAccountSetting(this);
			}
			// app分享
			else if (_detail.getBoolean("is_app_share")) {
				MyAppShareUtil myAppShareUtil = new MyAppShareUtil(TheMoreActivity.this);
				myAppShareUtil.execute("");
			}
			// 给应用评分
			else if (_detail.getBoolean("is_app_score")) {
				goToMarketScore();
			}
			// app建议
			else if (_detail.getBoolean("is_app_suggest")) {
				AppSuggestActivity.showSuggestAppList(this);
			}
			// 用户指南
			else if (_detail.getBoolean("is_user_help")) {
				UserHelpActivity.showActivity(this);
			}
			// 关于我们
			else if (_detail.getBoolean("is_about_us")) {
				AboutUsActivity.showAboutUs(this);
			}
			// 帮助与反馈
			else if (_detail.getBoolean("is_feedback_help")) {
				// Storing 1 here turns off the feedback row's badge, which MoreDataListCell shows
				// only while this value is 0 or less.
				AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
						"CORE_APP_MORE_APP_HELP_KEY", 1L);
				FeedBackAndHelpActivity.showWebPage(TheMoreActivity.this);
			}
			// 检测应用更新
			else if (_detail.getBoolean("is_version_checking")
					&& !AppVersionCheck.hasCheckingVersion()) {
				// The enclosing condition ignores taps while AppVersionCheck reports a check in
				// progress, so a second tap during a check starts nothing.
				final UpgradeTool upgradeTool = new UpgradeTool();
				AppVersionCheck
						.checkAppVersionByUser(new AppVersionCheck.UpgradeAction() {

							@Override
							public void versionCheckSuccess(
									AppVersionCheck.VERSION_CHECK_STATUS checkStatus,
									DataItemDetail version_detail) {
								// A null version_detail skips both the upgrade prompt and the row
								// refresh, leaving the row text unchanged. A status other than the
								// two upgrade kinds still refreshes the row.
								if (version_detail != null) {
									if (checkStatus == AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE) {
										upgradeTool
												.normalUpgradeInfo(version_detail);
									} else if (checkStatus == AppVersionCheck.VERSION_CHECK_STATUS.FORCEUP_UPGRADE) {
										upgradeTool
												.forceUpgradeInfo(version_detail);
									}
									// The refresh is posted with runOnUiThread because
									// onVersionCheckFinish updates a list view.
									TheMoreActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													onVersionCheckFinish();
												}
											});
								}
							}
						});
			}

		}
	}

	private class MoreDataListCell extends DoubleTextNewIconCell {
		
		@Override
		public void bindData() {
			super.bindData();
			// The divider is hidden and the badge reset to INVISIBLE on every bind, so a reused
			// cell does not keep a badge from an earlier row. INVISIBLE still reserves the badge's
			// space.
			mDividerLine.setVisibility(View.GONE);
			mNewImage.setVisibility(View.INVISIBLE);
			
			if (mDetail.getBoolean("is_feedback_help")) {
				int isFirstUserPush = AppCoreInfo.getCoreDB().getIntValue("CORE_APP_SETTINGS", 
						"CORE_APP_MORE_APP_HELP_KEY");
				// The badge shows while the stored counter is 0 or less; onItemClick writes 1 on
				// the first tap, after which the badge stays hidden.
				if (isFirstUserPush <= 0) {
					mNewImage.setBackgroundResource(R.drawable.home_icon_tips_new);
					mNewImage.setVisibility(View.VISIBLE);
				}
			} else if (mDetail.getBoolean("is_version_checking")) {
				if (AppVersionCheck.hasNewVersion()) {
					mNewImage.setBackgroundResource(R.drawable.home_icon_tips_new);
					mNewImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void goToMarketScore() {
		Uri uri;
		try {
			// Opens the store listing for this app's own package. Any Throwable, such as no
			// activity handling market: URIs, falls back to a tip dialog.
			uri = Uri.parse("market://details?id=" + getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK starts the store screen in its own task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Throwable t) {
			TipDialog.showTips(getString(R.string.themore_home_tips_no_app_market));
		}
	}

	/**
	 * Created together with the activity instance, so it exists before setupViews fills the bottom
	 * list. It stays the same object for the activity's whole life.
	 */
	private DataItemDetail mCheckVersionItem = new DataItemDetail();
}
