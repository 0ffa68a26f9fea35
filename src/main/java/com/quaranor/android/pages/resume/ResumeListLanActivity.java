/*
 * Lists the language abilities of one resume, allows at most three, and adds a link that opens the
 * language-level form. The loader fetches the list and records the row count in index, and the
 * finish listener sets index again from the adapter. createNewDetail uses that count both to
 * enforce the cap and to number the new entry. Entries are addressed by their "index" field.
 * Deleting one writes null info for that index. The static change flag works as on the other list
 * screens: onResume reloads the list and marks the summary as changed.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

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

public class ResumeListLanActivity extends ResumeListActivity {
	
	public static boolean contentHasChanged = false;
	
	/**
	 * Row count from the latest load. For example, with 2 rows index is 2, so a new entry opens as
	 * slot "3"; with 3 rows the add is refused.
	 */
	private int index;
	/**
	 * Cap checked in createNewDetail and also shown in the alert text.
	 */
	private static final int RESUME_LANGUAGE_ABILITY_MAX_COUNT = 3;
	private TextView languageEdit = null;
	
	public static void  showList(BasicActivity activity, String resume_id){
		contentHasChanged = false;
		showList(activity, resume_id, ResumeListLanActivity.class);		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if ( contentHasChanged){
			ResumeSummaryActivity.contentHasChanged = true;
			contentHasChanged = false;
			listView.refreshData();
		}
	}
	
	@Override
	protected String setButtonText(){
		return getString(R.string.activity_title_resume_languageability);
	}
	
	@Override
	protected void initExpViews(){
		setTitle(R.string.resume_summary_language_ablity);
		// The level link is made visible only on this screen and opens the level form for the same
		// resume.
		languageEdit = (TextView) findViewById(R.id.edit_language_level);
		languageEdit.setVisibility(View.VISIBLE);
		languageEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switch has a single case because this listener is attached only to the level
				// link.
				switch ( v.getId() ){
				    case R.id.edit_language_level:
				    	TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LIST_BTN_LEVEL);
				    	ResumeFormLanLevAcitvity.showForm(ResumeListLanActivity.this, resume_id);
				    	break;
				}
			}
		});
	}
	
	/**
	 * init experience list view object
	 */
	@Override
	protected void initExpListData(){
		listView.bindTextKey(R.id.resume_work_company, "forlang");
		listView.setDataLoader(new DataLoader(){
			public DataItemResult fetchData(DataListAdapter adapter,	int pageAt, int pageSize) {
				DataItemResult items = DataMainProcess.resume_get_language_list(resume_id);
				if ( items.isValidListData() ) {
					listView.setLongClickable(true);
					// This sets index only for valid data, so the finish listener below also sets
					// it, which covers an empty or failed load and gives 0.
					index = items.getDataCount();	
				}	
				return items;
			}
		});
		listView.setDataLoadFinishListener(new DataLoadFinishListener(){
			public void onLoadFinished(DataListAdapter adapter) {
				index = adapter.getDataCount();
				if ( index > 0 )
					editButton.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * @param selectedItem
	 * show selected language ability details.
	 */
	@Override
	protected void showDetail(DataItemDetail selectedItem){
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LIST_OPEN_DETAIL);
		// The existing entry is opened by its "index" value with true; createNewDetail passes
		// false together with a new slot number.
		ResumeFormLanActivity.showForm(this, resume_id, selectedItem.getString("index"), true);
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LIST_DELETE);
		Tips.showConfirm(getString(R.string.resume_lanlist_delete), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE ){
					DataItemDetail selectedItem = listView.getListData().getItem(position);
					removeItem(position, selectedItem.getString("index"));
				}
			}
			
		});
	}

	/* (non-Javadoc)
	 * @see com.quaranor.android.pages.resume.ResumeListActivity#onEditButtonClicked()
	 */
	@Override
	protected void onEditButtonClicked() {
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LIST_BTN_EDIT);
		
	}

	/* (non-Javadoc)
	 * @see com.quaranor.android.pages.resume.ResumeListActivity#createNewDetail()
	 */
	@Override
	protected void createNewDetail() {
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LIST_BTN_ADD);
		// The comparison uses >=, so once three entries are loaded the alert shows and the form
		// does not open.
		if ( index >= RESUME_LANGUAGE_ABILITY_MAX_COUNT )
			Tips.showAlert(String.format(getString(R.string.resume_lanlist_add_max_count_tip), RESUME_LANGUAGE_ABILITY_MAX_COUNT));
		else
			ResumeFormLanActivity.showForm(this, resume_id, String.valueOf(index+1), false);
	}
	
	/**
	 * Removes an entry by its "index" value rather than by an id.
	 */
	private void removeItem(int dataIndex, String ID){
		ResumeSummaryActivity.contentHasChanged = true;
		new resume_list_remove(dataIndex, ID){
			protected DataItemResult doInBackground(String... arg0) {
				// Removal calls the language setter with null info for that index instead of a
				// separate delete call.
				return DataMainProcess.resume_set_language_info(resume_id, ID, null);
			}
		};
	}
}
