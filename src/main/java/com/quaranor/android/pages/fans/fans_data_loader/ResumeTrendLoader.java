/*
 * Loads pages of the resume-trend list through DataMainProcess.fans_get_resume_trend for
 * FansCommonLoader.fetchData. A successful page-1 load clears the resume-trend count in
 * FansNewTrendManager. A pull refresh records a tracking event only when status is 0.
 */
package com.quaranor.android.pages.fans.fans_data_loader;

import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_task.FansNewTrendManager;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

public class ResumeTrendLoader extends FansCommonLoader {
	/**
	 * Used only to decide tracking; it does not change the request.
	 */
	private int status=0;

	public ResumeTrendLoader(BasicActivity activity, int status, DataPullListView listView) {
		super(activity, listView);
		this.status=status;
	}

	public ResumeTrendLoader(BasicActivity activity,DataPullListView listView, int status,
			TaskFinish taskFinish) {
		super(activity, listView, taskFinish);
		this.status=status;
	}

	public DataItemResult getTask(DataListAdapter adapter, int pageIndex, int pageSize) {
		final DataItemResult items = DataMainProcess.fans_get_resume_trend(pageIndex, pageSize);

		// A failed load or any page after the first leaves the resume-trend count as it is.
		if (!items.hasError) {
			if (1 == pageIndex) {
				FansNewTrendManager.clearResumeTrendPopNum();
			}
		}

		if (status==0) {
			if (listView.isPullRefresh()) {
				//记录跟踪点
				TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_RESUMENEWS_REFRESH);
			}
		}

		return items;
	}
}
