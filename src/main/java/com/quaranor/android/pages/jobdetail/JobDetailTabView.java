/*
 * Bar laid out from job_detail_tab_view_layout, with a back image button and left and right
 * buttons. Each click on the three is forwarded to the CommonTabClick set through
 * setTabClickListener. Both constructors inflate the same layout. The left button starts disabled,
 * and setLeftRightEnable enables exactly one of the two buttons.
 */
package com.quaranor.android.pages.jobdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quaranor.android.R;

public class JobDetailTabView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mInflater;
	private CommonTabClick mCallBack;
	private View mLayout;
	private ImageButton mGoBack;
	private Button mLeftBtn;
	private Button mRightBtn;
	/**
	 * Only stored and returned by its getter and setter; nothing in this class reads it to change
	 * the buttons.
	 */
	private boolean mIsLeftSelected = true;
	public JobDetailTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public JobDetailTabView(Context context) {
		super(context);
		initView(context);
	}
	
	public boolean getmIsLeftSelected() {
		return mIsLeftSelected;
	}

	public void setmIsLeftSelected(boolean mIsLeftSelected) {
		this.mIsLeftSelected = mIsLeftSelected;
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.job_detail_tab_view_layout, this, true);
		mGoBack = (ImageButton) mLayout.findViewById(R.id.job_detail_goback_btn);
		mLeftBtn = (Button) mLayout.findViewById(R.id.common_detail_left_btn);
		mRightBtn = (Button) mLayout.findViewById(R.id.common_detail_right_btn);
		mGoBack.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		// The left button starts disabled, matching setLeftRightEnable(true).
		mLeftBtn.setEnabled(false);
	}
	
	public void setLeftText(String name) {
		mLeftBtn.setText(name);
	}
	
	public void setRightText(String name) {
		mRightBtn.setText(name);
	}
	
	public void setLeftClickable(boolean val) {
		mLeftBtn.setClickable(val);
	}
	
	public void setRightClickable(boolean val) {
		mRightBtn.setClickable(val);
	}
	
	/**
	 * With true, left is enabled and right disabled; with false, the reverse. The two are never
	 * enabled together.
	 */
	public void setLeftRightEnable(boolean indexOfTarget) {
		mLeftBtn.setEnabled(indexOfTarget);
		mRightBtn.setEnabled(!indexOfTarget);
	}
	
	public void setGoBackButtonEnable(boolean val) {
		mGoBack.setEnabled(val);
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
	public interface CommonTabClick {
		public void onGoBackBtnClick();
		public void onLeftBtnClick();
		public void onRightBtnClick();
	}
	@Override
	public void onClick(View view) {
		// With no listener set, clicks are ignored.
		switch (view.getId()) {
		case R.id.job_detail_goback_btn:
			if(mCallBack != null)
				mCallBack.onGoBackBtnClick();
			break;
		case R.id.common_detail_left_btn:
			if(mCallBack != null)
				mCallBack.onLeftBtnClick();
			break;
		case R.id.common_detail_right_btn:
			if(mCallBack != null)
				mCallBack.onRightBtnClick();
			break;
		default:
			break;
		}
	}
}
