/*
 * Screen for forwarding an existing discussion, built on the shared UGC editor in
 * UgcBasicActivity. showForwardDiscussActivity records the discussion type and passes the
 * discussion id and author as extras, clearing any activities above an existing instance.
 * initViewSetting configures the editor for a person-type forward whose target can be changed by
 * tapping the title, which opens UgcSelectTargetActivity. startSendTask posts the forward through
 * ApiNewFans.add_transmit in the background and closes the screen on success. onActivityResult
 * handles the @-contacts result and passes everything else to dataDictResult.
 */
package com.quaranor.android.pages.fans.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

/***
 * 转发话题
 */
public class UgcForwardTopicActivity extends UgcBasicActivity {

	public static void showForwardDiscussActivity(final JobBasicActivity activity, String discussID, String author, FansTypes.FANS_CHOICE_TYPE discussType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// mDiscussType is set here from a static method, so it is shared static state, not
		// per-instance.
		mDiscussType = discussType;
		intent.setClass(activity, UgcForwardTopicActivity.class);
		bundle.putString("discussID", discussID);
		bundle.putString("author", author);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen
		// instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	@Override
	protected void checkSendContent() {
		super.checkSendContent();
	}
	@Override
	protected void titleLayoutClicked(final View v) {
		// The clicked view's id and FROM_REPLAY tell the selection screen what to choose a target
		// for.
		UgcSelectTargetActivity.show(UgcForwardTopicActivity.this, v.getId(), FansTypes.FANS_CHOICE_FROM_TYPE.FROM_REPLAY);
	}
	
	@Override
	protected void initViewSetting() {
		// Sets mDiscussType to PERSON_TYPE, the value add_transmit later receives.
		mDiscussType = FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE;
		setPhotoButtonVisiable(false);
		setOtherContentVisiable(true);
		setTitleClickable(true);
		// When no target name is set, the title falls back to the user's own card string.
		mTitleText.setText(String.format(getString(R.string.fans_discussdetail_forward_title), (mObjName.length() > 0 ? mObjName :  getString(R.string.fans_trend_for_mycard))));
		mOtherContent.setText(getString(R.string.fans_discusslist_reply) + mAuthor);
	}

	@Override
	protected void startSendTask() {
		new ProgressTipsTask(this) {
			@Override
			protected DataItemResult doInBackground(String... params) {
				// Sends the trimmed text, the discussion being forwarded and the checkbox state
				// alongside the target type and id.
				return ApiNewFans.add_transmit(mDiscussType.mValue, mObjID, mEditText.getText().toString().trim(), mDiscussID, mCheckBox.isChecked());
			}

			@Override
			protected void onTaskFinished(DataItemResult result) {
				if (result.hasError) {
					TipDialog.showAlert(result.message);
				} else {
					TipDialog.showTips(result.message);
					UgcForwardTopicActivity.this.finish();
				}
			}
		}.execute("");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Contacts results are routed only with RESULT_OK; any other code or result falls through
		// to dataDictResult.
		if (requestCode == ActivityHashCodeUtil.getActivityResultCode(UgcRecentContactsActivity.class)
				&& Activity.RESULT_OK == resultCode) {
			atFansResult(data);
		} else {
			dataDictResult(data, R.string.fans_discussdetail_forward_title);
		}
	}
}
