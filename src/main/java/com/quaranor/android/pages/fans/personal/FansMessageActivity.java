package com.quaranor.android.pages.fans.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

/**
 * Message box with five fixed rows, whose counts come from FansNewTrendManager.
 */
public class FansMessageActivity extends JobBasicActivity implements AdapterView.OnItemClickListener{

	/**
	 * Set from outside this page and consumed once in onResume.
	 */
	public static boolean mIsNeedFresh = false; //是否需要刷新 
	
	private CommonTopView mTopView;
	private DataListView mListview;
	private DataItemResult mItems = new DataItemResult();
	
	private boolean mIsFromBtn = false;
	public enum FANS_MESSAGE_TYPE{
		FANS_MY_DISCUSS,
		FANS_MY_REPLY,
		FANS_RECEIVE_REPLY,
		FANS_SEND_REPLY,
		FANS_RESUME_TRENDS
	}
	
	public static void showFansMessageActivity(Activity rootActivity){
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		mIntent.setClass(rootActivity, FansMessageActivity.class);
		bundle.putBoolean("isFromBtn", true);
		mIntent.putExtras(bundle);
		rootActivity.startActivity(mIntent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		// Only showFansMessageActivity sets this to true; any other start leaves it false.
		mIsFromBtn = bundle.getBoolean("isFromBtn",false);
	}
	
	// 5201: message counts have been updated
	private MessageHandler mMsgPopHandler = new MessageHandler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 5201){
				// structureData refills the shared mItems in place, so click lookups always match
				// what is shown.
				mListview.replaceData(structureData());
			}
		}
	};
	
	@Override
	protected void setupViews(Bundle saveInstanceState) {
		setContentView(R.layout.fans_person_message_home);
		initview();
		// Queues a refresh through the same path that FansNewTrendManager count updates take.
		mMsgPopHandler.sendEmptyMessage(5201);
		FansNewTrendManager.getInstance().setMsgHandler(mMsgPopHandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mIsNeedFresh){
			// Clear the flag first, so one request causes one rebuild.
			mIsNeedFresh = false;
			mListview.replaceData(structureData());
		}
	}
	
	@Override
	protected void onDestroy() {
		FansNewTrendManager.getInstance().setMsgHandler(null);
		mMsgPopHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initview(){
		mTopView = (CommonTopView)findViewById(R.id.topView);
		
		if(mIsFromBtn){
			// Opened from a button this shows a plain back icon; otherwise it shows a title icon
			// with 15dp side padding.
			mTopView.setGoBackImageResource(R.drawable.common_goback_icon);
		}else{
			mTopView.setGoBackImageResource(R.drawable.common_title_dongtai_selector);
			mTopView.getGoBackButton().setPadding(DeviceUtil.dip2px(15), 0, DeviceUtil.dip2px(15), 0);
		}
		mListview = (DataListView)findViewById(R.id.fans_person_message_listview);
		mListview.setOnItemClickListener(this);
		// The list doesn't scroll; auto height sizes it to fit all five rows.
		mListview.setScrollEnable(false);
		mListview.setEnableAutoHeight(true);
		mListview.setDivider(null);
		mListview.setDataCellClass(FansMsgDataCell.class);
		// Cleared before appending so the rows are not doubled.
		mListview.getListData().clear();
		mListview.appendData(structureData());
	}
	
	private DataItemResult structureData(){
		// Clicks dispatch on the row flags, not on position, so the rows may be reordered freely.
		mItems.clear();
		DataItemDetail item1 = new DataItemDetail();
		item1.setStringValue("title", getString(R.string.fans_messagebox_title_my_discuss));
		item1.setStringValue("value", FansNewTrendManager.getMyDiscussNum());
		item1.setBooleanValue("isMydiscuss", true);
		item1.setIntValue("icon", R.drawable.fans_massage_icon_discuss);
		mItems.addItem(item1);
		
		DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("title", getString(R.string.fans_messagebox_title_my_reply));
		item2.setStringValue("value", FansNewTrendManager.getMyReplyNum());
		item2.setBooleanValue("isMyReply", true);
		item2.setIntValue("icon", R.drawable.fans_massage_icon_reply);
		mItems.addItem(item2);
		
		DataItemDetail item3 = new DataItemDetail();
		item3.setStringValue("title", getString(R.string.fans_messagebox_title_receive_reply));
		item3.setStringValue("value", FansNewTrendManager.getReceiveReplyNum());
		item3.setBooleanValue("isReceiveReply", true);
		item3.setIntValue("icon", R.drawable.fans_massage_icon_reply_receive);
		mItems.addItem(item3);
		
		DataItemDetail item4 = new DataItemDetail();
		item4.setStringValue("title", getString(R.string.fans_messagebox_title_send_reply));
		// Always "0", so the badge on this row never shows.
		item4.setStringValue("value", "0");
		item4.setBooleanValue("isSendReply", true);
		item4.setIntValue("icon", R.drawable.fans_massage_icon_reply_send);
		mItems.addItem(item4);
		
		DataItemDetail item5 = new DataItemDetail();
		item5.setStringValue("title", getString(R.string.fans_messagebox_title_resume_trends));
		item5.setStringValue("value", FansNewTrendManager.getResumeTrendPopNum());
		item5.setBooleanValue("isResumeTrends", true);
		item5.setIntValue("icon", R.drawable.fans_massage_icon_echo);
		mItems.addItem(item5);
		
		return mItems;
	}
	
	@Override
	protected void backToParentActivity() {
		// Opened from the trend tab with a home instance alive, back switches to that tab instead
		// of finishing.
		if(!mIsFromBtn && FansHomeActivity.getInstance() != null){
			FansHomeActivity.getInstance().poptoFansAllTrendTab();
		}else{
			super.backToParentActivity();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent.getId() == R.id.fans_person_message_listview){
			if(mItems.getItem(position).getBoolean("isMydiscuss")){
				MyReplyListActivity.show(this, FANS_MESSAGE_TYPE.FANS_MY_DISCUSS);
			}else if(mItems.getItem(position).getBoolean("isMyReply")){
				MyReplyListActivity.show(this, FANS_MESSAGE_TYPE.FANS_MY_REPLY);
			}else if(mItems.getItem(position).getBoolean("isReceiveReply")){
				MyReplyListActivity.show(this, FANS_MESSAGE_TYPE.FANS_RECEIVE_REPLY);
			}else if(mItems.getItem(position).getBoolean("isSendReply")){
				MyReplyListActivity.show(this, FANS_MESSAGE_TYPE.FANS_SEND_REPLY);
			}else if(mItems.getItem(position).getBoolean("isResumeTrends")){
				FansResumeTrendActivity.showResumeTrend(this);
			}
			
		}
	}
	
	class FansMsgDataCell extends DataListCell{
		
		private TextView mRightTextView;
		private TextView mLeftTextView;
		private ImageView mIconImageView;
		
		@Override
		public int getCellViewLayoutID() {
			return R.layout.fans_message_item;
		}

		@Override
		public void bindView() {
			mRightTextView = (TextView)findViewById(R.id.right_textview);
			mLeftTextView = (TextView)findViewById(R.id.left_textview);
			mIconImageView = (ImageView)findViewById(R.id.item_icon);
		}

		@Override
		public void bindData() {
			mIconImageView.setImageResource(mDetail.getInt("icon"));
			String num = mDetail.getString("value");
			mLeftTextView.setText(mDetail.getString("title"));
			// A count of "0" or "" hides the badge.
			if(num.equals("0") || num.equals("")){
				mRightTextView.setVisibility(View.GONE);
			}else{
				mRightTextView.setText(num);
				mRightTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
