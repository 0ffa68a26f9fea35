/*
 * Asks the server, behind a progress tip, whether service mServiceId may be bought. A result
 * without error goes to the callback, and an error result shows its message in an alert. The
 * STATUS_ constants are public values for callers to compare with the returned data.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

public class GetCheckBuyService extends ProgressTipsTask
{
	public static final int STATUS_CAN_BUY = 1;
	public static final int STATUS_NOT_APP = 2;
	// 没有简历，不能购买
	public static final int STATUS_NO_RESUME = 3;
	// 购买过该服务，不能再购买
	public static final int STATUS_BUY_AGAIN = 4;
	public static final int STATUS_NOT_ALL_USE_IN_APP = 5;
	private String mServiceId;
	private ServiceCallBack mCallback = null;

	public GetCheckBuyService(JobBasicActivity activity, String serviceid,
			ServiceCallBack callback)
	{

		super(activity);
		mServiceId = serviceid;
		mCallback = callback;
	}

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		return ApiService.check_buy_service(mServiceId);
	}

	@Override
	protected void onTaskFinished(DataItemResult result)
	{
		// A null result is ignored, and a null callback only skips the success step.
		if (result != null)
		{
			if (!result.hasError)
			{
				if (mCallback != null)
				{
					mCallback.show(result);
				}

			} else
			{
				TipDialog.showAlert(result.message, null);
			}

		}

	}

}
