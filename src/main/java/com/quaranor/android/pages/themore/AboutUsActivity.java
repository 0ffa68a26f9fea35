/*
 * Builds a fixed "about" list: initListView fills one DataItemResult with title/value rows, each
 * carrying an "isClick" flag and, for tappable rows, one marker key such as "is_tel" or
 * "is_website". Each row is drawn by the inner AboutDataListCell, which uses "isClick" to choose a
 * pressable background or a plain one with the arrow hidden. onItemClick reads the tapped row back
 * from the adapter and checks the marker keys in a fixed order to pick one action. Debug builds
 * get extra read-only rows about the package and database files.
 */
package com.quaranor.android.pages.themore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.PrintInvalidFieldNames;

public class AboutUsActivity extends JobBasicActivity implements AdapterView.OnItemClickListener{

	/**
	 * 显示关于我们
	 * 
	 * @param activity
	 */
	public static void showAboutUs(Activity activity) {
		// Explicit intent with no extras, which matches onInitParams reading nothing.
		Intent intent = new Intent();
		intent.setClass(activity, AboutUsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle data) {
	}

	@Override
	protected void setupViews(Bundle bundle) {
		PrintInvalidFieldNames.startPrint();
		setContentView(R.layout.the_more_about_us);
		// Runs after setContentView because initListView looks up the list view inside the
		// inflated layout.
		initListView();
	}
	
	private void initListView(){

		// Rows appear in the order they are added here; onItemClick does not depend on position,
		// only on the keys stored in each row.
		DataItemResult data=new DataItemResult();
		DataItemDetail detail=null;
		
		//版本号
		detail=new DataItemDetail();
		detail.setStringValue("title", getString(R.string.themore_aboutus_soft_version_title));
		detail.setStringValue("value", AppUtil.appVersionName());
		// The version row sets none of the keys onItemClick tests, so a tap on it reaches
		// onItemClick but starts nothing.
		detail.setBooleanValue("isClick",false);
		data.addItem(detail);
		
		//客服电话
		detail=new DataItemDetail();
		detail.setStringValue("title", getString(R.string.themore_aboutus_service_phone_title));
		detail.setStringValue("value", getString(R.string.themore_aboutus_service_phone_value));
		// onItemClick opens the dialer with "tel:" put in front of this row's value.
		detail.setBooleanValue("is_tel", true);
		detail.setBooleanValue("isClick",true);
		data.addItem(detail);
		
		//公司主页
		detail=new DataItemDetail();
		detail.setStringValue("title", getString(R.string.themore_aboutus_www_site_title));
		detail.setStringValue("value", getString(R.string.themore_aboutus_www_site_value));
		detail.setBooleanValue("is_website",true);
		detail.setBooleanValue("isClick",true);
		data.addItem(detail);
		
		//隐私声明
		detail=new DataItemDetail();
		detail.setStringValue("title", getString(R.string.themore_aboutus_privacy_policy_title));
		detail.setStringValue("value", getString(R.string.themore_aboutus_privacy_policy_value));
		// onItemClick ignores this row's value and opens a fixed address in the in-app web page
		// instead.
		detail.setBooleanValue("privacy_policy",true);
		detail.setBooleanValue("isClick",true);
		data.addItem(detail);
		
		//网络诊断
		detail=new DataItemDetail();
		detail.setStringValue("title", getString(R.string.themore_aboutus_diagnosis_title));
		detail.setStringValue("value", getString(R.string.themore_aboutus_diagnosis_value));
		detail.setBooleanValue("diagnosis",true);
		detail.setBooleanValue("isClick",true);
		data.addItem(detail);
		
		// All debug rows have "isClick" false and only display information.
		if(AppUtil.allowDebug()){
			detail=new DataItemDetail();
			detail.setStringValue("title", "App Tips");
			detail.setStringValue("value", "This is a debug version");
			detail.setBooleanValue("isClick",false);
			data.addItem(detail);
			
			// The path must be non-null, since its length is read on the next line.
			String apkPath=AppUtil.getPackagePath();
			
			// A path of length 0 or 1 counts as unavailable, and then the size, database-size and
			// modified-time rows are all left out.
			if(apkPath.length()>1){
				detail=new DataItemDetail();
				detail.setStringValue("title", "Pkg  Size");
				detail.setStringValue("value", AppUtil.getFileSize(apkPath));
				detail.setBooleanValue("isClick",false);
				data.addItem(detail);
				
				String dbPath=AppUtil.getCoreDbPath();
				
				// Nested inside the package check, so the database row can only appear when the
				// package path is also usable.
				if(dbPath.length()>1){
					detail=new DataItemDetail();
					detail.setStringValue("title", "DB   Size");
					detail.setStringValue("value", AppUtil.getFileSize(dbPath));
					detail.setBooleanValue("isClick",false);
					data.addItem(detail);
				}
				
				detail=new DataItemDetail();
				detail.setStringValue("title", "Modified");
				detail.setStringValue("value", AppUtil.getFileModifyTime(apkPath));
				detail.setBooleanValue("isClick",false);
				data.addItem(detail);
			}
		}
		
		DataListView mStationLineListView = (DataListView)findViewById(R.id.aboutList_linkInfor);
		mStationLineListView.setDivider(getResources().getDrawable(R.drawable.common_grey_line_marginleft15));
		mStationLineListView.setDividerHeight(1);
		
		mStationLineListView.setOnItemClickListener(this);
		
		// With scrolling turned off, auto height lets the list grow to show every row rather than
		// scroll inside itself.
		mStationLineListView.setScrollEnable(false);
		mStationLineListView.setDataCellClass(AboutDataListCell.class);
		mStationLineListView.setEnableAutoHeight(true);
		mStationLineListView.appendData(data);
	}

	/**
	 * bindView caches the two text views and the arrow from the_more_about_us_item, then bindData
	 * fills them from the current row in mDetail.
	 */
	private class AboutDataListCell extends DataListCell {

		protected TextView mTitle = null;
		protected TextView mValue = null;
		protected ImageView mArraw = null;
		
		@Override
		public void bindData() {
			
			// A clickable row gets a selector that turns grey when pressed; other rows get plain
			// white with the arrow hidden.
			if(mDetail.getBoolean("isClick")){
				getCellView().setBackgroundResource(R.drawable.color_selector_white_ffffff_to_grey_d4d4d4);
			}else{
				getCellView().setBackgroundColor(mAdapter.getContext().getResources().getColor(android.R.color.white));
				mArraw.setVisibility(View.INVISIBLE);
			}
			
			mTitle.setText(mDetail.getString("title"));
			mValue.setText(mDetail.getString("value"));
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.left_textview);
			mValue = (TextView) findViewById(R.id.right_textview);
			mArraw = (ImageView) findViewById(R.id.arrow);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.the_more_about_us_item;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		
		// The adapter returns the DataItemDetail added in initListView for that position, or the
		// tap is ignored if it is null.
		DataItemDetail item=(DataItemDetail)listView.getAdapter().getItem(position);
		if(item!=null){
			// The checks run in order, so the first marker key found decides the action; any
			// exception thrown while starting the target ends in the empty catch and the tap has
			// no effect.
			try {
				if(item.getBoolean("is_tel")){
					Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+item.getString("value")));
					startActivity(intent);
				}else if(item.getBoolean("is_website")){
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse("http://"+item.getString("value")));
					startActivity(it);
				}else if(item.getBoolean("privacy_policy")){
					// Passes an empty title for the in-app web page.
					ShowWebPageActivity.showWebPage(this, "", "http://my.careers.example/club/activity/2011/wap/privacy.html");
				}else if(item.getBoolean("diagnosis")){
					DiagnosisActivity.showDiagnosisActivity(this);
				}
			}catch (Throwable e){					
			}
		}
	}
}
