package com.quaranor.android.ui.webex;

/**
 * The page callbacks a screen gives WebViewEx (onPageStarted, onPageFinished,
 * shouldOverrideUrlLoading, onReceivedError); WebViewEx's own client calls them after its work.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
