/*
 * Resolves a company's map position in the background and opens the built-in map at it.
 * doInBackground first asks the job API for stored coordinates. When the server answers with
 * status 2, it fetches the URL the server names and sends the raw reply back for a second lookup.
 * If that second round fails, it falls back to the first-round coordinates. onTaskFinished then
 * either shows an alert or fills the map parameters and starts the map screen.
 */
package com.quaranor.android.pages.jobdetail.jobdetail_util;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.util.builtin_map.BuiltInMapActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

/**
 * 定位企业地址
 */
public class AnalyzeLocationUtil extends ProgressTipsTask {
    /**
     * These fields are set once by the constructor and read by onTaskFinished, or by
     * doInBackground for the ID. Only the name goes through locationStringFliter; the address is
     * kept as given.
     */
    private String mCoID = "", mCoName = "", mCAddr = "";

    public AnalyzeLocationUtil(JobBasicActivity activity, String coid, String coname, String caddr) {
        super(activity);

        mCoID = coid;//企业ID
        mCoName = locationStringFliter(coname);//coname
        mCAddr = caddr;//地址

    }

    /**
     * Trims the name, turns each half- or full-width opening parenthesis into "_", drops closing
     * ones and turns commas into spaces. For example, "Acme (East), Ltd" becomes "Acme _East
     * Ltd". The input must be non-null, because trim runs first.
     */
    public String locationStringFliter(String oldstr) {
        String newFliterStr = oldstr.trim();
        if (newFliterStr.length() < 1)
            newFliterStr = "";
        else {
            if (newFliterStr.contains("(") || newFliterStr.contains("（")) {
                newFliterStr = newFliterStr.replace("(", "_").replace(")", "")
                        .replace("（", "_").replace("）", "");
            }

            if (newFliterStr.contains(",") || newFliterStr.contains("，")) {
                newFliterStr = newFliterStr.replace(",", " ").replace("，", " ");
            }
        }

        return newFliterStr;
    }

    @Override
    protected DataItemResult doInBackground(String... params) {
        // First round: null map type and null data ask only for what the server already holds. A
        // null result becomes an empty one below, so later field access works.
        DataItemResult result = ApiJob.get_co_lonlat(mCoID, null, null);

        // lon and lat from this first round are the fallback for every later failure path.
        String lon = (result == null) ? "" : result.detailInfo.getString("lon").trim();
        String lat = (result == null) ? "" : result.detailInfo.getString("lat").trim();
        if (result == null)
            result = new DataItemResult();
        // Both coordinates present, with either an error flag or status 1, means the stored
        // position is returned, without the error flag.
        if ((result.hasError || result.statusCode == 1)
                && (lat.length() > 0 && lon.length() > 0)) {
            //已有坐标，直接返回
            result.hasError = false;
        } else {
            // Status 2 means the server hands back a URL, a user agent and a map type for a lookup
            // the device does itself.
            if (result.statusCode == 2) { //需要调用第三方进行坐标分析
                String url = result.detailInfo.getString("url").trim();
                String useragent = result.detailInfo.getString("useragent").trim();
                String maptype = result.detailInfo.getString("maptype").trim();

                // If any of the three is blank, the lookup can't be made, so this is an error even
                // when first-round coordinates exist.
                if ((url.length() < 1) || (useragent.length() < 1) || (maptype.length() < 1))
                    result.hasError = true;// 后台错误
                else {
                    DataHttpConnection conn = new DataHttpConnection();
                    conn.responseIsXML = false;
                    // A reply shorter than 10 bytes is treated the same as no reply.
                    byte[] mapAddressData = conn.Request(url, null, useragent);

                    if ((mapAddressData == null) || (mapAddressData.length < 10)) { //未调用成功
                        if (lat.length() > 0 && lon.length() > 0) {
                            result.hasError = false;
                        } else
                            result.hasError = true;// 后台错误
                    } else {
                        // Second round: the reply is decoded with the platform default charset and
                        // sent back with its map type. This replaces result, so only lon and lat
                        // survive from the first round.
                        result = ApiJob.get_co_lonlat(mCoID, maptype, new String(mapAddressData));

                        //重新计算lon与lat
                        String lon2 = (result == null) ? "" : result.detailInfo.getString("lon").trim();
                        String lat2 = (result == null) ? "" : result.detailInfo.getString("lat").trim();

                        // If the second round gives no usable position, the first-round
                        // coordinates are rebuilt into a fresh result. Without them, the
                        // result is an error.
                        if ((result == null) || (result.hasError) || (result.statusCode != 1) || (lon2.length() < 1) || (lat2.length() < 1)) {
                            if (lat.length() > 0 && lon.length() > 0) {
                                result = new DataItemResult();
                                result.hasError = false;
                                result.detailInfo.setStringValue("lat", lat);
                                result.detailInfo.setStringValue("lon", lon);
                            } else {
                                if (result == null)
                                    result = new DataItemResult();
                                result.hasError = true;// 后台错误
                            }
                        }
                    }
                }
            } else {
                // Any other status ends in success only if first-round coordinates exist, whatever
                // error flag the server set.
                if (lat.length() > 0 && lon.length() > 0) {
                    result.hasError = false;
                } else
                    result.hasError = true;// 后台错误
            }
        }

        return result;
    }

    @Override
    protected void onTaskFinished(DataItemResult result) {
        // The map is never opened on error.
        if (result.hasError) {
            if (result.message.length() > 0)
                TipDialog.showAlert(result.message);
            else
                TipDialog.showAlert(AppCoreInfo.getString(R.string.common_error_unkown_reason));
        } else {
            String lon = result.detailInfo.getString("lon");
            String lat = result.detailInfo.getString("lat");

            MapUtil.MapAddressParam mapAddress = new MapUtil.MapAddressParam();
            mapAddress.mAddress = mCAddr;//地址
            mapAddress.mAgency = mCoName;//企业名称
            // Latitude and longitude are static fields, shared by every MapAddressParam, so they
            // hold whatever the last finished task wrote.
            MapUtil.MapAddressParam.mLatitude = StrUtil.toDouble(lat);
            MapUtil.MapAddressParam.mLongitude = StrUtil.toDouble(lon);

            BuiltInMapActivity.startBuiltInMapActivity((JobBasicActivity) curActivity, curActivity.getString(R.string.job_detail_title_company_address), mapAddress);
        }
    }
}
