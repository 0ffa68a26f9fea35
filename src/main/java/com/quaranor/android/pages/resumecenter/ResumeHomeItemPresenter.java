/*
 * Presents one resume page: it holds that resume's entry from the parent list, runs background
 * tasks for its detail, photo and refresh, and routes each result to the view. Entry data comes
 * from initWithData or refreshData. A detail fetch first clears the validity flag, then loads
 * JSON, merges the resumeinfo part into the entry, shows it, marks the data valid and chains a
 * photo fetch. The parent ResumePresenter, looked up by class, supplies list data and the resume
 * count and shares saved state. Most getters read the held entry, so it must be set before they
 * run.
 */
package com.quaranor.android.pages.resumecenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.util.AppLanguageUtil;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v2.BasicPresenter;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.views.IBasicView;

public class ResumeHomeItemPresenter extends BasicPresenter implements IResumeHomeItemPresenter {

    public static final String JSON_KEY_BASE_INFO = "baseinfo";
    public static final String JSON_KEY_EDUCATION_LIST = "eduexp_list";
    public static final String JSON_KEY_PROJECT_LIST = "project_list";
    public static final String JSON_KEY_EXPECT_INFO = "expect_info";
    public static final String JSON_KEY_STUOFFICE_LIST = "stuoffice_list";
    public static final String JSON_KEY_STUAWARD_LIST = "stuaward_list";
    public static final String JSON_KEY_WORK_EXP = "workexp_list";
    public static final String JSON_KEY_RESUME_INFO = "resumeinfo";
    public static final int TASK_FETCH_RESUME_DETAIL = 1;
    public static final int TASK_GET_RESUME_PHOTO = 4;
    public static final int TASK_REFRESH_RESUME = 2;
    public static final int TASK_RESUME_LIST = 3;
    private static final String RESTORE_KEY_ITEM_ID = "item_id";
    /**
     * Parent presenter found through PresenterManager; this page reads its resume list, count and
     * saved state through it.
     */
    private ResumePresenter mHomePresenter;
    // Private Fields *********************************************************
    private IResumeHomeItemView mView;

    /**
     * This resume's entry. A successful detail fetch appends the resumeinfo fields to it, and
     * refreshData swaps in the parent's item.
     */
    private DataItemDetail mResumeData;

    /**
     * Position of this resume in the parent's list; refreshData uses it to reload the entry.
     */
    private int mItemId;

    /**
     * Set false when a detail fetch starts and true only after one succeeds, so isValidData is
     * false while loading and after a failed load.
     */
    private boolean mIsValidData = false;

    // Constructor ************************************************************

    public ResumeHomeItemPresenter(IBasicView view) {
        super(view);
        mView = (IResumeHomeItemView) view;
        mHomePresenter = (ResumePresenter) PresenterManager.getInstance().getPresenter(ResumePresenter.class);
    }

    // Override Methods from BasicPresenter ***********************************

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(RESTORE_KEY_ITEM_ID, mItemId);
        outState.putParcelable(RESTORE_KEY_RESUME_DATA, mResumeData);

        // The parent's list data is written into the same bundle, so one bundle carries both this
        // page's fields and the whole resume list.
        mHomePresenter.onSaveInstanceState(outState);
    }

    private static final String RESTORE_KEY_RESUME_DATA = "resume_data";

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        mItemId = savedInstanceState.getInt(RESTORE_KEY_ITEM_ID);
        mResumeData = savedInstanceState.getParcelable(RESTORE_KEY_RESUME_DATA);
    }

    // Implements Methods of IResumeHomeItemPresenter *****************

    @Override
    public void initWithData(final DataItemDetail detail, int itemId) {
        if (detail == null) {
            throw new IllegalArgumentException("detail cannot be null.");
        }
        mResumeData = detail;
        // A negative position is clamped, so initWithData(detail, -3) stores 0.
        mItemId = Math.max(0, itemId);
    }

    /**
     * Each call builds a new holder, so each task keeps its own result fields and waiting text.
     */
    private ResumeItemHolder newHolder(int waitingTips) {
        return newHolder(getString(waitingTips));
    }

    private ResumeItemHolder newHolder(String waitingTips) {
        ResumeItemHolder h = new ResumeItemHolder(mView);
        h.setWaitingTips(waitingTips);

        return h;
    }

    @Override
    public void fetchResumeDetail(boolean isSetting) {
        // The flag only chooses the waiting text shown while the same detail task runs.
        if (isSetting) {
            newHolder(R.string.common_text_data_laguage_setting).fetchResumeDetail();
        } else {
            newHolder(R.string.common_text_data_loading).fetchResumeDetail();
        }
    }

    public void fetchResumePhoto() {
        // Passing null gives the photo fetch no waiting text.
        newHolder(null).refreshResumePhoto();
    }

    @Override
    public void refreshResume() {
        newHolder(R.string.resume_home_tips_refresh).refreshResume();
    }

    @Override
    public boolean isValidData() {
        // Both conditions must hold: an entry is present and the last detail fetch succeeded.
        return (mResumeData != null) && mIsValidData;
    }

    // Private Methods ********************************************************

    private void fetchResumeDetailDone(final int taskId, final DataJsonResult result) {
        // The status is hidden first on both paths; the error path then shows a new one.
        mView.hideStatus();
        if (!result.getHasError()) {
            final DataItemResult baseInfo = result.getChildResult(JSON_KEY_BASE_INFO);
            final DataItemResult educationResult = result.getChildResult(JSON_KEY_EDUCATION_LIST);
            final DataItemResult projectResult = result.getChildResult(JSON_KEY_PROJECT_LIST);
            final DataItemResult intentionResult = result.getChildResult(JSON_KEY_EXPECT_INFO);
            final DataItemResult expResult = result.getChildResult(JSON_KEY_WORK_EXP);
            final DataItemResult stuaward = result.getChildResult(JSON_KEY_STUAWARD_LIST);
            final DataItemResult stuoffice = result.getChildResult(JSON_KEY_STUOFFICE_LIST);
            final DataItemResult resumeinfo = result.getChildResult(JSON_KEY_RESUME_INFO);
            // Merging resumeinfo into the held entry lets getters such as getResumeName and
            // getStar see the fetched values.
            mResumeData.append(resumeinfo.detailInfo);

            // An entry whose add type reads 9 gets only the base info view; every other value gets
            // the full section view.
            if (mResumeData.getInt(ResumePresenter.API_KEY_RESUME_ADD_TYPE) == 9) {
                mView.showCopyResume(baseInfo);
            } else {
                mView.showDetails(baseInfo, expResult, educationResult, projectResult, intentionResult, stuaward, stuoffice);
            }

            mIsValidData = true;

            // The photo fetch runs only after a successful detail load, using the id from the held
            // entry.
            fetchResumePhoto();
        } else {
            String message = result.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.common_error_load_data_retry);
            }
            // Offline, the server or retry message is replaced by the disconnect text and the icon
            // is dropped (0); online, the clickable icon stays.
            int iconResId = R.drawable.common_link_click;

            if (!NetworkManager.networkIsConnected()) {
                message = getString(R.string.resume_home_tips_disconnect);
                iconResId = 0;
            }
            mView.showStatus(taskId, message, iconResId, false);
        }
    }

    private void fetchResumePhotoDone(final int taskId, final byte[] photo) {
        mView.showResumePhoto(taskId, photo);
    }

    private void refreshResumeDone(int taskId, DataItemResult result) {
        if (!result.hasError) {
            // The shown text is the completion string followed by the returned lastupdate value,
            // which is also stored so later reads of the entry match.
            result.message = getString(R.string.resume_home_tips_refresh_complete);
            mView.showStatus(taskId, result.message + result.detailInfo.getString("lastupdate"), 0, true);
            mResumeData.setStringValue("lastupdate", result.detailInfo.getString("lastupdate"));
        } else {
            // On failure the server message is shown as it is; only the icon depends on
            // connectivity.
            int iconResId = R.drawable.common_link_click;

            if (!NetworkManager.networkIsConnected()) {
                iconResId = 0;
            }
            mView.showStatus(taskId, result.message, iconResId, true);
        }
    }

    // Getter *****************************************************************

    private String getDataString(final String key) {
        // These getters fall back to "", 0 and false when no entry is held.
        return mResumeData == null ? "" : mResumeData.getString(key);
    }

    private int getDataInt(final String key) {
        return mResumeData == null ? 0 : mResumeData.getInt(key);
    }

    private boolean getDataBoolean(final String key) {
        return mResumeData == null ? false : mResumeData.getBoolean(key);
    }

    // Inner and Anonymous Classes ********************************************

    private class ResumeItemHolder extends TaskHolder {

        public ResumeItemHolder(IBasicView _view) {
            super(_view);
        }

        public void fetchResumeDetail() {
            executeTask(TASK_FETCH_RESUME_DETAIL, this, 2);
        }

        public void refreshResume() {
            executeTask(TASK_REFRESH_RESUME, this);
        }

        public void refreshResumePhoto() {
            executeTask(TASK_GET_RESUME_PHOTO, this);
        }

        private DataJsonResult mJsonResult;
        private byte[] mResumePhoto;

        @Override
        public void onPreExecute(final int taskId) {
            super.onPreExecute(taskId);
            if (taskId == TASK_FETCH_RESUME_DETAIL) {
                // Clearing the flag before the background step makes isValidData false for the
                // whole load.
                mIsValidData = false;
            }
        }

        @Override
        public DataItemResult doInBackground(final int taskId, final String... params) {
            // Stays null for the detail and photo tasks, whose results are kept in the holder's
            // fields.
            DataItemResult result = null;
            switch (taskId) {
                case TASK_FETCH_RESUME_DETAIL:
                    mJsonResult = ApiResume.get_resume_detail(getResumeId());
                    break;
                case TASK_GET_RESUME_PHOTO:
                    mResumePhoto = ApiResume.get_photo(getResumeId());
                    break;
                case TASK_REFRESH_RESUME:
                    result = ApiUser.refresh_resume();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown taskId : " + taskId);
            }

            return result;
        }

        @Override
        public void onTaskFinished(final int taskId, final DataItemResult result) {
            switch (taskId) {
                case TASK_FETCH_RESUME_DETAIL:
                    fetchResumeDetailDone(taskId, mJsonResult);
                    break;
                case TASK_GET_RESUME_PHOTO:
                    fetchResumePhotoDone(taskId, mResumePhoto);
                    break;
                case TASK_REFRESH_RESUME:
                    refreshResumeDone(taskId, result);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown taskId : " + taskId);
            }
        }

        @Override
        public void onCancelled(int taskId) {
            // A cancelled detail fetch skips the base handling; the other tasks get it.
            if (taskId != TASK_FETCH_RESUME_DETAIL) {
                super.onCancelled(taskId);
            }
        }

    }

    // from IResumeHomeItemPresenter
    @Override
    public String getResumeName() {
        return getDataString(ResumePresenter.API_KEY_RESUME_NAME);
    }

    @Override
    public boolean isDelivery() {
        return getDataBoolean(ResumePresenter.API_KEY_RESUME_QUICK_APPLY);
    }

    @Override
    public int getOpenStatus() {
        return getDataInt(ResumePresenter.API_KEY_RESUME_OPEN_STATUS);
    }

    @Override
    public String getResumeId() {
        // Unlike the getters above, this reads the entry directly with no default, so it needs an
        // entry to be set.
        return mResumeData.getString(ResumePresenter.API_KEY_RESUME_ID);
    }

    @Override
    public String getPreviewURL() {
        return mResumeData.getString(ResumePresenter.API_KEY_RESUME_PREVIEW_URL);
    }

    @Override
    public int getResumeCount() {
        return mHomePresenter.getResumeCount();
    }

    @Override
    public void refreshData() {
        mResumeData = mHomePresenter.getResumeData(mItemId);
    }

    @Override
    public float getStar() {
        // Reads the overall star value first; if that is empty it falls back to the language key
        // (cstar for zh-CN, else estar). For example, empty starcomplete and cstar "3.5" give
        // 3.5f. Any exception is printed and 0 is returned.
        float star = 0.0f;
        try {
            String sstar = mResumeData.getString(ResumePresenter.API_KEY_RESUME_STAR);

            if (TextUtils.isEmpty(sstar)) {
                sstar = mResumeData.getString(AppLanguageUtil.isZH_CN() ?
                                ResumePresenter.API_KEY_RESUME_STAR_C :
                                ResumePresenter.API_KEY_RESUME_STAR_E);
            }

            if (!TextUtils.isEmpty(sstar)) {
                star = Float.parseFloat(sstar);
            }
        } catch (final Exception e) {
            AppUtil.print(e);
        }
        return star;
    }

    @Override
    public String getStarBase() {
        // Same fallback order as getStar, but the text is returned without parsing and may be
        // empty.
        String starBase = mResumeData.getString(ResumePresenter.API_KEY_RESUME_STAR_BASE);
        if (TextUtils.isEmpty(starBase)) {
            starBase = mResumeData.getString(AppLanguageUtil.isZH_CN() ?
                            ResumePresenter.API_KEY_RESUME_STAR_BASE_C :
                            ResumePresenter.API_KEY_RESUME_STAR_BASE_E);
        }
        return starBase;
    }
}
