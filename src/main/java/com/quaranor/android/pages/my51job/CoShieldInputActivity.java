/*
 * Collects one keyword for a new blocked company and hands it to CoShieldListActivity with the
 * save button enabled. Both the Enter key and the button go through intentActivity, which rejects
 * a blank trimmed entry. Leaving with text typed asks for confirmation first. When the list screen
 * finishes with ACTIVITY_ON_RESULT_CODE_REFRESH, this screen finishes with the same code, passing
 * the refresh on to CoShieldHomeActivity.
 */
package com.quaranor.android.pages.my51job;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppUtil;

/**
 * 
 * 屏蔽公司--添加条目
 * 
 */
public class CoShieldInputActivity extends BasicActivity implements View.OnClickListener {
	private EditText editText;
	private ImageView deleteIV;
	private Button button;

	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CoShieldInputActivity.class);
		// Started for a result so the refresh code from the list screen can travel back through
		// this screen.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onInitParams(Bundle extras) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_51job_add_shield);
		setHasMenu(false);
		setTitle(getString(R.string.activity_title_my51job_shield_home_add));
		initView();
		// Ties the text field to the clear icon by its id.
		CommonTextWatcher.bind(editText, R.id.job_shield_add_clean_imageview);
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.job_shield_add_edit);
		deleteIV = (ImageView) findViewById(R.id.job_shield_add_clean_imageview);
		deleteIV.setOnClickListener(this);
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both key-down and key-up, but only ACTION_UP acts, so one
				// press opens the list screen once, not twice.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					try {
						if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
							hidenInputMethod();
							intentActivity();

						}
					} catch (Exception e) {
						AppUtil.print(e);
					}
					return true;
				}
				return false;
			}
		});
		button = (Button) findViewById(R.id.job_shield_edit_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_shield_edit_button:
			intentActivity();
			break;
		}
	}

	private void intentActivity() {
		String coShieldKeyowrds = editText.getText().toString().trim();
		// The text is trimmed first, so an entry such as "  " has length 0 and shows the
		// empty-input alert.
		if (coShieldKeyowrds.length() < 1) {
			Tips.showAlert(getString(R.string.my51job_shield_add_empty));
		} else {
			CoShieldListActivity.showActivity(this, coShieldKeyowrds, true);
		}
	}

	/**
	 * 隐藏输入法
	 * 
	 */
	private void hidenInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			InputMethodManager imhm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard only when the input method is active; if nothing has focus,
			// getCurrentFocus returns null and the exception is caught and printed below.
			if (imhm.isActive()) {
				imhm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
	}

	@Override
	protected void backToParentActivity() {
		String coShieldKeyowrds = editText.getText().toString().trim();
		// The discard prompt appears only for non-blank text; an empty field closes at once.
		if (coShieldKeyowrds.length() > 0) {
			Tips.showConfirm(getString(R.string.my51job_shield_exit_tips), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						hidenInputMethod();
						finish();
					}
				}
			});
		} else {
			hidenInputMethod();
			finish();
		}
	}

	@Override
	public void onBasicActivityResult(int resultCode, Bundle data) {
		// Relays the list screen's refresh result upward and closes this screen, so the user lands
		// back on the home list.
		if (resultCode == CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH) {
			finishWithResult(CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH, null);
		}
	}
}
