/*
 * Shows a resume's training experiences through the shared ResumeListActivity screen by filling in
 * its hooks: title, bound field, loader, opening, creating and deleting entries. Entries are keyed
 * by "trainid" both for the form and for the delete request. The static mContentHasChanged flag is
 * cleared whenever the list is opened. If the flag is set while the screen is away, onResume
 * reloads the list once. The chosen app language is saved with the instance state and reapplied
 * before the parent sets up its views.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormTraActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListTraActivity extends ResumeListActivity {
	/**
	 * Static, so it is shared by every instance and can be set without a reference to this screen;
	 * it is cleared both when the list is opened and after each reload.
	 */
	public static boolean mContentHasChanged = false;

	public static void showList(JobBasicActivity activity, String resume_id) {
		mContentHasChanged = false;
		showList(activity, resume_id, ResumeListTraActivity.class);
	}

	public void onResume() {
		super.onResume();
		if (mContentHasChanged) {
			// Cleared before refreshing so one change triggers only one reload.
			mContentHasChanged = false;
			mListView.refreshData();
		}
	}

	@Override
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
		return getString(R.string.activity_title_resume_training);
	}

	@Override
	protected void initExpViews() {
		setTitle(R.string.resume_traininginfo_year);
		// Rows bind the "trainname" key, while "trainid" is the key used to open and delete
		// entries.
		mBindName = "trainname";
	}

	@Override
	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				DataItemResult result = ApiResume
						.get_trainexp_list(mResume_id);
				// Long clicks are enabled only once a fetch has run.
				mListView.setLongClickable(true);
				return result;
			}
		});

		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				// The button and top line are only switched on here; an empty result leaves them
				// as they were.
				if (adapter.getDataCount() > 0) {
					mTopView.setRightButtonVisible(true);
					topLine.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void showDetail(DataItemDetail selectedItem) {
		ResumeFormTraActivity.showForm(this, mResume_id,
				selectedItem.getString("trainid"));
	}

	@Override
	protected void removeSelectedItem(final int position) {
		TipDialog.showConfirm(getString(R.string.resume_traininglist_delete),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						// The item is looked up by position only after the user confirms.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							DataItemDetail selectedItem = mListView
									.getListData().getItem(position);
							removeItem(position,
									selectedItem.getString("trainid"));
						}
					}
				});
	}

	/**
	 * Edit does nothing on this screen.
	 */
	@Override
	protected void onEditButtonClicked() {

	}

	@Override
	protected void createNewDetail() {
		// No training id is passed, unlike showDetail, which passes the row's "trainid".
		ResumeFormTraActivity.showForm(this, mResume_id, null);
	}

	private void removeItem(int dataIndex, String ID) {
		// The subclass supplies only the delete request; this.ID is the id handed to the
		// resume_list_remove constructor.
		new resume_list_remove(dataIndex, ID) {
			@Override
			protected DataItemResult doInBackground(String... params) {
				return ApiResume.del_trainexp_info(mResume_id, this.ID);
			}
		};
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

	private void recoveryLanguageSDataSet(Bundle savedInstanceState) { // 国际化
		if (null != savedInstanceState) {
			int languagetype = savedInstanceState.getInt("languagetype");
			// 0 maps back to zh_CN and any other value to en_US, so any language other than these
			// two, or a missing key that getInt reads as 0, comes back as zh_CN.
			if (languagetype == 0)
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
			else
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;

			AppLanguageUtil.localizedManually(getApplication(),
					AppLanguageUtil.mLanguageType);
		}
	}
}
