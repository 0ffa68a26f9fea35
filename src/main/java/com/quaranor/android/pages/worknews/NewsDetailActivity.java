/*
 * Shows one news article inside a web view. It loads a local HTML template, and when that page
 * finishes it takes the article JSON from the on-disk cache or, if nothing is cached, from a
 * background API call. replaceBodyContent caches the JSON and hands it to NewsDetailBuild to
 * render into the page. It then enables the share button and starts downloads for images that are
 * not yet stored. Download progress comes back through mHandler to NewsDetailBuild. mArticleData
 * is shared by the web view client, the background task, the click handler and the render step.
 */
package com.quaranor.android.pages.worknews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNews;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.task.SilentTask;

public class NewsDetailActivity extends JobBasicActivity implements View.OnClickListener {
	
	private WebViewEx mWebView = null;
	/**
	 * Created in initWebView and holds the image list and download manager for the current
	 * article, so mHandler, replaceBodyContent and the picture methods need setupViews to have run
	 * first.
	 */
	private NewsDetailBuild mBuild;
	/**
	 * Receives image download updates. arg1 is the image index and what is the load state, which
	 * setPictureLoad reads as 10 for done, -1 for failed, and any other value as progress. It
	 * forwards to the mBuild that this screen's initWebView assigned.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mBuild.setPictureLoad(msg.arg1,msg.what);
		};
	};

	//等待框
	private LoadingTextView mWaitting = null;
	/**
	 * Article JSON, null until the cache lookup or the background fetch fills it. The share button
	 * that reads it is set unclickable in setupViews and made clickable only in
	 * replaceBodyContent, after this has been filled.
	 */
	private DataJsonResult mArticleData = null;
	private RelativeLayout mErrorTips;
	private TextView mErrorTipsText;
	private CommonTopView mTopView;
	/**
	 * Key for both the article cache and the API request, read from the "newsid" extra that
	 * showNewsDetail writes.
	 */
	private String mNewsId = "";
	
	/**
	 * The article id travels as the "newsid" extra that onInitParams reads back.
	 */
	public static void showNewsDetail(Activity parent,String newsid){
		Intent intent = new Intent(parent,NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("newsid", newsid);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		parent.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		// Reads the same "newsid" key that showNewsDetail writes; if the bundle lacks it,
		// getString gives null.
		mNewsId = savedInstanceState.getString("newsid");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.news_detail);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightImageResource(R.drawable.common_title_share_selector);
		// Sharing stays off until article data exists; replaceBodyContent turns it back on.
		mTopView.setRightImageButtonClickable(false);
		
		mWaitting = (LoadingTextView)findViewById(R.id.loadingview);
		
		mErrorTips = (RelativeLayout)findViewById(R.id.error_layout);
		mErrorTipsText = (TextView)findViewById(R.id.error_tips);
		// Tapping the error panel retries: onClick reloads the template, and its onPageFinished
		// runs the cache-or-fetch step again.
		mErrorTips.setOnClickListener(this);
		
		initWebView();
	}
	
	private void initWebView() {
		mWebView = (WebViewEx)findViewById(R.id.webview);
		// mBuild must exist before the template loads, because onPageFinished can call
		// replaceBodyContent, which uses it.
		mBuild = new NewsDetailBuild(NewsDetailActivity.this, mWebView);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");  
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings(); 
        webSettings.setDomStorageEnabled(true); 
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        mWebView.setWebViewClient(new NewsDetailWebViewClient());  
        mWebView.setFocusableInTouchMode(false);
	    mWebView.setLongClickable(true);
		// Returning true consumes the long press, so the web view's own handling is replaced by
		// the VersionsCompatibleUtil call.
		mWebView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				VersionsCompatibleUtil.webView_dispatchPressEvent(mWebView);
				return true;
			}
	    });
        // Only the template loads here; the article is injected after it finishes, in
        // NewsDetailWebViewClient.onPageFinished.
        mWebView.loadUrl("file:///android_asset/loadimage/book_detail_page.html"); 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private class NewsDetailWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	// Returning true for every URL keeps the web view from navigating anywhere. Only
        	// app-native URIs get any action, through AppUrlScheme.
        	if (AppUrlScheme.isAppNativeURI(url)) {
        		AppUrlScheme.parserAppNativeURI(NewsDetailActivity.this, url);
        	}
            return true;  
        }  
        
        public void onPageFinished(WebView view, String url) {  
         	super.onPageFinished(view, url);
        	// Cache first: a stored article renders at once, and otherwise a SilentTask fetches
        	// it. Every finish of the template, including the error-panel retry, repeats this
        	// lookup.
        	mArticleData = NewsDataFileUtil.getArticleCache(mNewsId);
        	if (mArticleData == null) {
        		new getNewsContentTask().execute("");
			} else {
				replaceBodyContent();
			}
        }
    }  
	
	/**
	 * doInBackground writes straight into mArticleData and returns null, so onTaskFinished reads
	 * the field rather than its argument.
	 */
	public class getNewsContentTask extends SilentTask {

		@Override
		protected DataItemResult doInBackground(String... params) {
			mArticleData = ApiNews.get_article_info(mNewsId);
			return null;
		}

		@Override
		protected void onTaskFinished(DataItemResult data) {
			if (mArticleData.getHasError()) {
				mWaitting.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				mErrorTips.setVisibility(View.VISIBLE);
				// When getParseError is set and the message is non-empty, that message is shown.
				// Every other failure shows the generic no-data network text.
				if (mArticleData.getParseError()
						&& mArticleData.getMessage() != null
						&& mArticleData.getMessage().length() > 0) {
					mErrorTipsText.setText(mArticleData.getMessage());
				} else {
					mErrorTipsText.setText(getString(R.string.common_text_network_error_not_data));
				}
			} else {
				replaceBodyContent();
			}
		}
	}
	
	/**
	 * The cache is written before setArticleContent because that call rewrites "content" in
	 * mArticleData itself, so the cache keeps the unprocessed JSON.
	 */
	private void replaceBodyContent(){
		NewsDataFileUtil.setArticleCache(mNewsId,mArticleData.toString());
		mTopView.setRightImageButtonClickable(true);
		mBuild.setArticleContent(mArticleData,"");
		mWaitting.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		// The handler is bound before any download starts, so progress from the first download
		// already has a handler. Downloads start only if getImageTag queued images while
		// setArticleContent built the body.
		mBuild.getDownTaskManager().bindHandler(mHandler);
		if(mBuild.getDownTaskManager().getneedAutoDownPictureListSize() > 0){
			mBuild.getDownTaskManager().startDownLoadTaskList();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mBuild != null) {
			// Stops queued downloads so they stop posting to this screen's handler once this screen
			// is gone.
			mBuild.getDownTaskManager().stopAllTask();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightImageButton:
			// Copies each share field from the article JSON, under the same key names, into a new
			// item for ShareActivity.
			DataItemDetail shareData = new DataItemDetail();
			shareData.setStringValue("weibosharetxt", mArticleData.getString("weibosharetxt"));
			shareData.setStringValue("smssharetxt", mArticleData.getString("smssharetxt"));
			shareData.setStringValue("emailsharesubject", mArticleData.getString("emailsharesubject"));
			shareData.setStringValue("emailsharetxt", mArticleData.getString("emailsharetxt"));
			shareData.setStringValue("share_url", mArticleData.getString("share_url"));
			shareData.setStringValue("share_img", mArticleData.getString("share_img"));
			shareData.setStringValue("weixinsharetxt", mArticleData.getString("weixinsharetxt"));
			shareData.setStringValue("weixinsharesubject", mArticleData.getString("weixinsharesubject"));
			shareData.setStringValue("pengyousharetxt", mArticleData.getString("pengyousharetxt"));
			shareData.setStringValue("pengyousharesubject", mArticleData.getString("pengyousharesubject"));
			shareData.setStringValue("qqsharesubject", mArticleData.getString("qqsharesubject"));
			shareData.setStringValue("qqsharetxt", mArticleData.getString("qqsharetxt"));
			
			ShareActivity.showShareActivity(this,shareData);
			break;
		case R.id.error_layout:
			// Retry: shows the loading view, hides the web view and error panel, and reloads the
			// template so onPageFinished runs again.
			mWaitting.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			mErrorTips.setVisibility(View.GONE);
			mWebView.loadUrl("file:///android_asset/loadimage/book_detail_page.html"); 
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the image index from the "index" key and has NewsDetailBuild retry that image; always
	 * returns true.
	 */
	public boolean reloadPicture(DataItemDetail data){
		int id = data.getInt("index");
		mBuild.reloadPicture(id);
		return true;
	}
	
	/**
	 * Same index lookup as reloadPicture, but opens the large view of that image; always returns
	 * true.
	 */
	public boolean showBigPicture(DataItemDetail data){
		int id = data.getInt("index");
		mBuild.showBigPicture(id);
		return true;
	}
}
