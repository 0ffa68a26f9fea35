/*
 * List cell shown when a campus list has no rows, with text taken from the list data's message. In
 * error mode it always shows that message. Otherwise an empty message falls back to the common
 * empty-data string.
 */
package com.quaranor.android.pages.campus.campus_view;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public class CampusHomeEmptyCell extends ListViewCell {
	
	private DataListView listview;
	/**
	 * Fixed at construction, so the cell keeps the same mode for as long as it is used.
	 */
	private boolean isError = false;
	private BasicActivity activity;
	
	public CampusHomeEmptyCell(BasicActivity activity, DataListView dataPullListView, boolean isError) {
		super(R.layout.campus_listview_empty_cell);
		
		this.activity = activity;
		
		this.listview = dataPullListView;
		this.isError = isError;
		
	}

	public View getView(DataListAdapter adapter, int position, View convertView) {
		View view = super.getView(adapter, position, convertView);
		
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		if(isError) {
			tv.setText(listview.getListData().message);
		} else {
			// Shows the message when it has text, and the empty-data string when it is an empty
			// string.
			tv.setText(listview.getListData().message.length() > 0 ? listview.getListData().message : activity.getString(R.string.common_text_data_is_empty));
		}
		
		
		return view;
	}

}
