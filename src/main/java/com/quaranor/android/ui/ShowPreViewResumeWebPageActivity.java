/*
 * Shows a resume preview page in a WebView and lets the user download that resume as a PDF and
 * hand it to an email app. Setup first loads the preview URL with the right send button disabled,
 * and enables it only once the page finishes without error. A tap asks for confirmation, then
 * DownloadAndSendTask stores the file path and name in activity fields that emailResume later
 * reads. The chosen UI language is saved with the instance state and restored before the title is
 * set.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.webex.WebViewClient;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.XmlDataParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpConnection;
import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.lib_v1.task.SilentTask;

import java.io.File;
import java.io.FileOutputStream;

public class ShowPreViewResumeWebPageActivity extends ShowWebPageActivity implements View.OnClickListener {
	/**
	 * Built from the resume id in onInitParams; an empty value makes the task skip the download
	 * and report failure.
	 */
	private String mDownLoadUrl = "";// 简历下载地址
	private String mResumeId = "";// 简历ID
	/**
	 * Set by DownloadAndSendTask's constructor, ends with a separator, and is joined with
	 * mFileName when writing and when attaching.
	 */
	private String mFileSavedPath = "";// 简历附件保存地址
	private String mFileName = "";// 简历附件名
	private String mEmailSubject;// 邮件主题
	
	private CommonTopView mTopView;
	
	private DownloadAndSendTask mDownloadAndSendTask = null;
	
	/**
	 * Both the id and the title must be supplied: onInitParams trims the id and uses the title as
	 * the email subject and file name.
	 */
	public static void showWebPageForPreViewResume(Activity activity ,String title , String id ,String previewURL) {
		Intent intent=new Intent();
	
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("URL", previewURL);
		intent.setClass(activity, ShowPreViewResumeWebPageActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle saveInstance) {
		super.onInitParams(saveInstance);
		// 获取简历ID及主题
		mResumeId = saveInstance.getString("id").trim();
		mEmailSubject = saveInstance.getString("title");
		this.mDownLoadUrl = ApiResume.get_resume_outgoing(mResumeId);
	}
	
	@Override
	protected void initView(Bundle St) {
		super.initView(St);
		// Language is restored before the title is chosen below, so the title matches the saved
		// language.
		if(St != null){
			recoveryLanguageSDataSet(St);
		}
			
		mTopView = (CommonTopView) findViewById(R.id.topView);// 标题栏
		ViewGroup.LayoutParams para_right = mTopView.getRightButton().getLayoutParams();
		// Converts 80 density-independent units to pixels, e.g. 160 px at density 2.0.
		para_right.width = (int) (80 * DeviceUtil.getScreenDensity());// 设置右按钮的宽度
		mTopView.getRightButton().setLayoutParams(para_right);
		// Kept disabled until onPageFinished succeeds, so nothing can be sent before the preview
		// is shown.
		mTopView.setRightImageButtonClick(false);// 取消点击事件
		  
		   // Only "c" and "e" set a title; any other status leaves the title as it is.
		   if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
			   mTopView.setAppTitle(R.string.activity_title_resume_preview);
	       }else if ("e".equals(AppLanguageUtil.getLanguageStatus())) {
	    	  mTopView.setAppTitle(R.string.activity_title_resume_preview_en);
		   }
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setView();
		initView(savedInstanceState);
		 initWebView();
		 String guid = DeviceUtil.getAppGuid();
		 // Only a 32-character guid is URL-encoded; any other value goes into the query unchanged.
		 if(guid != null && guid.length() == 32){
		 	guid = UrlEncode.encode(guid);	
		 }
		 // 设置简历预览地址
		 URL = "https://appapi.jobportal.example/api/resume/preview_resume.php?userid=" + this.mResumeId + "&accountid="
				 + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey() + "&productname="
				 + LocalSettings.APP_PRODUCT_NAME + "&partner=" + AppCoreInfo.getPartner() + "&uuid="
				 + DeviceUtil.getUUID() + "&version=" + AppUtil.appVersionCode() + "&guid=" + guid + "&language="
				 + AppLanguageUtil.getLanguageStatus();
		 mWebView.loadUrl(URL);
	}
	
	@Override
	public void initWebView() {
		super.initWebView();
		mTopView = (CommonTopView) findViewById(R.id.topView);// 标题栏
		mTopView.setRightImageDrawable(this.getResources().getDrawable(R.drawable.common_title_send_selector));
		mTopView.setRightImageButtonVisible(true);
		mWebView.setWebViewClient(new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A null URL or a reported load error leaves the loading view up and the send button
			// disabled.
			if (URL == null ||mHasLoadError) return;
				mLoading.hiddenLoadingView(); 
				mWebView.setVisibility(View.VISIBLE);
				mTopView.setRightImageButtonClick(true);// 设置加载完成后可点击操作
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()) {
		
		case R.id.rightImageButton:
			DownloadResume();
		default:
			break;
		}
	}
	// 下载简历
	private void DownloadResume() {
		if (!NetworkManager.networkIsConnected()) {
			TipDialog.showTips(getString(R.string.common_text_netconnect_not_good));
			return;
		}
		
		TipDialog.showConfirm(getString(R.string.resume_preview_email_resume_tip),
					new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// The directory is created if missing so the task can write the PDF
							// into it.
							String fileSavePath = Storage.getAppCacheDataDir();
							
							File dir = new File(fileSavePath);
							if (!dir.isDirectory() && !dir.exists()) {
								dir.mkdirs();
							}

							DataItemDetail fileInfo = new DataItemDetail();
							fileInfo.setStringValue("downloadurl",ShowPreViewResumeWebPageActivity.this.mDownLoadUrl);
							// The subject becomes the file name; deleteSpecialChar later removes
							// characters not allowed in file names.
							fileInfo.setStringValue("filename",ShowPreViewResumeWebPageActivity.this.mEmailSubject + ".pdf");
							fileInfo.setStringValue("filesavepath",fileSavePath + File.separator);
							
							try {
								// The constructor copies the path and name into activity fields
								// that emailResume reads after the task ends.
								mDownloadAndSendTask = new DownloadAndSendTask(fileInfo);
								mDownloadAndSendTask.execute("");
							} catch (Throwable e) {
								AppUtil.print(e);
							}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				});
	}
	// 处理附件名中含有特殊字符的问题
	private String deleteSpecialChar(String fileName) {
		String formatString = fileName;
		String[] specialChar = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };
		for (int i = 0; i < specialChar.length; i++) {
			formatString = formatString.replace(specialChar[i], "");
		}
		// A leading dot gets an underscore prefix, e.g. ".pdf" becomes "_.pdf"; "a/b?.pdf" becomes
		// "ab.pdf" by the loop above.
		if (formatString.indexOf(".") == 0) {
			formatString = "_" + formatString;
		}
		return formatString;
	}
	// 调用邮箱发送简历
	private void emailResume() {
		// Reads the same path and name the task wrote to, so it is only meaningful after a
		// successful download.
		File file = new File(mFileSavedPath + mFileName);
		  Intent emailIntent = new Intent(
				Intent.ACTION_SEND);
		  emailIntent.setType("application/octet-stream");
		  emailIntent.putExtra(Intent.EXTRA_SUBJECT,this.mEmailSubject);
		  // The file is shared as a file Uri with a generic binary type, and the chooser lets the
		  // user pick the sending app.
		  emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
		  
		  AppActivities.getCurrentActivity().startActivity(Intent.createChooser(emailIntent,
			      getResources().getString(R.string.util_share_email_but_choose_client)));
	}
	/**
	 * 下载附件后，发邮件
	 * @ClassName: DownloadAndSendTask
	 * 
	 */
	
	private class DownloadAndSendTask extends SilentTask {
		private String download_url = null;
		/**
		 * Read by onTaskFinished to decide between opening the email chooser and showing the
		 * failure tip.
		 */
		private boolean fileDownloadSucceed = false;// 是否下载附件成功
		public DownloadAndSendTask(DataItemDetail fileInfo) {
			mFileSavedPath = fileInfo.getString("filesavepath");
			mFileName = deleteSpecialChar(fileInfo
					.getString("filename"));
			download_url = fileInfo.getString("downloadurl").trim();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(ShowPreViewResumeWebPageActivity.this,
					getString(R.string.common_text_loading),
					mDownloadAndSendTask, new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Returning true consumes every key event, so back cannot close the
							// waiting dialog while the task runs.
							return true;
						}
					});
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			fileDownloadSucceed = false;
			if (download_url.length() > 0) {
				return downloadFile();
			} else {
				// A null result leaves fileDownloadSucceed false, so onTaskFinished shows the
				// failure tip.
				return null;
			} 
		}

		protected DataItemResult downloadFile() {
			DataHttpConnection conn = new DataHttpConnection();
			conn.setListener(new DataHttpConnectionListener() {

				@Override
				public void onStart() {
					fileDownloadSucceed = false;
				}

				@Override
				public void onReceiveProgress(int percent, long downloadedSize, long totalSize) {
				}

				@Override
				public void onFinished() {
					// Each end state of the request hides the waiting dialog shown in
					// onPreExecute.
					TipDialog.hiddenWaitingTips();
				}

				@Override
				public void onError(String message) {
					TipDialog.hiddenWaitingTips();
				}

				@Override
				public void onSuccess() {
					TipDialog.hiddenWaitingTips();
				}
			});

			conn.responseIsXML = true;
			byte[] data = conn.Request(download_url, null);
			
			DataItemResult retVal = new DataItemResult();
			if (data != null) {
				XmlDataParser.parserData(data, retVal);
				// 返回内容不是XML时视为PDF文件数据
				if (retVal.parseError) {
					try {
						FileOutputStream fos = new FileOutputStream(
								mFileSavedPath + mFileName);
						try {
							fos.write(data);
						} finally {
							fos.close();
						}
						// Set only after the bytes are written and the stream closed; any
						// exception while writing leaves it false.
						fileDownloadSucceed = true;
					} catch (Throwable e) {
					}
				}
			}
			return retVal;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (fileDownloadSucceed) {
				emailResume();
			} else {
				TipDialog.showTips(getString(R.string.resume_load_fail_tip));
			}

		}
	}
	
	private void recoveryLanguageSDataSet(Bundle ss) {
		if (null != ss) {
			// Stored as 1 for English and 0 otherwise by onSaveInstanceState; any value but 0
			// restores English.
			int languageType = ss.getInt("languagetype");
			if (languageType == 0) {
				AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
			}else {
				AppLanguageUtil.mLanguageType =AppLanguageUtil.LANGUAGE_TYPE.en_US;
			}
			AppLanguageUtil.localizedManually(getApplication(),AppLanguageUtil.mLanguageType);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (null != outState) {
			// Any language other than en_US is saved as 0, which recoveryLanguageSDataSet maps
			// back to zh_CN.
			boolean isEnglish = AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? true: false;
			if (isEnglish) {
				outState.putInt("languagetype",1);
			}else {
				outState.putInt("languagetype",0);
			}
		}
		super.onSaveInstanceState(outState);
	}
}
