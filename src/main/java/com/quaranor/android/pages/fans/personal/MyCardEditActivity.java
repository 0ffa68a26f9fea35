/*
 * Shows a fans profile card, either read-only for another user or editable for the signed-in user.
 * The two static launchers pack the profile item, a mode flag and, in edit mode, picture bytes and
 * a session-store key for a callback into the Intent. onInitParams unpacks them and setupViews
 * builds the screen from them. In edit mode, the open-status toggle, show-company toggle, name and
 * photo are compared with snapshot copies, so that leaving warns about unsaved edits and saving
 * skips an unchanged profile. Photo results come back through onActivityResult as camera (3023),
 * crop (3024) and gallery (3026) requests, and UserInfoSaveTask uploads the edits and reports the
 * saved item through the callback.
 */
package com.quaranor.android.pages.fans.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.ui.CommonCalculateView;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.ImageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.io.File;

public class MyCardEditActivity extends JobBasicActivity implements View.OnClickListener {

    /**
     * Starts as an empty item so that lookups still work when the Intent carries no "userInfo"
     * parcel.
     */
    private DataItemDetail mUserInfo = new DataItemDetail();
    private CommonTopView mTopView;
    private EditText mUserNameEditText;
    private String mUserName = "";
    private ScrollView mScrollView;
    private byte[] mImageByte = null;
    private UserPicturePicker mPhotoPicker = null;
    private String mDefaultUserName = "";

    private UerInfoCallBack mCallback = null;
    private boolean mIsMyPage = false;
    /**
     * Set once a crop result arrives; together with the two int pairs below and mDefaultUserName
     * it decides whether there are unsaved edits.
     */
    private boolean mIsPicChange = false;//图片是否修改过

    /**
     * Each "Copy" field is the value loaded from the profile, and its partner is the live toggle
     * state, 1 for on and 0 for off.
     */
    private int mCompanyCopy;
    private int mIsCompany;
    private int mIsOpen;
    private int mOpenCopy;

    private RoundImageView mUserImage;

    // 拍照返回的照片地址
    private String mPicPath = "";
    private File mCutPicPath = null;

    /**
     * Opens the card read-only: no callback key or image bytes are passed, so onInitParams gets
     * null for both.
     */
    public static void showUserInfoDetail(
            Activity rootActivity, DataItemDetail item) {
        Intent intent = new Intent();
        Bundle bun = new Bundle();
        intent.setClass(rootActivity,
                MyCardEditActivity.class);

        bun.putBoolean("isMyPage", false);
        bun.putParcelable("userInfo", item);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bun);
        rootActivity.startActivity(intent);
    }

    /**
     * Opens the card in edit mode. The callback can't travel in a Bundle, so it is parked in
     * ObjectSessionStore and only its string key is passed.
     */
    public static void showUserInfoDetail(
            Activity rootActivity, DataItemDetail item, byte[] imageByte, UerInfoCallBack callback) {
        Intent intent = new Intent();
        Bundle bun = new Bundle();
        intent.setClass(rootActivity,
                MyCardEditActivity.class);

        bun.putBoolean("isMyPage", true);
        bun.putParcelable("userInfo", item);
        bun.putString("infoCallBack", ObjectSessionStore.insertObject(callback));
        bun.putByteArray("imageByte", imageByte);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bun);
        rootActivity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {

        // If the extra is missing, the empty default item from the field initialiser is kept.
        if ((DataItemDetail) bundle.getParcelable("userInfo") != null) {
            mUserInfo = (DataItemDetail) bundle.getParcelable("userInfo");
        }

        // The key is only written by the four-argument launcher, so in read-only mode the lookup
        // uses whatever getString returns for a missing key.
        mCallback = (UerInfoCallBack) ObjectSessionStore
                .popObject(bundle.getString("infoCallBack"));

        mIsMyPage = bundle.getBoolean("isMyPage");
        mImageByte = bundle.getByteArray("imageByte");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.fans_userinfo_detail);
        mTopView = (CommonTopView) findViewById(R.id.topView);
        mUserImage = (RoundImageView) findViewById(R.id.image_photo);
        mUserImage.setOnClickListener(this);
        mUserNameEditText = (EditText) findViewById(R.id.username);
        mScrollView = (ScrollView) findViewById(R.id.userinfo_content);
        setUserInfoTitle();
        initUserInfo(savedInstanceState);
    }

    /**
     * 检查是否有可用的个人信息
     */
    private boolean isUserInfoEmpty() {
        // Only read-only mode can count as empty, so the user's own page always shows the form. A
        // single-character value counts as empty here, because isEmpty requires a length above
        // one.
        return !mIsMyPage && isEmpty("photo") && isEmpty("username") && isEmpty("area") &&
                isEmpty("lastposition") && isEmpty("lastworkfunc") && isEmpty("lastindtype")
                && isEmpty("workyear") && isEmpty("lastcompanyname");
    }

    private boolean isEmpty(String key) {
        return mUserInfo.getString(key).length() > 1 ? false : true;
    }

    @Override
    protected void backToParentActivity() {
        // Unsaved edits mean either toggle differs from its snapshot, the trimmed name differs
        // from the loaded name, or a new photo was cropped. In that case a confirm dialog is shown
        // instead of closing.
        if (mIsMyPage && (mCompanyCopy != mIsCompany || mOpenCopy != mIsOpen ||
                !mDefaultUserName.equals(mUserNameEditText.getText().toString().trim()) || mIsPicChange)) {
            TipDialog.showConfirm(getString(R.string.common_text_message_tips),
                    getString(R.string.common_text_editor_exit_tips), true);
        } else {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }
    }

    @Override
    protected void onBasicActivityResult(int requestCode, Bundle bundle) {
        // Closes this screen when a finished child activity asks the whole chain to unwind.
        if (bundle.getBoolean("isBackForResult")) {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }
    }

    private void setUserInfoTitle() {
        String title;
        if (mIsMyPage) {
            title = getString(R.string.fans_userinfo_title);
            // In edit mode the top bar's right button becomes Save, and onClick handles it under
            // R.id.rightButton.
            mTopView.setRightTitle(getString(R.string.common_text_save));
            mTopView.setRightButtonClick(true);
        } else {
            // For other users the title template is filled with their name, or with a generic
            // person label when the name is blank.
            title = String.format(getString(R.string.fans_userinfo_user_title),
                    mUserInfo.getString("username").length() > 0 ? mUserInfo.getString("username") : getString(R.string.fans_userinfo_person_title));
        }
        setTitle(title);
        calculateTitleView(title);
    }

    private void calculateTitleView(String title) {
        ImageButton backButton = (ImageButton) findViewById(R.id.goback);
        TextView mTitleText = (TextView) findViewById(R.id.app_title);
        CommonCalculateView.calculateTitleView(backButton, mTitleText, title);
    }

    private void initUserInfo(Bundle savedInstanceState) {
        if (isUserInfoEmpty()) {
            mScrollView.setVisibility(View.GONE);
            findViewById(R.id.userinfo_empty).setVisibility(View.VISIBLE);
        } else {
            // After recreation, the saved picture path, bytes, toggle state and callback override
            // what the Intent supplied. The keys must match those written in onSaveInstanceState.
            if (savedInstanceState != null) {
                mPicPath = savedInstanceState.getString("picpath");
                mImageByte = savedInstanceState.getByteArray("imageByte");
                mIsPicChange = savedInstanceState.getBoolean("isPicChange");
                mIsMyPage = savedInstanceState.getBoolean("isMyPage");
                mCompanyCopy = savedInstanceState.getInt("companyCopy");
                mIsCompany = savedInstanceState.getInt("isCompany");
                mIsOpen = savedInstanceState.getInt("isOpen");
                mOpenCopy = savedInstanceState.getInt("openCopy");
                mCallback = (UerInfoCallBack) ObjectSessionStore.popObject(savedInstanceState.getString("infoCallBack"));
                // The image is shown again from the saved bytes, so a photo picked before
                // recreation stays visible without downloading it again.
                if (mUserImage != null && mImageByte != null && mImageByte.length > 0) {
                    mUserImage.setImageBitmap(BitmapUtil.getBitmapForBytes(mImageByte, -1, -1));
                }
            } else {
                // Bytes passed by the caller are shown directly. Only when there are none is the
                // photo URL downloaded, with a default avatar as placeholder.
                if (mImageByte != null && mImageByte.length > 0) {
                    mUserImage.setImageBitmap(BitmapUtil.getBitmapForBytes(mImageByte, -1, -1));
                } else {
                    String url = mUserInfo.getString("photo").trim();
                    ImageDownLoadUtil imageLoad = new ImageDownLoadUtil();
                    imageLoad.download(this, url, mUserImage, R.drawable.fans_person_default, new ImageDownLoadUtil.DownLoadFinish() {
                        @Override
                        public void downLoadFinish(byte[] data, String path) {
                            // Keeps the downloaded bytes, so a later save and the callback get the
                            // current picture even when no new photo is chosen.
                            mImageByte = data;
                        }

                        @Override
                        public void downLoadFail(String path, ImageView imageView) {

                        }
                    });
                }
            }

            setUserName("username");
            // In edit mode this also sets mIsOpen and its snapshot. It must run before the company
            // checkbox below checks mIsOpen.
            setUserInfoImageView(R.id.info_isopen_layout, R.id.isopen_divider, R.id.userinfo_isopen, "fansopenstatus");
            setUserInfoTextTitle(R.id.info_address_layout, R.id.address_divider, R.id.address, "area");
            // The job row shows the last position, or falls back to the last work function when
            // the position is empty.
            setUserInfoTextTitle(R.id.info_job_layout, R.id.job_divider, R.id.job, mUserInfo.getString("lastposition").length() > 0 ? "lastposition" : "lastworkfunc");
            setUserInfoTextTitle(R.id.info_industry_layout, R.id.industry_divider, R.id.industry, "lastindtype");
            // A zero divider id is passed because the work-year row has no divider.
            setUserInfoTextTitle(R.id.info_workyear_layout, 0, R.id.workyear, "workyear");

            TextView companyText = (TextView) findViewById(R.id.company);
            // A blank company name shows the placeholder hint instead of text.
            if (mUserInfo.getString("lastcompanyname").length() < 1) {
                companyText.setHint(getString(R.string.fans_userinfo_empty_title));
            } else {
                companyText.setText(mUserInfo.getString("lastcompanyname"));
            }

            // The company snapshot is always taken from the item's showcomp value. After
            // recreation, the restored live toggles then replace the values just loaded.
            mIsCompany = mUserInfo.getInt("showcomp");
            mCompanyCopy = mIsCompany;
            if (savedInstanceState != null) {
                mIsOpen = savedInstanceState.getInt("isOpen");
                mIsCompany = savedInstanceState.getInt("isCompany");
            }
            if (mIsMyPage) {
                CheckBox checkBoxView = (CheckBox) findViewById(R.id.userinfo_iscompany);
                checkBoxView.setOnClickListener(this);
                // The checkbox's checked state comes from the item's showcomp value.
                checkBoxView.setChecked(mUserInfo.getBoolean("showcomp"));
                // The show-company toggle can only be changed while the card is open (mIsOpen ==
                // 1).
                if (mIsOpen == 1) {
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setClickable(true);
                } else {
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setClickable(false);
                }
            } else {
                // For other users, the extra-info section is hidden when they hide their company
                // or have none. Otherwise only the company toggle row is hidden, leaving the
                // company name visible.
                if (mIsCompany == 0 || "".equals(mUserInfo.getString("lastcompanyname"))) {
                    findViewById(R.id.more_info_title).setVisibility(View.GONE);
                    findViewById(R.id.more_info).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.info_iscompany_layout).setVisibility(View.GONE);
                    findViewById(R.id.iscompany_divider).setVisibility(View.GONE);
                }
            }

        }
    }

    private void setUserName(String name) {
        // A placeholder hint is shown when the name is empty. The non-empty name is set as text.
        if (mUserInfo.getString(name).length() < 1) {
            mUserNameEditText.setHint(getString(R.string.fans_userinfo_empty_title));
            // With no name, a placeholder hint is shown in a different colour in the empty
            // field.
            mUserNameEditText.setHintTextColor(getResources().getColor(R.color.grey_444444));
        } else {
            mUserNameEditText.setText(mUserInfo.getString(name));
        }

        if (mIsMyPage) {
            // The loaded name becomes the baseline that back-navigation and save compare against.
            mDefaultUserName = mUserInfo.getString(name);
            // The cursor is placed at the end of the loaded name.
            mUserNameEditText.setSelection(mUserNameEditText.getText().length());
            CommonTextWatcher.bind(mUserNameEditText, R.id.username_clean);
            setHasMenu(false);
        } else {
            // Read-only mode blocks editing the name and removes photo picking by dropping the
            // image click listener and hiding the camera badge.
            mUserNameEditText.setFocusable(false);
            findViewById(R.id.username_clean).setVisibility(View.GONE);
            mUserImage.setOnClickListener(null);
            findViewById(R.id.camera).setVisibility(View.INVISIBLE);
        }

        // Each flag in the item reveals its matching badge. The badges start hidden and are never
        // hidden again here.
        if (mUserInfo.getBoolean("applytype")) {
            findViewById(R.id.fans_image).setVisibility(View.VISIBLE);
        }

        if (mUserInfo.getBoolean("hasvtag")) {
            findViewById(R.id.hasvtag_image).setVisibility(View.VISIBLE);
        }

        if (mUserInfo.getBoolean("official")) {
            findViewById(R.id.official_image).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a text row only when its value is longer than one character, so shorter values leave
     * the layout's default text. The layout and divider ids are not used.
     */
    private void setUserInfoTextTitle(int layout, int divider, int id, String name) {
        if (id > 0) {
            TextView textView = (TextView) findViewById(id);
            if (mUserInfo.getString(name).length() > 1) {
                textView.setText(mUserInfo.getString(name));
            }
        }
    }

    /**
     * In edit mode the row becomes a live toggle and its value is snapshotted. In read-only mode
     * the whole row and its divider are hidden, with zero ids skipped.
     */
    private void setUserInfoImageView(int layout, int divider, int id, String key) {
        if (mIsMyPage) {
            CheckBox checkBoxView = (CheckBox) findViewById(id);
            checkBoxView.setOnClickListener(this);
            checkBoxView.setChecked(mUserInfo.getBoolean(key));
            mIsOpen = mUserInfo.getInt(key);
            mOpenCopy = mIsOpen;
        } else {
            if (layout > 0) findViewById(layout).setVisibility(View.GONE);
            if (divider > 0) findViewById(divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:

                mUserName = mUserNameEditText.getText().toString();
                // Only an empty field is rejected, because the text isn't trimmed here. A name of
                // spaces passes this check.
                if (mUserName.length() < 1) {
                    String tip = AppCoreInfo.getString(R.string.fans_personalcard_tips_username_empty);
                    TipDialog.showAlert(tip);
                    return;
                }

                // With nothing changed, the screen just closes without calling the server.
                if (mOpenCopy == mIsOpen && mCompanyCopy == mIsCompany &&
                        mDefaultUserName.equals(mUserName) && !mIsPicChange) {
                    finish();
                } else {
                    new UserInfoSaveTask().execute("");
                }
                break;
            case R.id.image_photo:
                // The picker is kept in a field, so onActivityResult can reuse it to launch
                // cropping.
                mPhotoPicker = new UserPicturePicker(this, R.string.fans_messagebox_photo_picker_title);
                mPhotoPicker.showPickerChoice(new UserPicturePicker.PictureCallback() {
                    @Override
                    public void deletePhoto() {

                    }

                    @Override
                    public void backPicPath(String picPath) {
                        // The picker reports where the camera will write its photo. Both the
                        // camera and crop results read this path later.
                        mPicPath = picPath;
                    }
                }, false);
                break;
            case R.id.userinfo_isopen:
                // Turning the card off also forces show-company off and locks its checkbox.
                // Turning it on only unlocks that checkbox and leaves its state unchanged.
                if (mIsOpen == 1) {
                    mIsOpen = 0;
                    ((CheckBox) findViewById(R.id.userinfo_isopen)).setChecked(false);
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setClickable(false);
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setChecked(false);
                    mIsCompany = 0;
                } else {
                    mIsOpen = 1;
                    ((CheckBox) findViewById(R.id.userinfo_isopen)).setChecked(true);
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setClickable(true);
                }
                break;
            case R.id.userinfo_iscompany:
                // Flips show-company between 1 and 0 and keeps the checkbox in step with the
                // field.
                if (mIsCompany == 1) {
                    mIsCompany = 0;
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setChecked(false);
                } else {
                    mIsCompany = 1;
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setChecked(true);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("picpath", mPicPath);
            outState.putByteArray("imageByte", mImageByte);
            outState.putBoolean("isPicChange", mIsPicChange);
            outState.putInt("companyCopy", mCompanyCopy);
            outState.putInt("isCompany", mIsCompany);
            outState.putInt("isOpen", mIsOpen);
            outState.putInt("openCopy", mOpenCopy);
            outState.putBoolean("isMyPage",mIsMyPage);
            // The callback is placed in the session store again under a new key, which
            // initUserInfo pops after recreation.
            if (mCallback != null) {
                outState.putString("infoCallBack", ObjectSessionStore.insertObject(mCallback));
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 3023: 拍照返回
        if (requestCode == 3023 && Activity.RESULT_OK == resultCode) {

            // A camera result is only usable if backPicPath supplied a path. Saved state restores
            // that path across recreation.
            if (mPicPath == null || mPicPath.length() < 1) {
                TipDialog.showTips(R.string.common_error_unkown_reason);
                return;
            }

            File cameraFile = new File(mPicPath);
            if (cameraFile == null || !cameraFile.exists()) {
                TipDialog.showTips(R.string.common_error_unkown_reason);
                return;
            }

            // After recreation the picker field is null because it isn't saved, so a new one is
            // built before cropping starts.
            if (mPhotoPicker == null) {
                mPhotoPicker = new UserPicturePicker(this,
                        R.string.fans_messagebox_photo_picker_title);
            }

            mPhotoPicker.cutImageFromFile(cameraFile);

        // 3024: 裁剪返回
        } else if (requestCode == 3024 && Activity.RESULT_OK == resultCode) {

            if (data != null) {

                // The crop output is read from the same path as the camera photo. That file is
                // remembered so UserInfoSaveTask can delete it afterwards.
                mCutPicPath = new File(mPicPath);

                Bitmap bitmapPhoto = ImageUtil.getUploadBitmapForPath(mPicPath);
                // The picture is encoded for upload at 330 by 330.
                mImageByte = ImageUtil.getUploadBytesForBitmap(bitmapPhoto, 330, 330);

                // If the file can't be decoded, the bitmap in the result's "data" extra is used
                // instead. Any failure there is swallowed and the previous image stays.
                if (bitmapPhoto != null) {
                    mUserImage.setImageBitmap(bitmapPhoto);
                } else {
                    try {
                        bitmapPhoto = (Bitmap) data.getExtras().getParcelable("data");
                        mImageByte = ImageUtil.getUploadBytesForBitmap(bitmapPhoto, 330, 330);
                        mUserImage.setImageBitmap(bitmapPhoto);
                    } catch (Throwable ex) {
                    }
                }
            }
            // This is set for every successful crop result, even when data was null and the image
            // didn't change.
            mIsPicChange = true;

        // 3026: 相册选图返回
        } else if (requestCode == 3026 && Activity.RESULT_OK == resultCode) {
            if (mPhotoPicker == null) {
                mPhotoPicker = new UserPicturePicker(this,
                        R.string.fans_messagebox_photo_picker_title);
            }

            if (data != null) {
                Uri pathUri = data.getData();
                // The picked gallery image is handed to the cropper. Its result then arrives as
                // request 3024.
                mPhotoPicker.cutImageFromUrI(pathUri);
            }
        }
    }

    /**
     * Runs the upload through ProgressTipsTask. The fields read in doInBackground are the ones set
     * by onClick just before execute.
     */
    public class UserInfoSaveTask extends ProgressTipsTask {

        public UserInfoSaveTask() {
            super(MyCardEditActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {
            // Sends the open status, the untrimmed name, the company toggle and the current
            // picture bytes. The bytes may be those passed in, downloaded or cropped.
            return ApiFans.set_fans_info(mIsOpen, mUserName, mIsCompany, mImageByte);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null result shows nothing and leaves the screen open. Only the cropped-file
            // cleanup below still runs.
            if (result != null) {
                if (result.hasError) {
                    TipDialog.showAlert(result.message);
                } else {
                    TipDialog.showTips(result.message);
                    // Clears the cached trends images and this account's cached person data, so
                    // other screens reload the edited profile.
                    AppCoreInfo.getCacheDB().clearBinData("CACHE_ALL_TRENDS_IMAGE");
                    FansCache.cleanPersonCache(UserCoreInfo.getAccountid());
                    // Writes the saved values into the item, so the callback receives the profile
                    // as it now stands on the server.
                    mUserInfo.setIntValue("fansopenstatus", mIsOpen);
                    mUserInfo.setIntValue("showcomp", mIsCompany);
                    mUserInfo.setStringValue("username", mUserName);
                    if (mCallback != null) {
                        mCallback.saveCallBack(mUserInfo, mImageByte);
                    }
                    finish();
                }
            }
            // The temporary cropped file is deleted after every finished task, whether the save
            // succeeded, failed or returned null.
            if (mCutPicPath != null && mCutPicPath.exists()) {
                mCutPicPath.delete();
            }
        }
    }

    /**
     * The launcher implements this to receive the updated item and picture bytes once a save
     * succeeds.
     */
    public static abstract class UerInfoCallBack {
        public abstract void saveCallBack(DataItemDetail item, byte[] imageByte);
    }
}
