package com.quaranor.android.ui.webex;

import android.webkit.ValueCallback;

/**
 * The browser-chrome callbacks a screen gives WebViewEx (progress, title, JS alert and prompt),
 * plus openFileChooser for a page's file input.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

	/**
	 * A page asks for a file. Without a chooser of the screen's own, the request is answered with
	 * no file, so the page does not wait for ever.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		if (uploadMsg != null) {
			uploadMsg.onReceiveValue(null);
		}
	}
}
