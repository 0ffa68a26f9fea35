/*
 * Builds the home screen's grid of eight feature shortcuts and routes taps on them to the matching
 * screens. When a cached ad record is inside its start/end time window, it swaps in festival
 * icons, a top-bar color and a background image above the grid. initCommonGridView sets up the
 * adapter from the cache, while updateGridData and updateGridBackground take fresh ad records
 * delivered in Messages and either fall back to defaults, start background downloads, or apply
 * them. Download threads store each image as PNG bytes keyed by the MD5 of its URL, save the ad
 * record, then pass a Message to the activity's mMessageHandler. mGridItemResult is the one list
 * read by the adapter, the click listener and refreshBubbleTips, and the two icon initializers
 * rebuild it whole.
 */
package com.quaranor.android.pages.common.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.campussearch.CampusRecruitmentActivity;
import com.quaranor.android.pages.jobapply.JobApplyListActivity;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.pages.themore.TheMoreActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.util.ColorUtil;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Implements HomeIconDataFinishListener so that a finished icon download can report back through
 * homeOnRefreshFinish.
 */
public class HomeGridView implements HomeAdverModel.HomeIconDataFinishListener{

	/**
	 * Cache keys for the icon ad record and the background-image ad record, used with the types
	 * CACHE_HOME_GRIDVIEW_ICON and CACHE_HOME_GRIDVIEW_ICON_BACKIMG.
	 */
	public final static String mHomeGridIconString="homeGridIcon";
	public final static String mHomeGridIconBackImgString="homeGridIconBackImg";
	private AppHomeActivity mJobBasicActivity;
	private RelativeLayout mGridVieWLayout;
	private LinearLayout mChooseCityLayout;
	private RelativeLayout mHomeTopView;
	private ImageView mLoginImageButton;
	private Button mLoginButton;
	private View mGapView;
	private ImageView mIconBackImgView;
	private ArrayList<String> mDownLoadFinishImageUrl=new ArrayList<String>();//用来保存下载完成的Logo广告URL
	private GridView  mGridView;
	private HomeGridAdapter  mGridViewAdapter;
	/**
	 * titles, imageIds and BooleanKeys are parallel arrays: index i gives one grid cell its label,
	 * its default drawable and the flag key the click listener dispatches on, so all three must
	 * keep the same order and length (eight).
	 */
	private int[] titles=new int[]{			
			R.string.activity_home_title_job_search,
			R.string.activity_home_title_my_51job,
			R.string.activity_home_title_resume_viewed,
			R.string.activity_home_title_resume_center,
			R.string.activity_home_title_job_apply,
			R.string.activity_home_title_campus_recruitment,
			R.string.activity_home_title_job_strategy,
			R.string.activity_home_title_more,
			}; 

	private int[] imageIds=new int[]{
			R.drawable.home_main_search,
			R.drawable.home_main_mine,
			R.drawable.home_main_who,
			R.drawable.home_main_resume,
			R.drawable.home_main_apply,
			R.drawable.home_main_school,
			R.drawable.home_main_news,
			R.drawable.home_main_more,
			}; 
	/**
	 * Exactly one of these keys is set to true on each grid item, and it is the only thing that
	 * identifies the item's action in onItemClick and its badge rule in getView.
	 */
	private String[] BooleanKeys=new String[]{
			"isMainSearch",
			"isMain51job",
			"isMainWho",
			"isMainResume",
			"isMainApply",
			"isMainSchool",
			"isMainNews",
			"isMainMore",
			}; 
	/**
	 * Backing data for HomeGridAdapter and the click listener; it is cleared and refilled by
	 * initCommonIcon and initFesIcon, and refreshBubbleTips edits its hasNews flags in place.
	 */
	private DataItemResult  mGridItemResult=new DataItemResult();
	public DataItemResult getIconResult(){
		return mGridItemResult;
	}
	
	/**
	 * Looks up every view once, so the activity's content layout must already be set when this is
	 * constructed.
	 */
	public HomeGridView(AppHomeActivity context){
		mJobBasicActivity=context;
		mGridVieWLayout=(RelativeLayout) mJobBasicActivity.findViewById(R.id.home_frame);
		mGridView=(GridView)mJobBasicActivity.findScorllViewById(R.id.home_gridView);
		mGridView.bringToFront();
		mGapView = mJobBasicActivity.findViewById(R.id.gap);
		mIconBackImgView=(ImageView)mJobBasicActivity.findViewById(R.id.icon_backimg);
		mChooseCityLayout=(LinearLayout) mJobBasicActivity.findViewById(R.id.app_home_city_layout);
		mHomeTopView=(RelativeLayout) mJobBasicActivity.findViewById(R.id.top_view);
		mLoginImageButton=(ImageView)mJobBasicActivity.findViewById(R.id.login_image_button);
		mLoginButton=(Button)mJobBasicActivity.findViewById(R.id.loginbutton);
	}

	/**
	 * The adapter is attached before any data is filled, because initFesIcon and refreshBubbleTips
	 * call notifyDataSetChanged on it.
	 */
	public void initCommonGridView(){
		DataItemResult mDataItemResult0=AppCoreInfo.getCacheDB().getItemsCache("CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString);
		mGridViewAdapter=new HomeGridAdapter(mJobBasicActivity);	
		mGridView.setAdapter(mGridViewAdapter);
		// No cached icon ad means the plain default icons; a cached one is checked against its
		// time window first.
		if(mDataItemResult0==null){
			initCommonIcon();
		}else{
			// Passing the cached record as the new one means the changed-record save inside
			// removeIconImageAdInfo never fires here, so only the time window is tested.
			if(removeIconImageAdInfo(mDataItemResult0, "CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString)){//广告过期
				initCommonIcon();
				AppCoreInfo.getCoreDB().removeItemsCache("CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString);
			}else{//广告没有过期
				initFesIcon(mDataItemResult0);
				initFesColor(mDataItemResult0);
			}	
		}
		// The background image is handled independently of the icons, so an expired icon ad does
		// not clear a still-valid background ad or the reverse.
		initFesIconBackImg();
	}
	//初始化主页默认图标，
	private void initCommonIcon(){
		// Each item gets its title, default drawable and action key from index i of the parallel
		// arrays, with isFesIcon false so getView always uses the bundled drawable.
		mGridItemResult.clear();
		for(int i=0;i<titles.length;i++){
			DataItemDetail icon=new DataItemDetail();
			icon.setStringValue("title", AppCoreInfo.getString(titles[i]));
			icon.setIntValue("imageId", imageIds[i]);
			icon.setBooleanValue(BooleanKeys[i], true);
			icon.setBooleanValue("isFesIcon", false);
			icon.setBooleanValue("hasNews", false);
			mGridItemResult.addItem(icon);
		}
		// The color reset and badge refresh go through runOnUiThread because this method is also
		// reached from updateGridData, whose caller thread is not fixed.
		mJobBasicActivity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				initColor();	
				refreshBubbleTips();
			}
		});
	}

	// 初始化首页节日图标	
	private void initFesIcon(DataItemResult mDataItemResult){			
		// Same items as the default set, plus the logo URL taken from the ad record at the same
		// index, so the ad's item order must match the titles order and it must have at least
		// eight items.
		mGridItemResult.clear();
		for(int i=0;i<titles.length;i++){
			DataItemDetail mIconItemOne=new DataItemDetail();
			mIconItemOne.setStringValue("title", AppCoreInfo.getString(titles[i]));
			mIconItemOne.setIntValue("imageId", imageIds[i]);
			mIconItemOne.setBooleanValue(BooleanKeys[i], true);
			mIconItemOne.setStringValue("logo", mDataItemResult.getItem(i).getString("logo"));
			mIconItemOne.setBooleanValue("isFesIcon", true);
			mIconItemOne.setBooleanValue("hasNews", false);
			mGridItemResult.addItem(mIconItemOne);
		}	
		// Recomputing badges here matters because the rebuilt items all start with hasNews false.
		refreshBubbleTips();
		mGridViewAdapter.notifyDataSetChanged();
	}

	//设置顶部、城市选择及登录按钮的背景色
	private void initFesColor(DataItemResult mDataItemResult){
		DataItemDetail mItem=new DataItemDetail();
		// The navbarcolor string from the ad's detail info is applied to the top bar, city picker
		// and both login controls; initColor later restores the orange default on these same four
		// views.
		mItem.setStringValue("color", mDataItemResult.detailInfo.getString("navbarcolor"));
		String mColor= mItem.getString("color");
		mHomeTopView.setBackgroundColor(ColorUtil.parseColor(mColor));
		mChooseCityLayout.setBackgroundColor(ColorUtil.parseColor(mColor));
		mLoginImageButton.setBackgroundColor(ColorUtil.parseColor(mColor));
		mLoginButton.setBackgroundColor(ColorUtil.parseColor(mColor));
		mLoginImageButton.setImageResource(R.drawable.home_person_center_selector);
	}
	/**
	 * 获取并设置首页图标背景，值缓存在CACHE_HOME_GRIDVIEW_ICON_BACKIMG中
	 */
	public void initFesIconBackImg() {
		DataItemResult mDataItemResultBackImg=AppCoreInfo.getCacheDB().getItemsCache("CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString);
		// Without a cached record, or with one out of its window, the grid layout goes back to
		// wrap-content and the background image is cleared.
		if(mDataItemResultBackImg==null){
			setIconBackNoImageHeight();
			mIconBackImgView.setImageBitmap(null);
		}else{
			if(removeIconImageAdInfo(mDataItemResultBackImg, "CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString)){	
				setIconBackNoImageHeight();
				mIconBackImgView.setImageBitmap(null);
				AppCoreInfo.getCoreDB().removeItemsCache("CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString);
			}else{//广告没有过期
				String iconbackimg = mDataItemResultBackImg.detailInfo.getString("imgurl");
				// An in-window record with no image URL returns without touching the layout or
				// image, leaving whatever was shown before.
				if(iconbackimg == null || iconbackimg.equals("")){
					return;
				}
				byte[] logo = getImageFormDB(iconbackimg);//iconImage 的Url获取本地缓存对应的图片
				// On a cache miss the image is downloaded on a new thread; the view is updated
				// only later, when the download result comes back through the message handler.
				if(logo == null){//在缓存中若没有，则开启一个线程去下载
					downLoadIconBackImgData(mDataItemResultBackImg);
				}else{
					Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
					mIconBackImgView.setImageBitmap(bitmap);
					setIconBackImgHeight();
				}
			}	
		}	
	}

	//按屏幕宽度的比例设置背景的高度。
	private void setIconBackImgHeight() {
		// The grid area's height is a fixed ratio of the screen width, e.g. a 1080 px wide screen
		// gives (int)(1080 × 0.54375) = 587 px.
		double fit = 0.54375;
		DisplayMetrics dm = new DisplayMetrics();
		mJobBasicActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams bannerLayoutParams = mGridVieWLayout.getLayoutParams();
		bannerLayoutParams.height = (int) (DeviceUtil.getScreenPixelsWidth()*fit);
		mGridVieWLayout.setLayoutParams(bannerLayoutParams);
	}
	
	//若没有广告则恢复原来的高度。
	public void setIconBackNoImageHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		mJobBasicActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fresh LinearLayout params with wrap-content in both directions replace whatever height
		// setIconBackImgHeight set.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridVieWLayout.setLayoutParams(layoutParams);
		mGapView.setBackgroundColor(mJobBasicActivity.getResources().getColor(R.color.grey_f7f7f7));
	}

	//恢复默认颜色
	private void initColor() {
		// Posted to the UI thread because initCommonIcon can run off it; the adapter is notified
		// here too so the cells redraw after the reset.
		mJobBasicActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				int orange=mJobBasicActivity.getResources().getColor(R.color.orange_ff7214);
				mHomeTopView.setBackgroundColor(orange);
				mChooseCityLayout.setBackgroundColor(orange);
				mLoginImageButton.setBackgroundColor(orange);
				mLoginButton.setBackgroundColor(orange);
				mLoginImageButton.setImageResource(R.drawable.home_person_center_selector);
				mGridViewAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 广告信息有变化时更新缓存；
	 * 如果广告时间已过期，就把以前的广告删除
	 * @return 广告是否已过期并被删除
	 */
	private boolean removeIconImageAdInfo(DataItemResult  result,String type,String key){
		// Returns true only when the record is expired and has just been removed from the cache
		// DB; a null record or one with hasError returns false and changes nothing.
		boolean removeInfo=false;
			if(result!=null&&!result.hasError){
				DataItemResult oldresult=AppCoreInfo.getCacheDB().getItemsCache(type, key);
				String newStartTime=result.detailInfo.getString("starttime");
				String newEndTime=result.detailInfo.getString("endtime");
				String newImgurl=result.detailInfo.getString("imgurl");
				// Start and end times are compared in whole seconds since the epoch, so the ad
				// fields must be in seconds too.
				long systemTime = System.currentTimeMillis() / 1000;
				if(oldresult!=null){
					String starttime=oldresult.detailInfo.getString("starttime");
					String endtime=oldresult.detailInfo.getString("endtime");
					String imgurl=oldresult.detailInfo.getString("imgurl");
					// If a cached record exists and differs from the new one in start time, end
					// time or image URL, the new record replaces it; with no cached record nothing
					// is saved here.
					if(!newEndTime.equals(endtime)||!newStartTime.equals(starttime)||!newImgurl.equals(imgurl)){
						AppCoreInfo.getCacheDB().saveItemsCache(type, key, result);
					}
				}
				// Inclusive window: with starttime 1000 and endtime 2000, a current time of 1500
				// or 2000 keeps the ad, while 999 or 2001 removes the cache entry and returns
				// true.
				if(StrUtil.toLong(newStartTime) <= systemTime && systemTime <= StrUtil.toLong(newEndTime)){
					removeInfo=false;
				}else{
					AppCoreInfo.getCacheDB().removeItemsCache(type, key);
					removeInfo=true;
				}
			}
		return removeInfo;
	}
	//下载图片
	private boolean downLoadBitmap(String url){
		// The downloaded bytes are decoded and re-encoded as PNG at quality 100 before storing, so
		// the cache always holds bytes BitmapFactory can decode.
		boolean downloadSuccess=false;
		try {
			DataHttpConnection iconHttp = new DataHttpConnection();
			byte[] imageData=iconHttp.Request(url);
			if(imageData!=null){
				Bitmap bitmapForBytes = BitmapUtil.getBitmapForBytes(imageData, 0, imageData.length);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmapForBytes.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bytes = baos.toByteArray();
				saveImageDataToDB(url, bytes);
				downloadSuccess=true;
			}
		} catch (Throwable e) {
			AppUtil.print(e);
		}
		return downloadSuccess;
	}

	/**
	 * Returns early on a null key or on null or empty image bytes, so nothing is written for a
	 * failed download.
	 */
	private void saveImageDataToDB(String data_key,byte[] logo){
		if(data_key==null||logo==null||data_key.length()<0||logo.length<1){
			return;
		}
		DataAppCacheDB mDB = AppCoreInfo.getCacheDB();
		String mKey=Md5.md5(data_key.getBytes());
		mDB.setBinValue("CACHE_ALL_TRENDS_IMAGE",mKey, logo);
	}

	/**
	 * 从本地缓存获取图片
	 */
	public byte[] getImageFormDB(String url){
		// The binary-cache key is the MD5 of the URL bytes, the same key saveImageDataToDB writes,
		// so a lookup finds an image only if it was saved under the identical URL string.
		DataAppCacheDB mDB = AppCoreInfo.getCacheDB();
		String mKey=Md5.md5(url.getBytes());
		// Old entries of this type are cleared with the 7776000 age limit before each read, so an
		// image past that age reads back as null and gets downloaded again.
		mDB.clearBinDataType("CACHE_ALL_TRENDS_IMAGE", mKey, 7776000);//cache 3 month
		byte[] mData=mDB.getBinValue("CACHE_ALL_TRENDS_IMAGE", mKey);
		return mData;
	}

	//多线程下载图片
	private void downLoadIconData(final DataItemResult mDataItemResult){
		// Logos are fetched one after another on a single new thread; the loop reads logo strings
		// from the record without checking them first.
		new Thread(){
			@SuppressWarnings("unchecked")
			public void run() {
				// The list is a field and is cleared at the start of each run; it counts which
				// logos in this run saved successfully.
				mDownLoadFinishImageUrl.clear();
				for(DataItemDetail mIconItemOne:mDataItemResult){
					if(downLoadBitmap(mIconItemOne.getString("logo"))){
						mDownLoadFinishImageUrl.add(mIconItemOne.getString("logo"));
					}
				}
				// The ad record is cached and reported only if all eight logos downloaded,
				// matching the grid size; with fewer successes nothing is saved or reported, so
				// the grid keeps its current icons.
				if(mDownLoadFinishImageUrl.size()==8){
					AppCoreInfo.getCacheDB().saveItemsCache("CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString, mDataItemResult);
					homeOnRefreshFinish(mDataItemResult);
				}
			};
		}.start();
	}
	//下载背景图片
	private void downLoadIconBackImgData(final DataItemResult backimgdata){
		// On success the record is cached first and then sent, so updateGridBackground finds a
		// cached record and ends up in initFesIconBackImg, which now finds the image bytes.
		new Thread(){
			public void run() {
				String backImgUrl=backimgdata.detailInfo.getString("imgurl");	
				if(downLoadBitmap(backImgUrl)){
					AppCoreInfo.getCacheDB().saveItemsCache("CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString, backimgdata);
					Message message=new Message();
					Bundle bundle=new Bundle();
					bundle.putParcelable("iconbackimg", backimgdata);
					message.setData(bundle);
					message.what=AppHomeActivity.HANDLER_TYPE_ICONBACKIMG_UPDATE;
					// handleMessage is called directly instead of sending the message, so the
					// handler code runs synchronously on this download thread.
					mJobBasicActivity.mMessageHandler.handleMessage(message);
				}
			};
		}.start();
	}
	/**
	 * 下载完成后发送消息，在主程序中进行处理
	 */
	@Override
	public void homeOnRefreshFinish(DataItemResult result) {
		// The record travels under the key "result", which is the key updateGridData reads;
		// handleMessage runs on the calling thread, here the download thread.
		Message message=new Message();
		Bundle bundle=new Bundle();
		bundle.putParcelable("result", result);
		message.setData(bundle);
		message.what=AppHomeActivity.HANDLER_TYPE_GRID_VIEW_UPDATE;
		mJobBasicActivity.mMessageHandler.handleMessage(message);
	}
	/**
	 * 更新广告数据
	 */
	public void updateGridData(Message mes) {
		// The new ad record arrives in the message bundle; a null or invalid list is ignored.
		final DataItemResult result=(DataItemResult) mes.getData().getParcelable("result");
		if(result!=null&&result.isValidListData()){
			DataItemResult mDataItemResult=AppCoreInfo.getCacheDB().getItemsCache("CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString);//把第一次本地保存的图标信息取出来
			// With no cached icon record yet, the logos are downloaded, and the record is cached
			// and reported once all eight succeed.
			if(mDataItemResult==null){
				downLoadIconData(result);					
			}else if(removeIconImageAdInfo(result,"CACHE_HOME_GRIDVIEW_ICON", mHomeGridIconString)){
				initCommonIcon();
			}else if(!hasAllLogos(result)){
				downLoadIconData(result);
			}else{
				// Otherwise every image is local, so the festival icons and color are applied on
				// the UI thread.
				mJobBasicActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initFesIcon(result);
						initFesColor(result);
					}
				});		
			}
		}
	}
	
	private boolean hasAllLogos(DataItemResult result){
		for(int i=0;i<result.getDataCount();i++){
			String logo=result.getItem(i).getString("logo");
			// A null or empty logo URL is skipped and counts as present; only a non-empty URL with
			// no cached bytes returns false.
			if(logo!=null&&!logo.equals("")&&getImageFormDB(logo)==null){
				return false;
			}
		}
		return true;
	}

	//更新背景
	 public void updateGridBackground(Message msg) {
		// Mirrors updateGridData for the background image, with the record under the key
		// "iconbackimg".
		final DataItemResult iconBackImgData=(DataItemResult) msg.getData().getParcelable("iconbackimg");
		if(iconBackImgData!=null){
			DataItemResult iconBackImgCache=AppCoreInfo.getCacheDB().getItemsCache("CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString);//把第一次本地保存的图标信息取出来
			// With no cached background record the image is downloaded; the resulting message
			// comes back here and then takes the last branch.
			if(iconBackImgCache==null){
				downLoadIconBackImgData(iconBackImgData);					
			}else if(removeIconImageAdInfo(iconBackImgData,"CACHE_HOME_GRIDVIEW_ICON_BACKIMG", mHomeGridIconBackImgString)){
				mJobBasicActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setIconBackNoImageHeight();
						mIconBackImgView.setImageBitmap(null);
					}
				});		
				
			}else{
				// An in-window record is re-read from the cache by initFesIconBackImg, which shows
				// cached bytes or starts another download.
				mJobBasicActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initFesIconBackImg();
					}
				});
			}
		}
	}
	
	 /**首页简历图标角标显示
	 */
	public void setMainResumeDotIcon(TextView bubbleIcon ){

		// A stored value of zero or below shows the dot badge on the resume cell; any positive
		// value hides it.
		int mResumeVersion=AppCoreInfo.getCoreDB().getIntValue("CORE_MYRESUME_KEY","CORE_MYRESUME_FIRST_RUN_HOME");
		if(mResumeVersion<=0){
			bubbleIcon.setBackgroundResource(R.drawable.common_dot_icon);
			bubbleIcon.setVisibility(View.VISIBLE);
		}else{
			bubbleIcon.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Must be called after construction to attach the listener; the tapped position indexes
	 * straight into mGridItemResult.
	 */
	public void onItemClick(){

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				DataItemDetail item=getIconResult().getItem(i);
				// A null item or a second tap within the ButtonBlockUtil interval is ignored.
				if(item==null||ButtonBlockUtil.isFastDoubleClick()){
					return;
				}
				// The action comes from whichever key in BooleanKeys is true on the item; the
				// 51job, who-viewed-me, resume and apply entries require login first and continue
				// in the login callback, while the others open directly.
				if(item.getBoolean("isMainSearch")) {//职位搜索
					JobSearchActivity.showJobSearchActivity(mJobBasicActivity);
				}else if(item.getBoolean("isMain51job")){//51job
					if(!UserCoreInfo.hasLogined()){
						UserLoginActivity.RequireLogin(mJobBasicActivity, new UserLoginActivity.UserLoginCallBack(){
							@Override
							public void onLoginSuccess() {
								My51JobActivity.startMy51Job(mJobBasicActivity);
							}				
						});
					}else{		
						My51JobActivity.startMy51Job(mJobBasicActivity);
					}	

				}else if(item.getBoolean("isMainWho")){//谁看过我
					if(!UserCoreInfo.hasLogined()){
						UserLoginActivity.RequireLogin(mJobBasicActivity, new UserLoginActivity.UserLoginCallBack(){
							@Override
							public void onLoginSuccess() {
								ResumeViewedActivity.showActivity(mJobBasicActivity);
							}				
						});
					}else{								
						ResumeViewedActivity.showActivity(mJobBasicActivity);
					}
				}else if(item.getBoolean("isMainResume")){//我的简历
					if(!UserCoreInfo.hasLogined()){
						UserLoginActivity.RequireLogin(mJobBasicActivity, new UserLoginActivity.UserLoginCallBack(){
							@Override
							public void onLoginSuccess() {
								ResumeHomeFragment.showResumeHome(mJobBasicActivity);
							}				
						},107);
					}else{												
						ResumeHomeFragment.showResumeHome(mJobBasicActivity);
					}
				}else if(item.getBoolean("isMainApply")){//申请结果
					if(!UserCoreInfo.hasLogined()){
						UserLoginActivity.RequireLogin(mJobBasicActivity, new UserLoginActivity.UserLoginCallBack(){
							@Override
							public void onLoginSuccess() {
								JobApplyListActivity.showActivity(mJobBasicActivity);
							}				
						});
					}else{												
						JobApplyListActivity.showActivity(mJobBasicActivity);
					}
				}else if(item.getBoolean("isMainSchool")){//校园招聘
					// Campus recruitment opens with the home area code and value held in
					// JobSearchHomeParam.
					CampusRecruitmentActivity.showActivity(mJobBasicActivity,JobSearchHomeParam.mHomeAreaCode,JobSearchHomeParam.mHomeAreaValue);
				}else if(item.getBoolean("isMainNews")){//最新资讯
					NewsHomeActivity.showNewsHome(mJobBasicActivity);
				}else if(item.getBoolean("isMainMore")){//更多
					Intent intent=new Intent(mJobBasicActivity, TheMoreActivity.class);
					mJobBasicActivity.startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * Each cell shows either the cached festival logo or the bundled drawable, plus a title and a
	 * badge that depends on the item's action key and login state.
	 */
	private class HomeGridAdapter extends BaseAdapter {
		private Activity mActivity;
		protected View mItemLayout; 
		public HomeGridAdapter(Activity context) {
			mActivity = context;
		}
		@Override
		public int getCount() {
			return mGridItemResult.getDataCount();
		}
		@Override
		public Object getItem(int position) {
			return mGridItemResult.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		 @SuppressWarnings("deprecation")
		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		    // A new cell is inflated only when there is no view to recycle; the view is stored as
		    // its own tag, so mItemLayout is the same view.
		    View view = convertView;
			if ( view == null){
				view = LayoutInflater.from(mActivity).inflate(R.layout.home_gridview_item, null);			
				view.setTag(view);
			}
		    mItemLayout  = (View) view.getTag();	
		    
			DataItemDetail itemDetail = mGridItemResult.getItem(position);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mItemLayout.measure(widthSpec, heightSpec);
			final int DEFAULAT_VALUE_SCREEN = 280;//默认屏幕240 dp GridView宽度+ 边距40dp
			// Spacing is a quarter of the screen width left over after 280 dp, e.g. 360 dp gives
			// (360 − 280) / 4 = 20 dp between columns and 10 dp of side padding; integer division
			// drops remainders.
			int horSpace =  (DeviceUtil.getScreenDpWidth()-DEFAULAT_VALUE_SCREEN)/4;//默认4列
	    	mGridView.setHorizontalSpacing(DeviceUtil.dip2px(horSpace));
	    	mGridView.setPadding(DeviceUtil.dip2px(horSpace / 2) , 0, DeviceUtil.dip2px(horSpace / 2), 0);
			ImageView mImageView=(ImageView) mItemLayout.findViewById(R.id.app_home_grid_image);
			TextView mGridText=(TextView)mItemLayout.findViewById(R.id.app_home_grid_title);
			// A festival logo is used only if its bytes are cached and decode; otherwise the
			// bundled drawable for that index is shown.
			if(itemDetail.getBoolean("isFesIcon")&&itemDetail.getString("logo")!=null&&!itemDetail.getString("logo").equals("")){		
				byte[] logo = getImageFormDB(itemDetail.getString("logo"));//iconImage 的Url获取本地缓存对应的图片
				if(logo == null){//在缓存中若没有，则显示默认图标
					mImageView.setImageResource(itemDetail.getInt("imageId"));
				}else{
					Bitmap mBitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
					if(mBitmap==null){
						mImageView.setImageResource(itemDetail.getInt("imageId"));
  					}else{
						mImageView.setImageBitmap(mBitmap);
					}
  				}
			}else{
				mImageView.setImageResource(itemDetail.getInt("imageId"));
			}
			 mGridText.setText(itemDetail.getString("title"));
			 TextView bubbleIcon = (TextView)mItemLayout.findViewById(R.id.app_home_new);
			 // The badge is hidden first on every bind because recycled views keep the previous
			 // cell's state.
			 bubbleIcon.setVisibility(View.GONE);
			 if (UserCoreInfo.hasLogined()&&itemDetail.getBoolean("isMainWho")){ //谁看过我
				 if(itemDetail.getBoolean("hasNews")){
					 bubbleIcon.setBackgroundResource(R.drawable.home_icon_tips_new); 
					 bubbleIcon.setVisibility(View.VISIBLE);
				 }else{
					 bubbleIcon.setVisibility(View.GONE);
				 }
			 }
			 // The 51job cell shows the new badge only when logged in and hasNews is set;
			 // otherwise it stays hidden from the reset above.
			 if (itemDetail.getBoolean("isMain51job")){//我的51job,两边的新聊天，角标显示一样

				 if(UserCoreInfo.hasLogined()&&itemDetail.getBoolean("hasNews")){
					 bubbleIcon.setBackgroundResource(R.drawable.home_icon_tips_new); 
					 bubbleIcon.setVisibility(View.VISIBLE);
					 }
			 }	 
			 // The resume cell's dot depends on the stored value in setMainResumeDotIcon, not on
			 // hasNews or login.
			 if(itemDetail.getBoolean("isMainResume")){//我的简历
				 setMainResumeDotIcon(bubbleIcon);
			}
			 // The more cell follows hasNews alone, with no login check.
			 if(itemDetail.getBoolean("isMainMore")){//更多
				 if(itemDetail.getBoolean("hasNews")){
					 bubbleIcon.setVisibility(View.VISIBLE);
				 }else{
					 bubbleIcon.setVisibility(View.GONE);
				 }
			}
			 return view;
		 }
	}
	
	/**
	 * 刷新右边气泡提示
	 */
	public void refreshBubbleTips(){

		// hasNews is recomputed for every item each time: true only for who-viewed-me or 51job
		// when the matching notification flag is on and the user is logged in, false for every
		// other item.
		for(int i=0;i<mGridItemResult.getDataCount();i++){
			DataItemDetail item = mGridItemResult.getItem(i);
			if (item.getBoolean("isMainWho") &&UserCoreInfo.hasNotifyResumeViewed()&& UserCoreInfo.hasLogined()){ //谁看过我 有角标
				item.setBooleanValue("hasNews", true);
			}else if(item.getBoolean("isMain51job") &&UserCoreInfo.hasNotifyHRMessage()&& UserCoreInfo.hasLogined()){//我的51job有角标
				item.setBooleanValue("hasNews", true);
			}else{
				item.setBooleanValue("hasNews", false);//其他没有角标
			}
		}	
		// Notifying the adapter makes getView redraw the badges from the new hasNews values.
		mGridViewAdapter.notifyDataSetChanged();
	}
	
}
