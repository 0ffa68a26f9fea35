/*
 * Builds each row of a resume form list from a DataItemDetail, choosing an arrow-style row or an
 * inline text editor from the item's "isArrow" flag. For editor rows it tags the input with the
 * item ID, sets the hint, and binds a CommonTextWatcher whose messages reach the ResumeTextWatcher
 * passed to the constructor, together with the row's content and hint views.
 */
package com.quaranor.android.pages.resume.resume_util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.ListViewCell;

public class ResumeFormCell extends ListViewCell {

	/**
	 * Two distinct sentinel objects; each row's CELL_TAG is set to one of them, so arrow rows and
	 * editor rows carry different tags.
	 */
	protected Object arraw_tag = new Object();
	protected Object normal_tag = new Object();

	public ResumeFormCell(ResumeTextWatcher watchListener) {
		this.mTextWatcher = watchListener;
	}

	public static interface ResumeTextWatcher {
		public void onTextWatcher(final TextView contentText, final TextView hintText, Message msg);
	}

	protected ResumeTextWatcher mTextWatcher = null;

	@Override
	public View getView(DataListAdapter adapter, int position, View cachedView) {
		int defaultHintStrID = R.string.resume_common_form_hint;
		DataItemDetail item = adapter.getItem(position);
		// Only 1 selects the arrow layout; any other value gets the editor layout, but only 0 gets
		// the editor wiring below, while other values go to the else branch.
		int isArrow = item.getInt("isArrow");
		// Both fields are reassigned per row before super.getView, because one cell instance
		// serves rows of both layouts.
		CELL_TAG = isArrow == 1 ? arraw_tag : normal_tag;
		layoutID = isArrow == 1 ? R.layout.my_resume_detail_item_arrow : R.layout.my_resume_detail_item_texteditor;
		View tmpView = super.getView(adapter, position, cachedView);

		if (isArrow == 0) {
			final EditText contentText = (EditText) tmpView.findViewById(R.id.itemValue);
			final TextView hintText = (TextView) tmpView.findViewById(R.id.hintText);
			// The item ID is stored on the input so a watcher receiving this view can tell which
			// form field changed.
			contentText.setTag(item.getInt("ID"));
			// A TextView shows its hint only while its text is empty, so a single space hides the
			// hint when a value exists and "" shows it.
			if (item.getString("value").length() > 0) {
				hintText.setText(" ");
			} else {
				hintText.setText("");
			}
			// A hint resource ID of 0 or below falls back to the common form hint.
			hintText.setHint(item.getInt("hint") > 0 ? item.getInt("hint") : defaultHintStrID);

			// With no watcher the handler stays null and is still passed to bind.
			Handler txtHandler=null;
			if(this.mTextWatcher!=null){
			 // Each message is forwarded with this row's contentText and hintText captured, so the
			 // watcher can update the matching hint.
			 txtHandler = new Handler() {
				public void handleMessage(Message msg) {
					mTextWatcher.onTextWatcher(contentText, hintText, msg);
				}
			};
			}

			CommonTextWatcher.bind(tmpView, R.id.itemValue, R.id.text_content_clean, txtHandler);

		} else {
			TextView textValue = (TextView) tmpView.findViewById(R.id.itemValue);
			textValue.setHint(item.getInt("hint") > 0 ? item.getInt("hint") : defaultHintStrID);
		}
		return tmpView;
	}

}
