/*
 * A "show next page" cell that reuses the loading-cell layout with its progress bar hidden, so
 * only the text is shown.
 */
package com.cysanix.settings.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.list.DataListCell;

public class ListViewDefaultMoreCell extends DataListCell {

	private TextView mTextView = null;
	
	public ListViewDefaultMoreCell() {
		super();
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_listview_loading_cell;
	}

	@Override
	public void bindView() {
		// The spinner is hidden once at bind time, since this cell only invites loading and shows
		// no progress.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		mTextView = (TextView)findViewById(R.id.textView1);
	}

	@Override
	public void bindData() {
		mTextView.setText(AppMain.getApp().getString(R.string.common_text_show_next_page));
	}
}
