/*
 * Shows three theme choices in a list, checks the row that matches the stored skin type, and on a
 * tap stores the new type, applies it and closes. getSkinListData builds rows that each carry a
 * "value" label and one flag key. SkinDataListCell compares that flag with
 * SkinUtil.getUserSkinType() to pick the checked icon. skinChange turns the tapped position into
 * the stored type, refreshes the list and finishes the activity.
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SkinUtil;
import com.quaranor.android.views.cells.SingleTextIconArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;

/**
 * 用户设置-切换主题。
 * <p/>
 * <pre>
 * 使用方法：
 *	ChangeSkinActivity.showChangeSkin(parentActivity);
 * </pre>
 */
public class ChangeSkinActivity extends JobBasicActivity {

	private DataListView mSkinlv;

	/**
	 * 显示切换主题界面。
	 * 
	 * @param parentActivity
	 *            上一级Activity
	 */
	public static void showChangeSkin(Activity parentActivity) {
		Intent intent = new Intent();
		intent.setClass(parentActivity, ChangeSkinActivity.class);
		parentActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle paramBundle) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.the_more_change_skin);
		setTitle(R.string.activity_title_user_skin_setting);
		mSkinlv = (DataListView) findViewById(R.id.user_skin_list);
		mSkinlv.setDivider(null);
		// The row order here must match the position-to-type mapping in skinChange, since the
		// tapped position alone decides which type is stored.
		mSkinlv.appendData(getSkinListData());
		mSkinlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				skinChange(position);
			}
		});
		// Each row is drawn by SkinDataListCell, which reads the flag keys that getSkinListData
		// puts on the items.
		mSkinlv.setDataCellClass(SkinDataListCell.class);
	}

	private DataItemResult getSkinListData() {
		DataItemResult result = new DataItemResult();

		DataItemDetail item1 = new DataItemDetail();
		item1.setStringValue("value", getString(R.string.themore_changeskin_name_default));
		// The flag key marks which skin the row stands for; the cell pairs "is_default_skin" with
		// type 0, "is_stripe_skin" with 1 and "is_grid_skin" with 2.
		item1.setBooleanValue("is_default_skin", true);
		result.addItem(item1);

		DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("value", getString(R.string.themore_changeskin_name_stripe));
		item2.setBooleanValue("is_stripe_skin", true);
		result.addItem(item2);

		DataItemDetail item3 = new DataItemDetail();
		item3.setStringValue("value", getString(R.string.themore_changeskin_name_grid));
		item3.setBooleanValue("is_grid_skin", true);
		result.addItem(item3);
		return result;
	}

	private void skinChange(int position) {
		switch (position) {
		case 0:
			// The position is stored as the type, so tapping the third row stores 2; any other
			// position keeps the old type but still runs the steps below.
			SkinUtil.setUserSkinType(0);
			break;
		case 1:
			SkinUtil.setUserSkinType(1);
			break;
		case 2:
			SkinUtil.setUserSkinType(2);
			break;
		default:
			break;
		}

		changeTheme();
		// After applying the theme here, the "changeTheme" notice is passed to AppActivities with
		// true.
		AppActivities.noticeActivity("changeTheme", true);
		// Rebinds the cells so the check mark follows the new stored type before the activity
		// finishes.
		mSkinlv.statusChangedNotify();
		TipDialog.showTips(getResources().getString(R.string.themore_changeskin_tips_success));
		finish();
	}

	private class SkinDataListCell extends SingleTextIconArrowCell {

		@Override
		public void bindData() {
			super.bindData();
			// Each row starts unchecked, and only the row whose flag matches the stored type is
			// switched on; for example, type 1 checks just the stripe row.
			mItemIcon.setImageResource(R.drawable.common_checkbox_default_off);

			if (mDetail.getBoolean("is_default_skin") && SkinUtil.getUserSkinType() == 0) {
				mItemIcon.setImageResource(R.drawable.common_checkbox_default_on);
				// Only the checked default row hides its full divider line.
				mFullDividerLine.setVisibility(View.GONE);

			} else if (mDetail.getBoolean("is_stripe_skin") && SkinUtil.getUserSkinType() == 1) {
				mItemIcon.setImageResource(R.drawable.common_checkbox_default_on);

			} else if (mDetail.getBoolean("is_grid_skin") && SkinUtil.getUserSkinType() == 2) {
				mItemIcon.setImageResource(R.drawable.common_checkbox_default_on);

			}
		}
	}
}
