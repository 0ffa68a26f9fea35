/*
 * Provides a bar that slides down to show either a progress spinner with text or a status message,
 * and slides up to hide. Public calls change the child views at once and leave visibility to the
 * private ViewHandler. The handler queues show, short-show and hide messages on the looper the
 * view was built on, and a short show schedules a hide two seconds later. Taps go to a single
 * listener chosen by priority, which is cleared after it fires and on each progress or hide call.
 * mStatus returns to STATUS_HIDE only when the queued hide runs.
 */
package com.cysanix.lib_v2.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysanix.lib_v2.R;

import java.lang.ref.WeakReference;

public class StatusView extends LinearLayout implements View.OnClickListener {

	// ---------- properties -----------

	public static final int CLICK_PRIORITY_HIGHEST = Integer.MAX_VALUE;
	/**
	 * A listener is installed only when its priority is strictly greater than mPriority. mPriority
	 * starts at CLICK_PRIORITY_MIDDLE and is reset to CLICK_PRIORITY_LOW.
	 */
	public static final int CLICK_PRIORITY_MIDDLE  = 0;
	public static final int CLICK_PRIORITY_LOW     = -1;


	/**
	 * Values returned by status().
	 */
	public static final int STATUS_HIDE = 0;
	public static final int STATUS_SHOW_PROGRESS = 1;
	public static final int STATUS_SHOW_MESSAGE = 2;
	private int mStatus = STATUS_HIDE; //当前显示状态
	private int mPriority = CLICK_PRIORITY_MIDDLE; //当前优先级

	private ProgressBar mProgressBar;
	private TextView mMessageView;
	private OnClickListener mClickListener;

	public StatusView(Context context) {
		this(context, null);
	}

	/**
	 * mHandler is created after initView, so initView must not reach the handler.
	 */
	public StatusView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initView();
		mHandler = new ViewHandler(this);
	}

	public StatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Registers the view itself as its click listener, the only listener the override below
	 * accepts. The view starts hidden through setVisibility directly, with no animation.
	 */
	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.loading_view, this, true);
		mProgressBar = (ProgressBar)findViewById(R.id.loading_view_progress);
		mMessageView = (TextView)findViewById(R.id.loading_view_progress_message);
		setOnClickListener(this);

		hideProgress();
		hideStatusMessage();

		setVisibility(GONE);
	}

	public int status() {
		return mStatus;
	}

	/**
	 * The click listener is dropped and mPriority set to LOW, so a later setOnClickListener with
	 * priority 0 or more is accepted. mStatus changes at once, before the queued show message
	 * runs.
	 */
	public void showProgress(String message) {

		hideStatusMessage();

		//重置click状态
		mClickListener = null;
		mPriority = CLICK_PRIORITY_LOW;

		mProgressBar.setVisibility(VISIBLE);
		mMessageView.setText(message);
		mHandler.show(false);
		mStatus = STATUS_SHOW_PROGRESS;
	}

	private void hideProgress() {
		mProgressBar.setVisibility(GONE);
	}

	public void setStatusMessage(String message) {
		setStatusMessage(message, null);
	}

	public void setStatusMessage(String message, Drawable drawable) {
		setStatusMessage(message, drawable, false);
	}

	public void setStatusMessage(String message, int icon_id) {
		setStatusMessage(message, getResources().getDrawable(icon_id));
	}

	public void setStatusMessage(String message, int drawable_id,
			OnClickListener listener, int priority) {

		setStatusMessage(message, getResources().getDrawable(drawable_id),
				listener, priority);
	}

	/**
	 * The listener replaces the current one only if priority exceeds mPriority. The message is
	 * shown either way, and mPriority itself is left unchanged.
	 */
	public void setStatusMessage(String message, Drawable drawable,
			OnClickListener listener, int priority) {

		if(priority > mPriority) {
			mClickListener = listener;
		}

		setStatusMessage(message, drawable, false);
	}

	/**
	 * A drawable_id of 0 means no drawable.
	 */
	public void setStatusMessage(int resid, int drawable_id, boolean short_show) {
		Drawable drawable = null;
		if(drawable_id != 0) {
			drawable = getResources().getDrawable(drawable_id);
		}
		setStatusMessage(getContext().getString(resid), drawable, short_show);
	}

	/**
	 * The drawable argument is only tested for null. When it is non-null, the message shows the
	 * common_link_click arrow at its right end instead of the given drawable.
	 */
	public void setStatusMessage(String message, Drawable drawable, boolean short_show) {
		hideProgress();
		mMessageView.setText(message);
		if(drawable != null) {
			Drawable arrow = getResources().getDrawable(R.drawable.common_link_click);
			mMessageView.setCompoundDrawablesWithIntrinsicBounds(
					null, null, arrow, null);
		}
		mHandler.show(short_show);
		mStatus = STATUS_SHOW_MESSAGE;
	}

	private void hideStatusMessage() {

		mMessageView.setText("");
		mMessageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Child views are cleared at once, but visibility and mStatus only change when the hide
	 * message is handled.
	 */
	public void hide() {
		hideProgress();
		hideStatusMessage();
		mHandler.hide();

		//重置click状态
		mPriority = CLICK_PRIORITY_LOW;
		mClickListener = null;
	}

	// ---------- override methods --------------

	@Override
	public void onClick(View v) {

		// A listener fires for a single tap, then it is removed and the priority reset, so a new
		// one must be set for the next tap.
		if(mClickListener != null) {
			mClickListener.onClick(v);
			mClickListener = null;
			mPriority = CLICK_PRIORITY_LOW;
		}
	}

	private void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * Example: on a new view mPriority is 0, so a CLICK_PRIORITY_MIDDLE listener is rejected and
	 * only a positive priority such as CLICK_PRIORITY_HIGHEST is taken. After showProgress or
	 * hide, priority 0 also passes.
	 */
	public void setOnClickListener(OnClickListener listener, int priority) {
		if(priority > mPriority) {
			mClickListener = listener;
		}
	}

	/**
	 * Plain listener calls are refused with IllegalStateException unless they pass the view
	 * itself, so taps always go through onClick and the priority rules.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if(l!=this) {
			throw new IllegalStateException(
					"setOnClickListener(OnClickListener,int) is expected.");
		}
		super.setOnClickListener(l);
	}

	// ----------- handler and message define -------

	private static final int ANIMATION_HIDE = 0;
	private static final int ANIMATION_SHOW = 1;
	private static final int ANIMATION_SHORT_SHOW = 2;

	/**
	 * The weak reference lets the view be collected while messages are queued, and handleMessage
	 * returns early once it is gone. The Handler() constructor binds to the Looper of the thread
	 * that built the view.
	 */
	private static class ViewHandler extends Handler {
		private WeakReference<StatusView> mView;
		public ViewHandler(StatusView view) {
			mView = new WeakReference<StatusView>(view);
		}

		/**
		 * Pending hide and show messages are dropped first, which also cancels the delayed hide of
		 * an earlier short show. For a short show, SHORT_SHOW is queued ahead of SHOW: it does the
		 * slide-in and schedules the hide, and SHOW then finds the view visible and does not
		 * animate again.
		 */
		private void show(boolean short_show) {
			//显示
			mView.get().clearAnimation();
			removeMessages(ANIMATION_HIDE);
			removeMessages(ANIMATION_SHOW);

			if(short_show) {
				sendEmptyMessage(ANIMATION_SHORT_SHOW);
			}
			sendEmptyMessage(ANIMATION_SHOW);
		}

		public void hide() {

			// Nothing is queued when the view is already gone and no show is pending.
			if(mView.get().getVisibility() != View.GONE || hasMessages(ANIMATION_SHOW)) {
				removeMessages(ANIMATION_HIDE);
				removeMessages(ANIMATION_SHOW);
				sendEmptyMessage(ANIMATION_HIDE);
			}
		}

		@Override
		public void handleMessage(Message msg) {

			StatusView v = mView.get();
			if(v == null) {
				return;
			}

			switch(msg.what){
			// Slides up by its own height over 500 ms; visibility is set to GONE at once, right
			// after the animation is started.
			case ANIMATION_HIDE	:
				//隐藏动画
				Animation hide_animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f);
				hide_animation.setDuration(500);

				if(v.getVisibility() != View.GONE) {
					v.startAnimation(hide_animation);
				}
				v.setVisibility(View.GONE);
				mView.get().setStatus(STATUS_HIDE); //重置状态
				break;
			case ANIMATION_SHORT_SHOW:
			case ANIMATION_SHOW	 :
				//显示动画
				Animation show_animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				show_animation.setDuration(500);

				// Animates only when coming from a hidden state, so repeated shows don't replay
				// the slide.
				if(v.getVisibility() != View.VISIBLE) {
					v.startAnimation(show_animation);
				}
				v.setVisibility(View.VISIBLE);


				// Only SHORT_SHOW schedules the delayed hide, and a later show or hide removes it
				// first.
				if(msg.what == ANIMATION_SHORT_SHOW){
					this.sendEmptyMessageDelayed(ANIMATION_HIDE, 2000); //两秒之后消失
				}
				break;
			}
		}
	}

	/**
	 * Created in the constructor; every visibility change goes through it.
	 */
	private ViewHandler mHandler;
}
