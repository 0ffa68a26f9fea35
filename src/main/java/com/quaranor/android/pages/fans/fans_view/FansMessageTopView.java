/*
 * A top bar with back and refresh controls plus up to three tab buttons, each with a popup label
 * for badge text. The setButtonTitle overloads decide which tabs are visible and can register the
 * FansTopItemClick listener; onClick reports clicks to that listener by view id. The buttons
 * themselves hold the selection: the chosen tab is white and unclickable, the others use the
 * normal colour and stay clickable.
 */
package com.quaranor.android.pages.fans.fans_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;

public class FansMessageTopView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Set only by the setButtonTitle overloads that take a listener; until then tab clicks still
	 * change colours but nothing is reported.
	 */
	private FansTopItemClick callback;
	private Context context;
	private ImageButton goback ;
	private ImageView freshButton ;
	public Button leftButton ;
	public Button centerButton ;
	public Button rightButton ;
	private RelativeLayout leftLayout,  centerLayout,  rightLayout;
	/**
	 * Public so callers can set badge text; this class only looks them up and never writes to
	 * them.
	 */
	public TextView leftPop, centerPop, rightPop;
	private LayoutInflater inflater;
	private View layout ;
	
	public interface FansTopItemClick {
		public void onTopItemClick(int id);
	}
	
	public FansMessageTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public FansMessageTopView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	private void initView(Context context){
		inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view itself, so layout and this resolve the
		// same ids.
		layout = inflater.inflate(R.layout.fans_person_message_top, this, true);
		
		goback = (ImageButton) layout.findViewById(R.id.goback);
		freshButton = (ImageView) layout.findViewById(R.id.freshButton);
		leftButton = (Button) layout.findViewById(R.id.fans_left);
		centerButton = (Button) layout.findViewById(R.id.fans_center);
		rightButton = (Button) layout.findViewById(R.id.fans_right);
		
		leftLayout   = (RelativeLayout) this.findViewById(R.id.top_bar_left_layout);
		centerLayout = (RelativeLayout) this.findViewById(R.id.top_bar_center_layout);
		rightLayout  = (RelativeLayout) this.findViewById(R.id.top_bar_right_layout);
		leftPop   = (TextView) this.findViewById(R.id.left_popup);
		centerPop = (TextView) this.findViewById(R.id.center_popup);
		rightPop  = (TextView) this.findViewById(R.id.right_popup);
		
		leftButton.setTextColor(Color.WHITE);
		centerButton.setTextColor(context.getResources().getColor(R.color.fans_top_title_normal_color));
		rightButton.setTextColor(context.getResources().getColor(R.color.fans_top_title_normal_color));
		
		goback.setOnClickListener(this);
		freshButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// This matches the white colour set above: the left tab starts selected, so tapping it
		// again does nothing.
		leftButton.setClickable(false);// 默认选中第1个 
	}
	
	public void setFreshButtonClickable(boolean status){
		if(null != freshButton){
			freshButton.setClickable(status);
		}
	}
	
	/**
	 * ImageView.setAlpha(int) takes values from 0 (invisible) to 255 (opaque).
	 */
	public void setFreshButtonColor(@SuppressWarnings("deprecation") int value){
		if(null != freshButton){
			freshButton.setAlpha(value);
		}
	}

	public ImageButton getGoBackButton() {
		return goback;
	}
	
	// 中间字体设置（大小为 18 sp），隐藏其他 
	public void setButtonTitle(String centerTitle) {
		// The centre keeps its normal colour in this overload; only the listener overload turns it
		// white.
		centerButton.setTextSize(18);
		centerButton.setText(centerTitle);
		centerLayout.setVisibility(RelativeLayout.VISIBLE);
		leftLayout.setVisibility(RelativeLayout.GONE);
		rightLayout.setVisibility(RelativeLayout.GONE);
	}
	
	public void setButtonTitle(String centerTitle,FansTopItemClick payCallback) {
		this.callback = payCallback;
		setButtonTitle(centerTitle);
		centerButton.setTextColor(Color.WHITE);
	}
	
	/**
	 * In this two-tab mode only fans_left and fans_right can be selected, since the centre tab is
	 * hidden.
	 */
	public void setButtonTitle(String leftTitle,String rightTitle) {
		leftButton.setText(leftTitle);
		leftLayout.setVisibility(RelativeLayout.VISIBLE);
		rightButton.setText(rightTitle);
		rightLayout.setVisibility(RelativeLayout.VISIBLE);
		centerLayout.setVisibility(RelativeLayout.GONE);
	}
	
	public void setButtonTitle(String leftTitle,String rightTitle,FansTopItemClick payCallback) {
		this.callback = payCallback;
		setButtonTitle(leftTitle,rightTitle);
	}
	
	/**
	 * A tab is hidden only when its title is exactly ""; null counts as non-empty and is passed to
	 * setText.
	 */
	public void setButtonTitle(String leftTitle, String centerTitle,
			String rightTitle) {
		if (!"".equals(leftTitle)) {
			leftButton.setText(leftTitle);
			leftLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			leftLayout.setVisibility(RelativeLayout.GONE);
		}
		if (!"".equals(centerTitle)) {
			centerButton.setText(centerTitle);
			centerLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			centerLayout.setVisibility(RelativeLayout.GONE);
		}
		if (!"".equals(rightTitle)) {
			rightButton.setText(rightTitle);
			rightLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			rightLayout.setVisibility(RelativeLayout.GONE);
		}
	}
	
	public void setButtonTitle(String leftTitle, String centerTitle,
			String rightTitle,FansTopItemClick payCallback) {
		this.callback = payCallback;
		setButtonTitle(leftTitle, centerTitle, rightTitle);
	}

	@Override
	public void onClick(View v) {
		// Back and refresh only forward their id. A tab click first resets all three tabs to the
		// normal colour and makes them clickable, then makes the tapped one white and unclickable.
		// Exactly one tab then looks selected, and further taps on it send no events.
		switch (v.getId()) {
		case R.id.goback:
		case R.id.freshButton:
			if (callback != null) {
				callback.onTopItemClick(v.getId());
			}
			break ;
		case R.id.fans_left:
		case R.id.fans_center:
		case R.id.fans_right:
			
			leftButton.setTextColor(context.getResources().getColor(R.color.fans_top_title_normal_color));
			centerButton.setTextColor(context.getResources().getColor(R.color.fans_top_title_normal_color));
			rightButton.setTextColor(context.getResources().getColor(R.color.fans_top_title_normal_color));
			
			// layout is this view, so the lookup returns the tapped button itself.
			Button button = (Button)layout.findViewById(v.getId());
			button.setTextColor(Color.WHITE);
			
			leftButton.setClickable(true);
			centerButton.setClickable(true);
			rightButton.setClickable(true);
			
			button.setClickable(false);
			if (callback != null) {
				callback.onTopItemClick(v.getId());
			}
			break ;
		}
	}
}
