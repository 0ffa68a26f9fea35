/*
 * Runs a settings screen with three single-row lists: an auto-delivery toggle, a clear-cache row
 * and a push-notification toggle. On first resume get_push_setting fetches the push state from the
 * server, falls back to a cached copy when the request fails, and rebuilds the push list. The push
 * checkbox only changes mPushIsOpen in memory; on back, backToParentActivity compares it with
 * mInitPushIsOpen, the value captured when the list was built, and sends it with set_push_setting
 * only if they differ. The auto-delivery toggle writes straight to UserCoreInfo, and clearing the
 * cache asks for confirmation, runs as a progress task and then redraws the cache row.
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.business.contentshare.WeiBoAuthorizeActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.cells.SingleTextCheckBoxCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

/**
 *  账户设置 & 推送设置
 */
public class AppSettingsActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Shown until the push settings arrive; get_push_setting then hides it and shows mContentView.
	 */
	private LoadingTextView mLoadingView;
	private ScrollView mContentView;

	private DataListView mPushListView;
	private DataListView mSettingListview;
	/**
	 * Limits the push fetch to the first onResume, so returning to this screen does not reload it.
	 */
	private boolean mIsFirst = true;

	/**
	 * These are selectors passed to listviewData, not list positions; each list holds a single
	 * row.
	 */
	private static final int DELIVER_INDEX = 2;// 自动投递CELL索引
	private static final int CACHE_INDEX = 4;// 清除缓存CELL索引

	/**
	 * Static, so the value is shared by every instance and kept for the life of the process; it
	 * changes only through a fetched result or the checkbox.
	 */
	private static int mPushIsOpen = 1;// 1为按默认方式, 0 为不接受推送
	/**
	 * Baseline for settingHasChanged: if it loads as 1 and the user unchecks, mPushIsOpen becomes
	 * 0, 1 != 0, and back saves before finishing.
	 */
	private static int mInitPushIsOpen = 1;// 1为按默认方式, 0 为不接受推送

	/**
	 * Mirrors the size shown in the cache row so onItemClick can skip the dialog when there is
	 * nothing to clear.
	 */
	private String cacheSize = "";

	public static void showAccountSetting(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AppSettingsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle data) {
	}

	@Override
	protected void setupViews(Bundle bundle) {
		// Must come first, since initview and initListview look up views in this layout.
		setContentView(R.layout.the_more_account_settings);
		initview();
		initListview();
	}

	/**
	 * 获取自动投递列表在屏幕上的位置
	 */
	private void showTips() {

		int[] start_location = new int[2];
		DataListView listview = (DataListView) findViewById(R.id.more_deliver_list);
		listview.getLocationOnScreen(start_location);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsFirst) {
			mIsFirst = false;
			// doInBackground ignores the parameter.
			new get_push_setting().execute("");
		}
	}

	private void initview() {

		setTitle(R.string.activity_title_account_setting);
		mLoadingView = (LoadingTextView) findViewById(R.id.loadingview);
		mContentView = (ScrollView) findViewById(R.id.content_view);

		mPushListView = (DataListView) findViewById(R.id.more_push_list);
		mSettingListview = (DataListView) findViewById(R.id.more_setting_list);
	}

	// 初始化自动投递、清除缓存和推送设置列表
	private void initListview() {
		initListview(DELIVER_INDEX, R.id.more_deliver_list);
		initCacheListview();
		mPushListView.setDivider(null);
		mPushListView.setOnItemClickListener(this);
		mPushListView.setScrollEnable(false);
		mPushListView.setEnableAutoHeight(true);
		mPushListView.setDataCellClass(PushDataCheckListCell.class);
		// Built with null first, so the row shows mPushIsOpen as it stands (1 on a first run)
		// until the server answers.
		mPushListView.appendData(initPushData(null));
	}

	/**
	 * 推送开关
	 * 
	 * @param data
	 * @return
	 */
	private DataItemResult initPushData(DataItemResult data) {
		DataItemResult resultData = new DataItemResult();

		// Only a non-null result changes the state, taken from the "pushnotify" int in its
		// detailInfo.
		if (null != data) {
			mPushIsOpen = data.detailInfo.getInt("pushnotify");
		}
		// The baseline is reset on every rebuild, so it holds the loaded value, not one the user
		// picked earlier.
		mInitPushIsOpen = mPushIsOpen;

		DataItemDetail detailinfo = new DataItemDetail();
		detailinfo.setStringValue("value",
				getString(R.string.themore_pushsetting_push_notify));
		detailinfo.setBooleanValue("is_auto_push", true);
		detailinfo.setBooleanValue("isCheckBox", true);
		resultData.addItem(detailinfo);

		return resultData;
	}

	private void initCacheListview() {
		mSettingListview.setDivider(null);
		mSettingListview.setOnItemClickListener(this);
		mSettingListview.setScrollEnable(false);
		mSettingListview.setEnableAutoHeight(true);
		mSettingListview.setDataCellClass(DoubleTextArrowCell.class);
		mSettingListview.appendData(listviewData(CACHE_INDEX));
	}

	private void initListview(int viewItem, int listViewID) {
		DataListView listview = (DataListView) findViewById(listViewID);
		listview.setDivider(null);
		listview.setOnItemClickListener(this);
		listview.setScrollEnable(false);
		listview.setEnableAutoHeight(true);
		// 自定义cell布局
		listview.setDataCellClass(SetttingCheckCell.class);
		listview.appendData(listviewData(viewItem));
	}

	private DataItemResult listviewData(int viewItem) {
		DataItemResult listviewData = new DataItemResult();

		if (viewItem == DELIVER_INDEX) {
			DataItemDetail deliverInfo = new DataItemDetail();
			deliverInfo.setStringValue("value",
					getString(R.string.themore_accountsetting_deliver));
			deliverInfo.setBooleanValue("is_apply", true);
			listviewData.addItem(deliverInfo);
		} else if (viewItem == CACHE_INDEX) {
			DataItemDetail cacheDetaiInfo = new DataItemDetail();
			cacheDetaiInfo.setStringValue("title",
					getString(R.string.themore_accountsetting_clear));
			cacheDetaiInfo.setStringValue("value", getCacheDbSize());
			cacheDetaiInfo.setStringValue("toCleanCache", "Clean");
			// Kept next to the displayed value so the click handler can tell whether the row shows
			// a size.
			cacheSize = getCacheDbSize();
			listviewData.addItem(cacheDetaiInfo);
		} 

		return listviewData;
	}

	private String getCacheDbSize() {
		String size = AppCoreInfo.getCacheDbSize();
		// Any size string that begins with "0", such as "0B" or "0.8M", becomes empty, which hides
		// the value and disables clearing.
		if (size.startsWith("0")) {
			size = "";
		}
		return size;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only the cache list reacts to item clicks; the toggle rows act through their checkbox
		// listeners.
		if (parent == mSettingListview) {
			// 清空缓存
			if (position == 0 && !"".equals(cacheSize.trim())) {
				// Position 0 is the only cache row; the confirmation appears only when cacheSize
				// is not blank.
				TipDialog.showConfirm(
						getString(R.string.themore_accountsetting_clear_msg),
						new TipDialogActivity.DialogActivityOnClickLisenter() {

							@Override
							public void onClick(int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									new clearCache().execute("");
								}
							}

						});
			}
		}
	}

	@Override
	protected void backToParentActivity() {
		// An unchanged setting finishes at once; a changed one finishes only after
		// set_push_setting succeeds or the user declines a retry.
		if (settingHasChanged()) {
			new set_push_setting().execute("");
		} else {
			finish();
		}
	}

	/**
	 * 判断推送设置是否有改变
	 * 
	 * @return
	 */
	private boolean settingHasChanged() {
		return mInitPushIsOpen != mPushIsOpen;
	}

	/**
	 * Sends mPushIsOpen to the server behind a waiting dialog whose key listener consumes the back
	 * key, so the save cannot be left by pressing back.
	 */
	private class set_push_setting extends SilentTask {

		public set_push_setting() {
			super(AppSettingsActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips("", this, new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		};

		@Override
		protected void onCancelled() {
			super.onCancelled();
			TipDialog.hiddenWaitingTips();
		};

		@Override
		protected void onPostExecute(DataItemResult result) {
			TipDialog.hiddenWaitingTips();
			super.onPostExecute(result);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends the current value, so a toggle made while the dialog is up would be sent on a
			// retry.
			return ApiUtil.set_pushsetting(mPushIsOpen);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			// On success the local accept-push flag follows the saved value and the screen closes;
			// on failure the user can retry with a fresh task or close without saving.
			if (!result.hasError) {
				UserCoreInfo.setAcceptPush(mPushIsOpen == 1);
				TipDialog.showTips(result.message);
				AppSettingsActivity.this.finish();
			} else {
				TipDialog
						.showConfirm(
								getString(R.string.themore_accountsetting_save_pushsettings_error),
								new TipDialogActivity.DialogActivityOnClickLisenter() {

									@Override
									public void onClick(int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											new set_push_setting()
													.execute("");
										}else if (which == DialogInterface.BUTTON_NEGATIVE) {
											AppSettingsActivity.this.finish();
										}
									}
								});
			}
		}
	}

	/**
	 * Loads the push setting once per screen and shows the content when done.
	 */
	private class get_push_setting extends SilentTask {

		public get_push_setting() {
			super(AppSettingsActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUtil.get_pushsetting();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			// A successful result is cached under these keys, and on error the cached copy
			// replaces it; if that lookup gives null, initPushData keeps the current mPushIsOpen.
			if (!result.hasError) {
				AppCoreInfo.getCacheDB().saveItemsCache("CACHE_PUSH_SETTING", "pushsetting", result);
			}else{
				result = AppCoreInfo.getCacheDB().getItemsCache("CACHE_PUSH_SETTING", "pushsetting");
			}
			
			// Rebuilding here also resets mInitPushIsOpen, so only later toggles count as changes.
			mPushListView.replaceData(initPushData(result));
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);

			showTips();
		}
	}

	/**
	 * Clears the database cache under a progress dialog, then refreshes the cache row.
	 */
	private class clearCache extends ProgressTipsTask {
		public clearCache() {
			super(AppSettingsActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			AppCoreInfo.cleanDbCache();
			// No result is needed; onTaskFinished does not read its argument.
			return null;
		}

		@Override
		protected void onTaskFinished(DataItemResult data) {
			TipDialog.showTips(R.string.themore_accountsetting_clear_cache);
			// listviewData reads the size again and refreshes cacheSize, so if the new size is
			// empty or starts with "0" further taps open no dialog.
			mSettingListview.replaceData(listviewData(CACHE_INDEX));
		}
	}

	/**
	 * Toggle cell for the delivery list; it acts on the "is_apply" or "is_sina_weibo" key of its
	 * row.
	 */
	private class SetttingCheckCell extends SingleTextCheckBoxCell {
		@Override
		public void bindView() {
			super.bindView();
			mLayout.setBackgroundResource(R.color.white);
		}

		@Override
		public void bindData() {
			super.bindData();
			// The listener is removed before setChecked so that showing the stored state does not
			// run the handler and write it back.
			mCheckBox.setOnCheckedChangeListener(null);
			if (mDetail.getBoolean("is_apply")) {
				// 自动投递
				mCheckBox.setChecked(UserCoreInfo.hasAutoDeliver());
			} else if (mDetail.getBoolean("is_sina_weibo")) {
				// 分享绑定微博

				mCheckBox.setChecked(null != ContentShareUtil
						.getSinaOauthInfo());
			}
			mCheckBox
					.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
						@Override
						public void onCheckChanged(View checkView,
								boolean isChecked) {
							if (mDetail.getBoolean("is_apply")) {
								// Auto-delivery is saved at once, unlike the push setting.
								UserCoreInfo.setAutoDeliver(isChecked);
							} else if (mDetail.getBoolean("is_sina_weibo")) {
								// Unchecking removes the stored authorization; checking starts
								// authorization only when the network is up.
								if (isChecked == false) {
									ContentShareUtil.removeSinaOauthInfo();
								} else {
									if(NetworkManager.networkIsConnected()) {
										// 打开授权页面
										WeiBoAuthorizeActivity
										.showAuthorizeActivity(
												AppSettingsActivity.this,
												"fromsetting", "sina.weibo");
									}else {
										TipDialog.showTips(AppSettingsActivity.this.getResources().getString(R.string.weibo_author_network_notconnect));
										// Sets the switch back to off, since authorization cannot
										// start without a network.
										mCheckBox.setChecked(false);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Toggle cell for the push list; it only reads and writes mPushIsOpen.
	 */
	private class PushDataCheckListCell extends SingleTextCheckBoxCell {
		@Override
		public void bindView() {
			super.bindView();
			mLayout.setBackgroundResource(R.color.white);
		}

		@Override
		public void bindData() {
			super.bindData();
			mCheckBox.setOnCheckedChangeListener(null);

			if (mDetail.getBoolean("is_auto_push")) {
				// 接受推送
				mCheckBox.setEnabled(true);
				// Any nonzero value shows as on; only 0 shows as off.
				mCheckBox.setChecked(mPushIsOpen == 0 ? false : true);
			}
			mCheckBox
					.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
						@Override
						public void onCheckChanged(View checkView,
								boolean isChecked) {
							if (mDetail.getBoolean("is_auto_push")) {
								// Stays in memory only; it is sent by set_push_setting when the
								// user goes back.
								mPushIsOpen = isChecked ? 1 : 0;
							}
						}
					});
		}
	}
}
