/*
 * Shows a company's profile page: a header with logo, name and follow button, and three tabbed
 * pull-to-refresh lists for discussion posts, job openings and fans. setupViews wires the views
 * and tabs, gives each list its empty cell and data cell, then starts FansCompanyInfoTask. When
 * that task succeeds it loads the visible list, fills the header, and enables the publish button
 * and the header tap. Tab clicks change which list is visible. getCurPage turns that visibility
 * into dateType, and getDataTask attaches a loader of the matching kind. The follow state lives in
 * status, which the header button and the fans empty cell both toggle through attentionOperation.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_data_cell.CompanyAttentedCell;
import com.quaranor.android.pages.fans.fans_data_cell.CompanyJobCell;
import com.quaranor.android.pages.fans.fans_data_cell.FansAllTrendsCell;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_data_loader.FansGetWeiboDataLoader;
import com.quaranor.android.pages.fans.fans_empty_cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.fans_task.FansAttentionOperationTask;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.CommonTabView;
import com.quaranor.android.view.LoadingTextView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

public class CompanyCardActivity extends BasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * List type codes held in dateType. getCurPage sets dateType from whichever list is visible,
	 * and getDataTask uses it to choose the loader.
	 */
	private static final int DISCUSS_TYPE = 1;//动态
	private static final int NEWJOB_TYPE = 2;//职位 
	private static final int FANS_TYPE = 3;//粉丝
	//讨论区，工作 ，粉丝
	private CommonTabView companyTabLayout; //tab
	private DataPullListView companyDiscussListView;
	private DataPullListView newJobListView;
	private DataPullListView companyFansListView;
	
	private LinearLayout companyInfoLayout;
	private ImageView arrow;
	private ImageButton publishButton;
	private Button attention;
	private LoadingTextView loading;
	/**
	 * getCurPage rewrites this before every load, so the initial value only stands if no list is
	 * visible.
	 */
	private int dateType = DISCUSS_TYPE;
	/**
	 * Filled with the company detail only after FansCompanyInfoTask succeeds. Publishing reads
	 * "coname" from it, which is why the publish button stays disabled until then.
	 */
	private DataItemResult companyInfo = new DataItemResult();
	/**
	 * Never null after onInitParams, because a missing extra becomes "".
	 */
	private String companyId = "";
	/**
	 * Follow state read from "add_attention". 1 is shown as followed and any other value as not
	 * followed. attentionOperation flips it between 0 and 1 after a successful server call.
	 */
	private int status = 0;
	
	/**
	 * Opens this screen for one company id. FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked
	 * above an existing instance in the task.
	 */
	public static void showCompanyInfo(Activity rootActivity,String companyId)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, CompanyCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("companyId", companyId);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		companyId = bundle.getString("companyId");
		if(companyId==null)
		{
			companyId = "";
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_TOPIC_VIEW);
        
		setContentView(R.layout.fans_company_card_home);
		publishButton = (ImageButton)findViewById(R.id.publishButton);
		// Publish starts dimmed (alpha 100 of 255) and unclickable. initCompanyInfo restores alpha
		// 255 and attaches the listener once the company name is known.
		publishButton.setAlpha(100);
		publishButton.setClickable(false);
		companyTabLayout = (CommonTabView)findViewById(R.id.companyTabLayout);
		companyDiscussListView = (DataPullListView)findViewById(R.id.companyDiscussListView);
		newJobListView = (DataPullListView)findViewById(R.id.newJobListView);
		companyFansListView = (DataPullListView)findViewById(R.id.companyFansListView);
		companyInfoLayout = (LinearLayout)findViewById(R.id.companyInfoLayout);
		
		arrow = (ImageView)findViewById(R.id.row);
		attention = (Button)findViewById(R.id.attention);
		loading = (LoadingTextView)findViewById(R.id.loadingview);
		
		// The arrow is hidden and the header does not react until the info task succeeds, so the
		// detail screen can only be opened for a loaded company.
		arrow.setVisibility(View.GONE);
		companyInfoLayout.setClickable(false);
		attention.setOnClickListener(this);
		// Tabs start with plain labels. initCompanyInfo and each loader's finish callback later
		// put counts in front of them.
		companyTabLayout.setTabTitle(getString(R.string.fans_personalcard_discuss), getString(R.string.fans_company_new_job), getString(R.string.fans_company_fans),
			new CommonTabView.CommonTabClick() {
				
				@Override
				public void onCommonTabClick(int viewId) {
					switch(viewId)
					{
						// The left tab only switches visibility and updates dateType, with no
						// reload. Its list is loaded when the info task finishes.
						case R.id.leftTab:
							TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_TOPIC_DISPLAY);
							companyDiscussListView.setVisibility(View.VISIBLE);
							newJobListView.setVisibility(View.GONE);
							companyFansListView.setVisibility(View.GONE);
							getCurPage();
							break;
						case R.id.centerTab:	
							TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEWJOB_DISPLAY);
							companyDiscussListView.setVisibility(View.GONE);
							newJobListView.setVisibility(View.VISIBLE);
							companyFansListView.setVisibility(View.GONE);
							// The tab's selected flag records whether this list was already
							// loaded. The first visit calls getDataTask; because the flag is then
							// set, later visits only refresh dateType.
							if(!companyTabLayout.centerTab.isSelected())
							{
								getDataTask();
							}else
							{
								getCurPage();
							}
							companyTabLayout.centerTab.setSelected(true);
							break;
						case R.id.rightTab:
							TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_FANS_DISPLAY);
							companyDiscussListView.setVisibility(View.GONE);
							newJobListView.setVisibility(View.GONE);
							companyFansListView.setVisibility(View.VISIBLE);
							if(!companyTabLayout.rightTab.isSelected())
							{
								getDataTask();
							}else
							{
								getCurPage();
							}
							companyTabLayout.rightTab.setSelected(true);
							break;
					}
				}
			});
		
		// Cells and listeners are bound before the info task runs, so the lists are configured
		// before the first loader is attached.
		bindListViewData();
		// doInBackground ignores the argument array.
		new FansCompanyInfoTask(this, companyId).execute(new String[]{""});
	}
	
	
	/**
	 * 绑定数据
	 */
	public void bindListViewData()
	{
		// Every list can be pulled to refresh, and all three send item clicks to onItemClick,
		// which tells them apart by view id.
		companyDiscussListView.isRefreshable = true;
		//设置点击事件
		companyDiscussListView.setOnItemClickListener(this);
		
		newJobListView.isRefreshable = true;
		//设置点击事件
		newJobListView.setOnItemClickListener(this);
		
		companyFansListView.isRefreshable = true;
		//设置点击事件
		companyFansListView.setOnItemClickListener(this);
		
		setLayoutCallback(companyDiscussListView);
		setLayoutCallback(newJobListView);
		setLayoutCallback(companyFansListView);
		
		
		setListViewTitle(companyDiscussListView ,DISCUSS_TYPE);
		setListViewTitle(newJobListView ,NEWJOB_TYPE);
		setListViewTitle(companyFansListView ,FANS_TYPE);
	}
	
	/**
	 * All three lists share one header. Whichever list reports isShow decides whether
	 * companyInfoLayout is visible or gone.
	 */
	public void setLayoutCallback(DataPullListView listView)
	{
		listView.setOnShowInfoListener(new DataPullListView.OnShowInfoListener() {
			
			@Override
			public void showInfoView(boolean isShow) {
				companyInfoLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
			}
		});
	}

	

	/**
	 * Recomputes dateType from the visible list, then attaches a new loader of the matching kind
	 * to that list. Each loader's finish callback replaces the tab title with the server's
	 * maxCount; for example, maxCount 12 gives "12 " followed by the label.
	 */
	private void getDataTask()
	{
		getCurPage();
		if(dateType==DISCUSS_TYPE)
		{
			FansGetWeiboDataLoader dataLoader = new FansGetWeiboDataLoader(this, companyDiscussListView, dateType, companyId);
			dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
				@Override
				public void onTaskFinish(DataItemResult items) {
					// The discussion loader records the pull-down event when the load finishes.
					// The job and fans loaders record it inside getTask instead.
					if(companyDiscussListView.isPullRefresh())
					{
						TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_TOPIC_PULLDOWN);
					}
					if(items!=null && !items.hasError)
					{
						companyTabLayout.setLeftTabTitle(items.maxCount+" "+getString(R.string.fans_personalcard_discuss));
					}
				}
				
				@Override
				public void onTaskLoading() {
					
				}
			});
			companyDiscussListView.setDataLoader(dataLoader);
		}else if(dateType==NEWJOB_TYPE)
		{
			FansCommonLoader dataLoader = new FansCommonLoader(this, newJobListView) {
				@Override
				public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize) {
					if(newJobListView.isPullRefresh())
					{
						TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEWJOB_PULLDOWN);
					}
					return DataMainProcess.job_get_co_alljob(companyId, "", pageAt, pageSize);
				}
			};
			dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
					
					@Override
					public void onTaskFinish(DataItemResult items) {
						if(items!=null && !items.hasError)
						{
							// Marks every loaded job as coming from this company's job list before
							// the adapter shows it.
							items.setAllItemsToBooleanValue("jobFromCoAllJobs", true);
							companyTabLayout.setCenterTabTitle(items.maxCount+" "+getString(R.string.fans_company_new_job));
						}
					}
					
					@Override
					public void onTaskLoading() {
						
					}
				});
			newJobListView.setDataLoader(dataLoader);
		}else if(dateType==FANS_TYPE)
		{
			
			FansCommonLoader dataLoader = new FansCommonLoader(this, companyFansListView) {
				@Override
				public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize) {
					if(companyFansListView.isPullRefresh())
					{
						TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_FANS_PULLDOWN);
					}
					// This call takes pageSize before pageAt, the reverse of the job call above.
					return DataMainProcess.fans_get_comp_fans(companyId, pageSize, pageAt);
				}
			};
			dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
					
					@Override
					public void onTaskFinish(DataItemResult items) {
						if(items!=null && !items.hasError)
						{
							companyTabLayout.setRightTabTitle(items.maxCount+" "+getString(R.string.fans_company_fans));
						}
					}

					@Override
					public void onTaskLoading() {
					}
				});
			companyFansListView.setDataLoader(dataLoader);
		}
	}
	
	/**
	 * 初始化公司信息
	 */
	private void initCompanyInfo()
	{
	        // A NullPointerException thrown by any step here silently ends the rest. For example,
	        // the publish button would then stay dimmed and disabled.
	        try{
				ImageView userImage = (ImageView)findViewById(R.id.companyImage);
				ProgressBar progress = (ProgressBar)findViewById(R.id.company_card_image_progress);
				String url = companyInfo.detailInfo.getString("cologo").trim();
				// The logo URL is stored as the view's tag before loadBitMapForView is called for
				// that view, with fans_company_40 as the drawable argument.
				userImage.setTag(url);
				new ImageLoadUtil(progress, new Handler()).loadBitMapForView(userImage, R.drawable.fans_company_40);
				TextView userName = (TextView)findViewById(R.id.companyName);
				userName.setText(companyInfo.detailInfo.getString("coname").trim());
				
				//0未关注 1关注
				status = companyInfo.detailInfo.getInt("add_attention");
				if(1 == status)
				{
					attention.setText(getString(R.string.fans_company_attention));
					attention.setBackgroundResource(R.drawable.fans_common_company_attention);
				}else
				{
					attention.setText(getString(R.string.fans_company_no_attention));
					attention.setBackgroundResource(R.drawable.fans_common_company_no_attention);
				}
				attention.setVisibility(View.VISIBLE);
				
				// These counts come from the company info. The list loaders later overwrite each
				// title with their own maxCount.
				companyTabLayout.setTabTitle(companyInfo.detailInfo.getString("topic_num").trim()+" "+getString(R.string.fans_personalcard_discuss)
						, companyInfo.detailInfo.getString("position_num").trim()+" "+getString(R.string.fans_company_new_job)	
						, companyInfo.detailInfo.getString("fans_num").trim()+" "+getString(R.string.fans_company_fans)	);
				
				companyInfoLayout.setVisibility(View.VISIBLE);
				companyTabLayout.setVisibility(View.VISIBLE);
				
				
				publishButton.setOnClickListener(this);
				publishButton.setClickable(true);
				publishButton.setAlpha(255);
	        }catch (NullPointerException e) {
			} 
	}
	
	/**
	 * Despite its name, installs both the empty cell and the data cell for one list. bindTextKeys
	 * pairs view ids with item keys by index.
	 */
	private void setListViewTitle(final DataPullListView listview ,final int type)
	{
		FansListViewEmptyCell emptyCell = new FansListViewEmptyCell()
		{
			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				View view = super.getView(adapter, position, cachedView);
				String nullTitle = "";
				int imageID = R.drawable.fans_img_null2;
				// At draw time the empty cell takes the list's measured height, so it fills the
				// list area.
				this.setLayoutHeght(listview.getMeasuredHeight());
				String buttonTitle = getString(R.string.fans_messagebox_title_recommend_discuss);
				if(listview == companyDiscussListView)
				{
					nullTitle = getString(R.string.fans_company_fans_nodiscuss_nulltitle);
					buttonTitle = getString(R.string.fans_company_publish_discuss);
				}else if(listview == newJobListView)
				{
					nullTitle = getString(R.string.fans_company_newjob);
					// The job list gets no button label. Its button click does nothing, because
					// NEWJOB_TYPE matches neither branch below.
					buttonTitle = "";
				}else if(listview == companyFansListView)
				{
					imageID =R.drawable.fans_img_null;
					nullTitle = getString(R.string.fans_company_fans_nofans_nulltitle);
					buttonTitle = getString(R.string.fans_company_attention_title);
				}
				
				this.setEmptyCellText(imageID ,nullTitle ,buttonTitle 
						, new FansListViewEmptyCell.NullButtonClick() {
							@Override
							public void onNullButtonClick() {
								// On the fans list the empty-cell button follows the company; on
								// the discussion list it opens the post composer for this company.
								if(type == FANS_TYPE)
								{
									attentionOperation();
								}else if(type == DISCUSS_TYPE)
								{
									DiscussOperationActivity.showDiscussOperation(CompanyCardActivity.this, companyId, companyInfo.detailInfo.getString("coname").trim(), 1, new DiscussOperationActivity.FansPublishCallback() {
										@Override
										public void afterReply() {
											TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEW_TOPIC_SUCCESS);
										}
									});
								}
							}
						});
				return view;
			}
		};
		listview.setEmptyCell(emptyCell);
		
		
		// Both the list identity and the type must match. Any other pairing, including the job
		// list, gets the job cell.
		if(listview == companyDiscussListView && type == DISCUSS_TYPE)
		{
			FansAllTrendsCell fatcell = new FansAllTrendsCell(this, listview);
			listview.setDataCell(fatcell);
			// Pairs by index: reply shows "replynum", nice shows "nicenum", transmit shows
			// "transmitnum", publish_time shows "createdatedesc".
			listview.bindTextKeys(new int[]{R.id.reply ,R.id.nice ,R.id.transmit ,R.id.publish_time}
									, new String[]{"replynum" ,"nicenum" ,"transmitnum" ,"createdatedesc"});
		}else if(listview == companyFansListView && type == FANS_TYPE)
		{
			CompanyAttentedCell comAttendCell = new CompanyAttentedCell(this ,listview);
			comAttendCell.setCompanyFans(true);
			listview.setDataCell(comAttendCell);
			listview.bindTextKeys(new int[]{R.id.company_name}, new String[]{"username"});
		}else
		{
			CompanyJobCell comJobCell = new CompanyJobCell(listview);
			comJobCell.setCompanyJobs(true);
			listview.setDataCell(comJobCell);
			listview.bindTextKeys(new int[]{R.id.discuss_operaters ,R.id.discuss_name}
								,new String[]{ "issuedate" ,"jobname"});
		}
	}
	
	/**
	 * 公司信息获取类
	 */
	public class FansCompanyInfoTask extends SilentTask{
		/**
		 * Loads the company detail in the background. On error it shows the message with a retry
		 * that starts a new task for the same coid.
		 */
		private String coid;
		public FansCompanyInfoTask(BasicActivity activity,String coid)
		{
			super(activity);
			this.coid = coid;
		}
		
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.fans_get_company_info(coid);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(!result.hasError)
			{
				// The first list load starts before companyInfo is filled and targets whichever
				// list is visible.
				getDataTask();
				// Clearing before appending stops repeated successes from piling up items.
				companyInfo.clear();
				companyInfo.appendItems(result);
				initCompanyInfo();
				loading.hiddenLoadingView();
				companyInfoLayout.setClickable(true);
				companyInfoLayout.setOnClickListener(CompanyCardActivity.this);
				arrow.setVisibility(View.VISIBLE);
			}else
			{
				loading.showErrorLoadingView(result.message);
				loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new FansCompanyInfoTask(CompanyCardActivity.this, coid).execute(new String[]{""});
					}
				});
			}
		}
		
	}
	
	/**
	 * 公司的粉丝列表
	 *
	 */
	public class CompanyFansTask extends SilentTask{
		/**
		 * Fetches the first page of 10 fans. The one-argument activity constructor does not use
		 * its argument and leaves the callback null, so only errors are reported, as alerts.
		 */
		private TaskCallBack mTaskCallBack = null;
		
		public CompanyFansTask(BasicActivity activity)
		{
			super(CompanyCardActivity.this);
		}
		
		public CompanyFansTask(TaskCallBack taskCallBack)
		{
			super(CompanyCardActivity.this);
			mTaskCallBack = taskCallBack;
		}
		@Override
		protected DataItemResult doInBackground(String... params) {
			// Page size 10 and page 1, in the same pageSize, pageAt order as the fans loader.
			return DataMainProcess.fans_get_comp_fans(companyId, 10, 1);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(result.hasError)
			{
				Tips.showAlert(result.message);
			}else
			{
				if(mTaskCallBack!=null)
				{
					mTaskCallBack.onTaskFinished(result);
				}
			}
		}
	}
	
	
	/**
	 * 获取当前页面
	 */
	private void getCurPage()
	{
		// Checks the lists in order discussion, job, fans, and the first visible one wins. If none
		// is visible, dateType keeps its previous value.
		if(companyDiscussListView.getVisibility() == View.VISIBLE)
		{
			dateType = DISCUSS_TYPE;
		}else if(newJobListView.getVisibility() == View.VISIBLE)
		{
			dateType = NEWJOB_TYPE;
		}else if(companyFansListView.getVisibility() == View.VISIBLE)
		{
			dateType = FANS_TYPE;
		}
	}
	
	/**
	 * 关注/取消关注操作
	 */
	private void attentionOperation()
	{
		// Sends the current status to FansAttentionOperationTask and toggles the button text,
		// background and status only after the server confirms.
		if(status==0)
		{
			TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_CANCEL_ATTENTION_COMPANY);
		}else
		{
			TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_ATTENTION_COMPANY);
		}
		new FansAttentionOperationTask(this ,companyId ,status ,new TaskCallBack() {
			@Override
			public void onTaskFinished(DataItemResult result) {
				if (result != null) {
					// Success needs no error flag and statusCode of 2 or less; for example, 3
					// shows an alert. A parse error with no hasError shows nothing, and a null
					// result is ignored.
					if (!result.hasError && result.statusCode <= 2) {
						if (!result.parseError) {
							if (status == 0) {
								attention.setText(getString(R.string.fans_company_attention));
								attention.setBackgroundResource(R.drawable.fans_common_company_attention);
								status = 1;
							}else
							{
								attention.setText(getString(R.string.fans_company_no_attention));
								attention.setBackgroundResource(R.drawable.fans_common_company_no_attention);
								status = 0;
								// After unfollowing, the all-trends screen is flagged to reload
								// its content.
								FansAllTrendsActivity.setContentNeedsRefresh(true);
							}
							Tips.showTips(result.message);
						}
					} else {
						Tips.showAlert(result.message);
					}
				}
			}
		}).execute(new String[] { "" });
	}
	@Override
	public void onClick(View v) {
		// Handles the follow button, publish button and header. Each is only wired or clickable
		// once its data allows it.
		switch(v.getId())
		{
			case R.id.attention:
				attentionOperation();
				break;
			//发布
			case R.id.publishButton:
				TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEW_TOPIC);
				// Reads the company name from companyInfo, which is filled before this button is
				// enabled.
				DiscussOperationActivity.showDiscussOperation(this, companyId, companyInfo.detailInfo.getString("coname").trim(), 1,new DiscussOperationActivity.FansPublishCallback() {
					@Override
					public void afterReply() {
						TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEW_TOPIC_SUCCESS);
					}
				});
				break;
			case R.id.companyInfoLayout:
				TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_VIEW_INFO);
				//公司详情
				CompanyDetailActivity.showCompanyDetail(this, companyId);
				break;
		}
	}

	


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {
		// arg0 is the clicked list and arg2 the row position. Positions at or beyond the data
		// count are ignored.
		switch(arg0.getId())
		{
			case R.id.companyDiscussListView:
				if(arg2<companyDiscussListView.getListData().getDataCount())
				{
					final DataItemDetail items = companyDiscussListView.getListData().getItem(arg2);
					DiscussDetailActivity.showDiscussDetail(this,items, new DiscussDetailActivity.DelDiscussCallback() {
						
						@Override
						public void delDiscuss() {
							// When the detail screen reports a deletion, the item is removed
							// locally and the adapter is notified, with no reload.
							companyDiscussListView.getListData().removeItem(items);
							companyDiscussListView.getAdapter().notifyDataSetChanged();
						}
					});
				}
				break;
			case R.id.newJobListView:
				if(arg2<newJobListView.getListData().getDataCount())
				{
					TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_NEWPOSITION_VIEW);
					DataItemDetail items = newJobListView.getListData().getItem(arg2);
					// The job is flagged before showJobInfo receives the adapter and the position.
					items.setBooleanValue("jobFromFansCompanyJobs", true);
					JobDetailActivity.showJobInfo(this, newJobListView.getAdapter(), arg2);
				}
				break;
			case R.id.companyFansListView:
				if(arg2<companyFansListView.getListData().getDataCount())
				{
					TRACKING.record(UserTraceConstants.TRACKING_FANS_COMPANYHOME_FANS_VIEW);
					// Opens the profile of the fan at this position, using its "accountid".
					PersonCardActivity.showUserInfo(this,companyFansListView.getListData().getItem(arg2).getString("accountid"));
				}
				break;
		}
	}
}
