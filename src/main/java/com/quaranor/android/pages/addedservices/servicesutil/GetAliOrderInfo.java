/*
 * Requests Alipay payment data from the server for the given product ids and routes the user by
 * the returned status. doInBackground calls pay_order with the fixed pay method "0201".
 * onTaskFinished reads "status" from the response detail and branches on mFrom, which picks one of
 * two handling schemes. Status 1 passes the whole result to the callback in both schemes, while
 * the other statuses show tips, alerts or a resume prompt.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import android.content.DialogInterface;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.ServicePackageActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressPersonalTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

public class GetAliOrderInfo extends ProgressPersonalTipsTask
{
	/**
	 * Pay method code sent with every pay_order request.
	 */
	private String PAYMETHOD_ALIPAY = "0201";
	/**
	 * Values of the server's "status" field, compared against the parsed number in onTaskFinished.
	 */
	private int ORDER_FAILURE = 0;
	private int ORDER_SUCCESS = 1;
	private int ORDER_ERROR = 2;
	private int ORDER_RESUME_ERR = 3;
	private JobBasicActivity mActivity;
	private String mProductIds;
	/**
	 * Selects the branch set: 0 gives each of the four statuses its own handling, 1 handles
	 * success and error and shows the server message otherwise, and any other value shows nothing.
	 */
	private int mFrom;
	private DataItemDetail mItem;
	private ServiceCallBack mCallback;
	public GetAliOrderInfo(JobBasicActivity activity, String tips,
			DialogInterface.OnKeyListener l, int from, String productids, String luckycode,
			DataItemDetail items, ServiceCallBack callback)
	{
		super(activity, tips, l);
		this.mActivity = activity;
		mFrom = from;
		this.mProductIds = productids;
		this.mItem = items;
		this.mCallback = callback;
	}
	

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		return ApiService.pay_order(mProductIds, PAYMETHOD_ALIPAY).toDataItemResult();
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
			// Defaults to 0, so a missing or non-numeric "status" is printed and treated as
			// ORDER_FAILURE; for example "abc" gives 0, which shows the server message in either
			// scheme.
			int status = 0;
			try
			{
				status = Integer.parseInt(result.detailInfo
						.getString("status"));
			} catch (Throwable throwable)
			{
				AppUtil.print(throwable);
			}
			switch (mFrom)
			{
			case 0:

				if (status == ORDER_SUCCESS)
				{
					mCallback.show(result);
				} else if (status == ORDER_ERROR)
				{
					// In scheme 0 an order error shows the server's message, and the positive
					// button reopens ServicePackageActivity with mItem.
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
					// An incomplete resume gets a confirm dialog; only the positive button opens
					// the resume home, and the negative one does nothing.
					TipDialog
							.showConfirm(
									mActivity
											.getResources()
											.getString(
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
					TipDialog.showTips(mActivity,
							result.detailInfo.getString("message"));
				}
				break;
			case 1:

				if (status == ORDER_SUCCESS)
				{
					mCallback.show(result);

				} else if (status == ORDER_ERROR)
				{
					// In scheme 1 the error alert shows a fixed string instead of the server
					// message and has no button action.
					TipDialog.showAlert(mActivity, mActivity.getResources()
							.getString(R.string.common_text_message_tips),
							mActivity
									.getResources()
									.getString(
											R.string.servivce_pay_order_lose_efficacy),
							mActivity
									.getResources()
									.getString(
											R.string.common_text_dialog_msg_remind_known),
							null, null);
				} else
				{
					// In scheme 1 this covers status 0, status 3 and any unknown value.
					TipDialog.showTips(mActivity,
							result.detailInfo.getString("message"));

				}
				break;
			default:
				break;
			}
		}
	}

}
