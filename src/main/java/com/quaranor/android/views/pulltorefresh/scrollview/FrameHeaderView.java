/*
 * Pull-down header that grows with the user's drag and steps through a frame-by-frame image
 * sequence as it grows. The owner calls setVisibleHeight with the current drag height. That call
 * resizes the inflated container and picks one of 130 drawables in proportion to the height, up to
 * mInitialHeight, after which it holds the last frame. setState swaps between the static frame
 * image and the looping refreshing animation. Call setmInitialHeight before dragging so the
 * pixels-per-frame step is known; the constructors build the frame list first, so that call is
 * valid any time after construction.
 */
package com.quaranor.android.views.pulltorefresh.scrollview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

import java.util.ArrayList;

public class FrameHeaderView extends LinearLayout {

	/**
	 * Inflated layout whose layout height is what setVisibleHeight changes; it is added with
	 * height 0, so the header starts collapsed.
	 */
	private RelativeLayout mContainer;
	/**
	 * Last clamped height passed to setVisibleHeight, returned by getVisibleHeight.
	 */
	private int mContainerHeight;
	/**
	 * Integer division happens before the multiply, e.g. a 1920 px screen gives 1920 / 4 = 480,
	 * then 480 * 3 = 1440 px as the tallest header allowed.
	 */
	private static final int MAX_HEIGHT = DeviceUtil.getScreenPixelsHeight() / 4 * 3;
	private ImageView mRefreshingView;
	private ImageView mRefreshView;
	private AnimationDrawable mRefreshingAnim;
	private ArrayList<Integer> mRefreshArray;
	/**
	 * Stays -1 until setmInitialHeight is called; while it is -1, every clamped height is above it
	 * and setVisibleHeight always takes its else branch.
	 */
	private int mInitialHeight = -1;
	/**
	 * Pixels of drag per animation frame, derived in setmInitialHeight.
	 */
	private int mRefreashItemHeight;
	
	/**
	 * Values accepted by setState; only STATE_REFRESHING and STOP_REFRESH trigger work there.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STOP_REFRESH = 3;
	
	private int mState = STATE_NORMAL;

	public FrameHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public FrameHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Splits the initial height evenly over the 130 frames, e.g. 260 / 130 = 2 px per frame; a
	 * height under 130 gives 0, which makes setVisibleHeight use the raw height as the frame
	 * index.
	 */
	public void setmInitialHeight(int mInitialHeight) {
		this.mInitialHeight = mInitialHeight;
		mRefreashItemHeight = mInitialHeight / mRefreshArray.size();
	}

	private void initView(Context context) {
		mRefreshArray = new ArrayList<Integer>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.frame_header_view_layout, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the header content pinned to the bottom edge while the container
		// grows.
		setGravity(Gravity.BOTTOM);
		// Found through this view because the inflated container was just added as a child.
		mRefreshView = (ImageView) findViewById(R.id.refresh_image);
		mRefreshingView = (ImageView) findViewById(R.id.refreshing_image);
		// The refreshing image holds an animation resource, which startRefresh later casts to
		// AnimationDrawable.
		mRefreshingView.setImageResource(R.anim.refresh_refreshing);
		initRefreshImageData();
	}
	
	/**
	 * Any int is stored in mState, including values with no case; STOP_REFRESH falls through to
	 * default, which does nothing more.
	 */
	public void setState(int state){
		switch (state) {
		case STATE_REFRESHING:
			startRefresh();
			break;
		case STOP_REFRESH:
			stopRefresh();
		default:
			break;
		}
		mState = state;
	}
	
	/**
	 * Clamps to the range 0 to MAX_HEIGHT first, so the stored height and the comparison below
	 * both use the clamped value.
	 */
	public void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		if(height > MAX_HEIGHT)
			height = MAX_HEIGHT;
		
		ViewGroup.LayoutParams lp = mContainer
				.getLayoutParams();
		lp.height = height;
		mContainerHeight = height;
		mContainer.setLayoutParams(lp);
		if(getVisibleHeight() <= mInitialHeight){
			ViewGroup.LayoutParams layoutParams;
			
			// With 2 px per frame, a height of 101 gives index 50, which shows the 51st frame and
			// stretches the refresh image to 101 px.
			int refreshIndex = height;
			if(mRefreashItemHeight > 1)
				refreshIndex = height / mRefreashItemHeight;
			// Skips the update when the index reaches the list size, e.g. a height of exactly 260
			// with 2 px per frame gives index 130.
			if(refreshIndex < mRefreshArray.size()){
				Integer imageId = mRefreshArray.get(refreshIndex);
				mRefreshView.setImageResource(imageId);
				layoutParams = mRefreshView.getLayoutParams();
				layoutParams.height = height;
				mRefreshView.setLayoutParams(layoutParams);
			}
		}else{
			// Past the initial height, both images stay at the initial height and the last frame
			// is shown, so further dragging only grows the container.
			ViewGroup.LayoutParams layoutParams = mRefreshView.getLayoutParams();
			layoutParams.height = mInitialHeight;
			mRefreshView.setLayoutParams(layoutParams);
			
			layoutParams = mRefreshingView.getLayoutParams();
			layoutParams.height = mInitialHeight;
			mRefreshingView.setLayoutParams(layoutParams);
			
			mRefreshView.setImageResource(mRefreshArray.get(mRefreshArray.size() - 1));
		}
	}
	
	/**
	 * Reads the drawable on each start, so whatever the refreshing image holds at that moment is
	 * what animates; the static frame view is hidden behind it.
	 */
	private void startRefresh(){
		mRefreshingAnim = (AnimationDrawable) mRefreshingView.getDrawable();
		if (mRefreshingAnim != null) {
			mRefreshingAnim.start();
        }
		mRefreshingView.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Stops the animation kept from the previous start, then keeps the current drawable so a later
	 * stop call still has a reference.
	 */
	private void stopRefresh(){
		if (mRefreshingAnim != null) {
			mRefreshingAnim.stop();
        }
		mRefreshingAnim = (AnimationDrawable) mRefreshingView.getDrawable();
		mRefreshingView.setVisibility(View.INVISIBLE);
		mRefreshView.setVisibility(View.VISIBLE);
	}

	public int getVisibleHeight() {
		return mContainerHeight;
	}
	
	/**
	 * Order matters: setVisibleHeight turns height into a list index, so the frames must be added
	 * from the collapsed pose to the fully pulled pose.
	 */
	private void initRefreshImageData(){
		mRefreshArray.add(R.drawable.a_1);
		mRefreshArray.add(R.drawable.a_2);
		mRefreshArray.add(R.drawable.a_3);
		mRefreshArray.add(R.drawable.a_4);
		mRefreshArray.add(R.drawable.a_5);
		mRefreshArray.add(R.drawable.a_6);
		mRefreshArray.add(R.drawable.a_7);
		mRefreshArray.add(R.drawable.a_8);
		mRefreshArray.add(R.drawable.a_9);
		mRefreshArray.add(R.drawable.a_10);
		mRefreshArray.add(R.drawable.a_11);
		mRefreshArray.add(R.drawable.a_12);
		mRefreshArray.add(R.drawable.a_13);
		mRefreshArray.add(R.drawable.a_14);
		mRefreshArray.add(R.drawable.a_15);
		mRefreshArray.add(R.drawable.a_16);
		mRefreshArray.add(R.drawable.a_17);
		mRefreshArray.add(R.drawable.a_18);
		mRefreshArray.add(R.drawable.a_19);
		mRefreshArray.add(R.drawable.a_20);
		mRefreshArray.add(R.drawable.a_21);
		mRefreshArray.add(R.drawable.a_22);
		mRefreshArray.add(R.drawable.a_23);
		mRefreshArray.add(R.drawable.a_24);
		mRefreshArray.add(R.drawable.a_25);
		mRefreshArray.add(R.drawable.a_26);
		mRefreshArray.add(R.drawable.a_27);
		mRefreshArray.add(R.drawable.a_28);
		mRefreshArray.add(R.drawable.a_29);
		mRefreshArray.add(R.drawable.a_30);
		mRefreshArray.add(R.drawable.a_31);
		mRefreshArray.add(R.drawable.a_32);
		mRefreshArray.add(R.drawable.a_33);
		mRefreshArray.add(R.drawable.a_34);
		mRefreshArray.add(R.drawable.a_35);
		mRefreshArray.add(R.drawable.a_36);
		mRefreshArray.add(R.drawable.a_37);
		mRefreshArray.add(R.drawable.a_38);
		mRefreshArray.add(R.drawable.a_39);
		mRefreshArray.add(R.drawable.a_40);
		mRefreshArray.add(R.drawable.a_41);
		mRefreshArray.add(R.drawable.a_42);
		mRefreshArray.add(R.drawable.a_43);
		mRefreshArray.add(R.drawable.a_44);
		mRefreshArray.add(R.drawable.a_45);
		mRefreshArray.add(R.drawable.a_46);
		mRefreshArray.add(R.drawable.a_47);
		mRefreshArray.add(R.drawable.a_48);
		mRefreshArray.add(R.drawable.a_49);
		mRefreshArray.add(R.drawable.a_50);
		mRefreshArray.add(R.drawable.a_51);
		mRefreshArray.add(R.drawable.a_52);
		mRefreshArray.add(R.drawable.a_53);
		mRefreshArray.add(R.drawable.a_54);
		mRefreshArray.add(R.drawable.a_55);
		mRefreshArray.add(R.drawable.a_56);
		mRefreshArray.add(R.drawable.a_57);
		mRefreshArray.add(R.drawable.a_58);
		mRefreshArray.add(R.drawable.a_59);
		mRefreshArray.add(R.drawable.a_60);
		mRefreshArray.add(R.drawable.a_61);
		mRefreshArray.add(R.drawable.a_62);
		mRefreshArray.add(R.drawable.a_63);
		mRefreshArray.add(R.drawable.a_64);
		mRefreshArray.add(R.drawable.a_65);
		mRefreshArray.add(R.drawable.a_66);
		mRefreshArray.add(R.drawable.a_67);
		mRefreshArray.add(R.drawable.a_68);
		mRefreshArray.add(R.drawable.a_69);
		mRefreshArray.add(R.drawable.a_70);
		mRefreshArray.add(R.drawable.a_71);
		mRefreshArray.add(R.drawable.a_72);
		mRefreshArray.add(R.drawable.a_73);
		mRefreshArray.add(R.drawable.a_74);
		mRefreshArray.add(R.drawable.a_75);
		mRefreshArray.add(R.drawable.a_76);
		mRefreshArray.add(R.drawable.a_77);
		mRefreshArray.add(R.drawable.a_78);
		mRefreshArray.add(R.drawable.a_79);
		mRefreshArray.add(R.drawable.a_80);
		mRefreshArray.add(R.drawable.a_81);
		mRefreshArray.add(R.drawable.a_82);
		mRefreshArray.add(R.drawable.a_83);
		mRefreshArray.add(R.drawable.a_84);
		mRefreshArray.add(R.drawable.a_85);
		mRefreshArray.add(R.drawable.a_86);
		mRefreshArray.add(R.drawable.a_87);
		mRefreshArray.add(R.drawable.a_88);
		mRefreshArray.add(R.drawable.a_89);
		mRefreshArray.add(R.drawable.a_90);
		mRefreshArray.add(R.drawable.a_91);
		mRefreshArray.add(R.drawable.a_92);
		mRefreshArray.add(R.drawable.a_93);
		mRefreshArray.add(R.drawable.a_94);
		mRefreshArray.add(R.drawable.a_95);
		mRefreshArray.add(R.drawable.a_96);
		mRefreshArray.add(R.drawable.a_97);
		mRefreshArray.add(R.drawable.a_98);
		mRefreshArray.add(R.drawable.a_99);
		mRefreshArray.add(R.drawable.a_100);
		mRefreshArray.add(R.drawable.a_101);
		mRefreshArray.add(R.drawable.a_102);
		mRefreshArray.add(R.drawable.a_103);
		mRefreshArray.add(R.drawable.a_104);
		mRefreshArray.add(R.drawable.a_105);
		mRefreshArray.add(R.drawable.a_106);
		mRefreshArray.add(R.drawable.a_107);
		mRefreshArray.add(R.drawable.a_108);
		mRefreshArray.add(R.drawable.a_109);
		mRefreshArray.add(R.drawable.a_110);
		mRefreshArray.add(R.drawable.a_111);
		mRefreshArray.add(R.drawable.a_112);
		mRefreshArray.add(R.drawable.a_113);
		mRefreshArray.add(R.drawable.a_114);
		mRefreshArray.add(R.drawable.a_115);
		mRefreshArray.add(R.drawable.a_116);
		mRefreshArray.add(R.drawable.a_117);
		mRefreshArray.add(R.drawable.a_118);
		mRefreshArray.add(R.drawable.a_119);
		mRefreshArray.add(R.drawable.a_120);
		mRefreshArray.add(R.drawable.a_121);
		mRefreshArray.add(R.drawable.a_122);
		mRefreshArray.add(R.drawable.a_123);
		mRefreshArray.add(R.drawable.a_124);
		mRefreshArray.add(R.drawable.a_125);
		mRefreshArray.add(R.drawable.a_126);
		mRefreshArray.add(R.drawable.a_127);
		mRefreshArray.add(R.drawable.a_128);
		mRefreshArray.add(R.drawable.a_129);
		mRefreshArray.add(R.drawable.a_130);
		
	}

}
