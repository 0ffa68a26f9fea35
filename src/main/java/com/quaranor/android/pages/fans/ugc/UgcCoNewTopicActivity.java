/*
 * Screen for publishing a new discussion topic on a company, built on the shared UGC editor in
 * UgcBasicActivity. showNewDiscussActivity passes the object id, object name and an optional
 * prefill name as extras. initViewSetting sets the topic type to company and configures which
 * editor controls appear. startSendTask posts the text and image data through ApiNewFans.add_topic
 * on a background task and, on success, opens the company's home page and closes this one.
 * onActivityResult sends each returning result to the matching editor handler.
 */
package com.quaranor.android.pages.fans.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

/***
 * 公司话题表达
 */
public class UgcCoNewTopicActivity extends UgcBasicActivity  {
	
	/**
	 * The three values go in under the keys objID, objName and expjName.
	 */
	public static void showNewDiscussActivity(final JobBasicActivity activity, String objID, String objName, String expjName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, UgcCoNewTopicActivity.class);
		bundle.putString("objID", objID);
		bundle.putString("objName", objName);
		bundle.putString("expjName", expjName);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	@Override
	protected void initViewSetting() {
		// COMPANY_TYPE is the type value later sent to add_topic.
		mDiscussType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
		setAtButtonVisiable(true);
		setPhotoButtonVisiable(true);
		setOtherContentVisiable(false);
		setTitleClickable(false);
		mTitleText.setText(String.format(getString(R.string.fans_discusslist_publish), mObjName));
		// With a non-empty mExpjName the editor is prefilled from a format string, and that
		// prefilled text is also stored in mOrignalEdittextContent.
		if (mExpjName.length() > 0) {
			mEditText.setText(String.format(getString(R.string.campus_talkdetail_new_discuss_eidttext_content), mExpjName));
			mOrignalEdittextContent = mEditText.getText().toString();
		}
	}

	@Override
	protected void startSendTask() {

		new ProgressTipsTask(this) {
			@Override
			protected DataItemResult doInBackground(String... params) {
				// Runs off the UI thread; the text is trimmed first, so surrounding whitespace is
				// never sent.
				return ApiNewFans.add_topic(mDiscussType.mValue, mObjID, mEditText.getText().toString().trim(), mImageData);
			}

			@Override
			protected void onTaskFinished(DataItemResult result) {
				// An error shows an alert and keeps the editor open; success shows the server
				// message, opens the company home page and finishes.
				if (result.hasError) {
					TipDialog.showAlert(result.message);
				} else {
					TipDialog.showTips(result.message);
					CompanyHomeActivity.showCompanyInfo(UgcCoNewTopicActivity.this, mObjID);
					UgcCoNewTopicActivity.this.finish();
				}
			}
		}.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 3023, 3024 and 3025 go to the camera, photo and edit handlers only with RESULT_OK;
		// a non-OK result for any of them, like any unknown code, ends in dataDictResult.
		if (requestCode == 3023 && Activity.RESULT_OK == resultCode) {
			cameraResult();
		} else if (requestCode == 3024 && Activity.RESULT_OK == resultCode) {
			photoResult(data);
		} else if (requestCode == 3025 && Activity.RESULT_OK == resultCode) {
			editResult(data);
		} else if (requestCode == ActivityHashCodeUtil.getActivityResultCode(UgcRecentContactsActivity.class)
				&& Activity.RESULT_OK == resultCode) {
			atFansResult(data);
		} else {
			dataDictResult(data, R.string.fans_discusslist_publish);
		}
	}
}
