/*
 * A horizontal strip of two or three text buttons, with an indicator bar that slides under the
 * selected one. initView inflates the layout and greys every button. The setButtonTitle overloads
 * set the tab count and size the tabs and the bar to a half or a third of the screen width, and
 * that count fixes the offsets used by setTabSelect and setRightTabSelect. Every selection, by
 * click or by call, goes through TransAnimation. It slides the bar from mStartX to mEndX, and when
 * the slide ends it stores the end as the next start, recolours the buttons and enables clicks.
 * Clicks also report the button id to the optional callback.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 带滑动指示条的tab按钮
 *
 */
public class CommonTabButtonView extends LinearLayout implements
View.OnClickListener{
	
	private LayoutInflater mInflater;
	private View mLayout;
	/**
	 * 左边按钮
	 */
	public TextView mLeftButton;

	/**
	 * 中间按钮
	 */
	public TextView mCenterButton;
	/**
	 * 右边按钮
	 */
	public TextView mRightButton;
	/**
	 * 动画
	 */
	private TranslateAnimation mAnimation;

	/**
	 * 动画view
	 */
	private View mSearchView;
	/**
	 * 动画起始位置
	 */
	private int mStartX = 0;
	/**
	 * 动画结束位置
	 */
	private int mEndX = 0;
	/**
	 * 回调接口
	 */
	private CommonTabClick mCallback;
	/**
	 * 按钮个数
	 */
	private int mCount = 3;
	
	/**
	 * Kept so the animation listener can look up colours after construction.
	 */
	private Context mContext;
	
	public CommonTabButtonView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	/**
	 * Both constructors run initView, so the child views exist whether this view is built in code
	 * or from XML.
	 */
	public CommonTabButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	/**
	 * 初始化
	 * @param context
	 */
	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.common_select_tab, this, true);
		mLeftButton = (TextView) mLayout.findViewById(R.id.left_button);
		mCenterButton = (TextView) mLayout.findViewById(R.id.center_button);
		mRightButton = (TextView) mLayout.findViewById(R.id.right_button);

		// This is the bar that TransAnimation slides, painted in the same orange used to highlight
		// the selected button.
		mSearchView = mLayout.findViewById(R.id.search_view);
		//** 设置背景色 */
		mSearchView.setBackgroundColor(context.getResources().getColor(R.color.orange_ff7214));
		//** 设置初始颜色 */
		mLeftButton.setTextColor(context.getResources().getColor(R.color.grey_999999));
		mCenterButton.setTextColor(context.getResources().getColor(R.color.grey_999999));
		mRightButton.setTextColor(context.getResources().getColor(R.color.grey_999999));
		
		// All three buttons share this view as their listener, and onClick tells them apart by
		// view id. The left button starts unclickable, and only onAnimationEnd enables it again.
		mLeftButton.setOnClickListener(this);
		mCenterButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		
		//** 初始化按钮不可用 */
		mLeftButton.setClickable(false);
	}
	/**
	 * 得到view的高度
	 * @return
	 */
	public int getViewHeigh() {
		// Returns the height declared in the bar's layout params, not a measured one, so a
		// match_parent or wrap_content declaration comes back as its negative constant.
		ViewGroup.LayoutParams params = mSearchView.getLayoutParams();
		return params.height;
	}
	/**
	 * 设置按钮宽度
	 * @param left_button
	 * @param right_button
	 * @param search_view
	 */
	private void setTabWidth(TextView left_button,
			TextView right_button, View search_view) {
		// Halves the screen width for both the bar and each tab, giving 540 px each on a 1080 px
		// screen.
		ViewGroup.LayoutParams params = search_view.getLayoutParams();
		params.width = DeviceUtil.getScreenPixelsWidth() / 2;
		search_view.setLayoutParams(params);
		
		// The left button's params object is set on the right button too, so both tabs share one
		// instance.
		ViewGroup.LayoutParams tabParam =  left_button.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 2;
		left_button.setLayoutParams(tabParam);
		right_button.setLayoutParams(tabParam);
	}
	/**
	 * 设置按钮宽度
	 * @param left_button
	 * @param center_button
	 * @param right_button
	 * @param search_view
	 */
	private void setTabWidth(TextView left_button, TextView center_button,
			TextView right_button, View search_view) {
		// Same as the two-tab overload but in thirds, 360 px each on a 1080 px screen, with left,
		// center and right all sharing the left button's params object.
		ViewGroup.LayoutParams params = search_view.getLayoutParams();
		params.width = DeviceUtil.getScreenPixelsWidth() / 3;
		search_view.setLayoutParams(params);
		
		ViewGroup.LayoutParams tabParam = left_button.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 3;
		left_button.setLayoutParams(tabParam);
		center_button.setLayoutParams(tabParam);
		right_button.setLayoutParams(tabParam);
	}

	/**
	 * 设置两个tab的标题
	 * @param leftTitle 左侧标题
	 * @param rightTitle 右侧标题
	 */
	public void setButtonTitle(String leftTitle, String rightTitle) {
		// An empty title leaves the button's current text in place.
		if (!"".equals(leftTitle)) {
			mLeftButton.setText(leftTitle);
		}
		if (!"".equals(rightTitle)) {
			mRightButton.setText(rightTitle);
		}
		
		// Hiding the center button and setting mCount to 2 switch setTabSelect and
		// setRightTabSelect to their two-tab offsets.
		mCenterButton.setVisibility(View.GONE);
		setTabWidth(mLeftButton, mRightButton, mSearchView);
		mCount = 2;
	}
	/**
	 * 设置两个tab的标题
	 * @param leftTitle 左侧标题
	 * @param rightTitle 右侧标题
	 * @param callback 回调接口
	 */
	public void setButtonTitle(String leftTitle, String rightTitle,
			CommonTabClick callback) {
		// Replaces any earlier callback, and passing null clears it, before the titles and widths
		// are applied.
		mCallback = callback;
		setButtonTitle(leftTitle, rightTitle);
	}
	/**
	 * 设置三个tab的标题
	 * @param leftTitle 左侧标题
	 * @param centerTitle 中间标题
	 * @param rightTitle 右侧标题
	 */
	public void setButtonTitle(String leftTitle, String centerTitle, String rightTitle) {
		if (!"".equals(leftTitle)) {
			mLeftButton.setText(leftTitle);
		}
		if (!"".equals(centerTitle)) {
			mCenterButton.setText(centerTitle);
		}
		if (!"".equals(rightTitle)) {
			mRightButton.setText(rightTitle);
		}
		setTabWidth(mLeftButton, mCenterButton, mRightButton, mSearchView);
		mCount = 3;
	}
	/**
	 * 设置三个tab的标题
	 * @param leftTitle 左侧标题
	 * @param centerTitle 中间标题
	 * @param rightTitle 右侧标题
	 * @param callback 回调接口
	 */
	public void setButtonTitle(String leftTitle, String centerTitle, String rightTitle,
			CommonTabClick callback) {
		mCallback = callback;
		setButtonTitle(leftTitle, centerTitle, rightTitle);
	}
	/**
	 * 设置左侧标题
	 * @param title
	 */
	public void setLeftButtonTitle(String title) {
		if (!"".equals(title)) {
			mLeftButton.setText(title);
		}
	}
	/**
	 * 设置中间标题
	 * @param title
	 */
	public void setCenterButtonTitle(String title) {
		if (!"".equals(title)) {
			mCenterButton.setText(title);
		}
	}
	/**
	 * 设置右侧标题
	 * @param title
	 */
	public void setRightButtonTitle(String title) {
		if (!"".equals(title)) {
			mRightButton.setText(title);
		}
	}
	

	/**
	 * 动画
	 */
	private void TransAnimation(final TextView button) {
		// The deltas are pixels relative to the bar's laid-out position, so an X of 0 is under the
		// left tab.
		mAnimation = new TranslateAnimation(mStartX, mEndX, 0, 0);
		mAnimation.setDuration(150);
		// Keeps the bar at mEndX after the slide; without this it would jump back to its layout
		// position.
		mAnimation.setFillAfter(true);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The next animation starts from where this one ended.
				mStartX = mEndX;
				// Every button is greyed and then only the chosen one is highlighted, so the
				// colours change when the slide finishes rather than when it starts.
				mLeftButton.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				mCenterButton.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				mRightButton.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				button.setTextColor(mContext.getResources().getColor(R.color.orange_ff7214));
				//** 设置按钮可以使用 */
				mLeftButton.setClickable(true);
				mCenterButton.setClickable(true);
				mRightButton.setClickable(true);
			}
		});
		mSearchView.startAnimation(mAnimation);
	}
	/**
	 * 切换到右侧tab
	 */
	public void setRightTabSelect() {
		// Slides from the current position without resetting mStartX. On a 1080 px screen the
		// target is 542, or 720 with three tabs.
		mEndX = mCount == 3 ? DeviceUtil.getScreenPixelsWidth() * 2 / 3
				: DeviceUtil.getScreenPixelsWidth()/2 +2;
		TransAnimation(mRightButton);
	}
	
	/**
	 * 设置tab按钮
	 * @param tabId
	 */
	public void setTabSelect(int tabId) {
		// Ids other than the three button ids do nothing.
		switch(tabId) {
		case R.id.left_button : 
			mLeftButton.setTextColor(getResources().getColor(R.color.orange_ff7214));
			// Setting start equal to end makes the animation a jump instead of a slide. It still
			// runs, so the end listener recolours the buttons and enables clicks.
			mEndX = mStartX  = 0;
			TransAnimation(mLeftButton);
			break;
		case R.id.center_button : 
			mCenterButton.setTextColor(getResources().getColor(R.color.orange_ff7214));
			// Before any setButtonTitle call mCount is 3, the buttons the layout shows. On a
			// 1080 px screen with three tabs the center offset is 360.
			mEndX = mStartX  = DeviceUtil.getScreenPixelsWidth() / mCount;
			TransAnimation(mCenterButton);
			break;
		case R.id.right_button : 
			mRightButton.setTextColor(getResources().getColor(R.color.orange_ff7214));
			// With two tabs the right offset is width / 2, which is 540 on a 1080 px screen, two
			// pixels short of setRightTabSelect's target.
			if (mCount == 3) {
				mEndX = mStartX  = DeviceUtil.getScreenPixelsWidth() * 2 / mCount;
			} else {
				mEndX = mStartX  = DeviceUtil.getScreenPixelsWidth() / mCount;
			}
			TransAnimation(mRightButton);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left_button : 
			// getLeft is the button's x inside this layout, so the bar moves under the clicked
			// button from wherever the last animation ended.
			mEndX =  mLeftButton.getLeft();
			TransAnimation(mLeftButton);
			// The callback gets the button id right away, before the slide and the recolouring
			// finish.
			if (mCallback != null) {
				mCallback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.center_button : 
			mEndX =  mCenterButton.getLeft();
			TransAnimation(mCenterButton);
			if (mCallback != null) {
				mCallback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.right_button : 
			mEndX =  mRightButton.getLeft();
			TransAnimation(mRightButton);
			if (mCallback != null) {
				mCallback.onCommonTabClick(v.getId());
			}
			break;
		}
	}
	
	
	/**
	 * 回调接口
	 * 
	 */
	public interface CommonTabClick {
		/**
		 * Receives the R.id of the clicked button.
		 */
		void onCommonTabClick(int value);
	}
}
