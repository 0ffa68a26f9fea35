/*
 * Creates an order on the server for the given product ids and promo code, then opens the payment
 * screen or explains why it cannot. doInBackground calls create_order, and onTaskFinished parses
 * "status" and branches on the four ORDER_ values. On success the returned order fields are
 * repacked into a new DataItemDetail and passed to ServicePayActivity along with mPath.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import android.content.DialogInterface;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.ServicePackageActivity;
import com.quaranor.android.pages.addedservices.ServicePayActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressPersonalTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

public class GetOrderInfoTask extends ProgressPersonalTipsTask
{

	/**
	 * Values of the server's "status" field, compared in onTaskFinished.
	 */
	private int ORDER_FAILURE = 0;
	private int ORDER_SUCCESS = 1;
	private int ORDER_ERROR = 2;
	private int ORDER_RESUME_ERR = 3;
	private JobBasicActivity mActivity;
	private String mProductIds;
	private String mLuckyCode;
	private DataItemDetail mItem;
	/**
	 * Buy path passed to ServicePayActivity on success.
	 */
	private int mPath;

	public GetOrderInfoTask(JobBasicActivity activity, String tips,
			DialogInterface.OnKeyListener l, int from, String productids, String luckycode,
			DataItemDetail items, int buyPath)
	{
		super(activity, tips, l);
		mActivity = activity;
		mProductIds = productids;
		mLuckyCode = luckycode;
		mItem = items;
		mPath = buyPath;
	}

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		return ApiService.create_order(mProductIds, mLuckyCode)
				.toDataItemResult();
	}

	@Override
	protected void onTaskFinished(DataItemResult result)
	{
		if (result.hasError)
		{
			TipDialog.showTips(mActivity,
					result.detailInfo.getString("message"));
		} else
		{
			// parseInt needs a numeric "status"; a number outside 0 to 3 matches no branch and
			// leaves the screen unchanged.
			int status = Integer.parseInt(result.detailInfo
					.getString("status"));

			if (status == ORDER_SUCCESS)
			{
				// The order id is stored under "productid", the name under "servicename" and the
				// price under "promotion", the keys handed to the payment screen; for example
				// orderid "A1" arrives as productid "A1".
				DataItemDetail dataItemDetail = new DataItemDetail();
				dataItemDetail.setStringValue("productid",
						result.detailInfo.getString("orderid"));
				dataItemDetail.setStringValue("servicename",
						result.detailInfo.getString("ordername"));
				dataItemDetail.setStringValue("promotion",
						result.detailInfo.getString("orderprice"));
				ServicePayActivity.show(mActivity, 1, mPath, dataItemDetail);
			} else if (status == ORDER_ERROR)
			{
				// The server's message is shown in an alert, and the positive button reopens
				// ServicePackageActivity with mItem.
				TipDialog.showAlert(mActivity, mActivity.getResources()
						.getString(R.string.common_text_message_tips),
						result.detailInfo.getString("message"), mActivity
								.getResources()
								.getString(
										R.string.common_text_dialog_msg_remind_known),
						new TipDialogActivity.DialogActivityOnClickLisenter()
						{
							@Override
							public void onClick(int keyValue)
							{
								if (keyValue == DialogInterface.BUTTON_POSITIVE)
								{
									ServicePackageActivity.show(mActivity,
											mItem);
								}
							}
						}, null);
			} else if (status == ORDER_RESUME_ERR)
			{
				// An incomplete resume gets a confirm dialog; only the positive button opens the
				// resume home.
				TipDialog
						.showConfirm(
								mActivity.getResources().getString(
										R.string.common_text_message_tips),
								mActivity
										.getResources()
										.getString(
												R.string.service_details_resume_not_complete),
								mActivity
										.getResources()
										.getString(
												R.string.common_text_perfect_now),
								mActivity
										.getResources()
										.getString(
												R.string.common_text_no_thanks),
								new TipDialogActivity.DialogActivityOnClickLisenter()
								{

									@Override
									public void onClick(int which)
									{
										if (which == DialogInterface.BUTTON_POSITIVE)
										{
											ResumeHomeFragment
													.showResumeHome(mActivity);
										}
									}
								}, false, null);

			} else if (status == ORDER_FAILURE)
			{
				// Failure shows the server's message with no follow-up action on any button.
				TipDialog.showAlert(mActivity, mActivity.getResources()
						.getString(R.string.common_text_message_tips),
						result.detailInfo.getString("message"), mActivity
								.getResources()
								.getString(
										R.string.common_text_dialog_msg_remind_known),
						null, null);
			}
		}
	}
}
