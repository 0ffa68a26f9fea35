/*
 * Receives Mi Push callbacks: messages go to GetXiaoMiPushMessage, and a register command result
 * leads to setting the alias and topic and reporting the registration id to the server. Reports
 * run on a new thread, at most once per calendar day unless forced, and are skipped when the same
 * regid, alias and topic were already reported successfully by this instance. A failed report
 * retries after 15 minutes with the daily limit bypassed.
 */
package com.quaranor.android.business.xiaomipush;

import android.content.Context;
import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Set from the first command argument on a successful register; empty until then, which blocks
     * success reports.
     */
    private String mRegId = "";
    private String mTopic = AppCoreInfo.getPartner();
	private String mAlias = DeviceUtil.getUUID();
	/**
	 * Token of the last successful report, compared in reportRegidMapToServer to skip repeats.
	 */
	private String mLastActivedFlag = "";
	/**
	 * True while a request is in flight; the retry timer skips its resend while it is set.
	 */
	private boolean mReportProcessing = false;
	private final static String mRegistSucess="0";
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {	
    	if (!TextUtils.isEmpty(message.getTopic())) {

        } else if (!TextUtils.isEmpty(message.getAlias())) {

        }
    	GetXiaoMiPushMessage.GetMiPushMessage(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or empty arguments give an empty regid.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : "");
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;  
                MiPushClient.setAlias(AppMain.getApp().getApplicationContext(), mAlias, null);      
                MiPushClient.subscribe(AppMain.getApp().getApplicationContext(), mTopic, null);
                updateRegidMapToServer(mRegistSucess, null,false);
            } else {
            	// The failure status is the SDK result code as a string, with the SDK reason as
            	// failure text.
            	String errorstatus ="-1";
            	String errorMessage = message.getReason(); 
            	if(Long.toString(message.getResultCode())!=null)
            	{
            		errorstatus = Long.toString(message.getResultCode());

            	}
            	updateRegidMapToServer(errorstatus, errorMessage,false);
            }
        }      
    }
        
    private void updateRegidMapToServer(final String regstatus,final String failReason,final boolean forcetransfer){
    	if (regstatus.equals(mRegistSucess) && TextUtils.isEmpty(mRegId)){
    		return;
    	}   	
    	// The stored value is in seconds from getTime, and today's midnight converted the same way
    	// is compared with it, so a report made yesterday or never allows one today.
    	long lastreportRegid = AppCoreInfo.getCoreDB().getIntValue("CORE_APP_REGIST_XIAOMIPUSH_TIME",mAlias);
        final Calendar c = Calendar.getInstance(); 
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
		if (getTime(c.getTimeInMillis())>lastreportRegid || forcetransfer)
		{					
			Thread t = new Thread(){
			    @Override
			    public void run() {
			    	reportRegidMapToServer(regstatus,failReason);
			    }
			};
			t.start();
		}    	
    }
    
	private synchronized void reportRegidMapToServer(final String regstatus,final String failReason){  
		if (!regstatus.equals(mRegistSucess) || (!TextUtils.isEmpty(mRegId))){
			if (mRegId==null || mAlias==null || mTopic==null){
				return;
			}			
			// Three MD5 digests joined by ':' identify this regid, alias and topic combination;
			// the MD5 of that token is sent as validkey.
			String xiaomiToken = Md5.md5(mRegId.getBytes())+":"+Md5.md5(mAlias.getBytes())+":"+Md5.md5(mTopic.getBytes());
			if (xiaomiToken.equals(mLastActivedFlag)){
				return;
			}		
			mReportProcessing = true;
			DataItemDetail dataItem = new DataItemDetail();
			dataItem.setStringValue("regid", mRegId);
			dataItem.setStringValue("alias", mAlias);
			dataItem.setStringValue("topic", mTopic);
			// A null failReason becomes the text "null", so a success sends "0-null".
			dataItem.setStringValue("regstatus", regstatus+"-"+failReason);
			dataItem.setStringValue("validkey", Md5.md5(xiaomiToken.getBytes()));
			DataItemResult jpush = DataLoadAndParser.loadAndParseData(
					"util/mipush_active_regid.php", CQEncrypt
							.encrypt(dataItem.toQueryParamString().getBytes(),
									true));
			mReportProcessing = false;
			if (!jpush.hasError) {
				mLastActivedFlag = xiaomiToken;
				AppCoreInfo.getCoreDB().setIntValue("CORE_APP_REGIST_XIAOMIPUSH_TIME",mAlias, getTime(System.currentTimeMillis()));
			}else{
				final Timer tm = new Timer();
				// 15*60*1000 ms is 15 minutes; the timer cancels itself and the retry is forced
				// past the daily check.
				tm.schedule(new TimerTask() { 
					@Override   
					public void run() {
						tm.cancel();
						if (mReportProcessing == false){
							updateRegidMapToServer(regstatus,failReason,true);
						}
					}
				}, 15*60*1000);
			}
		}
	}
	
	/**
	 * Converts milliseconds to whole seconds kept to the low 31 bits; for example 1500 ms gives 1.
	 */
	public static long getTime(long time){
		long na = (time/1000) & 0x07fffffffL;
		return na;
	}
}
