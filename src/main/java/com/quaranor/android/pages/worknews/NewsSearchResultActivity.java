/*
 * Shows the paged search results for a keyword and opens a news item's detail page when a row is
 * tapped. openWithKeyWords passes the keyword as the "keywords" extra, onInitParams reads it back,
 * and setupViews uses it for the title and for every page request. The list's DataLoader fetches
 * each page through ApiNews.search_keyword and, when a page arrives without error, updates the
 * result count on the title bar. The count starts hidden because 0 is shown before any page has
 * loaded.
 */
package com.quaranor.android.pages.worknews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNews;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class NewsSearchResultActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

    private String mKeywords = null; 
    private DataListView mNewsSearchResultList = null;
    
    private CommonTopView mTopView;
    
    /**
     * Passed to the list as its page size, so each fetchData call gets 20 as pageSize.
     */
    private final int mPageCount = 20;      //每页请求个数

    /**
     * 打开搜索资讯页
     *
     * @param rootActivity
     *            上一个页面
     * @param keywords
     *            搜索关键词
     */
    public static void openWithKeyWords(JobBasicActivity rootActivity,
                                        String keywords) {
        Intent intent = new Intent(rootActivity, NewsSearchResultActivity.class);

        Bundle bundle = new Bundle();
        // The key has to match the one onInitParams reads, or mKeywords stays null.
        bundle.putString("keywords", keywords);
        intent.putExtras(bundle);

        rootActivity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        mKeywords = bundle.getString("keywords");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.news_more);

        mTopView = (CommonTopView)findViewById(R.id.topView);
        mTopView.setTopViewFocus();
        
        // 头部加上搜索结果总条数显示
        showCountOnTitleBar(0);
        
        setTitle(String.format(getString(R.string.work_news_search_title_format), mKeywords));

        mNewsSearchResultList = (DataListView) findViewById(R.id.news_more_list);
        mNewsSearchResultList.setDivider(null);
        mNewsSearchResultList.setOnItemClickListener(this);
        mNewsSearchResultList.setDataCellClass(NewsResultDataListCell.class);
        mNewsSearchResultList.setPageSize(mPageCount);
        mNewsSearchResultList.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt,
                    int pageSize) {

            	// The count is pushed through runOnUiThread, so the title bar is only touched on
            	// the UI thread whichever thread calls fetchData.
            	final DataItemResult items = ApiNews.search_keyword(mKeywords, pageAt, pageSize);
            	
            	// A null or failed page is returned unchanged and leaves the count that was shown
            	// last.
            	if (items != null && !items.hasError)
        		{
            		runOnUiThread(new Runnable() {
            			
            			@Override
            			public void run() {
            				showCountOnTitleBar(items.maxCount);
            			}
            		});
        		}
                return items;
            }
        });
    }
    
    /**
     * Does nothing when the top view has no count title; a count of 0 or less hides it, and 35,
     * for example, shows the format string filled with 35.
     */
    public void showCountOnTitleBar(int count) {

		if (mTopView.getCountTitle() != null) {
			if (count > 0) {
				mTopView.setCountTitleViewVisible(true);
				mTopView.setCountTitleView(String.format(
						getString(R.string.common_text_list_maxcount), count));
			} else {
				mTopView.setCountTitleViewVisible(false);
			}
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The row's "newsid" field identifies the article for the detail page.
        DataItemDetail item = mNewsSearchResultList.getItem(position);

        // 进入详细页
	    String newsID = item.getString("newsid");
        NewsDetailActivity.showNewsDetail(this, newsID);
    }

    /**
     * Setting GONE after super.bindData() is the last change to the divider for each bound row,
     * which matches the list's null divider so rows have no separators.
     */
    private class NewsResultDataListCell extends NewsDataListCell
    {
        @Override
        public void bindData() {
            super.bindData();
            
            mDividerView.setVisibility(View.GONE);
        }
    }
}
