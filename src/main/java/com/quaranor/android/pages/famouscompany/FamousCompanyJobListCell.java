/*
 * Renders one row of a job search result list. bindView looks up the four text views and the
 * divider once, and bindData then fills them from the row's detail record by key. A row whose job
 * id JobDetailActivity reports as read is drawn all in one grey. An unread row uses a separate
 * color for each field.
 */
package com.quaranor.android.pages.famouscompany;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.list.DataListCell;

public class FamousCompanyJobListCell extends DataListCell{
	private TextView mJobName;
	private TextView mJobArea;
	private TextView mComName;
	private TextView mSalary;
	private View  mDividerView;
	@Override
	public int getCellViewLayoutID() {
		return R.layout.campus_famouscompany_search_list_item;
	}
	@Override
	public void bindView() {
		mJobName = (TextView)findViewById(R.id.name);
		mJobArea = (TextView)findViewById(R.id.area);
		mComName = (TextView)findViewById(R.id.coname);
		mSalary = (TextView)findViewById(R.id.company_search_salary);
		mDividerView = findViewById(R.id.divider_line);
	}

	@Override
	public void bindData() {
		// The last row (position equals data count minus one) gets a plain color background, and
		// every other row gets the inset line drawable. With 5 items, only position 4 takes the
		// plain color.
		if((mAdapter.getDataCount()-1) == mPosition){
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
		}else{
			mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
		mComName.setText(mDetail.getString("coname"));
		
		// Both branches set all four colors, so the look depends only on the read state of the
		// current job id.
		if (JobDetailActivity.jobHasRead(mDetail.getString("jobid"))) {
			mJobName.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
			mJobArea.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
			mComName.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
			mSalary.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
		} else {
			mJobName.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_444444));
			mJobArea.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
			mComName.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_666666));
			mSalary.setTextColor(AppMain.getApp().getResources().getColor(R.color.orange_ffa514));
			
		}
		
		mJobName.setText(mDetail.getString("jobname"));
		mJobArea.setText(mDetail.getString("jobarea"));
		mSalary.setText(mDetail.getString("providesalary"));
	}

}
