/*
 * Lists the companies that match a shield keyword, fetched through ApiUser.get_shieldco_list. It
 * is opened from the input screen with a save button, or from the home screen for viewing only.
 * Saving calls ApiUser.set_shieldco in a ProgressTipsTask; on success the screen finishes with
 * CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH so the screens above it reload or close. On
 * failure it stays open and shows the server message.
 */
package com.quaranor.android.pages.companyblacklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class CoShieldListActivity extends JobBasicActivity implements View.OnClickListener
{
	private CommonTopView mTopView;
	private DataListView mListView;
	private String mCoShieldKeyowrds = "";
	private boolean mNeedShowsaveButton = false;
	
	/**
	 * The keyword and flag travel as extras and are read back in onInitParams under the same two
	 * keys.
	 */
	public static void showActivity(JobBasicActivity activity, String coShieldKeyowrds, boolean needShowsaveButton)
    {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();  
        bundle.putString("coShieldKeyowrds", coShieldKeyowrds);
        bundle.putBoolean("needShowsaveButton", needShowsaveButton);
        intent.setClass(activity, CoShieldListActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

	@Override
	protected void onInitParams(Bundle bundle)
	{
		// This runs before setupViews, so the keyword is already set when the loader first
		// fetches.
		mCoShieldKeyowrds = bundle.getString("coShieldKeyowrds");
		mNeedShowsaveButton = bundle.getBoolean("needShowsaveButton");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.job_shield_company_list);
		setTitle(R.string.activity_title_my51job_shield_company_list);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setTopViewFocus();
		mListView = (DataListView)findViewById(R.id.job_shield_company_list);
		mListView.setDivider(null);
		initListviewData();
	}
	
	private void initListviewData()
    {
		mListView.setDataCellClass(CoshieldDataCell.class);
		mListView.setDataLoader(new DataLoader()
        {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter,int pageAt, 
                    int pageSize)
            {
            	// get_shieldco_list URL-encodes the keyword; set_shieldco receives it as typed.
            	final DataItemResult items = ApiUser.get_shieldco_list(mCoShieldKeyowrds);
            	
            	// Top-bar changes are posted to the main thread because fetchData is a data
            	// callback, not a UI one.
            	runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	// The save button appears only for a valid list result when opened from
                    	// the input screen. Without it, no rightButton click reaches onClick, so
                    	// viewing from home cannot save.
                    	if(items.isValidListData() && mNeedShowsaveButton)
                    	{//显示保存按钮
                    		mTopView.setRightTitle(getString(R.string.common_text_save));
                            mTopView.setRightButtonClick(true);
                    	}
                    }
                });
            	return items;
            }
        });
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rightButton://保存
		    // Each tap starts a new save task for the same keyword.
		    new setShieldco().execute("");
			break;

		default:
			break;
		}
	}
	
	private class setShieldco extends ProgressTipsTask{
		
		public setShieldco(){
			super(CoShieldListActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params)
		{
			return ApiUser.set_shieldco(mCoShieldKeyowrds);
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result)
		{
			if(!result.hasError){
				TipDialog.showTips(result.message);
				// On success the refresh code is passed back through CoShieldInputActivity to
				// CoShieldHomeActivity.
				BasicActivityFinish(CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH, null);
			}else{
				TipDialog.showAlert(result.message);
			}
		}
		
	}
	
	private class CoshieldDataCell extends SingleTextCell
	{

		@Override
        public void bindData()
        {
	        super.bindData();
	        
	        // Each matching company row shows its value under "cokey".
	        mValue.setText(mDetail.getString("cokey"));
        }
		
	}
}
