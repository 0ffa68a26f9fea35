/*
 * Fetches the home advert JSON and spreads its sections over the home screen: a text advert list,
 * a cycling top banner, two bottom button images, an icon-channel listener, and handler messages
 * to the owning AppHomeActivity. initView must run first so the views and the banner adapter
 * exist. loadAdvert installs a list loader that refetches mHomeAds and dispatches each section;
 * homeAdverRefreshData repeats that outside the list. Two URL lists, shared by the banner adapter
 * and the download listener, decide when cycling may resume and which images are skipped.
 */
package com.quaranor.android.pages.common.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.BannerPager;
import com.quaranor.android.views.BasicBannerAdapter;
import com.quaranor.android.views.ScrollPoints;
import com.quaranor.android.views.cells.ErrorCellWithHeight46;
import com.quaranor.android.views.cells.LoadingCellWithHeight46;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

import java.util.ArrayList;

/**
 * HomeAction的广告方法集合
 * 
 */
public class HomeAdverModel
{
    /** 获取广告json */
    private DataJsonResult mHomeAds;

    /** 首页广告-List广告对象列表 */
    public DataItemResult mTextAdsResult = new DataItemResult();

    /** 首页广告-随机推荐广告对象列表 */
    public DataItemResult mButtomAdsResult = new DataItemResult();

    /** 首页广告-BANNER对象列表 */
    public DataItemResult mBannerAdsResult = new DataItemResult();

    /** 首页广告底部的图片list */
    private DataListView mTextAdsListView;

    private ScrollPoints mScrollPoints;

    // 首页广告栏目
    private ImageView mAdverBottonBannerLeft;
    private ImageView mAdverBottonBannerRight;
    private RelativeLayout mBannerTop;
    private BannerPager mBanner;
    private BannerAdapter mBannerAdapter;

    // 首页文字广告
    private static final String HOME_JSON_TEXT_DATA = "text";

    // 首页广告随机推荐
    private static final String HOME_JSON_BUTTON_DATA = "button";

    // 首页广告-BANNER
    private static final String HOME_JSON_BANNER_DATA = "banner";

    // 首页广，主kv键值对-refreshimg
    private static final String HOME_JSON_REFRESHIMG_DATA = "refreshimg";

    // 首页广告-BOTTOMLINK-底部横幅
    private static final String HOME_JSON_BOTTOMLINK_DATA = "bottomlink";

    // 首页广告-ICON-工作频道
    private static final String HOME_JSON_ICON_DATA = "icon";

    // 首页广，主kv键值对-iconbackimg
    private static final String HOME_JSON_ICONBACKIMG_DATA = "iconbackimg";

    /**
     * Owning activity, used for view lookup, the UI thread and its mMessageHandler.
     */
    private AppHomeActivity mAppHomeActivity;

    // 下载成功Banner图片的url
    private ArrayList<String> mDownLoadFinishImageUrl = new ArrayList<String>();

    /**
     * Banner URLs whose last download failed, each held at most once. setData skips downloading
     * them, and a later success removes them.
     */
    private ArrayList<String> mDownLoadFailImageUrl = new ArrayList<String>();

    private HomeIconDataFinishListener mHomeIconDataFinishListener;
    
    /**
     * Bottomlink section from the latest fetch. It is stored before HANDLER_TYPE_GET_IDS_SUCCESS
     * is sent, so a handler reading getmAditem sees the new value.
     */
    private DataItemResult mAditem;

    public HomeAdverModel(AppHomeActivity appHomeActivity)
    {
        super();
        mAppHomeActivity = appHomeActivity;
    }

    /**
     * 添加接口
     * 
     * @param listener
     */
    public void setmHomeIconDataFinishListener(HomeIconDataFinishListener listener)
    {
        mHomeIconDataFinishListener = listener;
    }

    public ImageView getmAdverBottonBannerLeft()
    {
        return mAdverBottonBannerLeft;
    }

    public ImageView getmAdverBottonBannerRight()
    {
        return mAdverBottonBannerRight;
    }
    
    public DataItemResult getmAditem ()
	{
		return mAditem;
	}

    /**
     * 创建view
     */
    public void initView()
    {
        // 首页底部list
        mTextAdsListView = (DataListView)mAppHomeActivity.findScorllViewById(R.id.home_advert_ListView);
        // Set up the list right after its lookup, because initAdverListView configures
        // mTextAdsListView.
        initAdverListView();

        // 底部横幅
        mAdverBottonBannerLeft = (ImageView)mAppHomeActivity.findScorllViewById(R.id.app_home_image_advert_left);
        mAdverBottonBannerRight = (ImageView)mAppHomeActivity.findScorllViewById(R.id.app_home_image_advert_rigth);

        // 滚动广告
        mBanner = (BannerPager)mAppHomeActivity.findScorllViewById(R.id.banner_view);
        mScrollPoints = (ScrollPoints)mAppHomeActivity.findScorllViewById(R.id.scroll_points);

        // banner 容器
        mBannerTop = (RelativeLayout)mAppHomeActivity.findScorllViewById(R.id.bannerLayout);

        // 设置Banner的长宽比例
        double width_height_ratio = 0.225;
        // 获得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        mAppHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 动态设置图片高度
        ViewGroup.LayoutParams bannerLayoutParams = mBannerTop.getLayoutParams();
        // Banner height follows screen width at 0.225. For example, a 1080-pixel-wide screen gives
        // (int)(1080 × 0.225) = 243 pixels.
        bannerLayoutParams.height = (int)(dm.widthPixels * width_height_ratio);
        mBannerTop.setLayoutParams(bannerLayoutParams);
        // 创建播放适配器
        mBannerAdapter = new BannerAdapter(mBanner, new DataItemResult());
        mBanner.setAdapter(mBannerAdapter);

    }

    private void initAdverListView()
    {
        // 去除ListView本身的Divider
        mTextAdsListView.setDivider(null);
        // 不使用默认的cell布局切换
        mTextAdsListView.setDataCellClass(AdvertSingleTextArrowCell.class);
        // loading布局：
        mTextAdsListView.setLoadingCellClass(LoadingCellWithHeight46.class);
        // 加载错误布局：
        mTextAdsListView.setErrorCellClass(ErrorCellWithHeight46.class);
        // 是否可以滚动
        mTextAdsListView.setScrollEnable(true);
        mTextAdsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mTextAdsResult != null)
                {
                    // position indexes mTextAdsResult, which both refresh paths also hand to this
                    // list, so rows and adverts line up.
                    openAdsUrl(mTextAdsResult.getItem(position), mAppHomeActivity);
                }
            }
        });
    }

    /**
     * ListView加载数据
     */
    public void loadAdvert()
    {
        // fetchData ignores pageNum and pageSize and returns the whole text section on every call.
        mTextAdsListView.getDataListAdapter().setDataLoader(new DataLoader() {
            // The fetch comes first because every section update after it reads mHomeAds, which is
            // null until isAdsResultExpire has run once.
            @Override
            public DataItemResult fetchData(DataListAdapter listDataAdapter, int pageNum, int pageSize)
            {

                // 获取广告
                isAdsResultExpire();
                // 底部横幅
                bottomlinkDataUpdate();
                // 首页广告随机推荐
                buttonDataUpdate();
                // ICON-工作频道
                homeIconDataUpdate();
                // iconbackimg广告处理
                iconBackimgDataUpdate();
                // 文字广告
                DataItemResult result = mHomeAds.toDataItemResult();
                // The text section is used only when the whole response parsed without error;
                // otherwise the error result itself goes back to the list.
                if (!result.hasError && !result.parseError)
                {
                    DataItemResult items = mHomeAds.getChildResult(HOME_JSON_TEXT_DATA);
                    result = AppHomeActivity.removeDataListCount(2, items);
                }
                // Stored before HANDLER_TYPE_ADS_TEXT is sent, so its handler and the item click
                // listener see the new list.
                mTextAdsResult = result;
                // Banner views are changed only on the UI thread, so the banner update is posted
                // rather than called from inside the fetch.
                mAppHomeActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        initTopBannerData();
                    }
                });
                mAppHomeActivity.mMessageHandler.sendEmptyMessage(AppHomeActivity.HANDLER_TYPE_ADS_TEXT);
                // 广告上报
                getAdtrace("", "app_and_home_refresh");
                return result;
            }
        }, true);

    }

    /**
     * 首页广-首页广告随机推荐
     */
    private boolean buttonDataUpdate()
    {
        DataItemResult result = mHomeAds.getChildResult(HOME_JSON_BUTTON_DATA);
        // The message is sent whether or not the section has data, and before mButtomAdsResult is
        // refilled. Callers here ignore the boolean result.
        mAppHomeActivity.mMessageHandler.sendEmptyMessage(AppHomeActivity.HANDLER_TYPE_GET_HOME_BUTTON);
        if (AppHomeActivity.isDataExist(result))
        {
            // The list is emptied and refilled in place, so the download and click listeners,
            // which read this field, see the new items.
            mButtomAdsResult.clear();
            mButtomAdsResult.appendItems(result);
            return true;
        }
        return false;
    }

    /**
     * 首页主 灰色背景图
     */
    private void refreshimgDataUpdate()
    {
        // refreshimg 数据
        DataItemResult items = mHomeAds.getChildResult(HOME_JSON_REFRESHIMG_DATA);
        // Sent only when the section holds valid detail data; its imgurl travels under the
        // "refreshimg" key. Only homeAdverRefreshData calls this.
        if (items != null && items.isValidDetailData())
        {
            String iconbackimgUrl = items.detailInfo.getString("imgurl");
            Bundle bundle = new Bundle();
            bundle.putString(HOME_JSON_REFRESHIMG_DATA, iconbackimgUrl);
            Message msg = new Message();
            msg.what = AppHomeActivity.HANDLER_TYPE_GRID_REFRESH_UPDATE;
            msg.setData(bundle);
            mAppHomeActivity.mMessageHandler.sendMessage(msg);
        }

    }

    /**
     * 将 iconbackimg 数据发送给首页
     */
    private void iconBackimgDataUpdate()
    {
        DataItemResult items = mHomeAds.getChildResult(HOME_JSON_ICONBACKIMG_DATA);
        if (items != null && items.isValidDetailData())
        {
            Bundle bundle = new Bundle();
            // The whole section goes into the Bundle as a Parcelable under "iconbackimg".
            bundle.putParcelable(HOME_JSON_ICONBACKIMG_DATA, items);
            Message msg = new Message();
            msg.what = AppHomeActivity.HANDLER_TYPE_ICONBACKIMG_UPDATE;
            msg.setData(bundle);
            mAppHomeActivity.mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 底部横幅
     */
    private void bottomlinkDataUpdate()
    {
        // mAditem is replaced even when the section is missing, and the message is always sent.
        mAditem = mHomeAds.getChildResult(HOME_JSON_BOTTOMLINK_DATA);
        mAppHomeActivity.mMessageHandler.sendEmptyMessage(AppHomeActivity.HANDLER_TYPE_GET_IDS_SUCCESS);
    }

    /**
     * 底部横幅
     */
    public void loadImage()
    {
        // Reads the first and second button adverts, so buttonDataUpdate must already have stored
        // at least two items. Both images share one listener, which attaches the advert click only
        // after a successful download.
        new ImageDownLoadUtil().download(mAppHomeActivity, mButtomAdsResult.getItem(0).getString("imgurl"),
            mAdverBottonBannerLeft, R.drawable.home_banner_two, mButtonImageDownLadListener);
        new ImageDownLoadUtil().download(mAppHomeActivity, mButtomAdsResult.getItem(1).getString("imgurl"),
            mAdverBottonBannerRight, R.drawable.home_banner_two, mButtonImageDownLadListener);
    }

    /**
     * 首页-ICON-工作频道
     */
    private void homeIconDataUpdate()
    {
    	// Without a listener the icon section is not read at all.
    	if (mHomeIconDataFinishListener != null)
    	{
            // 刷新ICON-工作频道
            DataItemResult items = mHomeAds.getChildResult(HOME_JSON_ICON_DATA);
            mHomeIconDataFinishListener.homeOnRefreshFinish(items);
    	}
    }

    /** banner图片广告数据 */
    private void initTopBannerData()
    {
        // 首页广告-BANNER对象列表
        DataItemResult items = mHomeAds.getChildResult(HOME_JSON_BANNER_DATA);
        // Goes ahead when the section is absent or has no error; an errored section leaves the
        // current banner as it was.
        if (items == null || !items.hasError)
        {
            mBannerAdsResult.clear();
            mBannerAdsResult.appendItems(items);
            if (mBannerAdsResult.getDataCount() > 0)
            {
                setAdverTopBannerVisibility(true);
                // TODO 是否清空
                mDownLoadFinishImageUrl.clear();
                mDownLoadFailImageUrl.clear();
                mBannerAdapter.updateData(mBannerAdsResult);
            }
            else
            {
                // banner 0条不展示
                setAdverTopBannerVisibility(false);
            }
        }

    }

    /**
     * 获取首页广告数据
     */
    private synchronized void isAdsResultExpire()
    {
        // Fetches the "home" advert slot for the current area code. It is synchronized on this
        // model, the lock homeAdverRefreshData holds for its whole run, so a loader fetch cannot
        // swap mHomeAds while that method reads it.
        mHomeAds = ApiMarket.get_advertise("home", JobSearchHomeParam.mHomeAreaCode);
    }

    /**
     * 移除首页首页广告缓存
     */
    public void removeHomeAdsCache()
    {
        // Empties the three result objects in place rather than replacing them.
        mBannerAdsResult.clear();
        mTextAdsResult.clear();
        mButtomAdsResult.clear();
    }

    /**
     * 设置首页广告列表展现status
     * 
     * @param type true : show false : dis
     */
    public void setAdverListViewVisibility(boolean type)
    {
        if (type)
        {
            // Auto height is enabled only for a text result without an error. After an error
            // result from the loader the list is still shown, but with auto height off.
            if (mTextAdsResult != null && !mTextAdsResult.hasError)
            {
                mTextAdsListView.setEnableAutoHeight(true);
            }
            else
            {
                mTextAdsListView.setEnableAutoHeight(false);
            }
            mTextAdsListView.setVisibility(View.VISIBLE);
        }
        else
        {
            mTextAdsListView.setVisibility(View.GONE);
        }
    }

    /** 启动广告 */
    public static void openAdsUrl(DataItemDetail detail, Activity activity)
    {
        // url and jumptype are trimmed before use. An empty url does nothing, not even the trace.
        String openUrl = detail.getString("url").trim();
        // 判断跳转的 inurl 或者 outurl
        String jumpType = detail.getString("jumptype").trim();
        if (openUrl != null && !"".equals(openUrl))
        {
            // The trace is sent first, on its own thread. outurl opens the system page viewer, and
            // inurl opens the in-app page with the advert title. Any other jumptype only records
            // the trace.
            getAdtrace(detail.getString("adid"), detail.getString("adtag"));
            if ("outurl".equals(jumpType))
            {
                ShowWebPageActivity.systemShowWebPage(activity, openUrl);
            }
            else if ("inurl".equals(jumpType))
            {
                ShowWebPageActivity.showWebPage(activity, detail.getString("title"), openUrl);
            }
        }
    }

    /**
     * 停止轮播
     */
    public void stopTopBanner()
    {
        if (mBanner != null)
        {
            // pushCycle is the call this class uses to halt cycling, also on the image-failure
            // path.
            mBanner.pushCycle();
        }
    }

    /**
     * 开启轮播
     */
    public void startTopBanner()
    {
        if (mBanner != null)
        {
            mBanner.startCycle();
        }
    }

    /**
     * 设置Banner展现status
     * 
     * @param type true : show false : dis
     */
    public void setAdverTopBannerVisibility(boolean type)
    {
        if (type)
        {
            mBannerTop.setVisibility(View.VISIBLE);
        }
        else
        {
            mBannerTop.setVisibility(View.GONE);
        }
    }

    /**
     * banner图片下载事件
     */
    private ImageDownLoadUtil.DownLoadFinish mBannerImageDownLadListener = new ImageDownLoadUtil.DownLoadFinish()
    {

        @Override
        public void downLoadFinish(byte[] imageData, String imageURL)
        {
            // 开启
            startTopBnnerTrundle(imageURL);

            // A URL that failed earlier and has now loaded leaves the fail list, so setData
            // downloads it again on later binds.
            if (mDownLoadFailImageUrl.contains(imageURL))
            {
                mDownLoadFailImageUrl.remove(imageURL);
            }
        }

        @Override
        public void downLoadFail(final String imageURL, final ImageView iv)
        {
            // 暂停轮播
            mBanner.pushCycle();
            // 记录下载失效图片
            if (!mDownLoadFailImageUrl.contains(imageURL))
            {
                mDownLoadFailImageUrl.add(imageURL);
            }
            // 显示下载错误图片，点击后重新下载
            iv.setImageResource(R.drawable.home_banner_default_fail);
            // The failed page becomes a retry button using the same listener, so a retry success
            // clears the URL from the fail list. This listener replaces setData's advert click on
            // that view.
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new ImageDownLoadUtil().download(mAppHomeActivity, imageURL, iv, R.drawable.home_banner_default,
                        mBannerImageDownLadListener);
                }
            });
        }
    };

    public void updateBannerData()
    {
        // An empty result takes updateData's zero branch: banner hidden, dots hidden, cycling
        // stopped.
        mBannerAdapter.updateData(new DataItemResult());
    }

    /**
     * Keeps its own DataItemResult and copies incoming items into it, so callers may go on reusing
     * their result objects.
     */
    private class BannerAdapter extends BasicBannerAdapter
    {
        private DataItemResult mDataItemResult;

        public BannerAdapter(BannerPager viewPager, DataItemResult dataItemResult)
        {
            super(viewPager, dataItemResult);

            mDataItemResult = dataItemResult;
            updateData(dataItemResult);
        }

        // 更新数据
        public void updateData(DataItemResult dataItemResult)
        {
            // 设置 数据源
            mDataItemResult.clear();
            mDataItemResult.appendItems(dataItemResult);
            // 设置banner 最大条数
            setmMaxCount(dataItemResult.getDataCount());
            // banner 小点的设置
            mScrollPoints.initPoints(mAppHomeActivity, dataItemResult.getDataCount(), 0,
                R.drawable.common_pagecontrol_normal, R.drawable.common_pagecontrol_highlight);
            // By count: one item stops cycling, hides the dots and sets mItemCount to 1. Zero
            // hides the banner. Two or more show the dots, start cycling and set mItemCount to
            // Integer.MAX_VALUE; with 3 items, three dots are drawn and cycling starts.
            if (dataItemResult.getDataCount() == 1)
            {
                // 只有一条数据的时候强制取消轮播的进行
                stopTopBanner();
                setAdverTopBannerVisibility(true);
                mScrollPoints.setVisibility(View.GONE);
                mItemCount = 1;
            }
            else if (dataItemResult.getDataCount() <= 0)
            {
                // banner 0条不展示
                setAdverTopBannerVisibility(false);
                stopTopBanner();
                mScrollPoints.setVisibility(View.GONE);
                mItemCount = Integer.MAX_VALUE;
            }
            else
            {
                mScrollPoints.setVisibility(View.VISIBLE);
                setAdverTopBannerVisibility(true);
                // 开始轮播Banner
                startTopBanner();
                mItemCount = Integer.MAX_VALUE;
            }
            notifyDataSetChanged();
        }

        @Override
        public View inflateItem()
        {
            return findLayouyView(R.layout.common_single_imageview_banner_item_layout);
        }

        @Override
        public void setData(int position, View lyout)
        {
            // 显示的数据
            final DataItemDetail item = mDataItemResult.getItem(position);
            // 显示广告图片的VIEW
            ImageView itemImage = (ImageView)(lyout.findViewById(R.id.banner_image));
            String imageURL = item.getString("imgurl");

            // 为IMAGEVIEW增加防双击 阻塞 300毫秒
            ButtonBlockUtil.block300ms(itemImage);

            // 监听
            itemImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (item != null)
                    {
                        openAdsUrl(item, mAppHomeActivity);
                    }
                }
            });

            // The dots follow the page being bound.
            mScrollPoints.changeSelectedPoint(position);

            // 初始化 banner滚动图片的
            if (mDownLoadFinishImageUrl.size() <= mDataItemResult.getDataCount())
            {
                mDownLoadFinishImageUrl.add(imageURL);
            }
            // A URL on the fail list is not downloaded here. The page keeps its fail image and
            // retry click until a retry succeeds.
            for (String downloadFailUrl : mDownLoadFailImageUrl)
            {
                if (downloadFailUrl.equals(imageURL))
                {
                    return;
                }
            }
            new ImageDownLoadUtil().download(mAppHomeActivity, imageURL, itemImage, R.drawable.home_banner_default,
                mBannerImageDownLadListener);

        }
    }

    /**
     * 底部横幅
     */
    private ImageDownLoadUtil.DownLoadFinish mButtonImageDownLadListener = new ImageDownLoadUtil.DownLoadFinish() {

        @Override
        public void downLoadFinish(byte[] imageData, String url)
        {

            // Which view gets mButtonClickListener is decided by matching the URL against the
            // first two button adverts. A URL matching neither attaches nothing, so an image is
            // clickable only after it has loaded.
            if (AppHomeActivity.isDataExist(mButtomAdsResult))
            {
                if (url.equals(mButtomAdsResult.getItem(0).getString("imgurl")))
                {
                    getmAdverBottonBannerLeft().setOnClickListener(mButtonClickListener);
                }
                else if (url.equals(mButtomAdsResult.getItem(1).getString("imgurl")))
                {
                    getmAdverBottonBannerRight().setOnClickListener(mButtonClickListener);
                }
            }

        }

        @Override
        public void downLoadFail(final String url, final ImageView imageView)
        {
            // The failed view shows the fail image and retries with the same listener, so a retry
            // success attaches the advert click.
            imageView.setImageResource(R.drawable.home_banner_two_fail);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new ImageDownLoadUtil().download(mAppHomeActivity, url, imageView, R.drawable.home_banner_two,
                        mButtonImageDownLadListener);
                }
            });

        }
    };

    /**
     * 下载成功的 当行广告监听
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            if (AppHomeActivity.isDataExist(mButtomAdsResult))
            {

                DataItemDetail detail = null;
                // The clicked view is matched by identity to the first or second button advert.
                if (v == mAdverBottonBannerLeft)
                {
                    detail = mButtomAdsResult.getItem(0);
                }
                else if (v == mAdverBottonBannerRight)
                {
                    detail = mButtomAdsResult.getItem(1);

                }
                openAdsUrl(detail, mAppHomeActivity);
            }
        }
    };

    /**
     * 恢复banner滚动
     * 
     * @param imageUrl
     * @return 是否可以开启banner滚动图片
     */
    public boolean startTopBnnerTrundle(String imageUrl)
    {

        // Returns false at once for a null URL. Otherwise it searches the recorded URLs in order;
        // an exact match returns true and restarts cycling.
        boolean isDownLoadFinish = false;
        if (imageUrl == null)
        {
            return false;
        }
        for (String downLoadFinishUrl : mDownLoadFinishImageUrl)
        {
            if (downLoadFinishUrl.equals(imageUrl))
            {
                isDownLoadFinish = true;
                break;
            }
            else
            {
                isDownLoadFinish = false;
            }
        }
        if (isDownLoadFinish)
        {
            mBanner.startCycle();
        }
        return isDownLoadFinish;
    }

    /**
     * 广告上报
     * 
     * @param adid
     * @param adtag
     */
    public static void getAdtrace(final String adid, final String adtag)
    {
        // Each report runs on a new thread that nobody waits for, so callers on the UI thread are
        // not held up.
        new Thread() {
            @Override
            public void run()
            {
                ApiMarket.adtrace(adid, adtag);
            }
        }.start();
    }

    /**
     * 等待数据回来刷新广告数据
     */
    public synchronized void homeAdverRefreshData()
    {
        // 获取广告
        isAdsResultExpire();
        // The whole refresh holds this object's lock, and an error response changes nothing.
        if (!mHomeAds.getHasError())
        {
            // 文字广告
            DataItemResult items = mHomeAds.getChildResult(HOME_JSON_TEXT_DATA);
            // Unlike the loader, this path updates the text list and the banner only when the text
            // section is a valid list. It replaces the list adapter's data directly on the UI
            // thread.
            if (items != null && items.isValidListData())
            {
                mTextAdsResult = AppHomeActivity.removeDataListCount(2, items);
                mAppHomeActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        initTopBannerData();
                        mTextAdsListView.getDataListAdapter().replaceData(mTextAdsResult);
                    }
                });
                mAppHomeActivity.mMessageHandler.sendEmptyMessage(AppHomeActivity.HANDLER_TYPE_ADS_TEXT);
            }

            // The other sections update as in the loader, plus refreshimg, which only this path
            // sends.
            bottomlinkDataUpdate();
            buttonDataUpdate();
            homeIconDataUpdate();
            iconBackimgDataUpdate();
            refreshimgDataUpdate();
        }
    }

    /**
     * 首页动画用到的接口
     * 
     */
    public interface HomeIconDataFinishListener
    {
        /**
         * Called with the icon section on whichever thread runs the fetch.
         */
        public void homeOnRefreshFinish(DataItemResult dataResult);
    }

}
