/*
 * Shows the news home list and a keyword search box. The list loads ApiNews.get_top_list through a
 * DataListView, and each row is drawn as a section header or a plain news cell according to its
 * "issection" flag. Tapping a section opens NewsMoreActivity with that row's id and title. Tapping
 * any other row opens NewsDetailActivity. A submitted non-empty keyword opens
 * NewsSearchResultActivity.
 */
package com.quaranor.android.pages.worknews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNews;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleTextDoubleIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class NewsHomeActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener {

	private DataListView mNewsListView = null;
	private EditText mNewsSearchKeyWords = null;

	public static void showNewsHome(Activity parent) {
		Intent intent = new Intent();
		intent.setClass(parent, NewsHomeActivity.class);
		parent.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.news_home);
		mNewsListView = (DataListView) findViewById(R.id.news_list);
		mNewsListView.setOnItemClickListener(this);
		mNewsListView.setDivider(null);
		CommonTopView topview = (CommonTopView)findViewById(R.id.topView);
		// The title is made focusable in touch mode before the search box clears its focus, which
		// gives focus somewhere to go other than the search field.
		topview.getAppTitle().setFocusable(true);
		topview.getAppTitle().setFocusableInTouchMode(true);
		mNewsSearchKeyWords = (EditText) findViewById(R.id.news_main_search_keywords);
		mNewsSearchKeyWords.clearFocus();
		mNewsSearchKeyWords.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While an alert or waiting dialog shows, Enter is swallowed, and key-down is
				// swallowed too. Any other Enter event, such as key-up or a null event, runs the
				// search. Keys other than Enter return false and reach the text field.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (TipDialog.isAlertShowing()
							|| TipDialog.isWatingDialogShowing()) {
						return true;
					}
					if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					}
					if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
						searchNews(v);
					} else {
						searchNews(v);
					}
					return true;
				}
				return false;
			}
		});
		CommonTextWatcher.bind(mNewsSearchKeyWords, R.id.search_keywords_clean);
		initListview();
	}

	private void initListview() {
		mNewsListView.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { NewsDataSectionCell.class,
						NewsDataListCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				// Rows with "issection" true become section cells; all other rows use
				// NewsDataListCell.
				return adapter.getItem(position).getBoolean("issection") ? NewsDataSectionCell.class
						: NewsDataListCell.class;
			}
		});
		mNewsListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				// The page arguments are not used, so every fetch asks for the same top list.
				return ApiNews.get_top_list();
			}
		});
	}

	/**
	 * Section header row: shows "newstitle" and makes the right icon and right text visible.
	 */
	private class NewsDataSectionCell extends DoubleTextDoubleIconCell {
		@Override
		public void bindData() {
			mLeftTitle.setText(mDetail.getString("newstitle"));
			mRightIcon.setVisibility(View.VISIBLE);
			mRightTitle.setVisibility(View.VISIBLE);
		}

		@Override
		public void bindView() {
			super.bindView();
		}

		@Override
		public int getCellViewLayoutID() {
			return super.getCellViewLayoutID();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		DataItemDetail item = mNewsListView.getListData().getItem(arg2);
		String newsid = item.getString("newsid").trim();
		// Rows whose "newsid" is blank after trimming do nothing.
		if (newsid.length() < 1) {
			return;
		}
		if (item.getBoolean("issection")) {
			NewsMoreActivity.showMore(this, newsid,item.getString("newstitle"));
		} else {
			NewsDetailActivity.showNewsDetail(this, newsid);
		}
	}
	
	/**
	 * Empty or whitespace-only keywords show an alert. Otherwise the keyboard is hidden and the
	 * search screen opens, but only when a view is passed in.
	 */
	private void searchNews(View v) {
		String keywords = mNewsSearchKeyWords.getText().toString().trim();
		if (keywords.length() < 1) {
			TipDialog.showAlert(getString(R.string.common_text_please_input_keywords));
			return;
		} else {
			if (v != null) {
				SoftKeyboardUtil.hidenInputMethod(this);
				NewsSearchResultActivity.openWithKeyWords(NewsHomeActivity.this, keywords);
			}
		}
	}
}
