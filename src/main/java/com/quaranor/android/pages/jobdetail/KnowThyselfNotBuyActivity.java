/*
 * Shows a resume match percentage and its description, both passed through the extras "mMatch" and
 * "mMatchInfo" by showActivity. setupViews inflates the layout, and initView fills the two text
 * views.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;

public class KnowThyselfNotBuyActivity extends JobBasicActivity{
	private TextView mResumeMatchCondition;
	private TextView mResumeMatchPercent;
	private int mMatch;
	private String mMatchInfo;
	
	@Override
	protected void onInitParams(Bundle bundle) {
		// A missing "mMatch" gives 0, the Bundle.getInt default.
		mMatch = bundle.getInt("mMatch");
		mMatchInfo = bundle.getString("mMatchInfo");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_detail_knowthyself_not_buy);
		initView();
	}

	private void initView() {
		mResumeMatchCondition = (TextView) findViewById(R.id.knowthyself_not_buy_resume_match_condition);
		mResumeMatchPercent = (TextView) findViewById(R.id.knowthyself_not_buy_resume_match_percent);
		// The text is the number followed by the percent string resource. The span covers only the
		// last character, sized in pixels from the common_title_size16 dimension.
		SpannableString span = new SpannableString(mMatch+getResources().getString(R.string.common_text_percent));
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)(getResources().getDimension(R.dimen.common_title_size16)));
		span.setSpan(sizeSpan, span.length() - 1, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mResumeMatchPercent.setText(span);
		mResumeMatchCondition.setText(mMatchInfo);
	}

	public static void showActivity(Activity context, int match, String matchInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, KnowThyselfNotBuyActivity.class);
		bundle.putInt("mMatch", match);
		bundle.putString("mMatchInfo", matchInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
