/*
 * Shows the companies matching one keyword, fetched through
 * DataMainProcess.user_get_shieldco_list, and can save that keyword as a block. The keyword and a
 * flag for showing the save button arrive as Intent extras. The save button is revealed and wired
 * only after a load returns valid list data while the flag is true. Tapping it runs setShieldco,
 * which sends the keyword and, on success, finishes with ACTIVITY_ON_RESULT_CODE_REFRESH.
 */
package com.quaranor.android.pages.my51job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.net.URLEncoder;

/**
 * 
 * 屏蔽公司--列表
 * 
 */
public class CoShieldListActivity extends BasicActivity implements View.OnClickListener {
	private DataListView listView;
	private Button saveButton;
	private String coShieldKeyowrds = "";
	private boolean needShowsaveButton = false;

	public static void showActivity(BasicActivity activity, String coShieldKeyowrds, boolean needShowsaveButton) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// These keys must match the ones read in onInitParams.
		bundle.putString("coShieldKeyowrds", coShieldKeyowrds);
		bundle.putBoolean("needShowsaveButton", needShowsaveButton);
		intent.setClass(activity, CoShieldListActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onInitParams(Bundle extras) {
		// Reads extras without a null check; both values are always put there by showActivity.
		coShieldKeyowrds = extras.getString("coShieldKeyowrds");
		needShowsaveButton = extras.getBoolean("needShowsaveButton");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_shield_company_list);
		setTitle(R.string.activity_title_my51job_shield_company_list);
		listView = (DataListView) findViewById(R.id.job_shield_company_list);
		saveButton = (Button) findViewById(R.id.job_shield_company_list_save);
		initListviewData();
	}

	private void initListviewData() {
		listView.setDataCell(new ListViewCell(R.layout.common_simple_delete_item) {
			@Override
			public View getView(final DataListAdapter sender, final int position, View cachedView) {
				View v = super.getView(sender, position, cachedView);
				RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.common_simple_delete_item_layout);
				// Hides the common_simple_delete_item_layout part of the shared row layout, so
				// rows here show only the company name.
				layout.setVisibility(View.GONE);
				return v;
			}
		});
		listView.setEnableAutoHeight(true);
		listView.bindTextKey(R.id.common_simple_delete_name, "cokey");
		listView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter sender, int reloadCount, int reloadPageSize) {
				// The keyword is URL-encoded for this query with the one-argument
				// URLEncoder.encode, which uses the platform default charset; the save call sends
				// it as typed.
				final DataItemResult items = DataMainProcess.user_get_shieldco_list(URLEncoder.encode(coShieldKeyowrds));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Otherwise the button keeps its layout visibility and gets no click
						// listener, as for a view-only open or an empty result.
						if (items.isValidListData() && needShowsaveButton) {
							saveButton.setVisibility(View.VISIBLE);
							saveButton.setOnClickListener(CoShieldListActivity.this);
						}
					}
				});
				return items;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_shield_company_list_save:
			// The "" argument is not read by doInBackground.
			new setShieldco().execute("");
			break;
		}
	}

	/**
	 * 保存屏蔽公司
	 * 
	 */
	private class setShieldco extends TipsTask {

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_set_shieldco(coShieldKeyowrds);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				Tips.showTips(result.message);
				// Finishing with the refresh code lets CoShieldInputActivity relay it to the home
				// list.
				finishWithResult(CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH, null);
			} else {
				Tips.showAlert(result.message);
			}
		}
	}
}
