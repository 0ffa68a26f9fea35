/*
 * Shows two pull-to-refresh lists, recommended companies and recommended discussions, with a
 * two-button top bar that switches between them so that only one is visible at a time. The static
 * dataType, which showRecommend sets before the home screen switches tabs, picks the list shown on
 * setup and resume. getCurrentPage then works it out again from whichever list is visible.
 * getDataTask installs a loader on the visible list only while that list holds no items, and the
 * loader callbacks change the refresh button only while their list is the current one. Attention
 * clicks toggle a company's follow flag through a background task, and item clicks open company or
 * discussion details.
 */
package com.quaranor.android.pages.fans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_data_cell.CompanyAttentedCell;
import com.quaranor.android.pages.fans.fans_data_cell.CompanyJobCell;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_empty_cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.fans_task.FansAttentionOperationTask;
import com.quaranor.android.pages.fans.fans_view.FansMessageTopView;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

public class RecommendActivity extends BasicActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private DataPullListView companyListView;// 公司的ListView
	private DataPullListView discussListView; // 讨论的ListView
	private FansMessageTopView topViewLayout;
	/**
	 * The list that getCurrentPage last found visible. It is null until getCurrentPage first runs.
	 * The loader callbacks compare against it before touching the refresh button.
	 */
	private DataPullListView currentListView;

	public final static int FANS_RECOMMEND_COMPANY = 1; //推荐公司

	public final static int FANS_RECOMMEND_DISCUS = 2; //推荐话题

	/**
	 * Static, so it is shared by every instance and outlives this screen until onDestroy resets it
	 * to the company page.
	 */
	public static int dataType = FANS_RECOMMEND_COMPANY;
	
	/**
	 * The page is stored first so that showDataType, which runs again in onResume, shows the
	 * chosen list.
	 */
	public static void showRecommend(int pageType) {
		RecommendActivity.dataType = pageType;
		FansHomeActivity.getInstance().switchToRecommendedDiscussion();
	}
	

	@Override
	protected void onInitParams(Bundle extras) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_recommend_home);
		
		topViewLayout = (FansMessageTopView)findViewById(R.id.recommend_topLayout);
		companyListView = (DataPullListView) findViewById(R.id.recommend_reListView);
		discussListView = (DataPullListView) findViewById(R.id.recommend_discusListView);
		
		topViewLayout.getGoBackButton().setImageResource(R.drawable.fans_goto_trends_button);
		topViewLayout.setFreshButtonClickable(false);
		topViewLayout.setFreshButtonColor(100);
		
		topViewLayout.setButtonTitle(getString(R.string.fans_recommend_title_company), 
				getString(R.string.fans_recommend_title_discuss), 
				new FansMessageTopView.FansTopItemClick(){//top中按钮的点击事件
			// A selected tab button marks a list that has been given a loader. The first tap calls
			// getDataTask, which selects the button. Later taps only update currentListView and
			// set the refresh button from that list's loading state.
			public void onTopItemClick(int viewId) {
				switch (viewId) {
				case R.id.fans_left:
					TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_COMPANY);
					companyListView.setVisibility(View.VISIBLE);
					discussListView.setVisibility(View.GONE);
					if(!topViewLayout.leftButton.isSelected()){
						getDataTask();
					}else{
						getCurrentPage();
						setListViewFreshButtonClickable();
					}
					topViewLayout.leftButton.setSelected(true);
					break;
				case R.id.fans_right:
					TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_TOPICS);
					discussListView.setVisibility(View.VISIBLE);
					companyListView.setVisibility(View.GONE);
					if(!topViewLayout.rightButton.isSelected()){
						getDataTask();
					}else{
						getCurrentPage();
						setListViewFreshButtonClickable();
					}
					topViewLayout.rightButton.setSelected(true);
					break;
				// Reloads whichever list is visible; reloadListViewData finds it through
				// getCurrentPage.
				case R.id.freshButton:
					TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_REFRESH);
					reloadListViewData();
				default:
					break;
				}
			}
		});
		
		showDataType();
		initListview();
	}
	
	/**更新列表状态*/
	private void setListViewFreshButtonClickable(){
		if(getListViewFreshing(currentListView)){
			this.topViewLayout.setFreshButtonClickable(false);
			this.topViewLayout.setFreshButtonColor(100);
		}else{
			this.topViewLayout.setFreshButtonClickable(true);
			this.topViewLayout.setFreshButtonColor(255);
		}
	}
	
	/**获得更新状态*/
	private boolean getListViewFreshing(DataPullListView listview){
		// A null list counts as not loading. This happens when getCurrentPage has not yet matched
		// a visible list.
		if(listview!=null && listview.getAdapter().dataLoadNow()){
			return true;
		}
		return false;
	}
	

	/**初始化ListView*/
	private void initListview() {
		companyListView.isRefreshable = true;
		companyListView.setOnItemClickListener(this);
		
		discussListView.isRefreshable = true;
		discussListView.setOnItemClickListener(this);
		
		setListViewTitle(companyListView,FANS_RECOMMEND_COMPANY);
		setListViewTitle(discussListView,FANS_RECOMMEND_DISCUS);
		
		// First load at setup: it fills whichever list showDataType made visible.
		getDataTask();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs showDataType and getDataTask again, so a page chosen through showRecommend is shown
		// and, if empty, loaded.
		showDataType();
		getDataTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset so that the next launch starts on the company page unless showRecommend sets it
		// again.
		dataType = FANS_RECOMMEND_COMPANY;
	}

	/**根据DataType设置展示哪个页面*/
	private void showDataType() {
		// The active tab gets white text and is made unclickable, and the other tab gets the
		// normal color and stays clickable. A dataType other than 1 or 2 changes nothing.
		if (dataType == FANS_RECOMMEND_COMPANY) {
			companyListView.setVisibility(View.VISIBLE);
			discussListView.setVisibility(View.GONE);
			topViewLayout.rightButton.setTextColor(getResources().getColor(R.color.fans_top_title_normal_color));
			topViewLayout.leftButton.setTextColor(Color.WHITE);
			topViewLayout.rightButton.setClickable(true);
			topViewLayout.leftButton.setClickable(false);
		}
		if (dataType == FANS_RECOMMEND_DISCUS) {
			companyListView.setVisibility(View.GONE);
			discussListView.setVisibility(View.VISIBLE);
			topViewLayout.leftButton.setTextColor(getResources().getColor(R.color.fans_top_title_normal_color));
			topViewLayout.rightButton.setTextColor(Color.WHITE);
			topViewLayout.leftButton.setClickable(true);
			topViewLayout.rightButton.setClickable(false);
		}
	}
	
	/**重载ListView数据*/
	public void reloadListViewData() {
		getCurrentPage();
		if(currentListView!=null){
			currentListView.reLoadData();
		}
	}

	/**获得当前的页面*/
	private void getCurrentPage() {
		// The discussion list is checked first. If neither list is visible, currentListView and
		// dataType keep their previous values.
		if(discussListView.getVisibility()==View.VISIBLE){
			currentListView = discussListView;
			dataType = FANS_RECOMMEND_DISCUS;
		}else if(companyListView.getVisibility()==View.VISIBLE){
			currentListView = companyListView;
			dataType = FANS_RECOMMEND_COMPANY;
		}
	}

	/**设置ListView的空白项和数据项*/
	private void setListViewTitle(final DataPullListView listView,final int type) {
		// The empty placeholder takes the list's measured height so it fills the list area. Its
		// retry button calls getDataTask, which loads only the visible list and only while it is
		// empty.
		FansListViewEmptyCell emptyCell = new FansListViewEmptyCell() {
			public View getView(com.quaranor.android.view.listview.DataListAdapter adapter, int position, View convertView) {
				View view = super.getView(adapter, position, convertView);
				int imageID = R.drawable.fans_img_null2;
				setLayoutHeght(listView.getMeasuredHeight());
				String nullTitle = type==FANS_RECOMMEND_COMPANY?getString(R.string.fans_recommend_no_company):getString(R.string.fans_recommend_no_discus);
				String buttonTitle = getString(R.string.fans_recommend_no_content_and_retry);	
				setEmptyCellText(imageID,nullTitle,buttonTitle,new NullButtonClick() {
						public void onNullButtonClick() {
							getDataTask();
						}
					});
				return view;
			};
		};
		listView.setEmptyCell(emptyCell);
		// Only the company list with the company type gets CompanyAttentedCell. Any other pair
		// gets a CompanyJobCell with setCompanyJobs(false), and the "num" and "title" fields are
		// bound to the two discussion text views in that order.
		if(listView==companyListView && type==FANS_RECOMMEND_COMPANY){
			listView.setDataCell(new CompanyAttentedCell(this,listView));
		}else{
			CompanyJobCell fatcell = new CompanyJobCell(listView);
			fatcell.setCompanyJobs(false);
			listView.setDataCell(fatcell);
			listView.bindTextKeys(new int[]{R.id.discuss_operaters,R.id.discuss_name},
					new String[]{"num","title"});
		}
	}

	/**获得数据*/
	private void getDataTask() {
		// getCurrentPage runs first so that dataType follows the visible list rather than a stale
		// value. A loader is set only when the list has no items (count <= 0), so returning to a
		// filled list keeps its data. Selecting the tab button here is what onTopItemClick later
		// reads as "already loaded".
		getCurrentPage();
		if (dataType == FANS_RECOMMEND_COMPANY && companyListView.getDataCount()<=0) {
			topViewLayout.leftButton.setSelected(true);
			companyListView.setDataLoader(new FansCommonLoader(this,companyListView,new FansCommonLoader.TaskFinish(){
				public void onTaskFinish(DataItemResult result) {
					// The currentListView check stops a load finishing on the hidden list from
					// enabling or disabling the refresh button of the visible one.
					if(currentListView==companyListView){
						topViewLayout.setFreshButtonClickable(true);
						topViewLayout.setFreshButtonColor(255);
					}
				}
				public void onTaskLoading() {
					if(currentListView==companyListView){
						topViewLayout.setFreshButtonClickable(false);
						topViewLayout.setFreshButtonColor(100);
					}
				};
				
			}) {
				public DataItemResult getTask(
						com.quaranor.android.view.listview.DataListAdapter adapter,
						int pageno, int pageSize) {					
					// A pull refresh gets its own tracking event. pageno and pageSize are ignored,
					// so every call fetches the same full result.
					if (companyListView.isPullRefresh()) {
						TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_COMPANY_REFRESH);
					}
					return DataMainProcess.fans_get_recommend_comp();
				};
			});
		} else if (dataType == FANS_RECOMMEND_DISCUS && discussListView.getDataCount()<=0){
			topViewLayout.rightButton.setSelected(true);
			discussListView.setDataLoader(new FansCommonLoader(this,discussListView,new FansCommonLoader.TaskFinish(){
				public void onTaskFinish(DataItemResult result) {
					if(currentListView==discussListView){
						topViewLayout.setFreshButtonClickable(true);
						topViewLayout.setFreshButtonColor(255);
					}
				}
				public void onTaskLoading() {
					if(currentListView==discussListView){
						topViewLayout.setFreshButtonClickable(false);
						topViewLayout.setFreshButtonColor(100);
					}
				};
			}) {
				public DataItemResult getTask(
						com.quaranor.android.view.listview.DataListAdapter adapter,
						int pageno, int pageSize) {
					if (discussListView.isPullRefresh()) {
						TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_TOPICS_REFRESH);
					}
					// Same shape as the company loader, but it fetches hot topics and logs the
					// topics refresh event.
					return DataMainProcess.fans_get_hottopics_info();
				};
			});
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.attention:
			// The tag on the attention view holds the company row. Its add_attention flag is
			// passed to the task unchanged, and the flag is flipped once the task finishes.
			final DataItemDetail detailItem = (DataItemDetail) view.getTag();
			if (detailItem.getInt("add_attention") ==0) {
				TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_CANCEL_ATTENTION_COMPANY);
			}else{
				TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_ATTENTION_COMPANY);
			}
			new FansAttentionOperationTask(RecommendActivity.this, detailItem.getString("coid"),
					detailItem.getInt("add_attention"), new TaskCallBack(){
						public void onTaskFinished(DataItemResult result) {
							// Flip after the task: 0 becomes 1, and any other value becomes 0 and
							// marks the all-trends page for a refresh. The company list is redrawn
							// in both cases and the result message is shown.
							if (detailItem.getInt("add_attention") ==0) {
								TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_ATTENTION_COMPANY);
								detailItem.setIntValue("add_attention", 1);
								
							}else{
								detailItem.setIntValue("add_attention", 0);
								FansAllTrendsActivity.setContentNeedsRefresh(true);
							}
							companyListView.getAdapter().notifyDataSetChanged();
							Tips.showTips(result.message);
						}
			}).execute("");
			break;
		}
	}
	
	/**
	 * The tracking event is recorded after the base class has handled the button.
	 */
	protected void gobackButtonClick() {  
		super.gobackButtonClick();	
		TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_BACK_HOME);  
	}	  
	
	protected void backToParentActivity() {  
		// Back navigation returns to the all-trends tab of the home screen.
		FansHomeActivity.getInstance().poptoFansAllTrendTab();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is chosen by its view id, and position indexes that list's data directly.
		switch (parent.getId()) {
		case R.id.recommend_discusListView://跳转至话题详情
			TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_TOPICS_VIEW);
			final DataItemDetail items = discussListView.getListData().getItem(position);
			// If the discussion is deleted on the detail screen, this callback removes the same
			// item here and redraws the list.
			DiscussDetailActivity.showDiscussDetail(RecommendActivity.this, items, new DiscussDetailActivity.DelDiscussCallback(){
				public void delDiscuss() {
					discussListView.getListData().removeItem(items);
					discussListView.getAdapter().notifyDataSetChanged();
				}
			});
			break;
		case R.id.recommend_reListView:
			TRACKING.record(UserTraceConstants.TRACKING_FANS_RECOMMEND_COMPANY_VIEW);
			CompanyCardActivity.showCompanyInfo(this, companyListView.getListData().getItem(position).getString("coid"));
			break;
		}
	}
	
}
