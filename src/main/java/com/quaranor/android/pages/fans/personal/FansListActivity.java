/*
 * Shows a paged list of people for one target ID: fans, followed accounts, company fans or team
 * members. The list kind comes from a FANS_FANSLIST_TYPE passed in at launch. showFansList packs
 * the ID, a detail item and the type into the Intent. onInitParams, or recoveryData after
 * recreation, reads them back before setupViews builds the list. The type then picks the title,
 * the API call the loader makes for each page and the empty-list text, and tapping a row opens the
 * user card for that row's accountid.
 */
package com.quaranor.android.pages.fans.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_FANSLIST_TYPE;
import com.quaranor.android.pages.fans.views.cell.FansAttentedCell;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

public class FansListActivity extends JobBasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Default used when no type arrives in the launch extras.
	 */
	private FANS_FANSLIST_TYPE mFansType = FANS_FANSLIST_TYPE.MY_FANS;
	private String mOprationID = "";
	private DataItemDetail mOprationItem = new DataItemDetail();
	
	private FansListViewNormalFrame mListViewNormalFrame;
	private DataListViewWithHeader mFansListView;
	private ImageFetcher mImageFetcher;
	
	public static void showFansList(Activity rootActivity,String id,DataItemDetail item,FANS_FANSLIST_TYPE type){
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		mIntent.setClass(rootActivity, FansListActivity.class);
		bundle.putString("mOprationID", id);
		bundle.putParcelable("mOprationItem", item);
		// The enum is not put into the bundle itself; ObjectSessionStore.insertObject returns a
		// string key, and onInitParams gets the object back with popObject on that key.
		bundle.putString("mFansType", ObjectSessionStore.insertObject(type));
		mIntent.putExtras(bundle);
		rootActivity.startActivity(mIntent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// Each extra is read only when present, so a missing one leaves the field default (empty
		// ID, empty item, MY_FANS).
		if(bundle.getString("mOprationID")!=null){
			mOprationID = bundle.getString("mOprationID");
		}
		if(bundle.getParcelable("mOprationItem")!=null){
			// The passed item is appended into the field's own DataItemDetail instead of replacing
			// the reference.
			mOprationItem.append((DataItemDetail)bundle.getParcelable("mOprationItem"));
		}
		if(bundle.getString("mFansType")!=null){
			mFansType = (FANS_FANSLIST_TYPE)ObjectSessionStore.popObject(bundle.getString("mFansType"));
		}
	}

	@Override
	protected void setupViews(Bundle saveInstanceState) {
		setContentView(R.layout.fans_common_list_home);
		// Registers this activity with AttentionBtnManager; onDestroy undoes it with
		// removeAllAttentionList.
		AttentionBtnManager.createStackByActivity(this);
		// Saved state is restored before initListView runs, so the title and loader use the
		// restored type and ID.
		if(saveInstanceState!=null){
			recoveryData(saveInstanceState);
		}
		buildImageLoadParam();
		initListView();
	}
	
	private void buildImageLoadParam(){
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.setLoadingImage(R.drawable.fans_person_default);
		mImageFetcher.addImageCache("fans");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(outState != null){
			outState.putString("mOprationID", mOprationID);
			outState.putParcelable("mOprationItem", mOprationItem);
			// The type goes through ObjectSessionStore again under a new key, which recoveryData
			// pops.
			outState.putString("mFansType", ObjectSessionStore.insertObject(mFansType));
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Unlike onInitParams there are no null checks, so this depends on onSaveInstanceState having
	 * written all three keys.
	 */
	private void recoveryData(Bundle savedInstanceState){
		mOprationID = savedInstanceState.getString("mOprationID");
		mOprationItem.append((DataItemDetail)savedInstanceState.getParcelable("mOprationItem"));
		mFansType = (FANS_FANSLIST_TYPE)ObjectSessionStore.popObject(savedInstanceState.getString("mFansType"));
	}
	
	private void initListView(){
		mListViewNormalFrame = (FansListViewNormalFrame)findViewById(R.id.commonListView);
		mFansListView = (DataListViewWithHeader)mListViewNormalFrame.getRefreshableView();

		mFansListView.setmPullToRefreshFrame(mListViewNormalFrame);
		mFansListView.setmImageFetcher(mImageFetcher);
		mFansListView.setOnItemClickListener(this);
		mFansListView.setEmptyCellClass(FansListEmptyCell.class);
		// Both fans types and COMPANY_FANS share the fans title, both attention types share the
		// attention title, and TEAM_MEMBER gets the member title; any other type keeps the default
		// title.
		if(mFansType == FANS_FANSLIST_TYPE.MY_FANS){
			this.setTitle(getString(R.string.fans_personalcard_fans));
		}else if(mFansType == FANS_FANSLIST_TYPE.PERSON_FANS){
			this.setTitle(getString(R.string.fans_personalcard_fans));
		}else if(mFansType == FANS_FANSLIST_TYPE.MY_ATTENTION_PERSON){
			this.setTitle(getString(R.string.fans_personalcard_attention));
		}else if(mFansType == FANS_FANSLIST_TYPE.PERSON_ATTENTION_PERSON){
			this.setTitle(getString(R.string.fans_personalcard_attention));
		}else if(mFansType == FANS_FANSLIST_TYPE.COMPANY_FANS){
			this.setTitle(getString(R.string.fans_personalcard_fans));
		}else if(mFansType == FANS_FANSLIST_TYPE.TEAM_MEMBER){
			this.setTitle(getString(R.string.fans_teamcard_member));
			// The list takes a cell class rather than a cell instance, so the admin ID is handed
			// over through a static on FansListCell. An empty teamadminid leaves that static
			// unchanged.
			if(!mOprationItem.getString("teamadminid").equals("")){
				FansListCell.setTeamAdminId(mOprationItem.getString("teamadminid"));
			}
		}
		mFansListView.setDataCellClass(FansListCell.class);
		setListDataLoader();
	}
	
	private void setListDataLoader(){
		// Maps the type to one API call, passing the page start index and page size through. A
		// type with no branch returns null.
		FansCommonLoader dataLoader = new FansCommonLoader(this,mFansListView){
			@Override
			public DataItemResult getTask(DataListAdapter dataListAdapter, int startPageIndex, int perPageItemCount) {
				DataItemResult mDataItemResult = null;
				if(mFansType == FANS_FANSLIST_TYPE.MY_FANS || mFansType == FANS_FANSLIST_TYPE.PERSON_FANS){
					mDataItemResult = ApiNewFans.get_fans_list(mOprationID,startPageIndex, perPageItemCount);
				}else if(mFansType == FANS_FANSLIST_TYPE.MY_ATTENTION_PERSON || mFansType == FANS_FANSLIST_TYPE.PERSON_ATTENTION_PERSON){
					mDataItemResult = ApiNewFans.get_attention_list(mOprationID,startPageIndex, perPageItemCount);
				}else if(mFansType == FANS_FANSLIST_TYPE.COMPANY_FANS){
					mDataItemResult = ApiNewFans.get_comp_fans(mOprationID, startPageIndex, perPageItemCount);
				}else if(mFansType == FANS_FANSLIST_TYPE.TEAM_MEMBER){
					mDataItemResult = ApiNewFans.get_team_user_list(mOprationID, startPageIndex, perPageItemCount);
				}
				return mDataItemResult;
			}
		};
		// Pull-down is turned off while a page loads and back on when it finishes, whether or not
		// the result has an error.
		dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			@Override
			public void onTaskLoading() {
				mListViewNormalFrame.setPullDownEnable(false);
			}
			@Override
			public void onTaskFinish(DataItemResult result) {
				mListViewNormalFrame.setPullDownEnable(true);
			}
		});
		mFansListView.setDataLoader(dataLoader);
	}
	
	/**
	 * A non-static inner class, so bindData can read the activity's mFansType.
	 */
	class FansListEmptyCell extends FansListViewEmptyCell{
		@Override
		public void bindData() {
			super.bindData();
			// Fills the screen below a 44dp bar and the status bar. For example, a 1920px screen
			// at density 3 with a 72px status bar gives 1920 - 132 - 72 = 1716px.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight() - (int)(44*DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight());
			// TEAM_MEMBER has no branch below, so its empty text stays "".
			String nullText = "";
			if(mFansType == FANS_FANSLIST_TYPE.MY_FANS){
				nullText = FansListActivity.this.getString(R.string.fans_personalcard_no_fans_title);
			}else if(mFansType == FANS_FANSLIST_TYPE.PERSON_FANS){
				nullText = FansListActivity.this.getString(R.string.fans_personalcard_no_fans_title);
			}else if(mFansType == FANS_FANSLIST_TYPE.MY_ATTENTION_PERSON){
				nullText = FansListActivity.this.getString(R.string.fans_personalcard_no_attentions);
			}else if(mFansType == FANS_FANSLIST_TYPE.PERSON_ATTENTION_PERSON){
				nullText = FansListActivity.this.getString(R.string.fans_personalcard_no_attentions_he);
			}else if(mFansType == FANS_FANSLIST_TYPE.COMPANY_FANS){
				nullText = FansListActivity.this.getString(R.string.fans_company_no_fans_title);
			}
			setEmptyText(nullText);
		}
	}
	
	static class FansListCell extends FansAttentedCell{

		static String mIdString = "";
		
		static void setTeamAdminId(String id){
			mIdString = id;
		}
		@Override
		public void bindData() {
			// The static admin ID is copied into the inherited mTeamAdminId before super.bindData,
			// so the parent binding sees it.
			mTeamAdminId = mIdString;
			super.bindData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens the user card for the accountid of the tapped row.
		FansUserCardActivity.showUserInfo(this, mFansListView.getItem(position).getString("accountid"));
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}
	
	@Override
	protected void onDestroy() {
		// Drops this activity's attention registrations and the image cache before the base
		// teardown.
		AttentionBtnManager.removeAllAttentionList(this);
		mImageFetcher.clearCache();
		super.onDestroy();
	}
}
