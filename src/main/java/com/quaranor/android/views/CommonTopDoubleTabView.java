/*
 * A title bar with a back control (an icon or a text button), two side-by-side tab buttons and an
 * optional right-hand text button, all inflated from one layout into this RelativeLayout. Every
 * constructor stores the context and runs initView. initView looks up the child views and routes
 * clicks on the back icon, the back text and both tabs to onClick. onClick forwards each click to
 * the CommonTabClick set through setTabClickListener, and does nothing while none is set. The
 * right-hand text button gets no listener in initView; setRightButtonClick wires it to the hosting
 * context instead.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 模块顶部带有两个tab切换的顶部布局
 *
 */
public class CommonTopDoubleTabView extends RelativeLayout implements View.OnClickListener {
	
	private LayoutInflater mInflater;
	private View mLayout;
	private ImageButton mGoBack;
    private Button mGobackText;
	private Button mLeftBtn;
	private Button mRightBtn;
	private boolean mIsLeftSelected = true;
	private CommonTabClick mCallBack;
	private Button mRightTextButton;
	/**
	 * Kept so setRightTitle(int) can resolve string resources and setRightButtonClick can test
	 * whether the host implements View.OnClickListener.
	 */
	private Context mContext;
	
	
	public boolean getmIsLeftSelected() {
		return mIsLeftSelected;
	}

	public void setmIsLeftSelected(boolean mIsLeftSelected) {
		this.mIsLeftSelected = mIsLeftSelected;
	}

    public CommonTopDoubleTabView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public CommonTopDoubleTabView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	initView(mContext);
    }

    public CommonTopDoubleTabView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;
    	initView(mContext);
    }

	private void initView(Context context){
		mInflater = LayoutInflater.from(context);
		// With attachToRoot true the layout's children are added to this view and inflate returns
		// this view itself, so the lookups on mLayout below search this view's own children.
		mLayout = mInflater.inflate(R.layout.common_top_double_tab_view_layout, this,true);
		mGoBack = (ImageButton) mLayout.findViewById(R.id.job_detail_goback_btn);
        mGobackText = (Button) mLayout.findViewById(R.id.goback_text);
		mLeftBtn = (Button) mLayout.findViewById(R.id.common_detail_left_btn);
		mRightBtn = (Button) mLayout.findViewById(R.id.common_detail_right_btn);
		
		mGoBack.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
        mGobackText.setOnClickListener(this);
        // Looked up after the listeners are set and given none here; it only reacts to clicks once
        // setRightButtonClick(true) has attached the context.
        mRightTextButton = (Button) mLayout.findViewById(R.id.rightButton);
		// Starts with the left tab disabled and the right tab enabled, which is the same
		// one-enabled-at-a-time state that setLeftRightEnable keeps afterwards.
		setLeftRightEnable(false);
	}

    public Button getmGobackText() {
        return mGobackText;
    }
    /**
       *
       * 方法功能描述: 设置返回按钮显示文本还是图片
       *
       * Parameters:
       * @return_type void
       */
    public void setmGobackTextVisibility(boolean visibility) {
        // Exactly one back control is shown: true shows the text button and hides the icon with
        // GONE, false does the reverse, and GONE also frees the hidden control's space.
        if (visibility){
            mGobackText.setVisibility(View.VISIBLE);
            mGoBack.setVisibility(View.GONE);
        } else {
            mGobackText.setVisibility(View.GONE);
            mGoBack.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	   * 
	   * 方法功能描述:设置左侧按钮文字
	   * 
	   * Parameters:@param text
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setLeftText(String text){
		mLeftBtn.setText(text);
		
	}
	/**
	   * 
	   * 方法功能描述:设置右侧按钮文字
	   * 
	   * Parameters:@param text
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setRightText(String text){
		mRightBtn.setText(text);
	}
	
	
	/**
	   * 设置右侧按钮上的文字
	   * @param rightButtonTitle
	   */
	public void setRightTitle(String rightButtonTitle) {
		mRightTextButton.setText(rightButtonTitle);
		// Setting the text also makes the button visible, so callers need no separate
		// setRightButtonVisible(true).
		mRightTextButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧按钮上的文字
	 * @param resourseID
	 */
	public void setRightTitle(int resourseID) {
		mRightTextButton.setText(mContext.getString(resourseID));
		mRightTextButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 得到右侧button
	 * @return
	 */
	public Button getRightTextButton(){
		return mRightTextButton;
	}
	
	/**
	 * 设置顶部右侧文字点击
	 * @param isClick 是否支持点击
	 */
	public void setRightButtonClick(boolean isClick) {
		if (isClick) {
			// The listener is the context itself, so this only works when the view was created
			// with a context implementing View.OnClickListener; otherwise the button's listener is
			// left unchanged and a message with the current activity path is printed.
			if (mContext instanceof View.OnClickListener) {
				this.mRightTextButton.setOnClickListener((View.OnClickListener)mContext);
			} else {
				AppUtil.print(AppActivities.getActivityPath() + mContext.getString(R.string.common_text_no_onclicklistener));
			}
		} else {
			// Passing false removes whatever listener the button had.
			this.mRightTextButton.setOnClickListener(null);
		}
		
	}
	
	/**
	   * 设置右侧是否可见
	   * @param isVisible
	   */
	public void setRightButtonVisible(boolean isVisible) {
		if(isVisible){
			mRightTextButton.setVisibility(View.VISIBLE);
		} else {
			mRightTextButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	   * 方法功能描述:设置左侧点击
	   * 
	   * Parameters:@param isClickable
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setLeftClickable(boolean isClickable){
		// Only toggles clickability; the listener set in initView stays attached and applies again
		// once the button is made clickable.
		mLeftBtn.setClickable(isClickable);
	}
	
	/**
	 * 
	   * 方法功能描述:设置右侧按钮是否可点击
	   * 
	   * Parameters:@param isClickable
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setRightClickable(boolean isClickable){
		mRightBtn.setClickable(isClickable);
	}

	/**
	 * 方法功能描述: 设置左边和右边按钮选中状态
	 * Parameters:@param enable true->左边按钮可用  false->右边按钮可用
	 * @return_type void
	 */
	public void setLeftRightEnable(boolean enable){
		// The two tabs always get opposite states: for example, enable=true leaves the left tab
		// enabled and the right tab disabled.
		mLeftBtn.setEnabled(enable);
		mRightBtn.setEnabled(!enable);
	}
	
	/**
	 * 方法功能描述： 设置返回按钮的可用状态
	 * @param enable
	 */
	public void setGoBackButtonEnable(boolean enable) {
		mGoBack.setEnabled(enable);
	}
	

	public ImageButton getGoBackButton() {
		return mGoBack;
	}

	public Button getLeftButton() {
		return mLeftBtn;
	}

	public Button getRightButton() {
		return mRightBtn;
	}

	public void setTabClickListener(CommonTabClick callBack) {
		mCallBack = callBack;
	}
	/**
	 * 
	   * 方法功能描述: 设置顶部按钮的宽度
	   * Parameters:@param width
	   * Parameters: @return void
	   */
	public void setButtonWidth(int width){
		// The left button's params object is edited and then applied to both tabs, so both end up
		// with the same width; the cast requires the tabs to sit directly in a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLeftBtn.getLayoutParams();
		// The argument goes through DeviceUtil.dip2px before it is stored as the pixel width.
		params.width = DeviceUtil.dip2px(width);
		mLeftBtn.setLayoutParams(params);
		mRightBtn.setLayoutParams(params);
	}
	

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each of the four buttons registered in initView maps to one
		// callback method; any other id falls through to default and is ignored.
		switch (v.getId()) {
		case R.id.job_detail_goback_btn:
			if (mCallBack != null) {
				mCallBack.onGoBackBtnClick();
			}
			break;
        case R.id.common_detail_left_btn:
            if (mCallBack != null) {
                mCallBack.onLeftBtnClick();
            }
            break;

        case R.id.common_detail_right_btn:
            if (mCallBack != null) {
                mCallBack.onRightBtnClick();
            }
            break;

        case R.id.goback_text:
            if (mCallBack != null) {
                mCallBack.onGoBackTextBtnClick();
            }
            break;

		default:
			break;
		}
	}
	
	/**
	 * Callback contract for onClick: one method per clickable control, each called only when its
	 * button is clicked while a callback is set.
	 */
	public interface CommonTabClick {
		/**
		 * 点击返回按钮
		 */
		void onGoBackBtnClick();
		
		/**
		 * 点击左边按钮
		 */
		void onLeftBtnClick();
		
		/**
		 * 点击右边按钮
		 */
		void onRightBtnClick();

        /**
         * 点击返回文字按钮
         */
        void onGoBackTextBtnClick();

	}

}
