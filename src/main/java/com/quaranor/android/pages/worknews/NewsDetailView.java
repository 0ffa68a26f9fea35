/*
 * Loads and shows one news article in a page-flip detail view. initView inflates the page and
 * starts a NewsDetailTask, which reads the article named by detailData's "newsid" from a local
 * cache or, on a miss, from DataMainProcess. On success the task replaces detailData with the
 * fetched detail and showNewsContent fills in the title and body. On error the loading view shows
 * the message, and a click on it starts a fresh task.
 */
package com.quaranor.android.pages.worknews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataCacheModule;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.LoadingTextView;
import com.quaranor.android.view.pageflip.DataPageFlipDetailView;

public class NewsDetailView extends DataPageFlipDetailView
{
	View layout = null;
	
	private TextView title, content;
	private LinearLayout newsInfoLayout = null; // 最底层的容器
	
	private LoadingTextView loading = null; // 当前正在加载的提示
	public NewsDetailView(Context context)
	{
		super(context);
	}
	
	/**
	 * Starts as true, so dataIsLoading reports loading even before the task has run; the
	 * background thread writes it.
	 */
	private boolean dataIsLoadingNow = true; // 后台正在加载数据
	/**
	 * Set to true only in onTaskFinished on a result without error, and never reset to false here.
	 */
	private boolean dataHasLoaded = false; // 对象是否已经加载完毕，加载数据是否成功。也可能是从其他View跳到当前的View
	
	public boolean dataIsLoading()
	{
		return dataIsLoadingNow;
	}
	
	public boolean dataLoadOK()
	{
		return dataHasLoaded;
	}
	
	@Override
	public void initView()
	{
		layout = LayoutInflater.from(getContext()).inflate(R.layout.news_detail_page, null);
		addView(layout);
		
		// Sizes the inflated page to this view's current width and height; if this view has not
		// been measured yet, both are 0.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
		param.width = getWidth();
		param.height = getHeight();
		layout.setLayoutParams(param);
		title = (TextView)layout.findViewById(R.id.newsdetail_title);
		content = (TextView)layout.findViewById(R.id.newsdetail_content);
		newsInfoLayout = (LinearLayout) layout.findViewById(R.id.news_detail_contents);
		
		loading = (LoadingTextView) layout.findViewById(R.id.loadingview);
		
		// The task constructor hides newsInfoLayout, so the task can only be created after that
		// field is looked up above.
		NewsDetailTask task = new NewsDetailTask((BasicActivity) getContext());
		task.execute("");
	}
	
	@Override
	public void activeView()
	{
		
	}
	
	@Override
	public void onReSize(int width, int height)
	{
	}
	
	@Override
	public Object getViewData()
	{
		return detailData;
	}
	
	// 加载新闻的详细信息
	public class NewsDetailTask extends SilentTask
	{
		public NewsDetailTask(BasicActivity at)
		{
			super(at);
			newsInfoLayout.setVisibility(View.GONE); // 隐藏“新闻正文”控件的布局
		}
		
		@Override
		protected DataItemResult doInBackground(String... params)
		{
			dataIsLoadingNow = true;
			
			String detailID = detailData.getString("newsid");
			
			// 清除超过14天的新闻详情缓存
			AppCoreInfo.getCacheDB().clearItemsDataType("CACHE_NEWS_DETAIL", null, 14*24*3600);
			
			// Cache entries are keyed by news id; the purge just before uses 14*24*3600 =
			// 1,209,600 seconds as its age limit.
			DataItemResult items = DataCacheModule.getItemsCache(
					"CACHE_NEWS_DETAIL", detailID);
			
			// cache miss
			if (items == null)
			{
				items = DataMainProcess.news_get_news_info(detailID);
				// Only replies that pass isValidDetailData are cached, so an error or incomplete
				// reply is fetched again next time.
				if (items.isValidDetailData())
				{
					DataCacheModule.saveItemsCache("CACHE_NEWS_DETAIL",
							detailID, items);
				}
			}
			dataIsLoadingNow = false;
			
			return items;
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result)
		{
			// A null result leaves the loading view as it is, with no retry handler attached.
			if (null != result)
			{
				if (result.hasError)
				{
					loading.showErrorLoadingView(result.message);
					loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick()
					{
						@Override
						public void onCommonLoadClick(int op)
						{
							// Each retry builds a new task, whose constructor hides the content
							// layout again while it loads.
							NewsDetailTask task = new NewsDetailTask(
									(BasicActivity) NewsDetailView.this.getContext());
							task.execute("");
						}
					});
				}
				else
				{
					dataHasLoaded = true;
					
					// detailData is emptied before detailInfo is appended, so fields that the
					// fetched detail lacks are dropped.
					detailData.clear().append(result.detailInfo);
					showNewsContent(); // 显示内容
				}
			}
		}
	}
	
	private void showNewsContent(){
		loading.hiddenLoadingView();
		newsInfoLayout.setVisibility(View.VISIBLE);
		
		// Collapses doubled line breaks; "\r\n\r\n" contains no "\n\n", so CRLF and LF text each
		// need their own replace. Replace works left to right without overlap, so "a\n\n\nb"
		// becomes "a\n\nb".
		String newscontent = detailData.getString("newscontent").replace("\r\n\r\n", "\r\n").replace("\n\n", "\n");
		title.setText(detailData.getString("newstitle"));
		
		content.setText(newscontent);
	}
}
