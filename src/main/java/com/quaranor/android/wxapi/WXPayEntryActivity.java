package com.quaranor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.constant.AppSettingStore;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调页面(微信按这个类名回调): 把支付结果的 errcode 广播给 GetWXpayOrderInfo,
 * 由它向服务器查询订单的支付状态; 本页不显示内容, 处理完即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** GetWXpayOrderInfo 接收的广播 */
	private static final String WXPAY_ACTION = "com.quaranor.android.wxpay.action";

	private IWXAPI mWxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxApi = WXAPIFactory.createWXAPI(this, AppSettingStore.WXAPP_ID);
		handleWXIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleWXIntent(intent);
	}

	// 不是微信带来的结果时直接关闭
	private void handleWXIntent(Intent intent) {
		if (!mWxApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 成功, -1 错误, -2 用户取消; 是否已付款由服务器的支付状态决定
		Intent intent = new Intent(WXPAY_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra("errcode", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
