/*
 * Shows one discussion topic: its body in a web view at the head of a reply list, the author's
 * company or personal header, paged replies, and a bottom bar to forward, like, delete, reply to
 * and collect the topic. showDiscussDetail packs the item, the detail type (as an
 * ObjectSessionStore key) and a header-click flag into the intent. onInitParams, or the saved
 * state in setupViews, restores them and picks the discussion id and author. setupViews then
 * starts a company or user info task, and on success initUserInfo fills the header and calls
 * setWebView, whose page-finished callback runs startLoadingDisscussData to attach the reply
 * loader and show the bottom bar. The discussion id, author id and collect flag are shared fields
 * that the tasks, dialogs and click handlers all read.
 */
package com.quaranor.android.pages.fans.topics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiFans;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.personal.MyCardActivity;
import com.quaranor.android.pages.fans.ugc.UgcForwardTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcReplyTopicActivity;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_CHOICE_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_DETAIL_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_REPLY_DISCUSS_TYPE;
import com.quaranor.android.pages.fans.util.ShowBigBitmapActivity;
import com.quaranor.android.pages.fans.util.task.FansDeleteDiscussTask;
import com.quaranor.android.pages.fans.util.task.FansDeleteReplyTask;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.pages.fans.views.cell.FansDisscussReplyItemCell;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v1.task.TaskCallBack;

public class TopicBodyActivity extends JobBasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CommonTopView    			mTopView;
	private Button           			mForwardButton;
	private Button           			mDeleteButton;
	private Button           			mGoodButton;
	private Button           			mReplyButton;
	private Button           			mCollectButton;
	/**
	 * Pull-to-refresh frame; the list that holds the web view and the author header is taken from
	 * it with getRefreshableView.
	 */
	private FansWebviewListViewFrame 	mPullToRefreshListView;
	private FansWebviewListView 		mReplyListView;
	private LinearLayout     			mButtom;
	
	/**
	 * Author details returned by the company or user info task, copied in with clear().append
	 * before initUserInfo reads them.
	 */
	private DataItemDetail   			mUserInfo       = new DataItemDetail();
	/**
	 * Item passed in by the caller or restored from saved state; which keys hold the id, author
	 * and collect flag depends on mDetailType.
	 */
	private DataItemDetail   			mFansDetailItem = new DataItemDetail();
	/**
	 * Taken from notice_id for REPLY_DISCUSS, noticeid for PUSH_DISCUSS and id for every other
	 * detail type; stays empty if no item arrived.
	 */
	private String           			mDiscussID      = "";
	private String           			mAuthor_id      = "";
	private String           			mAuthor_name    = "";
	/**
	 * Starts from the item's collect flag and is flipped only after a successful collect request;
	 * it picks both the button look and the 0/1 status sent next.
	 */
	private boolean          			mIsCollect      = false;
	/**
	 * onPageFinished fires on every web reload, so this flag lets startLoadingDisscussData attach
	 * the loader and set up the bottom bar only on the first finish.
	 */
	private boolean          			mIsFirst        = true;
	private FANS_DETAIL_TYPE 			mDetailType     = FANS_DETAIL_TYPE.OTHER_DISCUSS;
	public  FANS_CHOICE_TYPE 			mCardType       = FANS_CHOICE_TYPE.COMPANY_TYPE;
	/**
	 * False when opened from the user card pages, or from company home for a company-authored
	 * item; the header's hidden row then stays hidden after the photo loads.
	 */
	private boolean          			mIsUserInfoClick = true;
	private LoadingTextView  			mLoading;
	/**
	 * Rebuilt for each reply click; the dialog callback reads back the chosen entry by position
	 * and checks its flags.
	 */
	private DataItemResult   			mOperateList = new DataItemResult();
	private ImageFetcher     			mImageFetcher;
	
	// 文章详情
	public static void showDiscussDetail(Activity rootActivity,
			DataItemDetail item,FANS_DETAIL_TYPE mDetailType) {
		// A fresh Bundle carries three extras; onInitParams reads the same keys back, and
		// onSaveInstanceState writes them again so recreation sees the same values.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		boolean isUserInfoClick = true;
		
		// Opening from a card page, or from company home for a company-authored item, sets the
		// flag to false so initUserInfo does not reveal the header's hidden row.
		if (rootActivity instanceof FansUserCardActivity
				|| rootActivity instanceof MyCardActivity) {
			isUserInfoClick = false;
		}else if (rootActivity instanceof CompanyHomeActivity
				&& item.getBoolean("author_type")) {
			isUserInfoClick = false;
		}
		
		intent.setClass(rootActivity, TopicBodyActivity.class);
		
		bundle.putParcelable("FansDetailItem",item);
		// Only a string key goes into the bundle; the enum itself is kept in ObjectSessionStore
		// and read back with popObject, and onSaveInstanceState inserts it again under a new key.
		bundle.putString("disType",ObjectSessionStore.insertObject(mDetailType));
		bundle.putBoolean("isUserInfoClick",isUserInfoClick);
		
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		// A missing key or popped value leaves mDetailType null, and every later comparison then
		// falls to the default branches.
		mDetailType = (FANS_DETAIL_TYPE) ObjectSessionStore.popObject(bundle.getString("disType"));
		mIsUserInfoClick = bundle.getBoolean("isUserInfoClick");
		
		if (bundle.getParcelable("FansDetailItem") != null) {
			mFansDetailItem.clear().append(
					(DataItemDetail) bundle.getParcelable("FansDetailItem"));
			// Example: a REPLY_DISCUSS item with notice_id "42" gives mDiscussID "42" even if its
			// own id differs, because the topic is the notice being replied to.
			if (mDetailType == FANS_DETAIL_TYPE.REPLY_DISCUSS) {
				mDiscussID = mFansDetailItem.getString("notice_id");
			} else if (mDetailType == FANS_DETAIL_TYPE.PUSH_DISCUSS) {
				mDiscussID = mFansDetailItem.getString("noticeid");
			} else {
				mDiscussID = mFansDetailItem.getString("id");
			}
		}
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_discuss_detail);
		
		// After recreation the saved bundle overrides what onInitParams set, with the same key
		// rules, so the id and author match the item that was saved.
		if (savedInstanceState != null) {
			mDetailType = (FANS_DETAIL_TYPE) ObjectSessionStore.popObject(savedInstanceState.getString("disType"));
			mIsUserInfoClick = savedInstanceState.getBoolean("isUserInfoClick");
			
			if (savedInstanceState.getParcelable("FansDetailItem") != null) {
				mFansDetailItem.clear().append(
						(DataItemDetail) savedInstanceState
								.getParcelable("FansDetailItem"));
				if (mDetailType == FANS_DETAIL_TYPE.REPLY_DISCUSS) {
					mDiscussID = mFansDetailItem.getString("notice_id");
				} else if (mDetailType == FANS_DETAIL_TYPE.PUSH_DISCUSS) {
					mDiscussID = mFansDetailItem.getString("noticeid");
				} else{
					mDiscussID = mFansDetailItem.getString("id");
				}
			}
		}
		
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setTopViewFocus();
		mForwardButton        = (Button) findViewById(R.id.forwardButton);
		mDeleteButton         = (Button) findViewById(R.id.deleteButton);
		mGoodButton           = (Button) findViewById(R.id.goodButton);
		mReplyButton          = (Button) findViewById(R.id.replyButton);
		mCollectButton        = (Button) findViewById(R.id.collectButton);
		mPullToRefreshListView= (FansWebviewListViewFrame) findViewById(R.id.discussReplyListView);
		mReplyListView        = (FansWebviewListView) mPullToRefreshListView
				.getRefreshableView();
		// The list stays invisible and the bottom bar gone until initUserInfo succeeds and the
		// first body page finishes loading.
		mReplyListView.setVisibility(View.INVISIBLE);
		mLoading              = (LoadingTextView) findViewById(R.id.loadingview);
		mButtom               = (LinearLayout) findViewById(R.id.buttom);
		mButtom.setVisibility(View.GONE);
		
		mTopView.setRightImageResource(R.drawable.common_title_shuaxin_selector);
		// The refresh image stays unclickable until the first reply page finishes, when
		// onTaskFinish enables it.
		mTopView.setRightImageButtonClickable(false);
		mGoodButton.setOnClickListener(this);
		mReplyButton.setOnClickListener(this);
		mForwardButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mCollectButton.setOnClickListener(this);
		
		// Must run before the info task below, which is built with mAuthor_id.
		initDiscussAuthor();
		
		// The fetcher is created before initListView, which hands it to the list.
		buildImageLoadParam();
		
		initListView();
		
		// The header is loaded for the company or the person depending on the author type flag;
		// the result goes to initUserInfo.
		if (isCompanyData())
			new FansCompanyInfoTask(this, mAuthor_id).execute("");
		else
			new FansUserInfoTask(this, mAuthor_id).execute("");
		
	}
	
	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache("fans");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("FansDetailItem", mFansDetailItem);
		outState.putString("disType", ObjectSessionStore.insertObject(mDetailType));
		outState.putBoolean("isUserInfoClick", mIsUserInfoClick);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Reply-type items keep the author type under notice_author_type; all others under
	 * author_type.
	 */
	private boolean isCompanyData() {
		return mDetailType == FANS_DETAIL_TYPE.REPLY_DISCUSS ? mFansDetailItem
				.getBoolean("notice_author_type") : mFansDetailItem
				.getBoolean("author_type");
	}
	
	/**
	 * True unless the signed-in account id exactly matches the trimmed author id; it decides cache
	 * use, header fields and which bottom button is hidden.
	 */
	private boolean isOtherPerson() {
		return !UserCoreInfo.getAccountid().equals(mAuthor_id);
	}
	
	/**
	 * Fills the author header from mUserInfo, then shows the list and starts the body load; the
	 * hidden row is set first and only shown again from the photo callback when mIsUserInfoClick
	 * is true.
	 */
	private void initUserInfo() {
		try {
			mReplyListView.mUserInfoView.setHiddenRow();
			String photoUrl;
			if (isCompanyData()) {
				// Company headers use coname and cologo; personal headers further down use
				// username and photo.
				mAuthor_name = mUserInfo.getString("coname").trim();
				photoUrl     = mUserInfo.getString("cologo").trim();
				
				// 设置face图片
				mReplyListView.mUserInfoView.setImagePhoto(photoUrl, R.drawable.fans_company_default,
						new FansUserInfoView.FansPhotoFinish() {
							@Override
							public void onSetPhotoFinish(byte[] imageData) {
								// 设置隐藏行显示
								if (mIsUserInfoClick) {
									mReplyListView.mUserInfoView.setShowRow();
								}
							}
						});
				
				// 设置主标题
				mReplyListView.mUserInfoView.setTextNameTitle(mAuthor_name);

				mCardType = FANS_CHOICE_TYPE.COMPANY_TYPE;
				mReplyListView.mUserInfoView.setCompanyAttentionTitle(mUserInfo);
			} else {
				mCardType = FANS_CHOICE_TYPE.PERSON_TYPE;
				mAuthor_name = mUserInfo.getString("username").trim();
				photoUrl = mUserInfo.getString("photo").trim();
				
				// 设置face图片
				mReplyListView.mUserInfoView.setImagePhoto(photoUrl, R.drawable.fans_person_default,
						new FansUserInfoView.FansPhotoFinish() {
							@Override
							public void onSetPhotoFinish(byte[] imageData) {
								// 设置隐藏行显示
								if (mIsUserInfoClick) {
									mReplyListView.mUserInfoView.setShowRow();
								}
							}

						});
				
				// 设置主标题
				mReplyListView.mUserInfoView.setTextNameTitle(mAuthor_name,
						mUserInfo.getBoolean("applytype"),
						mUserInfo.getBoolean("hasvtag"),
						mUserInfo.getBoolean("official"));

				// Uses lastposition when it is non-empty, otherwise lastworkfunc; e.g. an empty
				// lastposition and "Sales" in lastworkfunc shows "Sales".
				String workkey;
				if (mUserInfo.getString("lastposition").length() > 0) {
					workkey = "lastposition";
				} else {
					workkey = "lastworkfunc";
				}
				// One's own header always shows area and position; another person's shows them
				// only when fansopenstatus is true, and also gets the follow title.
				if (!isOtherPerson()) {
					mReplyListView.mUserInfoView.setTextAreaTitle(mUserInfo
							.getString("area").trim());
					mReplyListView.mUserInfoView.setTextPositionTitle(mUserInfo
							.getString(workkey).trim());
				} else {
					if (mUserInfo.getBoolean("fansopenstatus")) {
						mReplyListView.mUserInfoView.setTextAreaTitle(mUserInfo
								.getString("area").trim());
						mReplyListView.mUserInfoView.setTextPositionTitle(mUserInfo
								.getString(workkey).trim());
					}
					mReplyListView.mUserInfoView.setPersonAttentionTitle(mUserInfo);
				}
			}
			// Runs only after the header is filled; setWebView is called last, so the reply loader
			// is attached only after the author data arrived.
			mLoading.hiddenLoadingView();
			mReplyListView.setVisibility(View.VISIBLE);
			mReplyListView.statusChangedNotify();

			setWebView();
		} catch (NullPointerException e) {

		}
	}
	
	/**
	 * Reply-type items store the author and collect flag under notice_ prefixed keys; all others
	 * use author_id and iscollection.
	 */
	private void initDiscussAuthor() {
		if (mDetailType == FANS_DETAIL_TYPE.REPLY_DISCUSS) {
			mAuthor_id = mFansDetailItem.getString("notice_author_id").trim();
			mIsCollect = mFansDetailItem.getBoolean("notice_iscollection");
		} else {
			mAuthor_id = mFansDetailItem.getString("author_id").trim();
			mIsCollect = mFansDetailItem.getBoolean("iscollection");
		}
	}
	
	/**
	 * Collected shows the saved icon in orange with the collected title; not collected shows the
	 * save icon in grey with the collect title.
	 */
	private void initCollectButton(){
		Resources res = getResources();
		int colorSelected = res.getColor(R.color.orange_ff7214);
		int colorCancelled = res.getColor(R.color.grey_98a0a6);

		if (mIsCollect) {
			mCollectButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.fans_discuss_detail_saved_icon, 0, 0);
			mCollectButton.setText(getString(R.string.fans_discussdetail_collected_button_title));
			mCollectButton.setTextColor(colorSelected);
		} else {
			mCollectButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.fans_discuss_detail_save_icon, 0, 0);
			mCollectButton.setText(getString(R.string.fans_discussdetail_collect_button_title));
			mCollectButton.setTextColor(colorCancelled);
		}
	}
	
	/**
	 * Pull-down stays off until the first page finishes; replies are fetched 20 at a time through
	 * the adapter's page size.
	 */
	private void initListView() {
		mReplyListView.setmPullToRefreshFrame(mPullToRefreshListView);
		mPullToRefreshListView.setPullDownEnable(false);
		mReplyListView.setmImageFetcher(mImageFetcher);
		mReplyListView.setOnItemClickListener(this);
		mReplyListView.setDataCellClass(FansDisscussReplyItemCell.class);
		mReplyListView.setEmptyCellClass(DisscussDetailEmptyCell.class);
		mReplyListView.getDataListAdapter().setPageSize(20);
	}
	
	/**
	 * Empty-state row for the reply list; it keeps the base binding and replaces the text with the
	 * no-reply title.
	 */
	class DisscussDetailEmptyCell extends FansListViewEmptyCell {
		@Override
		public void bindData() {
			super.bindData();
			setEmptyText(AppCoreInfo.getString(R.string.fans_discusslist_no_reply_title));
		}
	}

	/**
	 * Called from onPageFinished of the topic page; only the first call does anything, so later
	 * reloads leave the existing loader in place.
	 */
	public void startLoadingDisscussData() {
		if (mIsFirst) {
			mReplyListView.mWebview.setVisibility(View.VISIBLE);
			mIsFirst = false;
			//初始化load数据
			FansCommonLoader loader = new FansCommonLoader(this,mReplyListView) {
				@Override
				public DataItemResult getTask(DataListAdapter adapter,int pageAt, int pageSize) {
					return ApiNewFans.get_reply_list(mDiscussID, pageAt, pageSize);
				}
			};

			loader.setTaskFinish(new FansCommonLoader.TaskFinish() {
				@Override
				public void onTaskLoading() {
					// Refresh and pull-down are disabled while a page loads, so a second load
					// cannot start until onTaskFinish enables them again.
					mTopView.setRightImageButtonClickable(false);
					mPullToRefreshListView.setPullDownEnable(false);
				}

				@Override
				public void onTaskFinish(DataItemResult items) {
					mTopView.setRightImageButtonClickable(true);
					// The list count is the server's maxCount only for a non-null, error-free
					// result with maxCount above 0; e.g. an error result sets it to 0.
					if (items != null && !items.hasError && items.maxCount > 0) {
						mReplyListView.setTopNum(items.maxCount);
					} else {
						mReplyListView.setTopNum(0);
					}

					mPullToRefreshListView.setPullDownEnable(true);
				}
			});
			
			mReplyListView.setDataLoader(loader);
			initCollectButton();
			// Another person's topic hides the delete button; one's own topic hides the like
			// button, so only one of the two is ever visible.
			if (isOtherPerson()) {
				mDeleteButton.setVisibility(View.GONE);
			} else {
				mGoodButton.setVisibility(View.GONE);
			}
			mButtom.setVisibility(View.VISIBLE);
		}
	}
	
	// 点j操作
	public class FansNiceDiscussTask extends ProgressTipsTask {
		private String mNoticeId = "";
		public  FansNiceDiscussTask(String noticeId) {
			super(TopicBodyActivity.this);
			mNoticeId = noticeId;
		}
		/**
		 * Sends the like for the notice id given to the constructor, off the UI thread.
		 */
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			return ApiFans.add_nice(mNoticeId);
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// The server message is shown as an alert on error, otherwise as a tip.
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				TipDialog.showTips(result.message);
			}
			// The topic and reply list reload only when statusCode is 1, whatever hasError says.
			if (result.statusCode == 1) {
				reloadListViewData();
			}
		}
	}
	
	/**
	 * Returns false and does nothing when noticeid is empty; otherwise it starts the like task and
	 * returns true before the request finishes.
	 */
	public boolean add_nice(DataItemDetail param) {
		boolean result = false;
		
		String noticeid = param.getString("noticeid");
		
		if (noticeid.length() < 1)
			return result;
		
		new FansNiceDiscussTask(noticeid).execute("");
		
		result = true;
		
		return result;
	}
	
	/**
	 * Returns false for an empty url; otherwise it opens the full-size picture screen and returns
	 * true.
	 */
	public boolean show_picture(DataItemDetail param) {
		
		boolean result = true;
		
		String url = param.getString("url");
		
		if (url.length() < 1) {
			result = false;
		} else {
			ShowBigBitmapActivity.showBigPic(this,url);
		}
		
		return result;
	}
	
	/**
	 * Both noticeid and author must be non-empty; otherwise it returns false and opens nothing.
	 */
	public boolean add_transmit(DataItemDetail param) {
		boolean result = true;
		
		String noticeID = param.getString("noticeid");
		String author   = param.getString("author");
		
		if (noticeID.length() < 1 || author.length() < 1) {
			
			result = false;
			
		} else {
			
			UgcForwardTopicActivity.showForwardDiscussActivity(this,
					noticeID, author, FANS_CHOICE_TYPE.COMPANY_TYPE);
			
		}
		
		return result;
	}
	
	/**
	 * Same checks as add_transmit; the reply screen gets an empty reply id, so the reply targets
	 * the notice itself, and COME_FROM_OTHER as origin.
	 */
	public boolean add_reply(DataItemDetail param) {
		boolean result = true;
		
		String noticeID = param.getString("noticeid");
		String author   = param.getString("author");
		
		if (noticeID.length() < 1 || author.length() < 1) {
			
			result = false;
			
		} else {
			
			UgcReplyTopicActivity.showReplyDiscussActivity(this, noticeID, "",
					author, FANS_REPLY_DISCUSS_TYPE.COME_FROM_OTHER);
			
		}
		return result;
	}
	
	/**
	 * Installs a client before loading the topic URL, so its onPageFinished starts the reply
	 * loading; shouldOverrideUrlLoading returning false lets the web view follow links itself.
	 */
	private void setWebView() {
		
		mReplyListView.setCustomWebViewClient(new FansWebviewListView.CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				startLoadingDisscussData();
			}
		});
		
		mReplyListView.getWebView().loadUrl(ApiNewFans.get_topic_info(mDiscussID));
	}
	
	/**
	 * Dispatches header, bottom bar and refresh clicks by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightImageButton:
			// Reloads both the topic page and the reply list.
			reloadListViewData();
			break;
		case R.id.userInfoLayout:
			if (isCompanyData()) {
				CompanyHomeActivity.showCompanyInfo(this, mAuthor_id);
			} else {
				FansUserCardActivity.showUserInfo(this, mAuthor_id);
			}
			break;
		case R.id.forwardButton:
			// 转发
			UgcForwardTopicActivity.showForwardDiscussActivity(this,
					mDiscussID, mAuthor_name, FANS_CHOICE_TYPE.COMPANY_TYPE);
			break;

		case R.id.goodButton:
			// 点J
			new FansNiceDiscussTask(mDiscussID).execute("");
			break;
		case R.id.deleteButton:
			// 删除
			deleteOperate();
			break;
		case R.id.replyButton:
			// 回复
			UgcReplyTopicActivity.showReplyDiscussActivity(this, mDiscussID,
					"", mAuthor_name, FANS_REPLY_DISCUSS_TYPE.COME_FROM_BAR_REPLY);
			break;
		case R.id.collectButton:
			// 收藏
			new FansCollectDiscussTask(mDiscussID, mIsCollect ? 0 : 1).execute("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads the web body and refreshes the reply list; startLoadingDisscussData does nothing
	 * after its first run, so the loader set up then is the one refreshed here.
	 */
	public void reloadListViewData() {
		setWebView();
		if(mReplyListView != null){
			mReplyListView.manulRefreshData();
		}
	}
	
	/**
	 * Deletes only after the user confirms with the positive button; the current collect flag is
	 * passed along with the discussion id.
	 */
	private void deleteOperate() {
		TipDialog.showConfirm(
				getString(R.string.common_text_message_confirm),
				getString(R.string.fans_discussdetail_detele_prompt),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					public void onClick(int btnId) {
						if (btnId == DialogInterface.BUTTON_POSITIVE) {
							new FansDeleteDiscussTask(TopicBodyActivity.this,
									mDiscussID, mIsCollect).execute("");
						}
					}
				});
	}
	
	/**
	 * Sets or clears the collection for one notice; the status is the value chosen in onClick.
	 */
	public class FansCollectDiscussTask extends ProgressTipsTask {
		private String mNoticeId = "";
		private int mStatus      = 0;
		public FansCollectDiscussTask(String noticeId, int status) {
			super(TopicBodyActivity.this);
			mNoticeId = noticeId;
			mStatus   = status;
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			return ApiNewFans.set_collection(mNoticeId, mStatus);
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error only the alert is shown, so mIsCollect and the button stay as they were.
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				mIsCollect = !mIsCollect;
				initCollectButton();
				TipDialog.showTips(result.message);
				// Tells other activities through AppActivities that this notice's collect state
				// changed, passing the id and the already flipped flag.
				AppActivities.noticeActivity("collectStateChange",
						true, 
						new Class[] {String.class, boolean.class}, 
						new Object[] {mNoticeId, mIsCollect});
				
				// When the page was opened as COLLECT_DISCUSS, a successful collect or uncollect
				// closes it.
				if (mDetailType == FANS_DETAIL_TYPE.COLLECT_DISCUSS) {
					finish();
				}
			}
		}
	}
	
	/**
	 * Loads company details for the author id, trying FansCache first.
	 */
	public class FansCompanyInfoTask extends SilentTask {
		private String mCoid  = "";
		public FansCompanyInfoTask(JobBasicActivity activity, String coid) {
			super(activity);
			mCoid = coid;
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			DataItemResult result = FansCache.getCompanyCache(mCoid);
			if (result == null) {
				result = ApiNewFans.get_company_info(mCoid);
				// Only error-free results are cached, so a failed fetch is retried next time
				// instead of being served from cache.
				if (result != null && !result.hasError) {
					FansCache.saveCompanyCache(mCoid, result);
				}
			}
			return result;
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError && result.isValidDetailData()) {
				mUserInfo.clear().append(result.detailInfo);
				initUserInfo();
			} else {
				// On failure the loading view shows the message, and tapping it starts a new task
				// with the same company id.
				mLoading.showErrorLoadingView(result.message);
				mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new FansCompanyInfoTask(TopicBodyActivity.this, mCoid)
								.execute("");
					}
				});
			}

		}
	}
	
	/**
	 * Loads personal details for the author account id.
	 */
	public class FansUserInfoTask extends SilentTask {
		private String mHisAccountid;
		public FansUserInfoTask(JobBasicActivity activity, String his_accountid) {
			super(activity);
			mHisAccountid = his_accountid;
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			// Other people's profiles come from FansCache when present; one's own profile is
			// always fetched from the server and never cached here.
			if (isOtherPerson()) {
				DataItemResult result = FansCache.getPersonCache(mHisAccountid);
				if (result == null) {
					result = ApiNewFans.get_user_info(mHisAccountid);
					if (result != null && !result.hasError) {
						FansCache.savePersonCache(mHisAccountid, result);
					}
				}
				return result;
			} else {
				return ApiNewFans.get_user_info(mHisAccountid);
			}

		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError && result.isValidDetailData()) {
				mUserInfo.clear().append(result.detailInfo);
				initUserInfo();
			}else{
				// On failure a tap on the loading view retries with the same account id.
				mLoading.showErrorLoadingView(result.message);
				mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new FansUserInfoTask(TopicBodyActivity.this,mHisAccountid).execute("");
					}
				});
			}
		}
	}
	
	/**
	 * Builds the option list for one reply: view author info, reply, and delete only for a
	 * personal reply whose author_id is the signed-in account. Example: a company reply gives 2
	 * options; one's own personal reply gives 3.
	 */
	private DataItemResult setListViewClickOperate(DataItemDetail items) {

		if (mOperateList != null) {
			mOperateList.clear();
		}

		DataItemDetail item = new DataItemDetail();
		// author_type true labels the first option as company info; false as user info.
		if (items.getBoolean("author_type")) {
			item.setStringValue(
					"title",
					getString(R.string.fans_discusslist_see_coinfo));
		} else {
			item.setStringValue(
					"title",
					getString(R.string.fans_discusslist_see_userinfo));
		}
		item.setBooleanValue("isuserinfo", true);
		mOperateList.addItem(item);

		item = new DataItemDetail();
		item.setStringValue("title",
				getString(R.string.fans_discusslist_reply));
		item.setBooleanValue("isreply", true);
		mOperateList.addItem(item);

		if (!items.getBoolean("author_type")) {
			if (items.getString("author_id").equals(
					UserCoreInfo.getAccountid())) {
				item = new DataItemDetail();
				item.setStringValue(
						"title",
						getString(R.string.fans_discussdetail_detele_title));
				item.setBooleanValue("isdelete", true);
				mOperateList.addItem(item);
			}
		}
		return mOperateList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// items is final so the dialog callbacks below can use the clicked reply after this method
		// returns.
		final DataItemDetail items = mReplyListView.getItem(position);

		new OperationSelectDialog(this, setListViewClickOperate(items),
				new OperationSelectDialog.DialogItemClick() {
					@Override
					public void onDialogItemClick(int positon) {
						// The chosen entry is identified by its boolean flag, not by its position,
						// because the delete entry is not always present.
						if (mOperateList.getItem(positon).getBoolean("isreply")) {
							// Replies to a reply pass both the discussion id and the reply's id,
							// plus its author name.
							UgcReplyTopicActivity.showReplyDiscussActivity(TopicBodyActivity.this,
									mDiscussID, items.getString("id"),
									items.getString("author_name"),
									FANS_REPLY_DISCUSS_TYPE.COME_FROM_REPLY_REPLY);
						} else if (mOperateList.getItem(positon).getBoolean(
								"isuserinfo")) {
							// The reply's own author_type picks the company home or the user card,
							// using its trimmed author_id.
							if (items.getBoolean("author_type")) {
								CompanyHomeActivity.showCompanyInfo(
										TopicBodyActivity.this, items.getString(
												"author_id").trim());

							} else {
								FansUserCardActivity.showUserInfo(
										TopicBodyActivity.this, items.getString(
												"author_id").trim());
							}
						} else if (mOperateList.getItem(positon).getBoolean(
								"isdelete")) {
							TipDialog
									.showConfirm(
											TopicBodyActivity.this
													.getString(R.string.common_text_message_confirm),
											TopicBodyActivity.this
													.getString(R.string.fans_discussdetail_detele_reply),
											new TipDialogActivity.DialogActivityOnClickLisenter() {
												@Override
												public void onClick(int btnId) {
													if (btnId == DialogInterface.BUTTON_POSITIVE) {

														new FansDeleteReplyTask(
																TopicBodyActivity.this,
																mDiscussID,
																items.getString("id"),
																new TaskCallBack() {
																	@Override
																	public void onTaskFinished(
																			DataItemResult result) {
																		// After the delete task finishes, the reply is
																		// dropped locally and the count is reset from the
																		// list's maxCount instead of reloading from the
																		// server.
																		mReplyListView.getListData().removeItem(items);
																		mReplyListView.getDataListAdapter().notifyDataSetChanged();
																		mReplyListView.setTopNum(mReplyListView.getListData().maxCount);
																	}
																}) .execute("");
													}
												}
											});
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result that returns RESULT_OK reloads the topic and replies; other result codes
		// change nothing.
		if (resultCode == RESULT_OK) {
			reloadListViewData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Lets the image fetcher run its work again when the page is in front.
		mImageFetcher.setExitTasksEarly(false);
	}
	
	@Override
    protected void onDestroy() {
        // The header's follow button is unregistered before the image cache is cleared, and both
        // happen before the superclass teardown.
        FansAttentionButton.unRegisterFansAttentionBtn(mReplyListView.mUserInfoView.getAttentionBtn()); 
        mImageFetcher.clearCache();
        super.onDestroy();
    }
	
}
