/*
 * Refresh header whose visible part is an inner container that starts at height 0 and is
 * bottom-aligned within this view. setVisibleHeight resizes that container. setState maps a pull
 * state to an animation call on the ScrollViewRefreshAnimationHeader inside it, and in the normal
 * state scales the pull-down image by the current height.
 */
package com.quaranor.android.views.pulltorefresh.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quaranor.android.R;

/**
 * refresh header.
 */
public class XHeaderView extends LinearLayout {

    /**
     * State codes passed to setState; STOP_REFRESH is stored like the others and switches the
     * animation view to idle.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STOP_REFRESH = 3;

    private ScrollViewRefreshAnimationHeader mRefreshView;
    private LinearLayout mContainer;
    private int mState = STATE_NORMAL;

    /**
     * Height that the pull-down image scale is measured against; -1 until setmInitialHeight is
     * called.
     */
    private int mInitialHeight = -1;

    public void setmInitialHeight(int mInitialHeight) {
        this.mInitialHeight = mInitialHeight;
    }

    public XHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.vw_header, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        mRefreshView = (ScrollViewRefreshAnimationHeader) mContainer.findViewById(R.id.meiTuanView);
        mRefreshView.setPullDownImageResource(R.drawable.b_1);
        mRefreshView.setChangeToReleaseRefreshAnimResId(R.anim.refresh_change_to_release_refresh);
        mRefreshView.setRefreshingAnimResId(R.anim.refresh_refreshing);

    }


    public void setState(int state) {

        switch (state) {
            case STATE_NORMAL:
                mRefreshView.changeToPullDown();

                // Scale is the visible fraction of the initial height, e.g. 135 px of 270 gives
                // 0.5; float division keeps the fraction.
                float visibleH = getVisibleHeight();
                float scaleOfH = visibleH / mInitialHeight;
                mRefreshView.handleScale(scaleOfH);

                break;
            case STATE_READY:
                mRefreshView.changeToReleaseRefresh();
                break;
            case STATE_REFRESHING:
                mRefreshView.changeToRefreshing();
                break;
            case STOP_REFRESH:
                mRefreshView.changeToIdle();
                break;

            default:
        }
        mState = state;
    }




    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0, so an overshooting drag or animation just hides the
        // container.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the height from the last layout pass, so right after setVisibleHeight it can
        // still report the old value until layout runs again.
        return mContainer.getHeight();
    }

}
