/*
 * Adds a hidden, non-selectable tip line as a footer below the viewed-resume list, and shows or
 * hides it from the caller's text. The text can end in a buy tag, which is made into an underlined
 * blue link that opens the service details screen for the given data item. The tip view is created
 * in init, so the other methods depend on init having run.
 */
package com.quaranor.android.pages.resumeviewed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.addedservices.ServiceDetailsActivity;
import com.quaranor.android.views.listview.DataHeadViewListView;
import com.cysanix.lib_v1.data.DataItemDetail;

public class DataListViewForViewed extends DataHeadViewListView {

	private LinearLayout mFootView;
	private TextView mFootTipView;
	
	public DataListViewForViewed(Context context) {
		super(context);
	}

	public DataListViewForViewed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataListViewForViewed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * An empty string hides the tip instead of showing a blank line.
	 */
	public void setFootTips(String footTips){
		if(footTips.length() > 0){
			mFootTipView.setText(footTips);
			showFootTips();
		} else {
			hideFootTips();
		}
	}
	
	public void showFootTips(){
		mFootTipView.setVisibility(View.VISIBLE);
	}
	
	public void hideFootTips(){
		mFootTipView.setVisibility(View.GONE);
	}
	
	@Override
	protected void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mFootView = (LinearLayout)mInflater.inflate(R.layout.job_resume_viewed_free_foot, null);
		mFootTipView = (TextView)mFootView.findViewById(R.id.tips_text);
		mFootTipView.setVisibility(View.GONE);
		// Passing false as the last argument keeps the footer from being selectable as a list row.
		addFooterView(mFootView, null, false);
		super.init(context);
	}
	
	public void setFootStyle(String str,final Activity activity,final DataItemDetail data){
		// The buy tag sits at the end of the text, followed by one trailing character
		int footTipSize = str.length() - getResources().getString(R.string.my51job_resumeviewed_tips_tag_of_buy).length()-1;
		
		// Example: a 20-character text with a 4-character tag gives a start of 15, so the span
		// covers indices 15 to 19 and leaves the final character unstyled. A negative start means
		// the text is too short to hold the tag, and then the tip is left as it was.
		if(footTipSize >= 0){
			SpannableStringBuilder display = new SpannableStringBuilder(str);
			display.setSpan(new ClickableSpan(){

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(true);
					ds.setTextSize(getResources().getDimension(R.dimen.common_title_size12));
					ds.setColor(getResources().getColor(R.color.blue_3498db));
				}

				@Override
				public void onClick(View arg0) {
					ServiceDetailsActivity.show(activity,data, 2);
				}
				
			}, footTipSize, footTipSize + getResources().getString(R.string.my51job_resumeviewed_tips_tag_of_buy).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
			mFootTipView.setMovementMethod(LinkMovementMethod.getInstance());
			if(str.length() > 0){
				mFootTipView.setText(display);
			} else {
				hideHeadTips();
			}
		}
	}
}
