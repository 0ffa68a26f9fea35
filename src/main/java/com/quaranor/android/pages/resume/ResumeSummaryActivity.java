/*
 * Shows a summary of one resume: its photo, name, completion percentage, and two lists of
 * sections, each marked complete or incomplete. From this screen the user can open each section's
 * editor, rename the resume, preview it, change or delete the photo, and switch between Chinese
 * and English views. Resume fields arrive as a DataItemDetail copied into resumeInfo. The section
 * lists are built from it, reading e-prefixed keys when AppLanguageUtil.language_type is en_US and
 * c-prefixed keys otherwise. When the static contentHasChanged flag is set, onResume refetches the
 * resume and rebuilds the lists. The __hasUpdateResume flag, set by rename, photo changes and
 * refreshes, decides whether leaving calls finish() or ResumeHomeActivity.goBack.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataAppCoreDB;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.MyResumePhotoPicker;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.AppLanguageUtil.LANGUAGE_TYPE;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.util.GetBitMapUtil.PHOTO_TYPE;
import com.quaranor.android.util.SkinUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 简历摘要页面
 * 
 */
public class ResumeSummaryActivity extends BasicActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Packs the detail under the key "resumeInfo", which onInitParams reads back, and starts this
	 * screen with request code 0.
	 */
	public static void showResume(BasicActivity activity,
			DataItemDetail resumeInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resumeInfo", resumeInfo);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeSummaryActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 解析参数
	 */
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		// resumeInfo is final, so its contents are replaced in place rather than the field being
		// reassigned; the resume id is taken from its "userid" entry.
		resumeInfo.clear().append(
				(DataItemDetail) savedInstanceState.getParcelable("resumeInfo"));
		resume_id = resumeInfo.getString("userid");
		resumeName = resumeInfo.getString("resumename");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Must run before setContentView, because Android only accepts requestWindowFeature before
		// content is set; on the first visit it switches this screen to full screen with no title,
		// to show the tip overlay.
		checkHandTipPop();
		if (isShowTips) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.my_resume_summary);
		if (isShowTips) {
			findViewById(R.id.my_resume_tips).setVisibility(View.VISIBLE);
			findViewById(R.id.my_resume_tips).setOnClickListener(this);
		}

		
		photoLayout = (RelativeLayout) findViewById(R.id.resume_home_summary_head_layout);
		photoLayout.setOnClickListener(this);

		user_photo = (ImageView) findViewById(R.id.myresume_info_head_portrait);
		user_photo_loading = (ProgressBar) findViewById(R.id.myresume_info_head_portrait_progress);

		// Decides whether a photo is loaded now; the value is also passed to the photo picker and
		// is updated by the set and delete photo tasks.
		isPhoto = resumeInfo.getBoolean("hasphoto");

		if (isPhoto) {
			// Loads the resume photo for resume_id into user_photo in the background, with
			// user_photo_loading shown as its progress view.
			resumePhoto = new GetBitMapUtil(this, true, resume_id, user_photo,
					user_photo_loading, PHOTO_TYPE.RESUME_PHOTO);
			resumePhoto.execute("");
		}
		
		languageBtn = (ImageButton) findViewById(R.id.resume_summary_language_button);
		
		infoListview = (DataListView) findViewById(R.id.myresume_summary_info_listview);

		moreListview = (DataListView) findViewById(R.id.myresume_summary_more_listview);

		renameBtn = (Button) findViewById(R.id.resume_home_summary_rename_btn);
		previewBtn = (Button) findViewById(R.id.resume_home_summary_preview_btn);

		layout = (ScrollView) findViewById(R.id.layout);
		// The background follows the current skin rather than a fixed drawable.
		layout.setBackgroundDrawable(getResources().getDrawable(
				SkinUtil.getCurrentBgResourceID()));

		findViewById(R.id.goback).setOnClickListener(this);

		// 刷新完成信息
		completeText = ((TextView) (findViewById(R.id.resume_home_summary_complete_text_value)));
		// Shows "cprogress"; refreshResumeActionView and changeLanguage pick "eprogress" instead
		// when the language is en_US.
		completeText.setText(resumeInfo.getInt("cprogress") + "%");
		
		// 刷新简历名称
		nameText = (TextView) findViewById(R.id.resume_home_summary_name_text);
		nameText.setText(resumeName);

		languageBtn.setOnClickListener(this);
		renameBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);

		completeString = (TextView) findViewById(R.id.resume_home_summary_complete_text);

		msg1 = (TextView) findViewById(R.id.resume_home_summary_msg1);
		msg2 = (TextView) findViewById(R.id.resume_home_summary_msg2);

		// picPath comes back from onSaveInstanceState, so a camera result that arrives after the
		// activity is recreated can still find the file.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picpath");
		}

		initResumeInfoView();
		initResumeMoreView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Static flag, so it can be set without a reference to this activity. It is cleared before
		// the fetch so one change causes one refresh, and __hasUpdateResume is set so leaving goes
		// through ResumeHomeActivity.goBack.
		if (contentHasChanged) {
			contentHasChanged = false;
			__hasUpdateResume = true;
			new resume_update_resume_status().execute("");
		}
	}


	
	// 首次进入时显示操作提示
	private void checkHandTipPop() {
		// Reads a stored counter: a value of 0 or less means the tip was never shown, so it writes
		// 1 and shows the tip. For example, the first visit reads 0, writes 1 and sets isShowTips;
		// later visits read 1 and change nothing.
		DataAppCoreDB mCoreDB = AppCoreInfo.getCoreDB();
		int user_help_is_start;
		user_help_is_start = (int) mCoreDB
				.getIntValue("CORE_APP_RESUME_SUMMARY_LANGUAGE_SETTINGS",
						"user_help_is_start");
		if (user_help_is_start <= 0) {
			mCoreDB.setIntValue("CORE_APP_RESUME_SUMMARY_LANGUAGE_SETTINGS",
					"user_help_is_start", 1);
			isShowTips = true;
			return;
		} else
			return;
	}

	/**
	 * Re-sets every fixed label after a locale switch, because resource strings are resolved when
	 * setText runs. It then rebuilds both lists so their titles and complete flags use the new
	 * language.
	 */
	private void updateView() {
		this.setTitle(R.string.activity_title_myresume);
		completeString.setText(R.string.resume_summary_info_completeness);
		renameBtn.setText(R.string.resume_rename_title);
		previewBtn.setText(R.string.resume_summary_button_preview);
		msg1.setText(R.string.resume_summary_info_for_required);
		msg2.setText(R.string.resume_summary_info_for_optional);
		initResumeInfoView();
		initResumeMoreView();
	}

	/**
	 * 设置 简历基本信息section 的 ListView
	 */
	private void initResumeInfoView() {
		
		// With auto height on and scrolling off, each list sizes itself to its rows instead of
		// scrolling on its own.
		infoListview.setOnItemClickListener(this);
		infoListview.setEnableAutoHeight(true);
		infoListview.setScrollEnable(false);
		infoListview.bindTextKey(R.id.left_textview, "itemTitle");
		// The bound "itemTitle" key fills the left text, while getView fills the right text. A
		// true "itemValue" shows the complete string in deepblue and a false one shows the
		// incomplete string in orange. Both branches set the visibility, text and color, so a
		// reused cell never keeps another row's state.
		infoListview.setDataCell(new ListViewCell(
				R.layout.my_resume_summary_item) {
			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				View tmpView = super
						.getView(adapter, position, cachedView);
				DataItemDetail item = (DataItemDetail)adapter.getItem(position);
				TextView itemValue = (TextView) tmpView.findViewById(R.id.right_textview);
				itemValue.setVisibility(View.VISIBLE);
				if(item.getBoolean("itemValue")) {
					itemValue.setText(getString(R.string.resume_summary_info_complete));
					itemValue.setTextColor(getResources().getColor(R.color.deepblue));
				}
				else {
					itemValue.setText(getString(R.string.resume_summary_info_nocomplete));
					itemValue.setTextColor(getResources().getColor(R.color.orange));
				}
				return tmpView;
			}
			
		});
		
		
		// insert data
		infoListview.getListData().clear();
		infoListview.appendData(resumeInfoListData());
	}
	
	/**
	 * 构造简历基本信息section的ListView的数据模型
	 */
	private DataItemResult resumeInfoListData() {
		// Builds three rows: personal info, work experience and education. Each row's "ID" is the
		// string resource id of its title, which onItemClick switches on. For example, under en_US
		// with "ebase" true and "cbase" false, the personal info row shows complete.
		DataItemResult items = new DataItemResult();
		
		// 个人信息
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_user_info);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_user_info));
		if(AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("ebase"));
		}
		else {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("cbase"));
		}
		items.addItem(item);

		// 工作经验
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_work_year);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_work_year));
		if(AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("eworkexp"));
		}
		else {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("cworkexp"));
		}
		items.addItem(item);

		// 教育经验
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_study_year);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_study_year));
		if(AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("eeduexp"));
		}
		else {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("ceduexp"));
		}
		items.addItem(item);
		
		return items;
	}
	
	/**
	 * Called after a refetch: replaceData swaps the rows while keeping the cells and listeners
	 * that were set up earlier, then the percentage is re-read for the current language.
	 */
	private void refreshResumeActionView() {
		infoListview.replaceData(resumeInfoListData());
		moreListview.replaceData(resumeMoreListData());
		if (AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			completeText.setText(resumeInfo.getInt("eprogress") + "%");
		} else {
			completeText.setText(resumeInfo.getInt("cprogress") + "%");
		}
	}

	/**
	 * 设置 简历更多信息section 的 ListView
	 */
	private void initResumeMoreView() {

		moreListview.setOnItemClickListener(this);
		
		moreListview.setEnableAutoHeight(true);
		moreListview.setScrollEnable(false);
		moreListview.bindTextKey(R.id.left_textview, "itemTitle");
		
		moreListview.setDataCell(new ListViewCell(
				R.layout.my_resume_summary_item) {
			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				View tmpView = super
						.getView(adapter, position, cachedView);
				DataItemDetail item = (DataItemDetail)adapter.getItem(position);
				TextView itemValue = (TextView) tmpView.findViewById(R.id.right_textview);
				itemValue.setVisibility(View.VISIBLE);
				if(item.getBoolean("itemValue")) {
					itemValue.setText(getString(R.string.resume_summary_info_complete));
					itemValue.setTextColor(getResources().getColor(R.color.deepblue));
				}
				else {
					itemValue.setText(getString(R.string.resume_summary_info_nocomplete));
					itemValue.setTextColor(getResources().getColor(R.color.orange));
				}
				return tmpView;
			}
			
		});
		
		
		// insert data
		moreListview.getListData().clear();
		moreListview.appendData(resumeMoreListData());
	}

	/**
	 * 设置 简历更多信息section 的 ListView 的数据模型
	 */
	private DataItemResult resumeMoreListData() {
		// Builds the position, training and language rows. The language row reads "forlang" under
		// both languages, while the other two switch between e- and c-prefixed keys.
		DataItemResult items = new DataItemResult();

		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_position);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_position));
		if(AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("eselfintro"));
		}
		else {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("cselfintro"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_training);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_training));
		if(AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("etrainexp"));
		}
		else {
			item.setBooleanValue("itemValue", resumeInfo.getBoolean("ctrainexp"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_language);
		item.setStringValue("itemTitle",
				getString(R.string.resume_summary_language));
		item.setBooleanValue("itemValue", resumeInfo.getBoolean("forlang"));
		items.addItem(item);

		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's "ID" holds a string resource id, so it matches one of the cases below; any
		// other value falls to default and does nothing.
		int ID = 0;
		DataListView listview = (DataListView) parent;
		ID = (int) (listview.getListData().getItem(position).getInt("ID"));

		switch (ID) {
		// 简历编辑条目
		case R.string.resume_summary_user_info:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_PERSONAL_INFO);
			ResumeFormBasicActivity.showActivity(this, resume_id);
			break;
		case R.string.resume_summary_work_year:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_WORKEXP);
			ResumeListWorkActivity.showList(this, resume_id);
			break;

		case R.string.resume_summary_study_year:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_EDU);
			ResumeListEduActivity.showList(this, resume_id);
			break;

		case R.string.resume_summary_position:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_JOB_INTENSION);
			ResumeJobIntentionActivity.showIntent(this, (String) resume_id);
			break;

		case R.string.resume_summary_training:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_TRAINING);
			ResumeListTraActivity.showList(this, (String) resume_id);
			break;

		case R.string.resume_summary_language:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_LANGUAGE);
			ResumeListLanActivity.showList(this, (String) resume_id);
			break;
		// 默认无
		default:
			break;
		}
	}

	/**
	 * Undoes the full-screen flag set in setupViews and clears isShowTips, so the next back press
	 * leaves the screen.
	 */
	private void hiddenTips() {
		findViewById(R.id.my_resume_tips).setVisibility(View.GONE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isShowTips = false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Resets the global language to zh_CN before leaving, so an English view chosen here does
		// not carry over. The exit path then depends on whether anything was updated.
		case R.id.goback:
			// 赋值给当前的语言类型为简体状态
			AppLanguageUtil.localizedManually(this, LANGUAGE_TYPE.zh_CN);
			if (!__hasUpdateResume) {
				finish();
			} else {
				ResumeHomeActivity.goBack(resume_id, false);
			}
			break;
			
		case R.id.my_resume_tips:
			hiddenTips();
			break;
			
		case R.id.resume_summary_language_button:
			changeLanguage();
			break;
			
		case R.id.resume_home_summary_head_layout:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_EDIT_PHOTO);
			// backPicPath stores the path the picker hands back; the camera-result branch of
			// onActivityResult reads it later. deletePhoto asks for confirmation, and only the
			// positive button starts the delete task.
			MyResumePhotoPicker.PictureCallback pictureCallback = new MyResumePhotoPicker.PictureCallback() {
				@Override
				public void backPicPath(String picpath) {
					picPath = picpath;
				}

				@Override
				public void deletePhoto() {
					Tips.showConfirm(getString(R.string.resume_photopicker_delete_msg), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							switch(which) {
							case DialogInterface.BUTTON_POSITIVE:
								new deletePhoto().execute("");
							}
						}
					}); 
				}
			}; 
			// photoPicker is created here on each click; onActivityResult recreates it if the
			// activity was rebuilt and the field is null.
			photoPicker = new MyResumePhotoPicker(this,R.string.resume_photopicker_title);
			photoPicker.showPickerChoice(pictureCallback, isPhoto);
			break;

		case R.id.resume_home_summary_rename_btn:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_BTN_CHANGE_NAME);
			ResumeRenameActivity.showResumeRenameActivity(this, resume_id,
					resumeName);
			break;

		case R.id.resume_home_summary_preview_btn:
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_BTN_PREVIEW);
			// Gets the preview URL for resume_id on a new thread, then opens it as a web page
			// titled with the resume name.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String URL = DataMainProcess.resume_preview_resume(resume_id);
					ShowWebPageActivity.showWebPage(ResumeSummaryActivity.this, resumeName, URL);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void backToParentActivity() {
		// While the tip overlay is showing, back only hides it; otherwise it behaves like the
		// goback button.
		if (isShowTips == true) {
			hiddenTips();
		} else {
			// 赋值给当前的语言类型为简体状态
			AppLanguageUtil.localizedManually(this, LANGUAGE_TYPE.zh_CN);
			if(!__hasUpdateResume) {
				finish();
			}
			else {
				ResumeHomeActivity.goBack(resume_id, false);
			}
		}
	}

	private TextView completeText = null;
	private TextView nameText = null;
	private TextView completeString;

	private Button renameBtn;
	private Button previewBtn;

	private ImageButton languageBtn;

	private TextView msg1;
	private TextView msg2;
	
	private RelativeLayout photoLayout;

	private ScrollView layout;

	private DataListView infoListview;
	private DataListView moreListview;

	/**
	 * Final and filled in place by onInitParams and by the status refresh task; every list row and
	 * percentage is read from it.
	 */
	private final DataItemDetail resumeInfo = new DataItemDetail();
	private String resume_id = "";
	private String resumeName = "";

	private ImageView user_photo = null;
	private ProgressBar user_photo_loading = null;

	private MyResumePhotoPicker photoPicker = null;
	private GetBitMapUtil resumePhoto = null;
	private boolean isPhoto = false;

	/**
	 * Set by rename, photo upload, photo delete and the onResume refetch; when true, leaving goes
	 * through ResumeHomeActivity.goBack instead of finish().
	 */
	private boolean __hasUpdateResume = false;
	/**
	 * Temporary path passed from the picker to the camera result; it is saved and restored across
	 * recreation.
	 */
	private String picPath = "";
	private boolean isShowTips = false;
	public static boolean contentHasChanged = false;
	/**
	 * The language this screen last chose. onActivityResult applies it again, so the app locale
	 * matches this screen after a child screen returns.
	 */
	private LANGUAGE_TYPE curLanguageType = LANGUAGE_TYPE.zh_CN;

	/**
	 * 中英文切换
	 * 
	 */
	private void changeLanguage() {
		// Toggles between the two languages. For example, from en_US it sets zh_CN, shows the
		// myresume_title_en icon and takes the percentage from "cprogress". It then applies the
		// new locale to the application and runs updateView to redraw every label and list.
		int complete;
		if (AppLanguageUtil.language_type == LANGUAGE_TYPE.en_US) {
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_BTN_TOEN);
			AppLanguageUtil.language_type = LANGUAGE_TYPE.zh_CN;
			curLanguageType = LANGUAGE_TYPE.zh_CN;
			this.languageBtn.setImageResource(R.drawable.myresume_title_en);
			complete = resumeInfo.getInt("cprogress");
			this.completeText.setText(complete + "%");
		} else {
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_RESUME_BTN_TOCN);
			AppLanguageUtil.language_type = LANGUAGE_TYPE.en_US;
			curLanguageType = LANGUAGE_TYPE.en_US;
			this.languageBtn.setImageResource(R.drawable.myresume_title_cn);
			complete = resumeInfo.getInt("eprogress");
			this.completeText.setText(complete + "%");
		}
		this.completeText.setText(complete + "%");
		// 中英文切换
		AppLanguageUtil
				.localizedManually(this.getApplication(), AppLanguageUtil.language_type);
		updateView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps picPath through recreation; setupViews reads it back under the same "picpath" key.
		if (outState != null) {
			outState.putString("picpath", picPath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the request code is checked, so every returning screen finds the locale this
		// screen chose.
		AppLanguageUtil.localizedManually(this.getApplication(), curLanguageType);
		if (requestCode == ResumeRenameActivity.renameToSummary) {
			if (data != null) {
				// A rename result with no data intent leaves the name and the update flag
				// unchanged.
				resumeName = data.getExtras().getString("resumename");
				__hasUpdateResume = true;
				nameText.setText(resumeName);
			}
		} else if (requestCode == 3023) {
			// 拍照返回
			if (RESULT_OK == resultCode) {
				// The camera branch needs a non-empty picPath pointing to an existing file;
				// otherwise it shows the generic unknown-error tip and nothing is cropped.
				if (picPath != null && picPath.length() >= 1) {
					File cameraFile = new File(picPath);
					if (cameraFile != null && cameraFile.exists()) {
						// photoPicker is only assigned on a photo click, so after recreation it
						// may be null here and is rebuilt before cropping.
						if (photoPicker == null) {
							photoPicker = new MyResumePhotoPicker(this,
									R.string.resume_photopicker_title);
						}

						photoPicker.cutImageFromFile(cameraFile);
					} else {
						Tips.showTips(R.string.common_error_unkown_reason);
					}
				} else {
					Tips.showTips(R.string.common_error_unkown_reason);
				}
			}
		} else if (requestCode == 3024) {
			// 裁剪返回
			if (RESULT_OK == resultCode && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Takes the cropped Bitmap from the "data" extra and compresses it to JPEG at
					// quality 100, giving the bytes to upload. The drawable is kept so it can be
					// shown once the upload succeeds.
					Bitmap photo = (Bitmap) extras.getParcelable("data");

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					BitmapDrawable drableBit = new BitmapDrawable(photo);

					byte[] imageByte = stream.toByteArray();

					new resume_update_user_photo(drableBit, imageByte)
							.execute("");
					
				}
			}
		} 
	}

	/**
	 * 用户头像删除 数据请求
	 * 
	 * 
	 */
	private class deletePhoto extends TipsTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			// Asks the server to delete the photo for resume_id; the result goes to
			// onTaskFinished.
			return DataMainProcess.resume_del_photo(resume_id);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the message is shown as an alert and the photo state stays as it was. On
			// success isPhoto is cleared, the image is hidden and the local copy is removed, so a
			// later load does not bring back the old picture.
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				isPhoto = false;
				__hasUpdateResume = true;
				user_photo.setVisibility(View.INVISIBLE);
				GetBitMapUtil.deleteResumePhoto(resume_id);
			}
		}
	}

	/**
	 * 用户头像修改 数据请求
	 * 
	 * 
	 */
	private class resume_update_user_photo extends TipsTask {

		/**
		 * The JPEG bytes that are uploaded and, on success, saved as the local photo copy.
		 */
		private byte[] mPhoto = null;
		private BitmapDrawable drableBit;

		/**
		 * Runs with this activity as its context; the drawable and bytes both come from the crop
		 * result.
		 */
		private resume_update_user_photo(BitmapDrawable drableBit, byte[] photo) {
			super(ResumeSummaryActivity.this);
			mPhoto = photo;
			this.drableBit = drableBit;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_set_photo(resume_id, mPhoto);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				// 刷新用户头像
				isPhoto = true;
				// Saves the same bytes that were uploaded, so the local copy matches the server.
				GetBitMapUtil.saveResumePhoto(resume_id, mPhoto);
				__hasUpdateResume = true;
				user_photo.setVisibility(View.VISIBLE);
				user_photo.setImageDrawable(drableBit);
			}
		}
	}

	/**
	 * Refetches the resume info without showing tips. On error it keeps the old resumeInfo and
	 * views; otherwise it replaces resumeInfo with result.detailInfo and refreshes both lists and
	 * the percentage.
	 */
	private class resume_update_resume_status extends SilentTask {
		private resume_update_resume_status() {
			super(ResumeSummaryActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_get_resume_info(resume_id);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				return;
			}
			// clear() first, so keys that are missing from the new detail do not keep stale
			// values.
			resumeInfo.clear().append(result.detailInfo);
			refreshResumeActionView();
		}
	}
}
