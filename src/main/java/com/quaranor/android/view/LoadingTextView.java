/*
 * A loading placeholder with a progress bar and a message over a background, shown as soon as it
 * is constructed. showLoadingView shows the spinner and the text, using a resource string when the
 * text is empty. showErrorLoadingView hides the spinner, shows the error text (a retry message by
 * default) and listens for clicks on the inner layout. A click there while the spinner is hidden
 * switches back to loading and notifies the CommonLoadClick. hiddenLoadingView hides the whole
 * view.
 */
package com.quaranor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;

public class LoadingTextView extends LinearLayout implements
View.OnClickListener {
    private Context context;

    private View loadingView;
    private ProgressBar mProgress;
    private TextView mLoadingText;
    private LinearLayout mBgLayout;

    private CommonLoadClick mCallback;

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
        // inflate with attachToRoot set to true returns the root, so loadingView is this layout
        // itself.
        loadingView = inflater.inflate(R.layout.common_loading, this, true);
        mProgress = (ProgressBar) loadingView
                .findViewById(R.id.common_detail_progress);
        mLoadingText = (TextView) loadingView
                .findViewById(R.id.common_detail_loading_text);
        mBgLayout = (LinearLayout) loadingView.findViewById(R.id.loadingbg);

        showLoadingView();
    }

    public void setBackground(int resid) {
        // A zero or negative resource id falls back to white.
        mBgLayout.setBackgroundResource(resid <= 0 ? R.color.white : resid);
    }

    public void setLoadingText(String text) {
        mLoadingText.setText(text);
    }

    public void showErrorLoadingView() {
    showErrorLoadingView("");
    }

    public void showErrorLoadingView(String errortext) {
        mLoadingText.setText("".equals(errortext) ? context
                .getString(R.string.common_error_load_data_retry) : errortext);
        loadingView.setVisibility(View.VISIBLE);
        // Reads the colour resource as text and parses it into a colour int.
        mLoadingText.setTextColor(Color.parseColor(context
                .getString(R.color.deepthingrey)));

        // This listener is added only in the error state. It is the only id that onClick acts on.
        loadingView.findViewById(R.id.company_loding_layout).setOnClickListener(this);
        mProgress.setVisibility(View.GONE);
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
        // A null argument is ignored, so any earlier callback stays in place.
        if (back != null) {
            mCallback = back;
            loadingView.setOnClickListener(this);
        }
    }

    public interface CommonLoadClick {
        public abstract void onCommonLoadClick(int viewId);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.company_loding_layout:
            // A visible spinner means loading is already in progress, so repeated taps do not fire
            // the callback again.
            if (mProgress.getVisibility() != View.VISIBLE) {
                showLoadingView();

                if (mCallback != null) {
                    mCallback.onCommonLoadClick(v.getId());
                }
            }
            break;
        default:
            break;
        }
    }
}
