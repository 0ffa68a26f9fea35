/*
 * Lets the user edit and post a Weibo message with stored OAuth credentials, then optionally
 * follow an account. onInitParams copies the extras, and setupViews fills the editor and, for Sina
 * targets, prefers saved credentials over the oauth_info extra. The right button runs
 * ShareMessageTask, whose result decides between dropping saved credentials, showing an alert,
 * offering a follow prompt, or reporting success. Every exit and the follow request go through
 * mUIHandler, so dialog callbacks and tasks never finish the activity directly. FriendShipsTask
 * runs only after the user confirms the follow prompt, and it always ends by exiting.
 */
package com.quaranor.android.business.contentshare;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * Title:微博分享
 **/
public class WeiboSendActivity  extends JobBasicActivity implements View.OnClickListener, TextWatcher{

	/**
	 * Empty defaults let the contains, length and setText calls below run when an extra is
	 * missing.
	 */
	private String mShare_txt = "";
	private String mShare_target = "";
	private String mShare_img = "";
	private CommonTopView mTopView;
	private EditText mShareInfo;
	private TextView mWeiboID;
	/**
	 * Holds OAUTH_TOKEN, OAUTH_TOKEN_SECRET and USER_NAME; stays empty if no extra and no saved
	 * Sina info exist.
	 */
	private DataItemDetail mShare_oauth = new DataItemDetail();
	private final int mUIHandler_Exit = 0;
	private final int mUIHandler_ADD_FRIENDSHIPS = 1;

	@SuppressLint("HandlerLeak")
	Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case mUIHandler_Exit:
				WeiboSendActivity.this.finish();
				break;
			case mUIHandler_ADD_FRIENDSHIPS:
				// Builds the follow request from whichever credentials mShare_oauth holds when the
				// user confirms.
				new FriendShipsTask(mShare_target, mShare_oauth.getString("OAUTH_TOKEN"),
						mShare_oauth.getString("OAUTH_TOKEN_SECRET")).execute("");
				break;
			default:
				break; //do nothing
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onInitParams(Bundle params) {
		// Each field keeps its default when the extra is absent.
		if(params.getString("share_txt") != null ){
			mShare_txt = params.getString("share_txt");
		}
		if(params.getString("share_target") != null ){
			mShare_target = params.getString("share_target");
		}
		if(params.getString("share_img") != null ){
			mShare_img = params.getString("share_img");
		}
		if(params.getParcelable("oauth_info") != null){
			mShare_oauth = params.getParcelable("oauth_info");
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.ui_weibo_send);
		setHasMenu(false);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.util_share_button_text);
		mTopView.setRightButtonClick(true); //设置右键显示
		mShareInfo = (EditText)findViewById(R.id.shareinfo);
		mWeiboID = (TextView)findViewById(R.id.weiboid);
		mShareInfo.setText(mShare_txt);
		mShareInfo.addTextChangedListener(this);
		if( mShare_txt != null ){
			// Puts the cursor after the prefilled text.
			mShareInfo.setSelection(mShare_txt.length()); //光标定位
		}
		// Saved Sina credentials replace any oauth_info extra and also supply the shown user name
		// and title.
		if( mShare_target.contains("sina") && ContentShareUtil.getSinaOauthInfo() != null){
			mShare_oauth = ContentShareUtil.getSinaOauthInfo();
			mWeiboID.setText(mShare_oauth.getString("USER_NAME"));
			setTitle(getString(R.string.util_share_sina_weibo));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rightButton : //触发分享操作
			// Trimming means whitespace-only text counts as empty and gets the default-text tip
			// instead of a request.
			String shareText = mShareInfo.getText().toString().trim();
			if( shareText.length() < 1 ){
				TipDialog.showTips(getString(R.string.util_share_default_share_text));
				return;
			}
			new ShareMessageTask(WeiboSendActivity.this, shareText, mShare_target, 
					mShare_oauth.getString("OAUTH_TOKEN"), 
					mShare_oauth.getString("OAUTH_TOKEN_SECRET")).execute("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void backToParentActivity() {
		// Non-blank text asks for confirmation instead of leaving; blank text hides the keyboard
		// and finishes at once.
		if ( mShareInfo.getText().toString().trim().length() > 0 ){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_exit_confirm), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	protected void onBasicActivityResult(int requestCode, Bundle bundle) {
		// A result bundle with isBackForResult true hides the keyboard and closes the screen.
		if( bundle.getBoolean("isBackForResult") ){
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}



	/**
	 * Shows progress while posting and maps the DataItemResult to the outcome through mUIHandler.
	 */
	private class ShareMessageTask extends ProgressTipsTask {
		private String mTarget = "";
		private String mToken = "";
		private String mTokenSecret = "";
		private String mContent = "";
		public ShareMessageTask(JobBasicActivity owner, String sharecontent, String weibotarget, String usertoken, String usertokenSecret) {
			super(owner);
			mContent = sharecontent;
			mTarget = weibotarget;
			mToken = usertoken;
			mTokenSecret = usertokenSecret;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// The image comes from the activity field rather than a constructor argument.
			return ApiUtil.weibo_sendmsg(mContent, mTarget, mShare_img, mToken, mTokenSecret);
		}

		@Override
		protected void onTaskFinished(DataItemResult data) {
			if( data.hasError ){
				// Error code 0 drops the saved Sina credentials and exits, so the next share has
				// to authorize again.
				if( data.statusCode == 0 ){ //需要重新授权
					if( mTarget.contains("sina") ){
						ContentShareUtil.removeSinaOauthInfo();
					}
					mUIHandler.sendEmptyMessage(mUIHandler_Exit);
				}else{
					TipDialog.showAlert(data.message);
				}
			}else{
				// Status 3 is the only success that offers a follow prompt, and only when
				// ContentShareUtil says the tip is still needed for this target.
				if( data.statusCode == 3 && ContentShareUtil.getWeiBoNeedShowAttentionTips(mTarget)){
					//分享成功， 关注
					ContentShareUtil.recordWeiBoShowAttentionTips(mTarget);
					TipDialogActivity.DialogActivityOnClickLisenter event = new TipDialogActivity.DialogActivityOnClickLisenter(){
						@Override
						public void onClick(int buttonId) {

							if( buttonId == -1){ //点击确定按钮
								mUIHandler.sendEmptyMessage(mUIHandler_ADD_FRIENDSHIPS);
							}else{ //点击忽略按钮
								mUIHandler.sendEmptyMessage(mUIHandler_Exit);
							}
						}
					};

					// Back in the prompt exits the screen and consumes the key.
					TipDialogActivity.DialogActivityOnKeyLisenter keyEvent = new TipDialogActivity.DialogActivityOnKeyLisenter(){
						@Override
						public boolean onKey(int keycode) {

							if( keycode == KeyEvent.KEYCODE_BACK ){ //点击返回键，退出页面
								mUIHandler.sendEmptyMessage(mUIHandler_Exit);
								return true;
							}
							return false;
						}
					};
					// The server message is the prompt text; the two buttons map to follow and
					// later.
					TipDialog.showConfirm(null, data.message, getString(R.string.util_share_button_attention), 
							getString(R.string.util_share_button_attention_later), event, keyEvent);
				}else{
					TipDialog.showTips(AppCoreInfo.getString(R.string.util_share_tips_submit_success));
					mUIHandler.sendEmptyMessage(mUIHandler_Exit);
				}
			}
		}

	}

	/*
	 * 执行添加关注的异步线程操作
	 */
	private class FriendShipsTask extends SilentTask {
		/**
		 * Credentials are copied at construction, so later changes to mShare_oauth do not affect a
		 * running follow.
		 */
		private String mTarget;
		private String mToken;
		private String mTokenSecret;

		private FriendShipsTask(String weibotarget, String usertoken, String usertokenSecret){
			super(WeiboSendActivity.this);
			mTarget = weibotarget;
			mToken = usertoken;
			mTokenSecret = usertokenSecret;
		}

		@Override
		protected DataItemResult doInBackground(String... args) {
			return ApiUtil.add_friendships(mTarget, mToken, mTokenSecret);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The key listener returns true for every key, so back cannot dismiss the waiting
			// dialog while the follow runs.
			TipDialog.showWaitingTips(getString(R.string.util_share_attention_watting_tips), this, new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
		}

		@Override
		protected void onTaskFinished(DataItemResult item) {
			// Whatever the result, the dialog closes, the server message is shown and the screen
			// exits.
			TipDialog.hiddenWaitingTips();
			TipDialog.showTips(item.message);
			mUIHandler.sendEmptyMessage(mUIHandler_Exit);
		}
	}
}
