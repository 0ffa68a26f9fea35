/*
 * Shows a pull-to-refresh list of discussion posts for the chosen watchlist company, with an
 * optional header of three hot topics and an empty-state cell. setupViews wires the list's loader,
 * which fetches pages through DataMainProcess using coid, clears the new-topic counter after a
 * good first page, and enables or dims the publish button. Company choices come back from a picker
 * through onBasicActivityResult, and refreshPage reloads the list only when coid has changed. A
 * static flag set by setContentNeedsRefresh makes the next onResume reload the list once.
 */
package com.quaranor.android.pages.fans;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_data_cell.FansAllTrendsHasLineCell;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_empty_cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.fans_task.FansHottopicsTask;
import com.quaranor.android.pages.fans.fans_task.FansNewTrendManager;
import com.quaranor.android.pages.fans.fans_view.FansAdsPullDownListView;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.FilterDataDictPicker;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.listview.DataListAdapter;

public class FansAllTrendsActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final int All_TENDERS=1;	
	private String coid = "";//global watchlist id
	private String coName = "";//global watchlist name
	/**
	 * The coid the list was last loaded for, compared by coidHasChanged; both start as "", so
	 * picking a company with a non-empty id counts as a change.
	 */
	private String defaultCoid = "";
	/**
	 * Static, so it is shared by every instance; setupViews clears it and onResume consumes it,
	 * giving at most one reload per request.
	 */
	private static boolean contentNeedsRefresh = false;
	private String publishId = "";//publish watchlist id
	private String publishName = "";//publish watchlist name

	private FansAdsPullDownListView trendsListView;

	private LinearLayout titleLayout;
	private ImageButton publishDiscuss;

	/**
	 * 空白页显示
	 */
	private FansListViewEmptyCell fansAllTrendsEmptyCell = new FansListViewEmptyCell(){
		// Picks image and texts from the list's result: statusCode 1 with maxCount 0 gives the "no
		// trend" variant, statusCode 2 the discussion variant, and any other case leaves image 0
		// and empty strings.
		@Override
		public View getView(DataListAdapter adapter, int position,
				View cachedView) {
			View emptyView = super.getView(adapter, position, cachedView);
			DataItemResult resultItem = trendsListView.getListData();
			int imageID = 0;
			String nullTitle = "";
			String buttonTitle = "";
			// The empty cell fills the space below the ads header, e.g. a measured height of 800
			// with a 200 header gives 600.
			setLayoutHeght(trendsListView.getMeasuredHeight()-trendsListView.getAdsViewHeight());
			if(resultItem.statusCode == 1 && resultItem.maxCount == 0){
				nullTitle = AppCoreInfo.getString(R.string.fans_all_trend_no_trend_title);
				buttonTitle = AppCoreInfo.getString(R.string.fans_all_trend_no_trend_button_title);
				imageID = R.drawable.fans_img_null;
			}
			
			if(resultItem.statusCode == 2){
				nullTitle = AppCoreInfo.getString(R.string.fans_all_trend_no_trend_discus_title);
				buttonTitle = AppCoreInfo.getString(R.string.fans_all_trend_no_trend_discus_button_title);
				imageID = R.drawable.fans_img_null2;
			}
				
			setEmptyCellText(imageID, nullTitle, buttonTitle,new NullButtonClick() {
				@Override
				public void onNullButtonClick() {
					// Argument 1 marks the route from this empty page to adding fans, per the
					// inline note.
					RecommendActivity.showRecommend(1);//fans from no content to addfans
				}
			});
			return emptyView;
		}
	};

	@Override
	protected void onInitParams(Bundle args) {
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		contentNeedsRefresh = false;
		setContentView(R.layout.fans_all_trends_home);

		this.titleLayout = (LinearLayout) this.findViewById(R.id.app_title_layout);
		titleLayout.setOnClickListener(this);

		publishDiscuss = (ImageButton) findViewById(R.id.all_tenders_forward_button);
		// Alpha 100 of 255 dims the button; it stays dimmed and unclickable until a first page
		// with content arrives.
		publishDiscuss.setAlpha(100);
		publishDiscuss.setClickable(false);
		
		trendsListView = (FansAdsPullDownListView) this
				.findViewById(R.id.alltrendListView);
		trendsListView.setDividerHeight(0);
		trendsListView.isRefreshable = true;
		trendsListView.setOnItemClickListener(this);
		trendsListView.setEmptyCell(this.fansAllTrendsEmptyCell);
		trendsListView.setDataCell(new FansAllTrendsHasLineCell(this, trendsListView));

		// Each row shows an item's reply, like, forward counts and time text, matched by position
		// between the two arrays.
		trendsListView.bindTextKeys(new int[] { R.id.reply, R.id.nice,R.id.transmit,R.id.publish_time },
				new String[] { 
				"replynum", "nicenum", "transmitnum","createdatedesc"
				});
		trendsListView.setDataLoader(new FansCommonLoader(this,trendsListView){
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int pageAt,
					int pageSize) {
				if(trendsListView.isPullRefresh()){
					TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_PULLDOWN);
				}
				// coid is "" until a company is picked; pageAt counts from 1, so the checks below
				// react only to a fresh load from the top.
				final DataItemResult items = DataMainProcess.fans_get_weibo_data("", 1, coid, "", pageSize, pageAt);
				
				//当数据开始从第一页开始重新加载时 清除最新关注公司舆论消息的计数为0
				if(!items.hasError && 1 == pageAt)
					FansNewTrendManager.clearNewTopicPopNum();
				
				// Only the first page decides the button state; the update is posted with
				// runOnUiThread because it changes views.
				if(1 == pageAt && !items.hasError){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//maxCount==0 && status == 1无该公司舆论数据
							if (items.maxCount == 0 && items.statusCode == 1) {
								publishDiscuss.setOnClickListener(null);
								publishDiscuss.setClickable(false);
								publishDiscuss.setAlpha(100);
							} else {
								publishDiscuss.setOnClickListener(FansAllTrendsActivity.this);
								publishDiscuss.setClickable(true);
								publishDiscuss.setAlpha(255);
							}
						}
					});
				}
				
				return items;
			}
		});

		//启动最新舆论后台轮训任务
		FansNewTrendManager.getInstance().startTask();
		
		// The header is shown only when the hot-topic result reports more than two items, since
		// initAdsInfo reads items 0 to 2.
		new FansHottopicsTask(FansAllTrendsActivity.this, new TaskCallBack() {

			@Override
			public void onTaskFinished(DataItemResult result) {

				if (!result.hasError && (result.maxCount > 2)) {

					initAdsInfo(result);
				}
			}
		}).execute("");

	}
	
	public static void setContentNeedsRefresh(boolean contentNeedsRefresh) {
		FansAllTrendsActivity.contentNeedsRefresh = contentNeedsRefresh;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_DISPLAY);
		if(contentNeedsRefresh){
			contentNeedsRefresh = false;
			reloadListViewData();
		}
	}

	/**
	 * Copies the first three titles into a scratch DataItemDetail under topicname1..3, then sets
	 * the three header TextViews and makes the header clickable, which routes to onClick.
	 */
	private void initAdsInfo(DataItemResult adsItems) {
		DataItemDetail item= new DataItemDetail();
		for(int i=0;i<3;i++){
			item.setStringValue("topicname"+(i+1), adsItems.getItem(i).getString("title"));
		}
		trendsListView.topic1.setText(item.getString("topicname1"));
		trendsListView.topic2.setText(item.getString("topicname2"));
		trendsListView.topic3.setText(item.getString("topicname3"));
		trendsListView.setFansAdsShow();
		trendsListView.adslayout.setOnClickListener(this);
	}

	/**
	 * Records coid as the new baseline when it differs, so a second call with the same coid
	 * returns false and causes no reload.
	 */
	private boolean coidHasChanged() {
		if (this.defaultCoid.equals(coid)) {
			return false;
		}
		this.defaultCoid = coid;
		return true;
	}

	public void refreshPage() {
		if(coidHasChanged()){
			reloadListViewData();
		}
	}

	/**
	 * 改变请求对象后重新加载页面
	 */
	public void reloadListViewData() {
		// The list view is null before setupViews has run, so calls arriving earlier do nothing.
		if (null != trendsListView) {
			trendsListView.isRefreshable = true;
			trendsListView.reLoadData();
		}
	}
	
	@Override
	protected void gobackButtonClick() {
		super.gobackButtonClick();
		TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_BACK_HOME);
	}

	@Override
	protected void backToParentActivity() {
		// Going up returns to the all-trend tab of the fans home screen.
		FansHomeActivity.getInstance().poptoFansAllTrendTab();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fans_all_trends_ads:
			TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_ADVERTICE);
			RecommendActivity.showRecommend(2);
			break;
		case R.id.all_tenders_forward_button:
			TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_SEND_NEWTOPIC);
			// With no company from either the title picker or an earlier publish pick, a picker
			// opens; its result returns to onBasicActivityResult tagged with this button's id.
			if("".equals(coid) && "".equals(publishId)){
				FilterDataDictPicker.showNotEmptyFansAttention(this, v.getId(),"1", "filter_fans_all_trenders");
			}else{
				String companyID = "";
				String companyName = "";
				// A company chosen in the title picker takes priority over one chosen for
				// publishing.
				if(!"".equals(coid)){
					companyID = coid;
					companyName = coName;
				}else if(!"".equals(publishId)){
					companyID = publishId;
					companyName = publishName;
				}
				DiscussOperationActivity.showDiscussOperation(this, companyID, companyName, 1, new DiscussOperationActivity.FansPublishCallback() {					
					@Override
					public void afterReply() {
						TRACKING.record(UserTraceConstants.TRACKING_FANS_AllNEWS_SEND_TOPIC_NEW);
					}
				});
			}
			break;
		case R.id.app_title_layout:
			TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_CHOOSE_COMPANY);
			// The company picker is refused while a page is loading, so a new coid cannot arrive
			// mid-load.
			if (trendsListView.getAdapter().dataLoadNow()) {
				Tips.showTips(R.string.common_text_data_loading);
				return;
			}
			FilterDataDictPicker.showDataDict(this, v.getId(),
					"1", "filter_fans_all_trenders");
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
		switch(arg0.getId()){
		case R.id.alltrendListView:
			// Positions at or past the data count, such as extra footer rows, are ignored.
			if (arg2 < trendsListView.getListData().getDataCount()) {
				TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_VIEW_TOPIC);
				final DataItemDetail item = trendsListView.getListData().getItem(arg2);
				DiscussDetailActivity.showDiscussDetail(this, item, new DiscussDetailActivity.DelDiscussCallback() {
					@Override
					public void delDiscuss() {
						// When the detail screen deletes the post, the same item is removed here
						// and the adapter redrawn without a reload.
						trendsListView.getListData().removeItem(item);
						trendsListView.getAdapter().notifyDataSetChanged();
					}
				});
			}
			break;
		}
		
	}

    /**
     * 筛选控件的回掉函数内容
     */
	@Override
	public void onBasicActivityResult(int retCode, Bundle data) {
		// Only picker results carrying dataDictCallback and this screen's dict type are handled;
		// viewid tells which button opened the picker.
		if (data.getBoolean("dataDictCallback")) {
			DataItemDetail item = data
					.getParcelable("resultDataItem");
			if (data.getString("dictType").equals("filter_fans_all_trenders")) {
				int viewid = data.getInt("viewid");
				switch (viewid) {
				//选择公司按钮
				case R.id.app_title_layout:
					// Changing the title company sets the title and reloads the list only if the
					// coid differs from the last loaded one.
					this.coid = item.getString("coid");
					this.coName = item.getString("coname");
					this.setTitle(this.coName);
					this.refreshPage();
					break;
				//发表评论按钮
				case R.id.all_tenders_forward_button:
					// Kept so a later publish tap skips the picker while coid stays empty; an
					// empty id opens nothing.
					publishId = item.getString("coid");
					publishName = item.getString("coname");
					if(!"".equals(publishId)){
						DiscussOperationActivity.showDiscussOperation(this, publishId, item.getString("coname"), 1, new DiscussOperationActivity.FansPublishCallback() {							
							@Override
							public void afterReply() {
								TRACKING.record(UserTraceConstants.TRACKING_FANS_AllNEWS_SEND_TOPIC_NEW);
							}
						});
					}
					
					break;
				}
			}
		}

	}
}
