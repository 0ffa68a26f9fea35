/*
 * A list whose single header holds a card area, a user info view, a hidden top-count label and an
 * embedded WebViewEx. addCustomHeaderView inflates that header and installs a web client that
 * passes page start, page finish and link events to an optional CustomWebViewClient from
 * setCustomWebViewClient. Link clicks are always consumed: app-native URIs go to AppUrlScheme, and
 * other URLs go to the listener.
 */
package com.quaranor.android.pages.fans.topics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;

@SuppressLint("InflateParams")
public class FansWebviewListView extends DataListViewWithHeader {

	/**
	 * May stay null; every forwarding callback checks it, so the header works with no listener
	 * set.
	 */
	private CustomWebViewClient mWebViewClient = null;

	public TextView mTopNum;
	private View mTopNumDivider;

	public FansUserInfoView mUserInfoView;

	public LinearLayout mCardLayout;
	public WebViewEx mWebview;
	public View mView;

	public FansWebviewListView(Context context) {
		super(context);
	}

	public FansWebviewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewEx getWebView() {
		return mWebview;
	}

	public void setCustomWebViewClient(CustomWebViewClient webViewClien) {
		mWebViewClient = webViewClien;
	}

	/**
	 * 添加HeaderView
	 */
	@Override
	public void addCustomHeaderView() {
		mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fans_discuss_detail_head, null);
		mCardLayout = (LinearLayout) mView.findViewById(R.id.cardLayout);
		mUserInfoView = (FansUserInfoView) mView.findViewById(R.id.userInfoView);
		mTopNum = (TextView) mView.findViewById(R.id.topnum);
		mTopNumDivider = mView.findViewById(R.id.topnum_divider);

		// The count label and its divider stay hidden until setTopNum gets a positive count.
		mTopNum.setVisibility(View.GONE);
		mTopNumDivider.setVisibility(View.GONE);

		mWebview = (WebViewEx) mView.findViewById(R.id.webview);
		initWebViewSettings();
		// Added as not selectable, so taps on the header are not treated as list item clicks.
		addHeaderView(mView,null,false);
		
	}

	private void initWebViewSettings() {
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mWebViewClient != null) {
					mWebViewClient.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (AppUrlScheme.isAppNativeURI(url)) {
					AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(), url);
				} else {
					if (mWebViewClient != null) {
						mWebViewClient.shouldOverrideUrlLoading(view, url);
					}
				}
				// Returning true means the WebView never loads the link itself, and the listener's
				// own return value is ignored.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mWebViewClient != null) {
					mWebViewClient.onPageFinished(view, url);
				}
			}
		});
	}

	/**
	 * 设置数量显示，大于0时显示，否则隐藏
	 * 
	 * @param numCount
	 */
	public void setTopNum(int numCount) {
		// For example, 3 shows the formatted count with its divider, while 0 or a negative hides
		// both; this needs addCustomHeaderView to have run, since that is where mTopNum is set.
		if (numCount > 0) {
			mTopNum.setText(AppMainFor51Job.getApp().getString(R.string.fans_discussdetail_topnum, numCount));
			mTopNum.setVisibility(View.VISIBLE);
			mTopNumDivider.setVisibility(View.VISIBLE);
		} else {
			mTopNum.setVisibility(View.GONE);
			mTopNumDivider.setVisibility(View.GONE);
		}
	}

	public interface CustomWebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);

		public boolean shouldOverrideUrlLoading(WebView view, String url);
	}
}
