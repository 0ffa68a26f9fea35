// Stand-in for the Alipay SDK's PayTask: never pays. pay() answers as when the user leaves the payment,
// with resultStatus 6001 and an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Blocks like the real call (run it off the main thread) and returns the result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
