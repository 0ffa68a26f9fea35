/*
 * Lets the user pick one of a resume's work experiences, or a final "no relation" row, and returns
 * the choice to the calling screen. showList starts it for a result with a resume id and the
 * currently linked company name. onInitParams keeps that name twice: workCompName as the starting
 * value and currentCompName as the live choice. Each tap updates currentCompName and
 * curClickPosition, and ListViewCell.bindData reads both to draw the single check mark. The OK
 * button returns the choice through finishSetResult, while back asks for confirmation only if the
 * choice changed.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListRelateWorkExperienceActivity extends JobBasicActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected CommonTopView mTopView;
	protected DataListView mListView = null;
	protected String mResume_id = "";

	/**
	 * Company name passed in by the caller and never changed here, so backToParentActivity can
	 * tell whether the user changed the selection.
	 */
	protected String workCompName = "";
	/**
	 * Name of the current choice, compared with each row's "coname" to draw the check mark and
	 * returned as "workcompname"; both names are dereferenced with equals, so the caller must pass
	 * a non-null workcompname.
	 */
	protected String currentCompName = "";

	/**
	 * Row index of the current choice, or -1 until a tap or the first bound row whose "coname"
	 * matches currentCompName sets it.
	 */
	private int curClickPosition = -1;

	public static void showList(JobBasicActivity activity, String resume_id,
			String workcompname) {
		showList(activity, resume_id, workcompname,
				ResumeListRelateWorkExperienceActivity.class);
	}

	/**
	 * The request code is always derived from this class, not from cls, so a screen started
	 * through this method finishes with the same code that finishSetResult sends.
	 */
	protected static void showList(JobBasicActivity activity, String resume_id,
			String workcompname, Class<?> cls) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, cls);
		bundle.putString("resume_id", resume_id);
		bundle.putString("workcompname", workcompname);
		intent.putExtras(bundle);
		int TAG = ActivityHashCodeUtil
				.getActivityResultCode(ResumeListRelateWorkExperienceActivity.class);
		activity.startActivityForResult(intent, TAG);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mResume_id = bundle.getString("resume_id");
		workCompName = bundle.getString("workcompname");
		currentCompName = workCompName;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_relate_work_experience);

		mTopView = (CommonTopView) findViewById(R.id.topView);

		mTopView.setRightTitle(R.string.common_text_ok);
		mTopView.setRightButtonClick(true);
		// OK stays hidden until the loader reports at least one real work experience.
		mTopView.setRightButtonVisible(false);

		mListView = (DataListView) findViewById(R.id.list);
		mListView.setDivider(null);
		mListView.setLongClickable(false);
		mListView.setOnItemClickListener(this);

		initExpViews();
		initExpListView();
		initExpListData();
	}

	protected void initExpViews() {
		setTitle(R.string.resume_existed_worklist_title_edit);
	}

	private void initExpListView() {
		mListView.setDataCellClass(ListViewCell.class);
		mListView.setScrollEnable(true);
		mListView.setEnableAutoHeight(true);
		// Single choice mode matches the one check mark that bindData draws.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				DataItemResult items = ApiResume
						.get_workexp_list(mResume_id);
				DataItemDetail item = new DataItemDetail();
				item.setStringValue("norelate",
						getString(R.string.resume_projectinfo_list_no_relateworkexperience));
				items.addItem(item);
				return items;
			}
		});

		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {

			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				// A count of 1 means only the appended row exists, so OK stays hidden; with two
				// experiences the count is 3 and OK appears.
				if (adapter.getDataCount() > 1)
					mTopView.setRightButtonVisible(true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping the appended last row reads "coname" from an item that holds only "norelate",
		// and that value later decides in onClick whether relate_desc is filled.
		DataItemDetail item = mListView.getListData().getItem(position);

		curClickPosition = position;
		if (!currentCompName.equals(item.getString("coname")))
			currentCompName = item.getString("coname");

		// Rebinds the cells so the check mark moves to the tapped row.
		mListView.getDataListAdapter().statusChangedNotify();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) {
			// Removing the listener freezes the selection while the result is returned.
			mListView.setOnItemClickListener(null);
			mListView.getDataListAdapter().statusChangedNotify();
			String relate_desc = "";
			// The tip text is returned only when a company name is chosen; otherwise relate_desc
			// stays empty.
			if (!TextUtils.isEmpty(currentCompName))
				relate_desc = getString(R.string.resume_projectinfo_tips_had_relateworkexperience);
			finishSetResult(relate_desc);
		}
	}

	@Override
	protected void backToParentActivity() {
		// The screen closes without a prompt only when the choice still equals the name passed in.
		if (!workCompName.equals(currentCompName))
			TipDialog.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		else
			finish();
	}

	@Override
	protected void onBasicActivityResult(int retCode, Bundle bundle) {
		// A returning result flagged isBackForResult closes this screen as well.
		if (bundle.getBoolean("isBackForResult")) {
			finish();
		}
	}

	/**
	 * Returns the description and the chosen company name under the same result code that showList
	 * used to start this screen.
	 */
	private void finishSetResult(String relateDesc) {
		Bundle bundle = new Bundle();
		bundle.putString("relate_desc", relateDesc);
		bundle.putString("workcompname", currentCompName);
		BasicActivityFinish(
				ActivityHashCodeUtil
						.getActivityResultCode(ResumeListRelateWorkExperienceActivity.class),
				bundle);
	}

	protected class ListViewCell extends DataListCell {
		private ImageView itemSelected = null;
		private View mDividerLine = null;
		private TextView mName = null;

		@Override
		public void bindData() {

			int dataCount = mAdapter.getListData().getDataCount();
			// The last row is the appended "norelate" row: it gets the plain grey background, and
			// its label comes from "norelate" instead of "coname".
			if (mPosition == dataCount - 1)
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			else
				mDividerLine
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			// 最后一行显示不匹配
			if (mPosition == dataCount - 1)
				mName.setText(mDetail.getString("norelate"));
			else
				mName.setText(mDetail.getString("coname"));

			// item选中状态显示
			if (curClickPosition == -1
					&& currentCompName
							.equals(mDetail.getString("coname"))) {
				// Nothing is chosen yet, so the first bound row whose "coname" equals
				// currentCompName takes the selection; with rows A, B, A and currentCompName A,
				// row 0 sets curClickPosition to 0, and row 2 then fails the position test below
				// and is hidden.
				itemSelected.setVisibility(View.VISIBLE);
				curClickPosition = mPosition;
			} else if (currentCompName
					.equals(mDetail.getString("coname"))
					&& curClickPosition == mPosition)
				itemSelected.setVisibility(View.VISIBLE);
			else
				itemSelected.setVisibility(View.INVISIBLE);
		}

		@Override
		public void bindView() {
			// bindData relies on these three fields having been looked up here first.
			itemSelected = (ImageView) findViewById(R.id.item_selected);
			mDividerLine = findViewById(R.id.divider_line);
			mName = (TextView) findViewById(R.id.resume_work_company);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_resume_relatework_list_item;
		}

	}

}
