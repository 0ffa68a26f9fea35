/*
 * Drop-down menu anchored under a given view, offering two choices whose taps are forwarded to an
 * onPopClick listener. The window is built once in the constructor. show and hidden track
 * visibility in mIsShow alongside the window's own state. onTouch discards the window entirely, so
 * the next show rebuilds it. Every tap on an item dismisses the window before calling the
 * listener.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.device.DeviceUtil;

public class SearchPopupWindow implements View.OnClickListener,View.OnTouchListener {

    private Activity mActivity =null;
    private View mView;
    private PopupWindow mPopWindow = null;

    /**
     * Visibility flag set by show and cleared by hidden and onTouch; hasShowing ORs it with the
     * window's own isShowing.
     */
    private boolean mIsShow = false;

    public interface onPopClick{
        /**
         * 点击正文
         */
        public void onContentClick();
        /**
         * 点击公司
         */
        public void onCompanyClick();
    }
    private onPopClick mOnPopClick;

    public SearchPopupWindow(Activity activity, View view){
        mActivity = activity;
        mView = view;
        initPopWindow();
    }
    
    /**
     * Only constructs the window; nothing appears until show or showPopWindow is called.
     */
    public static SearchPopupWindow ShowPopupWindow(Activity activity, View view){
        SearchPopupWindow searchPopupWindow = new SearchPopupWindow(activity, view);
        return searchPopupWindow;
    }
    
    

    @Override
    public void onClick(View v) {
        mPopWindow.dismiss();
        if(mOnPopClick != null){
            // Ids other than the two menu items are ignored, but the window has already been
            // dismissed.
            switch (v.getId()) {
            case R.id.content_text:
                mOnPopClick.onContentClick();
                break;
            case R.id.company_text:
                mOnPopClick.onCompanyClick();
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // Nulls the window after dismissing it, so the next show calls initPopWindow and inflates
        // a fresh layout.
        if(mPopWindow != null && mPopWindow.isShowing()){
            mPopWindow.dismiss();
            mPopWindow = null;
            mIsShow = false;
        }
        return false;
    }

    public void setOnPopClick(onPopClick onPopClick){
        mOnPopClick = onPopClick;
    }

    private void initPopWindow(){
        View contentView  = LayoutInflater.from(mActivity).inflate(R.layout.common_search_popup, null);

        TextView contentView_btn = (TextView)contentView.findViewById(R.id.content_text);
        contentView_btn.setOnClickListener(this);

        TextView companyView_btn = (TextView)contentView.findViewById(R.id.company_text);
        companyView_btn.setOnClickListener(this);
        
        contentView.setOnTouchListener(this);//触摸弹出窗口内容时，弹出窗口消失

        int width = DeviceUtil.dip2px(100);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (mPopWindow == null) {
            // Focusable (last argument true), so the window takes focus while open; it is 100 dp
            // wide and as tall as its content.
            mPopWindow = new PopupWindow(contentView, width, height,true);
        }

        mPopWindow.setBackgroundDrawable(new BitmapDrawable(AppMain.getApp().getResources(), (Bitmap)null));
        mPopWindow.setOutsideTouchable(false);

        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    public void showPopWindow(){

        // Closes an open window first, because show does nothing while hasShowing is true; calling
        // this again therefore re-shows the menu.
        if(mPopWindow!=null && hasShowing()){
           hidden();
        }

        show();
    }
    
    public void show(){
        if(!hasShowing()){
            if(mPopWindow == null){
                initPopWindow();
            }
            mPopWindow.showAsDropDown(mView);
            mIsShow=true;
        }
    }
    
    public void hidden(){
        if(hasShowing()){
            mPopWindow.dismiss();
            mIsShow=false;
        }
    }
    
    private boolean hasShowing(){
        return mIsShow || (mPopWindow!=null && mPopWindow.isShowing());
    }
}
