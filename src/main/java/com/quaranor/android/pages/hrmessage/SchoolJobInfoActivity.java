/*
 * Shows a school notice's detail page in a web view, reusing ShowWebPageActivity with its own
 * layout and loading indicator. showWebPage passes the title and URL as extras, and initView loads
 * the URL once the web view is ready. Back steps through the web history before the screen closes.
 */
package com.quaranor.android.pages.hrmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.ui.ShowWebPageActivity;

/** 校园通知-职位信息的详情 */
public class SchoolJobInfoActivity extends ShowWebPageActivity {

  public static void showWebPage(Activity activity, String title, String URL) {
    Intent intent = new Intent();
    intent.putExtra("title", title);
    intent.putExtra("URL", URL);
    intent.setClass(activity, SchoolJobInfoActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void setImmerseLayout(View view, boolean defHasTopView) {
    super.setImmerseLayout(view, true);
  }

  @Override
  protected void setView() {
    setContentView(R.layout.common_problem);
    mShowLoading = true;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    initWebView();
    mWebView.loadUrl(URL);
  }

  @Override
  protected void backToParentActivity() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
      // The detail title is reset after each step back.
      this.setTitle(R.string.activity_title_school_report_detail);
    } else {
      finish();
    }
  }

}
