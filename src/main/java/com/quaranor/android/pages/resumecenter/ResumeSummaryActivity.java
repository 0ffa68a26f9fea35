/*
 * Displays the summary of one resume and sends the user to the screens that edit each of its
 * parts. The resume detail arrives as a parcel in the intent extras. From it the activity builds
 * three fixed-height lists (basic info, more content, student items), and each row shows a
 * done/not-done mark read from a Chinese or English flag, chosen by the shared
 * AppLanguageUtil.mLanguageType. A row click is routed by the row's string resource ID. Photo
 * changes go through the picker and onActivityResult, then an upload task. The static
 * mContentHasChanged makes onResume refetch the resume, and mIsChange decides how leaving the page
 * returns to ResumeHomeActivity.
 */
package com.quaranor.android.pages.resumecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.resumecenter.form.ResumeFormBasicActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeJobIntentionActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeHomeActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeRenameActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListAwardActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListEduActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListLanActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListPracticeActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListProjectActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListTraActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListWorkActivity;
import com.quaranor.android.pages.resumecenter.resume_util.GetResumePhotoUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowPreViewResumeWebPageActivity;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.AppLanguageUtil.LANGUAGE_TYPE;
import com.quaranor.android.util.ImageUtil;
import com.quaranor.android.util.StatisticsYouMengUtil;
import com.quaranor.android.views.CommonTopDoubleTabView;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.cells.SingleTextIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.task.SilentTask;

import java.io.File;

/**
 * 简历列表
 * 
 */
public class ResumeSummaryActivity extends JobBasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** resume info */
	private final DataItemDetail mResumeInfo = new DataItemDetail();
	/** resume id */
	private String mResume_id = "";
	/** resume name */
	private String mResumeName = "";
	/** headPhoto */
	private RelativeLayout mPhotoLayout;
	private ImageView mUser_photo = null;
	private ProgressBar mUser_photo_loading = null;
	/**
	 * Created on each click on the photo header, and created again in onActivityResult if it is
	 * null, so crop results can still be handled after the activity was rebuilt.
	 */
	private UserPicturePicker mPhotoPicker = null;
	/**
	 * Only created when the resume's "hasphoto" flag is true; it loads the existing photo into
	 * mUser_photo while showing the progress bar.
	 */
	private GetResumePhotoUtil mResumePhoto = null;
	/**
	 * Starts from "hasphoto", becomes false after a successful delete and true after a successful
	 * upload, and is passed to the picker when it is shown.
	 */
	private boolean mIsPhoto = false;
	/** list */
	private DataListView mInfoListview;
	private DataListView mMoreListview;
	private DataListView mStudentListview;

	/**
	 * Public static flag checked in onResume; when it is true it is reset to false at once and the
	 * resume info is fetched again, so one change causes one refetch.
	 */
	public static boolean mContentHasChanged = false;
	/**
	 * Becomes true after a refetch, a rename, a photo upload or a photo delete; while false,
	 * leaving the page just finishes it, otherwise it goes through ResumeHomeActivity.goBack.
	 */
	private boolean mIsChange = false;
	/** 简历重命名和预览*/
	private Button mRenameBtn;
	private ImageButton mRenameIBtn;
	private ImageButton mPreviewBtn;
	/** 简历名称 */
	private TextView mNameText;
	/**
	 * Picture path reported by the picker through backPicPath; it is kept in the saved state under
	 * "picpath" so the results for request codes 3023 and 3024 can still find the file.
	 */
	private String mPicPath = "";
	/**
	 * Set just before a cropped photo is uploaded, and deleted when the upload task finishes,
	 * whether the upload worked or failed.
	 */
	private File mCutPicPath = null;
	/**
	 * Read from the "hasMutiResume" extra and passed on to ResumeFormBasicActivity; the
	 * two-argument showResume never puts it in the bundle.
	 */
	private boolean mHasMutiResume = false;
	/** 当前语言类型 **/
	private AppLanguageUtil.LANGUAGE_TYPE mCurLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;

	/** 切换语言 **/
	private CommonTopDoubleTabView mChangeLanguage;

	/**
	 * Starts the summary with request code 0 and without the multi-resume flag, so onInitParams
	 * reads that flag from an absent key.
	 */
	public static void showResume(Activity activity, DataItemDetail resumeInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resumeInfo", resumeInfo);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeSummaryActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Same as the other showResume, but it also stores the multi-resume flag that onInitParams
	 * reads.
	 */
	public static void showResume(Activity activity, DataItemDetail resumeInfo,
			boolean hasMutiResume) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resumeInfo", resumeInfo);
		bundle.putBoolean("hasMutiResume", hasMutiResume);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeSummaryActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// Copies the parceled detail into the final mResumeInfo with clear().append instead of
		// replacing the field; the resume id is taken from the "userid" key.
		mResumeInfo.clear().append(
				(DataItemDetail) bundle.getParcelable("resumeInfo"));
		mResume_id = mResumeInfo.getString("userid");
		mResumeName = mResumeInfo.getString("resumename");
		mHasMutiResume = bundle.getBoolean("hasMutiResume");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Restoring the language runs before setContentView, so the layout and the lists built
		// below use the restored locale.
		if (null != savedInstanceState) {
			/** 恢复语言等 **/
			recoveryLanguageSDataSet(savedInstanceState);
			/** 设置个人图片路径 **/
			mPicPath = savedInstanceState.getString("picpath");
		}

		setContentView(R.layout.my_resume_summary);

		mPhotoLayout = (RelativeLayout) findViewById(R.id.resume_home_summary_head_layout);
		mPhotoLayout.setOnClickListener(this);
		mUser_photo = (ImageView) findViewById(R.id.myresume_info_head_portrait);
		mUser_photo_loading = (ProgressBar) findViewById(R.id.myresume_info_head_portrait_progress);
		// Only a resume flagged with a photo starts the load task; otherwise the image view keeps
		// its layout default.
		mIsPhoto = mResumeInfo.getBoolean("hasphoto");
		if (mIsPhoto) {
			mResumePhoto = new GetResumePhotoUtil(true, mResume_id, mUser_photo,
					mUser_photo_loading, null);
			mResumePhoto.execute("");
		}

		mChangeLanguage = (CommonTopDoubleTabView) findViewById(R.id.change_language);
		setImmerseLayout(findViewById(R.id.resume_summary_top), false);
		// The tab view's own back button is hidden; the page's "goback" view is handled in onClick
		// instead.
		mChangeLanguage.getGoBackButton().setVisibility(View.GONE);
		mChangeLanguage.setLeftText(
				getString(R.string.resume_home_china));
		mChangeLanguage
				.setRightText(getString(R.string.resume_home_english));
		// Both tabs call changeLanguage, which toggles the language rather than picking the
		// pressed side. The right tab then enables the tabs with true and the left tab with false.
		mChangeLanguage.setTabClickListener(new CommonTopDoubleTabView.CommonTabClick() {

			@Override
			public void onRightBtnClick() {
				ResumeSummaryActivity.this.changeLanguage();
				mChangeLanguage.setLeftRightEnable(true);
			}

			@Override
			public void onLeftBtnClick() {
				ResumeSummaryActivity.this.changeLanguage();
				mChangeLanguage.setLeftRightEnable(false);
			}

			// Left empty because the tab view's back button is hidden above.
			@Override
			public void onGoBackBtnClick() {

			}

			@Override
			public void onGoBackTextBtnClick() {
			}
		});

		mInfoListview = (DataListView) findViewById(R.id.myresume_summary_info_listview);
		mMoreListview = (DataListView) findViewById(R.id.myresume_summary_more_listview);
		mStudentListview = (DataListView) findViewById(R.id.myresume_summary_student_listview);

		mRenameBtn = (Button) findViewById(R.id.resume_home_summary_rename_btn);
		mRenameIBtn = (ImageButton) findViewById(R.id.resume_home_summary_rename_image_btn);
		mPreviewBtn = (ImageButton) findViewById(R.id.rightImageButton);
		
		findViewById(R.id.goback).setOnClickListener(this);
	
		mNameText = (TextView) findViewById(R.id.resume_home_summary_name_text);
		mNameText.setText(mResumeName);
		mRenameBtn.setOnClickListener(this);
		mRenameIBtn.setOnClickListener(this);
		mPreviewBtn.setOnClickListener(this);

		// Runs after every view is found, because the builders read mInfoListview, mMoreListview
		// and mStudentListview.
		initResumeInfoView();
		initResumeMoreView();
		initResumeStudentView();
	}

	// 内容修改后重新获取简历状态
	@Override
	public void onResume() {
		// When the flag is set, it is cleared and mIsChange is marked before the silent refetch
		// starts, so a later back press goes through ResumeHomeActivity.goBack even if the refetch
		// fails.
		super.onResume();
		if (mContentHasChanged) {
			mContentHasChanged = false;
			mIsChange = true;
			new resume_update_resume_status().execute("");
		}
	}

	/** 切换语言之后更新view的值 **/
	private void updateView() {
			// Called after changeLanguage has switched the locale: it reloads the fixed texts and
			// runs the three init methods again, which clear each list and rebuild it with titles
			// and flags for the new language.
			setTitle(R.string.activity_title_myresume);
			mRenameBtn.setText(R.string.resume_rename_title);
			mChangeLanguage.setLeftText(getString(
					R.string.resume_home_china));
			mChangeLanguage.setRightText(
					getString(R.string.resume_home_english));
			mNameText.setText(mResumeName);
			initResumeInfoView();
			initResumeMoreView();
			initResumeStudentView();
	}

	// ////////////////////////////// 简历首页信息列表/////////////////////////////
	private void initResumeInfoView() {
		// Auto height with scrolling turned off lets the list take the full height of its rows
		// inside the page. Each call clears the old data before appending, so calls from
		// updateView don't add duplicate rows.
		mInfoListview.setDivider(null);
		mInfoListview.setOnItemClickListener(this);
		mInfoListview.setEnableAutoHeight(true);
		mInfoListview.setScrollEnable(false);
		mInfoListview.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { ResumeSummarySectionCell.class,
						ResumeSummaryListCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				// Rows flagged "issection" use the icon header cell; every other row uses the
				// arrow cell with a status image.
				return (adapter.getItem(position).getBoolean("issection")) ? ResumeSummarySectionCell.class
						: ResumeSummaryListCell.class;
			}
		});
		mInfoListview.getListData().clear();
		mInfoListview.appendData(resumeInfoListData());
	}

	/**
	 * Builds a header row and three rows. Each row's "ID" is its title's string resource, and
	 * onItemClick uses it as the key. The "value" flag comes from the e-prefixed key under en_US
	 * and from the c-prefixed key otherwise. Example: in English with "eworkexp" true and
	 * "cworkexp" false, the work row shows the yes image.
	 */
	private DataItemResult resumeInfoListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		// No case in onItemClick matches this header ID, so a click on it falls to default and
		// does nothing.
		item.setIntValue("ID", R.string.resume_summary_info_for_basic);
		item.setStringValue("title",
				getString(R.string.resume_summary_info_for_basic));
		item.setIntValue("icon", R.drawable.common_index_info);
		item.setBooleanValue("issection", true);
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("ebasemsg"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cbasemsg"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_user_info);
		item.setStringValue("title",
				getString(R.string.resume_summary_user_info));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("ebase"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cbase"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_study_year);
		item.setStringValue("title",
				getString(R.string.resume_summary_study_year));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("eeduexp"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("ceduexp"));

		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_work_year);
		item.setStringValue("title",
				getString(R.string.resume_summary_work_year));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("eworkexp"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cworkexp"));
		}
		items.addItem(item);

		return items;
	}

	/**
	 * Rebuilds the rows of the info and more lists from the current mResumeInfo without setting
	 * the cell selector again; the student list is not touched here.
	 */
	private void refreshResumeActionView() {
		mInfoListview.replaceData(resumeInfoListData());
		mMoreListview.replaceData(resumeMoreListData());
	}

	// ///////////////////////////////// 简历的填写更多内容/////////////////////////
	private void initResumeMoreView() {
		// Same setup as the info list: no divider, this activity as click listener, fixed height,
		// and clearing before append.
		mMoreListview.setDivider(null);
		mMoreListview.setOnItemClickListener(this);
		mMoreListview.setEnableAutoHeight(true);
		mMoreListview.setScrollEnable(false);
		mMoreListview.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { ResumeSummarySectionCell.class,
						ResumeSummaryListCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				return (adapter.getItem(position).getBoolean("issection")) ? ResumeSummarySectionCell.class
						: ResumeSummaryListCell.class;
			}
		});
		mMoreListview.getListData().clear();

		mMoreListview.appendData(resumeMoreListData());
	}

	/**
	 * Builds a header row and five rows. All of them except the language row pick the e- or
	 * c-prefixed flag by the current language.
	 */
	private DataItemResult resumeMoreListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_info_for_other);
		item.setStringValue("title",
				getString(R.string.resume_summary_info_for_other));
		item.setIntValue("icon", R.drawable.common_index_more);
		item.setBooleanValue("issection", true);
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("eother"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cother"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_position);
		item.setStringValue("title", getString(R.string.resume_summary_position));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("eselfintro"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cselfintro"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_training);
		item.setStringValue("title", getString(R.string.resume_summary_training));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("etrainexp"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("ctrainexp"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_language);
		item.setStringValue("title", getString(R.string.resume_summary_language));
		item.setBooleanValue("value", mResumeInfo.getBoolean("forlang"));// 语言能力/技能只有一个value是否已填写标志，故无需根据语言区分
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_project_experience);
		item.setStringValue("title",
				getString(R.string.resume_summary_project_experience));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("eprojectexp"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cprojectexp"));
		}
		item.setBooleanValue("proExp", true);
		items.addItem(item);

		return items;
	}

	// //////////////////////////在校生版块 //////////////////////////////////////////
	private void initResumeStudentView() {
		// Same setup as the other two lists.
		mStudentListview.setDivider(null);
		mStudentListview.setOnItemClickListener(this);
		mStudentListview.setEnableAutoHeight(true);
		mStudentListview.setScrollEnable(false);
		mStudentListview.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { ResumeSummarySectionCell.class,
						ResumeSummaryListCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				return (adapter.getItem(position).getBoolean("issection")) ? ResumeSummarySectionCell.class
						: ResumeSummaryListCell.class;
			}
		});
		mStudentListview.getListData().clear();

		mStudentListview.appendData(resumeStudentListData());
	}

	/**
	 * The award row carries language-dependent flags. The campus and practice rows set no "value",
	 * and together with the award row they carry marker keys that make ResumeSummaryListCell hide
	 * the status image and the value text.
	 */
	private DataItemResult resumeStudentListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_info_for_student);
		item.setStringValue("title",
				getString(R.string.resume_summary_info_for_student));
		item.setIntValue("icon", R.drawable.common_index_student);
		item.setBooleanValue("issection", true);
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("estumsg"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cstumsg"));
		}
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_student_award);
		item.setStringValue("title",
				getString(R.string.resume_summary_student_award));
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			item.setBooleanValue("value", mResumeInfo.getBoolean("estuaward"));
		} else {
			item.setBooleanValue("value", mResumeInfo.getBoolean("cstuaward"));
		}
		item.setBooleanValue("stuAward", true);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_student_campus);
		item.setStringValue("title",
				getString(R.string.resume_summary_student_campus));
		item.setBooleanValue("schDuty", true);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_summary_student_practice);
		item.setStringValue("title",
				getString(R.string.resume_summary_student_practice));
		item.setBooleanValue("prcSuffer", true);
		items.addItem(item);

		return items;
	}

	// ////////////////////////////////简历的填写列表，数据添加//////////////////////////////
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// All three lists report to this method, so the row is looked up in the list that sent the
		// click; the same position in different lists therefore maps to different IDs.
		DataListView listview = (DataListView) parent;
		int ID = listview.getListData().getItem(position).getInt("ID");

		// The cases are string resource IDs set by the list builders; section headers and unknown
		// IDs reach default.
		switch (ID) {
		case R.string.resume_summary_user_info:
			ResumeFormBasicActivity
					.showActivity(this, mResume_id, mHasMutiResume);
			break;
		case R.string.resume_summary_position:
			// 跳到求职意向页面
			ResumeJobIntentionActivity.showIntent(this, mResume_id);

			break;

		case R.string.resume_summary_study_year:
			// 跳到教育经历的列表页面
			ResumeListEduActivity.showList(this, mResume_id);
			break;

		case R.string.resume_summary_work_year:
			// 跳到工作经历的列表页面
			ResumeListWorkActivity.showList(this, mResume_id);

			break;
		case R.string.resume_summary_student_award:
			ResumeListAwardActivity.showList(this, mResume_id);
			break;
		case R.string.resume_summary_student_campus:
			ResumeListCampusActivity.showList(this, mResume_id);
			break;
		case R.string.resume_summary_student_practice:
			ResumeListPracticeActivity.showList(this, mResume_id);
			break;

		case R.string.resume_summary_training:
			// 跳到培训经历列表页面
			ResumeListTraActivity.showList(this, mResume_id);
			break;

		case R.string.resume_summary_language:
			// 跳到语言能力和技能列表页面
			ResumeListLanActivity.showList(this, mResume_id);
			break;
		case R.string.resume_summary_project_experience:
			// 跳到项目经历列表页面
			ResumeListProjectActivity.showList(this, mResume_id);
			break;
		default:
			break;
		}
	}

	public void onClick(View view) {
		// The back view and the preview, photo and rename buttons all share this handler, which
		// picks the action by view ID.
		switch (view.getId()) {
		case R.id.goback:
			// The locale is forced back to Chinese before leaving, whatever tab was active.
			AppLanguageUtil.localizedManually(this, LANGUAGE_TYPE.zh_CN);// 返回到主页面时需要强制换回中文
			if (!mIsChange) {
				finish();
			} else {
				ResumeHomeActivity.goBack(this, mResume_id, false);
			}
			break;
		// 预览简历
		case R.id.rightImageButton:
			// Records a statistics event for the preview click before the preview page opens.
			StatisticsYouMengUtil.setUmengOnEvent(this,
					"click_previewresume_myresume");
			String previewURL = "";
			// A language status of "c" selects the "preview_full" URL; any other status selects
			// "preview_full_e".
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				previewURL = mResumeInfo.getString("preview_full");
			} else {
				previewURL = mResumeInfo.getString("preview_full_e");
			}
			ShowPreViewResumeWebPageActivity.showWebPageForPreViewResume(this,
					mResumeName, mResume_id, previewURL);
			break;
		// 修改头像弹窗
		case R.id.resume_home_summary_head_layout:
			mPhotoPicker = new UserPicturePicker(this,
					R.string.resume_photopicker_title);

			// deletePhoto asks for confirmation, and only the positive button starts the delete
			// task. backPicPath stores the picture path that onActivityResult uses later.
			mPhotoPicker.showPickerChoice(new UserPicturePicker.PictureCallback() {

				public void deletePhoto() {
					TipDialog
							.showConfirm(
									ResumeSummaryActivity.this
											.getString(R.string.resume_photopicker_delete_msg),
									new TipDialogActivity.DialogActivityOnClickLisenter() {

										public void onClick(int which) {
											if (which == Dialog.BUTTON_POSITIVE) {
												new deletePhoto().execute("");
											}
										}
									});
				}

				public void backPicPath(String picpath) {
					mPicPath = picpath;
				}
			}, mIsPhoto);
			break;
		// 修改简历名称的按钮
		case R.id.resume_home_summary_rename_btn:
			// The text button and the image button below open the same rename screen with the
			// current id and name.
			ResumeRenameActivity.showResumeRenameActivity(this, mResume_id,
					mResumeName);
			break;

		case R.id.resume_home_summary_rename_image_btn:
			ResumeRenameActivity.showResumeRenameActivity(this, mResume_id,
					mResumeName);
			break;

		default:
			break;
		}
	}

	/**
	 * The system back path mirrors the goback click: it switches to Chinese, then finishes or goes
	 * through ResumeHomeActivity.goBack depending on mIsChange.
	 */
	@Override
	protected void backToParentActivity() {
		/**
		 * 保证返回首页是中文
		 */
		AppLanguageUtil.localizedManually(this, LANGUAGE_TYPE.zh_CN);
		if (!mIsChange) {
			finish();
		} else {
			ResumeHomeActivity.goBack(this, mResume_id, false);
		}
	}

	// 此方法设置了当前语言的静态变量，并改变应用程序和activity的字符语言
	private void changeLanguage() {
		// Toggles the shared language: en_US becomes zh_CN, and any other value becomes en_US.
		// mCurLanguageType mirrors it so onActivityResult can apply it again. The locale is
		// applied to the application before updateView rebuilds the texts.
		if (AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) {
			AppLanguageUtil.mLanguageType = LANGUAGE_TYPE.zh_CN;
			mCurLanguageType = LANGUAGE_TYPE.zh_CN;
		} else {
			AppLanguageUtil.mLanguageType = LANGUAGE_TYPE.en_US;
			mCurLanguageType = LANGUAGE_TYPE.en_US;
		}
		AppLanguageUtil.localizedManually(getApplication(),
				AppLanguageUtil.mLanguageType);
		updateView();
	}

	// 根据语言状态恢复之前的语言类型
	private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
		// Reads the code written by onSaveInstanceState: 0 restores zh_CN, and any other number
		// restores en_US. A missing key gives getInt's default of 0, which means Chinese.
		if (null != savedInstanceState) {
			int languageType = savedInstanceState.getInt("languagetype");
			if (languageType == 0) {
				AppLanguageUtil.mLanguageType = LANGUAGE_TYPE.zh_CN;
				mCurLanguageType = LANGUAGE_TYPE.zh_CN;
			} else {
				AppLanguageUtil.mLanguageType = LANGUAGE_TYPE.en_US;
				mCurLanguageType = LANGUAGE_TYPE.en_US;
			}
			AppLanguageUtil.localizedManually(getApplication(),
					AppLanguageUtil.mLanguageType);
		}
	}

	// 保存语言状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores en_US as 1 and everything else as 0, matching the decoding in
		// recoveryLanguageSDataSet.
		if (null != outState) {/** 保存照片地址 **/
			outState.putString("picpath", mPicPath);
			outState.putInt(
					"languagetype",
					(AppLanguageUtil.mLanguageType == LANGUAGE_TYPE.en_US) ? 1
							: 0);// 0是zh_CN，1是en_US
		}
		super.onSaveInstanceState(outState);
	}

	// //////////////////////删除、修改头像///////////////////////////
	private class deletePhoto extends ProgressTipsTask {
		public deletePhoto() {
			super(ResumeSummaryActivity.this);
		}

		/**
		 * Runs the delete request in the background. On success it hides the photo, marks the page
		 * changed and removes this resume's locally saved photo; on error only the alert with the
		 * server message is shown.
		 */
		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiResume.del_photo(mResume_id);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				TipDialog.showTips(result.message);
				mIsPhoto = false;
				mIsChange = true;
				mUser_photo.setVisibility(View.INVISIBLE);
				// 删除历史图片文件
				GetResumePhotoUtil.deleteResumePhoto(mResume_id);
			}
		}
	}

	/**
	 * Holds both the bitmap to show and the bytes to upload. On success the bytes are saved as
	 * this resume's local photo and the bitmap is shown.
	 */
	private class resume_update_user_photo extends ProgressTipsTask {

		private byte[] mPhoto = null;

		private Bitmap mBitmap;

		private resume_update_user_photo(Bitmap bitmap, byte[] buffer) {
			super(ResumeSummaryActivity.this);

			mPhoto = buffer;
			mBitmap = bitmap;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiResume.set_photo(mResume_id, mPhoto);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				TipDialog.showTips(result.message);
				mIsPhoto = true;
				// 保存图片文件到本地
				GetResumePhotoUtil.saveResumePhoto(mResume_id, mPhoto);
				mIsChange = true;
				mUser_photo.setVisibility(View.VISIBLE);
				mUser_photo.setImageBitmap(mBitmap);
			}
			// /////////////////////////////////////////删除临时文件
			if (null != mCutPicPath && mCutPicPath.exists()) {
				mCutPicPath.delete();
			}
		}
	}

	/**
	 * When the page is in English, that locale is applied to the application again before any
	 * result is handled.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCurLanguageType == LANGUAGE_TYPE.en_US) {
			AppLanguageUtil.localizedManually(getApplication(),
					mCurLanguageType);
		}
		// A rename result only applies when it returns an intent; the new name comes from its
		// "resumename" extra and is shown at once.
		if (requestCode == ResumeRenameActivity.mRenameToSummary) {
			if (null != data) {
				mResumeName = data.getExtras().getString("resumename");
				mIsChange = true;
				mNameText.setText(mResumeName);
			}
		} else if ((requestCode == 3023)
				&& (Activity.RESULT_OK == resultCode)) {
			// For request code 3023 the stored picture path must be non-empty and the file must
			// exist before it is handed to the picker for cropping; otherwise a generic error tip
			// is shown.
			if (null == mPicPath || mPicPath.length() < 1) {
				TipDialog.showTips(R.string.common_error_unkown_reason);
				return;
			}

			final File cameraFile = new File(mPicPath);
			if (null == cameraFile || !cameraFile.exists()) {
				TipDialog.showTips(R.string.common_error_unkown_reason);
				return;
			}

			if (null == mPhotoPicker) {
				mPhotoPicker = new UserPicturePicker(this,
						R.string.resume_photopicker_title);
			}

			mPhotoPicker.cutImageFromFile(cameraFile);
		} else if ((requestCode == 3024)
				&& (Activity.RESULT_OK == resultCode)) {
			// 取得裁剪后的图片并上传
			if (null != data) {
				// For request code 3024 the picture is first decoded from mPicPath and turned into
				// upload bytes with 330 and 270.
				mCutPicPath = new File(mPicPath);
				Bitmap photo = ImageUtil.getUploadBitmapForPath(mPicPath);

				byte[] buffer = ImageUtil.getUploadBytesForBitmap(photo,
						330, 270);
				// If decoding or byte conversion returns null, the bitmap is taken from the
				// result's "data" parcelable instead; any throwable on that path shows the failure
				// tip.
				if (null != buffer && null != photo) {
					new resume_update_user_photo(photo, buffer).execute("");
				} else {
					try {
						photo = (Bitmap) data.getExtras()
								.getParcelable("data");
						buffer = ImageUtil.getUploadBytesForBitmap(photo,
								330, 270);
						new resume_update_user_photo(photo, buffer).execute("");
					} catch (Throwable throwable) {
						TipDialog
								.showTips(getResources()
										.getString(
												R.string.resume_summary_modify_photo_fail));
					}
				}
			}
		}

		else if ((requestCode == 3026)
				&& (Activity.RESULT_OK == resultCode)) {
			// For request code 3026 the returned URI is sent to the picker for cropping; a missing
			// intent or URI shows the selection failure tip.
			if (null != data && data.getData() != null) {
				if (null == mPhotoPicker) {
					mPhotoPicker = new UserPicturePicker(this,
							R.string.resume_photopicker_title);
				}
				mPhotoPicker.cutImageFromUrI(data.getData());
			} else {
				TipDialog
						.showTips(getResources()
								.getString(
										R.string.resume_summary_select_photo_fail));
			}
		}
	}

	// ///////////////////////////////////////个人信息编辑完成后返回简历首页的信息///////////////////////////
	private class resume_update_resume_status extends SilentTask {
		/**
		 * Refetches the resume info without a progress dialog. On error the old info and lists
		 * stay unchanged; on success mResumeInfo is replaced and the info and more lists are
		 * rebuilt.
		 */
		private resume_update_resume_status() {
			super(ResumeSummaryActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.get_resume_info(mResume_id);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				return;
			}
			mResumeInfo.clear().append(result.detailInfo);
			refreshResumeActionView();
		}
	}

	/**
	 * Header cell: the row's "icon" resource becomes the left drawable of the title text, and both
	 * separators are hidden.
	 */
	private class ResumeSummarySectionCell extends SingleTextIconCell {
		@Override
		public void bindData() {
			mValue.setCompoundDrawablesWithIntrinsicBounds(mDetail.getInt("icon"), 0, 0, 0);
			mValue.setText(mDetail.getString("title"));
			mSeperateView.setVisibility(View.GONE);
			mSeperateLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Row cell: bindView finds the right image view after super.bindView, then bindData picks the
	 * yes or no image from the row's "value" flag.
	 */
	private class ResumeSummaryListCell extends DoubleTextArrowCell {

		protected ImageView mImageView;

		@Override
		public void bindData() {
			super.bindData();
			if (mDetail.getBoolean("value")) {
				// 对应用图
				mImageView.setImageResource(R.drawable.resume_integrity_yes);
			} else {
				// 错误类型图
				mImageView.setImageResource(R.drawable.resume_integrity_no);
			}

			// The three student rows hide both the status image and the value text; other rows
			// make the image visible again, since cells can be reused.
			if (mDetail.getBoolean("stuAward") || mDetail.getBoolean("schDuty")
					|| mDetail.getBoolean("prcSuffer")) {// 在校生的三项不显示填写状态
				mImageView.setVisibility(View.GONE);
				mValue.setVisibility(View.GONE);
			} else {
				mImageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void bindView() {
			super.bindView();
			mImageView = (ImageView) findViewById(R.id.right_imageview);
		}

		@Override
		public int getCellViewLayoutID() {
			// Inflates the resume edit row layout, which contains the right_imageview found in
			// bindView.
			return R.layout.common_resume_edit_layout;
		}
	}
}
