/*
 * Runs the Weibo authorization page in a WebView and turns its result into stored credentials and,
 * when sharing, a hand-off to WeiboSendActivity. showAuthorizeActivity passes share_from and
 * share_target, onInitParams reads them, and setupViews loads ApiUtil.weibo_request for the
 * target. The WebViewClient shows a waiting dialog on http(s) page starts and hides it after most
 * pages. On the callback page it injects script that navigates to an app-scheme URL ending in
 * OAUTH_RESULT with four query values, the same keys the public OAUTH_RESULT method reads. All
 * dialog and close actions go through mHandler, and mHasDestroyed keeps stopLoading and finish
 * from running twice.
 */
package com.quaranor.android.business.contentshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

/**
 * 新浪微博授权登录
 * 
 */

public class WeiBoAuthorizeActivity extends JobBasicActivity {
	private String mShare_txt;
	private String mShare_target;
	private String mShare_img;
	/**
	 * share_from; the value "fromsetting" means authorize only, with no text or image to forward.
	 */
	private String mShare_type_from;
	private WebViewEx mWebViewEx;
	/**
	 * Set by the back key in the waiting dialog or by HANDLER_MSG_CLOSE_WINDOW, so a later close
	 * message does nothing.
	 */
	private boolean mHasDestroyed = false;
	
	/**
	 * Only share_from and share_target are put here, so share_txt and share_img read in
	 * onInitParams come out null for bundles built by this method.
	 */
	public static void showAuthorizeActivity(JobBasicActivity activity, String mShareTypeFrom, String mShareTarget){
		Bundle bundle = new Bundle();
		bundle.putString("share_from", mShareTypeFrom);
		bundle.putString("share_target", mShareTarget);
        Intent intent = new Intent();
        intent.setClass(activity, WeiBoAuthorizeActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle params) {
		mShare_target = params.getString("share_target");
		mShare_type_from = params.getString("share_from");
		// share_from must be present, since equals is called on it directly.
		if( !params.getString("share_from").equals("fromsetting")){
			mShare_txt = params.getString("share_txt");
			mShare_img = params.getString("share_img");
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.ui_weibo_authorize);
		// mShare_target must be non-null; only "sina.weibo" gets a custom title.
		if( mShare_target.equals("sina.weibo")){
			setTitle(getResources().getString(R.string.util_share_sina_authorize_title));
		}
		mWebViewEx = (WebViewEx)findViewById(R.id.webview);
		mWebViewEx.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebViewEx.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps all navigation under this code: app-scheme
				// URIs go to the native parser and everything else is reloaded in the same view.
				if (AppUrlScheme.isAppNativeURI(url))
				{
					AppUrlScheme.parserAppNativeURI(WeiBoAuthorizeActivity.this, url);
				}
				else
				{
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The app-scheme URLs from the injected script do not match here, so they never
				// reopen the waiting dialog.
				if (url.startsWith("http://") || url.startsWith("https://")){
					mHandler.sendEmptyMessage(HANDLER_MSG_DIALOG_SHOW);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				TipDialog.showTips(description);
				mHandler.sendEmptyMessage(HANDLER_MSG_CLOSE_WINDOW);
			}

			@Override
			public void onPageFinished(WebView view, String URL) {
				// Reads the view's current URL rather than the URL parameter.
				String url = view.getUrl();
				if(url != null){
					// The dialog stays up on the request page and the callback page, where
					// OAUTH_RESULT later hides it or closes the screen.
					if( !url.equalsIgnoreCase(ApiUtil.weibo_request(mShare_target)) 
							&& !url.startsWith(ApiUtil.weibo_callback()) ){
						mHandler.sendEmptyMessage(HANDLER_MSG_DIALOG_HIDE);
					}
					if( url.startsWith(ApiUtil.weibo_callback()) ){
						String execJS = "";
						// For example, status 1, name a, token t, secret s give prefix +
						// "OAUTH_RESULT?OAUTH_STATUS=1&USER_NAME=a&OAUTH_TOKEN=t&OAUTH_TOKEN_SECRET=s";
						// an unset window variable becomes an empty value.
						execJS += "var tmpurl = '" + mWebViewEx.get51JobUrlSchmePrefix() + "OAUTH_RESULT" + "'+";
						execJS += "'?OAUTH_STATUS='+";
						execJS += "(window.OAUTH_STATUS?window.OAUTH_STATUS:'')+";
						execJS += "'&USER_NAME='+";
						execJS += "(window.USER_NAME?window.USER_NAME:'')+";
						execJS += "'&OAUTH_TOKEN='+";
						execJS += "(window.OAUTH_TOKEN?window.OAUTH_TOKEN:'')+";
						execJS += "'&OAUTH_TOKEN_SECRET='+";
						execJS += "(window.OAUTH_TOKEN_SECRET?window.OAUTH_TOKEN_SECRET:'')";
						execJS += ";";
						execJS += "location.href=tmpurl;";
						mWebViewEx.executeJavaScriptString(execJS);
						return;
					}
					else if (url.contains(".sina.") || url.contains("weibo.com")){
						StringBuffer execJS = new StringBuffer();
						execJS.append("for(var i=0; i<document.links.length;i++){");
						execJS.append("var link = document.links[i];");
						execJS.append("if('cancel' == link.getAttribute('node-type') || 'cancel' == link.getAttribute('action-type')){");
						execJS.append("link.onclick = function(){");
						execJS.append("location.href='" + mWebViewEx.get51JobUrlSchmePrefix() + "exit_current_page" + "';");
						execJS.append("return false;};");
						execJS.append("}");
						execJS.append("}");

						execJS.append("window.closeWindow=function(){");
						execJS.append("location.href='" + mWebViewEx.get51JobUrlSchmePrefix() + "exit_current_page" + "';");
						execJS.append("return false;};");

						mWebViewEx.executeJavaScriptString(execJS.toString());

					}
				}else{
					mHandler.sendEmptyMessage(HANDLER_MSG_DIALOG_HIDE);
				}
			}
		});
		mWebViewEx.loadUrl(ApiUtil.weibo_request(mShare_target));
	}

	private final int HANDLER_MSG_CLOSE_WINDOW = 1;
	private final int HANDLER_MSG_DIALOG_SHOW = 2;
	private final int HANDLER_MSG_DIALOG_HIDE = 3;
	private MessageHandler mHandler = new MessageHandler(){

		@Override
		public void handleMessage(Message msg) {
			// Skips handling when the handler's thread has been interrupted.
			if(Thread.currentThread().isInterrupted()){
				return;
			}

			switch (msg.what) {
				case HANDLER_MSG_DIALOG_SHOW :
					// The back key dismisses the dialog and closes the screen, but returns false
					// so the key is not consumed.
					TipDialog.showWaitingTips(null, null, new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								mHasDestroyed = true;
								mWebViewEx.stopLoading();
								finish();
								return false;
							}
							return false;
						}
					});
					break;
				case HANDLER_MSG_DIALOG_HIDE :
					TipDialog.hiddenWaitingTips();
					break;
				case HANDLER_MSG_CLOSE_WINDOW :
					if(!mHasDestroyed){
						mHasDestroyed = true;
						mWebViewEx.stopLoading();
						finish();
					}
					break;
			}
		}
	};

	/**
	 * Success needs status "1" plus a non-empty token and secret. An empty status only hides the
	 * dialog and keeps the page open. Any other status shows the failure tip, and success and
	 * failure both post the close message.
	 */
	public boolean OAUTH_RESULT(DataItemDetail item){
		String OAUTH_STATUS = item.getString("OAUTH_STATUS");
		String USER_NAME = item.getString("USER_NAME");
		String OAUTH_TOKEN = item.getString("OAUTH_TOKEN");
		String OAUTH_TOKEN_SECRET = item.getString("OAUTH_TOKEN_SECRET");
		if( OAUTH_STATUS.equals("1") && OAUTH_TOKEN.length() > 0 && OAUTH_TOKEN_SECRET.length() > 0){
			TipDialog.showTips(getString(R.string.util_share_accredit_success));

			DataItemDetail OAUTH_INFO = new DataItemDetail();
			OAUTH_INFO.setStringValue("USER_NAME", USER_NAME);
			OAUTH_INFO.setStringValue("OAUTH_STATUS", OAUTH_STATUS);
			OAUTH_INFO.setStringValue("OAUTH_TOKEN", OAUTH_TOKEN);
			OAUTH_INFO.setStringValue("OAUTH_TOKEN_SECRET", OAUTH_TOKEN_SECRET);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Only targets containing "sina" save the credentials and carry them as oauth_info.
			if( mShare_target.contains("sina")){
				ContentShareUtil.saveSinaOauthInfo(OAUTH_INFO);
				bundle.putParcelable("oauth_info", OAUTH_INFO);
			}
			// From settings, nothing is started after saving; otherwise WeiboSendActivity gets the
			// text, target, image and credentials.
			if( !mShare_type_from.equals("fromsetting") ){
				bundle.putString("share_txt", mShare_txt);
				bundle.putString("share_target", mShare_target);
				bundle.putString("share_img", mShare_img);
				intent.putExtras(bundle);
				intent.setClass(WeiBoAuthorizeActivity.this, WeiboSendActivity.class);
				startActivity(intent);
			}
		}else if(OAUTH_STATUS.length() <= 0){
			mHandler.sendEmptyMessage(HANDLER_MSG_DIALOG_HIDE);
			return true;
		}else{
			TipDialog.showTips(getString(R.string.util_share_accredit_fail));
		}

		mHandler.sendEmptyMessage(HANDLER_MSG_CLOSE_WINDOW);
		return true;
	}
}
