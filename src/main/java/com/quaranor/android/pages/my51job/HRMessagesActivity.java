/*
 * Lists HR messages, each row showing company name, creation date and message text bound from the
 * "coname", "createdate" and "content" fields. The loader asks DataMainProcess.user_get_hrmessage
 * for data, passing reloadCount; the page size is not passed on.
 */
package com.quaranor.android.pages.my51job;

import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

public class HRMessagesActivity extends BasicActivity {
	private DataListView listview;

	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, HRMessagesActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle extras) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_manager_letter);
		listview = (DataListView) findViewById(R.id.job_manager_letter_list);
		listview.setDataCell(new ListViewCell(R.layout.job_manager_letter_item));
		// The two arrays pair up by index: the first view id shows "coname", the second
		// "createdate", the third "content".
		listview.bindTextKeys(new int[] { R.id.job_manager_letter_name,
				R.id.job_manager_letter_time, R.id.job_manager_letter_content },
				new String[] { "coname", "createdate", "content" });
		listview.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter sender,
					int reloadCount, int reloadPageSize) {
				return DataMainProcess.user_get_hrmessage(reloadCount);
			}
		});
	}

}
