/*
 * Runs an Alipay payment for an order string and reacts to its outcome. getPay calls PayTask.pay
 * on a new thread and posts the returned string to mHandler, which handles it on the thread that
 * built the object. A result code of 9000 counts as success right away. Any other code starts
 * GetOrderPaystatusTask, which asks the server for the order's pay status before choosing a
 * success toast, a failure toast or an alert. mActivity supplies strings and the pay context,
 * while mCurrentActivity, captured at construction, is the starting point for follow-up screens.
 */
package com.quaranor.android.pages.addedservices.alipayutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceDetailsActivity;
import com.quaranor.android.pages.addedservices.ServiceMyOrderActivity;
import com.quaranor.android.pages.addedservices.ServicePayActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

public class AliPayUtil
{
	/**
	 * Message.what tag for the pay result; handleMessage acts only on this value.
	 */
	private static final int RQF_PAY = 1;
	/**
	 * Set from AppActivities.getCurrentActivity() in the constructor and cast, so the activity
	 * current at that moment must be a JobBasicActivity or construction throws ClassCastException.
	 */
	private JobBasicActivity mCurrentActivity;
	/**
	 * Its "productid" value is the key sent to the server when the pay status must be checked; the
	 * constructor replaces this initial empty instance.
	 */
	private DataItemDetail mDetail = new DataItemDetail();
	private Activity mActivity;
	private String mOrderInfo;
	/**
	 * Passed to ServiceMyOrderActivity.showMyOrder whenever the payment does not end in success.
	 */
	private int mBuyPath;

	public AliPayUtil(Activity activity, int buyPath, String orderInfo,
			DataItemDetail detail)
	{
		this.mActivity = activity;
		this.mOrderInfo = orderInfo;
		this.mBuyPath = buyPath;
		this.mDetail = detail;
		mCurrentActivity = (JobBasicActivity) AppActivities
				.getCurrentActivity();
	}
	/**
	 * Field initializers run before the constructor body, so this Handler binds to the Looper of
	 * the thread that constructs AliPayUtil; build it on the UI thread so the toasts and activity
	 * changes below run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The string from PayTask.pay is wrapped in Result, whose code drives every branch
			// below.
			Result result = new Result((String) msg.obj);
			switch (msg.what)
			{
			case RQF_PAY:
				if (result.getResultCode() == 9000)// 表示成功
				{
					Toast.makeText(
							mActivity,
							mActivity
									.getResources()
									.getString(
											R.string.service_pay_result_tips_success),
							Toast.LENGTH_SHORT).show();
					// Each stacked payment screen is finished before AddedServiceActivity is
					// reopened; the catch lets the reopen still happen if a finish call throws.
					try
					{
						AppActivities
								.finishTheActivity(AddedServiceActivity.class);
						AppActivities
								.finishTheActivity(ServicePayActivity.class);
						AppActivities
								.finishTheActivity(ServiceDetailsActivity.class);
						AppActivities
								.finishTheActivity(ServiceMyOrderActivity.class);
					} catch (Throwable e)
					{
						AppUtil.print(e);
					}
					AddedServiceActivity.showActivity(mCurrentActivity, 1);
				} else
				{
					// A code other than 9000 does not end the flow: the server is asked for the
					// order status, and the SDK result is kept for the case where the server does
					// not confirm payment.
					new GetOrderPaystatusTask(result).execute();

				}
				break;
			default:
				break;
			}
		};

	};

	public void getPay()
	{
		try
		{
			// The pay call runs on this thread instead of the caller's, and its result reaches the
			// UI only through mHandler.
			Thread payThread = new Thread()
			{
				public void run()
				{

					PayTask alipay = new PayTask(mActivity);
					String result = alipay.pay(mOrderInfo, true);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);

				};
			};
			payThread.start();

		} catch (Throwable ex)
		{
			// Catches only failures while creating or starting the thread; an exception thrown
			// inside run is not caught here.
			AppUtil.print(ex);
		}
	}

	private class GetOrderPaystatusTask extends SilentTask
	{
		private Result aliPayResult;

		private GetOrderPaystatusTask(Result aliPayResult)
		{
			this.aliPayResult = aliPayResult;
		}

		@Override
		protected DataItemResult doInBackground(String... params)
		{

			// The server is queried with the key stored as "productid" in mDetail.
			return ApiService.get_order_paystatus(mDetail.getString("productid"));
		}

		@Override
		protected void onTaskFinished(DataItemResult result)
		{
			// Server confirmation (no error and statusCode 1) takes priority over the SDK code, so
			// a payment the SDK did not report as 9000 still shows the success toast.
			if (!result.hasError && result.statusCode == 1)
			{
				Toast.makeText(
						mActivity,
						mActivity
								.getResources()
								.getString(
										R.string.service_pay_result_tips_success),
						Toast.LENGTH_SHORT).show();
			} else if (aliPayResult.getResultCode() == 8000
					|| aliPayResult.getResultCode() == 4000
					|| aliPayResult.getResultCode() == 6001
					|| aliPayResult.getResultCode() == 6002)
			{
				Toast.makeText(
						mActivity,
						mActivity
								.getResources()
								.getString(
										R.string.service_pay_result_tips_pay_failed),
						Toast.LENGTH_SHORT).show();
				// For SDK codes 8000, 4000, 6001 and 6002 the user is sent straight to the order
				// list.
				ServiceMyOrderActivity.showMyOrder(mCurrentActivity, mBuyPath);
			} else
			{
				// Any other code, for example 7000, appears in an alert with the number put before
				// the error text; only the positive button opens the order list.
				TipDialog
						.showAlert(
								mActivity,
								mActivity
										.getResources()
										.getString(
												R.string.common_text_message_tips),
								aliPayResult.getResultCode()
										+ mActivity
												.getResources()
												.getString(
														R.string.sercice_pay_result_tips_pay_err_alert),
								mActivity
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
											ServiceMyOrderActivity
													.showMyOrder(
															mCurrentActivity,
															mBuyPath);
										}
									}
								}, null);
			}
		}
	}
}
