/*
 * An abstract base for the app's activities that fixes the start-up order and shared lifecycle
 * work. onCreate sets up downloads, language and data-manager registration before it hands intent
 * extras to onInitParams and lets setupViews build the layout. It then wires the shared back
 * button, title, background theme, menu key and status-bar padding. onResume starts location and
 * checks auto-login while the app is in front. onStop stops location once the app is in the
 * background and recycles the background bitmap, and onRestart reloads that bitmap. The file also
 * offers helpers that show a FirstUserDialog once per key, handles the shared home and login
 * options menu, and gives empty defaults for hooks and DataManager callbacks.
 */
package com.quaranor.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserLoginUtil;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedTipsManager;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.DiagnosisActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.ActivityStateUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.util.SkinUtil;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadTasks;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.misc.ViewUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v2.annotations.AnnotationsUtil;
import com.cysanix.lib_v2.data.DataManager;
import com.cysanix.share.util.loc.BaiduLocationManager;
import com.cysanix.share.util.loc.MultiLocationManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class JobBasicActivity extends BasicActivity implements DataManager.RequestCallback {
	private Bundle mSavedInstanceState;
	/**
	 * Read only by onCreateOptionsMenu, so setHasMenu must be called before the menu is first
	 * created.
	 */
	private boolean mHasMenu = true;
	/**
	 * Loaded by changeTheme, recycled in onStop and loaded again by onRestart through changeTheme.
	 */
	private Bitmap mBitmapBg = null;
	/**
	 * The dialog from the last isFirstRun call; finish and onDestroy dismiss it if it is still
	 * showing.
	 */
	protected FirstUserDialog mFirstUserDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageDownLoadTasks.createActivityDownLoadTask(this);
		AppMainFor51Job.resetFirstTimeOfClickBackKey();
		AppLanguageUtil.localizedManually(JobBasicActivity.this,AppLanguageUtil.mLanguageType);
		AnnotationsUtil.registerDataManager(JobBasicActivity.this);
		// Runs only when the intent carries extras, and always before setupViews, so views can use
		// the parsed parameters.
		if(getIntent() != null && getIntent().getExtras() != null)
			onInitParams(getIntent().getExtras());

		// setupViews has to set the content view, because the findViewById calls below look up
		// goback, app_title, layout and top_view in it.
		setupViews(savedInstanceState);
		View backBtn = findViewById(R.id.goback);
		if(backBtn != null){
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ButtonBlockUtil.block300ms(view);
					gobackButtonClick();
				}
			});
		}
		TextView titleView = (TextView)findViewById(R.id.app_title);
		if(titleView != null && titleView instanceof TextView ) {
			// Falls back to the activity title only when the layout left app_title blank, so any
			// text set in the layout is kept.
			if(titleView.getText().toString().trim().length() < 1) {
				setTitle();
			}
		}

		changeTheme();
		showMenu();
		setImmerseLayout(findViewById(R.id.top_view),false);
	}

	/**
	 * 沉浸式布局(需要访问系统id：status_bar_height)
	 * @param view 当前布局上添加topview View
	 * @param defHasTopView 当前无布局是否定义一个topview,
	 */
	protected void setImmerseLayout(View view,boolean defHasTopView){
		// Works from KitKat on, and only with a non-null view. It makes the status bar
		// translucent, then either adds an orange bar of status-bar height to the content view or
		// pads the given view's top by that height so its content sits below the bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
			if(view != null){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				if(defHasTopView) {
					ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
					View statusBarView = new View(this);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(getBaseContext()));
					statusBarView.setBackgroundColor(getResources().getColor(R.color.orange_ff7214));
					contentView.addView(statusBarView, lp);
				}else{
					int statusBarHeight = getStatusBarHeight(getBaseContext());
					view.setPadding(0, statusBarHeight, 0, 0);
				}
			}
		}
	}
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's status_bar_height dimen by name; if it is not found, the id is 0
		// and the method returns 0 pixels.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/**
	 * to init params
	 */
	protected abstract void onInitParams(Bundle savedInstanceState);

	/**
	 * to setup views
	 */
	protected abstract void setupViews(Bundle savedInstanceState);
	
	protected void onUserStatusChanged(Integer loaginType) { }
	
	@Override
	protected void onDestroy() {
		// Hides waiting tips, unregisters from DataManager and drops this activity's download task
		// before super.onDestroy runs.
		Tips.hiddenWaitingTips(this);
		TipDialog.hiddenWaitingTips(this);
		AnnotationsUtil.unregisterDataManager(this);
		recycleImageDownLoadResources();
		if(mFirstUserDialog!=null&&mFirstUserDialog.isShowing()){
			mFirstUserDialog.dismiss();
		}

		super.onDestroy();
	}
	/**初始化界面弹出新手引导的内容
	 * @param key 整个app限制弹出一次指定key
	 * @param drawableId 中间给的图标
	 */
	protected void isFirstRun(String key,int drawableId) {
		// Returns null once the key has been used, so the dialog appears only on first use, and it
		// is not shown while the activity is finishing.
		mFirstUserDialog = FirstUserDialog.checkUserFirstPop(key,this);
		if(mFirstUserDialog!=null){
			if(!this.isFinishing()){
				mFirstUserDialog.setImageViewCenter(drawableId);
				mFirstUserDialog.show();
			}
		}

	}
	/**
	 * @param key
	 * @param drawableId
	 * @param onDismissListener
	 */
	protected void isFirstRun(String key,int drawableId, DialogInterface.OnDismissListener onDismissListener){
		mFirstUserDialog = FirstUserDialog.checkUserFirstPop(key,this);
		if(mFirstUserDialog!=null){
			if(!this.isFinishing()){
				mFirstUserDialog.setImageViewCenter(drawableId);
				mFirstUserDialog.setOnDismissListener(onDismissListener);
				mFirstUserDialog.show();
			}
		}
	}
	protected void isFirstRun(String key,int position,int position2,int drawableId) {
		// Under en_US this skips checkUserFirstPop entirely, so the key stays unused and the tip
		// can still appear later in another language.
		if (AppLanguageUtil.mLanguageType != AppLanguageUtil.LANGUAGE_TYPE.en_US) {
			mFirstUserDialog = FirstUserDialog.checkUserFirstPop(key,this);
			if(mFirstUserDialog!=null){
				if(!this.isFinishing()){
					mFirstUserDialog.setImageViewMarign(0, position, position2, drawableId);
					mFirstUserDialog.show();
				}
			}
		}
	}

	@Override
	public void finish() {
		// finish also dismisses the dialog, so it does not outlive the activity while onDestroy is
		// still pending.
		Tips.hiddenWaitingTips(this);
		TipDialog.hiddenWaitingTips(this);
		if(mFirstUserDialog!=null&&mFirstUserDialog.isShowing()){
			mFirstUserDialog.dismiss();
		}
		
		super.finish();
	}
	
	private void recycleImageDownLoadResources(){
		ImageDownLoadTasks.removeActivityTask(this);
	}

	protected void netWorkStateChange(boolean isConnected) { }
	
	protected void onLocationChanged() { }
	
	public void attentionPersonStateChange(DataItemDetail item) { }
	public void attentionCompanyStateChange(DataItemDetail item) { }
	public void attentionTeamStateChange(DataItemDetail item) { }
	public void collectStateChange(String type,boolean isCollect) { }
	/**
	 * 删除话题回调
	 */
	public void deleteTopic(String id,boolean isCollect) { }
	
	protected void onHRMessageCome() { }

	protected void onReadResumeCome() { }

	/**
	 * Subclasses can override the task performed when the user clicks
	 * the 'Back' button.
	 * <br>可以重写这个方法（默认是调用backToParentActivity()函数）以来实现亲爱的有自己的逻辑
	 */
	protected void gobackButtonClick() {
		// Subclasses override this to replace the default return to the parent activity.
		backToParentActivity();
	}

	protected void setTitle() {
		setTitle((String)getTitle());
	}
	public void setTitle(int resID) {
		setTitle(getString(resID));
	}
	public void setTitle(String title) {
		TextView titleView = (TextView)findViewById(R.id.app_title);
		if(titleView != null && title != null)
			titleView.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//  用户在前台且尚无定位时开始定位，须先于 ResumeViewedTipsManager 的检查
		if(ActivityStateUtil.isAppOnForeground(getApplicationContext())){
			if(BaiduLocationManager.getLastLocation( ) == null
					&& MultiLocationManager.getManager().getLastLocation() == null
					&& !MultiLocationManager.getManager().isAnyUpdating()){
				MultiLocationManager.getManager().startLocation();
			}

			//  检查用户是否自动登录
			if(NetworkManager.networkIsConnected()){
				UserLoginUtil.checkUserAutoLogin();
				if(UserCoreInfo.hasLogined()){
					ResumeViewedTipsManager.autoCheckTimeOnResumeViewed(this,new ResumeViewedTipsManager.ResumeViewedCallBack( ){
						@Override
						public void onResumeViewed(boolean resumeViewedResult, String resumeViewedMessage) {
						}
					});
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onBasicActivityResult(int requestCode, Bundle result) {
		super.onBasicActivityResult(requestCode, result);
		
		// The request code for ModifyUserMobileActivity comes from ActivityHashCodeUtil; when the
		// returned bundle's continueLogin is true, login is retried automatically.
		if ( ActivityHashCodeUtil.getActivityResultCode ( ModifyUserMobileActivity.class ) == requestCode
				&& result.getBoolean( "continueLogin" ) ) {
			UserLoginUtil.autoLogin();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Location stops only when the whole app has left the foreground, not when the user moves
		// between its activities.
		if(!ActivityStateUtil.isAppOnForeground(getApplicationContext())){
			//      app切换后台的时候就关掉定位
			MultiLocationManager.getManager().stopLocation();
			BaiduLocationManager.stopLocation();
		}
		// The background is loaded again in onRestart through changeTheme, so recycling it here
		// keeps it out of memory only while the activity is stopped.
		if(mBitmapBg!=null&&!mBitmapBg.isRecycled()){
			mBitmapBg.recycle();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		changeTheme();
	}
	
	public void changeTheme ( ) {
		View activityLayout = findViewById ( R.id.layout );
		if ( activityLayout != null ) {
			// Each call decodes a new bitmap for the current skin. bd is still held by a local, so
			// the weak reference's get returns it; System.gc is then requested.
			mBitmapBg = BitmapUtil.getBitmapForResourceID ( SkinUtil.getCurrentBgResourceID ( ) );
			BitmapDrawable bd = new BitmapDrawable(AppMain.getApp().getResources(), mBitmapBg);
			WeakReference<BitmapDrawable> weakReferenceDrawable = new WeakReference<BitmapDrawable>(bd);
			ViewUtil.setBackground(activityLayout, weakReferenceDrawable.get());
			System.gc();
		}
	}
	
	public void finishWithResult(Bundle result) {
		this.BasicActivityFinish(result);
	}

	public void finishWithResult(int resultCode, Bundle result) {
		this.BasicActivityFinish(resultCode,result);
	}
	
	protected void setHasMenu ( boolean hasMenu  ) {
		mHasMenu = hasMenu;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if ( mHasMenu ) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.back_to_home, menu);
			
		}
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Acts only when the first two items are gotohome and loginregister, as inflated from
		// back_to_home.
		if ( menu.size() > 1 && menu.hasVisibleItems()
				&& menu.getItem( 0 ).getItemId() == R.id.gotohome
				&& menu.getItem( 1 ).getItemId() == R.id.loginregister) {
			// On the login screen the second item is hidden, on AboutUsActivity it becomes the
			// diagnosis entry, and elsewhere it shows only when no user is logged in.
			if(this instanceof UserLoginActivity){
				menu.getItem(1).setVisible(false);
			}else if(this instanceof AboutUsActivity){
				//next  change icon
				menu.getItem(1).setTitle(getString(R.string.themore_aboutus_menu_diagnosis));
				menu.getItem(1).setIcon(R.drawable.menu_icon_diagnose);
				menu.getItem(1).setVisible(true);
			}else{
				menu.getItem(1).setVisible(!UserCoreInfo.hasLogined());
			}
						
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.loginregister:
			// Matches onPrepareOptionsMenu: the same item opens diagnosis on AboutUsActivity and
			// asks for login elsewhere.
			if(this instanceof  AboutUsActivity){
				DiagnosisActivity.showDiagnosisActivity(this);
			}else {
				UserLoginActivity.RequireLogin(this,null);
			}
			break;
		case R.id.gotohome:
			// Going home forces zh_CN localization before popping the stack back to
			// AppHomeActivity.
			AppLanguageUtil.localizedManually(JobBasicActivity.this,AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
			AppActivities.popToActivity(AppHomeActivity.class);
			break;
		default:
			break;
		}

		// Returns true for every item, unknown ids included, so no selection passes on to the
		// superclass.
		return true;
	}

	//  为部分机型添加菜单键
	private  void showMenu(){
		try {
			// Below 5.1 this adds FLAG_NEEDS_MENU_KEY, read by reflection; from 5.1 on it calls
			// the hidden Window.setNeedsMenuKey with NEEDS_MENU_SET_TRUE. Any reflection failure
			// is only printed, and the activity carries on.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			}else {
				// 5.1后的版本采用reflect的方案
				Method m = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
				m.setAccessible(true);
				m.invoke(getWindow(), WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE").getInt(null));

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}



	/**
	 * The DataManager callbacks do nothing by default; subclasses override only the ones they
	 * need.
	 */
	@Override
	public void onStartRequest(String action) {

	}

	@Override
	public void onDataReceived(String action, DataItemResult data) {

	}

	@Override
	public void onJsonReceived(String action, DataJsonResult data) {

	}

	@Override
	public void onCanceled(String action) {

	}
}
