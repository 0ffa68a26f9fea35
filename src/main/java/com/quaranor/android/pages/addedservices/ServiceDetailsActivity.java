/*
 * Shows one value-added service, passed in as a parcelable item, then loads its detail page into a
 * web view and drives the buy button. If the item has no fields, setupViews shows an empty tip.
 * Otherwise initView fills in the name, summary and icon and starts GetServiceInfoTask. That
 * task's callback loads the detail URL, installs the WebView client and wires the pay button. A
 * click runs GetCheckBuyService, and the returned status decides whether to open
 * ServicePayActivity directly, confirm first through showTipDialog, or offer resume creation. The
 * buy path from the intent is forwarded unchanged to the payment page.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.addedservices.servicesutil.GetCheckBuyService;
import com.quaranor.android.pages.addedservices.servicesutil.GetServiceInfoTask;
import com.quaranor.android.pages.addedservices.servicesutil.ServiceCallBack;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

/** 增值服务详情显示页面
 */
public class ServiceDetailsActivity extends JobBasicActivity {

	private LinearLayout mLayout;
	private TextView mEmptyTip;
	/**
	 * Origin code passed to ServicePayActivity when it is opened from this page;
	 * ServiceMyOrderActivity passes FROM_ORDER (1) instead.
	 */
	public static final int FROM_SERVICE = 0;
	private ImageView mItemIcon;
	private TextView mServiceName;
	private TextView mServiceInfo;
	private DataItemDetail mItem;
	private CommonTopView mTopView;
	protected LinearLayout mLoadWebData;
	protected WebViewEx mWebView = null;
	private Button mPayBtn;
	/**
	 * Kept in a field because every path to the payment page passes its getmItem() result along.
	 */
	private GetServiceInfoTask mGetServiceInfo;
	/**
	 * Taken from the intent and forwarded as-is to ServicePayActivity.
	 */
	private int mBuyPath;
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mItem = bundle.getParcelable("mItem");
		// A missing item is replaced by an empty one, so setupViews' getCount check takes the
		// empty-tip branch instead of failing on null.
		if (mItem == null){
        	mItem = new DataItemDetail();
        }
		// Bundle.getInt returns 0 when the key is absent.
		mBuyPath = bundle.getInt("buypath");
	}

	
	/**
	 * Packs the item and buy path under the keys "mItem" and "buypath", which onInitParams reads
	 * back.
	 */
	public static void show(Activity activity,DataItemDetail item, int buypath) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("mItem", item);
		bundle.putInt("buypath", buypath);
		intent.setClass(activity, ServiceDetailsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView( R.layout.my_51job_added_service_detail);
		
		mLayout = (LinearLayout) this.findViewById(R.id.myLayout);
		mEmptyTip = (TextView)this.findViewById(R.id.textEmpty);
		mLoadWebData = (LinearLayout) this.findViewById(R.id.loadWebData);
		
		// Only an item with at least one field builds the page. Otherwise the content and the
		// web-loading panel are hidden, and initView never runs, so the pay button gets no click
		// handler.
		if (mItem.getCount() > 0) {
			mLayout.setVisibility(View.VISIBLE);
			mEmptyTip.setVisibility(View.GONE);
			
			initView();
		}else{
			mLayout.setVisibility(View.GONE);
			mLoadWebData.setVisibility(View.GONE);
			mEmptyTip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView(){
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mItemIcon = (ImageView)findViewById(R.id.serviceicon);
		mServiceName = (TextView)findViewById(R.id.my_service_name);
		mServiceInfo = (TextView)findViewById(R.id.my_service_summary);
		mPayBtn = (Button)findViewById(R.id.payBtn);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mWebView = (WebViewEx)findViewById(R.id.serviceDetails);
		
		mTopView.setAppTitle(getString(R.string.activity_title_service_details));
		
		String mImageURL = mItem.getString("serviceicon");
		mItemIcon.setTag("");
		// The default drawable is passed in alongside the icon URL from the item.
		new ImageDownLoadUtil().download(this,mImageURL,mItemIcon,R.drawable.vas_icon_default);
		mServiceName.setText(mItem.getString("servicename"));
		mServiceInfo.setText(mItem.getString("summary"));
		
		// The callback receives the service info. Everything that depends on the detail URL or the
		// service name is set up inside it, so none of it exists until the task delivers.
		mGetServiceInfo = new GetServiceInfoTask(this, mItem.getString("serviceid"), new ServiceCallBack() {
			@Override
			public void show(DataItemResult result) {
				final String serviceName = result.detailInfo.getString("servicename");
				// LOAD_NO_CACHE makes the detail page load from the network each time rather than
				// from the web view cache.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.loadUrl(result.detailInfo.getString("detailurl"));
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every link is consumed. App-native URIs are handed to the app's URI
						// parser with the current activity, and any other URL is not loaded at
						// all.
						if (AppUrlScheme.isAppNativeURI(url)) {
							AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(), url);
						}
						return true;// 覆盖webview打开新页面
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						
						// Once the page has loaded, the web view is shown, the pay button is
						// enabled and the loading panel is hidden.
						mWebView.setVisibility(View.VISIBLE);
						mPayBtn.setEnabled(true);
						mLoadWebData.setVisibility(View.GONE);
					}
				});
				
				mPayBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ButtonBlockUtil.block300ms(v);
						new GetCheckBuyService(ServiceDetailsActivity.this, mItem.getString("serviceid") ,new ServiceCallBack() {
							@Override
							public void show(DataItemResult result) {
								// Status handling: 1 opens payment directly, 2 asks for
								// confirmation naming the service, 3 offers to create a resume,
								// and 4 asks before buying again. Any other value does nothing.
								int mStatus = result.detailInfo.getInt("status");
								switch(mStatus){
									case 1:
										ServicePayActivity.show(ServiceDetailsActivity.this, FROM_SERVICE, mBuyPath, mGetServiceInfo.getmItem());
										break;
									case 2:
										// The prompt begins with the service name captured from
										// the info result when this handler was built.
										showTipDialog(serviceName+getString(R.string.service_details_bt_confirmed_service),
												getString(R.string.service_details_bt_continue_buy),
												getString(R.string.service_details_bt_confirmed_no));
										break;
									case 3://没有简历时提示创建简历
										TipDialog.showConfirm(getString(R.string.common_text_message_tips), 
					                			  getString(R.string.service_details_bt_confirmed_no_resume), 
					                			  getString(R.string.common_text_create_now), 
					                			  getString(R.string.common_text_no_thanks), 
					                			  new TipDialogActivity.DialogActivityOnClickLisenter() {
					                		@Override
					                		public void onClick(int which) {
					                			// Only the positive button opens resume creation.
					                			if (which == DialogInterface.BUTTON_POSITIVE) {
					                				ResumeFirstCreateActivity.showActivity(ServiceDetailsActivity.this,110,"");
					                			}
					                		}
					                	}, false,null);
										break;
									case 4://status= 4  购买过没过期，再次购买时给以下提示
										showTipDialog(getString(R.string.service_details_bt_confirmed_buy_again),
												getString(R.string.service_details_bt_confirmed_ok),
												getString(R.string.service_details_bt_confirmed_no));
										break;
									default:
										break;
								}
							}
						}).execute("");
					}
				});
			}
		});
		
		// Started only after the callback is built, and only from initView, so a page with an
		// empty item never calls the API.
		mGetServiceInfo.execute("");
		
	}
	
	/**
	 * Shared confirmation for statuses 2 and 4. The positive button opens the payment page with
	 * the same arguments as status 1, and any other button triggers nothing here.
	 */
	public void showTipDialog(String content, String sure_button_text, String cancel_button_text){
		TipDialog.showConfirm(getString(R.string.common_text_message_tips), 
				content, 
				sure_button_text, 
				cancel_button_text, new TipDialogActivity.DialogActivityOnClickLisenter() {

			@Override
			public void onClick(int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					ServicePayActivity.show(ServiceDetailsActivity.this, FROM_SERVICE, mBuyPath, mGetServiceInfo.getmItem());
				}
			}
    	}, false, null);
	}
}
