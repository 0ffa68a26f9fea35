/*
 * Presenter behind the resume settings screen. Most reads and list updates are passed on to the
 * home ResumePresenter, whose resume list is the one every lookup here uses. The four server
 * operations (open status, delete, quick apply and copy) each use a fresh SettingsHolder that
 * shows its waiting text. The holder stores the arguments in its fields, makes the API call in
 * doInBackground and sends the result from onTaskFinished to a matching completion method. On
 * success these methods update the home list and the settings view; on failure they show the error
 * message.
 */
package com.quaranor.android.pages.resumecenter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.resumecenter.resume_util.GetResumePhotoUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v2.BasicPresenter;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.views.IBasicView;

public class ResumeSettingsPresenter extends BasicPresenter implements
	IResumeSettingsPresenter {
    /**
     * Open-status rows rebuilt by getOperationList; onOperationSelected reads the chosen row from
     * this same object, so the dialog's positions must follow this order.
     */
    private DataItemResult mOperateList = new DataItemResult();
    private ResumePresenter mHomePresenter;
    private ResumeSettings mSettingsView;

    public ResumeSettingsPresenter(IBasicView view) {
	super(view);
	// The home presenter is looked up in the shared PresenterManager. Its resume list backs
	// getResumeData and every value passed on below.
	mHomePresenter = (ResumePresenter) PresenterManager.getInstance()
		.getPresenter(ResumePresenter.class);
	// The view must be a ResumeSettings, because the completion methods call its setOpenStatus and
	// setQuickApply directly.
	mSettingsView = (ResumeSettings) view;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
	// Saved state lives in the home presenter, so saving and restoring are both passed on to it.
	mHomePresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	mHomePresenter.onSaveInstanceState(outState);
    }

    @Override
    public String getEduVerifiedStatus(String resumeId) {
	return getResumeData(resumeId).getString(
		"eduverifystatus");
    }

    @Override
    public boolean isCopyResume(String resumeId) {
	// A resume counts as a copy when its "addtype" field is 9.
	return getResumeData(resumeId).getInt(
		"addtype") == 9;
    }

    @Override
    public int getOpenStatus(String resumeId) {
	return mHomePresenter.getOpenStatus(resumeId);
    }

    @Override
    public int countResumeAddType() {
	return mHomePresenter.countResumeAddType();
    }

    @Override
    public DataItemResult getResumeListData() {
	return mHomePresenter.getResumeListData();
    }

    @Override
    public void setResumeName(String resumeId, String resumeName) {
	mHomePresenter.setResumeName(resumeId, resumeName);
    }

    @Override
    public void addResumeItem(String resumeId) {
	mHomePresenter.addResumeItem(resumeId);
    }

    @Override
    public void createFromCopyResume(String resumeId,
	    String copyDefaultResumeName) {
	newHolder(R.string.resume_home_create_title).createFromCopyResume(
		resumeId, copyDefaultResumeName);
    }

    @Override
    public int getResumeCount() {
	return mHomePresenter.getResumeCount();
    }

    @Override
    public int getVerifiedStatus(String resumeId) {
	return mHomePresenter.getVerifiedStatus(resumeId);
    }

    @Override
    public boolean isQuickApply(String resumeId) {
	return getResumeData(resumeId).getBoolean(
		"isquickapply");
    }

    @Override
    public boolean hasQuickApply() {
	return mHomePresenter.hasQuickApply();
    }

    /**
     * Clears and refills three rows on each call. Each row has a "title" and one flag key
     * (isopenstatus0, isopenstatus2 or isopenstatus3), and onOperationSelected tests these keys to
     * find the chosen status.
     */
    @Override
    public DataItemResult getOperationList() {
	if (mOperateList != null) {
	    mOperateList.clear();

	    DataItemDetail item0 = new DataItemDetail();
	    item0.setStringValue("title",
		    getString(R.string.resume_setting_openstatus0));
	    item0.setBooleanValue("isopenstatus0", true);
	    mOperateList.addItem(item0);

	    DataItemDetail item1 = new DataItemDetail();
	    item1.setStringValue("title",
		    getString(R.string.resume_setting_openstatus2));
	    item1.setBooleanValue("isopenstatus2", true);
	    mOperateList.addItem(item1);
	    DataItemDetail item2 = new DataItemDetail();
	    item2.setStringValue("title",
		    getString(R.string.resume_setting_openstatus3));
	    item2.setBooleanValue("isopenstatus3", true);
	    mOperateList.addItem(item2);
	}
	return mOperateList;
    }

    @Override
    public void onOperationSelected(int position, final String resumeId) {
	boolean isOpen = false;
	DataItemResult result = mHomePresenter.getResumeListData();
	final int resumeStatus;
	if (mOperateList.getItem(position).getBoolean("isopenstatus0")) {
	    resumeStatus = 0;
	    for (int i = 0; i < result.getDataCount(); i++) {
		if (result.getItem(i).getInt(
			"openstatus") == 0) {
		    isOpen = true;
		    break;
		}
	    }
	} else if (mOperateList.getItem(position).getBoolean("isopenstatus2")) {
	    resumeStatus = 2;
	} else {
	    resumeStatus = 3;
	}
	// Created before the dialog so the confirm callback can capture it and start the task only on
	// OK.
	final SettingsHolder holder = newHolder(R.string.resume_home_quickapply_title);
	if (isOpen) {
	    TipDialog.showConfirm(getString(R.string.resume_home_box_title),
		    getString(R.string.resume_home_openstatu),
		    getString(R.string.resume_home_box_ok),
		    getString(R.string.resume_home_box_no),
		    new TipDialogActivity.DialogActivityOnClickLisenter() {
			@Override
			public void onClick(int witch) {
			    switch (witch) {
			    case DialogInterface.BUTTON_POSITIVE:
				holder.setOpenStatus(resumeId,
					0);
				break;
			    case DialogInterface.BUTTON_NEGATIVE:
				break;
			    }
			}
		    }, null);
	} else {
	    holder.setOpenStatus(resumeId, resumeStatus);
	}
    }

    /**
     * On success the new resume's id, taken from detailInfo under "userid", is added to the home
     * list, a tip is shown and the settings screen closes. On error only the message is shown.
     */
    private void createFromCopyResumeDone(final DataItemResult result) {
	if (result.hasError) {
	    mSettingsView.showAlert(result.message);
	} else {
	    ResumePresenter homePresenter = (ResumePresenter) PresenterManager
		    .getInstance().getPresenter(ResumePresenter.class);
	    homePresenter.addResumeItem(result.detailInfo
	    .getString("userid"));
	    mSettingsView.showTips(result.message);
	    mSettingsView.closeView();
	}
    }

    /**
     * On failure the toggle is set to the opposite of the requested value, undoing the user's
     * change. The home list flag changes only on success.
     */
    private void setQuickApplyDone(final DataItemResult result,
	    final String resumeId, final boolean quickApplyStatue) {
	if (!result.hasError) {
	    mSettingsView
		    .showTips(getString(R.string.resume_home_quickapply_title_done));
	    mHomePresenter.setQuickApply(resumeId, quickApplyStatue);
	} else {
	    mSettingsView.setQuickApply(!quickApplyStatue);
	    mSettingsView.showAlert(result.message);
	}
    }

    /**
     * On success the resume's stored photo and its list entry are removed and the screen closes.
     * On failure the waiting tip is hidden before the alert is shown.
     */
    private void deleteResumeDone(final DataItemResult result,
	    final String resumeId) {
	if (!result.hasError) {
	    TipDialog.showTips(getString(R.string.resume_settings_deleted));
	    GetResumePhotoUtil.deleteResumePhoto(resumeId);
	    mHomePresenter.deleteResumeData(resumeId);
	    mSettingsView.closeView();
	} else {
	    mSettingsView.hiddenWaitingTips();
	    mSettingsView.showAlert(result.message);
	}
    }

    /**
     * On success with status 0, every resume currently at 0 is moved to 2 before this resume is
     * set. Afterwards this resume is the only one at 0. For example, [0, 2] setting the second
     * resume gives [2, 0]. Both the home list and the label on screen are updated.
     */
    private void openStatusDone(final DataItemResult result,
	    final int openStatus, final String resumeId) {
	DataItemResult mData = mHomePresenter.getResumeListData();
	if (!result.hasError) {
	    mSettingsView.showTips(result.message);
	    if (openStatus == 0) {
		// Any other resume with status 0 drops to status 2
		for (int i = 0; i < mData.getDataCount(); i++) {
		    if (mData.getItem(i).getInt(
			    "openstatus") == 0) {
			mData.getItem(i).setIntValue(
				"openstatus",
				2);
		    }
		}
	    }
	    mHomePresenter.setOpenStatus(resumeId, openStatus);
	    mSettingsView.setOpenStatus(openStatus);
	} else {
	    mSettingsView.showAlert(result.message);
	}
    }

    @Override
    public void deleteResume(final String resumeId) {
	SettingsHolder holder = newHolder(R.string.resume_settings_deleting);
	holder.deleteResume(resumeId);
    }

    @Override
    public void setQuickApply(final String resumeId, final boolean status) {
	SettingsHolder holder = newHolder(R.string.resume_home_quickapply_title);
	holder.setQuickApply(resumeId, status);
    }

    /**
     * Each operation gets its own holder, so the arguments stored in its fields belong to one task
     * only.
     */
    private SettingsHolder newHolder(int tips) {
	return newHolder(getString(tips));
    }

    private SettingsHolder newHolder(String tips) {
	SettingsHolder holer = new SettingsHolder(mSettingsView);
	holer.setWaitingTips(tips);
	return holer;
    }

    /**
     * Carries one server task. A setter stores the arguments in fields and calls executeTask with
     * a task id. doInBackground and onTaskFinished read the same fields back, so they must not
     * change while the task runs.
     */
    private class SettingsHolder extends TaskHolder {
        public static final int TASK_OPEN_STATUS = 1;

        public static final int TASK_DELETE_RESUME = 3;

        public static final int TASK_QUICK_APPLY = 4;

        public static final int TASK_CREATE_RESUME_FROM_COPY = 5;

        private String mTaskResumeId;

        private int mOpenStatus;

        private boolean mQuickApplyStatue;

        private String mCopyDefaultResumeName;

        public SettingsHolder(IBasicView view) {
            super(view);
        }

        private void setOpenStatus(String resumeId, int openStatus) {
            mTaskResumeId = resumeId;
            mOpenStatus = openStatus;
            executeTask(TASK_OPEN_STATUS, this);
        }

        private void deleteResume(String resumeId) {
            mTaskResumeId = resumeId;
            executeTask(TASK_DELETE_RESUME, this);
        }

        private void setQuickApply(String resumeId, boolean status) {
            mTaskResumeId = resumeId;
            mQuickApplyStatue = status;
            executeTask(TASK_QUICK_APPLY, this);
        }

        public void createFromCopyResume(String resumeId,
                                         String copyDefaultResumeName) {
            mTaskResumeId = resumeId;
            mCopyDefaultResumeName = copyDefaultResumeName;
            executeTask(TASK_CREATE_RESUME_FROM_COPY, this);
        }

        @Override
        public DataItemResult doInBackground(int taskID, String... strings) {
            switch (taskID) {
                case TASK_OPEN_STATUS:
                    return ApiResume.set_resume_openstatus(mTaskResumeId,
                            mOpenStatus);
                case TASK_DELETE_RESUME:
                    return ApiResume.del_resume(mTaskResumeId);
                case TASK_QUICK_APPLY:
                    return ApiUser.set_qpost_setting(mTaskResumeId,
                            mQuickApplyStatue);
                case TASK_CREATE_RESUME_FROM_COPY:
                    // The copy request sends the source resume's id under "userid" and the new
                    // name under "resumename".
                    DataItemDetail detail = new DataItemDetail();
                    detail.setStringValue(
                            "userid",
                            mTaskResumeId);
                    detail.setStringValue(
                            "resumename",
                            mCopyDefaultResumeName);
                    return ApiResume.copy_resume(detail);
                default:
                    throw new RuntimeException("Unknown Task ID." + taskID);
            }
        }

        @Override
        public void onTaskFinished(int taskID, DataItemResult result) {
            super.onTaskFinished(taskID, result);

            // Sends each result to its completion method together with the arguments saved for
            // that task.
            switch (taskID) {
                case TASK_OPEN_STATUS:
                    openStatusDone(result, mOpenStatus, mTaskResumeId);
                    break;
                case TASK_DELETE_RESUME:
                    deleteResumeDone(result, mTaskResumeId);
                    break;
                case TASK_QUICK_APPLY:
                    setQuickApplyDone(result, mTaskResumeId, mQuickApplyStatue);
                    break;
                case TASK_CREATE_RESUME_FROM_COPY:
                    createFromCopyResumeDone(result);
                    break;
            }
        }
    }

    /**
     * Finds the resume's index through the home presenter and reads that row. The eduverifystatus,
     * addtype and isquickapply reads all go through this lookup.
     */
    private DataItemDetail getResumeData(String resumeId) {
        int index = mHomePresenter.getResumeIndex(resumeId);
        return mHomePresenter.getResumeListData().getItem(index);
    }
}
