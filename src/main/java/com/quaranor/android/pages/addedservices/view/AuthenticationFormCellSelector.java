/*
 * Builds the rows of an ID-card authentication form list: editable text rows, a front/back photo
 * row, a gender radio row, an arrow row and a read-only education row, plus two callback
 * interfaces. Each cell's bindView looks up child views in its layout, and bindData then fills
 * them from the row's mDetail using keys such as title, value, hint, checktype and checkmessage.
 * The constructors store the text and radio watchers in static fields, so every cell reads
 * whichever watchers the most recently built selector supplied. Text edits reach the text watcher
 * through a MessageHandler given to CommonTextWatcher.bind, while radio changes call the radio
 * watcher directly. Photo rows read their bitmaps and click target from static fields of
 * ServiceAuthIDCardActivity.
 */
package com.quaranor.android.pages.addedservices.view;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.addedservices.ServiceAuthIDCardActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

public class AuthenticationFormCellSelector extends DataListCellSelector{

	/**
	 * Static, so it is shared by all cells of all lists; when it is null, text cells pass a null
	 * handler to CommonTextWatcher.bind.
	 */
	protected  static ResumeTextWatcher mTextWatcher = null;
	/**
	 * May be null, as with the one-argument constructor; the radio cell then still checks its
	 * buttons but reports nothing.
	 */
	protected static ResumeRadioWatcher mRadioWatcher = null;
	
	/**
	 * Public static slot holding the check-tip layout of whichever edit cell last had focus when
	 * its text began to change; it stays null until such an edit happens.
	 */
	public static LinearLayout mCheckLinearLayout = null;
	
	/**
	 * Text-only form: delegates with a null radio watcher.
	 */
	public AuthenticationFormCellSelector(ResumeTextWatcher tm) {
		this(tm, null);
	}
	
	/**
	 * Overwrites both static watchers, so callbacks from cells already bound go to these watchers
	 * from now on, because the cells read the fields when an event fires.
	 */
	public AuthenticationFormCellSelector(ResumeTextWatcher tm, ResumeRadioWatcher om) {
		mTextWatcher = tm;
		mRadioWatcher = om;
	}

	@Override
	protected Class<?>[] getCellClasses() {
		return null;
	}

	@Override
	public Class<?> getCellClass(DataListAdapter adapter, int position) {
		return null;
	}
	
	/**
	 * Editable text row whose value view reports edits to the shared text watcher.
	 */
	public static class ResumeEditDataCell extends DataListCell {
		
		protected LinearLayout mCheckLayout = null;
		protected TextView mCheckView = null;
		protected TextView mTitle = null;
    	protected TextView  mHintText = null;
    	protected TextView mValue = null;
    	protected View mDividerLine = null;
		
		@Override
		public void bindData() {
			// The keyboard's action key moves on to the next field instead of finishing input.
			mValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mTitle.setText(mDetail.getString("title"));
			// The row ID is tagged on the value view so the watcher, which receives that view, can
			// tell which field changed.
			mValue.setTag(mDetail.getInt("ID"));
			mValue.setText(mDetail.getString("value"));
			// The hint view gets a single space when there is a value and an empty string
			// otherwise; since a TextView shows its hint only while its text is empty, a value
			// such as "abc" hides the hint set below.
			if (mDetail.getString("value").length() > 0) {
				mHintText.setText(" ");
			} else {
				mHintText.setText("");
			}
			// A positive "hint" is used as a string resource id; zero or a negative value falls
			// back to the common form hint.
			mHintText.setHint(mDetail.getInt("hint")>0?mDetail.getInt("hint"):R.string.resume_common_form_hint);
			MessageHandler txtHandler = null;
			if (mTextWatcher != null) {
				// Forwards each message from CommonTextWatcher together with this cell's value and
				// hint views; the static watcher is read when a message arrives, not when the cell
				// is bound.
				txtHandler = new MessageHandler() {
					@Override
					public void handleMessage(Message msg) {
						mTextWatcher.onTextWatcher(mValue,mHintText,msg);
					}
				};
			}
			CommonTextWatcher.bind(getCellView(), R.id.itemValue, R.id.text_content_clean, txtHandler);
			// Check types 1 and 2 both show the red tip with the error icon and checkmessage; any
			// other value hides the tip.
			if(mDetail.getInt("checktype") == 1){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else if(mDetail.getInt("checktype") == 2){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else{
				mCheckLayout.setVisibility(View.GONE);
			}
			// This row always uses the inset divider, whereas CerficationEditDataCell switches to
			// a full line on the last row.
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}

		/**
		 * Must run before bindData, which dereferences every view field found here.
		 */
		@Override
		public void bindView() {
			mHintText = (TextView) findViewById(R.id.hintText);
			mTitle = (TextView) findViewById(R.id.itemTitle);
			mValue = (TextView) findViewById(R.id.itemValue);
			mDividerLine = findViewById(R.id.divider_line);
			mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
			mCheckView = (TextView) findViewById(R.id.check_title_tip);
			mValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}

				// beforeTextChanged also fires for the programmatic setText in bindData; the focus
				// check keeps that from overwriting the shared slot, so only the field the user is
				// editing publishes its tip layout.
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {//监听前
					// remember the check tip of the cell being edited
					if (mValue.hasFocus()) {
						mCheckLinearLayout  = mCheckLayout;
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_edittext;
		}
	}
	/**
	 * Same editable row as ResumeEditDataCell, except that the divider style depends on the row's
	 * position.
	 */
	public static class CerficationEditDataCell extends DataListCell {
		
		protected LinearLayout mCheckLayout = null;
		protected TextView mCheckView = null;
		protected TextView mTitle = null;
    	protected TextView  mHintText = null;
    	protected TextView mValue = null;
    	protected View mDividerLine = null;
		
		@Override
		public void bindData() {
			mValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mTitle.setText(mDetail.getString("title"));
			mValue.setTag(mDetail.getInt("ID"));
			mValue.setText(mDetail.getString("value"));
			if (mDetail.getString("value").length() > 0) {
				mHintText.setText(" ");
			} else {
				mHintText.setText("");
			}
			mHintText.setHint(mDetail.getInt("hint")>0?mDetail.getInt("hint"):R.string.resume_common_form_hint);
			MessageHandler txtHandler = null;
			if (mTextWatcher != null) {
				txtHandler = new MessageHandler() {
					@Override
					public void handleMessage(Message msg) {
						mTextWatcher.onTextWatcher(mValue,mHintText,msg);
					}
				};
			}
			CommonTextWatcher.bind(getCellView(), R.id.itemValue, R.id.text_content_clean, txtHandler);
			if(mDetail.getInt("checktype") == 1){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else if(mDetail.getInt("checktype") == 2){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else{
				mCheckLayout.setVisibility(View.GONE);
			}
			// With 5 rows, position 4 gets the full-width grey line and positions 0 to 3 get the
			// inset line.
			if (mAdapter.getDataCount()-1 == mPosition) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			}else{
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
		}
		
		@Override
		public void bindView() {
			mHintText = (TextView) findViewById(R.id.hintText);
			mTitle = (TextView) findViewById(R.id.itemTitle);
			mValue = (TextView) findViewById(R.id.itemValue);
			mDividerLine = findViewById(R.id.divider_line);
			mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
			mCheckView = (TextView) findViewById(R.id.check_title_tip);
			mValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {//监听前
					// Same focus guard as in ResumeEditDataCell, so binding an unfocused row does
					// not replace the shared tip layout.
					if (mValue.hasFocus()) {
						mCheckLinearLayout  = mCheckLayout;
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		
		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_edittext;
		}
	}
	/**
	 * Row showing the front and back ID images; taps on either side are passed to the activity.
	 */
	public static class ResumePhotoDataCell extends DataListCell {
	
		private ImageView mFront_Photo = null;
		private ImageView mBack_Photo = null;
		
		private ImageView mFront_Camera_Photo = null;
		private ImageView mBack_Camera_Photo = null;
		
		private RelativeLayout mFrontPhotoLayout = null;
		private RelativeLayout mBackPhotoLayout = null;
		
		protected View mDividerLine = null;
		protected LinearLayout mCheckLayout = null;
		protected TextView mCheckView = null;
		
		@Override
		public void bindData() {
			// Same check-tip handling as the text rows.
			if(mDetail.getInt("checktype") == 1){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else if(mDetail.getInt("checktype") == 2){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else{
				mCheckLayout.setVisibility(View.GONE);
			}
			mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			// The front image is shown only when the row sets isfront to "1" and the activity
			// already holds a front bitmap.
			if("1".equals(mDetail.getString("isfront")) && ServiceAuthIDCardActivity.mFrontBitmap != null){
				// Left padding in dp is (screenDpWidth / 2 - 84) / 2 + 64; for a 360 dp screen
				// that is (180 - 84) / 2 + 64 = 112 dp, converted to pixels by dip2px.
				mFront_Camera_Photo.setPadding(DeviceUtil.dip2px((DeviceUtil.getScreenDpWidth()/2 - 84)/2 + 64), 0, 0, 0);
				mFront_Camera_Photo.setVisibility(View.VISIBLE);
				mFront_Photo.setImageBitmap(ServiceAuthIDCardActivity.mFrontBitmap);
			}
			// Same rule for the back side, keyed on isback and the activity's back bitmap.
			if("1".equals(mDetail.getString("isback")) && ServiceAuthIDCardActivity.mBackBitmap != null){
				mBack_Camera_Photo.setPadding(DeviceUtil.dip2px((DeviceUtil.getScreenDpWidth()/2 - 84)/2 + 64), 0, 0, 0);
				mBack_Camera_Photo.setVisibility(View.VISIBLE);
				mBack_Photo.setImageBitmap(ServiceAuthIDCardActivity.mBackBitmap);
			}
		}

		@Override
		public void bindView() {
			mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
			mCheckView = (TextView) findViewById(R.id.check_title_tip);
			mFrontPhotoLayout = (RelativeLayout) findViewById(R.id.my_51job_my_service_auth_front_photo_layout);
			mBackPhotoLayout = (RelativeLayout) findViewById(R.id.my_51job_my_service_auth_back_photo_layout);
			mFront_Camera_Photo = (ImageView) findViewById(R.id.my_idcard_front_camera_img);
			mBack_Camera_Photo = (ImageView) findViewById(R.id.my_idcard_back_camera_img);
			mFront_Photo = (ImageView) findViewById(R.id.my_idcard_front_img);
			mBack_Photo = (ImageView) findViewById(R.id.my_idcard_back_img);
			mDividerLine = findViewById(R.id.divider_line);
			// The static context is cast to ServiceAuthIDCardActivity, so a tap throws
			// ClassCastException unless that context is this activity; photoClick receives the
			// tapped layout's id to tell front from back.
			mFrontPhotoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ((ServiceAuthIDCardActivity) ServiceAuthIDCardActivity.mContext).photoClick(R.id.my_51job_my_service_auth_front_photo_layout);
				}
			});
			mBackPhotoLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ((ServiceAuthIDCardActivity) ServiceAuthIDCardActivity.mContext).photoClick(R.id.my_51job_my_service_auth_back_photo_layout);
				}
			});
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_photoimage;
		}

		

	}

	/**
	 * Gender row with two radio buttons that report the choice as a code and the button's text.
	 */
	public static class ResumeRadioDataCell extends DataListCell {
		protected TextView mTitle = null;
		protected RadioGroup mRadioGroup = null;
		protected RadioButton mBoy = null;
		protected RadioButton mGirl = null;
		protected View mDividerLine = null;
		
		@Override
		public void bindData() {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			mTitle.setText(mDetail.getString("title"));
			mRadioGroup.setTag(mDetail.getInt("ID"));

			// A value of "1" selects the female button with code 1; any other string, including
			// empty, selects the male button with code 0.
			String gender = mDetail.getString("value");
			DataItemDetail item = new DataItemDetail();
			if (gender.equals("1")) {
				mGirl.setChecked(true);
				item.setStringValue("value", (String) mGirl.getText());
				item.setIntValue("code", 1);
				// Reports the bound choice to the watcher during binding, so the watcher knows the
				// current value even if the user never taps.
				if (mRadioWatcher != null) {
	    				mRadioWatcher.onRadioChanged(mRadioGroup, R.id.radioFemale, item);
	    			}
			} else {
				mBoy.setChecked(true);
				item.setStringValue("value", (String) mBoy.getText());
				item.setIntValue("code", 0);
				if (mRadioWatcher != null) {
	    				mRadioWatcher.onRadioChanged(mRadioGroup, R.id.radioMale, item);
	    			}
			}
			// Reports later selection changes with the same item shape as the initial report.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					DataItemDetail item = new DataItemDetail();
					// An id other than the two buttons leaves the item empty, but the watcher is
					// still called with it.
					if (checkedId == R.id.radioMale) {
						mBoy.setChecked(true);
						item.setStringValue("value", (String) mBoy.getText());
						item.setIntValue("code", 0);
					} else if (checkedId == R.id.radioFemale) {
						mGirl.setChecked(true);
						item.setStringValue("value", (String) mGirl.getText());
						item.setIntValue("code", 1);
					}
					if (mRadioWatcher != null) {
						mRadioWatcher.onRadioChanged(mRadioGroup, checkedId, item);
					}
				}
			});
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.itemTitle);
			mDividerLine = findViewById(R.id.divider_line);
			mRadioGroup = (RadioGroup) findViewById(R.id.itemRadioGroup);
			mBoy = (RadioButton) findViewById(R.id.radioMale);
			mGirl = (RadioButton) findViewById(R.id.radioFemale);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_radiogroup;
		}
	}
	
	/**
	 * Row showing a title and value with an arrow icon; the value is set from data rather than
	 * typed.
	 */
	public static class ResumeArrowDataCell extends DataListCell {
		protected LinearLayout mCheckLayout = null;
		protected TextView mCheckView = null;
		protected ImageView mRequire = null;
		protected TextView mTitle = null;
		protected TextView mValue = null;
		protected ImageView mArraw = null;
		protected View mDividerLine = null;
		
		@Override
		public void bindData() {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			mTitle.setText(mDetail.getString("title"));
			mValue.setText(mDetail.getString("value"));
			// Same hint rule as the text rows, applied directly to the value view.
			mValue.setHint(mDetail.getInt("hint")>0?mDetail.getInt("hint"):R.string.resume_common_form_hint);
			// Runs after setText above, whose text-change callback has already hidden the tip, so
			// the data's check type decides the final visibility.
			if(mDetail.getInt("checktype") == 1){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else if(mDetail.getInt("checktype") == 2){
				mCheckLayout.setVisibility(View.VISIBLE);
				mCheckView.setTextColor(AppMain.getApp().getResources().getColor(R.color.red_e74c3c));
				mCheckView.setText(mDetail.getString("checkmessage"));
				mCheckView.setCompoundDrawablesWithIntrinsicBounds(AppCoreInfo.getDrawable(R.drawable.resume_check_error), null, null, null);
			}else{
				mCheckLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.itemTitle);
			mValue = (TextView) findViewById(R.id.itemValue);
			mArraw = (ImageView) findViewById(R.id.arrow);
			mDividerLine = findViewById(R.id.divider_line);
			mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
			mCheckView = (TextView) findViewById(R.id.check_title_tip);
			mRequire = (ImageView) findViewById(R.id.itemIcon);
			mValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}

				// Any change to the value text hides the check tip, clearing the error once a new
				// value is set.
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {//监听前
					mCheckLayout.setVisibility(View.GONE);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_arrow;
		}
	}
	/**
	 * Read-only education row showing time, school, major and degree.
	 */
	public static class ResumeInfoDataCell extends DataListCell {
		protected RelativeLayout mCheckLayout = null;
		protected TextView mTime = null;
		protected TextView mSchool = null;
		protected TextView mProfession = null;
		protected TextView mEducation = null;
		protected View mDividerLine = null;
		
		@Override
		public void bindData() {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			mTime.setText(mDetail.getString("time"));
			mSchool.setText(mDetail.getString("schoolname"));
			// An empty major name is shown as "-" so the cell never looks blank.
			if("".equals(mDetail.getString("majorname"))){
				mProfession.setText("-");
			}else{
				mProfession.setText(mDetail.getString("majorname"));	
			}
			mEducation.setText(mDetail.getString("degreename"));
		}

		@Override
		public void bindView() {
			mTime = (TextView) findViewById(R.id.time);
			mSchool = (TextView) findViewById(R.id.school);
			mProfession = (TextView) findViewById(R.id.profession);
			mEducation = (TextView) findViewById(R.id.education);
			mDividerLine = findViewById(R.id.divider_line);
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_my_service_textview;
		}
	}
	
	/**
	 * Receives the edited value view, its hint view and the message produced by CommonTextWatcher.
	 */
	public interface ResumeTextWatcher {
		public void onTextWatcher(TextView mValue,TextView mHintText ,Message msg);
	}
	
	/**
	 * Receives the group (tagged with the row ID), the checked button id and an item holding
	 * "value" (the button text) and "code" (0 or 1).
	 */
	public interface ResumeRadioWatcher {
		public void onRadioChanged(RadioGroup radioGroup,int checkedId, DataItemDetail item);
	}
}
