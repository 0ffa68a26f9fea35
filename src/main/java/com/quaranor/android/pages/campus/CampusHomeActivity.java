/*
 * Runs the campus home screen, which has a fixed four-entry menu, a two-page flipper of hot cities
 * and recent talks, a keyword search box and a city chooser. The chosen city lives in static
 * fields, so flipper pages and the screens opened from here read the same code and name.
 * setupViews builds the views first and resolves the location last, because updateUserLocation
 * writes the title button and may flip pages. A city change arrives either from the location
 * callback or from the area picker's result. Each resume fetches the favorites update count again
 * on a background thread.
 */
package com.quaranor.android.pages.campus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.location_util.LocationUtil;
import com.quaranor.android.view.ScrollPoints;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;
import com.quaranor.android.view.pageflip.DataPageFlipView;

import java.util.Timer;
import java.util.TimerTask;

public class CampusHomeActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    /**
     * Public and static so the recent-talk loader on a flipper page can read it; it stays empty
     * until a location is applied.
     */
    public static String campusCurrentCityCode = "";
    private static String campusCurrentCityName = "";
    private DataListView campusMainMenuListView;
    private EditText campusTalkKeywords = null;
    private LinearLayout campusTitleLayout;
    private TextView chooseCityButton = null;
    private DataListAdapter mAdapter = null;
    private ScrollPoints mScrollPoints;
    /**
     * Kept as a field so the update-count refresh can change this menu row in place;
     * getMainMenuView replaces it with the instance it actually adds to the list.
     */
    private DataItemDetail favoriteMenuItem = new DataItemDetail();
    private DataPageFlipView flipView = null;

    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after setupViews, so the favorites count
        // is fetched again each time the screen comes back to the front.
        refreshFavoritesTalkUpdatedCount();
    }

    protected void onInitParams(Bundle bundle) {
    }

    protected void setupViews(Bundle savedInstanceState) {
        // initView must come before initLocation, because applying a location writes to the city
        // title button that initView looks up.
        initView();
        initCampusScrollView();
        initMenuListView();
        setButtonClick();
        initLocation();
    }

    protected void onLocationChanged() {
        // A city saved by the user takes priority over detection; only when none is saved does a
        // detected location change the city and reload the recent talks.
        if (!LocationUtil.hasSavedLocation("campus")) {
            updateUserLocation(LocationUtil.fetchRecentLocationInfo("campus"), true);
        }
    }

    public void updateUserLocation(DataItemDetail location, boolean refreshListData) {
        // Nothing happens for null or when both code and name are unchanged, so repeated reports
        // of the same city cause no reload.
        if (location != null && (!campusCurrentCityCode.equals(location.getString("code")) || !campusCurrentCityName.equals(location.getString("value")))) {
            campusCurrentCityCode = location.getString("code");
            campusCurrentCityName = location.getString("value");
            setCityTitle();
            if (refreshListData) {
                // Moves to page index 1, the recent-talk page in the order built by
                // initCampusScrollView, before its list is refreshed with the new city code.
                this.mScrollPoints.changeSelectedPoint(1);
                this.flipView.moveToPageIndex(1);
                // The cast holds because the flipper was set up with CampusFlipListView as its
                // page class.
                CampusFlipListView detailView = (CampusFlipListView) this.flipView.getActiveView();
                if (detailView != null && detailView.getRecentTalkView() != null) {
                    detailView.getRecentTalkView().refreshData();
                }
            }
        }
    }

    private void initLocation() {
        // With a saved city no detection starts; otherwise a default city is shown at once and
        // detection is started once after 500 ms.
        if (LocationUtil.hasSavedLocation("campus")) {
            updateUserLocation(LocationUtil.getSavedLocation("campus"), false);
        } else {
            updateUserLocation(LocationUtil.getDefaultLocationInfo("campus"), false);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    LocationUtil.fetchAndNoticeLocationInfo();
                    // The timer cancels itself after its single run, which ends its background
                    // thread.
                    timer.cancel();
                }
            }, 500);
        }
    }

    private void initView() {
        setContentView(R.layout.campus_home);
        this.chooseCityButton = (TextView) findViewById(R.id.campus_home_city_button);
        this.campusTalkKeywords = (EditText) findViewById(R.id.campus_search_keywords);
        this.campusTitleLayout = (LinearLayout) findViewById(R.id.campus_home_layout);
        this.campusTalkKeywords.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up touch is tracked, and returning false leaves the field's
                // normal touch handling in place.
                if (!(event == null || event.getAction() != MotionEvent.ACTION_UP)) {
                    TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_SEARCH_BYKEYWORDS);
                }
                return false;
            }
        });
        setCityTitle();
        this.campusTalkKeywords.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isProcess = false;
                // While an alert or waiting dialog is showing, every key is consumed, so no second
                // search can start.
                if (Tips.isAlertShowing() || Tips.isWatingDialogShowing()) {
                    return true;
                }
                // The down event is swallowed, so the search runs
                // once per press, on the up or a null event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    isProcess = true;
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (event == null || KeyEvent.ACTION_UP != event.getAction()) {
                        CampusHomeActivity.this.searchTalk(v);
                    } else {
                        CampusHomeActivity.this.searchTalk(v);
                    }
                }
                return isProcess;
            }
        });
        CommonTextWatcher.bind(this.campusTalkKeywords, R.id.search_keywords_clean, new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonTextWatcher.COMMON_TEXT_CLEANED:
                        CampusHomeActivity.this.campusTalkKeywords.setText("");
                        break;
                }
                super.handleMessage(msg);
            }
        });
    }

    private void searchTalk(View v) {
        String keyword = this.campusTalkKeywords.getText().toString().trim();
        // A blank or whitespace-only keyword shows an alert and stops here.
        if (keyword.length() < 1) {
            Tips.showAlert(getString(R.string.campus_home_keywords_can_not_empty));
            return;
        }
        // The keyboard is hidden before leaving for the result list.
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        // The search stays within the current city and passes both its code and its name.
        CampusTalkListActivity.showCampusTalkList(this, campusCurrentCityCode, campusCurrentCityName, keyword);
    }

    private void setCityTitle() {
        // Formats the button text from the activity title and the current city name, so it must be
        // called again after each city change.
        this.chooseCityButton.setText(String.format(getString(R.string.campus_home_current_city_text), new Object[]{getTitle(), campusCurrentCityName}));
    }

    private void setButtonClick() {
        this.campusTitleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_BTN_CHANGE_CITY);
                DataDictPicker.showDataDict(CampusHomeActivity.this, "dd_school_area");
            }
        });
    }

    private DataItemResult getMainMenuView() {
        DataItemResult campusMainMenuData = new DataItemResult();
        DataItemDetail item = new DataItemDetail();
        item.setStringValue("title", getString(R.string.activity_title_campus_job_search));
        item.setIntValue("icon", R.drawable.campus_icon_listmeanu_search);
        item.setBooleanValue("isCampusSearch", true);
        campusMainMenuData.addItem(item);
        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue("title", getString(R.string.campus_talklist_title));
        item2.setIntValue("icon", R.drawable.campus_icon_listmeanu_talk);
        item2.setBooleanValue("isCampusTalk", true);
        campusMainMenuData.addItem(item2);
        DataItemDetail item3 = new DataItemDetail();
        item3.setStringValue("title", getString(R.string.campus_progresslist_title));
        item3.setIntValue("icon", R.drawable.campus_icon_listmeanu_progress);
        item3.setBooleanValue("isCampusProgress", true);
        campusMainMenuData.addItem(item3);
        // A new favorites item is created on each call and stored in the field, so the refresh
        // thread updates the row that is really in the list.
        this.favoriteMenuItem = new DataItemDetail();
        this.favoriteMenuItem.setStringValue("title", getString(R.string.campus_favorites_list_title));
        this.favoriteMenuItem.setIntValue("icon", R.drawable.campus_icon_listmeanu_favorite);
        this.favoriteMenuItem.setBooleanValue("isFavorites", true);
        // Starts at 0, which keeps the badge hidden until a count of at least 1 arrives.
        this.favoriteMenuItem.setIntValue("updateCount", 0);
        campusMainMenuData.addItem(this.favoriteMenuItem);
        return campusMainMenuData;
    }

    private void initMenuListView() {
        this.campusMainMenuListView = (DataListView) findViewById(R.id.campus_home_menu_list);
        this.campusMainMenuListView.setOnItemClickListener(this);
        this.campusMainMenuListView.setScrollEnable(false);
        this.campusMainMenuListView.setDataCell(new ListViewCell(R.layout.campus_home_item_category) {
            public View getView(DataListAdapter adapter, int position, View convertView) {
                DataItemDetail item = CampusHomeActivity.this.campusMainMenuListView.getListData().getItem(position);
                View view = super.getView(adapter, position, convertView);
                ImageView photo = (ImageView) view.findViewById(R.id.item_icon);
                if (photo != null) {
                    photo.setImageResource(item.getInt("icon"));
                }
                TextView itemValue = (TextView) view.findViewById(R.id.right_textview);
                // Only the favorites row shows the right-hand badge, and only for counts of 1 or
                // more; a count of 3 fills the format resource with 3.
                if (!item.getBoolean("isFavorites") || item.getInt("updateCount") < 1) {
                    itemValue.setVisibility(View.GONE);
                } else {
                    itemValue.setVisibility(View.VISIBLE);
                    itemValue.setText(String.format(CampusHomeActivity.this.getString(R.string.campus_home_favorites_update_count), new Object[]{Integer.valueOf(item.getInt("updateCount"))}));
                }
                return view;
            }
        });
        this.campusMainMenuListView.bindTextKey(R.id.left_textview, "title");
        this.campusMainMenuListView.setEnableAutoHeight(true);
        this.campusMainMenuListView.appendData(getMainMenuView());
    }

    private void initCampusScrollView() {
        this.flipView = (DataPageFlipView) findViewById(R.id.campusFlipView);
        this.mScrollPoints = (ScrollPoints) findViewById(R.id.campusScrollPoints);
        // Set before initPageFlipView so the pages created there already see the indicator in
        // activeView.
        CampusFlipListView.setScrollPoints(this.mScrollPoints);
        this.mAdapter = new DataListAdapter(this);
        DataItemResult items = new DataItemResult();
        DataItemDetail item = new DataItemDetail();
        item.setStringValue("title", getString(R.string.campus_home_hot_city_title));
        item.setBooleanValue("isHotCityList", true);
        items.addItem(item);
        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue("title", getString(R.string.campus_home_recent_talk_title));
        item2.setBooleanValue("isRecentTalkList", true);
        items.addItem(item2);
        // Index 0 is the hot-city page and index 1 the recent-talk page, and each
        // CampusFlipListView reads these flags to configure itself.
        this.mAdapter.appendData(items, true);
        this.flipView.setDrawAllPages(true);
        this.flipView.initPageFlipView(this.mAdapter, CampusFlipListView.class, 1);
        this.mScrollPoints.initPoints(this, this.mAdapter.getCount(), 1);
    }

    private void refreshFavoritesTalkUpdatedCount() {
        new Thread() {
            public void run() {
                // Runs off the main thread; on success the count is written into favoriteMenuItem
                // and the list is notified, and on failure the old count stays.
                DataItemResult result = DataMainProcess.campus_get_update_count();
                if (result != null && !result.hasError) {
                    CampusHomeActivity.this.favoriteMenuItem.setIntValue("updateCount", result.detailInfo.getInt("updatecount"));
                    CampusHomeActivity.this.campusMainMenuListView.statusChangedNotify();
                }
            }
        }.start();
    }

    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        if (parentView == this.campusMainMenuListView) {
            // Menu rows are told apart by which flag is set rather than by position.
            DataItemDetail item = this.campusMainMenuListView.getListData().getItem(position);
            if (item != null) {
                if (item.getBoolean("isCampusTalk")) {
                    CampusTalkListActivity.showCampusTalkList(this, campusCurrentCityCode, campusCurrentCityName, "");
                } else if (item.getBoolean("isCampusProgress")) {
                    CampusProgressListActivity.showCampusProgressList(this, campusCurrentCityCode, campusCurrentCityName);
                } else if (item.getBoolean("isFavorites")) {
                    CampusFavoritesActivity.show(this);
                } else if (item.getBoolean("isCampusSearch")) {
                    Intent intent = new Intent();
                    intent.setClass(this, CampusJobSearchActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    public void onBasicActivityResult(int retCode, Bundle bundle) {
        // Only data-dictionary callbacks are handled. An area pick is applied with a list reload
        // and then saved, so later starts take the saved branch of initLocation and skip
        // detection.
        if (bundle.getBoolean("dataDictCallback")) {
            DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
            if (bundle.getString("dictType").equals("dd_school_area")) {
                updateUserLocation(item, true);
                LocationUtil.saveLocation(item, "campus");
            }
        }
    }
}
