/*
 * Builds a white resume section card from resume_item_stub: a clickable title bar with optional
 * icon, plus a body that shows either a lazily inflated custom layout or an empty-info block.
 * Styled attributes set the title, icon and custom layout resource. showCustomView and
 * showEmptyInfo each hide the other body, and findViewFromCustom works only after showCustomView
 * has inflated the layout. Title bar clicks go to an optional listener along with this card's id.
 */
package com.quaranor.android.pages.resumecenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;

public class ResumeItemViewStub extends LinearLayout implements View.OnClickListener{

    /**
     * A ViewStub can be inflated only once; the inflated view is kept in mCustomView and is shown
     * or hidden after that.
     */
    private ViewStub mCustomViewStub;
    private View mCustomView;

    private TextView mTitle;

    private LinearLayout mEmptyInfo;
    private TextView mEmptyTitle;
    private TextView mEmptyDescription;

    private View mTitleBar;

    private OnTitleBarClickListener mClickListener;

    public ResumeItemViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.resume_item_stub,
                        this,
                        true);

        mCustomViewStub = (ViewStub) view.findViewById(R.id.custom_view);

        mTitle = (TextView)view.findViewById(R.id.stub_title);

        mEmptyInfo = (LinearLayout) view.findViewById(R.id.empty_info);
        mEmptyTitle = (TextView)view.findViewById(R.id.empty_title);
        mEmptyDescription = (TextView)view.findViewById(R.id.empty_description);

        mTitleBar = view.findViewById(R.id.resume_item_stub_title_bar);
        mTitleBar.setOnClickListener(this);

        // Attribute indices within the resumeItemStub styleable: title, icon, custom layout
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.resumeItemStub);
        final String title = ta.getString(0);
        final Drawable icon = ta.getDrawable(1);
        // 0 means the attribute is absent, so the stub keeps the layout set in XML.
        final int customLayout = ta.getResourceId(2, 0);
        ta.recycle();

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        if (icon != null) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(icon,
                            null,
                            null,
                            null);
        }

        if (customLayout != 0) {
            mCustomViewStub.setLayoutResource(customLayout);
        }

        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * A null drawable is ignored and the current icon stays.
     */
    public void setTitleDrawable(final Drawable drawable) {
        if (drawable != null) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,
                            null,
                            null,
                            null);
        }
    }

    public void setTitle(int titleResId){
        mTitle.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The first call inflates the stub; later calls only make the kept view visible again, since a
     * second inflate is not allowed.
     */
    public void showCustomView() {
        mEmptyInfo.setVisibility(GONE);
        if (mCustomView == null) {
            mCustomView = mCustomViewStub.inflate();
        } else {
            mCustomView.setVisibility(VISIBLE);
        }
    }

    public void hideAllStub() {
        hideCustomView();
        hideEmptyInfo();
    }

    private void hideCustomView() {
        // Before the first showCustomView nothing is inflated, so there is nothing to hide.
        if (mCustomView != null) {
            mCustomView.setVisibility(GONE);
        }
    }

    private void hideEmptyInfo() {
        mEmptyInfo.setVisibility(GONE);
    }

    /**
     * The custom view is hidden so that only one body shows at a time.
     */
    public void showEmptyInfo(final String title, final String description) {
        mEmptyInfo.setVisibility(VISIBLE);
        if (mCustomView != null) {
            mCustomView.setVisibility(GONE);
        }

        mEmptyTitle.setText(title);
        mEmptyDescription.setText(description);
    }

    public void showEmptyInfo(int titleResId, final int descriptionResId) {
        final String title = getResources().getString(titleResId);
        final String description = getResources().getString(descriptionResId);
        showEmptyInfo(title, description);
    }

    /**
     * Throws IllegalStateException until showCustomView has inflated the layout.
     */
    public View findViewFromCustom(int viewId) {
        if (mCustomView == null) {
            throw new IllegalStateException("findViewFromCustom must be called after method showCustomView()");
        }

        return mCustomView.findViewById(viewId);
    }

    public void setTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener){
        mClickListener = onTitleBarClickListener;
    }
    @Override
    public void onClick(View view) {
        if (mClickListener != null){
            // Passing this card's id lets one listener serve several cards and tell them apart.
            mClickListener.onClick(getId(),view);
        }
    }

    public interface OnTitleBarClickListener{
        public void onClick(int id , View view);
    }
}
