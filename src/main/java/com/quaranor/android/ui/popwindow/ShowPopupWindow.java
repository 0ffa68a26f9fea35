/*
 * Base for popups whose setup is driven by a task. show() runs the task unless the activity is
 * finishing. onPreExecute gets the subclass's layout ID, inflates it and lets the subclass build
 * fansHelpPopup, and onTaskFinished sends a message whose handler places and updates the popup.
 * Subclasses must create fansHelpPopup in initPopupWindow, because the handler calls methods on
 * it.
 */
package com.quaranor.android.ui.popwindow;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.task_util.SilentTask;

/**
 * 描述：显示覆盖背景图层窗体
 * 
 */
public abstract class ShowPopupWindow extends SilentTask{
	
	protected PopupWindow fansHelpPopup = null;
	protected BasicActivity rootActivity;
	protected boolean fullScreen = false;
	protected HiddenPopWindowCallback hiddenCallback = null;
	protected int imageID;
	protected int layoutID;
	protected boolean isAutoHidden = false;
	
	public boolean isPopWindowShow(){
		return fansHelpPopup != null && fansHelpPopup.isShowing();
	}
	
	/**
	 * Skipping execute while the activity is finishing means no popup is inflated or shown over a
	 * closing window; the instance is returned either way.
	 */
	protected ShowPopupWindow show()
	{
		if(!rootActivity.isFinishing()){
		  execute("");
		}
		return this;
	}
	
	@Override
	protected void onPreExecute() {
		
		// This must run before the inflate, since layoutID stays 0 until the subclass sets it.
		setlayoutID();
		
		View popupView = rootActivity.getLayoutInflater().inflate(layoutID,null);
		initPopupWindow(popupView);
	}
	
	
	/*****添加子类各自需要执行的任务********/
	@Override
	protected DataItemResult doInBackground(String... params) {
		// No background work is done here, so the result passed on is null.
		return null;
	}
	
	
	public static abstract class HiddenPopWindowCallback {
		public abstract void afterHiddenPopView();
	}
	
	public abstract void initPopupWindow(View popupView);
	public abstract void setlayoutID();
	public abstract void showAtLocation();
	
	@Override
	protected void onTaskFinished(DataItemResult result) {
		UIhandler.sendEmptyMessage(UIHANDLER_SHOWPOPWINDOW);
	}
	
	protected final static int UIHANDLER_SHOWPOPWINDOW = 1;
	/**
	 * Created with no explicit looper, so it handles messages on the looper of the thread that
	 * constructs the window, and showAtLocation and update run there.
	 */
	protected final Handler UIhandler = new Handler(){
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
				case UIHANDLER_SHOWPOPWINDOW:
					ShowPopupWindow.this.showAtLocation();
					fansHelpPopup.update();
					break;
				default:
					break;
			}
    	}
	};
}
