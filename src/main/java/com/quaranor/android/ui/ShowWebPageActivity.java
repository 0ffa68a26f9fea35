/*
 * Shows a web page in a WebView and turns some links and page events into native actions.
 * showWebPage either sends app-native URIs to AppUrlScheme or starts this activity with "title"
 * and "URL" extras. setupViews then binds the views, configures the WebView, loads the URL, and
 * starts a background Jsoup fetch of the same page. That fetch looks for an element with id
 * "share" and posts to mHandler, which shows or hides the share button. Tapping that button builds
 * share data from the fetched element. Web file uploads go through an image picker, and
 * onActivityResult answers the stored ValueCallback with a file URI.
 */
package com.quaranor.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.ui.webex.WebChromeClient;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.NativeToJSBridge;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.net.NetworkManager;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 功能:显示WebPage页面<br/>
 */
public class ShowWebPageActivity extends JobBasicActivity implements View.OnClickListener{
	/**
	 * Request code sent by openFileChooser and checked in onActivityResult to pick out the image
	 * picker's result.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	
	/**
	 * Filled in onInitParams; loaded by the WebView and fetched again by the Jsoup thread in
	 * getMateName.
	 */
	protected String URL = "";
	private String mTitle = "";

	protected WebViewEx mWebView = null;
	protected CommonTopView mCommonTopView;
	protected LoadingTextView mLoading;
	/**
	 * Set by onReceivedError and cleared on each intercepted navigation and on retry;
	 * onPageFinished uses it to choose between showing the page and showing the error view.
	 */
	protected boolean 	mHasLoadError = false;
	protected String 	mErrorMessage = "";
	/**
	 * Read once per page start: onPageStarted shows the loading view only when this is true, then
	 * clears it.
	 */
	protected boolean   mShowLoading = false;
	protected NativeToJSBridge mExternCallObj = null;
	
	
	//webview layout
	private RelativeLayout mWebViewLayout;
	
	/**
	 * Upload callback saved by openFileChooser; each branch of onActivityResult for the picker
	 * answers it with either a file URI or null.
	 */
	private ValueCallback mValueCallback;
	
	
	/**
	 * A null, empty or whitespace-only title keeps the previous mTitle (for "  ", trim gives
	 * length 0). The message is posted either way, so the top bar is refreshed from the handler.
	 */
	public void setTitleByWebExtern(String title) {
		if(TextUtils.isEmpty(title)==false
				&& title.trim().length()>0) {
			mTitle = title;
		}
		
		//update title
		mHandler.sendEmptyMessage(HANDLER_MSG_SET_TITLE);
	}
	
	//message
	private final int HANDLER_MSG_SET_TITLE = 1;
	/**
	 * Message codes handled in mHandler; the Jsoup thread sends the show and hide codes.
	 */
	private final int HANDLER_MSG_SHOW_SHARE = 2;
	private final int HANDLER_MSG_HIDE_SHARE = 3;

	/**
	 * 返回结果中带有isBackForResult时关闭本页面
	 */
	@Override
	protected void onBasicActivityResult(int retCode, Bundle result) {
		// Bundle.getBoolean returns false for a missing key, so only an explicit true closes this
		// page.
		if(result.getBoolean("isBackForResult") == true){
			this.finish();
		}
	}
	
	/**
	 * Native URIs are parsed against the current activity, not resumeActivity. Any other URL
	 * starts this activity with the extras that onInitParams reads back.
	 */
	public static void showWebPage(Activity resumeActivity, String title, String URL) {
		if(AppUrlScheme.isAppNativeURI(URL)) {
			AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(), URL);
		} else {
			Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        bundle.putString("title", title);
	        bundle.putString("URL", URL);
	        bundle.putString("rootActivity", AppUtil.getClassName(resumeActivity));
	        intent.putExtras(bundle);
	        intent.setClass(resumeActivity, ShowWebPageActivity.class);
	        resumeActivity.startActivity(intent);
		}
	}
	/**
	 * Passes the URL to whatever activity handles ACTION_VIEW. Any Throwable, such as having no
	 * matching activity, is swallowed, so the call just does nothing.
	 */
	public static void systemShowWebPage(Activity resumeActivity, String URL) {
		try {
			Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
			resumeActivity.startActivity(intent);
		}catch (Throwable e) {			
		}
	}
	
	/**
	 * Subclasses can override this to supply another layout, but it must contain the view ids that
	 * initView looks up.
	 */
	protected void setView() {
		setContentView(R.layout.my_resume_resume_preview);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		// Reads the "URL" and "title" keys that showWebPage puts in the intent extras.
		URL = savedInstanceState.getString("URL");
		mTitle = savedInstanceState.getString("title");		
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Views must be bound before initWebView uses mWebView, and the clients must be set before
		// loadUrl so the first page's events reach them.
		setView();
		initView(savedInstanceState);
		initWebView();
		mWebView.loadUrl(URL);
		getMateName();
	}
	
	/**
	 * 判断该页面是否包含id为share的元素，并据此显示或隐藏分享按钮
	 */
	private Document mDocument = null;
	private Elements mElements = null;
	/**
	 * Runs on its own thread because Jsoup performs blocking network I/O, and it only handles http
	 * and https URLs. Elements.attr("id") returns the id of the first matching element, or "" when
	 * none match, so a page without the element hides the button. The results go through mHandler
	 * so the view changes happen on the handler's thread. mDocument and mElements are kept for
	 * onClick.
	 */
	protected void getMateName() {
		new Thread() {
			public void run() {
				try {
					if(URL.startsWith("http://") || URL.startsWith("https://")){
						mDocument = Jsoup.connect(URL).get();
						mElements = mDocument.select("[id=share]");
						String mName = mElements.attr("id");
						if("share".equals(mName)){
							mHandler.sendEmptyMessage(HANDLER_MSG_SHOW_SHARE);
						}else{
							mHandler.sendEmptyMessage(HANDLER_MSG_HIDE_SHARE);
						}

					}
				} catch (IOException e) {
					// On a failed fetch no message is sent, so the button keeps the hidden state
					// set in initView.
					e.printStackTrace();
				}
			};
		}.start();
	}

	protected void initView(Bundle savedInstanceState) {
		
		// Shows a placeholder string until a page title arrives through onReceivedTitle.
		setTitle(mTitle.length() > 0 ? mTitle : getString(R.string.common_text_webview_processing));
		
		mWebView = (WebViewEx) findViewById(R.id.resume_preview_webview);
		mLoading = (LoadingTextView) findViewById(R.id.loadingview);
		mWebViewLayout = (RelativeLayout) findViewById(R.id.layout);
		mCommonTopView = (CommonTopView) findViewById(R.id.topView);
		// The share button starts hidden and becomes visible only when getMateName finds the share
		// element.
		mCommonTopView.setRightImageResource(R.drawable.common_title_share_selector);
		mCommonTopView.setRightImageButtonVisible(false);
		mCommonTopView.setRightImageButtonClickable(true);
		
	}


	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initWebView() {
		
		WebSettings webviewSettings = mWebView.getSettings();
		webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webviewSettings.setSupportZoom(true);				//开启页面缩放
		// A wide viewport combined with overview mode fits the page to the screen width; zoom is
		// allowed but the built-in zoom buttons are off.
		webviewSettings.setUseWideViewPort(true);
		webviewSettings.setLoadWithOverviewMode(true);
		webviewSettings.setBuiltInZoomControls(false);
		
		// Software rendering is requested only where setLayerType exists (API 11 and later).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}

		mExternCallObj = new NativeToJSBridge(mWebView);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mHasLoadError = false;

				// PROCESSOR URL
				// 开放的scheme对需要过滤进行处理(比如拨打电话等)
				mLoading.hiddenLoadingView();
				
				if(AppUrlScheme.isAppNativeURI(url)) {
					AppUrlScheme.parserAppNativeURI(ShowWebPageActivity.this, url);
				} else if(url.startsWith("tel:")) {
					Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				else {
					view.loadUrl(url);
				}
				return true;
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(mShowLoading) {
					mLoading.showLoadingView();
					mShowLoading = false;
				}
            }
			
			// Hides the WebView and records the error text, using a fallback string when the
			// description is blank.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				mHasLoadError = true;
				mErrorMessage = description.trim().length() <=0 ? getString(R.string.webpage_unknown_exception) : description;
			}

            // A finished load without a recorded error reveals the page. A recorded error with
            // zero content height shows the error view instead. Its message comes first from a
            // lost connection, then from the recorded description, then from a generic parse-error
            // string. Retrying clears the flag and the view, then reloads.
            public void onPageFinished(WebView view, String url) {
            	if(URL!=null && !mHasLoadError) {
            		mLoading.hiddenLoadingView();
            		mWebView.setVisibility(View.VISIBLE);
            	}
				
            	if(mHasLoadError && view.getContentHeight() == 0) {
            		String loadMessage;
            		if(!NetworkManager.networkIsConnected()) {
            			loadMessage = getString(R.string.webpage_network_exception);
            		} else if(mErrorMessage.length() > 0){
	            		loadMessage = mErrorMessage;
            		}else {
            			loadMessage = getString(R.string.webpage_url_analysis_error);
            		}
            		
            		mLoading.showErrorLoadingView(loadMessage);
            		mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
						public void onCommonLoadClick(int id) {
							ShowWebPageActivity.this.mHasLoadError = false;
							VersionsCompatibleUtil.webView_clearView(mWebView);
							mWebView.reload();
						}
					});
            		mWebView.setVisibility(View.GONE);
            	}
			}
            
            
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitleByWebExtern(title);
			}
			// Saves the upload callback and opens a picker limited to image MIME types; the answer
			// arrives in onActivityResult.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType){
				mValueCallback = uploadMsg;
				
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_IMAGE);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			Uri result = null;
			if (data != null) {
				result = data.getData();
			}
			if (result == null) {
				mValueCallback.onReceiveValue(null);
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor=ShowWebPageActivity.this.getContentResolver().query(result, proj, null, null, null);
				if (cursor == null) {
					mValueCallback.onReceiveValue(null);
				} else {
					String imagePath = null;
					try {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) {
							imagePath = cursor.getString(column_index);
						}
					} finally {
						// The finally block closes the cursor even if the column lookup throws.
						cursor.close();
					}
					if (imagePath == null) {
						mValueCallback.onReceiveValue(null);
					} else {
						Uri u = Uri.fromFile(new File(imagePath));
						mValueCallback.onReceiveValue(u);
					}
				}
			}
		}

	}
	
	

	
	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		// Ignores the caller's flag and always asks the base class for the layout with a top view.
		super.setImmerseLayout(view, true);
	}


	
	/**
	 * Applies view changes that other threads request. Messages are skipped while the current
	 * thread is interrupted.
	 */
	private MessageHandler mHandler = new MessageHandler() {
		public void handleMessage(android.os.Message msg) {
			if (! Thread.currentThread().isInterrupted()) 
			switch (msg.what) {
			case HANDLER_MSG_SET_TITLE:
				setTitle(mTitle);
				break;
			case HANDLER_MSG_SHOW_SHARE:
			    mCommonTopView.setRightImageButtonVisible(true);	
				break;
			case HANDLER_MSG_HIDE_SHARE:
				mCommonTopView.setRightImageButtonVisible(false);	
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Stores the JS bridge in ObjectSessionStore and puts the returned key under "externCallObj"
	 * in the given item.
	 */
	public boolean webview_fetch_user_info(DataItemDetail unkonwDataItemDetail) {
		unkonwDataItemDetail.setStringValue("externCallObj", ObjectSessionStore.insertObject(mExternCallObj));

		return false;
	}
	
	
	
	public boolean webview_login_and_callback(DataItemDetail unkonwDataItemDetail) {
		unkonwDataItemDetail.setStringValue("externCallObj", ObjectSessionStore.insertObject(mExternCallObj));

		return false;
	}
	
	
	public boolean webview_exit_and_runcmd(DataItemDetail unkonwDataItemDetail) {

		// Stores this activity itself rather than the bridge, under "webPageContext".
		unkonwDataItemDetail.setStringValue("webPageContext", ObjectSessionStore.insertObject(this));

		return false;
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Builds the share data from the attributes of the element found by getMateName plus the
		// fetched page title. The SMS, Weibo and email texts add share_url after sharetxt, so "Hi
		// " and "x.io" give "Hi x.io".
		case R.id.rightImageButton:
			//点击分享按钮
			DataItemDetail detail = new DataItemDetail();
		    detail.setStringValue("share_url", mElements.attr("share_url"));
		    detail.setStringValue("share_img", mElements.attr("share_img"));
			detail.setStringValue("title",mDocument.title());
			detail.setStringValue("smssharetxt",mElements.attr("sharetxt")+mElements.attr("share_url"));
			detail.setStringValue("weibosharetxt",mElements.attr("sharetxt")+mElements.attr("share_url"));
			detail.setStringValue("emailsharesubject",mElements.attr("sharetitle"));
			detail.setStringValue("emailsharetxt",mElements.attr("sharetxt")+mElements.attr("share_url"));
			detail.setStringValue("qqsharesubject",mElements.attr("sharetitle"));
			detail.setStringValue("qqsharetxt",mElements.attr("sharetxt"));
			detail.setStringValue("weixinsharetxt",mElements.attr("sharetxt"));
			detail.setStringValue("weixinsharesubject",mElements.attr("sharetitle"));
			detail.setStringValue("pengyousharetxt",mElements.attr("sharetxt"));
			detail.setStringValue("pengyousharesubject",mElements.attr("sharetitle"));
			ShareActivity.showShareActivity(this, detail);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent and its children before destroy() releases it.
		if(mWebView != null) {
			if(mWebViewLayout != null) {
				mWebViewLayout.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}
	@Override
	protected void backToParentActivity() {
		// Hides the soft keyboard first so it does not stay on screen after the page closes.
		SoftKeyboardUtil.hidenInputMethod(this);
		this.finish();
	}

}
