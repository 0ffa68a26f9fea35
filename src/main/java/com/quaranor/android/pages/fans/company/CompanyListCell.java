/*
 * Fills one company row of a list from its detail record. bindView looks up the child views once;
 * bindData then registers the follow button with AttentionBtnManager, shows the name and fan count
 * only when those fields are non-empty, starts the logo download and picks the bottom divider by
 * row position. bindData uses the fields that bindView assigns, so bindView must run first.
 */
package com.quaranor.android.pages.fans.company;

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

public class CompanyListCell extends DataListCell {

	/**
	 * These view fields are assigned in bindView and read on every bindData call for this cell.
	 */
	RoundImageView mCompanyLogo;
	TextView mCompanyName;
	TextView mMembersNumber;
	FansAttentionButton mAttentionButton;
	View mBottomDividerLine;
	View mBottomFullDividerLine;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_company_list_item;
	}

	@Override
	public void bindView() {
		mCompanyLogo = (RoundImageView) findViewById(R.id.company_image);
		mCompanyName = (TextView) findViewById(R.id.company_name);
		mMembersNumber = (TextView) findViewById(R.id.fans_account);
		mAttentionButton = (FansAttentionButton) findViewById(R.id.attention_button);
		mBottomDividerLine = findViewById(R.id.divider);
		mBottomFullDividerLine = findViewById(R.id.full_divider);
	}

	@Override
	public void bindData() {
		ImageDownLoadUtil imageDownLoad = new ImageDownLoadUtil();

		// The cast means the adapter's context must be an Activity; any other context makes this
		// line throw ClassCastException.
		AttentionBtnManager.addAttentionBtn((Activity) mAdapter.getContext(),
				mAttentionButton);

		// Trimming removes surrounding whitespace before the URL reaches download; an all-blank
		// value becomes an empty string.
		String url = mDetail.getString("cologo").trim();

		int imageID = R.drawable.fans_company_default;
		// GONE rather than empty text makes the view take no space, so a row with no name
		// collapses that line.
		if (mDetail.getString("coname").length() > 0) {
			mCompanyName.setVisibility(View.VISIBLE);
			mCompanyName.setText(mDetail.getString("coname"));
		} else {
			mCompanyName.setVisibility(View.GONE);
		}

		if (mDetail.getString("fansnum").length() > 0) {
			mMembersNumber.setVisibility(View.VISIBLE);
			// The shown text is the prefix string followed by the raw value, so fansnum "120"
			// becomes the prefix plus "120" with no number formatting.
			mMembersNumber.setText(AppMainFor51Job.getApp().getString(
					R.string.fans_company_fans_account)
					+ mDetail.getString("fansnum"));
		} else {
			mMembersNumber.setVisibility(View.GONE);
		}

		// Follow state comes from the same detail record as the text fields.
		mAttentionButton.initCompanyAttention(mDetail);
		imageDownLoad.download((Activity) mAdapter.getContext(), url,
				mCompanyLogo, imageID);
		
		// Only the last row, where the data count minus one equals mPosition, shows the full-width
		// divider and hides the inset one. Other rows show the inset one with the inset line
		// background and hide the full-width one.
		if (mAdapter.getDataCount() - 1 == mPosition) {
			mBottomFullDividerLine.setVisibility(View.VISIBLE);
			mBottomDividerLine.setVisibility(View.GONE);
			mBottomDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mBottomFullDividerLine.setVisibility(View.GONE);
			mBottomDividerLine.setVisibility(View.VISIBLE);
			mBottomDividerLine
					.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
	}
}
