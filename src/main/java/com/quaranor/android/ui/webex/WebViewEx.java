/*
 * Extends the platform WebView with a queued JavaScript runner, a prompt-based bridge and
 * delegation to business-layer clients. Scripts passed to executeJavaScriptString go into a shared
 * list that a Timer drains one entry per 100 ms tick, posting each to the UI thread. The view
 * installs its own chrome and view clients in init and keeps the clients given to its setters only
 * as delegates, so it can add its own handling around theirs. Pages fetch strings stored by
 * commitToJSCommand by calling prompt with a numbered message. Each page start also queues a
 * script that reports Java-backed window objects back through prompt so they can be removed.
 */
package com.quaranor.android.ui.webex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaranor.android.R;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.misc.SdkUtil;
import com.cysanix.lib_v1.net.http.DataHttpUri;
import com.cysanix.lib_v1.settings.LocalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebViewEx extends WebView {

	protected WebChromeClient mWebChromeClient = null;
	protected WebViewClient mWebViewClient = null;
	
	/**
	 * Next key for commitToJSCommand; it only increases, so each committed JSON string gets its
	 * own slot in mOperSequence.
	 */
	private int mSequence = 0;	
	/**
	 * Committed JSON strings keyed by sequence number, each read and removed once by
	 * getPrescribedString when the page prompts for it.
	 */
	private SparseArray<String> mOperSequence = new SparseArray<String>();
	
	public String get51JobUrlSchmePrefix(){
		return LocalSettings.APP_PRODUCT_NAME.toLowerCase() + "://";
	}
	
	/**
	 * Pending scripts, guarded by synchronizing on the list itself because the UI thread adds
	 * entries and the Timer thread removes them.
	 */
	private final List<String> mJavaScriptCommands = new ArrayList<String>();
	private final Timer mJsCallTimer = new Timer();
	/**
	 * Set by destroy so that the deferred start in init does not schedule on a Timer that is
	 * already cancelled, which Timer rejects with IllegalStateException.
	 */
	private boolean mJsTimerCancelled = false;
	public void executeJavaScriptString(String script){
		// Empty or null scripts are ignored, and only a repeat of the last queued entry is
		// dropped, so A, A, B queues A, B but A, B, A queues all three.
		if(TextUtils.isEmpty(script) == false){
			synchronized (mJavaScriptCommands) {
				// 与队尾命令相同时不重复加入
				if(mJavaScriptCommands.size() <= 0 
					|| script.equals(mJavaScriptCommands.get(mJavaScriptCommands.size() - 1)) == false){
					mJavaScriptCommands.add(script);
				}
			}
		}
	}
	
	/**
	 * 
	* 构造函数<br>
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 
	* 构造函数<br>
	 * @param context
	 * @param attrs
	 */
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	/**
	 * 
	* 构造函数<br>
	 * @param context
	 */
	public WebViewEx(Context context) {
		super(context);
		
		init(context);
	}
	
	
	/**
	 * 
	* 系统初始化<br>
	 * @param context
	 */
	private void init(Context context){
		// In the layout editor none of the setup below runs.
		if(isInEditMode() == false){
			//全局设置webview 
			setWebView();
			//设置滚动条效果
			this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.clearHistory();
			// Calls super directly because this class's own setters only record business-layer
			// delegates; these wrappers stay installed and forward to them.
			super.setWebChromeClient(new WebChromeClientEx());
			super.setWebViewClient(new WebViewClientEx());
			
			VersionsCompatibleUtil.webview_remove_searchBox(this);
			
			// The Timer start is deferred to the view's message queue and is skipped if destroy
			// already ran by then.
			this.post(new Runnable(){

				@Override
				public void run() {
			    	//开始定时器
					if(mJsTimerCancelled == false){
						startJsTimer();
					}
				}
				
			});
			
			WebviewProxyUtil.syncDebugProxySettings();
		}
	}
	
	/**
	 * 
	* 启动Javascript命令调用定时器<br>
	 */
	private void startJsTimer(){
		// Runs after 100 ms and then every 100 ms, taking at most one script per tick, so ten
		// queued scripts take about a second to drain.
		mJsCallTimer.schedule(new TimerTask(){

			@SuppressLint("NewApi")
			@Override
			public void run() {
				synchronized(mJavaScriptCommands){
					if(mJavaScriptCommands.size() >= 1){
						final String jsCmd = mJavaScriptCommands.get(0);
						
						mJavaScriptCommands.remove(0);
						
						// WebView calls must run on the UI thread, so the script is posted rather
						// than run on the Timer thread.
						post(new Runnable(){

							@Override
							public void run() {
								// evaluateJavascript exists from KitKat on; a failure there, and
								// any older version, falls back to a javascript: URL.
								if(SdkUtil.isKitKatPlus()){
									try{
										evaluateJavascript(jsCmd, null);
									}catch(Throwable e){
										loadUrl("javascript: " + jsCmd);
									}
								}else{
									loadUrl("javascript: " + jsCmd);
								}
							}
							
						});
					}
				}
				
			}
			
		}, 100, 100);
	}
	
	
	@Override
	public void destroy(){
		// The flag is set before cancelling so that a still-pending start from init will not
		// schedule on the cancelled Timer.
		mJsTimerCancelled = true;
		mJsCallTimer.cancel();
		super.destroy();
	}
	
	/**
	 * 
	* 设置webview相关 <br>
	 */
	@SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
	private void setWebView(){
		WebSettings webviewSettings = this.getSettings();
		
		//获取系统默认user-agent，再加上业务自身标识
        String strUserAgent = webviewSettings.getUserAgentString();
        strUserAgent += " 51jobapp/" + AppUtil.appVersionCode();
        webviewSettings.setUserAgentString(strUserAgent);
        
        //不缓存表单，避免表单填写信息
		webviewSettings.setSaveFormData(false);
		
		VersionsCompatibleUtil.webView_setPassword(this, false);
		
        VersionsCompatibleUtil.webView_setJavaScriptEnabled(this);
   	}
	
	/**
	 * 设置业务层的WebChromeClient回调<br>
	 * @param client
	 */
	public void setWebChromeClient(WebChromeClient client){
		// Only stores the delegate; the WebChromeClientEx installed in init keeps receiving the
		// callbacks and forwards them to it.
		mWebChromeClient = client;
	}
	
	/**
	 * 
	 * 设置业务层的WebViewClient回调<br>
	 * @param client
	 */
	public void setWebViewClient(WebViewClient client){
		// Only stores the delegate for WebViewClientEx to forward to.
		mWebViewClient = client;
	}
	
	/**
	 * 
	* 获取命令缓存<br>
	 * @return
	 */
	public SparseArray<String> getOperSequence(){
		return mOperSequence;
	}
	
	/**
	 * 
	* 获取计数值<br>
	 * @return
	 */
	public int getSequence(){
		return mSequence;
	}
	
	/**
	 * 
	* 获取HTML当前计数值对应的字符串<br>
	 * @param sequence 要取的HTML计数值
	 * @return 文档中指定计数值的数据字符串
	 */
	public String getPrescribedString(int sequence){
		// Returns null for an unknown or already read number; the entry is removed, so each stored
		// string can be read once.
		String operstring = mOperSequence.get(sequence);
		mOperSequence.remove(sequence);
		return operstring;
	}
	
	/**
	 * 
	* 提交Javascript命令<br>
	 * @param jobject
	 */
	public void commitToJSCommand(JSONObject jobject){
		commitToJSCommand(jobject, null);
	}
	
	/**
	 * 
	* 提交Javascript命令<br>
	 * @param jobject
	 * @param callback
	 */
	public void commitToJSCommand(JSONObject jobject, JsCommandCallback callback){
	    // Stores before the callback and increments after it, so afterCommand sees getSequence()
	    // equal to the key just used: the first commit is stored under 0, the callback reads 0,
	    // then the counter becomes 1.
	    mOperSequence.put(mSequence, jobject.toString());
	    
	    if(callback != null){
	    	callback.afterCommand();
	    }
	    
        mSequence++;
	}
	
	
	private class WebViewClientEx extends android.webkit.WebViewClient{			
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        
	    	super.onPageStarted(view, url, favicon);
	    	
	    	// Queues the interface-removal script for the new page; it runs on a later Timer tick,
	    	// not right away.
	    	removeAllInterface();
	    	
	    	if(mWebViewClient != null){
	    		mWebViewClient.onPageStarted(view, url, favicon);
	    	}
	    }
	    
	    @Override
		public void onPageFinished(WebView view, String url) {
	    	
			super.onPageFinished(view, url);
			
	    	if(mWebViewClient != null){
	    		mWebViewClient.onPageFinished(view, url);
	    	}
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// A native-scheme link is blocked with an alert when the page shown is not on a
			// trusted URL; otherwise the delegate may claim the URL before the default handling.
			if(AppUrlScheme.isAppNativeURI(url)){
				//可信域名处理才需要定义到原生
				String currentURL = view.getUrl();
				
				if(DataHttpUri.isTrustedUrl(currentURL) == false){
					TipDialog.showAlert(AppMain.getApp().getString(R.string.common_text_untrusted_operating));
					
					return true;
				}
			}
			
			return (mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(view, url)) || super.shouldOverrideUrlLoading(view, url);
		}

		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        
	    	if (mWebViewClient != null) {
	    		mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
	    	}
	    	
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	}
	
	public class WebChromeClientEx extends android.webkit.WebChromeClient{
		
	    @Override
	    public final void onProgressChanged(WebView view, int newProgress) {
	    	
	    	if(mWebChromeClient != null){
	    		mWebChromeClient.onProgressChanged(view, newProgress);
	    	}
	    	
	    	super.onProgressChanged(view, newProgress);
	    }
	    
	    @Override
	    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
	    	
	        // The view's own prompt protocol comes first; the delegate only sees prompts it does
	        // not consume, and other views fall through to the default.
	        if(view instanceof WebViewEx){
	            
	            if(handleJsInterface(view, url, message, defaultValue, result)){
	                return true;
	            }
	            
	            if(mWebChromeClient != null 
	                	&& mWebChromeClient.onJsPrompt(view, url, message, defaultValue, result)){
	            	return true;
	            }
	        }
	        
	        return super.onJsPrompt(view, url, message, defaultValue, result);
	    }
	    
	    @Override
	    public final void onReceivedTitle(WebView view, String title) {
	    	
	    	if(mWebChromeClient != null){
	    		mWebChromeClient.onReceivedTitle(view, title);
	    	}
	    }

	    @Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			
	    	// Always returns true, so the platform's own alert is never shown; without a delegate
	    	// that handles it, a TipDialog appears and the page waits until its button confirms
	    	// the result.
	    	if(mWebChromeClient != null 
                	&& mWebChromeClient.onJsAlert(view, url, message, result)){
	    		
			}else{
				TipDialog.showAlert(message, new TipDialogActivity.DialogActivityOnClickLisenter(){
					
					@Override
					public void onClick(int resultCode) {						
						result.confirm();
					}
					
				});
			}
			
			return true;
		}

		/**
		 * All three openFileChooser variants end here, and nothing happens when no delegate is
		 * set.
		 */
		public void openFileChooser(ValueCallback uploadMsg, String acceptType){
			
			if(mWebChromeClient != null){
				mWebChromeClient.openFileChooser(uploadMsg, acceptType);
			}

	    }
		
		public void openFileChooser(ValueCallback uploadMsg){
			openFileChooser(uploadMsg, ""); 
	    }
		
		@Override
	    public void openFileChooser( ValueCallback uploadMsg, String acceptType, String capture){
			openFileChooser(uploadMsg, acceptType);
		}
	}
	
	/**
	 * Consumes two prompt forms. PROMPT_INTERFACE followed by ':' and a name list, e.g.
	 * PROMPT_INTERFACE + ":a:b", removes interfaces a and b. PROMPT_DOMAIN followed by digits,
	 * e.g. "...:3", answers with the string committed under 3. Empty or other messages return
	 * false so the delegate can take them.
	 */
	private boolean handleJsInterface(WebView webview, String url, String message, String defaultValue, JsPromptResult result){
		if(TextUtils.isEmpty(message)){
			return false;
		}
		
		boolean success = false;
		String operResult = "";
		
		// 接口列表格式：51interface::name1:name2...
		String interfacePrefix = PROMPT_INTERFACE + ":";
		if(message.startsWith(interfacePrefix)){
			int substart = message.indexOf(interfacePrefix);
			String substr = message.substring(substart + interfacePrefix.length());
			
			String[] inface = substr.split(":");
			if(inface != null && inface.length > 0){
				for (String facename : inface) {
					VersionsCompatibleUtil.webview_remove_interface(webview, facename);
				}
				
				result.confirm(operResult);
				success = true;
			}
			
			result.cancel();
		}else{
			// Only digits may follow, so a suffix like "3x" does not match; a number too large for
			// int makes parseInt throw, which is caught and leaves success false.
			Pattern p = Pattern.compile("^51job:(\\d+)$");
			Matcher m = p.matcher(message);
			
			if(m.find()){
				try{
					operResult = getPrescribedString(Integer.parseInt(m.group(1)));
					
					result.confirm(operResult);
					success = true;
				}catch(Throwable e){
					
				}
				
				result.cancel();
			}
		}
		
		return success;
	}
	
	/**
	 * 
	* 移除webview所有接口的处理<br>
	 */
	private void removeAllInterface(){
		// Builds a script that joins with ':' the names of every enumerable window property
		// answering getClass() and prompts PROMPT_INTERFACE plus that list, which
		// handleJsInterface then parses; with no such property no prompt is sent.
		String js = "var objpre='" + PROMPT_INTERFACE + "';var objstr='';";
		js += "for(var obj in window){try{window[obj].getClass();objstr+=':'+obj;}catch(e){}};";
		js += "if(objstr.length > 1){prompt(objpre+objstr);}";
		
		executeJavaScriptString(js);
	}
	
	public static final String PROMPT_INTERFACE = "51interface:";
	public static final String PROMPT_DOMAIN = "51job:";
	
	/**
	 * Called by commitToJSCommand after the string is stored and before the counter moves on.
	 */
	public interface JsCommandCallback{
		
		
		/**
		 * 
		 * 命令调用加入缓存后回调<br>
		 */
		void afterCommand();
	}
}
