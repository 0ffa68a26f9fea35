/*
 * Shows an FAQ page in a WebView whose address is fetched in the background from
 * DataMainProcess.market_get_ads, loading the "url" of the first returned item. On an error the
 * loading view shows the message and a tap on it starts a new fetch. A feedback button opens
 * FeedBackActivity and records a tracking event.
 */
package com.quaranor.android.pages.themore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.LoadingTextView;

public class FAQActivity extends ShowWebPageActivity {

	private Button feedback;

	public static void showWebPage(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FAQActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.common_problem);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// setupViews calls setView itself and then binds the inherited webView and loading fields,
		// which initWebView and the task below use.
		setView();
		setTitle(getString(R.string.themore_home_title_question_and_answer));
		webView = (WebView) findViewById(R.id.resume_preview_webview);
		loading = (LoadingTextView) findViewById(R.id.loadingview);

		feedback = (Button) findViewById(R.id.feedback);
		feedback.setText(getString(R.string.themore_home_button_feedback));
		feedback.setVisibility(View.VISIBLE);
		feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TRACKING.record(UserTraceConstants.TRACKING_MORE_QUESTION_ASK);
				Intent intent = new Intent();
				intent.setClass(FAQActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		WebView.enablePlatformNotifications();
		initWebView();
		new CommonProblemTask().execute(new String[]{""});
	}

	private class CommonProblemTask extends SilentTask {

		public CommonProblemTask() {
			super(FAQActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.market_get_ads(5);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the page is not loaded; the loading view stays in error state until a retry
			// succeeds.
			if (result.hasError) {
				loading.showErrorLoadingView(result.message);
				loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					public void onCommonLoadClick(int viewId) {
						// Each tap starts a fresh task, so a failed fetch can be retried any
						// number of times.
						new CommonProblemTask().execute(new String[]{""});
					}
				});
			} else {
				// Only the first item of the result is used; its "url" string is loaded as is.
				String URL = result.getItem(0).getString("url");
				webView.loadUrl(URL);
			}
		}
	}
}
