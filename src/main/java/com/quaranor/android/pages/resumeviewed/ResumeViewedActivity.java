/*
 * Shows the companies that viewed the user's resume as a paged list, with a tip header, a footer
 * tied to a purchasable service, and an ad banner above the list. setupViews wires the list to a
 * DataLoader whose fetchData requests the viewer page, service info and ads, then posts header,
 * footer and banner updates through runOnUiThread. The rows are reshaped before they go back to
 * the adapter: unpaid users keep only the first row, and an empty page gets a placeholder row.
 * fetchData also clears the pending resume-view notification and stores the newest view timestamp
 * through ResumeViewedTipsManager. mBannerData is written by the loader and read later by the
 * banner adapter and the click listener.
 */
package com.quaranor.android.pages.resumeviewed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.addedservices.view.ImageCycleView;
import com.quaranor.android.pages.common.home.HomeAdverModel;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.BannerPager;
import com.quaranor.android.views.BasicBannerAdapter;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

public class ResumeViewedActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener {

	private DataListViewForViewed mResumeViewedList = null;
	/**
	 * Counts header setups, so the header text is set only by the first successful load and later
	 * pages leave it as it is.
	 */
	private int mFlag = 0;
	private BannerPager mBannerView;
	private RelativeLayout mBannerLayout;
	/**
	 * Replaced on every successful page load; ResumeBannerAdapter and both banner click handlers
	 * read whichever result was stored last.
	 */
	private DataItemResult mBannerData;

	public static void showActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ResumeViewedActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity gets a new intent, the list reloads so it shows the latest viewers.
		if (mResumeViewedList != null) {
			mResumeViewedList.refreshData();
		}
		super.onNewIntent(intent);
	}
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
	}
	
	@Override
	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_resume_viewed_layout);
		mResumeViewedList = (DataListViewForViewed) findViewById(R.id.my51job_resumeviewed_list);
		mBannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		mBannerView = (BannerPager) findViewById(R.id.banner_view);
		initTopBannerView();
		mResumeViewedList.setHeaderDividersEnabled(false);
		mResumeViewedList.setDivider(null);
		mResumeViewedList.setOnItemClickListener(this);
		// Both cell classes are inner classes, so their bind methods can use the activity's
		// resources and fields.
		mResumeViewedList.setEmptyCellClass(resumeViewedEmptyCell.class);
		mResumeViewedList.setDataCellClass(resumeViewedDataCell.class);
		mResumeViewedList.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {
				// Each page load also repeats the service-info and advert requests below, not only
				// the first page.
				final DataItemResult items = ApiUser.get_resumeview_all(pageAt,
						pageSize);
				final DataItemResult resultToBuy = ApiService.get_service_info(
						"1", DeviceUtil.getScreenDpi());
				// If the service request fails, this detail stays empty, and the footer is still
				// given it.
				final DataItemDetail toBuyDetail = new DataItemDetail();
				if (!resultToBuy.hasError) {
					toBuyDetail.setStringValue("servicename",
							resultToBuy.detailInfo.getString("servicename"));
					toBuyDetail.setStringValue("serviceid",
							resultToBuy.detailInfo.getString("serviceid"));
					toBuyDetail.setStringValue("summary",
							resultToBuy.detailInfo.getString("summary"));
					toBuyDetail.setStringValue("serviceicon",
							resultToBuy.detailInfo.getString("serviceicon"));
					toBuyDetail.setStringValue("detailurl",
							resultToBuy.detailInfo.getString("detailurl"));
					toBuyDetail.setStringValue("productid",
							resultToBuy.detailInfo.getString("productid"));
					toBuyDetail.setStringValue("productname",
							resultToBuy.detailInfo.getString("productname"));
					toBuyDetail.setStringValue("promotion",
							resultToBuy.detailInfo.getString("promotion"));
				}
				// All of the follow-up work runs only on success; a null or failed result is
				// returned to the adapter unchanged.
				if (items != null && !items.hasError) {
					UserCoreInfo.setNotifyResumeViewed(false);
					DataItemDetail mNotifyMessage = AppCoreInfo
							.getCacheDB()
							.getItemCache(
									"CACHE_NOTIFY_LIST",
									"CACHE_NOTIFY_RESUME_VIEW");
					if (mNotifyMessage != null) {
						// The system notification is cancelled only when a cached notice existed
						// and clearing it succeeded; a notifytag of zero or less is treated as
						// having no notification id.
						if (AppCoreInfo.getCacheDB().clearItemDataType(
								"CACHE_NOTIFY_LIST",
								"CACHE_NOTIFY_RESUME_VIEW", 0)) {
							NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							int mark = mNotifyMessage.getInt("notifytag");
							if (mark > 0 && nm != null) {
								nm.cancel(mark);
							}
						}
					}
					final boolean isResumeView_paid = items.detailInfo
							.getBoolean("ispay");
					final String viewCount = items.detailInfo
							.getString("viewcount");
					DataJsonResult advertise = ApiMarket
							.get_advertise("resumeview",JobSearchHomeParam.mHomeAreaCode);
					mBannerData = advertise.toDataItemResult();
					// Read before the placeholder row below is added, as the runnable runs later.
					final boolean hasRecord = items.isValidListData();
					// These view updates go through runOnUiThread, so they may run after the rows
					// below have been reshaped.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String tips = "";
							// Tip choice: paid users get a header only, with or without the count;
							// free users also get a footer that offers the service held in
							// toBuyDetail.
							if (isResumeView_paid) {
								if (hasRecord) {
									tips = String
											.format(getString(R.string.my51job_resumeviewed_tips_for_pay_hr_has_read),
													viewCount);
								} else {
									tips = getString(R.string.my51job_resumeviewed_tips_for_pay_hr_no_read);
								}
							} else {
								if (hasRecord) {
									// 有查看记录
									tips = String
											.format(getString(R.string.my51job_resumeviewed_tips_for_free_hr_has_read),
													viewCount);
									mResumeViewedList
											.setFootTips(getString(R.string.my51job_resumeviewed_tips_for_foot_no_pay_hr_has_read));
									mResumeViewedList
											.setFootStyle(
													getString(R.string.my51job_resumeviewed_tips_for_foot_no_pay_hr_has_read),
													ResumeViewedActivity.this,
													toBuyDetail);
								} else {
									// 无查看记录
									mResumeViewedList
											.setFootTips(getString(R.string.my51job_resumeviewed_tips_for_foot_no_pay_hr_no_read));
									mResumeViewedList
											.setFootStyle(
													getString(R.string.my51job_resumeviewed_tips_for_foot_no_pay_hr_no_read),
													ResumeViewedActivity.this,
													toBuyDetail);
								}
							}
							if (mFlag == 0) {
								// The header shows the count style unless the tip is empty (a free
								// user with no record) or viewCount is "0"; in those cases only
								// the plain tip is set.
								if ( !tips.equals("") && !"0".equals(viewCount)) {
									mResumeViewedList.setHeadStyle(tips,
											viewCount);
								} else {
									mResumeViewedList.setHeadTips(tips);
								}
								mFlag++;
							}
							// The header line is hidden when no record came back.
							if (!hasRecord)
								mResumeViewedList.setHeadLineShow(false);

							// The banner is set up again on each successful load if the advert
							// list has rows.
							if (mBannerData != null
									&& mBannerData.isValidListData()) {
								mBannerView
								.init(new ResumeBannerAdapter(
										mBannerView,
										mBannerData));
							}
						}
					});
					// An empty page gets one placeholder row flagged noResumeViewed; the cell and
					// the click handler check that flag to style it and ignore taps.
					if (items.getDataCount() < 1) {
						DataItemDetail tipItem = new DataItemDetail();
						tipItem.setStringValue("coname",
								getString(R.string.my51job_resumeviewed_no_record));
						tipItem.setBooleanValue("noResumeViewed", true);
						items.addItem(tipItem);
					} else {
						// Unpaid users see only the first viewer: for example, 5 rows become 1.
						// detailInfo is copied into saveItems before clear and appended back with
						// the row.
						if (isResumeView_paid == false) {
							DataItemDetail tipItem = items.getItem(0);
							DataItemResult saveItems = new DataItemResult();
							saveItems.detailInfo.append(items.detailInfo);
							saveItems.addItem(tipItem);
							items.clear();
							items.appendItems(saveItems);
						}
					}
					// The stored time is raised only when the server value is non-empty and newer.
					// It is read through the same core-DB key that ResumeViewedTipsManager
					// compares against when it decides whether there is news.
					String maxviewtimestamp = items.detailInfo.getString(
							"maxviewtimestamp").trim();
					long lastTime = AppCoreInfo.getCoreDB().getIntValue(
							"CORE_RESUME_VIEWED_TIME",
							UserCoreInfo.getAccountid());
					if (maxviewtimestamp.length() > 0
							&& Long.parseLong(maxviewtimestamp) > lastTime) {
						ResumeViewedTipsManager
								.setLastViewedResumeViewTime(Long
										.parseLong(maxviewtimestamp));
					}
				}
				return items;
			}
		});
	}

	public class resumeViewedDataCell extends DataListCell {

		private LinearLayout mResumeInfo;
		private TextView mIndtypename;
		private TextView mCotypename;
		private TextView mCosizename;
		private TextView mViewtime;
		private TextView mViewtypename;
		private TextView mConame;
		private ImageView mHrViewedImage;
		private ImageView mItemArrow;
		private View mDividerLine;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.job_resume_view_item;
		}

		@Override
		public void bindView() {
			mDividerLine = findViewById(R.id.divider_line);
			mHrViewedImage = (ImageView) findViewById(R.id.my51job_resumeviewed_hrviewed);
			mIndtypename = (TextView) findViewById(R.id.my51job_resumeviewed_indtypename);
			mCotypename = (TextView) findViewById(R.id.my51job_resumeviewed_cotypename);
			mCosizename = (TextView) findViewById(R.id.my51job_resumeviewed_cosizename);
			mViewtime = (TextView) findViewById(R.id.my51job_resumeviewed_viewtime);
			mViewtypename = (TextView) findViewById(R.id.my51job_resumeviewed_viewtypename);
			mConame = (TextView) findViewById(R.id.my51job_resumeviewed_coname);
			mResumeInfo = (LinearLayout) findViewById(R.id.my51job_resumeviewed_info);
			mItemArrow = (ImageView) findViewById(R.id.item_arrow);
		}

		@Override
		public void bindData() {
			// Reads the row straight from the adapter's list data, which may be the placeholder
			// row added by the loader.
			DataItemDetail item = mAdapter.getListData().getItem(mPosition);

			// 给最后一个item修改背景
			if (mPosition == mAdapter.getDataCount() - 1) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerLine
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			String itemValue;
			boolean hasPrevValue = false;
			if (mHrViewedImage != null) {
				// The icon depends on ismysend: one image when true, another when false.
				mHrViewedImage
						.setImageResource(item.getBoolean("ismysend") ? R.drawable.resume_viewed_hr_check
								: R.drawable.resume_viewed_hr_search);
			}

			mIndtypename.setText(item.getString("indtypename"));
			if (mIndtypename != null) {
				itemValue = item.getString("indtypename").trim();
				if (itemValue.length() > 0) {
					mIndtypename.setVisibility(View.VISIBLE);
					mIndtypename.setText(itemValue);
					hasPrevValue = true;
				} else {
					mIndtypename.setVisibility(View.GONE);
				}
			}

			// Industry, company type and size are joined with the divide string placed only
			// between values that are present. For example, an empty industry, type "A" and size
			// "B" show "A" and then divide+"B".
			if (mCotypename != null) {
				itemValue = item.getString("cotypename").trim();
				if (itemValue.length() > 0) {
					mCotypename.setVisibility(View.VISIBLE);
					mCotypename
							.setText((hasPrevValue ? getString(R.string.my51job_resumeviewed_item_divide) : "")
									+ itemValue);
					hasPrevValue = true;
				} else {
					mCotypename.setVisibility(View.GONE);
				}
			}
			if (mCosizename != null) {
				itemValue = item.getString("cosizename").trim();
				if (itemValue.length() > 0) {
					mCosizename.setVisibility(View.VISIBLE);
					// Size is the last field, so hasPrevValue is not updated here.
					if (!hasPrevValue)
						mCosizename.setText(itemValue);
					else
						mCosizename
								.setText(getString(R.string.my51job_resumeviewed_item_divide)
										+ itemValue);
				} else {
					mCosizename.setVisibility(View.GONE);
				}
			}

			if (mViewtime != null) {
				itemValue = item.getString("viewtime");
				if (itemValue != null && itemValue.length() > 0) {
					mViewtime.setVisibility(View.VISIBLE);
					mViewtime.setText(itemValue);
				} else {
					mViewtime.setVisibility(View.GONE);
				}
			}
			if (mViewtypename != null) {
				itemValue = item.getString("viewtypename");
				String resumeValue = item.getString("viewresumename");
				// Visibility depends on viewtypename, while the text shown is the fixed label plus
				// viewresumename.
				if (itemValue != null && itemValue.length() > 0) {
					mViewtypename.setVisibility(View.VISIBLE);
					mViewtypename
							.setText(getString(R.string.my51job_resumeviewed_item_viewtypename)
									+ resumeValue);
				} else {
					mViewtypename.setVisibility(View.GONE);
				}
			}

			mConame.setText(item.getString("coname"));

			// Placeholder rows hide the detail block and show the no-record text in gray on a
			// single line.
			if (item.getBoolean("noResumeViewed") == true) {
				mResumeInfo.setVisibility(View.GONE);
				mConame.setTextColor(Color.GRAY);
				mConame.setSingleLine(true);
			} else {
				mResumeInfo.setVisibility(View.VISIBLE);
				mConame.setTextColor(getResources().getColor(R.color.grey_444444));
			}

			if (mItemArrow != null) {
				// The arrow follows the same rule as onItemClick: it shows only for a real row
				// with a non-empty coid that is not "0". INVISIBLE keeps the arrow's space, so
				// rows stay aligned.
				String coid = item.getString("coid").trim();
				if (item.getBoolean("noResumeViewed") == false
						&& coid.length() >= 1 && !coid.equals("0")) {
					mItemArrow.setVisibility(View.VISIBLE);
				} else {
					mItemArrow.setVisibility(View.INVISIBLE);
				}
			}
			// Keeps each row at least as wide as the list.
			this.getCellView().setMinimumWidth(mAdapter.getListView().getWidth());
		}
	};

	public class resumeViewedEmptyCell extends ListViewDefaultEmptyCell {
		@Override
		public void bindData() {
			super.bindData();
			// The default empty cell's text is hidden, so an empty list shows no message.
			mTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 查看公司详情
		DataItemDetail item = mResumeViewedList.getDataListAdapter().getItem(
				position);
		// Placeholder rows and rows without a usable coid (empty or "0") do not open the company
		// page.
		if (item.getBoolean("noResumeViewed") == true)
			return;
		String coid = item.getString("coid").trim();
		if (coid.length() >= 1 && !coid.equals("0")) {
			CompanyDetailActivity.showCompanyDetail(this,
					item.getString("coid"), 0);
		}

	}

	/**
	 * Banner listener keyed by the "open" field: "1" opens the in-app web page, "2" opens the
	 * system browser. An ad trace is sent whenever the URL is non-empty, whatever the type.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView, String URL,
				String serviceName) {
			if (mBannerData != null) {
				final DataItemDetail item = mBannerData.getItem(position);
				if (item != null) {
					String type = item.getString("open");
					if (!TextUtils.isEmpty(URL)) {
						if ("1".equals(type)) {
							ShowWebPageActivity.showWebPage(
									ResumeViewedActivity.this,
									item.getString("title"), URL);
						} else if ("2".equals(type)) {
							ShowWebPageActivity.systemShowWebPage(
									ResumeViewedActivity.this, URL);
						}
						HomeAdverModel.getAdtrace("", item.getString("tag"));
					}
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Shows a default banner drawable while the image downloads or if it fails.
			new ImageDownLoadUtil().download(ResumeViewedActivity.this,
					imageURL, imageView, R.drawable.home_banner_two);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	

	public void initTopBannerView() {
		DisplayMetrics mdm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mdm);
		ViewGroup.LayoutParams lp = mBannerLayout.getLayoutParams();
		double whiteph = 0.225;
		// The banner height is 22.5% of the screen width; a 1080 px wide screen gives (int)(1080 ×
		// 0.225) = 243 px.
		lp.height = ((int) (mdm.widthPixels * whiteph));
		mBannerLayout.setLayoutParams(lp);
	}

	public void setAdverTopBannerVisibility(boolean visible) {
		if (visible) {
			mBannerLayout.setVisibility(View.VISIBLE);
		} else {
			mBannerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the pager stopped and then calls pushCycle, so a single banner or an empty banner does
	 * not auto-scroll.
	 */
	public void stopTopBanner() {
		if (mBannerView != null) {
			mBannerView.setIsStop(true);
			mBannerView.pushCycle();
		}

	}

	/**
	 * The constructor picks the banner mode from mBannerData's row count rather than from its
	 * parameter: one row shows a static banner with mItemCount forced to 1, zero rows hide the
	 * layout, and more rows start cycling.
	 */
	private class ResumeBannerAdapter extends BasicBannerAdapter {
		private DataItemResult mDataItemResult;

		public ResumeBannerAdapter(BannerPager viewPager,
				DataItemResult dataItemResult) {
			super(viewPager, dataItemResult);
			if (mBannerData.getDataCount() == 1) {
				stopTopBanner();
				setAdverTopBannerVisibility(true);
				mItemCount = 1;
			} else if (mBannerData.getDataCount() <= 0) {
				setAdverTopBannerVisibility(false);
				stopTopBanner();
			} else {
				setAdverTopBannerVisibility(true);
				viewPager.startCycle();
			}
			mDataItemResult = dataItemResult;
		}

		@Override
		public View inflateItem() {
			return findLayouyView(R.layout.common_single_imageview_banner_item_layout);
		}

		@Override
		public void setData(int position, View lyout) {
			final DataItemDetail item = mDataItemResult.getItem(position);
			ImageView imageView = (ImageView) lyout
					.findViewById(R.id.banner_image);
			new ImageDownLoadUtil().download(ResumeViewedActivity.this,
					item.getString("imgurl"), imageView,
					R.drawable.home_banner_default);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						String type = item.getString("jumptype");
						String URL = item.getString("url");
						if (!TextUtils.isEmpty(URL)) {
							// 内部链接
							if ("inurl".equals(type)) {
								ShowWebPageActivity.showWebPage(
										ResumeViewedActivity.this,
										item.getString("title"), URL);
								// 外部链接
							} else if ("outurl".equals(type)) {
								ShowWebPageActivity.systemShowWebPage(
										ResumeViewedActivity.this, URL);
							}
							HomeAdverModel.getAdtrace("",
									item.getString("tag"));
						}
					}
				}
			});
		}
	}
}
