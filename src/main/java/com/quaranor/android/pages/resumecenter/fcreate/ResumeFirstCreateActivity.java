/*
 * Starts the first-create resume screen for a result, from either an activity or a fragment, and
 * reads the launch extras back when the screen starts. Each launcher puts the resume id, action
 * type and a request code into a bundle. Only the activity launcher also parks the caller in
 * ObjectSessionStore and passes its key, which onInitParams pops out again. The back, save-state
 * and scroll overrides only delegate to the superclass.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.misc.BasicActivity;

/**
 * Input: forResultCord::整数  resume_id::字符串，为null时置""  actionType::整数
 */
public class ResumeFirstCreateActivity extends ResumeFirstIntention {
    /**
     * 由activity调用，以startActivityForResult方式携参数跳转
     */
    public static void showActivity(BasicActivity fromAct, int actionType,String resume_id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The request code is derived from this class, so every launch uses the same value; it is
        // also put in the bundle so the started screen knows it.
        int forResultCord = ActivityHashCodeUtil.getActivityResultCode(ResumeFirstCreateActivity.class);
        intent.setClass(fromAct, ResumeFirstCreateActivity.class);
        bundle.putString("resume_id", resume_id==null?"":resume_id);
        bundle.putInt("forResultCord", forResultCord);
        bundle.putInt("actionType",actionType);
        // The activity object itself is kept in the session store and only its returned key string
        // travels in the bundle.
        bundle.putString("rootActivity",ObjectSessionStore.insertObject(fromAct));
        intent.putExtras(bundle);
        fromAct.startActivityForResult(intent, forResultCord);
    }

    /**
     * 由fragment调用，以startActivityForResult方式携参数跳转
     */
    public static void showActivity(Fragment fromFrag, int actionType, String resume_id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        int forResultCord = ActivityHashCodeUtil.getActivityResultCode(ResumeFirstCreateActivity.class);
        intent.setClass(fromFrag.getActivity(), ResumeFirstCreateActivity.class);
        bundle.putString("resume_id", resume_id==null?"":resume_id);
        bundle.putInt("forResultCord", forResultCord);
        bundle.putInt("actionType",actionType);
        intent.putExtras(bundle);
        // Starting from the fragment sends the result back to that fragment rather than to its
        // activity.
        fromFrag.startActivityForResult(intent, forResultCord);
    }


    @Override
    protected void onInitParams(Bundle bundle) {
        super.onInitParams(bundle);
        // Takes back the activity stored under the key written in showActivity; fragment launches
        // write no rootActivity key.
        mRootActivity = (BasicActivity)(ObjectSessionStore.popObject(bundle.getString("rootActivity")));
        mForResultCord = bundle.getInt("forResultCord");
        // Both launchers turn a null id into an empty string, so this is never null when started
        // through them.
        mResume_id = bundle.getString("resume_id");

        mActionType = bundle.getInt("actionType");
    }

    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        isFirstRun("CORE_APP_TIPS_FIRST_CREATE_RESUME_KEY", R.drawable.first);
    }


    @Override
    protected void backToParentActivity() {
        super.backToParentActivity();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollstart(View aView, int currentIndex) {
        super.onScrollstart(aView, currentIndex);
    }

    @Override
    public void onScrollend(View aView, int currentIndex) {
        super.onScrollend(aView, currentIndex);
    }
}
