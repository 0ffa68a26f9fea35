/*
 * Same tip dialog as its parent, but the back key is always swallowed, so it can only be left
 * through its buttons. showButtonDialog builds the identical extras bundle, targets this class,
 * and starts it directly from the launching activity rather than through AppMain's helpers. The
 * key listener is still stored and read back, but the back override returns before the parent's
 * handler could call it.
 */
package com.quaranor.android.views.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quaranor.android.util.ActivityHashCodeUtil;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.ObjectSessionStore;

public class TipDialogNoBackActivity extends TipDialogActivity
{

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// if back, intercept
		if (keyCode == KeyEvent.KEYCODE_BACK) { return true; }
		// Non-back keys keep the parent's behaviour.
		return super.onKeyDown(keyCode, event);
	}

	public static void showButtonDialog(Activity tipsShowOnActivity, boolean isConfirmDialog, String title, String content, String sure_button_text, String neutral_button_text, String cancel_button_text, DialogActivityOnClickLisenter clickListener, DialogActivityOnKeyLisenter keyListener, boolean isBackForResult)
	{
		if (!TextUtils.isEmpty(content))
		{

			Activity showOnActivity = (tipsShowOnActivity != null && !tipsShowOnActivity.isFinishing()) ? tipsShowOnActivity : AppActivities.getCurrentActivity();
			if (null != showOnActivity && !showOnActivity.isFinishing())
			{
				Bundle bundle = new Bundle();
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
				intent.setClass(showOnActivity, TipDialogNoBackActivity.class);
				intent.putExtras(bundle);

				// The request code is derived from TipDialogActivity.class, matching the code the
				// parent's BasicActivityFinish call returns with.
				if (isBackForResult)
					showOnActivity.startActivityForResult(intent, ActivityHashCodeUtil.getActivityResultCode(TipDialogActivity.class));
				else
					showOnActivity.startActivity(intent);
			}
		}
	}
}
