/*
 * Web page screen variant that replaces the base setup with its own WebView configuration. That
 * covers zoom and wide-viewport settings, software rendering, and a client that sends in-app
 * native URIs to AppUrlScheme and loads other URLs in place. On failure, error handling swaps the
 * page for a retryable error view. setupViews runs setView, initView and initWebView in order,
 * then reloads and calls getMateName. The inherited flags mShowLoading, mHasLoadError and
 * mErrorMessage are shared among the client callbacks.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaranor.android.R;
import com.quaranor.android.ui.webex.WebChromeClient;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.util.NativeToJSBridge;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.net.NetworkManager;

public class ShowCompanyMsgActivity extends ShowWebPageActivity implements View.OnClickListener{
    
    public static void showWebPage(Activity activity, String title, String URL) {
        if (AppUrlScheme.isAppNativeURI(URL))
            AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(),
                    URL);
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putString("title", title);
            bundle.putString("URL", URL);

            bundle.putString("rootActivity", AppUtil.getClassName(activity));

            intent.putExtras(bundle);
            intent.setClass(activity, ShowCompanyMsgActivity.class);
            activity.startActivity(intent);
        }
    }
    
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setView();
        initView(savedInstanceState);
        initWebView();
        mWebView.reload();
        getMateName();
    }
    @Override
    public void initWebView() {
        WebSettings webviewSettings = mWebView.getSettings();
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 让js可以调用open window
        webviewSettings.setSupportZoom(true);
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setBuiltInZoomControls(false);

        mWebView.loadUrl(URL);
        mExternCallObj = new NativeToJSBridge(mWebView);

        // The software layer is set only on API 11 and up, where setLayerType exists.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        }
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clears the error flag and the loading view for each followed link, so an earlier
                // failure doesn't carry over.
                mHasLoadError = false;
                mLoading.hiddenLoadingView();
                if (AppUrlScheme.isAppNativeURI(url))
                    AppUrlScheme.parserAppNativeURI(
                            ShowCompanyMsgActivity.this, url);
                else
                    view.loadUrl(url);
                // Returning true tells the WebView the app handled the URL itself, both for native
                // URIs and for the explicit loadUrl.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading view shows only on the first page start after mShowLoading is set;
                // later starts, such as link navigation, show none.
                if (mShowLoading) {
                    mLoading.showLoadingView();
                    mShowLoading = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                mWebView.setVisibility(View.GONE);
                mHasLoadError = true;
                // An empty or whitespace-only description falls back to the generic unknown-error
                // text; a non-empty one is kept untrimmed.
                mErrorMessage = description.trim().length() > 0 ? description
                        : getString(R.string.webpage_unknown_exception);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Success path: the page is shown only when no error was recorded during this
                // load.
                if (null != URL) {
                    if (!mHasLoadError) {
                        mLoading.hiddenLoadingView();
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                // The error view appears only if an error was recorded and nothing rendered
                // (content height 0). The message priority is no network first, then the recorded
                // description, then the URL-analysis text. So a failure while offline shows the
                // network message even when a description was recorded.
                if (mHasLoadError && (0 == view.getContentHeight())) {
                    String loadMessage;
                    if (!NetworkManager.networkIsConnected())
                        loadMessage = getString(R.string.webpage_network_exception);
                    else if (mErrorMessage.length() > 0)
                        loadMessage = mErrorMessage;
                    else
                        loadMessage = getString(R.string.webpage_url_analysis_error);

                    mLoading.showErrorLoadingView(loadMessage);
                    mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                        @Override
                        public void onCommonLoadClick(final int pId) {
                            // Retry clears the flag and the old content before reloading, so the
                            // next onPageFinished judges the new load on its own.
                            mHasLoadError = false;
                            VersionsCompatibleUtil.webView_clearView(mWebView);
                            mWebView.reload();
                        }
                    });
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // The page's document title replaces the screen title.
                setTitleByWebExtern(title);
            }
        });
        
    }

}
