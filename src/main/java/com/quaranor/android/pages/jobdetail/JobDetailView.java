/*
 * Shows one job's details as a page inside a swipeable pager. createPageView inflates the layout,
 * bindPageView finds the views and wires the listeners, and bindPageData resets the page and
 * starts a background JobDetailTask. That task returns a cached detail when its lastupdate
 * matches, and otherwise fetches from ApiJob and caches valid results. On completion it merges the
 * result into the inherited mDetail record and calls fillJobDetailInfo to fill the rows, tags,
 * welfare labels and company channel. Clicks lead to company pages, the map, sharing, reporting,
 * favoriting and applying, with login checks on favorite, report and apply. Pages opened from
 * search results also load a similar-jobs list through JobSimilarTask.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.common.home.DoubleTextArrowNewHomeCell;
import com.quaranor.android.pages.common.home.HomeJobListHeadCell;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.pages.jobfavorite.JobFavoritesActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowCompanyMsgActivity;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.util.builtin_map.BuiltInMapActivity;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.TagCloudLayout;
import com.quaranor.android.views.cells.EmotyCellWithHeight46;
import com.quaranor.android.views.cells.ErrorCellWithHeight46;
import com.quaranor.android.views.cells.LoadingCellWithHeight46;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataViewPager;
import com.cysanix.lib_v1.flip.DataViewPagerDetail;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v1.task.TaskCallBack;
import com.cysanix.lib_v2.animations.SmallBang;
import com.cysanix.lib_v2.animations.SmallBangListener;

/**
 * Every method here reads the inherited mDetail record, and the detail task and the favorite and
 * apply callbacks also write into it; the view fields are only valid after createPageView and
 * bindPageView have run.
 */
public class JobDetailView extends DataViewPagerDetail implements View.OnClickListener {
    private View mLayout = null;
    private LoadingTextView mLoading = null;
    private Button mJobApplyBtn;
    private ImageView mJobFavoriteBtn;
    private RelativeLayout mRemindLayout;
    // ================显示和隐藏提醒框===========================================
    private ImageView mCloseIv;
    /**
     * What values mHandler accepts: SHOW_LAYOUT slides the reminder box in and CANCEL_LAYOUT
     * slides it out.
     */
    private static final int SHOW_LAYOUT = 1;
    private static final int CANCEL_LAYOUT = 2;

    private LinearLayout mBar;
    private ScrollView mScrollerView;
    private TagCloudLayout mBonusGroupView = null;
    private TagCloudLayout mJobRequirementGroupView = null;


    private RelativeLayout mLyBonus;

    /**
     * This array is parallel to mJobRequirementKye: initViewLabelData pairs index i of the key
     * array with index i of the image array, so both must keep the same length and order (jobnum
     * gets the people icon, language gets the language icon).
     */
    private int[] mJobRequirementImage = {R.drawable.job_ico_people, R.drawable.job_ico_experience, R.drawable.job_ico_education, R.drawable.job_ico_language};
    private String[] mJobRequirementKye = {"jobnum", "workyear", "degree", "language"};
    private int[] mCompayMessageImage = {R.drawable.job_ico_company, R.drawable.job_ico_person, R.drawable.job_ico_major};
    private String[] mCompayMessageKye = {"cotype", "cosize", "indtype"};


    private DataListView mJobRelevantList;
    /**
     * Holds the last successful detail result, set in JobDetailTask.onTaskFinished; the share
     * button does nothing while it is null.
     */
    private DataItemResult mResult;
    private RelativeLayout mJobFavoriteLayout;

    /**
     * True from the moment the favorite animation starts until the favorite request returns. While
     * it is set, heartBeatsAnimation keeps restarting itself and the pager stays locked against
     * swiping.
     */
    private boolean isJobFavoriteLoading = false;
    /**
     * Read from mDetail on each bind; after a successful apply it tells JobFavoritesActivity not
     * to reload.
     */
    private boolean mJobFromFavorites = false;
    private JobDetailTask mLoaderTask = null;
    private SmallBang mSmallBang;

    /**
     * Both flags must be true before setJobHasRead writes the read mark, so the page is only
     * marked read once it has loaded and has also been shown.
     */
    private boolean mDataHasLoaded = false;
    private boolean mPageHasDisplayed = false;
    /**
     * Compared with mDetail's "showwarning" value; only an exact match of "1" slides in the
     * reminder box.
     */
    private String SHOW_REMIND_LAYOUT = "1";
    private RelativeLayout mCompanyChannelLayout;
    private TextView mCompanyChannelText;


    public JobDetailView(DataViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public void onPageActive() {
        // Either this call or the end of the detail task can come last, so both of them call
        // setJobHasRead and the later one does the write.
        mPageHasDisplayed = true;
        setJobHasRead();
    }

    @Override
    public void bindPageData() {
        // These flags are cleared on every bind, so a page that is reused for another job cannot
        // be marked read based on the previous job's state.
        mDataHasLoaded = false;
        mPageHasDisplayed = false;

        // Button states are set from the list data at once, then set again in fillJobDetailInfo
        // after the fetched detail is merged.
        mJobFromFavorites = mDetail.getBoolean("jobFromFavorites");
        setApplyBtnStatus();
        setJobFavoriteBtnStatus();

        // The content, bottom bar and reminder stay hidden behind the loading view until the task
        // reports a result.
        mLoading.showLoadingView();
        mBar.setVisibility(View.GONE);
        mRemindLayout.setVisibility(View.GONE);
        mScrollerView.setVisibility(View.GONE);
        // 滚动到顶部
        mScrollerView.scrollTo(0, 0);
        // Replacing mLoaderTask makes any earlier task stale, because onTaskFinished ignores
        // results from a task that is no longer mLoaderTask.
        mLoaderTask = new JobDetailTask();
        mLoaderTask.execute("");
    }


    @Override
    public void bindPageView() {
        mJobApplyBtn = (Button) mLayout.findViewById(R.id.job_apply_button);
        mJobApplyBtn.setOnClickListener(this);
        mJobFavoriteBtn = (ImageView) mLayout.findViewById(R.id.job_favorite_image);
        mJobFavoriteLayout = (RelativeLayout) mLayout.findViewById(R.id.job_favorite_layout);
        mJobFavoriteLayout.setOnClickListener(this);
        // The burst animation is bound to the window of whichever activity is current at bind
        // time.
        mSmallBang = SmallBang.attach2Window(AppActivities.getCurrentActivity());
        // 分享
        mLayout.findViewById(R.id.share).setOnClickListener(this);
        // 职位举报按钮
        mLayout.findViewById(R.id.job_inform_job).setOnClickListener(this);

        mLoading = (LoadingTextView) mLayout.findViewById(R.id.loadingview);
        mBar = (LinearLayout) mLayout.findViewById(R.id.job_detail_bottom_bar);

        mRemindLayout = (RelativeLayout) mLayout.findViewById(R.id.job_remind_layout);
        mRemindLayout.setVisibility(View.GONE);

        // 拦截点击，避免穿透到下层
        mRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The close icon is handled in onClick under job_remind_close, which posts CANCEL_LAYOUT.
        mCloseIv = (ImageView) mLayout.findViewById(R.id.job_remind_close);
        mCloseIv.setOnClickListener(this);

        mScrollerView = (ScrollView) mLayout.findViewById(R.id.job_detail_scrollview);
        mLyBonus = (RelativeLayout) mLayout.findViewById(R.id.job_detail_bonus);
        mBonusGroupView = (TagCloudLayout) mLayout.findViewById(R.id.bonus_viewgroup);
        mJobRequirementGroupView = (TagCloudLayout) mLayout.findViewById(R.id.job_requirement_viewgroup);
        mJobRequirementGroupView.setmPaddingType(0);

        View compay_information_layout = mLayout.findViewById(R.id.compay_information_layout);
        compay_information_layout.setOnClickListener(this);

        View compay_all_jobs_layout = mLayout.findViewById(R.id.compay_all_jobs_layout);
        compay_all_jobs_layout.setOnClickListener(this);

        // Whether this channel row is shown, and its text, are decided later by
        // isShowCompanyChanne from jobjumptype.
        mCompanyChannelLayout = (RelativeLayout) mLayout.findViewById(R.id.compay_company_channel_layout);
        mCompanyChannelLayout.setOnClickListener(this);

        mCompanyChannelText = (TextView) mLayout.findViewById(R.id.company_channel);

//添加相似职位
        mJobRelevantList = (DataListView) mLayout.findViewById(R.id.job_relevant_list);
        mJobRelevantList.setDivider(null);
        // The list grows to the height of its content and does not scroll by itself.
        mJobRelevantList.setEnableAutoHeight(true);
        mJobRelevantList.setScrollEnable(false);
        mJobRelevantList.setLoadingCellClass(LoadingCellWithHeight46.class);
        mJobRelevantList.setErrorCellClass(ErrorCellWithHeight46.class);
        mJobRelevantList.setEmptyCellClass(EmotyCellWithHeight46.class);
        // Items flagged isListHead (JobSimilarTask inserts one at index 0) use the header cell;
        // every other item uses the job row cell.
        mJobRelevantList.setDataCellSelector(new DataListCellSelector() {
            @Override
            protected Class<?>[] getCellClasses() {
                return new Class[]{HomeJobListHeadCell.class, DoubleTextArrowNewHomeCell.class};
            }

            @Override
            public Class<?> getCellClass(DataListAdapter adapter, int position) {
                DataItemDetail detail = adapter.getListData().getItem(position);
                return detail.getBoolean("isListHead") ? HomeJobListHeadCell.class : DoubleTextArrowNewHomeCell.class;
            }
        });
        mJobRelevantList.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public View createPageView() {
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.job_detail_page, null);
        return mLayout;
    }


    /**
     * An applied job gets a disabled button with 0x66ffffff text, which is white at alpha 0x66
     * (about 40%), plus the already-applied label. Otherwise the button is enabled with the
     * selector colors.
     */
    private void setApplyBtnStatus() {
        if (mDetail.getBoolean("isapply")) {
            mJobApplyBtn.setEnabled(false);
            mJobApplyBtn.setTextColor(0x66ffffff);
            mJobApplyBtn.setText(AppCoreInfo.getString(R.string.searchresult_job_apply_button_hasapply));
        } else {
            mJobApplyBtn.setEnabled(true);
            ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.color_selector_white_to_orange_ffc1a7);
            mJobApplyBtn.setTextColor(colorStateList);
            mJobApplyBtn.setText(AppCoreInfo.getString(R.string.job_detail_apply_button_text));
        }
    }

    /**
     * Once the job is a favorite the whole favorite layout is disabled, so it cannot be tapped to
     * favorite it again.
     */
    private void setJobFavoriteBtnStatus() {
        if (mDetail.getBoolean("isfavorite")) {
            mJobFavoriteLayout.setEnabled(false);
            mJobFavoriteBtn.setImageResource(R.drawable.job_favorite_ed_button);
        } else {
            mJobFavoriteBtn.setImageResource(R.drawable.job_favorite_button);
            mJobFavoriteLayout.setEnabled(true);
        }
    }

    /**
     * 已读标志
     */
    private void setJobHasRead() {
        // The in-memory HAS_READ flag stops repeat writes. The persistent mark is an int value of
        // 1 stored in the CACHE_JOB_DETAIL cache under the trimmed jobid.
        if (mDataHasLoaded && mPageHasDisplayed && !mDetail.getBoolean("STORE.CACHE_JOB_DETAIL.HAS_READ")) {
            mDetail.setBooleanValue("STORE.CACHE_JOB_DETAIL.HAS_READ", true);
            String jobID = mDetail.getString("jobid").trim();
            AppCoreInfo.getCacheDB().setIntValue("CACHE_JOB_DETAIL", jobID, 1L);
        }
    }

    /**
     * Fills a single text view from one key and hides it when the value is blank. The keys
     * language and indtype join two fields with a space, for example language1 "English" and
     * language2 "" give "English ", which passes the blank check and is shown as is.
     */
    private void setJobDetailRowItem(int textId, String key) {
        TextView detailTextView = (TextView) this.findViewById(textId);
        String detailValue;
        if (key.equals("language")) {
            detailValue = mDetail.getString("language1").trim() + " " + mDetail.getString("language2").trim();
        } else {
            if ("indtype".equals(key)) {
                detailValue = mDetail.getString("indtype1").trim() + " " + mDetail.getString("indtype2").trim();
            } else {
                detailValue = mDetail.getString(key).trim();
            }
        }


        // A combined value of " " (both halves empty) trims to empty here, so that row is hidden
        // too.
        if ("".equals(detailValue.trim())) {
            detailTextView.setVisibility(View.GONE);
        } else {
            detailTextView.setText(detailValue);
            detailTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges two keys into one text. Equal or empty second values are dropped: "A"/"A" gives "A",
     * ""/"B" gives "B", "A"/"B" gives "A\nB". A rowID of 0 hides only the text view, and any other
     * rowID hides that enclosing row instead.
     */
    private void setJobDetailRowItem(int rowID, int textID, String textKey1, String textKey2) {
        ViewGroup detailRow;
        TextView detailTextView = (TextView) mLayout.findViewById(textID);
        String text1 = null;
        String text2 = null;
        String detailValue = null;

        if (textKey1 != null) {
            text1 = mDetail.getString(textKey1).trim();
        }

        if (textKey2 != null) {
            text2 = mDetail.getString(textKey2).trim();
        }

        if (text1 != null) {
            detailValue = text1;
        }

        if (text2 != null) {
            if (!"".equals(text2) && !text2.equals(text1)) {
                if ("".equals(text1)) {
                    detailValue = detailValue + text2;
                } else {
                    detailValue = detailValue + "\n" + text2;
                }

            }
        }

        // The value passes through formatContent, so HTML line breaks from the server show as new
        // lines.
        detailTextView.setText(formatContent(detailValue));
        if (rowID == 0) {
            detailTextView.setVisibility(detailValue.length() > 0 ? View.VISIBLE : View.GONE);

        } else {
            detailRow = (ViewGroup) mLayout.findViewById(rowID);
            detailRow.setVisibility(detailValue.length() > 0 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Only the exact form "<br />" is replaced; other spellings of the tag stay in the text.
     */
    private String formatContent(String str) {
        return str.replace("<br />", "\n");
    }

    /**
     * Runs both reminder animations on the thread the handler belongs to. In both, the box is
     * translated vertically by its own full height, from one height below to its place for show
     * and the reverse for hide, over 500 ms.
     */
    public final MessageHandler mHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_LAYOUT: {
                    Animation show_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
                    show_animation.setDuration(500);
                    mRemindLayout.startAnimation(show_animation);
                    // Visibility is switched right after the animation starts, without waiting for
                    // it to end.
                    mRemindLayout.setVisibility(View.VISIBLE);
                    break;
                }

                case CANCEL_LAYOUT: {
                    Animation hide_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                    hide_animation.setDuration(500);
                    mRemindLayout.startAnimation(hide_animation);
                    mRemindLayout.setVisibility(View.GONE);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Runs after JobDetailTask has merged the fetched fields into mDetail. It redraws the button
     * states and every detail section from the merged record.
     */
    private void fillJobDetailInfo() {
        setApplyBtnStatus();
        setJobFavoriteBtnStatus();

        TextView job = (TextView) mLayout.findViewById(R.id.jobname);
        job.setText(mDetail.getString("jobname"));
        setJobDetailRowItem(R.id.job_date, "issuedate");

        // The location row becomes clickable only here, so it opens the map only once detail data
        // is present.
        RelativeLayout tableRow = (RelativeLayout) mLayout.findViewById(R.id.job_location_layout);
        tableRow.setOnClickListener(this);
        setJobDetailRowItem(R.id.job_location, "job_full_area");


        setJobDetailRowItem(0, R.id.company_name, "coname", null);
        // job_full_info and job_full_area are the keys that JobDetailTask.onTaskFinished writes
        // from the server's jobinfo and jobarea.
        setJobDetailRowItem(R.id.jobdetail_jobinfo_layout, R.id.jobdetail_jobinfo, "job_full_info", null);
        setJobDetailRowItem(R.id.job_location_layout, R.id.job_location_details, "address", null);

        //工资
        TextView salartTxt = (TextView) mLayout.findViewById(R.id.job_salary);
        // The salary line is hidden when providesalary is blank after trimming.
        String detailValue = mDetail.getString("providesalary").trim();
        if (detailValue.equals("")) {
            salartTxt.setVisibility(View.GONE);
        } else {
            salartTxt.setVisibility(View.VISIBLE);
            salartTxt.setText(detailValue);
        }


        //在职还是校园隐藏公司信息
        View compay_information_layout = mLayout.findViewById(R.id.compay_information_layout);
        View compay_all_jobs_layout = mLayout.findViewById(R.id.compay_all_jobs_layout);

        // A single isShow flag controls both company rows: the company information link and the
        // all-jobs link.
        boolean isShow = mDetail.getBoolean("isShow");
        if (isShow) {
            compay_all_jobs_layout.setVisibility(View.VISIBLE);
            compay_information_layout.setVisibility(View.VISIBLE);
        } else {
            compay_all_jobs_layout.setVisibility(View.GONE);
            compay_information_layout.setVisibility(View.GONE);
        }

        setJobDetailRowItem(R.id.compay_cotype, "cotype");
        setJobDetailRowItem(R.id.compay_cosize, "cosize");
        setJobDetailRowItem(R.id.compay_indtype, "indtype");

        initBonusLayout();
        mScrollerView.scrollTo(0, 0);

        // The reminder is posted through mHandler instead of being animated here directly.
        if (SHOW_REMIND_LAYOUT.equals(mDetail.getString("showwarning"))) {
            mHandler.sendEmptyMessage(SHOW_LAYOUT);
        }

        //职位要求标签
        DataItemResult jobData = initViewLabelData(mJobRequirementKye, mJobRequirementImage);
        initTextImage(jobData, mJobRequirementGroupView);

        //公司通道隐藏标签区域
        int type = mDetail.getInt("jobjumptype");
        isShowCompanyChanne(type);

    }

    /**
     * Type 1 shows the channel row with the company entrance text, and type 2 shows it with the
     * campus entrance text. Any other value hides the row and makes the essential company
     * information block follow isShow.
     */
    private void isShowCompanyChanne(int type) {
        switch (type) {
            case 1:
                mCompanyChannelLayout.setVisibility(View.VISIBLE);
                mCompanyChannelText.setText(getContext().getString(R.string.searchresult_jobview_company_entrance_button_text));
                break;
            case 2:
                mCompanyChannelLayout.setVisibility(View.VISIBLE);
                mCompanyChannelText.setText(getContext().getString(R.string.searchresult_jobview_campus_entrance_button_text));
                break;


            default:
                mCompanyChannelLayout.setVisibility(View.GONE);
                View company_essential_information_layout = mLayout.findViewById(R.id.company_essential_information_layout);
                boolean isShow = mDetail.getBoolean("isShow");
                if (isShow) {
                    company_essential_information_layout.setVisibility(View.VISIBLE);
                } else {
                    company_essential_information_layout.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.compay_information_layout:
                // The context is cast to BasicActivity, so this page must live in an activity of
                // that type.
                CompanyDetailActivity.showCompanyDetail((BasicActivity) getContext(), mDetail.getString("coid"), 0);
                break;
            case R.id.job_location_layout:
                //启动内置地图
                MapUtil.MapAddressParam mapAddress = new MapUtil.MapAddressParam();
                mapAddress.mAddress = mDetail.getString("address");
                mapAddress.mAgency = mDetail.getString("coname");
                // mLatitude and mLongitude are assigned through the class rather than the
                // instance, so they are static and the last job opened overwrites them for every
                // user of MapAddressParam.
                MapUtil.MapAddressParam.mLatitude = StrUtil.toDouble(mDetail.getString("joblat"));
                MapUtil.MapAddressParam.mLongitude = StrUtil.toDouble(mDetail.getString("joblon"));
                BuiltInMapActivity.startBuiltInMapActivity((JobBasicActivity) getContext(), getContext().getString(R.string.job_detail_title_work_address_info), mapAddress);
                break;
            case R.id.compay_company_channel_layout:
                // Nothing happens when the job has no jump URL.
                if (!TextUtils.isEmpty(mDetail.getString("jobjumpurl"))) {
                    ShowCompanyMsgActivity.showWebPage((BasicActivity) getContext(), "", mDetail.getString("jobjumpurl"));
                }
                break;
            case R.id.compay_all_jobs_layout:
                CompanyAllJobActivity.showCompanyAllJob((JobBasicActivity) getContext(), mDetail.getString("coid"));
                break;

            case R.id.share: // 分享
                // Sharing waits for the first successful detail load, and block300ms guards the
                // button against quick repeat taps.
                if (mResult != null) {
                    ButtonBlockUtil.block300ms(v);
                    ShareActivity.showShareActivity((JobBasicActivity) getContext(), mResult.detailInfo);
                }
                break;

            case R.id.job_inform_job:
                // Reporting needs a loaded jobid, otherwise a load-incomplete tip is shown. A user
                // who is not logged in goes to login first, and the report form opens in the
                // success callback.
                if (mDetail != null && mDetail.getString("jobid").length() > 0) {
                    final String jobid = mDetail.getString("jobid");
                    if (!UserCoreInfo.hasLogined()) {
                        UserLoginActivity.RequireLogin((JobBasicActivity) getContext(), new UserLoginActivity.UserLoginCallBack() {
                            @Override
                            public void onLoginSuccess() {
                                InformCompanyActivity.startInformCompany((JobBasicActivity) getContext(), jobid);
                            }
                        });
                    } else {
                        InformCompanyActivity.startInformCompany((JobBasicActivity) getContext(), jobid);
                    }
                } else {
                    TipDialog.showTips(AppCoreInfo.getString(R.string.job_detail_load_uncomplete));
                }

                break;
            case R.id.job_remind_close:
                // Fast double taps are ignored, so two hide animations cannot be posted at once.
                if (!ButtonBlockUtil.isFastDoubleClick()) {
                    mHandler.sendEmptyMessage(CANCEL_LAYOUT);
                }
                break;
            case R.id.job_favorite_layout:
                // startAnimation runs before the request and checks on its own whether the
                // animation applies; a user who is not logged in is sent to login inside
                // addToFavorites instead.
                startAnimation();
                addToFavorites(mDetail.getString("jobid"));
                break;
            case R.id.job_apply_button:
                // With auto-deliver on, a logged-in user must confirm before applying. A user who
                // is not logged in only gets a login screen with no callback, so they have to tap
                // apply again. With auto-deliver off, the login success callback applies directly.
                if (UserCoreInfo.hasAutoDeliver()) {
                    if (!UserCoreInfo.hasLogined()) {
                        TipDialog.showAlert(getContext().getString(R.string.usermanager_login_tips_should_login), new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int which) {
                                UserLoginActivity.showLoginActivity(getContext(), null, 109);
                            }
                        });
                    } else {
                        TipDialog.showConfirm(getContext().getString(R.string.common_text_dialog_msg_job_apply), getContext().getString(R.string.common_text_dialog_msg_job_apply_tips), getContext().getString(R.string.common_text_dialog_msg_job_apply_sure), getContext().getString(R.string.common_text_dialog_msg_job_apply_cancel), new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        applyChoice();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, null);
                    }

                } else {
                    if (!UserCoreInfo.hasLogined()) {
                        TipDialog.showAlert(getContext().getString(R.string.usermanager_login_tips_should_login), new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int which) {
                                UserLoginActivity.showLoginActivity(getContext(), new UserLoginActivity.UserLoginCallBack() {
                                    @Override
                                    public void onLoginSuccess() {
                                        applyChoice();
                                    }
                                }, 109);
                            }
                        });
                    } else {
                        applyChoice();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * When the user is not logged in, the login callback starts the animation and calls this
     * method again, which then takes the logged-in branch. The callback clears the loading flag
     * and unlocks the pager whether the request fails or succeeds.
     */
    public void addToFavorites(final String jobIDs) {
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin((JobBasicActivity) getContext(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    startAnimation();
                    addToFavorites(jobIDs);
                }
            });
        } else {
            new JobOperationTask((JobBasicActivity) getContext(), new TaskCallBack() {
                @Override
                public void onTaskFinished(DataItemResult result) {
                    if (result.hasError) {
                        TipDialog.showAlert(result.message);
                    } else {

                        // On success the favorite flag is updated both in mDetail and in the jobs
                        // cache, so lists that show this job agree with the page.
                        mDetail.setBooleanValue("isfavorite", true);
                        JobOperationTask.synchroJobsCacheBoolean(mDetail.getString("jobid"), "isfavorite", true);
                        setJobFavoriteBtnStatus();
                    }
                    isJobFavoriteLoading = false;
                    getViewPager().setPageSlideable(true);
                }
            }).addToFavorites(jobIDs);
        }
    }

    private void startAnimation() {
        // The loading flag and the pager lock are set only when a request will really follow:
        // logged in, not yet a favorite, and network connected.
        if (UserCoreInfo.hasLogined() && !mDetail.getBoolean("isfavorite") && NetworkManager.networkIsConnected()) {
            isJobFavoriteLoading = true;
            getViewPager().setPageSlideable(false);
            heartBeatsAnimation(mJobFavoriteBtn);
        }
    }

    /**
     * Loops the burst. Each time it ends while the request is still pending, the plain icon is
     * restored and the burst runs again; once the request is done, the real button state is drawn
     * and swiping is re-enabled.
     */
    public void heartBeatsAnimation(View view) {
        mSmallBang.bang(view);
        mSmallBang.setDuration(1500);
        mSmallBang.setmListener(new SmallBangListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                if (isJobFavoriteLoading) {
                    mJobFavoriteBtn.setImageResource(R.drawable.job_favorite_button);
                    heartBeatsAnimation(mJobFavoriteBtn);
                } else {
                    setJobFavoriteBtnStatus();
                    getViewPager().setPageSlideable(true);
                }
            }
        });
    }

    /**
     * onClick has already handled login, but this check stays in place so applyJobs only runs for
     * a logged-in user, including when it is reached through a dialog callback.
     */
    private void applyChoice() {
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.applyJobsRequireLogin((JobBasicActivity) getContext(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    applyJobs();
                }
            }, 109);
        } else {
            applyJobs();
        }
    }

    private void applyJobs() {
        // The id sent to the server gains the job type when one exists, for example jobid "123"
        // and jobtype "2" become "123:2". The cache is still synced under the plain jobid.
        String jobid = mDetail.getString("jobid");
        String jobtype = mDetail.getString("jobtype");
        if (!TextUtils.isEmpty(jobtype)) {
            jobid = jobid + ":" + jobtype;
        }
        new JobOperationTask((JobBasicActivity) getContext(), new TaskCallBack() {
            @Override
            public void onTaskFinished(DataItemResult result) {
                if (!result.hasError) {
                    if (mJobFromFavorites) {
                        // 标注JobFavoritesActivity 不load新的data
                        JobFavoritesActivity.mIfApplyFromDetail = true;
                    }
                    mDetail.setBooleanValue("isapply", true);
                    JobOperationTask.synchroJobsCacheBoolean(mDetail.getString("jobid"), "isapply", true);
                    setApplyBtnStatus();
                } else {
                    // Apart from status 9, errors leave the button enabled so the user can try
                    // again.
                    if (result.statusCode == 9) { // 已经投递
                        mDetail.setBooleanValue("isapply", true);
                        JobOperationTask.synchroJobsCacheBoolean(mDetail.getString("jobid"), "isapply", true);
                        setApplyBtnStatus();
                    }
                }
            }
        }).applyJobs(jobid, mDetail.getBoolean("isJobRecommend"));
    }

    /**
     * Turns the comma-separated welfare string into at most ten tag labels, for example "A,B,C"
     * gives three tags; the bonus section is hidden when there are none.
     */
    private void initBonusLayout() {

        if (mDetail != null) {

            String welfare = mDetail.getString("welfare").trim();
            String[] welfareArr = welfare.split(",");
            // The empty check is needed because splitting "" yields one empty element, which would
            // otherwise show as a blank tag.
            int num = (("").equals(welfare)) ? 0 : welfareArr.length;
            if (num > 10)
                num = 10;

            DataItemResult result = new DataItemResult();
            if (num != 0 && num <= 10) {
                mLyBonus.setVisibility(View.VISIBLE);
                for (int i = 0; i < num; i++) {
                    DataItemDetail item = new DataItemDetail();
                    item.setStringValue("welfare_item", welfareArr[i]);

                    result.addItem(item);
                }
                BomusAdapter bomusAdapter = new BomusAdapter(result, getContext());
                mBonusGroupView.setAdapter(bomusAdapter);
            } else {
                mLyBonus.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 职位概要
     */
    private DataItemResult initViewLabelData(String[] nameList, int[] imageList) {

        // Builds one item per key, carrying the key and the icon at the same index; the values are
        // looked up later in initTextImage.
        DataItemResult result = new DataItemResult();


        for (int i = 0; i < nameList.length; i++) {

            DataItemDetail dataItemDetail = new DataItemDetail();
            String key = nameList[i];
            int image = imageList[i];

            dataItemDetail.setIntValue("image", image);
            dataItemDetail.setStringValue("key", key);

            result.addItem(dataItemDetail);
        }
        return result;
    }

    /**
     * 填充标签
     */
    private void initTextImage(DataItemResult data, TagCloudLayout viewGroup) {

        // Resolves each label's text from mDetail. Keys with empty values get no tag, so with
        // jobnum, workyear, degree and language but no degree, only three tags appear.
        String result = "";
        if (mDetail != null) {
            DataItemResult valueResult = new DataItemResult();
            for (DataItemDetail key : data) {
                DataItemDetail valueItem = new DataItemDetail();
                if (key.getString("key").equals("indtype")) {
                    result = mDetail.getString("indtype1").trim() + " " + mDetail.getString("indtype2").trim();
                } else if (key.getString("key").equals("language")) {
                    result = mDetail.getString("language1").trim() + " " + mDetail.getString("language2").trim();
                } else if (key.getString("key").equals("jobnum")) {
                    String jobnum = mDetail.getString("jobnum").trim();
                    // The job count is inserted into a formatted resource string, so it is shown
                    // even when jobnum is empty, because the format text keeps it from trimming to
                    // empty.
                    result = String.format(getContext().getString(R.string.job_detail_title_company_jobnum), jobnum);
                } else {
                    result = mDetail.getString(key.getString("key"));
                }
                if (TextUtils.isEmpty(result.trim())) {
                    valueItem.setBooleanValue("isNull", true);
                } else {
                    valueItem.setBooleanValue("isNull", false);
                    valueItem.setStringValue("varData", result);
                    valueItem.setIntValue("imageId", key.getInt("image"));
                    valueResult.addItem(valueItem);
                }

            }

            // The first label's showType value is copied onto every value item.
            valueResult.setAllItemsToStringValue("showType", data.getItem(0).getString("showType"));

            // On rebinds the existing adapter gets the new data through upData, and a new adapter
            // is only created the first time.
            JobLabelAdapter baseAdapter = (JobLabelAdapter) viewGroup.getmAdapter();
            if (baseAdapter != null) {
                baseAdapter.upData(valueResult);
            } else {
                JobLabelAdapter adapter = new JobLabelAdapter(valueResult, getContext());
                viewGroup.setAdapter(adapter);
            }
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Each welfare item becomes a centered TextView with a rounded label background.
     */
    private class BomusAdapter extends BaseAdapter {

        private DataItemResult dataItemResult;
        private Context context;
        private View mItemLayout;

        public BomusAdapter(DataItemResult dataItemResult, Context context) {
            this.dataItemResult = dataItemResult;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataItemResult.getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return dataItemResult.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataItemDetail dataItemDetail = dataItemResult.getItem(position);
            if (convertView == null) {
                convertView = new TextView(context);
                // The view is stored as its own tag, and the lines below read it back from the
                // tag.
                convertView.setTag(convertView);
            }
            String welfare_item = dataItemDetail.getString("welfare_item");
            mItemLayout = (View) convertView.getTag();
            TextView textView = (TextView) mItemLayout;
            textView.setGravity(Gravity.CENTER);
            // Sizes are in density-independent pixels: 8dp of padding on each side and a 24dp
            // height. setTextSize(float) uses sp units, so the text is 12sp.
            textView.setPadding(DeviceUtil.dip2px(8.0f), 0, DeviceUtil.dip2px(8.0f), 0);
            textView.setHeight(DeviceUtil.dip2px(24.0f));
            textView.setTextColor(getContext().getResources().getColor(R.color.grey_666666));
            textView.setBackgroundResource(R.drawable.job_detail_label_background_style);
            textView.setText(welfare_item);
            textView.setTextSize(12.0f);

            return convertView;
        }

    }

    /**
     * 查询详情
     */
    private class JobDetailTask extends SilentTask {

        public JobDetailTask() {
            // The task's context is the hosting activity, cast to JobBasicActivity.
            super((JobBasicActivity) JobDetailView.this.getContext());
        }

        @Override
        protected DataItemResult doInBackground(String... args) {
            DataItemResult result = null;
            // An empty jobid skips all work and returns null, and onTaskFinished then shows a
            // non-clickable empty-data error.
            String jobID = mDetail.getString("jobid").trim();
            if (jobID.length() >= 1) {
                DataAppCacheDB db = AppCoreInfo.getCacheDB();

                // Before each lookup, entries older than 7 * 86400 = 604800 are purged from the
                // detail cache and from the read marks; that is seven days if the limit is counted
                // in seconds.
                db.clearItemsDataType("CACHE_JOB_DETAIL", null, 7 * 86400);
                db.clearIntDataType("CACHE_JOB_DETAIL", null, 7 * 86400);

                // A cached detail is used only when its lastupdate equals the one in mDetail; any
                // difference, or a missing entry, leads to a network fetch.
                result = db.getItemsCache("CACHE_JOB_DETAIL", jobID);

                String mDetailLastupdate = mDetail.getString("lastupdate"); //返回的时间
                if (result != null) {
                    String lastupdate = result.detailInfo.getString("lastupdate");
                    if (mDetailLastupdate.equals(lastupdate)) {
                        result.detailInfo.setBooleanValue("isCache", true);
                        return result;
                    }
                }

                // Jobs flagged istop or isurgency are requested with isad set to 1.
                int isad = 0;
                if (mDetail.getBoolean("istop") || mDetail.getBoolean("isurgency")) {
                    isad = 1;
                }
                result = ApiJob.get_job_info(jobID, isad, mDetail.getBoolean("isJobRecommend") ? "jobrecommend" : "");
                // The list's lastupdate value is stored on the fetched detail, so the next
                // comparison against this job's list data can hit the cache.
                result.detailInfo.setStringValue("lastupdate", mDetailLastupdate);

                if (result.isValidDetailData()) {
                    db.saveItemsCache("CACHE_JOB_DETAIL", jobID, result);
                }
                // The isCache flag is merged into mDetail, and JobSimilarTask reads it there to
                // decide whether its own cache may be used.
                result.detailInfo.setBooleanValue("isCache", false);
            }
            return result;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // Results from an older task are dropped, because bindPageData or a retry replaces
            // mLoaderTask.
            if (mLoaderTask == this) {
                View job_detail_info_layout = mLayout.findViewById(R.id.job_detail_info_layout);
                mLoaderTask = null;
                if (result == null) {
                    mLoading.showErrorLoadingView(getContext().getString(R.string.common_text_data_is_empty));
                    mLoading.setLoadingViewIsClickable(false);
                    mJobRelevantList.setVisibility(View.GONE);
                    return;
                }
                if (result.hasError) {
                    job_detail_info_layout.setVisibility(View.GONE);
                    mLoading.showErrorLoadingView(result.message);
                    // A load error becomes a retry button that starts a new task and registers it
                    // as current.
                    mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                        @Override
                        public void onCommonLoadClick(int viewId) {
                            mLoaderTask = new JobDetailTask();
                            mLoaderTask.execute("");
                        }
                    });
                } else {
                    job_detail_info_layout.setVisibility(View.VISIBLE);
                    String jobFullInfo = result.detailInfo.getString("jobinfo");
                    // The raw jobinfo and jobarea are taken out before the merge and stored under
                    // job_full_info and job_full_area, which fillJobDetailInfo reads.
                    result.detailInfo.remove("jobinfo");
                    String jobFullArea = result.detailInfo.getString("jobarea");
                    result.detailInfo.remove("jobarea");
                    // The server's isapply is dropped when mDetail already has one, so an apply
                    // made on this device keeps its value.
                    if (mDetail.hasKey("isapply")) {
                        result.detailInfo.remove("isapply");
                    }
                    mResult = result;
                    mDetail.append(result.detailInfo);
                    mDetail.setStringValue("job_full_info", jobFullInfo);
                    mDetail.setStringValue("job_full_area", jobFullArea);
                    if (result.detailInfo.getCount() > 0) {
                        mScrollerView.setVisibility(View.VISIBLE);
                        mBar.setVisibility(View.VISIBLE);
                        mLoading.hiddenLoadingView();
                        //如果是搜索结果页点击查看，所打开的职位详情显示相似职位
                        if (mDetail.getBoolean("isSearchResultActivity") && !JOB_DETAIL_VIEW_DATA.equals(mDetail.getString(JOB_DETAIL_VIEW_DATA))) {
                            new JobSimilarTask().execute("");
                        }
                    } else {
                        mScrollerView.setVisibility(View.GONE);
                        mBar.setVisibility(View.GONE);
                        mLoading.showErrorLoadingView(getContext().getString(R.string.common_text_data_is_empty));
                        mLoading.setLoadingViewIsClickable(false);
                        mJobRelevantList.setVisibility(View.GONE);
                    }
                    // The fill runs even when the detail is empty, and the load is then marked
                    // complete so the read mark can be written.
                    fillJobDetailInfo();
                    mDataHasLoaded = true;
                    setJobHasRead();
                }
            }
        }
    }

    private class JobSimilarTask extends SilentTask {

        @Override
        protected DataItemResult doInBackground(String... strings) {
            // This flag comes from the detail merged into mDetail, so a freshly fetched detail
            // also forces a fresh similar-jobs fetch.
            boolean isCache = mDetail.getBoolean("isCache");
            DataAppCacheDB db = AppCoreInfo.getCacheDB();

            db.clearItemsDataType("CACHE_JOB_RELEVANT", null, 7 * 86400);

            DataItemResult result = null;
            String jobID = mDetail.getString("jobid").trim();
            if (jobID.length() < 1)
                return null;
            result = db.getItemsCache("CACHE_JOB_RELEVANT", jobID);
            DataItemDetail dataItemDetail = new DataItemDetail();

            dataItemDetail.setBooleanValue("isListHead", true);
            dataItemDetail.setStringValue("HeadTitle", getContext().getString(R.string.job_detail_title_relevant));
            dataItemDetail.setIntValue("HeadImage", R.drawable.common_index_find);

            // Cached data is reused only when the detail itself came from the cache. The header
            // item is inserted at index 0 and every item is tagged with the marker.
            if (isCache && result != null) {
                result.addItem(0, dataItemDetail);
                result.setAllItemsToStringValue(JOB_DETAIL_VIEW_DATA, JOB_DETAIL_VIEW_DATA);
            } else {
                // Asks for page 1 with up to 5 similar jobs, then trims the list with
                // removeDataListCount before it is checked.
                result = ApiJob.get_samejob_list(jobID, 1, 5);
                result = AppHomeActivity.removeDataListCount(4, result);
                if (!result.isValidListData()) {
                    result = null;
                } else {
                    // maxCount and the cache are set before the header is inserted, so the cached
                    // list holds only job items.
                    result.maxCount = result.getDataCount();
                    db.saveItemsCache("CACHE_JOB_RELEVANT", jobID, result);
                    result.addItem(0, dataItemDetail);
                    result.setAllItemsToStringValue(JOB_DETAIL_VIEW_DATA, JOB_DETAIL_VIEW_DATA);
                }
            }
            return result;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // Failure or an empty list hides the similar section.
            if (result != null && result.isValidListData()) {
                mJobRelevantList.getDataListAdapter().replaceData(result);
                mJobRelevantList.setVisibility(View.VISIBLE);
            } else {
                mJobRelevantList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Key and value used to mark jobs opened from the similar list, so their own detail pages do
     * not load another similar list.
     */
    public static final String JOB_DETAIL_VIEW_DATA = "JOB_DETAIL_VIEW_DATA";
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header, which opens the full recommendation list for this job.
            DataItemDetail dataItemDetail = mJobRelevantList.getDataListAdapter().getItem(position);
            if (dataItemDetail != null) {

                if (dataItemDetail.getBoolean("isListHead")) {
                    //更多
                    String jobID = mDetail.getString("jobid").trim();
                    if (jobID.length() >= 1) {
                        JobRecommendListActivity.startJobRecommend((Activity) getContext(), jobID);
                    }

                } else {
                    // Job taps open the detail pager on a copy of the list with the header
                    // removed, so the position shifts by one: tapping position 2 opens index 1.
                    DataItemResult listData = mJobRelevantList.getDataListAdapter().getListData();
                    DataItemResult tmp = new DataItemResult();
                    tmp.appendItems(listData);
                    tmp.removeByIndex(0);

                    DataListAdapter adapter = new DataListAdapter(getContext());
                    adapter.replaceData(tmp);
                    JobDetailActivity.showJobInfo((Activity) getContext(), adapter, position - 1);
                }
            }

        }
    };
}
