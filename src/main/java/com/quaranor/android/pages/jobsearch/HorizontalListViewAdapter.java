/*
 * Feeds the horizontal suggestion strip by splitting one comma-separated string into words.
 * Position 0 is a title cell and positions from 1 show words shifted by one, so callers must
 * subtract one when calling getItem. The count is capped at 11 cells, a title plus up to 10 words.
 */
package com.quaranor.android.pages.jobsearch;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranor.android.R;

/**
 * 横向常用搜索词列表的适配器，第一项为标题。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	protected Context mContext = null;
	protected String mListData = null;
	protected LayoutInflater mInflater = null;
	private String[] mKeywordSuggest = new String[]{};
	public HorizontalListViewAdapter(Context context, String mKeyWordSuggest) {
		this.mListData = mKeyWordSuggest;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		initListData();
	}
	public void initListData() {
		// For example, "a,b" yields two words and a count of 3.
		mKeywordSuggest = mListData.split(",");
	}

	@Override
	public int getCount() {
		// Adds one for the title and caps the total; 12 words would give 13, which is capped to
		// 11, so only the first 10 words appear.
		return mKeywordSuggest.length + 1 <= 11 ? mKeywordSuggest.length + 1
				: 11;
	}

	@Override
	public Object getItem(int i) {
		// Indexes the word array directly with no title offset, so position p in the strip
		// corresponds to getItem(p - 1).
		return mKeywordSuggest[i];
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		TextView hotWord;
		// Position 0 inflates the title layout; any other position inflates a word cell showing
		// the word at position - 1.
		if (position == 0) {
			v = this.mInflater.from(parent.getContext()).inflate(
					R.layout.horizontal_listview_first_item, null);
			hotWord = (TextView) v.findViewById(R.id.hot_word_first_textview);
			hotWord.setText(R.string.jobsearch_guess_what_you_want_title);
		} else {
			v = this.mInflater.from(parent.getContext()).inflate(
					R.layout.horizontal_listview_item, null);
			hotWord = (TextView) v.findViewById(R.id.hot_word_textview);
			hotWord.setText(mKeywordSuggest[position - 1]);
		}
		hotWord.setGravity(Gravity.CENTER_VERTICAL);
		return v;
	}

}
