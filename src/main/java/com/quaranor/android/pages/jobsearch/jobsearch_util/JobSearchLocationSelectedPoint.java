/*
 * Caches the left and right selections for the landmark and subway location filters.
 * mIsLeftSelected chooses which pair setmPointResult takes from an incoming result.
 * getmPointResult rebuilds a four-item result in a fixed order: landmark left, landmark right,
 * subway left, subway right. Callers must pass back results laid out in that same index order.
 */
package com.quaranor.android.pages.jobsearch.jobsearch_util;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

public class JobSearchLocationSelectedPoint {
    /**
     * Defaults to true, so the landmark pair is the one updated until the flag is changed.
     */
    private boolean mIsLeftSelected = true; // 是否选择了左侧点击项目
    private DataItemResult mPointResult; // 地标和地铁

    // 备份数据做缓存
    private DataItemDetail mLandmarkLeftValue = new DataItemDetail(); // 地标左
    private DataItemDetail mLandmarkRightValue = new DataItemDetail(); // 地标右
    private DataItemDetail mSubwayLeftValue = new DataItemDetail(); // 地铁左
    private DataItemDetail mSubwayRightValue = new DataItemDetail(); // 地铁右

    public JobSearchLocationSelectedPoint() {
        mPointResult = new DataItemResult();
    }

    /**
     * Clears and refills the held result object each time, so earlier returns see the new
     * contents. Replacing any cached detail through a setter changes what comes back here.
     */
    public DataItemResult getmPointResult() {
        mPointResult.clear();
        mPointResult.addItem(mLandmarkLeftValue);
        mPointResult.addItem(mLandmarkRightValue);
        mPointResult.addItem(mSubwayLeftValue);
        mPointResult.addItem(mSubwayRightValue);
        return mPointResult;
    }

    public void setmPointResult(DataItemResult pointResult) {
        // 缓存左侧地标或地铁状态对应的数据
        if (null != pointResult) {
            if (mIsLeftSelected) {
                mLandmarkLeftValue = pointResult.getItem(0);
                mLandmarkRightValue = pointResult.getItem(1);
            } else {
                mSubwayLeftValue = pointResult.getItem(2);
                mSubwayRightValue = pointResult.getItem(3);
            }
            this.mPointResult = pointResult;
        }
    }

    public boolean getmIsLeftSelected() {
        return mIsLeftSelected;
    }

    public void setmIsLeftSelected(boolean mIsLeftSelected) {
        this.mIsLeftSelected = mIsLeftSelected;
    }

    public DataItemDetail getmLandmarkRightValue() {
        return mLandmarkRightValue;
    }

    public void setmLandmarkRightValue(DataItemDetail mLandmarkRightValue) {
        this.mLandmarkRightValue = mLandmarkRightValue;
    }

    public DataItemDetail getmLandmarkLeftValue() {
        return mLandmarkLeftValue;
    }

    public void setmLandmarkLeftValue(DataItemDetail mLandmarkLeftValue) {
        this.mLandmarkLeftValue = mLandmarkLeftValue;
    }

    public DataItemDetail getmSubwayLeftValue() {
        return mSubwayLeftValue;
    }

    public void setmSubwayLeftValue(DataItemDetail mSubwayLeftValue) {
        this.mSubwayLeftValue = mSubwayLeftValue;
    }

    public DataItemDetail getmSubwayRightValue() {
        return mSubwayRightValue;
    }

    public void setmSubwayRightValue(DataItemDetail mSubwayRightValue) {
        this.mSubwayRightValue = mSubwayRightValue;
    }

}
