/*
 * Base activity that keeps AppActivities in step with the activity lifecycle and carries results
 * between BasicActivity pages. onCreate pushes the activity and, when no current activity is set
 * yet, makes it current. onResume makes it current again. Both finish and onDestroy remove it, so
 * an activity destroyed by the system also leaves the stack. A page closed through
 * BasicActivityFinish returns RESULT_OK with a marker extra, and the opening page's
 * onActivityResult passes only such results on to onBasicActivityResult.
 */
package com.cysanix.lib_v1.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;

/**
 * Activity 基类: 在 AppActivities 中登记 (创建时入栈, 显示时设为当前, 结束时出栈),
 * Back 键交给 backToParentActivity(), 并提供带数据返回上一页的 BasicActivityFinish / onBasicActivityResult.
 */
public abstract class BasicActivity extends FragmentActivity {
	/**
	 * The marker extra stores this same string as its value. onActivityResult compares against it
	 * to tell BasicActivityFinish results from other RESULT_OK intents.
	 */
	private static final String BASIC_ACTIVITY_CALLBACK_FLAG = "basicActivityCallBackFlag";
	private static final String BASIC_ACTIVITY_CALLBACK_RETCODE = "basicActivityCallBackRetCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 第一个创建的 Activity 在这里成为当前 Activity, 其它的在 onResume 中
		if (AppActivities.getCurrentActivity() == null) {
			AppActivities.setCurrentActivity(this);
		}
		AppActivities.pushActivity(this);
		debugPrint("onCreate()");
	}

	@Override
	protected void onResume() {
		// Each return to the foreground makes this the current activity again, for example after a
		// page it opened has finished.
		AppActivities.setCurrentActivity(this);
		super.onResume();
		debugPrint("onResume()");
	}

	@Override
	public void finish() {
		debugPrint("finish()");
		AppActivities.removeActivity(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		debugPrint("onDestroy()");
		// 系统直接销毁 (未调用 finish) 时也要出栈
		AppActivities.removeActivity(this);
		super.onDestroy();
	}

	private void debugPrint(String msg) {
		if (AppUtil.allowDebug()) {
			AppUtil.print(AppActivities.getActivityPath() + "/Activity<" + AppUtil.getClassName(this) + ">::" + msg);
		}
	}

	/**
	 * Back 键总是交给 backToParentActivity(), 子类在那里改变返回的行为
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true, so the default finish never runs. Subclasses
		// override backToParentActivity rather than onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 默认: 关闭当前 Activity
	 */
	protected void backToParentActivity() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 只有 BasicActivityFinish 返回的结果才转给 onBasicActivityResult
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			// Calling equals on the constant avoids a null when the extra is absent. A RESULT_OK
			// intent without the marker is not forwarded and is left to subclasses that override
			// onActivityResult.
			if (bundle != null && BASIC_ACTIVITY_CALLBACK_FLAG.equals(bundle.getString(BASIC_ACTIVITY_CALLBACK_FLAG))) {
				onBasicActivityResult(bundle.getInt(BASIC_ACTIVITY_CALLBACK_RETCODE), bundle);
			}
		}
	}

	/**
	 * 被打开的 BasicActivity 以 BasicActivityFinish(retCode, bundle) 结束时回调
	 */
	protected void onBasicActivityResult(int retCode, Bundle data) {
	}

	/**
	 * Shorthand that returns retCode 0.
	 */
	protected void BasicActivityFinish(Bundle bundle) {
		BasicActivityFinish(0, bundle);
	}

	/**
	 * 结束 Activity, 打开它的 BasicActivity 在 onBasicActivityResult 中收到 retCode 与 bundle
	 */
	protected void BasicActivityFinish(int retCode, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// A null bundle has already become an empty one, so the opener always receives a non-null
		// Bundle. The marker and retCode are written last, so keys of the same names in the
		// caller's bundle are overwritten.
		bundle.putString(BASIC_ACTIVITY_CALLBACK_FLAG, BASIC_ACTIVITY_CALLBACK_FLAG);
		bundle.putInt(BASIC_ACTIVITY_CALLBACK_RETCODE, retCode);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
