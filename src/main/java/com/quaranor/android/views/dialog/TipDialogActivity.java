/*
 * Shows a tip or confirm message as a full activity rather than a Dialog. showButtonDialog packs
 * the texts and flags into intent extras, stores the two callback objects in ObjectSessionStore
 * and passes only their string keys, then starts this activity either plainly or for a result.
 * onInitParams reads those extras back and recovers the callbacks by key, and setupViews builds
 * one to three buttons from them. The positive and neutral buttons either finish and call the
 * click callback here, or return the button index and a new store key for the callback through
 * BasicActivityFinish.
 */
package com.quaranor.android.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.ObjectSessionStore;

public class TipDialogActivity extends JobBasicActivity
{
	/**
	 * Recovered from ObjectSessionStore in onInitParams; may be null, and every call site checks
	 * for that.
	 */
	private DialogActivityOnClickLisenter mClickListener = null;
	/**
	 * When null, the back key falls through to the superclass handling.
	 */
	private DialogActivityOnKeyLisenter mKeyListener = null;
	/**
	 * True shows the right button and optionally the neutral one; false leaves only the left
	 * button, with its own background.
	 */
	private boolean mIsConfirmDialog = false;
	private String mTitle = "";
	private String mContent = "";
	private String mSureButtonText = "";
	private String mCancelButtonText = "";
	private String mNeutralButtonText = "";
	/**
	 * When true, the positive and neutral buttons return their result through BasicActivityFinish
	 * instead of calling mClickListener here.
	 */
	private boolean mIsBackForResult = false;

	/**
	 * Key shared by the launch bundle and every result bundle built here, where it is always set
	 * to true.
	 */
	public static final String BACK_FOR_RESULT = "isBackForResult";

	/**
	 * Does nothing when content is null or empty, or when neither the given activity nor the
	 * current one is still alive. A finishing caller falls back to
	 * AppActivities.getCurrentActivity().
	 */
	public static void showButtonDialog(Activity tipsShowOnActivity, boolean isConfirmDialog, String title, String content, String sure_button_text, String neutral_button_text, String cancel_button_text, DialogActivityOnClickLisenter clickListener, DialogActivityOnKeyLisenter keyListener, boolean isBackForResult)
	{
		if (!TextUtils.isEmpty(content))
		{

			Activity showOnActivity = (tipsShowOnActivity != null && !tipsShowOnActivity.isFinishing()) ? tipsShowOnActivity : AppActivities.getCurrentActivity();
			if (null != showOnActivity && !showOnActivity.isFinishing())
			{
				Bundle bundle = new Bundle();
				// Listener objects are stored and only their keys travel in the bundle;
				// onInitParams must read them back under these same key names.
				bundle.putString("clickListener", ObjectSessionStore.insertObject(clickListener));
				bundle.putString("keyListener", ObjectSessionStore.insertObject(keyListener));
				bundle.putBoolean("isConfirmDialog", isConfirmDialog);
				bundle.putBoolean(BACK_FOR_RESULT, isBackForResult);
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putString("sure_button_text", sure_button_text);
				bundle.putString("neutral_button_text", neutral_button_text);
				bundle.putString("cancel_button_text", cancel_button_text);
				Intent intent = new Intent();
				intent.setClass(showOnActivity, TipDialogActivity.class);
				intent.putExtras(bundle);

				// The request code comes from ActivityHashCodeUtil for this class, the same code
				// BasicActivityFinish later uses, so the launcher can match the result.
				if (isBackForResult)
					AppMain.getApp().startActivityForResultSafely(showOnActivity, intent, ActivityHashCodeUtil.getActivityResultCode(TipDialogActivity.class));
				else
					AppMain.getApp().startActivitySafely(showOnActivity, intent);
			}
		}
	}

	@Override
	protected void onInitParams(Bundle bundle)
	{
		mClickListener = (DialogActivityOnClickLisenter) ObjectSessionStore.popObject(bundle.getString("clickListener"));
		mKeyListener = (DialogActivityOnKeyLisenter) ObjectSessionStore.popObject(bundle.getString("keyListener"));
		mIsConfirmDialog = bundle.getBoolean("isConfirmDialog");
		mTitle = bundle.getString("title");
		mContent = bundle.getString("content");
		mSureButtonText = bundle.getString("sure_button_text");
		mNeutralButtonText = bundle.getString("neutral_button_text");
		mCancelButtonText = bundle.getString("cancel_button_text");
		mIsBackForResult = bundle.getBoolean("isBackForResult");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.tipdialog_activity_layout);
		TextView tvTitle = (TextView) findViewById(R.id.tv_msg_remind_title);
		TextView tvContent = (TextView) findViewById(R.id.tv_msg_remind_content);
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView tvLeftButton = (TextView) findViewById(R.id.tv_msg_remind_left);
		TextView tvNeutralButton = (TextView) findViewById(R.id.tv_msg_remind_neutral);
		TextView tvRightButton = (TextView) findViewById(R.id.tv_msg_remind_right);
		ImageView ivIndicator = (ImageView) findViewById(R.id.iv_msg_remind_divider_v);
		ImageView ivIndicator1 = (ImageView) findViewById(R.id.iv_msg_remind_divider_v1);
		// 这里进行对于字段值的初始化
		/** 标题处理 */
		if (null == mTitle || mTitle.length() < 1)
		{
			// An empty title falls back to a generic confirm or tips caption depending on the
			// dialog type; an empty sure text likewise becomes the common yes string.
			mTitle = mIsConfirmDialog ? getString(R.string.common_text_message_confirm) : getString(R.string.common_text_message_tips);
		}
		/** 左侧BUTTON处理 */
		if (null == mSureButtonText || mSureButtonText.length() < 1)
		{
			mSureButtonText = getString(R.string.common_text_yes);
		}
		tvTitle.setText(mTitle);
		tvContent.setText(mContent);
		tvLeftButton.setText(mSureButtonText);
		tvLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish() runs before the callback, so the callback runs after this activity has
				// already been asked to close.
				if (!mIsBackForResult)
				{
					finish();
					if (null != mClickListener)
					{
						mClickListener.onClick(DialogInterface.BUTTON_POSITIVE);
					}
				}
				else
				{
					// Result mode puts the listener back into ObjectSessionStore under a new key,
					// because onInitParams popped the original one; without a listener only the
					// flag is returned.
					Bundle b = new Bundle();
					b.putBoolean(BACK_FOR_RESULT, true);
					if (null != mClickListener)
					{
						b.putInt("dialogButtonIndex", DialogInterface.BUTTON_POSITIVE);
						b.putString("dialogCallBack", ObjectSessionStore.insertObject(mClickListener));
					}
					BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(TipDialogActivity.class), b);
				}
			}
		});
		// With no neutral text, the neutral button and its divider are hidden and an empty cancel
		// text defaults to the common no string. With neutral text, an empty cancel text hides the
		// right button instead.
		if (mIsConfirmDialog)
		{
			/** 中间BUTTON处理 */
			if (TextUtils.isEmpty(mNeutralButtonText))
			{
				tvNeutralButton.setVisibility(View.GONE);
				ivIndicator1.setVisibility(View.GONE);
				if (null == mCancelButtonText || mCancelButtonText.length() < 1)
				{
					mCancelButtonText = getString(R.string.common_text_no);
				}
			}
			else
			{
				if (TextUtils.isEmpty(mCancelButtonText))
				{
					tvRightButton.setVisibility(View.GONE);
					ivIndicator1.setVisibility(View.GONE);
				}
				tvNeutralButton.setVisibility(View.VISIBLE);
				ivIndicator1.setVisibility(View.VISIBLE);
				tvNeutralButton.setText(mNeutralButtonText);
				tvNeutralButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!mIsBackForResult)
						{
							finish();
							if (null != mClickListener)
							{
								mClickListener.onClick(DialogInterface.BUTTON_NEUTRAL);
							}
						}
						else
						{
							Bundle b = new Bundle();
							b.putBoolean(BACK_FOR_RESULT, true);
							if (null != mClickListener)
							{
								b.putInt("dialogButtonIndex", DialogInterface.BUTTON_NEUTRAL);
								b.putString("dialogCallBack", ObjectSessionStore.insertObject(mClickListener));
							}
							BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(TipDialogActivity.class), b);
						}
					}
				});
			}
			/** 右侧侧BUTTON处理 */
			tvRightButton.setText(mCancelButtonText);
			// The right button always finishes and reports BUTTON_NEGATIVE directly, even in
			// result mode.
			tvRightButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
					if (null != mClickListener)
					{
						mClickListener.onClick(DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		}
		else
		{
			// Single-button layout: hides the divider and the right and neutral buttons, and gives
			// the left button its own pressed-state background.
			ivIndicator.setVisibility(View.GONE);
			tvRightButton.setVisibility(View.GONE);
			tvLeftButton.setBackgroundResource(R.drawable.color_selector_transparent_grey_d4d4d4_item_down);
			tvNeutralButton.setVisibility(View.GONE);
			ivIndicator1.setVisibility(View.GONE);
		}
	}

	public interface DialogActivityOnClickLisenter
	{
		public void onClick(int whichButton);
	}

	public interface DialogActivityOnKeyLisenter
	{
		public boolean onKey(int keyCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// With a key listener, back notifies it, closes the dialog and consumes the key; the
		// listener's boolean return is ignored. Without a listener the superclass decides.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (null != mKeyListener)
			{
				mKeyListener.onKey(KeyEvent.KEYCODE_BACK);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击窗口区域外时消费事件，不关闭对话框
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN outside the window is swallowed, so tapping outside never dismisses;
		// all other touches go to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			if (isOutOfBounds(this, event))
				return true;
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event)
	{
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// A touch counts as outside only beyond the window edges plus the scaled window touch
		// slop. With slop 16 and width 720, x = -10 or 730 is inside, while x = -20 or 740 is
		// outside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
}
