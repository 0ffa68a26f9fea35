/*
 * Builds a progress dialog: a fixed-size, semi-transparent box inflated from a layout, with an
 * optional caption, centred inside a wrapper layout. The constructor shows the dialog at once when
 * the owning activity is still alive, and setMessage can change the caption afterwards. Key
 * presses go to an optional listener, whose return value then decides the result instead of the
 * default dialog handling.
 */
package com.quaranor.android.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

public class CustomProgressDialog extends AlertDialog{
    
    private LinearLayout mProgressBar = null;
    private TextView mTvContent = null;
    /**
     * The box size is converted from dp to pixels when the object is created: 72 dp wide by 74 dp
     * tall.
     */
    private int mViewHeight = DeviceUtil.dip2px(74);
    private int mViewWidth = DeviceUtil.dip2px(72);
    private CustomProgressDialogKeyDownListener mCustomProgressDialogKeyDownListener;
    public CustomProgressDialog(Activity context, String mMessage){
        super(context, R.style.custom_progress_dialog);
        setOwnerActivity(context);
        initView(context, mMessage);
    }

    private void initView(Activity context, String msg){
        LinearLayout bgLayout = new LinearLayout(context);
        bgLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        bgLayout.setGravity(Gravity.CENTER);
        mProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_progress_bar_layout, null);
        // An alpha of 157 out of 255 leaves the box background about 62 percent opaque.
        mProgressBar.getBackground().setAlpha(157);// 0~255透明度值
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(mViewWidth, mViewHeight));
        mTvContent = (TextView) mProgressBar.findViewById(R.id.loading_text);//加载内容文本显示
        bgLayout.addView(mProgressBar);
        if (msg != null) {
            mTvContent.setText(msg);//设置现居内容文本
        }
        // The content width is the screen width less 52 dp in pixels; on a 1080 px wide screen at
        // density 3 that is 1080 - 156 = 924.
        int contentViewWidth = (int) (DeviceUtil.getScreenPixelsWidth() - 52 * DeviceUtil.getScreenDensity());
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(contentViewWidth, ViewGroup.LayoutParams.FILL_PARENT);
       
        // show() runs before setContentView, so the content is set on a dialog that is already
        // showing; for a finishing activity the dialog is built but never shown.
        if (context!=null &&!context.isFinishing()) {
            show();
        }
        setContentView(bgLayout, ll);
        setCanceledOnTouchOutside(false);//外部禁止焦点获取
    }
    
    /**
     * Does nothing when the caption view was not found in the inflated layout.
     */
    public void setMessage(String msg){
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }
    
    public void setmCustomProgressDialogKeyDownListener(CustomProgressDialogKeyDownListener mCustomProgressDialogKeyDownListener) {
        this.mCustomProgressDialogKeyDownListener = mCustomProgressDialogKeyDownListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mCustomProgressDialogKeyDownListener != null) {
            return mCustomProgressDialogKeyDownListener.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    public interface CustomProgressDialogKeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }
    
}
