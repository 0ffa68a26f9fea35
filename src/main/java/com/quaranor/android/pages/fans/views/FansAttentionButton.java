/*
 * A TextView that shows, and on click toggles, whether the current user follows a person, a
 * company or a team. One of the three init methods sets the target kind and id from an item. It
 * then draws the label and colours from the item's "isattention" flag and installs a click handler
 * that runs FansAttentionTask. When the request succeeds, the task flips the flag, clears related
 * FansCache entries, notifies activities through AppActivities and sends a FansNoticeEvent
 * broadcast. Every registered button of the same kind whose id matches that broadcast then redraws
 * itself. The button registers for those broadcasts when it is built and again on each attach, and
 * unregisters on detach.
 */
package com.quaranor.android.pages.fans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_CHOICE_TARGET_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_CHOICE_TYPE;
import com.quaranor.android.pages.fans.views.FansNoticeEvent.AttentionStatusChangeNoticeReceive;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 关注按钮
 */
public class FansAttentionButton extends TextView {

    /**
     * The hosting context cast to JobBasicActivity, so every constructor needs a context of that
     * type or it throws ClassCastException.
     */
    private JobBasicActivity mContext;
    /**
     * Id of the followed target, read from "accountid", "coid" or "teamid" by the matching init
     * method; it stays empty until one of them runs.
     */
    private String mAttentionId = "";
    /**
     * The caller's own item is stored here, not a copy, so flag changes made by the button are
     * also seen by whoever passed the item in.
     */
    private DataItemDetail mAttentionItem = new DataItemDetail();
    /**
     * Defaults to person; it decides which broadcasts are handled, which label wording is used and
     * which API call a click sends.
     */
    private FANS_CHOICE_TYPE mFansType = FANS_CHOICE_TYPE.PERSON_TYPE;
    private FansNoticeEvent mFansNoticeEvent = null;
    private AttentionClickLisener mListener;


    public FansAttentionButton(Context context) {
        super(context);
        registerNotice (context);
    }

    public FansAttentionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerNotice (context);
    }

    public FansAttentionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerNotice (context);
    }

    /**
     * 关注状态变化通知
     */
    private void registerNotice(Context context) {

        mContext = (JobBasicActivity) context;

        // A new event object is made on every call; onAttachedToWindow unregisters the previous
        // one first, so each button keeps a single live receiver.
        mFansNoticeEvent = new FansNoticeEvent ();
        mFansNoticeEvent.registerAttentionStatusChangeNotice(mContext,new AttentionStatusChangeNoticeReceive() {
            @Override
            public void attentionStatusChangeProcessNotice(int noticeType,
                                                           DataItemDetail dataItemDetail) {
                // Broadcasts of another kind are dropped here, for example a team change reaching
                // a person button.
                if (noticeType != mFansType.mValue) {
                    return;
                }
                if (noticeType == FANS_CHOICE_TYPE.PERSON_TYPE.mValue) {
                    attentionPersonStateChange(dataItemDetail);
                } else if (noticeType == FANS_CHOICE_TYPE.COMPANY_TYPE.mValue) {
                    attentionCompanyStateChange(dataItemDetail);
                } else if (noticeType == FANS_CHOICE_TYPE.TEAM_TYPE.mValue) {
                    attentionTeamStateChange (dataItemDetail);
                }
            }
        });
    }

    /**
     * An init method must run before the first click, because the click handler is installed only
     * by initAttentionBtn.
     */
    public void initPersonAttention (DataItemDetail item) {

        mFansType = FANS_CHOICE_TYPE.PERSON_TYPE;
        mAttentionId = item.getString("accountid");
        initAttentionBtn(item);
    }

    public void initCompanyAttention (DataItemDetail item) {
        mFansType = FANS_CHOICE_TYPE.COMPANY_TYPE;
        mAttentionId = item.getString("coid");
        initAttentionBtn(item);
    }

    public void initTeamAttention (DataItemDetail item) {
        mFansType = FANS_CHOICE_TYPE.TEAM_TYPE;
        mAttentionId = item.getString("teamid");
        initAttentionBtn(item);
    }

    private void initAttentionBtn (DataItemDetail item) {

        mAttentionItem = item;
        // Writes the id into the item under "attentionId" so the item later broadcast carries it,
        // and receivers compare it with their own mAttentionId.
        mAttentionItem.setStringValue("attentionId", mAttentionId);
        updateAttentionStatus (mAttentionItem.getBoolean("isattention"));
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets the state before the toggle, so true means the user is
                    // about to unfollow.
                    mListener.onAttentionClick(mAttentionItem.getBoolean("isattention"));
                }
                // The request runs on every click whether or not a listener is set; the task reads
                // the target from the button's fields, not from its argument.
                new FansAttentionTask(mContext).execute("");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow ();
        // Unregistering first keeps a repeated attach from leaving two receivers on the same
        // button.
        unRegisterNoticeEvent ();
        registerNotice (mContext);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Registration happens again when the button is re-attached, so it keeps receiving
        // status notices.
        unRegisterNoticeEvent ();
        AttentionBtnManager.removeAttentionList (mContext,FansAttentionButton.this);
        super.onDetachedFromWindow ();
    }

    public void unRegisterNoticeEvent () {
        if (mFansNoticeEvent != null) {
            mFansNoticeEvent.unRegisterAttentionStatusChangeNotice ();
        }
    }

    /**
     * 设置关注按钮监听
     */
    public void setAttentionClickListener (AttentionClickLisener lisener) {
        mListener = lisener;
    }


    /**
     * 更新关注按钮状态
     * @param mAttenionStatus
     */
    public void updateAttentionStatus (boolean mAttenionStatus) {

        // true means followed: a quit or cancel label in grey. false shows a join or add label in
        // orange; teams get their own wording in both states.
        if (mAttenionStatus == true) {
            if (mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
                setText(mContext.getString(R.string.fans_personalcard_team_quit));
            } else {
                setText(mContext.getString(R.string.common_cancel_attention));
            }
            setTextColor(mContext.getResources().getColorStateList(R.drawable.color_selector_grey_98a0a6_to_grey_7a8085));
            setBackgroundResource(R.drawable.common_button_selector_grey_stroke);

        } else {
            if (mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
                setText(mContext.getString(R.string.fans_personalcard_team_add));
            } else {
                setText(mContext.getString(R.string.common_add_attention));
            }
            setTextColor(mContext.getResources().getColorStateList(R.drawable.color_selector_orange_ff7214_to_orange_cc5b10));
            setBackgroundResource(R.drawable.common_button_selector_orange_stroke);
        }
    }


    /**
     * 个人证关注状态变化通知
     * @param item
     */
    public void attentionPersonStateChange (DataItemDetail item) {

        AppUtil.print("FansAttentionButton attentionPersonStateChange item.getBoolean(isattention)  == "+item.getBoolean("isattention"));
        // Only the button bound to the same target id reacts. The flag is copied into
        // mAttentionItem so the next click sends the opposite action.
        if (mAttentionId.equals(item.getString("attentionId"))) {
            mAttentionItem.setBooleanValue("isattention", item.getBoolean("isattention"));
            updateAttentionStatus(item.getBoolean("isattention"));
        }
    }

    /**
     * 公司证关注状态变化通知
     * @param item
     */
    public void attentionCompanyStateChange (DataItemDetail item) {

        AppUtil.print("FansAttentionButton attentionCompanyStateChange item.getBoolean(isattention)  == "+item.getBoolean("isattention"));
        if (mAttentionId.equals(item.getString("attentionId"))) {
            mAttentionItem.setBooleanValue("isattention", item.getBoolean("isattention"));
            updateAttentionStatus(item.getBoolean("isattention"));
        }
    }

    /**
     * 群组关注状态变化通知
     * @param item
     */
    public void attentionTeamStateChange (DataItemDetail item) {

        AppUtil.print("FansAttentionButton attentionTeamStateChange item.getBoolean(isattention)  == "+item.getBoolean("isattention"));
        if (mAttentionId.equals(item.getString("attentionId"))) {
            mAttentionItem.setBooleanValue("isattention", item.getBoolean("isattention"));
            updateAttentionStatus(item.getBoolean("isattention"));
        }
    }

    /**
     * 关注接口
     */
    public class FansAttentionTask extends ProgressTipsTask {

        public FansAttentionTask(JobBasicActivity context) {
            super(context);
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {

            // If mFansType matches none of the three kinds, this empty result is returned
            // unchanged.
            DataItemResult result = new DataItemResult();
            if (mFansType == FANS_CHOICE_TYPE.PERSON_TYPE) {
                // The action code is 0 while following and 1 while not, so the request always asks
                // for the opposite of the shown state.
                result = ApiNewFans.set_user_attention (mAttentionId,(mAttentionItem.getBoolean("isattention") == true)?0:1);
            } else if (mFansType == FANS_CHOICE_TYPE.COMPANY_TYPE) {
                result = ApiNewFans.set_company_attention (mAttentionId,(mAttentionItem.getBoolean("isattention") == true)?0:1);
            } else if (mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
                result = ApiNewFans.set_team_attention(mAttentionId,(mAttentionItem.getBoolean("isattention") == true)?0:1);
            }  return result;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {

            // On error the flag is left alone, so the button keeps showing the previous state.
            if (result.hasError) {
                TipDialog.showAlert(result.message);
            }else {
                TipDialog.showTips(result.message);

                // This is checked before the flip, so false here means a follow has just
                // succeeded; only follows mark the trends page for refresh, not unfollows.
                if (mAttentionItem.getBoolean("isattention") == false) {
                    FansTrendsActivity.setContentNeedsRefresh(true); //动态页需要刷新
                }
                // The flip must come before the notices below so that they carry the new state.
                mAttentionItem.setBooleanValue("isattention", (mAttentionItem.getBoolean("isattention") == true)?false:true);
                cleanFansCacheData(); //清除缓存
                noticeAttentionStateChange(); //通知关注状态变化
                // This broadcast also reaches this button's own receiver when it is registered,
                // and that is what redraws it, since updateAttentionStatus is not called here.
                FansNoticeEvent.sendAttentionStatusChangeNotice(mContext,mFansType.mValue,mAttentionItem);
            }
        }
    }

    /**
     * 关注信息缓存清除
     */
    private void cleanFansCacheData () {

        // The user's own card cache is cleared for every kind; then the target's detail cache and
        // the relation-list cache of the same kind are cleared.
        FansCache.cleanPersonCache(UserCoreInfo.getAccountid()); //清除自己个人名片缓存
        if (mFansType == FANS_CHOICE_TYPE.PERSON_TYPE) {
            FansCache.cleanPersonCache(mAttentionId); //清除被关注个人名片缓存
            FansCache.cleanTargetCache(FANS_CHOICE_TARGET_TYPE.PERSON_TYPE); //清除个人关系网缓存
        } else if (mFansType == FANS_CHOICE_TYPE.COMPANY_TYPE) {
            FansCache.cleanCompanyCache(mAttentionId); //清除公司详情缓存
            FansCache.cleanTargetCache(FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE); //清除公司关系网缓存
        } else if (mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
            FansCache.cleanTeamCache(mAttentionId); //清除群组详情缓存
            FansCache.cleanTargetCache(FANS_CHOICE_TARGET_TYPE.TEAM_TYPE);//清除群组关系网缓存
        }
    }
    /**
     * 关注状态变化
     */
    public void noticeAttentionStateChange () {
        if (mFansType == FANS_CHOICE_TYPE.PERSON_TYPE) {
            // Passes the method name that matches the kind, with DataItemDetail as the single
            // parameter type and the updated item as the argument.
            AppActivities.noticeActivity("attentionPersonStateChange", false, new Class<?>[]{DataItemDetail.class},new Object[]{mAttentionItem});
        }   else if (mFansType == FANS_CHOICE_TYPE.COMPANY_TYPE) {
            AppActivities.noticeActivity("attentionCompanyStateChange", false, new Class<?>[]{DataItemDetail.class},new Object[]{mAttentionItem});
        } else  if (mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
            AppActivities.noticeActivity("attentionTeamStateChange", false, new Class<?>[]{DataItemDetail.class},new Object[]{mAttentionItem});
        }
    }

    public interface AttentionClickLisener {
        public void onAttentionClick (boolean isAttention);
    }

    /**
     * 注销广播接受者
     */
    public static void unRegisterFansAttentionBtn (View view) {

        // Accepts any view; views that are not attention buttons, and null, are ignored.
        if (view != null && view instanceof FansAttentionButton) {
            FansAttentionButton btn = (FansAttentionButton) view;
            btn.unRegisterNoticeEvent();
            AppUtil.print("======== unRegisterNoticeEvent=====");
        }
    }
}
