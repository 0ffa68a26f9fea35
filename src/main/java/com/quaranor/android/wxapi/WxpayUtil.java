/*
 * Starts a WeChat Pay request from a server result whose detailInfo carries the order fields. The
 * constructor creates the API object with the result's appid and registers it. beginToPay checks
 * that WeChat is installed and supports the API, showing a dialog and stopping if not. Otherwise
 * it builds a PayReq from the same fields and sends it.
 */
package com.quaranor.android.wxapi;

import android.content.Context;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxpayUtil {

    //发起微信支付请求
    private JobBasicActivity mActivity;
    private IWXAPI mWxApi;
    private DataItemResult mResult;
    public WxpayUtil(JobBasicActivity mActivity,DataItemResult result){
        this.mActivity = mActivity;
        this.mResult = result;
        // The same appid is later copied into the PayReq, so the app the API is registered with
        // matches the one in the request.
        mWxApi = WXAPIFactory.createWXAPI(mActivity, mResult.detailInfo.getString("appid"));
        mWxApi.registerApp(mResult.detailInfo.getString("appid"));
    }

    public void beginToPay(){
        // When WeChat is missing, short-circuit evaluation skips the support check, so at most one
        // dialog appears.
        if(!isWXAppInstalled(mActivity,mWxApi) ||
                !isWXAppSupport(mActivity,mWxApi)){
            return;
        }

        wxpay(mResult);
    }

    private void wxpay(DataItemResult result) {
        PayReq req = new PayReq();
        // Fields are copied unchanged from detailInfo, including the server-supplied sign.
        req.appId = result.detailInfo.getString("appid");
        req.partnerId = result.detailInfo.getString("partnerid");
        req.prepayId = result.detailInfo.getString("prepayid");
        req.nonceStr = result.detailInfo.getString("noncestr");
        req.timeStamp = result.detailInfo.getString("timestamp");
        req.packageValue = result.detailInfo.getString("package");
        req.sign = result.detailInfo.getString("sign");

        // The returned boolean is ignored; the payment result arrives later through WeChat's
        // callback, not from this call.
        mWxApi.sendReq(req);
    }

    private boolean isWXAppInstalled(Context context,IWXAPI api) {
        boolean sIsWXAppInstalled = api.isWXAppInstalled();
        if (!sIsWXAppInstalled) {
            TipDialog.showAlert(mActivity, context.getString(R.string.common_text_message_confirm),
                    context.getString(R.string.servivce_pay_wxpay_not_lauch),
                    context.getString(R.string.common_text_dialog_msg_remind_known),
                    null,
                    null);
        }
        return sIsWXAppInstalled;
    }

    private boolean isWXAppSupport(Context context,IWXAPI api) {
        boolean isWXAppSupportAPI = api.isWXAppSupportAPI();
        // Shows the unsupported-version message only when WeChat is installed, leaving the
        // not-installed case to the other check.
        if (!isWXAppSupportAPI && api.isWXAppInstalled()) {
            TipDialog.showAlert(mActivity, context.getString(R.string.common_text_message_confirm),
                    context.getString(R.string.servivce_pay_wxpay_not_supportapi),
                    context.getString(R.string.common_text_dialog_msg_remind_known),
                    null,
                    null);
        }
        return isWXAppSupportAPI;
    }
}
