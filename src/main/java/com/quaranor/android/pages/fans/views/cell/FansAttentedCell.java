/*
 * Shows one person in a fans list: avatar, name, area, industry and position text, a follow button
 * and dividers. bindView looks up the child views and borrows the ImageFetcher of the hosting
 * DataListViewWithHeader. bindData then fills them from mDetail for the row at mPosition. A name
 * whose accountid matches mTeamAdminId gets an owner icon. The follow button is registered with
 * AttentionBtnManager on each bind and is hidden on the signed-in user's own row.
 */
package com.quaranor.android.pages.fans.views.cell;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * FansAttentedCell类
 * 
 */
public class FansAttentedCell extends DataListCell {
	RoundImageView mFansImage;
	TextView mFansName, mFansArea, mFansWorkFunc, mFansWorkPosition;
	FansAttentionButton mAttention;
	View mDividerView;
	/**
	 * While this is empty, no row gets the owner icon.
	 */
	protected String mTeamAdminId = "";

	private ImageFetcher mImageFetcher = null;

	View mBottomFullDividerLine;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_fans_list_item;
	}

	@Override
	public void bindView() {
		// 获得实例
		mFansImage = (RoundImageView) findViewById(R.id.fans_image);
		mAttention = (FansAttentionButton) findViewById(R.id.attention_button);
		mFansName = (TextView) findViewById(R.id.fans_name);
		mFansArea = (TextView) findViewById(R.id.fans_area);
		mFansWorkFunc = (TextView) findViewById(R.id.fans_workfunc);
		mFansWorkPosition = (TextView) findViewById(R.id.fans_position);
		mDividerView = findViewById(R.id.divider);
		
		// The cast requires the adapter's list view to be a DataListViewWithHeader; any other list
		// view throws ClassCastException.
		mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView())
				.getmImageFetcher();
		mBottomFullDividerLine = findViewById(R.id.full_divider);
	}

	@Override
	public void bindData() {
		// The adapter's context is cast to Activity, so the list must be hosted by an Activity.
		AttentionBtnManager.addAttentionBtn((Activity) mAdapter.getContext(),
				mAttention);
		// Both the icon and the padding are reset in the else branch, because cells are reused and
		// would otherwise keep an earlier row's icon.
		if (!"".equals(mTeamAdminId)
				&& mTeamAdminId.equals(mDetail.getString("accountid"))) {
			mFansName.setCompoundDrawablePadding(4);
			mFansName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.fans_group_list_icon_owner, 0);
		} else {
			mFansName.setCompoundDrawablePadding(0);
			mFansName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The name is capped at the screen width minus 233dp. For example, 1080px at density 3
		// gives 1080 - 699 = 381px.
		int fansNameWidth = (int) (DeviceUtil.getScreenPixelsWidth() - 233
				* DeviceUtil.getScreenDensity());
		mFansName.setMaxWidth(fansNameWidth);
		// The position falls back to lastworkfunc when lastposition is empty.
		String workkey;
		if (mDetail.getString("lastposition").length() > 0) {
			workkey = "lastposition";
		} else {
			workkey = "lastworkfunc";
		}

		if (mDetail.getString("username").length() > 0) {
			mFansName.setVisibility(View.VISIBLE);
			mFansName.setText(mDetail.getString("username"));
		} else {
			mFansName.setVisibility(View.GONE);
		}

		if (mDetail.getString("area").length() > 0) {
			mFansArea.setVisibility(View.VISIBLE);
			mFansArea.setText(mDetail.getString("area"));
		} else {
			mFansArea.setVisibility(View.GONE);
		}

		// The industry type from lastindtype is shown in the mFansWorkFunc view.
		if (mDetail.getString("lastindtype").length() > 0) {
			mFansWorkFunc.setVisibility(View.VISIBLE);
			mFansWorkFunc.setText(mDetail.getString("lastindtype"));
		} else {
			mFansWorkFunc.setVisibility(View.GONE);
		}

		if (mDetail.getString(workkey).length() > 0) {
			mFansWorkPosition.setVisibility(View.VISIBLE);
			mFansWorkPosition.setText(mDetail.getString(workkey));
		} else {
			mFansWorkPosition.setVisibility(View.GONE);
		}

		String url = mDetail.getString("photo").trim();
		
		mImageFetcher.loadImage(url, mFansImage);

		// The follow button is hidden when the row is the signed-in account.
		if (mDetail.getString("accountid").equals(UserCoreInfo.getAccountid())) {
			mAttention.setVisibility(View.GONE);
		} else {
			mAttention.initPersonAttention(mDetail);
			mAttention.setVisibility(View.VISIBLE);
		}

		// The last row shows the full-width bottom line and hides the inset divider; other rows
		// show the divider inset 15.
		if (mAdapter.getDataCount() - 1 == mPosition) {
			mBottomFullDividerLine.setVisibility(View.VISIBLE);
			mDividerView.setVisibility(View.GONE);
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mBottomFullDividerLine.setVisibility(View.GONE);
			mDividerView.setVisibility(View.VISIBLE);
			mDividerView
					.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}

	}

	public static class ViewHolder {
	}

}
