/*
 * Shows one resume as a page inside the resume center's flip view and runs the actions a user can
 * take on that resume. Each page reads its resume from the hosting ResumeHomeActivity, using its
 * own view id as the index and falling back to the inherited detailData, and reads the whole
 * resume list from the same activity. initView inflates the layout, binds the widgets and fills
 * them through refreshUI, then builds the three-item action grid. Clicks open choice dialogs or
 * start SilentTask subclasses that call the resume and user APIs. On success each task edits the
 * shared list items and asks the activity to refresh every page, so all pages stay consistent.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.ResumeSummaryActivity;
import com.quaranor.android.pages.resumecenter.resume_util.GetResumePhotoUtil;
import com.quaranor.android.ui.ShowPreViewResumeWebPageActivity;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.StatisticsYouMengUtil;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonGridView;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.pulltorefresh.adapter.GridViewDataAdapter;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.flip.DataPageFlipDetailView;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * Acts as the click listener for the status, refresh, quick-send and delete widgets and as the
 * item listener for the action grid, so a single onClick and a single onItemClick route every user
 * action on the page.
 */
public class ResumeHomeView extends DataPageFlipDetailView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mLayout = null;
    private TextView mName;
    private Button mDeleteResume;
    private ImageButton mQuickSend;

    private CommonGridView mMyResumeGridView = null;
    private ResumeHomeGridViewAdapter mGridViewAdapter = null;
    /**
     * Backing rows for the action grid. Each row carries exactly one true flag (isEdit, isCopy or
     * isPreview), and onItemClick dispatches on that flag rather than on the position.
     */
    private DataItemResult mMyresumeGridViewResult = new DataItemResult();

    private Button mPasteResume;
    /**
     * Id of the resume shown on this page. It is refreshed from the item's "userid" value on every
     * refreshUI and read by the tasks when they run, so a task always targets the id current at
     * execution time.
     */
    private String mResume_id = "";
    /**
     * The constructor casts the context, so this view can only be created by a ResumeHomeActivity;
     * any other context throws ClassCastException.
     */
    private ResumeHomeActivity mContext = null;
    /**
     * One list shared by the preview and open-status dialogs. Each dialog clears and rebuilds it
     * before showing, and the click callbacks look up the chosen row by position in it when the
     * user taps.
     */
    private DataItemResult mOperateList = new DataItemResult();
    private TextView mOpenStatus;
    private ResumeStarView mCstarView;
    private ResumeStarView mEstarView;

    private TextView mRefreshText;

    /**
     * Becomes true only after initView has bound the widgets and built the grid. Before that,
     * calls that touch the widgets would hit null fields.
     */
    private boolean mResumeViewIsReady = false;

    private WebViewEx mWebInfoView;
    private LoadingTextView mWebInfoLoading;

    public ResumeHomeView(Context context) {
        super(context);
        mContext = (ResumeHomeActivity) context;

    }

    @Override
    public void initView() {
        // Inflated without a parent, so the layout has no params of its own until addView assigns
        // params from this container. The cast below relies on this container producing
        // LinearLayout params.
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.my_resume_home_view, null);
        addView(mLayout);
        ViewGroup.LayoutParams set = mLayout.getLayoutParams();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) set;
        // Sizes the inflated layout to this page's current width and height so the page fills one
        // flip slot.
        param.width = getWidth();
        param.height = getHeight();
        mLayout.setLayoutParams(param);
        // initParam runs before initGridView, so the first refreshUI finds the adapter still null;
        // the null check in refreshUI exists for that case.
        initParam();
        initGridView();
        mResumeViewIsReady = true;
    }

    public boolean getViewIsReady() {
        return mResumeViewIsReady;
    }

    @Override
    public void onReSize(int w, int h) {

    }

    @Override
    public void activeView() {

    }

    @Override
    public Object getViewData() {
        return detailData;
    }

    private void initParam() {
        mName = (TextView) mLayout.findViewById(R.id.resume_home_name);
        mPasteResume = (Button) mLayout.findViewById(R.id.resume_home_paste_resume);
        mOpenStatus = (TextView) mLayout.findViewById(R.id.resume_openstatus);
        mOpenStatus.setOnClickListener(this);
        mRefreshText = (TextView) mLayout.findViewById(R.id.refresh_text);
        mRefreshText.setOnClickListener(this);
        mQuickSend = (ImageButton) mLayout.findViewById(R.id.quick_send);
        mQuickSend.setOnClickListener(this);

        mWebInfoView = (WebViewEx) mLayout.findViewById(R.id.resume_webview_info);
        mWebInfoLoading = (LoadingTextView) mLayout.findViewById(R.id.loadingview);
        mWebInfoLoading.showLoadingView(AppCoreInfo.getString(R.string.common_custom_progress_dialog_loading));

        mDeleteResume = (Button) mLayout.findViewById(R.id.delete_resume);
        mDeleteResume.setOnClickListener(this);
        mMyResumeGridView = (CommonGridView) mLayout.findViewById(R.id.resume_home_gridview);
        mMyResumeGridView.setOnItemClickListener(this);

        // Only move events are consumed. Down and up events still reach the grid, so taps keep
        // producing item clicks while the grid cannot scroll.
        mMyResumeGridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取触屏的事件类型
                int action = event.getAction();
                // 拦截滑动事件，禁止网格滚动
                return MotionEvent.ACTION_MOVE == action;
            }
        });

        mCstarView = (ResumeStarView) mLayout.findViewById(R.id.cstar_view);
        mEstarView = (ResumeStarView) mLayout.findViewById(R.id.estar_view);

        // Fills the widgets from the resume data and starts loading the web summary right after
        // the views are bound.
        refreshUI(true);
    }

    @Override
    public DataItemDetail getListItem() {
        // Asks the activity for the resume at the index equal to this view's id. If the activity
        // returns null, the detail data held by the flip view is used instead.
        DataItemDetail item;
        ResumeHomeActivity context = (ResumeHomeActivity) getContext();
        item = context.getResumeDetailData(getId());
        if (item == null)
            item = detailData;
        return item;
    }

    private DataItemResult getListData() {
        ResumeHomeActivity context = (ResumeHomeActivity) getContext();
        return context.getResumeListData();
    }

    private void refreshAllResumes() {
        ResumeHomeActivity context = (ResumeHomeActivity) getContext();
        context.refreshAllResumes(false);
    }

    /**
     * Pass true to also reload the web summary. Callers that only changed list fields can pass
     * false and keep the page already loaded.
     */
    public void refreshUI(boolean freshWebInfo) {
        DataItemDetail item = getListItem();
        mResume_id = item.getString("userid");

        refreshParam();

        if (freshWebInfo == true) {
            refreshResumeWebInfo(item.getString("preview_simple"));
        }

        // The paste-resume button is shown for any non-zero addtype and hidden only for addtype 0.
        if (item.getInt("addtype") != 0) {
            mPasteResume.setVisibility(View.VISIBLE);
        } else {
            mPasteResume.setVisibility(View.GONE);
        }

        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }

        //更新星级值
        String cbase = item.getString("cbase");
        String ebase = item.getString("ebase");
        // Both ratings are parsed in one try block. If "cstar" fails to parse as a float, the
        // exception also skips the "estar" update, and that star view keeps its previous value.
        try {
            mCstarView.showProgress(Float.parseFloat(item.getString("cstar")), cbase);
            mEstarView.showProgress(Float.parseFloat(item.getString("estar")), ebase);
        } catch (Throwable e) {
            AppUtil.print(e);
        }
    }


    public void refreshParam() {
        DataItemDetail item = getListItem();
        // Falls back to the generic "my resume" title when the resume name is an empty string.
        mName.setText(item.getString("resumename").equals("") ? AppCoreInfo.getString(R.string.activity_title_myresume) : item.getString("resumename"));
        int color = getResources().getColor(R.color.grey_999999);
        String str = mContext.getString(R.string.resume_home_list_resume_last_update);
        // Wraps the label and the lastupdate value in two grey font spans and renders them with
        // Html.fromHtml.
        str = "<font color='" + color + "'>" + str + "</font><font color='" + color + "'>" + item.getString("lastupdate") + "</font>";
        mRefreshText.setText(Html.fromHtml(str));

        // With exactly one resume in the list, the quick-apply flag is written onto the shared
        // item itself, not only onto the switch image. Later reads of "isquickapply" therefore see
        // true for it.
        if (getListData().getDataCount() == 1) {//简历数为1自动填充
            item.setBooleanValue("isquickapply", true);
            mQuickSend.setBackgroundResource(R.drawable.common_switch_on);
        } else {
            if (item.getBoolean("isquickapply") == true) {
                mQuickSend.setBackgroundResource(R.drawable.common_switch_on);
            } else {
                mQuickSend.setBackgroundResource(R.drawable.common_switch_off);
            }
        }


        // Maps openstatus 0, 2 and 3 to their own labels. Any other value, for example 1, shows
        // the same label as 0.
        if (item.getInt("openstatus") == 0) {
            mOpenStatus.setText(mContext.getString(R.string.resume_home_openstatus0));
        } else if (item.getInt("openstatus") == 2) {
            mOpenStatus.setText(mContext.getString(R.string.resume_home_openstatus2));
        } else if (item.getInt("openstatus") == 3) {
            mOpenStatus.setText(mContext.getString(R.string.resume_home_openstatus3));
        } else {
            mOpenStatus.setText(mContext.getString(R.string.resume_home_openstatus0));
        }

    }

    /**
     * 刷新webview信息
     *
     * @param preview_simple_url
     */
    private void refreshResumeWebInfo(String preview_simple_url) {
        // 设置基本选项
        mWebInfoView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Each call also installs a fresh client below, so the error flag and message start clean
        // for every refresh of the summary.
        mWebInfoView.loadUrl(preview_simple_url);

        // 监听webview关键数据
        mWebInfoView.setWebViewClient(new WebViewClient() {

            //是否加载出错
            boolean mHasLoadError = false;
            String mErrorMessage;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebInfoLoading.showLoadingView();
                mWebInfoView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link by itself. Native app
                // URIs are handed to AppUrlScheme for the current activity, and all other URLs are
                // ignored.
                super.shouldOverrideUrlLoading(view, url);

                mHasLoadError = false;

                mWebInfoLoading.hiddenLoadingView();

                if (AppUrlScheme.isAppNativeURI(url)) {
                    AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(), url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebInfoView.setVisibility(View.GONE);

                //是否加载错误
                mHasLoadError = true;
                // A blank or whitespace-only description is replaced by the generic unknown-error
                // text, so the stored message is not empty whenever the error flag is set.
                mErrorMessage = description.trim().length() <= 0 ? AppCoreInfo.getString(R.string.webpage_unknown_exception) : description;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page is revealed only when no error was recorded during this load; otherwise
                // the loading view stays in place.
                if (url != null && !mHasLoadError) {
                    mWebInfoLoading.hiddenLoadingView();

                    mWebInfoView.setVisibility(View.VISIBLE);
                }


                // The error view replaces the page only when an error was reported and the WebView
                // rendered no content. If some content did load despite an error, the page stays
                // hidden, but no error message is shown.
                if (mHasLoadError && view.getContentHeight() == 0) {

                    String showErrorMessage ;
                    // The checks run in order: a missing network connection wins over the recorded
                    // description, and the URL-analysis text is used only when the stored message
                    // is empty.
                    if (!NetworkManager.networkIsConnected()) {
                        //网络错误
                        showErrorMessage = AppCoreInfo.getString(R.string.webpage_network_exception);
                    } else if (mErrorMessage.length() > 0) {
                        //返回异常
                        showErrorMessage = mErrorMessage;
                    } else {
                        //未知异常
                        showErrorMessage = AppCoreInfo.getString(R.string.webpage_url_analysis_error);
                    }
                    mWebInfoLoading.showErrorLoadingView(showErrorMessage);
                    mWebInfoLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                        @Override
                        public void onCommonLoadClick(int viewId) {
                            // Retry clears the flag before reloading so that onPageFinished can
                            // show the page again if the next load succeeds.
                            mHasLoadError = false;
                            VersionsCompatibleUtil.webView_clearView(mWebInfoView);
                            mWebInfoView.reload();
                        }
                    });
                    mWebInfoView.setVisibility(View.GONE);
                }

            }
        });
    }


    private void initGridView() {
        // The three arrays are index-aligned: entry i of each gives the icon, title and dispatch
        // flag of grid cell i, so they must keep the same length and order.
        int[] gridViewIcon = {R.drawable.resume_icon_edit_selector, R.drawable.resume_icon_copy_selector, R.drawable.resume_icon_review_selector};
        int[] gridViewText = {R.string.resume_home_edit_txt, R.string.resume_home_copyresume, R.string.resume_home_preview};
        String[] showBooleanValue = {"isEdit", "isCopy", "isPreview"};

        for (int i = 0; i < gridViewIcon.length; i++) {
            DataItemDetail item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(gridViewText[i]));
            item.setIntValue("icon", gridViewIcon[i]);
            item.setBooleanValue(showBooleanValue[i], true);
            mMyresumeGridViewResult.addItem(item);
        }
        // Binds the grid text view to the "title" key, and getView in the adapter below sets both
        // the title and the icon again.
        mMyresumeGridViewResult.bindItemKey(R.id.home_page_gridview_textview, "title");
        int grid_item_layout = R.layout.my_resume_home_grid_item;
        mGridViewAdapter = new ResumeHomeGridViewAdapter(
                mContext, mMyresumeGridViewResult, mMyResumeGridView,
                grid_item_layout, null);
    }

    /**
     * Offers a Chinese and an English version. Only the Chinese row carries "ischinese", so any
     * other row selects English.
     */
    private void previewResume() { // 预览
        if (mOperateList != null) {
            mOperateList.clear();
            DataItemDetail item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(R.string.resume_home_chinese_resume));
            item.setBooleanValue("ischinese", true);
            mOperateList.addItem(item);
            item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(R.string.resume_home_english_resume));
            mOperateList.addItem(item);
        }
        new OperationSelectDialog(mContext, mOperateList, new OperationSelectDialog.DialogItemClick() {
            @Override
            public void onDialogItemClick(int positon) {
                String previewURL;
                if (mOperateList.getItem(positon).getBoolean("ischinese")) {
                    // The selected language is written to the global AppLanguageUtil setting and
                    // applied with localizedManually before the preview opens. This choice
                    // persists after the preview closes.
                    AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
                    // Chinese uses "preview_full" and English uses "preview_full_e" from the
                    // current resume.
                    previewURL = getListItem().getString("preview_full");
                } else {
                    AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
                    previewURL = getListItem().getString("preview_full_e");
                }

                AppLanguageUtil.localizedManually(mContext, AppLanguageUtil.mLanguageType);
                ShowPreViewResumeWebPageActivity.showWebPageForPreViewResume(mContext,
                        getListItem().getString("resumename"), mResume_id, previewURL);
            }
        });
    }

    private void openStatusResume() {//公开状态
        if (mOperateList != null) {
            mOperateList.clear();
            DataItemDetail item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(R.string.resume_home_openstatus0));
            item.setBooleanValue("isopenstatus0", true);
            mOperateList.addItem(item);

            item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(R.string.resume_home_openstatus2));
            item.setBooleanValue("isopenstatus2", true);
            mOperateList.addItem(item);
            item = new DataItemDetail();
            item.setStringValue("title", mContext.getString(R.string.resume_home_openstatus3));
            item.setBooleanValue("isopenstatus3", true);
            mOperateList.addItem(item);
        }
        new OperationSelectDialog(mContext, mOperateList, new OperationSelectDialog.DialogItemClick() {

            @Override
            public void onDialogItemClick(int positon) {
                // Status 0 gets special handling. If any resume in the list already has openstatus
                // 0, including this one, the user must confirm first, because applying 0 here
                // demotes the other resumes. Example: resumes A(0) and B(2); choosing 0 on B
                // triggers the confirmation.
                int resumestatus = 0;
                boolean isOpen = false;
                if (mOperateList.getItem(positon).getBoolean("isopenstatus0")) {
                    resumestatus = 0;
                    for (int i = 0; i < getListData().getDataCount(); i++) {
                        if (getListData().getItem(i).getInt("openstatus") == 0) {
                            isOpen = true;
                            break;
                        }
                    }
                } else {
                    // Any row that is neither status 0 nor status 2 is treated as status 3.
                    if (mOperateList.getItem(positon).getBoolean("isopenstatus2")) {
                        resumestatus = 2;
                    } else {
                        resumestatus = 3;
                    }
                }

                if (isOpen) {
                    TipDialog.showConfirm("", mContext.getString(R.string.resume_home_openstatu), "", "", new TipDialogActivity.DialogActivityOnClickLisenter() {

                        @Override
                        public void onClick(int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The confirmed path always sends 0, which is the only status that
                                // can set isOpen.
                                new ResumeOpenStatusTask(mResume_id, 0).execute("");
                            }
                        }
                    }, null);
                } else {
                    new ResumeOpenStatusTask(mResume_id, resumestatus).execute("");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mMyResumeGridView) {
            DataItemDetail item = mMyresumeGridViewResult.getItem(position);
            if (item != null) {
                if (item.getBoolean("isEdit")) { // 修改
                    // Resumes with addtype 9 are not edited directly. After confirmation the user
                    // is sent to the preview chooser instead.
                    if (getListItem().getInt("addtype") == 9) {
                        TipDialog.showConfirm("", mContext.getString(R.string.resume_home_modify_resume), "", "", new TipDialogActivity.DialogActivityOnClickLisenter() {

                            @Override
                            public void onClick(int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    previewResume();
                                }
                            }
                        }, null);

                    } else {
                        boolean bool;
                        if (getListData().getDataCount() == 1) {
                            bool = true;
                        } else {
                            bool = false;
                        }
                        // The third argument is false when exactly one resume exists and true when
                        // there are several.
                        ResumeSummaryActivity.showResume(mContext, getListItem(), (bool ? false : true));
                    }
                } else if (item.getBoolean("isCopy")) { // 复制
                    StatisticsYouMengUtil.setUmengOnEvent(mContext, "click_copyresume_resumecenter");
                    if (getListItem().getInt("addtype") == 9) {
                        TipDialog.showAlert(mContext.getString(R.string.resume_home_copy_resume_title1));
                    } else {
                        // Counts resumes whose addtype is 0. Copying is refused when that count is
                        // exactly 3. For example, three normal resumes block copying, while two
                        // normal resumes plus one pasted one do not.
                        int count = 0;
                        for (int i = 0; i < getListData().getDataCount(); i++) {
                            if (getListData().getItem(i).getInt("addtype") == 0) {
                                count += 1;
                            }
                        }
                        if (count == 3) {
                            TipDialog.showAlert(mContext.getString(R.string.resume_home_copy_resume_title2));
                        } else {
                            ResumeCopyActivity.showResumeCopy(mContext, mResume_id, getListData(), getListItem().getString("eduverifystatus"));
                        }

                    }
                } else if (item.getBoolean("isPreview")) { // 预览
                    StatisticsYouMengUtil.setUmengOnEvent(mContext, "click_previewresume_resumecenter");
                    previewResume();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ButtonBlockUtil.block300ms is applied to the tapped view before any action is
        // dispatched.
        ButtonBlockUtil.block300ms(v);
        switch (v.getId()) {
            case R.id.refresh_text://刷新简历

                StatisticsYouMengUtil.setUmengOnEvent(mContext, "click_refreshresume_resumecenter");

                new RefreshRusmeTask().execute("");
                break;
            case R.id.resume_openstatus: // 公开状态
                openStatusResume();
                break;
            case R.id.quick_send: // 快投状态
                // This check reads the list's maxCount field rather than its item count. When it
                // equals 1, a tip is shown and the quick-apply switch is not changed.
                if (getListData().maxCount == 1) {
                    TipDialog.showTips(mContext.getString(R.string.resume_home_reply_resume));
                } else {
                    // Tapping an enabled switch turns it off straight away. Turning it on asks for
                    // confirmation only if another resume already holds the flag, because the task
                    // clears that flag on all other resumes.
                    if (getListItem().getBoolean("isquickapply")) {
                        new SaveQuickApplyTask(mResume_id, false).execute("");
                    } else {
                        if (getListData().countItemsWithBooleanValue("isquickapply", true) > 0) {
                            TipDialog.showConfirm("", mContext.getString(R.string.resume_home_tips_quickapply_confirm), "", "", new TipDialogActivity.DialogActivityOnClickLisenter() {

                                @Override
                                public void onClick(int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        new SaveQuickApplyTask(mResume_id, true).execute("");
                                    }
                                }
                            }, null);
                        } else {
                            new SaveQuickApplyTask(mResume_id, true).execute("");
                        }

                    }
                }
                break;
            case R.id.delete_resume: // 删除简历
                // The last remaining resume cannot be deleted; an alert is shown instead.
                if (getListData().getDataCount() == 1) {
                    TipDialog.showAlert(mContext.getString(R.string.resume_home_deteleresume_title));
                } else {
                    // eduverifystatus 2 deletes only after a stronger confirmation, status 3
                    // (verifying) blocks deletion with an alert, and any other value uses the
                    // plain delete confirmation.
                    if (getListItem().getInt("eduverifystatus") == 2) {
                        TipDialog.showConfirm(mContext.getString(R.string.common_text_message_confirm), mContext.getString(R.string.resume_home_confirm_detele_verified_resume_title), new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    new DeleteResumeTask().execute("");
                                }
                            }
                        });
                    } else if (getListItem().getInt("eduverifystatus") == HAS_VERIFYING) {
                        TipDialog.showAlert(mContext.getString(R.string.common_text_message_tips),
                                mContext.getString(R.string.resume_home_alter_detele_verifying_resume_title),
                                AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), null, null);
                    } else {
                        TipDialog.showConfirm(mContext.getString(R.string.common_text_message_confirm), mContext.getString(R.string.resume_home_confirm_deteleresume_title), new TipDialogActivity.DialogActivityOnClickLisenter() {

                            @Override
                            public void onClick(int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    new DeleteResumeTask().execute("");
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Sends the chosen open status for one resume and, on success, mirrors it into the shared
     * list.
     */
    private class ResumeOpenStatusTask extends SilentTask {

        String mDefaultResumeID = "";
        int mOpenstatus = 0;

        public ResumeOpenStatusTask(String defaultResumeID, int openstatus) {
            super(mContext);
            mDefaultResumeID = defaultResumeID;
            mOpenstatus = openstatus;
        }

        @Override
        protected void onPreExecute() {
            TipDialog.showWaitingTips(mContext.getString(R.string.resume_home_quickapply_title));
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return ApiResume.set_resume_openstatus(mDefaultResumeID, mOpenstatus);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            TipDialog.hiddenWaitingTips();
            if (!result.hasError) {

                TipDialog.showTips(result.message);

                // Before the current resume is set to 0, every resume that already has 0 is moved
                // to 2, so locally at most one resume keeps status 0. For example, A(0) and B(3)
                // with B set to 0 end up as A(2) and B(0).
                if (mOpenstatus == 0) {
                    for (int i = 0; i < getListData().getDataCount(); i++) {
                        if (getListData().getItem(i).getInt("openstatus") == 0) {
                            getListData().getItem(i).setIntValue("openstatus", 2);
                        }
                    }
                }

                getListItem().setIntValue("openstatus", mOpenstatus);
                // Refreshes all pages because other resumes may have changed status too.
                refreshAllResumes();
            } else {
                TipDialog.showAlert(result.message);
            }
        }
    }


    /**
     * Sends the quick-apply setting for one resume. mStatus is the requested new state: true turns
     * it on and false turns it off.
     */
    private class SaveQuickApplyTask extends SilentTask {

        String mDefaultResumeID;
        boolean mStatus = false;

        public SaveQuickApplyTask(String defaultResumeID, boolean status) {
            super(mContext);
            mDefaultResumeID = defaultResumeID;
            mStatus = status;
        }

        @Override
        protected void onPreExecute() {
            // The waiting text is chosen from the current flag. An enabled resume is being
            // cancelled, and a disabled one is being turned on.
            if (getListItem().getBoolean("isquickapply")) {
                TipDialog.showWaitingTips(mContext.getString(R.string.resume_home_cancel_quickapply_title));
            } else {
                TipDialog.showWaitingTips(mContext.getString(R.string.resume_home_quickapply_title));
            }
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return ApiUser.set_qpost_setting(mDefaultResumeID, mStatus);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            TipDialog.hiddenWaitingTips();
            if (!result.hasError) {

                TipDialog.showTips(result.message);
                // Clears the flag on every resume and then sets only the current one, so at most
                // one resume stays flagged for quick apply.
                getListData().setAllItemsToBooleanValue("isquickapply", false);
                getListItem().setBooleanValue("isquickapply", mStatus);
                refreshAllResumes();
            } else {
                TipDialog.showAlert(result.message);
            }
        }
    }

    /**
     * Deletes the resume shown on this page and removes its page from the activity.
     */
    private class DeleteResumeTask extends SilentTask {

        public DeleteResumeTask() {
            super(mContext);
        }

        @Override
        protected void onPreExecute() {
            TipDialog.showWaitingTips(mContext, mContext.getString(R.string.resume_home_delete_title));
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // Reads mResume_id when the task runs, not when it was created.
            return ApiResume.del_resume(mResume_id);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // The waiting tips are hidden here only on failure; on success the code shows the
            // result tip without hiding them.
            if (!result.hasError) {

                TipDialog.showTips(result.message);
                // On success the locally stored photo for this resume id is deleted, and the
                // activity removes the page at the index equal to this view's id.
                GetResumePhotoUtil.deleteResumePhoto(mResume_id);

                ResumeHomeActivity context = (ResumeHomeActivity) getContext();
                context.removeResumeAtIndex(getId());
            } else {
                TipDialog.hiddenWaitingTips();
                TipDialog.showAlert(result.message);
            }
        }
    }

    /**
     * Builds grid cells through the base adapter and then sets each cell's icon and title from
     * mMyresumeGridViewResult.
     */
    private class ResumeHomeGridViewAdapter extends GridViewDataAdapter {

        public ResumeHomeGridViewAdapter(Context context, DataItemResult data,
                                         GridView gridView, int layout, Handler handler) {
            super(context, data, gridView, layout, handler);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the row from the outer grid data by position, the same list that was passed to
            // the base adapter.
            DataItemDetail item = mMyresumeGridViewResult.getItem(position);
            View v = super.getView(position, convertView, parent);
            ImageView imageView = (ImageView) v.findViewById(R.id.home_page_gridview_imageview);
            TextView textView = (TextView) v.findViewById(R.id.home_page_gridview_textview);
            // Only the image view is null-checked. If a cell has an image view but no text view,
            // setText would throw.
            if (imageView != null) {
                imageView.setBackgroundResource(item.getInt("icon"));
                textView.setText(item.getString("title"));
            }
            // Hides the divider on the first cell so dividers appear only between cells.
            if (position == 0) {
                v.findViewById(R.id.gridview_line).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.gridview_line).setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    /**
     * Refreshes the user's resumes on the server with a single call that takes no resume id.
     */
    private class RefreshRusmeTask extends SilentTask {

        public RefreshRusmeTask() {
            super(mContext);
        }

        @Override
        protected void onPreExecute() {
            TipDialog.showWaitingTips(mContext.getString(R.string.resume_home_tips_refresh));
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return ApiUser.refresh_resume();
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            TipDialog.hiddenWaitingTips();
            if (!result.hasError) {

                // Stores the returned result as the user's login info before the shared list is
                // updated.
                UserCoreInfo.setUserLoginInfo(result, false);

                TipDialog.showTips(result.message);
                // Writes the same returned lastupdate value onto every resume in the list, because
                // the refresh is not tied to one resume.
                getListData().setAllItemsToStringValue("lastupdate", result.detailInfo.getString("lastupdate"));
                refreshAllResumes();
            } else {
                TipDialog.showAlert(result.message);
            }
        }
    }

    //edu验证状态：2已验证 3验证中
    private final static int HAS_VERIFIED = 2;
    private final static int HAS_VERIFYING = 3;
}
