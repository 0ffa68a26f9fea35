/*
 * Builds one page of the campus home flipper, and the page's list item decides whether it shows
 * the top hot cities or the recent talks for the current city. initView inflates the layout and
 * sizes it to this view, then initParams sets the title and image and wires that page's list with
 * its cells, loader and click handling. Both loaders cap or pad the data at three rows. The click
 * handler reads the same fields the loaders set on padded rows, so it either opens a talk list or
 * detail or opens the area picker. A static ScrollPoints, handed in by the hosting activity before
 * pages are built, lets activeView move the page indicator.
 */
package com.quaranor.android.pages.campus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.campus.campus_view.CampusHomeEmptyCell;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.ScrollPoints;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;
import com.quaranor.android.view.pageflip.DataPageFlipDetailView;

public class CampusFlipListView extends DataPageFlipDetailView implements AdapterView.OnItemClickListener {
    /**
     * Shared by every page instance and set through setScrollPoints; while it is null, activeView
     * does nothing.
     */
    private static ScrollPoints scrollPoints = null;
    private Context context;
    /**
     * Only one of these two lists is set on a given instance, chosen by the page item's flags, and
     * the other stays null, so onItemClick's comparisons match at most one of them.
     */
    private DataListView campusHotCityListView = null;
    private DataListView campusRecentTalkListView = null;
    View layout = null;
    private BasicActivity rootActivity;

    public static void setScrollPoints(ScrollPoints scrollPoint) {
        scrollPoints = scrollPoint;
    }

    /**
     * The activity itself is kept for building cells and starting screens, while the base context
     * is used for the superclass and for string lookups.
     */
    public CampusFlipListView(BasicActivity activity) {
        super(activity.getBaseContext());
        this.context = activity.getBaseContext();
        this.rootActivity = activity;
    }

    public void initView() {
        // Inflated without a parent, so the layout is attached by addView below, and the cast on
        // the next line relies on the layout params that addView gives it.
        this.layout = LayoutInflater.from(getContext()).inflate(R.layout.campus_home_flip_list, null);
        addView(this.layout);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.layout.getLayoutParams();
        // Pins the page content to this view's current size, so this must run after the view is
        // measured; before layout, getWidth and getHeight return 0.
        param.width = getWidth();
        param.height = getHeight();
        this.layout.setLayoutParams(param);
        initParams();
    }

    public void activeView() {
        // Only the active page moves the indicator, and it uses this view's id as the point to
        // select.
        if (scrollPoints != null && isActive()) {
            scrollPoints.changeSelectedPoint(getId());
        }
    }

    public void onReSize(int width, int height) {
    }

    public Object getViewData() {
        return this.detailData;
    }

    public DataListView getRecentTalkView() {
        return this.campusRecentTalkListView;
    }

    private void initParams() {
        // The flags come from the items the home activity puts in the flipper adapter; an item
        // with neither flag leaves both lists null and the page unwired.
        DataItemDetail item = getListItem();
        ImageView titleImage = (ImageView) findViewById(R.id.campus_home_flip_title);
        TextView title = (TextView) findViewById(R.id.campus_home_flip_text);
        DataListView list = (DataListView) findViewById(R.id.campus_home_flip_listview);
        if (item.getBoolean("isHotCityList")) {
            titleImage.setImageResource(R.drawable.campus_tab_hot_city_bg);
            title.setText(R.string.campus_home_hot_city_title);
            this.campusHotCityListView = list;
            initHotCityListView();
        } else if (item.getBoolean("isRecentTalkList")) {
            titleImage.setImageResource(R.drawable.campus_tab_recent_school_bg);
            title.setText(R.string.campus_home_recent_talk_title);
            this.campusRecentTalkListView = list;
            initRecentTalkListView();
        }
    }

    private void initHotCityListView() {
        this.campusHotCityListView.setScrollEnable(false);
        this.campusHotCityListView.setOnItemClickListener(this);
        // Empty and error states use the same cell class, and the last argument tells the error
        // variant apart.
        this.campusHotCityListView.setEmptyCell(new CampusHomeEmptyCell(this.rootActivity, this.campusHotCityListView, false));
        this.campusHotCityListView.setErrorCell(new CampusHomeEmptyCell(this.rootActivity, this.campusHotCityListView, true));
        this.campusHotCityListView.setLoadingCell(new ListViewCell(R.layout.campus_listview_loading_cell));
        this.campusHotCityListView.setDataCell(new ListViewCell(R.layout.campus_home_item_hot_city) {
            public View getView(DataListAdapter adapter, int position, View convertView) {
                // The row is read from the list's own data by position before the base cell
                // inflates or reuses the view.
                DataItemDetail item = CampusFlipListView.this.campusHotCityListView.getListData().getItem(position);
                View view = super.getView(adapter, position, convertView);
                // A blank city name marks a filler row, which gets its arrow hidden and is made
                // unfocusable, and its texts are left as the base cell set them.
                String cityName = item.getString("value").trim();
                if (cityName.length() < 1) {
                    ((ImageView) view.findViewById(R.id.arrow)).setVisibility(View.GONE);
                    view.setFocusable(false);
                } else {
                    ((TextView) view.findViewById(R.id.campus_hot_city_title)).setText(item.getString("value") + " ");
                    ((TextView) view.findViewById(R.id.campus_hot_city_count)).setText(String.format(CampusFlipListView.this.context.getString(R.string.campus_home_hot_city_numbers), new Object[]{Integer.valueOf(item.getInt("count"))}));
                }
                return view;
            }
        });
        this.campusHotCityListView.bindTextKey(R.id.campus_hot_city_title, "value");
        this.campusHotCityListView.setDataLoader(new DataLoader() {
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                // The paging arguments are ignored, so each fetch loads the whole city list and
                // keeps at most its first three entries.
                DataItemResult result = DataMainProcess.campus_get_city_list();
                DataItemResult campusHotCityList = new DataItemResult();
                // A null or failed result is returned as it is instead of an empty result.
                if (result == null || result.hasError) {
                    campusHotCityList = result;
                } else if (result.maxCount >= 3) {
                    campusHotCityList.addItem(result.getItem(0));
                    campusHotCityList.addItem(result.getItem(1));
                    campusHotCityList.addItem(result.getItem(2));
                } else {
                    campusHotCityList.appendItems(result);
                }
                return campusHotCityList;
            }
        });
        this.campusHotCityListView.setEnableAutoHeight(false);
    }

    private void initRecentTalkListView() {
        this.campusRecentTalkListView.setScrollEnable(false);
        this.campusRecentTalkListView.setOnItemClickListener(this);
        this.campusRecentTalkListView.setEmptyCell(new CampusHomeEmptyCell(this.rootActivity, this.campusRecentTalkListView, false));
        this.campusRecentTalkListView.setErrorCell(new CampusHomeEmptyCell(this.rootActivity, this.campusRecentTalkListView, true));
        this.campusRecentTalkListView.setLoadingCell(new ListViewCell(R.layout.campus_listview_loading_cell));
        this.campusRecentTalkListView.setDataCell(new ListViewCell(R.layout.campus_home_item_recent_talk) {
            public View getView(DataListAdapter adapter, int position, View convertView) {
                DataItemDetail item = CampusFlipListView.this.campusRecentTalkListView.getListData().getItem(position);
                // Only rows padded by the loader carry this flag, and for other rows the tip view
                // is hidden below.
                Boolean isLessThreeData = item.getBoolean("lessThanThree");
                View view = super.getView(adapter, position, convertView);
                String expjname = item.getString("expjname").trim();
                TextView lessDataTip = (TextView) view.findViewById(R.id.lessdatatips);
                ((TextView) view.findViewById(R.id.campus_recent_talk_title)).setText(item.getString("expjname") + " ");
                // trim does not remove the ideographic space, so padded rows are caught by the
                // explicit comparison.
                if (expjname.length() < 1 || expjname.equals("\u3000")) {
                    ((ImageView) view.findViewById(R.id.arrow)).setVisibility(View.GONE);
                    view.setFocusable(false);
                    ((TextView) view.findViewById(R.id.campus_recent_talk_date_and_area)).setText("");
                } else {
                    ((ImageView) view.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.campus_recent_talk_date_and_area)).setText(item.getString("exdate") + " " + item.getString("exareaname"));
                }
                if (!isLessThreeData.booleanValue()) {
                    lessDataTip.setVisibility(View.GONE);
                } else {
                    lessDataTip.setText(item.getString("lessThanThreeTip"));
                    lessDataTip.setVisibility(View.VISIBLE);
                }
                return view;
            }
        });
        this.campusRecentTalkListView.bindTextKeys(new int[]{R.id.campus_recent_talk_title, R.id.campus_recent_talk_school, R.id.campus_talk_update_description}, new String[]{"expjname", "exschname", "updatedesc"});
        this.campusRecentTalkListView.setDataLoader(new DataLoader() {
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                // Reads the city code held statically by the home activity, so a refresh after a
                // city change loads talks for the new city.
                DataItemResult result = DataMainProcess.campus_get_recent_project(CampusHomeActivity.campusCurrentCityCode);
                // Pad short lists to three rows with blank placeholders; the last one carries a tip
                if (!(result == null || result.hasError || result.getDataCount() <= 0 || result.getDataCount() >= 3)) {
                    // The loop runs only for 1 or 2 rows, and an empty or failed result is
                    // returned untouched. With 1 row, index 1 gets a plain blank and index 2 the
                    // tip row; with 2 rows only the tip row is added.
                    int i = result.getDataCount();
                    while (i < 3) {
                        DataItemDetail item;
                        // The third row is the one that carries lessThanThree, which the cell
                        // shows as a tip and the click handler turns into the area picker.
                        if (i == 2) {
                            item = new DataItemDetail();
                            item.setBooleanValue("lessThanThree", true);
                            item.setStringValue("lessThanThreeTip", CampusFlipListView.this.context.getString(R.string.campus_home_ask_more_data_to_other_city));
                            // The ideographic space is the value the data cell compares against to
                            // hide the arrow and clear the date line.
                            item.setStringValue("expjname", "\u3000");
                            item.setStringValue("updatedesc", "\u3000");
                            result.addItem(item);
                        } else {
                            item = new DataItemDetail();
                            item.setStringValue("expjname", "\u3000");
                            item.setStringValue("updatedesc", "\u3000");
                            result.addItem(item);
                        }
                        i++;
                    }
                }
                return result;
            }
        });
        this.campusRecentTalkListView.setEnableAutoHeight(false);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are routed by comparing the parent with this page's list, and only one field is
        // set per page.
        if (parent == this.campusHotCityListView) {
            TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_CLICK_HOTCITY);
            DataItemDetail item = this.campusHotCityListView.getListData().getItem(position);
            String code = item.getString("code").trim();
            // Filler rows with a blank code do nothing; otherwise the talk list opens for that
            // city with an empty keyword.
            if (item != null && code.length() >= 1) {
                CampusTalkListActivity.showCampusTalkList(this.rootActivity, code, item.getString("value"), "");
            }
        } else if (parent == this.campusRecentTalkListView) {
            DataItemDetail item2 = this.campusRecentTalkListView.getListData().getItem(position);
            String expkid = item2.getString("expkid").trim();
            TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_RECENT_TALK);
            // The padded tip row opens the area picker, whose dd_school_area result the home
            // activity uses to switch city.
            if (item2.getBoolean("lessThanThree")) {
                DataDictPicker.showDataDict(this.rootActivity, "dd_school_area");
            } else if (item2 != null && expkid.length() >= 1) {
                CampusTalkDetailActivity.showCampusTalkDetail(this.rootActivity, "fromCampusHome", item2);
            }
        }
    }
}
