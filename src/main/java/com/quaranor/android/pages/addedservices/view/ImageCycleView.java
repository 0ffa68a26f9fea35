/*
 * Runs a banner carousel. setImageResources copies the banners, builds one dot per banner in a
 * bottom-aligned row, installs a pager adapter and starts the timer. With two or more banners the
 * adapter reports Integer.MAX_VALUE pages and maps each page to a banner by position modulo list
 * size, so neither swiping nor auto-advance reaches an end. A Handler re-posts the advance task
 * every CYCLE_DELAY milliseconds, and touches and the public start and pause methods stop or
 * restart it. A page listener keeps the highlighted dot in step with the page.
 */
package com.quaranor.android.pages.addedservices.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播广告: ViewPager 显示 banner 图片, 底部的圆点标出当前页;
 * 每3秒自动翻到下一张, 手指按住时暂停, 点击图片回调 onImageClick。
 */
public class ImageCycleView extends RelativeLayout {
	/** 自动翻页的间隔 */
	private static final int CYCLE_DELAY = 3000;

	private Context mContext;
	private ViewPager mAdvPager;
	/** 圆点容器 */
	private LinearLayout mGroup;
	private ImageView[] mPoints;
	private List<Banner> mBannerList = new ArrayList<Banner>();
	private ImageCycleViewListener mImageCycleViewListener;
	private Handler mHandler = new Handler();

	/**
	 * 自动轮播任务
	 */
	private Runnable mImageTimerTask = new Runnable() {
		public void run() {
			// The task stops re-posting itself when there are fewer than two banners, so a single
			// image never moves.
			if (mBannerList.size() > 1) {
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
				mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageCycleView(context);
	}

	private void initImageCycleView(Context context) {
		mContext = context;
		mAdvPager = new ViewPager(context);
		addView(mAdvPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAdvPager.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// 手指按下时停止轮播, 抬起后重新开始
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startImageTimerTask();
					break;
				// Every other action, moves included, cancels the pending advance so the page does
				// not flip under the finger.
				default:
					stopImageTimerTask();
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mBannerList.size() > 0) {
					// Positions are virtual page numbers; with 3 banners, page 150001 becomes dot
					// 1.
					setPointSelected(position % mBannerList.size());
				}
			}
		});

		mGroup = new LinearLayout(context);
		mGroup.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mGroup, params);
	}

	/**
	 * 装填图片数据
	 * 
	 * @param bannerList 广告列表
	 * @param imageCycleViewListener 图片显示和点击的回调
	 * @param styleSetListener 设置圆点容器的位置和样式
	 */
	public void setImageResources(List<Banner> bannerList, ImageCycleViewListener imageCycleViewListener,
			ViewSytleSetListener styleSetListener) {
		// Working on a copy means later changes to the caller's list do not reach the adapter,
		// which reads mBannerList in getCount and instantiateItem.
		mBannerList = new ArrayList<Banner>(bannerList);
		mImageCycleViewListener = imageCycleViewListener;
		int count = mBannerList.size();

		// 每张图一个圆点, 只有一张时不显示
		mGroup.removeAllViews();
		// The array is rebuilt along with the dot views, so setPointSelected indexes exactly the
		// dots now shown.
		mPoints = new ImageView[count];
		int pointSize = DeviceUtil.dip2px(6);
		int pointMargin = DeviceUtil.dip2px(3);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
			lp.setMargins(pointMargin, 0, pointMargin, 0);
			point.setLayoutParams(lp);
			mPoints[i] = point;
			mGroup.addView(point);
		}
		mGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		mGroup.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		if (styleSetListener != null) {
			// The style callback runs after the default gravity and visibility are set, so it can
			// override them.
			styleSetListener.initViewStyle(mGroup);
		}

		mAdvPager.setAdapter(new ImageCycleAdapter());
		// 从一个很大的页码开始, 可以向两边滑动; 它是图片数的倍数, 对应第一张
		mAdvPager.setCurrentItem(count > 1 ? count * 50000 : 0);
		// New dots have no image until setPointSelected runs, so the first one is highlighted
		// explicitly here.
		setPointSelected(0);
		startImageTimerTask();
	}

	/**
	 * 开始轮播(activity恢复显示时调用)
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停轮播(activity不显示时调用)
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	private void startImageTimerTask() {
		// Removing any pending post first keeps a single timer chain; without it, each call would
		// add another chain and the carousel would speed up.
		stopImageTimerTask();
		if (mBannerList.size() > 1) {
			mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
		}
	}

	private void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private void setPointSelected(int index) {
		// mPoints is null until setImageResources has run once.
		if (mPoints == null) {
			return;
		}
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i].setImageResource(i == index ? R.drawable.common_pagecontrol_white_highlight
					: R.drawable.common_pagecontrol_white_normal);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {
		/** 可复用的图片 */
		private ArrayList<ImageView> mImageViewCacheList = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			// 多张时可以无限翻页, 页码对图片数取余
			return mBannerList.size() > 1 ? Integer.MAX_VALUE : mBannerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With a count of 0 the pager asks for no pages, so this modulo never divides by zero.
			final int index = position % mBannerList.size();
			final Banner banner = mBannerList.get(index);
			ImageView imageView;
			// Views handed back by destroyItem are reused before new ones are made, so only a few
			// ImageViews exist however far the user swipes.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			// The listener is set again on every call because a reused view may last have shown
			// another banner; index and banner are captured per page.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(index, v, banner.getmUrl(), banner.getmServiceName());
					}
				}
			});
			container.addView(imageView);
			if (mImageCycleViewListener != null) {
				// Image loading is left to the listener; without one, a reused view keeps whatever
				// image it showed last.
				mImageCycleViewListener.displayImage(banner.getmImage(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			mImageViewCacheList.add(view);
		}
	}

	/**
	 * 轮播控件的回调
	 */
	public interface ImageCycleViewListener {
		/**
		 * 加载图片
		 */
		public void displayImage(String imageURL, ImageView imageView);

		/**
		 * 单击图片
		 */
		public void onImageClick(int position, View imageView, String url, String serviceName);
	}

	/**
	 * 设置圆点容器的样式
	 */
	public interface ViewSytleSetListener {
		public void initViewStyle(View view);
	}
}
