/*
 * Lists the user's resumes with their education entries and returns the entry the user taps.
 * showActivity passes the currently chosen education id. onInitParams stores that id, and
 * ResumeEducationDataCell compares it to mark the matching row. The DataLoader flattens the API
 * result into one list: each resume becomes a section row (issection true), followed by one row
 * per education entry, and the cell selector picks the cell class from that same flag. Tapping a
 * non-section row finishes the screen with RESULT_OK and the row's DataItemDetail under
 * "resultDataItem".
 */
package com.quaranor.android.pages.addedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标题：选择教育经历 <br/>
 * 功能描述：学历认证——选择教育经历<br/>
 */

public class ServiceSelectResumeActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

	private DataListView mResumeListView = null;
	/**
	 * Raw API response; replaced on every fetchData call and parsed again there.
	 */
	private DataJsonResult mEducationJsonResult = null;

	private CommonTopView mTopView;

	private String mSelectEdu;

	// 启动携带参数
	public static void showActivity(JobBasicActivity fromPage, String selectedEduId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("selectEdu", selectedEduId);
		intent.setClass(fromPage, ServiceSelectResumeActivity.class);
		intent.putExtras(bundle);
		// Started for a result with request code 0; the reply carries the chosen row, not just its
		// id.
		fromPage.startActivityForResult(intent, 0);
	}
    @Override
    protected void onInitParams(Bundle bundle) {
        // A missing extra becomes an empty string, so mSelectEdu is never null when bindData calls
        // equals against it.
        mSelectEdu = bundle.getString("selectEdu")==null?"":(bundle.getString("selectEdu")); 
    }

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setHasMenu(false);
		setContentView(R.layout.my_51job_my_service_select_resume);
		setTitle(R.string.my51job_addedService_tab_title_my_service_select_resume);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightButtonVisible(false);

		// 初始化界面
		initListview();

	}

	/**
	 * 按文案模版格式化教育经历的起止时间
	 * 
	 * @param timefrom
	 * @param timeto
	 * @return
	 */
	private String timeFormat(String timefrom, String timeto) {

		String resume_info = getResources().getString(R.string.my51job_addedService_auth_education_time_text);
		// The resource template receives the start text as its first argument and the end text as
		// its second.
		return String.format(resume_info, timefrom, timeto);

	}

	/**
	 * 初始化“我的简历”的listview
	 */
	private void initListview() {
		// 获取ListView
		mResumeListView = (DataListView) findViewById(R.id.myResumeList);
		// 设置点击事件
		mResumeListView.setOnItemClickListener(this);
		// listview可见
		mResumeListView.setVisibility(View.VISIBLE);
		// 没有divider
		mResumeListView.setDivider(null);
		mResumeListView.setDataCellSelector(new DataListCellSelector() {

			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { ResumeNameDataCell.class, ResumeEducationDataCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				// The issection flag set in fetchData decides the cell: section rows use
				// ResumeNameDataCell, and all others use ResumeEducationDataCell.
				return adapter.getItem(position).getBoolean("issection") ? ResumeNameDataCell.class : ResumeEducationDataCell.class;
			}
		});
		mResumeListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				mEducationJsonResult = ApiService.get_edu_verify_choice_list();
				DataItemResult items = new DataItemResult();
				try {
					JSONObject jsonObject = new JSONObject(mEducationJsonResult.toString());
					// Both loops below write into a single flat list. For example, two resumes
					// with 2 and 1 entries give 5 rows: section, entry, entry, section, entry.
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					// 遍历每一份简历
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_ = (JSONObject) jsonArray.opt(i);
						DataItemDetail item = new DataItemDetail();
						item.setStringValue("resumename", json_.getString("resumename"));
						item.setBooleanValue("issection", true);
						items.addItem(item);
						// 遍历每一份简历下的教育经历
						JSONArray jsonArray_ = json_.getJSONArray("education");
						for (int k = 0; k < jsonArray_.length(); k++) {
							JSONObject json = (JSONObject) jsonArray_.opt(k);
							DataItemDetail item_ = new DataItemDetail();
							item_.setStringValue("eduid", json.getString("eduid"));
							// Each entry row copies userid and resumename from its parent resume,
							// so the returned row is usable without looking up its section.
							item_.setStringValue("userid", json_.getString("userid"));
							item_.setStringValue("resumename", json_.getString("resumename"));
							item_.setStringValue("schoolname", json.getString("schoolname"));
							// majorname may be absent for an entry; getString then throws, and the
							// row gets an empty value instead of aborting the whole list.
							try {
								item_.setStringValue("majorname", json.getString("majorname"));
							} catch (Throwable e) {
								item_.setStringValue("majorname", "");
							}
							item_.setStringValue("degreename", json.getString("degreename"));
							// If either bound is empty, the row shows no time at all rather than a
							// half-filled range.
							if (json.getString("timefrom").equals("") || json.getString("timeto").equals("")) {
								item_.setStringValue("time", "");
							}else{
								String[] timefrom = json.getString("timefrom").split("-");
								String[] timeto = json.getString("timeto").split("-");
								String time_from="";
								// A value like "2010-09" splits into ["2010","09"] and becomes
								// 2010 + year text + 09 + month text. A value without a dash, like
								// "2010", is used as it is.
								if(timefrom.length>1){
									time_from = timefrom[0] + getString(R.string.my51job_addedService_year_text) + timefrom[1]
											+ getString(R.string.my51job_addedService_month_text);
								}else{
									time_from = timefrom[0]  ;
								}
								
								String time_to="";
								if(timeto.length>1){
									time_to = timeto[0] + getString(R.string.my51job_addedService_year_text) + timeto[1]
											+ getString(R.string.my51job_addedService_month_text);
								}else{
									time_to = timeto[0] ;
								}
								
								item_.setStringValue("time", timeFormat(time_from,time_to));
							}
							

							try {
								item_.setStringValue("profession", json.getString("profession"));
							} catch (Throwable e) {
								item_.setStringValue("profession", "");
							}
							item_.setBooleanValue("issection", false);
							items.addItem(item_);
						}

					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return items;
			}
		});

	}

	/**
	 * 点击教育经历时，返回所选数据
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Section rows only label a resume and cannot be chosen.
		if (!mResumeListView.getListData().getItem(position).getBoolean("issection")) {
			DataItemDetail item = mResumeListView.getListData().getItem(position);
			setCallBackResultData(item);
		}
	}

	protected void setCallBackResultData(DataItemDetail item) {
		Bundle bundle = new Bundle();
		// The whole DataItemDetail goes back as a Parcelable, so the caller gets eduid,
		// schoolname, degreename, time and the other keys set in fetchData.
		bundle.putParcelable("resultDataItem", item);
		bundle.putBoolean("dataCallback", true);
		BasicActivityFinish(RESULT_OK, bundle);
	}

	/**
	 * 展示的简历名称的DataListCell
	 */
	public static class ResumeNameDataCell extends DataListCell {

		protected TextView mResumeName = null;
		protected View mDividerLine = null;

		@Override
		public void bindData() {
			mResumeName.setText(mDetail.getString("resumename"));

		}

		@Override
		public void bindView() {
			mResumeName = (TextView) findViewById(R.id.my_resume_name);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_service_identify_education_resume_name_item;
		}

	}

	/**
	 * 展示的经历信息
	 */
	public class ResumeEducationDataCell extends DataListCell {

		protected TextView mResumeEducation = null;
		protected TextView mEducationTime = null;
		protected View mDividerLine = null;
		
		private ImageView mSelectView = null;

		@Override
		public void bindData() {

			// 最后一条使用通栏分割线
			if (mAdapter.getDataCount() - 1 == mPosition) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				// 判断下一条是否为section
				if (mAdapter.getItem(mPosition + 1).getBoolean("issection")) {

					mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
				} else {
					mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
				}

			}

			mEducationTime.setText(mDetail.getString("time"));

			mResumeEducation.setText(mDetail.getString("schoolname"));
			
			// Shows the check mark only on the row whose eduid equals the id passed to
			// showActivity.
			mSelectView.setVisibility(mDetail.getString("eduid").equals(mSelectEdu)?View.VISIBLE:View.GONE);

		}

		@Override
		public void bindView() {
			mEducationTime = (TextView) findViewById(R.id.my_education_time);
			mResumeEducation = (TextView) findViewById(R.id.my_resume_education);
			mDividerLine = findViewById(R.id.divider_line);
			mSelectView = (ImageView) findViewById(R.id.item_selected);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_service_identify_education_resume_info_item;
		}

	}

}
