/*
 * Fetches a server version listing on a background thread, refreshes dictionary caches from its
 * "dd" entry, and compares its "client" entry with the installed version code to choose a forced
 * upgrade, a recommended upgrade or nothing. The last result, the forced flag and the last check
 * time are kept in the core DB, so a forced state survives restarts. The static checking flag is
 * cleared only on the end paths, including when the download task finishes. While it is set,
 * automatic checks are skipped. A confirmed upgrade runs DownloadAndInstallTask, which fetches the
 * package, checks its MD5 and opens the installer.
 */
package com.quaranor.android.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataHttpConnection;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.common.AppHomeGridActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.AppActivities;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.AppException;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class AppVersionCheck {
	
	/**
	 * Paths are built by plain concatenation, so this folder name must start and end with a slash.
	 */
	private final static String APP_SAVE_FOLDER = "/51job/";
	
	/**
	 * Shared by the calling thread, the worker thread and dialog callbacks. It is true from the
	 * start of a check until onAppVersionCheckFinished.
	 */
	private static volatile boolean isCheckingAppVersionNow = false;
	/**
	 * When true, outcomes that show no dialog (no new version, network error) are reported with a
	 * tip. Automatic checks leave those outcomes silent.
	 */
	private static boolean isUserCheckAppVersion = false;

	public static void checkAppVersionByUser(){
		
		Tips.showTips(AppCoreInfo.getString(R.string.version_check_tips_has_submited));
		// This is set even when a check is already running, so a running automatic check then also
		// reports its outcome to the user.
		AppVersionCheck.isUserCheckAppVersion = true;
		
		if(!AppVersionCheck.isCheckingAppVersionNow){
			
			AppVersionCheck.isCheckingAppVersionNow = true;
			new Thread(){
				public void run(){
					/* 执行版本检测 */
					AppVersionCheck.executeAppVersionCheck();
				}
			}.start();
		}
	}
	
	public static void autoCheckAppVersion(){
		
		
		if(AppVersionCheck.needAutoCheckVersion()){
		
			AppVersionCheck.isUserCheckAppVersion = false;
			AppVersionCheck.isCheckingAppVersionNow = true;
			
			new Thread(){
			
				public void run(){
					/* 执行版本检测 */
					AppVersionCheck.executeAppVersionCheck();
				}
			}.start();
		}
	}
	
	private static void checkDataDictVersion(DataItemDetail dictInfo){
		
		// Each key is a dictionary type and each value is the server's version for it.
		// DataDictPicker decides per type whether its cache needs refreshing.
		Map<String,String> ddinfo = dictInfo.getAllData();
		for(String key : ddinfo.keySet()){
		
			String value = ddinfo.get(key);
			DataDictPicker.checkDictCacheByType(key, value);
		}
	}
	
	private static void onAppVersionCheckFinished(){
		
		AppVersionCheck.isCheckingAppVersionNow = false;
	}
	
	private static void showForceUpgradeInfo(final DataItemDetail clientInfo){
		
		/* 如果是强制升级，清掉所有弹出层 */
		AppActivities.getCurrentActivity().runOnUiThread(new Runnable(){
			public void run(){
				AppActivities.popToActivity(AppHomeGridActivity.class);
			}
		});
		
		String versionname = clientInfo.getString("versionname").trim();
		String updatelog = clientInfo.getString("updatelog").trim();
		String content = String.format(AppCoreInfo.getString(R.string.version_check_tips_force_upgrade), versionname, updatelog);
		
		Tips.showAlert(AppCoreInfo.getString(R.string.version_check_tips_new_version), 
				content, 
				AppCoreInfo.getString(R.string.version_check_button_force_upgrade), 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dlg, int whichButton){
					
						/* 开始下载新版本 */
						new DownloadAndInstallTask(clientInfo).execute("");
					}
				}, new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						
						// Back exits the process and every other key is consumed, so the dialog
						// cannot be dismissed without upgrading. The checking flag stays set until
						// the download task finishes.
						if(keyCode == KeyEvent.KEYCODE_BACK)System.exit(0);
						return true;
					}
				});
	}
	
	private static void showNormalUpgradeInfo(final DataItemDetail clientInfo){
		
		String versionname = clientInfo.getString("versionname").trim();
		String updatelog = clientInfo.getString("updatelog").trim();
		String content = String.format(AppCoreInfo.getString(R.string.version_check_tips_has_new_version), versionname, updatelog);
		
		Tips.showConfirm(AppCoreInfo.getString(R.string.version_check_tips_new_version), 
				content, 
				AppCoreInfo.getString(R.string.version_check_button_confirm_upgrade), 
				AppCoreInfo.getString(R.string.version_check_button_cancel_upgrade), 
				new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dlg, int whichButton){
							
							// Only the positive button starts the download, and the checking flag
							// then stays set until the task's onTaskFinished.
							if(whichButton == DialogInterface.BUTTON_POSITIVE){
								
								TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_MESSAGE_VERSION_OK);
								
								/* 开始下载新版本 */
								new DownloadAndInstallTask(clientInfo).execute("");
							}else{
								
								TRACKING.record(UserTraceConstants.TRACKING_HOMEPAGE_MESSAGE_VERSION_CANCEL);
								AppVersionCheck.onAppVersionCheckFinished();
							}
						}
					}, new DialogInterface.OnKeyListener(){
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							boolean retFlag = true;
							if(keyCode == KeyEvent.KEYCODE_BACK){
								
								AppVersionCheck.onAppVersionCheckFinished();
								// Returning false lets the dialog's default back handling proceed
								// once the check is marked finished. All other keys are consumed.
								retFlag = false;
							}
							return retFlag;
						}
					});
	}
	
	private static void checkAppClientVersion(DataItemDetail item){
		
		// A null item means no fresh client entry arrived, so the last saved result is reused
		// instead. Only fresh data overwrites that cache.
		final boolean isNewAppInfo = (item != null);
		DataItemDetail clientInfo = item;
		
		if(clientInfo == null){
		
			clientInfo = AppVersionCheck.getLastAppVersionCheckResult();
			if(clientInfo == null){
			
				AppVersionCheck.onAppVersionCheckFinished();
				return;
			}
		}
		
		if(isNewAppInfo){
		
			/* 保存最新检测到的版本信息 */
			AppVersionCheck.saveLastAppVersionCheckResult(clientInfo);
		}
		
		int compatible = clientInfo.getInt("compatible"), 
			versioncode = clientInfo.getInt("versioncode");
		// A minimum compatible code above the latest code is treated as no minimum. For example,
		// compatible 12 with versioncode 10 becomes 0 and 10, so an installed 9 gets a recommended
		// upgrade rather than a forced one.
		if(compatible > versioncode)compatible = 0;
		
		/* 保存强制升级标识 */
		AppVersionCheck.setLastForceUpgradeStatus((AppUtil.appVersionCode() >= compatible) ? false : true);
		
		
		// A forced upgrade takes precedence. With compatible 8 and versioncode 10, an installed 7
		// is forced, 9 is recommended, and 10 or more gets nothing.
		if(AppUtil.appVersionCode() < compatible){
			
			/* 需要强制升级 */
			AppVersionCheck.showForceUpgradeInfo(clientInfo);
		}else if(AppUtil.appVersionCode() < versioncode){
			
			/* 推荐升级 */
			AppVersionCheck.showNormalUpgradeInfo(clientInfo);
		}else{
			
			/* 不需要任何升级 */
			if(AppVersionCheck.isUserCheckAppVersion){
			
				AppVersionCheck.showNoNewVersionInfo();
			}
			
			AppVersionCheck.onAppVersionCheckFinished();
		}
	}
	
	private static void showNetworkErrorInfo(){
		
		Tips.showTips(AppCoreInfo.getString(R.string.version_check_tips_network_error));
	}
	
	private static void showNoNewVersionInfo(){
		
		Tips.showTips(AppCoreInfo.getString(R.string.version_check_tips_no_new_version));
	}
	
	private static void executeAppVersionCheck(){
		
		// Read once before the request so the same forced state drives both the waiting dialog and
		// the fallbacks below.
		final boolean isForceUpgradeStatus = AppVersionCheck.getLastForceUpgradeStatus();
		// In forced state, a waiting dialog that swallows every key blocks the UI while the
		// request runs. It is hidden as soon as the request returns.
		if(isForceUpgradeStatus)Tips.showWaitingTips(AppCoreInfo.getString(R.string.version_check_tips_check_version), null, new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		
		AppVersionCheck.isCheckingAppVersionNow = true;
		// This is a blocking network call, so the method must run off the UI thread, as both
		// public entry points arrange.
		DataItemResult items = DataMainProcess.util_get_version();
		if(isForceUpgradeStatus)Tips.hiddenWaitingTips();
		// On failure, a forced state re-evaluates the cached result so the forced dialog still
		// appears offline. Otherwise the check simply ends.
		if(!items.isValidListData()){
		
			if(isForceUpgradeStatus){
				
				AppVersionCheck.checkAppClientVersion(null);
			}else{
			
				if(AppVersionCheck.isUserCheckAppVersion){
				
					AppVersionCheck.showNetworkErrorInfo();
				}
				
				AppVersionCheck.onAppVersionCheckFinished();
			}
		}else{
			
			/* 分析版本检测结果,找出客户端和DD版本检测结果 */
			DataItemDetail clientInfo = null, ddInfo = null;
			// If several entries share a type, the last one wins.
			for(int i=0;i<items.getDataCount();i++){
					
				DataItemDetail item = items.getItem(i);
				if(item.getString("type").equalsIgnoreCase("client")){
					
					clientInfo = item;
				}else if(item.getString("type").equalsIgnoreCase("dd")){
					
					ddInfo = item;
				}
			}
			
			/* 如果服务器端获取到DD和客户端信息，则保存本次检测时间 */
			if(ddInfo != null && clientInfo != null){
			
				// The interval restarts only when both entries arrived, so after a partial
				// response the next automatic check need not wait 45 minutes.
				AppVersionCheck.setLastCheckVersionTime(System.currentTimeMillis());
			}
			
			/* 如果有最新版本信息，检查DD字典表版本,优先检查 */
			if(ddInfo != null){
			
				AppVersionCheck.checkDataDictVersion(ddInfo);
			}

			/* 检查客户端软件是否有新版本 */
			if(clientInfo != null){
			
				AppVersionCheck.checkAppClientVersion(clientInfo);
			}else{
				
				/* 没有获取到版本信息，则启用上次获取的缓存数据重新判断 */
				if(isForceUpgradeStatus){
					
					AppVersionCheck.checkAppClientVersion(null);
				}else{
				
					if(AppVersionCheck.isUserCheckAppVersion){
					
						AppVersionCheck.showNoNewVersionInfo();
					}
					
					AppVersionCheck.onAppVersionCheckFinished();
				}
			}
		}
	}
	
	private static void setLastForceUpgradeStatus(boolean isForceUpgrade){
		
		// Stored as 1 or 0. The reader treats only 1 as forced, so a missing value reads as not
		// forced.
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_UPGRADE", "isForceUpgrade", isForceUpgrade ? 1L : 0L);
	}
	
	private static boolean getLastForceUpgradeStatus(){
		
		return (AppCoreInfo.getCoreDB().getIntValue("CORE_APP_UPGRADE", "isForceUpgrade") == 1);
	}
	
	private static void saveLastAppVersionCheckResult(DataItemDetail result){
		
		AppCoreInfo.getCoreDB().saveItemCache("CORE_APP_UPGRADE", "LastAppVersionCheckResult", result);
	}
	
	private static DataItemDetail getLastAppVersionCheckResult(){
		
		return AppCoreInfo.getCoreDB().getItemCache("CORE_APP_UPGRADE", "LastAppVersionCheckResult");
	}

	private static boolean needAutoCheckVersion(){
		
		boolean needCheckFlag = false;
		if(!AppVersionCheck.isCheckingAppVersionNow){
		
			if(AppVersionCheck.getLastForceUpgradeStatus()){
			
				/* 上次强制升级，继续强制升级 */
				needCheckFlag = true;
			}else{
				
				/* 上次不需要强制升级,判断上次检测时间,45分钟检测一次 */
				long lastCheckTime = AppVersionCheck.getLastCheckVersionTime();
				// Zero means never checked or unparsable, and either case triggers a check.
				if(lastCheckTime == 0)
				{
					needCheckFlag = true;
				}
				else
				{
					// 45 minutes is 2,700,000 ms. The absolute value also triggers a check when
					// the clock has moved backward by more than that.
					if(Math.abs(System.currentTimeMillis() - lastCheckTime) > 45*60*1000)
					{
						needCheckFlag = true;
					}
				}
			}
		}
		return needCheckFlag;
	}
	
	private static long getLastCheckVersionTime()
	{
		long lastCheckTime = 0;
		String result = AppCoreInfo.getCoreDB().getStrValue(
				"CORE_APP_UPGRADE",
				"LastCheckVersionTime");
		// An empty string means never checked. A parse failure is printed and also yields 0.
		if(!"".equals(result))
		{
			try
			{
				lastCheckTime = Long.parseLong(result);
			}
			catch(Exception err)
			{
				AppUtil.print(err);
			}
		}
		return lastCheckTime;
	}
	
	private static boolean setLastCheckVersionTime(long checkTime)
	{
		// Stores the time as a decimal string and reports success when setStrValue returns a
		// positive count.
		return AppCoreInfo.getCoreDB().setStrValue(
				"CORE_APP_UPGRADE",
				"LastCheckVersionTime",
				String.valueOf(checkTime)) > 0;
	}
	
	/**
	 * Downloads the package into memory, verifies it against the server's MD5 and writes it to
	 * external storage. doInBackground always returns null, so the outcome reaches onTaskFinished
	 * through the fields below.
	 */
	private static class DownloadAndInstallTask extends SilentTask
	{
		
		private String version_name = null, 
						folder_path = null, 
						file_name = null, 
						download_url = null, 
						file_valid = null;
		
		private byte[] package_data = null;
		private String errorMessage = "";
		private boolean fileDownloadSucceed = false;
		
		public DownloadAndInstallTask(DataItemDetail clientInfo)
		{
			super((BasicActivity)AppActivities.getCurrentActivity());
			
			this.version_name = clientInfo.getString("versionname").trim();
			this.folder_path = Environment.getExternalStorageDirectory().getPath() + APP_SAVE_FOLDER;
			this.file_name = "51job-" + this.version_name + ".apk";
			this.download_url = clientInfo.getString("downloadurl").trim();
			this.file_valid = clientInfo.getString("valid").trim();
			
			// The waiting dialog appears at construction, before execute is called.
			this.beforeProcess();
		}

		@Override
		protected DataItemResult doInBackground(String... params) 
		{
			this.fileDownloadSucceed = false;
			// Rejects a response with an empty version name, a checksum that is not 32 characters
			// long (the length of a hex MD5 digest), or a URL shorter than 10 characters.
			if(this.version_name.length() < 1 ||
					this.file_valid.length() != 32 ||
					this.download_url.length() < 10)
			{
				this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_invalid_response);
			}
			else
			{
				try
				{
					if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
							.getExternalStorageState()))
					{
						this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_no_sdcard);
					}
					else if(!this.isFileInFolder(new File(this.folder_path + this.file_name), new File(this.folder_path)))
					{
						// Reached when the target file's canonical parent is not the download
						// folder. For example, a version name containing "../" that resolves
						// elsewhere cannot place the file outside that folder.
						this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_invalid_response);
					}
					else
					{
						DataHttpConnection conn = new DataHttpConnection();
						// The whole package is held in memory, and null means the request failed.
						this.package_data = conn.Request(this.download_url);
						if(this.package_data == null)
						{
							this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_download_error);
						}
						else
						{
							String file_md5 = StringCoreUtil.md5(this.package_data);
							if(!this.file_valid.equals(file_md5))
							{
								this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_verify_failed);
								this.package_data = null;
							}
							else
							{
								File file_dir = new File(this.folder_path);
								if(!file_dir.isDirectory())
								{
									// mkdir creates only the last folder level. If the folder
									// still cannot be used, the FileOutputStream below throws.
									file_dir.mkdir();
								}
								FileOutputStream os = new FileOutputStream(this.folder_path + this.file_name);
								try
								{
									os.write(this.package_data, 0, this.package_data.length);
								}
								catch(IOException e)
								{
									// The partial file is deleted before rethrowing, and the outer
									// catch turns the exception into the upgrade-failed message.
									new File(this.folder_path + this.file_name).delete();
									throw e;
								}
								finally
								{
									os.close();
								}
								// The buffer is dropped on every exit path so the package bytes do
								// not outlive the write.
								this.package_data = null;
								this.fileDownloadSucceed = true;
							}
						}
					}
				}
				catch (Exception err)
				{
					AppUtil.print(err);
					this.package_data = null;
					String errmsg = AppException.getErrorString(err,
							AppCoreInfo.getString(R.string.version_check_tips_unkown_error));
					this.errorMessage = AppCoreInfo.getString(R.string.version_check_tips_upgrade_failed) + errmsg;
				}
			}
			return null;
		}

		private boolean isFileInFolder(File file, File folder) throws IOException
		{
			// Canonical forms resolve "..", "." and links, so the comparison is made between real
			// locations. A file with no parent is rejected.
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(folder.getCanonicalFile());
		}

		protected void beforeProcess() 
		{
			// The task is handed to the waiting dialog, whose key listener consumes every key, so
			// the download cannot be cancelled with back.
			Tips.showWaitingTips(AppCoreInfo.getString(R.string.version_check_tips_going_now), this, new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
		}

		@Override
		protected void onTaskFinished(DataItemResult result) 
		{
			// Clears the checking flag whatever the outcome, ending the check begun by either
			// entry point.
			AppVersionCheck.onAppVersionCheckFinished();
			Tips.hiddenWaitingTips();
			
			if(this.fileDownloadSucceed)
			{
				try
				{
					File appFile = new File(this.folder_path + this.file_name);
					Intent intent = new Intent("android.intent.action.VIEW");  
					intent.addCategory("android.intent.category.DEFAULT");  
					// The platform package installer component is named explicitly. If it cannot
					// start, the error is printed and the alert below still shows the folder path,
					// so the file can be installed by hand.
					intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
					intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");  
					AppActivities.getCurrentActivity().startActivity(intent);
				}catch(Exception e){AppUtil.print(e);}
				
				Tips.showAlert(String.format(AppCoreInfo.getString(R.string.version_check_tips_download_success), this.folder_path));
			}
			else
			{
				Tips.showAlert(this.errorMessage);
			}
		}
	}
}
