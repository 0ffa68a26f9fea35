/*
 * Base fragment that wraps a subclass's content view in a vertical LinearLayout. The layout stacks
 * an optional status-bar spacer, a CommonTopView with the common_height_44 height, and then the
 * content. The top view's left and right taps are routed to onLeftAction and onRightAction for
 * subclasses to override. The spacer's background is chosen once, when initContentView builds the
 * layout, so forceImmersiveTitleBar only has an effect if it is called before that.
 */
package com.quaranor.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v2.views.CommonTopView;

public abstract class TopViewFragment extends JobBasicFragment {
	private Drawable mTitleBarDrawable;
	private int mTitleBarColor;
	
	protected CommonTopView mTopView;

    @Override
    protected View initContentView(View layout, Bundle savedInstanceState) {
        LinearLayout linear = new LinearLayout(getActivity());
        mTopView = new CommonTopView(getActivity());

        linear.setOrientation(LinearLayout.VERTICAL);
        // The spacer is added only on KitKat or later, when there is a container, and when
        // mHasImmersiveTitleBar is set; its height equals the status bar height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && getFragmentContainer() != null
                && mHasImmersiveTitleBar){
            View statusView = new View(getFragmentContainer());
            setTitlebarBackground(statusView);
            linear.addView(statusView,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity())));
        }

        int height = (int) getActivity().getResources().getDimension(R.dimen.common_height_44);
        linear.addView(mTopView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));

        // The content view keeps its own layout params, so its size in the column is the one it
        // was inflated with.
        linear.addView(layout, layout.getLayoutParams());
        mTopView.setLeftAction(mClickListener);
        mTopView.setRightAction(mClickListener);
        return linear;
    }

    /**
     * Background priority: a forced drawable, then a nonzero forced color, then the top view's
     * background, then a fixed orange color. A color of 0 counts as unset.
     */
    private void setTitlebarBackground(View statusView) {
        if(mTitleBarDrawable != null){
            statusView.setBackgroundDrawable(mTitleBarDrawable);
        }else if(mTitleBarColor != 0){
            statusView.setBackgroundColor(mTitleBarColor);
        }else if(mTopView.getBackground() != null){
            statusView.setBackgroundDrawable(mTopView.getBackground());
        }else{
            statusView.setBackgroundColor(getResources().getColor(R.color.orange_ff7214));
        }
    }

    protected void forceImmersiveTitleBar(Drawable drawable){
        this.mTitleBarDrawable = drawable;
    }
    protected void forceImmersiveTitleBar(int color){
        this.mTitleBarColor = color;
    }

    /**
     * A single listener serves both sides of the top view and tells them apart by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.topview_left_view) {
                onLeftAction();

            } else if (v.getId() == R.id.topview_right_view) {
                onRightAction();
            }
        }

    };

    /**
     * By default the left button acts like the back key.
     */
    protected void onLeftAction() {
        onBackPressed();
    }

    protected void onRightAction() {
    }

    public void setTitle(int resId) {
        setTitle(getStringSafely(resId));
    }

    public void setTitle(String title) {
        mTopView.setAppTitle(title);
    }



}
