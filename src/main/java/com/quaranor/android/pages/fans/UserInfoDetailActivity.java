/*
 * Shows a user's profile card and, when the page is the signed-in user's own, lets them edit the
 * nickname, the avatar and two 0/1 flags, then uploads the changes. Callers use showUserInfoDetail
 * to pass the detail record in the extras, and an optional callback travels as an
 * ObjectSessionStore key. onInitParams reads these values, and setupViews fills one row per field;
 * empty rows, and rows the viewer may not see, are hidden, and lastDividerView tracks the divider
 * to hide at the end of the list. onClick flips the flags, opens the photo picker or starts
 * UserInfoSaveTask, and onActivityResult turns the camera and crop results into JPEG bytes. The
 * *Copy fields and defaultUserName keep the loaded values so that save and back can tell whether
 * anything was edited.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.MyResumePhotoPicker;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.util.ObjectSessionStore;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TipsTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UserInfoDetailActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Value of isCompany as loaded from userInfo; save and back compare the two to detect an edit.
     */
    private int companyCopy;
    /**
     * Avatar bytes sent by the save task. They come from the image loader on a fresh start, from
     * the crop result as JPEG, or from saved instance state.
     */
    private byte[] imageByte;
    /**
     * 0/1 flag behind the iscompany checkbox; it is sent to the server and to the callback as the
     * anonymous argument.
     */
    private int isCompany;
    /**
     * 0/1 flag behind the isopen checkbox; it is sent to the server and to the callback as the
     * hide argument.
     */
    private int isOpen;
    private int openCopy;
    /**
     * 保存按钮
     */
    private Button saveButton;
    private ImageView userImage;
    private DataItemDetail userInfo;
    private RelativeLayout userInfoLayout;
    private EditText userNameEditText;
    /**
     * Read from the edit text only when save is clicked; both the task and the callback use this
     * value.
     */
    private String userName = "";
    private MyResumePhotoPicker photoPicker = null;
    /**
     * Nickname as loaded. It stays empty unless the page is the user's own and the record has a
     * non-empty name.
     */
    private String defaultUserName = "";
    /**
     * Receives the saved values after a successful upload, in the order nickname, isOpen,
     * isCompany, decoded avatar.
     */
    public static abstract class UerInfoCallBack{
    	public abstract void saveCallBack(String userName,int hide,int anonymous,Bitmap bitmap);
    }
    /**
     * 保存成功后要调用的回调
     */
    private UerInfoCallBack callback = null;
    /**
     * 个人基本信息修改
     * @param rootActivity
     * @param isMyPage
     * @param userInfo
     */
    public static void showUserInfoDetail(Activity rootActivity,boolean isMyPage,DataItemDetail userInfo){
    	 // Builds the same extras as the overload below, except that no callback key is stored.
    	 Intent intent=new Intent();
    	 Bundle bundle=new Bundle();
         intent.setClass(rootActivity, UserInfoDetailActivity.class);
         // Only callers that are a PersonCardActivity get the editable title in setUserInfoTitle.
         bundle.putBoolean("isFromPersonCardActivity", rootActivity instanceof PersonCardActivity);
         bundle.putBoolean("isMyPage", isMyPage);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//不重复创建activity
         bundle.putParcelable("userInfo", userInfo);
         intent.putExtras(bundle);
         rootActivity.startActivity(intent);
    }
    /**
     * 保存操作时候反馈
     * @param rootActivity
     * @param isMyPage
     * @param userInfo
     * @param callback
     */
    public static void showUserInfoDetail(Activity rootActivity,boolean isMyPage,DataItemDetail userInfo,UerInfoCallBack callback){
   	 	Intent intent=new Intent();
   	 	Bundle bundle=new Bundle();
        intent.setClass(rootActivity, UserInfoDetailActivity.class);
        bundle.putBoolean("isFromPersonCardActivity", rootActivity instanceof PersonCardActivity);
        bundle.putBoolean("isMyPage", isMyPage);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//不重复创建activity
        bundle.putParcelable("userInfo", userInfo);
        // A callback object cannot go into a Bundle, so it is stored in ObjectSessionStore and
        // only the returned key string travels in the extras.
        bundle.putString("infoCallBack", ObjectSessionStore.insertObject(callback));//回调存入会话
        intent.putExtras(bundle);
        rootActivity.startActivity(intent);
   }
    @Override
    protected void onInitParams(Bundle bundle) {
        // userInfo stays null when no detail was passed, and then the title and row setup do
        // nothing.
        if(bundle.getParcelable("userInfo") != null){
        	userInfo = bundle.getParcelable("userInfo");
        }
        // Fetches the callback back by the key written in showUserInfoDetail.
        callback = (UerInfoCallBack) ObjectSessionStore.popObject(bundle.getString("infoCallBack"));
        isFromPersonCardActivity = bundle.getBoolean("isFromPersonCardActivity");
        isMyPage = bundle.getBoolean("isMyPage");
    }
   
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Views must be looked up before setUserInfoTitle, which may hide saveButton, and before
        // initUserInfo, which fills the rows.
        setContentView(R.layout.fans_userinfo_detail);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        userImage = (ImageView) findViewById(R.id.userImage);
        userNameEditText = (EditText) findViewById(R.id.username);
        CommonTextWatcher.bind(userNameEditText, R.id.username_clean);
        setUserInfoTitle();
        initUserInfo(savedInstanceState);
    }
    @Override
	protected void backToParentActivity() {
		// Only the own page asks for confirmation, and only when a flag differs from its copy, the
		// trimmed nickname differs from the loaded one, or a new picture was cropped; in every
		// other case the page closes at once.
		if(isMyPage && (companyCopy != isCompany || openCopy != isOpen || !defaultUserName.equals(userNameEditText.getText().toString().trim()) || isPicChange)){
			Tips.showConfirm(
					getString(R.string.common_text_message_tips), 
					getString(R.string.common_text_editor_exit_tips), 
					getString(R.string.common_text_sure), 
					getString(R.string.common_text_cancel), 
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button leaves the page; cancel keeps the edits on
							// screen.
							if(which == DialogInterface.BUTTON_POSITIVE){
								finish();
							}										
						}
					},
					null);
		}else{
			finish();
		}
	}
    /**
     * 设置标题：本人页面显示编辑标题，否则显示他人标题并隐藏保存按钮。
     */
    private void  setUserInfoTitle(){
    	if(userInfo != null){
    		// The edit title needs all three conditions: isMyPage, opened from PersonCardActivity,
    		// and a matching account id. Otherwise the username is formatted into the title and
    		// the page is view-only without a save button.
    		if(isMyPage && this.isFromPersonCardActivity  && userInfo.getString("accountid").equals(UserCoreInfo.getAccountid())){
    			setTitle(getString(R.string.fans_userinfo_title));
    		}else{
    			setTitle(String.format(getString(R.string.fans_userinfo_user_title), userInfo.getString("username")));
    			saveButton.setVisibility(View.GONE);
    		}
    	}
    }
    /**
     * Taken from the extras or from restored state; together with isOtherPerson it decides whether
     * rows are editable.
     */
    private boolean isMyPage;
    private String picPath = "";
    /**
     * Each row setter may replace or clear this reference. After all rows are built, whatever
     * remains is hidden, so the last visible row shows no divider beneath it.
     */
    private View lastDividerView = null;// 判断最后一行的分割线是否显示
    /**
     * Set after a crop result returns; it counts as an edit for save and back.
     */
    private boolean isPicChange = false;
    /**
     * 是否是个人主页跳转进来的
     */
    private boolean isFromPersonCardActivity = false;
    private void initUserInfo(Bundle savedInstanceState) {
    	if(userInfo != null){
    		// On recreation, the values written by onSaveInstanceState are read back, including a
    		// callback key that was re-inserted there.
    		if (savedInstanceState != null) {
                picPath = savedInstanceState.getString("picpath");
                callback = (UerInfoCallBack) ObjectSessionStore.popObject(savedInstanceState.getString("infoCallBack"));
                imageByte = savedInstanceState.getByteArray("imageByte");
                isPicChange = savedInstanceState.getBoolean("isPicChange");
                isMyPage = savedInstanceState.getBoolean("isMyPage");
                companyCopy = savedInstanceState.getInt("companyCopy");
                isCompany = savedInstanceState.getInt("isCompany");
                isOpen = savedInstanceState.getInt("isOpen");
                openCopy = savedInstanceState.getInt("openCopy");
                // Shows the saved bytes directly instead of loading the photo again.
                if (userImage != null && imageByte.length > 0) {
                    userImage.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0,
                            imageByte.length));
                }
            } else {
            	// The URL is set as the view tag before the async load. A true gender selects the
            	// female placeholder, otherwise the male one. The bytes for the URL are taken from
            	// the loader so that a save has an avatar to send even without a new picture.
            	String url = userInfo.getString("photo").trim();
                userImage.setTag(url);
                ImageLoadUtil imageLoadUtil = new ImageLoadUtil(new Handler());
                imageLoadUtil.loadBitMapForView(
                        userImage,
                        userInfo.getBoolean("gender") ? R.drawable.fans_female_40
                                : R.drawable.fans_male_40);
                imageByte = imageLoadUtil.getImageByte(url);
            }
    		// Rows are filled top to bottom, and that order decides the final lastDividerView.
    		// Example: if workyear (dividerID 0) has text the reference becomes null and no
    		// divider is hidden; if workyear is empty but industry has text, industry_divider is
    		// hidden. A dividerID of 0 here also tells setUserInfoImageView that this row is the
    		// isOpen flag.
    		setUserInfoImageView(R.id.info_isopen_layout,0,R.id.userinfo_isopen,"fansopenstatus");//是否公开
    		setUserName(R.id.info_username_layout,R.id.username_divider,R.id.username,"username");//昵称
    		setUserInfoTextTitle(R.id.info_address_layout,R.id.address_divider,R.id.address,"area","");//地域
    		// For other viewers the company row also requires the showcomp flag to be true.
    		setUserInfoTextTitle(R.id.info_company_layout,R.id.company_divider,R.id.company,"lastcompanyname","showcomp");//最近公司
    		setUserInfoImageView(R.id.info_iscompany_layout,R.id.iscompany_divider,R.id.userinfo_iscompany,"showcomp"); //是否显示公司
    		// Falls back to the work function when the position text is empty.
    		setUserInfoTextTitle(R.id.info_job_layout,R.id.job_divider,R.id.job,userInfo.getString("lastposition").length()>0 ?"lastposition":"lastworkfunc","");//现任职位
    		setUserInfoTextTitle(R.id.info_industry_layout,R.id.industry_divider,R.id.industry,"lastindtype","");//从事行业
    		setUserInfoTextTitle(R.id.info_workyear_layout,0,R.id.workyear,"workyear","");//工龄
    		// setUserInfoImageView above overwrote both flags, and their copies, with the userInfo
    		// values. This brings back the toggled values that were saved, while the copies keep
    		// the loaded ones.
    		if (savedInstanceState != null) {
    			isOpen = savedInstanceState.getInt("isOpen");
    			isCompany = savedInstanceState.getInt("isCompany");
    		}
    		if(lastDividerView != null){
				lastDividerView.setVisibility(View.GONE);//如果有值就隐藏最后的分割线 。
			}
    	}
	}
    /**
     * Returns true when the record's account id differs from the signed-in one, and false when
     * userInfo is null.
     */
    private boolean isOtherPerson(){
    	boolean isOther = false;//不是其他用户
    	if(userInfo != null){
			 String accountid=userInfo.getString("accountid");
			 if(!UserCoreInfo.getAccountid().equals(accountid)){
				 isOther = true;//是其他用户
			 }
		 }
    	return isOther;
    }
	/**
	 * 设置用户昵称输入框。
	 * @param layoutID 最外层布局ID
	 * @param dividerID  分割线的ID号
	 * @param editTextID 输入框的id号
	 * @param key 关键字
	 */
    private void setUserName(int layoutID,int dividerID,int editTextID,String key){
    	// A non-empty name is always shown. On the own page it is editable and becomes the
    	// default, and tapping the header opens the avatar picker; otherwise the field is
    	// read-only and the edit decorations are hidden. An empty name hides the row and its
    	// divider.
    	if(userInfo.getString(key) != null && !"".equals(userInfo.getString(key))){
    		EditText editText = (EditText) findViewById(editTextID);
    		editText.setText(userInfo.getString(key));
    		 //我的 mypage不是外人
    		if(isMyPage && !isOtherPerson()){
    			defaultUserName = userInfo.getString(key);//保存默认的值
    			editText.setTextColor(getResources().getColor(R.color.deepthingrey));
    			CommonTextWatcher.bind(editText, R.id.username_clean);
    			userInfoLayout.setOnClickListener(this);
                setHasMenu(false);
            }else{
            	findViewById(R.id.userNameLayout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                editText.setTextColor(getResources().getColor(R.color.deepblue));
                editText.setFocusable(false);
                userInfoLayout.setClickable(false);
                findViewById(R.id.username_clean).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.modify_image)).setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.row)).setVisibility(View.GONE);
            }
    	}else{
    		if(layoutID > 0){
    			RelativeLayout layout = (RelativeLayout) findViewById(layoutID);
	    		layout.setVisibility(View.GONE);//隐藏父类
	    	}
    		if(dividerID > 0){
    			findViewById(dividerID).setVisibility(View.GONE);//隐藏分割线
    		}
    	}
    	 // Same divider bookkeeping in all three setters: a non-empty value on a row with a
    	 // divider makes that divider the candidate, and a non-empty value on a row without one
    	 // clears the candidate.
    	 if(dividerID > 0){
    		 if(userInfo.getString(key).length() > 0){
     			lastDividerView = findViewById(dividerID);
     		}
    	 }else{//说明没有分割线
    		 if(userInfo.getString(key).length() > 0){
    			 lastDividerView = null;
    		 }
    	 }
    }
    /**
     * 设置文字信息。
     * TEXTView
     * @param layoutID 父类布局ID
     * @param dividerID 分割线ID
     * @param textViewID textViewID
     * @param key 关键字
     * @param showkey
     */
    private void setUserInfoTextTitle(int layoutID,int dividerID,int textViewID,String key,String showkey){
    	// true means hide the row. It starts as true and is cleared when the key has a non-empty
    	// value.
    	boolean notNullInfo = true;
    	if(userInfo.getString(key) != null && !"".equals(userInfo.getString(key))){
    		notNullInfo = false;
    	}
    	//不是我的
		if(isMyPage && !isOtherPerson()){
		}else{
			// For other viewers, a non-empty showkey also requires that boolean to be true.
			// Example: lastcompanyname "X" with showcomp false is hidden.
			if(!"".equals(showkey)){
				if(userInfo.getString(key) != null && !"".equals(userInfo.getString(key)) && userInfo.getBoolean(showkey)){
					notNullInfo = false;
				}else{
					notNullInfo = true;
				}
			}
		}
		//无值时隐藏，有值时展示。
		if(notNullInfo){
			if(layoutID > 0){
				RelativeLayout layout = (RelativeLayout) findViewById(layoutID);
				layout.setVisibility(View.GONE);//隐藏父类
			}
			if(dividerID > 0){
    			findViewById(dividerID).setVisibility(View.GONE);//隐藏分割线
    		}
		}else{
			// A textViewID of 0 would hide nothing and fill nothing.
			if(textViewID > 0){
				TextView textView = (TextView) findViewById(textViewID);
				textView.setText(userInfo.getString(key));
			}	
		}
		 if(dividerID > 0){
    		 if(userInfo.getString(key).length() > 0){
     			lastDividerView = findViewById(dividerID);
     		}
    	 }else{//说明没有分割线
    		 if(userInfo.getString(key).length() > 0){
    			 lastDividerView = null;
    		 }
    	 }
    }
    /**
     * 设置开关选项（checkbox）
     * @param layoutID
     * @param dividerID
     * @param imageViewID
     * @param key
     */
    private void setUserInfoImageView(int layoutID,int dividerID,int imageViewID,String key){
		//是我的。
		if(isMyPage && !isOtherPerson()){
			// Own page only: the checkbox shows the stored boolean, and its clicks go to onClick.
			// The dividerID decides which flag and copy get the loaded integer.
			CheckBox checkBoxView = (CheckBox) findViewById(imageViewID);
			checkBoxView.setOnClickListener(this);
			checkBoxView.setChecked(userInfo.getBoolean(key));
			if(dividerID == 0){//公开
				isOpen = userInfo.getInt(key);
				openCopy = isOpen;
			}else{//显示公司
				isCompany = userInfo.getInt(key);
				companyCopy = isCompany;
			}
			
			if(dividerID > 0){
	    		 if(userInfo.getString(key).length() > 0){
	     			lastDividerView = findViewById(dividerID);
	     		}
	    	 }else{//说明没有分割线
	    		 if(userInfo.getString(key).length() > 0){
	    			 lastDividerView = null;
	    		 }
	    	 }
		}else{
			// Other viewers never see the flag rows.
			if(layoutID > 0){
    			RelativeLayout layout = (RelativeLayout) findViewById(layoutID);
	    		layout.setVisibility(View.GONE);//隐藏父类
	    	}
			if(dividerID > 0){
				findViewById(dividerID).setVisibility(View.GONE);//隐藏分割线
    		}
		}
	}
	
    /**
	 * 保存信息
	 */
	public class UserInfoSaveTask extends TipsTask {	
		
		public UserInfoSaveTask() {
			super(UserInfoDetailActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {			
			// Sends the current flags, the nickname from the last save click, and imageByte, which
			// is either the loaded avatar or the newly cropped one.
			return DataMainProcess.fans_set_fans_info(isOpen, userName,isCompany, imageByte);
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// A null result does nothing and leaves the page open. An error shows an alert and
			// keeps the edits. On success the page reports, clears cached data, notifies the
			// callback and closes.
			if (result != null) {
				if(result.hasError){
					Tips.showAlert(result.message);
				}else{
					Tips.showTips(result.message);
					// Drops the binary cache entries stored under this key.
					AppCoreInfo.getCacheDB().clearBinData("CACHE_All_TRENDS_IMAGE");
					if(callback != null){
						Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0,imageByte.length);
						callback.saveCallBack(userName, isOpen, isCompany, bitmap);
					}
					UserInfoDetailActivity.this.finish();
				}
			}
		}
	}
	/**
	 * 点击事件处理。
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//保存
			case R.id.saveButton:
				// The text is not trimmed here, unlike the check in backToParentActivity.
				userName = userNameEditText.getText().toString();
				// An empty nickname blocks the save with an alert.
				if (userName.length() < 1) {
					String message = AppCoreInfo.getString(R.string.fans_personalcard_tips_username_empty);
					Tips.showAlert(message);
					return;
				}
				
				// When nothing was edited, the page closes without any network call.
				if(openCopy == isOpen && companyCopy == isCompany && 
						defaultUserName.equals(userName) && !isPicChange){
					finish();
					return;
				}
				// The tracking event is recorded before the upload starts.
				TRACKING.record(UserTraceConstants.TRACKING_FANS_MODIFYCARD_SAVE_INFO);
				new UserInfoSaveTask().execute("");			
				break;
			//选择头像
			case R.id.userInfoLayout:
				// The picker reports the camera file path through backPicPath, and
				// onActivityResult reads that path for request 3023. Deleting a photo does nothing
				// here.
				photoPicker = new MyResumePhotoPicker(this, R.string.fans_messagebox_photo_picker_title);
                photoPicker.showPickerChoice(new MyResumePhotoPicker.PictureCallback() {
                    @Override
                    public void deletePhoto() {
                    }

                    @Override
                    public void backPicPath(String picpath) {
                    	UserInfoDetailActivity.this.picPath = picpath;
                    }
                }, false);
				break;
			//是否公开。 是否显示公司。
			case R.id.userinfo_isopen:
				// Flips between 0 and 1 and sets the checkbox explicitly to match; any value other
				// than 1 becomes 1. Example: isOpen 1 becomes 0 and the box is unchecked.
				if (isOpen == 1) {
                    isOpen = 0;
                    ((CheckBox) findViewById(R.id.userinfo_isopen)).setChecked(false);
                } else {
                    isOpen = 1;
                    ((CheckBox) findViewById(R.id.userinfo_isopen)).setChecked(true);
                }
				break;
			case R.id.userinfo_iscompany:
				if (isCompany == 1) {
                    isCompany = 0;
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setChecked(false);
                } else {
                    isCompany = 1;
                    ((CheckBox) findViewById(R.id.userinfo_iscompany)).setChecked(true);
                }
				break;
			default:
				break;
		}
	}
	
	 @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys that initUserInfo reads back. The callback is inserted into the session
        // store again only when one exists.
        if (outState != null) {
            outState.putString("picpath", picPath);
            if (callback != null) {
                outState.putString("infoCallBack", ObjectSessionStore.insertObject(callback));
            }
            outState.putByteArray("imageByte", imageByte);
            outState.putBoolean("isPicChange", isPicChange);
            
            outState.putInt("companyCopy", companyCopy);
            outState.putInt("isCompany", isCompany);
            outState.putInt("isOpen", isOpen);
            outState.putInt("openCopy", openCopy);
            outState.putBoolean("isMyPage",isMyPage);
        }
        super.onSaveInstanceState(outState);
    }
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        // 3023：拍照返回；3024：裁剪返回
	        if (requestCode == 3023
	                && Activity.RESULT_OK == resultCode) {
	            // A missing path or missing file shows an unknown-reason tip and skips cropping.
	            if (picPath == null || picPath.length() < 1) {
	                Tips.showTips(R.string.common_error_unkown_reason);
	                return;
	            }
	            File temp = new File(picPath);
	            if (temp == null || !temp.exists()) {
	                Tips.showTips(R.string.common_error_unkown_reason);
	                return;
	            }
	            // The picker is not part of saved state, so after recreation it may be null and is
	            // built again before cropping.
	            if (photoPicker == null) {
	                photoPicker = new MyResumePhotoPicker(this,
	                		R.string.fans_messagebox_photo_picker_title);
	            }

	            // Starts cropping the captured file; its result comes back as request 3024.
	            photoPicker.cutImageFromFile(temp);
	        } else if (requestCode == 3024 && Activity.RESULT_OK == resultCode) {
	            if (data != null) {
	                Bundle extras = data.getExtras();
	                if (extras != null) {
	                    // The cropped bitmap arrives in the "data" extra and is compressed to JPEG
	                    // at quality 100. It is shown in the avatar view, and its bytes replace
	                    // imageByte for the next save.
	                    Bitmap photo = extras.getParcelable("data");
	                    if (photo != null) {
	                        ByteArrayOutputStream os = new ByteArrayOutputStream();
	                        photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
	                        BitmapDrawable drableBit = new BitmapDrawable(photo);
	                        userImage.setImageDrawable(drableBit);
	                        imageByte = os.toByteArray();
	                    }
	                }
	            }
	            // Set on any successful 3024 result, even when no bitmap was delivered.
	            isPicChange = true;//修改图片
	        }
	    }
}
