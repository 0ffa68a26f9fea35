/*
 * Opens a location held in MapAddressParam in an installed map app, or as a web marker page when
 * no app can be used. showMap calls findAllMapTypes, which fills static icon and type lists in
 * step with the returned items. With no app found it opens the web page, with one it launches that
 * app, and with several it shows a selection dialog whose rows MapListCell draws from the shared
 * lists. getMapIntent then builds an app-specific intent, and for some apps it converts the
 * coordinates by overwriting MapAddressParam's static fields and restoring them afterwards.
 */
package com.quaranor.android.util;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.AppSettingStore;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.misc.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    private static final String AUTONAVI_PACKAGE = "com.autonavi.minimap";//高德地图包名
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";//百度地图包名
    private static final String TENCENT_PACKAGE = "com.tencent.map";//腾讯地图包名
    private static final String SOUGOU_PACKAGE = "com.sogou.map.android.maps";//搜狗地图包名
    /**
     * Compared with the digits of an installed app's version name in isNewBaiduMap; at or above
     * this value the app gets its own marker intent, and below it falls through to the generic geo
     * URI path.
     */
    private static final int BAIDU_VERSION = 412;//百度地图 可走原生版本

    /**
     * Scale factor inside the sine and cosine correction terms of BD_to_GCJ.
     */
    private static final double PI = 52.35987755982988;
    /**
     * Kept parallel to mMapType and to the items of the last findAllMapTypes result, so index i in
     * each describes the same app; each item's "icon" value is its index here.
     */
    private static List<Drawable> mMapMenuIcons = new ArrayList<Drawable>();
    private static List<MAP_APP_TYPE> mMapType = new ArrayList<MAP_APP_TYPE>();

    /**
     * Latitude and longitude are static, so every instance shares one position and the last value
     * set wins, while address and agency belong to each instance.
     */
    public static class MapAddressParam {
        public static double mLatitude = 0;
        public static double mLongitude = 0;
        public String mAddress = "";
        public String mAgency = "";
    }

    public static void showMap(JobBasicActivity activity, String title, MapAddressParam mapAddressParam) {
        // A zero latitude or longitude counts as no position, so a point exactly on the equator or
        // the prime meridian is also rejected; title fills the alert's format string.
        if (activity == null || mapAddressParam == null || MapAddressParam.mLatitude == 0 || MapAddressParam.mLongitude == 0 || mapAddressParam.mAddress == null) {
            TipDialog.showAlert(String.format(activity.getString(R.string.util_map_no_address_info_format), title));
            return;
        }

        // Final so the anonymous click handler below can read the same list that the dialog shows.
        final DataItemResult result = new DataItemResult();
        result.appendItems(findAllMapTypes());

        if (result.getDataCount() < 1) {
            startMapWebActivity(activity, mapAddressParam);
        } else if (result.getDataCount() == 1) {
            // With a single app, a failed launch falls back to the web page rather than showing an
            // alert.
            if (!startMapIntentActivity(activity, mapAddressParam, result, 0)) {
                startMapWebActivity(activity, mapAddressParam);
            }
        } else {
            // Final copies let the click handler use the arguments after showMap has returned.
            final JobBasicActivity activityRef = activity;
            final MapAddressParam mapAddressParamRef = mapAddressParam;
            new OperationSelectDialog(activity, activity.getString(R.string.util_view_from_map),
                    MapListCell.class, result, new OperationSelectDialog.DialogItemClick() {
                @Override
                public void onDialogItemClick(int which) {
                    // which is the tapped row's position, and it indexes result and the shared
                    // type list filled by the findAllMapTypes call above.
                    if (!startMapIntentActivity(activityRef, mapAddressParamRef, result, which)) {
                        TipDialog.showAlert(activityRef.getString(R.string.util_map_can_not_start_map));
                    }
                    hidden();
                }
            });
        }

    }

    private static Dialog mDialog = null;

    /**
     * Dismisses mDialog when it is set and clears the reference, so a second call does nothing.
     */
    public static void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Checks each package in AppSettingStore.SUPPORT_MAPS_LIST in order and returns one item for
     * each installed app whose icon loads. The shared icon and type lists are cleared first, so a
     * new call replaces what an earlier call stored and their indices match the new items.
     */
    public static DataItemResult findAllMapTypes() {
        PackageManager packageManager;

        packageManager = AppMain.getApp().getPackageManager();
        DataItemResult mapTypeListData = new DataItemResult();

        mMapMenuIcons.clear();
        mMapType.clear();
        int software_max_size = AppSettingStore.SUPPORT_MAPS_LIST.length;
        int i;
        for (i = 0; i < software_max_size; i++) {
            String packageName = AppSettingStore.SUPPORT_MAPS_LIST[i];
            ApplicationInfo appInfo;

            try {
                // NameNotFoundException means the package is not installed, so it is skipped
                // without logging.
                appInfo = packageManager.getApplicationInfo(packageName, 0);
                if (appInfo == null) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }

            // An app whose icon cannot be loaded is left out of all three lists, which keeps them
            // aligned.
            Drawable icon = appInfo.loadIcon(packageManager);
            if (icon == null) {
                continue;
            }

            // Only the two listed Google package names, compared case-insensitively, get the
            // Google type; every other app is treated as CN, which picks the geo URI format in
            // getMapIntent's last branch.
            MAP_APP_TYPE type = MAP_APP_TYPE.MAP_APP_TYPE_CN;
            if (packageName.equalsIgnoreCase("com.google.android.apps.maps") || packageName.equalsIgnoreCase("brut.googlemaps")) {
                type = MAP_APP_TYPE.MAP_APP_TYPE_GOOGLE;
            }

            // A failure here is only logged; the item is still added with an empty version name
            // and version code 0.
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppUtil.print(e);
            }

            String versionName = "";
            int versionCode = 0;
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;

                // fall back to the digits of the version name
                if (versionCode < 1) {
                    try {
                        // Non-digit characters are stripped before parsing, so "8.2.1" gives 821;
                        // if parsing fails, versionCode stays 0.
                        versionCode = Integer.valueOf(StrUtil.replacePattern(versionName, "[^\\d]", ""));
                    } catch (NumberFormatException e) {
                        AppUtil.print(e);
                    }
                }
            }

            DataItemDetail item = new DataItemDetail();
            // Records the position the icon takes in mMapMenuIcons, since it is added just below;
            // MapListCell reads it back.
            item.setIntValue("icon", mMapMenuIcons.size());
            item.setStringValue("packageName", packageName);
            item.setIntValue("versionCode", versionCode);
            item.setStringValue("versionName", versionName);
            item.setStringValue("appname", appInfo.loadLabel(packageManager).toString());

            mMapMenuIcons.add(icon);
            mMapType.add(type);

            mapTypeListData.addItem(item);
        }

        return mapTypeListData;
    }

    private static enum MAP_APP_TYPE {
        MAP_APP_TYPE_GOOGLE,
        MAP_APP_TYPE_CN
    }

    /**
     * Row view for the selection dialog. It takes icons from the static mMapMenuIcons, so it
     * depends on findAllMapTypes having filled that list for the same result it displays.
     */
    public static class MapListCell extends DataListCell {
        private ImageView mIcon = null;
        private ImageView mLine = null;
        private LinearLayout mLayout = null;
        private TextView mTitle = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.ui_content_share_item;
        }

        @Override
        public void bindView() {
            mIcon = (ImageView) findViewById(R.id.shareimg);
            mLine = (ImageView) findViewById(R.id.iv_operation_select_item);
            mLayout = (LinearLayout) findViewById(R.id.layout);
            mTitle = (TextView) findViewById(R.id.sharetype);
        }

        @Override
        public void bindData() {
            int size = mAdapter.getListData().getDataCount();

            // The last row hides its divider and uses the bottom-row background; with 3 rows,
            // position 2 is the last.
            if (size - 1 == mPosition) {
                mLine.setVisibility(View.GONE);
                mLayout.setBackgroundResource(R.drawable.color_selector_transparent_grey_d4d4d4_item_down);
            } else {
                mLine.setVisibility(View.VISIBLE);
                mLayout.setBackgroundResource(R.drawable.color_selector_white_ffffff_to_grey_d4d4d4);
            }

            // The stored "icon" value is an index into the shared list, not a resource id.
            Drawable icon = mMapMenuIcons.get(mDetail.getInt("icon"));
            ViewUtil.setBackground(mIcon, icon);

            mTitle.setText(mDetail.getString("appname"));
        }
    }

    /**
     * Used when no app is installed or a single app fails to start. It opens the web marker page
     * through a view intent built from the coordinates, with agency and address URL-encoded, and
     * shows an alert if building or starting the intent fails.
     */
    private static void startMapWebActivity(JobBasicActivity activity, MapAddressParam mapAddressParam) {
        boolean showMapSucceeded = false;
        Intent mapWebIntent = getWebBaiduMapIntent(mapAddressParam);
        if (mapWebIntent != null) {
            try {
                activity.startActivity(mapWebIntent);
                showMapSucceeded = true;
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }

        if (!showMapSucceeded) {
            TipDialog.showAlert(activity.getString(R.string.util_map_can_not_start_map));
        }
    }

    /**
     * Returns false when no intent could be built or starting it threw, which lets each caller
     * choose its own fallback.
     */
    private static boolean startMapIntentActivity(JobBasicActivity activity, MapAddressParam mapAddressParam, DataItemResult result, int pos) {
        boolean showMapSucceeded = false;
        Intent mapIntent = getMapIntent(result, mapAddressParam, pos);
        if (mapIntent != null) {
            try {
                activity.startActivity(mapIntent);
                showMapSucceeded = true;
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
        return showMapSucceeded;
    }

    private static Intent getMapIntent(DataItemResult result, MapAddressParam mapAddressParam,
                                       int index) {
        Intent result_intent = null;
        // index selects both the result item and the matching entry in mMapType.
        DataItemDetail mapItem = result.getItem(index);
        String packageName = mapItem.getString("packageName");
        // The original pair is saved because the conversion branches overwrite the static fields
        // that the intent builders read; it is restored at the end whichever branch ran.
        double bdLongitude = MapAddressParam.mLongitude, bdLatitude = MapAddressParam.mLatitude;

        // isNewBaiduMap runs only when the package matches; an older version falls through to the
        // generic branch at the end.
        if (packageName.equalsIgnoreCase(BAIDU_PACKAGE) && isNewBaiduMap(mapItem)) {
            result_intent = getNewBaiduMapIntent(mapAddressParam);
        } else if (packageName.equalsIgnoreCase(AUTONAVI_PACKAGE)) {
            // BD_to_GCJ writes the converted pair into MapAddressParam, so the builder called next
            // reads the converted values; the two branches below work the same way.
            BD_to_GCJ(MapAddressParam.mLongitude, MapAddressParam.mLatitude);
            result_intent = getAutoNaviMapIntent(mapAddressParam);
        } else if (packageName.equalsIgnoreCase(TENCENT_PACKAGE)) {
            BD_to_GCJ(MapAddressParam.mLongitude, MapAddressParam.mLatitude);
            result_intent = getTencentMapIntent(mapAddressParam);
        } else if (packageName.equalsIgnoreCase(SOUGOU_PACKAGE)) {
            BD_to_GCJ(MapAddressParam.mLongitude, MapAddressParam.mLatitude);
            result_intent = getSouGouMapIntent(mapAddressParam);
        } else {
            // The type list lines up with result only when result came from the latest
            // findAllMapTypes call.
            if (mMapType.get(index) == MAP_APP_TYPE.MAP_APP_TYPE_CN) {
                result_intent = getMapIntentForTypeCN(result, mapAddressParam, index);
            } else {
                result_intent = getMapIntentForTypeGoogle(result, mapAddressParam, index);
            }
        }

        MapAddressParam.mLongitude = bdLongitude;
        MapAddressParam.mLatitude = bdLatitude;
        return result_intent;

    }

    /**
     * Builds a geo URI with latitude, longitude, the address as the query and the URL-encoded
     * agency in parentheses, and limits the intent to the chosen package so that only this app
     * handles it.
     */
    private static Intent getMapIntentForTypeGoogle(DataItemResult result, MapAddressParam mapAddressParam, int pos) {
        // Keeps at most six decimals and drops trailing zeros: 31.2304000 formats as 31.2304 and
        // 121.47371234 as 121.473712.
        final DecimalFormat doubleFormat = new DecimalFormat("###.######");

        Intent result_intent = null;
        final StringBuffer URL = new StringBuffer("geo:");

        URL.append(doubleFormat.format(MapAddressParam.mLatitude));
        URL.append(',');
        URL.append(doubleFormat.format(MapAddressParam.mLongitude));

        URL.append("?q=");
        URL.append(mapAddressParam.mAddress);
        URL.append("(").append(UrlEncode.encode(mapAddressParam.mAgency)).append(")");

        try {
            result_intent = new Intent(Intent.ACTION_VIEW);
            result_intent.setData(Uri.parse(URL.toString()));
            String packageName = result.getItem(pos).getString("packageName");
            result_intent.setPackage(packageName);
        } catch (Throwable e) {
            AppUtil.print(e);
            result_intent = null;
        }
        return result_intent;
    }

    /**
     * CN apps get the agency as a third comma-separated part and a fixed zoom, for example
     * geo:31.2304,121.4737,Name?z=15.
     */
    private static Intent getMapIntentForTypeCN(DataItemResult result, MapAddressParam mapAddressParam, int pos) {
        final DecimalFormat doubleFormat = new DecimalFormat("###.######");

        Intent result_intent = null;
        final StringBuffer URL = new StringBuffer("geo:");

        URL.append(doubleFormat.format(MapAddressParam.mLatitude));
        URL.append(',');
        URL.append(doubleFormat.format(MapAddressParam.mLongitude));
        URL.append(',');
        URL.append(mapAddressParam.mAgency);
        URL.append("?z=15");

        try {
            result_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL.toString()));
            String packageName = result.getItem(pos).getString("packageName");
            result_intent.setPackage(packageName);
        } catch (Throwable e) {
            AppUtil.print(e);
            result_intent = null;
        }
        return result_intent;
    }

    /**
     * Strips non-digits from the version name and compares the number with BAIDU_VERSION: "10.2.0"
     * gives 1020, which is not below 412, so the result is true, while "4.1.0" gives 410 and
     * false.
     */
    private static boolean isNewBaiduMap(DataItemDetail mapItem) {
        String versionName = mapItem.getString("versionName");
        String tempName = StrUtil.replacePattern(versionName, "[^\\d]", "");
        int currentVersion = Integer.valueOf(tempName);
        return !(currentVersion < BAIDU_VERSION);
    }

    /**
     * The fragment names the bdapp scheme and the package; Intent.parseUri turns the string into
     * an intent aimed at that package, and on a parse failure null is returned, which
     * startMapIntentActivity treats as failure.
     */
    private static Intent getNewBaiduMapIntent(MapAddressParam mapAddressParam) {
        Intent result_intent = null;

        final DecimalFormat doubleFormat = new DecimalFormat("###.######");
        final StringBuffer URL = new StringBuffer("intent://map/marker?location=");

        URL.append(doubleFormat.format(MapAddressParam.mLatitude));
        URL.append(',');
        URL.append(doubleFormat.format(MapAddressParam.mLongitude));
        URL.append("&title=" + mapAddressParam.mAgency);
        URL.append("&content=" + mapAddressParam.mAddress);
        // The referer is the app's display name, then "|", then its package name.
        URL.append("&referer=" + AppMain.getApp().getString(R.string.app_name));
        URL.append("|" + AppMain.getApp().getPackageName());

        URL.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

        try {
            result_intent = new Intent(Intent.parseUri(URL.toString(), 0));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return result_intent;
    }

    /**
     * Builds the web marker URL with URL-encoded title and content and an HTML output flag;
     * parseUri makes a plain view intent for it, or null on failure.
     */
    private static Intent getWebBaiduMapIntent(MapAddressParam mapAddressParam) {
        Intent result_intent = null;

        final DecimalFormat doubleFormat = new DecimalFormat("###.######");
        final StringBuffer URL = new StringBuffer("http://api.map.baidu.com/marker?location=");
        URL.append(doubleFormat.format(MapAddressParam.mLatitude));
        URL.append(',');
        URL.append(doubleFormat.format(MapAddressParam.mLongitude));
        URL.append("&title=" + UrlEncode.encode(mapAddressParam.mAgency));
        URL.append("&content=" + UrlEncode.encode(mapAddressParam.mAddress));
        URL.append("&output=html");
        URL.append("&src=" + AppMain.getApp().getString(R.string.app_name));
        URL.append("|" + AppMain.getApp().getPackageName());
        try {
            result_intent = new Intent(Intent.parseUri(URL.toString(), 0));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return result_intent;
    }

    /**
     * Runs after getMapIntent has converted the coordinates, so lat and lon carry the converted
     * pair.
     */
    private static Intent getAutoNaviMapIntent(MapAddressParam mapAddressParam) {
        Intent result_intent = null;
        final DecimalFormat doubleFormat = new DecimalFormat("###.######");
        final StringBuffer URL = new StringBuffer("intent://viewMap?sourceApplication=");
        URL.append(AppMain.getApp().getString(R.string.app_name));
        URL.append("&poiname=" + mapAddressParam.mAgency);
        URL.append("&lat=" + doubleFormat.format(MapAddressParam.mLatitude));
        URL.append("&lon=" + doubleFormat.format(MapAddressParam.mLongitude));
        URL.append("&dev=0");
        URL.append("#Intent;scheme=androidamap;package=com.autonavi.minimap;end");
        try {
            result_intent = new Intent(Intent.parseUri(URL.toString(), 0));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return result_intent;
    }

    /**
     * After coord: the marker takes latitude then longitude, and title and addr follow, separated
     * by semicolons.
     */
    private static Intent getTencentMapIntent(MapAddressParam mapAddressParam) {
        Intent result_intent = null;
        final DecimalFormat doubleFormat = new DecimalFormat("###.######");
        final StringBuffer URL = new StringBuffer("intent://map/marker?referer=:");

        URL.append(AppMain.getApp().getString(R.string.app_name));
        URL.append("&marker=coord:" + doubleFormat.format(MapAddressParam.mLatitude));
        URL.append("," + doubleFormat.format(MapAddressParam.mLongitude));
        URL.append(";title:" + mapAddressParam.mAgency);
        URL.append(";addr:" + mapAddressParam.mAddress);
        URL.append("#Intent;scheme=qqmap;package=com.tencent.map;end");
        try {
            result_intent = new Intent(Intent.parseUri(URL.toString(), 0));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return result_intent;
    }

    /**
     * The point is written as address@lat,lon(agency), and the same pair is repeated as the map
     * center; the intent resolves with the http scheme but is limited to SOUGOU_PACKAGE.
     */
    private static Intent getSouGouMapIntent(MapAddressParam mapAddressParam) {
        Intent result_intent = null;
        final DecimalFormat doubleFormat = new DecimalFormat("###.######");
        final StringBuffer URL = new StringBuffer("intent://map.sogou.com/map_api?points=");

        URL.append(mapAddressParam.mAddress);
        URL.append("@" + doubleFormat.format(MapAddressParam.mLatitude));
        URL.append("," + doubleFormat.format(MapAddressParam.mLongitude));
        URL.append("(" + mapAddressParam.mAgency + ")");
        URL.append("&type=2");
        URL.append("&center=" + doubleFormat.format(MapAddressParam.mLatitude));
        URL.append("," + doubleFormat.format(MapAddressParam.mLongitude));
        URL.append("#Intent;scheme=http;package=com.sogou.map.android.maps;end");
        try {
            result_intent = new Intent(Intent.parseUri(URL.toString(), 0));
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return result_intent;
    }

    // converts Baidu (BD-09) coordinates to GCJ-02 and stores them in MapAddressParam
    private static void BD_to_GCJ(double bd_lon, double bd_lat) {
        // Removes the fixed offsets, corrects the radius z and the angle theta with small sine and
        // cosine terms, then converts back to x and y. Nothing is returned, so callers must save
        // the original pair first, as getMapIntent does.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        MapAddressParam.mLongitude = z * Math.cos(theta);
        MapAddressParam.mLatitude = z * Math.sin(theta);
    }

}
