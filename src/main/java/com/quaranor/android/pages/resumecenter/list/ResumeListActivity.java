/*
 * Base screen for one section of a resume: it lists that section's entries for the resume id
 * passed in the launch extras, and subclasses supply the data loader, the detail form, the delete
 * request and the add limit. setupViews builds the shared layout and then calls the subclass
 * hooks; the cells read mIsEditMode and mBindName when they bind. Tapping a row, or picking the
 * second choice in the long-press dialog, opens the entry through showDetail. The edit button
 * switches every row to a delete icon, and the add button calls createNewDetail. Deletions run
 * through resume_list_remove, and any change from a deletion or a returning form makes onDestroy
 * ask ResumePresenter to reload the resume.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.ResumePresenter;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

abstract public class ResumeListActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected CommonTopView mTopView;
	protected DataListView mListView = null;

	protected RelativeLayout mAddButton = null;
	protected View topLine = null;

	protected boolean mIsEditMode = false;

	/**
	 * Filled from the "resume_id" extra in onInitParams; subclasses pass it to every load, delete
	 * and form call.
	 */
	protected String mResume_id = "";
	protected int mCount;// data数目
	/**
	 * Entry count that subclasses compare with the max-count constants below before opening an
	 * empty form.
	 */
	protected int mIndex;// 记录先用于限制添加数目

	protected static final int RESUME_WORK_MAX_COUNT = 20;
	protected static final int RESUME_PROJECT_MAX_COUNT = 50;
	protected static final int RESUME_EDU_MAX_COUNT = 20;
	protected static final int RESUME_PRACTICE_AND_CAMPUS_MAX_COUNT = 20;

	protected TextView mAddTitle = null;

	/**
	 * Launches cls with the resume id under "resume_id", the key that onInitParams reads back.
	 */
	protected static void showList(Activity activity, String resume_id, Class<?> cls) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, cls);
		bundle.putString("resume_id", resume_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle paramsBundle) {
		mResume_id = paramsBundle.getString("resume_id");
	}

	protected abstract void initExpViews();

	protected abstract void initExpListData();

	protected abstract void showDetail(DataItemDetail listData);

	protected abstract void removeSelectedItem(final int position);

	/**
	 * Order matters here: initExpViews runs first so a subclass can set mBindName and its title
	 * before the cell class is chosen and the loader starts. The edit button stays hidden until a
	 * subclass finds entries.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_list_listview_layout);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_traininginfo_title_edit);
		mTopView.setRightButtonClick(true);
		mTopView.setRightButtonVisible(false);// 默认edit隐藏

		// 添加按钮文字
		mAddButton = (RelativeLayout) findViewById(R.id.add_exp);
		mAddTitle = (TextView) findViewById(R.id.textView);
		// The section name from setButtonText goes into the button text only when
		// AppLanguageUtil.getLanguageStatus() returns "c"; otherwise an empty string fills the
		// format slot.
		mAddTitle.setText(String.format(getString(R.string.resume_list_add_button_text), "c".equals(AppLanguageUtil.getLanguageStatus()) ? setButtonText() : ""));
		mAddButton.setOnClickListener(this);
		
		// 顶部分割线
		topLine = findViewById(R.id.top_line);

		mListView = (DataListView) findViewById(R.id.list);
		mListView.setDivider(null);
		mListView.setOnItemLongClickListener(this);
		// Long press stays off until a subclass enables it, so the delete dialog can't open before
		// data arrives.
		mListView.setLongClickable(false);
		mListView.setOnItemClickListener(this);

		initExpViews();
		initExpListView();
		initExpListData();
	}

	/**
	 * Picks the row cell by the concrete subclass: the language, campus-info and education lists
	 * get their own cells, and every other section uses ResumeListDataCell.
	 */
	private void initExpListView() {
		if (this instanceof ResumeListLanActivity) {
			mListView.setDataCellClass(LanListCell.class);
		} else if (this instanceof ResumeListCampusInfoActivity) {
			mListView.setDataCellClass(ResumeListTimeCell.class);
		} else if (this instanceof ResumeListEduActivity) {
			mListView.setDataCellClass(ResumeListEduCell.class);
		} else {
			mListView.setDataCellClass(ResumeListDataCell.class);
		}
		mListView.setEmptyCellClass(ListViewEmptyCell.class);
		mListView.setScrollEnable(true);
		mListView.setEnableAutoHeight(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showDetail(mListView.getListData().getItem(position));

	}

	protected abstract String setButtonText();

	/**
	 * Drops the row locally and redraws without reloading, so the index must still point at the
	 * deleted entry.
	 */
	protected void onRemovedSelectedItem(int index) {
		mListView.getListData().removeByIndex(index);
		mListView.statusChangedNotify();
	}

	// long click operatin

	protected DataItemResult getOperationData() {
		// Options for the long-press dialog; their order fixes the indices handled in
		// onItemLongClick, 0 for delete and 1 for view detail.
		DataItemResult item = new DataItemResult();

		DataItemDetail detail = new DataItemDetail();
		detail.setStringValue("title", getString(R.string.resume_list_delete_item));
		item.addItem(detail);

		detail = new DataItemDetail();
		detail.setStringValue("title", getString(R.string.resume_list_view_detail));
		item.addItem(detail);

		return item;
	}

	/**
	 * Opens the delete/view dialog only when the list holds at least one entry. It always returns
	 * true, so the long press is consumed and no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if (mListView.getDataCount() >= 1) {
			new OperationSelectDialog(this, this.getString(R.string.common_text_message_confirm), getOperationData(), new OperationSelectDialog.DialogItemClick() {

				@Override
				public void onDialogItemClick(int optionIndex) {
					switch (optionIndex) {
					case 0:// 0 是删除
						removeSelectedItem(position);
						break;
					case 1:
						showDetail(mListView.getListData().getItem(position));
						break;
					}
				}
			});
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The top bar's right button toggles edit mode. Entering it removes the item-click
		// listener and long press so a tap on a row doesn't open the form, and renames the button
		// to done. Leaving edit mode restores both. Either way the adapter is notified, so every
		// visible cell rebinds and switches between the arrow and the delete icon.
		if (v.getId() == R.id.rightButton) {
			if (!mIsEditMode) {// 点编辑
				mIsEditMode = true;
				onEditButtonClicked();
				mTopView.setRightTitle(R.string.common_text_done);
				mListView.setOnItemClickListener(null);
				mListView.setLongClickable(false);

				mListView.getDataListAdapter().statusChangedNotify();
			} else {
				mIsEditMode = false;
				mTopView.setRightTitle(R.string.resume_traininginfo_title_edit);
				mListView.setLongClickable(true);
				mListView.setOnItemClickListener(this);

				mListView.getDataListAdapter().statusChangedNotify();
			}
		} else if (v == mAddButton) {
			createNewDetail();
		}
	}

	protected abstract void onEditButtonClicked();

	protected abstract void createNewDetail();

	/**
	 * Set when a deletion succeeds or a returning screen reports "contentchanged"; checked once in
	 * onDestroy.
	 */
	private boolean mContentChanged = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContentChanged) {
			// ResumePresenter is looked up, not held, so nothing is reloaded if no instance is
			// registered.
			ResumePresenter mHomePresenter = (ResumePresenter) PresenterManager.getInstance().getPresenter(ResumePresenter.class);
			if (mHomePresenter != null) {
				mHomePresenter.updateResumeDetail(mResume_id);
			}
		}
	}

	@Override
	protected void onBasicActivityResult(int resultCode, Bundle responseData) {
		if (responseData.getBoolean("contentchanged")) {
			mContentChanged = true;
			topLine.setVisibility(View.GONE);
			mListView.refreshData();
		}
	}

	/**
	 * Background delete for one entry. The constructor starts the task at once, so creating an
	 * instance is the whole call. Subclasses provide doInBackground with the section's delete
	 * request using ID.
	 */
	protected abstract class resume_list_remove extends ProgressTipsTask {
		protected String ID = "";
		protected int mDataIndex = 0;

		protected resume_list_remove(int index, String ID) {
			super(ResumeListActivity.this);
			this.mDataIndex = index;
			this.ID = ID;
			this.execute(new String[] { "" });
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(ResumeListActivity.this, ResumeListActivity.this.getString(R.string.common_text_tips_deleting), this, null);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On failure the server message is shown and the list stays as it is. On success the
			// row at mDataIndex is removed locally and the change flag is set for onDestroy. When
			// maxCount falls below one, the top line and the edit button are hidden.
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				TipDialog.showTips(result.message);
				mContentChanged = true;

				onRemovedSelectedItem(mDataIndex);

				mCount = mListView.getListData().maxCount;
				if (mListView.getListData().maxCount < 1) {
					topLine.setVisibility(View.GONE);
					mTopView.setRightButtonVisible(false);
				}

			}
		}
	}

	/**
	 * Blanks the default empty view's text, so an empty section shows no message.
	 */
	public class ListViewEmptyCell extends ListViewDefaultEmptyCell {

		@Override
		public void bindData() {
			mTextView.setVisibility(View.GONE);
		}

	}

	// 工作经历------------------------------------------------------------------------------
	protected class ResumeListDataCell extends DataListCell {
		private ImageView mArrow = null;
		private View mDividerLine = null;
		private TextView mName = null;
		protected TextView mStartTime = null;
		protected TextView mEndTime = null;
		protected TextView mTimeAt = null;

		/**
		 * The last row gets a plain grey divider and the other rows an inset line. In edit mode
		 * the arrow becomes a delete icon that calls removeSelectedItem for this row's position;
		 * outside edit mode the arrow is not clickable.
		 */
		@Override
		public void bindData() {
			int count = this.mAdapter.getListData().getDataCount();
			if (this.mPosition == (count - 1)) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}

			if (!mIsEditMode) {
				mArrow.setImageResource(R.drawable.common_item_arrow_selector);
				mArrow.setOnClickListener(null);
				mArrow.setClickable(false);
			} else {
				mArrow.setImageResource(R.drawable.common_delete_image_orange);
				mArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeSelectedItem(mPosition);
					}
				});
			}
			mName.setText(mDetail.getString(mBindName));

			String timefrom = "";
			String timeto = "";
			// Dates are expected as a dash-separated year and month, for example "2015-09", which
			// is shown as "2015/09". An end value with no dash is shown as it is. If the start or
			// end is empty, the conversion is skipped and both raw values are shown.
			if (!"".equals(mDetail.getString("timefrom")) && !"".equals(mDetail.getString("timeto"))) {
				String[] time1 = mDetail.getString("timefrom").split("-");
				String[] time2 = mDetail.getString("timeto").split("-");
				timefrom = time1[0] + "/" + time1[1] + "";
				timeto = time2.length > 1 ? time2[0] + "/" + time2[1] + "" : time2[0];
				mStartTime.setText(timefrom);
				mEndTime.setText(timeto);
			} else {
				mStartTime.setText(mDetail.getString("timefrom"));
				mEndTime.setText(mDetail.getString("timeto"));
			}

		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_resume_list_item;
		}

		@Override
		public void bindView() {
			mArrow = (ImageView) findViewById(R.id.arrow);
			mDividerLine = findViewById(R.id.divider_line);
			mName = (TextView) findViewById(R.id.resume_work_company);
			mStartTime = (TextView) findViewById(R.id.resume_work_timefrom);
			mEndTime = (TextView) findViewById(R.id.resume_work_timeto);
			mTimeAt = (TextView) findViewById(R.id.resume_work_at);
		}
	}

	/**
	 * Key of the field shown as each row's title; subclasses set it in initExpViews before any
	 * cell binds.
	 */
	protected String mBindName = "";

	/**
	 * Language rows show the "forlang" value and, like ResumeListDataCell, swap the arrow for a
	 * delete icon in edit mode.
	 */
	private class LanListCell extends SingleTextArrowCell {

		@Override
		public void bindData() {
			super.bindData();
			this.mValue.setText(this.mDetail.getString("forlang"));
			if (mIsEditMode) {
				mArraw.setImageResource(R.drawable.common_delete_image_orange);
				mArraw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeSelectedItem(mPosition);
					}
				});
			} else {
				mArraw.setImageResource(R.drawable.common_item_arrow_selector);
				mArraw.setOnClickListener(null);
			}

		}
	}

	/**
	 * Rows with a single date: the "bonustime" value replaces the start time, converted the same
	 * way ("2015-09" becomes "2015/09"), and the end-time and mTimeAt views are hidden.
	 */
	protected class ResumeListTimeCell extends ResumeListDataCell {

		@Override
		public void bindData() {
			super.bindData();
			if (!"".equals(mDetail.getString("bonustime"))) {
				String[] time1 = mDetail.getString("bonustime").split("-");
				String timeat = time1[0] + "/" + time1[1] + "";
				mStartTime.setText(timeat);
			} else {
				mStartTime.setText(mDetail.getString("bonustime"));
			}
			mEndTime.setVisibility(View.GONE);
			mTimeAt.setVisibility(View.GONE);
		}
	}

	// 教育经历-----------------------------------------------------------------------------
	protected class ResumeListEduCell extends ResumeListDataCell {
		/**
		 * Values of "iseduverify" that put an icon at the right end of the title; any other value
		 * clears it.
		 */
		private static final String VERIFIED = "1";
		private static final String VERIFYING = "2";
		private Drawable mVerifiedDrawable;
		private Drawable mVerifyingDrawable;
		private TextView mName = null;

		@Override
		public void bindData() {
			super.bindData();
			mName.setText(mDetail.getString(mBindName));
			if (VERIFIED.equals(mDetail.getString("iseduverify"))) {
				mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mVerifiedDrawable, null);
			} else if (VERIFYING.equals(mDetail.getString("iseduverify"))) {
				mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mVerifyingDrawable, null);
			} else {
				mName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		/**
		 * Both icons are loaded once per cell view from the application resources. mName here
		 * refers to the same title view as the parent's field.
		 */
		@Override
		public void bindView() {
			super.bindView();
			mVerifyingDrawable = AppMain.getApp().getResources().getDrawable(R.drawable.icon_identity_education_ing);
			mVerifiedDrawable = AppMain.getApp().getResources().getDrawable(R.drawable.icon_identity_education);
			mName = (TextView) findViewById(R.id.resume_work_company);
		}
	}
}
