/*
 * Lists companies in one of two modes chosen by the intent extras: companies followed by an
 * account, or search results for keywords. A non-empty mKeywords selects search mode throughout:
 * pull-down starts off, the page size is 20 instead of 10, the title shows a result count, and
 * get_co_search is used instead of get_attention_company_list. A FansCommonLoader fetches pages
 * and turns pull-down off while loading and back on when done. Tapping a row opens
 * CompanyHomeActivity. The attention button stack created in setupViews is removed again in
 * onDestroy.
 */
package com.quaranor.android.pages.fans.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * 
 * @Title: CompanyListActivity.java
 * @Package com.quaranor.android.pages.fans.company
 * @功能：公司列表activity， 包括关注的企业，搜索的企业
 */
public class CompanyListActivity extends JobBasicActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * 
	 * @功能描述 : 某账号所关注的公司列表
	 * 
	 * @param from
	 * @param accountId 账号Id
	 */
	
	public static void showCompanyForAccountID(Activity from,String accountId){
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(from, CompanyListActivity.class);
		bundle.putString("mAccountID", accountId);
		intent.putExtras(bundle);
		from.startActivity(intent);
	}
	
	/**
	 * 
	 * @功能描述: 搜索公司
	 * 
	 * @param from
	 * @param keywords 关键字段
	 */
	public static void showCompanyForKeywords(Activity from,String keywords){
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(from, CompanyListActivity.class);
		bundle.putString("mKeywords", keywords);
		intent.putExtras(bundle);
		from.startActivity(intent);
	}
	
	// 上个页面传过来的账号id，公司列表为该账号关注的公司
	// 和当前用户accountid相等时，空列表显示“没有关注企业”的提示
	private String mAccountID = ""; 
	private String mKeywords = "";
	private CommonTopView mTopview;
	private FansListViewNormalFrame mListViewNormalFrame;
	private DataListViewWithHeader mCompanyListView;
	
	@Override
	protected void onInitParams(Bundle paramBundle) {
		// Either extra may be absent. mAccountID is forced to "" so the equalsIgnoreCase call in
		// the empty cell never sees null, while mKeywords may stay null and is always checked with
		// TextUtils.isEmpty.
		mAccountID = paramBundle.getString("mAccountID");	
		mKeywords = paramBundle.getString("mKeywords");
		if(TextUtils.isEmpty(mAccountID)){
			mAccountID = "";
		}
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		
		 setContentView(R.layout.fans_common_list_home);
		 mTopview = (CommonTopView) findViewById(R.id.topView);   
		 mTopview.setTopViewFocus();
		 // Paired with removeAllAttentionList in onDestroy for this same activity.
		 AttentionBtnManager.createStackByActivity(this);
		 
	  	 mListViewNormalFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);	
	  	 if(!TextUtils.isEmpty(mKeywords)){//搜索时先关闭下拉刷新
	  		mListViewNormalFrame.setPullDownEnable(false);
	  	}else{
	  		mListViewNormalFrame.setPullDownEnable(true);
	  	}
	  	 
	  	setTitle(getString(R.string.fans_personalcard_company));
	 	if(!TextUtils.isEmpty(mKeywords)){
	 		// A count of 0 hides the count title until the first search page reports its maxCount.
	 		showCountOnTitleBar(0);
		  	setTitle(getString(R.string.activity_title_fans_search_company_text));
		}
		  	
	  	//初始化listview
	  	mCompanyListView = (DataListViewWithHeader)mListViewNormalFrame.getRefreshableView();
	  	mCompanyListView.setmPullToRefreshFrame(mListViewNormalFrame);//注册引用，停止刷新时用
	  	mCompanyListView.setOnItemClickListener(this);
		mCompanyListView.setEmptyCellClass(CompanyListEmptyCell.class);		
		mCompanyListView.setDataCellClass(CompanyListCell.class);
		if(!TextUtils.isEmpty(mKeywords)){
			// Search pages hold 20 rows and followed-company pages hold 10; the loader receives
			// this size as count.
			mCompanyListView.getDataListAdapter().setPageSize(20);
		}else{
			mCompanyListView.getDataListAdapter().setPageSize(10);
		}
		
		FansCommonLoader dataloader = new FansCommonLoader(this, mCompanyListView) {
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int index,
					int count) {
				DataItemResult result;
				if(!TextUtils.isEmpty(mKeywords)){
					result = ApiNewFans.get_co_search(mKeywords, index, count);//搜索公司
					if(!result.hasError){
						// The count is shown only for successful searches, and each page that
						// loads refreshes it.
						showCountOnTitleBar(result.maxCount);//标题显示搜索结果数量
					}
				}else{
					// Index and count come from the adapter; the 0 argument is passed as it
					// stands.
					result = ApiNewFans.get_attention_company_list(mAccountID, 0, index, count);// 关注的公司列表
				}
				return result;
			}		
		};
		dataloader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			@Override
			public void onTaskFinish(DataItemResult result) {
				// Pull-down is turned on again after every load, which also enables it in search
				// mode once the first page has arrived.
				mListViewNormalFrame.setPullDownEnable(true);
			}
			
			@Override
			public void onTaskLoading(){
				// Pull-down stays off while a page is loading.
				mListViewNormalFrame.setPullDownEnable(false);
			}
		});
		mCompanyListView.setDataLoader(dataloader);
	}
	
	/**
	 * @param count 搜索结果数量
	 * @Title: showCountOnTitleBar
	 * @功能描述: 标题文字显示搜索结果
	 * @return void 返回类型
	 */
	private void showCountOnTitleBar(final int count){
		// runOnUiThread runs the update at once when called on the main thread and posts it
		// otherwise, so getTask can call this method.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mTopview.getCountTitle()!=null){
					// e.g. count 35 fills the format string with 35; a count of 0 or less hides
					// the count view.
					if (count>0) {
						mTopview.setCountTitleView(String.format(getString(R.string.fans_search_company_title_maxcount),count));
					}else{
						mTopview.getCountTitle().setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adpter, View itemView, int position,
			long id) {
		DataItemDetail info = mCompanyListView.getItem(position);
		// A null item at the tapped position is ignored.
		if(info!=null){
			//点击进入公司具体页面
			CompanyHomeActivity.showCompanyInfo(this, info.getString("coid"));
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so this activity's attention entries are removed while it is
		// still being torn down.
		AttentionBtnManager.removeAllAttentionList(this);
		super.onDestroy();
	}

	private class CompanyListEmptyCell extends FansListViewEmptyCell {
		@Override
		public void bindView() {
			super.bindView();
			// Screen height minus 44dp minus the status bar; e.g. 1920px at density 3 with a 75px
			// bar gives 1920 - 132 - 75 = 1713px.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight()
					- (int) (44 * DeviceUtil.getScreenDensity())
					 - DeviceUtil.getStatusBarHeight());
		}

		@Override
		public void bindData() {
			super.bindData();
			String nullTitle = "";
			// The viewer's own account takes precedence over search. Another account's list
			// without keywords keeps the text "".
			if(mAccountID.equalsIgnoreCase(UserCoreInfo.getAccountid())){
				nullTitle = CompanyListActivity.this.getString(R.string.fans_personalcard_no_company_title);
			}else if(!TextUtils.isEmpty(mKeywords)){
				nullTitle = CompanyListActivity.this.getString(R.string.common_text_data_is_empty);
			}
			setEmptyText(nullTitle);
		}
	}

	
}
