/*
 * Shows a resume's work experiences through the shared ResumeListActivity screen, in the same way
 * as the training list but with "coname" rows and "workid" keys. onLoadFinished stores the loaded
 * count in mCount, and createNewDetail refuses to open a new form once that count reaches 20.
 * Deletion goes through a confirm dialog and a resume_list_remove task that sends the work
 * experience delete request. The app language is saved in the instance state and reapplied before
 * the parent sets up its views.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormWorkActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListWorkActivity extends ResumeListActivity {
	public static boolean mContentHasChanged = false;
	/**
	 * Accepts any Activity rather than only a JobBasicActivity.
	 */
	public static void showList(Activity activity, String resume_id) {
		showList(activity, resume_id, ResumeListWorkActivity.class);
	}

	protected void setupViews(Bundle savedInstanceState) {
		// Runs before super.setupViews so the parent sets up its views after the saved language
		// has been reapplied.
		if (savedInstanceState != null) {
			recoveryLanguageSDataSet(savedInstanceState);
		}
		super.setupViews(savedInstanceState);
	}
	
	@Override
	protected String setButtonText() {
		return getString(R.string.activity_title_resume_work);
	}

	protected void initExpViews() {
		setTitle(R.string.resume_summary_work_year);
		// Rows bind the company name key "coname", while "workid" is used to open and delete
		// entries.
		mBindName = "coname";
	}

	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				DataItemResult result = ApiResume.get_workexp_list(mResume_id);
				// Long clicks are enabled only once a fetch has run.
				mListView.setLongClickable(true);
				return result;
			}
		});

		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
			public void onLoadFinished(DataListAdapter adapter) {
				// mCount is rewritten on every finished load, so after a reload the limit in
				// createNewDetail uses the new count.
				mCount = adapter.getDataCount();
				if (adapter.getDataCount() > 0) {
					topLine.setVisibility(View.VISIBLE);
					mTopView.setRightButtonVisible(true);
				}
			}
		});
	}

	protected void showDetail(DataItemDetail selectedItem) {
		ResumeFormWorkActivity.showForm(this, mResume_id,
				selectedItem.getString("workid"));
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TipDialog.showConfirm(getString(R.string.resume_worklist_confirm_delete),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							DataItemDetail selectedItem = mListView
									.getListData().getItem(position);
							// If no item is found at that position, no delete request is sent.
							if (selectedItem != null)
								removeItem(position,
										selectedItem.getString("workid"));
						}
					}
				});
	}

	private void removeItem(int dataIndex, String ID) {
		new resume_list_remove(dataIndex, ID) {
			@Override
			protected DataItemResult doInBackground(String... params) {
				// Only the delete request is supplied here; this.ID is the id handed to the
				// resume_list_remove constructor.
				return ApiResume.del_workexp_info(mResume_id, this.ID);
			}
		};
	}

	/**
	 * Edit does nothing on this screen.
	 */
	protected void onEditButtonClicked() {
	}

	@Override
	protected void createNewDetail() {
		// With 20 entries loaded, mCount is 20 and the tip is shown instead of the form; with 19
		// the form opens with no work id.
		if (mCount >= 20) { // 工作经历最多只能添加20次
			TipDialog.showTips(getString(R.string.resume_student_work_max_count_tip));
		} else {
			ResumeFormWorkActivity.showForm(this, mResume_id, null);
		}
	}

	private void recoveryLanguageSDataSet(Bundle savedInstanceState) { // 国际化
		if (null != savedInstanceState) {
			int languagetype = savedInstanceState.getInt("languagetype");
			// 0 maps back to zh_CN and any other value to en_US, so a missing key, which getInt
			// reads as 0, restores zh_CN.
			if (languagetype == 0)
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
			else
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;

			AppLanguageUtil.localizedManually(getApplication(),
					AppLanguageUtil.mLanguageType);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) { // 国际化
			// Only en_US is stored as 1; every other language is stored as 0.
			outState.putInt(
					"languagetype",
					AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1
							: 0);
		}
	}

}
