/*
 * Shows the salary report for a query passed in from the form screen. It fetches the report from
 * ApiSalary on a background task and switches between a loading view, an error page with retry and
 * the report content. The form data and the condition rows arrive as intent extras, and
 * recoverReport either restores a saved report from instance state or starts SalarySearchTask. On
 * success, showContentView fills the condition list, places the user's salary label on one side of
 * the half-circle gauge by percentile, animates the percentile text and shows the estimated salary
 * range. onSaveInstanceState keeps the form, report, rows and share flag only once a report
 * exists.
 */
package com.quaranor.android.pages.salaryquery;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiSalary;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.animations.HalfCircleProgressBar;

/**
 * 首页-薪酬报告页
 * 
 */
public class SalaryQueryReportActivity extends JobBasicActivity implements View.OnClickListener {

	private DataListView mSalaryConditionListView = null;
	private DataItemDetail mSalaryReport = null;
	DataItemDetail mSalaryFormData = null;
	DataItemResult mSalaryListData = null;
	/**
	 * Set only from saved state in this class; while false, setupViews makes the top bar's right
	 * button unclickable.
	 */
	public boolean mIsShareBack = false;
	private LoadingTextView mLoading = null;
	private HalfCircleProgressBar mProgressView;
	private TextView mYourSalary;
	private TextView mYourPercent;
	private TextView mYourValuation;
	private TextView mErrorMessage; // 查询失败的原因
	private CommonTopView mTopView;
	private Button mTryQueryButton;
	private View mQueryErrorPage;
	// 查询成功后显示结果的容器
	private View mQueryContentPage;

	/**
	 * Packs the form data and the rows under the same keys that onInitParams and
	 * onSaveInstanceState use.
	 */
	public static void showActivity(Activity activity, DataItemDetail formdata,
			DataItemResult listData) {
		Intent intent = new Intent();
		intent.setClass(activity, SalaryQueryReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("salaryFormData", formdata);
		bundle.putParcelable("salaryListData", listData);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// Reads the extras packed by showActivity; recoverReport overwrites both when saved state
		// holds a report.
		mSalaryFormData = (DataItemDetail) bundle
				.getParcelable("salaryFormData");
		mSalaryListData = (DataItemResult) bundle
				.getParcelable("salaryListData");
	}

	@Override
	protected void setupViews(Bundle bundle) {
		setContentView(R.layout.salary_query_report);
		mLoading = (LoadingTextView) findViewById(R.id.loadingview);
		mProgressView = (HalfCircleProgressBar) findViewById(R.id.query_result_load_view);
		mYourSalary = (TextView) findViewById(R.id.query_result_your_salary);
		mYourPercent = (TextView) findViewById(R.id.query_result_percent);
		mYourValuation = (TextView) findViewById(R.id.query_result_salary);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		// 初始化错误页面的view
		setupErrorViews();
		// 初始化查询的报告view
		setupReportViews();
		// Must run after setupErrorViews and setupReportViews, because showContentView and the
		// task callbacks touch the views those methods look up.
		recoverReport(bundle);

		if (!mIsShareBack) {
			mTopView.getRightImageButton().setClickable(false);
		}
	}

	private void recoverReport(Bundle bundle) {
		// A saved state holding a report shows that report without sending a new request.
		if (bundle != null && bundle.containsKey("salaryReport")) {
			mSalaryFormData = (DataItemDetail) bundle
					.getParcelable("salaryFormData");
			mSalaryReport = (DataItemDetail) bundle
					.getParcelable("salaryReport");
			mSalaryListData = (DataItemResult) bundle
					.getParcelable("salaryListData");
			// The share flag is restored before setupViews checks it, so the top bar keeps its
			// saved state.
			mIsShareBack = bundle.getBoolean("isShareBack");
			showContentView();
		} else {
			doSalarySearchTask();
		}
	}

	private void setupErrorViews() {
		mQueryErrorPage = findViewById(R.id.error_page);
		mErrorMessage = (TextView) findViewById(R.id.query_error_message);
		mTryQueryButton = (Button) findViewById(R.id.tryQueryButton);
		mTryQueryButton.setOnClickListener(this);
	}

	private void setupReportViews() {
		mQueryContentPage = findViewById(R.id.content_page);
		// 求职条件
		mSalaryConditionListView = (DataListView) findViewById(R.id.queryConditionList);
		mSalaryConditionListView.setDivider(null);
		// Every row uses salaryConditionDataCell, and the list stays empty until showContentView
		// appends the rows.
		mSalaryConditionListView.setEnableAutoHeight(true);
		mSalaryConditionListView.setScrollEnable(false);
		mSalaryConditionListView
				.setDataCellClass(salaryConditionDataCell.class);
	}

	private void doSalarySearchTask() {
		// 查询报告的时候，调api设参数
		if (mSalaryFormData != null) {
			// Arguments follow the task constructor's order (area, function, industry, company
			// type, salary), and the salary is the raw "salary" value without the unit shown in
			// the rows. With no form data, no request is sent. The string passed to execute is not
			// read by doInBackground.
			new SalarySearchTask(mSalaryFormData.getString("area"),
					mSalaryFormData.getString("function"),
					mSalaryFormData.getString("industry"),
					mSalaryFormData.getString("cotype"),
					mSalaryFormData.getString("salary"))
					.execute("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tryQueryButton:
			// Retry sends the query again from the current form data; the button is enabled only
			// while the error page is shown.
			doSalarySearchTask();
			break;
		}
	}

	private void showContentView() {
		mLoading.setVisibility(View.GONE);
		mTryQueryButton.setEnabled(false);
		mQueryErrorPage.setVisibility(View.GONE);
		mQueryContentPage.setVisibility(View.VISIBLE);
		// Appends the condition rows received from the form screen or from saved state.
		mSalaryConditionListView.appendData(mSalaryListData);
		if (mSalaryReport != null) {
			// percent_num must be a whole-number string; this one value positions the salary
			// label, sets the gauge and drives the animated text.
			final int percent = Integer.parseInt(mSalaryReport
					.getString("percent_num"));
			final String minSalary = mSalaryReport.getString("min_salary");
			final String maxSalary = mSalaryReport.getString("max_salary");

			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Below 50 the label is right-aligned with a right margin of half the screen plus 38
			// dp, which places it left of center; from 50 up it mirrors to the right. For a 1080
			// px wide screen where dip2px(38) gives 114 px, the margin is 540 + 114 = 654 px.
			if (percent < 50) {
				layoutParams.gravity = Gravity.RIGHT;
				layoutParams.setMargins(0, 0,
						screenWidth / 2 + DeviceUtil.dip2px(38), 0);
			} else {
				layoutParams.gravity = Gravity.LEFT;
				layoutParams.setMargins(
						screenWidth / 2 + DeviceUtil.dip2px(38), 0, 0, 0);
			}
			mYourSalary.setLayoutParams(layoutParams);
			// 您的薪酬
			mYourSalary.setText(String.format(
					getString(R.string.salaryquery_report_your_query_your_salary),
					mSalaryFormData.getString("salary")));
			// 设置进度并播放动画
			mProgressView.setProgress(percent);
			mProgressView.startLoadAnimation();
			// The listener receives the animation fraction from 0 to 1 on each step and rewrites
			// the percentile text from it.
			mProgressView
					.setProgressAnimationListener(new HalfCircleProgressBar.HalfCircleProgressLinstener() {

						@Override
						public void animationProgress(float value) {
							// Counts the shown percentile up with the animation: for percent 80
							// and value 0.5, the text shows 40.
							int progress = (int) (percent * value);
							// 超赞您的同行百分比
							SpannableString ss = new SpannableString(
									String.format(
											getString(R.string.salaryquery_report_your_query_percent),
											progress
													+ getString(R.string.common_text_percent)));
							AbsoluteSizeSpan ass = new AbsoluteSizeSpan(
									getResources()
											.getDimensionPixelSize(
													R.dimen.common_title_size24));
							StyleSpan bss = new StyleSpan(Typeface.BOLD);
							// The size and bold spans run from character 7 up to the first
							// occurrence of the percent text, so the template must place the
							// number at index 7 and the percent text after it. An indexOf result
							// of -1 would put the end before the start, which setSpan rejects.
							ss.setSpan(
									ass,
									7,
									ss.toString()
											.indexOf(
													getString(R.string.common_text_percent)),
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							ss.setSpan(
									bss,
									7,
									ss.toString()
											.indexOf(
													getString(R.string.common_text_percent)),
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							mYourPercent.setText(ss);

							// When the fraction reaches 1, the salary label is revealed with the
							// scale animation.
							if (value >= 1) {
								mYourSalary.setVisibility(View.VISIBLE);
								viewScaleAnimation(mYourSalary);
							}
						}
					});
			// 薪酬估值区间
			mYourValuation.setText(String.format(
					AppCoreInfo
							.getString(R.string.salaryquery_report_your_query_salary),
					minSalary, maxSalary));
		}
	}

	/**
	 * The error message itself is set by onTaskFinished right after this call.
	 */
	private void showErrorPage() {
		mLoading.setVisibility(View.GONE);
		mQueryContentPage.setVisibility(View.GONE);
		mTryQueryButton.setEnabled(true);
		mQueryErrorPage.setVisibility(View.VISIBLE);
		mTopView.setRightImageButtonClickable(false);
	}

	/**
	 * Copies the query values at construction, so later changes to mSalaryFormData do not alter a
	 * request already in flight. onPreExecute shows the loading view, doInBackground calls the
	 * API, and onTaskFinished picks the content page or the error page.
	 */
	private class SalarySearchTask extends SilentTask {

		// 以下保存查询请求的参数
		private String mQueryJobArea;
		private String mQueryFuncType;
		private String mQueryIndType;
		private String mQueryCotype;
		private String mQuaryYearsSalary;

		public SalarySearchTask(String jobarea, String funtype, String indtype,
				String cotype, String yearsalary) {
			super(SalaryQueryReportActivity.this);
			mQueryJobArea = jobarea;
			mQueryFuncType = funtype;
			mQueryIndType = indtype;
			mQueryCotype = cotype;
			mQuaryYearsSalary = yearsalary;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiSalary.get_salary_report(mQueryJobArea, mQueryFuncType,
					mQueryIndType, mQueryCotype, mQuaryYearsSalary);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// A result with valid detail data becomes the report; any other result goes to the
			// error page.
			if (result.isValidDetailData()) {
				mSalaryReport = result.detailInfo;
				showContentView();
			} else {
				showErrorPage();
				String error_message = null;
				// A local error or an empty server message gets a local explanation: the
				// disconnected text when the network is down, otherwise the busy text. A non-empty
				// server message is shown as it is.
				if (result.localError || TextUtils.isEmpty(result.message)) {
					if (!NetworkManager.networkIsConnected()) {
						// 无法连接网络
						error_message = getString(R.string.resume_home_tips_disconnect);
					} else {
						// 服务器正忙，请稍候重试。
						error_message = getString(R.string.salaryquery_home_timeout_tips);
					}
				} else {
					error_message = result.message;
				}
				mErrorMessage.setText(error_message);
			}
		}

		@Override
		protected void onPreExecute() {
			// Hiding both pages here also clears an earlier error page when a retry starts.
			mLoading.setVisibility(View.VISIBLE);
			mQueryContentPage.setVisibility(View.GONE);
			mQueryErrorPage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		/*
		 * 进行薪酬查询时, 在拿到查询结果之前也可能回调该方法,
		 * 所以当数据没设置好的时候不保存
		 */
		if (bundle != null && mSalaryReport != null) {
			// 保存薪酬查询时表单数据
			bundle.putParcelable("salaryFormData", mSalaryFormData);
			// 保存薪酬查询后请求到的数据
			bundle.putParcelable("salaryReport", mSalaryReport);
			// 保存求职条件
			bundle.putParcelable("salaryListData",
					mSalaryConditionListView.getListData());
			bundle.putBoolean("isShareBack", mIsShareBack);
		}
		// When no report exists yet, nothing extra is saved, so a recreated screen finds no
		// "salaryReport" key and recoverReport sends the query again. The rows saved are the ones
		// currently in the condition list.
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Two-column row for the condition list: a fixed-width title and its value, with the divider
	 * depending on whether the row is last.
	 */
	public class salaryConditionDataCell extends DataListCell {

		private TextView mTitleView;

		private TextView mValueView;

		View mDividerView;

		View mDividerLine;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.salary_query_double_textview_layout;
		}

		@Override
		public void bindView() {
			mTitleView = (TextView) findViewById(R.id.left_textview);
			mValueView = (TextView) findViewById(R.id.right_textview);
			mDividerView = findViewById(R.id.divider_line);
			mDividerLine = findViewById(R.id.divider_line_35);
		}

		@Override
		public void bindData() {
			DataItemDetail detailItem = mAdapter.getListData().getItem(mPosition);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			mTitleView.measure(w, h);
			// Title width is the character count of the salary title string times the
			// common_width_20 dimension, so every row's title column has the same width; for
			// example, a 4-character title with a 20 px dimension gives 80 px.
			int width = (int) (getString(R.string.salaryquery_home_title_salary)
					.length()
					* getResources().getDimension(
							R.dimen.common_width_20));
			mTitleView.setWidth(width);
			mTitleView.setText(detailItem.getString("title"));
			mValueView.setText(detailItem.getString("value"));

			int size = mAdapter.getListData().getDataCount();
			// The last row shows divider_line and hides divider_line_35, and every other row does
			// the reverse.
			if (mPosition == (size - 1)) {
				mDividerView.setVisibility(View.VISIBLE);
				mDividerLine.setVisibility(View.GONE);
			} else {
				mDividerView.setVisibility(View.GONE);
				mDividerLine.setVisibility(View.VISIBLE);
			}
		}
	}

	private void viewScaleAnimation(final View target) {
		// Scales the view from 0 to 1 over 200 ms; the anticipate-overshoot interpolator first
		// dips the scale below 0, then passes 1 before settling at 1.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
		animator.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (Float) animation.getAnimatedValue();
				target.setScaleX(value);
				target.setScaleY(value);
			}
		});
		animator.start();
	}

	/**
	 * Opens the recommended job list; the view argument is not read.
	 */
	public void moreHighSalaryJob(View view) {
		JobRecommendListActivity.startJobRecommend(this);
	}
}
