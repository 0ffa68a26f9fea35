/*
 * Draws a row of five star icons filled to a value from 0 to 5, with a title. Either constructor
 * calls initView, which inflates the layout into this LinearLayout and looks up the five star
 * ImageViews and the title. showProgress resets all five stars to empty images in the chosen color
 * set, then setImageCn fills them from the left with full or half images according to the value.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;

/**
 * 简历完整度星级view
 */
public class ResumeStarView extends LinearLayout {
	private ImageView mFirstStar;
	private ImageView mSecondStar;
	private ImageView mThirdStar;
	private ImageView mFourStar;
	private ImageView mFiveStar;
	private View mLayout;
	private TextView mTitle;

	public ResumeStarView(Context context) {
		super(context);
		initView(context);
	}

	public ResumeStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化布局
	 * @param context 上下文
	 */
	private void initView(Context context) {
		// attachToRoot is true, so the inflated views become children of this view and the
		// returned mLayout is this view itself.
		mLayout = LayoutInflater.from(context).inflate(R.layout.resume_star_layout, this, true);
		mFirstStar = (ImageView) mLayout.findViewById(R.id.first_star);
		mSecondStar = (ImageView) mLayout.findViewById(R.id.second_star);
		mThirdStar = (ImageView) mLayout.findViewById(R.id.third_star);
		mFourStar = (ImageView) mLayout.findViewById(R.id.four_star);
		mFiveStar = (ImageView) mLayout.findViewById(R.id.five_star);
		mTitle = (TextView) mLayout.findViewById(R.id.estar_text);
	}

	/**
	 * 设置名称资源id
	 *
	 * @param titleResId 名称资源id
	 */
	public void setTitle(int titleResId) {
		String titleName = getResources().getString(titleResId);
		setTitle(titleName);
	}

	/**
	 * 设置名称
	 *
	 * @param titleName 名称
	 */
	public void setTitle(String titleName) {
		mTitle.setText(titleName);
	}

	/**
	 * 显示进度
	 *
	 * @param       showNum 等级 0-5
	 */
	public void showProgress(float showNum, String colorFlag) {
		// A colorFlag of "0" picks the gray image set and any other string the normal set; every
		// star is reset to empty first, so a value lower than the previous call clears the extra
		// stars.
		if (colorFlag.equals("0")) {
			mFirstStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null_gray));
			mSecondStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null_gray));
			mThirdStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null_gray));
			mFourStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null_gray));
			mFiveStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null_gray));
		} else {
			mFirstStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null));
			mSecondStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null));
			mThirdStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null));
			mFourStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null));
			mFiveStar.setImageDrawable(getResources().getDrawable(R.drawable.resume_home_star_icon_null));
		}
		// Full and half images for the fill step, swapped for gray ones under the same "0" flag.
		Drawable all = getResources().getDrawable(R.drawable.resume_home_star_icon_all);//设置完整图片
		Drawable half = getResources().getDrawable(R.drawable.resume_home_star_icon_half);//设置半个完整图片
		if (colorFlag.equals("0")) {
			all = getResources().getDrawable(R.drawable.resume_home_star_icon_all_gray);//设置完整图片
			half = getResources().getDrawable(R.drawable.resume_home_star_icon_half_gray);//设置半个完整图片
		}
		setImageCn(showNum, all, half);
	}

	private void setImageCn(float showNum, Drawable all, Drawable half) {
		// Star k (counting from 1) changes only when showNum exceeds k-1, taking the half image
		// below k-0.4 and the full image from there. Example: 2.3 gives stars one and two full,
		// star three half, four and five empty; 1.0 fills only the first star; 0 or less leaves
		// all five empty.
		if(showNum > 0){
			mFirstStar.setImageDrawable(showNum < 0.6 ? half : all);
			if (showNum > 1) {
				mSecondStar.setImageDrawable(showNum < 1.6 ? half : all);
				if (showNum > 2) {
					mThirdStar.setImageDrawable(showNum < 2.6 ? half : all);
					if (showNum > 3) {
						mFourStar.setImageDrawable(showNum < 3.6 ? half : all);
						if (showNum > 4) {
							mFiveStar.setImageDrawable(showNum < 4.6 ? half : all);
						}
					}
				}
			}
		}
	}
	
}
