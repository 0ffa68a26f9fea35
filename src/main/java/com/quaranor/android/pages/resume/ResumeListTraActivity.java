/*
 * Lists the training entries of one resume by filling in the hooks of ResumeListActivity. The
 * loader fetches the full training list for resume_id, and the finish listener shows the edit
 * button once there are rows. Tapping a row opens ResumeFormTraActivity for its "trainid", and the
 * add button opens the same form with a null id. A confirmed delete runs a removal task for that
 * "trainid". A static flag cleared in showList makes onResume reload the list and mark the summary
 * screen as changed.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

public class ResumeListTraActivity extends ResumeListActivity{
	
	/**
	 * Static, so it is shared across instances; showList clears it and onResume reads it.
	 */
	public static boolean contentHasChanged = false;
	public static void  showList(BasicActivity activity, String resume_id){
		contentHasChanged = false;
		showList(activity, resume_id, ResumeListTraActivity.class);		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if ( contentHasChanged){
			ResumeSummaryActivity.contentHasChanged = true;
			contentHasChanged = false;
			// The flag is cleared before the reload, so each change triggers a single refresh and
			// also marks the summary as stale.
			listView.refreshData();
		}
	}
	
	@Override
	protected String setButtonText(){
		return getString(R.string.activity_title_resume_training);
	}
	
	@Override
	protected void initExpViews(){
		setTitle(R.string.resume_traininginfo_year);
	}
	
	/**
	 * init experience list view object
	 */
	@Override
	protected void initExpListData(){
		listView.bindTextKey(R.id.resume_work_company, "trainname");
		listView.bindTextKey(R.id.resume_work_timefrom, "timefrom");
		listView.bindTextKey(R.id.resume_work_timeto, "timeto");
		listView.setDataLoader(new DataLoader(){
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				// The page arguments are ignored; every entry is fetched at once.
				DataItemResult items = DataMainProcess.resume_get_trainexp_list(resume_id);
				// Long-click is enabled only when the fetch returns valid list data; otherwise it
				// is left as it was.
				if ( items.isValidListData() ) { listView.setLongClickable(true); }	
				return items;
			}
		});
		listView.setDataLoadFinishListener(new DataLoadFinishListener(){
			public void onLoadFinished(DataListAdapter adapter) {
				// The button is only ever shown here, never hidden, even when a later load comes
				// back empty.
				if ( adapter.getDataCount() > 0 )
					editButton.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * @param selectedItem
	 * show selected training experience details.
	 */
	@Override
	protected void showDetail(DataItemDetail selectedItem){
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_TRAINING_LIST_OPEN_DETAIL);
		// Passing the row's "trainid" opens that entry, while createNewDetail's null opens an
		// empty form.
		ResumeFormTraActivity.showForm(this, resume_id, selectedItem.getString("trainid"));
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_TRAINING_LIST_DELETE);
		Tips.showConfirm(getString(R.string.resume_traininglist_delete), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE ){
					// The row is read at confirm time, using the position passed when the dialog
					// was opened.
					DataItemDetail selectedItem = listView.getListData().getItem(position);
					removeItem(position, selectedItem.getString("trainid"));
				}
			}
			
		});
	}

	/* (non-Javadoc)
	 * @see com.quaranor.android.pages.resume.ResumeListActivity#onEditButtonClicked()
	 */
	@Override
	protected void onEditButtonClicked() {
		// Records a tracking event and nothing else.
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_TRAINING_LIST_BTN_EDIT);
		
	}

	/* (non-Javadoc)
	 * @see com.quaranor.android.pages.resume.ResumeListActivity#createNewDetail()
	 */
	@Override
	protected void createNewDetail() {
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_TRAINING_LIST_BTN_ADD);
		ResumeFormTraActivity.showForm(this, resume_id, null);
		
	}
	
	private void removeItem(int dataIndex, String ID){
		// The summary is marked as changed before the delete runs, whatever its result.
		ResumeSummaryActivity.contentHasChanged = true;
		// Only the background call is overridden here; it deletes the training entry with the
		// captured ID.
		new resume_list_remove(dataIndex, ID){
			protected DataItemResult doInBackground(String... arg0){
				return DataMainProcess.resume_del_trainexp_info(resume_id, ID);
			}
		};
	}
	
}
