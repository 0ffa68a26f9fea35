/*
 * Edits the debug HTTP proxy host and port, and toggles whether that proxy is enabled, starting
 * from the values AppUtil currently holds. A save can start from onClick on a view with id
 * rightButton, or from an editor action on the port field. Both paths go through
 * onDebugSettingsSave, which hides the keyboard. It stores the host and the parsed port only while
 * no TipDialog alert or waiting dialog is showing, then shows a tip and closes. The enable
 * checkbox writes its flag at once, apart from saving.
 */
package com.quaranor.android.pages.themore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.misc.StrUtil;

import org.apache.http.HttpHost;

/**
 * 更多设置－应用程序调试设置
 * 
 * <p>
 * 基本使用方法
 * <pre>
 * DebugSettingsActivity.showActivity(JobBasicActivity); 
 * </pre>
 */
public class DebugSettingsActivity extends JobBasicActivity implements
		View.OnClickListener {

	// ====================================================================
	// 设计器中创建的视图
	private CommonTopView mTopview;

	// 编辑视图
	private EditText mHttpProxyHostEditor = null;
	private EditText mHttpProxyPortEditor = null;

	/**
	 * 显示活动
	 */
	public static void showActivity(JobBasicActivity parentActivity) {

		// The bundle is empty, and onInitParams reads nothing from it.
		Bundle bundle = new Bundle();

		Intent intent = new Intent();
		intent.setClass(parentActivity, DebugSettingsActivity.class);
		intent.putExtras(bundle);
		parentActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle paramBundle) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			onDebugSettingsSave();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.the_more_debug_settings);
		setHasMenu(false);

		// 当前设置
		HttpHost curProxy = AppUtil.getDebugProxyHttpHost();

		// 设置编辑框
		mHttpProxyHostEditor = (EditText) findViewById(R.id.http_host);
		CommonTextWatcher.bind(mHttpProxyHostEditor, R.id.http_host_clean);
		// With no proxy set, the host field is left empty.
		mHttpProxyHostEditor.setText(curProxy != null ? curProxy.getHostName()
				: "");
		// Puts the cursor at the end of the prefilled host text.
		mHttpProxyHostEditor.setSelection(mHttpProxyHostEditor.getText().toString().length());

		mHttpProxyPortEditor = (EditText) findViewById(R.id.http_port);
		mHttpProxyPortEditor.setText(curProxy != null ? String.valueOf(curProxy
				.getPort()) : "");
		CommonTextWatcher.bind(mHttpProxyPortEditor, R.id.http_port_clean);

		// 检测触发
		this.mHttpProxyPortEditor
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 有弹框显示时不处理
						if (TipDialog.isAlertShowing()
								|| TipDialog.isWatingDialogShowing()) {
							// Returning true consumes the action without saving while a dialog is
							// up.
							return true;
						}

						// 按下事件不处理
						if (event != null && KeyEvent.ACTION_DOWN == event.getAction()) {
							// A key-down is consumed without saving, so a full press saves once,
							// on its key-up.
							return true;
						}

						// 抬起事件
						if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
							// The key-up saves and returns false, leaving the event unconsumed.
							onDebugSettingsSave();
							return false;
						}

						// 其他动作
						onDebugSettingsSave();
						return true;
					}
				});

		CheckBox autoLogin = (CheckBox) findViewById(R.id.http_proxy_enable);
		autoLogin.setChecked(AppUtil.getDebugProxyEnable());
		autoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The enable flag is stored right away, with no need to press Save.
						AppUtil.setDebugProxyEnable(isChecked);
					}

				});

		// 标题栏
		mTopview = (CommonTopView) findViewById(R.id.topView);

		setTitle(R.string.activity_title_debug_settings);
		mTopview.setRightTitle(getString(R.string.common_text_save));
		// onClick saves when a view with id rightButton is clicked.
		mTopview.setRightButtonClick(true);
	}

	private void onDebugSettingsSave() {
		// Surrounding spaces are trimmed from both fields before saving.
		String host = mHttpProxyHostEditor.getText().toString().trim();
		String port = mHttpProxyPortEditor.getText().toString().trim();

		// 隐藏键盘
		SoftKeyboardUtil.hidenInputMethod(this);

		// 保存设置
		if (!TipDialog.isWatingDialogShowing()) {
			// If either dialog is showing, nothing is saved and the activity stays open, though
			// the keyboard has already been hidden.
			if (!TipDialog.isAlertShowing()) {
				// StrUtil.toInt decides which port is stored when the port text is empty or not
				// numeric.
				AppUtil.setDebugProxyHttpHost(host, StrUtil.toInt(port));
				TipDialog.showTips(getString(R.string.common_text_done));
				finish();
			}
		}
	}
}
