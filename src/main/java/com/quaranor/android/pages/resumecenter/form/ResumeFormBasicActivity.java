/*
 * Edits the basic information of a resume: names, gender, birthday, contacts, work state,
 * identity, salary, household registration and marriage. It also uploads and deletes the resume
 * photo. buildFormListData turns the ResumeFormData mForm into list rows, and BasicCellSelector
 * renders them. Cells push typed edits back into mForm through onTextWatcher and onRadioChanged,
 * while pickers, dialogs and child screens report through their callbacks or
 * onBasicActivityResult; every such path updates mForm and then calls refreshFormView. Saving
 * first runs mForm's empty-value check and then basic_info_save. A successful save, photo upload
 * or photo delete sets mIsChange, which makes onDestroy ask the resume presenter to reload every
 * resume.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.ModifyUserEMailActivity;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.ResumePresenter;
import com.quaranor.android.pages.resumecenter.resume_util.GetResumePhotoUtil;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.ImageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.CustomScrollView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.dialog.WorkExpDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.views.DateDialog;

import java.io.File;
import java.util.Calendar;

/**
 * The activity is its own row-click, button-click, text and radio listener, so every cell callback
 * arrives in a switch keyed by the row's "ID". That ID is the string-resource ID used as the row
 * title, so adding a row means adding a case to each switch that should react to it.
 */
public class ResumeFormBasicActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher, ResumeFormCellSelector.ResumeRadioWatcher {
    private CommonTopView mTopView;
    /**
     * An empty ID means no resume exists yet. initFormView then prefills the form from
     * UserCoreInfo instead of loading it from the server. The same value is passed to every
     * ApiResume call and to the photo helpers.
     */
    private String mResume_id = "";
    private DataListView mFormView = null;
    private ImageView mUser_photo = null;
    private ProgressBar mUser_photo_loading = null;
    private RelativeLayout mRelativeLayout = null;
    private UserPicturePicker mPhotoPicker = null;
    /**
     * Single store for all field values. Rows are rebuilt from it, edits are written into it, and
     * its source, save and copy datasets are what onSaveInstanceState writes and recoveryData
     * restores.
     */
    private final ResumeFormData mForm = new ResumeFormData();
    private CustomScrollView mScrollView;
    /**
     * Whether the resume currently has a photo. The photo loader sets it, the upload and delete
     * tasks update it, and setResumePhoto hands it to the picker.
     */
    private boolean mIsPhoto = false;
    /**
     * Identity verification state read by several cells and by onItemClick, compared against
     * BASIC_NOT_VERIFIED, BASIC_VERIFIED and BASIC_VERIFYING. It is written only when
     * BasicIDNumberCell binds, so rows bound earlier in the same pass see the value left by the
     * previous binding.
     */
    private int mIsIdentityverify = 0;

    /**
     * One-shot request to scroll to the first flagged field. refreshFormView consumes it and
     * clears it, so it must be set before that refresh is called.
     */
    private boolean mCommitFlag = false;
    /**
     * When true, saving asks for confirmation first, because the basic information is shared by
     * several resumes.
     */
    private boolean mHasMutiResume = false;

    /**
     * Set after any change reaches the server (a save, a photo upload or a photo delete).
     * onDestroy reads it to decide whether the resume list must be reloaded.
     */
    private boolean mIsChange = false;

    /**
     * File path of the camera capture, given back by the picker's backPicPath callback. It is kept
     * across recreation through the "picpath" key so that the camera and crop results can still
     * find the file.
     */
    private String mPicPath = "";
    private File mCutPicPath = null;

    /**
     * Compared in onActivityResult. When it equals en_US, the photo handling there is skipped and
     * only the localization is reapplied.
     */
    private AppLanguageUtil.LANGUAGE_TYPE mCurLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;

    /**
     * Opens the form for result with request code 0. A null resume_id is stored as "", so the
     * later length() check in initFormView treats it as a new resume rather than failing.
     */
    public static void showActivity(Activity activity, String resume_id, boolean hasMutiResume) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, ResumeFormBasicActivity.class);
        bundle.putString("resume_id", resume_id == null ? "" : resume_id);
        bundle.putBoolean("hasMutiResume", hasMutiResume);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reads the two extras written by showActivity, using the same keys.
     */
    protected void onInitParams(Bundle bundle) {
        mResume_id = bundle.getString("resume_id");
        mHasMutiResume = bundle.getBoolean("hasMutiResume");
    }

    /**
     * Restores the language and the camera path before anything else, then builds the views,
     * starts the photo load and builds the form. The resize listener is registered last, after
     * mSelector exists, because the handler it feeds dereferences mSelector.
     */
    protected void setupViews(Bundle savedInstanceState) {
        // The language is reapplied before setContentView and setTitle, so the layout and title
        // that follow are loaded after the restored language is in force.
        if (null != savedInstanceState) {
            recoveryLanguageSDataSet(savedInstanceState);
            mPicPath = savedInstanceState.getString("picpath");
        }
        setHasMenu(false);
        setContentView(R.layout.my_resume_basic_info);
        setTitle(R.string.activity_title_resume_info);
        mTopView = (CommonTopView) this.findViewById(R.id.topView);
        mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
        mTopView.setRightButtonClick(true);

        mScrollView = (CustomScrollView) this.findViewById(R.id.customscrollview);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.resume_home_summary_head_layout);
        mRelativeLayout.setOnClickListener(this);

        mUser_photo = (ImageView) findViewById(R.id.myresume_info_head_portrait);
        mUser_photo_loading = (ProgressBar) findViewById(R.id.myresume_info_head_portrait_progress);
        // Loads the existing photo into mUser_photo while showing the progress bar. Its callback
        // records in mIsPhoto whether a photo was found.
        mResumePhoto = new GetResumePhotoUtil(false, mResume_id, mUser_photo, mUser_photo_loading, new GetResumePhotoUtil.OnHasPhotoListener() {
            @Override
            public void setHasPhoto(Boolean hasPhoto) {
                mIsPhoto = hasPhoto;
            }
        });
        mResumePhoto.execute(new String[] {""});
        initFormSetting();
        initFormView(savedInstanceState);
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
        // Classifies each resize of the root layout to detect the soft keyboard. The first layout
        // (oldh 0) records the full height in mHeight. For example, with mHeight 1800, a shrink to
        // 1000 reports SMALLER, and a return to exactly 1800 reports BIGGER. Any other change
        // reports -1, which the handler ignores.
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // The height is captured only once, on the first layout, and it serves as the
                // reference for "keyboard hidden" from then on.
                if (oldh == 0 && mHeight == 0) {
                    mHeight = h;
                }
                int change = -1;
                if (h < oldh)
                    change = SMALLER;
                else {
                    if (oldh != 0 && h == mHeight)
                        change = BIGGER;
                }
                // The result goes through mHandler instead of changing views directly here, so the
                // refresh is queued as a separate message.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * MSG_RESIZE is the only message type; BIGGER and SMALLER are carried in arg1.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Full layout height captured on the first resize; 0 means it is not known yet.
     */
    private int mHeight = 0;
    private GetResumePhotoUtil mResumePhoto = null;

    /**
     * Reacts only when the layout grows back to full height. It then hides the selector's check
     * layout, if one exists, and rebuilds the rows. SMALLER and -1 fall through with no effect.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                if (msg.arg1 == BIGGER) {
                    if (mSelector.mCheckLinearLayout != null) {
                        mSelector.mCheckLinearLayout.setVisibility(View.GONE);
                        refreshFormView();
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    }

    private InputHandler mHandler = new InputHandler();

    /**
     * Routes each typed value into mForm by the row ID stored in the editor's tag. The stored
     * value is trimmed, but the hint is decided from the raw text. For example, typing "  " makes
     * the hint " " while "" is stored. Rows with other IDs are ignored.
     */
    public void onTextWatcher(TextView editor, TextView hint, Message msg) {
        String value = editor.getText().toString().trim();
        int ID = (Integer) editor.getTag();
        switch (ID) {
        case R.string.resume_basicinfo_title_name:
            setHintTextView(editor.getText().toString(), hint);
            mForm.setString("name", value);
            break;
        case R.string.resume_basicinfo_title_firstname:
            setHintTextView(editor.getText().toString(), hint);
            mForm.setString("efirstname", value);
            break;
        case R.string.resume_basicinfo_title_lastname:
            setHintTextView(editor.getText().toString(), hint);
            mForm.setString("ename", value);
            break;
        case R.string.resume_basicinfo_title_idcard:
            setHintTextView(editor.getText().toString(), hint);
            mForm.setString("idcard", value);
            break;
        case R.string.resume_basicinfo_title_yaer_salary:
            setHintTextView(editor.getText().toString(), hint);
            mForm.setString("yearsalary", value);
            break;
        }
    }

    /**
     * Only the gender group is handled. The chosen item's "value" becomes the display name, and
     * its "code" becomes the gender that is saved and checked.
     */
    public void onRadioChanged(RadioGroup group, int checkedId, DataItemDetail item) {
        int ID = (Integer) group.getTag();
        switch (ID) {
        case R.string.resume_basicinfo_title_sex:
            mForm.setString("gendername", item.getString("value"));
            mForm.setString("gender", item.getString("code"));
            break;

        }
    }

    /**
     * 设置hint提示
     * 
     * @param input 输入的字符串
     * @param view TextView
     */
    private void setHintTextView(String input, TextView view) {
        // Sets the hint view to a single space while there is any input, and to "" when the input
        // is empty.
        if (input.length() > 0 && view != null) {
            view.setText(" ");
        } else {
            view.setText("");
        }
    }

    /**
     * Values of the isidentityverify field. Every lock check in this class compares against
     * BASIC_NOT_VERIFIED, so the verified state and the verifying state lock rows in the same way,
     * except inside BasicIDNumberCell, which tells them apart.
     */
    private static final int BASIC_NOT_VERIFIED = 0;
    private static final int BASIC_VERIFIED = 1;
    private static final int BASIC_VERIFYING = 2;

    /**
     * Registers the keys that the save data carries, each with a tip resource, or with 0 where
     * none is given. The language status decides whether the single "name" key or the first-name
     * and last-name pair is registered. Each row's checktype and checkmessage are later read back
     * by key.
     */
    private void initFormSetting() {
        if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
            mForm.bindSaveKey("name", R.string.resume_basicinfo_tips_name);
        } else {
            mForm.bindSaveKey("efirstname", R.string.resume_basicinfo_tips_firstname); // 姓
            mForm.bindSaveKey("ename", R.string.resume_basicinfo_tips_lastname);// 名
        }
        mForm.bindSaveKey("gender", R.string.resume_basicinfo_tips_sex);
        mForm.bindSaveKey("birthday", R.string.resume_basicinfo_tips_birthday);
        mForm.bindSaveKey("mobilephone", R.string.resume_basicinfo_tips_phone);
        mForm.bindSaveKey("situation", R.string.resume_basicinfo_tips_workstate);
        mForm.bindSaveKey("workyear", R.string.resume_basicinfo_tips_workyear);
        mForm.bindSaveKey("location", R.string.resume_basicinfo_tips_address);

        mForm.bindSaveKey("idtype", 0);

        mForm.bindSaveKey("idcard", 0);
        // idcard is bound without a tip and marked for server-side checking; basic_info_save feeds
        // the server's verdicts back through upDataServiceCheck.
        mForm.setOnlyCheckServ("idcard", true);// 检查服务器

        mForm.bindSaveKey("yearsalary", 0);
        mForm.bindSaveKey("salarydetail", 0);
        mForm.bindSaveKey("hukou", 0);
        mForm.bindSaveKey("marriage", 0);

        // 薪资明细
        mForm.bindSaveKey("basesalary", 0);
        mForm.bindSaveKey("allowance", 0);
        mForm.bindSaveKey("bonus", 0);
        mForm.bindSaveKey("stock", 0);

    }

    /**
     * Sets up the list, which is not scrollable itself because it sits inside mScrollView with
     * auto height. It then fills the list in one of four ways: server load, restore, or prefill
     * for a new resume, with restore used whenever a saved state exists.
     */
    private void initFormView(Bundle savedInstanceState) {
        mFormView = (DataListView) findViewById(R.id.resumeInfoList);
        mFormView.setDivider(null);
        mFormView.setOnItemClickListener(this);
        mFormView.setEnableAutoHeight(true);
        mFormView.setScrollEnable(false);
        mSelector = new BasicCellSelector(this, this, this);
        mFormView.setDataCellSelector(mSelector);
        if (mResume_id.length() > 0) {
            // The save button stays disabled until the load-finish listener or recoveryData
            // enables it, so the form can't be saved before its data is present.
            mTopView.getRightButton().setEnabled(false);
            if (null == savedInstanceState) {
                mFormView.setDataLoader(new DataLoader() {
                    // On success, the fetch updates UserCoreInfo with the salary-detail flag, the
                    // work year and the login info, then seeds mForm and replaces the result with
                    // the built rows. On error, the raw result is returned unchanged.
                    public DataItemResult fetchData(DataListAdapter listAdapter_, int pageNumber, int pageSize) {

                        DataItemResult items = ApiResume.get_base_info(mResume_id);
                        if (items.hasError == false) {
                            String basesalary = items.detailInfo.getString("basesalary");
                            String allowance = items.detailInfo.getString("allowance");
                            String bonus = items.detailInfo.getString("bonus");
                            String stock = items.detailInfo.getString("stock");

                            // The flag is true when any of the four salary parts is non-empty; the
                            // salary-detail row later shows this flag.
                            UserCoreInfo.setSalaryDetail(judgeDetail(basesalary, allowance, bonus, stock));

                            UserCoreInfo.setWorkYear(items.detailInfo.getString("workyear"));

                            UserCoreInfo.setUserLoginInfo(items, false);

                            mForm.initSourceData(items.detailInfo);
                            items = buildFormListData();
                        }
                        return (items);
                    }
                });
                // Runs when loading ends and reveals the photo header, which initFormView
                // otherwise leaves to this listener or to recoveryData.
                mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
                    public void onLoadFinished(DataListAdapter listAdapter_) {
                        mTopView.getRightButton().setEnabled(true);
                        mRelativeLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                recoveryData(savedInstanceState);
            }
        } else {
            if (null == savedInstanceState) {
                // A new resume starts with the account's mobile phone and email.
                mForm.setString("mobilephone", UserCoreInfo.getMobilePhone());
                mForm.setString("email", UserCoreInfo.getEmail());

                // 默认生日
                Calendar calendar = Calendar.getInstance();
                // The default birthday is today minus 20 years, written as year-month-day without
                // zero padding. For example, with the calendar on month index 2 and day 5, the
                // value is "<year-20>-3-5". The month is zero-based in Calendar, which is why one
                // is added.
                int year = calendar.get(Calendar.YEAR) - 20;
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dateFormat = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                mForm.setString("birthday", dateFormat);
                mFormView.appendData(buildFormListData());
            } else {
                recoveryData(savedInstanceState);
            }
        }

    }

    /**
     * Returns true if at least one of the four salary strings is non-empty. For example, ("", "",
     * "500", "") gives true and four empty strings give false. The non-short-circuit | evaluates
     * every comparison.
     */
    private boolean judgeDetail(String basesalary_, String allowance_, String bouns_, String stock_) {
        boolean isOne = false;
        isOne = false | (!basesalary_.equals("")) | (!allowance_.equals("")) | (!bouns_.equals("")) | (!stock_.equals(""));
        return isOne;
    }

    /**
     * Restores mForm's three datasets from the saved state, then enables saving, shows the photo
     * header and rebuilds the rows. It skips the server fetch.
     */
    private void recoveryData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            DataItemDetail dSouceData = savedInstanceState.getParcelable("formSouceData");
            DataItemDetail dSaveData = savedInstanceState.getParcelable("formSaveData");
            DataItemDetail dCopyData = savedInstanceState.getParcelable("formCopyData");
            mForm.recoverFormData(dSouceData, dSaveData, dCopyData);
            mTopView.getRightButton().setEnabled(true);
            mRelativeLayout.setVisibility(View.VISIBLE);
            refreshFormView();
        }
    }

    /**
     * Rebuilds every row from mForm and UserCoreInfo each time it is called, so any change to
     * mForm becomes visible only after refreshFormView runs. Each row carries ID, title, value,
     * hint and cellType, and required rows also carry isRequired, checktype and checkmessage. The
     * cellType values map to cells in getCellClass: 0 edit, 1 arrow, 2 sex radio, 4 ID number, 5
     * salary edit, and 3 (or anything else) bind.
     */
    private DataItemResult buildFormListData() {
        DataItemResult items = new DataItemResult();
        // 姓名
        if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
            // Language status "c" shows one name row; any other status shows first-name and
            // last-name rows. This matches the keys bound in initFormSetting.
            DataItemDetail configDetail = new DataItemDetail();
            configDetail.setIntValue("ID", R.string.resume_basicinfo_title_name);
            configDetail.setStringValue("title", getString(R.string.resume_basicinfo_title_name));
            configDetail.setStringValue("value", mForm.getString("name"));
            configDetail.setBooleanValue("isRequired", true);
            configDetail.setIntValue("checktype", mForm.getCheckType("name"));
            configDetail.setStringValue("checkmessage", mForm.getCheckMessage("name"));

            configDetail.setIntValue("hint", R.string.resume_basicinfo_hint_name);
            configDetail.setIntValue("cellType", 0);
            items.addItem(configDetail);
        } else {

            DataItemDetail configDetail = new DataItemDetail();
            configDetail.setIntValue("ID", R.string.resume_basicinfo_title_firstname);
            configDetail.setStringValue("title", getString(R.string.resume_basicinfo_title_firstname));
            configDetail.setStringValue("value", mForm.getString("efirstname"));
            configDetail.setBooleanValue("isRequired", true);
            configDetail.setIntValue("checktype", mForm.getCheckType("efirstname"));
            configDetail.setStringValue("checkmessage", mForm.getCheckMessage("efirstname"));
            configDetail.setIntValue("hint", R.string.resume_basicinfo_hint_firstname);
            configDetail.setIntValue("cellType", 0);
            items.addItem(configDetail);

            configDetail = new DataItemDetail();
            configDetail.setIntValue("ID", R.string.resume_basicinfo_title_lastname);
            configDetail.setStringValue("title", getString(R.string.resume_basicinfo_title_lastname));
            configDetail.setStringValue("value", mForm.getString("ename"));
            configDetail.setBooleanValue("isRequired", true);
            configDetail.setIntValue("checktype", mForm.getCheckType("ename"));
            configDetail.setStringValue("checkmessage", mForm.getCheckMessage("ename"));
            configDetail.setIntValue("hint", R.string.resume_basicinfo_hint_lastname);
            configDetail.setIntValue("cellType", 0);
            items.addItem(configDetail);
        }
        // 性别
        DataItemDetail configDetail = new DataItemDetail();
        configDetail.setIntValue("ID", R.string.resume_basicinfo_title_sex);
        configDetail.setStringValue("title", getString(R.string.resume_basicinfo_title_sex));
        configDetail.setStringValue("value", mForm.getString("gender"));
        configDetail.setBooleanValue("isRequired", true);
        configDetail.setIntValue("checktype", mForm.getCheckType("gender"));
        configDetail.setStringValue("checkmessage", mForm.getCheckMessage("gender"));
        configDetail.setIntValue("hint", R.string.resume_basicinfo_hint_sex);
        // Gender is the only radio row, so it is the only row that sends changes through
        // onRadioChanged.
        configDetail.setIntValue("cellType", 2);
        items.addItem(configDetail);
        // 生日
        DataItemDetail configDetail_1 = new DataItemDetail();
        configDetail_1.setIntValue("ID", R.string.resume_basicinfo_title_birth);
        configDetail_1.setStringValue("title", getString(R.string.resume_basicinfo_title_birth));
        configDetail_1.setStringValue("value", mForm.getString("birthday"));
        configDetail_1.setBooleanValue("isRequired", true);
        configDetail_1.setIntValue("checktype", mForm.getCheckType("birthday"));
        configDetail_1.setStringValue("checkmessage", mForm.getCheckMessage("birthday"));
        configDetail_1.setIntValue("hint", R.string.resume_basicinfo_hint_birth);
        configDetail_1.setIntValue("cellType", 1);
        items.addItem(configDetail_1);
        // 手机
        DataItemDetail configDetail_2 = new DataItemDetail();
        configDetail_2.setIntValue("ID", R.string.resume_basicinfo_title_phone);
        configDetail_2.setStringValue("title", getString(R.string.resume_basicinfo_title_phone));
        configDetail_2.setBooleanValue("isRequired", true);
        configDetail_2.setIntValue("checktype", mForm.getCheckType("mobilephone"));
        configDetail_2.setStringValue("checkmessage", mForm.getCheckMessage("mobilephone"));
        configDetail_2.setIntValue("hint", R.string.resume_basicinfo_hint_modify);
        // When a phone number is bound, the row shows it in a bind cell (type 3). Otherwise the
        // row is an empty arrow row that opens the phone screen.
        configDetail_2.setBooleanValue("isBind", UserCoreInfo.hasBindMobilephone());
        if (UserCoreInfo.hasBindMobilephone()) {
            configDetail_2.setStringValue("value", mForm.getString("mobilephone"));
            configDetail_2.setIntValue("cellType", 3);
        } else {
            configDetail_2.setIntValue("cellType", 1);
        }
        items.addItem(configDetail_2);
        // 工作状态
        DataItemDetail configDetail_3 = new DataItemDetail();
        configDetail_3.setIntValue("ID", R.string.resume_basicinfo_title_workstate);
        configDetail_3.setStringValue("title", getString(R.string.resume_basicinfo_title_workstate));
        configDetail_3.setStringValue("value", mForm.getString("situationname"));
        configDetail_3.setBooleanValue("isRequired", true);
        configDetail_3.setIntValue("checktype", mForm.getCheckType("situation"));
        configDetail_3.setStringValue("checkmessage", mForm.getCheckMessage("situation"));
        configDetail_3.setIntValue("hint", R.string.resume_basicinfo_hint_workstate);
        configDetail_3.setIntValue("cellType", 1);
        items.addItem(configDetail_3);
        // 工作年限
        DataItemDetail configDetail_4 = new DataItemDetail();
        configDetail_4.setIntValue("ID", R.string.resume_basicinfo_title_workyear);
        configDetail_4.setStringValue("title", getString(R.string.resume_basicinfo_title_workyear));
        // A stored work year of "0" is shown as the localized no-work-year text. The work-year
        // dialog callback maps that text back to "0".
        configDetail_4.setStringValue("value", (mForm.getString("workyear").equals("0")) ? getString(R.string.resume_basicinfo_without_workyear) : mForm.getString("workyear"));
        configDetail_4.setBooleanValue("isRequired", true);
        configDetail_4.setIntValue("checktype", mForm.getCheckType("workyear"));
        configDetail_4.setStringValue("checkmessage", mForm.getCheckMessage("workyear"));
        configDetail_4.setIntValue("hint", R.string.resume_basicinfo_hint_workyear);
        configDetail_4.setIntValue("cellType", 1);
        items.addItem(configDetail_4);
        // 工作城市
        DataItemDetail configDetail_5 = new DataItemDetail();
        configDetail_5.setIntValue("ID", R.string.resume_basicinfo_title_address);
        configDetail_5.setStringValue("title", getString(R.string.resume_basicinfo_title_address));
        configDetail_5.setStringValue("value", mForm.getString("locationname"));
        configDetail_5.setBooleanValue("isRequired", true);
        configDetail_5.setIntValue("checktype", mForm.getCheckType("location"));
        configDetail_5.setStringValue("checkmessage", mForm.getCheckMessage("location"));
        configDetail_5.setIntValue("hint", R.string.resume_basicinfo_hint_address);
        configDetail_5.setIntValue("cellType", 1);
        items.addItem(configDetail_5);
        // 电子邮件
        DataItemDetail configDetail_6 = new DataItemDetail();
        configDetail_6.setIntValue("ID", R.string.resume_basicinfo_title_email);
        configDetail_6.setStringValue("title", getString(R.string.resume_basicinfo_title_email));
        // The email is read from UserCoreInfo rather than mForm. The row is an arrow row when no
        // email exists and a bind row otherwise.
        configDetail_6.setStringValue("value", UserCoreInfo.getEmail());
        configDetail_6.setIntValue("hint", R.string.resume_basicinfo_tips_email);
        configDetail_6.setBooleanValue("isBind", UserCoreInfo.hasBindEmail());
        if ("".equals(UserCoreInfo.getEmail())) {
            configDetail_6.setIntValue("cellType", 1);
        } else {
            configDetail_6.setIntValue("cellType", 3);
        }
        items.addItem(configDetail_6);
        // 证件类型
        DataItemDetail configDetail_7 = new DataItemDetail();
        configDetail_7.setIntValue("ID", R.string.resume_basicinfo_title_idtype);
        configDetail_7.setStringValue("title", getString(R.string.resume_basicinfo_title_idtype));
        configDetail_7.setStringValue("value", mForm.getString("idtypename"));
        configDetail_7.setIntValue("hint", R.string.resume_basicinfo_hint_idtype);
        configDetail_7.setIntValue("cellType", 1);
        items.addItem(configDetail_7);
        // 证件号码
        DataItemDetail configDetail_8 = new DataItemDetail();
        configDetail_8.setIntValue("ID", R.string.resume_basicinfo_title_idcard);
        configDetail_8.setStringValue("title", getString(R.string.resume_basicinfo_title_idcard));
        configDetail_8.setStringValue("value", mForm.getString("idcard"));
        // Carries the verification state to BasicIDNumberCell, which reads it and writes it into
        // mIsIdentityverify.
        configDetail_8.setStringValue("isidentityverify", mForm.getString("isidentityverify"));
        configDetail_8.setIntValue("hint", R.string.resume_basicinfo_hint_idcard);
        configDetail_8.setIntValue("checktype", mForm.getCheckType("idcard"));
        configDetail_8.setStringValue("checkmessage", mForm.getCheckMessage("idcard"));
        configDetail_8.setIntValue("cellType", 4);

        items.addItem(configDetail_8);
        // 年薪
        DataItemDetail configDetail_9 = new DataItemDetail();
        configDetail_9.setIntValue("ID", R.string.resume_basicinfo_title_yaer_salary);
        configDetail_9.setStringValue("title", getString(R.string.resume_basicinfo_title_yaer_salary));
        configDetail_9.setStringValue("value", mForm.getString("yearsalary"));
        configDetail_9.setIntValue("hint", R.string.resume_basicinfo_hint_idcard);
        configDetail_9.setIntValue("cellType", 5);
        items.addItem(configDetail_9);
        // 薪资明细
        DataItemDetail configDetail_10 = new DataItemDetail();
        configDetail_10.setIntValue("ID", R.string.resume_basicinfo_title_yaer_salary_detail);
        // Has no title. The value is the "already" text when UserCoreInfo reports salary details,
        // and null otherwise.
        configDetail_10.setStringValue("value", (UserCoreInfo.getSalaryDetail()) ? getString(R.string.resume_basicinfo_hint_already) : null);
        configDetail_10.setIntValue("cellType", 1);
        configDetail_10.setStringValue("checkmessage", mForm.getCheckMessage("salarydetail"));
        configDetail_10.setIntValue("hint", R.string.resume_basicinfo_title_yaer_salary_detail);
        items.addItem(configDetail_10);
        // 户籍地址
        DataItemDetail configDetail_11 = new DataItemDetail();
        configDetail_11.setIntValue("ID", R.string.resume_basicinfo_title_residence);
        configDetail_11.setStringValue("title", getString(R.string.resume_basicinfo_title_residence));
        configDetail_11.setStringValue("value", mForm.getString("hukouname"));
        configDetail_11.setIntValue("hint", R.string.resume_basicinfo_hint_residence);
        configDetail_11.setIntValue("cellType", 1);
        items.addItem(configDetail_11);
        // 婚姻状况
        DataItemDetail configDetail_12 = new DataItemDetail();
        configDetail_12.setIntValue("ID", R.string.resume_basicinfo_title_marriage);
        configDetail_12.setStringValue("title", getString(R.string.resume_basicinfo_title_marriage));
        configDetail_12.setStringValue("value", mForm.getString("marriagename"));
        configDetail_12.setIntValue("hint", R.string.resume_basicinfo_hint_marriage);
        configDetail_12.setIntValue("cellType", 1);
        items.addItem(configDetail_12);

        return (items);
    }

    /**
     * Rebuilds and replaces all rows. If a commit attempt is pending, it scrolls to the first
     * flagged cell after layout (via post), because the rows have no positions until then.
     */
    protected void refreshFormView() {
        mFormView.replaceData(buildFormListData());
        if (mCommitFlag) {
            mCommitFlag = false;
            mFormView.post(new Runnable() {
                public void run() {
                    int index = mForm.getCellIndex(mFormView);
                    if (index != -1) {
                        // Rows are treated as 46dp tall plus 1px each. For example, index 3
                        // scrolls to dip2px(138) + 3.
                        mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
                    }

                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dispatches on the tapped row's ID. Rows that need a value open a dialog, a picker or a
        // child screen; their results come back through the dialog callbacks or through
        // onBasicActivityResult.
        DataItemDetail configDetail = mFormView.getListData().getItem(position);
        int ID = configDetail.getInt("ID");
        switch (ID) {
        case R.string.resume_basicinfo_title_sex:
            // Sex, ID card and name are only explained here; while verification is not 0, a tip
            // says why they can't change. Birthday and ID type show the tip or open their editor.
            if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                TipDialog.showTips(getString(R.string.resume_basicinfo_verify_sex_tip));
            }
            break;
        case R.string.resume_basicinfo_title_birth:
            if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                TipDialog.showTips(getString(R.string.resume_basicinfo_verify_birth_tip));
            } else {
                // The dialog starts at the stored birthday and writes back an unpadded
                // year-month-day string, then refreshes the rows.
                new DateDialog(this, mForm.getString("birthday"), new DateDialog.OnYearOrMonthChangeListener() {

                    @Override
                    public void setDate(String year, String month, String day) {
                        mForm.setString("birthday", year + "-" + month + "-" + day);
                        refreshFormView();

                    }

                }).showDateDialog();
            }
            break;
        case R.string.resume_basicinfo_title_phone:
            ModifyUserMobileActivity.showModifyUserMobile(this);
            break;
        case R.string.resume_basicinfo_title_workstate:
            DataDictPicker.showDataDict(this, "dd_situation", mForm.getString("situation"));
            break;
        case R.string.resume_basicinfo_title_workyear:
            new WorkExpDialog(this, new WorkExpDialog.OnWorkExpChangeListener() {
                @Override
                public void setWorkExpDate(String workyear) {
                    // The no-work-year text is stored as "0", but UserCoreInfo receives the
                    // dialog's text unchanged.
                    if (workyear.equals(getString(R.string.resume_basicinfo_without_workyear))) {
                        mForm.setString("workyear", "0");
                    } else {
                        mForm.setString("workyear", workyear);
                    }
                    UserCoreInfo.setWorkYear(workyear);
                    refreshFormView();

                }

            });
            break;
        case R.string.resume_basicinfo_title_address:
            DataDictPicker.showDataDict(this, "dd_location");
            break;
        case R.string.resume_basicinfo_title_email:
            ModifyUserEMailActivity.showModifyUserEMail(this);
            break;
        case R.string.resume_basicinfo_title_idtype:
            if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                TipDialog.showTips(getString(R.string.resume_basicinfo_verify_idtype_tip));
            } else {
                DataDictPicker.showDataDict(this, "dd_card", mForm.getString("idtype"));
            }
            break;
        case R.string.resume_basicinfo_title_yaer_salary_detail:
            // Hands the current save data to the salary-detail screen; its result is merged back
            // in onBasicActivityResult.
            ResumeBasicSalaryDetailActivity.showSalaryDetailActivity(this, mForm.getSaveData());
            break;
        case R.string.resume_basicinfo_title_residence:
            DataDictPicker.showDataDict(this, "dd_hukou");
            break;
        case R.string.resume_basicinfo_title_marriage:
            DataDictPicker.showDataDict(this, "dd_marriage", mForm.getString("marriage"));
            break;
        case R.string.resume_basicinfo_title_idcard:
            if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                TipDialog.showTips(getString(R.string.resume_basicinfo_verify_idcard_tip));
            }
            break;
        case R.string.resume_basicinfo_title_name:
            if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                TipDialog.showTips(getString(R.string.resume_basicinfo_verify_name_tip));
            }
            break;
        }
    }

    /**
     * Unsaved changes lead to a confirmation dialog instead of closing; without changes, the
     * keyboard is hidden and the screen finishes.
     */
    @Override
    protected void backToParentActivity() {
        if (mForm.dataHasChanged()) {
            TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
        } else {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }
    }

    /**
     * Always passes true, whatever the caller gives, because this layout has a top view.
     */
    protected void setImmerseLayout(View view, boolean defHasTopView) {
        super.setImmerseLayout(view, true);
    }

    // 设置照片选择
    private void setResumePhoto() {
        // A fresh picker is made on each header tap. Delete asks for confirmation before running
        // deletePhoto, and a camera pick only records its file path, which onActivityResult later
        // needs.
        mPhotoPicker = new UserPicturePicker(this, R.string.resume_photopicker_title);
        mPhotoPicker.showPickerChoice(new UserPicturePicker.PictureCallback() {
            @Override
            public void deletePhoto() {
                TipDialog.showConfirm(getString(R.string.resume_photopicker_delete_msg), new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int keyValue) {
                        if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                            new deletePhoto().execute(new String[] {""});
                        }
                    }
                });
            }

            @Override
            public void backPicPath(String str_picpath) {
                mPicPath = str_picpath;
            }
        }, mIsPhoto);
    }

    @Override
    public void onClick(View v) {
        // Views tagged with an Integer row ID are row buttons (the phone and email modify
        // buttons); all other views are dispatched by view ID.
        if (v.getTag() instanceof Integer && v.getTag() != null) {
            int ID = ((Integer) v.getTag()).intValue();
            switch (ID) {
            case R.string.resume_basicinfo_title_phone:
                ModifyUserMobileActivity.showModifyUserMobile(this);
                break;
            case R.string.resume_basicinfo_title_email:
                ModifyUserEMailActivity.showModifyUserEMail(this);
                break;
            }
        } else {
            switch (v.getId()) {
            case R.id.rightButton:

                // Saving starts with mForm's empty check. With no empty fields, the save runs
                // after an optional confirmation. Otherwise mCommitFlag is set so that the refresh
                // shows the marks and scrolls to the first flagged row.
                mForm.checkEmptyValue(new ResumeFormData.checkListener() {

                    @Override
                    public void checked(boolean hasempty_) {
                        if (!hasempty_) {
                            // With several resumes, the save runs only if the positive button is
                            // pressed; any other key does nothing.
                            if (mHasMutiResume) {
                                TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_basicinfo_tips_save), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                    @Override
                                    public void onClick(int keyValue) {
                                        if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                                            SoftKeyboardUtil.hidenInputMethod(ResumeFormBasicActivity.this);
                                            new basic_info_save().execute(new String[] {""});
                                        }
                                    }
                                });
                            } else {
                                SoftKeyboardUtil.hidenInputMethod(ResumeFormBasicActivity.this);
                                new basic_info_save().execute(new String[] {""});
                            }
                        } else {
                            mCommitFlag = true;
                            refreshFormView();
                        }
                    }
                });

                break;
            case R.id.resume_home_summary_head_layout:
                setResumePhoto();
                break;
            }
        }

    }

    /**
     * Handles the picker's three request codes in a fixed chain: 3023 sends the captured file at
     * mPicPath to cropping, 3026 sends a gallery URI to cropping, and 3024 uploads the cropped
     * result. Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US) {
            AppLanguageUtil.localizedManually(getApplication(), mCurLanguageType);
        } else {
            Bitmap photo;
            byte[] imageByte;
            // Cancelled or failed returns are ignored.
            if (requestCode == 3023 && Activity.RESULT_OK == resultCode) {// 拍照返回
                // A missing path or file shows the unknown-error tip rather than starting the
                // crop. The picker is recreated if the activity was rebuilt since the capture.
                if ((mPicPath == null) || (mPicPath.length() < 1)) {
                    TipDialog.showTips(R.string.common_error_unkown_reason);
                } else {
                    File tempFile = new File(mPicPath);
                    if (tempFile == null || !tempFile.exists()) {
                        TipDialog.showTips(R.string.common_error_unkown_reason);
                    } else {
                        if (null == mPhotoPicker) {
                            mPhotoPicker = new UserPicturePicker(this, R.string.resume_photopicker_title);
                        }
                        mPhotoPicker.cutImageFromFile(tempFile);
                    }

                }
            } else if (requestCode == 3024 && Activity.RESULT_OK == resultCode) {// 裁剪照片返回
                if (data != null) {
                    // The crop is expected at mPicPath. It is read and encoded at 330 by 270. If
                    // either step returns null, the bitmap in the "data" extra is used instead.
                    // Any failure there shows the photo-fail tip without an upload.
                    mCutPicPath = new File(mPicPath);
                    photo = ImageUtil.getUploadBitmapForPath(mPicPath);
                    imageByte = ImageUtil.getUploadBytesForBitmap(photo, 330, 270);
                    if (imageByte == null || photo == null) {
                        try {
                            Bundle extras = data.getExtras();
                            photo = extras.getParcelable("data");
                            imageByte = ImageUtil.getUploadBytesForBitmap(photo, 330, 270);
                            new resume_update_user_photo(photo, imageByte).execute(new String[] {""});
                        } catch (Throwable e) {
                            TipDialog.showTips(getResources().getString(R.string.resume_summary_modify_photo_fail));
                        }
                    } else {
                        new resume_update_user_photo(photo, imageByte).execute(new String[] {""});
                    }

                }
            } else if (requestCode == 3026 && Activity.RESULT_OK == resultCode) {// 选取照片返回
                // A gallery pick needs a URI to crop; without one, the select-fail tip is shown.
                if (data != null && data.getData() != null) {
                    if (null == mPhotoPicker) {
                        mPhotoPicker = new UserPicturePicker(this, R.string.resume_photopicker_title);
                    }
                    mPhotoPicker.cutImageFromUrI(data.getData());
                } else {
                    TipDialog.showTips(getResources().getString(R.string.resume_summary_select_photo_fail));
                }
            }
        }

    }

    /**
     * Handles results from child screens. A back-for-result flag closes this screen; otherwise the
     * result is recognised by the dataDictCallback flag or by each screen's result code. Every
     * branch except closing rebuilds the rows.
     */
    @Override
    public void onBasicActivityResult(int retCode, Bundle backData) {
        boolean isBackForResult = backData.getBoolean("isBackForResult");
        if (isBackForResult) {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        } else if (backData.getBoolean("dataDictCallback")) {
            // Each dictionary stores its "value" as the display name key and its "code" as the
            // saved key, for example dd_location writes locationname and location. Unknown
            // dictionary types change nothing, but the rows are still refreshed.
            DataItemDetail dResultItem = backData.getParcelable("resultDataItem");
            String dictType = backData.getString("dictType");
            if (dictType.equals("dd_situation")) {
                mForm.setString("situationname", dResultItem.getString("value"));
                mForm.setString("situation", dResultItem.getString("code"));
            } else if (dictType.equals("dd_card")) {
                mForm.setString("idtypename", dResultItem.getString("value"));
                mForm.setString("idtype", dResultItem.getString("code"));
            } else if (dictType.equals("dd_hukou")) {
                mForm.setString("hukouname", dResultItem.getString("value"));
                mForm.setString("hukou", dResultItem.getString("code"));
            } else if (dictType.equals("dd_marriage")) {
                mForm.setString("marriagename", dResultItem.getString("value"));
                mForm.setString("marriage", dResultItem.getString("code"));
            } else if (dictType.equals("dd_location")) {
                mForm.setString("locationname", dResultItem.getString("value"));
                mForm.setString("location", dResultItem.getString("code"));
            }
            refreshFormView();
        } else if (ActivityHashCodeUtil.getActivityResultCode(ModifyUserMobileActivity.class) == retCode) {
            // The new mobile phone or email replaces the form value. The email row itself reads
            // UserCoreInfo, so it shows what that holds.
            String result = backData.getString("mobile");
            mForm.setString("mobilephone", result);
            refreshFormView();
        } else if (ActivityHashCodeUtil.getActivityResultCode(ModifyUserEMailActivity.class) == retCode) {
            String result = backData.getString("email");
            mForm.setString("email", result);
            refreshFormView();
        } else if (ActivityHashCodeUtil.getActivityResultCode(ResumeBasicSalaryDetailActivity.class) == retCode) {
            DataItemDetail dResultItem = backData.getParcelable("data");
            // Updates the salary-detail flag from the four returned parts before storing them, so
            // the rebuilt row shows "already" whenever any part is non-empty.
            UserCoreInfo.setSalaryDetail(judgeDetail(dResultItem.getString("basesalary"), dResultItem.getString("allowance"), dResultItem.getString("bonus"), dResultItem.getString("stock")));
            mForm.setString("basesalary", dResultItem.getString("basesalary"));
            mForm.setString("allowance", dResultItem.getString("allowance"));
            mForm.setString("bonus", dResultItem.getString("bonus"));
            mForm.setString("stock", dResultItem.getString("stock"));
            refreshFormView();
        }
    }

    /**
     * 保存简历基础信息数据
     */
    private class basic_info_save extends ProgressTipsTask {
        /**
         * Sends mForm's save data for mResume_id in the background. Errors feed the server's field
         * verdicts back into mForm and trigger the scroll-to-error refresh; success shows the
         * message, sets mIsChange and closes the screen.
         */
        public basic_info_save() {
            super(ResumeFormBasicActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult items = ApiResume.set_base_info(mResume_id, mForm.getSaveData());
            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult result_) {
            if (result_.hasError) {
                // The server's detail marks the fields it rejected, such as idcard, which is set
                // to server-only checking. The rebuilt rows then show those marks.
                mForm.upDataServiceCheck(result_.detailInfo);
                mCommitFlag = true;
                refreshFormView();
            } else {
                TipDialog.showTips(result_.message);
                mIsChange = true;
                SoftKeyboardUtil.hidenInputMethod(ResumeFormBasicActivity.this);
                ResumeFormBasicActivity.this.finish();
            }
        }
    }

    // 删除照片
    private class deletePhoto extends ProgressTipsTask {
        /**
         * Deletes the photo on the server. On success, it hides the image, clears mIsPhoto, sets
         * mIsChange and drops the locally stored photo for this resume.
         */
        public deletePhoto() {
            super(ResumeFormBasicActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult items = ApiResume.del_photo(mResume_id);
            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult result_) {
            if (result_.hasError) {
                TipDialog.showAlert(result_.message);
            } else {
                TipDialog.showTips(result_.message);
                mIsPhoto = false;
                mIsChange = true;
                mUser_photo.setVisibility(View.INVISIBLE);
                GetResumePhotoUtil.deleteResumePhoto(mResume_id);
            }
        }
    }

    // 上传照片
    private class resume_update_user_photo extends ProgressTipsTask {
        /**
         * Uploads the encoded bytes. On success, it stores those bytes locally and shows the
         * bitmap. The cropped file is deleted after either outcome.
         */
        private byte[] mPhoto = null;
        private Bitmap mBitmap;

        private resume_update_user_photo(Bitmap photo_, byte[] data_) {
            super(ResumeFormBasicActivity.this);
            mPhoto = data_;
            mBitmap = photo_;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult items = ApiResume.set_photo(mResume_id, mPhoto);
            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult result_) {
            if (result_.hasError) {
                TipDialog.showAlert(result_.message);
            } else {
                TipDialog.showTips(result_.message);
                mIsPhoto = true;
                GetResumePhotoUtil.saveResumePhoto(mResume_id, mPhoto);
                mIsChange = true;
                mUser_photo.setVisibility(View.VISIBLE);
                mUser_photo.setImageBitmap(mBitmap);
            }

            // Runs whether or not the upload succeeded, so the temporary crop file never stays
            // after an attempt.
            if (null != mCutPicPath && mCutPicPath.exists()) {
                mCutPicPath.delete();
            }

        }
    }

    /**
     * Picks a cell class per row from its cellType. The inner cells read mIsIdentityverify and
     * mForm from the activity, so their look follows the activity's state at each bind.
     */
    private class BasicCellSelector extends ResumeFormCellSelector {

        public BasicCellSelector(ResumeTextWatcher textWatcher_) {
            super(textWatcher_);
        }

        public BasicCellSelector(ResumeTextWatcher textWatcher_, ResumeRadioWatcher radioListener_, View.OnClickListener buttonlistener_) {
            super(textWatcher_, radioListener_, buttonlistener_);
        }

        /**
         * Registers all six cell classes that getCellClass can return.
         */
        protected Class<?>[] getCellClasses() {
            return new Class<?>[] {BasicArrowCell.class, BasicEditCell.class, BasicIDNumberCell.class, SexCell.class, BasicBindCell.class, SalaryEditCell.class};
        }

        public Class<?> getCellClass(DataListAdapter listView, int position) {
            int cellType;
            cellType = listView.getItem(position).getInt("cellType");
            // For example, cellType 4 gives BasicIDNumberCell, and 3, or any value not listed,
            // falls through to BasicBindCell.
            return (cellType == 0 ? BasicEditCell.class : (cellType == 1 ? BasicArrowCell.class : (cellType == 2 ? SexCell.class : (cellType == 4 ? BasicIDNumberCell.class : (cellType == 5 ? SalaryEditCell.class : BasicBindCell.class)))));
        }

        /**
         * Shows a bound phone or email as greyed, disabled text with a modify button. Changes go
         * through that button (handled in onClick) rather than by typing.
         */
        private class BasicBindCell extends ResumeBindDataCell {

            @Override
            public void bindData() {
                super.bindData();

                mValue.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_999999));
                if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_email) {
                    mValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                // 根据id设置
                if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_phone) {
                    mBindButton.setText(AppCoreInfo.getString(R.string.resume_basicinfo_title_modify));
                    mValue.setEnabled(false);
                    mValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_email) {
                    mBindButton.setText(AppCoreInfo.getString(R.string.resume_basicinfo_title_modify));
                    mValue.setEnabled(false);
                }
            }
        }

        /**
         * When verification is not 0, only the button for the stored gender stays visible, and
         * neither button reacts. For example, gender "1" shows only mGirl. Unverified rows make
         * both buttons clickable again.
         */
        private class SexCell extends ResumeRadioDataCell {

            private static final String FEMALE = "1";

            @Override
            public void bindData() {
                super.bindData();
                if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                    // 已验证，只显示当前性别且不可点击
                    mBoy.setVisibility(View.VISIBLE);
                    mBoy.setFocusable(false);
                    mBoy.setClickable(false);

                    mGirl.setVisibility(View.VISIBLE);
                    mGirl.setFocusable(false);
                    mGirl.setClickable(false);
                    if (mForm.getString("gender").equals(FEMALE)) {
                        mBoy.setVisibility(View.GONE);
                        mGirl.setVisibility(View.VISIBLE);
                    } else {
                        mBoy.setVisibility(View.VISIBLE);
                        mGirl.setVisibility(View.GONE);
                    }
                }

                else {
                    mBoy.setFocusable(true);
                    mBoy.setClickable(true);
                    mGirl.setFocusable(true);
                    mGirl.setClickable(true);
                }

            }

        }

        /**
         * Besides drawing the ID number, this cell writes mIsIdentityverify from its row's
         * isidentityverify field on each bind. For BASIC_VERIFIED, it shows the verified icon;
         * both BASIC_VERIFIED and BASIC_VERIFYING make the value grey and non-focusable and hide
         * the clear button.
         */
        private class BasicIDNumberCell extends ResumeEditDataCell {
            private ImageView mClean;
            private Drawable mIdVerifiedDraw;

            @Override
            public void bindView() {
                super.bindView();
                mClean = (ImageView) findViewById(R.id.text_content_clean);
                mIdVerifiedDraw = ResumeFormBasicActivity.this.getResources().getDrawable(R.drawable.icon_identity_id);

            }

            @Override
            public void bindData() {
                super.bindData();
                // Every other lock check in this class depends on this assignment, so moving or
                // removing it changes which rows are editable.
                mIsIdentityverify = mDetail.getInt("isidentityverify");
                if (mIsIdentityverify == BASIC_VERIFIED) {
                    // 已验证，显示认证图标，变灰色不可编辑
                    mValueView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIdVerifiedDraw, null);
                    mValueView.setFocusable(false);
                    mValueView.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_999999));
                    // 右下角清空按钮不显示
                    mClean.setVisibility(View.GONE);
                    // Right-aligns the now read-only text, since the hidden clear button no longer
                    // takes its place.
                    RelativeLayout.LayoutParams textgravity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textgravity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textgravity.addRule(RelativeLayout.CENTER_VERTICAL);
                    mValueView.setLayoutParams(textgravity);
                }
                else if (mIsIdentityverify == BASIC_VERIFYING) {
                    // 身份验证中
                    mValueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mValueView.setFocusable(false);
                    mValueView.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_999999));
                    // 右下角清空按钮不显示
                    mClean.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams textgravity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textgravity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textgravity.addRule(RelativeLayout.CENTER_VERTICAL);
                    mValueView.setLayoutParams(textgravity);
                }

                else {
                    // 去掉图标
                    mValueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    mValueView.setFocusable(true);
                    mValueView.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_444444));
                    if (mValueView.getText().length() == 0) {
                        mClean.setVisibility(View.GONE);
                    } else {
                        mClean.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        /**
         * Number-and-decimal edit cell with its own layout. On the year-salary row, it shows the
         * unit text and hides the divider.
         */
        private class SalaryEditCell extends ResumeEditDataCell {
            private TextView mTextView;

            @Override
            public int getCellViewLayoutID() {
                return R.layout.my_resume_year_salary_layout;
            }

            @Override
            public void bindView() {
                super.bindView();
                mTextView = (TextView) findViewById(R.id.right_textview);

                // Limits the keyboard to digits and one decimal point; the input is further
                // restricted by TextUtil.limitString on each bind.
                mValueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            @Override
            public void bindData() {
                super.bindData();
                TextUtil.limitString(mValueView, ResumeFormBasicActivity.this);

                if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_yaer_salary) {

                    mTextView.setText(R.string.resume_basicinfo_title_basic_no_unit);
                    mDividerLine.setVisibility(View.GONE);
                } else {

                    mDividerLine.setVisibility(View.VISIBLE);
                }

            }

        }

        /**
         * Plain text edit cell. Only the single name row is locked by verification; the first-name
         * and last-name rows stay editable.
         */
        private class BasicEditCell extends ResumeEditDataCell {
            private ImageView mClean;

            @Override
            public void bindView() {
                super.bindView();
                mClean = (ImageView) findViewById(R.id.text_content_clean);
            }

            @Override
            public void bindData() {
                super.bindData();

                // 设置姓名编辑不可用
                // 已验证，变成不可编辑
                if (mIsIdentityverify != BASIC_NOT_VERIFIED && mDetail.getInt("ID") == R.string.resume_basicinfo_title_name) {

                    // A locked name is grey, cannot take focus, and is right-aligned without the
                    // clear button.
                    mValueView.setFocusable(false);
                    mValueView.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_999999));
                    // 右下角清空按钮不显示
                    mClean.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams textgravity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textgravity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textgravity.addRule(RelativeLayout.CENTER_VERTICAL);
                    mValueView.setLayoutParams(textgravity);

                } else {
                    mValueView.setFocusable(true);
                    mValueView.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_444444));
                    // The clear button appears only when there is text to clear.
                    if (mValueView.getText().length() == 0) {
                        mClean.setVisibility(View.GONE);
                    } else {
                        mClean.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        /**
         * Arrow cells only change colour. Birthday and ID type turn grey while verification is not
         * 0, which matches the tips onItemClick shows for those rows.
         */
        private class BasicArrowCell extends ResumeArrowDataCell {
            @Override
            public void bindData() {
                super.bindData();
                // 根据id设置
                if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_birth || mDetail.getInt("ID") == R.string.resume_basicinfo_title_idtype) {

                    if (mIsIdentityverify != BASIC_NOT_VERIFIED) {
                        mValue.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_999999));
                    } else {
                        mValue.setTextColor(ResumeFormBasicActivity.this.getResources().getColor(R.color.grey_444444));
                    }

                }
            }
        }
    }

    /**
     * Assigned in initFormView. InputHandler reads its mCheckLinearLayout when the keyboard hides.
     */
    private ResumeFormCellSelector mSelector;

    // 保存状态前调用
    protected void onSaveInstanceState(Bundle bundle) {
        // Saves the camera path, the three form datasets and the language as 0 or 1. These are the
        // keys read back by setupViews, recoveryData and recoveryLanguageSDataSet.
        super.onSaveInstanceState(bundle);
        if (bundle != null && mForm != null) {
            bundle.putString("picpath", mPicPath);
            bundle.putParcelable("formCopyData", mForm.getCopyData());
            bundle.putParcelable("formSouceData", mForm.getSouceData());
            bundle.putParcelable("formSaveData", mForm.getSaveData());
            // Only en_US is stored as 1; every other language type is stored as 0 and comes back
            // as zh_CN.
            bundle.putInt("languagetype", AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);

        }
    }

    // oncreate异常恢复 语言数据的恢复
    private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
        // Puts the saved language back into AppLanguageUtil and reapplies it to the application. A
        // missing key reads as 0, which restores zh_CN.
        if (null != savedInstanceState) {
            int type = savedInstanceState.getInt("languagetype");
            if (type == 0) {
                AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
            } else {
                AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
            }
            AppLanguageUtil.localizedManually(getApplication(), AppLanguageUtil.mLanguageType);
        }

    }

    protected void onDestroy() {

        super.onDestroy();
        // Only when a save, an upload or a delete succeeded does this ask the registered resume
        // presenter, if any, to reload all resumes.
        if (mIsChange) {
            ResumePresenter presenter = (ResumePresenter) PresenterManager.getInstance().getPresenter(ResumePresenter.class);
            if (presenter != null) {
                // 更新简历
                presenter.updateAllResume();
            }
        }

    }
}
