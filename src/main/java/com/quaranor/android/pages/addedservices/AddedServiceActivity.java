/*
 * Shows two tabs, an added-service list and a my-service list, with a banner carousel filled by a
 * background request. setupViews inflates the layout, and initView sizes the banner, starts
 * GetBannerImageTask, wires the top bar and tabs, and picks the starting tab from the displayid
 * extra. The my-service list is set up only on the first visit to its tab, or at once when it is
 * the starting tab. GetBannerImageTask fills mBanner and then calls initBannerLayout, which
 * decides banner visibility from which list is showing. onResume refetches the my-service list
 * through update_myservice_status when the static mContentHasChanged flag is set, and restarts the
 * carousel that onPause halts.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.addedservices.view.Banner;
import com.quaranor.android.pages.addedservices.view.ImageCycleView;
import com.quaranor.android.pages.addedservices.view.MyServiceListCell;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.CommonTabView;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

import java.util.ArrayList;
import java.util.List;

public class AddedServiceActivity extends JobBasicActivity  implements View.OnClickListener,  AdapterView.OnItemClickListener {

	
	/** 展示项目ID*/
	private int mDisplayId = 0;
	/** 添加的服务*/
	public static final int DISPLAY_ADDED_SERVICE = 0;
	/** 我的服务*/
	public static final int DISPLAY_MY_SERVICE = 1;
	/** mIsFirst为第一次点击tab标识 true是  false不是 使用第一次点击去加载DataListView2,缓解刚刚进入页面时的加载压力*/
	private boolean mIsFirst = true;
	/** 内容是否发生变化 变化了则刷新*/
	public static boolean mContentHasChanged = false;
	
	/**
	 * Static reference to the latest instance, set in setupViews and cleared in onDestroy only
	 * while it still points to the instance being destroyed.
	 */
	public static Context mContext;
	public static String mResume_id = "";
	private DataItemDetail mItem;
	private CommonTopView mTopView = null;
	private CommonTabView mTabView = null;
	
	private DataListView mAddedServiceList = null;
	private DataListView mMyServiceList = null;
	private ImageCycleView mImageCycleView = null;
	/**
	 * Filled in place by GetBannerImageTask; initBannerLayout passes it to the carousel, and
	 * mBannerNum records its size for the left-tab handler.
	 */
	private List<Banner> mBanner ;
	private int mBannerNum;
	private RelativeLayout mBannerLayout;
	/**
	 * Buffer for refetched my-service rows; update_myservice_status clears and refills it, and
	 * refreshFormView pushes it into mMyServiceList.
	 */
	private DataItemResult mItemsMyService = new DataItemResult();
	/** banner监听 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(int position, View imageView, String mUrl, String serviceName) {
			ButtonBlockUtil.block300ms(imageView);
			ServiceBannerActivity.show(AddedServiceActivity.this, mUrl, serviceName);
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageDownLoadUtil imageDownLoader = new ImageDownLoadUtil();
			imageDownLoader.download(AddedServiceActivity.this, imageURL, imageView, R.drawable.common_banner_default);
		}
	};
	
	/**
	 * 启动增值服务页面
	 * @param activity
	 * @param displayid
	 */
	public static void showActivity(Activity activity, int displayid){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("displayid", displayid);
		intent.setClass(activity, AddedServiceActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstance) {
		//获取展示项目的id
		mDisplayId = savedInstance.getInt("displayid");
	}
	
	
	@Override
	protected void setupViews(Bundle paramBundle) {
		
		setContentView(R.layout.my_51job_added_service);
		mContext = this;
		initView();
	}

	
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		//调整banner大小
		mBannerLayout = (RelativeLayout)findViewById(R.id.bannerLayout);
        //banner宽度与屏幕等宽
		double fit = 0.225;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		android.view.ViewGroup.LayoutParams banner = mBannerLayout.getLayoutParams();
		// On a 1080 px wide screen the height is (int)(1080 × 0.225) = 243 px, so the banner keeps
		// the same width-to-height ratio on any screen.
		banner.height =(int) (dm.widthPixels * fit);
		mBannerLayout.setLayoutParams(banner);
		//获取banner图片信息
		mBanner = new ArrayList<Banner>();
		// Runs in the background, so the carousel content is set later by initBannerLayout;
		// doInBackground does not read the empty string argument.
		new GetBannerImageTask(mBanner).execute("");
		//增值服务
		mAddedServiceList = (DataListView)findViewById(R.id.my_51job_added_service);
		//我的服务
		mMyServiceList = (DataListView)findViewById(R.id.my_51job_my_service);
		//顶部视图
		mTopView = (CommonTopView)findViewById(R.id.topView);
		// Caps the order button at 100 dp and replaces its padding with a 15 dp right margin.
		mTopView.getRightButton().setMaxWidth(DeviceUtil.dip2px(100));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopView.getRightButton().getLayoutParams();
		layoutParams.rightMargin = DeviceUtil.dip2px(15);
		mTopView.getRightButton().setLayoutParams(layoutParams);
		mTopView.getRightButton().setPadding(0, 0, 0, 0);
		mTopView.setRightTitle(getString(R.string.my51job_addedService_home_button_title_my_order));
		mTopView.setRightButtonClick(true);
		
		//标签视图
		mTabView = (CommonTabView)findViewById(R.id.my_51job_personal_added_service_titleview);
		String string1 = getString(R.string.my51job_addedService_tab_title_added_service);
		String string2 = getString(R.string.my51job_addedService_tab_title_my_service);
		mTabView.setTabTitle(string1, string2, new CommonTabView.CommonTabClick() {
			
			@Override
			public void onCommonTabClick(int paramInt) {
				switch (paramInt) {
				case R.id.left_layout:
					// mBannerNum stays 0 until at least one banner has loaded, so the left tab
					// does not reveal an empty banner area.
					if(mBannerNum > 0){
						mBannerLayout.setVisibility(View.VISIBLE);
						mBannerLayout.setFocusable(true);
						mBannerLayout.setFocusableInTouchMode(true);
						mBannerLayout.requestFocus();
					}
					
					mAddedServiceList.setVisibility(View.VISIBLE);
					mMyServiceList.setVisibility(View.GONE);
					break;
				case R.id.right_layout:
					
					if(mIsFirst == true){
						mIsFirst = false;
						//初始化我的服务
						initDataListView2();
					}
					// The banner belongs only to the added-service tab and is hidden here whatever
					// the banner count.
					mBannerLayout.setVisibility(View.GONE);
					mAddedServiceList.setVisibility(View.GONE);
					mMyServiceList.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		
	    //根据展示项目ID选择初始tab，并设置DataListView的可见状态
		if (mDisplayId == DISPLAY_ADDED_SERVICE) {
			mTabView.setTabSelect(0);
			mAddedServiceList.setVisibility(View.VISIBLE);
			mMyServiceList.setVisibility(View.GONE);
		}else {
			//初始化我的服务
			mIsFirst = false;
			// Set up before the right tab is selected, because that list is visible immediately.
			initDataListView2();
			mTabView.setRightTabSelect();
			mAddedServiceList.setVisibility(View.GONE);
			mMyServiceList.setVisibility(View.VISIBLE);
		}
		// Always configured, whichever tab starts selected, so the left list has its loader ready
		// when that tab is chosen.
		initDataListView1();
	}
	
	/**
	 * 初始化列表:添加的服务
	 */
	private void initDataListView1(){
		//列表结果的单元项
		mAddedServiceList.setDataCellClass(My51JobAddedServiceListCell.class, this);
		//点击事件监听
		mAddedServiceList.setOnItemClickListener(this);
		//分隔线
		mAddedServiceList.setDivider(null);
		//自动适配大小
		mAddedServiceList.setEnableAutoHeight(true);
		//数据加载器
		mAddedServiceList.setDataLoader(new DataLoader() {
			
			//拉取更多数据
			@Override
			public DataItemResult fetchData(final DataListAdapter adapter, final int start,
					final int count) {
				DataItemResult result = new DataItemResult();
				// start and count are ignored, and every fetch returns the whole list for the
				// screen dpi. A null response leaves the empty result. A message starting with the
				// parse-error prefix is replaced by a tap-to-retry prompt, so the raw parser text
				// is not shown.
				DataItemResult data = ApiService.get_service_list(DeviceUtil.getScreenDpi());
				if(data != null){
					if(data.message.startsWith("数据解析出错，错误信息如下：\r\n")){
						data.message = "数据加载失败，点击重试！";
					}
					result = data;
				}
				return result;
			}
		});
	}
	
	
	/**
	 * 初始化列表:我的服务
	 */
	private void initDataListView2(){
		//列表结果的单元项
		mMyServiceList.setDataCellClass(MyServiceListCell.class, this);
		//空数据视图单元项
		mMyServiceList.setEmptyCellClass(MyServiceEmptyCell.class);
		//点击事件监听
		mMyServiceList.setOnItemClickListener(this);
		//分隔线
		mMyServiceList.setDivider(null);
		//自动适配大小
		mMyServiceList.setEnableAutoHeight(true);
		//数据加载器
		mMyServiceList.setDataLoader(new DataLoader() {

			//拉取更多数据
			@Override
			public DataItemResult fetchData(final DataListAdapter adapter, final int start,
					final int count) {
				DataItemResult result = new DataItemResult();
				// Same handling as the added-service loader, using the my-service endpoint.
				DataItemResult data = ApiService.get_my_service_list(DeviceUtil.getScreenDpi());
				if(data != null){
					if(data.message.startsWith("数据解析出错，错误信息如下：\r\n")){
						data.message = "数据加载失败，点击重试！";
					}
					result = data;
				}
				return result;
			}
		});
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar's right button is handled; other ids fall through to default.
		case R.id.rightButton:
			//进入我的订单
			ServiceMyOrderActivity.showMyOrder(this, 1);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists register this listener, but only the added-service list has a case; taps on
		// my-service rows reach default and do nothing here.
		switch (parent.getId()) {
		//增值服务列表单项监听，无url时跳转到详情界面，否则跳转到banner界面
		case R.id.my_51job_added_service:
			mItem = (DataItemDetail) parent.getItemAtPosition(position);
			// An empty url opens the detail page for the row, and any other value opens the banner
			// page with that url and the row's service name. The tapped row is kept in mItem.
			if ("".equals(mItem.getString("url"))){
				ServiceDetailsActivity.show(this, mItem , 0);
			}else {
				ServiceBannerActivity.show(this, mItem.getString("url"), mItem.getString("servicename"));
			}
			break;
		default:
			break;
		}
	}
	
	
	/** 网络拉取获取banner图片信息 AsycnTask*/
	private class GetBannerImageTask extends SilentTask{

		 /**
		  * A fresh Banner is assigned on each iteration, so each list entry is a distinct object.
		  */
		 private Banner mBan;
		 public List<Banner> mBanner;
		 public GetBannerImageTask(List<Banner> banner) {
			super();
			// Holds the activity's own list, so rows added here are the ones initBannerLayout
			// later reads through mBanner.
			mBanner = banner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiService.get_package_list();
		}
		@Override
		protected void onTaskFinished(DataItemResult data) {
			// Each result row becomes one Banner that copies its service, product, promotion, url
			// and image fields. With zero rows or an error, initBannerLayout is never called and
			// mBannerNum stays 0.
			if(!data.hasError) {
				int num = data.getDataCount();
				for( int i = 0; i < num; i++){
					mBan = new Banner();
					mBan.setmServiceName(data.getItem(i).getString("servicename"));
					mBan.setmServiceId(data.getItem(i).getString("serviceid"));
		            mBan.setmProductname(data.getItem(i).getString("productname"));
		            mBan.setmProductid(data.getItem(i).getString("productid"));
		            mBan.setmPromotion(data.getItem(i).getString("promotion"));
		            mBan.setmUrl(data.getItem(i).getString("url"));
		            mBan.setmImage(data.getItem(i).getString("image"));
		            mBanner.add(mBan);
				}
				if(num > 0 ){
					//初始化轮播
					initBannerLayout();
				}				
			}
		}
		
		
	}
	
	/** 初始化轮播广告 */
	private void initBannerLayout() {
		// 广告
		mBannerNum = mBanner.size();
		// mBannerNum is written before the view lookup, so the left-tab handler can show the
		// banner from then on even if the carousel view is not found.
		mImageCycleView = (ImageCycleView) findViewById(R.id.imageCycleView);

		if (mImageCycleView != null) {
			mImageCycleView.setImageResources(mBanner, mAdCycleViewListener, new ImageCycleView.ViewSytleSetListener() {
				@Override
				public void initViewStyle(View view) {
					// Each view the carousel passes in is centred horizontally and raised 8 dp
					// from the bottom.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
					params.setMargins(0, 0, 0, DeviceUtil.dip2px(8));
					view.setLayoutParams(params);
				}
			});
		}
		//当tab切换到"我的服务"时，不显示banner
		if ((mMyServiceList.getVisibility() == View.GONE) && (mBannerNum > 0)) {
			mBannerLayout.setVisibility(View.VISIBLE);
		} else {
			mBannerLayout.setVisibility(View.GONE);

		}
	}
	
	
	/**
	 * 刷新formView
	 */
	private void refreshFormView(){
		mMyServiceList.replaceData(mItemsMyService);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// mImageCycleView is assigned only in initBannerLayout, so the carousel restarts only
		// after banners have loaded.
		if (mImageCycleView != null) {
			// 点击后恢复轮播 
			mImageCycleView.startImageCycle();
		}

		
		//标识位，内容发生变化时为true
		if (mContentHasChanged == true) {
			//内容变化后，重置标识位
			mContentHasChanged = false;
			
			//重新拉取之后，刷新整个页面
			new update_myservice_status().execute();
		}
		
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
		if (mImageCycleView != null) {
			// 广告停播
			mImageCycleView.pushImageCycle();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The static reference is cleared only if it still points to this instance, so a newer
		// instance keeps its own reference.
		if (mContext == this) {
			mContext = null;
		}
	}
	
	/**
	 * 重新拉取"我的服务"列表项
	 * */
	private class update_myservice_status extends SilentTask{
		
		private update_myservice_status(){
			super(AddedServiceActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiService.get_my_service_list(DeviceUtil.getScreenDpi());
		}
	

		
		@Override
		protected void onTaskFinished(DataItemResult data) {
			//数据源
			if(mItemsMyService != null){
				// Clears and refills the existing result object instead of replacing it, then
				// pushes it into the my-service list via refreshFormView.
				mItemsMyService.clear().appendItems(data);
			}else{
				mItemsMyService = data;
			}
			//界面
			refreshFormView();
		}
		
	}
	
	/** 
	 * 自定义"我的服务"空单元项*/
	private class MyServiceEmptyCell extends ListViewDefaultEmptyCell{
		@Override
		public void bindView(){
			super.bindView();
			
			ViewGroup.LayoutParams mRelativeLayoutParams = mRelativeLayout
					.getLayoutParams();
			//设置"我的服务"空view高度等于屏幕高度减去顶部区域(109dp)和状态栏高度
			mRelativeLayoutParams.height = DeviceUtil.getScreenPixelsHeight()
					- (int) (109 * DeviceUtil.getScreenDensity())
					- DeviceUtil.getStatusBarHeight();
			mRelativeLayout.setLayoutParams(mRelativeLayoutParams);
			// Rebinds mTextView to textView1 after the parent bindView has run.
			mTextView = (TextView) findViewById(R.id.textView1);
		}
	}
	
	/**
	 * 增值服务单元项   my_51job_added_service_item
	 */
	public class My51JobAddedServiceListCell extends DataListCell {

		

		private ImageView mItemIcon = null;
		private TextView mTitle = null;
		private TextView mValue = null;
		private View mDividerLine = null;
		private View mDividerFullLine = null;
		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_added_service_item;
		}

		@Override
		public void bindData() {
			
			
			// Surrounding whitespace is trimmed from the icon URL, and the view's tag is reset to
			// an empty string before the downloader receives it.
			String imageURL = mDetail.getString("serviceicon").trim();
			
			mItemIcon.setTag("");
            ImageDownLoadUtil imageDownLoader = new ImageDownLoadUtil();
        	imageDownLoader.download(AddedServiceActivity.this, imageURL, mItemIcon, R.drawable.vas_icon_default);
			mTitle.setText(mDetail.getString("servicename"));
			mValue.setText(mDetail.getString("summary"));
			
			//listView尾部分隔线（占满全屏）
			int total = mAdapter.getListData().getDataCount();
			// Only the last row gets the full-width line: with 4 rows, position 3 shows
			// divider_line_full and positions 0–2 show the left-indented line.
			if (mPosition == (total - 1)) {
				mDividerLine.setVisibility(View.GONE);
				mDividerFullLine.setVisibility(View.VISIBLE);
			} else {
				//listView部分分隔线（marginleft15）
				mDividerLine.setVisibility(View.VISIBLE);
				mDividerFullLine.setVisibility(View.GONE);
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}

		@Override
		public void bindView() {

			mItemIcon = (ImageView)findViewById(R.id.my_service_icon);
			mTitle = (TextView)findViewById(R.id.my_service_name);
			mValue = (TextView)findViewById(R.id.my_service_summary);
			mDividerLine = findViewById(R.id.divider_line);
			mDividerFullLine = findViewById(R.id.divider_line_full);
			
		}
	}
}
