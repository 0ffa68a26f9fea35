/*
 * Fills one fans-list row (an image, a name line, a second text line and a button) from the
 * DataItemDetail that the owning DataPullListView holds at the row's position. The isCompanyFans
 * flag, set through setCompanyFans and read on every getView call, chooses between two kinds of
 * row. Company rows get the logo, name, fan count and an attention button. Person rows get the
 * photo, username and a job summary, and the button is hidden.
 */
package com.quaranor.android.pages.fans.fans_data_cell;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.ListViewCell;

public class CompanyAttentedCell extends ListViewCell {

    private BasicActivity activity = null;
    private DataPullListView listview = null;
    /**
     * False, the default, shows company rows; true shows person rows.
     */
    private boolean isCompanyFans = false; // 是否展示企业的粉丝列表

    public CompanyAttentedCell(BasicActivity activity,
            DataPullListView listview) {
        super.setLayoutID(R.layout.fans_attention_company_list_item);
        this.activity = activity;
        this.listview = listview;
    }

    public void setCompanyFans(boolean isCompanyFans) {
        this.isCompanyFans = isCompanyFans;
    }

    @Override
    public View getView(DataListAdapter adapter, int position, View convertView) {
        View view = super.getView(adapter, position, convertView);
        // A new loader is made on every call, and its Handler is bound to the looper of the
        // calling thread.
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil(new Handler());
        DataItemDetail detailItem = listview.getItem(position);
        ImageView imageview = (ImageView) view.findViewById(R.id.company_image);
        TextView textview_1 = (TextView) view.findViewById(R.id.company_name);
        TextView textview_2 = (TextView) view.findViewById(R.id.fans_account);
        Button button = (Button) view.findViewById(R.id.attention);
        if (!isCompanyFans) {
            // The image URL reaches the loader only through the view's tag. When the trimmed URL
            // is blank, an empty tag is stored instead, which replaces any URL left on the view.
            String url = detailItem.getString("cologo").trim();
            if (url.length() > 0) {
                imageview.setTag(url);
                imageLoadUtil.loadBitMapForView(imageview,
                        R.drawable.fans_company_40);
            } else {
                imageview.setTag("");
            }
            textview_1.setText(detailItem.getString("coname"));
            textview_2.setText(activity
                    .getString(R.string.fans_company_fans_account)
                    + detailItem.getString("fansnum"));
            // Only a status of exactly 1 gets the attention text and background; every other value
            // gets the no-attention pair.
            int status = detailItem.getInt("add_attention");
            if (1 == status) {
                button.setText(activity.getString(R.string.fans_company_attention));
                button.setBackgroundResource(R.drawable.fans_common_company_attention);
            } else {
                button.setText(activity
                        .getString(R.string.fans_company_no_attention));
                button.setBackgroundResource(R.drawable.fans_common_company_no_attention);
            }
            // The activity is cast to a click listener, so an activity that does not implement it
            // throws ClassCastException here. The row's item is put in the tag so the shared
            // listener can tell which row was pressed.
            button.setOnClickListener((android.view.View.OnClickListener) activity);
            button.setTag(detailItem);
        } else {
            String url = detailItem.getString("photo").trim();
            if (url.length() > 0) {
                imageview.setTag(url);
                imageLoadUtil.loadBitMapForView(imageview,
                        R.drawable.fans_female_40);
            } else {
                imageview.setTag("");
            }
            textview_1.setText(detailItem.getString("username"));

            // Joins the two fields with "|": workfunc "Sales" and indtype "IT" give "Sales|IT", an
            // empty workfunc gives "|IT", and both empty leave the line blank.
            String job = "";
            if (!"".equals(detailItem.getString("workfunc"))) {
                job += detailItem.getString("workfunc");
            }
            if (!"".equals(detailItem.getString("indtype"))) {
                job += "|" + detailItem.getString("indtype");
            }
            textview_2.setText(job);
            button.setTag("");
            button.setVisibility(View.GONE);
        }
        return view;
    }

}
