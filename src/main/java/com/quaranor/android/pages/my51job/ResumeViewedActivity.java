/*
 * Shows the companies that viewed the user's resume, using a paid or a free layout depending on
 * UserCoreInfo.isResumeView_paid(). setupViews sets a custom ListViewCell that formats each row,
 * and a DataLoader that fetches pages through DataMainProcess.user_get_resumeview_all. The loader
 * adds a placeholder row flagged noResumeViewed when a page comes back empty, and keeps only the
 * first row for free users. It also stores the page's maxviewtimestamp through
 * ResumeViewedTipsManager, so that later new-view checks compare against it. onItemClick opens
 * company details only for real rows whose coid is usable.
 */
package com.quaranor.android.pages.my51job;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

public class ResumeViewedActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private DataListView resumeViewedList = null;

	/**
	 * Starts this screen with an explicit intent that carries no extras, which is why onInitParams
	 * has nothing to read.
	 */
	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ResumeViewedActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle extras) {

	}

	@Override
	public void setupViews(Bundle savedInstanceState) {

		if (UserCoreInfo.isResumeView_paid()) {
			setContentView(R.layout.resume_view_paid);
			resumeViewedList = (DataListView) findViewById(R.id.my51job_resumeviewed_vip_list);
			// The list takes its LinearLayout parent's layout params, so it fills the same area
			// the parent was given in the paid layout.
			LinearLayout listParent = (LinearLayout) resumeViewedList
					.getParent();
			ViewGroup.LayoutParams params = listParent.getLayoutParams();
			resumeViewedList.setLayoutParams(params);
		} else {
			setContentView(R.layout.resume_view_free);
			resumeViewedList = (DataListView) findViewById(R.id.my51job_resumeviewed_free_list);
			// Auto height lets the free list size itself to its rows; the loader leaves it at most
			// one row.
			resumeViewedList.setEnableAutoHeight(true);// 设置高度自适应
		}

		resumeViewedList.setOnItemClickListener(this);

		// Each row shows the industry, company type and size on one line, joined by the divider
		// string. It also shows the view time and view type with their label strings, and greys
		// out the placeholder row.
		resumeViewedList.setDataCell(new ListViewCell(R.layout.resume_view_item) {

			@Override
			public View getView(DataListAdapter adapter, int position,
					View cacheView) {
					
				final DataItemDetail item = adapter.getItem(position);
				
				View convertView = super.getView(adapter, position, cacheView);

				// 前面是否已显示过字段，决定是否加分隔符
				boolean hasPrevValue = false;

				TextView indtypename = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_indtypename);
				if (indtypename != null) {
					String itemValue = item.getString("indtypename").trim();
					if (itemValue.length() > 0) {
						indtypename.setVisibility(View.VISIBLE);
						indtypename.setText(itemValue);
						hasPrevValue = true;
					} else {
						indtypename.setVisibility(View.GONE);
					}
				}

				TextView cotypename = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_cotypename);
				if (cotypename != null) {
					String itemValue = item.getString("cotypename").trim();
					if (itemValue.length() > 0) {
						cotypename.setVisibility(View.VISIBLE);
						cotypename.setText((hasPrevValue ? getString(R.string.my51job_resumeviewed_item_divide) : "")
								+ itemValue);
						hasPrevValue = true;
					} else {
						cotypename.setVisibility(View.GONE);
					}
				}

				TextView cosizename = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_cosizename);
				// Company size is the last of the joined fields, so it gets the divider when
				// either earlier field showed and does not set hasPrevValue itself. This block
				// runs only when the view already holds some text.
				if (cosizename != null && cosizename.getText().length() > 0) {
					String itemValue = item.getString("cosizename").trim();
					if (itemValue.length() > 0) {
						cosizename.setVisibility(View.VISIBLE);
						if (!hasPrevValue) {
							cosizename.setText(itemValue);
						} else {
							cosizename
									.setText(getString(R.string.my51job_resumeviewed_item_divide)
											+ itemValue);
						}
					} else {
						cosizename.setVisibility(View.GONE);
					}
				}

				TextView viewtime = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_viewtime);
				if (viewtime != null) {
					// These two fields are checked for null and empty instead of being trimmed,
					// and each is prefixed with its label string.
					String itemValue = item.getString("viewtime");
					if (itemValue != null && itemValue.length() > 0) {
						viewtime.setVisibility(View.VISIBLE);
						viewtime.setText(getString(R.string.my51job_resumeviewed_item_viewtime) + itemValue);
					} else {
						viewtime.setVisibility(View.GONE);
					}
				}

				TextView viewtypename = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_viewtypename);
				if (viewtypename != null) {
					String itemValue = item.getString("viewtypename");
					if (itemValue != null && itemValue.length() > 0) {
						viewtypename.setVisibility(View.VISIBLE);
						viewtypename.setText(getString(R.string.my51job_resumeviewed_item_viewtypename) + itemValue);
					} else {
						viewtypename.setVisibility(View.GONE);
					}
				}
	
				TextView coname = (TextView) convertView
						.findViewById(R.id.my51job_resumeviewed_coname);
				
				LinearLayout resumeInfo = (LinearLayout) convertView.findViewById(R.id.my51job_resumeviewed_info);
				
				// Only the placeholder row built in fetchData sets this flag. That row hides the
				// detail block and keeps its message on one grey line.
				boolean nullResumeViewed = item.getBoolean("noResumeViewed");
				if (nullResumeViewed) {
					resumeInfo.setVisibility(View.GONE);
					coname.setTextColor(Color.GRAY);
					coname.setSingleLine(true);
				} else {
					resumeInfo.setVisibility(View.VISIBLE);
					coname.setTextColor(getResources().getColor(R.color.black));
				}
				
				//判断可不可以点击
				ImageView item_arrow = (ImageView)convertView.findViewById(R.id.item_arrow);
				// The arrow follows the same rule onItemClick uses to open a company: a real row
				// whose trimmed coid is non-empty and not "0".
				if(item_arrow != null){
					String coid = item.getString("coid").trim();
					if(nullResumeViewed == false && coid.length() >= 1 && (!coid.equals("0"))){
						item_arrow.setVisibility(View.VISIBLE);
					}else{
						item_arrow.setVisibility(View.GONE);
					}
				}
				
				// Keeps each row at least as wide as the list itself.
				convertView.setMinimumWidth(adapter.getListView().getWidth());
				return convertView;
			}
		});

		resumeViewedList.bindTextKey(R.id.my51job_resumeviewed_coname, "coname");
		resumeViewedList.bindTextKey(R.id.my51job_resumeviewed_indtypename, "indtypename");

		resumeViewedList.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {

				// pageAt goes to the request; pageSize is not used here.
				DataItemResult items = DataMainProcess.user_get_resumeview_all(pageAt);
				if (items != null && !items.hasError) {
					

					// An empty result gets one placeholder row carrying the no-record message, so
					// the list shows that text instead of nothing.
					if (items.getDataCount() < 1) {
						DataItemDetail item = new DataItemDetail();
						item.setStringValue("coname", getString(R.string.my51job_resumeviewed_no_record));
						item.setBooleanValue("noResumeViewed", true);
						items.addItem(item);
						
					} else if(! UserCoreInfo.isResumeView_paid()) {
						
						DataItemDetail item = items.getItem(0);
						//免费的保留最新一条
						DataItemResult saveItems = new DataItemResult();
						saveItems.detailInfo.append(items.detailInfo);
						saveItems.addItem(item);
						items.clear();
						items.appendItems(saveItems);

					}
						
					// Storing the newest view time marks the views as seen.
					// ResumeViewedTipsManager compares the server's latest view timestamp against
					// this stored value.
					String maxviewtimestamp = items.detailInfo.getString(
							"maxviewtimestamp").trim();
					if (maxviewtimestamp.length() > 0) {
						ResumeViewedTipsManager
								.setLastViewedResumeViewTime(Long
										.parseLong(maxviewtimestamp));
					}
				}
				return items;
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		DataItemDetail item = resumeViewedList.getAdapter().getItem(position);
		
		// Placeholder rows and rows whose coid is empty or "0" ignore the click. Only real company
		// rows are tracked and open CompanyDetailActivity.
		boolean noResumeViewed = item.getBoolean("noResumeViewed");
		String coid = item.getString("coid").trim(); 		
		if (noResumeViewed == false) {
			
			if (!(coid.length() < 1) && !(coid.equals("0"))) {
				TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_WHOSAWRESUME_COMPANY);
				CompanyDetailActivity.showCompanyDetail(this, item.getString("coid"));
			}
		}

	}

}
