/*
 * Lets a host activity get a profile picture from the camera or the gallery, crop it to a fixed
 * 9:11 frame, and read the result back out of the returned Intent. The show methods build an
 * option dialog whose click handler starts an external activity through the parent's
 * startActivityForResult, using one of the request codes below. The parent's own result handling
 * must then route those codes back to cutImageFromFile or cutImageFromUrI and the static readers,
 * since nothing here receives results. Before each camera or crop launch, the registered
 * PictureCallback is told the file path the image will be written to.
 */
package com.quaranor.android.ui.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.quaranor.android.R;
import com.quaranor.android.pages.common.PhotoPreviewActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.settings.LocalSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserPicturePicker {
	/**
	 * Request codes passed to startActivityForResult; the parent activity matches on them to tell
	 * which step just returned.
	 */
	public static final int CAMERA_WITH_DATA = 3023;						
	public static final int PHOTO_RESULT_WITH_DATA = 3024;			
	public static final int IMAGE_PREVIEW_SAVE_DATA = 3025;			
	public static final int PHOTO_SELECT_WITH_DATA = 3026;				
	/**
	 * Pixel size of the cropped output; 270x330 is three times the 90x110 aspect below, so both
	 * describe the same 9:11 frame.
	 */
	public static final int mImageCutWidth = 270;								
	public static final int mImageCutHeight = 330;							
	private static final int mImageStandardWidth = 90;
	private static final int mImageStandardHeight = 110;
	
	/**
	 * Static and shared by every picker; the camera directory is created on demand in
	 * takePhotoFromCamera.
	 */
	private static String mStorePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

	/**
	 * Static flags shared by all picker instances, so the last showSpecifiedPickerChoice call sets
	 * UPLOAD_FLAG for everyone.
	 */
	public static int UPLOAD_FLAG = 0;
	public static boolean UPLOAD_FRONT = false;
	public static boolean UPLOAD_BACK = false;
	protected JobBasicActivity mParentActivity = null;						
	/**
	 * Set only by takePhotoFromCamera and returned by getCameraPhotoFile, so the parent can find
	 * the full-size shot after the camera returns.
	 */
	private File mCameraPhotoSavePath = null;									
	/**
	 * The crop file name is appended straight to this string, with no separator added here.
	 */
	private String mResumeImagePath = Storage.getAppImageCacheDir("resumecenter");
	private File mCutPhotoSavePath = null;									
	/**
	 * Replaced on each show call and read later by the camera, crop and delete paths, so it
	 * reflects the most recent caller.
	 */
	private PictureCallback mBackPicPathCallback = null;
	private int WHERE_PHOTO = 0;
	
	public UserPicturePicker(JobBasicActivity activity, int whereFrom){
		this.mParentActivity = activity;
		// WHERE_PHOTO holds the dialog title resource for this picker instance only.
		this.WHERE_PHOTO = whereFrom;
	}

	public interface PictureCallback {
		public void backPicPath(String path);
		public void deletePhoto();
	}
	/**
	 * Stores the callback and tag for the three-item dialog; UPLOAD_FLAG is written after the
	 * dialog is built.
	 */
	public void showSpecifiedPickerChoice(PictureCallback back, int tag){
		this.mBackPicPathCallback = back;
		showSpecifiedPickerChoice();
		UPLOAD_FLAG = tag;
	}
	
	public void showPickerChoice(PictureCallback back, boolean hasSet){
		this.mBackPicPathCallback = back;
		showPickerChoice(hasSet);
	}
	/**
	 * Offers take, pick and a third item; that third item sets "isdelete" but the click handler
	 * tests only "istake" and "ispick", so choosing it starts nothing.
	 */
	protected void showSpecifiedPickerChoice(){
		String title = this.mParentActivity.getString(WHERE_PHOTO);
		final DataItemResult operateList = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("title", this.mParentActivity.getString(R.string.my51job_addedService_photopicker_take_photo));
		item.setBooleanValue("istake", true);
		operateList.addItem(item);
		item = new DataItemDetail();
		item.setStringValue("title", this.mParentActivity.getString(R.string.my51job_addedService_photopicker_pick_photo));
		item.setBooleanValue("ispick", true);
		operateList.addItem(item);
		
		item = new DataItemDetail();
		item.setStringValue("title", this.mParentActivity.getString(R.string.my51job_addedService_photopicker_cancel));
		item.setBooleanValue("isdelete", true);
		operateList.addItem(item);
		
		new OperationSelectDialog(mParentActivity, title, operateList, new OperationSelectDialog.DialogItemClick() {
			
			public void onDialogItemClick(int position) {
				if( operateList.getItem(position).getBoolean("istake")){
					// The camera writes its file to external storage, so the camera is not
					// launched unless that storage is mounted.
					if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						takePhotoFromCamera();
					}else{
						TipDialog.showTips(mParentActivity.getString(R.string.resume_photopicker_no_sdcard));
					}
				}else if( operateList.getItem(position).getBoolean("ispick")){
					pickSpecifiedPhotoFromGallery();
				}
			}
		});
	}
	
	/**
	 * With hasSet true a delete item is added as the third entry; any click that is neither take
	 * nor pick is treated as delete and forwarded to deletePhoto.
	 */
	protected void showPickerChoice(boolean hasSet){
		// A zero WHERE_PHOTO falls back to the default picker title resource.
		String title = this.mParentActivity.getString(WHERE_PHOTO != 0 ? WHERE_PHOTO : R.string.resume_photopicker_title);
		final DataItemResult operateList = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("title", this.mParentActivity.getString(R.string.resume_photopicker_take_photo));
		item.setBooleanValue("istake", true);
		operateList.addItem(item);
		item = new DataItemDetail();
		item.setStringValue("title", this.mParentActivity.getString(R.string.resume_photopicker_pick_photo));
		item.setBooleanValue("ispick", true);
		operateList.addItem(item);
		if( hasSet ){
			item = new DataItemDetail();
			item.setStringValue("title", this.mParentActivity.getString(R.string.resume_photopicker_delete_photo));
			item.setBooleanValue("isdelete", true);		
			operateList.addItem(item);
		}
		
		new OperationSelectDialog(mParentActivity, title, operateList, new OperationSelectDialog.DialogItemClick() {
			public void onDialogItemClick(int position) {
				if( operateList.getItem(position).getBoolean("istake")){
					if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						takePhotoFromCamera();
					}else{
						TipDialog.showTips(mParentActivity.getString(R.string.resume_photopicker_no_sdcard));
					}
				}else if( operateList.getItem(position).getBoolean("ispick")){
					pickPhotoFromGallery();
				}else{
					if( mBackPicPathCallback != null ) mBackPicPathCallback.deletePhoto();
				}
			}
		});
	}
	
	/**
	 * Makes sure the camera folder exists, picks a timestamped target file, reports its path, then
	 * asks the camera app to write the full-size image there under CAMERA_WITH_DATA.
	 */
	protected void takePhotoFromCamera(){
		try{
			File file = new File(mStorePath);
			// mkdirs runs only when the folder is missing; if it fails, an alert is shown and no
			// camera is started.
			if (!file.exists() && !file.mkdirs()) { //文件夹不存在就创建文件夹
				TipDialog.showAlert(mParentActivity.getString(R.string.resume_photopicker_create_folder_error));
			} else {
				mCameraPhotoSavePath = new File(mStorePath + this.newCameraPhotoFileName());
				// The callback gets the path before the camera runs, so it learns of it even if
				// the user cancels and no file is ever written.
				if( mBackPicPathCallback != null ) mBackPicPathCallback.backPicPath(mCameraPhotoSavePath.toString());
	            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            intent.putExtra(MediaStore.EXTRA_OUTPUT,
	            		Uri.fromFile(mCameraPhotoSavePath));
	            mParentActivity.startActivityForResult(intent, CAMERA_WITH_DATA);	
			}
			
		}catch(ActivityNotFoundException e){
			TipDialog.showAlert(mParentActivity.getString(R.string.resume_photopicker_init_camera_failed));
		}catch(Throwable e){
			String err_msg = e.getMessage();
			if( err_msg == null || err_msg.length() < 1){
				err_msg = mParentActivity.getString(R.string.resume_photopicker_init_camera_unkown_error);
			}
			TipDialog.showAlert(err_msg);
		}
	}
	
	/**
	 * Builds "<APP_PRODUCT_NAME>_Photo_IMG-<yyyyMMddHHmmss>.jpg"; the stamp has one-second
	 * resolution, so two calls in the same second give the same name.
	 */
	public String newCameraPhotoFileName(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date pdate = new Date();
        String resumeName = LocalSettings.APP_PRODUCT_NAME 
        	+ "_Photo_IMG-"
        	+ sdf.format(pdate) + ".jpg";
        return resumeName;
	}
	
	public String newCutPhotoFileName(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date pdate = new Date();
        String resumeName = LocalSettings.APP_PRODUCT_NAME 
        	+ "_Photo_IMG-"
        	+ sdf.format(pdate) + ".jpg";
        return resumeName;
	}
	
	public File getCameraPhotoFile(){
		return this.mCameraPhotoSavePath;
	}
	
	/**
	 * Opens any app that handles ACTION_PICK for images; the chosen item comes back under
	 * PHOTO_SELECT_WITH_DATA.
	 */
	protected void pickSpecifiedPhotoFromGallery(){
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setType("image/*");
            mParentActivity.startActivityForResult(intent, PHOTO_SELECT_WITH_DATA);
		}catch(ActivityNotFoundException e){
			TipDialog.showAlert(mParentActivity.getString(R.string.resume_photopicker_init_gallery_failed));
		}catch (Throwable e) {
			String err_msg = e.getMessage();
			if( err_msg == null || err_msg.length() < 1){
				err_msg = mParentActivity.getString(R.string.resume_photopicker_init_gallery_unkown_error);
			}
			TipDialog.showAlert(err_msg);
		}
	}
	
	protected void pickPhotoFromGallery(){
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setType("image/*");
            mParentActivity.startActivityForResult(intent, PHOTO_SELECT_WITH_DATA);
		}catch(ActivityNotFoundException e){
			TipDialog.showAlert(mParentActivity.getString(R.string.resume_photopicker_init_gallery_failed));
		}catch (Throwable e) {
			String err_msg = e.getMessage();
			if( err_msg == null || err_msg.length() < 1){
				err_msg = mParentActivity.getString(R.string.resume_photopicker_init_gallery_unkown_error);
			}
			TipDialog.showAlert(err_msg);
		}
	}
	
	/**
	 * Asks a crop activity to crop the given file to a 90:110 aspect and scale it to 270x330 JPEG,
	 * writing to a new file in the image cache directory.
	 */
	public void cutImageFromFile(File inputImageFile){
		String imageType = this.newCutPhotoFileName();
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(inputImageFile), "image/*");
			mCutPhotoSavePath = new File(mResumeImagePath + imageType);
			// As with the camera, the output path is reported before the crop runs.
			if( mBackPicPathCallback != null ) mBackPicPathCallback.backPicPath(mResumeImagePath + imageType);
			intent.putExtra("crop", "true");
			// 设置裁剪图片的宽高比
			intent.putExtra("aspectX", mImageStandardWidth);
			intent.putExtra("aspectY", mImageStandardHeight);
			// 设置要裁剪的图片的输出宽高
			intent.putExtra("outputX", mImageCutWidth);
			intent.putExtra("outputY", mImageCutHeight);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCutPhotoSavePath));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// "return-data" asks for the bitmap in the result extras too, which getPhotoBitmap
			// reads before falling back to the result URI.
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			mParentActivity.startActivityForResult(intent,
					PHOTO_RESULT_WITH_DATA);
		}catch(Throwable e){
			String err_msg = e.getMessage();
			if( err_msg == null || err_msg.length() < 1){
				err_msg = mParentActivity.getString(R.string.resume_photopicker_cut_image_unkown_error);
			}
			TipDialog.showAlert(err_msg);
		}
	}
	
	/**
	 * Same crop request as cutImageFromFile, but the source is taken as a URI, for example a
	 * content URI from the gallery.
	 */
	public void cutImageFromUrI(Uri inputImageFile){
		String imageType = this.newCutPhotoFileName();
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(inputImageFile, "image/*");
			mCutPhotoSavePath = new File(mResumeImagePath + imageType);
			if( mBackPicPathCallback != null ) mBackPicPathCallback.backPicPath(mResumeImagePath + imageType);
			intent.putExtra("crop", "true");
			// 设置裁剪图片的宽高比
			intent.putExtra("aspectX", mImageStandardWidth);
			intent.putExtra("aspectY", mImageStandardHeight);
			// 设置要裁剪的图片的输出宽高
			intent.putExtra("outputX", mImageCutWidth);
			intent.putExtra("outputY", mImageCutHeight);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCutPhotoSavePath));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			mParentActivity.startActivityForResult(intent,
					PHOTO_RESULT_WITH_DATA);
		}catch(Throwable e){
			String err_msg = e.getMessage();
			if( err_msg == null || err_msg.length() < 1){
				err_msg = mParentActivity.getString(R.string.resume_photopicker_cut_image_unkown_error);
			}
			TipDialog.showAlert(err_msg);
		}
	}
	
	/**
	 * Passes only the URI's path, so it suits file URIs; a content URI's path is not a file path.
	 */
	public void preViewPhoto(Uri imageUri){
		PhotoPreviewActivity.show(mParentActivity, imageUri.getPath());
	}
	
	   public static String getPhotoBitmapPath(Intent data){
			String result="";
			if(data == null || data.getData() == null) return result;
			if( data.getDataString().startsWith("file://")){
				result = data.getData().getPath();
			}else{
				String[] proj = {MediaStore.Images.Media.DATA};
				// The query goes through whatever activity AppActivities reports as current, not
				// through the picker's parent.
				Cursor cursor = AppActivities.getCurrentActivity().managedQuery(data.getData(),proj,null,null,null);
				if( cursor != null && cursor.moveToFirst() ){
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
					if( column_index >= 0 && cursor.getString(column_index) != null ) result = cursor.getString(column_index);
				}
			}
			return result;
	   }

	   public static String getPhotoBitmapPathWithNoCrop(Intent srcImage){
		   return getPhotoBitmapPath(srcImage);
	   }
	   
	   /**
	    * Returns null when there is neither a "data" bitmap nor a URI, or when BitmapUtil cannot
	    * load the URI's path.
	    */
	   public static Bitmap getPhotoBitmap(Intent data){
		   Bitmap ret = null;
		   // data must not be null here. The "data" extra is read first, and the URI is used when
		   // that extra gives no bitmap.
		   Bundle extras = data.getExtras();
		   if (extras != null) {
			   ret = extras.getParcelable("data");
		   }
		   if (ret == null) {
			   Uri uri = data.getData();
			   if( uri != null ) ret = BitmapUtil.getBitmapForPath(uri.getPath());
		   }
		   return ret;
	   }
	   
	   /**
	    * Wraps the bitmap from getPhotoBitmap in a drawable; returns null when no bitmap is found.
	    */
	   public static BitmapDrawable getPhotoDrawable(Intent data){
		   BitmapDrawable ret = null;
		   Bitmap photo = getPhotoBitmap(data);
           if (photo != null) {
               ByteArrayOutputStream stream = new ByteArrayOutputStream( ); 
               photo.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
               ret = new BitmapDrawable(photo);
           }
           return ret;
	   }
	   
	   /**
	    * JPEG-encodes the bitmap at quality 100 and returns the bytes, or null when no bitmap is
	    * found.
	    */
	   public static byte[] getPhotoByte(Intent data){
		   byte[] ret = null;
		   Bitmap photo = getPhotoBitmap(data);
           if (photo != null) {
               ByteArrayOutputStream stream = new ByteArrayOutputStream( ); 
               photo.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;   
               ret = stream.toByteArray();
           }
           return ret;
	   }
}
