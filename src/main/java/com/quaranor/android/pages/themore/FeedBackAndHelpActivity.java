/*
 * Shows a feedback-and-help web page inside the inherited WebView screen. showWebPage puts the
 * title and the URL from ApiUtil.redirect_url(6) into the intent, setupViews builds the layout,
 * prepares the WebView and loads URL, and the back action walks the WebView history before
 * finishing.
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.ShowWebPageActivity;

/**
 * 功能：点击意见反馈，跳转到网页
 *
 */
public class FeedBackAndHelpActivity extends ShowWebPageActivity {
	
	/**
	 * 功能：点击帮助，跳转到网页
	 * @param context
	 */
	public static void showWebPage(Activity context){
		String title = context.getResources().getString(R.string.themore_home_title_feedback_and_help);
		String urlString = ApiUtil.redirect_url(6);		
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("URL", urlString);
		
		intent.setClass(context, FeedBackAndHelpActivity.class);
		context.startActivity(intent);
	}
	/** 重写方法 */
	@Override
	protected void setupViews(Bundle apState) {
		
		setView();
		initView(apState);
		initWebView();
		mWebView.loadUrl(URL);		
	}
	@Override
	protected void setView() {
		setContentView(R.layout.common_problem);	
	}
	/** 重写方法 */
	@Override
	protected void backToParentActivity() {
		// 返回网页的上一页面
		if (mWebView.canGoBack()) {
			// Each back press steps one page back and resets the title; with no history left the
			// activity closes.
			mWebView.goBack();
			setTitle(R.string.themore_home_title_feedback_and_help);			
		} else {
			FeedBackAndHelpActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
