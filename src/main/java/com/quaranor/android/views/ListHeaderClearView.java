/*
 * Header row for a list that shows either keyword suggestions or search history. It inflates its
 * layout into itself and then looks up the left label and right button, which callers can restyle
 * through the getters. setLiftStyle switches the icon, text and button visibility between the two
 * modes, and setRightButtonClick wires the button to the construction Context when that Context is
 * a click listener. isShowRightView hides the button when a data item holds one of two placeholder
 * strings.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;

public class ListHeaderClearView extends RelativeLayout {

	private TextView mLeftTextView;
	private Button   mRightButton;
	
	public View  mMainLayout;
	
	private Context mContext;
	
	public ListHeaderClearView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public ListHeaderClearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public ListHeaderClearView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}
	
	private void initView(Context mContext)
	{
		// With a non-null root and attachToRoot true, inflate adds the layout's views as children
		// of this view and returns the root itself, so mMainLayout is this header and the lookups
		// below search its new children.
		mMainLayout = LayoutInflater.from(mContext).inflate(R.layout.keywords_associate_list_header_layout,
				this,true);
		
		mLeftTextView = (TextView) mMainLayout.findViewById(R.id.list_header_left_textview);
		mRightButton = (Button) mMainLayout.findViewById(R.id.list_header_right_button);
	} 

	
	
	//-------------------------------------------/ 
	//--------------------/功能函数区/-------------
	//-------------------------------------------/ 
	
	
	
	
	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * @return the mMainLayout
	 */
	public View getmMainLayout() {
		return mMainLayout;
	}

	/**
	 * @return the mRightButton
	 */
	public TextView getmRightButton() {
		return mRightButton;
	}

	/**
	 * @return the mLeftTextView
	 */
	public TextView getmLeftTextView() {
		return mLeftTextView;
	}

	/**
	 * Passing true makes the construction Context the button's click handler; passing false
	 * removes any handler.
	 */
	public void setRightButtonClick(boolean isClick)
	{
		if(isClick)
		{
			// OnClickListener here is View.OnClickListener, inherited from View, so an Activity
			// implementing it receives the clicks.
			if(mContext instanceof OnClickListener) // 是否是它自己
			{
				mRightButton.setOnClickListener((OnClickListener) mContext);
			}
			else
			{
				// When the Context is not a listener, nothing is attached and only a log line with
				// the current activity path is printed.
				AppUtil.print(AppActivities.getActivityPath()+mContext.getString(R.string.common_text_no_onclicklistener));	//"没有对应的OnClickListener");
			}
		}
		else
		{
			mRightButton.setOnClickListener(null);
		}
	}
	
	/**
	 * 设置列表头显示风格
	 * @param isNoll        true --> 关键字联想   false --> 历史记录
	 * @param mTitle        历史记录时的标题
	 */
	public void setLiftStyle(boolean isNoll, String mTitle)
	{
		// Keyword mode uses a fixed label and hides the button, while history mode shows the
		// caller's title and makes the button visible, so each call sets both states.
		if(isNoll)
		{
			mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_index_link), null, null,
					null);
			mLeftTextView.setText(mContext.getString(R.string.jobsearch_home_keywords_association));   //"关键字联想"
			setRightViewGone(true);
		}
		else
		{
			mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_index_history), null, null,
					null);
			mLeftTextView.setText(mTitle);
			setRightViewGone(false);
		}
	}
	
	
	
	/**
	 *  设置右边的清除历史是否显示或影藏
	 * @param isGone   true --> 隐藏   false --> 显示
	 */
	public void setRightViewGone(boolean isGone)
	{
		if(isGone)
		{
			mRightButton.setVisibility(View.GONE);
		}
		else
		{
			mRightButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 通过每一个类型资源，是否是隐藏还是显示清空
	 * @param keywordsNohistoryType	: 数据中关键字的键
	 * @param item                  : 数据类型
	 */
	public boolean isShowRightView(DataItemDetail item,String keywordsNohistoryType)
	{
		boolean isResut = false;
		
		String keyword        = item.getString(keywordsNohistoryType);
		String noHistoryTitle = mContext.getString(R.string.jobsearch_home_info_no_history);
		String noServerTitle  = mContext.getString(R.string.jobsearch_home_associate_nohistory);
		// A match on either placeholder means there is nothing to clear, so the button is hidden
		// and true is returned.
		if(keyword.equals(noHistoryTitle)||keyword.equals(noServerTitle))
		{
			setRightViewGone(true);
			isResut = true;
		}
		else
		{
			// No match leaves the button's visibility as it was; this method never makes it
			// visible.
			isResut = false;
		}
		
		return isResut;
	}
	
	
}
