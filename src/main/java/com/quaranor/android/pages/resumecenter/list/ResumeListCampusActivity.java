/*
 * Campus-position section of the resume list. It loads entries through
 * ApiResume.get_stuoffice_list and opens ResumeFormCampusActivity with an entry's "officeid", or
 * with null to add one. Adding is refused once campus and practice entries together reach
 * RESUME_PRACTICE_AND_CAMPUS_MAX_COUNT. The language choice is saved with the instance state and
 * restored before the base setupViews runs, so the screen's strings come out in that language.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormCampusActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListCampusActivity extends ResumeListActivity {
	/**
	 * Shared across instances and cleared on each launch. If it is set while the screen is away,
	 * onResume refreshes the list once and clears it.
	 */
	public static boolean mContentHasChanged = false;

	public static void showList(JobBasicActivity activity, String resume_id) {
		mContentHasChanged = false;
		ResumeListActivity.showList(activity, resume_id, ResumeListCampusActivity.class);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mContentHasChanged) {
			mContentHasChanged = false;
			mListView.refreshData();
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// The language must be restored before super.setupViews, which formats the add button text
		// and sets the title from resources.
		if (savedInstanceState != null) {
			recoveryLanguageSDataSet(savedInstanceState);
		}
		super.setupViews(savedInstanceState);

	}

	@Override
	protected String setButtonText() {
		return getString(R.string.activity_title_resume_campus_post);
	}

	@Override
	protected void initExpViews() {
		this.setTitle(R.string.resume_studentinfo_campus_post);
		mBindName = "officename";
	}

	@Override
	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int offset, int count) {
				DataItemResult result = ApiResume.get_stuoffice_list(mResume_id);
				mListView.setLongClickable(true);

				// 记录总数,判断添加上限
				mIndex = result.getDataCount() + ApiResume.get_stupractice_list(mResume_id).getDataCount();
				return result;
			}
		});
		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				// The edit button and top line appear only when the load returned entries.
				if (adapter.getDataCount() > 0) {
					mTopView.setRightButtonVisible(true);
					topLine.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void showDetail(DataItemDetail listData) {
		ResumeFormCampusActivity.showForm(this, mResume_id, listData.getString("officeid"));
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TipDialog.showConfirm(getString(R.string.resume_student_campus_list_delete), new TipDialogActivity.DialogActivityOnClickLisenter() {
			@Override
			public void onClick(int button) {
				// Only the positive button deletes. The row's "officeid" goes to removeItem, and
				// the shared count drops by one so adding is allowed again.
				if (button == DialogInterface.BUTTON_POSITIVE) {
					DataItemDetail detail = mListView.getListData().getItem(position);
					removeItem(position, detail.getString("officeid"));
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
		if (mIndex >= RESUME_PRACTICE_AND_CAMPUS_MAX_COUNT) {
			TipDialog.showAlert(getString(R.string.resume_student_campus_add_max_count_tip));
		} else {
			ResumeFormCampusActivity.showForm(this, mResume_id, null);
		}
	}

	private void removeItem(int dataIndex, String ID) {
		// Constructing the task starts it; doInBackground sends the delete for this.ID under
		// mResume_id.
		new resume_list_remove(dataIndex, ID) {
			@Override
			protected DataItemResult doInBackground(String... params) {
				return ApiResume.del_stuoffice_info(mResume_id, this.ID);
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// en_US is saved as 1 and every other language as 0, which recoveryLanguageSDataSet
			// reads back as zh_CN.
			outState.putInt("languagetype", AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);
		}
	}

	private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int languagetype = savedInstanceState.getInt("languagetype");

			if (languagetype == 0) {
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
			} else {
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
			}
			AppLanguageUtil.localizedManually(this.getApplication(), AppLanguageUtil.mLanguageType);
		}
	}
}
