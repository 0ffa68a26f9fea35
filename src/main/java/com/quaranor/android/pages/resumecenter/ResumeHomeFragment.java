/*
 * Hosts the resume home screen: resumes shown as pages in a flip view with dot indicators, plus a
 * top-bar button that switches the app language between Chinese and English. On first creation the
 * layout is hidden and the presenter fetches the list; the presenter then calls
 * updateResumeListUI, which shows the layout, rebuilds the adapter and pages, and marks the list
 * loaded. That flag and the active page are saved across recreation, so a restored fragment
 * redraws at once instead of fetching again. Cached item pages are told of resume, destroy and
 * language changes.
 */
package com.quaranor.android.pages.resumecenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.FirstUserDialog;
import com.quaranor.android.ui.JobBasicFragment;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.ScrollPoints;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.flip.DataPageFlipView;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.IBasicPresenter;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.annotations.LayoutID;
import com.cysanix.lib_v2.views.CommonTopView;

/**
 * 简历首页
 */
@LayoutID(R.layout.resume_home)
public class ResumeHomeFragment extends JobBasicFragment implements IResumeView, View.OnClickListener {

    /**
     * Root view from the base class; stays hidden until the list has been shown.
     */
    private View mLayout = null;

    //恢复数据的key
    private final static String RESTORE_KEY_LOADED_FLAG = "loaded_flag";

    //flip页码
    private final static String RESTORE_KEY_FLIP_CURRENT_INDEX = "flip_current_index";

    /**
     * 翻页UI
     */
    private ScrollPoints mScrollPoints;
    private DataPageFlipView mFlipView;
    //界面
    private IResumeHomePresenter mPresenter;
    //表示是否加载过简历列表
    private boolean mResumeListHasLoaded = false;

    //新用户第一次进入提示
    private FirstUserDialog mFirstUserDialog;

    private CommonTopView mTopView;

    @Override
    public IBasicPresenter onCreatePresenter(PresenterManager presenterManager) {
        // The bound instance is cast to the home-presenter contract, so the bound class must
        // implement it.
        mPresenter = (IResumeHomePresenter) presenterManager.bindPresenter(this, ResumePresenter.class);
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here, before onCreateView runs, so a recreated fragment neither hides its
            // layout nor fetches again.
            mResumeListHasLoaded = savedInstanceState.getBoolean(RESTORE_KEY_LOADED_FLAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RESTORE_KEY_LOADED_FLAG, mResumeListHasLoaded);
        // The active page view's id is saved as the page index, or 0 when there is no flip view or
        // active page yet.
        outState.putInt(RESTORE_KEY_FLIP_CURRENT_INDEX,
                mFlipView == null || mFlipView.getActiveView() == null ? 0 : mFlipView.getActiveView().getId());
    }

    @Override
    public void onDestroy() {
        // Each cached item page is told its parent is going away before the fragment is torn down.
        for (ResumeHomeItemView itemView : getAllItemView()) {
            itemView.onParentViewDestroy();
        }
        // Leaving the screen puts the app back to Chinese if the language button left it in
        // another language.
        if (!AppLanguageUtil.isZH_CN()) {
            AppLanguageUtil.localizedManually(getActivity(), AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
        }

        // A tip dialog still showing is dismissed so it is not left on a screen being destroyed.
        if (mFirstUserDialog != null && mFirstUserDialog.isShowing()) {
            mFirstUserDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = super.onCreateView(inflater, container, savedInstanceState);
        // On a first load only, the layout stays hidden until updateResumeListUI makes it visible.
        if (mLayout != null && !mResumeListHasLoaded) {
            mLayout.setVisibility(View.GONE);
            mPresenter.fetchResumeList();     //获取简历序列
        }

        // When recreated after a load, the pages are rebuilt at once at the saved index.
        if (savedInstanceState != null && mResumeListHasLoaded) {
            int currentIndex = savedInstanceState.getInt(RESTORE_KEY_FLIP_CURRENT_INDEX);
            updateResumeListUI(currentIndex);
        }
        // Records in the core database that the resume home has been opened.
        AppCoreInfo.getCoreDB().setIntValue("CORE_MYRESUME_KEY",
                "CORE_MYRESUME_FIRST_RUN_HOME", 1L);
        return mLayout;
    }

    @Override
    protected void setupView(View parent, Bundle savedInstanceState) {
        mTopView = (CommonTopView) findViewById(R.id.topview);
        // The button starts with the Chinese-state icon and stays disabled until
        // setTopViewRightEnabled turns it on.
        mTopView.setRightDrawable(R.drawable.resume_icon_translate_ch_click);
        mTopView.setRightAction(this);
        mTopView.setRightEnabled(false);    //不可用

        mScrollPoints = (ScrollPoints) findViewById(R.id.scrollPoints);
        mFlipView = (DataPageFlipView) findViewById(R.id.flip_view);
        mFlipView.setDrawAllPages(true);
        // Keeps the dot indicator in step with the page the user flips to.
        mFlipView.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {
            @Override
            public void onPageTurn(DataPageFlipView flipView, int page) {
                mScrollPoints.changeSelectedPoint(page);
            }
        });

        /*4.4以上系统状态栏透明*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getFragmentContainer() != null && mHasImmersiveTitleBar) {
            // The header spacer grows by the status-bar height, and only when the base class
            // reports an immersive title bar.
            View view = findViewById(R.id.view);
            ViewGroup.LayoutParams pa = view.getLayoutParams();
            pa.height = pa.height + getStatusBarHeight(getFragmentContainer());
            view.setLayoutParams(pa);
        }

        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.layout);
        forceTopView(topLayout);
    }

    /**
     * 首次弹出提示界面
     */
    private void isFirstRun(String typeImgKey, int imgResId) {
        // A null result or a finishing container skips the tip.
        mFirstUserDialog = FirstUserDialog.checkUserFirstPop(typeImgKey, getFragmentContainer());
        if (mFirstUserDialog != null && !getFragmentContainer().isFinishing()) {
            mFirstUserDialog.setImageViewMarign(0, 9, 10, imgResId);
            mFirstUserDialog.show();
        }
    }

    public static void showResumeHome(Activity activity) {
        // The fragment is opened inside the generic FragmentContainer activity, which gets the
        // class as the "fragment" extra; the added bundle is empty.
        Intent intent = new Intent(activity, FragmentContainer.class);
        intent.putExtra("fragment", ResumeHomeFragment.class);
        Bundle b = new Bundle();
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Dismissing the alert by its button or by the back key leaves the page.
        TipDialog.showAlert(getActivity(),
                null, errorMessage, null, new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int id) {
                        onBackPressed();
                    }
                }, new TipDialogActivity.DialogActivityOnKeyLisenter() {
            @Override
            public boolean onKey(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示简历列表
     */
    public void updateResumeListUI(int currentIndex) {
        // Negative indices such as -1 are clamped to the first page.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        mLayout.setVisibility(View.VISIBLE);
        mResumeListHasLoaded = true;//简历列表已经加载
        // Cached pages are released before the pages are rebuilt from the refreshed adapter.
        for (ResumeHomeItemView itemView : getAllItemView()) {
            itemView.release();
        }
        mPresenter.refreshAdapter();
        final DataListAdapter adapter = mPresenter.getFlipAdapter();
        // One dot per adapter item: 3 resumes give 3 dots, with currentIndex selected.
        mScrollPoints.initPoints(getFragmentContainer(), adapter.getDataCount(), currentIndex);
        mFlipView.initPageFlipView(adapter, ResumeHomeItemView.class, currentIndex);
        mFlipView.showPageAtIndex(currentIndex);
        // This runs after every list update; checkUserFirstPop decides whether the settings tip
        // appears.
        isFirstRun("CORE_APP_RESUME_HOME_SETTING_KEY", R.drawable.setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapter data is refreshed on every return to the screen, and only pages that report
        // ready are told to resume.
        mPresenter.refreshAdapter();
        for (ResumeHomeItemView itemView : getAllItemView()) {
            if (itemView.isReady()) {
                itemView.onParentViewResume();
            }
        }
    }

    @Override
    public void showEmptyResume() {
        TipDialog.showConfirm("",
                getString(R.string.resume_home_confirm_no_resume),
                "", "", new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int id) {
                        // On confirm this page finishes before first-time resume creation is
                        // opened.
                        if (id == DialogInterface.BUTTON_POSITIVE) {
                            // The container is finished first, then the creation screen is opened
                            // from this fragment.
                            getFragmentContainer().finish();
                            ResumeFirstCreateActivity.showActivity(ResumeHomeFragment.this,
                                    107, null);
                        }else if (id == DialogInterface.BUTTON_NEGATIVE){//点击取消触发
                            onBackPressed();
                        }
                    }
                }, new TipDialogActivity.DialogActivityOnKeyLisenter() {
                    @Override
                    public boolean onKey(int keyCode) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Back closes the page, and every key is consumed because this returns
                            // true.
                            getFragmentContainer().finish();
                        }
                        return true;
                    }
                });
    }
    @Override
    public void setTopViewRightEnabled(boolean isEnabled) {
        mTopView.setRightEnabled(isEnabled);
    }

    private ResumeHomeItemView[] getAllItemView() {
        // One entry per flip-view child, each taken from its detail cache by index and cast to
        // ResumeHomeItemView; an empty flip view gives an empty array.
        int count = mFlipView.getChildCount();
        ResumeHomeItemView[] result = new ResumeHomeItemView[count];
        for (int i = 0; i < count; i++) {
            result[i] = (ResumeHomeItemView) mFlipView.getDetailCachedView(i);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the first-create screen returns, whatever its result code, this page closes too.
        if (requestCode == ActivityHashCodeUtil.getActivityResultCode(ResumeFirstCreateActivity.class)) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topview_right_view: {
                switchLanguage();
                break;
            }
        }
    }

    private void switchLanguage() {
        // The button is disabled during the switch; re-enabling goes through
        // setTopViewRightEnabled.
        setTopViewRightEnabled(false);
        AppLanguageUtil.LANGUAGE_TYPE type = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
        // Toggles the language: Chinese becomes English, and any other language becomes Chinese.
        if (AppLanguageUtil.isZH_CN()) {
            type = AppLanguageUtil.LANGUAGE_TYPE.en_US;
        }
        AppLanguageUtil.localizedManually(getActivity().getApplication(), type);
        // Checked after the switch: a Chinese locale selects the _ch_ icon and any other locale
        // the _en_ icon.
        boolean isEnglish = AppLanguageUtil.isZH_CN() ? true : false;
        int resId = isEnglish ? R.drawable.resume_icon_translate_ch_click : R.drawable.resume_icon_translate_en_click;
        mTopView.setRightDrawable(resId);
        // The title is set again so it picks up the new language's string.
        mTopView.setAppTitle(R.string.resume_home_title);

        for (ResumeHomeItemView itemView : getAllItemView()) {
            // Only ready pages redraw their summary and resources and force a detail refresh.
            if(itemView.isReady()){
                itemView.updateSummary();
                itemView.reloadResources();
                itemView.refreshDetail(true);
            }
        }
    }

    @Override
    public void showWaitingTips(String waitingTips) {
        TipDialog.showWaitingTips(getActivity(), waitingTips, null, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The waiting dialog consumes the back key so it can't be dismissed that way;
                // other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
}
