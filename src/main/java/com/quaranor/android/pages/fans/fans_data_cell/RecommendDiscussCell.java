/*
 * Fills a row of the same discuss-item layout that CompanyJobCell uses. It always hides the side
 * image and writes jobname into the name view and issuedate into the operator view, matching
 * CompanyJobCell with isCompanyJobs set to true.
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

public class RecommendDiscussCell extends ListViewCell {

    private DataPullListView listview = null;

    public RecommendDiscussCell(DataPullListView listview) {
        super(R.layout.fans_recommend_discuss_item);
        this.listview = listview;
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
        // The image is hidden only when both it and the operator text view exist in the inflated
        // layout; the texts are written either way.
        if (imageView != null && textview_1 != null){
            imageView.setVisibility(View.GONE);
        }
        textView_2.setText(detailItem.getString("jobname"));
        textview_1.setText(detailItem.getString("issuedate"));
        return view;
    }

}
