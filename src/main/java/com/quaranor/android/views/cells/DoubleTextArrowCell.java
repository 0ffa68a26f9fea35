/*
 * List cell showing a title, a value and a right arrow. bindView caches the views and forces the
 * value visible. bindData styles the divider, fills both texts and resets the title colour, row
 * background and arrow to defaults captured on the first bind. For the clean-cache item it then
 * applies a greyed look.
 */
package com.quaranor.android.views.cells;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 两个文本 + 箭头的Cell
 */
public class DoubleTextArrowCell extends DataListCell {
	/** Cell中左侧文字 */
	protected TextView mTitle = null;

	/** Cell中右侧文字 */
	protected TextView mValue = null;

	/** Cell中右侧箭头 */
	protected ImageView mArraw = null;

	protected View mDividerLine = null;

	protected LinearLayout ly_setting = null;

	/**
	 * These three defaults stay null until the first bindData. A null mDefaultTitleColors is the
	 * "not captured yet" signal.
	 */
	private ColorStateList mDefaultTitleColors = null;
	private Drawable mDefaultSettingBg = null;
	private Drawable mDefaultArrow = null;
	@Override
	public void bindData() {
		int count = mAdapter.getListData().getDataCount();
		// Because && binds tighter than ||, the row gets the solid line when it is last or when
		// the next item is a section header. The position + 1 < count check keeps getItem in
		// range. Example: with a count of 6, position 2 whose item 3 has issection true gets the
		// solid line.
		if (mPosition == count - 1 || mPosition + 1 < count && mAdapter.getItem(mPosition + 1).getBoolean("issection")) {
			mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
		mTitle.setText(mDetail.getString("title"));
		mValue.setText(mDetail.getString("value"));
		
		// Taken on the first bind, after a subclass's bindView has styled the views.
		if (mDefaultTitleColors == null) {
			mDefaultTitleColors = mTitle.getTextColors();
			mDefaultSettingBg = ly_setting.getBackground();
			mDefaultArrow = mArraw.getDrawable();
		}
		// Resetting on every bind undoes the grey title, background and arrow that an earlier item
		// may have left on a reused cell.
		mTitle.setTextColor(mDefaultTitleColors);
		ly_setting.setBackgroundDrawable(mDefaultSettingBg);
		mArraw.setImageDrawable(mDefaultArrow);
		// 清除缓存项：无缓存时不显示可点击效果
		if (mDetail.getString("toCleanCache").equals("Clean")) {
			if ("".equals(mDetail.getString("value"))) {
				mTitle.setTextColor(Color.GRAY);
				if ("".equals(getCacheDbSize().toString().trim())) {
					ly_setting.setBackgroundResource(R.color.white);
					mArraw.setImageResource(R.drawable.common_item_arrow);
				} else {
					ly_setting.setBackgroundResource(R.drawable.color_selector_white_to_grey_d4d4d4);
					mArraw.setImageResource(R.drawable.common_item_arrow_selector);
				}
			}
		}

	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_double_textview_arraw_line_layout;
	}

	@Override
	public void bindView() {
		mTitle = (TextView) findViewById(R.id.left_textview);
		mValue = (TextView) findViewById(R.id.right_textview);
		mValue.setVisibility(View.VISIBLE);
		mArraw = (ImageView) findViewById(R.id.arrow);
		mDividerLine = findViewById(R.id.divider_line);
		ly_setting = (LinearLayout) findViewById(R.id.ly_setting);
		
	}

	/**
	 * Returns AppCoreInfo's cache size string, except that any string beginning with "0" becomes
	 * empty, so a zero size is treated as no cache at all.
	 */
	private String getCacheDbSize() {
		String cacheDbSize = AppCoreInfo.getCacheDbSize();
		if (cacheDbSize.startsWith("0")) {
			cacheDbSize = "";
		}
		return cacheDbSize;
	}
}
