/*
 * A general title bar: a back control (icon or text), a centre title with an optional count line,
 * and on the right a text button, an image button and a new-item marker, all inflated from one
 * layout into this RelativeLayout. initView caches the child views plus the LayoutParams of the
 * container holding the title. The right-side setters edit those params so the title sits left of
 * whichever right-hand control was set last. Setters that supply content also make their view
 * visible. The setClick methods attach the hosting context as the right-side listener when it
 * implements View.OnClickListener.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.misc.ViewUtil;

public class CommonTopView extends RelativeLayout{
	
	private LayoutInflater mInflater;
	private View mLayout;
	private RelativeLayout mTopView;
	private ImageButton mGoback;
	private Button mRightButton;
	private ImageButton mRightImageButton;
	private ImageView mRightNew;
	private TextView mAppTextView;
	/**
	 * Used both to resolve string resource ids and as the click listener given to the right-hand
	 * buttons.
	 */
	private Context mContext;
	private LinearLayout mMainTitleBgLayout;
	/**
	 * LayoutParams of the title container; the right-side setters add rules to this one object and
	 * reapply it.
	 */
	private RelativeLayout.LayoutParams mParams;
	private TextView mCountTextView;
    private Button mGobackText;

    public CommonTopView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CommonTopView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	initView(context);
    }

    public CommonTopView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;
    	initView(context);
    }

	private void initView(Context context){
		mInflater = LayoutInflater.from(context);
		// inflate with attachToRoot true returns this view, so the mixed use of
		// mLayout.findViewById and this.findViewById below finds the same views.
		mLayout = mInflater.inflate(R.layout.common_top_view, this,true);
		mTopView = (RelativeLayout) mLayout.findViewById(R.id.top_view);
		mGoback = (ImageButton) mLayout.findViewById(R.id.goback);
        mGobackText = (Button) mLayout.findViewById(R.id.goback_text);
		mRightImageButton = (ImageButton) mLayout.findViewById(R.id.rightImageButton);
		mRightButton = (Button) mLayout.findViewById(R.id.rightButton);
		mRightNew = (ImageView) mLayout.findViewById(R.id.right_button_new);
		mAppTextView = (TextView) mLayout.findViewById(R.id.app_title);
		mCountTextView = (TextView) mLayout.findViewById(R.id.count_title);
		mMainTitleBgLayout = (LinearLayout) this.findViewById(R.id.main_title_bg_layout);
		// The cast requires the title container's parent to be a RelativeLayout, since these
		// params later receive RelativeLayout rules.
		mParams  = (RelativeLayout.LayoutParams)mMainTitleBgLayout.getLayoutParams();
	}
	
	public void setTopViewFocus(){
		// Both flags are set because setFocusable alone does not let a view take focus while the
		// device is in touch mode.
		mTopView.setFocusable(true);
		mTopView.setFocusableInTouchMode(true);
	}
	
	public ImageButton getGoBackButton(){
		return mGoback;
	}
	public ImageButton getRightImageButton(){
		return mRightImageButton ;
	}
	public Button getRightButton(){
		return mRightButton;
	}
	public TextView getAppTitle(){
		return mAppTextView;
	}

	public TextView getCountTitle() {
		return this.mCountTextView;
	}
	
	public ImageView getNewIcon(){
		
		return this.mRightNew;
	}

    public Button getmGobackText() {
        return mGobackText;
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
		// Also re-shows the icon, undoing an earlier setmGobackTextVisibility(true) that hid it.
		mGoback.setImageResource(resourseID);
		mGoback.setVisibility(View.VISIBLE);
	}

    /**
       *
       * 方法功能描述: 设置返回按钮显示文本还是图片
       *
       * Parameters:
       * @return_type void
       */
    public void setmGobackTextVisibility(boolean visibility) {
        // Exactly one back control is left visible; GONE also removes the hidden one from the
        // layout.
        if (visibility){
            mGobackText.setVisibility(View.VISIBLE);
            mGoback.setVisibility(View.GONE);
        } else {
            mGobackText.setVisibility(View.GONE);
            mGoback.setVisibility(View.VISIBLE);
        }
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
	 * 
	   * 方法功能描述: 设置右边按钮上的图标
	   * 
	   * Parameters:@param resourseID
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setRightImageResource(int resourseID) {
		mRightImageButton.setImageResource(resourseID);
		mRightImageButton.setVisibility(View.VISIBLE);
		// addRule with LEFT_OF replaces any earlier LEFT_OF anchor, so the last right-side setter
		// called decides: calling setRightTitle and then setRightImageResource leaves the title
		// left of the image button only.
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightImageButton);
		// Reapplying the params requests a new layout so the changed rule takes effect.
		mMainTitleBgLayout.setLayoutParams(mParams);
	}
	
	public void setRightImageDrawable(Drawable drawable) {
		mRightImageButton.setImageDrawable(drawable);
		mRightImageButton.setVisibility(View.VISIBLE);
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightImageButton);
		mMainTitleBgLayout.setLayoutParams(mParams);
	}
	
	public void setRightImageButtonClick(boolean isClick) {
		if (isClick) {
			if (mContext instanceof View.OnClickListener) {
				// The context is attached only when it implements View.OnClickListener; otherwise
				// the current listener is kept and a message naming the current activity path is
				// printed.
				this.mRightImageButton.setOnClickListener((View.OnClickListener)mContext);
			} else {
				AppUtil.print(AppActivities.getActivityPath() + mContext.getString(R.string.common_text_no_onclicklistener));
			}
		} else {
			this.mRightImageButton.setOnClickListener(null);
		}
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
		mAppTextView.setText(mContext.getString(resourseID));
		mAppTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	   * 方法功能描述: 设置顶部右侧图片按钮是否可点击
	   * 
	   * Parameters:@param iscanUse
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setRightImageButtonClickable(boolean iscanUse){
		// Clickability, look and listener change together: usable means alpha 255 plus the context
		// as listener, unusable means alpha 100 and no listener.
		mRightImageButton.setClickable(iscanUse);
		if (iscanUse) {
			ViewUtil.setImageAlpha(mRightImageButton, 255);
			if (mContext instanceof View.OnClickListener) {
				this.mRightImageButton.setOnClickListener((View.OnClickListener)mContext);
			} else {
				AppUtil.print(AppActivities.getActivityPath() + mContext.getString(R.string.common_text_no_onclicklistener));
			}
		} else {
			// At 100 out of 255 the icon is drawn at about 39 percent opacity, marking it as
			// unavailable.
			ViewUtil.setImageAlpha(mRightImageButton, 100);
			this.mRightImageButton.setOnClickListener(null);
		}
	}
	
	public void setCountTitleView(String countTitle) {
		// Setting the text also shows the count line; setCountTitleViewVisible(false) hides it
		// again with GONE.
		mCountTextView.setText(countTitle);
		mCountTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	   * 方法功能描述: 设置副标题是否可见
	   * 
	   * Parameters:@param isVisible
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setCountTitleViewVisible(boolean isVisible){
		if(isVisible){
			mCountTextView.setVisibility(View.VISIBLE);
		} else {
			mCountTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	   * 设置右侧按钮上的文字
	   * @param rightButtonTitle
	   */
	public void setRightTitle(String rightButtonTitle) {
		mRightButton.setText(rightButtonTitle);
		mRightButton.setVisibility(View.VISIBLE);
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButton);
		mMainTitleBgLayout.setLayoutParams(mParams);
	}

	/**
	 * 设置右侧按钮上的文字
	 * @param resourseID
	 */
	public void setRightTitle(int resourseID) {
		mRightButton.setText(mContext.getString(resourseID));
		mRightButton.setVisibility(View.VISIBLE);
		// Same anchoring as the image setters, but pointed at the text button, replacing any
		// earlier LEFT_OF anchor.
		mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightButton);
		mMainTitleBgLayout.setLayoutParams(mParams);
	}
	
	/**
	 * 设置顶部右侧文字点击
	 * @param isClick 是否支持点击
	 */
	public void setRightButtonClick(boolean isClick) {
		if (isClick) {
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
	/**
	   * 设置右侧图片按钮是否可见
	   * @param isVisible
	   */
	public void setRightImageButtonVisible(boolean isVisible) {
		if(isVisible){
			mRightImageButton.setVisibility(View.VISIBLE);
		} else {
			mRightImageButton.setVisibility(View.GONE);
		}
	}
	 
	/**
	   * 设置右侧new图标是否可见
	   * @param isVisible
	   */
	public void setRightNewIconVisible(boolean isVisible) {
		if(isVisible){
			mRightNew.setVisibility(View.VISIBLE);
		} else {
			mRightNew.setVisibility(View.GONE);
		}
	}
	
}
