/*
 * Shows a team's introduction page. show() passes the id under "teamID", which onInitParams reads.
 * setupViews inflates the layout, binds the views and starts getDataTask, which fetches the team
 * info in the background. On success, setData fills the header and introduction text. On error,
 * the loading view shows the message, and tapping it starts a fresh task. onDestroy unregisters
 * the header's attention button.
 */
package com.quaranor.android.pages.fans.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

public class TeamIntroduceActivity extends JobBasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

    /**团队信息*/
	private FansUserInfoView mUserInfoView;
	/**头部标题*/
	private LinearLayout mTitleLayout;
	/**团队简介*/
	private TextView mIntrodunceText;
	/**加载界面*/
	private LoadingTextView mLoadingView;
	/**团队ID*/
	private String mTeamID="";

	public static void show(JobBasicActivity jobBasic, String teamID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("teamID", teamID);
		intent.putExtras(bundle);
		intent.setClass(jobBasic, TeamIntroduceActivity.class);
		jobBasic.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle paramBundle) {
		mTeamID = paramBundle.getString("teamID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_introdunce_layout);
		initView();
		// Started only after initView, because onTaskFinished writes into the views that initView
		// looks up.
		new getDataTask().execute("");
	}

	@Override
	public void onClick(View v) {

	}

	private void initView() {
		mTitleLayout = (LinearLayout) findViewById(R.id.fans_introdunce_layout);
		mLoadingView = (LoadingTextView) findViewById(R.id.loadingview);
		mUserInfoView = (FansUserInfoView) findViewById(R.id.fans_interview_userinfo_view);
		mIntrodunceText = (TextView) findViewById(R.id.fans_introdunce_text);
		setTitle(R.string.activity_title_fans_team_introduce);
	}

	/**
	 * 设置数据
	 */
	private void setData(DataItemDetail item) {
		// The title layout and the introduction text are made visible only once data arrives.
		mTitleLayout.setVisibility(View.VISIBLE);
		mUserInfoView.setTextNameTitle(item.getString("teamname"));
		mUserInfoView.setTextPositionTitle(item.getString("teamadminname"));
		mUserInfoView.setImagePhoto(item.getString("teamlogo"),
				R.drawable.fans_person_default, null);
        // No finish callback was given to setImagePhoto, so this row stays hidden on this page.
        mUserInfoView.setHiddenRow();
		/** 团队介绍 */
		mIntrodunceText.setVisibility(View.VISIBLE);
		mIntrodunceText.setText(item.getString("teaminfo"));
	}

	private class getDataTask extends SilentTask {

		public getDataTask() {
			super(TeamIntroduceActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiNewFans.get_team_info(mTeamID);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				mLoadingView.hiddenLoadingView();
				setData(result.detailInfo);
			} else {
				// Each retry tap builds a new task object rather than re-running the finished one.
				mLoadingView.showLoadingView(result.message);
				mLoadingView.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {

					@Override
					public void onCommonLoadClick(int value) {
						new getDataTask().execute("");
					}
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		// Unregisters the header's attention button before the base activity is torn down.
		FansAttentionButton.unRegisterFansAttentionBtn(mUserInfoView
				.getAttentionBtn());
		super.onDestroy();
	}

}
