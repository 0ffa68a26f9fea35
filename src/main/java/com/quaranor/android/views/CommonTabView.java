/*
 * A strip of two or three clickable tab containers, each holding a label and a bubble text view,
 * with an indicator view that slides under the selected tab. initView inflates the layout,
 * highlights the left label and disables the left container. A setTabTitle overload sets the tab
 * count and sizes the tabs and the indicator to a half or a third of the screen width. Selection
 * by click, setTabSelect or setRightTabSelect sets mEndX and runs TransAnimation. That slides the
 * indicator from the last end position, and when it finishes it recolours the labels and makes
 * every container except the selected one clickable. Clicks also pass the container id to the
 * optional callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 橙色tab选项卡
 *
 */
public class CommonTabView extends LinearLayout implements
View.OnClickListener{
	
	private LayoutInflater mInflater;
	private View mLayout;
	/**
	 * 左侧字体tab
	 */
	public TextView mLeftTab;
	/**
	 * 左侧字体泡泡
	 */
	public TextView mLeftBubble;

	/**
	 * 中间字体tab
	 */
	public TextView mCenterTab;
	/**
	 * 中间字体泡泡
	 */
	public TextView mCenterBubble;
	/**
	 * 右侧字体tab
	 */
	public TextView mRightTab;
	/**
	 * 右侧字体泡泡
	 */
	public TextView mRightBubble;

	/**
	 * 左侧背景layout
	 */
	public RelativeLayout mLeftLayout;
	/**
	 * 中间背景layout
	 */
	public RelativeLayout mCenterLayout;
	/**
	 * 右侧背景layout
	 */
	public RelativeLayout mRightLayout;
	
	private TranslateAnimation mAnimation;

	/**
	 * The indicator moved by TransAnimation; getViewHeigh returns the height from its layout
	 * params.
	 */
	private View mView;
	/**
	 * 动画开始位置
	 */
	private int mStartX = 0;
	/**
	 * 动画结束位置
	 */
	private int mEndX = 0;
	
	private CommonTabClick mCallback;
	
	/**
	 * Number of tabs in use, 2 or 3, set by the setTabTitle overloads and read when the selection
	 * offsets are computed.
	 */
	private int mCount = 3;
	
	/**
	 * Kept for the colour lookups in the animation listener.
	 */
	private Context mContext;
	
	public CommonTabView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public CommonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.register_select_tab, this, true);
		mLeftTab = (TextView) mLayout.findViewById(R.id.leftTab);
		mRightTab = (TextView) mLayout.findViewById(R.id.rightTab);
		mCenterTab = (TextView) mLayout.findViewById(R.id.centerTab);
		mLeftLayout = (RelativeLayout) mLayout.findViewById(R.id.left_layout);
		mCenterLayout = (RelativeLayout) mLayout.findViewById(R.id.center_layout);
		mRightLayout = (RelativeLayout) mLayout.findViewById(R.id.right_layout);

		mLeftBubble = (TextView) mLayout.findViewById(R.id.leftbubble);
		mCenterBubble = (TextView) mLayout.findViewById(R.id.centerbubble);
		mRightBubble = (TextView) mLayout.findViewById(R.id.rightbubble);
		mView = mLayout.findViewById(R.id.view);
		// The left label starts highlighted and its container unclickable, which matches the
		// indicator starting at offset 0.
		mLeftTab.setTextColor(context.getResources().getColor(R.color.orange_ff7214));
		mCenterTab.setTextColor(context.getResources().getColor(R.color.grey_999999));
		mRightTab.setTextColor(context.getResources().getColor(R.color.grey_999999));
		mLeftLayout.setOnClickListener(this);
		mCenterLayout.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);

		mLeftLayout.setClickable(false);
	}
	
	/**
	 * Returns the declared height from the indicator's layout params, not a measured value, so
	 * match_parent or wrap_content come back as negative constants.
	 */
	public int getViewHeigh() {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		return params.height;
	}

	private void setTabWidth(RelativeLayout leftTab,
			RelativeLayout rightTab, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = DeviceUtil.getScreenPixelsWidth() / 2;
		view.setLayoutParams(params);
		
		// The left container's params object is assigned to the right one as well, so both share
		// it, at 540 px each on a 1080 px screen.
		ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 2;
		leftTab.setLayoutParams(tabParam);
		rightTab.setLayoutParams(tabParam);
	}

	private void setTabWidth(RelativeLayout leftTab, RelativeLayout centerTab,
			RelativeLayout rightTab, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = DeviceUtil.getScreenPixelsWidth() / 3;
		view.setLayoutParams(params);
		
		// Uses thirds of the screen width, 360 px each on a 1080 px screen, with all three
		// containers sharing the left one's params object.
		ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 3;
		leftTab.setLayoutParams(tabParam);
		centerTab.setLayoutParams(tabParam);
		rightTab.setLayoutParams(tabParam);
	}
	
	public void setTabTitle(String leftTitle, String rightTitle) {
		// An empty title keeps the label's current text.
		if (!"".equals(leftTitle)) {
			mLeftTab.setText(leftTitle);
		}
		if (!"".equals(rightTitle)) {
			mRightTab.setText(rightTitle);
		}
		
		// The center container is hidden and mCount becomes 2, which changes the offsets used by
		// setTabSelect and setRightTabSelect.
		mCenterLayout.setVisibility(View.GONE);
		setTabWidth(mLeftLayout, mRightLayout, mView);
		mCount = 2;
	}
	
	public void setTabTitle(String leftTitle, String rightTitle,
			CommonTabClick callback) {
		// Replaces any earlier callback, and passing null removes it.
		mCallback = callback;
		setTabTitle(leftTitle, rightTitle);
	}

	public void setTabTitle(String leftTitle, String centerTitle, String rightTitle) {
		if (!"".equals(leftTitle)) {
			mLeftTab.setText(leftTitle);
		}
		if (!"".equals(centerTitle)) {
			mCenterTab.setText(centerTitle);
		}
		if (!"".equals(rightTitle)) {
			mRightTab.setText(rightTitle);
		}
		setTabWidth(mLeftLayout, mCenterLayout, mRightLayout, mView);
		mCount = 3;
	}
	
	public void setTabTitle(String leftTitle, String centerTitle, String rightTitle,
			CommonTabClick callback) {
		mCallback = callback;
		setTabTitle(leftTitle, centerTitle, rightTitle);
	}
	
	public void setLeftTabTitle(String title) {
		if (!"".equals(title)) {
			mLeftTab.setText(title);
		}
	}
	
	public void setCenterTabTitle(String title) {
		if (!"".equals(title)) {
			mCenterTab.setText(title);
		}
	}
	
	public void setRightTabTitle(String title) {
		if (!"".equals(title)) {
			mRightTab.setText(title);
		}
	}
	

	private void TransAnimation(final TextView button, final RelativeLayout layout) {
		// The deltas are pixels relative to the indicator's laid-out position, the slide lasts 150
		// ms, and fillAfter holds the indicator at the end so it stays under the chosen tab.
		mAnimation = new TranslateAnimation(mStartX, mEndX, 0, 0);
		mAnimation.setDuration(150);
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
				// Saved so the next slide starts here.
				mStartX = mEndX;
				mLeftTab.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				mCenterTab.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				mRightTab.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
				button.setTextColor(mContext.getResources().getColor(R.color.orange_ff7214));
				mLeftLayout.setClickable(true);
				mCenterLayout.setClickable(true);
				mRightLayout.setClickable(true);
				// Only the selected container is left unclickable, so tapping the current tab
				// again does nothing until another tab is chosen.
				layout.setClickable(false);
			}
		});
		mView.startAnimation(mAnimation);
	}
	/**
	 * 切换到右侧tab
	 */
	public void setRightTabSelect() {
		// With three tabs, two thirds of the screen; otherwise half the screen plus 2, which is 542
		// on a 1080 px screen.
		mEndX = mCount == 3 ? DeviceUtil.getScreenPixelsWidth() * 2 / 3
				: DeviceUtil.getScreenPixelsWidth()/2 +2;
		TransAnimation(mRightTab, mRightLayout);
	}

	/**
	 * Takes a container id and moves to a fixed fraction of the screen width rather than to the
	 * container's position as onClick does; any other id is ignored.
	 */
	public void setTabSelect(int id) {
		switch(id) {
		case R.id.left_layout : 
			// mStartX is not reset here, so the indicator slides from its last position back to 0.
			mEndX = 0;
			TransAnimation(mLeftTab, mLeftLayout);
			break;
		case R.id.center_layout : 
			// Before any setTabTitle call mCount is 3, the tabs the layout shows. A 1080 px
			// screen gives 360 with three tabs.
			mEndX = DeviceUtil.getScreenPixelsWidth() / mCount;
			TransAnimation(mCenterTab, mCenterLayout);
			break;
		case R.id.right_layout : 
			// Two tabs give width / 2, which is 540 on a 1080 px screen, two pixels short of
			// setRightTabSelect's target.
			if (mCount == 3) {
				mEndX = DeviceUtil.getScreenPixelsWidth() * 2/mCount;
			} else {
				mEndX = DeviceUtil.getScreenPixelsWidth()/mCount;
			}
			TransAnimation(mRightTab, mRightLayout);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left_layout : 
			// getLeft is the container's x within this view, so the indicator lines up with the
			// tapped tab.
			mEndX =  mLeftLayout.getLeft();
			TransAnimation(mLeftTab, mLeftLayout);
			// The callback runs right after the slide starts, before the labels are recoloured.
			if (mCallback != null) {
				mCallback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.center_layout : 
			mEndX =  mCenterLayout.getLeft();
			TransAnimation(mCenterTab, mCenterLayout);
			if (mCallback != null) {
				mCallback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.right_layout : 
			mEndX =  mRightLayout.getLeft();
			TransAnimation(mRightTab, mRightLayout);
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
		 * Receives the R.id of the tapped container.
		 */
		void onCommonTabClick(int id);
	}
}
