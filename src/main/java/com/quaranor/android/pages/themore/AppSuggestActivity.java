/*
 * Shows a list of recommended apps that a DataLoader gets from ApiMarket.get_moreapp, ignoring the
 * page arguments. AppSuggestDataListCell draws each row from its "logo", "title" and "intro" keys,
 * and a tap reads "url" and "jumptype" from the same row to open the link in the system browser
 * ("outurl") or in the in-app web page ("inurl").
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class AppSuggestActivity extends JobBasicActivity implements AdapterView.OnItemClickListener{
	
	private DataListView mAppListView;

	/**
	 * 显示推荐app
	 */
	public static void showSuggestAppList(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AppSuggestActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle data) {
	}

	@Override
	protected void setupViews(Bundle bundle) {
		
		setContentView(R.layout.the_more_app_suggest);
		setTitle(R.string.activity_title_other_app_share);
		mAppListView = (DataListView)findViewById(R.id.other_app_list);
		mAppListView.setOnItemClickListener(this);
		mAppListView.setDivider(null);
		mAppListView.setDataCellClass(AppSuggestDataListCell.class);
		
		// pageAt and pageAtSize are ignored, so every fetch asks for the same full list.
		mAppListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageAtSize) {
				return ApiMarket.get_moreapp();
			}
		});
	}
	
	private class AppSuggestDataListCell extends DataListCell{
		private ImageView mItemIcon = null;
		private TextView mTitle = null;
		private TextView mValue = null;
		private View mDividerLine = null;
		
		@Override
		public void bindData() {
			String imageURL = mDetail.getString("logo").trim();
			mItemIcon.setTag("");
			// The default drawable is passed along with the trimmed logo address and the target
			// view.
			new ImageDownLoadUtil().download(AppSuggestActivity.this, imageURL, mItemIcon, R.drawable.app_suggest_default);
			mTitle.setText(mDetail.getString("title"));
			mValue.setText(mDetail.getString("intro"));
			
			// Picks the divider by position: with 5 items, position 4 gets a solid grey full-width
			// line and positions 0 to 3 get the inset line.
			int itemCount = mAdapter.getListData().getDataCount();
			if (mPosition == itemCount-1) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			}else {
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}
		
		@Override
		public void bindView(){
			mItemIcon = (ImageView)findViewById(R.id.item_icon);
			mTitle = (TextView)findViewById(R.id.other_app_name);
			mValue = (TextView)findViewById(R.id.other_app_introduce);
			mDividerLine = findViewById(R.id.divider_line);
		}
		
		@Override
		public int getCellViewLayoutID() {
			return R.layout.the_more_app_suggest_item;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View v,int position,long id) {
		// Reads the row from the list's data by the tapped position.
		DataItemDetail detail = mAppListView.getListData().getItem(position);
		String URL = detail.getString("url");
		// Trimmed so surrounding spaces still match; any other value makes the tap do nothing.
		String jumpType = detail.getString("jumptype").trim();
		if("outurl".equals(jumpType)) {
			ShowWebPageActivity.systemShowWebPage(AppSuggestActivity.this, URL);
		}else if("inurl".equals(jumpType)) {
			ShowWebPageActivity.showWebPage(AppSuggestActivity.this, detail.getString("title"), URL);
		}
	}
	
}
