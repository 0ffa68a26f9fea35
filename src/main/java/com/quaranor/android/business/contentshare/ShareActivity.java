/*
 * Presents a bottom sheet of share targets and sends the item passed to showShareActivity to
 * WeChat chat or moments, QQ, Sina Weibo, SMS or email. setupViews registers the WeChat, Weibo and
 * QQ SDK clients and fills the grid from getShareList. A tap in onItemClick checks install state
 * and network, then either starts an intent directly or goes through initImageView, which prepares
 * mThumb before shareWebpage or weiboShareApp builds the SDK request. The SDKs report back through
 * onNewIntent, onActivityResult and the listener callbacks, which show a tip and usually close the
 * sheet. mItem supplies the text and links that every builder reads, and mThumb must be set before
 * any request that carries an image is built.
 */
package com.quaranor.android.business.contentshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AnimateUtil;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.pulltorefresh.adapter.GridViewDataAdapter;
import com.quaranor.android.wxapi.Util;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Iterator;
import java.util.List;

/**
 * Implements the grid click listener and both the Weibo and WeChat response interfaces, so this
 * same instance is passed as the result handler to both SDKs in setupViews and onNewIntent.
 */
public class ShareActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, IWeiboHandler.Response, IWXAPIEventHandler{
	//传入的数据
	private DataItemDetail mItem = new DataItemDetail();
	//分享列表
	private DataItemResult mShareData = new DataItemResult();
	//图片的bitmap
	private Bitmap mThumb = null;
	//微信的id
	private static final int WX_SHARE_ID = 0;
	//朋友圈的id
	private static final int WX_FRIEND_SHARE_ID = 1;
	//微博的id
	private static final int WEI_BO_SHARE_ID = 2;
	//微信的包名
	private static final String WX_APP_NAME = "com.tencent.mm";
	//QQ的包名
	private static final String QQ_APP_NAME = "com.tencent.mobileqq";
	//QQ分享的图片
	private static final String QQ_SHARE_ICON_URL = "http://my.jobsite.example/careerpost/app/phone/logo/logo120x120.png";
	///////////////////////////////////////////////////////////////////////////
	//-------------------------------控件-------------------------------------
	///////////////////////////////////////////////////////////////////////////
	//分享的layout
	private LinearLayout mShareLayout;
	//微信的api
	private IWXAPI mApi;
	//分享的gridView
	private GridView mGridView;
	//新浪微博API
	private IWeiboShareAPI mWeiboShareAPI = null;
	//QQ分享的api
	private Tencent mTencent;

	///////////////////////////////////////////////////////////////////////////
	//---------------------------内部类------------------------------------
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 分享dialog的adapter
	 */
	public class ShareDialogAdapter extends GridViewDataAdapter {

		/**
		 * 分享到的gridview的adapter,这里直接复用父类的构造函数
		 *
		 * @param context     上下文
		 * @param data        数据实体
		 * @param gridView    添加数据的gridview
		 * @param itemLayoutID gridview的单项id
		 * @param handler     Handler
		 */
		public ShareDialogAdapter(Context context, DataItemResult data, GridView gridView, int itemLayoutID, Handler handler) {
			// All binding setup is left to GridViewDataAdapter; this subclass only overrides
			// getView.
			super(context, data, gridView, itemLayoutID, handler);
		}

		/**
		 * 绑定实体数据到控件
		 * @param position 数据编号
		 * @param convertView 复用的视图
		 * @param parent 父对象
		 * @return 绑定后的视图
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The parent builds or reuses the row view from itemLayoutID; this override only fills
			// in the icon and label from the imageID and appname keys set in getShareList.
			View view = super.getView(position, convertView, parent);
			DataItemDetail item = mListData.getItem(position);
			//设置分享图标
			ImageView img = (ImageView) view.findViewById(R.id.share_dialog_item_img);
			//设置分享文字
			TextView text = (TextView) view.findViewById(R.id.share_dialog_item_text);
			//填充数据
			img.setImageResource(item.getInt("imageID"));
			text.setText(item.getString("appname"));
			return view;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//---------------------------Activity----------------------------------
	///////////////////////////////////////////////////////////////////////////
	public static void showShareActivity(Activity rootActivity, DataItemDetail mItem){
		// Callers use this to start the sheet. The item travels under the key mItem, which is the
		// same key onInitParams reads, so the two must stay in sync. The item is expected to hold
		// keys such as share_url, share_img, weibosharetxt and the subject and text fields for
		// each channel.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("mItem", mItem);
		intent.setClass(rootActivity, ShareActivity.class);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
	@Override
	protected void onInitParams(Bundle bundle) {
		// If the extra is missing, getParcelable returns null, and initImageView then skips
		// sharing entirely.
		mItem = bundle.getParcelable("mItem");
		AnimateUtil.activityFadeAnim(ShareActivity.this);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.share_dialog);
		//分享布局
		mShareLayout = (LinearLayout)findViewById(R.id.share_layout);
		//动画
		Animation show_animation	= new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
		);
		// Slides the sheet up from one full height of itself below to its resting place over 300
		// ms; finish plays the reverse.
		show_animation.setDuration(300);
		mShareLayout.startAnimation(show_animation);
		mShareLayout.setVisibility(View.VISIBLE);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if(AppUtil.allowDebug()){
			// Debug builds use a separate WeChat app id, passed identically to both createWXAPI
			// and registerApp.
			mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_DEBUG_APP_ID", true);
			mApi.registerApp("YOUR_WX_DEBUG_APP_ID");
		}else{
			mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			mApi.registerApp("YOUR_WX_APP_ID");
		}

		// Lets the WeChat SDK dispatch any result carried by the launch intent to onReq or onResp;
		// later results arrive through onNewIntent.
		mApi.handleIntent(getIntent(), this);

		//实例化成Weibo对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		//注册微博
		mWeiboShareAPI.registerApp();

		// Only a restored instance checks the launch intent for a Weibo result; a fresh launch
		// receives Weibo results through onNewIntent.
		if (savedInstanceState != null) {	//如果有存有实例状态
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);//当前应用唤起微博分享后，返回当前应用
		}
		//实例化QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		//加载分享列表
		mShareData.appendItems(getShareList());
		mGridView = (GridView) findViewById(R.id.share_dialog_gridview);
		mGridView.setOnItemClickListener(this);
		// mShareData is filled before the adapter is created, so the adapter binds all six
		// entries; the instance is not kept in a field.
		new ShareDialogAdapter(this, mShareData, mGridView, R.layout.share_dialog_item, null);

	}
	/**
	 * 获取分享列表的数据
	 *
	 * @return 分享列表的数据
	 */
	private DataItemResult getShareList() {
		// Builds six entries in display order: moments, WeChat chat, QQ, Weibo, SMS, email. Each
		// entry sets exactly one channel flag, which onItemClick tests to pick its branch, plus
		// the imageID and appname that getView shows.
		DataItemResult result = new DataItemResult();
		//朋友圈分享
		DataItemDetail item = new DataItemDetail();//微信朋友圈
		// The install check picks a coloured or grey icon and stores isAvilible. Both WeChat
		// entries check the same package, so they are enabled or disabled together.
		if(isAvilible(WX_APP_NAME)){
			item.setIntValue("imageID", R.drawable.share_icon_pengyou);
			item.setBooleanValue("isAvilible", true);
		}else {
			item.setIntValue("imageID", R.drawable.share_icon_pengyou_grey);
			item.setBooleanValue("isAvilible", false);
		}
		item.setBooleanValue("isTimeline", true);
		item.setStringValue("appname", getString(R.string.util_share_text_wx_timeline));//显示文字
		result.addItem(item);

		//微信分享
		item = new DataItemDetail(); //微信
		if(isAvilible(WX_APP_NAME)){
			item.setIntValue("imageID", R.drawable.share_icon_weixin);
			item.setBooleanValue("isAvilible", true);
		}else {
			item.setIntValue("imageID", R.drawable.share_icon_weixin_grey);
			item.setBooleanValue("isAvilible", false);
		}
		item.setBooleanValue("isWeixin", true);
		item.setStringValue("appname", getString(R.string.util_share_text_wx));//显示文字
		result.addItem(item);

		//QQ分享
		item = new DataItemDetail();//QQ
		if(isAvilible(QQ_APP_NAME)){
			item.setIntValue("imageID", R.drawable.share_icon_qq);
			item.setBooleanValue("isAvilible", true);
		}else {
			item.setIntValue("imageID", R.drawable.share_icon_qq_grey);
			item.setBooleanValue("isAvilible", false);
		}
		item.setBooleanValue("isQQFriendShare", true);
		item.setStringValue("appname", getString(R.string.util_share_text_qq_friend));//显示文字
		result.addItem(item);

		//微博
		DataItemDetail itemsw = new DataItemDetail();//新浪微博
		// Weibo, SMS and email get no isAvilible flag and always show their coloured icon;
		// onItemClick checks no install state for them.
		itemsw.setIntValue("imageID", R.drawable.share_icon_sina);
		itemsw.setBooleanValue("isSinaWeiBo", true);
		itemsw.setStringValue("appname", getString(R.string.util_share_text_sina));//显示文字
		result.addItem(itemsw);

		//短信
		DataItemDetail itemsm = new DataItemDetail();// 短信
		itemsm.setIntValue("imageID", R.drawable.share_icon_message);
		itemsm.setBooleanValue("isMessage", true);
		itemsm.setStringValue("appname", getString(R.string.util_share_text_sms));
		result.addItem(itemsm);

		//邮件
		item = new DataItemDetail();//邮件
		item.setIntValue("imageID", R.drawable.share_icon_email);
		item.setBooleanValue("isEmail", true);
		item.setStringValue("appname", getString(R.string.util_share_text_mail));
		result.addItem(item);
		return result;
	}

	/**
	 * 查看是否手机上安装了指定的软件
	 */
	private boolean isAvilible(String appName) {
		//遍历安装的软件,查看是否存在对应的软件
		boolean isExist = false;
		//通过PackageManager获取所有已安装包的
		PackageManager pm = getPackageManager();
		//得到手机安装的所有的软件的集合
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		//如果手机安装的软件不为null
		if(pinfo != null){
			//依次找到安装文件的包名
			for(PackageInfo pi : pinfo){
				//得到文件的包名
				String pn =pi.packageName;
				//如果存在指定的软件
				if(pn.equals(appName)){
					//设置true,并且跳出循环
					isExist = true;
					// Stops at the first package name equal to appName; a null list or no match
					// leaves the result false.
					break;
				}
			}
		}
		//返回是否是,存在指定的应用
		return isExist;
	}
	///////////////////////////////////////////////////////////////////////////
	//--------------------------回调函数------------------------------------
	///////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that the views below do not consume closes the sheet; returning true consumes
		// the event.
		finish();
		return true;
	}
	@Override
	public void finish() {
		// Reverse of the show animation: slides down by the sheet's own height over 300 ms.
		// super.finish runs right after the animation starts, without waiting for it to end.
		Animation hide_animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f , TranslateAnimation.RELATIVE_TO_SELF, 1.0f
		);
		hide_animation.setDuration(300);
		mShareLayout.startAnimation(hide_animation);
		super.finish();
	}
	/**
	 * GridView  选中执行
	 * @param parent 列表控件
	 * @param view   选中项
	 * @param position 选中的数据编号
	 * @param id   选中项ID
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mShareData directly, so it follows getShareList's order; a null item is
		// ignored.
		final DataItemDetail item = mShareData.getItem(position);
		if(item != null){
			// Weibo checks network first. If the installed app supports the SDK API, it takes the
			// thumbnail path through initImageView; otherwise it uses the separate authorize or
			// send screens in weiboShare.
			if(item.getBoolean("isSinaWeiBo")) {
				if(NetworkManager.networkIsConnected()) {
					//如果微博版本支持新接口,就获取图片,分享微博
					if(mWeiboShareAPI.isWeiboAppSupportAPI()){
						initImageView(WEI_BO_SHARE_ID);
					}else{
						//获取到分享的方式的名字，并且执行分享
						weiboShare("sina.weibo", item.getString("appname"));
					}
				}else{
					// Without network no share is attempted; the tip is shown and the sheet
					// closes.
					TipDialog.showTips(R.string.util_share_but_no_network_to_authorize);
					finish();
				}
			}else if(item.getBoolean("isEmail")){
				// Email and SMS hand off to other apps at once, so the sheet closes right after
				// the intent is started.
				shareTOEmail();
				finish();
				//微信分享
			}else if(item.getBoolean("isWeixin")){
				// WeChat chat and moments share one flow: the app must be installed, then network
				// must be up, then initImageView loads the thumbnail and ends in shareWebpage with
				// the matching scene id.
				if(item.getBoolean("isAvilible")) {
					if(NetworkManager.networkIsConnected()){
						//如果有网络连接,就执行分享
						initImageView(WX_SHARE_ID);
					}else{
						TipDialog.showTips(R.string.util_share_but_no_network_to_authorize);
						finish();
					}
				}else{
					TipDialog.showAlert(getString(R.string.util_share_errcode_wx_not_exist));
					finish();
				}
			}else if(item.getBoolean("isTimeline")){
				if(item.getBoolean("isAvilible")) {
					if(NetworkManager.networkIsConnected()){
						//如果有网络连接,就执行分享
						initImageView(WX_FRIEND_SHARE_ID);
					}else{
						TipDialog.showTips(R.string.util_share_but_no_network_to_authorize);
						finish();
					}
				}else{
					TipDialog.showAlert(getString(R.string.util_share_errcode_friend_not_exist));
					finish();
				}
			}else if(item.getBoolean("isMessage")){
				shareTOSms();
				finish();
			}else if(item.getBoolean("isQQFriendShare")){
				if(item.getBoolean("isAvilible")) {
					// QQ gets no network check here; the sheet stays open until mIUiListener
					// reports an error or a cancel.
					qqFriendShare();
				}else{
					TipDialog.showAlert(getString(R.string.util_share_errcode_qq_not_exist));
					finish();
				}
			}
		}
	}
	/**
	 * Activity 返回结果
	 * @param requestCode 请求码
	 * @param resultCode  返回码
	 * @param data        返回的intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//只处理QQ分享的请求码,避免过多的回调
		if(requestCode == 10103) {
			// Request and result codes are logged only in debug builds.
			if(AppUtil.allowDebug()){
				Log.e("onActivityResult", "requestCode-------->" + requestCode);
				Log.e("onActivityResult", "resultCode-------->" + resultCode);
			}
			//在qq分享返回后一定要执行下面的方法
			Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
		}
	}
	/**
	 * 分享回调的接口
	 */
	private IUiListener mIUiListener = new IUiListener() {
		// A success only logs the SDK result; unlike onError and onCancel, it does not close the
		// sheet.
		@Override
		public void onComplete(Object o) {
			//返回值回调输出
			Log.e("IUiListener", o.toString());
		}

		// Shows a failure tip, logs the error fields in debug builds, then closes the sheet.
		@Override
		public void onError(UiError uiError) {
			TipDialog.showTips(R.string.util_share_failed);
			//做一些返回错误分析
			if(AppUtil.allowDebug()){
				Log.e("IUiListener", "UiError errorCode :"+uiError.errorCode);
				Log.e("IUiListener", "UiError errorDetail :"+uiError.errorDetail);
				Log.e("IUiListener", "UiError errorMessage :"+uiError.errorMessage);
			}
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}
	};

	/**
	 * QQ好友分享
	 */
	private void qqFriendShare(){
		//设置QQ分享的参数Bundle
		Bundle bundle = new Bundle();
		//分享类型为默认图文
		bundle.putInt("req_type", 1);
		//设置分享的标题
		bundle.putString("title", mItem.getString("qqsharesubject"));
		// 设置分享的内容
		bundle.putString("summary",  mItem.getString("qqsharetxt"));
		//设置分享的图片
		if(mItem.getString("share_img") != null && mItem.getString("share_img").length() > 0){
			// share_img is used only when it is non-null and non-empty; otherwise the fixed
			// QQ_SHARE_ICON_URL image is sent.
			bundle.putString("imageUrl", mItem.getString("share_img"));
		}else{
			bundle.putString("imageUrl",
					QQ_SHARE_ICON_URL);
		}
		//设置分享跳转的url
		bundle.putString("targetUrl",  mItem.getString("share_url"));
		// Title, summary and target URL come straight from mItem, with no fallback as the image
		// has. mIUiListener receives the result once onActivityResult forwards it.
		bundle.putString("appName", "Jobsite");
		//分享出去
		mTencent.shareToQQ(this, bundle, mIUiListener);
	}
	//分享到新浪微博
	private void weiboShareApp(){
		// Chooses the message form by the API level that the installed Weibo app supports: at or
		// above the threshold it sends text and the mThumb image together; below it sends a single
		// webpage object. Both forms use the current time in milliseconds as the transaction
		// string.
		BaseRequest requestMess = null;
		//如果新浪微博API支持
		if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351 ) {
			WeiboMultiMessage multiMess = new WeiboMultiMessage();
			multiMess.textObject = getTextObj();
			multiMess.imageObject = getImageObj();
			requestMess = new SendMultiMessageToWeiboRequest();
			((SendMultiMessageToWeiboRequest) requestMess).transaction = String.valueOf(System.currentTimeMillis());
			((SendMultiMessageToWeiboRequest) requestMess).multiMessage = multiMess;
		}else{
			WeiboMessage mediaMess = new WeiboMessage();
			mediaMess.mediaObject = getWebpageObj();
			requestMess = new SendMessageToWeiboRequest();
			((SendMessageToWeiboRequest) requestMess).transaction = String.valueOf(System.currentTimeMillis());
			((SendMessageToWeiboRequest) requestMess).message = mediaMess;
		}
		// The Weibo app reports back through onNewIntent, which routes the result to onResponse.
		mWeiboShareAPI.sendRequest(this, requestMess);
	}

	/**
	 * 字符串
	 * @return TextObject
	 */
	private TextObject getTextObj(){
		// The text comes from weibosharetxt, the same key that weiboShare and getWebpageObj use.
		TextObject textObj = new TextObject();
		textObj.text = mItem.getString("weibosharetxt");
		return textObj;
	}

	private ImageObject getImageObj(){
		// Wraps mThumb, so initImageView must have set it before weiboShareApp runs.
		ImageObject imgObj = new ImageObject();
		imgObj.setImageObject(mThumb);
		return imgObj;
	}

	private WebpageObject getWebpageObj(){
		WebpageObject webpageObj = new WebpageObject();
		// Each webpage object gets a fresh GUID; the title is left empty and the description
		// reuses the Weibo text.
		webpageObj.identify = Utility.generateGUID();
		webpageObj.title = "";
		webpageObj.description = mItem.getString("weibosharetxt");// 简介
		// Any failure while attaching the thumbnail is printed, and the object is still returned
		// without it.
		try {
			webpageObj.setThumbImage(mThumb);//缩略图
		} catch (Throwable e) {
			AppUtil.print(e);
		}

		webpageObj.actionUrl = mItem.getString("share_url");
		return webpageObj;
	}

	/**
	 * 新浪微博的的回调事件
	 * @param baseResponse 返回的baseResponse
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// errCode 0 shows a success tip; 1 and 2 show a failure tip and log the message in debug
		// builds; any other code shows nothing. The sheet closes in every case.
		switch (baseResponse.errCode) {
			case 0:
				TipDialog.showTips(R.string.util_share_tips_submit_success);
				break;
			case 1:
				TipDialog.showTips(R.string.util_share_failed);
				if(AppUtil.allowDebug()){
					Log.e("mWeiBoResponse","-------------mWeiBoResponse-------------");
					Log.e("mWeiBoResponse","-------------Error Message: "+baseResponse.errMsg);
				}
				break;
			case 2:
				TipDialog.showTips(R.string.util_share_failed);
				if(AppUtil.allowDebug()){
					Log.e("mWeiBoResponse","-------------mWeiBoResponse-------------");
					Log.e("mWeiBoResponse","-------------Error Message: "+baseResponse.errMsg);
				}
				break;
		}
		finish();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Both SDKs deliver results as new intents to this activity. setIntent stores the new
		// intent so that later getIntent calls see it.
		super.onNewIntent(intent);
		//微博
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		setIntent(intent);
		//微信
		mApi.handleIntent(intent, this);
	}
	/**
	 * 微博分享
	 */
	private void weiboShare(String shareTarget, String shareTitle){
		// Older Weibo path: with no stored Sina OAuth info the user is sent to authorize first,
		// otherwise straight to the send screen. Both screens receive the Weibo text, the channel
		// label and the target name. OAuth info is looked up only when shareTarget contains sina.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		DataItemDetail OAUTH_INFO = null;
		if(shareTarget.contains("sina")) {
			OAUTH_INFO = ContentShareUtil.getSinaOauthInfo();
		}
		// The waiting tip is shown and hidden synchronously around building the intent.
		TipDialog.showWaitingTips();
		if(OAUTH_INFO == null) {
			intent.setClass(this, WeiBoAuthorizeActivity.class);
		}else{
			intent.setClass(this, WeiboSendActivity.class);
		}
		bundle.putString("share_txt", mItem.getString("weibosharetxt"));
		bundle.putString("share_from", shareTitle);
		bundle.putString("share_target", shareTarget);
		TipDialog.hiddenWaitingTips();
		intent.putExtras(bundle);
		startActivity(intent);
		// The sheet closes once the next screen has been started.
		finish();
	}
	/**
	 * 短信分享
	 */
	private void shareTOSms() {
		// If no SMS app handles the view intent, startActivity throws; the error is caught and
		// reported with an alert.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("sms_body", mItem.getString("smssharetxt"));
			//如果存在短信程序
			startActivity(intent);
		} catch (Throwable e) {
			//如果不存在短信程序
			TipDialog.showAlert(
					getResources().getString(R.string.util_share_message_not_has_function));
			AppUtil.print(e);
		}
	}

	/**
	 * 分享到邮件
	 */
	private void shareTOEmail() {
		//实例化意图
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The empty mailto: URI limits ACTION_SENDTO to email apps, and no recipient is set. The
		// subject and body come from the email keys of mItem.
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, mItem.getString("emailsharesubject"));
		intent.putExtra(Intent.EXTRA_TEXT, mItem.getString("emailsharetxt"));
		//设置提示语
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.util_share_email_but_choose_client)));
	}
	/**
	 * Prepares mThumb, then dispatches by shareId: WX_SHARE_ID and WX_FRIEND_SHARE_ID go to
	 * shareWebpage, and WEI_BO_SHARE_ID goes to weiboShareApp. With a non-empty share_img it
	 * downloads the image asynchronously and shares from the callback; otherwise it uses the
	 * bundled icon and shares at once. A null mItem does nothing.
	 */
	private void initImageView(final int shareId){
		if(mItem != null) {
			if (mItem.getString("share_img") != null && mItem.getString("share_img").length() > 0) {
				//显示等待
				TipDialog.showWaitingTips(AppActivities.getCurrentActivity());
				//图片获取
				new GetBitMapUtil(AppActivities.getCurrentActivity(), mItem.getString("share_img"), null, null,
						new GetBitMapUtil.ImageViewFinish() {
							//创建图片
							@Override
							public void onSetImageFinish(byte[] data) {
								// Empty or missing data and undecodable bytes both fall back to
								// the bundled icon; a decoded image is scaled to 99 by 99 pixels.
								if (data != null && data.length >= 1) {
									//获取缩略图
									mThumb = BitmapUtil.getBitmapForBytes(data, -1, -1);
									//如果图片创建失败，就用默认图标
									if(mThumb == null){
										mThumb = BitmapUtil.getBitmapForResourceID(R.drawable.weixin_share_icon);
									}else {
										//如果存在,进行图片的压缩
										//压缩图片
										mThumb = createBitmapThumbnail(mThumb, 99, 99);
									}
								} else {
									//如果缩略图不存在，使用默认图标
									mThumb = BitmapUtil.getBitmapForResourceID(R.drawable.weixin_share_icon);
								}
								//取消等待
								TipDialog.hiddenWaitingTips();
								//进行分享
								if(shareId==WX_FRIEND_SHARE_ID || shareId==WX_SHARE_ID){
									// Runs inside the download callback, so the share request is
									// sent only after the waiting tip has been hidden.
									shareWebpage(shareId);
								}else if(shareId == WEI_BO_SHARE_ID){
									weiboShareApp();
								}
							}
						}).execute("");
			} else {
				mThumb = BitmapUtil.getBitmapForResourceID(R.drawable.weixin_share_icon);
				//进行分享
				if(shareId==WX_FRIEND_SHARE_ID || shareId==WX_SHARE_ID){
					shareWebpage(shareId);
				}else if(shareId == WEI_BO_SHARE_ID){
					weiboShareApp();
				}
			}
		}
	}
	/**
	 * 压缩图片用的
	 * @param bitMap 实例化的bitMap
	 * @param width  新的width
	 * @param height 新的height
	 * @return 返回的图片
	 */
	public static Bitmap createBitmapThumbnail(Bitmap  bitMap, int width, int height) {
		//获取这个图片的宽和高
		int w   = bitMap.getWidth();
		int h   = bitMap.getHeight();
		//定义预转换成的图片的宽度和高度
		int newWidth  = width;
		int newHeight = height;
		//计算缩放率，新尺寸除原始尺寸
		float scaleWidth  = ((float) newWidth)  / w;
		// Width and height scale independently, so the aspect ratio is not kept. For example, a
		// 400x200 bitmap gets scales 0.2475 and 0.495 and comes out 99x99.
		float scaleHeight = ((float) newHeight) / h;
		//创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		//缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		//创建新的图片
		Bitmap  newBitMap = Bitmap.createBitmap(bitMap, 0, 0, w, h, matrix, true);
		return newBitMap;
	}

	/**
	 * 分享网页URL
	 */
	private void shareWebpage(int isFrends) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// A missing or blank share_url falls back to the fixed site address; a present one is
		// trimmed first.
		if(mItem.getString("share_url") != null && !"".equals(mItem.getString("share_url").trim())){
			webpage.webpageUrl = mItem.getString("share_url").trim();			//分享的URL(网址)
		}else{
			webpage.webpageUrl  = "http://app.jobsite.example";
		}

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Moments and chat read different subject and text keys; 0 here is WX_SHARE_ID. Any other
		// id leaves the title, description and scene unset.
		if(isFrends == WX_FRIEND_SHARE_ID){
			msg.title 						= mItem
					.getString("pengyousharesubject"); //标题
			msg.description = mItem.getString("pengyousharetxt"); //描述
		}else if(isFrends == 0) {
			msg.title = mItem
					.getString("weixinsharesubject"); //标题
			msg.description = mItem.getString("weixinsharetxt"); //描述
		}
		// A failure while converting the thumbnail is printed, and the message is sent without
		// thumbData.
		try {
			msg.thumbData 					= Util.bmpToByteArray(mThumb, true);  //设置缩略图
		} catch (Throwable e) {
			AppUtil.print(e);
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type prefix plus the current milliseconds; for example, at time
		// 12345 it is webpage12345.
		req.transaction 				= buildTransaction("webpage");
		req.message 						= msg;
		//朋友圈或好友会话
		if(isFrends == WX_FRIEND_SHARE_ID){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else if(isFrends == 0){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// A false return from sendReq shows a failure tip. The sheet closes either way, and the
		// outcome arrives later in onResp.
		if(!mApi.sendReq(req)){
			TipDialog.showTips(R.string.util_share_failed);
		}
		finish();
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq baseReq) {
		if(!AppUtil.allowDebug()){
		}
	}

	/**
	 * WeChat results are only logged, and only in debug builds; no tip is shown and the sheet is
	 * not closed here.
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		if(AppUtil.allowDebug()){
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					Log.e("onResp","----ErrCode-----:"+BaseResp.ErrCode.ERR_OK);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Log.e("onResp","----ErrCode-----:"+BaseResp.ErrCode.ERR_USER_CANCEL);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Log.e("onResp","----ErrCode-----:"+BaseResp.ErrCode.ERR_AUTH_DENIED);
					break;
				default:
					Log.e("onResp","----ErrCode-----: default"+baseResp.errCode);
					break;
			}
		}
	}
}
