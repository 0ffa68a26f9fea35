/*
 * Lets the user post a question, with an optional photo, to an interview, built on
 * UgcBasicActivity. showInterviewQuest starts it with the target id and a COME_FROM value as
 * extras. initViewSetting sets the interviews discussion type and chooses which compose controls
 * appear. startSendTask posts the trimmed text and any picked image in a background task.
 * onActivityResult handles the camera and gallery returns by putting the chosen image on the photo
 * button.
 */
package com.quaranor.android.pages.fans.interviews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.ugc.UgcBasicActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

import java.io.File;

/**
 * 访谈页面-》关于   ---》提问
 */
public class FansInterviewQuestActivity extends UgcBasicActivity {
    /**
     * Values that callers pass as the "from" extra of showInterviewQuest.
     */
    public static final int COME_FROM_INTERVIEW_GUEST = 0;
    public static final int COME_FROM_INTERVIEW_HOME = 1;

    public static void showInterviewQuest(JobBasicActivity activity, String objID, int from) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, FansInterviewQuestActivity.class);
        bundle.putString("objID", objID);
        bundle.putInt("from", from);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewSetting() {
        // startSendTask sends this type's mValue as the topic's kind.
        mDiscussType = FansTypes.FANS_CHOICE_TYPE.INTERVIEWS_TYPE;
        setAtButtonVisiable(false);
        setPhotoButtonVisiable(true);
        setOtherContentVisiable(false);
        setTitleClickable(false);
        mTitleText.setText(getString(R.string.activity_title_fans_interview_question));
    }

    @Override
    protected void startSendTask() {
        new ProgressTipsTask(this) {

            @Override
            protected DataItemResult doInBackground(String... params) {
                // Runs off the UI thread and ignores params. The text is trimmed, so leading or
                // trailing spaces are not sent.
                return ApiNewFans.add_topic(mDiscussType.mValue, mObjID, mEditText.getText().toString().trim(), mImageData);
            }

            @Override
            protected void onTaskFinished(DataItemResult result) {
                // On error the alert shows and the activity stays open with the draft intact; only
                // success closes it after the tip.
                if (result.hasError) {
                    TipDialog.showAlert(result.message);
                } else {

                    TipDialog.showTips(result.message);
                    finish();
                }
            }
        }.execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 相机
        case 3023:
            if (3023 == requestCode
                    && RESULT_OK == resultCode) {
                // mPicPath is inherited from the base class. A null or empty path, or a file that
                // no longer exists, shows the unknown-error tip instead of a preview.
                if (mPicPath != null && mPicPath.length() >= 1) {
                    // 文件
                    File file = new File(mPicPath);
                    if (file == null || !file.exists()) {
                        TipDialog.showTips(R.string.common_error_unkown_reason);
                        return;
                    }
                    // The picker is created only when first needed and is reused afterwards.
                    if (null == mPhotoPicker) {
                        mPhotoPicker = new UserPicturePicker(this,
                                R.string.fans_discusslist_photo_picker_title);
                    }
                    mPhotoPicker.preViewPhoto(Uri.fromFile(file));
                    setPhotoButtonView(mPicPath);
                } else {
                    TipDialog.showTips(R.string.common_error_unkown_reason);
            }
            }
            break;
        // 相册
        case 3026:
            if (3026 == requestCode && RESULT_OK == resultCode
            && null != data) {
                // Gallery results are used without cropping and require non-null data.
                String imgPath = UserPicturePicker.getPhotoBitmapPathWithNoCrop(data);
                setPhotoButtonView(imgPath);
            }
            break;
        }
    }

}
