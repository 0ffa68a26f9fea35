package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;

/**
 * 职位的tip提示背景layout
 *
 */
public class JobTipBackgroundView extends RelativeLayout{
	
	//layout背景
	private LinearLayout mBackgroundLayout; 
	//android里面用来遮罩layout的view
	private View mCoverView; 
	//layout上显示的字
	private TextView mTipText; 
	
	public JobTipBackgroundView(Context context) {
		super(context);
		initView(context);
	}
	

	public JobTipBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}
	
	public JobTipBackgroundView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		// Centres the inflated tip horizontally within this view.
		this.setGravity(RelativeLayout.CENTER_HORIZONTAL);
		mCoverView = new View(context);
		// Inflated with no parent, so the XML root's layout attributes are ignored. addView gives
		// it RelativeLayout's default wrap_content params.
		View inflate = LayoutInflater.from(context).inflate(R.layout.job_tip_background_view_layout, null);
		mBackgroundLayout = (LinearLayout) inflate.findViewById(R.id.background_layout);
		mTipText = (TextView) inflate.findViewById(R.id.tip_text);

		addView(inflate);
		// The cover view goes in before anything from addBackView, so views added there come after
		// it.
		mBackgroundLayout.addView(mCoverView);
		calculationBackground();
	}
	
	/**
	   * 
	   * 方法功能描述:设置文字的padding
	   * Parameters:@param left
	   * Parameters:@param top
	   * Parameters:@param right
	   * Parameters:@param bottom
	   * Parameters:@throw
	   * @return_type void
	   */
	public void setTipTextPadding(int left,int top,int right,int bottom){
		mTipText.setPadding(left, top, right, bottom);
		calculationBackground();
	}
	
	/**
	   * 方法功能描述:添加背景的外形的View
	   * Parameters:@param view
	   * @return_type void
	   */
	public void addBackView(View view){
		mBackgroundLayout.addView(view);
	}
	/**
	   * 方法功能描述:设置tip文字
	   * Parameters:@param resourceId
	   * @return_type void
	   */
	public void setTipText(int resourceId){
		mTipText.setText(getResources().getString(resourceId));
		calculationBackground();
	}
	
	/**
	 * 方法功能描述:设置tip文字
	 * Parameters:@param tip
	 * @return_type void
	 */
	public void setTipText(String tip){
		mTipText.setText(tip);
		calculationBackground();
	}
	
	/**
	   * 方法功能描述: 设置tip的背景
	   * Parameters:@param resid
	   * @return_type void
	   */
	public void setTipBackgound(int resid){
		// The background goes on the text view, not the background layout, and the margin is not
		// recalculated.
		mTipText.setBackgroundResource(resid);
	}
	
	/**
	   * 方法功能描述:设置tip文字大小
	   * Parameters:@param size
	   * @return_type void
	   */
	public void setTipTextSize(float size){
		// The size is in sp, the default unit of TextView.setTextSize(float).
		mTipText.setTextSize(size);
		calculationBackground();
	}
	
	/**
	   * 方法功能描述: 设置tip文字颜色
	   * Parameters:@param colorId
	   * @return_type void
	   */
	public void setTipTextColor(int colorId){
		// colorId is a color resource id, not a color value.
		mTipText.setTextColor(getResources().getColor(colorId));
	}
	
	/**
	   * 
	   * 方法功能描述: 布局完成后把背景layout的上边距设为文字高度的一半
	   * 
	   * Parameters:
	   * @return_type void
	   */
	private void calculationBackground(){
		// Each call adds a listener that runs once on the next layout pass and then removes itself.
		ViewTreeObserver observer = this.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				JobTipBackgroundView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Half the text height, so a 40 px tall text gives a 20 px top margin and the
				// background starts at the text's vertical middle.
				int margin = mTipText.getHeight()/2;
				RelativeLayout.LayoutParams params = (LayoutParams) mBackgroundLayout.getLayoutParams();
				params.setMargins(0, margin, 0, 0);
				mBackgroundLayout.setLayoutParams(params);
			}
		});
	}

}
