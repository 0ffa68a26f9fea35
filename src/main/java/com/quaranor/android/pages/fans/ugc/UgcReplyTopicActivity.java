/*
 * Lets the user write a reply to a discussion or to an earlier reply. The launcher stores the
 * entry type in the static mType and passes the discussion ID, reply ID and author as extras. It
 * starts the screen for a result with request code 1. initViewSetting uses mType to decide whether
 * the extra option row is shown. A successful send returns RESULT_OK and closes the screen.
 */
package com.quaranor.android.pages.fans.ugc;

import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiFans;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

public class UgcReplyTopicActivity extends UgcBasicActivity {

	/**
	 * This is static and set by the launcher, so it holds the type from the most recent launch. It
	 * defaults to COME_FROM_OTHER.
	 */
	private static FansTypes.FANS_REPLY_DISCUSS_TYPE mType = FansTypes.FANS_REPLY_DISCUSS_TYPE.COME_FROM_OTHER;

	public static void showReplyDiscussActivity(JobBasicActivity rootActivity,
			String discussID, String replyID, String author,
			FansTypes.FANS_REPLY_DISCUSS_TYPE type) {
		Intent i = new Intent(Intent.ACTION_PICK);
		Bundle b = new Bundle();
		mType = type;

		i.setClass(rootActivity, UgcReplyTopicActivity.class);
		b.putString("discussID", discussID);
		b.putString("author", author);
		b.putString("replyID", replyID);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(b);
		rootActivity.startActivityForResult(i, 1);
	}

	@Override
	protected void checkSendContent() {
		super.checkSendContent();
	}

	@Override
	protected void initViewSetting() {
		setPhotoButtonVisiable(false);
		// Replies made from another reply or from a message hide the extra option row. Every other
		// type shows it.
		if (mType == FansTypes.FANS_REPLY_DISCUSS_TYPE.COME_FROM_REPLY_REPLY
				|| mType==FansTypes.FANS_REPLY_DISCUSS_TYPE.COME_FROM_MESSAGE_REPLY) {
			setOtherContentVisiable(false);
		} else {
			setOtherContentVisiable(true);
		}
		setTitleClickable(false);
		mTitleText
				.setCompoundDrawables(null, null, null, null);
		// An empty author falls back to the "reply me" string before it is put into the title
		// format.
		mAuthor = mAuthor.length() > 0 ? mAuthor : getString(R.string.fans_discussdetail_reply_me);
		mTitleText.setText(String.format(
				getString(R.string.fans_discussdetail_reply_title), mAuthor));
		mOtherContent.setText(getString(R.string.fans_discusslist_reply_title));
	}

	@Override
	protected void startSendTask() {
		new ProgressTipsTask(this) {

			@Override
			protected DataItemResult doInBackground(String... paramArrayOfParams) {
				// The checkbox state is sent with the trimmed text, the discussion ID and the
				// reply ID.
				return ApiFans.add_reply(mEditText.getText().toString().trim(),
						mDiscussID, mReplyID,mCheckBox.isChecked());
			}

			@Override
			protected void onTaskFinished(DataItemResult result) {
				if (result.hasError)
					TipDialog.showAlert(result.message);
				else {
					TipDialog.showTips(result.message);
					Intent intent=new Intent(UgcReplyTopicActivity.this,TopicBodyActivity.class);
					// On success the caller gets RESULT_OK, and the returned intent names
					// TopicBodyActivity. On error an alert is shown and the screen stays open.
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		}.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returned result goes to atFansResult, whatever its request or result code.
		atFansResult(data);
	}
}
