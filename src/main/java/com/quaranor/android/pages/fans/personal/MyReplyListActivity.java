/*
 * Shows a paged list of discussion posts or replies for one of four message types, chosen by the
 * type that show() puts in the intent. setupViews reads that type first, then builds the views,
 * the image fetcher and the list, whose loader picks an ApiNewFans call by type. A successful load
 * re-enables refresh and pull-down and clears the matching new-item counter. Tapping a row opens a
 * dialog of actions built by setListViewClickOperate, and the dialog callback checks each item's
 * flag to view, reply, open the author's profile or delete. collectStateChange and deleteTopic
 * patch matching rows in place, keyed on "id" for FANS_MY_DISCUSS and on "notice_id" otherwise.
 */
package com.quaranor.android.pages.fans.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.personal.FansMessageActivity.FANS_MESSAGE_TYPE;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.ugc.UgcReplyTopicActivity;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansCommonLoader.TaskFinish;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_DETAIL_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_REPLY_DISCUSS_TYPE;
import com.quaranor.android.pages.fans.util.task.FansDeleteDiscussTask;
import com.quaranor.android.pages.fans.util.task.FansDeleteReplyTask;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.cell.FansTrendsCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.OperationSelectDialog.DialogItemClick;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity.DialogActivityOnClickLisenter;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.task.TaskCallBack;

public class MyReplyListActivity extends JobBasicActivity implements OnClickListener, OnItemClickListener {
	private CommonTopView mTopView;
	private TextView mAppTitle;
	private FansListViewNormalFrame mListViewFrame;
	private DataListViewWithHeader mListview;
	/**
	 * Shared by setListViewClickOperate and the dialog callback in onItemClick. It is rebuilt on
	 * every row tap, so the position the dialog reports indexes the menu built for that tap.
	 */
	private DataItemResult mOperateList = new DataItemResult();
	private ImageFetcher mImageFetcher;
	/**
	 * Per instance. show() passes the type in the launching intent, and setupViews reads it
	 * back before any view uses it.
	 */
	private FANS_MESSAGE_TYPE mMessageType;

	public static void show(JobBasicActivity activity, FANS_MESSAGE_TYPE messageType) {
		Intent intent = new Intent();
		// Carried in the intent because setupViews and onResume read it when the new
		// screen starts.
		intent.putExtra("messageType", messageType);
		intent.setClass(activity, MyReplyListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Must be read before the calls below, because setTitleText, initListview and the loader
		// all branch on it. If the extra is absent the value is null: no title branch matches, and
		// getTask falls through to get_my_received_replies.
		mMessageType = (FANS_MESSAGE_TYPE) getIntent().getSerializableExtra("messageType");
		setContentView(R.layout.fans_common_list_home);
		initview();
		setTitleText();
		buildImageLoadParam();
		initListview();
	}

	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.setLoadingImage(R.drawable.fans_img_default);
		mImageFetcher.addImageCache("fans");
	}

	private void initview() {
		mAppTitle = (TextView) findViewById(R.id.app_title);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightImageResource(R.drawable.common_title_shuaxin_selector);
		// The refresh button stays disabled until a load succeeds; onTaskLoading turns it off
		// again for each later load.
		mTopView.setRightImageButtonClickable(false);
		mListViewFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);
		mListview = (DataListViewWithHeader) mListViewFrame.getRefreshableView();
		mListview.setOnItemClickListener(this);
	}

	private void setTitleText() {
		if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
			mAppTitle.setText(getString(R.string.activity_title_my_discuss));
		} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_REPLY) {
			mAppTitle.setText(getString(R.string.activity_title_reply_discuss));
		} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_RECEIVE_REPLY) {
			mAppTitle.setText(getString(R.string.fans_messagebox_title_receive_reply));
		} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_SEND_REPLY) {
			mAppTitle.setText(getString(R.string.fans_messagebox_title_send_reply));
		}
	}

	@Override
	protected void onResume() {
		// Only the two message-box types have their title set again here. The fetcher's exit flag
		// is cleared to undo the true that onPause sets.
		if (mMessageType == FANS_MESSAGE_TYPE.FANS_RECEIVE_REPLY) {
			mAppTitle.setText(getString(R.string.fans_messagebox_title_receive_reply));
		} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_SEND_REPLY) {
			mAppTitle.setText(getString(R.string.fans_messagebox_title_send_reply));
		}
		mImageFetcher.setExitTasksEarly(false);
		super.onResume();
	}

	private void initListview() {
		mListview.setmImageFetcher(mImageFetcher);
		mListview.setmPullToRefreshFrame(mListViewFrame);
		mListview.setDataCellClass(FansTrendsCell.class);
		// Row photos are hidden only for the sent-replies list.
		if (mMessageType == FANS_MESSAGE_TYPE.FANS_SEND_REPLY) {
			mListview.setVisbilePhoto(false);
		}
		mListview.setEmptyCellClass(FansReplyEmptyCell.class);
		// This size reaches getTask as pageSize, so each request asks for 20 rows.
		mListview.getDataListAdapter().setPageSize(20);
		FansCommonLoader mDataLoader = new FansCommonLoader(this, mListview) {
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int pageIndex, int pageSize) {
				// FANS_MY_DISCUSS maps to get_atme_topics, FANS_MY_REPLY to get_atme_replies and
				// FANS_SEND_REPLY to get_my_sendout_replies. Any other value, FANS_RECEIVE_REPLY
				// included, uses get_my_received_replies.
				return mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS ? ApiNewFans.get_atme_topics(pageIndex, pageSize)
						: (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_REPLY ? ApiNewFans.get_atme_replies(pageIndex, pageSize)
								: (mMessageType == FANS_MESSAGE_TYPE.FANS_SEND_REPLY ? ApiNewFans.get_my_sendout_replies(pageIndex, pageSize) : ApiNewFans
										.get_my_received_replies(pageIndex, pageSize)));
			}
		};
		mDataLoader.setTaskFinish(new TaskFinish() {
			@Override
			public void onTaskFinish(DataItemResult pData) {
				// On error nothing is re-enabled, so the button and pull-down stay off as
				// onTaskLoading left them until a later load succeeds.
				if (!pData.hasError) {
					mTopView.setRightImageButtonClickable(true);
					// FANS_SEND_REPLY has no counter to clear; only the other three types reset
					// one.
					if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
						FansNewTrendManager.clearMyDiscussNum();
					} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_REPLY) {
						FansNewTrendManager.clearMyReplyNum();
					} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_RECEIVE_REPLY) {
						FansNewTrendManager.clearReceiveReplyNum();
					}
					// Static flag on FansMessageActivity, set after every successful load whatever
					// the type.
					FansMessageActivity.mIsNeedFresh = true;
					mListViewFrame.setPullDownEnable(true);
				}
			}

			@Override
			public void onTaskLoading() {
				mTopView.setRightImageButtonClickable(false);
				mListViewFrame.setPullDownEnable(false);
			}
		});
		mListview.setDataLoader(mDataLoader);

	}

	/**
	 * The first two entries are always "see" and "reply". The third is a profile entry when the
	 * list is not sent replies and the author is either a company (author_type true) or a
	 * different account. In every other case it is a delete entry. For example, a received reply
	 * whose author_type is false and whose author_id equals the current account id gets delete,
	 * and every sent-reply row gets delete. Each entry carries one boolean flag that the dialog
	 * callback tests.
	 */
	private DataItemResult setListViewClickOperate(DataItemDetail pNoticeInfo) {
		if (mOperateList != null)
			mOperateList.clear();
		DataItemDetail tempDetail = new DataItemDetail();
		tempDetail.setStringValue("title", getString(R.string.fans_discusslist_see));
		tempDetail.setBooleanValue("isdetail", true);
		mOperateList.addItem(tempDetail);
		tempDetail = new DataItemDetail();
		tempDetail.setStringValue("title", getString(R.string.fans_discusslist_reply));
		tempDetail.setBooleanValue("isreply", true);
		mOperateList.addItem(tempDetail);
		if (mMessageType != FANS_MESSAGE_TYPE.FANS_SEND_REPLY && (pNoticeInfo.getBoolean("author_type") || !pNoticeInfo.getString("author_id").equals(UserCoreInfo.getAccountid()))) {
			tempDetail = new DataItemDetail();
			if (pNoticeInfo.getBoolean("author_type"))
				tempDetail.setStringValue("title", getString(R.string.fans_discusslist_see_coinfo));
			else
				tempDetail.setStringValue("title", getString(R.string.fans_discusslist_see_userinfo));
			tempDetail.setBooleanValue("isuserinfo", true);
			mOperateList.addItem(tempDetail);
		} else {
			tempDetail = new DataItemDetail();
			tempDetail.setStringValue("title", getString(R.string.fans_discussdetail_detele_title));
			tempDetail.setBooleanValue("isdelete", true);
			mOperateList.addItem(tempDetail);
		}
		return mOperateList;
	}

	@Override
	public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pID) {
		// Captured for the nested callbacks, which may run after more taps have changed other
		// state.
		final DataItemDetail tempInfo;
		tempInfo = mListview.getItem(pPosition);
		new OperationSelectDialog(MyReplyListActivity.this, setListViewClickOperate(mListview.getItem(pPosition)), new DialogItemClick() {
			@Override
			public void onDialogItemClick(int pPosition) {
				// Entries are matched by their flag rather than by index, so the checks hold
				// whether the third entry is profile or delete.
				if (mOperateList.getItem(pPosition).getBoolean("isdetail")) {
					// A row in the my-discussions list opens as OTHER_DISCUSS; rows in every other
					// list open as REPLY_DISCUSS.
					FANS_DETAIL_TYPE tempType = FANS_DETAIL_TYPE.REPLY_DISCUSS;
					if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS)
						tempType = FANS_DETAIL_TYPE.OTHER_DISCUSS;
					TopicBodyActivity.showDiscussDetail(MyReplyListActivity.this, tempInfo, tempType);
				} else if (mOperateList.getItem(pPosition).getBoolean("isreply")) {
					FANS_REPLY_DISCUSS_TYPE tempType = FANS_REPLY_DISCUSS_TYPE.COME_FROM_MESSAGE_REPLY;
					// In the my-discussions list a row's "id" is the topic, so no reply id is
					// passed. In the other lists "notice_id" names the topic and "id" names the
					// reply being answered.
					if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
						tempType = FANS_REPLY_DISCUSS_TYPE.COME_FROM_OTHER;
						UgcReplyTopicActivity.showReplyDiscussActivity(MyReplyListActivity.this, tempInfo.getString("id"), "", tempInfo.getString("author_name"), tempType);
					} else {
						UgcReplyTopicActivity.showReplyDiscussActivity(MyReplyListActivity.this, tempInfo.getString("notice_id"), tempInfo.getString("id"), tempInfo.getString("author_name"),
								tempType);
					}
				} else if (mOperateList.getItem(pPosition).getBoolean("isuserinfo")) {
					// author_type picks between the company page and the user card; the id is
					// trimmed before either call.
					if (tempInfo.getBoolean("author_type"))
						CompanyHomeActivity.showCompanyInfo(MyReplyListActivity.this, tempInfo.getString("author_id").trim());
					else
						FansUserCardActivity.showUserInfo(MyReplyListActivity.this, tempInfo.getString("author_id").trim());
				} else if (mOperateList.getItem(pPosition).getBoolean("isdelete")) {
					TipDialog.showConfirm(getString(R.string.common_text_message_confirm), getString(R.string.fans_discussdetail_detele_reply), new DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int which) {
							// Any other button press closes the confirmation without deleting.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
									// The my-discussions branch deletes the whole topic by its
									// "id" and passes along its collection state.
									new FansDeleteDiscussTask(MyReplyListActivity.this, tempInfo.getString("id"), tempInfo.getBoolean("iscollection")).execute("");
								} else {
									new FansDeleteReplyTask(MyReplyListActivity.this, tempInfo.getString("notice_id"), tempInfo.getString("id"), new TaskCallBack() {
										@Override
										public void onTaskFinished(DataItemResult result) {
											// The row is removed and the adapter refreshed once
											// the delete task calls back.
											mListview.getListData().removeItem(tempInfo);
											mListview.getDataListAdapter().notifyDataSetChanged();
										}
									}).execute("");
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's right button is handled, and it forces a reload of the list.
		switch (v.getId()) {
		case R.id.rightImageButton:
			mListview.manulRefreshData();
			break;
		}
	}

	// 收藏或者取消收藏之后回调
	@Override
	public void collectStateChange(String pNoticeID, boolean pIsCollect) {
		AppUtil.print("MyReplyListActivity collectStateChange  noticeID  == " + pNoticeID);
		// Every row is scanned, so duplicate entries for the same post are all updated. The flag
		// key differs by list: "iscollection" for discussions and "notice_iscollection" for
		// replies.
		if (mListview.getDataCount() >= 1) {
			for (int i = 0; i < mListview.getDataCount(); i++) {
				DataItemDetail noticeDetail = mListview.getItem(i);
				if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
					if (noticeDetail != null && noticeDetail.getString("id").equals(pNoticeID)) {
						noticeDetail.setBooleanValue("iscollection", pIsCollect);
					}
				} else {
					if (noticeDetail != null && noticeDetail.getString("notice_id").equals(pNoticeID)) {
						noticeDetail.setBooleanValue("notice_iscollection", pIsCollect);
					}
				}
			}
		}
	}

	// 删除某条帖子
	@Override
	public void deleteTopic(String pNoticeID, boolean pNoticeDelete) {
		AppUtil.print("MyFavoriteTopicsActivity deleteTopic  noticeID  == " + pNoticeID);
		if (mListview.getDataCount() >= 1) {
			boolean isChanged = false;
			for (int i = 0; i < mListview.getDataCount(); i++) {
				DataItemDetail noticeDetail = mListview.getItem(i);
				if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
					if (noticeDetail != null && noticeDetail.getString("id").equals(pNoticeID)) {
						isChanged = true;
						mListview.getListData().removeItem(noticeDetail);
						// Stepping back keeps the index on the row that slid into the removed
						// slot, and getDataCount is read again on each pass. With rows [A,B,C]
						// where A and B match, i=0 removes A, i goes to -1 and then 0, so B is
						// checked next.
						i--;
					}
				} else {
					if (noticeDetail != null && noticeDetail.getString("notice_id").equals(pNoticeID)) {
						isChanged = true;
						mListview.getListData().removeItem(noticeDetail);
						i--;
					}
				}
			}
			// The list is redrawn only when at least one row was removed.
			if (isChanged) {
				mListview.statusChangedNotify();
			}
		}
	}

	@Override
	protected void onPause() {
		// The fetcher is told to stop its tasks early while the screen is hidden; onResume clears
		// the flag.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the fetcher's cache when the screen is destroyed.
		mImageFetcher.clearCache();
		super.onDestroy();
	}

	/**
	 * Empty-state row. It reads mMessageType from the enclosing activity, so its text follows the
	 * current list type.
	 */
	class FansReplyEmptyCell extends FansListViewEmptyCell {
		@Override
		public void bindView() {
			super.bindView();
			// The cell fills the screen below the title bar: height in pixels minus 44dp minus the
			// status bar. At density 2 the bar takes 88 pixels.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight() - (int) (44 * DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight());
		}

		@Override
		public void bindData() {
			super.bindData();
			DataItemResult resultItem = mAdapter.getListData();
			String nullTitle = "";
			// Default image. Only the sent-replies list swaps it for a different one.
			int imageID = R.drawable.fans_problem_poor;
			// Text is chosen only when the total count is zero; otherwise the cell shows an empty
			// title with the default image.
			if (resultItem.maxCount == 0) {
				if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_DISCUSS) {
					nullTitle = AppCoreInfo.getString(R.string.common_text_no_at_myreply);
				} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_MY_REPLY) {
					nullTitle = AppCoreInfo.getString(R.string.fans_messagebox_title_my_reply_nulltitle);
				} else if (mMessageType == FANS_MESSAGE_TYPE.FANS_SEND_REPLY) {
					nullTitle = AppCoreInfo.getString(R.string.fans_messagebox_title_receive_send_nulltitle);
					imageID = R.drawable.fans_problem_silly;
				} else {
					nullTitle = AppCoreInfo.getString(R.string.fans_messagebox_title_receive_reply_nulltitle);
				}
			}
			setEmptyCellText(imageID, nullTitle, "", null);
		}
	}
}
