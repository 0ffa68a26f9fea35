/*
 * Base screen for a fans card (company, person or team), where a subclass sets the card type,
 * supplies header data, operations and list pages, and handles clicks. setupViews builds the views
 * and an image fetcher, then starts a background task that fetches card info through
 * getCardInfoData. On success the info is copied into mCardInfo and initCardInfo runs; on failure
 * a retry view appears. The list is filled by a loader that calls getListViewData and locks the
 * top button and pull-down while loading. Collection and deletion notices patch the loaded list
 * items in place.
 */
package com.quaranor.android.pages.fans.util;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansCardListView;
import com.quaranor.android.pages.fans.views.cell.FansTrendsCell;
import com.quaranor.android.pages.fans.views.listframe.FansCardListViewFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.task.SilentTask;

public abstract class FansCommonCardActivity extends JobBasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The inner list, taken from the pull-to-refresh frame in setupViews.
     */
    protected FansCardListView mDiscussListView;
    protected FansCardListViewFrame mListViewFrame;
    protected CommonTopView mTopView;

    /**************** data ****************/
    // 名片信息
    protected DataItemDetail mCardInfo = new DataItemDetail();
    // 名片id(公司/人/团队(人脉圈id))
    protected String mCardId = "";
    // 名片名字
    protected String mCardName = "";
    // 关注状态
    protected boolean mAttetionStatus = false;
    // 操作信息
    protected DataItemResult mOperationList = new DataItemResult();

    /**************** list ****************/
    // 数据加载器
    protected FansCommonLoader mDataLoader = null;

    // 界面展示类型
    protected FansTypes.FANS_CHOICE_TYPE mCardType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
    // 缓存类型
    protected String mCacheDataType = "CACHE_FANS_PERSON_INFO";
    // 是否是刷新
    protected boolean mIsRefreshBtn = false;

    /**************** userInfoView ****************/
    // 收藏数
    protected int mCollectNum = 0;
    // 粉丝数
    protected int mFansNum = 0;

    // 关注数
    protected int mAttentionNum = 0;

    // 认证公司数
    protected int mCoNum = 0;

    // 人脉圈数
    protected int mTeamNum = 0;

    /**
     * Created in setupViews; onResume, onPause and onDestroy all use it, so it must exist before
     * they run.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Shows loading, then an error with retry or nothing once card info arrives.
     */
    private LoadingTextView mLoading;

    @Override
    protected void onInitParams(Bundle bundle) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.fans_common_card_home);
        // Subclass hook, called before any view is looked up or the info task starts.
        setCardType();
        // The fetcher must exist before setmImageFetcher hands it to the list below.
        buildImageLoadParam();
        mTopView = (CommonTopView) findViewById(R.id.topView);
        mTopView.setRightImageResource(R.drawable.common_title_xie_selector);
        // The top button stays disabled until a list load ends in onTaskFinish.
        mTopView.setRightImageButtonClickable(false);
        mListViewFrame = (FansCardListViewFrame) findViewById(R.id.discussListView);
        mDiscussListView = (FansCardListView) mListViewFrame.getRefreshableView();
        mDiscussListView.setOnItemClickListener(this);
        mDiscussListView.setmImageFetcher(mImageFetcher);
        mDiscussListView.setmPullToRefreshFrame(mListViewFrame);
        // Hidden until initListViewData makes it visible.
        mDiscussListView.setVisibility(View.GONE);
        mDiscussListView.getDataListAdapter().setPageSize(20);

        mLoading = (LoadingTextView) findViewById(R.id.loadingview);
        // The task keeps the id only for its retry; the fetch itself calls getCardInfoData.
        new FanscardInfoTask(FansCommonCardActivity.this, mCardId).execute("");
    }

    private void buildImageLoadParam() {
        mImageFetcher = new ImageFetcher(this);

        mImageFetcher.setLoadingImage(R.drawable.fans_img_default);
        mImageFetcher.addImageCache("fans");
    }

    /**
     * 获得收藏数量
     */
    public int getCollectNum(boolean isAttention) {
        // Steps the stored count up or down first, then clamps only the returned value at 0, so
        // the field can go negative. Example: from 0, false leaves -1 and returns 0; a following
        // true leaves 0 and returns 0.
        if (isAttention) {
            mCollectNum++;
            if ((mCollectNum) > 0) {
                return mCollectNum;
            } else {
                return 0;
            }
        } else {
            mCollectNum--;
            if ((mCollectNum) > 0) {
                return mCollectNum;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获得粉丝数
     */
    public int getFansNum(boolean isAttention) {
        // Same step-and-clamp as getCollectNum, on the fans count.
        if (isAttention) {
            mFansNum++;
            if ((mFansNum) > 0) {
                return mFansNum;
            } else {
                return 0;
            }
        } else {
            mFansNum--;
            if ((mFansNum) > 0) {
                return mFansNum;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获得关注数
     */
    public int getAttentionNum(boolean isAttention) {
        // Same step-and-clamp as getCollectNum, on the attention count.
        if (isAttention) {
            mAttentionNum++;
            if ((mAttentionNum) > 0) {
                return mAttentionNum;
            } else {
                return 0;
            }
        } else {
            mAttentionNum--;
            if ((mAttentionNum) > 0) {
                return mAttentionNum;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获得公司数
     */
    public int getCoNum(boolean isAttention) {
        // Same step-and-clamp as getCollectNum, on the company count.
        if (isAttention) {
            mCoNum++;
            if ((mCoNum) > 0) {
                return mCoNum;
            } else {
                return 0;
            }
        } else {
            mCoNum--;
            if ((mCoNum) > 0) {
                return mCoNum;
            } else {
                return 0;
            }
        }
    }

    /**
     * 获得人脉圈数
     */
    public int getTeamNum(boolean isAttention) {
        // Same step-and-clamp as getCollectNum, on the team count.
        if (isAttention) {
            mTeamNum++;
            if ((mTeamNum) > 0) {
                return mTeamNum;
            } else {
                return 0;
            }
        } else {
            mTeamNum--;
            if ((mTeamNum) > 0) {
                return mTeamNum;
            } else {
                return 0;
            }
        }
    }

    /**
     * 设置空白条目 list数据
     */
    public void initListViewData() {
        // Shows the list, sets its row cell class and the subclass's empty-row text, then attaches
        // the loader.
        mDiscussListView.setVisibility(View.VISIBLE);
        mDiscussListView.setDataCellClass(FansTrendsCell.class);
        setEmptyCellBySon();
        setDataTask();
    }

    private void setDataTask() {
        // The loader's page fetch hands the adapter, start index and count to the subclass's
        // getListViewData.
        mDataLoader = new FansCommonLoader(this, mDiscussListView) {
            @Override
            public DataItemResult getTask(DataListAdapter dataListAdapter, int index, int count) {
                return getListViewData(dataListAdapter, index, count);
            }
        };
        mDataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {

            @Override
            public void onTaskLoading() {
                // The top button is disabled only in refresh mode, while pull-down is disabled on
                // every load; onTaskFinish enables both again.
                if (mIsRefreshBtn)
                    mTopView.setRightImageButtonClickable(false);
                mListViewFrame.setPullDownEnable(false);
            }

            @Override
            public void onTaskFinish(DataItemResult items) {
                mTopView.setRightImageButtonClickable(true);
                // A null, failed or empty result sets the top number to 0; a maxCount of 35 shows
                // 35.
                if ((items != null) && !items.hasError && (items.maxCount > 0)) {
                    mDiscussListView.setTopNum(items.maxCount);
                } else {
                    mDiscussListView.setTopNum(0); // 0收藏的话谈提示TOP NUM
                }

                mListViewFrame.setPullDownEnable(true);
            }
        });
        mDiscussListView.setDataLoader(mDataLoader);
    }

    /**
     * 子类实现
     */
    public abstract void setCardType();

    /**
     * 获得 公司/人/人脉圈名片顶部 信息
     */
    public abstract DataItemResult getCardInfoData();

    /**
     * 初始化 公司/人/人脉圈名片信息
     */
    public abstract void initCardInfo();

    /**
     * 获得 公司/人/人脉圈名片中间操作列表信息
     */
    public abstract DataItemResult getOperationData();

    /**
     * 空白条目 文案
     */
    public abstract void setEmptyCellBySon();

    /**
     * 随单独情况修改 list数据
     * 
     * @param l
     * @param b
     * @param c
     */
    public abstract DataItemResult getListViewData(DataListAdapter l, int b, int c);

    /**
     * 详细信息点击事件
     */
    public abstract void userInfoLayoutClick();

    /**
     * 操作列表点击事件
     * 
     * @param param
     */
    public abstract void gridViewItemClick(DataItemDetail param);

    /**
     * 顶部操作按钮
     */
    public abstract void oprationButtonClick();

    @Override
    public void onClick(View v) {
        // The top-right button goes to oprationButtonClick and the user-info layout to
        // userInfoLayoutClick; other views are ignored.
        switch (v.getId()) {
            case R.id.rightImageButton:
                oprationButtonClick();
                break;
            case R.id.userInfoLayout:
                userInfoLayoutClick();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the operation grid look up the position in mOperationList; a tap in any other
        // list opens that discussion item in TopicBodyActivity.
        if (parent.getId() == R.id.griview) {
            DataItemDetail param = mOperationList.getItem(position);
            gridViewItemClick(param);
        } else {
            DataItemDetail param = mDiscussListView.getItem(position);
            TopicBodyActivity.showDiscussDetail(this, param,
                    FansTypes.FANS_DETAIL_TYPE.OTHER_DISCUSS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing makes the fetcher exit its tasks early; onResume turns that back off.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the header's attention button before the fetcher cache is cleared and the
        // activity is torn down.
        FansAttentionButton.unRegisterFansAttentionBtn(mDiscussListView.mUserInfoView.getAttentionBtn());
        mImageFetcher.clearCache();
        super.onDestroy();
    }

    @Override
    public void collectStateChange(String noticeID, boolean isCollect) {
        AppUtil.print("FansCommonCardActivity collectStateChange  noticeID  == " + noticeID);
        // Sets the iscollection flag on every loaded item whose id matches; no refresh call
        // follows.
        if ((mDiscussListView.getDataCount() >= 1)) {

            for (int i = 0; i < mDiscussListView.getDataCount(); i++) {
                DataItemDetail item = mDiscussListView.getItem(i);
                if ((item != null) && item.getString("id").equals(noticeID)) {
                    item.setBooleanValue("iscollection", isCollect);
                }
            }
        }
    }
    
    @Override
    public void deleteTopic(String noticeID, boolean isCollect) {
        AppUtil.print("FansCommonCardActivity deleteTopic  noticeID  == " + noticeID);
        if ((mDiscussListView.getDataCount() >= 1)) {
            boolean isChanged = false;// 数据发生变化
            for (int i = 0; i < mDiscussListView.getDataCount(); i++) {

                DataItemDetail item = mDiscussListView.getItem(i);
                if ((item != null) && item.getString("id").equals(noticeID)) {
                    // Every match is removed, not just the first.
                    isChanged = true;
                    mDiscussListView.getListData().removeItem(item);
                    // Stepping back re-checks the item that shifted into this index. With [A, B,
                    // A] and A deleted, index 0 is removed, i becomes -1 and then 0, so B is
                    // checked next and the later A is still found.
                    i--;
                }
            }
            
            // The list is refreshed and the top number reset from maxCount only when something was
            // removed.
            if(isChanged){
                mDiscussListView.statusChangedNotify();
                mDiscussListView.setTopNum(mDiscussListView.getListData().maxCount);
            }
        }
    }

    /**
     * Runs getCardInfoData off the main thread and shows its result in the loading view or the
     * card header.
     */
    public class FanscardInfoTask extends SilentTask {

        private String mFansCardId;

        public FanscardInfoTask(JobBasicActivity activity, String cardId) {
            super(activity);
            mFansCardId = cardId;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return getCardInfoData();
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // Both an error and a result without valid detail data show the error view, whose
            // click starts a new task with the same card id.
            if (result.hasError || !result.isValidDetailData()) {
                mLoading.showErrorLoadingView(result.message);
                mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                    @Override
                    public void onCommonLoadClick(int viewid) {
                        new FanscardInfoTask(FansCommonCardActivity.this, mFansCardId).execute("");
                    }
                });
            } else {
                // Clearing first keeps no field from an earlier load before the new detail is
                // appended and initCardInfo reads it.
                mCardInfo.clear();
                mCardInfo.append(result.detailInfo);
                initCardInfo();
                mLoading.hiddenLoadingView();
            }
        }
    }
}
