/*
 * Shows a two-pane picker in which the user chooses a job location, either by area and landmark or
 * by subway line and station, and returns the choice to the calling screen as an activity result.
 * InitListViewTask fills the left pane from the dictionary cache or the API for the current city.
 * When that list finishes loading, the stored selection decides whether a LandmarkThread or a
 * SubWayThread fills the right pane. Each task or thread writes its id into the shared
 * mUIThreadID, and only the one whose id still matches may touch the views. mSelectedPoint carries
 * the user's choices between these steps, the cells read it to draw highlights, and tapping a
 * right-pane row finishes the screen with the result bundle.
 */
package com.quaranor.android.pages.jobsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiDataDict;
import com.quaranor.android.pages.jobsearch.jobsearch_util.JobSearchLocationSelectedPoint;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopDoubleTabView;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.share.util.loc.BaiduLocationManager;
import com.cysanix.share.util.loc.LocationUtil;

/**
 * 过滤 选择地点（商圈/地铁）
 *
 */
public class JobSearchLocationFilterActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

    /**
     * Tab bar at the top. Its left-selected flag is what most methods read to tell whether the
     * landmark tab or the subway tab is active.
     */
    private CommonTopDoubleTabView mTopView = null;

    /**
     * Loading view that covers the left pane while its data loads, and shows the error or empty
     * message with an optional retry.
     */
    private LoadingTextView mLoadingText = null;
    /**
     * Loading view for the right pane. It is reused by both worker threads for progress, errors
     * and retry clicks.
     */
    private LoadingTextView mRightLoadingText = null;

    /**
     * Restored from the extras in onInitParams. getJobarea() is compared with item codes to find
     * the area chosen on the previous screen.
     */
    private JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();
    /**
     * Restored from the extras. mCurrentCityCode keys every dictionary cache lookup and API
     * request made here.
     */
    private JobSearchAllParam mAllParam = new JobSearchAllParam();

    /**
     * A single left list serves both tabs: its data is replaced with mLandmarkResult or
     * mSubwayResult depending on the active tab.
     */
    private DataListView mLeftListView = null;
    /**
     * Two right lists, one per tab. Only one is visible at a time, and the load listeners and
     * thread callbacks toggle them.
     */
    private DataListView mLandmarkRightListView = null;
    private DataListView mSubwayRightListView = null;
    /**
     * Wrapper around the left list. It is hidden while the left data loads and shown once a
     * non-empty list has loaded.
     */
    private LinearLayout mLyout = null;

    /**
     * Seeded from the extras and never reassigned, so it keeps the selection as it was when the
     * screen opened. SingeSelectedCell compares it with mSelectedPoint to decide on the check
     * mark.
     */
    private final JobSearchLocationSelectedPoint mFilterPoint = new JobSearchLocationSelectedPoint();
    /**
     * Working selection, updated on every click and returned in the result bundle under "point".
     */
    private JobSearchLocationSelectedPoint mSelectedPoint = new JobSearchLocationSelectedPoint();
    /**
     * Left item the user tapped to open a district landmark list. It is returned as
     * "areacodeitem", and setCallBackResultData falls back to the first landmark item when it is
     * null.
     */
    private DataItemDetail mAreaDetail = null;

    /**
     * When true, the load listeners scroll the selected row to the middle of the list. Tab
     * switches set it, and left-pane clicks clear it so the list does not jump under the user's
     * finger.
     */
    private boolean mIsCenter = true;
    /**
     * Area code and name of the list last shown in the right pane, copied into each tapped
     * landmark item before it is returned.
     */
    private String mCurrentareacode = "";
    private String mCurrentareavalue = "";

    // 最近一次发起的任务/线程标识，只有它的结果会被显示
    private static long mUIThreadID = 0;

    /**
     * Left-pane data kept per tab after a successful load. It is passed to InitListViewTask on a
     * tab switch so that switching back does not reload.
     */
    private DataItemResult mLandmarkResult;
    private DataItemResult mSubwayResult;

    /**
     * Latest worker of each kind. Older workers keep running but are ignored through mUIThreadID.
     */
    private LandmarkThread mLandmarkThread = null;
    private SubWayThread mSubwayThread = null;
    private InitListViewTask mTask;

    /**
     * 附近搜索范围使用的代码
     */
    private static final String NEARBY = "nearby";

    /**
     * Stored as "lng,lat" and attached to tapped nearby-radius items.
     */
    private String mLonLat = "";				//附近搜索坐标

    /**
     * Packs both parameter objects as DataItemDetail parcelables together with the previous
     * selection result, then starts this screen for a result with request code 0. The answer comes
     * back through setCallBackResultData.
     */
    public static void showActivity(Activity activity, JobSearchAllParam searchAllParam, JobSearchHomeParam searchParam
            ,DataItemResult result,Boolean isLandmarkSelected) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("allParamData", searchAllParam.toDataItemDetail());
        bundle.putParcelable("homeParamData", searchParam.toDataItemDetail());
        bundle.putParcelable("point", result);
        bundle.putBoolean("isLandmarkSelected",isLandmarkSelected);
        intent.setClass(activity, JobSearchLocationFilterActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onInitParams(Bundle parmas) {
        // The two parameter objects must be restored before setupViews, because the first
        // InitListViewTask reads mCurrentCityCode.
        mAllParam.fromDataItemDetail((DataItemDetail) parmas.getParcelable("allParamData"));
        mSearchHomeParam.fromDataItemDetail((DataItemDetail) parmas.getParcelable("homeParamData"));
        // Both selection holders start from the same extras. Clicks change only mSelectedPoint,
        // which leaves mFilterPoint as the opening snapshot.
        mFilterPoint.setmIsLeftSelected(parmas.getBoolean("isLandmarkSelected"));
        if (parmas.getParcelable("point") != null) {
            mFilterPoint.setmPointResult((DataItemResult)parmas.getParcelable("point"));
        }
        mSelectedPoint.setmIsLeftSelected(parmas.getBoolean("isLandmarkSelected"));
        if (parmas.getParcelable("point") != null) {
            mSelectedPoint.setmPointResult((DataItemResult)parmas.getParcelable("point"));
        }
        // The screen slides in from the bottom. Every exit path uses the same pair of animations.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.job_search_location_filter_layout);

        mTopView = (CommonTopDoubleTabView) findViewById(R.id.job_search_top_tab_view);
        // The icon back button is hidden and the text back button is shown. Both of their click
        // handlers finish with the same animation.
        mTopView.getGoBackButton().setVisibility(View.GONE);
        mTopView.getmGobackText().setVisibility(View.VISIBLE);
        mLoadingText = (LoadingTextView) findViewById(R.id.loadingview);
        mRightLoadingText = (LoadingTextView) findViewById(R.id.loadingview2);
        mLyout = (LinearLayout) findViewById(R.id.left_listview_layout);

        mLeftListView = (DataListView) findViewById(R.id.left_listView);
        mLandmarkRightListView = (DataListView) findViewById(R.id.landmark_listView);
        mSubwayRightListView = (DataListView) findViewById(R.id.subway_listView);

        mTopView.setLeftText(getString(R.string.jobsearch_filter_location_landmark));
        mTopView.setRightText(getString(R.string.jobsearch_filter_location_subway));

        // Each tab click resets centering, swaps the visible right list and reloads the left pane
        // for that tab.
        mTopView.setTabClickListener(new CommonTopDoubleTabView.CommonTabClick() {

            @Override
            public void onLeftBtnClick() {
                mIsCenter = true;
                mTopView.setLeftRightEnable(false);
                mTopView.setmIsLeftSelected(true);
                mSelectedPoint.setmIsLeftSelected(true);
                mLandmarkRightListView.setVisibility(View.VISIBLE);
                mSubwayRightListView.setVisibility(View.GONE);
                mLyout.setVisibility(View.GONE);
                mLoadingText.showLoadingView();
                // When mLandmarkResult was already loaded, the task returns it without touching
                // the cache or the network.
                mTask = new InitListViewTask("dd_district",mLandmarkResult);
                mTask.execute("");
                // Records this task as the current one, so that a task still running for the other
                // tab cannot fill the list when it finishes.
                mUIThreadID = mTask.hashCode();
            }

            @Override
            public void onRightBtnClick() {
                // 该城市没有地铁
                if (mAllParam.mUseLandMarkStatus == 3) {
                    // When mUseLandMarkStatus equals 3, only a tip is shown and the tab, lists and
                    // selection stay as they were.
                    TipDialog.showTips(getString(R.string.jobsearch_filter_tips_no_subway));
                } else {
                    mIsCenter = true;
                    mTopView.setLeftRightEnable(true);
                    mTopView.setmIsLeftSelected(false);
                    mSelectedPoint.setmIsLeftSelected(false);
                    mLoadingText.showLoadingView();
                    mLandmarkRightListView.setVisibility(View.GONE);
                    mSubwayRightListView.setVisibility(View.VISIBLE);
                    mLyout.setVisibility(View.GONE);
                    mLoadingText.showLoadingView();
                    // Passes the cached subway data, which is null until the subway tab has loaded
                    // once, so the first switch fetches it.
                    mTask = new InitListViewTask("dd_line_landmark",mSubwayResult);
                    mTask.execute("");
                    mUIThreadID = mTask.hashCode();
                }

            }

            @Override
            public void onGoBackBtnClick() {
                // finish() is called before overridePendingTransition so the exit uses the
                // slide-out animation.
                finish();
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }

            @Override
            public void onGoBackTextBtnClick() {
                finish();
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }

        });
        mLeftListView.setDataCellClass(leftCell.class, this);
        mLeftListView.setDivider(null);
        mLeftListView.setScrollEnable(true);
        mLeftListView.setOnItemClickListener(this);

        mLandmarkRightListView.setDataCellClass(SingeSelectedCell.class, this);
        mLandmarkRightListView.setDivider(null);
        mLandmarkRightListView.setScrollEnable(true);
        mLandmarkRightListView.setOnItemClickListener(this);

        mSubwayRightListView.setDataCellClass(SingeSelectedCell.class, this);
        mSubwayRightListView.setDivider(null);
        mSubwayRightListView.setScrollEnable(true);
        mSubwayRightListView.setOnItemClickListener(this);
        
        // The opening tab follows the "isLandmarkSelected" extra. Both branches start a load
        // because mLandmarkResult and mSubwayResult are still null here.
        if(mSelectedPoint.getmIsLeftSelected()){
        	mTopView.setLeftRightEnable(false);
            mTopView.setmIsLeftSelected(true);
            mTask = new InitListViewTask("dd_district",mLandmarkResult);
            mTask.execute("");
            mUIThreadID = mTask.hashCode();
        }else{
        	mTopView.setLeftRightEnable(true);
            mTopView.setmIsLeftSelected(false);
            mTask = new InitListViewTask("dd_line_landmark",mSubwayResult);
            mTask.execute("");
            mUIThreadID = mTask.hashCode();
        }

    }
    
    @Override
    protected void backToParentActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Chooses the right list for the active tab, then attaches the two load listeners. It is
     * called from onTaskFinished before the left data is set, so the listeners react to that data.
     */
    private void initListView() {
    	final DataListView mRightListview;
    	if (mTopView.getmIsLeftSelected()) {
			mRightListview = mLandmarkRightListView;
		}
    	else {
            mRightListview = mSubwayRightListView;
        }
        // After the left list loads, this listener centers the selected row and starts the worker
        // that fills the right pane to match the stored selection.
        mLeftListView.setDataLoadFinishListener(new DataLoadFinishListener() {

            @Override
            public void onLoadFinished(DataListAdapter dataListAdapter) {
                // An empty left list leaves the loading view as it is and starts no right-side
                // load.
                if (dataListAdapter.getDataCount() > 0) {
                    mLyout.setVisibility(View.VISIBLE);
                    mLoadingText.setVisibility(View.GONE);

                    if (mIsCenter) {
                        // Posted so that the scroll runs after the list has laid out its new rows.
                        mLeftListView.post(new Runnable() {
                            @Override
                            public void run() {
                                int index;
                                if (mTopView.getmIsLeftSelected()) {
                                	// A stored index of 0 or less falls back to the row whose code
                                	// equals the job area from the previous screen. For example, a
                                	// stored index of 4 centers row 4, while 0 triggers the
                                	// search.
                                	if (mSelectedPoint.getmLandmarkLeftValue().getInt("index")>0) {
										index = mSelectedPoint.getmLandmarkLeftValue().getInt("index");
									}
                                	else {
                                		index = getLandmarkSelectedIndex();
									}
								}
                                else {
                                	index = mSelectedPoint.getmSubwayLeftValue().getInt("index");
                                }
                                setSelectedCellCenter(index, true);
                            }

                        });
                    }

                    // Restores the right pane for the active tab. On the landmark side the left
                    // choice maps to the city item, the nearby radius list, the hot landmarks or a
                    // district's landmarks.
                    if (mSelectedPoint.getmIsLeftSelected()) {
                        DataItemDetail mItem = mSelectedPoint.getmLandmarkLeftValue();
                        // 左侧已有选中项
                        if (mItem.getBoolean("hasSelected")) {
                            // 当前城市
                            if (getCurrentCityDetail(mLandmarkResult).getString("value").equals(mItem.getString("value"))) {
                                startLandmarkThread(true, null, null);
                            } else {
                                // 如果选择的是周边
                                if (mItem.getString("isnearby").equals("1")) {
                                    // Here the cache code is the city code followed by "nearby",
                                    // while a click on the nearby row passes "nearby" alone.
                                    startLandmarkThread(false, "dd_searchrange", mAllParam.mCurrentCityCode + NEARBY);
                                } else {
                                    // 如果选择的是热门商圈
                                    if (mItem.getString("ishotlandmark").equals("1")) {
                                        startLandmarkThread(false, "dd_hot_landmark", mAllParam.mCurrentCityCode);
                                    } else {
                                        startLandmarkThread(false, "dd_landmark", mItem.getString("code"));
                                    }
                                }
                            }
                        } else {
                            // 筛选中所选中的城市
                            if (getCurrentCityDetail(mLandmarkResult).getString("code").equals(mSearchHomeParam.getJobarea())) {
                                startLandmarkThread(true, null, null);
                            } else {
                                // 如果选择的是周边
                                if (mItem.getString("isnearby").equals("1")) {
                                    startLandmarkThread(false, "dd_searchrange", NEARBY);
                                } else {
                                    // 如果选择的是热门商圈
                                    if (mItem.getString("ishotlandmark").equals("1")) {
                                        startLandmarkThread(false, "dd_hot_landmark", mAllParam.mCurrentCityCode);
                                    } else {

                                        startLandmarkThread(false, "dd_landmark", mSearchHomeParam.getJobarea());
                                    }
                                }
                            }
                        }

                    } else {
                        // Subway side: an item flagged "city" loads the single city row, any other
                        // selected item loads that line's stations, and no selection also shows
                        // the city row.
                        DataItemDetail mItem = mSelectedPoint.getmSubwayLeftValue();
                        if (mItem.getBoolean("hasSelected")) {
                            if (mItem.getBoolean("city")) {
                                startSubWayThread(true, mItem.getString("code"));
                            } else {
                                startSubWayThread(false, mItem.getString("code"));
                            }
                        } else {
                        	startSubWayThread(true, mItem.getString("code"));
						}
                    }
                }
            }
        });
        // After the right list loads, this listener hides the right loading view, makes only the
        // active right list visible and, when centering is on, scrolls to the stored right-side
        // index.
        mRightListview.setDataLoadFinishListener(new DataLoadFinishListener() {

            @Override
            public void onLoadFinished(DataListAdapter dataListAdapter) {
                mRightLoadingText.setVisibility(View.GONE);
                mLandmarkRightListView.setVisibility(View.GONE);
                mSubwayRightListView.setVisibility(View.GONE);
                mRightListview.setVisibility(View.VISIBLE);
                if (dataListAdapter.getDataCount() > 0) {
                    if (mIsCenter) {

                        // The index comes from the item the user last tapped on this tab's right
                        // list, which onItemClick stored under "index".
                        mRightListview.post(new Runnable() {
                            @Override
                            public void run() {
                                int index;
                                if (mTopView.getmIsLeftSelected()) {
									index = mSelectedPoint.getmLandmarkRightValue().getInt("index");
								}
                                else {
                                	index = mSelectedPoint.getmSubwayRightValue().getInt("index");
								}
                                setSelectedCellCenter(index,false);
                            }

                        });
                    }
                }
            }
        });
    }

    /**
     * Scrolls a row so that it sits near the vertical middle of the space below the status bar and
     * a 44-density-unit band. For example, with a 1920-pixel screen, density 3 and a 75-pixel
     * status bar: (1920 - 132 - 75) / 2 = 856, and top = 856 - 138 / 2 = 787.
     */
    private void setSelectedCellCenter(int selectedIndex,boolean isLeftListView) {
        int listviewScreenHeight =
                (DeviceUtil.getScreenPixelsHeight() - (int) (44 * DeviceUtil.getScreenDensity()) - DeviceUtil
                        .getStatusBarHeight()) / 2;

        int firstPosition = selectedIndex;
        // The cast binds before the division, so the scaled height is truncated first and then
        // halved in integer arithmetic.
        int top = listviewScreenHeight - (int) (46 * DeviceUtil.getScreenDensity()) / 2;
        
        if (isLeftListView) {
        	mLeftListView.setSelectionFromTop(firstPosition, top);
		}
        else {
        	if (mTopView.getmIsLeftSelected()) {
        		mLandmarkRightListView.setSelectionFromTop(firstPosition, top);
			}
        	else {
        		mSubwayRightListView.setSelectionFromTop(firstPosition, top);
			}
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        // The clicked item is changed in place: its position is recorded under "index" and read
        // back later to center the row.
        DataItemDetail mItem = (DataItemDetail) parent.getItemAtPosition(position);
        mItem.setIntValue("index", position);
        switch (parent.getId()) {
            case R.id.left_listView:
                // A left click must not re-center the list the user is touching. leftCell.bindData
                // turns centering back on when it binds the highlighted row.
                mIsCenter = false;
                if (mTopView.getmIsLeftSelected()) {
                    mItem.setBooleanValue("hasSelected", true);
                    mSelectedPoint.setmLandmarkLeftValue(mItem);
                    // Rebinding the same data redraws every left cell so the highlight moves to
                    // the new row.
                    mLeftListView.replaceData(mLandmarkResult);

                    // Left rows have fixed meanings by position: 0 is the city, 1 the nearby
                    // radius list, 2 the hot landmarks, and from 3 on a district whose landmarks
                    // are loaded by code.
                    if (position == 0) {
                        startLandmarkThread(true, null, null);
                    } else if (position == 1) {
                        startLandmarkThread(false, "dd_searchrange", NEARBY);
                    } else if (position == 2) {
                        startLandmarkThread(false, "dd_hot_landmark", mAllParam.mCurrentCityCode);
                    } else {
                        startLandmarkThread(false, "dd_landmark", mItem.getString("code"));
                        // Only a district click is remembered as the area item. For the first
                        // three rows setCallBackResultData falls back to the city item.
                        mAreaDetail = mItem;
                    }
                } else {
                    mItem.setBooleanValue("hasSelected", true);
                    mSelectedPoint.setmSubwayLeftValue(mItem);
                    // On the subway tab, position 0 shows the single city row and any other row
                    // loads the stations of the tapped line.
                    mLeftListView.replaceData(mSubwayResult);
                    if (position == 0) {
                        startSubWayThread(true, mItem.getString("code"));
                    } else {
                        startSubWayThread(false, mItem.getString("code"));
                    }
                }

                break;
            case R.id.landmark_listView:
                // The area fields come from the last landmark result that was shown, so the caller
                // learns which area the landmark belongs to.
                mItem.setStringValue("currentareacode", mCurrentareacode);
                mItem.setStringValue("currentareavalue", mCurrentareavalue);
                // Radius items were flagged "nearby" in LandmarkThread. They carry the coordinates
                // and get a prefix on their display value before being returned.
                if (mItem.getBoolean("nearby")) {
                    mItem.setStringValue("lonlat", mLonLat);
                    mItem.setStringValue("value", getString(R.string.dictpicker_normal_gps_near) + mItem.getString("value"));
                }
                // A right-pane tap ends the screen at once, so the stored selection only matters
                // for the returned "point" result.
                mSelectedPoint.setmLandmarkRightValue(mItem);

                setCallBackResultData(mItem);

                break;
            case R.id.subway_listView:
                // The area fields come from the left subway data's detailInfo when it has been
                // loaded.
                if (mSubwayResult != null) {
                    mItem.setStringValue("currentareacode", mSubwayResult.detailInfo.getString("currentareacode"));
                    mItem.setStringValue("currentareavalue", mSubwayResult.detailInfo.getString("currentareavalue"));
                }
                mSelectedPoint.setmSubwayRightValue(mItem);
                setCallBackResultData(mItem);

                break;

            default:

                break;

        }

    }

    /**
     * Returns the first item of the given result, which both load paths set up as the city entry,
     * or an empty item when the result is null, so callers can read its strings without a null
     * check.
     */
    private DataItemDetail getCurrentCityDetail(DataItemResult result) {
        DataItemDetail curJobArea = new DataItemDetail();
        if (result != null) {
            curJobArea = result.getItem(0);
        }
        return curJobArea;
    }
    
    /**
     * Scans every landmark item for a code equal to the job area from the previous screen. The
     * last match wins, and 0 is returned when nothing matches or nothing has loaded.
     */
    private int getLandmarkSelectedIndex(){
    	int selectedIndex = 0;
    	if (mLandmarkResult != null) {
			for (int i = 0; i < mLandmarkResult.getDataCount(); i++) {
				if (mLandmarkResult.getItem(i).getString("code").equals(mSearchHomeParam.getJobarea())) {
					selectedIndex = i;
				}
			}
		}
    	return selectedIndex;
    }

    /** 返回callback */
    protected void setCallBackResultData(DataItemDetail item) {
    	// When no district was tapped, the area item falls back to the first landmark item.
    	if (mAreaDetail == null) {
    		mAreaDetail = getCurrentCityDetail(mLandmarkResult);
		}
        Bundle mBundle = new Bundle();

        // The dictionary type reported to the caller depends only on the active tab, not on which
        // landmark list was shown.
        mBundle.putString("dictType", mTopView.getmIsLeftSelected() ? "dd_hot_landmark" : "dd_line_landmark");
        mBundle.putParcelable("resultDataItem", item);
        mBundle.putBoolean("dataDictCallback", true);
        mBundle.putBoolean("isLandmarkSelected",mTopView.getmIsLeftSelected());
        // Returns the selection result received at launch, so the caller can hand it back when it
        // opens the screen again.
        mBundle.putParcelable("point", mSelectedPoint.getmPointResult());
        mBundle.putParcelable("areacodeitem", mAreaDetail);
        // Delivers the bundle with RESULT_OK through BasicActivityFinish, which ends the screen.
        BasicActivityFinish(RESULT_OK, mBundle);
    }

    /**
     * Hides both right lists and shows the right-pane loading view. The nearby radius list gets
     * its own loading text because it waits for a location.
     */
    private void startLandmarkThread(Boolean isCity, String dict, String code) {
        mLandmarkRightListView.setVisibility(View.GONE);
        mSubwayRightListView.setVisibility(View.GONE);
        // The city case passes a null dict, so the dict is checked for null before the comparison.
        if (dict != null && dict.equals("dd_searchrange")) {
            mRightLoadingText.showLoadingView(getString(R.string.dictpicker_normal_gps_loction_now));
        } else {
            mRightLoadingText.showLoadingView();
        }
        mLandmarkThread = new LandmarkThread(isCity, dict, code);
        // The id is read before start() so that it is already recorded when the thread compares it
        // at the end of run().
        mUIThreadID = mLandmarkThread.getId();
        mLandmarkThread.start();
    }

    private void startSubWayThread(Boolean isCity, String line) {
        mLandmarkRightListView.setVisibility(View.GONE);
        mSubwayRightListView.setVisibility(View.GONE);
        mRightLoadingText.showLoadingView();
        mSubwayThread = new SubWayThread(isCity, line);
        mUIThreadID = mSubwayThread.getId();
        mSubwayThread.start();
    }

    /**
     * Builds the right-pane landmark list in the background: a single city row, a cached
     * dictionary, or a fresh API result, and for the nearby radius list also the current
     * coordinates. Only the latest thread posts its result to the UI.
     */
    private class LandmarkThread extends Thread {

        /**
         * Location-specific message shown instead of the API message when the nearby radius list
         * cannot be used.
         */
        private String mNearByErrorMessage;
        private Boolean mIsCity = false;
        private String mDict;
        private String mCode;

        private LandmarkThread(Boolean isCity, String dict, String code) {
            mIsCity = isCity;
            mDict = dict;
            mCode = code;
        }

        @Override
        public void run() {
            DataItemResult result = new DataItemResult();
            // The city case builds a single row from the current city code and the name of the
            // first landmark item, with no cache or network access.
            if (mIsCity) {
                // 城市
                DataItemDetail cityItem = new DataItemDetail();
                cityItem.setBooleanValue("jobareacode", true);
                cityItem.setBooleanValue("city", true);
                cityItem.setStringValue("code", mAllParam.mCurrentCityCode);
                cityItem.setStringValue("value", getCurrentCityDetail(mLandmarkResult).getString("value"));
                result.addItem(cityItem);
            } else {
                // The cache is keyed by dictionary type and code. On a miss the matching API call
                // runs, and the result is cached afterwards.
                result = AppCoreInfo.getDictDB().getDictCache(mDict, mCode);
                if (result == null) {
                    if (mDict.equals("dd_hot_landmark")) {
                        result = ApiDataDict.get_dd_hot_landmark(mCode);

                    } else if (mDict.equals("dd_searchrange")) {
                        // Each radius item is flagged "nearby" so that onItemClick attaches the
                        // coordinates and the display prefix.
                        result = ApiDataDict.get_dd_mobile_search_radius("");
                        for (int i = 0; i < result.maxCount; i++) {
                            result.getItem(i).setBooleanValue("nearby", true);
                        }
                        // Coordinates are taken only when the location succeeded and the located
                        // city matches the search city. A different city empties the list with its
                        // own message, and a failed location marks the result as an error.
                        if (LocationUtil.locationSuccess() && LocationUtil.fetchRecentLocationInfo("job") != null) {
                        	if (LocationUtil.fetchRecentLocationInfo("job").getString("code").equals(mAllParam.mCurrentCityCode)) {
								AppLocation loc = BaiduLocationManager.getCurrentLocation();
								if (loc != null) {
									mLonLat = loc.lng + "," + loc.lat;
								}
							}
                		//	当前搜索城市和当前定位城市不一致
                        	else {
                        		// Setting maxCount to 0 sends the UI step to the non-clickable
                        		// message branch rather than the retry branch.
                        		result.maxCount = 0;
                        		mNearByErrorMessage = getString(R.string.jobsearch_filter_location_nearbyarea_not_same_with_searcharea);
							}
						}
                        else {
                        	result.hasError = true;
                        	mNearByErrorMessage = LocationUtil.getErrorMessage();
						}
                    } else {
                        // A district's landmark list gets its area prepended as the first row,
                        // built from the response's detailInfo, so the user can pick the whole
                        // district.
                        result = ApiDataDict.get_dd_landmark(mCode);
                        DataItemDetail areaDetail = new DataItemDetail();
                        areaDetail.setBooleanValue("jobareacode", true);
                        areaDetail.setStringValue("code", result.detailInfo.getString("currentareacode"));
                        areaDetail.setStringValue("value", result.detailInfo.getString("currentareavalue"));

                        // An empty response still gets the area row, appended as the only item.
                        if (result.getDataCount() < 1) {
                            result.addItem(areaDetail);
                        }else {
                            result.addItem(0, areaDetail);
                        }
                    }

                    // 去除代码为空的项
                    for (int i = 0; i < result.getDataCount(); i++) {
                        if ("".equals(result.getItem(i).getString("code"))) {
                            result.removeByIndex(i);
                            // Stepping back keeps the loop on the element that moved into the
                            // removed slot. For example, with codes a, empty, b, removing index 1
                            // leaves i at 1 on b.
                            i--;
                        }
                    }

                    // 如果成功并且有数据，则缓存
                    if (!result.hasError && result.getDataCount() > 0) {
                        AppCoreInfo.getDictDB().setDictCache(mDict, mCode, result);
                    }

                } else if (mDict.equals("dd_searchrange")) {
                    // 定位城市与搜索城市一致时，10分钟内的定位直接使用，否则重新取定位结果
                    if (LocationUtil.fetchRecentLocationInfo("job") != null
                            && LocationUtil.fetchRecentLocationInfo("job").getString("code").equals(mAllParam.mCurrentCityCode)) {
                        if (BaiduLocationManager.getCurrentLocation() != null
                                && Math.abs(System.currentTimeMillis() - LocationUtil.mRecentLocationTime) < 10 * 60 * 1000) {

                            mLonLat =
                                    BaiduLocationManager.getCurrentLocation().lng + "," + BaiduLocationManager.getCurrentLocation().lat;
                        } else {
                            // With a stale or missing location, a successful location refreshes
                            // the coordinates when the city still matches. Otherwise the cached
                            // list is emptied or marked as an error with a location message.
                            if (LocationUtil.locationSuccess()) {
                            	if (LocationUtil.fetchRecentLocationInfo("job").getString("code").equals(mAllParam.mCurrentCityCode)) {
                            		// 刷新经纬度
                            		AppLocation loc = BaiduLocationManager.getCurrentLocation();
                            		if (loc != null) {
                            			mLonLat = loc.lng + "," + loc.lat;
                            		}
    							}
                        	//	当前搜索城市和当前定位城市不一致
                            	else {
                            		result.maxCount = 0;
                            		mNearByErrorMessage = getString(R.string.jobsearch_filter_location_nearbyarea_not_same_with_searcharea);
    							}
                            } else {
                            	result.hasError = true;
                            	mNearByErrorMessage = LocationUtil.getErrorMessage();
                            }
                        }
                    }
                    else {
                    	// No recent location at all counts as an error with retry. A location in
                    	// another city shows the mismatch message.
                    	if (LocationUtil.fetchRecentLocationInfo("job") == null) {
                    		result.hasError = true;
                    		mNearByErrorMessage = LocationUtil.getErrorMessage();
						}
                    	//	当前搜索城市和当前定位城市不一致
                    	else {
                    		result.maxCount = 0;
                    		mNearByErrorMessage = getString(R.string.jobsearch_filter_location_nearbyarea_not_same_with_searcharea);
                    	}
                    }
                }
            }
            final DataItemResult mData = result;
            // Only the thread whose id is still stored may update the views, which discards
            // results from earlier clicks that finished late.
            if (Thread.currentThread().getId() == mUIThreadID) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    	// The city case has a null dict and leaves the current area fields
                    	// unchanged. Hot landmarks belong to the whole current city, and other
                    	// lists take their area from the response.
                    	if ( mDict != null ) {
                    		if (mDict.equals("dd_hot_landmark")) {
                    			mCurrentareacode = mAllParam.mCurrentCityCode;
                    			mCurrentareavalue = mAllParam.mCurrentCityValue;
                    		}
                    		else {
                    			mCurrentareacode = mData.detailInfo.getString("currentareacode");
                    			mCurrentareavalue = mData.detailInfo.getString("currentareavalue");
                    		}
                    	}
                    	
                        // Errors offer a retry that starts a new thread with the same arguments.
                        // The nearby list shows the location message, and other lists show the API
                        // message.
                        if (mData.hasError) {
                            mRightLoadingText.showErrorLoadingView(
                            		"dd_searchrange".equals(mDict)? mNearByErrorMessage : mData.message);
                            mRightLoadingText.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {

                                @Override
                                public void onCommonLoadClick(int ID) {
                                    startLandmarkThread(mIsCity, mDict, mCode);
                                }
                            });
                        } else if (mData.maxCount == 0) {
                            // An empty list shows a non-clickable message: the location message
                            // for the nearby list, otherwise the area name followed by a
                            // no-landmark tip.
                            mRightLoadingText.showErrorLoadingView("dd_searchrange".equals(mDict) ? mNearByErrorMessage : mCurrentareavalue + getString(R.string.jobsearch_filter_location_no_landmark_tips));
                            mRightLoadingText.setLoadingViewIsClickable(false);
                        } else {
                            mLandmarkRightListView.setVisibility(View.VISIBLE);
                            mRightLoadingText.setVisibility(View.GONE);
                            mLandmarkRightListView.replaceData(mData);
                        }
                    }
                });
            }

        }
    }

    /**
     * Loads the right-pane subway data: a single city row, or the stations of one line from the
     * cache or the API. Like LandmarkThread, it posts only when it is still the latest worker.
     */
    private class SubWayThread extends Thread {

        private String mLine;
        private Boolean mIsCity = false;

        private SubWayThread(Boolean isCity, String line) {
            mLine = line;
            mIsCity = isCity;
        }

        @Override
        public void run() {
            DataItemResult result;

            // The city row uses the current city code and the name of the first item of the subway
            // data, which InitListViewTask made the city entry.
            if (mIsCity) {
                result = new DataItemResult();
                DataItemDetail areaDetail = new DataItemDetail();
                areaDetail.setBooleanValue("jobareacode", true);
                areaDetail.setBooleanValue("city", true);
                areaDetail.setStringValue("code", mAllParam.mCurrentCityCode);
                areaDetail.setStringValue("value", getCurrentCityDetail(mSubwayResult).getString("value"));
                result.addItem(areaDetail);
            } else {
                result = AppCoreInfo.getDictDB().getDictCache("dd_line_landmark", mAllParam.mCurrentCityCode + "dd_line_landmark" + mLine);
                if (result == null) {
                    result = ApiDataDict.get_dd_line_landmark(mAllParam.mCurrentCityCode, mLine);
                    if (!result.hasError && result.getDataCount() > 0) {
                        AppCoreInfo.getDictDB().setDictCache(
                                "dd_line_landmark",
                                mAllParam.mCurrentCityCode + "dd_line_landmark" + mLine,
                                result);
                    }

                }
            }
            final DataItemResult mData = result;
            // Stale threads drop their result here, just as LandmarkThread does.
            if (Thread.currentThread().getId() == mUIThreadID) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only errors get special handling here. An empty station list is shown as
                        // an empty list, with no message.
                        if (mData.hasError) {
                            mRightLoadingText.showErrorLoadingView(mData.message);

                            mRightLoadingText.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {

                                @Override
                                public void onCommonLoadClick(int ID) {
                                    startSubWayThread(mIsCity, mLine);
                                }

                            });
                        } else {
                            mRightLoadingText.setVisibility(View.GONE);
                            mSubwayRightListView.setVisibility(View.VISIBLE);
                            mSubwayRightListView.replaceData(mData);
                        }
                    }

                });
            }
        }
    }

    /**
     * Right-pane row that shows the item name and a check mark on the row that matches the current
     * selection. leftCell reuses its layout and views.
     */
    public class SingeSelectedCell extends DataListCell {

        protected TextView mTitle = null;
        protected View mDividerLine = null;
        protected LinearLayout mLayout = null;
        protected ImageView mSelectedView = null;
        
        @Override
        public void bindData() {
            mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);

            mTitle.setText(mDetail.getString("value"));

            // Because && binds tighter than ||, the landmark check mark shows in two cases. The
            // first is when the left choice is unchanged since opening and this row's code equals
            // the last tapped landmark. The second is on row 0 when neither tab has a right-side
            // code and this row's code equals the job area.
            if (mTopView.getmIsLeftSelected()) {
            	// 当前选中
				if (mFilterPoint.getmLandmarkLeftValue().getString("code").equals(mSelectedPoint.getmLandmarkLeftValue().getString("code"))&&
						mDetail.getString("code").equals(mSelectedPoint.getmLandmarkRightValue().getString("code"))||
						(mPosition==0&&mSelectedPoint.getmLandmarkRightValue().getString("code").trim().equals("")&&
								mSelectedPoint.getmSubwayRightValue().getString("code").equals("")&&mSearchHomeParam.getJobarea().equals(mDetail.getString("code")))
						) {
					mSelectedView.setVisibility(View.VISIBLE);
				}
				else {
					mSelectedView.setVisibility(View.GONE);
				}

            } else {
            	// 当前选中
				if (mDetail.getString("code").equals(mSelectedPoint.getmSubwayRightValue().getString("code"))) {
					mSelectedView.setVisibility(View.VISIBLE);
				}
				else {
					mSelectedView.setVisibility(View.GONE);
				}
            }

        }

        /**
         * Looks up the row views once per cell. bindData relies on them being set.
         */
        @Override
        public void bindView() {
            mTitle = (TextView) findViewById(R.id.left_textview);
            mDividerLine = findViewById(R.id.divider_line);
            mLayout = (LinearLayout) findViewById(R.id.filter_layout);
            mSelectedView = (ImageView) findViewById(R.id.item_selected);
        }

        @Override
        public int getCellViewLayoutID() {
            return R.layout.job_search_loaction_filter_listview_item;
        }

    }

    /**
     * Left-pane row: it hides the divider and marks the selected area or line with a highlight
     * background and orange text instead of a check mark.
     */
    private class leftCell extends SingeSelectedCell {

        @Override
        public void bindData() {
            mDividerLine.setVisibility(View.GONE);
            mTitle.setText(mDetail.getString("value"));

            if (mTopView.getmIsLeftSelected()) {
                // Before any left click, the row whose code equals the job area is highlighted.
                // After a click, the row whose code equals the stored left item is highlighted.
                if ((mDetail.getString("code").equals(mSearchHomeParam.getJobarea()) && !mSelectedPoint.getmLandmarkLeftValue().getBoolean("hasSelected"))
                		|| (mSelectedPoint.getmLandmarkLeftValue().getBoolean("hasSelected") && mDetail.getString("code").equals(mSelectedPoint.getmLandmarkLeftValue().getString("code")))) {
                    mTitle.setBackgroundResource(R.drawable.color_selector_white_to_grey_d4d4d4_list_focus);
                    mTitle.setTextColor(getResources().getColor(R.color.orange_ff7214));
                    // Binding the highlighted landmark row turns centering back on, so the next
                    // list load scrolls to it again.
                    mIsCenter = true;
                } else {
                    mTitle.setBackgroundResource(R.drawable.color_selector_grey_d4d4d4_to_white_ffffff);
                    mTitle.setTextColor(getResources().getColor(R.color.grey_666666));
                }

            } else {
                // On the subway tab, row 0 is highlighted until a line is chosen, and after that
                // the row whose code matches the chosen line.
                if ((mPosition == 0 && !mSelectedPoint.getmSubwayLeftValue().getBoolean("hasSelected")) || mSelectedPoint.getmSubwayLeftValue().getString("code").equals(mDetail.getString("code"))) {
                    mTitle.setBackgroundResource(R.drawable.color_selector_white_to_grey_d4d4d4_list_focus);
                    mTitle.setTextColor(getResources().getColor(R.color.orange_ff7214));
                } else {
                    mTitle.setBackgroundResource(R.drawable.color_selector_grey_d4d4d4_to_white_ffffff);
                    mTitle.setTextColor(getResources().getColor(R.color.grey_666666));
                }
            }
        }
    }
    
    /**
     * The back key leaves with the same slide-out animation as the back buttons.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToParentActivity();
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			// Returning true consumes the key so the default back handling does not run as well.
			return true;
		} else {
			    return super.onKeyDown(keyCode, event);
			}
	}
    
    /**
     * Loads the left-pane list for one tab: reuses data passed in, else reads the dictionary cache
     * by city code, else calls the API. It fills the list only if it is still the latest task.
     */
    private class InitListViewTask extends SilentTask {
        
    	private String mDict = "";
        private DataItemResult mResult;

        private InitListViewTask(String dict, DataItemResult result) {
        	mDict = dict;
        	mResult = result;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
        	// Data passed from a previous load is returned unchanged, which makes tab switches
        	// after the first load skip the cache and the network.
        	if (mResult == null) {
				mResult = AppCoreInfo.getDictDB().getDictCache(mDict, mAllParam.mCurrentCityCode);
				if (mResult == null) {
					// Districts come back ready to use. Subway lines get a city row prepended,
					// built from the response's detailInfo, so that position 0 of the subway tab
					// is always the city.
					if (mDict.equals("dd_district")) {
						mResult = ApiDataDict.get_dd_district(mAllParam.mCurrentCityCode);
		      		}
					else {
						mResult = ApiDataDict.get_dd_line_landmark(mAllParam.mCurrentCityCode, "");
						// These area fields are written from the background here and read later
						// when a subway row is tapped.
						mCurrentareacode = mResult.detailInfo.getString("currentareacode");
		                mCurrentareavalue = mResult.detailInfo.getString("currentareavalue");

		                DataItemDetail cityItem = new DataItemDetail();
		                cityItem.setBooleanValue("city", true);
		                cityItem.setStringValue("code", mCurrentareacode);
		                cityItem.setStringValue("value", mCurrentareavalue);

		                mResult.addItem(0,cityItem);
					}
					
					// 如果成功，则缓存
	                if (!mResult.hasError && mResult.getDataCount() > 0) {
	                    AppCoreInfo.getDictDB().setDictCache(mDict, mAllParam.mCurrentCityCode, mResult);
	                }
				}
			}
			// On a cache hit the cached object is returned as it is, including any city row that
			// was added before it was cached.
			return mResult;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A task that is no longer the latest does nothing, so a late result for the other tab
            // cannot replace the current list.
            if (hashCode() == mUIThreadID) {
                if (result.hasError) {
                    mLoadingText.showErrorLoadingView(result.message);
                    // Retry passes null data so the next task reads the cache or the API again,
                    // and it registers itself as the latest task.
                    mLoadingText.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                        @Override
                        public void onCommonLoadClick(int ID) {
                        	// 普通重试
                        	mTask = new InitListViewTask(mDict,null);
                            mTask.execute("");
                            mUIThreadID = mTask.hashCode();
                        }
                    });
                } else if (result.getDataCount()==0){
                	// An empty response shows a fixed, non-clickable message, so no retry is
                	// offered.
                	mLoadingText.showErrorLoadingView(getString(R.string.common_text_data_is_empty));
                	mLoadingText.setLoadingViewIsClickable(false);
                } else {
                	// 如果发起请求的线程未发生过变化，则将数据保存
                	if (mTopView.getmIsLeftSelected()) {
                		mLandmarkResult = result;
                	}
                	else {
                		mSubwayResult = result;
                	}
                	// The load listeners are attached before the data is set, so they are in place
                	// when the left list reports that this data has loaded.
                	initListView();
                	mLeftListView.replaceData(result);
                }
            }
        }

    }


}
