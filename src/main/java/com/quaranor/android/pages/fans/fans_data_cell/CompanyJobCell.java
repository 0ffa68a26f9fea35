/*
 * Fills a row of the discuss-item layout from the list data at the row's position. With
 * isCompanyJobs false, only the side image changes, and it is shown when num is above zero. With
 * isCompanyJobs true, the image is hidden and the two text views get jobname and issuedate.
 */
package com.quaranor.android.pages.fans.fans_data_cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.ListViewCell;

public class CompanyJobCell extends ListViewCell {

    private DataPullListView listview = null;
    private boolean isCompanyJobs = false; // 是否兼容企业职位

    public CompanyJobCell(DataPullListView listview) {
        super(R.layout.fans_recommend_discuss_item);
        this.listview = listview;
    }

    public void setCompanyJobs(boolean isCompanyJobs){
        this.isCompanyJobs = isCompanyJobs;
    }
    
    @Override
    public View getView(DataListAdapter adapter, int position, View convertView) {
        View view = super.getView(adapter, position, convertView);
        DataItemDetail detailItem = listview.getListData().getItem(position);
        TextView textview_1 = (TextView) view
                .findViewById(R.id.discuss_operaters);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.discuss_operaters_image);
        TextView textView_2 = (TextView) view.findViewById(R.id.discuss_name);
        if (imageView != null && textview_1 != null){
            // For example, num 3 with isCompanyJobs false shows the image, while num 0, or any num
            // in company mode, hides it.
            imageView.setVisibility(isCompanyJobs == false && detailItem.getInt("num") > 0 ? View.VISIBLE : View.GONE);
        }
        // In the other mode the texts are left as the layout or a reused view had them.
        if (isCompanyJobs){
            textView_2.setText(detailItem.getString("jobname"));
            textview_1.setText(detailItem.getString("issuedate"));
        }
        return view;
    }

}
