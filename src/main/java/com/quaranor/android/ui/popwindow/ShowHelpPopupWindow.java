/*
 * Shows a help image as a popup over the activity's main layout, either in the full-screen image
 * view or in the centred one, as fullScreen selects. The static showWindow methods build an
 * instance and call show(), so the base task hooks inflate the layout and build the popup, and
 * then onTaskFinished posts the message that places it at the top-left corner. Any touch dismisses
 * it and runs the optional hidden callback. With isAutoHidden set, it is also dismissed about
 * three seconds after the task finishes, without that callback.
 */
package com.quaranor.android.ui.popwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.ui.BasicActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：帮助指导关闭窗体
 */
public class ShowHelpPopupWindow extends ShowPopupWindow {

	/**
	 * The constructors are private, so instances come only from showWindow, and every field is set
	 * before show() runs the hooks that read them.
	 */
	private ShowHelpPopupWindow(BasicActivity activity, int drawid,
			boolean fullScreen, boolean isAutoHidden) {
		this.rootActivity = activity;
		this.imageID = drawid;
		this.fullScreen = fullScreen;
		this.isAutoHidden = isAutoHidden;
	}

	/**
	 * Keeps a callback that the touch handler runs after a dismissal; passing null gives the same
	 * behaviour as the shorter constructor.
	 */
	private ShowHelpPopupWindow(BasicActivity activity, int drawid,
			boolean fullScreen, boolean isAutoHidden,
			HiddenPopWindowCallback hiddencallback) {
		this.rootActivity = activity;
		this.imageID = drawid;
		this.fullScreen = fullScreen;
		this.hiddenCallback = hiddencallback;
		this.isAutoHidden = isAutoHidden;
	}

	/**
	 * The cast holds because show() returns this; if the activity is finishing, nothing is shown
	 * but the instance is still returned.
	 */
	public static ShowHelpPopupWindow showWindow(BasicActivity activity,
			int drawableResID, boolean fullScreen, boolean isAutoHidden) {
		return (ShowHelpPopupWindow) (new ShowHelpPopupWindow(activity,
				drawableResID, fullScreen, isAutoHidden)).show();
	}

	public static ShowHelpPopupWindow showWindow(BasicActivity activity,
			int drawableResID, boolean fullScreen, boolean isAutoHidden,
			HiddenPopWindowCallback hiddencallback) {
		return (ShowHelpPopupWindow) ((new ShowHelpPopupWindow(activity,
				drawableResID, fullScreen, isAutoHidden, hiddencallback))
				.show());
	}

	@Override
	public void setlayoutID() {
		this.layoutID = R.layout.common_popup_help_view;
	}

	@Override
	public void showAtLocation() {
		// Anchored at the main layout with zero offsets, so with the FILL_PARENT size from
		// initPopupWindow the popup covers the window from its top-left corner.
		fansHelpPopup.showAtLocation(rootActivity.getMainLayout(), Gravity.TOP
				| Gravity.LEFT, 0, 0);
	}

	@Override
	public void initPopupWindow(View popupView) {
		ImageView helpFullImage = (ImageView) popupView
				.findViewById(R.id.full_help_grid);
		ImageView helpCenterImage = (ImageView) popupView
				.findViewById(R.id.center_help_grid);

		// Only one of the two image views is visible, and the drawable imageID becomes the
		// background of whichever one is shown.
		if (fullScreen) {
			helpFullImage.setVisibility(View.VISIBLE);
			helpCenterImage.setVisibility(View.GONE);
			helpFullImage.setBackgroundDrawable(rootActivity.getResources()
					.getDrawable(imageID));
		} else {
			helpFullImage.setVisibility(View.GONE);
			helpCenterImage.setVisibility(View.VISIBLE);
			helpCenterImage.setBackgroundDrawable(rootActivity.getResources()
					.getDrawable(imageID));
		}
		fansHelpPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		fansHelpPopup.setFocusable(true);
		// A fully transparent background, so only the help image covers what lies behind the
		// popup.
		fansHelpPopup.setBackgroundDrawable(new ColorDrawable(0));
		// Returning true consumes every touch, so the first touch anywhere dismisses the popup and
		// nothing beneath it gets the event.
		fansHelpPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The isShowing check lets the callback run only for a touch that actually
				// dismisses a popup that is showing.
				if (fansHelpPopup != null && fansHelpPopup.isShowing()) {
					fansHelpPopup.dismiss();
					if (hiddenCallback != null)
						hiddenCallback.afterHiddenPopView();
				}
				return true;
			}
		});
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		if (isAutoHidden) {
			// A new Timer is made on each call, and its task runs off the UI thread after 3000 ms,
			// so the dismissal is posted back through runOnUiThread, since Android views may only
			// be changed on the UI thread.
			new Timer().schedule(new TimerTask() {
	
				@Override
				public void run() {
					rootActivity.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							// A touch may already have dismissed the popup, so it is dismissed
							// here only if it is still showing; the hidden callback is not run on
							// this path.
							if (fansHelpPopup != null
									&& fansHelpPopup.isShowing()) {
								fansHelpPopup.dismiss();
							}
						}
					});
	
					
					cancel();
				}
			}, 3000);
		}
		// Shows the popup through the base handler, as the base onTaskFinished does.
		UIhandler.sendEmptyMessage(UIHANDLER_SHOWPOPWINDOW);
	}
}
