/*
 * Shows the details of one campus talk, whose "expkid" comes in a parcelable from the caller. On
 * launch the detail layout and the share button stay hidden while a SilentTask loads the project
 * info; on success the fields are filled, and on failure the loading view shows the message and
 * can retry with a fresh task. The attention button runs one of two TipsTasks that follow or
 * unfollow the talk and store the new flag in the passed-in item. On back, that item goes to the
 * caller together with the index and request code it was launched with.
 */
package com.quaranor.android.pages.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.LoadingTextView;

public class CampusTalkDetailActivity extends BasicActivity implements
		View.OnClickListener {

	private Button shareMessageButton;
	private Button attentionButton;

	private TextView talkTitleTextView;
	private TextView talkDateTimeTextView;
	private TextView talkSchoolNameTextView;
	private TextView talkAreaNameTextView;
	private TextView talkSpaNameTextView;
	private LinearLayout talkdetail_layout;

	private LoadingTextView loading;

	private boolean isAttention;
	/**
	 * Both are zero when the activity is opened through the overload without a result code,
	 * because getInt returns 0 for a missing key.
	 */
	private int forResultCord;
	private int index;

	/**
	 * Holds the loaded server result; the fields, the share content and the first attention state
	 * all come from its detailInfo.
	 */
	private DataItemResult talkDetailData = new DataItemResult();

	/**
	 * The caller's item, used only for its expkid and updated with the attention flag that goes
	 * back to the caller.
	 */
	private DataItemDetail talkDetail = null;

	/**
	 * Sends index and resultCode as extras so the result bundle can tell the caller which list row
	 * to update.
	 */
	public static void showCampusTalkDetail(BasicActivity act, String fromType,
			DataItemDetail detailData, int resultCode, int index) {

		Intent it = new Intent();
		Bundle data = new Bundle();
		it.setClass(act, CampusTalkDetailActivity.class);
		data.putString("FromType", fromType);
		data.putInt("index", index);
		data.putInt("forResultCord", resultCode);
		data.putParcelable("talkDetail", detailData);
		it.putExtras(data);
		act.startActivityForResult(it, resultCode);

	}

	public static void showCampusTalkDetail(BasicActivity act, String fromType,
			DataItemDetail detailData) {

		Intent it = new Intent();
		Bundle data = new Bundle();
		it.setClass(act, CampusTalkDetailActivity.class);
		data.putString("FromType", fromType);
		data.putParcelable("talkDetail", detailData);
		it.putExtras(data);
		act.startActivity(it);
	}

	@Override
	protected void onInitParams(Bundle data) {
		talkDetail = data.getParcelable("talkDetail");
		forResultCord = data.getInt("forResultCord");
		index = data.getInt("index");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.campus_talk_detail);
		LayoutInflater.from(this);

		shareMessageButton = (Button) findViewById(R.id.share);
		// Sharing stays hidden and the attention button has no listener until initView runs, so no
		// clicks are handled before the details load.
		shareMessageButton.setVisibility(View.GONE);

		attentionButton = (Button) findViewById(R.id.campus_talk_attention);

		talkTitleTextView = (TextView) findViewById(R.id.talktitle);
		talkDateTimeTextView = (TextView) findViewById(R.id.exdate);
		talkSchoolNameTextView = (TextView) findViewById(R.id.exschname);
		talkAreaNameTextView = (TextView) findViewById(R.id.exareaname);
		talkSpaNameTextView = (TextView) findViewById(R.id.exspaname);

		talkdetail_layout = (LinearLayout) findViewById(R.id.talkdetail_layout);
		talkdetail_layout.setVisibility(View.GONE);
		loading = (LoadingTextView) findViewById(R.id.loadingview);
		// The width is set before loading begins, so the field already has its size when its text
		// arrives.
		setTextViewWidth(talkSpaNameTextView);
		// talkDetail must be non-null here, because its expkid is read straight away.
		CampusTalkDetailTask task = new CampusTalkDetailTask(
				talkDetail.getString("expkid"));
		task.execute("");
	}

	public class CampusTalkDetailTask extends SilentTask {
		private String detailExpkid = "";

		public CampusTalkDetailTask(String expkid) {
			super(CampusTalkDetailActivity.this);
			detailExpkid = expkid;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.campus_get_project_info(detailExpkid);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			// The old data is cleared before appending, so a retry after an error never mixes two
			// results.
			if (!result.hasError) {
				if (loading != null) {
					loading.hiddenLoadingView();
				}
				talkDetailData.clear();
				talkDetailData.appendItems(result);
				initView();
			} else {
				loading.showErrorLoadingView(result.message);
				// Each retry builds a new task with the same expkid instead of running this one
				// again.
				loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {

					@Override
					public void onCommonLoadClick(int code) {
						CampusTalkDetailTask task = new CampusTalkDetailTask(
								detailExpkid);
						task.execute("");
					}
				});
			}
		}
	}

	private void initView() {
		talkTitleTextView.setText(talkDetailData.detailInfo
				.getString("expjname"));
		talkDateTimeTextView.setText(talkDetailData.detailInfo
				.getString("exdate") + " "
				+ talkDetailData.detailInfo.getString("extime"));
		talkSchoolNameTextView.setText(talkDetailData.detailInfo
				.getString("exschname"));
		talkAreaNameTextView.setText(talkDetailData.detailInfo
				.getString("exareaname"));
		talkSpaNameTextView.setText(talkDetailData.detailInfo
				.getString("exspaname"));
		talkdetail_layout.setVisibility(View.VISIBLE);

		shareMessageButton.setOnClickListener(this);
		shareMessageButton.setVisibility(View.VISIBLE);
		attentionButton.setOnClickListener(this);
		// The first attention state comes from the server result, not from the caller's item.
		isAttention = talkDetailData.detailInfo.getBoolean("attention");
		attentionButton.setText(isAttention ? R.string.fans_company_no_attention
				: R.string.activity_title_campus_attention);

	}

	private void setTextViewWidth(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Leaves an 80dp margin; on a 1080px-wide screen with density 3 this gives 1080 - 240 =
		// 840px.
		lp.width = (int) (DeviceUtil.getScreenPixelsWidth() - 80 * DeviceUtil
				.getScreenDensity());
		v.setLayoutParams(lp);
	}

	/**
	 * The item goes back with any attention change, so the caller can update the row at this index
	 * without fetching again.
	 */
	@Override
	protected void backToParentActivity() {
		Bundle data = new Bundle();
		data.putParcelable("talkDetail", talkDetail);
		data.putInt("index", index);
		data.putInt("forResultCord", forResultCord);
		finishWithResult(forResultCord, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:// 分享
			TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKDETAIL_SHARE_BTN_CLICK);
			ContentShareUtil sharUtil = new ContentShareUtil(this,
					talkDetailData.detailInfo);
			sharUtil.show();
			break;
		case R.id.campus_talk_attention:
			// The current flag picks follow or unfollow, and the matching task flips it only when
			// the server answers with success.
			if (isAttention) {
				TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKDETAIL_CANCEL_FAVORITE);
				unAttentionTask unTask = new unAttentionTask();
				unTask.execute("");
			} else {
				TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKDETAIL_ADD_FAVORITE);
				attentionTask task = new attentionTask();
				task.execute("");
			}

			break;
		}
	}

	private class attentionTask extends TipsTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.campus_attention_project(
					talkDetail.getString("expkid"), true);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Success needs no error and statusCode 1; on any other result the flag and the label
			// stay as they were and only a failure tip is shown.
			if (!result.hasError && result.statusCode == 1) {
				talkDetail.setBooleanValue("attention", true);
				isAttention = true;
				attentionButton
						.setText(isAttention ? R.string.fans_company_no_attention
								: R.string.activity_title_campus_attention);
				Tips.showTips(getString(R.string.campus_talklist_add_success));
			} else {
				Tips.showTips(getString(R.string.campus_talklist_add_fail));
			}
		}
	}

	private class unAttentionTask extends TipsTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.campus_attention_project(
					talkDetail.getString("expkid"), false);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Mirrors attentionTask with false, so a failed unfollow keeps the talk followed.
			if (!result.hasError && result.statusCode == 1) {
				talkDetail.setBooleanValue("attention", false);
				isAttention = false;
				attentionButton
						.setText(isAttention ? R.string.fans_company_no_attention
								: R.string.activity_title_campus_attention);
				Tips.showTips(getString(R.string.campus_talklist_cancel_success));
			} else {
				Tips.showTips(getString(R.string.campus_talklist_cancel_fail));
			}
		}

	}
}
