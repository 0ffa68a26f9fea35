/*
 * Shows a user's profile card: a header with photo, name, job and badges, above two tabbed lists,
 * one of the user's discussions and one of the companies they follow. setupViews builds the screen
 * and starts FansPersonInfoTask. The first successful result wires both lists through
 * initListview, and every successful result refills userInfo and redraws the header through
 * initUserInfo. Refresh, tab switches and list callbacks all act on curListView, which getCurPage
 * derives from which list is visible. The refresh button's enabled state is toggled by the
 * loaders' start and finish callbacks.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_data_cell.CompanyAttentedCell;
import com.quaranor.android.pages.fans.fans_data_cell.FansAllTrendsCell;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_data_loader.FansGetWeiboDataLoader;
import com.quaranor.android.pages.fans.fans_empty_cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.fans_task.FansAttentionOperationTask;
import com.quaranor.android.pages.fans.fans_view.FansMessageTopView;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.CommonTabView;
import com.quaranor.android.view.LoadingTextView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.DataRefreshedListener;

public class PersonCardActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Passed as the state argument to goDataLoader and as the type to setListViewTitle, to choose
     * the company list's loader, data cell and empty-cell button target.
     */
    public static final int MYCOMPANY_TYPE = 1;
    /**
     * Selects the discussion list's loader and cells; it is passed as the state to
     * FansGetWeiboDataLoader.
     */
    public static final int MYDISCUSS_TYPE = 3;
    /**
     * Created once and never reassigned, so it is never null. FansPersonInfoTask clears and
     * refills it in place, and the header, the empty cells and the click handlers all read its
     * detailInfo.
     */
    private DataItemResult userInfo = new DataItemResult();
    /**
     * Account id sent with every request on this page. onInitParams sets it to "" when the
     * requested id is the logged-in user's own, so a non-empty value means another person.
     */
    private String his_accountid = "";
    // 是否为自己的主页
    private boolean isMyPage = true;
    private DataPullListView discussListView;
    private DataPullListView companyListView;
    private CommonTabView tabLayout;
    private FansMessageTopView topView;
    private RelativeLayout userInfoLayout;
    private LoadingTextView loading;
    /**
     * Holds this activity, so the save callback in onClick can pass it when it reruns the info
     * task.
     */
    private BasicActivity curActivity = null;
    /**
     * The list the refresh button and loader callbacks act on. getCurPage keeps it current, and it
     * stays null until getCurPage first runs.
     */
    private DataPullListView curListView;
    /**
     * Ensures initListview runs only on the first successful info load; later reloads just redraw
     * the header.
     */
    private boolean isFirst = true;
    /**
     * Arrow shown beside the header once the photo has loaded, as a cue that the header can be
     * clicked.
     */
    private ImageView arrowView = null;

    /**
     * 调用用户的个人信息界面
     *
     * @param rootActivity
     * @param userId
     */
    public static void showUserInfo(Activity rootActivity, String userId) {
        // Opens this screen for another user. isMyPage is forced to false here even if userId is
        // the caller's own id; onInitParams still blanks the id in that case.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(rootActivity, PersonCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putBoolean("isMyPage", false); // 查看用户信息，
        bundle.putString("userId", userId);
        intent.putExtras(bundle);
        rootActivity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        // When userId is absent, his_accountid keeps its "" default and the page loads the
        // logged-in user's own data.
        isMyPage = bundle.getBoolean("isMyPage", true);
        if (null != bundle.getString("userId")) {
            String personID = bundle.getString("userId");
            // A profile opened with the user's own id is treated as their own page. For example,
            // if both ids are "42", his_accountid becomes "" and isOtherPerson later returns
            // false.
            if (personID.equals(UserCoreInfo.getAccountid())) {
                personID = "";
            }
            his_accountid = personID;
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_TOPIC_VIEW);
        setContentView(R.layout.fans_my_card_home);
        topView = (FansMessageTopView) findViewById(R.id.topLayout);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        tabLayout = (CommonTabView) findViewById(R.id.tabLayout);
        loading = (LoadingTextView) findViewById(R.id.loadingview);
        discussListView = (DataPullListView) findViewById(R.id.discussListView);
        companyListView = (DataPullListView) findViewById(R.id.companyListView);
        curActivity = this;
        arrowView = (ImageView) findViewById(R.id.row);
        String title;
        // On the own home page the back button gets a different image, and gobackButtonClick
        // returns to the trends tab instead of closing.
        if (isMyPage) {
            title = getString(R.string.fans_personalcard_title_mime);
            this.topView.getGoBackButton().setImageResource(R.drawable.fans_goto_trends_button);
        } else {
            title = getString(R.string.fans_personalcard_title);
        }
        // 刷新按钮
        topView.setFreshButtonClickable(false);
        topView.setFreshButtonColor(100);
        topView.setButtonTitle(title, new FansMessageTopView.FansTopItemClick() {
            @Override
            public void onTopItemClick(int viewId) {
                switch (viewId) {
                    case R.id.freshButton: // 刷新
                        TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_REFRESH);
                        // Reloads whichever list is visible at the moment of the click.
                        reloadListViewData();
                        break;

                    default:
                        break;
                }
            }
        });
        this.tabLayout.setTabTitle(this.getString(R.string.fans_personalcard_discuss), this.getString(R.string.fans_personalcard_company), new CommonTabView.CommonTabClick() {
            @Override
            public void onCommonTabClick(int viewId) {
                switch (viewId) {
                    case R.id.leftTab:
                        TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_TOPIC);
                        discussListView.setVisibility(View.VISIBLE);
                        companyListView.setVisibility(View.GONE);
                        // The visible list must be switched before getCurPage runs, so that
                        // curListView and the button state follow the new tab.
                        getCurPage();
                        setListViewFreshButtonClickable();
                        break;
                    case R.id.rightTab:
                        TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_COMPANY);
                        discussListView.setVisibility(View.GONE);
                        companyListView.setVisibility(View.VISIBLE);
                        // The company loader is attached only while rightTab is not yet marked
                        // selected, and the tab is marked right after. This defers the company
                        // request until the tab is first opened.
                        if (!tabLayout.rightTab.isSelected()) {
                            goDataLoader(companyListView, MYCOMPANY_TYPE);
                        } else {
                            getCurPage();
                            setListViewFreshButtonClickable();
                        }

                        tabLayout.rightTab.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // 取个人的信息
        new FansPersonInfoTask(this, his_accountid).execute("");
    }

    /**
     * Enables refresh only when curListView's adapter is not loading, so a reload cannot be
     * requested in the middle of a load.
     */
    private void setListViewFreshButtonClickable() {
        if (this.getListViewFreshing(this.curListView)) {
            this.topView.setFreshButtonClickable(false);
            this.topView.setFreshButtonColor(100);
        } else {
            this.topView.setFreshButtonClickable(true);
            this.topView.setFreshButtonColor(255);
        }
    }

    /**
     * A null list counts as not loading, so the button is enabled before any list has been chosen.
     */
    private boolean getListViewFreshing(DataPullListView listview) {
        if (listview != null) {
            return listview.getAdapter().dataLoadNow();
        }
        return false;
    }

    public abstract static class PersonCardCallBack {
        abstract public void refreshCallBack();
    }

    /**
     * 页面滚动时显示或隐藏用户信息栏
     *
     * @param listView
     */
    public void setLayoutCallback(DataPullListView listView) {
        // 滚动回调
        listView.setOnShowInfoListener(new DataPullListView.OnShowInfoListener() {
            @Override
            public void showInfoView(boolean isShow) {
                userInfoLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initListview() {
        // Both lists are made visible here, so getCurPage, which checks the discussion list first,
        // picks the discussion list as the current one.
        this.loading.setVisibility(View.GONE);
        this.userInfoLayout.setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.VISIBLE);
        this.discussListView.setVisibility(View.VISIBLE);
        this.companyListView.setVisibility(View.VISIBLE);
        // Scroll and item-click listeners go on both lists now, but only the discussion list gets
        // a loader. The company list is loaded on its first tab click.
        setLayoutCallback(this.discussListView);
        setLayoutCallback(this.companyListView);
        this.discussListView.isRefreshable = true;
        this.discussListView.setOnItemClickListener(this);
        this.companyListView.isRefreshable = true;
        this.companyListView.setOnItemClickListener(this);
        this.setListViewTitle(this.discussListView, MYDISCUSS_TYPE);
        this.setListViewTitle(this.companyListView, MYCOMPANY_TYPE);// 关注公司列表
        // Empty cells and data cells must be set before the loader starts, so that the first
        // result can be rendered.
        this.goDataLoader(this.discussListView, MYDISCUSS_TYPE); // 加载讨论列表
    }

    @Override
    protected void gobackButtonClick() {
        // FansHomeActivity.getInstance() is checked for null so the own page can still close
        // normally when that home activity is absent.
        if (isMyPage && null != FansHomeActivity.getInstance()) {
            TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_BACK_HOME);
            FansHomeActivity.getInstance().poptoFansAllTrendTab();
        } else {
            super.gobackButtonClick();
        }
    }

    @Override
    protected void backToParentActivity() {
        if (isMyPage && null != FansHomeActivity.getInstance()) {
            FansHomeActivity.getInstance().poptoFansAllTrendTab();
        } else {
            super.backToParentActivity();
        }
    }

    /**
     * 获取数据
     *
     * @param listView
     * @param state
     */
    public void goDataLoader(DataPullListView listView, int state) {
        // Updates curListView first, so the loader callbacks below compare against the list that
        // is visible now.
        this.getCurPage();
        if (listView == this.discussListView && state == MYDISCUSS_TYPE) {
            FansGetWeiboDataLoader dataLoader = new FansGetWeiboDataLoader(this, listView, his_accountid, state, "", new FansCommonLoader.TaskFinish() {

                @Override
                public void onTaskLoading() {
                    // The refresh button is touched only if this list is still the visible one, so
                    // a load in a hidden tab cannot change the button for the other tab.
                    if (curListView == discussListView) {
                        topView.setFreshButtonClickable(false);
                        topView.setFreshButtonColor(100);
                    }
                }

                @Override
                public void onTaskFinish(DataItemResult items) {
                    if (curListView == discussListView) {
                        topView.setFreshButtonClickable(true);
                        topView.setFreshButtonColor(255);
                    }
                    if (discussListView.isPullRefresh()) {
                        TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_TOPIC_REFRESH);
                    }

                    if (null != items && !items.hasError) {
                        // Puts the server's total count on the left tab title, for example "12 "
                        // followed by the discussion label. Error results leave the title
                        // unchanged.
                        tabLayout.setLeftTabTitle(items.maxCount + " " + getString(R.string.fans_personalcard_discuss));
                    }
                }
            });
            listView.setDataLoader(dataLoader);

        } else {
            listView.setDataLoader(new DataLoader() {
                // 重新定义请求
                @Override
                public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                    // UI changes from inside fetchData are posted with runOnUiThread, so they run
                    // on the main thread whatever thread fetchData is called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (curListView == companyListView) {
                                topView.setFreshButtonClickable(false);
                                topView.setFreshButtonColor(100);
                            }

                        }
                    });
                    // The request passes his_accountid and 0; pageAt and pageSize are not used.
                    // The value is final so the refresh listener below can read it.
                    final DataItemResult result = DataMainProcess.fans_get_attention_company(his_accountid, 0);
                    // The listener is registered again on each fetch, so that it captures this
                    // fetch's result. It ends the pull animation, re-enables the button and writes
                    // the total count into the right tab title.
                    companyListView.setOnRefreshedListener(new DataRefreshedListener() {
                        @Override
                        public void onRefreshed(DataListView listview) {
                            if (companyListView.isPullRefresh()) {
                                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_COMPANY_REFRESH);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    companyListView.onRefreshComplete();
                                    if (curListView == companyListView) {
                                        topView.setFreshButtonClickable(true);
                                        topView.setFreshButtonColor(255);
                                    }
                                    if (null != result && !result.hasError) {
                                        tabLayout.setRightTabTitle(result.maxCount + " " + getString(R.string.fans_personalcard_company));
                                    }
                                }
                            });

                        }
                    });
                    // The adapter receives the same result that the refresh listener reads.
                    return result;
                }
            });
        }

    }

    /**
     * Returns true when the loaded profile's accountid differs from the logged-in account. Because
     * userInfo is never null, this depends only on that comparison.
     */
    private boolean isOtherPerson() {
        boolean ret = false;
        String accountid;
        if (null != userInfo) {
            accountid = userInfo.detailInfo.getString("accountid");
            if (!UserCoreInfo.getAccountid().equals(accountid)) {
                ret = true;
            }
        }
        return ret;
    }

    public class FansPersonInfoTask extends SilentTask {
        String accountID;

        public FansPersonInfoTask(BasicActivity activity, String his_accountid) {
            super(activity);
            this.accountID = his_accountid;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // An accountID of "" requests the logged-in user's own profile.
            return DataMainProcess.fans_get_fans_info(accountID);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // On success, the lists are wired once (guarded by isFirst), and then userInfo's
            // content is replaced in place rather than the object being swapped, so code that
            // holds userInfo sees the new data.
            if (!result.hasError) {
                if (isFirst) {
                    initListview();
                    isFirst = false;
                }
                userInfo.clear();
                userInfo.appendItems(result);
                initUserInfo();
            } else {
                // On failure, the loading view shows the server message. Tapping it starts a new
                // task with the same account id, which can still trigger initListview if no load
                // has yet succeeded.
                loading.showErrorLoadingView(result.message);
                loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                    @Override
                    public void onCommonLoadClick(int viewId) {
                        new FansPersonInfoTask(PersonCardActivity.this, his_accountid).execute("");
                    }
                });
            }
        }
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        if (null != userInfo.detailInfo) {
            ImageView userImage = (ImageView) findViewById(R.id.userImage);
            // A gender flag of true picks the female placeholder background, and false picks the
            // male one. The placeholder shows while the photo downloads.
            userImage.setBackgroundResource(userInfo.detailInfo.getBoolean("gender") ? R.drawable.fans_female_40 : R.drawable.fans_male_40);
            ProgressBar userImageProgress = (ProgressBar) findViewById(R.id.personcard_image_progress);
            String url = userInfo.detailInfo.getString("photo").trim();
            TextView userName = (TextView) findViewById(R.id.userName);
            userName.setText(userInfo.detailInfo.getString("username").trim());
            // The header is made clickable and the arrow is shown only after the photo download
            // finishes, so the detail screen cannot be opened before then.
            new GetBitMapUtil(PersonCardActivity.this, url, userImage, userImageProgress, GetBitMapUtil.PHOTO_TYPE.FANS_IMAGE, new GetBitMapUtil.ImageViewFinish() {
                @Override
                public void onSetImageFinish() {
                    userInfoLayout.setClickable(true);
                    userInfoLayout.setOnClickListener(PersonCardActivity.this);
                    arrowView.setVisibility(View.VISIBLE);
                }
            }).execute("");
            TextView userJob = (TextView) findViewById(R.id.userJob);
            String workkey;
            // Prefers the last position and falls back to the work function when the position is
            // empty.
            if (userInfo.detailInfo.getString("lastposition").length() > 0) {
                workkey = "lastposition";
            } else {
                workkey = "lastworkfunc";
            }
            // The job is always shown on the user's own profile. For another person it is set only
            // when fansopenstatus is true.
            if (!isOtherPerson()) {
                userJob.setText(userInfo.detailInfo.getString(workkey).trim());

            } else {
                if (userInfo.detailInfo.getBoolean("fansopenstatus")) {
                    userJob.setText(userInfo.detailInfo.getString(workkey).trim());
                }
            }
            // An empty job line is removed from the layout instead of leaving a blank row.
            if (null == userJob.getText().toString().trim() || userJob.getText().toString().equals("")) {
                userJob.setVisibility(View.GONE);
            } else {
                userJob.setVisibility(View.VISIBLE);
            }
            setImageView();
            // The counts from the profile fill both tab titles, for example "5 " plus the
            // discussion label. The loaders replace these counts with their own totals once they
            // finish.
            this.tabLayout.setTabTitle(userInfo.detailInfo.getString("topicnum").trim() + " " + getString(R.string.fans_personalcard_discuss),
                    userInfo.detailInfo.getString("headnum").trim() + " " + getString(R.string.fans_personalcard_company));
            userInfoLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置用户关联图标
     */
    private void setImageView() {
        // Each of the three flags, when true, sets its own icon and shows its own ImageView. No
        // branch here hides a view.
        if (userInfo.detailInfo.getBoolean("applytype")) {
            ImageView imageview = (ImageView) findViewById(R.id.image1);
            imageview.setImageResource(R.drawable.fans_ico_fans);
            imageview.setVisibility(View.VISIBLE);
        }
        if (userInfo.detailInfo.getBoolean("hasvtag")) {
            ImageView imageview = (ImageView) findViewById(R.id.image2);
            imageview.setImageResource(R.drawable.fans_ico_cxrz);
            imageview.setVisibility(View.VISIBLE);
        }
        if (userInfo.detailInfo.getBoolean("official")) {
            ImageView imageview = (ImageView) findViewById(R.id.image3);
            imageview.setImageResource(R.drawable.fans_ico_king);
            imageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为listview设置初始化标题，告知用户listview数据为空的情况
     * <p/>
     * 获取listview高度设置空数据单元的高度
     *
     * @param listView
     * @param type
     */
    private void setListViewTitle(DataPullListView listView, final int type) {

        // The empty cell is built inside getView, so the title uses userInfo as it is when the
        // list renders empty, not as it was when the cell was created.
        FansListViewEmptyCell emptyCell = new FansListViewEmptyCell() {
            @Override
            public View getView(DataListAdapter adapter, int position, View cachedView) {
                View view = super.getView(adapter, position, cachedView);
                String nullTitle = "";
                String buttonTitle = "";
                int imageID = R.drawable.fans_img_null2;
                // Sizes the empty cell to the list's measured height so that it fills the visible
                // list area.
                this.setLayoutHeght(listView.getMeasuredHeight());
                if (listView == discussListView) {
                    // For another person the message follows their gender. Only the own home page
                    // (isMyPage true) gets an action button; on the user's own profile opened
                    // through showUserInfo, buttonTitle stays "" and only the message is shown.
                    if (isOtherPerson()) {
                        if (userInfo.detailInfo.getBoolean("gender")) {
                            nullTitle = getString(R.string.fans_personalcard_her_discuss_nulltitle);
                        } else {
                            nullTitle = getString(R.string.fans_personalcard_his_discuss_nulltitle);
                        }
                    } else {
                        if (!isMyPage) {
                            nullTitle = getString(R.string.fans_personalcard_my_discuss_nulltitle);
                        } else {
                            nullTitle = getString(R.string.fans_personalcard_my_discuss_nulltitle);
                            buttonTitle = getString(R.string.fans_messagebox_title_recommend_discuss);
                        }
                    }
                } else if (listView == companyListView) {
                    imageID = R.drawable.fans_img_null;
                    if (isOtherPerson()) {
                        if (userInfo.detailInfo.getBoolean("gender")) {
                            nullTitle = getString(R.string.fans_personalcard_no_attentions_she);
                        } else {
                            nullTitle = getString(R.string.fans_personalcard_no_attentions_he);
                        }
                    } else {
                        if (!isMyPage) {
                            nullTitle = getString(R.string.fans_resumecenter_my_attention_company_nulltitle);
                        } else {
                            nullTitle = getString(R.string.fans_resumecenter_attention_company_nulltitle);
                            buttonTitle = getString(R.string.fans_resumecenter_attention_company_title);
                        }
                    }
                }
                setEmptyCellText(imageID, nullTitle, buttonTitle, new NullButtonClick() {
                    @Override
                    public void onNullButtonClick() {
                        // The company list's button opens recommendations with 1, and the
                        // discussion list's button with 2.
                        if (type == MYCOMPANY_TYPE) {
                            RecommendActivity.showRecommend(1);
                        } else {
                            RecommendActivity.showRecommend(2);
                        }
                    }
                });
                return view;
            }
        };
        listView.setEmptyCell(emptyCell);

        if (listView == this.discussListView && type == MYDISCUSS_TYPE) {
            FansAllTrendsCell fatcell = new FansAllTrendsCell(this, listView);
            fatcell.setIsUserImage(false);
            listView.setDataCell(fatcell);
            // Pairs by index: reply shows replynum, nice shows nicenum, transmit shows
            // transmitnum, and publish_time shows createdatedesc. Both arrays must stay the same
            // length and order.
            int[] resIDs = new int[] { R.id.reply, R.id.nice, R.id.transmit, R.id.publish_time };
            String[] keys = new String[] { "replynum", "nicenum", "transmitnum", "createdatedesc" };
            listView.bindTextKeys(resIDs, keys);
        } else {
            // Any other list and type combination gets the followed-company cell.
            listView.setDataCell(new CompanyAttentedCell(this, listView));
        }
    }

    /**
     * 调用listview的reLoadData,重新加载当前的listview
     */
    public void reloadListViewData() {
        // Re-resolves the visible list first. If neither list is visible, curListView stays as it
        // was, and if it is still null nothing reloads.
        this.getCurPage();
        if (curListView != null) {
            curListView.reLoadData();
        }
    }

    private void getCurPage() {
        // The discussion list wins when both lists are visible, which is the state initListview
        // leaves.
        if (discussListView.getVisibility() == View.VISIBLE) {
            curListView = discussListView;
        } else if (companyListView.getVisibility() == View.VISIBLE) {
            curListView = companyListView;
        }
    }

    @Override
    public void onClick(View v) {
        DataItemDetail detailItem;
        switch (v.getId()) {
            case R.id.attention: // 关注或取消关注公司
                // The all-trends screen is flagged for refresh as soon as the follow button is
                // tapped, before the server has answered.
                FansAllTrendsActivity.setContentNeedsRefresh(true);
                // The follow button carries its row's DataItemDetail as its tag, and the row is
                // updated in place after the request.
                detailItem = (DataItemDetail) v.getTag();
                // When add_attention reads false, the change is confirmed first, and the tracking
                // for that path records a cancellation. The task receives the flag's int value in
                // both branches.
                if (!detailItem.getBoolean("add_attention")) {
                    String message;
                    message = getString(R.string.fans_company_no_attention_title);
                    Tips.showConfirm(getString(R.string.common_text_message_confirm), message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_CANCEL_ATTENTION_COMPANY);
                                    new FansAttentionOperationTask(PersonCardActivity.this, detailItem.getString("coid"), detailItem.getInt("add_attention"), new TaskCallBack() {
                                        @Override
                                        public void onTaskFinished(DataItemResult result) {
                                            if (null != result) {
                                                // A success needs no error flag, a statusCode of 2
                                                // or less, and no parse error. A parse error on an
                                                // otherwise good status shows nothing, and a null
                                                // result is ignored.
                                                if (!result.hasError && result.statusCode <= 2) {
                                                    if (!result.parseError) {
                                                        // 操作成功则切换关注状态
                                                        if (isOtherPerson()) {
                                                            if (detailItem.getInt("add_attention") == 0) {
                                                                detailItem.setIntValue("add_attention", 1);
                                                            } else {
                                                                detailItem.setIntValue("add_attention", 0);
                                                                FansAllTrendsActivity.setContentNeedsRefresh(true);
                                                            }
                                                            companyListView.getAdapter().notifyDataSetChanged();
                                                        } else {
                                                            companyListView.getListData().removeItem(detailItem);
                                                            companyListView.getAdapter().notifyDataSetChanged();
                                                            tabLayout.setRightTabTitle(companyListView.getListData().maxCount + " " + getString(R.string.fans_personalcard_company));
                                                        }
                                                        Tips.showTips(result.message);
                                                    }

                                                } else {
                                                    Tips.showAlert(result.message);
                                                }
                                            }

                                        }
                                    }
                                    ).execute("");
                                    break;
                                }
                            }
                        }
                    }
                    );
                } else {
                    TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_ATTENTION_COMPANY);
                    new FansAttentionOperationTask(this, detailItem.getString("coid"), detailItem.getInt("add_attention"), new TaskCallBack() {
                        @Override
                        public void onTaskFinished(DataItemResult result) {
                            if (null != result) {
                                if (!result.hasError && result.statusCode <= 2) {
                                    if (!result.parseError) {
                                        // 操作成功则切换关注状态
                                        if (detailItem.getInt("add_attention") == 0) {
                                            detailItem.setIntValue("add_attention", 1);
                                        } else {
                                            detailItem.setIntValue("add_attention", 0);
                                        }
                                        companyListView.getAdapter().notifyDataSetChanged();
                                        Tips.showTips(result.message);
                                    }

                                } else {
                                    Tips.showAlert(result.message);
                                }
                            }
                        }
                    }
                    ).execute("");
                }
                break;
            case R.id.userInfoLayout:
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_CARD);
                // The user's own profile opens the editable detail screen. After a save, the
                // header is made unclickable and the arrow is hidden until the reloaded photo
                // makes it clickable again.
                if (!isOtherPerson()) {
                    UserInfoDetailActivity.showUserInfoDetail(this, isMyPage, userInfo.detailInfo, new UserInfoDetailActivity.UerInfoCallBack() {

                        @Override
                        public void saveCallBack(String username, int isInfoOpen, int isCompany, Bitmap bitMap) {
                            userInfoLayout.setClickable(false);
                            arrowView.setVisibility(View.INVISIBLE);
                            new FansPersonInfoTask(curActivity, his_accountid).execute("");
                        }

                    });
                } else {
                    // Another person's detail screen opens only if they made their profile public;
                    // otherwise a privacy alert is shown.
                    if (userInfo.detailInfo.getBoolean("fansopenstatus")) {
                        UserInfoDetailActivity.showUserInfoDetail(this, isMyPage, userInfo.detailInfo);
                    } else {
                        Tips.showAlert(getString(R.string.fans_personalcard_user_info_secrect));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        switch (arg0.getId()) {
            case R.id.discussListView:
                // The clicked row is passed to the detail screen by its position in the list data.
                // If the discussion is deleted there, the callback removes the same row and
                // refreshes the left tab count.
                final DataItemDetail items = discussListView.getListData().getItem(arg2);
                DiscussDetailActivity.showDiscussDetail(this, items, new DiscussDetailActivity.DelDiscussCallback() {
                    @Override
                    public void delDiscuss() {
                        discussListView.getListData().removeItem(items);
                        discussListView.getAdapter().notifyDataSetChanged();
                        tabLayout.setLeftTabTitle(discussListView.getListData().maxCount + " " + getString(R.string.fans_personalcard_discuss));
                    }
                });
                break;

            case R.id.companyListView:
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYHOMEPAGE_COMPANY_VIEW);
                // Opens the company card for the clicked row's coid.
                CompanyCardActivity.showCompanyInfo(this, companyListView.getListData().getItem(arg2).getString("coid"));
                break;
            default:
                break;
        }
    }

}
