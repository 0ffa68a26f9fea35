/*
 * Shows the user's list of blocked company keywords, loaded through
 * DataMainProcess.user_get_shieldco_info, and lets the user open, add or remove entries. An edit
 * toggle flips isEditMode, which each row reads to show a delete icon instead of an arrow, and
 * which also detaches the row click handlers. Deleting goes through a confirm dialog, then a
 * DeleteShieldCompany task that calls the server and, on success, removes the row locally. Adding
 * opens CoShieldInputActivity, and a child finishing with ACTIVITY_ON_RESULT_CODE_REFRESH makes
 * this screen reload its list.
 */
package com.quaranor.android.pages.my51job;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

/**
 * 
 * 屏蔽公司-主页
 * 
 */
public class CoShieldHomeActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Built from the class's identity hash, so its value is not fixed across runs; it is only
	 * compared in-process, here and in CoShieldInputActivity, to decide whether the list must
	 * reload.
	 */
	public static final int ACTIVITY_ON_RESULT_CODE_REFRESH = CoShieldHomeActivity.class.hashCode() + 0;

	private RelativeLayout addLayout;
	private Button editButton;
	private DataListView shieldListview;

	// 是否处于编辑模式
	private boolean isEditMode = false;

	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CoShieldHomeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle extras) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_shield_home);
		setTitle(R.string.activity_title_my51job_shield_company);
		initView();
		initShieldListview();
	}

	private void initView() {
		editButton = (Button) findViewById(R.id.job_shield_edit_button);
		editButton.setOnClickListener(this);
		shieldListview = (DataListView) findViewById(R.id.job_shield_home_list);
		shieldListview.setOnItemClickListener(this);
		shieldListview.setOnItemLongClickListener(this);
		addLayout = (RelativeLayout) findViewById(R.id.add_exp);
		addLayout.setOnClickListener(this);
	}

	private void initShieldListview() {
		// Empties any held rows before the cell and loader are attached, so the first load starts
		// from an empty list.
		shieldListview.getListData().clear();
		shieldListview.setDataCell(new ListViewCell(R.layout.common_simple_delete_item) {
			@Override
			public View getView(final DataListAdapter sender, final int position, View cachedView) {
				View v = super.getView(sender, position, cachedView);
				ImageView deleteImg = (ImageView) v.findViewById(R.id.common_simple_deleteIV);
				ImageView arrowImg = (ImageView) v.findViewById(R.id.arrow);
				// getView runs for each row on every redraw, so icon visibility always follows the
				// current isEditMode; statusChangedNotify after a toggle is what triggers this.
				if (isEditMode) {
					deleteImg.setVisibility(View.VISIBLE);
					arrowImg.setVisibility(View.GONE);
				} else {
					deleteImg.setVisibility(View.GONE);
					arrowImg.setVisibility(View.VISIBLE);
				}

				// A new listener is made on each getView call, so a recycled row view always
				// deletes the position it currently shows.
				deleteImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteItem(position);
					}
				});
				return v;
			}
		});
		shieldListview.setEnableAutoHeight(true);
		// The row label shows the "cokey" field, the same keyword that row clicks pass on to
		// CoShieldListActivity.
		shieldListview.bindTextKey(R.id.common_simple_delete_name, "cokey");
		shieldListview.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter sender, int reloadCount, int reloadPageSize) {
				// The call takes no paging arguments, so reloadCount and reloadPageSize are not
				// used. The edit button is changed through runOnUiThread so the view is touched on
				// the UI thread whatever thread fetchData runs on; it is shown only for valid list
				// data, so an empty list offers no edit mode.
				final DataItemResult items = DataMainProcess.user_get_shieldco_info();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (items.isValidListData()) {
							editButton.setVisibility(View.VISIBLE);
						} else {
							editButton.setVisibility(View.INVISIBLE);
						}
					}
				});
				return items;
			}
		});
	}

	/**
	 * 删除条目
	 * 
	 * @param position
	 */
	private void deleteItem(final int position) {
		Tips.showConfirm(getString(R.string.my51job_shield_confirm_delete), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The shieldid is read from the row at the moment the user confirms; the same
					// position goes to the task so it can drop that index on success. The ""
					// argument is not read by doInBackground.
					new DeleteShieldCompany(shieldListview.getListData().getItem(position).getString("shieldid"), position).execute("");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_shield_edit_button:
			// Entering edit mode relabels the button as "done" and detaches click and long-click,
			// so taps only reach the delete icons; leaving restores the label and both handlers.
			if (!isEditMode) {
				isEditMode = true;
				editButton.setText(getString(R.string.common_text_done));
				shieldListview.setOnItemClickListener(null);
				shieldListview.setOnItemLongClickListener(null);
			} else {
				isEditMode = false;
				editButton.setText(getString(R.string.resume_traininginfo_title_edit));
				shieldListview.setOnItemClickListener(this);
				shieldListview.setOnItemLongClickListener(this);
			}
			// Redraws all rows so getView applies the new icon visibility.
			shieldListview.statusChangedNotify();
			break;
		case R.id.add_exp:
			CoShieldInputActivity.showActivity(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == shieldListview) {
			String coShieldKeyowrds = shieldListview.getItem(position).getString("cokey");
			// false keeps the save button hidden, so the list screen is view-only from here.
			CoShieldListActivity.showActivity(this, coShieldKeyowrds, false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if (parent == shieldListview) {
			// Order matters: index 0 is delete and index 1 is view detail, matched by the switch
			// below.
			String[] choices = { getString(R.string.resume_list_delete_item), getString(R.string.resume_list_view_detail) };
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.common_text_message_confirm)).setItems(choices, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						deleteItem(position);
						break;
					case 1:
						String coShieldKeyowrds = shieldListview.getItem(position).getString("cokey");
						CoShieldListActivity.showActivity(CoShieldHomeActivity.this, coShieldKeyowrds, false);
						break;
					}
				}
			}).create();
			dialog.show();
		}
		// Returns true even when the parent is not the list, so the long press is always consumed.
		return true;
	}

	@Override
	public void onBasicActivityResult(int resultCode, Bundle data) {
		if (resultCode == ACTIVITY_ON_RESULT_CODE_REFRESH) {
			shieldListview.refreshData();
		}
	}

	/**
	 * 屏蔽公司,取消屏蔽
	 * 
	 */
	private class DeleteShieldCompany extends TipsTask {
		/**
		 * Set once by the constructor; position is the row index captured when delete was
		 * confirmed.
		 */
		private String shieldid = "";
		private int position = 0;

		private DeleteShieldCompany(String shieldID, int position) {
			this.shieldid = shieldID;
			this.position = position;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_del_shieldco(shieldid);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error only an alert is shown and the list is left unchanged.
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				// The row is removed locally instead of reloading the list, using the index
				// captured at confirm time.
				shieldListview.getListData().removeByIndex(position);
				shieldListview.statusChangedNotify();
				// The check reads maxCount after the removal; once it is below 1, the screen is
				// reset to normal mode: button hidden and relabelled, handlers reattached and
				// isEditMode cleared.
				if (shieldListview.getListData().maxCount < 1) {// 全部删除完
					editButton.setVisibility(View.INVISIBLE);
					editButton.setText(getString(R.string.resume_traininginfo_title_edit));
					shieldListview.setOnItemClickListener(CoShieldHomeActivity.this);
					shieldListview.setOnItemLongClickListener(CoShieldHomeActivity.this);
					isEditMode = false;
				}
			}
		}
	}
}
