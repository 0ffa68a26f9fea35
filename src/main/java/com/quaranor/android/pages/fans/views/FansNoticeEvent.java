/*
 * Wraps two in-app broadcasts, an attention-status change and an unregister notice, each with a
 * static sender and an instance register and unregister pair. Senders set the package and attach a
 * token that is random per process. Receivers accept only intents whose action and token both
 * match, so broadcasts from other apps or earlier processes are dropped. Each instance holds at
 * most one live receiver of each kind, registered on the JobBasicActivity given to the register
 * method, and it must be unregistered through the same instance.
 */
package com.quaranor.android.pages.fans.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.DataItemDetail;

/**
 * Fans相关Notice事件封装跳转
 */
public class FansNoticeEvent {

    private JobBasicActivity mContext;

    //广播事件
    private BroadcastReceiver mAttentionStatusChangeBoardCast; //关注状态变化
    private BroadcastReceiver mUnRegisterNoticebroadcast; //注销事件广播

    private static String NOTICE_ATTENTION_STATUS_CHANGED_ACTION = "attentionstatuschange";
    private static String NOTICE_UNREGISTER_BOARDCAST_ACTION = "ungisterboardcast";

    private static final String NOTICE_TOKEN_EXTRA = "noticeToken";
    /**
     * Generated once when the class loads, so its value differs on every process start.
     */
    private static final String NOTICE_TOKEN = UUID.randomUUID().toString();

    private static boolean isOwnNotice(Intent intent) {
        return NOTICE_TOKEN.equals(intent.getStringExtra(NOTICE_TOKEN_EXTRA));
    }

    private static void prepareNoticeIntent(Context context, Intent intent) {
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTICE_TOKEN_EXTRA, NOTICE_TOKEN);
    }

    /**
     * 注册关注状态变化通知
     */
    public void registerAttentionStatusChangeNotice(Context context, final AttentionStatusChangeNoticeReceive noticeReceive) {
        // The cast requires a JobBasicActivity; this same context is later used to unregister.
        mContext = (JobBasicActivity) context;

        mAttentionStatusChangeBoardCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (NOTICE_ATTENTION_STATUS_CHANGED_ACTION.equals(intent.getAction()) && isOwnNotice(intent)) {

                    // Falls back to 0 when the extra is missing.
                    int nociteType = intent.getIntExtra("noticeType", 0);
                    // The item travels as a Parcelable extra under "attentionItem".
                    DataItemDetail item = (DataItemDetail) intent.getParcelableExtra("attentionItem");
                    if (noticeReceive != null) {
                        noticeReceive.attentionStatusChangeProcessNotice(nociteType,item);
                    }
                }
            }};

        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(NOTICE_ATTENTION_STATUS_CHANGED_ACTION);
        mContext.registerReceiver(mAttentionStatusChangeBoardCast, myIntentFilter);
    }

    /**
     * 注销关注状态变化通知
     */
    public void unRegisterAttentionStatusChangeNotice () {

        // Clearing the field after unregistering makes a second call a no-op instead of
        // unregistering twice.
        if (mAttentionStatusChangeBoardCast != null) {
            mContext.unregisterReceiver(mAttentionStatusChangeBoardCast);
            mAttentionStatusChangeBoardCast = null;
        }
    }

    /**
     * 关注状态变化通知
     */
    public static void sendAttentionStatusChangeNotice(Context context, int noticeType,DataItemDetail dataItemDetail) {

        Intent mIntent = new Intent(NOTICE_ATTENTION_STATUS_CHANGED_ACTION);
        mIntent.putExtra("noticeType", noticeType);
        mIntent.putExtra("attentionItem", dataItemDetail);
        prepareNoticeIntent(context, mIntent);

        context.sendBroadcast(mIntent);
    }

    public interface AttentionStatusChangeNoticeReceive{
        public void attentionStatusChangeProcessNotice (int noticeType, DataItemDetail dataItemDetail);
    }

    /**
     * 注册注销广播通知
     */
    public void registerBroadcastUnregisterNotice(Context context, final BroadcastUnregisterNoticeReceive UnregisterNoticeReceive) {
        // An existing context is kept, so both receivers register and unregister on the same
        // activity.
        if (mContext == null) {
            mContext = (JobBasicActivity) context;
        }

        mUnRegisterNoticebroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (NOTICE_UNREGISTER_BOARDCAST_ACTION.equals(intent.getAction()) && isOwnNotice(intent)) {

                    String activityClassName = intent.getStringExtra("activityClassName");
                    if (UnregisterNoticeReceive != null) {
                        UnregisterNoticeReceive.broadcastUnregister(activityClassName);
                    }
                }
            }};

        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(NOTICE_UNREGISTER_BOARDCAST_ACTION);
        mContext.registerReceiver(mUnRegisterNoticebroadcast, myIntentFilter);
    }

    /**
     * 注销注销广播通知
     */
    public void unRegisterBroadcastUnregisterNotice () {

        if (mUnRegisterNoticebroadcast != null) {
            mContext.unregisterReceiver(mUnRegisterNoticebroadcast);
            mUnRegisterNoticebroadcast = null;
        }
    }

    /**
     * 发送注销广播通知
     */
    public static void sendBroadcastUnregisterNotice(Context context) {

        Intent mIntent = new Intent(NOTICE_UNREGISTER_BOARDCAST_ACTION);
        // Receivers get the sending context's class name as the only payload.
        mIntent.putExtra("activityClassName", context.getClass().getName() + "");
        prepareNoticeIntent(context, mIntent);
        context.sendBroadcast(mIntent);
    }

    public interface BroadcastUnregisterNoticeReceive{
        public void broadcastUnregister(String activityClassName);
    }
}
