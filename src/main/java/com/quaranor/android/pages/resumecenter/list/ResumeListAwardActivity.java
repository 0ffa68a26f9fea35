/*
 * Lists a résumé's student awards and lets the user open, add or delete them, building on the list
 * behaviour of ResumeListActivity. The data loader fetches the whole award list and stores its
 * size in mIndex; createNewDetail checks mIndex against a cap of 20, and each confirmed delete
 * lowers it. A static change flag is cleared by showList and checked in onResume, where it reloads
 * the list and marks the summary screen as changed. The current language goes into the saved
 * bundle and is reapplied before the base views are set up on recreation.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.ResumeSummaryActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeFormAwardActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListAwardActivity extends ResumeListActivity {
	/**
	 * Number of awards from the last fetch, lowered by one per confirmed delete; createNewDetail
	 * compares it with RESUME_Award_MAX_COUNT.
	 */
	private int mIndex;
	/**
	 * Static, so it can be raised while this screen is paused; onResume consumes it.
	 */
	public static boolean mContentHasChanged =false;
	private static final int RESUME_Award_MAX_COUNT = 20;
	
	public static void showList(JobBasicActivity activity, String resume_id) {
		mContentHasChanged =false;
		showList(activity, resume_id, ResumeListAwardActivity.class);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
			// The flag is cleared after use so that a later resume with no new change does not
			// reload again, and the change is passed on to the summary screen.
			if (mContentHasChanged) {
			ResumeSummaryActivity.mContentHasChanged = true;
			mContentHasChanged =false;
			mListView.refreshData();
		}
		
	}
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Runs before super.setupViews so the language is already switched when the base class
		// sets up its views.
		if( savedInstanceState!= null){
			recoveryLanguageSDataSet(savedInstanceState);
		}
		
		super.setupViews(savedInstanceState);
	}
	
	@Override
	protected String setButtonText() {
		return getString(R.string.activity_title_resume_student_award);
	}

	@Override
	protected void initExpViews() {
		setTitle(R.string.resume_studentinfo_award);
		mBindName = "awardname";
	}

	@Override
	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				// pageAt and pageSize are not used: one call returns every award of the résumé.
				DataItemResult items = ApiResume
						.get_stuaward_list(mResume_id);
				mListView.setLongClickable(true);
				// For example, 20 awards returned set mIndex to 20, so adding stays blocked until
				// one is deleted.
				mIndex = items.getDataCount();
				return items;
			}
		});
		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				// The right button is shown once items exist but is never hidden here.
				if (adapter.getDataCount() > 0) {
					mTopView.setRightButtonVisible(true);
				}
			}
		});
	}

	@Override
	protected void showDetail(DataItemDetail selectedItem) {
		ResumeFormAwardActivity.showForm(this, mResume_id,
				selectedItem.getString("awardid"));
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TipDialog.showConfirm(getString(R.string.resume_student_award_list_delete),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// The item is looked up by position when the user confirms, not when
							// the dialog opens.
							DataItemDetail selectedItem = mListView.getListData().getItem(position);
							removeItem(position, selectedItem.getString("awardid"));		
							// mIndex drops as soon as the user confirms, before the delete request
							// returns.
							mIndex--;
						}
					}
				});
	}

	@Override
	protected void onEditButtonClicked() {
	}

	@Override
	protected void createNewDetail() {
		// With mIndex at 20 an alert appears and no form opens; at 19 the form opens with a null
		// award id, which means a new entry.
		if(mIndex >= RESUME_Award_MAX_COUNT)
		{
			TipDialog.showAlert(this.getString(R.string.resume_student_award_add_max_count_tip));
			return;
		}
		ResumeFormAwardActivity.showForm(this, mResume_id, null);
	}

	private void removeItem(final int dataIndex,String ID) {
		// Marks the summary screen as changed before the delete request is made.
		ResumeSummaryActivity.mContentHasChanged = true;
		new resume_list_remove(dataIndex,ID){

			@Override
			protected DataItemResult doInBackground(String... params) {		
				// Sends the delete for this résumé and award id through ApiResume, and the result
				// goes back to the base task.
				return ApiResume.del_stuaward_info(mResume_id,this.ID);
			}
			
		};
	}
		/*
		keep the current language so it can be restored after recreation
		*/
		@Override
	protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if( outState!= null){
				// en_US is stored as 1 and every other language as 0.
				outState.putInt("languagetype", (AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1: 0));
				
			}
		}
		private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
			if( savedInstanceState!= null){
				int languageType = savedInstanceState.getInt("languagetype");
				// A 0, including a bundle without the key since getInt then returns 0, restores
				// zh_CN; any other value restores en_US.
				if (languageType == 0) {
					AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
				} else {
					AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
				}
				 AppLanguageUtil.localizedManually(this.getApplication(),
						AppLanguageUtil.mLanguageType);
		}
		
}
}
