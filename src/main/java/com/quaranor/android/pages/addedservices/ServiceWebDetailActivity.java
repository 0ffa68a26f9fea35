/*
 * Shows the service terms page in a web view and hides the loading view once the page finishes.
 * showWebPage builds the URL with ApiUtil.redirect_url(4) and starts the screen with url and title
 * extras. onInitParams keeps only the URL, and setupViews loads it with caching turned off.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.views.CommonTopView;

public class ServiceWebDetailActivity extends JobBasicActivity {
	
	private WebViewEx mWebView = null;

	private String mUrl;
	
	private CommonTopView mTopView;
	

	@Override
	protected void onInitParams(Bundle bundle) {
		this.mUrl = bundle.getString("url");
	}

	private LinearLayout mLoadWebData;

	// 启动携带参数
	public static void showWebPage(Activity fromPage) {

		String title = fromPage.getResources().getString(R.string.service_details_term);
		String url = ApiUtil.redirect_url(4);
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.setClass(fromPage, ServiceWebDetailActivity.class);
		// Started without a result; nothing is returned to the caller.
		fromPage.startActivity(intent);

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_service_detail);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mLoadWebData = (LinearLayout) findViewById(R.id.loadingview);
		// The title comes from the same string resource showWebPage uses, not from the "title"
		// extra.
		mTopView.setAppTitle(getString(R.string.service_details_term));
		mWebView = (WebViewEx) this.findViewById(R.id.common_service_detail_webview);
		// LOAD_NO_CACHE fetches the page from the network every time rather than from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.setVisibility(View.VISIBLE);
				mLoadWebData.setVisibility(View.GONE);
			}

		});
	}
}
