/*
 * Lets the user write and publish a new discussion topic about a chosen object, or about their own
 * card when no object name applies. The static launcher stores the choice type in the static
 * mDiscussType and puts the object ID, the object name and a callback key into the intent extras.
 * initViewSetting then fetches that callback and sets up the title. startSendTask posts the topic
 * in the background. On success it notifies the callback and closes the screen.
 */
package com.quaranor.android.pages.fans.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;

public class UgcNewTopicActivity extends UgcBasicActivity {

	public static void showNewDiscussActivity(JobBasicActivity rootActivity,
			String objID, String objName, FansTypes.FANS_CHOICE_TYPE type) {
		showNewDiscussActivity(rootActivity, objID, objName, type, null);
	}

	public static void showNewDiscussActivity(JobBasicActivity rootActivity,
			String objID, String objName, FansTypes.FANS_CHOICE_TYPE type,
			DisscussFinishListener callBack) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		// The type goes into a static field, not the extras, so it is shared by every instance and
		// keeps the value from the latest launch.
		mDiscussType = type;

		i.setClass(rootActivity, UgcNewTopicActivity.class);
		b.putString("objID", objID);
		b.putString("objName", objName);
		// Only a launch from FansTrendsActivity adds this flag, and it is what lets the title be
		// tapped to pick another target.
		if (rootActivity instanceof FansTrendsActivity) {
			b.putBoolean("canChangeCompany", true);
		}
		// The listener is parked in ObjectSessionStore and only its string key travels in the
		// bundle. A null callback is stored the same way.
		b.putString("callback", ObjectSessionStore.insertObject(callBack));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(b);
		rootActivity.startActivity(i);
	}

	@Override
	protected void titleLayoutClicked(View v) {
		UgcSelectTargetActivity.show(this, v.getId(),
				FansTypes.FANS_CHOICE_FROM_TYPE.FROM_NEW_DISCUSS);
	}

	@Override
	protected void checkSendContent() {
		super.checkSendContent();
	}

	@Override
	protected void initViewSetting() {
		// The callback is looked up by the key from the launcher. If there are no extras or no
		// key, mCallBack keeps its current value.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("callback") != null)
			mCallBack = (DisscussFinishListener) ObjectSessionStore
					.getObject(getIntent().getExtras().getString("callback"));
		setAtButtonVisiable(true);
		setPhotoButtonVisiable(true);
		setOtherContentVisiable(false);
		setTitleClickable(mCanChangeCompany);
		// For a person, the name is cleared so the title falls back to the "my card" string. For
		// example, PERSON_TYPE with a name "X" still shows the my-card wording.
		if (mDiscussType == FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE)
			mObjName = "";
		mTitleText.setText(String.format(
				getString(R.string.fans_discusslist_publish),
				mObjName.length() > 0 ? mObjName : getString(R.string.fans_trend_for_mycard)));
	}

	@Override
	protected void startSendTask() {
		new ProgressTipsTask(this) {

			@Override
			protected DataItemResult doInBackground(String... paramArrayOfParams) {
				// Sends the type's mValue, the object ID, the trimmed text and any attached image
				// data.
				return ApiNewFans.add_topic(mDiscussType.mValue, mObjID,
						mEditText.getText().toString().trim(), mImageData);
			}

			@Override
			protected void onTaskFinished(DataItemResult result) {
				// On error the alert is shown and the screen stays open so the user can resend.
				// Only success runs the callback and finishes.
				if (result.hasError)
					TipDialog.showAlert(result.message);
				else {
					TipDialog.showTips(result.message);
					if (mCallBack != null)
						mCallBack.onDisscussFinish(mObjID, mObjName,
								mDiscussType);
					finish();
				}
			}

		}.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3023: camera, 3026: photo album, 3025: image editor
		if (requestCode == 3023
				&& RESULT_OK == resultCode) {
			cameraResult();
		} else if (requestCode == 3026
				&& RESULT_OK == resultCode) {
			photoResult(data);
		} else if (requestCode == 3025
				&& RESULT_OK == resultCode) {
			editResult(data);
		} else if (requestCode == ActivityHashCodeUtil.getActivityResultCode(UgcRecentContactsActivity.class) && RESULT_OK == resultCode) {
			atFansResult(data);
		} else {
			dataDictResult(data, R.string.fans_discusslist_publish);
		}
	}

}
