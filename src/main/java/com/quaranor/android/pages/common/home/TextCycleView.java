/*
 * Cycles text items horizontally, one per page, in a ViewPager that shows them as a practically
 * endless sequence. setResources installs the adapter, jumps to a page far from the start so
 * swiping works both ways, and schedules the first advance after 3000 ms. Each advance moves one
 * page. When the pager comes to rest, its idle state restarts the 3000 ms timer; a touch stops the
 * timer and lifting the finger restarts it. The adapter keeps removed TextViews in a list and
 * rebinds them to new positions.
 */
package com.quaranor.android.pages.common.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.DataItemResult;

import java.util.ArrayList;

/**
 * 首页轮播
 */
public class TextCycleView extends LinearLayout {
    private Context mContext;

    private TextCycleAdapter mAdvAdapter;
    private ViewPager mTextPager = null;
    /**
     * Created along with the view, so the timer tasks run on the thread that built it.
     */
    private Handler mHandler = new Handler();
    private boolean isStop;
    /**
     * 自动轮播任务
     */
    private Runnable mTimerTask = new Runnable() {
        public void run() {
            // Moves one page ahead; with the adapter's huge page count this never reaches an end.
            mTextPager.setCurrentItem(mTextPager.getCurrentItem() + 1);
            if (!isStop) {
                mHandler.postDelayed(mTimerTask, 2000);
            }
        }
    };

    public TextCycleView(Context context) {
        super(context);
        initTextCycleView(context);
    }

    public TextCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextCycleView(context);
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void initTextCycleView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        mTextPager = (ViewPager) findViewById(R.id.adv_pager);
        // Any touch action other than a finger lift cancels the pending advance, and ACTION_UP
        // schedules a new one.
        mTextPager.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startTimerTask();
                        break;

                    default:
                        stopTimerTask();
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
    }

    /**
     * Public wrapper that restarts the timer through startTimerTask.
     */
    public void startCycle() {
        startTimerTask();
    }

    /**
     * Public wrapper that cancels any pending advance.
     */
    public void pushCycle() {
        stopTimerTask();
    }

    /**
     * 开始轮播
     */
    private void startTimerTask() {
        // Any pending advance is cancelled first, so repeated starts never queue more than one
        // task.
        stopTimerTask();
        mHandler.postDelayed(mTimerTask, 3000);
    }

    /**
     * 停止轮播
     */
    private void stopTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mTimerTask);
    }

    /**
     * 设置资源
     */
    public void setResources(DataItemResult mAditem, TextCycleViewListener mImageCycleViewListener) {
        // A new adapter replaces the old one and starts with an empty view cache.
        mAdvAdapter = new TextCycleAdapter(mAditem, mImageCycleViewListener, mContext);
        mTextPager.setAdapter(mAdvAdapter);
        /**
         * 设置监听，滚动停止后重新开始轮播
         */
        mTextPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 0 is ViewPager.SCROLL_STATE_IDLE. Once a page settles, whether moved by the
                // timer or by a swipe, the next advance is scheduled.
                if (arg0 == 0) {
                    startTimerTask();
                }
            }
        });
        // The start page is a multiple of the item count, so it maps to item 0 while leaving many
        // pages on both sides. With 3 items it is page 150000, and 150000 % 3 = 0.
        mTextPager.setCurrentItem(mAditem.getDataCount() * 50000);
        startTimerTask();
    }

    public interface TextCycleViewListener {
        /**
         * 单击文字事件
         *
         * @param position
         * @param Textview
         */
        public void onTextClick(int position, View Textview);
    }

    private class TextCycleAdapter extends PagerAdapter {
        private ArrayList<TextView> mTextViewCacheList;
        DataItemResult mAditem;

        private TextCycleViewListener mImageCycleViewListener;

        private Context mContext;

        private TextCycleAdapter(DataItemResult mAditem, TextCycleViewListener mImageCycleViewListener, Context context) {
            this.mAditem = mAditem;
            this.mImageCycleViewListener = mImageCycleViewListener;
            this.mContext = context;
            mTextViewCacheList = new ArrayList<TextView>();

        }

        @Override
        public int getCount() {
            // An empty result gives no pages. Any other result gives Integer.MAX_VALUE pages, so
            // the pager never runs out.
            return mAditem.getDataCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its TextView itself, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TextView view;
            // A new TextView is styled only when the cache is empty; reused views keep the styling
            // they got when they were created.
            if (mTextViewCacheList.isEmpty()) {
                view = new TextView(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));

                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                view.setTextSize(12);
                view.setMaxWidth(290);
                view.setTextColor(getResources().getColor(R.color.blue_3498db));
            } else {
                view = mTextViewCacheList.remove(0);
            }

            // 复用的view也要按当前位置重新绑定文字和点击事件
            view.setText(mAditem.getItem(position % mAditem.getDataCount()).getString("title"));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the item index (page position modulo item count), not the
                    // pager's page number.
                    mImageCycleViewListener.onTextClick(position % mAditem.getDataCount(), v);
                }
            });

            // 在这个方法中将取出来的view加入到viewPager当中。
            container.addView(view);

            // 返回的view会被加入到父控件ViewPager当中去。
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 从ViewPager中去除指定index位置的view，需要将ViewPager转化为View使用
            TextView view = (TextView) object;
            // Removed views go into the cache so that instantiateItem can take them back instead
            // of building new ones.
            container.removeView(view); // 步骤1：先将复用的View从ViewPager中移除，
            mTextViewCacheList.add(view); // 步骤2：将要复用的View添加到缓存集合中，等待复用
        }
    }
}
