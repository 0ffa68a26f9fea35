/*
 * Shows the user's shielded company keywords, loaded from ApiUser.get_shieldco_info into a list,
 * and lets the user add, view and delete them. The add row opens CoShieldInputActivity only while
 * fewer than SO_SHIELD_MAX_COUNT keywords are held. Tapping a row, or choosing the detail option
 * after a long press, opens CoShieldListActivity without a save button. Deleting goes through a
 * confirm dialog and then the DeleteShieldCompany task. When a child screen finishes with
 * ACTIVITY_ON_RESULT_CODE_REFRESH, the list reloads.
 */
package com.quaranor.android.pages.companyblacklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class CoShieldHomeActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Upper bound on keywords; the add row compares mIndex against it and shows an alert once the
	 * count reaches it.
	 */
	private static final int SO_SHIELD_MAX_COUNT = 5;
	/**
	 * Result code shared by the three shield screens: CoShieldListActivity finishes with it after
	 * a save, CoShieldInputActivity passes it on, and this screen reloads on it. It is derived
	 * from the class hash, so it is fixed only for the life of the process.
	 */
	public static final int ACTIVITY_ON_RESULT_CODE_REFRESH = CoShieldHomeActivity.class.hashCode() + 0;
	private RelativeLayout mAddLayout;
	private CommonTopView mTopView;
	private DataListView mShieldListview;
	/**
	 * Read by CoShieldListCell.bindData on every rebind, so flipping it and calling
	 * statusChangedNotify switches each row between arrow and delete icon.
	 */
	private boolean mIsEditMode = false;
	/**
	 * Running keyword count used for the add limit. It is set from each load, lowered as soon as a
	 * delete is confirmed, and raised back if the server reports an error. For example, 5 loaded,
	 * one delete confirmed gives 4, so adding is allowed again.
	 */
	private int mIndex;
	
	public static void showActivity(Activity activity)
    {
		Intent intent = new Intent();
        intent.setClass(activity, CoShieldHomeActivity.class);
        
        activity.startActivity(intent);
    }
	
	@Override
	protected void onInitParams(Bundle state)
	{
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.job_shield_home);
		setTitle(R.string.activity_home_title_company_black_list);
		
		initView();
		initShieldListview();
	}
	
	private void initView()
	{
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
        mTopView.setRightButtonClick(true);
        // Kept hidden until the load-finished listener finds at least one row, so edit mode cannot
        // be entered on an empty list.
        mTopView.setRightButtonVisible(false);
        
		mShieldListview = (DataListView)findViewById(R.id.job_shield_home_list);
		mShieldListview.setVisibility(View.VISIBLE);
		mShieldListview.setDivider(null);
		mShieldListview.setOnItemClickListener(this);
		mShieldListview.setOnItemLongClickListener(this);
		
        mAddLayout = (RelativeLayout)findViewById(R.id.add_exp);
        mAddLayout.setOnClickListener(this);
	}
	
	private void initShieldListview()
    {
		// Drops any rows already held before the cell class and loader are attached.
		mShieldListview.getListData().clear();
		mShieldListview.setDataCellClass(CoShieldListCell.class);
		mShieldListview.setEnableAutoHeight(true);
		mShieldListview.setDataLoader(new DataLoader()
        {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter,int pageAt, int pageSize)
            {
            	DataItemResult items = ApiUser.get_shieldco_info();
        		// The count comes from the full server result, so the limit check reflects every
        		// saved keyword.
        		mIndex = items.getDataCount();
        		return items;
            }
        });
		
		mShieldListview.setDataLoadFinishListener(new DataLoadFinishListener()
        {
            @Override
            public void onLoadFinished(DataListAdapter adapter)
            {
                // An empty result hides both the list and the edit button, leaving only the add
                // row.
                if(adapter.getDataCount() > 0)
                {
                    mTopView.setRightButtonVisible(true);
                    mShieldListview.setVisibility(View.VISIBLE);
                }
                else
                {
                	mTopView.setRightButtonVisible(false);
                	mShieldListview.setVisibility(View.GONE);
                }
            }
        });
		
    }
	
	/**
	 * The shield id is read from the row at confirm time, using the list position the caller
	 * passed in.
	 */
	private void deleteItem(final int position){
		TipDialog.showConfirm(getString(R.string.my51job_shield_confirm_delete), new TipDialogActivity.DialogActivityOnClickLisenter()
		{
			@Override
			public void onClick(int which)
			{
				if(which == DialogInterface.BUTTON_POSITIVE)
		        {
					new DeleteShieldCompany(mShieldListview.getListData().getItem(position).getString("shieldid"), position).execute("");
					// The decrement happens before the server answers;
					// DeleteShieldCompany.onTaskFinished restores it on error.
					mIndex--;
		        }
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Entering edit mode detaches the row click listeners so taps do not navigate while delete
		// icons are shown. Leaving it reattaches them. statusChangedNotify then rebinds the cells
		// to match.
		case R.id.rightButton://编辑
			if(!mIsEditMode)
			{
				mIsEditMode = true;
				mTopView.setRightTitle(getString(R.string.common_text_done));
				mShieldListview.setOnItemClickListener(null);
				mShieldListview.setOnItemLongClickListener(null);
			}
			else
			{
				mIsEditMode = false;
				mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
				mShieldListview.setOnItemClickListener(this);
				mShieldListview.setOnItemLongClickListener(this);
			}
			mShieldListview.statusChangedNotify();
		    break;
		case R.id.add_exp:
			// With 4 saved keywords the input screen opens; with 5 the max-count alert shows
			// instead.
			if(mIndex<SO_SHIELD_MAX_COUNT){
				CoShieldInputActivity.showActivity(this);
			}else{
				TipDialog.showAlert(getString(R.string.my51job_shield_add_max_count_tip));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
	{
		// Ignores clicks from any other AdapterView that might share this listener.
		if(parent == mShieldListview)
		{
			String coShieldKeyowrds = mShieldListview.getItem(position).getString("cokey");
			CoShieldListActivity.showActivity(this, coShieldKeyowrds, false);
		}
	}

	
	private class CoShieldListCell extends SingleTextArrowCell
	{

		@Override
		public void bindData()
		{
			super.bindData();
			// The row shows the keyword stored under "cokey", the same key CoShieldListActivity
			// receives.
			mValue.setText(mDetail.getString("cokey"));
			if(mIsEditMode)
			{
				// In edit mode the arrow becomes a delete button for this row's position.
				mArraw.setImageResource(R.drawable.common_delete_image_orange);
			    mArraw.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        deleteItem(mPosition);
                    }
                });
			}
			else
			{
				mArraw.setImageResource(R.drawable.common_item_arrow_selector);
				// Clears the edit-mode listener so a rebound row outside edit mode no longer
				// deletes.
				mArraw.setOnClickListener(null);
			}
		}
		
	}
	
	/**
	 * Option order matters: index 0 is delete and index 1 is view detail, matching the switch in
	 * onItemLongClick.
	 */
	private DataItemResult getOperationData()
    {
         DataItemResult items = new DataItemResult();
         DataItemDetail item = new DataItemDetail();
         item.setStringValue("title", getString(R.string.resume_list_delete_item));
         items.addItem(item);
         
         DataItemDetail item1 = new DataItemDetail();
         item1.setStringValue("title", getString(R.string.resume_list_view_detail));
         items.addItem(item1);
         
         return items;
    }
    
	
	@Override
	public boolean onItemLongClick(AdapterView< ? > parent, View view, final int position, long id)
	{
		// Returning true below consumes the long press, so the normal item click does not also
		// fire.
		if(parent == mShieldListview && mShieldListview.getDataCount() >= 1)
		{
			new OperationSelectDialog(this, getString(R.string.common_text_message_confirm), getOperationData(),
                    new OperationSelectDialog.DialogItemClick()
                    {
                        @Override
                        public void onDialogItemClick(int optionId)
                        {
                            switch(optionId)
                            {
                                //删除
                                case 0:
                                	deleteItem(position);
                                    break;
                                case 1:
                                    String coShieldKeyowrds = mShieldListview.getItem(position).getString("cokey");
                                	CoShieldListActivity.showActivity(CoShieldHomeActivity.this, coShieldKeyowrds, false);
                                    break;
                            }
                        }
                });
		}
		return true;
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle data)
	{
		// Any other result code leaves the current rows unchanged.
		if(retCode == ACTIVITY_ON_RESULT_CODE_REFRESH)
		{
			mShieldListview.refreshData();
		}
	}
	
	private class DeleteShieldCompany extends ProgressTipsTask
	{
		private String mShieldid = "";
		private int mPosition = 0;
		/**
		 * Holds the server id used for deletion and the list index to remove once it succeeds.
		 */
		private DeleteShieldCompany(String id, int position)
		{
			super(CoShieldHomeActivity.this);
			mShieldid = id;
			mPosition = position;
		}

		@Override
		protected DataItemResult doInBackground(String... params){
			return ApiUser.del_shieldco(mShieldid, "");
		}
			
		@Override
		protected void onTaskFinished(DataItemResult result){
			if(result.hasError){
				// Undoes the early decrement made in deleteItem, since the keyword still exists.
				mIndex++;
				TipDialog.showAlert(result.message);
			}else{
				TipDialog.showTips(result.message);
				mShieldListview.getListData().removeByIndex(mPosition);
				mShieldListview.statusChangedNotify();
				// After the last row is removed, edit mode is reset and the row listeners are
				// reattached, so the screen returns to its normal state.
				if(mShieldListview.getListData().maxCount < 1){
					mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
					mTopView.setRightButtonVisible(false);
					mShieldListview.setOnItemClickListener(CoShieldHomeActivity.this);
					mShieldListview.setOnItemLongClickListener(CoShieldHomeActivity.this);
					mIsEditMode = false;
				}
			}
		}
	}

}
