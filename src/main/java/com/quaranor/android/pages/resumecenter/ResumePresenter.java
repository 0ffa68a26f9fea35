/*
 * Holds the user's resume list, loads it in the background and feeds a flip adapter with copies of
 * at most four items. fetchResumeList runs ResumeHolder, which calls ApiUser.get_resume_list;
 * fetchResumeListDone then replaces the list and asks the view to show position 0. Lookups and
 * edits by id scan the list in order. getResumeIndex throws for an unknown id, so every id-based
 * setter fails the same way. Child page presenters are reached by list position through getChild.
 */
package com.quaranor.android.pages.resumecenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v2.BasicPresenter;
import com.cysanix.lib_v2.views.IBasicView;

public class ResumePresenter extends BasicPresenter implements IResumeHomePresenter {

    // Resume's Api field
    public static final String API_KEY_RESUME_ID = "userid";
    public static final String API_KEY_RESUME_ADD_TYPE = "addtype";
    public static final String API_KEY_EDU_VERIFY_STATUS = "eduverifystatus";
    public static final String API_KEY_RESUME_VERIFY_STATUS = "verifystatus";
    public static final String API_KEY_RESUME_PREVIEW_URL = "preview_full";
    public static final String API_KEY_RESUME_STAR = "starcomplete";
    public static final String API_KEY_RESUME_STAR_C = "cstar";
    public static final String API_KEY_RESUME_STAR_E = "estar";
    public static final String API_KEY_RESUME_STAR_BASE = "starbase";
    public static final String API_KEY_RESUME_STAR_BASE_C = "cbase";
    public static final String API_KEY_RESUME_STAR_BASE_E = "ebase";
    public static final String API_KEY_RESUME_NAME = "resumename";
    public static final String API_KEY_RESUME_QUICK_APPLY = "isquickapply";
    public static final String API_KEY_RESUME_OPEN_STATUS = "openstatus";

    public static final int RESUMESTATUS_FORALL = 0;
    public static final int RESUMESTATUS_FOR51JOB = 2;
    public static final int RESUMESTATUS_FORSELF = 3;
    public static final int HAS_VERIFIED = 2;
    public static final int HAS_VERIFYING = 3;

    /**
     * Holds data built by buildAdapterData, so list changes reach it only when refreshAdapter
     * runs.
     */
    private DataListAdapter mAdapter;
    private IResumeView mResumeView;
    private static final String RESTORE_KEY_RESUME_LIST_DATA = "resume_list_data";

    // Fields *****************************************************************

    private DataItemResult mResumeListData = new DataItemResult();

    // Constructor ************************************************************

    public ResumePresenter(final IBasicView view) {
        super(view);
        mResumeView = (IResumeView) view;
        mAdapter = new DataListAdapter(mResumeView.getBasicActivity());
        // Builds the adapter from whatever the list holds at construction, before any fetch.
        refreshAdapter();
    }

    // Override Methods *******************************************************



    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable(RESTORE_KEY_RESUME_LIST_DATA, mResumeListData);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        mResumeListData = savedInstanceState.getParcelable(RESTORE_KEY_RESUME_LIST_DATA);
    }

    // New Holder
    public ResumeHolder newHolder(int waitingTips) {
        return newHolder(getString(waitingTips));
    }

    public ResumeHolder newHolder(String waitingTips) {
        final ResumeHolder h = new ResumeHolder(mResumeView);
        h.setWaitingTips(waitingTips);

        return h;
    }

    // Implements Public Methods
    
    @Override
	public void fetchResumeList() {
		newHolder(R.string.common_text_loading).fetchResumeList();
	}
    
    public void updateAllResume() {
        // The size is read once, then a detail fetch is started for each resume in list order.
        for (int i = 0, size = mResumeListData.getDataCount(); i < size; i++) {
            String resumeId = mResumeListData.getItem(i).getString(API_KEY_RESUME_ID);
            updateResumeDetail(resumeId);
        }
    }
    
    public void updateResumeDetail(String resumeId) {
        // Children are expected at the same positions as list items; an unknown id throws inside
        // getResumeIndex.
        ResumeHomeItemPresenter presenter = (ResumeHomeItemPresenter) getChild(getResumeIndex(resumeId));
        presenter.fetchResumeDetail(false);
    }

    @Override
    public DataListAdapter getFlipAdapter() {
        return mAdapter;
    }

    @Override
    public String getResumeId(final int position) {
        final DataItemDetail detail = mResumeListData.getItem(position);
		// A position with no item gives null rather than an exception.
		return detail != null ? detail.getString(API_KEY_RESUME_ID) : null;
	}

	/**
	 * Linear scan by id; an id not present ends in RuntimeException.
	 */
	public int getResumeIndex(final String resumeId) {
        int size = mResumeListData.getDataCount();
		for (int i = 0; i < size; i++) {
			if (getResumeId(i).equals(resumeId)) {
				return i;
			}
		}
		throw new RuntimeException("Unknown Resume Id :" + resumeId);
	}

    @Override
    public void refreshAdapter() {
        mAdapter.replaceData(buildAdapterData());
    }
    
    @Override
    public DataItemResult getResumeListData() {
        return mResumeListData;
    }

    @Override
    public int getOpenStatus(String resumeId) {
        int size = mResumeListData.getDataCount();
        for (int i = 0; i < size; i++) {
            if (getResumeId(i).equals(resumeId)) {
                return mResumeListData.getItem(i).getInt(API_KEY_RESUME_OPEN_STATUS);
            }
        }
        // An unknown id returns 0, the same value as RESUMESTATUS_FORALL, instead of throwing.
        return 0;
    }

    public void setOpenStatus(final String resumeId, int openStatus) {
        final int resumeIndex = getResumeIndex(resumeId);
        mResumeListData.getItem(resumeIndex).setIntValue(API_KEY_RESUME_OPEN_STATUS, openStatus);
    }

    @Override
    public void setResumeName(final String resumeId, String resumeName) {
        final int resumeIndex = getResumeIndex(resumeId);
        mResumeListData.getItem(resumeIndex).setStringValue(API_KEY_RESUME_NAME, resumeName);
    }

    /**
     * @return has quick apply
     */
    public boolean hasQuickApply() {
        // True when at least one item has quick apply set.
        return mResumeListData.countItemsWithBooleanValue(API_KEY_RESUME_QUICK_APPLY, true) > 0;
    }

    // Only one resume keeps quick apply: clear all, then set the given one
    public void setQuickApply(final String resumeId, final boolean quickApplyStatue) {
        final int resumeIndex = getResumeIndex(resumeId);
        mResumeListData.setAllItemsToBooleanValue(API_KEY_RESUME_QUICK_APPLY, false);
        // With three resumes and quickApplyStatue false, all three end false.
        mResumeListData.getItem(resumeIndex).setBooleanValue(API_KEY_RESUME_QUICK_APPLY, quickApplyStatue);
    }

    @Override
    public DataItemDetail getResumeData(int itemId){
        return mResumeListData.getItem(itemId);
    }

    public int getResumeCount() {
        return mResumeListData.getDataCount();
    }

    public void deleteResumeData(String resumeId) {
        int index = getResumeIndex(resumeId);
        // After removal the view is told to show position 0, whichever item was removed.
        getResumeListData().removeByIndex(index);
        
        mResumeView.updateResumeListUI(0);
    }
    
    @Override
    public int countResumeAddType() {
        // Counts the items whose add type value reads as boolean false.
        return mResumeListData.countItemsWithBooleanValue(API_KEY_RESUME_ADD_TYPE, false);
    }

    public int getVerifiedStatus(final String resumeId){
        int index = getResumeIndex(resumeId);
        return mResumeListData.getItem(index).getInt(API_KEY_RESUME_VERIFY_STATUS);
    }

    public void addResumeItem(String resumeId) {
        DataItemDetail detail = new DataItemDetail();
        detail.setStringValue(API_KEY_RESUME_ID, resumeId);
        mResumeListData.addItem(detail);
        // Passes the new item's index, one less than the new count. The new item carries only its
        // id until its detail is fetched.
        mResumeView.updateResumeListUI(mResumeListData.getDataCount() - 1);
    }

    // Private Methods ********************************************************

    private void fetchResumeListDone(final int taskId, final DataItemResult result) {
        if (!result.hasError) {
            // A successful empty result keeps the old list and shows the empty view.
            if (result.isEmpty()) {
                mResumeView.showEmptyResume();
            } else {
                // Clear then append replaces the whole list with the fetched items.
                mResumeListData.clear().appendItems(result);
                mResumeView.updateResumeListUI(0);
            }
        } else {
            String errorMessage;
            // A local error or a blank message falls back to the generic error text.
            if (result.localError || TextUtils.isEmpty(result.message)) {
                errorMessage = getString(R.string.resume_home_error_message);
            } else {
                errorMessage = result.message;
            }
            mResumeView.showErrorMessage(errorMessage);
        }
    }

    private DataItemResult buildAdapterData() {
        // At most 4 pages are built, counted from maxCount and never more than the items held. A
        // maxCount of 6 gives 4; a maxCount of 2 gives 2.
        final int count = Math.min(Math.min(4, mResumeListData.maxCount), mResumeListData.getDataCount());
        final DataItemResult itemResult = new DataItemResult();
        for (int i = 0; i < count; i++) {
            final DataItemDetail cachedDetail = mResumeListData.getItem(i);
            // Each item's Copy() is added, not the list's own item object.
            itemResult.addItem(cachedDetail.Copy());
        }

        return itemResult;
    }
    
    public void setViewTopRightEnabled(boolean enabled){
        mResumeView.setTopViewRightEnabled(enabled);
    }

    // Inner Classes **********************************************************

    private class ResumeHolder extends TaskHolder {

	    public ResumeHolder(final IBasicView view) {
            super(view);
        }

	    private void fetchResumeList() {
            executeTask(ResumeHomeItemPresenter.TASK_RESUME_LIST, this);
        }

        @Override
        public DataItemResult doInBackground(final int taskId, final String... params) {
            DataItemResult result;
            switch (taskId) {
                case ResumeHomeItemPresenter.TASK_RESUME_LIST:
                	result =  ApiUser.get_resume_list();
					break;
                default:
                    throw new RuntimeException("Unknown Task ID." + taskId);
            }
            return result;
        }

        @Override
        public void onTaskFinished(final int taskId, final DataItemResult result) {
            // Base handling runs first, then the result is routed to fetchResumeListDone.
            super.onTaskFinished(taskId, result);
            switch (taskId) {
                case ResumeHomeItemPresenter.TASK_RESUME_LIST:
                    fetchResumeListDone(taskId, result);
					break;

                default:
                    throw new RuntimeException("Unknown Task ID." + taskId);
            }
        }

        @Override
        public void onCancelled(final int taskId) {
            super.onCancelled(taskId);
            switch (taskId) {
                case ResumeHomeItemPresenter.TASK_RESUME_LIST:
                	// Cancelling the list load closes the view.
                	mResumeView.closeView();
					break;
                default:
            }
        }
    }
}
