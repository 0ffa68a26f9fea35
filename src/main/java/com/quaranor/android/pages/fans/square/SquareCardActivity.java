/*
 * Builds the fan square screen from four parts: a top bar, an interview ad banner filled by a
 * background task, a two-page flip view (company and team) kept in step with a tab strip, and a
 * discussion list of hot topics. setupViews wires them in order: views first, then the ad task,
 * then the flip pages. The flip pages receive mHandler, and the discussion list is configured only
 * when a message reaches that handler. mAdsItems and mIsLoaded are written by the ad task and read
 * by click handling. mIsFromBtn, set only through showSquareCard, decides the back icon and what
 * going back does.
 */
package com.quaranor.android.pages.fans.square;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewHomeActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewListActivity;
import com.quaranor.android.pages.fans.topics.HotTopicsActivity;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.util.FansAds;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.StateListSelector;
import com.quaranor.android.util.BitmapProcessUtil;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.CommonTabPopView;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataPageFlipView;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.ViewUtil;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

import java.lang.ref.WeakReference;

public class SquareCardActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static int mToFresh = 0;
	private CommonTabPopView mFansTitleView;
	private DataPageFlipView mFlipview;
	private LinearLayout mDiscussLayout;
	private DataListView mDiscussListview;
	private ImageView mMoreImg;
	private CommonTopView mTopView;
	private RelativeLayout mAdsLayout;
	/**
	 * Replaced by the ad task with a cached or freshly fetched result; onClick reads its id only
	 * after mIsLoaded is true.
	 */
	private DataItemResult mAdsItems = new DataItemResult();
	/**
	 * Becomes true only when the ad result has no error, so a banner click opens that interview
	 * instead of the interview list.
	 */
	private boolean mIsLoaded = false;
	/**
	 * Holds the trimmed hot-topic list shown in mDiscussListview, so onItemClick can use row
	 * positions as indexes into it.
	 */
	private DataItemResult mItems;
	private boolean mIsFromBtn = false;

	/**
	 * 显示圈子广场
	 * @param rootActivity
	 */
	public static void showSquareCard(Activity rootActivity) {
		// CLEAR_TOP reuses an existing instance and removes activities above it; the isFromBtn
		// extra marks this launch path.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, SquareCardActivity.class);
		bundle.putBoolean("isFromBtn", true);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		rootActivity.startActivity(intent);
	}

	/**
	 * A missing key yields false, so any launch other than showSquareCard counts as being embedded
	 * in the fans home.
	 */
	@Override
	protected void onInitParams(Bundle bundle) {

		// 获取外部传递过来的参数
		mIsFromBtn = bundle.getBoolean("isFromBtn", false);
	}

	@Override
	protected void setupViews(Bundle aSavedInstanceState) {

		setContentView(R.layout.fans_square_card_home);

		// 当前Activity特殊堆栈记录
		AttentionBtnManager.createStackByActivity(this);

		initView();

		// The task's finish callback writes mAdsLayout's background, so initView must already have
		// looked it up.
		new adsTask().execute("");

		initFlipGridviews();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mTopView = (CommonTopView) findViewById(R.id.topView);

		// A standalone launch shows a plain back arrow; otherwise a selector icon is used and
		// given 15dp horizontal padding.
		if (mIsFromBtn) {
			mTopView.setGoBackImageResource(R.drawable.common_goback_icon);
		} else {
			mTopView.setGoBackImageResource(R.drawable.common_title_dongtai_selector);
			mTopView.getGoBackButton().setPadding(DeviceUtil.dip2px(15), 0, DeviceUtil.dip2px(15), 0);
		}

		mAdsLayout = (RelativeLayout) findViewById(R.id.fans_square_ads_layout);
		mAdsLayout.setLayoutParams(FansAds.mathAdsViewParam());
		mAdsLayout.setOnClickListener(this);
		mDiscussLayout = (LinearLayout) findViewById(R.id.fans_square_card_home_discussLayout);
		mFlipview = (DataPageFlipView) findViewById(R.id.fans_square_card_home_flipview);
		mFansTitleView = (CommonTabPopView) findViewById(R.id.fans_square_card_titleview);
		mDiscussListview = (DataListView) findViewById(R.id.fans_square_card_discuss_listview);
		mMoreImg = (ImageView) findViewById(R.id.fans_square_card_home_more_img);
		mMoreImg.setOnClickListener(this);
		mMoreImg.setImageDrawable(StateListSelector.getDrawableSelector(this, R.drawable.fans_square_banner_more, R.drawable.fans_square_banner_more_focus));
		mTopView.setRightImageResource(R.drawable.common_title_search_selector);
		mTopView.setRightImageButtonClick(true);
		// Name order matches page order in initFlipGridviews: index 0 is company, 1 is team.
		String[] names = { getString(R.string.fans_square_interest_company), getString(R.string.fans_square_interest_team) };
		mFansTitleView.addViewItems(names, new CommonTabPopView.FansTitleViewClick() {

			@Override
			public void onClick(View view) {

				// A tab whose view id is 0 shows page 0; any other id shows page 1.
				if (view.getId() == 0) {
					mFlipview.showPageAtIndex(0);
				} else {
					mFlipview.showPageAtIndex(1);
				}

			}
		});
		mFansTitleView.setTitleSize(12);
	}

	/**
	 * 初始化我感兴趣的那些项
	 */
	private void initFlipGridviews() {
		
		 // Registered before the pages are built, so a page can post to mHandler and trigger
		 // initListview.
		 FanSquareFlipView.setHandler(mHandler);
		DataListAdapter mAdapter = new DataListAdapter(this);
		DataItemResult items = new DataItemResult();

		// One flagged item per page; the company item is added first so it lands at index 0,
		// matching the first tab.
		DataItemDetail item = new DataItemDetail();
		item.setBooleanValue("isCompany", true);
		items.addItem(item);

		DataItemDetail item1 = new DataItemDetail();
		item1.setBooleanValue("isTeam", true);
		items.addItem(item1);

		mAdapter.appendData(items, true);

		mFlipview.initPageFlipView(mAdapter, FanSquareFlipView.class, 0);
		// Keeps the tab strip in step when the user swipes between pages instead of tapping a tab.
		mFlipview.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {

			@Override
			public void onPageTurn(DataPageFlipView dataPageFlipView, int index) {
				mFansTitleView.setTabByIndex(index);
			}
		});
	};

	/**
	 * Any message, whatever its content, shows and configures the discussion list.
	 */
	private MessageHandler mHandler = new MessageHandler() {
		@Override
		public void handleMessage(Message msg) {

			initListview();
		}
	};

	private void initListview() {

		mDiscussLayout.setVisibility(View.VISIBLE);
		mDiscussListview.setEnableAutoHeight(true);
		mDiscussListview.setDataCellClass(FansDisscussMoreCell.class);
		mDiscussListview.setScrollEnable(false);
		mDiscussListview.setOnItemClickListener(this);
		mDiscussListview.setDivider(null);

		mDiscussListview.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int startPosition, int loadCount) {
				
				// startPosition and loadCount are ignored; every call reloads all hot topics and
				// then trims them.
				mItems = ApiNewFans.get_hot_topics();
				
				if (mItems.hasError == false) {
					
					DataItemResult topItems = new DataItemResult();
					DataItemDetail item;
					// Keeps at most three topics and appends a "more" row: five topics give 3 + 1
					// = 4 rows, two give 2 + 1 = 3, zero return the empty list with no "more" row,
					// and an error result is returned untrimmed.
					int count = 3;
					if (mItems.getDataCount() <= 3) {
						count = mItems.getDataCount();
					}
					if (count == 0) {
						return mItems;
					}
					for (int i = 0; i < count; i++) {
						
						item = new DataItemDetail();
						item = mItems.getItem(i);
						topItems.addItem(item);
					}
					
					item = new DataItemDetail();
					item.setStringValue("title", getString(R.string.fans_square_discuss_more));
					topItems.addItem(item);
					// Overwrites mItems with the trimmed rows so that onItemClick indexes line up
					// with what is displayed.
					mItems.clear();
					mItems.appendItems(topItems);
				}

				return mItems;
			}
		});
	}

	class FansDisscussMoreCell extends SingleTextArrowCell {

		@Override
		public void bindData() {

			mValue.setText(mDetail.getString("title"));
			// The last row by position, normally the "more" row, gets blue text and no divider;
			// other rows get grey text and an indented line.
			if (mPosition == mAdapter.getListData().getDataCount() - 1) {
				mValue.setTextColor(SquareCardActivity.this.getResources().getColor(R.color.blue_3498db));
				mDividerLine.setVisibility(View.GONE);
			} else {
				mValue.setTextColor(SquareCardActivity.this.getResources().getColor(R.color.grey_444444));
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}
	}

	private void setTrendsAdsPic(int bannerRes) {

		// The drawable is still strongly held by bd, so get() returns it and the resource banner
		// becomes the background.
		BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapUtil.getBitmapForResourceID(bannerRes));
		WeakReference<BitmapDrawable> weakReferenceDrawable = new WeakReference<BitmapDrawable>(bd);
		ViewUtil.setBackground(mAdsLayout, weakReferenceDrawable.get());
	}

	@Override
	protected void gobackButtonClick() {

		// When embedded and the fans home exists, back switches that home to its all-trends tab
		// instead of finishing; otherwise default handling runs.
		if (mIsFromBtn == false && FansHomeActivity.getInstance() != null) {
			FansHomeActivity.getInstance().poptoFansAllTrendTab();
		} else {
			super.gobackButtonClick();
		}
	}

	@Override
	protected void backToParentActivity() {

		if (mIsFromBtn == false && FansHomeActivity.getInstance() != null) {
			FansHomeActivity.getInstance().poptoFansAllTrendTab();
		} else {
			super.backToParentActivity();
		}
	}

	@Override
	public void onClick(View view) {

		// Before the ad loads, or if it failed, the banner click falls back to the interview list.
		if (view == mAdsLayout) {

			if (mIsLoaded) {
				FansInterviewHomeActivity.show(this, mAdsItems.detailInfo.getString("id"));
			} else {
				FansInterviewListActivity.show(this);
			}
		}

		if (view == mMoreImg) {
			FansInterviewListActivity.show(this);
		}

		// The top bar's right button is the search icon set in initView.
		if (view == mTopView.getRightImageButton()) {

			FansCoSearchActivity.show(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View clickView, int index, long itemid) {

		if (adapterView.getId() == R.id.fans_square_card_discuss_listview) {
			
			// The last index is the "more" row: with three topics plus "more", index 3 opens the
			// hot topic list and 0–2 open topic detail.
			if (index == mItems.getDataCount() - 1) {
				HotTopicsActivity.show(this);
			} else {
				DataItemDetail item = mItems.getItem(index);
				TopicBodyActivity.showDiscussDetail(this, item, FansTypes.FANS_DETAIL_TYPE.OTHER_DISCUSS);
			}
		}
	}

	private class adsTask extends SilentTask {

		public adsTask() {
			super(SquareCardActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {

			// Checks the cache first and calls the API only on a miss; only error-free results are
			// cached, so a failure is retried on the next launch.
			mAdsItems = FansCache.getTrendsAdsInterViewCache();
			if (mAdsItems == null) {
				
				mAdsItems = ApiNewFans.get_interviews_ad_info();
				
				if (mAdsItems.hasError == false) {
					FansCache.saveTrendsAdsInterViewCache(mAdsItems);
				}
			}
			return mAdsItems;

		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			// Reads mAdsItems rather than result; both refer to the object the background step
			// returned.
			if (mAdsItems != null && !mAdsItems.hasError) {

				String bannerUrl = mAdsItems.detailInfo.getString("banner");

				mIsLoaded = true;

				// Uses cached banner bytes when present; otherwise downloads into mAdsLayout with
				// the resource banner as fallback and caches the bytes in the callback.
				byte[] adsData = FansCache.getInterViewAdsByte(bannerUrl);
				if (adsData == null) {
					ImageDownLoadUtil imageDownLoadUtil = new ImageDownLoadUtil();
					imageDownLoadUtil.downLoadImageByUrl(mAdsLayout, bannerUrl, R.drawable.fans_trend_banner_interview, new ImageDownLoadUtil.LoadImageCache() {

						@Override
						public void imageCache(byte[] imageData, String loadImageUrl) {
							FansCache.saveInterViewAdsBitMap(imageData, loadImageUrl);
						}
					});

				} else {

					ViewUtil.setBackground(mAdsLayout, BitmapProcessUtil.getBitmapDrawableFormByte(adsData));
				}

			} else {
				// With no usable ad data, the banner shows the bundled interview image.
				setTrendsAdsPic(R.drawable.fans_trend_banner_interview);
			}

		}
	}
	
	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		
		// Every row whose id equals noticeID gets its iscollection flag updated, not just the
		// first match.
		if (mDiscussListview.getDataCount() >= 1) {
			for (int i = 0; i < mDiscussListview.getDataCount(); i++) {
				DataItemDetail item = mDiscussListview.getItem(i);
				if (item != null && item.getString("id").equals(noticeID)) {
					item.setBooleanValue("iscollection", isCollect);
				}
			}
		}
	};
	
	/**
	 * 清除全局关注按钮事件监听所保存的信息
	 */
	@Override
	protected void onDestroy() {
		// Releases the attention-button state registered by createStackByActivity in setupViews.
		AttentionBtnManager.removeAllAttentionList(this);
		super.onDestroy();
	}
}
