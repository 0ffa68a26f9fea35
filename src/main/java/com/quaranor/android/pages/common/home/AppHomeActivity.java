/*
 * Runs the app's home screen: it builds the header, a pull-to-refresh scroll area with ad banners,
 * a text ticker and an icon grid, and loads the home job list. setupViews builds the views, wires
 * the click handlers, runs first-run checks and processes any launch URI half a second later.
 * Network work (version check and first job load) starts once per instance through
 * initNetworkData. It is held back until the stored first-run-home flag is set by location() or by
 * picking a city. Background threads and the ad, grid and job models report back through
 * mMessageHandler, whose message codes are the HANDLER_TYPE constants. The chosen area is kept in
 * static fields of JobSearchHomeParam so the search pages see the same city.
 */
package com.quaranor.android.pages.common.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.notify.NotifyConfirmDialogActivity;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.common.UpgradeTool;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.jobsearch.HomeKeywordsAssociateActivity;
import com.quaranor.android.pages.jobsearch.JobSearchAllParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.HomeLinearLayout;
import com.quaranor.android.views.dialog.CustomProgressDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.pulltorefresh.scrollview.PullToScrollViewListener;
import com.quaranor.android.views.pulltorefresh.scrollview.PullToScrool;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.upgrade.AppVersionCheck;
import com.cysanix.share.util.loc.LocationUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home page
 *
 */
public class AppHomeActivity extends JobBasicActivity implements UserHelpActivity.UserHelpActivityFinishListener, PullToScrollViewListener {

    /**
     * Message codes handled by mMessageHandler's switch; onRefresh sends the literal 6, which is
     * the same value as HANDLER_TYPE_REFRESH_SCORRL.
     */
    static final int HANDLER_TYPE_GET_HOME_BUTTON = 1;
    static final int HANDLER_TYPE_NO_NETWORK = 2;
    static final int HANDLER_TYPE_ADS_TEXT = 3;
    static final int HANDLER_TYPE_GET_IDS_SUCCESS = 4;
    static final int HANDLER_TYPE_REFRESH_SCORRL = 6;
    static final int HANDLER_TYPE_GRID_VIEW_UPDATE = 7;
    static final int HANDLER_TYPE_GRID_REFRESH_UPDATE = 8;
    static final int HANDLER_TYPE_ICONBACKIMG_UPDATE = 9;
    public static long mNextActvityCode = 0;
    private PullToScrool mScrollView;
    private HomeJobListViewModel mHomeJobListViewModel;
    private HomeAdverModel mHomeAdverModel;
    private HomeLinearLayout mMainLayout;
    HomeGridView mHomeGridView;
    private View mScorllLayout;
    private RelativeLayout mHomeTopView;
    private LinearLayout mChooseCityLayout, mBannerBottom;
    private TextView mTitleView, mHomeJobKeywords;
    private TextViewPager mTextViewPager;
    private DataItemResult mAditem;
    private UpgradeTool mUpgradeTool;
    /**
     * Guards initNetworkData so the version check and the first job load run at most once per
     * activity instance.
     */
    private boolean mAppNetworkHasChecked = false;
    /**
     * Set by netWorkStateChange and read in onUserStatusChanged to choose between a full ad and UI
     * reset and a plain job reload; it is cleared only there.
     */
    private boolean mAppNetworkChange = false;
    private ImageView mHomeBackgroundAdvImage;
    JobSearchAllParam mAllParam = new JobSearchAllParam();
    JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();
    private Button mLoginButton;
    private ImageView mLoginImageButton;
    public DataItemResult mDataItemResultLocation;
    /**
     * Title text captured when the city picker opens, so onBasicActivityResult can tell whether
     * the picked city differs from the current one.
     */
    public CharSequence mSaveCity;
    /**
     * Time of the last ad refresh; set in setupViews and read by resultAdsData to refresh ads at
     * most once an hour.
     */
    private long mResultTime = 0;

    /**
     * Opens the home screen from any activity with an explicit intent that carries no extras.
     */
    public static void showNewHomeActivity(Activity rootActivity) {
        Intent intent = new Intent();
        intent.setClass(rootActivity, AppHomeActivity.class);
        rootActivity.startActivity(intent);
    }

    /**
     * The content view must be set before any findViewById call. The scroll content is inflated
     * without a parent, so its views are reached through findScorllViewById, and it is handed to
     * the scroll view in initScorrllView.
     */
    private void initView() {
        setContentView(R.layout.app_home_layout);
        mMainLayout = (HomeLinearLayout) findViewById(R.id.layout);
        mScorllLayout = LayoutInflater.from(this).inflate(R.layout.app_home_scorll_layout, null);
        mUpgradeTool = new UpgradeTool();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(67584);
        mHomeTopView = (RelativeLayout) findViewById(R.id.top_view);
        setImmerseLayout(mHomeTopView, false);
        mChooseCityLayout = (LinearLayout) findViewById(R.id.app_home_city_layout);
        mTitleView = (TextView) findViewById(R.id.app_title);
        // Starts with the default job location's value; updateUserLocation later replaces the
        // title with the prefixed city name.
        mTitleView.setText(LocationUtil.getDefaultLocationInfo("job").getString(
                "value"));
        mHomeJobKeywords = (TextView) findViewById(R.id.app_home_button_jobsearch_keywords);
        mLoginButton = (Button) findViewById(R.id.loginbutton);
        mLoginImageButton = (ImageView) findViewById(R.id.login_image_button);
        mHomeJobListViewModel = new HomeJobListViewModel(this);
        mHomeAdverModel = new HomeAdverModel(this);
        mHomeAdverModel.initView();
        // Both views live in the inflated scroll content, which is why findScorllViewById is used
        // for them.
        mBannerBottom = (LinearLayout) findScorllViewById(R.id.bottom_banner);
        mTextViewPager = (TextViewPager) findScorllViewById(R.id.textViewPager);
        mHomeBackgroundAdvImage = (ImageView) findViewById(R.id.home_background_adv_image);
        initScorrllView();
        // The button row height is 22.5% of the screen width; on a 1080-pixel-wide screen that is
        // (int)(1080 * 0.225) = 243 pixels.
        double fit = 0.225;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = findScorllViewById(R.id.home_button_layout).getLayoutParams();
        layoutParams.height = (int) (dm.widthPixels * fit);
        findScorllViewById(R.id.home_button_layout).setLayoutParams(layoutParams);
        // The grid is created after the ad model, and it is then registered as the listener for
        // the ad model's icon data.
        mHomeGridView = new HomeGridView(this);
        mHomeAdverModel.setmHomeIconDataFinishListener(mHomeGridView);
    }

    /**
     * Pull-to-refresh is turned on and auto-load is turned off; this activity is the listener, so
     * pulls arrive in onRefresh and onAction.
     */
    private void initScorrllView() {
        mScrollView = (PullToScrool) findViewById(R.id.home_vertical_scroll_view);
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setPullToScrollViewListener(this);
        mScrollView.setView(mScorllLayout);
    }

    private void initOnClickListener() {
        mChooseCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonBlockUtil.block300ms(v);
                // The title text is remembered before the picker opens; the picker's result comes
                // back in onBasicActivityResult with dictType "dd_jobarea".
                mSaveCity = mTitleView.getText();
                DataDictPicker.showDataDict(AppHomeActivity.this, "dd_jobarea");
            }
        });
        mHomeJobKeywords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both search parameter objects to the keyword screen, so what it edits
                // there is the state this screen restores in onResume.
                HomeKeywordsAssociateActivity.showKeywordsAssociate(
                        AppHomeActivity.this, mSearchHomeParam, mAllParam, true);
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonBlockUtil.block300ms(v);
                UserLoginActivity.showLoginActivity(AppHomeActivity.this, null);
            }
        });
        mLoginImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonBlockUtil.block300ms(v);
                PersonalCenterActivity.showActivity(AppHomeActivity.this);
            }
        });
        // Lets the grid install its own item click handling.
        mHomeGridView.onItemClick();
        // A tapped ticker position indexes mAditem, which is set when HANDLER_TYPE_GET_IDS_SUCCESS
        // arrives; a null item at that position is ignored.
        mTextViewPager.setListener(new TextViewPager.TextViewPagerItemOnClickListener() {
            @Override
            public void OnClickListener(int position) {
                DataItemDetail item = mAditem.getItem(position);
                if (item != null) {
                    HomeAdverModel.openAdsUrl(item, AppHomeActivity.this);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the push client's notifications each time the home screen becomes visible.
        MiPushClient.clearNotification(AppMain.getApp());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the cache is cleared, jobs are reloaded only when no cached data remains and the
        // first-run-home flag is already set.
        mHomeJobListViewModel.clearJobsCache();
        if (mHomeJobListViewModel.getJobsCacheData() == null && !isFirstRunHome()) {
            mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
        }
    }

    @Override
    protected void onInitParams(Bundle bundle) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Recording the creation time makes mResultTime positive, so resultAdsData's hourly check
        // counts from here.
        mResultTime = System.currentTimeMillis();
        initView();
        initOnClickListener();
        // On the app's first run this shows the help screen; when it closes,
        // userHelpActivityFinish starts location(). The returned value is not used here.
        isFirstRunApp(true);
        updateUserStatus();
        checkNotifyMessage();
        mHomeGridView.initCommonGridView();
        // On the first run the location comes from location() instead, after the help screen.
        if (!isFirstRunHome()) {
            initLocation();
        }
        // The launch URI is handled 500 ms after setup on a Timer thread, then moved onto the UI
        // thread with runOnUiThread.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // call processAppURLSchema() later
                        processAppURLSchema(savedInstanceState);
                    }
                });
            }
        }, 500);

    }

    private void processAppURLSchema(Bundle savedInstanceState) {
        // Process the Uri passed in the intent, unless the saved state
        // shows that it has already been processed.
        if ((savedInstanceState == null
                || !savedInstanceState.getBoolean("HasProcessedAppURLSchema"))) {
            // The intent's whole data string is passed as the URI; an intent with no data does
            // nothing.
            Intent intent = getIntent();
            if (intent != null) {
                String uri = intent.getDataString();
                if (uri != null) {
                	AppUrlScheme.parserAppURI(uri);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marking the URI as handled keeps a recreated activity from parsing the same launch URI a
        // second time.
        if (outState != null) {
            outState.putBoolean("HasProcessedAppURLSchema", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Searches only the inflated scroll content, not the activity's own layout.
     */
    public View findScorllViewById(int id) {
        return mScorllLayout.findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The post channel is reset on every resume, before the saved home search form is
        // restored.
        mAllParam.setPostchannel("0000");
        mSearchHomeParam.restoreFormData();
        // When the foreground-open flag is set, the saved keywords are shown, or the hint when
        // there are none; otherwise the stored keywords are cleared.
        if (UserCoreInfo.getAppForegroundOpen()) {
            String keywords = mSearchHomeParam.getKeywords();
            if (keywords.length() > 0) {
                mHomeJobKeywords.setText(keywords);
            } else {
                mHomeJobKeywords.setText("");
                mHomeJobKeywords.setHint(R.string.app_home_hint_keywords);
            }
        } else {
            mSearchHomeParam.setKeywords("");
        }
        mHomeGridView.refreshBubbleTips();
        mHomeGridView.initFesIconBackImg();
        // Refreshes ads only if more than an hour has passed since the last refresh; the top
        // banner started next is stopped again in onStop.
        resultAdsData();
        mHomeAdverModel.startTopBanner();
        HomeAdverModel.getAdtrace("", "app_and_home");
        // Network loading waits until the first-run-home flag is set; initNetworkData itself runs
        // only once.
        if (!isFirstRunHome()) {
            initNetworkData();
        }
    }

    /**
     * New HR messages and resume-read events both only refresh the grid's bubble tips.
     */
    @Override
    protected void onHRMessageCome() {
        mHomeGridView.refreshBubbleTips();
    }

    @Override
    protected void onReadResumeCome() {
        mHomeGridView.refreshBubbleTips();
    }

    /**
     * Trims a result in place and returns the same object. With maxCount 10 and 15 items, indices
     * 14 down to 10 are removed, 10 items remain, and maxCount becomes 10. A null input is
     * returned as null.
     */
    public static DataItemResult removeDataListCount(int maxCount, DataItemResult dataItemResult) {
        if (dataItemResult != null) {
            // The condition is count >= maxCount, so with maxCount 10 and exactly 10 items
            // maxCount is set but nothing is removed.
            if (dataItemResult.getDataCount() > maxCount - 1) {
                dataItemResult.maxCount = maxCount;
                // Removal runs from the last index down, so removing an item never shifts an index
                // the loop has yet to visit.
                for (int i = dataItemResult.getDataCount() - 1; i >= maxCount; i--) {
                    dataItemResult.removeByIndex(i);
                }
            }
        }
        return dataItemResult;
    }

    @Override
    protected void onUserStatusChanged(Integer loaginType) {
        updateUserStatus();
        if (UserCoreInfo.hasLogined() && loaginType.intValue() == 1) {
            if (!isFirstRunHome()) {
                mHomeJobListViewModel.removeJobsCache();
                if (!mAppNetworkChange) {
                    mHomeJobListViewModel.setmIsRefreshAds(false);
                } else {
                    resetUI();
                    resetData();
                    mAppNetworkChange = false;
                }
                mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
            }
        }
    }

    @Override
    protected void netWorkStateChange(boolean isConnected) {
        // True after a reconnect; it stays true until a type-1 login consumes it in
        // onUserStatusChanged.
        mAppNetworkChange = isConnected;
    }

    private void updateUserStatus() {
        // Guards calls that arrive before initView has found the buttons. Logged-in users see the
        // profile icon and logged-out users see the login button.
        if (mLoginButton != null) {
            if (UserCoreInfo.hasLogined()) {
                mLoginButton.setVisibility(View.INVISIBLE);
                mLoginImageButton.setVisibility(View.VISIBLE);
            } else {
                mLoginButton.setVisibility(View.VISIBLE);
                mLoginImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initNetworkData() {
        if (!mAppNetworkHasChecked) {
            mAppNetworkHasChecked = true;
            initNetWorkRelated();
        }
    }

    private void initNetWorkRelated() {
        // The version check runs on a plain thread and only when the network is connected. The job
        // load is posted to the UI thread in either case, so jobs still load offline.
        new Thread() {
            @Override
            public void run() {
                if (NetworkManager.networkIsConnected()) {
                    AppVersionCheck.autoCheckAppVersion(new AppVersionCheck.UpgradeAction() {
                        @Override
                        public void versionCheckSuccess(AppVersionCheck.VERSION_CHECK_STATUS status, DataItemDetail clientInfo) {
                            if (clientInfo != null) {
                                // Any status other than NO_VERSION_UPGRADE marks each grid icon
                                // flagged isMainMore with hasNews, so that icon can show an update
                                // badge.
                                if (status != AppVersionCheck.VERSION_CHECK_STATUS.NO_VERSION_UPGRADE) {
                                    for (int i = 0; i < mHomeGridView.getIconResult().getDataCount(); i++) {
                                        DataItemDetail item = mHomeGridView.getIconResult()
                                                .getItem(i);
                                        if (item.getBoolean("isMainMore")) {
                                            item.setBooleanValue("hasNews", true);
                                        }
                                    }
                                }
                                // A normal upgrade shows its dialog only when needShowDialog
                                // allows it, while a forced upgrade always shows its dialog; other
                                // activities are then notified with "onVersionCheckFinish".
                                if (status == AppVersionCheck.VERSION_CHECK_STATUS.NORMAL_UPGRADE) {
                                    if (AppVersionCheck.needShowDialog()) {
                                        mUpgradeTool.normalUpgradeInfo(clientInfo);
                                    }
                                } else if (status == AppVersionCheck.VERSION_CHECK_STATUS.FORCEUP_UPGRADE) {
                                    mUpgradeTool.forceUpgradeInfo(clientInfo);
                                }
                                AppActivities.noticeActivity("onVersionCheckFinish", false);
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
                    }
                });
            }
        }.start();
    }

    /**
     * True only for a non-null result holding valid list data; used by the text-ads case of the
     * handler.
     */
    public static boolean isDataExist(DataItemResult dataItemResult) {
        return (dataItemResult != null && dataItemResult.isValidListData());
    }

    @Override
    protected void onBasicActivityResult(int retCode, Bundle bundle) {
        // Only data-dictionary picker results are handled, and of those only the job-area type;
        // anything else is ignored.
        if (bundle.getBoolean("dataDictCallback")) {
            DataItemDetail resultDataItem = bundle.getParcelable("resultDataItem");
            String dictType = bundle.getString("dictType");
            if (dictType.equals("dd_jobarea")) {
                LocationUtil.saveLocation(resultDataItem, "job");
                String areaCode = resultDataItem.getString("code");
                String areaValue = resultDataItem.getString("value");
                JobSearchHomeParam.mHomeAreaCode = areaCode;
                JobSearchHomeParam.mHomeAreaValue = areaValue;
                setTitle(areaValue);
                // Picking a city also sets the first-run-home flag, so later resumes start network
                // loading.
                AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                        "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
                // Data reloads only when the picker was opened from the city layout, which sets
                // mSaveCity, and the new value differs from the saved title text.
                if (mSaveCity != null) {
                    if (!areaValue.equals(mSaveCity)) {
                        mHomeJobListViewModel.removeJobsCache();
                        resetData();
                        resetUI();
                        mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
                    }
                }
            }
        }
    }

    private void resetData() {
        // Drops the cached home ads and refreshes banner data, then requests a garbage collection.
        mHomeAdverModel.removeHomeAdsCache();
        mHomeAdverModel.updateBannerData();
        System.gc();
    }

    private void resetUI() {
        // Hides every ad area; the handler cases show them again once fresh data arrives.
        mHomeAdverModel.setAdverListViewVisibility(false);
        mHomeAdverModel.setAdverTopBannerVisibility(false);
        mBannerBottom.setVisibility(View.GONE);
        mTextViewPager.setVisibility(View.GONE);
        findViewById(R.id.home_page_ads).setVisibility(View.GONE);
    }

    private void checkNotifyMessage() {
        DataAppCacheDB db = AppCoreInfo.getCacheDB();
        // Removes cached entries older than 2 days: 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms.
        db.clearBinDataType("DATA_BIN_VALUE", null, 2 * 24 * 60 * 60 * 1000);
        DataItemResult result = db.getCacheItemList("DATA_BIN_VALUE",
                "CACHE_NOTIFY_LIST", 30, 1);
        // A null result, or one with maxCount below 1, means there is no pending notification.
        if (result == null || result.maxCount < 1) {
            return;
        }
        // show notify message
        DataItemDetail detail = result.getItem(result.maxCount - 1);
        if (detail != null) {
            Intent intent = new Intent(AppHomeActivity.this, NotifyConfirmDialogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pushurl", detail.getString("pushurl"));
            bundle.putString("pushtype", detail.getString("pushtype"));
            bundle.putString("ok_button_text", detail.getString("ok_button_text"));
            bundle.putString("cancel_button_text", detail.getString("cancel_button_text"));
            bundle.putString("content", detail.getString("content"));
            bundle.putString("title", detail.getString("title"));
            bundle.putString("notifytype", detail.getString("notifytype"));
            // The unique key goes into the bundle as the key returned by ObjectSessionStore, not
            // as the message key string itself.
            bundle.putString("messageUniqueKey",
                    ObjectSessionStore.insertObject(detail.getString("messageUniqueKey")));
            bundle.putBoolean("haserror", detail.getBoolean("haserror"));
            intent.putExtras(bundle);
            AppHomeActivity.this.startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.app_home_layout, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null && menu.size() >= 2) {
            if (menu.getItem(0).getItemId() == R.id.loginregister
                    && menu.getItem(1).getItemId() == R.id.logout) {
                menu.getItem(0).setVisible(!UserCoreInfo.hasLogined());
                menu.getItem(1).setVisible(UserCoreInfo.hasLogined());
            } else {
                menu.getItem(1).setVisible(!UserCoreInfo.hasLogined());
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        final Intent intent = new Intent();
        switch (itemId) {
            case R.id.loginregister:
                if (!UserCoreInfo.hasLogined()) {
                    UserLoginActivity.RequireLogin(this, null);
                } else {
                    intent.setClass(this, PersonalCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.logout:
                showUserLogoutTips();
                break;
            case R.id.exit:
                AppMainFor51Job.appExit();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Logout happens only on the positive button, and the success tip follows it.
     */
    private void showUserLogoutTips() {
        TipDialog.showConfirm(null, getString(R.string.common_text_login_out_confirm),
                new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            UserCoreInfo.userLogout();
                            TipDialog.showTips(getString(R.string.common_text_logout_success));
                        }
                    }
                });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppMainFor51Job.appConfirmExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStop() {
        // stop the top banner when the activity is stopped
        mHomeAdverModel.stopTopBanner();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Calls pushTextCycle on the ticker when the activity is destroyed, if the ticker was
        // created.
        super.onDestroy();
        if (mTextViewPager != null) {
            mTextViewPager.pushTextCycle();
        }
    }

    private void initLocation() {
        // A saved job location wins. Otherwise the recent location results are kept in
        // mDataItemResultLocation as the baseline for onLocationChanged, the default location is
        // shown and a fetch is started.
        if (LocationUtil.hasSavedLocation("job")) {
            updateUserLocation(LocationUtil.getSavedLocation("job"));
        } else {
            mDataItemResultLocation = LocationUtil.getmRecentLocationResults();
            updateUserLocation(LocationUtil.getDefaultLocationInfo("job"));
            LocationUtil.fetchAndNoticeLocationInfo();
        }
    }

    /**
     * A null location is ignored. Otherwise the static home area fields are set and the title
     * becomes the city prefix plus the area value.
     */
    private void updateUserLocation(final DataItemDetail location) {
        if (location != null) {
            JobSearchHomeParam.mHomeAreaCode = location.getString("code");
            JobSearchHomeParam.mHomeAreaValue = location.getString("value");
            setTitle(getString(R.string.app_home_title_city_prefix)
                    + JobSearchHomeParam.mHomeAreaValue);
        }
    }

    @Override
    protected void onLocationChanged() {
        if (!LocationUtil.hasSavedLocation("job")) {
            final DataItemDetail dataItemDetailNew = LocationUtil.fetchRecentLocationInfo("job");
            DataItemResult dataItemResult = mDataItemResultLocation;
            String codeRecent = LocationUtil.getLocationResultByType(dataItemResult, "job").getString("code");
            String codeNew = dataItemDetailNew.getString("code");
            if (!codeNew.equals(codeRecent)) {
                String msgTemplate = getString(R.string.util_location_change_msg_server);
                // Each lowercase ASCII letter in the template is replaced with the new city value.
                String msg = msgTemplate.replaceAll("[a-z]", dataItemDetailNew.getString("value"));
                TipDialog.showConfirm(null, msg,
                        getString(R.string.alipaysdk_cancel),
                        getString(R.string.util_location_change), new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int which) {
                                // The negative button switches to the new location and reloads
                                // jobs; the other choice puts the baseline results back as the
                                // recent location.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    updateUserLocation(LocationUtil.fetchRecentLocationInfo("job"));
                                    mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
                                } else {
                                    LocationUtil.setRecentLocationInfo(mDataItemResultLocation);
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * The home counts as first run while the stored value is 0 or less; every path that ends
     * first-run setup stores 1.
     */
    private boolean isFirstRunHome() {
        return (AppCoreInfo.getCoreDB().getIntValue("CORE_APP_SETTINGS",
                "CORE_APP_TIPS_FIRST_RUN_HOME") <= 0);
    }

    /**
     * With true, the help screen is shown and the key is left unset. With false, location starts
     * at once and the key is set to 1. The result is true only when the key was 0 or less.
     */
    private boolean isFirstRunApp(boolean showUserHelpActivity) {
        boolean isFirst = false;
        if ((AppCoreInfo.getCoreDB().getIntValue("CORE_APP_SETTINGS",
                "CORE_APP_USER_HELP_KEY") <= 0)) {
            isFirst = true;
            if (showUserHelpActivity) {
                UserHelpActivity.showActivity(this, this);
            } else {
                location();
                AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                        "CORE_APP_USER_HELP_KEY", 1L);
            }
        }
        return isFirst;
    }

    @Override
    public void userHelpActivityFinish() {
        location();
    }

    /**
     * Every exit path sets the first-run-home flag and calls initNetworkData: a key press on the
     * progress dialog, a successful fix, or dismissing the error prompt. The only exception is the
     * retry button, which calls location() again for a new attempt.
     */
    private void location() {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this, getString(R.string.dictpicker_normal_gps_loction_now));
        customProgressDialog.setmCustomProgressDialogKeyDownListener(new CustomProgressDialog.CustomProgressDialogKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                        "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
                initNetworkData();
                customProgressDialog.dismiss();
                return true;
            }
        });
        new Thread() {
            @Override
            public void run() {
                // The location check runs on a background thread; every dialog and view update is
                // posted back to the UI thread.
                if (LocationUtil.locationSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customProgressDialog.dismiss();
                            updateUserLocation(LocationUtil.fetchRecentLocationInfo("job"));
                            initNetworkData();
                            AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                                    "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            customProgressDialog.dismiss();
                            // On failure the default location is shown before asking whether to
                            // retry.
                            updateUserLocation(LocationUtil.getDefaultLocationInfo("job"));
                            TipDialog.showConfirm(null, getString(R.string.util_location_home_error_msg), getString(R.string.alipaysdk_know), getString(R.string.alipaysdk_redo), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                        @Override
                                        public void onClick(int which) {
                                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                location();
                                            } else {
                                                AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                                                        "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
                                                initNetworkData();
                                            }
                                        }
                                    }, 
                                    new TipDialogActivity.DialogActivityOnKeyLisenter() {
                                        @Override
                                        public boolean onKey(int keyCode) {
                                            AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
                                            initNetworkData();
                                            return false;
                                        }
                                    });
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        setMainLayoutTouch(false);
        new Thread() {
            @Override
            public void run() {
                mHomeAdverModel.homeAdverRefreshData();
                mHomeJobListViewModel.jobListRefresh();
                mMessageHandler.sendEmptyMessage(6);
            }
        }.start();
    }

    /**
     * Auto-load is turned off in initScorrllView, and this callback does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAction() {
        mHomeBackgroundAdvImage.setVisibility(View.VISIBLE);
    }
    
    private void setMainLayoutTouch(boolean isOpen){
        mMainLayout.setmIsOnTouch(isOpen);
    }
    
    public void resultAdsData(){
        // Refreshes at most once an hour (3,600,000 ms): created at time T, a resume at T + 59
        // minutes does nothing, while one at T + 61 minutes refreshes and resets the timestamp to
        // now.
        if((System.currentTimeMillis() - mResultTime) > 60*60*1000 && mResultTime > 0){
            mResultTime = System.currentTimeMillis();
            new Thread(){
                public void run(){
                    mHomeAdverModel.homeAdverRefreshData();
                }
            }.start();;
        }
    }
    
    
    public MessageHandler mMessageHandler = new MessageHandler() {
        // Runs on the thread that created the handler; models and worker threads send codes here
        // so that all view changes happen in this switch.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_GET_HOME_BUTTON:
                    // The bottom banner is shown only when there is more than one valid item; with
                    // a single item it stays hidden.
                    if (mHomeAdverModel.mButtomAdsResult != null
                            && mHomeAdverModel.mButtomAdsResult.isValidListData()) {
                        if (mHomeAdverModel.mButtomAdsResult.getDataCount() > 1) {
                            mHomeAdverModel.loadImage();
                            mBannerBottom.setVisibility(View.VISIBLE);
                            findViewById(R.id.home_page_ads).setVisibility(View.VISIBLE);
                        } else {
                            mBannerBottom.setVisibility(View.GONE);
                        }
                    } else {
                        mBannerBottom.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_TYPE_NO_NETWORK:
                    mHomeJobListViewModel.loadJobsData(mHomeAdverModel);
                    break;
                case HANDLER_TYPE_ADS_TEXT:
                    // The text ad list is shown only when text ads or job data exist, and the text
                    // ads result is non-null. It also must not be a parse error without hasError,
                    // and must not be both empty and without a message.
                    if (isDataExist(mHomeAdverModel.mTextAdsResult)
                            || isDataExist(mHomeJobListViewModel.mJobsListData)) {
                        if (mHomeAdverModel.mTextAdsResult != null && mHomeAdverModel.mTextAdsResult.parseError && !mHomeAdverModel.mTextAdsResult.hasError) {
                            mHomeAdverModel.setAdverListViewVisibility(false);
                        } else {
                            if (mHomeAdverModel.mTextAdsResult != null
                                    && mHomeAdverModel.mTextAdsResult.getDataCount() < 1
                                    && mHomeAdverModel.mTextAdsResult.message.length() < 1) {
                                mHomeAdverModel.setAdverListViewVisibility(false);
                            } else {
                                if (mHomeAdverModel.mTextAdsResult == null) {
                                    mHomeAdverModel.setAdverListViewVisibility(false);
                                } else {
                                    mHomeAdverModel.setAdverListViewVisibility(true);
                                }
                            }
                        }
                    } else {
                        mHomeAdverModel.setAdverListViewVisibility(false);
                    }
                    break;

                case HANDLER_TYPE_GET_IDS_SUCCESS:
                    // The ticker starts only with at least one valid item; its positions then
                    // match the click handler's lookups in mAditem.
                    mAditem = mHomeAdverModel.getmAditem();
                    if (mAditem != null && mAditem.isValidListData() && mAditem.getDataCount() >= 1) {
                        mTextViewPager.init(mAditem);
                        mTextViewPager.setVisibility(View.VISIBLE);
                        findViewById(R.id.home_page_ads).setVisibility(View.VISIBLE);
                        mTextViewPager.startTextCycle();
                    } else {
                        mTextViewPager.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_TYPE_REFRESH_SCORRL:
                    mHomeBackgroundAdvImage.setVisibility(View.GONE);
                    mScrollView.stopRefresh();
                    setMainLayoutTouch(true);
                    break;
                case HANDLER_TYPE_GRID_VIEW_UPDATE:
                    mHomeGridView.updateGridData(msg);
                    break;
                case HANDLER_TYPE_GRID_REFRESH_UPDATE:
                    // The message bundle's "refreshimg" value is downloaded into the background
                    // image shown during pulls; a message without data is ignored.
                    Bundle data = msg.getData();
                    if (data != null) {
                        String refreshimg = data.getString("refreshimg");
                        ImageDownLoadUtil imageDownLoadUtil = new ImageDownLoadUtil();
                        imageDownLoadUtil.download(AppHomeActivity.this, refreshimg, mHomeBackgroundAdvImage, 0);
                    }
                    break;
                case HANDLER_TYPE_ICONBACKIMG_UPDATE:
                    mHomeGridView.updateGridBackground(msg);
                    break;
            }
        }
    };

}
