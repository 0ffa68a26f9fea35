/*
 * A horizontal tab bar of up to three buttons, with an indicator view that slides under the
 * selected tab. initView inflates the layout, starts with the left tab highlighted and not
 * clickable, and sends clicks on all three tabs to onClick. The setTabTitle overloads switch
 * between two-tab mode and three-tab mode, record the mode in count, and can store a
 * CommonTabClick callback. A selection, whether from a click, setTabSelect or setRightTabSelect,
 * sets endX and calls TransAnimation. TransAnimation slides the indicator from startX to endX over
 * 150 ms and then recolours the tabs. When the animation ends it makes only the selected tab
 * unclickable.
 */
package com.quaranor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.util.DeviceUtil;

public class CommonTabView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;

	private CommonTabClick callback;
	public Button leftTab, centerTab, rightTab;
	private View line2;

	private View view;
	private View layout;

	/**
	 * Pixel offsets of the indicator from its laid-out position. startX holds the point where the
	 * last finished animation stopped.
	 */
	private int startX = 0, endX = 0;
	private TranslateAnimation animation;
	/**
	 * The number of visible tabs, set to 2 or 3 by setTabTitle. It is 3 until then, the tabs the
	 * layout shows, and setTabSelect divides by it for the center and right tabs.
	 */
	private int count = 3;

	public CommonTabView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public CommonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.fans_common_tab, this, true);
		leftTab = (Button) layout.findViewById(R.id.leftTab);
		rightTab = (Button) layout.findViewById(R.id.rightTab);
		centerTab = (Button) layout.findViewById(R.id.centerTab);
		line2 = findViewById(R.id.line2);
		view = layout.findViewById(R.id.view);

		leftTab.setTextColor(context.getResources().getColor(
				R.color.fans_tab_title_focus_color));
		centerTab.setTextColor(context.getResources().getColor(R.color.thingrey));
		rightTab.setTextColor(context.getResources().getColor(R.color.thingrey));

		leftTab.setOnClickListener(this);
		centerTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);

		// The left tab starts selected, so tapping it again does nothing.
		leftTab.setClickable(false);
	}

	/**
	 * Returns the declared layout height, not a measured one, so it can be a negative constant
	 * such as WRAP_CONTENT.
	 */
	public int getViewHeigh() {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		return param.height;
	}

	/**
	 * The indicator and both tabs get half the screen width, e.g. 540 px on a 1080 px screen. The
	 * left and right tabs share one params object.
	 */
	private void setTabWidth(Button leftTab, Button rightTab, View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.width = DeviceUtil.getScreenPixelsWidth() / 2;
		view.setLayoutParams(param);

		ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 2;
		leftTab.setLayoutParams(tabParam);
		rightTab.setLayoutParams(tabParam);
	}

	/**
	 * All three tabs share one params object, and each is a third of the screen wide, e.g. 360 px
	 * on a 1080 px screen.
	 */
	private void setTabWidth(Button leftTab, Button centerTab, Button rightTab,
			View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.width = DeviceUtil.getScreenPixelsWidth() / 3;
		view.setLayoutParams(param);

		ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
		tabParam.width = DeviceUtil.getScreenPixelsWidth() / 3;
		leftTab.setLayoutParams(tabParam);
		centerTab.setLayoutParams(tabParam);
		rightTab.setLayoutParams(tabParam);
	}

	public void setTabTitle(String leftTitle, String rightTitle) {
		// An empty string keeps the text that the layout already holds.
		if (!"".equals(leftTitle)) {
			leftTab.setText(leftTitle);
		}
		if (!"".equals(rightTitle)) {
			rightTab.setText(rightTitle);
		}

		// Hides the center tab and the line2 divider.
		centerTab.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		setTabWidth(leftTab, rightTab, view);
		count = 2;
	}

	public void setTabTitle(String leftTitle, String rightTitle,
			CommonTabClick back) {
		callback = back;
		setTabTitle(leftTitle, rightTitle);
	}

	public void setTabTitle(String leftTitle, String centerTitle,
			String rightTitle) {
		if (!"".equals(leftTitle)) {
			leftTab.setText(leftTitle);
		}
		if (!"".equals(centerTitle)) {
			centerTab.setText(centerTitle);
		}
		if (!"".equals(rightTitle)) {
			rightTab.setText(rightTitle);
		}

		// The visibility of the center tab and divider is left unchanged.
		setTabWidth(leftTab, centerTab, rightTab, view);
		count = 3;
	}

	public void setTabTitle(String leftTitle, String centerTitle,
			String rightTitle, CommonTabClick back) {
		callback = back;
		setTabTitle(leftTitle, centerTitle, rightTitle);
	}

	/**
	 * These setters change only the text. Widths and count stay as they are.
	 */
	public void setLeftTabTitle(String leftTitle) {
		if (!"".equals(leftTitle)) {
			leftTab.setText(leftTitle);
		}
	}

	public void setCenterTabTitle(String centerTitle) {
		if (!"".equals(centerTitle)) {
			centerTab.setText(centerTitle);
		}
	}

	public void setRightTabTitle(String rightTitle) {
		if (!"".equals(rightTitle)) {
			rightTab.setText(rightTitle);
		}
	}

	public interface CommonTabClick {
		public abstract void onCommonTabClick(int tabId);
	}

	private void TransAnimation(final Button buttonSelect) {
		animation = new TranslateAnimation(startX, endX, 0, 0);
		animation.setDuration(150L);
		// A TranslateAnimation does not move the view's layout position. Without fill-after, the
		// indicator would jump back to 0 when the animation ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// startX moves only here. A selection made before the 150 ms animation ends
				// therefore starts from the previous resting point.
				startX = endX;
				leftTab.setTextColor(context.getResources().getColor(
						R.color.thingrey));
				centerTab.setTextColor(context.getResources().getColor(
						R.color.thingrey));
				rightTab.setTextColor(context.getResources().getColor(
						R.color.thingrey));
				buttonSelect.setTextColor(context.getResources().getColor(
						R.color.fans_tab_title_focus_color));

				leftTab.setClickable(true);
				centerTab.setClickable(true);
				rightTab.setClickable(true);
				// The selected tab cannot be clicked again until another tab is chosen.
				buttonSelect.setClickable(false);
			}
		});
		view.startAnimation(animation);
	}

	public void setRightTabSelect() {
		// With two tabs, the right position plus 2 px, e.g. 1080 px gives 542. With three, 720.
		if (count == 3) {
			endX = DeviceUtil.getScreenPixelsWidth() * 2 / 3;
		} else {
			endX = (DeviceUtil.getScreenPixelsWidth() / 2) + 2;
		}
		TransAnimation(rightTab);
	}

	/**
	 * Takes one of the three tab ids and ignores any other value. It does not call the callback.
	 * With three tabs on a 1080 px screen, center gives 360 and right gives 720. With two tabs,
	 * both give 540.
	 */
	public void setTabSelect(int tabId) {
		switch (tabId) {
		case R.id.leftTab:
			endX = 0;
			TransAnimation(leftTab);
			break;
		case R.id.centerTab:
			endX = DeviceUtil.getScreenPixelsWidth() / count;
			TransAnimation(centerTab);
			break;
		case R.id.rightTab:
			if (count == 3) {
				endX = DeviceUtil.getScreenPixelsWidth() * 2 / count;
			} else {
				endX = DeviceUtil.getScreenPixelsWidth() / count;
			}
			TransAnimation(rightTab);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the button's left edge inside its parent rather than a fraction of the screen. The
	 * callback runs at once, while the slide is still playing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftTab:
			endX = leftTab.getLeft();
			TransAnimation(leftTab);

			if (callback != null) {
				callback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.centerTab:
			endX = centerTab.getLeft();
			TransAnimation(centerTab);

			if (callback != null) {
				callback.onCommonTabClick(v.getId());
			}
			break;
		case R.id.rightTab:
			endX = rightTab.getLeft();
			TransAnimation(rightTab);

			if (callback != null) {
				callback.onCommonTabClick(v.getId());
			}
			break;
		default:
			break;
		}
	}
}
