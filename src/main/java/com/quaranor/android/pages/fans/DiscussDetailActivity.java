/*
 * Shows one discussion post: its author, either a person or a company, in a header, the post body
 * as a web page inside the pull-down reply list, the replies below it, and a toolbar with nice,
 * reply, forward and delete. One of the static showDiscussDetail methods starts the screen.
 * onInitParams then reads the extras and picks disscussID, and setupViews binds the views and
 * starts a person or company info task. When that task succeeds, initUserInfo fills the header and
 * calls setWebView, which loads the body page. The first onPageFinished calls initListView, which
 * sets up reply loading and the toolbar. Links in the page that use the app's own scheme are
 * parsed in shouldOverrideUrlLoading and open other screens or run actions.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_data_loader.FansCommonLoader;
import com.quaranor.android.pages.fans.fans_task.FansDeleteDiscussTask;
import com.quaranor.android.pages.fans.fans_view.AddWebviewPullDownListView;
import com.quaranor.android.pages.fans.fans_view.FansMessageTopView;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.util.ObjectSessionStore;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.CommonDialog;
import com.quaranor.android.view.LoadingTextView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.ListViewCell;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles taps on the toolbar buttons and the author header through onClick, and taps on reply
 * rows through onItemClick.
 */
public class DiscussDetailActivity extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** user information view **/
	private FansMessageTopView topView;
	/**
	 * Author header. The list's show-info callback shows or hides it, and setWebView makes it
	 * clickable only when isInfoEnable is false.
	 */
	private RelativeLayout userInfoLayout;

	/** button **/
	private Button goodButton, replyButton, forwardButton, deleteButton;
	/**
	 * infoArrow and arrow are both looked up from R.id.row, so they refer to the same view.
	 * setupViews and initUserInfo may hide it, and setWebView may show it again.
	 */
	private ImageView infoArrow;
	/**
	 * Dividers that initListView hides together with goodButton (view1) or deleteButton (view2).
	 */
	private View view1, view2;
	private ImageView arrow;
	/**
	 * Holds both the web view that shows the post body (its webview field) and the reply rows
	 * below it.
	 */
	private AddWebviewPullDownListView replyListView;
	private LoadingTextView loading;
	/**
	 * Toolbar container. It stays GONE until initListView has chosen which buttons to show.
	 */
	private LinearLayout buttom;

	/** user information **/
	private final DataItemResult userInfo = new DataItemResult();
	/**
	 * Copy of the item passed in the intent extra "FansDetailItem". It stays empty when that extra
	 * is absent.
	 */
	private final DataItemDetail fansDetailItem = new DataItemDetail();
	/**
	 * Id used to load the body page, load the replies, send a nice and delete the post.
	 * onInitParams takes it from noticeid, replyid or id.
	 */
	private String disscussID = "";
	/**
	 * Lets initListView run only on the first onPageFinished. reloadListViewData calls setWebView
	 * again, which reloads the page.
	 */
	private boolean isFirst = true;

	/**
	 * Set only by the boolean overload of showDiscussDetail. When true, the code reads the
	 * notice_-prefixed keys of fansDetailItem instead of the plain ones.
	 */
	private boolean isReply = false;
	/**
	 * Type passed to fans_get_weibo_data for reply loading and to the forward screen. The reply
	 * actions pass 3 instead.
	 */
	private static final int REPLYTYPE = 2;
	/**
	 * Rebuilt on every reply-row tap. The dialog callback compares the chosen item's title with
	 * string resources, so the titles also act as action keys.
	 */
	private final DataItemResult operateList = new DataItemResult();
	/**
	 * Only the callback overload of showDiscussDetail stores one. deleteOperate calls it only when
	 * it is not null.
	 */
	private DelDiscussCallback delCallback = null;
	/**
	 * True when started from PersonCardActivity, or from CompanyCardActivity when the post is
	 * company data. When true, the header is not made clickable.
	 */
	private boolean isInfoEnable = false;
	private boolean isCompanyEnable = false;
	private boolean isFromRecommendActivity = false;

	/**
	 * show Discuss Detail
	 * 
	 * @param rootActivity
	 * @param item
	 * @param callback
	 */
	public static void showDiscussDetail(Activity rootActivity,
			DataItemDetail item, DelDiscussCallback callback) {
		// The three flags record which kind of activity started this screen, and onInitParams and
		// the other methods act on them.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, DiscussDetailActivity.class);
		// The callback object is put in ObjectSessionStore, and only the key it returns is put in
		// the bundle. onInitParams pops the callback back out by that key.
		bundle.putString("callback", ObjectSessionStore.insertObject(callback));
		bundle.putBoolean("isInfoEnable",
				rootActivity instanceof PersonCardActivity);
		bundle.putBoolean("isCompanyEnable",
				rootActivity instanceof CompanyCardActivity);
		bundle.putBoolean("isFromRecommendActivity",
				rootActivity instanceof RecommendActivity);
		bundle.putParcelable("FansDetailItem", item);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	/**
	 * show Discuss Detail
	 * 
	 * @param rootActivity
	 * @param item
	 * @param isReply
	 */
	public static void showDiscussDetail(Activity rootActivity,
			DataItemDetail item, boolean isReply) {
		// Like the callback overload, but it stores no delete callback and sets isReply instead.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, DiscussDetailActivity.class);
		bundle.putBoolean("isInfoEnable",
				rootActivity instanceof PersonCardActivity);
		bundle.putBoolean("isFromRecommendActivity",
				rootActivity instanceof RecommendActivity);
		bundle.putBoolean("isCompanyEnable",
				rootActivity instanceof CompanyCardActivity);
		bundle.putParcelable("FansDetailItem", item);
		bundle.putBoolean("isReply", isReply);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// Pops the callback stored by showDiscussDetail. With the boolean overload the "callback"
		// key is not in the bundle.
		this.delCallback = (DelDiscussCallback) ObjectSessionStore.popObject(bundle.getString("callback"));
		this.isInfoEnable = bundle.getBoolean("isInfoEnable");
		this.isCompanyEnable = bundle.getBoolean("isCompanyEnable");
		this.isFromRecommendActivity = bundle
				.getBoolean("isFromRecommendActivity");
		// isReply must be set before isCompanyData is called, because it decides which company
		// flag key is read.
		this.isReply = bundle.getBoolean("isReply");
		if (bundle.getParcelable("FansDetailItem") != null) {
			this.fansDetailItem.clear().append(
					(DataItemDetail) bundle.getParcelable("FansDetailItem"));
			// A company post opened from a company card is treated like one opened from a person
			// card, so the header is not clickable.
			if (this.isCompanyEnable && this.isCompanyData()) {
				this.isInfoEnable = true;
			}
			// Id choice, for example: with isReply it is noticeid; otherwise, from
			// RecommendActivity it is replyid, and in every other case it is id.
			if (this.isReply)
				this.disscussID = this.fansDetailItem.getString("noticeid");
			else {
				if (this.isFromRecommendActivity)
					this.disscussID = this.fansDetailItem.getString("replyid");
				else
					this.disscussID = this.fansDetailItem.getString("id");
			}
		}
	}

	@Override
	protected void setupViews(Bundle params) {
		// Records the display event, binds the views and starts loading the author. The rest of
		// the screen is built by the callbacks that follow.
		TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_DISPLAY);
		setContentView(R.layout.fans_discuss_detail);
		this.topView = (FansMessageTopView) this.findViewById(R.id.topLayout);
		this.userInfoLayout = (RelativeLayout) this
				.findViewById(R.id.userLayout);
		this.goodButton = (Button) this.findViewById(R.id.goodButton);
		this.replyButton = (Button) this.findViewById(R.id.replyButton);
		this.forwardButton = (Button) this.findViewById(R.id.forwardButton);
		this.deleteButton = (Button) this.findViewById(R.id.deleteButton);
		this.infoArrow = (ImageView) this.findViewById(R.id.row);
		this.view1 = this.findViewById(R.id.view1);
		this.view2 = this.findViewById(R.id.view2);
		this.arrow = (ImageView) this.findViewById(R.id.row);
		this.replyListView = (AddWebviewPullDownListView) this
				.findViewById(R.id.discussReplyListView);
		// Lets the list show or hide the author header through its show-info callback.
		this.setLayoutCallback(this.replyListView);
		this.loading = (LoadingTextView) this.findViewById(R.id.loadingview);
		this.buttom = (LinearLayout) this.findViewById(R.id.buttom);
		// The toolbar and header clicks stay off until the author and the page have loaded.
		this.buttom.setVisibility(View.GONE);
		this.userInfoLayout.setClickable(false);
		this.goodButton.setOnClickListener(this);
		this.replyButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);

		if (this.isInfoEnable) {
			this.infoArrow.setVisibility(View.GONE);
		}

		// The only top-bar action handled is the refresh button, which reloads both the page and
		// the replies.
		this.topView.setButtonTitle(
				this.getString(R.string.fans_discussdetail_title),
				new FansMessageTopView.FansTopItemClick() {
					@Override
					public void onTopItemClick(int id) {
						switch (id) {
						case R.id.freshButton:
							TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_REFRESH);
							DiscussDetailActivity.this.reloadListViewData();
							break;
						default:
							break;
						}
					}
				});
		// Refresh starts disabled with color value 100, the same pair onTaskLoading sets.
		// onTaskFinish enables it again with 255.
		this.topView.setFreshButtonClickable(false);
		this.topView.setFreshButtonColor(100);
		// Starts the chain: info task, then initUserInfo, then setWebView, then initListView.
		this.getUserInfoTask();
	}

	/**
	 * judge user is company
	 * 
	 * @return
	 */
	private boolean isCompanyData() {
		return isCompanyData(this.fansDetailItem);
	}

	/**
	 * Decides whether the post's author is a company. In reply mode it reads
	 * notice_iscompanyreply, otherwise iscompanyreply. In either mode, a non-empty coid counts as
	 * company when the screen was started from RecommendActivity. For example, isReply false,
	 * iscompanyreply false, from RecommendActivity with coid "12" gives true.
	 */
	private boolean isCompanyData(DataItemDetail item) {
		boolean companyData = false;
		if (item != null) {
			if (this.isReply) {
				// The ternary covers the whole && expression, so this is simply
				// isFromRecommendActivity && coid not empty.
				boolean replyFromRecommendActivity = this.isFromRecommendActivity
						&& (item.getString("coid").length() > 0) ? true : false;
				if (item.getBoolean("notice_iscompanyreply")
						|| replyFromRecommendActivity) {
					companyData = true;
				}
			} else {
				boolean fromRecommendActivity = this.isFromRecommendActivity
						&& (item.getString("coid").length() > 0) ? true : false;
				if (item.getBoolean("iscompanyreply") || fromRecommendActivity) {
					companyData = true;
				}
			}
		}
		return companyData;
	}

	/**
	 * True when the accountid in userInfo differs from the logged-in account. It is only
	 * meaningful after an info task has filled userInfo.
	 */
	private boolean isOtherPerson() {
		boolean otherPerson = false;
		if (this.userInfo != null) {
			String accountid = this.userInfo.detailInfo.getString("accountid");
			if (!UserCoreInfo.getAccountid().equals(accountid)) {
				otherPerson = true;
			}
		}
		return otherPerson;
	}

	/**
	 * Connects the list's show-info signal to the header visibility.
	 */
	public void setLayoutCallback(DataPullListView listView) {
		listView.setOnShowInfoListener(new DataPullListView.OnShowInfoListener() {
			@Override
			public void showInfoView(boolean isShow) {
				DiscussDetailActivity.this.userInfoLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * show user information
	 */
	private void initUserInfo() {
		// When opened from a card, the arrow is also hidden for the user's own account.
		if (this.isInfoEnable) {
			if (this.userInfo.detailInfo.getString("accountid").equals(
					UserCoreInfo.getAccountid())) {
				this.infoArrow.setVisibility(View.GONE);
			}
		}
		ImageView userImage = (ImageView) this.findViewById(R.id.userImage);
		ProgressBar userImageProgress = (ProgressBar) this
				.findViewById(R.id.discuss_image_progress);
		TextView userName = (TextView) this.findViewById(R.id.userName);
		// Used only in the company branch. That branch sets the logo URL as the image view's tag
		// and passes a company placeholder drawable.
		ImageLoadUtil imageLoader = new ImageLoadUtil(userImageProgress, new Handler());
		TextView userJob = (TextView) this.findViewById(R.id.userJob);
		// A NullPointerException anywhere in this block skips the rest of it, so the list is not
		// revealed and setWebView is not called.
		try {
			String photoUrl = null;
			if (isCompanyData()) {
				photoUrl = this.userInfo.detailInfo.getString("cologo").trim();
				userImage.setTag(photoUrl);
				imageLoader.loadBitMapForView(userImage, R.drawable.fans_company_40);
				userName.setText(this.userInfo.detailInfo.getString("coname").trim());
				userJob.setVisibility(View.GONE);
			} else {
				// Person branch: gender true selects the female placeholder, otherwise the male
				// one. The placeholder is set as background before GetBitMapUtil loads the photo
				// into the view.
				int femaleImage = R.drawable.fans_female_40;
				userImage.setBackgroundResource(this.userInfo.detailInfo.getBoolean("gender") ? femaleImage
						: R.drawable.fans_male_40);
				photoUrl = this.userInfo.detailInfo.getString("photo")
						.trim();
				userImage.setBackgroundResource(this.userInfo.detailInfo.getBoolean("gender") ? femaleImage
						: R.drawable.fans_male_40);
				new GetBitMapUtil(this, photoUrl, userImage,
						userImageProgress, GetBitMapUtil.PHOTO_TYPE.FANS_IMAGE)
						.execute(new String[] { "" });
				userName.setText(this.userInfo.detailInfo.getString("username")
						.trim());
				userJob.setVisibility(View.VISIBLE);
				// The job text prefers lastposition when it is non-empty. For example,
				// lastposition "" and lastworkfunc "Sales" shows "Sales".
				String workkey = "";
				if (this.userInfo.detailInfo.getString("lastposition")
						.length() > 0)
					workkey = "lastposition";
				else
					workkey = "lastworkfunc";

				// Your own profile always shows the job. Another person's job is shown only when
				// fansopenstatus is true; otherwise the text is left as it was.
				if (!isOtherPerson()) {
					userJob.setText(this.userInfo.detailInfo.getString(workkey)
							.trim());
				} else {
					if (this.userInfo.detailInfo.getBoolean("fansopenstatus")) {
						userJob.setText(this.userInfo.detailInfo.getString(
								workkey).trim());
					}
				}

				// Hides the job line when no text ended up in it.
				if ((userJob.getText().toString().trim() == null)
						|| userJob.getText().toString().equals("")) {
					userJob.setVisibility(View.GONE);
				}
				this.setImageView();
			}

			// Shows the header and list once the author is filled, then starts loading the body
			// page.
			if (this.loading != null) {
				this.loading.hiddenLoadingView();
			}
			this.userInfoLayout.setVisibility(View.VISIBLE);
			this.findViewById(R.id.layout).setVisibility(View.VISIBLE);
			this.replyListView.setVisibility(View.VISIBLE);
			this.replyListView.statusChangedNotify();
			this.setWebView();
		} catch (NullPointerException exception) {

		}
	}

	/**
	 * Runs once, from the first onPageFinished. At that point userInfo is loaded, so isOtherPerson
	 * gives a real answer for the toolbar choice below.
	 */
	private void initListView() {
		this.replyListView.isRefreshable = true;
		this.replyListView.setDataCell(new ListViewCell(
				R.layout.fans_discuss_detail_item) {
			@Override
			public View getView(DataListAdapter adapter, int position,
					View convertView) {
				View view = super.getView(adapter, position, convertView);
				DataItemDetail detailItem = (DiscussDetailActivity.this.replyListView
						.getListData()).getItem(position);
				TextView userName = (TextView) view
						.findViewById(R.id.publish_name);
				TextView publishText = (TextView) view
						.findViewById(R.id.invitation_content);
				TextView publishTime = (TextView) view
						.findViewById(R.id.publish_time);

				// formatContent turns doubled line breaks into single ones, for example
				// "a\r\n\r\nb" becomes "a\r\nb", then renders the HTML and keeps the plain text.
				publishText
						.setText(formatContent(detailItem.getString("content")));
				// Company replies show the company name, all others the user name.
				boolean isCompany = detailItem.getBoolean("iscompanyreply");
				if (isCompany) {
					userName.setText(detailItem.getString("coname"));
				} else {
					userName.setText(detailItem.getString("username"));
				}

				publishTime.setText(detailItem.getString("createdatedesc"));

				return view;
			}

			private String formatContent(String content) {
				return Html
						.fromHtml(
								content.replace("\r\n\r\n", "\r\n").replace(
										"\n\n", "\n")).toString();
			}

		});
		this.replyListView.setEmptyCell(new ListViewCell());
		// The loader's callbacks disable the refresh button while a page is loading and enable it
		// when done. getTask fetches the page at pageAt of size pageSize of replies to disscussID.
		this.replyListView
				.setDataLoader(new FansCommonLoader(this, replyListView,
						new FansCommonLoader.TaskFinish() {
							@Override
							public void onTaskFinish(DataItemResult items) {
								DiscussDetailActivity.this.topView
										.setFreshButtonClickable(true);
								DiscussDetailActivity.this.topView
										.setFreshButtonColor(255);
							}

							@Override
							public void onTaskLoading() {
								DiscussDetailActivity.this.topView
										.setFreshButtonClickable(false);
								DiscussDetailActivity.this.topView
										.setFreshButtonColor(100);
							}
						}) {
					@Override
					public DataItemResult getTask(DataListAdapter adapter,
							int pageAt, int pageSize) {
						// Records the pull-down event only when the load came from a pull refresh.
						if (replyListView.isPullRefresh()) {
							TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_PULLDOWN);
						}
						return DataMainProcess.fans_get_weibo_data(
								"", REPLYTYPE, "",
								disscussID, pageSize, pageAt);
					}
				});
		this.replyListView.setOnItemClickListener(this);

		// Toolbar choice. Your own deletable post (delete flag, or notice_delete in reply mode)
		// shows delete and hides nice. Your own post opened from RecommendActivity does the same.
		// Anything else hides delete and keeps nice. For example, another person's post falls
		// through to the last branch.
		if (!isOtherPerson() && !this.isReply
				&& this.fansDetailItem.getBoolean("delete")) {
			this.goodButton.setVisibility(View.GONE);
			this.view1.setVisibility(View.GONE);
		} else if (!isOtherPerson() && this.isReply
				&& this.fansDetailItem.getBoolean("notice_delete")) {
			this.goodButton.setVisibility(View.GONE);
			this.view1.setVisibility(View.GONE);
		} else if (this.isFromRecommendActivity && !this.isOtherPerson()) {
			this.goodButton.setVisibility(View.GONE);
			this.view1.setVisibility(View.GONE);
		} else {
			this.deleteButton.setVisibility(View.GONE);
			this.view2.setVisibility(View.GONE);
		}
		this.buttom.setVisibility(View.VISIBLE);
	}

	/**
	 * Each badge is shown only when its flag in userInfo is true. Nothing here hides a badge
	 * again.
	 */
	private void setImageView() {
		ImageView applytypeImageview = (ImageView) this
				.findViewById(R.id.image1);
		ImageView hasvtagImage = (ImageView) this.findViewById(R.id.image2);
		ImageView officialImage = (ImageView) this.findViewById(R.id.image3);

		if (this.userInfo.detailInfo.getBoolean("applytype")) {
			applytypeImageview.setImageResource(R.drawable.fans_ico_fans);
			applytypeImageview.setVisibility(View.VISIBLE);
		}
		if (this.userInfo.detailInfo.getBoolean("hasvtag")) {
			hasvtagImage.setImageResource(R.drawable.fans_ico_cxrz);
			hasvtagImage.setVisibility(View.VISIBLE);
		}
		if (this.userInfo.detailInfo.getBoolean("official")) {
			officialImage.setImageResource(R.drawable.fans_ico_king);
			officialImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gets the body page URL off the UI thread, then does all the web view work on the UI thread.
	 * Each call, including refresh, reloads the page and installs a new WebViewClient.
	 */
	private void setWebView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String webViewUrl = DataMainProcess
						.fans_get_detail_html(DiscussDetailActivity.this.disscussID);
				DiscussDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DiscussDetailActivity.this.replyListView.webview
								.loadUrl(webViewUrl);
						// The header opens a card only when the screen was not started from a
						// card.
						if (!DiscussDetailActivity.this.isInfoEnable) {
							DiscussDetailActivity.this.userInfoLayout
									.setOnClickListener(DiscussDetailActivity.this);
							DiscussDetailActivity.this.arrow
									.setVisibility(View.VISIBLE);
							DiscussDetailActivity.this.userInfoLayout
									.setClickable(true);
						} else {
							DiscussDetailActivity.this.userInfoLayout
									.setClickable(false);
						}
						DiscussDetailActivity.this.replyListView.webview
								.setWebViewClient(new WebViewClient() {
									@Override
									public void onPageFinished(WebView view,
											String url) {
										// onPageFinished also fires after refreshes, so isFirst
										// keeps initListView from setting up the list twice.
										if (DiscussDetailActivity.this.isFirst) {
											DiscussDetailActivity.this
													.initListView();
											DiscussDetailActivity.this.isFirst = false;
										}
									}

									@Override
									public void onPageStarted(WebView view,
											String url, Bitmap favicon) {

									}

									// Links that match the app's scheme, in the form
									// scheme:type(params), are parsed and handled here. Any other
									// URL is loaded in the same web view. The method always
									// returns true.
									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, String url) {

										String noticeID = "";
										String coID = "";
										String coName = "";
										String author = "";

										// Group 1 is the action type and group 2 is everything up
										// to the first ')'. For example, "…:at(accountid=7)" gives
										// type "at" and params "accountid=7".
										String patter = "51jobapp:(\\w+)\\(([^\\)]+)\\)";
										Matcher matcher = Pattern
												.compile(patter).matcher(url);
										if (matcher.find()) {
											String type = matcher.group(1);
											String paraStr = matcher.group(2);
											HashMap<String, String> paraMap = new HashMap<String, String>();
											String pattern = "(\\w+)=([^&]+)";
											try {
												if ("nice"
														.equals(type)) {
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("noticeid") != null
															&& !""
																	.equals(paraMap
																			.get("noticeid"))) {
														noticeID = paraMap
																.get("noticeid");
														// Sends a nice for the notice id given in the link,
														// not for disscussID.
														new FansNiceDiscussTask(
																noticeID)
																.execute(new String[] { "" });
													}
												} else if ("transmit"
														.equals(type)) {
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("noticeid") != null
															&& !""
																	.equals(paraMap
																			.get("noticeid")))
														noticeID = paraMap
																.get("noticeid");
													if (paraMap.get("coid") != null
															&& !""
																	.equals(paraMap
																			.get("coid")))
														coID = paraMap
																.get("coid");
													if (paraMap.get("author") != null
															&& !""
																	.equals(paraMap
																			.get("author"))) {
														author = paraMap
																.get("author");
														// author and coname arrive URL-encoded and are
														// decoded before use.
														author = URLDecoder
																.decode(author);
													}
													if (paraMap.get("coname") != null
															&& !""
																	.equals(paraMap
																			.get("coname"))) {
														coName = paraMap
																.get("coname");
														coName = URLDecoder
																.decode(coName);
													}
													// The forward screen opens only when all four values
													// are non-empty. Otherwise the tap does nothing.
													if (noticeID.length() > 0
															&& author.length() > 0
															&& coID.length() > 0
															&& coName.length() > 0) {
														DiscussOperationActivity
																.showDiscussOperation(
																		DiscussDetailActivity.this,
																		noticeID,
																		author,
																		coID,
																		coName,
																		"",
																		REPLYTYPE);
													}
												} else if ("reply"
														.equals(type)) {
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("noticeid") != null
															&& !""
																	.equals(paraMap
																			.get("noticeid")))
														noticeID = paraMap
																.get("noticeid");
													if (paraMap.get("author") != null
															&& !""
																	.equals(paraMap
																			.get("author"))) {
														author = paraMap
																.get("author");
														author = URLDecoder
																.decode(author);
													}
													// Opens the reply screen with type 3, and only when
													// both the notice id and the author are present.
													if (noticeID.length() > 0
															&& author.length() > 0) {
														DiscussOperationActivity
																.showDiscussOperation(
																		DiscussDetailActivity.this,
																		noticeID,
																		"",
																		author,
																		3);
													}
												} else if ("picture"
														.equals(type)) {
													pattern = "(\\w+)=(\\S+)";
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("url") != null
															&& !""
																	.equals(paraMap
																			.get("url"))) {
														String imageUrl = paraMap
																.get("url");
														ShowBigBitmapActivity
																.showBigPic(
																		DiscussDetailActivity.this,
																		imageUrl);
													}

												} else if ("url"
														.equals(type)) {
													pattern = "(\\w+)=(\\S+)";
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("url") != null
															&& !""
																	.equals(paraMap
																			.get("url"))) {
														String weburl = paraMap
																.get("url");
														ShowWebPageActivity
																.showWebPage(
																		DiscussDetailActivity.this,
																		DiscussDetailActivity.this
																				.getString(R.string.app_home_button_fans),
																		weburl);
													}
												} else if ("at"
														.equals(type)) {
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("accountid") != null
															&& !""
																	.equals(paraMap
																			.get("accountid"))) {
														String accountID = paraMap
																.get("accountid");
														PersonCardActivity
																.showUserInfo(
																		DiscussDetailActivity.this,
																		accountID);
													}
												} else if ("company"
														.equals(type)) {
													paraMap = getUrlPara(
															paraStr, pattern);
													if (paraMap.get("coid") != null
															&& !""
																	.equals(paraMap
																			.get("coid"))) {
														coID = paraMap
																.get("coid");
														CompanyCardActivity
																.showCompanyInfo(
																		DiscussDetailActivity.this,
																		coID);
													}
												}
											} catch (NullPointerException exception) {

											}

											// Stops the web view so it does not try to navigate to
											// the scheme link itself.
											DiscussDetailActivity.this.replyListView.webview
													.stopLoading();
										} else
											view.loadUrl(url);
										return true;
									}
								});
					}
				});
			}
		}).start();
	}

	/**
	 * Collects every key=value match of pattern in str. A repeated key keeps its last value; for
	 * example, "a=1&a=2" gives {a=2}. An empty str gives an empty map.
	 */
	public HashMap<String, String> getUrlPara(String str, String pattern) {
		HashMap<String, String> map = new HashMap<String, String>();
		Matcher matcher1 = Pattern.compile(pattern).matcher(str);
		while (matcher1.find()) {
			map.put(matcher1.group(1), matcher1.group(2));
		}
		return map;
	}

	/**
	 * load userInfo data
	 */
	private void getUserInfoTask() {
		// Company posts load by coid. Otherwise replytype picks the account: 1, 3 or a
		// RecommendActivity start uses accountid, and 2 uses notice_accountid. The check for 2
		// runs last, so replytype 2 from RecommendActivity still uses notice_accountid. Any other
		// value passes null.
		if (this.isCompanyData())
			new FansCompanyInfoTask(this, this.fansDetailItem.getString("coid"))
					.execute(new String[] { "" });
		else {
			int replay = this.fansDetailItem.getInt("replytype");
			String accountid = null;
			if (this.isFromRecommendActivity || replay == 1 || replay == 3) {
				accountid = this.fansDetailItem.getString("accountid");
			}
			if (replay == 2) {
				accountid = this.fansDetailItem.getString("notice_accountid");
			}
			new FansUserInfoTask(this, accountid)
					.execute(new String[] { "" });
		}
	}

	/**
	 * reload listview data
	 */
	public void reloadListViewData() {
		// Reloads the body page and the replies. isFirst is already false, so initListView is not
		// run again.
		this.setWebView();
		if (this.replyListView != null)
			this.replyListView.reLoadData();
	}

	/**
	 * show delete operate
	 */
	private void deleteOperate() {
		// Asks for confirmation. Only the positive button deletes disscussID. When the task
		// finishes, the caller's callback runs and the screen closes.
		Tips.showConfirm(this.getString(R.string.common_text_message_confirm),
				this.getString(R.string.fans_discussdetail_detele_prompt),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_TOOLBAR_DELETE);
							new FansDeleteDiscussTask(DiscussDetailActivity.this, 
									DiscussDetailActivity.this.disscussID, new TaskCallBack() {
										@Override
										public void onTaskFinished(DataItemResult result) {
											if (DiscussDetailActivity.this.delCallback != null) {
												DiscussDetailActivity.this.delCallback.delDiscuss();
											}
											DiscussDetailActivity.this.finish();
										}
									}).execute(new String[] { "" });
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Stays empty unless the forward or reply case sets it.
		String author = "";
		switch (v.getId()) {
		case R.id.goodButton:// nice operate
			TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_TOOLBAR_NICE);
			new FansNiceDiscussTask(this.disscussID)
					.execute(new String[] { "" });
			break;
		case R.id.forwardButton:// forward
			TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_TOOLBAR_TRANSMIT);
			// Company posts forward with no author. Otherwise the user name comes from userInfo
			// when started from RecommendActivity, and from fansDetailItem in every other case.
			if (this.isCompanyData())
				author = "";
			else
				author = this.isFromRecommendActivity ? this.userInfo.detailInfo
						.getString("username") : this.fansDetailItem
						.getString("username");
			DiscussOperationActivity.showDiscussOperation(this,
					this.disscussID, author,
					this.fansDetailItem.getString("coid"),
					this.fansDetailItem.getString("coname"),
					this.fansDetailItem.getString("forward_content"),
					REPLYTYPE,
					new DiscussOperationActivity.FansPublishCallback() {
						@Override
						public void afterReply() {
							TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_TOOLBAR_TRANSMIT_SUCCESS);
						}
					});
			break;
		case R.id.replyButton:// Reply
			TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_BODY_REPLY);
			// For company posts the reply target is the company name, read from userInfo or
			// fansDetailItem by the same RecommendActivity rule as the user name.
			if (this.isCompanyData())
				if (this.isFromRecommendActivity) {
					author = this.userInfo.detailInfo.getString("coname");
				} else {
					author = this.fansDetailItem.getString("coname");
				}
			else
				author = this.isFromRecommendActivity ? this.userInfo.detailInfo
						.getString("username") : this.fansDetailItem
						.getString("username");
			DiscussOperationActivity.showDiscussOperation(this,
					this.disscussID, "", author,
					3,
					new DiscussOperationActivity.FansPublishCallback() {
						@Override
						public void afterReply() {
							TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_BODY_REPLY_SUCCESS);
						}
					});
			break;
		case R.id.deleteButton:// delete
			this.deleteOperate();
			break;
		case R.id.userLayout:// User information
			// Opens the company card by coid, or the person card by the accountid loaded into
			// userInfo.
			if (this.isCompanyData()) {
				TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_BODY_COMPANY);
				CompanyCardActivity.showCompanyInfo(this,
						this.fansDetailItem.getString("coid"));
			} else {
				TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_CARD);
				PersonCardActivity.showUserInfo(this,
						this.userInfo.detailInfo.getString("accountid"));
			}
			break;
		}

	}

	/**
	 * Builds a menu for the tapped reply. Delete is offered only when the reply is the user's own
	 * and its delete flag is set. Viewing the author and forwarding are always offered.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.discussReplyListView:
			final DataItemDetail items = this.replyListView
					.getListData().getItem(position);
			if (this.operateList != null) {
				this.operateList.clear();
				if (UserCoreInfo.getAccountid().equals(
						items.getString("accountid"))
						&& items.getBoolean("delete")) {
					DataItemDetail item = new DataItemDetail();
					item.setStringValue(
							"title",
							this.getString(R.string.fans_discussdetail_detele_title));
					this.operateList.addItem(item);
				}
				DataItemDetail item = new DataItemDetail();
				item.setStringValue("title",
						this.getString(R.string.fans_discusslist_see_userinfo));
				this.operateList.addItem(item);
				item = new DataItemDetail();
				item.setStringValue("title",
						this.getString(R.string.fans_discusslist_forward));
				this.operateList.addItem(item);
			}
			new CommonDialog(this, this.operateList,
					new CommonDialog.DialogItemClick() {
						@Override
						public void onDialogItemClick(int positon) {
							if (DiscussDetailActivity.this.operateList
									.getItem(positon).getString("title")
									.equals(DiscussDetailActivity.this.getString(R.string.fans_discusslist_see_userinfo))) {
								TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_REPLY_VIEW);
								if (items.getBoolean("iscompanyreply"))
									CompanyCardActivity
											.showCompanyInfo(
													DiscussDetailActivity.this,
													items.getString("coid")
															.trim());
								else
									PersonCardActivity.showUserInfo(
											DiscussDetailActivity.this,
											items.getString("accountid"));
							} else if (DiscussDetailActivity.this.operateList
									.getItem(positon).getString("title")
									.equals(DiscussDetailActivity.this.getString(R.string.fans_discusslist_forward))) {
								TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_REPLY_REPLY);
								// This option passes the reply's noticeid, its id and its
								// username, with type 3, the same type the reply button uses.
								DiscussOperationActivity.showDiscussOperation(
										DiscussDetailActivity.this, items
												.getString("noticeid"), items
												.getString("id"), items
												.getString("username"),
										3,
										new DiscussOperationActivity.FansPublishCallback() {
											@Override
											public void afterReply() {
												TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_REPLY_REPLY_SUCCESS);
											}
										});
							} else if (DiscussDetailActivity.this.operateList
									.getItem(positon).getString("title")
									.equals(DiscussDetailActivity.this.getString(R.string.fans_discussdetail_detele_title))) {
								// After a confirmed delete, the reply is removed from the local
								// list data and the adapter is refreshed without reloading from
								// the server.
								AlertDialog.Builder alert = new AlertDialog.Builder(
										DiscussDetailActivity.this);
								alert.setMessage(DiscussDetailActivity.this.getString(R.string.fans_discussdetail_detele_reply));
								alert.setPositiveButton(DiscussDetailActivity.this.getString(R.string.common_text_sure),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPICBODY_REPLY_DELETE);
												new FansDeleteDiscussTask(
														DiscussDetailActivity.this,
														items.getString("id"), new TaskCallBack() {
																					@Override
																					public void onTaskFinished(
																							DataItemResult result) {
																						DiscussDetailActivity.this.replyListView
																								.getListData()
																								.removeItem(
																										items);
																						DiscussDetailActivity.this.replyListView
																								.getAdapter()
																								.notifyDataSetChanged();
																					}
																				})
														.execute(new String[] { "" });
											}
										});
								alert.setNegativeButton(DiscussDetailActivity.this.getString(R.string.common_text_cancel), null);
								alert.show();
							}
						}
					});
			break;
		}
	}

	/**
	 * Download user information
	 * 
	 */
	public class FansUserInfoTask extends SilentTask {
		/**
		 * Loads a person's profile. On success it replaces userInfo and calls initUserInfo. On
		 * error the loading view shows the message, and tapping it starts a new task for the same
		 * account id.
		 */
		private String his_accountid = "";

		public FansUserInfoTask(BasicActivity activity, String his_accountid) {
			super(activity);
			this.his_accountid = his_accountid;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.fans_get_fans_info(this.his_accountid);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				DiscussDetailActivity.this.userInfo.clear();
				DiscussDetailActivity.this.userInfo.appendItems(result);
				DiscussDetailActivity.this.initUserInfo();
			} else {
				DiscussDetailActivity.this.loading.showErrorLoadingView(result.message);
				DiscussDetailActivity.this.loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int loadType) {
						new FansUserInfoTask(DiscussDetailActivity.this,
								FansUserInfoTask.this.his_accountid)
								.execute(new String[] { "" });
					}
				});
			}
		}
	}

	/**
	 * Download company information
	 * 
	 */
	public class FansCompanyInfoTask extends SilentTask {
		/**
		 * Same flow as FansUserInfoTask, but it loads company data by coid.
		 */
		private String coid = "";

		public FansCompanyInfoTask(BasicActivity activity, String coid) {
			super(activity);
			this.coid = coid;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.fans_get_company_info(this.coid);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				DiscussDetailActivity.this.userInfo.clear();
				DiscussDetailActivity.this.userInfo.appendItems(result);
				DiscussDetailActivity.this.initUserInfo();
			} else {
				DiscussDetailActivity.this.loading.showErrorLoadingView(result.message);
				DiscussDetailActivity.this.loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int loadType) {
						new FansCompanyInfoTask(DiscussDetailActivity.this,
								FansCompanyInfoTask.this.coid)
								.execute(new String[] { "" });
					}
				});
			}
		}
	}

	public class FansNiceDiscussTask extends TipsTask {
		/**
		 * Sends a nice for one notice id and shows the returned message as a tip, whether or not
		 * the call failed.
		 */
		private String noticeId = "";

		public FansNiceDiscussTask(String noticeId) {
			super(DiscussDetailActivity.this);
			this.noticeId = noticeId;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.fans_add_nice(this.noticeId);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			Tips.showTips(result.message);
		}

	}

	/**
	 * Called from the delete task's onTaskFinished, just before this screen finishes, so the
	 * opening screen can react.
	 */
	public interface DelDiscussCallback {
		public void delDiscuss();
	}
}
