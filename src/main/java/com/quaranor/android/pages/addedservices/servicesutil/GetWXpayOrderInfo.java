/*
 * Asks the server to create a pay order for the given product ids in the background, copies its
 * status, message and signing fields into a DataItemResult, and then, on the UI thread, either
 * passes that result to the ServiceCallBack or shows a dialog chosen by the status and mFrom. A
 * receiver registered in the constructor waits for the payment result broadcast. When that
 * broadcast arrives, GetOrderPaystatusTask asks the server for the order's real status and shows
 * success or failure. The receiver stays registered only when the status is ORDER_SUCCESS; for any
 * other status it is removed as soon as the order task finishes.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceDetailsActivity;
import com.quaranor.android.pages.addedservices.ServiceMyOrderActivity;
import com.quaranor.android.pages.addedservices.ServicePackageActivity;
import com.quaranor.android.pages.addedservices.ServicePayActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressPersonalTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.task.SilentTask;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取支付订单信息
 *
 */
public class GetWXpayOrderInfo extends ProgressPersonalTipsTask {
    /**
     * Sent as the payment-method argument of every ApiService.pay_order call.
     */
    private String PAYMETHOD_WXPAY = "0501";
    private JobBasicActivity mActivity;
    private String mProductIds;
    /**
     * Reopened in ServicePackageActivity when, with mFrom 0, an ORDER_ERROR alert is clicked at
     * position -1.
     */
    private DataItemDetail mItem;
    /***
     * 标记调用活动
     */
    private int mFrom;
    /**
     * Compared with the parsed "status" field in onTaskFinished; a status that cannot be parsed
     * stays 0 and so counts as ORDER_FAILURE.
     */
    private int ORDER_FAILURE = 0;
    private int ORDER_SUCCESS = 1;
    private int ORDER_ERROR = 2;
    private int ORDER_RESUME_ERR = 3;

    private ServiceCallBack mCallback;

    /***
     * 广播
     */
    private String mWXPAYACTION = "com.quaranor.android.wxpay.action";
    private MyWxpayBroadcastReciver myWxpayBroadcastReciver;

    /**
     * Passed to ServiceMyOrderActivity.showMyOrder when the server does not confirm the payment.
     */
    private int mBuyPath;

    public GetWXpayOrderInfo(JobBasicActivity mActivity, String progressText, DialogInterface.OnKeyListener listener, int form, String productIds, String luckyCode,
                             DataItemDetail item, int buyPath, ServiceCallBack callBack) {
        super(mActivity, progressText, listener);
        this.mActivity = mActivity;
        this.mFrom = form;
        this.mProductIds = productIds;
        this.mItem = item;
        this.mBuyPath = buyPath;
        this.mCallback = callBack;
        // Registered at construction so the payment result broadcast is caught; it is removed in
        // onReceive when that broadcast arrives, or in onTaskFinished when no order was created.
        myWxpayBroadcastReciver = new MyWxpayBroadcastReciver();
        registerBroadCast(myWxpayBroadcastReciver, mWXPAYACTION);
    }

    @Override
    protected DataItemResult doInBackground(String... params) {
        // Runs off the UI thread; optString does not throw on absent keys, so these three
        // top-level entries are always written.
        DataJsonResult response = ApiService.pay_order(mProductIds, PAYMETHOD_WXPAY);
        DataItemResult dataItemResult = new DataItemResult();
        dataItemResult.detailInfo.setStringValue("status", response.optString("status"));
        dataItemResult.detailInfo.setStringValue("message", response.optString("message"));
        dataItemResult.detailInfo.setStringValue("result", response.optString("result"));
        try {
            // getJSONObject throws when "data" is missing or is not an object; the catch then
            // leaves the signing fields unset but still returns status and message.
            JSONObject obj = response.getJSONObject("data");
            dataItemResult.detailInfo.setStringValue("appid", obj.optString("appid"));
            dataItemResult.detailInfo.setStringValue("partnerid", obj.optString("partnerid"));
            dataItemResult.detailInfo.setStringValue("noncestr", obj.optString("noncestr"));
            dataItemResult.detailInfo.setStringValue("timestamp", obj.optString("timestamp"));
            dataItemResult.detailInfo.setStringValue("prepayid", obj.optString("prepayid"));
            dataItemResult.detailInfo.setStringValue("package", obj.optString("package"));
            dataItemResult.detailInfo.setStringValue("sign", obj.optString("sign"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataItemResult;
    }

    @Override
    protected void onTaskFinished(final DataItemResult data) {
        // A missing or non-numeric status, for example "abc", leaves 0 here and goes down the
        // failure path, which also unregisters the receiver.
        int status = 0;
        try {
            status = Integer.parseInt(data.detailInfo.getString("status"));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        if (status != ORDER_SUCCESS) {
            unregisterBroadCast(myWxpayBroadcastReciver);
        }
        // A value of 0 shows a separate dialog for each of the four known statuses, 1 shows a
        // fixed string resource for ORDER_ERROR and the server message for everything else, and
        // any other value shows nothing.
        switch (mFrom) {
            case 0: {
                // On success the callback receives the full result, including the signing fields
                // copied in doInBackground.
                if (status == ORDER_SUCCESS) {
                    mCallback.show(data);
                } else if (status == ORDER_ERROR) {
                    TipDialog.showAlert(mActivity, mActivity.getResources().getString(R.string.common_text_message_tips), data.detailInfo.getString("message"),
                            mActivity.getResources().getString(R.string.common_text_dialog_msg_remind_known), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int position) {
                                    switch (position) {
                                        // Only position -1 reopens the package screen for mItem;
                                        // any other position does nothing here.
                                        case -1:
                                            ServicePackageActivity.show(mActivity, mItem);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, null);
                } else if (status == ORDER_RESUME_ERR) {
                    // For ORDER_RESUME_ERR, position -1 opens the resume home and every other
                    // choice does nothing.
                    TipDialog.showConfirm(mActivity.getResources().getString(R.string.common_text_message_tips), mActivity
                                    .getResources().getString(R.string.service_details_resume_not_complete),
                            mActivity.getResources().getString(R.string.common_text_perfect_now),
                            mActivity.getResources().getString(R.string.common_text_no_thanks), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int position) {
                                    switch (position) {
                                        case -1:
                                            ResumeHomeFragment.showResumeHome(mActivity);

                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, false, null);

                } else if (status == ORDER_FAILURE) {
                    TipDialog.showTips(mActivity, data.detailInfo.getString("message"));
                }
            }
            break;
            case 1: {
                if (status == ORDER_SUCCESS) {
                    mCallback.show(data);
                } else if (status == ORDER_ERROR) {
                    TipDialog.showAlert(mActivity, mActivity.getResources().getString(R.string.common_text_message_tips), mActivity.getResources().getString(R.string.servivce_pay_order_lose_efficacy),
                            mActivity.getResources().getString(R.string.common_text_dialog_msg_remind_known), null, null);
                } else {
                    // Covers ORDER_FAILURE, ORDER_RESUME_ERR and any unknown status alike.
                    TipDialog.showTips(mActivity, data.detailInfo.getString("message"));
                }
            }
            break;
            default:
                // ignore;
                break;
        }
    }

    /**
     * Registers through mActivity, so unregistering must also go through mActivity.
     */
    private void registerBroadCast(BroadcastReceiver mbroadCastReceiver, String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        mActivity.registerReceiver(mbroadCastReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * swallowing it makes a repeated unregister harmless.
     */
    private void unregisterBroadCast(BroadcastReceiver mbroadCastReceiver) {
        try {
            mActivity.unregisterReceiver(mbroadCastReceiver);
        } catch (Throwable e) {
            // nothing
        }
    }

    /***
     * 接收微信支付回调广播
     *
     */
    private class MyWxpayBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getExtras() is read before the action is checked; errcode 0 is treated as
            // client-side success and any other value as failure, but in both cases the server is
            // asked for the final status.
            int errCode = intent.getExtras().getInt("errcode");
            if (action.equals(mWXPAYACTION)) {
                // Unregistering before starting the status query makes the receiver handle only
                // one result for this order.
                unregisterBroadCast(myWxpayBroadcastReciver);
                new GetOrderPaystatusTask(errCode == 0).execute("");
            }
        }

    }

    /**
     * Shows the toast on AppActivities.getCurrentActivity() rather than mActivity, closes the four
     * service screens, then reopens AddedServiceActivity with argument 1 from mActivity.
     */
    private void showPaySuccess() {
        Toast.makeText(AppActivities.getCurrentActivity(), mActivity.getString(R.string.service_pay_result_tips_success), Toast.LENGTH_SHORT).show();
        try {
            AppActivities.finishTheActivity(AddedServiceActivity.class);
            AppActivities.finishTheActivity(ServicePayActivity.class);
            AppActivities.finishTheActivity(ServiceDetailsActivity.class);
            AppActivities.finishTheActivity(ServiceMyOrderActivity.class);
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        AddedServiceActivity.showActivity(mActivity, 1);
    }

    /***
     * 再次调用服务器接口，获取支付状态
     *
     */
    private class GetOrderPaystatusTask extends SilentTask {
        /**
         * True when the broadcast's errcode was 0; it only decides how a server-confirmed success
         * is shown.
         */
        private final boolean mClientSuccess;

        GetOrderPaystatusTask(boolean clientSuccess) {
            this.mClientSuccess = clientSuccess;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // Queries with the same product ids that were used to create the order.
            return ApiService.get_order_paystatus(mProductIds);
        }

        @Override
        protected void onTaskFinished(DataItemResult data) {
            // The server's answer decides the outcome. A paid order counts as success even when
            // the client reported failure, and in that case only a toast is shown. Any other
            // answer, including one after a client-reported success, shows a failure toast and
            // opens the order list.
            if (!data.hasError && data.statusCode == 1) {
                if (mClientSuccess) {
                    showPaySuccess();
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.service_pay_result_tips_success), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.service_pay_result_tips_pay_failed), Toast.LENGTH_SHORT).show();
                ServiceMyOrderActivity.showMyOrder(mActivity, mBuyPath);
            }
        }

    }
}
