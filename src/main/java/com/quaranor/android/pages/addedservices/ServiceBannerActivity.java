/*
 * Shows a service package web page in a screen titled with the service name passed in, or with a
 * fixed title string when that name is blank. The static show method packs the URL and name into
 * the intent extras, and onInitParams reads them back into fields. setupViews then sets the title,
 * hooks a web view client and loads the URL. Links that AppUrlScheme recognizes as native are
 * handed to it instead of being loaded, and the loading view is hidden once a page finishes.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.app.AppUrlScheme;

/**
 * 增值服务 banner(套餐)页面: 标题为服务名, 网页显示套餐内容;
 * 页面中的原生链接(如购买套餐)交给 AppUrlScheme 处理, 其他链接在本页打开。
 */
public class ServiceBannerActivity extends JobBasicActivity {

	private CommonTopView mTopView;
	private LinearLayout mLoadWebData;
	private WebViewEx mWebView = null;
	private String mUrl = "";
	private String mServiceName = "";

	/**
	 * 启动banner页面
	 * @param activity
	 * @param url 套餐页面地址
	 * @param serviceName 服务名, 作为标题
	 */
	public static void show(Activity activity, String url, String serviceName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The keys "url" and "servicename" must match the ones read back in onInitParams.
		bundle.putString("url", url);
		bundle.putString("servicename", serviceName);
		intent.putExtras(bundle);
		intent.setClass(activity, ServiceBannerActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// A missing extra leaves the empty-string default in place, so the trim() call in
		// setupViews never runs on null.
		if (bundle.getString("url") != null) {
			mUrl = bundle.getString("url");
		}
		if (bundle.getString("servicename") != null) {
			mServiceName = bundle.getString("servicename");
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_service_detail);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mLoadWebData = (LinearLayout) findViewById(R.id.loadingview);
		mWebView = (WebViewEx) findViewById(R.id.common_service_detail_webview);

		// 没有服务名时显示默认标题
		if (mServiceName.trim().length() > 0) {
			mTopView.setAppTitle(mServiceName);
		} else {
			mTopView.setAppTitle(getString(R.string.activity_title_service_banner_details));
		}

		// 套餐内容和价格会变化, 每次都从网络加载
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the web view the URL was handled and must not be loaded;
				// returning false lets it open the link in this page.
				if (AppUrlScheme.isAppNativeURI(url)) {
					AppUrlScheme.parserAppNativeURI(ServiceBannerActivity.this, url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page only becomes visible after it has loaded, so the loading view covers it
				// until then.
				mWebView.setVisibility(View.VISIBLE);
				mLoadWebData.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(mUrl);
	}
}
