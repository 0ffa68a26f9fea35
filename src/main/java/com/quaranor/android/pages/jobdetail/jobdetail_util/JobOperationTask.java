/*
 * Runs one job action per task: applying, matching a resume, or adding or removing a favorite.
 * Each public entry method checks login, then stores the action type, the job ids and sometimes a
 * resume owner id in fields before calling execute, which doInBackground reads. onPreExecute shows
 * a waiting tip, doInBackground calls the matching user API, and onTaskFinished maps error status
 * codes to prompts for creating, completing or choosing a resume. Choosing a resume, or logging in
 * from a two-argument overload or a favorites method, starts a fresh task. A static helper writes
 * a boolean flag into cached job details.
 */
package com.quaranor.android.pages.jobdetail.jobdetail_util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.KnowThyselfNotBuyActivity;
import com.quaranor.android.pages.jobdetail.KnowThyselfResumeMatchActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowCheckPageActivity;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v1.task.TaskCallBack;

/**
 * 职位相关操作，
 * 收藏工作，删除收藏工作，
 * 申请工作，简历匹配简历和工作
 */
public class JobOperationTask extends SilentTask {
    /**
     * Handed to every follow-up task, so retries and resume picks report back to the same caller.
     */
    TaskCallBack mCallBack = null;
    /**
     * Sent unchanged to whichever API call the operation type picks, and passed on when a
     * follow-up task is built.
     */
    private String mOperateIDs = "";//公用job_id or job_ids
    private JobOperateType mOperateType = JobOperateType.NO_OPERATE;
    /**
     * Stays empty after the one-argument entry methods. The two-argument overloads set it, and so
     * does the resume picker in setCallResumeQuickApply.
     */
    private String mUserId = "";//userid,申请使用的userid;简历匹配使用的userid
    /**
     * This field is static, so it is shared by all instances. Only applyJobs(String, boolean) sets
     * it, so the two-argument applyJobs sends whatever value the last first-round call left.
     */
    private static String mFromJobRecommened = "";

    // 申请工作返回的状态码
    private final int APPLY_HAS_NOT_RESUME = 5;
    /**
     * These codes are compared with statusCode only when hasError is true and the operation is
     * APPLY_JOB.
     */
    private final int APPLY_HAS_NOT_FULL_RESUME = 6;
    private final int APPLY_MORE_ONE_NOT_SET_QUICK_RESUME = 7;
    private final int APPLY_MORE_ONE_QUICK_RESUME_NOT_FULL = 8;
    private final int APPLY_ENTER_QUICK_COMPLETE_RESUME = 14;
    private final int APPLY_ENTER_NEED_RESUME_INFO = 15;
    private final int APPLY_ENTER_NEED_BIND_PHONE = 16;
    private final int APPLY_AGAIN = 9;
    // 简历匹配返回的状态码
    private final int MATCH_HAS_NOT_RESUME = 2;
    /**
     * Match codes share values with apply codes, for example 5 appears in both sets.
     * onTaskFinished tells them apart only by checking mOperateType first.
     */
    private final int MATCH_HAS_NOT_FULL_RESUME = 3;
    private final int MATCH_MORE_ONE_NOT_SET_QUICK_RESUME = 4;
    private final int MATCH_MORE_ONE_QUICK_RESUME_NOT_FULL = 5;
    /**
     * Caps how many resumes the picker lists. It is not tied to the match status code that has the
     * same value.
     */
    private final int RESUME_COUNT = 4;

    public JobOperationTask(JobBasicActivity activity, TaskCallBack CallBack) {
        super(activity);
        mCallBack = CallBack;
    }

    /**
     * 简历匹配工作
     *
     * @param jobID
     */
    //第一次调用：传递0id
    public void resumeMatchJob(final String jobID) {
        // When logged out, the alert opens login on any click. On login success, this same task
        // gets its fields and executes, unlike the other entry methods, which build a new task.
        if (!UserCoreInfo.hasLogined()) {
            TipDialog.showAlert(AppCoreInfo.getString(R.string.usermanager_login_tips_should_login),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int which) {
                            UserLoginActivity.showLoginActivity(curActivity, new UserLoginActivity.UserLoginCallBack() {
                                @Override
                                public void onLoginSuccess() {
                                    // Fields are assigned inside the callback because execute has
                                    // not run yet. doInBackground reads them only after this
                                    // point.
                                    mOperateIDs = jobID;
                                    mOperateType = JobOperateType.JOB_RESUME_MATCH;
                                    execute("");
                                }

                            }, 109);
                        }
                    });
        } else {
            mOperateIDs = jobID;
            mOperateType = JobOperateType.JOB_RESUME_MATCH;
            execute("");
        }
    }

    /**
     * 简历匹配工作
     * 第二次调用：传递id,和resumeid
     *
     * @param jobID
     */
    public void resumeMatchJob(final String userid, final String jobID) {
        // After login, a new task repeats this call, so the userid chosen before login is kept.
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin(curActivity, new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.resumeMatchJob(userid, jobID);
                }
            });
        } else {
            mOperateIDs = jobID;
            mUserId = userid;

            mOperateType = JobOperateType.JOB_RESUME_MATCH;
            execute("");
        }
    }

    /**
     * 从收藏的列表中移除收藏
     *
     * @param jobIDs
     */
    public void removeFromFavorites(final String jobIDs) {
        // Same login-then-new-task pattern as the other two-argument methods. jobIDs goes straight
        // to del_favorite.
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin(curActivity, new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.removeFromFavorites(jobIDs);
                }
            });
        } else {
            mOperateIDs = jobIDs;
            mOperateType = JobOperateType.REMOVE_FROM_FAVORITE;
            execute("");
        }
    }

    /**
     * 收索工作中添加到收藏工作中
     *
     * @param jobIDs
     */
    public void addToFavorites(final String jobIDs) {
        // Without login, nothing is stored on this task; a fresh task redoes the whole call after
        // login.
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin(curActivity, new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.addToFavorites(jobIDs);
                }
            });
        } else {
            mOperateIDs = jobIDs;
            mOperateType = JobOperateType.ADD_TO_FAVORITE;
            execute("");
        }
    }

    /**
     * 每一次正常申请工作，应该带jobIDS和resumeid
     * 这是第一次调用
     *
     * @param jobIDs 只有job_ids
     */
    public void applyJobs(final String jobIDs, boolean isFromJobRecommened) {
        // When logged out, this passes a null callback, so nothing here retries the apply after
        // login.
        if (!UserCoreInfo.hasLogined()) {
            //requiredLogin
            UserLoginActivity.applyJobsRequireLogin(curActivity, null, 109);
        } else {
            mOperateIDs = jobIDs;

            mOperateType = JobOperateType.APPLY_JOB;
            // The flag is written only in this overload, and doInBackground sends it with every
            // apply.
            mFromJobRecommened = isFromJobRecommened ? "jobrecommend" : "";

            execute("");
        }
    }

    /**
     * 第二次正常申请工作，应该带jobIDS和resumeid
     *
     * @param userid 申请使用的userid
     * @param jobIDs  ids串
     */
    public void applyJobs(final String userid, final String jobIDs) {
        // This is the second round, normally reached from the resume picker. mUserId carries the
        // chosen resume owner.
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin(curActivity, new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.applyJobs(userid, jobIDs);
                }
            });
        } else {
            mOperateIDs = jobIDs;
            mUserId = userid;
            mOperateType = JobOperateType.APPLY_JOB;

            execute("");
        }
    }

    @Override
    protected DataItemResult doInBackground(String... params) {
        DataItemResult result = null;

        // The default branch covers ADD_TO_FAVORITE and also NO_OPERATE. A task executed without
        // an entry method therefore calls add_favorite.
        switch (mOperateType) {
            case APPLY_JOB:
                // mUserId is empty on first-round applies, and the server's status code then
                // decides the next step in onTaskFinished.
                result = ApiUser.apply_job(mUserId, mOperateIDs, mFromJobRecommened);
                break;
            case REMOVE_FROM_FAVORITE:
                result = ApiUser.del_favorite(mOperateIDs);
                break;
            case JOB_RESUME_MATCH:
                result = ApiUser.get_resume_match(mUserId, mOperateIDs);
                break;
            default:
                result = ApiUser.add_favorite(mOperateIDs);
                break;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        String tips_msg = null;
        // NO_OPERATE leaves tips_msg null.
        switch (mOperateType) {
            case APPLY_JOB:
                tips_msg = AppCoreInfo.getString(R.string.job_related_tips_apply_jobs);
                break;
            case REMOVE_FROM_FAVORITE:
                tips_msg = AppCoreInfo.getString(R.string.job_related_tips_remove_jobs);
                break;
            case JOB_RESUME_MATCH:
                tips_msg = AppCoreInfo.getString(R.string.job_related_tips_resume_match);
                break;
            case ADD_TO_FAVORITE:
                tips_msg = AppCoreInfo.getString(R.string.job_related_tips_favorite_jobs);
                break;
            default:
                break;
        }
        //在职位详情页收藏时不显示等待提示
        if (!((curActivity instanceof JobDetailActivity) && (mOperateType == JobOperateType.ADD_TO_FAVORITE)))
            TipDialog.showWaitingTips(curActivity, tips_msg, this, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
    }

    @Override
    protected void onTaskFinished(final DataItemResult result) {
        // This runs even when onPreExecute showed no tip, as happens for favorites on the job
        // detail screen.
        TipDialog.hiddenWaitingTips();

        if (result.hasError) {
            if (mOperateType == JobOperateType.APPLY_JOB) {
                // When the user has several resumes but none is set for quick apply, or the chosen
                // one is incomplete, the user picks one. The pick starts a second-round apply.
                if ((result.statusCode == APPLY_MORE_ONE_NOT_SET_QUICK_RESUME)
                        || (result.statusCode == APPLY_MORE_ONE_QUICK_RESUME_NOT_FULL)) {
                    setCallResumeQuickApply(result);
                } else if (result.statusCode == APPLY_HAS_NOT_RESUME) {//没有简历
                    // The prompt is skipped if the resume-creation screen is already in front, so
                    // it doesn't open again on top of itself.
                    if (!(AppActivities.getCurrentActivity() instanceof ResumeFirstCreateActivity))
                        TipDialog.showConfirm(curActivity.getString(R.string.common_text_message_tips),
                                curActivity.getString(R.string.job_related_tips_when_apply_has_no_resume_create_now),
                                curActivity.getString(R.string.common_text_create_now),
                                curActivity.getString(R.string.common_text_no_thanks),
                                new TipDialogActivity.DialogActivityOnClickLisenter() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // userid comes from the error result's detail, not
                                            // from mUserId.
                                            String userid = result.detailInfo.getString("userid");
                                            ResumeFirstCreateActivity.showActivity(curActivity, 109, userid);
                                        }
                                    }
                                }, null);
                } else if (result.statusCode == APPLY_ENTER_QUICK_COMPLETE_RESUME) {
                    TipDialog.showConfirm(curActivity.getString(R.string.common_text_message_tips),
                            curActivity.getString(R.string.job_related_tips_when_apply_has_a_resume_perfect_now),
                            curActivity.getString(R.string.common_text_perfect_now),
                            curActivity.getString(R.string.common_text_no_thanks),
                            new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        String userid = result.detailInfo.getString("userid");
                                        ResumeFirstCreateActivity.showActivity(curActivity, 110, userid);
                                    }
                                }
                            }, null);
                } else if (result.statusCode == APPLY_HAS_NOT_FULL_RESUME) {//当前简历不完整，暂不能参与提交工作，请补充完整简历。
                    TipDialog.showConfirm(curActivity.getString(R.string.common_text_message_tips),
                            curActivity.getString(R.string.job_related_tips_when_apply_has_resume_but_incomplete),
                            curActivity.getString(R.string.common_text_perfect_now),
                            curActivity.getString(R.string.common_text_no_thanks),
                            new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ResumeHomeFragment.showResumeHome(curActivity);
                                    }
                                }
                            }, null);
                } else if (result.statusCode == APPLY_ENTER_NEED_RESUME_INFO) {
                    // The title is an empty string, and the click opens confirmurl from the result
                    // whichever button is pressed.
                    TipDialog.showConfirmNoBack(AppActivities.getCurrentActivity(),
                            "", curActivity.getString(R.string.common_text_resume_up),
                            curActivity.getString(R.string.common_text_check_out),
                            new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int keyValue) {
                                    ShowCheckPageActivity.showWebPage(AppActivities.getCurrentActivity(), "",
                                            result.detailInfo.getString("confirmurl"));
                                }
                            }, null);
                } else if (result.statusCode == APPLY_ENTER_NEED_BIND_PHONE) {
                    // Strings are read from the current front activity rather than curActivity,
                    // which may no longer be showing.
                    TipDialog.showAlert("", AppActivities.getCurrentActivity().getString(R.string.common_text_mobilphone_bind),
                            AppActivities.getCurrentActivity().getString(R.string.common_text_bind_phone), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int keyValue) {
                                    ModifyUserMobileActivity.showModifyUserMobile(AppActivities.getCurrentActivity());
                                }
                            }, null);

                } else {
                    // Only a repeat apply reaches the callback on this error path. The other apply
                    // codes above never call it.
                    if (result.statusCode == APPLY_AGAIN) {//重复申请时先通知回调
                        if (mCallBack != null)
                            mCallBack.onTaskFinished(result);
                    }

                    TipDialog.showAlert(result.message);
                }
            } else if (mOperateType == JobOperateType.JOB_RESUME_MATCH) {
                // Only status 4 opens the picker here. Status 5, an incomplete quick resume, falls
                // to the resume-home alert below.
                if (result.statusCode == MATCH_MORE_ONE_NOT_SET_QUICK_RESUME)
                    setCallResumeQuickApply(result);
                else if (result.statusCode == MATCH_HAS_NOT_RESUME) {
                    if (!(AppActivities.getCurrentActivity() instanceof ResumeFirstCreateActivity))
                        TipDialog.showConfirm(curActivity.getString(R.string.common_text_message_tips),
                                curActivity.getString(R.string.job_related_tips_when_resume_has_no_resume_create_now),
                                curActivity.getString(R.string.common_text_create_now),
                                curActivity.getString(R.string.common_text_no_thanks),
                                new TipDialogActivity.DialogActivityOnClickLisenter() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            String userid = result.detailInfo.getString("userid");
                                            ResumeFirstCreateActivity.showActivity(curActivity, 108, userid);
                                        }
                                    }
                                }, null);
                } else if (result.statusCode == MATCH_HAS_NOT_FULL_RESUME
                        || result.statusCode == MATCH_MORE_ONE_QUICK_RESUME_NOT_FULL) {//当前简历不完整
                    //点击后进入简历中心
                    TipDialog.showAlert(result.message, new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int keyValue) {
                            ResumeHomeFragment.showResumeHome(curActivity);
                        }
                    });
                } else {
                    TipDialog.showAlert(result.message);
                }
            } else if ((mOperateType == JobOperateType.ADD_TO_FAVORITE)
                    && (curActivity instanceof JobDetailActivity)) {//职位详情页收藏，交给回调处理
                // mCallBack is used without a null check here, so callers adding favorites from
                // JobDetailActivity must pass one.
                mCallBack.onTaskFinished(result);
            } else
                TipDialog.showAlert(result.message);
        } else {
            if (mOperateType == JobOperateType.JOB_RESUME_MATCH) {
                // A value of 1 shows the full match report with the job ids. Any other value shows
                // the not-bought page with the match value and info text.
                if (result.detailInfo.getInt("ispay") == 1)// 已支付
                {
                    KnowThyselfResumeMatchActivity.showActivity(curActivity, result, mOperateIDs);
                } else {
                    KnowThyselfNotBuyActivity.showActivity(curActivity,
                            result.detailInfo.getInt("match"), result.detailInfo.getString("info"));//没有支付
                }
            } else {
                // With auto-deliver on, the success text is appended to the server message.
                if ((mOperateType == JobOperateType.APPLY_JOB) && (UserCoreInfo.hasAutoDeliver())) {
                    TipDialog.showTips(result.message + curActivity.getString(R.string.job_related_tips_apply_job_success));
                } else {
                    TipDialog.showTips(result.message);
                }
            }
            // Every successful operation reaches the callback, after the tip or screen above.
            if (mCallBack != null)
                mCallBack.onTaskFinished(result);
        }
    }

    //此事件有几处调用，所以提取以减少代码量
    private void setCallResumeQuickApply(final DataItemResult result) {
        // Builds a picker of at most RESUME_COUNT entries from the result's items. Each entry's
        // title is the resume name, and each keeps its userid.
        final DataItemResult operateList = new DataItemResult();

        int resumeCount = result.getDataCount();
        if (resumeCount > RESUME_COUNT)
            resumeCount = RESUME_COUNT;//最多显示4条

        // For example, 6 resumes give resumeCount 4, so only items 0 to 3 are listed.
        for (int i = 0; i < resumeCount; i++) {
            DataItemDetail detail = new DataItemDetail();

            detail.setStringValue("userid", result.getItem(i).getString("userid"));
            detail.setStringValue("title", result.getItem(i).getString("resumename"));

            operateList.addItem(detail);
        }
        new OperationSelectDialog(curActivity, result.message,
                operateList, new OperationSelectDialog.DialogItemClick() {
            @Override
            public void onDialogItemClick(int positon) {
                // The choice is stored on this task, then passed to a new task, because this one
                // has already executed. The new task reuses mOperateIDs.
                mUserId = operateList.getItem(positon).getString("userid");

                if (mOperateType == JobOperateType.JOB_RESUME_MATCH) {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.resumeMatchJob(mUserId, mOperateIDs);
                } else {
                    JobOperationTask task = new JobOperationTask((JobBasicActivity) curActivity, mCallBack);
                    task.applyJobs(mUserId, mOperateIDs);
                }
            }
        });
    }

    //以job_id为默认key，查出job_detail的缓存。
    public static void synchroJobsCacheBoolean(String jobIds, String key, boolean whetherCollected) {// 获取缓存对象分析
        // For each id in a comma-separated list, rewrites one boolean in its cached job detail and
        // saves it back. Ids with no cache entry are skipped.
        DataAppCacheDB db = AppCoreInfo.getCacheDB();

        // Parts are not trimmed, so "101, 102" looks up " 102" for the second id.
        String[] split = jobIds.split(",");
        for (String jobId : split) {
            // The lookup key is "items." plus the id, and the load and save below use the bare id.
            if (db.hasTypeItem("DATA_BIN_VALUE", "CACHE_JOB_DETAIL", "items." + jobId)) {
                DataItemResult itemresult = db.getItemsCache("CACHE_JOB_DETAIL", jobId);
                if (itemresult != null) {
                    itemresult.detailInfo.setBooleanValue(key, whetherCollected);

                    db.saveItemsCache("CACHE_JOB_DETAIL", jobId, itemresult);
                }
            }
        }
    }

    /**
     * NO_OPERATE is only the initial value. Every public entry method replaces it before execute.
     */
    private enum JobOperateType {
        NO_OPERATE, /* 无意义 */
        APPLY_JOB, /* 申请工作 */
        ADD_TO_FAVORITE, /* 收藏工作 */
        REMOVE_FROM_FAVORITE, /* 移除收藏 */
        JOB_RESUME_MATCH/* 简历匹配 */
    }
}
