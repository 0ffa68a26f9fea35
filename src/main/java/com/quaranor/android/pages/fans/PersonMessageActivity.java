/*
 * Shows the user's personal message box as three panels picked from the top bar. One panel holds
 * the user's discussions and replies, one holds received and sent replies, and one holds resume
 * trends, each in a pull-to-refresh list. Every top-bar or tab click swaps view visibility, and
 * getCurPage then reads those visibility flags to store the list on screen in curListView. The
 * refresh button, the loader callbacks and the reply dialogs all read curListView. The discussion
 * list gets its loader at setup, while the other lists get theirs on first open. A handler
 * registered with FansNewTrendManager keeps the three top-bar badges current until onDestroy
 * unregisters it.
 */
package com.quaranor.android.pages.fans;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.pages.fans.fans_data_cell.FansAllTrendsCell;
import com.quaranor.android.pages.fans.fans_data_cell.ResumeTrendCell;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_data_loader.FansGetWeiboDataLoader;
import com.quaranor.android.pages.fans.fans_data_loader.ResumeTrendLoader;
import com.quaranor.android.pages.fans.fans_empty_cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.fans_task.FansActionType;
import com.quaranor.android.pages.fans.fans_task.FansDeleteDiscussTask;
import com.quaranor.android.pages.fans.fans_task.FansNewTrendManager;
import com.quaranor.android.pages.fans.fans_view.FansMessageTopView;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.CommonDialog;
import com.quaranor.android.view.CommonTabView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

/**
 * The lint check is suppressed because msgPopHandler is an anonymous Handler inside the activity;
 * onDestroy drops its registration and pending messages.
 */
@SuppressLint("HandlerLeak")
public class PersonMessageActivity extends BasicActivity implements AdapterView.OnItemClickListener{

	/**
	 * These type codes are passed to the data loaders and to setListViewTitle; getDataTask uses
	 * type 0 to pick the ResumeTrendLoader.
	 */
	public static final int FANS_PERSONMSG_RESUME_TYPE = 0;//我的简历
	public static final int FANS_PERSONMSG_MYDISCUSS_TYPE = 4;//我的话题
	public static final int FANS_PERSONMSG_MYREPLY_TYPE = 5;//我的回复
	public static final int FANS_PERSONMSG_RECEIVE_TYPE = 6;//收到的回复 
	public static final int FANS_PERSONMSG_SEND_TYPE = 7;//发出的回复 
    	
	private FansMessageTopView topLayout;
	
	/**
	 * These are the three panels switched by the top bar; each top-bar case leaves exactly one of
	 * them visible.
	 */
	private LinearLayout myMessageLayout;
	private LinearLayout myReplyLayout;
	private LinearLayout myResumeLayout;
	
	private CommonTabView leftTabLayout;
	private CommonTabView centerTabLayout;
	
	private DataPullListView myDiscussListView;
	private DataPullListView myReplyListView;
	/**
	 * These two lists are static, so they are shared at class level and reassigned each time
	 * setupViews runs.
	 */
	public static DataPullListView receiveListView;
	public static DataPullListView sendListView;
	private DataPullListView resumeListView;
	
	/**
	 * Holds the list on screen as last worked out by getCurPage, and is null until the first call.
	 * Loader callbacks compare against it by identity.
	 */
	private DataPullListView curListView;
	
	/**
	 * Holds the entries of the reply item dialog. setListViewItemClick rebuilds it each time a
	 * reply list becomes current, and the dialog callback matches entries by their title text.
	 */
	private DataItemResult operateList = new DataItemResult();
	
	@Override
	protected void onInitParams(Bundle params) {
		
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_person_message_home);
		
		topLayout = (FansMessageTopView) findViewById(R.id.topLayout);
		
		myMessageLayout = (LinearLayout) findViewById(R.id.myMessageLayout);
		myReplyLayout = (LinearLayout) findViewById(R.id.myReplyLayout);
		myResumeLayout = (LinearLayout) findViewById(R.id.myResumeLayout);
		
		leftTabLayout = (CommonTabView) findViewById(R.id.leftTabLayout);
		centerTabLayout = (CommonTabView) findViewById(R.id.centerTabLayout);
		
		myDiscussListView = (DataPullListView) findViewById(R.id.myDiscussListView);
		myReplyListView = (DataPullListView) findViewById(R.id.myReplyListView);
		receiveListView = (DataPullListView) findViewById(R.id.receiveListView);
		sendListView = (DataPullListView) findViewById(R.id.sendListView);
		resumeListView = (DataPullListView) findViewById(R.id.resumeListView);
		
		topLayout.getGoBackButton().setImageResource(R.drawable.fans_goto_trends_button);
		
		// The button starts disabled and dimmed to 100 while the discussion list loads; elsewhere
		// this pair toggles with enabled and 255.
		topLayout.setFreshButtonClickable(false);
		topLayout.setFreshButtonColor(100);
		// An immediate change message fills the badges from the current counts before the manager
		// sends any update; the handler is registered with the manager right after.
		msgPopHandler.sendEmptyMessage(FansActionType.NOTIFY_FANS_MESSAGE_CHANGE);
		FansNewTrendManager.getInstance().setMsgHandler(msgPopHandler);
		
		topLayout.setButtonTitle(getString(R.string.fans_messagebox_title_at_my), 
								 getString(R.string.fans_messagebox_title_reply_box), 
								 getString(R.string.fans_messagebox_title_resume_trends), 
	                new FansMessageTopView.FansTopItemClick() {
						
						@Override
						public void onTopItemClick(int viewId) {
							switch (viewId) {
								case R.id.freshButton:
									TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_REFRESH);
									// Refreshes whichever list curListView points to.
									reloadListViewData();
									break;
									
								case R.id.fans_left:
									myMessageLayout.setVisibility(View.VISIBLE);
									myReplyLayout.setVisibility(View.GONE);
									myResumeLayout.setVisibility(View.GONE);
									
									// Nothing loads here because the discussion list got its
									// loader in setupViews; this only recomputes the current list
									// and the refresh button state.
									getCurPage();
									setListViewFreshButtonClickable();
								    break;
								    
								case R.id.fans_center:
									myMessageLayout.setVisibility(View.GONE);
									myReplyLayout.setVisibility(View.VISIBLE);
									myResumeLayout.setVisibility(View.GONE);
									
									// The selected state marks that the panel was opened before.
									// The first click attaches the receive-list loader, then
									// setSelected(true) makes later clicks only recompute the
									// current list.
									if(!topLayout.centerButton.isSelected()){
										getDataTask(receiveListView, FANS_PERSONMSG_RECEIVE_TYPE);
									}else{
										getCurPage();
										setListViewFreshButtonClickable();
									}

									topLayout.centerButton.setSelected(true);
									break;
									
								case R.id.fans_right:
									TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_RESUMENEWS);
									myMessageLayout.setVisibility(View.GONE);
									myReplyLayout.setVisibility(View.GONE);
									myResumeLayout.setVisibility(View.VISIBLE);
									
									// The same pattern applies: the resume loader is attached on
									// the first open only.
									if(!topLayout.rightButton.isSelected()){
										getDataTask(resumeListView,FANS_PERSONMSG_RESUME_TYPE);
									}else{
										getCurPage();
										setListViewFreshButtonClickable();
									}
									topLayout.rightButton.setSelected(true);
									break;

								default:
									break;
							}
						}
					});
		
		leftTabLayout.setTabTitle(getString(R.string.fans_messagebox_title_my_discuss), 
								  getString(R.string.fans_messagebox_title_my_reply), 
								  new CommonTabView.CommonTabClick() {
									
									@Override
									public void onCommonTabClick(int viewId) {
										switch (viewId) {
											case R.id.leftTab:
												TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_MYDISCUSS);
												myDiscussListView.setVisibility(View.VISIBLE);
												myReplyListView.setVisibility(View.GONE);
												
												// The discussion list already has its loader from
												// setupViews, so switching back only updates the
												// current list and the button.
												getCurPage();
												setListViewFreshButtonClickable();
												break;
												
											case R.id.rightTab:
												TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_MYREPLY_VIEW);
												myDiscussListView.setVisibility(View.GONE);
												myReplyListView.setVisibility(View.VISIBLE);
												
												// The right tab's selected state guards a one-time
												// loader attach for the my-reply list.
												if(!leftTabLayout.rightTab.isSelected()){
													getDataTask(myReplyListView,FANS_PERSONMSG_MYREPLY_TYPE);
												}else{
													getCurPage();
													setListViewFreshButtonClickable();
												}
												leftTabLayout.rightTab.setSelected(true);
												break;
												
											default:
												break;
										}
									}
								});
		
		centerTabLayout.setTabTitle(getString(R.string.fans_messagebox_title_receive_reply), 
									getString(R.string.fans_messagebox_title_send_reply), 
									new CommonTabView.CommonTabClick() {
										
										@Override
										public void onCommonTabClick(int viewId) {
											switch (viewId) {
												case R.id.leftTab:
													TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_RECEIVEREPLY);
													receiveListView.setVisibility(View.VISIBLE);
													sendListView.setVisibility(View.GONE);
													
													// The receive list got its loader when the center
													// panel was first opened, so this tab only
													// recomputes state.
													getCurPage();
													setListViewFreshButtonClickable();
													break;

												case R.id.rightTab:
													TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_SENDREPLY);
													receiveListView.setVisibility(View.GONE);
													sendListView.setVisibility(View.VISIBLE);
													
													// The send list gets its loader on the first click
													// of this tab and reuses it afterwards.
													if(!centerTabLayout.rightTab.isSelected()){
														getDataTask(sendListView,FANS_PERSONMSG_SEND_TYPE);
													}else{
														getCurPage();
														setListViewFreshButtonClickable();
													}
													centerTabLayout.rightTab.setSelected(true);
													break;
													
												default:
													break;
											}
										}
									});
		
		// Cells and click listeners are bound before the discussion loader is attached; the
		// discussion list is the only one loaded at startup.
		bindListViewData();
		getDataTask(myDiscussListView, FANS_PERSONMSG_MYDISCUSS_TYPE);
		
	}
	
	/**
	 * 监听新消息数量的更新
	 */
	private Handler msgPopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each badge is refreshed only if its view exists.
			switch (msg.what) {
			case FansActionType.NOTIFY_FANS_MESSAGE_CHANGE:
				if (topLayout.leftPop != null) {
					String myPopNum = FansNewTrendManager.getAtMePopNum();
					// An empty count string hides the badge, and any other string is shown as is.
					if (myPopNum.length() > 0) {
						topLayout.leftPop.setText(myPopNum);
						topLayout.leftPop.setVisibility(View.VISIBLE);
					} else {
						topLayout.leftPop.setVisibility(View.GONE);
					}
				}
				if (topLayout.centerPop != null) {
					String replyPopNum = FansNewTrendManager.getNewReplyPopNum();
					if (replyPopNum.length() > 0) {
						topLayout.centerPop.setText(replyPopNum);
						topLayout.centerPop.setVisibility(View.VISIBLE);
					} else {
						topLayout.centerPop.setVisibility(View.GONE);
					}
				}
				if (topLayout.rightPop != null) {
					String resumePopNum = FansNewTrendManager.getResumeTrendPopNum();
					if (resumePopNum.length() > 0) {
						topLayout.rightPop.setText(resumePopNum);
						topLayout.rightPop.setVisibility(View.VISIBLE);
					} else {
						topLayout.rightPop.setVisibility(View.GONE);
					}
				} 
				break;

			default:
				break;
			}
		}
	};

	private void setListViewFreshButtonClickable(){
		// The button mirrors whether the current list's adapter is loading. With curListView null,
		// getListViewFreshing returns false, so the button is enabled.
		if(getListViewFreshing(curListView)){
			topLayout.setFreshButtonClickable(false);
			topLayout.setFreshButtonColor(100);
		}else{
			topLayout.setFreshButtonClickable(true);
			topLayout.setFreshButtonColor(255);
		}
	}
	
	private boolean getListViewFreshing(DataPullListView listview){
		if(listview != null){
			return listview.getAdapter().dataLoadNow();
		}
		return false;
	}
	
	public void bindListViewData(){
		// This enables pull refresh and makes the activity the click listener.
		// setListViewItemClick later replaces the listener on the three reply lists.
		myDiscussListView.isRefreshable = true;
		myDiscussListView.setOnItemClickListener(this);
		
		myReplyListView.isRefreshable = true;
		myReplyListView.setOnItemClickListener(this);
		
		receiveListView.isRefreshable = true;
		receiveListView.setOnItemClickListener(this);
		
		sendListView.isRefreshable = true;
		sendListView.setOnItemClickListener(this);
		
		resumeListView.isRefreshable = true;
		resumeListView.setOnItemClickListener(this);
		
		setListViewTitle(myDiscussListView,FANS_PERSONMSG_MYDISCUSS_TYPE);
		setListViewTitle(myReplyListView,FANS_PERSONMSG_MYREPLY_TYPE);
		setListViewTitle(receiveListView,FANS_PERSONMSG_RECEIVE_TYPE);
		setListViewTitle( sendListView, FANS_PERSONMSG_SEND_TYPE);
		setListViewTitle(resumeListView, FANS_PERSONMSG_RESUME_TYPE);
	}
	
	private void setListViewTitle(final DataPullListView listview,final int type){
		// The empty cell picks its texts inside getView, each time it is drawn, according to which
		// list owns it.
		FansListViewEmptyCell listviewEmpty= new FansListViewEmptyCell(){
			@Override
			public View getView(DataListAdapter adapter, int position, View cachedView) {
				    View view = super.getView(adapter, position, cachedView);
				    
				    String nullTitle = "";
				    int imageID = R.drawable.fans_img_null2;
				    String buttonTitle = PersonMessageActivity.this.getString(R.string.fans_messagebox_title_recommend_discuss);
				    
				    // The empty cell is sized to the list's measured height so it fills the list
				    // area.
				    setLayoutHeght(listview.getMeasuredHeight());
				    
				    // Lists are told apart by reference identity against the fields.
				    if(listview == myDiscussListView)
				    	nullTitle =  PersonMessageActivity.this.getString(R.string.fans_messagebox_title_my_discuss_nulltitle);
				    else if(listview == myReplyListView)
				    	nullTitle = PersonMessageActivity.this.getString(R.string.fans_messagebox_title_my_reply_nulltitle);
				    else if(listview == receiveListView)
				    	nullTitle = PersonMessageActivity.this.getString(R.string.fans_messagebox_title_receive_reply_nulltitle);
				    else if(listview == sendListView)
				    	nullTitle = PersonMessageActivity.this.getString(R.string.fans_messagebox_title_receive_send_nulltitle);
				    else if(listview == resumeListView){
				    	// bindListViewData passes type 0 for the resume list, so the else branch
				    	// applies: it shows the resume null title and an empty button title.
				    	if(type == 1){
				    		nullTitle =  PersonMessageActivity.this.getString(R.string.fans_resumecenter_attention_company_nulltitle);
					        buttonTitle= PersonMessageActivity.this.getString(R.string.fans_resumecenter_attention_company_title);
				    	}else{
				    		nullTitle =  PersonMessageActivity.this.getString(R.string.fans_resumecenter_nulltitle);
					    	buttonTitle = "";
				    	}
				    	
				    }
				    
					setEmptyCellText( imageID,
							          nullTitle,
							          buttonTitle, 
							          new FansListViewEmptyCell.NullButtonClick() {
									
									@Override
									public void onNullButtonClick() {
										// Type 1 opens recommendation page 1; any other type
										// records a tracking event and opens page 2.
										if(type == 1){
											RecommendActivity.showRecommend(1);//推荐企业
										}else{
											TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_GOTO_RECOMMEND_TOPIC);
											RecommendActivity.showRecommend(2);//推荐话题
										}
									}});
					
				return view;
			}
		};
		listview.setEmptyCell(listviewEmpty);
		
		// The resume list shows company rows, and every other list shows trend rows with counts.
		if(listview == resumeListView){
			listview.setDataCell(new ResumeTrendCell(this, listview));
			// View ids and data keys pair by index: company_name shows "coname", company_operate
			// shows "viewtypename", and so on.
			listview.bindTextKeys(new int[]{R.id.company_name, R.id.company_operate,
					                       R.id.operate_time, R.id.from_name},
			                      new String[]{"coname", "viewtypename",
					                           "viewtimedesc", "fromname"});
		}else{
			listview.setDataCell(new FansAllTrendsCell(this, listview));
			// Here reply shows "replynum", nice shows "nicenum", transmit shows "transmitnum" and
			// publish_time shows "createdatedesc".
			listview.bindTextKeys(new int[]{R.id.reply, R.id.nice,
					                        R.id.transmit, R.id.publish_time},
			                      new String[]{"replynum", "nicenum", 
				                               "transmitnum", "createdatedesc"});
		}
		
	}
	
	public void reloadListViewData(){
		// The current list is recomputed first, and a reload starts only if its adapter is not
		// already loading, so a tap during a load does nothing.
		getCurPage();
		if(curListView != null){
			if(!curListView.getAdapter().dataLoadNow()){
				curListView.reLoadData();
			}
		}
	}
	
	private void getDataTask(final DataPullListView listview, int type){
		// getCurPage runs first so curListView already names the newly shown list when the
		// callbacks compare against it.
		getCurPage();
		// The resume branch is chosen by either the list identity or type 0.
		if( listview == resumeListView || type == FANS_PERSONMSG_RESUME_TYPE ){
			listview.setDataLoader(new ResumeTrendLoader(this, listview, type,new FansCommonLoader.TaskFinish() {
				
				@Override
				public void onTaskFinish(DataItemResult items) {
					// The callbacks touch the refresh button only when the loading list is still
					// on screen; a hidden list finishing leaves the button alone.
					if(curListView == listview){
						topLayout.setFreshButtonClickable(true);
						topLayout.setFreshButtonColor(255);
					}
				}
				
				@Override
				public void onTaskLoading() {
					if(curListView == listview){
						topLayout.setFreshButtonClickable(false);
						topLayout.setFreshButtonColor(100);
					}
				}
			}));
		}else{
			// Trend lists use this loader with the same button-toggling callbacks as the resume
			// branch.
			listview.setDataLoader(new FansGetWeiboDataLoader(this, listview, type,"",new FansCommonLoader.TaskFinish() {
				
				@Override
				public void onTaskFinish(DataItemResult items) {
					if(curListView == listview){
						topLayout.setFreshButtonClickable(true);
						topLayout.setFreshButtonColor(255);
					}
				}
				
				@Override
				public void onTaskLoading() {
					if(curListView == listview){
						topLayout.setFreshButtonClickable(false);
						topLayout.setFreshButtonColor(100);
					}
				}
			}));
		}
	}
	
	private void getCurPage(){
		// Panel visibility is checked first, then the inner tab. If the visible panel has neither
		// inner list visible, curListView keeps its previous value.
		if(myMessageLayout.getVisibility() == View.VISIBLE){
			if(myDiscussListView.getVisibility() == View.VISIBLE){
				curListView = myDiscussListView;
			}else if(myReplyListView.getVisibility() == View.VISIBLE){
				curListView = myReplyListView;
			}
		}else if(myReplyLayout.getVisibility() == View.VISIBLE){
			if(receiveListView.getVisibility() == View.VISIBLE){
				curListView = receiveListView;
			}else if(sendListView.getVisibility() == View.VISIBLE){
				curListView = sendListView;
			}
		}else if(myResumeLayout.getVisibility() == View.VISIBLE){
			curListView = resumeListView;
		} 
		
		// For the three reply lists, the item click listener is replaced on every call.
		if(curListView == myReplyListView //我的回复
		    || curListView == receiveListView
		    || curListView == sendListView)
		setListViewItemClick();//点击回复item(查看和转发或删除)
	}
	

	private void setListViewItemClick(){
		// The list is cleared before refilling so repeated calls do not pile up entries;
		// operateList is created at declaration.
		if(operateList != null)
			operateList.clear();
		
		// On the send list the dialog shows "see" at position 0 and "delete" at 1; on the other
		// reply lists it shows "see" and "forward".
		if(curListView == sendListView){//发出的评论有删除△
			
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("title",getString(R.string.fans_discusslist_see));
			operateList.addItem(detail);

			DataItemDetail detailDel = new DataItemDetail();
			detailDel.setStringValue("title",getString(R.string.fans_discussdetail_detele_title));
			operateList.addItem(detailDel);
		}else{                           //其他的没有删除△
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("title",getString(R.string.fans_discusslist_see));
			operateList.addItem(detail);

			DataItemDetail detailForward = new DataItemDetail();
			detailForward.setStringValue("title",getString(R.string.fans_discusslist_forward));
			operateList.addItem(detailForward);
		}
		
		// The listener is set on the current list, but onItemClick reads curListView again when it
		// fires, so it uses whatever list is current at click time.
		curListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					// Rows at or beyond the data count are ignored, so only data rows open the
					// dialog.
					if(position < curListView.getListData().getDataCount()){
						//激发转发和查看
						final DataItemDetail items = curListView.getListData().getItem(position);
						new CommonDialog(PersonMessageActivity.this, operateList,
								         new CommonDialog.DialogItemClick() {
							
											@Override
											public void onDialogItemClick(int positon) {
												// Dispatch compares entry titles with the same
												// string resources used to build operateList, so
												// both places must use matching resources.
												if(operateList.getItem(positon).getString("title")
														.equals(PersonMessageActivity.this.getString(R.string.fans_discusslist_see))){
													DiscussDetailActivity.showDiscussDetail(PersonMessageActivity.this,items, true);
												}else if(operateList.getItem(positon).getString("title")
														    .equals(PersonMessageActivity.this.getString(R.string.fans_discusslist_forward))){
													// Forwarding opens the operation page with the
													// item's noticeid, id and username.
													DiscussOperationActivity.showDiscussOperation(PersonMessageActivity.this, items.getString("noticeid"), items.getString("id"), items.getString("username"), 3);
												}else if(operateList.getItem(positon).getString("title")
														    .equals(PersonMessageActivity.this.getString(R.string.fans_discussdetail_detele_title))){
													
													Tips.showConfirm(PersonMessageActivity.this.getString(R.string.common_text_message_confirm),
															PersonMessageActivity.this.getString(R.string.fans_discussdetail_detele_reply),  new  DialogInterface
															.OnClickListener(){
														        @Override
														        public void onClick(DialogInterface dialog, int which)
														        {
														         // Only the positive confirm button starts the delete
														         // task.
														         if (which==DialogInterface.BUTTON_POSITIVE) {
														        	 new FansDeleteDiscussTask(PersonMessageActivity.this, items.getString("id"), new TaskCallBack(){

											 								@Override
										 									public void onTaskFinished(DataItemResult result) {
											 									// On finish the item is removed from sendListView's
											 									// local data and the adapter is notified, with no
											 									// reload; delete is only offered on the send list.
											 									sendListView.getListData().removeItem(items);
											 									sendListView.getAdapter().notifyDataSetChanged();
										 									}	}).execute("");
														            }

														         }} );
												}
												
											}
								         });
							
					
					}
					
			}
		}); 
	}
	
	@Override
	protected void gobackButtonClick() {
		super.gobackButtonClick();
		// The back-to-home tracking event is recorded after the base class handles the click.
		TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_BACK_HOME);
	}
	
	@Override
	protected void backToParentActivity() {
		// Going back switches the fans home to its all-trends tab.
		FansHomeActivity.getInstance().poptoFansAllTrendTab();
	}

	@Override
	protected void onDestroy() {
		// The handler is unregistered and its queued messages removed before super.onDestroy, so
		// no badge update reaches the destroyed views.
		FansNewTrendManager.getInstance().setMsgHandler(null);
		msgPopHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> listview, View arg1, int position,long ID) {
		// Only the discussion and resume lists are handled here; the reply lists use the listener
		// from setListViewItemClick.
		switch(listview.getId()){
			case R.id.myDiscussListView:
				// Positions past the data count are skipped, so non-data rows do nothing.
				if(position < myDiscussListView.getListData().getDataCount()){//删除话题后通过回调刷新
					DataItemDetail detail = myDiscussListView.getListData().getItem(position);
					
					// The detail page calls back when the discussion is deleted, and the list then
					// refreshes its data.
					DiscussDetailActivity.showDiscussDetail(PersonMessageActivity.this, detail,new DiscussDetailActivity.DelDiscussCallback(){
						
						@Override
						public void delDiscuss() {
							myDiscussListView.getAdapter().refreshData();//更新列表数据
						}});
				}
				break;
				
			case R.id.resumeListView:
				if(position < resumeListView.getListData().getDataCount()){
					// Opens the company card for the row's "coid".
					CompanyCardActivity.showCompanyInfo(PersonMessageActivity.this,resumeListView.getListData().getItem(position).getString("coid"));
				}
				break;

			default:
				break;
		}
	}

}
