/*
 * Account settings screen with three short lists: an auto-login toggle, a cache-clearing entry,
 * and Sina and Tencent Weibo share toggles. Each toggle row's checkbox is set from the stored
 * state, then a listener records a tracking event and turns auto-login on or off, removes stored
 * share authorization, or opens WeiBoAuthorizeActivity to authorize. onResume refreshes the share
 * list so its rows reflect authorization changes made elsewhere. Clearing the cache asks for
 * confirmation and then runs a background task that shows a tip when done.
 */
package com.quaranor.android.pages.themore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.DB_clean_cache;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.business.contentshare.WeiBoAuthorizeActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public class AccountSettingsActivity extends BasicActivity implements
		OnItemClickListener {

	/**
	 * These indexes reach listviewData, which treats 4 as the login list and any other value as
	 * the share list.
	 */
	private final int LOGIN_INDEX = 4;
	private final int SHARE_INDEX = 5;
	/**
	 * Row "type" values that choose how each checkbox reads and writes its state.
	 */
	private final static int AUTOLOGIN = 1;
	private final static int SINAWEIBO = 2;
	private final static int TENCENTWEIBO = 3;
	private DataListView shareListview;
	private DataListView settingListview;

	public static void showAccountSetting(BasicActivity rootActivity) {
		Intent intent = new Intent();
		intent.setClass(rootActivity, AccountSettingsActivity.class);
		rootActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.the_more_account_settings);

		// initview must run first: it assigns settingListview, which the no-argument initListview
		// uses, and shareListview, which onResume uses.
		initview();
		initListview(LOGIN_INDEX, R.id.more_login_list);
		initListview();
		initListview(SHARE_INDEX, R.id.more_share_list);
	}

	/**
	 * Refreshing here lets the share rows re-read stored authorization when the user returns, for
	 * example from the authorize screen.
	 */
	public void onResume() {
		super.onResume();
		shareListview.statusChangedNotify();
	}

	private void initview() {
		TextView loginText = (TextView) findViewById(R.id.more_login_title);
		// Logged in, the title is formatted with the user name; otherwise the no-login string is
		// formatted with an empty argument.
		loginText
				.setText(UserCoreInfo.hasLogined() ? String.format(
						getString(R.string.themore_accountsetting_login),
						UserCoreInfo.getUserName()) : String.format(
						getString(R.string.themore_accountsetting_no_login), ""));
		settingListview=(DataListView) findViewById(R.id.more_setting_list);
		shareListview = (DataListView) findViewById(R.id.more_share_list);
	}

	private void initListview() {
		DataListView listview=settingListview;
		listview.bindTextKey(R.id.left_textview, "Title");
		listview.setOnItemClickListener(this);
		listview.setScrollEnable(false);
		listview.setEnableAutoHeight(true);
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("Title", getString(R.string.themore_accountsetting_clear));
		item.setIntValue("Icon", R.drawable.more_system_wipecache);
		items.addItem(item);

		listview.setDataCell(new ListViewCell(R.layout.common_simple_icon_item) {
			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				View view = super.getView(adapter, position, cachedView);
				// The item is read from settingListview's data, which holds the single clear-cache
				// row.
				DataItemDetail item = settingListview.getListData().getItem(position);
				ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
				if (icon != null) {
					icon.setImageResource(item.getInt("Icon"));
				}
				return view;
			}
		});
		listview.appendData(items);
	}

	/**
	 * index chooses the rows through listviewData; listview is final so the cell class below can
	 * read its data.
	 */
	private void initListview(final int index, int listViewID) {
		final DataListView listview = (DataListView) this
				.findViewById(listViewID);
		listview.bindTextKey(R.id.left_textview, "Title");
		listview.setOnItemClickListener(this);
		listview.setScrollEnable(false);
		listview.setEnableAutoHeight(true);

		listview.setDataCell(new ListViewCell(R.layout.the_more_account_settings_item) {
			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				DataItemDetail item = listview.getListData().getItem(position);
				// Rows flagged "issection" keep the plain layout with no icon or checkbox wiring.
				boolean isSection = item.getBoolean("issection");
				View tmpView = super.getView(adapter, position, cachedView);
				if (!isSection) {
					ImageView accountIcon = (ImageView) tmpView
							.findViewById(R.id.item_icon);
					if (accountIcon != null) {
						accountIcon.setImageResource(item.getInt("Icon"));
					}
					CheckBox accountCheckBox = (CheckBox) tmpView
							.findViewById(R.id.account_setting_checkbox);
					// The old listener is removed before setChecked, so setting the state on a
					// reused view does not fire it and change auto-login, remove authorization or
					// open the authorize screen.
					accountCheckBox.setOnCheckedChangeListener(null);
					final int type = item.getInt("type");
					if (type == 1) {
						accountCheckBox.setChecked(UserCoreInfo
								.hasAutoLogin());
					} else if (type == 2) {
						// Checked exactly when stored Sina authorization info exists.
						accountCheckBox.setChecked(ContentShareUtil
								.getSinaOauthInfo() == null ? false : true);
					} else if (type == 3) {
						accountCheckBox.setChecked(ContentShareUtil
								.getQQOauthInfo() == null ? false : true);
					}
					accountCheckBox
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// type is captured per row, so each listener acts only on its
									// own setting.
									if (type == 1) {
										if (isChecked) {
											TRACKING
													.record(
															UserTraceConstants.TRACKING_MORE_SYSTEM_AUTO_LOGIN);
										} else {
											TRACKING
													.record(
															UserTraceConstants.TRACKING_MORE_SYSTEM_CANCEL_AUTO_LOGIN);
										}
										UserCoreInfo.setAutoLogin(isChecked);
									} else if (type == 2) {
										// Unchecking deletes stored authorization right away;
										// checking only opens the authorize screen, and the row is
										// refreshed on return through onResume.
										if (!isChecked) {
											TRACKING.record(UserTraceConstants.TRACKING_MORE_SYSTEM_WEIBO_SINA_OFF);
											ContentShareUtil.removeSinaOauthInfo();
										} else {
											TRACKING.record(UserTraceConstants.TRACKING_MORE_SYSTEM_WEIBO_SINA_ON);
											WeiBoAuthorizeActivity
													.showAuthorizeActivity(
															AccountSettingsActivity.this,
															"fromsetting",
															"sina.weibo");
										}
									} else if (type == 3) {
										if (!isChecked) {
											TRACKING.record(UserTraceConstants.TRACKING_MORE_SYSTEM_WEIBO_QQ_OFF);
											ContentShareUtil.removeQQOauthInfo();
										} else {
											TRACKING.record(UserTraceConstants.TRACKING_MORE_SYSTEM_WEIBO_QQ_ON);
											WeiBoAuthorizeActivity
													.showAuthorizeActivity(
															AccountSettingsActivity.this,
															"fromsetting",
															"qq.weibo");
										}

									}
								}
							});
				}
				return tmpView;
			}
		});
		listview.appendData(listviewData(index));
	}

	private DataItemResult listviewData(int index) {
		DataItemResult items = new DataItemResult();
		// Index 4 yields one auto-login row; any other index yields the Sina and Tencent rows, in
		// that order.
		if (index==4) {
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("Title", getString(R.string.themore_accountsetting_auto_login));
			item.setIntValue("Icon", R.drawable.account_settings_auto_login_icon);
			item.setIntValue("type", AUTOLOGIN);
			items.addItem(item);
		} else {
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("Title",getString(R.string.themore_accountsetting_sina_weibo));
			item.setIntValue("Icon", R.drawable.account_settings_sina_icon);
			item.setIntValue("type", SINAWEIBO);
			items.addItem(item);
			DataItemDetail item1 = new DataItemDetail();
			item1.setStringValue("Title",getString(R.string.themore_accountsetting_tencent_weibo) );
			item1.setIntValue("Icon", R.drawable.account_settings_tencent_icon);
			item1.setIntValue("type", TENCENTWEIBO);
			items.addItem(item1);
		}
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks from all three lists arrive here, but only the settings list reacts; the tracking
		// event is recorded for any of its positions before the position check.
		if (parent == settingListview) {
			TRACKING.record(UserTraceConstants.TRACKING_MORE_SYSTEM_CLEAN_CACHE);
			if (position == 0) {
				Tips.showConfirm(getString(R.string.themore_accountsetting_clear_msg),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// A new task runs the cleanup off the UI thread only after the
							// positive button; the empty string argument is not read by
							// doInBackground.
							new clearCache().execute(new String[]{""});
						}
					}
				});
			}
		}
	}

	/**
	 * Returns no result; onTaskFinished shows the cache-cleared tip without inspecting it.
	 */
	private class clearCache extends TipsTask {

		@Override
		protected DataItemResult doInBackground(String... params) {
			DB_clean_cache.cleanAppCache();
			return null;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			Tips.showTips(R.string.themore_accountsetting_clear_cache);
		}
	}

}
