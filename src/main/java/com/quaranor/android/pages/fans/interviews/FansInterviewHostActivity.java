/*
 * Shows the host of an interview: getDataTask reads the host list from FansCache or the API, takes
 * its first item into mItem, and initUserView fills the header and loads that item's detailurl in
 * the inherited web view. mItem is saved across recreation, and onRestoreInstanceState either
 * rebuilds the header from it or fetches again. Tapping the header opens the host's user card,
 * whose result updates the attention state and drops the cached host list.
 */
package com.quaranor.android.pages.fans.interviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

public class FansInterviewHostActivity extends ShowWebPageActivity implements View.OnClickListener{

	private FansUserInfoView mInfoview;
	private String mInterviewID = "";
	/**
	 * Host entry shown on screen; starts empty and is replaced by the first list item or by the
	 * restored parcel.
	 */
	private DataItemDetail mItem = new DataItemDetail();
	
	public static void show(JobBasicActivity activity,String interviewid){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("interviewID", interviewid);
		intent.setClass(activity, FansInterviewHostActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mInterviewID = bundle.getString("interviewID");
	}

	@Override
	protected void setView() {
		setContentView(R.layout.fans_interview_host_layout);
		mShowLoading = true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mWebView = (WebViewEx) findViewById(R.id.resume_preview_webview);
		mLoading = (LoadingTextView) findViewById(R.id.loadingview);
		mInfoview = (FansUserInfoView) findViewById(R.id.fans_compere_userinfoview);
		initWebView();
		mWebView.setInitialScale(200);
		// Fetch only on a fresh start. After recreation, onRestoreInstanceState restores mItem and
		// rebuilds the header, or fetches again if the host had not loaded yet.
		if(savedInstanceState == null){
			new getDataTask().execute("");
		}
	}
	
	private void initUserView(){
		mLoading.hiddenLoadingView();
		mInfoview.setVisibility(View.VISIBLE);
		mInfoview.setHiddenRow();
		mInfoview.setTextNameTitle(mItem.getString("hostname"));
		mInfoview.setTextPositionTitle(mItem.getString("hosttitle"));
		// The extra row is hidden first and shown only once the photo callback fires.
		mInfoview.setImagePhoto(mItem.getString("photo"), R.drawable.fans_person_default,new FansUserInfoView.FansPhotoFinish() {
			@Override
			public void onSetPhotoFinish(byte[] imageData) {
				mInfoview.setShowRow();
			}
		});
		// The follow control is added only when the host is not the signed-in account.
		if(!mItem.getString("hostid").equals(UserCoreInfo.getAccountid())){
			mInfoview.setPersonAttentionTitle(mItem);
		}
		// Cache mode is set so the detail page is loaded from the network rather than the web view
		// cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(mItem.getString("detailurl"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		    case R.id.userInfoLayout:
		    	// The request code is derived from this class so onBasicActivityResult can
		    	// recognise the user card's reply.
		    	FansUserCardActivity.showUserInfo(FansInterviewHostActivity.this, mItem.getString("hostid"), ActivityHashCodeUtil.getActivityResultCode(FansInterviewHostActivity.class));
			    break;
		    default:
			    break;
		}
	}
	
	private class getDataTask extends SilentTask{
		public getDataTask(){
			super(FansInterviewHostActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			DataItemResult result = FansCache.getInterviewHostCache(mInterviewID);
			if(result == null){
				result = ApiNewFans.get_interviews_host_list(mInterviewID);
				// Only error-free results are cached, so a failed call is tried against the API
				// again next time.
				if(result!=null && !result.hasError){
					FansCache.saveInterviewHostCache(mInterviewID, result);
				}
			}
			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Needs a valid list; the first host becomes mItem after hostid is copied to
			// accountid. Otherwise the no-data message is shown and a tap retries.
			if(!result.hasError && result.isValidListData()){
				addItemsStringValue(result);
				mItem = result.getItem(0);				
				initUserView();
			}else{
				mLoading.showErrorLoadingView(getString(R.string.common_text_nodata));
				mLoading
				.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					public void onCommonLoadClick(int id) {
						new getDataTask().execute("");
					}
				});
			}
			
		}
	}
	
	/**
	 * Copies hostid into accountid for every item, returning false at the first null item and true
	 * otherwise.
	 */
	private boolean addItemsStringValue(DataItemResult result){
		int itemsCount = result.getDataCount();
		for(int i=0;i<itemsCount;i++){
			DataItemDetail item = result.getItem(i);
			if(item == null){
				return false;
			}
			item.setStringValue("accountid", item.getString("hostid"));
		}
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// mItem is stored as a parcel under item so onRestoreInstanceState can rebuild the header
		// without a network call.
		if(outState!= null){
			outState.putParcelable("item", mItem);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			mItem = savedInstanceState.getParcelable("item");
			// A non-empty hostid means the host had loaded before recreation.
			if(mItem != null && !"".equals(mItem.getString("hostid"))){
				initUserView();
			}else{
				new getDataTask().execute("");
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		if(retCode == ActivityHashCodeUtil.getActivityResultCode(FansInterviewHostActivity.class)){
			boolean isAttention = bundle.getBoolean("attetionStatus");
			if(mItem != null){
				AppUtil.print("FansInterviewHostActivity onBasicActivityResult isAttention == "+isAttention);
				// Only a changed attention state updates the button and clears the cached host
				// list, so the next load fetches fresh data.
				if(mItem.getBoolean("isattention") != isAttention){
					mItem.setBooleanValue("isattention", isAttention);
					mInfoview.getAttentionBtn().updateAttentionStatus(isAttention);
					FansCache.cleanInterviewHostCache(mInterviewID);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
