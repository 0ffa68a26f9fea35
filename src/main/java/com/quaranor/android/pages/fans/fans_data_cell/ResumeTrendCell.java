/*
 * Fills a resume-trend row from the list data at the row's position: the company logo, the company
 * name, the operation type name and a time description. It also builds a source line by formatting
 * a string resource with fromname. The activity is kept only to read that resource.
 */
package com.quaranor.android.pages.fans.fans_data_cell;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.ListViewCell;

public class ResumeTrendCell extends ListViewCell {

    private DataPullListView dataPullListView = null;
    private BasicActivity activity = null;

    public ResumeTrendCell(BasicActivity activity,
            DataPullListView dataPullListView) {
        super(R.layout.fans_resume_trend_list_item);
        this.dataPullListView = dataPullListView;
        this.activity = activity;
    }

    @Override
    public View getView(DataListAdapter adapter, int position, View convertView) {
        View view = super.getView(adapter, position, convertView);
        DataItemDetail detailItem = dataPullListView.getListData().getItem(position);
        // A new loader, with a Handler on the calling thread's looper, is made on every call.
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(new Handler());
        ImageView companyImage = (ImageView) view.findViewById(R.id.company_image);
        TextView companyName = (TextView) view.findViewById(R.id.company_name);
        TextView companyOperate = (TextView) view.findViewById(R.id.company_operate);
        TextView operateTime = (TextView) view.findViewById(R.id.operate_time);
        TextView formName = (TextView) view.findViewById(R.id.from_name);
        // Blank URL: the tag is cleared and the default logo is drawn at once, so a reused view
        // shows no earlier logo. Otherwise the URL goes to the loader through the tag, with the
        // same default.
        String url = detailItem.getString("cologo").trim();
        if (url.length() > 0) {
            companyImage.setTag(url);
            imageLoadUtil.loadBitMapForView(companyImage,
                    R.drawable.fans_company_40);
        }else{
            companyImage.setTag("");
            companyImage.setImageResource(R.drawable.fans_company_40);
        }   
        companyName.setText(detailItem.getString("coname"));
        companyOperate.setText(detailItem.getString("viewtypename"));
        operateTime.setText(detailItem.getString("viewtimedesc"));
        // The resource is a format string, and fromname fills its placeholder.
        formName.setText(String.format(activity.getResources().getString(R.string.fans_all_trend_come_from), detailItem.getString("fromname")));
        return view;
    }

}
