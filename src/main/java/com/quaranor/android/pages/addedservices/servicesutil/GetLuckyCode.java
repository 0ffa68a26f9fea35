/*
 * Checks a promo code against a product on the server and hands the result, whatever it is, to the
 * callback unchanged. Before the request starts, onPreExecute shows a waiting tip with the verify
 * text taken from mContext. The CODE_ strings are public outcome values for callers to compare
 * with the returned data.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import android.content.Context;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

public class GetLuckyCode extends ProgressTipsTask
{
	// 促销码可以用
	public static final String CODE_CAN_USE = "1";
	// 过期
	public static final String CODE_HAS_OVERDUE = "2";
	// 已使用过
	public static final String CODE_HAS_USED = "3";
	// 系统错误
	public static final String CODE_HAS_ERROR = "4";
	// 码不对应
	public static final String CODE_NOT_MATCHED = "5";
	// 未达到低消
	public static final String CODE_NOT_MEET_LOWEST_PRICE = "6";
	public static final String CODE_NOT_MEET_ORDER = "7";
	// 没有生效日期
	public static final String CODE_NOT_TO_DATE = "8";
	/**
	 * Used only to load the waiting-tip string; it is kept apart from the activity given to the
	 * superclass.
	 */
	private Context mContext;
	private String mCode;
	private String mProductId;
	private ServiceCallBack mCallBack;

	public GetLuckyCode(Context content, JobBasicActivity activity,
			String productid, String code, ServiceCallBack  testCallBack)
	{
		super(activity);
		mContext = content;
		mCode = code;
		mProductId = productid;
		mCallBack = testCallBack;
	}

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		return ApiService.check_lucky_code(mProductId, mCode);
	}

	@Override
	protected void onTaskFinished(DataItemResult result)
	{
		// Error results are forwarded too, so the callback must not be null and must check
		// hasError itself.
		mCallBack.show(result);

	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Runs after the superclass setup, so this waiting tip appears before doInBackground
		// starts.
		TipDialog.showWaitingTips(mContext
				.getString(R.string.service_pay_info_promo_code_verify));
	}
}
