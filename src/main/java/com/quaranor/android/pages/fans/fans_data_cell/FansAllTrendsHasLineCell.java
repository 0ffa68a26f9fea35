/*
 * Binds rows exactly as FansAllTrendsCell does, but inflates the layout that has a line.
 */
package com.quaranor.android.pages.fans.fans_data_cell;

import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

public class FansAllTrendsHasLineCell extends FansAllTrendsCell{

    public FansAllTrendsHasLineCell(BasicActivity activity,
            DataPullListView listView) {
        super(activity, listView);
    }
    
    @Override
    public View getView(DataListAdapter adapter, int position, View convertView) {
        // The inherited layoutID is replaced on each call, before the parent inflates, because the
        // parent constructor set the plain layout.
        layoutID = R.layout.fans_all_trends_list_item_has_line;
        return super.getView(adapter, position, convertView);
    }

}
