/*
 * Base screen for resume sections that hold a list of entries; subclasses supply the data, the
 * add-button label, and what add, show, remove and the edit button do. setupViews wires the edit
 * and add controls, then calls initExpViews, initExpListView and initExpListData in that order.
 * The isEditMode flag switches between browsing, where tapping opens an entry and an arrow shows,
 * and editing, where a delete control shows and taps are off. Cells read the flag each time they
 * are redrawn after statusChangedNotify. Removal goes through resume_list_remove, whose success
 * path drops the row locally and leaves edit mode once the list is empty.
 */
package com.quaranor.android.pages.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public abstract class ResumeListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected DataListView listView = null;
	protected Button editButton = null;
	protected RelativeLayout addButton=null;
	protected boolean isEditMode = false;
	protected String resume_id = "";
	protected TextView addTitle=null;

	/**
	 * Subclasses pass their own class; the "resume_id" extra is read back in onInitParams.
	 */
	protected static void showList(BasicActivity activity, String resume_id, Class<?> cls) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, cls);
		bundle.putString("resume_id", resume_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		resume_id = bundle.getString("resume_id");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.my_resume_work_experience);
		editButton = (Button) findViewById(R.id.resume_work_edit);
		// The edit button starts hidden and is hidden again when the last entry is removed.
		editButton.setVisibility(View.INVISIBLE);
		editButton.setOnClickListener(this);
		addButton=(RelativeLayout)findViewById(R.id.add_exp);
		addTitle=(TextView)findViewById(R.id.textView);
		// The add label is the format resource filled with the subclass's setButtonText value.
		addTitle.setText(String.format(this.getString(R.string.resume_list_add_button_text),setButtonText()));
		addButton.setOnClickListener(this);
		listView = (DataListView) findViewById(R.id.list);
		listView.setOnItemLongClickListener(this);
		// Long press starts disabled; leaving edit mode turns it on.
		listView.setLongClickable(false);
		listView.setOnItemClickListener(this);	
		initExpViews();
		initExpListView();
		initExpListData();
		
	}
	private void initExpListView() {
		listView.setDataCell(new ListViewCell(R.layout.my_resume_work_experience_item) {

			@Override
			public View getView(DataListAdapter adapter, final int position, View convertView) {
				View view = super.getView(adapter, position, convertView);
				
				ImageView arrowimage=(ImageView)view.findViewById(R.id.resume_work_arrow);
				LinearLayout delLayout = (LinearLayout) view.findViewById(R.id.resume_home_item_delete_layout);
				// Language entries have no time range, so that block is hidden for
				// ResumeListLanActivity.
				if(ResumeListActivity.this instanceof ResumeListLanActivity){
					LinearLayout timeInfo=(LinearLayout)view.findViewById(R.id.resume_work_time_layout);
					timeInfo.setVisibility(View.GONE);
				}
				if (!isEditMode) {
					delLayout.setVisibility(View.GONE);
					arrowimage.setVisibility(View.VISIBLE);
				} else {
					delLayout.setVisibility(View.VISIBLE);
					arrowimage.setVisibility(View.GONE);
				}
				// The listener is reset on every getView, so a recycled view deletes the position
				// it currently shows.
				delLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeSelectedItem(position);
					}
				});
				return view;
			}
		});

		listView.setScrollEnable(true);
		listView.setEnableAutoHeight(true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long itemID) {
		showDetail(listView.getListData().getItem(position));
	}
	
	protected void onRemovedSelectedItem(int position){
		// Drops the row locally, then notifies the list so the rows redraw.
		listView.getListData().removeByIndex(position);
		listView.statusChangedNotify();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The dialog index maps to these choices in order: 0 deletes, 1 opens the detail.
		String[] choices = {this.getString(R.string.resume_list_delete_item),this.getString(R.string.resume_list_view_detail)}; //新建一个选择对话框
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.common_text_message_confirm)).setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { // which 下标从0开始
				switch(which){
				case 0:
					removeSelectedItem(position);
					break;
				case 1:
					showDetail(listView.getListData().getItem(position));
					break;
				}
			}
		}).create();
		dialog.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == editButton) {
			if (!isEditMode) {
				isEditMode = true;
				onEditButtonClicked();
				editButton.setText(this.getString(R.string.common_text_done));
				// Item taps are detached in edit mode, so tapping a row does not open its detail
				// while delete controls are shown.
				listView.setOnItemClickListener(null);
				listView.setLongClickable(false);
				listView.getAdapter().statusChangedNotify();
			} else {
				isEditMode = false;
				editButton.setText(this.getString(R.string.resume_traininginfo_title_edit));
				listView.setLongClickable(true);
				listView.setOnItemClickListener(this);
				listView.getAdapter().statusChangedNotify();
			}
		}else if (v == addButton) {
			createNewDetail();
		}
	}
	
	protected abstract void initExpViews();
	protected abstract String setButtonText();
	protected abstract void initExpListData();
	protected abstract void showDetail(DataItemDetail item);
	protected abstract void removeSelectedItem(int position);
	protected abstract void onEditButtonClicked();
	protected abstract void createNewDetail();
	/**
	 * The constructor starts the task itself via execute, so creating an instance sends the
	 * request; subclasses supply doInBackground, and dataIndex is the position removed on success.
	 */
	protected abstract class resume_list_remove extends TipsTask {
		protected String ID = "";
		protected int dataIndex = 0;

		protected resume_list_remove(int index, String id) {
			super(ResumeListActivity.this);
			dataIndex = index;
			ID = id;
			execute("");
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				ResumeSummaryActivity.contentHasChanged=true;
				onRemovedSelectedItem(dataIndex);
				// maxCount below 1 means no entries are left, so edit mode is reset and item taps
				// reattached.
				if(listView.getListData().maxCount<1){
					editButton.setVisibility(View.INVISIBLE);
					editButton.setText(ResumeListActivity.this.getString(R.string.resume_traininginfo_title_edit));
					isEditMode = false;
					listView.setOnItemClickListener(ResumeListActivity.this);
				}
			}
		}
	}	
}
