/*
 * Runs an identity-verification form with name, gender, birthday, ID number and front/back ID
 * photos, then posts it to the server. Initial data arrives as a parcelable in the launching
 * Intent and is copied into the shared form model mForm, which buildFormListData turns into five
 * list rows; BasicCellSelector picks each row's cell by its "isArrow" code. Text, radio and date
 * callbacks write back into mForm, while photos travel through the picker, onActivityResult and
 * update_idcard_photo before the rows are rebuilt. The submit button checks for empty fields and
 * then runs basic_info_save, which may ask for confirmation and send the form a second time with
 * the submit flag set.
 */
package com.quaranor.android.pages.addedservices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.view.AuthenticationFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.ImageUtil;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.CustomScrollView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 身份认证
 */
public class ServiceAuthIDCardActivity extends JobBasicActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AuthenticationFormCellSelector.ResumeTextWatcher,
		AuthenticationFormCellSelector.ResumeRadioWatcher {

	/**
	 * Static handle to the live instance, set in setupViews; onDestroy clears it only when it
	 * still points to this instance, so an older instance being destroyed cannot clear a newer
	 * one's handle.
	 */
	public static Context mContext;

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
			mFrontBitmap = null;
			mBackBitmap = null;
		}
		super.onDestroy();
	}
	// 输入法
	private static final int MSG_RESIZE = 1;
	private CommonTopView mTopView;
	private CustomScrollView mScrollView = null;
	/** 数据 */
	private final ResumeFormData mForm = new ResumeFormData();
	private DataListView mFormView = null;
	private DataItemResult mIDCardAuthItemResult = new DataItemResult();

	/**
	 * Records whether an accepted photo exists for each side; update_idcard_photo only ever sets
	 * these to true, and they decide which photo hint is bound.
	 */
	private boolean mFrontIsPhoto = false;
	private boolean mBackIsPhoto = false;
	/**
	 * Value written to "isfront"/"isback" once that side's photo is accepted; the photo row reads
	 * both keys.
	 */
	private static final String EXIST = "1";
	/**
	 * Upload bytes for each side, sent as-is by basic_info_save; they stay null until a photo
	 * under the size limit is accepted.
	 */
	private byte[] mFrontPhotoByte = null;
	private byte[] mBackPhotoByte = null;
	public static final int MAX_PHOTO_WIDTH = 2048;
	public static final int MAX_PHOTO_HEIGHT = 2048;
	public static final int MAX_PHOTO_BYTE_SIZE = 2097152;
	/**
	 * Rotated bitmaps of the accepted photos; being static, they are released in onDestroy
	 * together with mContext.
	 */
	public static Bitmap mFrontBitmap = null;
	public static Bitmap mBackBitmap = null;
	private UserPicturePicker mPhotoPicker = null;
	/**
	 * Path handed back by the picker callback in photoClick; the 3023 result branch requires it to
	 * name an existing file.
	 */
	private String mPicPath = "";
	/**
	 * Set after a submit finds empty fields, so a later photo update re-runs the empty check and
	 * refreshes the row messages.
	 */
	public boolean mClientFlag = false;
	/**
	 * Chooses issubmit "1" or "0" in basic_info_save; it is set while the confirm dialog is open
	 * and cleared on cancel.
	 */
	private boolean mIsSubmit = false;
	/**
	 * One-shot request for refreshFormView to scroll to the flagged cell; it is reset as soon as
	 * it is used.
	 */
	private boolean mCommitFlag = false;

	private LinearLayout mTipsLayout = null;
	/**
	 * Full layout height, captured on the first resize (oldh == 0), so a later return to exactly
	 * this height counts as BIGGER.
	 */
	private int mHeight = 0;
	private InputHandler mHandler = new InputHandler();
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	/**
	 * The extra key must match the one read in onInitParams; whether itemResult is null or not,
	 * the same value is stored.
	 */
	public static void showActivity(JobBasicActivity activity, DataItemResult itemResult) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, ServiceAuthIDCardActivity.class);
		bundle.putParcelable("mIDCardAuthItemResult", itemResult == null ? null : itemResult);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/** 初始化参数 **/
	@Override
	protected void onInitParams(Bundle bundle) {
		// When no result was passed, the empty DataItemResult from the field initializer is kept,
		// and the loader then builds rows unless its hasError is set.
		if (bundle.getParcelable("mIDCardAuthItemResult") != null) {
			mIDCardAuthItemResult = bundle.getParcelable("mIDCardAuthItemResult");
		}
	}

	/** 初始化控件 **/
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setHasMenu(false);
		setContentView(R.layout.my_51job_my_service_auth_idcard);
		mContext = ServiceAuthIDCardActivity.this;
		this.setTitle(R.string.my51job_addedService_tab_title_my_service_auth_idcard);
		// mTopView has to be assigned before initFormView, which disables its right button until
		// the first load finishes.
		mTopView = (CommonTopView) this.findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.my51job_addedService_tab_title_my_service_title_submit);
		mTopView.setRightButtonClick(true);
		mScrollView = (CustomScrollView) findViewById(R.id.customscrollview);
		initFormSetting();
		initFormView();
		mTipsLayout = (LinearLayout) findViewById(R.id.authtipslayout);
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Example: the first call comes with oldh 0 and h 1200, so mHeight becomes 1200; a
				// keyboard shrinking it to 700 sends SMALLER, growing back to 1200 sends BIGGER,
				// and any other growth sends -1.
				if (oldh == 0 && mHeight == 0) {
					mHeight = h;
				}
				int change = -1;
				if (h < oldh) {
					change = SMALLER;
				} else if (oldh != 0) {
					if (h == mHeight) {
						change = BIGGER;
					}
				}
				// The change is posted to InputHandler, which acts only on BIGGER, instead of
				// being handled inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Binds each required key to a hint string; update_idcard_photo later rebinds "photo" to name
	 * whichever side is still missing.
	 */
	private void initFormSetting() {
		mForm.bindSaveKey("name", R.string.my51job_addedService_auth_idcard_hint_name);
		mForm.bindSaveKey("birthday", R.string.my51job_addedService_auth_idcard_hint_birth);
		mForm.bindSaveKey("idcard", R.string.my51job_addedService_auth_idcard_hint_idnumber);
		mForm.bindSaveKey("photo", R.string.my51job_addedService_tab_title_my_service_auth_photo_hint);
	}

	private void initFormView() {
		mFormView = (DataListView) findViewById(R.id.resumeInfoList);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		// This activity serves as both the text watcher and the radio watcher for every cell.
		mFormView.setDataCellSelector(new BasicCellSelector(this, this));
		// The submit button stays disabled until onLoadFinished enables it after the first data
		// load.
		mTopView.getRightButton().setEnabled(false);

		mFormView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				DataItemResult listData = null;
				// If the incoming result has an error, no rows are built and the form is not
				// initialised from it.
				if (!mIDCardAuthItemResult.hasError) {
					mForm.initSourceData(mIDCardAuthItemResult.detailInfo);
					listData = buildFormListData();
				}
				// Reveals the tips layout through the list view's message queue once loading runs.
				mFormView.post(new Runnable() {
					@Override
					public void run() {
						if (mTipsLayout.getVisibility() == View.GONE) {
							mTipsLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				return listData;

			}
		});
		mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				mTopView.getRightButton().setEnabled(true);
			}
		});
	}

	private void refreshFormView() {
		// Rows are always rebuilt from mForm, so every edit must be written to mForm before this
		// call to show up.
		mFormView.replaceData(buildFormListData());
		if (mCommitFlag) {
			mCommitFlag = false;
			mFormView.post(new Runnable() {
				@Override
				public void run() {
					// Example: index 3 scrolls to dip2px(138) + 3, treating each row as 46 dp plus
					// one pixel, so the first flagged cell comes into view.
					int index = (mForm.getCellIndex(mFormView));
					if (index != -1) {
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
					}
				}
			});
		}
	}

	/**
	 * Builds five rows in a fixed order: name (edit, 0), gender (radio, 2), birthday (arrow, 1),
	 * ID number (edit, 0) and photos (3). Each "ID" is a string resource id that the callbacks
	 * read back through view tags or row data to tell rows apart.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult listData = new DataItemResult();
		DataItemDetail item = null;

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_idcard_name);
		item.setStringValue("title",
				getString(R.string.my51job_addedService_tab_title_my_service_auth_idcard_name));
		item.setStringValue("value", mForm.getString("name"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("name"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("name"));
		item.setIntValue("hint", R.string.my51job_addedService_auth_idcard_hint_name);
		item.setIntValue("isArrow", 0); // 0 输入框 1 箭头
		listData.addItem(item);

		// ---------------------------------------------------------------------------------------

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_idcard_sex);
		item.setStringValue("title",
				getString(R.string.my51job_addedService_tab_title_my_service_auth_idcard_sex));
		// Shows the gender code that onRadioChanged stores, not the display name.
		item.setStringValue("value", mForm.getString("gender"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("gender"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("gender"));
		item.setIntValue("isArrow", 2); // 0 输入框 1 箭头 2 radiogroup 3 photo
		listData.addItem(item);

		// -------------------------------------------------------------------------------
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_idcard_birth);
		item.setStringValue("title",
				getString(R.string.my51job_addedService_tab_title_my_service_auth_idcard_birth));
		item.setStringValue("value", mForm.getString("birthday"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("birthday"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("birthday"));
		item.setIntValue("hint", R.string.my51job_addedService_auth_idcard_hint_birth);
		item.setIntValue("isArrow", 1);
		listData.addItem(item);

		// -----------------------------------------------------------------------
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_idcard_idnumber);
		item.setStringValue("title",
				getString(R.string.my51job_addedService_tab_title_my_service_auth_idcard_idnumber));
		item.setStringValue("value", mForm.getString("idcard"));
		// Unlike the other input rows, the ID number row sets no "isRequired" value.
		item.setIntValue("hint", R.string.my51job_addedService_auth_idcard_hint_idnumber);
		item.setIntValue("checktype", mForm.getCheckType("idcard"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("idcard"));
		item.setIntValue("isArrow", 0); // 0 输入框 1 箭头
		listData.addItem(item);

		// The photo row has no "ID" value and carries the "isfront"/"isback" flags that the photo
		// cell reads.
		item = new DataItemDetail();
		item.setIntValue("checktype", mForm.getCheckType("photo"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("photo"));
		item.setStringValue("isfront", mForm.getString("isfront"));
		item.setStringValue("isback", mForm.getString("isback"));
		item.setIntValue("isArrow", 3); // 0 输入框 1 箭头 2 radiogroup 3 photo
		listData.addItem(item);

		return listData;
	}

	@Override
	public void onRadioChanged(RadioGroup radiogroup, int checkedId, DataItemDetail item) {
		// The tag holds the row's resource id; only the gender row is handled, and both its
		// display name and its code are saved.
		int ID = (Integer) radiogroup.getTag();
		switch (ID) {
		case R.string.my51job_addedService_tab_title_my_service_auth_idcard_sex:
			mForm.setString("gendername", item.getString("value"));
			mForm.setString("gender", item.getString("code"));
		}
	}

	@Override
	public void onTextWatcher(TextView v, TextView hinttextview, Message msg) {
		// The stored value is trimmed, but the hint test uses the raw text, so text made only of
		// spaces hides the hint while "" is saved.
		String value = v.getText().toString().trim();
		int ID = (Integer) v.getTag();
		switch (ID) {
		case R.string.my51job_addedService_tab_title_my_service_auth_idcard_name:
			setHintTextView(v.getText().toString(), hinttextview);
			mForm.setString("name", value);
			break;
		case R.string.my51job_addedService_tab_title_my_service_auth_idcard_idnumber:
			setHintTextView(v.getText().toString(), hinttextview);
			mForm.setString("idcard", value);
			// The input type is changed only when it differs, which avoids resetting it on every
			// keystroke.
			if (v.getInputType() != InputType.TYPE_CLASS_TEXT) {
				v.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			break;
		}
	}

	/**
	 * Sets a single space when the text is non-empty and an empty string otherwise; a null hint
	 * view is left untouched.
	 */
	private void setHintTextView(String string, TextView hintTextView) {
		if (string.length() > 0 && hintTextView != null) {
			hintTextView.setText(" ");
		} else if (hintTextView != null) {
			hintTextView.setText("");
		}
	}

	/**
	 * Rotates by the given degrees, filtering enabled; the source bitmap is returned unchanged for
	 * any failure other than running out of memory.
	 */
	public Bitmap rotatePicture(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		float sx = 1;
		float sy = 1;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		matrix.postRotate(rotation);
		Bitmap newBitmap = null;
		for (;;) {
			try {
				// When bitmap creation throws, for example when memory runs out, the scale is
				// halved again. Because postScale compounds, the total scale runs 0.5, then 0.125,
				// then 0.015625, until createBitmap succeeds. Any other failure returns the
				// bitmap unrotated.
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				break;
			} catch (Throwable e) {
				if (!(e instanceof OutOfMemoryError)) {
					return bitmap;
				}
				sx /= 2f;
				sy /= 2f;
				matrix.postScale(sx, sy);
				continue;
			}
		}
		return newBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branch 3023 opens the preview for the path saved by the picker callback, after checking
		// that the path is non-empty and the file exists.
		if (requestCode == 3023 && Activity.RESULT_OK == resultCode) {
			if (mPicPath == null || mPicPath.length() < 1) {
				TipDialog.showTips(R.string.common_error_unkown_reason);
				return;
			}
			File f = new File(mPicPath);
			if (f == null || !f.exists()) {
				TipDialog.showTips(R.string.common_error_unkown_reason);
				return;
			}
			ServicePhotoPreview.show(this, mPicPath);
		} else if (requestCode == 3026 && Activity.RESULT_OK == resultCode) {
			// Branch 3026 turns the returned content URI into a file path before opening the same
			// preview.
			Uri uri = data.getData();
			if (uri != null) {
				String picImgPath = getRealPathFromURI(uri);
				ServicePhotoPreview.show(this, picImgPath);
			}
		} else if (requestCode == 3025 && Activity.RESULT_OK == resultCode) {
			// Branch 3025 reads "photoDataBack" and "photopath" from the extras; it does nothing
			// when the flag is false or the path is "".
			Bundle extras = data.getExtras();
			boolean photoDataBack = extras.getBoolean("photoDataBack");
			if (photoDataBack && !"".equals(extras.getString("photopath"))) {
				Bitmap bitmap = ImageUtil.getUploadBitmapForPath(extras.getString("photopath"));
				// The upload bytes are produced from the bitmap before any rotation; only the
				// stored bitmap is rotated afterwards.
				byte[] bytes = ImageUtil.getUploadBytesForBitmap(bitmap, MAX_PHOTO_HEIGHT, MAX_PHOTO_WIDTH);
				int rotation = BitmapUtil.getBitmapDegree(extras.getString("photopath"));
				if (rotation != 0) {
					bitmap = rotatePicture(bitmap, rotation);
				}
				// A flag of 1 stores the front side and 2 stores the back, unless the photo is
				// oversized. Any other case clears both upload flags, so update_idcard_photo marks
				// neither side.
				boolean oversized = null != bytes && bytes.length - MAX_PHOTO_BYTE_SIZE > 0;
				if (UserPicturePicker.UPLOAD_FLAG == 1 && !oversized) {
					mFrontBitmap = bitmap;
					mFrontPhotoByte = bytes;
					UserPicturePicker.UPLOAD_FRONT = true;
					UserPicturePicker.UPLOAD_BACK = false;
				} else if (UserPicturePicker.UPLOAD_FLAG == 2 && !oversized) {
					mBackBitmap = bitmap;
					mBackPhotoByte = bytes;
					UserPicturePicker.UPLOAD_FRONT = false;
					UserPicturePicker.UPLOAD_BACK = true;
				} else {
					UserPicturePicker.UPLOAD_FRONT = false;
					UserPicturePicker.UPLOAD_BACK = false;
				}

				if (null != bytes) {
					// The limit is 2097152 bytes (2 × 1024 × 1024). An oversized photo only raises
					// the alert. Its bitmap and bytes are not stored, and the form is not
					// updated.
					if (bytes.length - MAX_PHOTO_BYTE_SIZE > 0) {
						TipDialog.showAlert(this, getResources().getString(R.string.common_text_message_confirm),
								getResources().getString(R.string.my51job_addedService_modify_photo_size_fail),
								AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), null, null);
					} else {
						update_idcard_photo();
					}
				} else {
					TipDialog.showTips(getResources().getString(R.string.my51job_addedService_modify_photo_fail));
				}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column for the URI. Any failure, such as a null or empty cursor or
	 * a missing column, falls back to the URI's own path, and the cursor is closed in every case.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Throwable ignore) {
			res = contentUri.getPath();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Marks the side chosen by the static upload flags, with front checked first. It then sets
	 * "photo" to "0" when both sides exist, or rebinds its hint to the missing side, for example
	 * to the back-photo hint when only the front exists.
	 */
	private void update_idcard_photo() {
		if (UserPicturePicker.UPLOAD_FRONT) {
			mFrontIsPhoto = true;
			mForm.setString("isfront", EXIST);
		} else if (UserPicturePicker.UPLOAD_BACK) {
			mBackIsPhoto = true;
			mForm.setString("isback", EXIST);
		}

		if (mFrontIsPhoto && mBackIsPhoto) {
			mForm.setString("photo", "0");
		} else if (mFrontIsPhoto && !mBackIsPhoto) {
			mForm.bindSaveKey("photo", R.string.my51job_addedService_tab_title_my_service_auth_back_photo_hint);
		} else if (!mFrontIsPhoto && mBackIsPhoto) {
			mForm.bindSaveKey("photo", R.string.my51job_addedService_tab_title_my_service_auth_front_photo_hint);
		} else {
			mForm.bindSaveKey("photo", R.string.my51job_addedService_tab_title_my_service_auth_photo_hint);
		}
		// After a failed submit, the empty check runs again so the row messages reflect the new
		// photo state.
		if (mClientFlag) {
			mForm.checkEmptyValue(null);
		}
		refreshFormView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/** 显示datetime */
		int ID = mFormView.getListData().getItem(position).getInt("ID");
		switch (ID) {
		case R.string.my51job_addedService_tab_title_my_service_auth_idcard_birth:
			String initdate = mForm.getString("birthday");
			int year = 0, month = 0, day = 0;
			// The birthday is expected as "yyyy-MM-dd": "1990-05-07" gives 1990, 4, 7, because the
			// picker months count from 0. With no birthday set, the picker starts at today minus
			// 20 years.
			if (!"".equals(initdate) && initdate.length() > 0) {
				String[] date = initdate.split("-");
				year = Integer.parseInt(date[0]);
				month = Integer.parseInt(date[1]) - 1;
				day = Integer.parseInt(date[2]);
			} else {
				Calendar calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR) - 20;
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}

			VersionsCompatibleUtil.showDataPickDialogYearMonthDay(this,
					new VersionsCompatibleUtil.OnCompDateSetListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Pads month and day to two digits: year 2001, monthOfYear 0, dayOfMonth 9
					// gives "2001-01-09", the same format this method parses when it opens.
					String _month = "";
					String _day = "";
					if (monthOfYear + 1 < 10) {
						_month = "0" + String.valueOf(monthOfYear + 1);
					} else {
						_month = String.valueOf(monthOfYear + 1);
					}

					if (dayOfMonth < 10) {
						_day = "0" + String.valueOf(dayOfMonth);
					} else {
						_day = String.valueOf(dayOfMonth);
					}
					String dateFormat = String.valueOf(year) + "-" + _month + "-" + _day;

					Calendar c = Calendar.getInstance();
					try {
						// The chosen date is parsed as midnight local time, so today's date is
						// only accepted once midnight has passed.
						c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateFormat + " 00:00:00"));
					} catch (Throwable ignore) {
					}
					long selectTime = c.getTimeInMillis();
					// 只接受早于当前时间的日期
					if ((System.currentTimeMillis() - selectTime) > 0) {
						mForm.setString("birthday", dateFormat);
						refreshFormView();
					}
				}
			}, year, month, day);
			break;
		}
	}

	@Override
	protected void backToParentActivity() {
		// Asks the user to confirm leaving; only which == -1 finishes the activity, and any other
		// value keeps the page open.
		TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_tips),
				AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_idcard_back),
				AppCoreInfo.getString(R.string.common_text_yes), AppCoreInfo.getString(R.string.common_text_no),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						switch (which) {
						case -1:
							finish();
							break;
						}
					}
				}, false, null);

	}

	// ------------------------------------------------------------------------------------------------------------------
	private class BasicCellSelector extends AuthenticationFormCellSelector {
		public BasicCellSelector(AuthenticationFormCellSelector.ResumeTextWatcher watcher,
				AuthenticationFormCellSelector.ResumeRadioWatcher listener) {
			super(watcher, listener);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			// getCellClass maps "isArrow" 0 to the edit cell, 1 to the arrow cell, 2 to the radio
			// cell, and any other value to the photo cell.
			return new Class<?>[] { ResumeEditDataCell.class, ResumeArrowDataCell.class, ResumeRadioDataCell.class,
					ResumePhotoDataCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			int isArrow = adapter.getItem(position).getInt("isArrow"); // 0 输入框 1 箭头 2 radiogroup
																		// 3 photo
			return isArrow == 0 ? ResumeEditDataCell.class : isArrow == 1 ? ResumeArrowDataCell.class
					: isArrow == 2 ? ResumeRadioDataCell.class : ResumePhotoDataCell.class;

		}
	}

	/**
	 * Both photo layouts open the picker with side 1 (front) or 2 (back); the callback only saves
	 * the chosen path for onActivityResult, and deleting is a no-op.
	 */
	public void photoClick(int ID) {
		switch (ID) {
		case R.id.my_51job_my_service_auth_front_photo_layout:
			mPhotoPicker = new UserPicturePicker(this, R.string.common_text_message_tips);
			mPhotoPicker.showSpecifiedPickerChoice(new UserPicturePicker.PictureCallback() {
				@Override
				public void deletePhoto() {
				}

				@Override
				public void backPicPath(String picpath) {
					mPicPath = picpath;
				}
			}, 1);
			break;
		case R.id.my_51job_my_service_auth_back_photo_layout:
			mPhotoPicker = new UserPicturePicker(this, R.string.common_text_message_tips);
			mPhotoPicker.showSpecifiedPickerChoice(new UserPicturePicker.PictureCallback() {
				@Override
				public void deletePhoto() {
				}

				@Override
				public void backPicPath(String picpath) {
					mPicPath = picpath;
				}
			}, 2);
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rightButton:
			// If fields are empty, both flags are set so the refresh scrolls to the first flagged
			// cell; otherwise the form is saved in the background.
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean isempty) {
					if (!isempty) {
						mClientFlag = false;
						new basic_info_save().execute();
					} else {
						mCommitFlag = true;
						mClientFlag = true;
						refreshFormView();
					}
				}
			});
			break;
		}
	}

	private class basic_info_save extends ProgressTipsTask {
		public basic_info_save() {
			super(ServiceAuthIDCardActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// "1" is sent only on the resend that follows the user confirming in the status "2"
			// dialog.
			String issubmit = "";
			if (mIsSubmit) {
				issubmit = "1";
			} else {
				issubmit = "0";
			}
			// Sides without an accepted photo are sent as null bytes.
			return ApiService.set_identity_verify_info(mForm.getString("name"), mForm.getString("gender"),
					mForm.getString("birthday"), mForm.getString("idcard"), mFrontPhotoByte, mBackPhotoByte, issubmit)
					.toDataItemResult();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error, the server's check messages are merged into the form and the view scrolls
			// to them; a photo tip is shown in an alert, with the front tip taking priority over
			// the back tip.
			if (result.hasError) {
				mCommitFlag = true;
				mForm.upDataServiceCheck(result.detailInfo);
				if (!"".equals(result.detailInfo.getString("tip_frontimage"))
						|| !"".equals(result.detailInfo.getString("tip_reverseimage"))) {
					TipDialog.showAlert(
							ServiceAuthIDCardActivity.this,
							getResources().getString(R.string.common_text_message_confirm),
							!"".equals(result.detailInfo.getString("tip_frontimage"))
									? result.detailInfo.getString("tip_frontimage")
									: result.detailInfo.getString("tip_reverseimage"),
							AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), null, null);
				}
				refreshFormView();
			} else {
				String status = result.detailInfo.getString("status");
				// Status "2" asks for confirmation: -1 sends the form again with issubmit "1", and
				// -2 clears mIsSubmit so the next save sends "0".
				if ("2".equals(status)) {
					mIsSubmit = true;
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_msg),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_submit),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_cancel),
							new TipDialogActivity.DialogActivityOnClickLisenter() {
								@Override
								public void onClick(int which) {
									switch (which) {
									case -1:
										new basic_info_save().execute();
										break;
									case -2:
										mIsSubmit = false;
									}
								}
							}, false, null);
				} else {
					// Any other status marks the parent screen's content as changed, shows the
					// server message and closes this page.
					AddedServiceActivity.mContentHasChanged = true;
					TipDialog.showTips(result.message);
					finish();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					if (AuthenticationFormCellSelector.mCheckLinearLayout != null) {
						AuthenticationFormCellSelector.mCheckLinearLayout.setVisibility(View.GONE);
						refreshFormView();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
