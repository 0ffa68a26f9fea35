/*
 * Lists the news in one category, 20 rows per page, under the category title. showMore passes the
 * category id and title as extras, and onInitParams reads them back. The data loader sends that
 * id, with the page number and size, to ApiNews.get_news_list. Tapping a row opens
 * NewsDetailActivity with that row's "newsid".
 */
package com.quaranor.android.pages.worknews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNews;
import com.quaranor.android.ui.CommonCalculateView;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class NewsMoreActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

	/**
	 * Page size set on the list view, which hands it back to the loader as pagesize.
	 */
	private final int mPageCount = 20;
	private DataListView mListView;
	private String mNewsListTitle = "";
	private String mNewsListTypeID = ""; 

	/**
	 * The newsid argument is stored as "newsListType", which onInitParams reads back as the
	 * category id.
	 */
	public static void showMore(JobBasicActivity parent,String newsid,String newstitle) {
		Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putString("newsListType", newsid);
	    bundle.putString("newsListTitle", newstitle);
	    intent.putExtras(bundle);
		intent.setClass(parent, NewsMoreActivity.class);
		parent.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		mNewsListTitle = savedInstanceState.getString("newsListTitle");
		mNewsListTypeID = savedInstanceState.getString("newsListType");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.news_more);
		String newsListTitle = mNewsListTitle;
		setTitle(newsListTitle);
		// The same title also goes to CommonCalculateView, together with the back button and title
		// view it lays out.
		calculateTitleView(newsListTitle);
		
		mListView = (DataListView)findViewById(R.id.news_more_list);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setDataCellClass(NewsMoreListCell.class);
		mListView.setPageSize(mPageCount);
		mListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageNumber, int pagesize) {
				return ApiNews.get_news_list(mNewsListTypeID, pageNumber, pagesize);
			}
		});
	}
	
	/**
	 * Hides both divider views on every row, the last one included, and shows "newstitle" as the
	 * row text.
	 */
	private class NewsMoreListCell extends NewsDataListCell {
		@Override
		public void bindData() {
			super.bindData();
			int dataCount  = mAdapter.getListData().getDataCount();
			if (mPosition == (dataCount - 1)) {
				mDividerLine.setVisibility(View.GONE);
				mDividerView.setVisibility(View.GONE);
			} else {
				mDividerLine.setVisibility(View.GONE);
				mDividerView.setVisibility(View.GONE);
			}
			mValue.setText(mDetail.getString("newstitle"));
		}
	}
	
	private void calculateTitleView(String text) {
		ImageButton goBackBtn = (ImageButton)findViewById(R.id.goback);
		TextView titleTxt = (TextView)findViewById(R.id.app_title);
		CommonCalculateView.calculateTitleView(goBackBtn, titleTxt, text);
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked row's "newsid" is used as it stands to open the detail screen.
		DataItemDetail item = mListView.getItem(arg2);
		String newsID = item.getString("newsid");
		NewsDetailActivity.showNewsDetail(this,newsID);
	}
}
