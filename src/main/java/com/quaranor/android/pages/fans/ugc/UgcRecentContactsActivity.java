/*
 * Shows the user's recent contacts so several can be picked for an @-mention, then returns them to
 * the caller as one string. The loader fetches the list, keeps at most the first ten entries and
 * marks each one unselected with an "isSelect" flag. Tapping a row toggles that flag and redraws
 * the list. The right top button, which is enabled only after a non-empty load, joins the selected
 * rows into "@name(accountid)" pieces. It finishes with RESULT_OK, or simply goes back when
 * nothing is selected.
 */
package com.quaranor.android.pages.fans.ugc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.views.FansHeadViewListView;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;

public class UgcRecentContactsActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private CommonTopView mTopView;
	private FansHeadViewListView mAtFansListView;

	/**
	 * The request code comes from ActivityHashCodeUtil for this class, and the caller's
	 * onActivityResult must compare against the same value.
	 */
	public static void showAtFansList(Activity rootActivity) {
		Intent intent = new Intent();
		intent.setClass(rootActivity, UgcRecentContactsActivity.class);
		rootActivity
				.startActivityForResult(
						intent,
						ActivityHashCodeUtil
								.getActivityResultCode(UgcRecentContactsActivity.class));
	}
	
	@Override
	protected void onInitParams(Bundle paramBundle) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_common_head_listview);
		mTopView=(CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.common_text_sure));
		mTopView.setRightButtonClick(true);
		// The confirm button stays unclickable until the loader reports at least one contact.
		mTopView.getRightButton().setClickable(false);
		initListView();
	}

	private void initListView() {
		mAtFansListView=(FansHeadViewListView)findViewById(R.id.commonListView);
		mAtFansListView.setOnItemClickListener(this);
		mAtFansListView.setEmptyCellClass(FansAtListEmptyCell.class);
		mAtFansListView.setDataCellClass(FansAtListCell.class);
		FansCommonLoader dataLoader=new FansCommonLoader(this, mAtFansListView) {
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int pageNo,
					int pageSize) {
				DataItemResult result=ApiNewFans.get_atfans_list();
				if(!result.hasError && result.isValidListData()){
					// keep at most the first 10 contacts, all unselected
					DataItemResult resultTemp=new DataItemResult();
					// Caps the list at ten. A maxCount of 25 gives 10 rows, and a maxCount of 3
					// gives 3.
					int count=result.maxCount<10?result.maxCount:10;
					for(int i=0;i<count;i++){
						DataItemDetail detail=result.getItem(i);
						resultTemp.addItem(detail.Copy());
					}
					// Every kept row starts unselected. The click handlers and the cell read this
					// flag.
					resultTemp.setAllItemsToBooleanValue("isSelect", false);
					// On error or invalid list data, the original result is returned unchanged.
					result=resultTemp;
				}
				return result;
			}};
			dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			
			@Override
			public void onTaskLoading() {
				
			}
			
			@Override
			public void onTaskFinish(DataItemResult result) {
				if(result.maxCount > 0){
					// The header padding is 10 density-scaled units, so at a density of 2.0 it is
					// 20 pixels on the left, top and bottom.
					mAtFansListView.mHeadViewText.setPadding((int)(10.0f*DeviceUtil.getScreenDensity()), (int)(10.0f*DeviceUtil.getScreenDensity()), 0, (int)(10.0f*DeviceUtil.getScreenDensity()));
					mAtFansListView.setHeadViewText(getString(R.string.fans_atfanslist_title));
					mTopView.getRightButton().setClickable(true);
				}else{
					mTopView.getRightButton().setClickable(false);
				}
			}
		});
		mAtFansListView.setDataLoader(dataLoader);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataItemDetail detail=mAtFansListView.getItem(position);
		// Flips the flag on the row's detail and then asks the list to redraw, so the check arrow
		// follows.
		detail.setBooleanValue("isSelect", !detail.getBoolean("isSelect"));
		mAtFansListView.statusChangedNotify();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rightButton:
			StringBuilder builder=new StringBuilder();
			int count=mAtFansListView.getDataCount();
			for(int i=0;i<count;i++){
				DataItemDetail detail=mAtFansListView.getItem(i);
				if(detail.getBoolean("isSelect")){
					// Pieces are joined with no separator. For example, selecting A with id 1 and
					// B with id 2 gives "@A(1)@B(2)".
					builder.append("@"+detail.getString("name")+"("+detail.getString("accountid")+")");
				}
			}
			if(builder.toString().length()>0){
				setCallBackResultData(builder.toString());
			}else{
				// With nothing selected, the screen leaves without calling setCallBackResultData,
				// so no resultStr is sent.
				backToParentActivity();
			}
			break;
		}
	}
	
	private void setCallBackResultData(String strResult) {
		Bundle bundle = new Bundle();
		bundle.putString("resultStr", strResult);
		// The atFansType flag travels with the string as a marker in the returned bundle.
		bundle.putBoolean("atFansType", true);
		BasicActivityFinish(RESULT_OK, bundle);
	}
	
	class FansAtListCell extends DataListCell{

		TextView mTvName;
		ImageView mIvArrow;
		View mDividerView;
		@Override
		public int getCellViewLayoutID() {
			return R.layout.fans_at_list_item;
		}

		@Override
		public void bindView() {
			mTvName=(TextView)findViewById(R.id.textview);
			mIvArrow=(ImageView)findViewById(R.id.arrow);
			mDividerView=findViewById(R.id.divider);
		}

		@Override
		public void bindData() {
			mTvName.setText(mDetail.getString("name"));
			mIvArrow.setImageResource(R.drawable.common_item_selected);
			// The check arrow is shown only for rows whose isSelect flag is true.
			mIvArrow.setVisibility(mDetail.getBoolean("isSelect")?View.VISIBLE:View.GONE);
			// The last row gets a plain grey divider, and every other row gets the line drawable
			// with a left margin.
			if(mAdapter.getDataCount()-1==mPosition)
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			else
				mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
	}
	
	class FansAtListEmptyCell extends FansListViewEmptyCell {
		@Override
		public void bindView() {
			super.bindView();
			// Height is the screen pixel height minus 44 density-scaled units minus the status
			// bar. For example, 1920 minus 132 at density 3, minus a 72-pixel bar, gives 1716.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight()
					- (int) (44.0f * DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight());
			setEmptyText(getString(R.string.fans_atfanslist_nulltitle));
		}
	}
}
