/*
 * Builds the home screen of the user's account area: name and email, apply and favorite counts,
 * and three small lists of menu rows built locally. Each menu row is a DataItemDetail that carries
 * a boolean flag key, and onItemClick checks that key to decide which screen or task to run. On
 * the first launch, a flag stored in the core database shows a full-screen tips overlay, which a
 * tap or back closes. Every onResume starts GetUserStatCountTask; its result fills the counts and
 * the viewed count on resumeViewedItem, and then the resume list is redrawn. Logout asks for
 * confirmation first.
 */
package com.quaranor.android.pages.my51job;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ModifyUserPasswordActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataAppCoreDB;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public class My51JobHomeActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set by isShowTips() only when the stored flag is 0 or less, and cleared by hiddenTips().
	 */
	private boolean isShowTips = false;
	/**
	 * This same object is added to the resume list, so changing its "Count" and notifying the list
	 * updates that row without rebuilding the list.
	 */
	private DataItemDetail resumeViewedItem = new DataItemDetail();
	/**
	 * Replaced as a whole by the result of the stats task.
	 */
	private DataItemDetail userStatCountData = new DataItemDetail();
	private DataListView resumeListview;
	@Override
	protected void onInitParams(Bundle bundle) {
	}
	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, My51JobHomeActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// This must run before setContentView, because Android accepts requestWindowFeature only
		// before the content is set.
		isShowTips();
		if(isShowTips){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.my_51job_home);
		if(isShowTips){
			findViewById(R.id.my_51job_home_tips).setVisibility(View.VISIBLE);
			findViewById(R.id.my_51job_home_tips).setOnClickListener(this);
		}
		initView();
		initResumeListview();
		initAccountListview();
		initRefreshListview();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task runs on each resume, so the counts refresh after the user returns from the
		// screens opened here.
		new GetUserStatCountTask(this).execute("");
	}

	private TextView usernameText;
	private TextView mailText;
	private RelativeLayout applyLayout;
	private RelativeLayout favoritesLayout;
	private void initView(){
		usernameText = (TextView)findViewById(R.id.my_51job_home_name_text);
		mailText = (TextView)findViewById(R.id.my_51job_home_mail_text);
		applyLayout = (RelativeLayout)findViewById(R.id.my_51job_home_apply_layout);
		applyLayout.setOnClickListener(this);
		favoritesLayout = (RelativeLayout)findViewById(R.id.my_51job_home_favorites_layout);
		favoritesLayout.setOnClickListener(this);
		Button logoutButton = (Button)findViewById(R.id.logoutbutton);
		logoutButton.setOnClickListener(this);
		usernameText.setText(UserCoreInfo.getUserName());
		mailText.setText(UserCoreInfo.getEmail());
	}

	private DataListView accountListView;
	private DataListView refreshListview;
	private void isShowTips(){
		DataAppCoreDB acdb = AppCoreInfo.getCoreDB();
		// A stored value of 0 or less means the tips have not been shown yet. Writing 1 right away
		// means the tips appear only once, even if the user leaves without closing them.
		if(acdb.getIntValue("CORE_APP_JOB_HOME_TIPS", "user_help_is_start") <= 0){
			acdb.setIntValue("CORE_APP_JOB_HOME_TIPS", "user_help_is_start", 1L);
			isShowTips = true;
		}
	}
	private void onUserStatUpdate() {
		TextView countTextView;
		countTextView = (TextView) findViewById(R.id.my_51job_home_apply_text);
		// The empty string turns the int into text; setText with a plain int would be read as a
		// resource id.
		countTextView.setText( "" + userStatCountData.getInt("applycount"));
		countTextView = (TextView) findViewById(R.id.my_51job_home_favorites_text);
		countTextView.setText( "" + userStatCountData.getInt("foldercount"));
		// When "Count" is below 1, My51JobHomeCell hides the number on the viewed row.
		resumeViewedItem.setIntValue("Count", userStatCountData.getInt("viewcount"));
		resumeListview.statusChangedNotify();
	}
	private void initAccountListview(){
		accountListView = (DataListView) findViewById(R.id.my_51job_home_account_list);
		accountListView.setOnItemClickListener(this);
		accountListView.bindTextKey(R.id.left_textview, "Title");
		DataItemResult dialogMenuItems = new DataItemResult();

		DataItemDetail dialogMenu5 = new DataItemDetail();
		dialogMenu5.setBooleanValue("my51jobModify", true);
		dialogMenu5.setStringValue("Title", getString(R.string.my51job_home_title_modify_password));
		dialogMenu5.setIntValue("Icon", R.drawable.my51job_modify_password_icon);
		dialogMenuItems.addItem(dialogMenu5);

		accountListView.setOnItemClickListener(this);
		accountListView.setScrollEnable(false);
		accountListView.setEnableAutoHeight(true);
		// My51JobHomeCell sets the row icon from "Icon" and, where the layout has a right-hand
		// text view, the count.
		accountListView.setDataCell(new My51JobHomeCell(R.layout.common_simple_icon_item));
		accountListView.appendData(dialogMenuItems);
	}
	private void initRefreshListview(){
		refreshListview = (DataListView) findViewById(R.id.my_51job_home_refresh_list);
		refreshListview.setOnItemClickListener(this);
		refreshListview.bindTextKey(R.id.left_textview, "Title");
		DataItemResult dialogMenuItems = new DataItemResult();

		DataItemDetail dialogMenu4 = new DataItemDetail();
		// onItemClick uses this flag to recognise the refresh row.
		dialogMenu4.setBooleanValue("my51jobRefresh", true);
		dialogMenu4.setStringValue("Title", getString(R.string.my51job_home_title_refresh_resume));
		dialogMenu4.setIntValue("Icon", R.drawable.my51job_refresh_resume_icon);
		dialogMenuItems.addItem(dialogMenu4);

		refreshListview.setOnItemClickListener(this);
		refreshListview.setScrollEnable(false);
		refreshListview.setEnableAutoHeight(true);
		refreshListview.setDataCell(new My51JobHomeCell(R.layout.common_simple_icon_item));
		refreshListview.appendData(dialogMenuItems);
	}
	private void initResumeListview() {
		resumeListview = (DataListView) findViewById(R.id.my_51job_home_resume_list);
		resumeListview.bindTextKey(R.id.left_textview, "Title");
		resumeListview.bindTextKey(R.id.right_textview, "Number");
		DataItemResult result = new DataItemResult();

		resumeViewedItem.setBooleanValue("my51jobViewed", true);
		resumeViewedItem.setStringValue("Title", getString(R.string.my51job_home_title_resume_viewed));
		resumeViewedItem.setIntValue("Icon", R.drawable.my51job_viewed_bywho_icon);
		// Starting at 0 keeps the number hidden until the stats arrive.
		resumeViewedItem.setIntValue("Count", 0 );
		result.addItem(resumeViewedItem);

		DataItemDetail itemForResume = new DataItemDetail();
		itemForResume.setBooleanValue("my51jobLetter", true);
		itemForResume.setStringValue("Title", getString(R.string.activity_title_my51job_manager_letter));
		itemForResume.setIntValue("Icon", R.drawable.my51job_hr_message_icon);
		result.addItem(itemForResume);
		
		DataItemDetail itemForResumes = new DataItemDetail();
		itemForResumes.setBooleanValue("my51jobShield", true);
		itemForResumes.setStringValue("Title", getString(R.string.activity_title_my51job_shield_company));
		itemForResumes.setIntValue("Icon", R.drawable.my51job_block_icon);
		result.addItem(itemForResumes);

		resumeListview.setOnItemClickListener(this);
		resumeListview.setScrollEnable(false);
		resumeListview.setEnableAutoHeight(true);
		resumeListview.setDataCell(new My51JobHomeCell(R.layout.common_simple_icon_item));
		resumeListview.appendData(result);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. The tips overlay, the logout button and both summary layouts all
		// use this activity as their click listener.
		switch (v.getId()) {
		case R.id.my_51job_home_tips:
			hiddenTips();
			break;
		case R.id.logoutbutton:
			Tips.showConfirm(getString(R.string.common_text_logout_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE){
						TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_BTN_LOGOUT);
						UserCoreInfo.userLogout();
						Tips.showTips(getString(R.string.common_text_logout_success));
						// The screen closes after logout and shows a tip first.
						finish();
					}
				}
			});
			break;
		case R.id.my_51job_home_apply_layout:
			TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_JOB_APPLY_LIST);
			JobApplyListActivity.showActivity(this);
			break;
		case R.id.my_51job_home_favorites_layout:
			TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_JOB_FAVORITE);
			JobFavoritesActivity.showActivity(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> interfaceView, View view, int item, long position) {
		// The list id selects the menu group, and the boolean flag on the tapped item selects the
		// action within that group.
		switch (interfaceView.getId()) {
		case R.id.my_51job_home_resume_list:
			DataItemDetail resumeItem = (DataItemDetail)resumeListview.getAdapter().getItem(item);
			if(resumeItem.getBoolean("my51jobViewed")){
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_RESUME_VIEW);
				ResumeViewedActivity.showActivity(My51JobHomeActivity.this);
			}else if(resumeItem.getBoolean("my51jobLetter")){
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_HR_MESSAGE);
				HRMessagesActivity.showActivity(My51JobHomeActivity.this);
			}
			else if(resumeItem.getBoolean("my51jobShield")){
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_SHIELD_COMPANY);
				CoShieldHomeActivity.showActivity(this);
			}
			break;
		case R.id.my_51job_home_refresh_list:
			DataItemDetail itemDetail4 = (DataItemDetail)refreshListview.getAdapter().getItem(item);
			if(itemDetail4.getBoolean("my51jobRefresh")){
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_REFRESH_RESUME);
				// Refreshing runs in RefreshRusmeTask; its result decides whether a tip or an
				// alert is shown.
				new RefreshRusmeTask().execute("");
			}break;
		case R.id.my_51job_home_account_list:
			DataItemDetail itemDetail5 = (DataItemDetail)accountListView.getAdapter().getItem(item);
			if(itemDetail5.getBoolean("my51jobModify")){
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_MODIFY_PASSWD);
				ModifyUserPasswordActivity.ShowModifyUserPassword(My51JobHomeActivity.this);
			}break;
		}
	}
	
	private void hiddenTips(){
		findViewById(R.id.my_51job_home_tips).setVisibility(View.GONE);
		// Only the fullscreen flag is cleared here. The no-title feature was requested before the
		// content was set and stays in place.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isShowTips = false;
	}
	
	@Override
	protected void backToParentActivity() {
		// While the tips overlay is visible, back closes the overlay instead of leaving the
		// screen.
		if(isShowTips)
			hiddenTips();
		else
			super.backToParentActivity();
	}
	private class RefreshRusmeTask extends TipsTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_refresh_resume();
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On success, the returned data is stored as the user's login info and the server
			// message is shown as a tip; on error, the message is shown as an alert.
			if ( !result.hasError ) {
				UserCoreInfo.setUserLoginInfo(result);
				Tips.showTips(result.message);
			}
			else 
				Tips.showAlert(result.message);
		}
	}
	
	private class GetUserStatCountTask extends SilentTask {
		public GetUserStatCountTask(BasicActivity parentActivity) {
			super(parentActivity);
		}
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_get_stat_count();
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Only valid detail data replaces the counts; otherwise the previous values stay on
			// screen.
			if ( result.isValidDetailData() ) {
				userStatCountData = result.detailInfo;
				onUserStatUpdate();
			}
		}
	}
	private class My51JobHomeCell extends ListViewCell{
		public My51JobHomeCell(int layoutID) {
			super(layoutID);
		}
		@Override
		public View getView(DataListAdapter fProvider, int position,
				View itemView) {
			final DataItemDetail dataItem = fProvider.getItem(position);
			itemView = super.getView(fProvider, position, itemView);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon); 
			imageView.setImageResource(dataItem.getInt("Icon"));
			TextView textView = (TextView) itemView.findViewById(R.id.right_textview); 
			if ( textView != null ){
				// A count below 1 hides the number. For example, 5 is formatted through the number
				// string and shown.
				if ( dataItem.getInt("Count") < 1 )
					textView.setVisibility( View.GONE );
				else {
					textView.setVisibility( View.VISIBLE );
					textView.setText(String.format( getString(R.string.my51job_home_info_number_formatter), dataItem.getInt("Count")));
					// The viewed row is recognised by comparing its title to the string resource,
					// and only that row's number is shown in deep blue.
					if(dataItem.getString("Title").equals(getString(R.string.my51job_home_title_resume_viewed)))
						textView.setTextColor(getBaseContext().getResources().getColorStateList( R.color.deepblue ));
				}
			}
			return itemView;
		}
	}
}
