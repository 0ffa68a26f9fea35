package com.quaranor.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;

/**
 * An overlay that shows either a spinner with loading text, or an error message that can be tapped
 * to retry (current copy of view/LoadingTextView, which can also make the error not tappable).
 */
public class LoadingTextView extends LinearLayout implements
View.OnClickListener {
    private Context context;

    private View loadingView;
    private ProgressBar mProgress;
    private TextView mLoadingText;

    private CommonLoadClick mCallback;
    // 错误提示是否可点击重试
    private boolean mIsClickable = true;

    public LoadingTextView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.common_loading, this, true);
        mProgress = (ProgressBar) loadingView
                .findViewById(R.id.common_detail_progress);
        mLoadingText = (TextView) loadingView
                .findViewById(R.id.common_detail_loading_text);

        // Starts in the loading state.
        showLoadingView();
    }

    public void showErrorLoadingView(String errortext) {
        // Empty text uses the default retry message.
        mLoadingText.setText("".equals(errortext) ? context
                .getString(R.string.common_error_load_data_retry) : errortext);
        loadingView.setVisibility(View.VISIBLE);
        mLoadingText.setTextColor(Color.parseColor(context
                .getString(R.color.deepthingrey)));

        // The retry tap target gets its listener only when the error state is shown; each new
        // error is tappable again until setLoadingViewIsClickable(false).
        mIsClickable = true;
        loadingView.findViewById(R.id.company_loding_layout).setOnClickListener(this);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * false: the error text shown is only a message (e.g. empty data), taps do not retry.
     */
    public void setLoadingViewIsClickable(boolean clickable) {
        mIsClickable = clickable;
        loadingView.findViewById(R.id.company_loding_layout).setClickable(clickable);
    }

    public void showLoadingView() {
        showLoadingView("");
    }

    public void showLoadingView(String text) {
        mLoadingText.setTextColor(Color.parseColor(context
                .getString(R.color.deepthingrey)));
        mLoadingText.setText("".equals(text) ? context
                .getString(R.string.common_text_data_loading) : text);
        mProgress.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hiddenLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void setOnLoadingClick(CommonLoadClick back) {
        // A null callback is ignored, so any earlier callback stays.
        if (back != null) {
            mCallback = back;
            loadingView.setOnClickListener(this);
        }
    }

    public interface CommonLoadClick {
        public abstract void onCommonLoadClick(int viewId);
    }

    public void onClick(View v) {
        // Taps are ignored while the spinner is visible or the error is not tappable. The loading
        // state is shown first, so a second tap during the reload cannot fire the callback again.
        if (v.getId() == R.id.company_loding_layout && mIsClickable
                && mProgress.getVisibility() != View.VISIBLE) {
            showLoadingView();
            if (mCallback != null) {
                mCallback.onCommonLoadClick(v.getId());
            }
        }
    }
}
