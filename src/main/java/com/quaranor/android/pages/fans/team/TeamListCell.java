/*
 * Renders one row of the followed-teams list. bindView looks up the logo, name, member count,
 * attention button and divider once per cell view. bindData refills them from mDetail for the
 * current position: it registers the attention button with the hosting activity's
 * AttentionBtnManager, hides empty text fields, starts the logo download with a default image, and
 * styles the divider by row position.
 */
package com.quaranor.android.pages.fans.team;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.cysanix.lib_v1.list.DataListCell;

public class TeamListCell extends DataListCell {
	private RoundImageView mTeamLogo;
	private TextView mTeamName;
	private TextView mMemberNumber;
	private FansAttentionButton mAttentionButton;
	private View mBottomDividerLine;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_company_list_item;
	}

	@Override
	public void bindView() {
		mTeamLogo = (RoundImageView) findViewById(R.id.company_image);
		mTeamName = (TextView) findViewById(R.id.company_name);
		mMemberNumber = (TextView) findViewById(R.id.fans_account);
		mAttentionButton = (FansAttentionButton) findViewById(R.id.attention_button);
		mBottomDividerLine = findViewById(R.id.divider);
	}

	@Override
	public void bindData() {
		ImageDownLoadUtil imageDownLoad = new ImageDownLoadUtil();
		// Registers the button on every bind. The hosting activity's onDestroy removes all
		// registered buttons at once.
		AttentionBtnManager.addAttentionBtn((Activity) mAdapter.getContext(),
				mAttentionButton);
		String teamlogo = mDetail.getString("teamlogo").trim();
		int defaultResID = R.drawable.fans_group_default;

		// An empty team name hides the view so no blank line is shown.
		if (mDetail.getString("teamname").length() > 0) {
			mTeamName.setVisibility(View.VISIBLE);
			mTeamName.setText(mDetail.getString("teamname"));
		} else {
			mTeamName.setVisibility(View.GONE);
		}

		if (mDetail.getString("fansnum").length() > 0) {
			mMemberNumber.setVisibility(View.VISIBLE);
			// Shows a fixed label followed by the raw "fansnum" string.
			mMemberNumber.setText(AppMainFor51Job.getApp().getString(
					R.string.fans_team_member_account)
					+ mDetail.getString("fansnum"));
		} else {
			mMemberNumber.setVisibility(View.GONE);
		}

		mAttentionButton.initTeamAttention(mDetail);
		imageDownLoad.download((Activity) mAdapter.getContext(), teamlogo,
				mTeamLogo, defaultResID);
		// Only the last row gets the plain grey divider, and every other row gets the inset line.
		// For example, with 5 items, only position 4 matches 5 - 1.
		if (mAdapter.getDataCount() - 1 == mPosition) {
			mBottomDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mBottomDividerLine
					.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
	}
}
