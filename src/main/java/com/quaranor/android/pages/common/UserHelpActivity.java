/*
 * Displays a full-screen, three-page image guide and records in the core database that the guide
 * has been seen. showActivity stores whether the caller is AppHomeActivity; each page is a
 * UserHelpView that reads one iconID item from initListData. The close button, the back key and
 * the last page's start button each set CORE_APP_USER_HELP_KEY to 1. Then, if push is already
 * accepted, the activity finishes directly; otherwise the push choice goes to
 * UserHelpPushSettingSaving, which finishes the activity. The finish listener is static and shared
 * with UserHelpView.
 */
package com.quaranor.android.pages.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.ScrollPoints;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.flip.DataPageFlipView;
import com.cysanix.lib_v1.list.DataListAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class UserHelpActivity extends JobBasicActivity implements View.OnClickListener {

    private DataPageFlipView mFlipView = null;
    private DataListAdapter mAdapter = null;

    private ScrollPoints mScrollPoints;
    private Button mCloseButton;
    /**
     * Static, so it outlives the activity and UserHelpView can read it; only the overload that
     * takes a non-null listener replaces it.
     */
    public static UserHelpActivityFinishListener mUserHelpActivityFinishListener;

    /**
     * initListData appends to this list, so it is filled only once, from initFlipView.
     */
    private DataItemResult mImageListData = new DataItemResult();
    /**
     * Stays non-null after the first back press, so repeated presses schedule only one finish.
     */
    private Timer mFinishTimer = null;
    public boolean mIsFromAppHomePage = false;
    /**
     * Defaults to true, so the saved choice turns push on unless setPushEnabled(false) has been
     * called.
     */
    private boolean mIsPushEnabled = true;

    public static void showActivity(Activity from) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mIsFromAppHomePage", (from instanceof AppHomeActivity));
        intent.putExtras(bundle);
        intent.setClass(from, UserHelpActivity.class);
        from.startActivity(intent);
    }

    public static void showActivity(Activity from, final UserHelpActivityFinishListener listener) {
        if (listener != null) {
            mUserHelpActivityFinishListener = listener;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mIsFromAppHomePage", (from instanceof AppHomeActivity));
        intent.putExtras(bundle);
        intent.setClass(from, UserHelpActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle inState) {
        // Falls back to false when the extra is absent.
        mIsFromAppHomePage = inState.getBoolean("mIsFromAppHomePage", false);
        overridePendingTransition(R.anim.page_enter_anim, R.anim.page_exit_anim);
    }

    @Override
    protected void setupViews(Bundle icicle) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.ui_user_help);
        this.setHasMenu(false);

        mFlipView = (DataPageFlipView) findViewById(R.id.flipView);
        mScrollPoints = (ScrollPoints) findViewById(R.id.scrollPoints);
        // Three dots, one per help image, with the first one selected.
        mScrollPoints.initPoints(this, 3, 0, R.drawable.help_dot, R.drawable.help_dot_focus);
        mCloseButton = (Button) findViewById(R.id.closebtn);
        mCloseButton.setOnClickListener(this);

        initFlipView();
    }

    private void initFlipView() {
        mFlipView.setDrawAllPages(true);
        mFlipView.setAllowBounce(false);

        mAdapter = new DataListAdapter(this);
        mAdapter.appendData(initListData(), false);

        mFlipView.initPageFlipView(mAdapter, UserHelpView.class, 0);

        mFlipView.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {
            @Override
            public void onPageTurn(DataPageFlipView pageFlipView, int page) {
                mScrollPoints.setVisibility(View.VISIBLE);
                mScrollPoints.changeSelectedPoint(page);
                // With three items the last index is 2; that page shows its own start button, so
                // the close button is hidden there.
                if (page == mAdapter.getDataCount() - 1) {
                    mCloseButton.setVisibility(View.GONE);
                } else {
                    mCloseButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setPushEnabled(boolean isenable) {
        this.mIsPushEnabled = isenable;
    }

    public boolean isPushEnabled() {
        return mIsPushEnabled;
    }

    public boolean isFromAppHomePage() {
        return mIsFromAppHomePage;
    }

    private DataItemResult initListData() {
        DataItemDetail itemObject1 = new DataItemDetail();
        itemObject1.setIntValue("iconID", R.drawable.help_img_1);
        mImageListData.addItem(itemObject1);

        DataItemDetail itemObject2 = new DataItemDetail();
        itemObject2.setIntValue("iconID", R.drawable.help_img_2);
        mImageListData.addItem(itemObject2);

        DataItemDetail itemObject3 = new DataItemDetail();
        itemObject3.setIntValue("iconID", R.drawable.help_img_3);
        mImageListData.addItem(itemObject3);

        return mImageListData;
    }

    /**
     * The save path, which finishes the activity, is used only when the guide was opened from the
     * home page and push is not yet accepted. Every other case finishes without calling the
     * listener.
     */
    private void onFinishHandle() {
        if (mIsFromAppHomePage && !UserCoreInfo.hasAcceptPush()) {
            if (mUserHelpActivityFinishListener != null)
                mUserHelpActivityFinishListener.userHelpActivityFinish();
            UserHelpPushSettingSaving.doSave(this, mIsPushEnabled);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 修改数据库首次进入应用标识
            AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                    "CORE_APP_USER_HELP_KEY", 1L);
            // The finish is delayed by 100 ms on a timer thread and then posted back to the UI
            // thread, because onFinishHandle touches the activity.
            if (mFinishTimer == null) {
                mFinishTimer = new Timer();
                mFinishTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling the timer from inside its own task stops its background
                        // thread once this single run is done.
                        mFinishTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFinishHandle();
                            }
                        });
                    }
                }, 100);
            }
            // Returning true blocks the default back behaviour, which would finish the activity at
            // once.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closebtn) {
            // 修改数据库首次进入应用标识
            AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                    "CORE_APP_USER_HELP_KEY", 1L);
            // If push is accepted, the listener is notified only when the guide came from the home
            // page. If not, the choice is saved whatever the entry point, and the save finishes
            // the activity.
            if (UserCoreInfo.hasAcceptPush()) {
                // 如果是从首页进入的
                if (isFromAppHomePage() && mUserHelpActivityFinishListener != null) {
                    mUserHelpActivityFinishListener.userHelpActivityFinish();
                }
                finish();
            } else {
                UserHelpPushSettingSaving.doSave(this, isPushEnabled());
                if (mUserHelpActivityFinishListener != null)
                    mUserHelpActivityFinishListener.userHelpActivityFinish();
            }
        }
    }

    public interface UserHelpActivityFinishListener {
        public void userHelpActivityFinish();
    }

}
