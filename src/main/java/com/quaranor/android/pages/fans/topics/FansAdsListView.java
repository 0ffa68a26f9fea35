/*
 * Shows a list with a banner header that alternates between a hot-topics banner and an interview
 * banner. Building the header or reloading flips a shared setting to pick the banner type. A
 * FansAdsTask then reads that type's cache, or calls the API, on a background thread. When the
 * task finishes, the result is copied into mAdsResultItem and tagged with a type flag. setAdsData
 * then draws the banner and topic titles and attaches the click handler, and onClick later reads
 * the same flags to choose which activity to open.
 */
package com.quaranor.android.pages.fans.topics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.constant.AppSettingStore;
import com.quaranor.android.pages.fans.interviews.FansInterviewHomeActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewListActivity;
import com.quaranor.android.pages.fans.util.FansAds;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.ViewUtil;
import com.cysanix.lib_v1.task.SilentTask;

import java.lang.ref.WeakReference;

/**
 * 头部广告视图
 */
@SuppressLint("InflateParams")
public class FansAdsListView extends DataListViewWithHeader implements
        View.OnClickListener {

    public RelativeLayout mAdsLayout;
    public TextView mTopic1;
    public TextView mTopic2;
    public TextView mTopic3;
    public LinearLayout mTopicLayout;
    public View mAdsView;
    /**
     * Holds the last applied banner result; its detailInfo carries the trendsBannerTopic or
     * trendsBannerInterview flag that setAdsData and onClick branch on.
     */
    private DataItemResult mAdsResultItem = new DataItemResult();
    private JobBasicActivity mRootActivity;
    /**
     * Banner type set by the latest getFansTopicType call; each task compares its own copy against
     * this to drop stale results.
     */
    private FANS_TRENDS_BANNER_TYPE mTrendsBannerType;
    /**
     * Optional outside listener; when set, it replaces this view as the banner's click handler.
     */
    private OnClickListener mClickLister;

    public FansAdsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansAdsListView(Context context) {
        super(context);
    }

    /**
     * 获取广告高度
     */
    public int getAdsViewHeight() {
        // Returns 0 before addCustomHeaderView has built the banner; after that it is the height
        // taken from FansAds.mathAdsViewParam.
        return mAdsLayout == null ? 0 : mAdsLayout.getLayoutParams().height;
    }

    /**
     * 设置广告隐藏
     */
    public void setFansAdsHidden() {
        // Needs the header to be built first, since mAdsLayout is only assigned in
        // addCustomHeaderView.
        mAdsLayout.setVisibility(View.GONE);
    }

    /**
     * 设置广告点击监听器
     */
    public void setFansAdsViewOnclick(OnClickListener clicklistener) {
        // Takes effect at the next setAdsData, which is where the listener is attached to the
        // banner.
        mClickLister = clicklistener;
    }

    /**
     * 获取广告信息
     */
    public DataItemResult getAdsData() {
        return mAdsResultItem;
    }

    /**
     * 加载广告
     */
    public void loadTrendsAds() {
        loadTrendsAds(false);
    }

    /**
     * 改变加载广告
     */
    public void changeLoadTrendsAds() {
        loadTrendsAds(true);
    }

    /**
     * 加载数据
     */
    private void loadTrendsAds(boolean isReloadTopicType) {
        // A reload flips the banner type first, so each reload shows the other banner; the plain
        // load keeps the type picked when the header was built.
        if (isReloadTopicType) {
            getFansTopicType();
        }
        FansAdsTask adTask = new FansAdsTask();
        // The parameter is not read by doInBackground, which picks its source from the
        // mTrendsBannerType that the task took when it was made.
        adTask.execute("");
    }

    /**
     * 设置广告点击
     */
    private void setFansAdsOnclick() {
        // An outside listener wins; otherwise this view's onClick handles the banner.
        if (mClickLister != null) {
            mAdsLayout.setOnClickListener(mClickLister);
        } else {
            mAdsLayout.setOnClickListener(this);
        }
    }

    private boolean isvilidInterViewData() {
        // True only for an interview result without error whose banner URL is non-empty; otherwise
        // the default interview picture is shown, and a click opens the interview list.
        return mAdsResultItem.detailInfo.getBoolean("trendsBannerInterview") && !mAdsResultItem.hasError && !TextUtils
                .isEmpty(mAdsResultItem.detailInfo.getString("banner"));
    }

    public void reLoadData() {
        // Refreshes the list data, then switches the banner type and loads the other banner.
        super.manulRefreshData();
        changeLoadTrendsAds();
    }

    @Override
    public void addCustomHeaderView() {
        // The hosting context must be a JobBasicActivity; it is kept for the ads task and for
        // starting activities on click.
        mRootActivity = (JobBasicActivity) mContext;
        LayoutInflater inflater = LayoutInflater.from(mRootActivity);
        mAdsView = (LinearLayout) inflater.inflate(R.layout.fans_trends_first_item, null);
        mAdsLayout = (RelativeLayout) mAdsView.findViewById(R.id.fans_trends_ads);
        mAdsLayout.setLayoutParams(FansAds.mathAdsViewParam());
        mTopicLayout = (LinearLayout) mAdsView.findViewById(R.id.topic_layout);
        // The topic titles stay hidden until a topic result with at least three items arrives.
        mTopicLayout.setVisibility(View.GONE);
        mTopic1 = (TextView) mAdsView.findViewById(R.id.fans_all_trends_topic1);
        mTopic2 = (TextView) mAdsView.findViewById(R.id.fans_all_trends_topic2);
        mTopic3 = (TextView) mAdsView.findViewById(R.id.fans_all_trends_topic3);
        ViewGroup.LayoutParams param = mTopic1.getLayoutParams();
        // Each of the three titles takes a third of the screen width, e.g. 1080 px gives 360 px
        // each; all three share this one params object.
        param.width = DeviceUtil.getScreenPixelsWidth() / 3;
        mTopic1.setLayoutParams(param);
        mTopic2.setLayoutParams(param);
        mTopic3.setLayoutParams(param);
        // Picks the banner type before setAdsViewPic, which switches on it, and before any
        // FansAdsTask, which copies it.
        getFansTopicType();
        setAdsViewPic();
        // Added as a non-selectable header with no data object.
        addHeaderView(mAdsView, null, false);
    }

    /**
     * 获取广告图片类别
     */
    private FANS_TRENDS_BANNER_TYPE getFansTopicType() {
        // Flips the shared setting on every call: 0 becomes 1 and selects the interview banner,
        // and 1 becomes 0 and selects the topic banner, so consecutive calls alternate.
        AppSettingStore.FANS_TRENDS_BANNER_TYPE = (AppSettingStore.FANS_TRENDS_BANNER_TYPE == 0)? 1 : 0;
        if (AppSettingStore.FANS_TRENDS_BANNER_TYPE == 0) {
            mTrendsBannerType = FANS_TRENDS_BANNER_TYPE.TRENDS_BANNER_TOPIC;
        } else {
            mTrendsBannerType = FANS_TRENDS_BANNER_TYPE.TRENDS_BANNER_INTERVIEW;
        }
        return mTrendsBannerType;
    }

    /**
     * 设置默认的广告信息
     */
    private void setAdsViewPic() {
        // Shows the built-in picture for the chosen type until loaded data arrives.
        switch (mTrendsBannerType) {
        case TRENDS_BANNER_TOPIC:
            setTrendsAdsPic(R.drawable.fans_trend_banner_topic);
            break;
        case TRENDS_BANNER_INTERVIEW:
            setTrendsAdsPic(R.drawable.fans_trend_banner_interview);
            break;
        }
    }

    /**
     * 设置广告数据
     */
    public void setAdsData() {
        final DataItemDetail item = mAdsResultItem.detailInfo;
        if (item.getBoolean("trendsBannerTopic")) {
            try {
                // Needs at least three items: maxCount 3 fills all three titles and shows the row,
                // while maxCount 2 hides it.
                if (mAdsResultItem.maxCount > 2) {
                    for (int i = 0; i < 3; i++) {
                        if (i == 0) {
                            mTopic1.setText(mAdsResultItem.getItem(i).getString("title"));
                        } else if (1 == i) {
                            mTopic2.setText(mAdsResultItem.getItem(i).getString("title"));
                        } else {
                            mTopic3.setText(mAdsResultItem.getItem(i).getString("title"));
                        }
                    }
                    mTopicLayout.setVisibility(View.VISIBLE);
                } else {
                    mTopicLayout.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
            }

            // The topic banner always uses the built-in picture; only the titles come from the
            // data.
            setTrendsAdsPic(R.drawable.fans_trend_banner_topic);
        } else if (item.getBoolean("trendsBannerInterview")) {
            mTopicLayout.setVisibility(View.GONE);
            if (isvilidInterViewData()) {
                final String bannerUrl = item.getString("banner");
                byte[] bitmapData = FansCache.getInterViewAdsByte(bannerUrl);
                // Bytes saved by an earlier download are decoded and set directly. Otherwise the
                // image is downloaded with the default interview picture as a placeholder, and the
                // callback saves the bytes for next time.
                if (bitmapData != null) {
                    ViewUtil.setBackground(mAdsLayout, new BitmapDrawable(mContext.getResources(), BitmapUtil.getBitmapForBytes(
                            bitmapData, -1, -1)));
                } else {
                    ImageDownLoadUtil imageDownLoadUtil = new ImageDownLoadUtil();
                    imageDownLoadUtil.downLoadImageByUrl(mAdsLayout, bannerUrl, R.drawable.fans_trend_banner_interview,
                                                         new ImageDownLoadUtil.LoadImageCache() {
                        @Override
                        public void imageCache(byte[] imageData, String url) {
                            FansCache.saveInterViewAdsBitMap(imageData, url);
                        }
                    });
                }
            } else {
                setTrendsAdsPic(R.drawable.fans_trend_banner_interview);
            }
        }
        // Runs for both types, and also when neither flag is set.
        setFansAdsOnclick();
    }

    /**
     * 设置图片
     */
    private void setTrendsAdsPic(int id) {
        // Decodes the drawable resource, sets it as the banner background, then requests a garbage
        // collection.
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapUtil.getBitmapForResourceID(id));
        WeakReference<BitmapDrawable> weakReferenceDrawable = new WeakReference<BitmapDrawable>(bd);
        ViewUtil.setBackground(mAdsLayout, weakReferenceDrawable.get());
        System.gc();
    }

    /**
     * 设置图片类型
     */
    private void setDataTrendsAdsType() {
        switch (mTrendsBannerType) {
        case TRENDS_BANNER_TOPIC:
            // setAdsData and onClick read these flags rather than mTrendsBannerType, so the drawn
            // banner and the click follow the data that was actually applied.
            mAdsResultItem.detailInfo.setBooleanValue("trendsBannerTopic", true);
            break;
        case TRENDS_BANNER_INTERVIEW:
            mAdsResultItem.detailInfo.setBooleanValue("trendsBannerInterview", true);
            break;
        }
    }

    /**
     * 广告图片类型
     */
    public enum FANS_TRENDS_BANNER_TYPE {
        TRENDS_BANNER_TOPIC(0),
        TRENDS_BANNER_INTERVIEW(
                1);

        /**
         * Topic carries 0 and interview 1, the same numbers that getFansTopicType maps from the
         * shared setting.
         */
        public int mValue;

        FANS_TRENDS_BANNER_TYPE(int value) {
            mValue = value;
        }
    }

    public class FansAdsTask extends SilentTask {
        /**
         * Copied when the task is created, so a later type flip does not change which source this
         * task reads.
         */
        private final FANS_TRENDS_BANNER_TYPE mTaskBannerType = mTrendsBannerType;

        public FansAdsTask() {
            // Uses mRootActivity, which is set in addCustomHeaderView, so a task can only be made
            // after the header is built.
            super(mRootActivity);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult trendsAdsResult = null;
            switch (mTaskBannerType) {
            case TRENDS_BANNER_TOPIC:
                // Cache first; the API is called only on a cache miss, and only results without
                // error are cached, so a failed fetch is tried again on the next load.
                trendsAdsResult = FansCache.getTrendsAdsHotTopicCache();
                if (trendsAdsResult == null) {
                    trendsAdsResult = ApiNewFans.get_hot_topics();
                    if (!trendsAdsResult.hasError) {
                        FansCache.saveTrendsAdsHotTopicCache(trendsAdsResult);
                    }
                }
                break;
            case TRENDS_BANNER_INTERVIEW:
                // Same cache-then-API order for the interview source.
                trendsAdsResult = FansCache.getTrendsAdsInterViewCache();
                if (trendsAdsResult == null) {
                    trendsAdsResult = ApiNewFans.get_interviews_ad_info();
                    if (!trendsAdsResult.hasError) {
                        FansCache.saveTrendsAdsInterViewCache(trendsAdsResult);
                    }
                }
                break;
            }
            return trendsAdsResult;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null result, or one loaded for a banner type that is no longer current, is ignored
            // and the current banner is kept.
            if (result != null && mTaskBannerType == mTrendsBannerType) {
                mAdsResultItem.clear();
                if (!result.hasError) {
                    mAdsResultItem.appendItems(result);
                } else {
                    // Error results keep only the count, the error flag and the message, so the
                    // interview check fails and the default picture is used.
                    mAdsResultItem.maxCount = result.maxCount;
                    mAdsResultItem.hasError = result.hasError;
                    mAdsResultItem.message = result.message;
                }
                // Sets the type flag after the copy, because clear() runs first and setAdsData
                // needs the flag to choose a banner.
                setDataTrendsAdsType();
                setAdsData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fans_trends_ads:
            DataItemDetail item = mAdsResultItem.detailInfo;
            // The topic banner opens hot topics; a valid interview banner opens that interview by
            // its id, and anything else opens the interview list.
            if (item.getBoolean("trendsBannerTopic")) {
                HotTopicsActivity.show(mRootActivity);
            } else {
                if (isvilidInterViewData()) {
                    FansInterviewHomeActivity.show(mRootActivity, item.getString("id"));
                } else {
                    FansInterviewListActivity.show(mRootActivity);
                }
            }
            break;
        }
    }
}
