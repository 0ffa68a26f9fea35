/*
 * Shows one flip page holding an interview's discussion list. initView inflates and sizes the
 * layout, then initParams picks expert-answer or fan-question mode from the page's isExpert flag,
 * and initListview wires the cell classes, loader and callbacks. Interview ID, handler, state,
 * image fetcher and activity live in static fields shared by every instance; setItemViews writes
 * them and must run before pages load. deleteDisOperate and refreshFlipView change loaded rows in
 * place, and item clicks open a discussion detail.
 */
package com.quaranor.android.pages.fans.interviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.cell.FansTrendsCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.flip.DataPageFlipDetailView;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

@SuppressLint("InflateParams")
public class FansInterviewFlipView extends DataPageFlipDetailView implements
		AdapterView.OnItemClickListener {

	private View mLayout = null;
	private FansListViewNormalFrame mListViewFrame;
	// 列表
	private DataListViewWithHeader mListview;
	// 记录当前viewtype
	private LIST_VIEW_TYPE mViewtype = LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW;
	// 标志着当前绑定在哪个解答ID
	private static String mInterviewID = "0";

	/**
	 * When set, receives a what=0 message with a Boolean obj each time the list asks to show or
	 * hide its info view.
	 */
	private static MessageHandler mHandler = null;
	/**
	 * State 0 makes the answer loader return an empty result without an API call, and the empty
	 * cell then shows the not-begun text; every other value loads normally.
	 */
	private static int mStates = 2;
	private static ImageFetcher mImageFetcher;
	/**
	 * Overwritten by both the activity constructor and setItemViews, so the most recent caller
	 * wins for all pages.
	 */
	private static JobBasicActivity mRootActivity;

	// 列表显示的view类型
	private enum LIST_VIEW_TYPE {
		EXPERT_ANSWER_VIEW, // 专家答复列表类型
		FANS_QUESTION_VIEW // 粉丝问题列表类型
	}

	public FansInterviewFlipView(Context context) {
		super(context);
	}

	public FansInterviewFlipView(JobBasicActivity activity) {
		super(activity.getBaseContext());
		// The activity goes into a static field, so every instance now uses it to open details and
		// build loaders.
		mRootActivity = activity;
	}

	@Override
	public void initView() {
		mLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.fans_interview_flipview, null);

		// addView must come before getLayoutParams: inflating with a null root leaves the view
		// without layout params, and adding it to a parent is what supplies them.
		addView(mLayout);

		// 重新设置界面大小
		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayout
				.getLayoutParams();
		// getWidth and getHeight give the current size, which is 0 if this view has not been laid
		// out yet.
		params.width = getWidth();
		params.height = getHeight();
		mLayout.setLayoutParams(params);

		initParams();
	}

	/**
	 * Reads the static image fetcher, so setItemViews must have set it first; the answer cells
	 * take the fetcher from the list view and call it directly.
	 */
	private void initListview() {
		mListViewFrame = (FansListViewNormalFrame) mLayout
				.findViewById(R.id.fans_interview_flip_pulllistview);
		mListview = (DataListViewWithHeader) mListViewFrame
				.getRefreshableView();
		mListview.setOnItemClickListener(this);
		mListview.setmImageFetcher(mImageFetcher);
		mListview.setmPullToRefreshFrame(mListViewFrame);

		// 设置列表类型
		if (mViewtype == LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW) {
			mListview.setDataCellClass(FansInterviewFlipViewCell.class, this);
		} else {
			mListview.setDataCellClass(FansTrendsCell.class, this);
		}
		mListview.setEmptyCellClass(FansFlipViewEmptyCell.class, this);
		// Each getTask call then receives pagesize 20, with pageno chosen by the list adapter.
		mListview.getDataListAdapter().setPageSize(20);
		FansCommonLoader dataLoader = new FansCommonLoader(mRootActivity,
				mListview) {

			@SuppressWarnings("static-access")
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int pageno,
					int pagesize) {

				DataItemResult result;
				if (mViewtype == LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW) {

					// With state 0 no request is made and an empty result comes back, so the list
					// shows the empty cell.
					if (mStates == 0) {
						result = new DataItemResult();
					} else {

						result = new DataItemResult();
						result = ApiNewFans.get_interviews_answer_list(
								mInterviewID, pageno, pagesize);
						// Each fetched row starts with isDeleted false, so the cell's deleted
						// marker stays hidden until deleteDisOperate sets it.
						for (int i = 0; i < result.getDataCount(); i++) {

							result.getItem(i).setBooleanValue("isDeleted",
									false);

						}
					}

				} else {
					// Question mode ignores mStates and always requests from the API.
					result = ApiNewFans.get_interviews_question_list(
							mInterviewID, pageno, pagesize);
				}

				return result;
			}

		};

		// Pull-down is turned off while a load runs and back on when it finishes, so a
		// pull-to-refresh cannot be started during a load.
		dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {

			@Override
			public void onTaskFinish(DataItemResult items) {
				mListViewFrame.setPullDownEnable(true);
			}

			@Override
			public void onTaskLoading() {
				mListViewFrame.setPullDownEnable(false);
			}
		});

		mListview.setDataLoader(dataLoader);
		mListview.setOnShowInfoListener(new DataListViewWithHeader.OnShowInfoListener() {

			@Override
			public void showInfoView(boolean isShow) {
				// No message is sent until setItemViews has supplied a handler.
				if (mHandler != null) {

					Message msg = mHandler.obtainMessage();
					msg.obj = isShow;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		});

		// 设置是否显示头部
		mListview.setLayoutShowEnable(true);
	}

	/**
	 * 设置前布局是否显示
	 * 
	 * @param isShow
	 */
	public void resetLayoutShow(boolean isShow) {
		if (mListview != null) {
			// Layout showing is enabled whatever isShow is; only the pull-down switch follows
			// isShow.
			mListview.setLayoutShowEnable(true);

			// 判读按逻辑设置是否可以下拉
			mListview.getmPullToRefreshFrame().setPullDownEnable(isShow);
		}
	}

	private void initParams() {
		// A false isExpert flag selects fan-question mode; initListview relies on mViewtype being
		// set here first.
		if (getListItem().getBoolean("isExpert")) {
			mViewtype = LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW;
		} else {
			mViewtype = LIST_VIEW_TYPE.FANS_QUESTION_VIEW;
		}
		initListview();
	}

	public static void setItemViews(JobBasicActivity activity,
			String interviewID, MessageHandler handler, int stat,
			ImageFetcher imageFetcher) {

		// An empty interviewID and a null handler keep the previous values, while activity, state
		// and fetcher are always overwritten, even with null.
		if (!interviewID.equals("")) {
			mInterviewID = interviewID;
		}

		if (handler != null) {
			mHandler = handler;
		}
		mRootActivity = activity;

		mStates = stat;

		mImageFetcher = imageFetcher;
	}

	@Override
	public void onReSize(int width, int height) {
		// Only the pull-to-refresh frame is resized to the new size; requestLayout then schedules
		// a new layout pass.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mListview.getmPullToRefreshFrame().setLayoutParams(params);
		requestLayout();
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {

		DataItemResult items = mListview.getListData();
		DataItemDetail item = items.getItem(position);

		// Outside expert mode, or for any row whose type is not 0, the clicked row itself is
		// opened.
		if (mViewtype != LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW
				|| item.getInt("type") != 0) {

			TopicBodyActivity.showDiscussDetail(mRootActivity, item,
					FansTypes.FANS_DETAIL_TYPE.OTHER_DISCUSS);
		} else {

			// A type 0 row opens the nearest type 1 row at or above it. For types [1,0,0],
			// clicking position 2 checks 2, 1 and 0 and opens row 0; if no type 1 row is found,
			// nothing opens.
			for (int i = position; i >= 0; i--) {
				if (items.getItem(i).getInt("type") == 1) {
					DataItemDetail item2 = items.getItem(i);
					TopicBodyActivity.showDiscussDetail(mRootActivity, item2,
							FansTypes.FANS_DETAIL_TYPE.OTHER_DISCUSS);
					return;
				}
			}

		}

	}

	/**
	 * 删除指定ID的条目，通知界面重绘;
	 * 
	 * @param noticeID
	 */
	public void deleteDisOperate(String noticeID) {
		AppUtil.print("FansInterviewHome deleteDisOperate  noticeID  == "
				+ noticeID);
		// Every row with a matching id is handled, so duplicate ids are all affected.
		if (mListview.getDataCount() >= 1) {
			DataItemDetail item;
			boolean isChanged = false;
			for (int i = 0; i < mListview.getDataCount(); i++) {

				item = mListview.getItem(i);
				if (item != null && item.getString("id").equals(noticeID)) {
					isChanged = true;
					// In expert mode, rows of type 0 and 1 are only flagged, so the row stays in
					// place and the cell shows its deleted marker; other rows are removed.
					if (mViewtype == LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW) {

						if (item.getInt("type") == 0
								|| item.getInt("type") == 1) {

							item.setBooleanValue("isDeleted", true);
						} else {
							mListview.getListData().removeItem(item);
							// After a removal the next row shifts into index i, so i is stepped
							// back to check that row too.
							i--;
						}

					} else {
						mListview.getListData().removeItem(item);
						i--;
					}

				}
			}
			// The list is redrawn only when at least one row matched.
			if (isChanged) {
				mListview.statusChangedNotify();
			}
		}
	}

	/**
	 * 收藏成功消息;
	 * 
	 * @param discussID
	 */
	public void refreshFlipView(String discussID, boolean isCollect) {

		AppUtil.print("FansInterviewHome collectStateChange  noticeID  == "
				+ discussID);
		if (mListview.getDataCount() >= 1) {

			DataItemDetail item;
			for (int i = 0; i < mListview.getDataCount(); i++) {

				item = mListview.getItem(i);
				if (item != null && item.getString("id").equals(discussID)) {

					// Only the stored flag changes; no redraw is requested here, so visible rows
					// show it on their next bind.
					item.setBooleanValue("iscollection", isCollect);
				}
			}
		}
	}

	@Override
	public void activeView() {
		// Only the active page reapplies the layout, using the home activity's static
		// mIsTitleShow.
		if (isActive()) {
			resetLayoutShow(FansInterviewHomeActivity.mIsTitleShow);
		}
	}

	@Override
	public Object getViewData() {
		return detailData;
	}

	/**
	 * An empty cell that sets its height to the list's height, so it fills the list; its image and
	 * text depend on the view mode and, in expert mode, on mStates.
	 */
	class FansFlipViewEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			setLayoutHeght(mListview.getHeight());
		}

		@Override
		public void bindData() {
			super.bindData();

			int imageID;
			String nullTitle;
			if (mViewtype == LIST_VIEW_TYPE.EXPERT_ANSWER_VIEW) {

				if (mStates == 0) {
					nullTitle = AppCoreInfo
							.getString(R.string.common_text_no_begin);
				} else {
					nullTitle = AppCoreInfo
							.getString(R.string.common_text_no_expert_answer);
				}
				imageID = R.drawable.fans_problem_poor;
			} else {
				nullTitle = AppCoreInfo
						.getString(R.string.common_text_no_fans_ask);
				imageID = R.drawable.fans_problem_silly;
			}

			setEmptyCellText(imageID, nullTitle);
		}
	}

}
