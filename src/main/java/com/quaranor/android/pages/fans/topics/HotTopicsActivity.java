/*
 * Shows a pull-to-refresh list of hot discussion topics and opens a topic's detail page when a row
 * is tapped. initview wires the list to a FansCommonLoader whose getTask always calls
 * ApiNewFans.get_hot_topics, so every page request gets the same result regardless of ptype and
 * page. The TaskFinish callback turns pull-down off while a load runs and back on when it
 * finishes. Two inner cell classes draw data rows and the empty state. collectStateChange and
 * deleteTopic edit the loaded rows in place when a topic's favorite state changes or a topic is
 * deleted elsewhere.
 */
package com.quaranor.android.pages.fans.topics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 热门话题
 */
public class HotTopicsActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * The list inside mListViewNormalFrame; initview obtains it from the frame and links it back
	 * so both refer to each other.
	 */
	private DataListViewWithHeader mListview;
	private FansListViewNormalFrame mListViewNormalFrame = null;
	public static void show(Activity activity){
		activity.startActivity(new Intent(activity,HotTopicsActivity.class));
	}
	@Override
	protected void onInitParams(Bundle bundle) {
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_common_list_home);
		initview();
	}

	private void initview() {
		this.mListViewNormalFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);
		this.mListview = (DataListViewWithHeader) this.mListViewNormalFrame.getRefreshableView();
		this.mListview.setmPullToRefreshFrame(this.mListViewNormalFrame);
		this.mListview.setOnItemClickListener(this);
		this.mListview.setDataCellClass(FansDiscussDataCell.class);
		// getTask ignores adapter, ptype and page, so pagination or refresh always returns the
		// full hot-topic result.
		FansCommonLoader loader=new FansCommonLoader(this, mListview){
			
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int ptype, int page) {
				DataItemResult items=ApiNewFans.get_hot_topics();
				return items;
			}
		};
		// Disabling pull-down during a load and re-enabling it in onTaskFinish keeps a second
		// refresh from starting while one is running.
		loader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			
			@Override
			public void onTaskLoading() {
				mListViewNormalFrame.setPullDownEnable(false);
			}
			
			@Override
			public void onTaskFinish(DataItemResult result) {
				mListViewNormalFrame.setPullDownEnable(true);
			}
		});
		this.mListview.setEmptyCellClass(FansDiscussEmptyCell.class);
		this.mListview.setDataLoader(loader);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside the loaded data, such as the empty cell when nothing loaded, are
		// ignored instead of reading a missing item.
		if (position < 0 || position >= mListview.getDataCount()) {
			return;
		}
		DataItemDetail item = mListview.getItem(position);
		TopicBodyActivity.showDiscussDetail(this, item, FansTypes.FANS_DETAIL_TYPE.OTHER_DISCUSS);
	}

	class FansDiscussDataCell extends DataListCell {
		TextView mReplyNum;
		TextView mTvContent;
		View mDividerView;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.fans_discuss_item;
		}

		@Override
		public void bindView() {
			this.mReplyNum = (TextView) findViewById(R.id.fans_discuss_item_reply);
			this.mTvContent = (TextView) findViewById(R.id.fans_discuss_item_content);
			this.mDividerView = findViewById(R.id.divider);
		}

		@Override
		public void bindData() {
			// Each text view is hidden when its field is an empty string, so a row without a reply
			// count shows only the title.
			if (mDetail.getString("allnum").length() > 0) {
				mReplyNum.setVisibility(View.VISIBLE);
				mReplyNum.setText(mDetail.getString("allnum"));
			} else {
				mReplyNum.setVisibility(View.GONE);
			}
			if (mDetail.getString("title").length() > 0) {
				mTvContent.setVisibility(View.VISIBLE);
				mTvContent.setText(mDetail.getString("title"));
			} else {
				mTvContent.setVisibility(View.GONE);
			}
			// The last row gets a plain colored divider; every earlier row gets the line drawable
			// instead.
			if(mAdapter.getDataCount()-1==mPosition){
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			}else{
				mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}
	}

	class FansDiscussEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// Fills the screen below the title bar: screen height minus 44 dp minus the status
			// bar, e.g. 1920 px at density 3 with a 72 px status bar gives 1920 - 132 - 72 = 1716
			// px.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight()
					- (int) (44 * DeviceUtil.getScreenDensity())
					- DeviceUtil.getStatusBarHeight());
		}

		@Override
		public void bindData() {
			super.bindData();
			setEmptyText(AppCoreInfo.getString(R.string.common_text_no_discuss));
		}
	}
	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		AppUtil.print("HotTopicsActivity collectStateChange  noticeID  == "+noticeID);
		// Only the iscollection flag of each row whose id matches is changed; no redraw is
		// requested here.
		if(this.mListview.getDataCount() >= 1){
			for(int i = 0; i < this.mListview.getDataCount(); i++){
				DataItemDetail item = this.mListview.getItem(i);
				if(item != null && item.getString("id").equals(noticeID)){
					item.setBooleanValue("iscollection", isCollect);
				}
			}
		}
	}
	@Override
	public void deleteTopic(String noticeID, boolean isCollect) {
		AppUtil.print("HotTopicsActivity deleteTopic  noticeID  == "+noticeID);
		if(this.mListview.getDataCount() >= 1){
			boolean isChanged = false;
			// getDataCount is read on every pass, so the bound shrinks as rows are removed.
			for(int i = 0; i < this.mListview.getDataCount(); i++){
				DataItemDetail item = this.mListview.getItem(i);
				if(item != null && item.getString("id").equals(noticeID)){
					isChanged = true;
					this.mListview.getListData().removeItem(item);
					// Stepping i back makes the loop re-check the slot the next row moves into
					// after a removal, so adjacent duplicates of the same id are all removed.
					i--;
				}
			}
			// The list is told to redraw once, and only if at least one row was removed.
			if(isChanged){
				this.mListview.statusChangedNotify();
			}
		}
	}
}
