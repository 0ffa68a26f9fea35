/*
 * Shows the text items of a DataItemResult as pages of a ViewPager that loops without end and
 * moves forward one page every five seconds. init installs an adapter that reports
 * Integer.MAX_VALUE pages, jumps to page 10000, and maps each page position onto the data with
 * modulo. The timer runnable reposts itself on mHandler while isStop is false, and startTextCycle,
 * pushTextCycle and the touch listener switch it on or off. init alone schedules nothing; the
 * cycle begins after startTextCycle or a finger lift. Pages removed by destroyItem are cached and
 * reused by instantiateItem, and a tap on a text reports its data index to the listener.
 */
package com.quaranor.android.pages.common.home;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.DataItemResult;

import java.util.ArrayList;

/**
 * 包含TextView的自定义ViewPager
 */
public class TextViewPager extends ViewPager {
    /**
     * 在该类中传递的数据
     */
    private DataItemResult dataItemResult;

    /**
     * Set by stopTextTimerTask, so that a run of mTextTimerTask that is already executing does not
     * post itself again.
     */
    private boolean isStop;

    /**
     * Bound to the looper of the thread that constructs the view, so the runnable and its
     * setCurrentItem call run on that thread.
     */
    private Handler mHandler = new Handler();

    private TextViewPagerItemOnClickListener listener;

    private Runnable mTextTimerTask = new Runnable() {
        @Override
        public void run() {
            // Because getCount is Integer.MAX_VALUE, the page index keeps growing, and the
            // adapter's modulo turns it back into a data index.
            setCurrentItem(getCurrentItem() + 1);
            if (!isStop) {
                mHandler.postDelayed(mTextTimerTask, 1000 * 5);
            }
        }
    };

    /**
     * 为dataItemResult获取set，get方法
     */
    public DataItemResult getDataItemResult() {
        return dataItemResult;
    }

    public void setDataItemResult(DataItemResult dataItemResult) {
        this.dataItemResult = dataItemResult;
    }

    public TextViewPager(Context context) {
        super(context);
    }

    public TextViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 设置点击事件的回调
     *
     * @param listener
     */
    public void setListener(TextViewPagerItemOnClickListener listener) {
        this.listener = listener;
    }

    public void startTextCycle() {
        startTextTimerTask();
    }

    public void pushTextCycle() {
        stopTextTimerTask();
    }

    private void startTextTimerTask() {
        // Clearing any queued run first keeps at most one post pending, so repeated starts do not
        // make the page advance twice per period.
        stopTextTimerTask();
        isStop = false;
        // The first advance comes five seconds after the start, not at once.
        mHandler.postDelayed(mTextTimerTask, 1000 * 5);
    }

    private void stopTextTimerTask() {
        isStop = true;
        mHandler.removeCallbacks(mTextTimerTask);
    }

    /**
     * 为ViewPager设置显示文字的adapter，触摸时暂停自动滚动，抬起后重新开始
     *
     * @param data
     */
    public void init(DataItemResult data) {
        // Null data leaves the current adapter and touch listener as they were.
        if (data != null) {
            dataItemResult = data;
            TextViewPagerAdapter textViewPagerAdapter = new TextViewPagerAdapter(data);
            setAdapter(textViewPagerAdapter);
            // Starting far from zero lets the user swipe backward at once; with 3 items, page
            // 10000 shows item 10000 % 3 = 1, not item 0.
            setCurrentItem(10000);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event other than lifting the finger or a cancel pauses the cycle.
                    // ACTION_UP and ACTION_CANCEL restart it with a full 5-second delay.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startTextTimerTask();
                            break;
                        default:
                            stopTextTimerTask();
                            break;
                    }
                    // Returning false lets ViewPager still receive the event, so manual swiping
                    // keeps working.
                    return false;
                }
            });
        }
    }

    /**
     * 循环显示文字的ViewPager适配器
     */
    private class TextViewPagerAdapter extends PagerAdapter {

        private DataItemResult data;

        private Context context;

        /**
         * Pages detached in destroyItem are parked here, and a new layout is inflated only when
         * this list is empty.
         */
        private ArrayList<View> mViewCache;

        public TextViewPagerAdapter(DataItemResult data) {
            this.data = data;
            context = TextViewPager.this.getContext();
            mViewCache = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            // The page count is effectively endless unless there is no data; instantiateItem maps
            // each position onto the data with modulo.
            return data.getDataCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout;
            TextView textView;
            if (mViewCache.isEmpty()) {
                // Inflated without a parent because the layout is added to the container
                // explicitly below.
                layout = LayoutInflater.from(context).inflate(R.layout.commom_home_textview_layout, null);
                textView = (TextView) layout.findViewById(R.id.home_text);
            } else {
                layout = mViewCache.remove(mViewCache.size() - 1);
                textView = (TextView) layout.findViewById(R.id.home_text);
            }
            // The data index is position modulo the item count; with 3 items, position 10004 shows
            // item 2.
            textView.setText(data.getItem(position % data.getDataCount()).getString("text"));
            // A new listener is set on every bind, which replaces the one a recycled view carried
            // for its previous position.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClickListener(position % data.getDataCount());
                    }
                }

            });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            removeView((View) object);
            // The detached view is kept for the next instantiateItem instead of being discarded.
            mViewCache.add((View) object);
        }

    }

    /**
     * Receives the data index (position modulo item count), not the pager position.
     */
    public interface TextViewPagerItemOnClickListener {
        void OnClickListener(int position);
    }

}
