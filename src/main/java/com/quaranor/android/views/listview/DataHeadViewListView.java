/*
 * Adds a list header row that holds a tip text and an underline, both hidden until text arrives.
 * init inflates the header, hides its tip area and line, and registers it as a non-selectable
 * header before handing over to the parent's setup; the setters work on views that are assigned
 * only in init. setHeadTips and setHeadStyle both end in showHeadTips or hideHeadTips, which
 * switch the tip area and its line together. setHeadStyle also builds styled text: a count after a
 * marker string in red bold, and a clickable link near the end of the text that opens a web page.
 */
package com.quaranor.android.views.listview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListView;

public class DataHeadViewListView extends DataListView {
	private LinearLayout mHeadView ;
	private RelativeLayout mHeadTipLayout ;
	private TextView mHeadTipView ;
	private View mTipLine;
	protected LayoutInflater mInflater;

	public DataHeadViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DataHeadViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataHeadViewListView(Context context) {
		super(context);
	}
	
	/**
	 * 设置HeadView显示内容
	 * @param tips
	 */
	public void setHeadTips(String tips) {
        // tips must not be null; an empty string hides the tip area and its line instead of
        // showing an empty row.
        if(tips.length() > 0) {
        	mHeadTipView.setText(tips);
        	showHeadTips();
        } else {
        	hideHeadTips();
        }
	}

	public void showHeadTips() {
		mHeadTipLayout.setVisibility(View.VISIBLE);
		setHeadLineShow(true);
	}

	public void hideHeadTips() {
		mHeadTipLayout.setVisibility(View.GONE);
		setHeadLineShow(false);
	}
	
	/**
	 * 设置TipView文本对齐方式
	 * @param gravity
	 */
	public void setHeadTipGravity(int gravity){
		mHeadTipView.setGravity(gravity);
	}
	
	/**
	 * 设置HeadView下划线是否显示
	 * @param b
	 */
	public void setHeadLineShow(boolean b){
		// GONE rather than INVISIBLE, so a hidden line takes no vertical space in the header.
		int v = b ? View.VISIBLE : View.GONE;
		mTipLine.setVisibility(v);
	}
	
	/**
	 * 设置HeadView下划线边距
	 * @param b
	 */
	public void setHeadLineMargin(boolean b){
		// true gives the line a drawable background and false a plain grey colour.
		if(b) {
			mTipLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}else{
			mTipLine.setBackgroundResource(R.color.grey_d4d4d4);
		}
	}
	
	/**
	 * 设置高度 单位dp
	 * @param height
	 */
	public void setHeadViewHeight(int height) {
		// The height is given in dp and converted to pixels, and it applies to the text view
		// itself, not the surrounding layout.
		mHeadTipView.setHeight(DeviceUtil.dip2px(height));
	}
	
	/**
	 * The header is inflated and added before super.init runs, so it already sits at the top of
	 * the list when the parent's setup starts.
	 */
	protected void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout)mInflater.inflate(R.layout.common_listview_head_tip, null);
		mHeadTipLayout = (RelativeLayout)mHeadView.findViewById(R.id.listview_head_tip_layout);
		mHeadTipLayout.setVisibility(View.GONE);
		mHeadTipView = (TextView)mHeadTipLayout.findViewById(R.id.tips_text);
		mTipLine = mHeadView.findViewById(R.id.tips_line);
		setHeadLineShow(false);		
		// The false argument makes the header row not selectable, so taps on it are not treated as
		// item clicks.
		addHeaderView(mHeadView,null,false);
		super.init(context);
	}
	
	/**
	 * 设置带高亮数字和链接的HeadView内容
	 * @param tips
	 * @param viewCount
	 */
	public void setHeadStyle(String tips, String viewCount)  {
		SpannableStringBuilder mStyle = new SpannableStringBuilder(tips);
		// index points just past the marker string, where the count is expected to start; for
		// example a 3-character marker found at position 6 gives index 9, and a viewCount of "12"
		// is then styled over 9 to 11. viewCount must fit inside tips from that point, or setSpan
		// throws.
		final int index = tips.indexOf(getResources().getString(R.string.my51job_resumeviewed_tips_tag_of_num)) + getResources()
				.getString(R.string.my51job_resumeviewed_tips_tag_of_num).length();
		mStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_e74c3c)),
				index, index + viewCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mStyle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),index, index + viewCount.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link is placed so that it ends one character before the end of tips; with tips of
        // length 30 and a 4-character link string, mPoint is 25 and the link covers 25 to 29,
        // leaving the last character plain.
        int mPoint = tips.length() - getResources().getString(R.string.my51job_resumeviewed_tips_tag_of_about).length() - 1;//链接的位置
        int len = getResources().getString(R.string.my51job_resumeviewed_tips_tag_of_about).length(); //链接的长度
        // Only the length is tested here: any tips longer than the link string plus one gets a
        // link, whether or not the link text is actually present.
        if (mPoint > 0) { //当有链接的时候
        	ClickableSpan clickableSpan = new ClickableSpan() {
		        // Draws the link underlined, in the configured 12-size dimension and in blue,
		        // overriding the text view's own paint for that range.
		        public void updateDrawState(TextPaint ds) { // 改变链接样式
		            ds.setUnderlineText(true); // 设置下划线
		            ds.setTextSize(getResources().getDimension(R.dimen.common_title_size12)); // 设置字号
		            ds.setColor(getResources().getColor(R.color.blue_3498db));
		        }
		         
		        // Opens the web page on top of whatever activity is current, with a fixed title
		        // string and the redirect URL for id 5.
		        public void onClick(View view) {
		        	ShowWebPageActivity.showWebPage(AppActivities.getCurrentActivity(), getResources().getString(R.string.activity_home_title_resume_viewed), ApiUtil.redirect_url(5));
		        }
		    };
       
	        mStyle.setSpan(clickableSpan, mPoint, mPoint + (len),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        // Without LinkMovementMethod, taps never reach the ClickableSpan; the method stays set
	        // on the text view for later calls as well.
	        mHeadTipView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        
		if(tips.length() > 0) {
			mHeadTipView.setText(mStyle);
			showHeadTips();
		} else {
			hideHeadTips();
		}
		
	}
}
