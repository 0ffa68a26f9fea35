/*
 * A white-themed title bar with a back icon, a centre title and a right-hand text button, inflated
 * from its own layout into this RelativeLayout. initView caches the child views and the
 * LayoutParams of the title container. setRightTitle adds a LEFT_OF rule to those params so the
 * title stays left of the right button. Content setters also make their view visible. The right
 * button's click listener is the hosting context when that context implements
 * View.OnClickListener.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;

public class CommonWhiteTopView extends RelativeLayout {
	
	private LayoutInflater mInflater;
	private View mLayout;
	private RelativeLayout mTopView;
	private ImageButton mGoback;
	private Button mRightButton;
	private TextView mAppTextView;
	/**
	 * Resolves string resources and serves as the right button's click listener.
	 */
	private Context mContext;
	private LinearLayout mMainTitleBgLayout;
	private RelativeLayout.LayoutParams mParams;

    public CommonWhiteTopView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CommonWhiteTopView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	initView(context);
    }

    public CommonWhiteTopView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;
    	initView(context);
    }
    
	private void initView(Context context){
		mInflater = LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.common_top_white_view, this,true);
		mTopView = (RelativeLayout) mLayout.findViewById(R.id.top_view);
		mGoback = (ImageButton) mLayout.findViewById(R.id.goback);
		mRightButton = (Button) mLayout.findViewById(R.id.rightButton);
		mAppTextView = (TextView) mLayout.findViewById(R.id.app_title);
		mMainTitleBgLayout = (LinearLayout) mLayout.findViewById(R.id.main_white_title_bg_layout);
		// The cast needs the title container's parent to be a RelativeLayout; the params object is
		// kept and edited by setRightTitle.
		mParams  = (RelativeLayout.LayoutParams)mMainTitleBgLayout.getLayoutParams();
	}
	public void hideGoBack() {
		// INVISIBLE keeps the icon's space so the title does not shift; setGoBackImageResource or
		// setGoBackImageDrawable make it visible again.
		mGoback.setVisibility(View.INVISIBLE);
	}
	
	public void setTopViewFocus(){
		mTopView.setFocusable(true);
		mTopView.setFocusableInTouchMode(true);
	}
	
	public ImageButton getGoBackButton(){
		return mGoback;
	}
	public Button getRightButton(){
		return mRightButton;
	}
	public TextView getAppTitle(){
		return mAppTextView;
	}

	
	/**
	   * 
	   * 方法功能描述: 设置返回按钮上的图片
	   * 
	   * Parameters:@param resourseID
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setGoBackImageResource(int resourseID) {
		mGoback.setImageResource(resourseID);
		mGoback.setVisibility(View.VISIBLE);
	}
	
	/**
	   * 
	   * 方法功能描述:
	   * 
	   * Parameters:@param drawable
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setGoBackImageDrawable(Drawable drawable) {
		mGoback.setImageDrawable(drawable);
		mGoback.setVisibility(View.VISIBLE);
	}
	
	/**
	   * 设置右侧按钮上的文字
	   * @param rightButtonTitle
	   */
	public void setRightTitle(String rightButtonTitle) {
		mRightButton.setText(rightButtonTitle);
		mRightButton.setVisibility(View.VISIBLE);
		// Anchors the title container to the left of the right button; repeated calls set the same
		// rule again.
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButton);
		// Reapplying the params triggers a new layout pass so the rule takes effect.
		mMainTitleBgLayout.setLayoutParams(mParams);
	}

	/**
	 * 设置右侧按钮上的文字
	 * @param resourseID
	 */
	public void setRightTitle(int resourseID) {
		mRightButton.setText(mContext.getString(resourseID));
		mRightButton.setVisibility(View.VISIBLE);
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButton);
		mMainTitleBgLayout.setLayoutParams(mParams);
	}
	
	/**
	   * 
	   * 方法功能描述: 设置中部工程标题
	   * 
	   * Parameters:@param appTitle
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setAppTitle(String appTitle){
		mAppTextView.setText(appTitle);
		mAppTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	   * 方法功能描述: 设置中部工程标题
	   * 
	   * Parameters:@param resourseID
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setAppTitle(int resourseID){
		// Resolves the id and delegates, so both overloads also make the title visible.
		setAppTitle(mContext.getString(resourseID));
	}
	
	/**
	 * 设置顶部右侧文字点击
	 * @param isClick 是否支持点击
	 */
	public void setRightButtonClick(boolean isClick) {
		if (isClick) {
			// When the context is not a View.OnClickListener, the button keeps its current
			// listener and a message with the activity path is printed.
			if (mContext instanceof View.OnClickListener) {
				this.mRightButton.setOnClickListener((View.OnClickListener)mContext);
			} else {
				AppUtil.print(AppActivities.getActivityPath() + mContext.getString(R.string.common_text_no_onclicklistener));
			}
		} else {
			this.mRightButton.setOnClickListener(null);
		}
		
	}
	
    /**
     * 设置右侧按钮是否可见
     * @param isVisible
     */
	public void setRightButtonVisible(boolean isVisible) {
		if(isVisible){
			mRightButton.setVisibility(View.VISIBLE);
		} else {
			mRightButton.setVisibility(View.GONE);
		}
	}

}
