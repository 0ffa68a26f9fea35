/*
 * A dialog-styled activity that tells the user to log in and offers a single "yes" button, which
 * opens UserLoginActivity and closes the dialog. Callers start it through
 * showURLSchemeLoginDialog, which stores the login callback in ObjectSessionStore and puts only
 * its key in the Intent. onInitParams reads the callback back out by that key, and the yes button
 * hands it on to the login screen. Touch-downs outside the window bounds are consumed, so they
 * have no effect.
 */
package com.quaranor.android.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.ObjectSessionStore;

public class URLSchemeLoginDialogActivity extends JobBasicActivity {
	/**
	 * The login callback read from ObjectSessionStore. It is forwarded unchanged to
	 * showLoginActivity and may be null if the caller passed none.
	 */
	private UserLoginActivity.UserLoginCallBack mCallback;
	
	public URLSchemeLoginDialogActivity() {
		mCallback = null;
	}

	public static void showURLSchemeLoginDialog(Context context,
			UserLoginActivity.UserLoginCallBack callback) {
		Bundle bundle = new Bundle();
		// With a null callback no key is stored, so onInitParams looks up a missing "callback"
		// extra.
		if (null != callback) {
			bundle.putString("callback",
					ObjectSessionStore.insertObject(callback));
		}
		Intent intent = new Intent();
		intent.setClass(context, URLSchemeLoginDialogActivity.class);
		// NEW_TASK allows the activity to be started from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mCallback = (UserLoginActivity.UserLoginCallBack) ObjectSessionStore.popObject(bundle
				.getString("callback"));
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_confirm_dialog_view);
		TextView title = (TextView) findViewById(R.id.tv_msg_remind_title);
		TextView content = (TextView) findViewById(R.id.tv_msg_remind_content);
		content.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		TextView bleft = (TextView) findViewById(R.id.tv_msg_remind_left);
		TextView bright = (TextView) findViewById(R.id.tv_msg_remind_right);
		ImageView split_v = (ImageView) findViewById(R.id.iv_msg_remind_divider_v);
		title.setText(getString(R.string.common_text_message_tips));
		bleft.setText(getString(R.string.common_text_yes));
		content.setText(getString(R.string.usermanager_login_tips_should_login));
		// Only the left button is shown: the right button and the vertical divider between the
		// buttons are hidden.
		bright.setVisibility(View.GONE);
		split_v.setVisibility(View.GONE);
		bleft.setBackgroundResource(R.drawable.common_item_selector_down);
		bleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The login screen is opened first, and then this dialog is finished, so it does
				// not stay behind the login screen.
				UserLoginActivity.showLoginActivity(URLSchemeLoginDialogActivity.this,
						mCallback);
				URLSchemeLoginDialogActivity.this.finish();
			}
		});
	}
	/**
	 * 按下事件若在activity可视区域外，则动作无效
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only an ACTION_DOWN outside the bounds is swallowed by returning true. Moves, ups and
		// touch-downs inside the bounds go to the default handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if (!isOutOfBounds(this, event)) {
				return super.onTouchEvent(event);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	// /////////////////////////////////////////////////////////////////////////
	// onTouchEvent (support)
	private boolean isOutOfBounds(final Activity context,
			final MotionEvent event) {
		// The event coordinates are relative to the window, so negative values lie left of or
		// above it.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The window touch slop widens the bounds, so a touch within slop pixels beyond an edge
		// still counts as inside. With a slop of 16 and a width of 720, x=-10 and x=730 are
		// inside, while x=740 is outside.
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
