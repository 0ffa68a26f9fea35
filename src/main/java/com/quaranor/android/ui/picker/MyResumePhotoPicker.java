/*
 * Shows a dialog offering to take a photo, pick one from the gallery or, when a photo is already
 * set, delete it, then starts the matching system activity for a result through the parent
 * activity. The parent activity gets the results back under CAMERA_WITH_DATA or
 * PHOTO_RESULT_WITH_DATA. After a camera shot it can pass getCameraPhotoFile() to
 * cutImageFromFile, which asks for a crop that comes back under PHOTO_RESULT_WITH_DATA as well.
 * The picker keeps the callback and the last camera file between these calls.
 */
package com.quaranor.android.ui.picker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.DiscussOperationActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyResumePhotoPicker {
	protected BasicActivity parentActivity = null;
	/**
	 * Request codes the parent activity must match in its result handling; a gallery pick and a
	 * crop both return under the second code, so one handler serves both.
	 */
	public static final int CAMERA_WITH_DATA = 3023;
	public static final int PHOTO_RESULT_WITH_DATA = 3024;
	/**
	 * Zero selects the default title; any other value is passed to getString as a string resource
	 * id.
	 */
	private int WHERE_PHOTO = 0;
	/**
	 * Evaluated once when the class loads, not per picker.
	 */
	private static String storePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
	/**
	 * Null until takePhotoFromCamera runs; each camera attempt replaces it with a new file.
	 */
	private File cameraPhotoSavePath = null;
	public interface PictureCallback {
		public void backPicPath(String path);
		public void deletePhoto();
	}
	private PictureCallback backPicPathCallback = null;
	/**
	 * The 90:110 ratio matches the 270x330 crop output, which is exactly three times larger in
	 * both directions.
	 */
	private static final int imageStandardWidth = 90;
	private static final int imageStandardHeight = 110;
	
	private static final int imageCutWidth = 270;
	private static final int imageCutHeight = 330;
	
	public MyResumePhotoPicker(BasicActivity activity,int whereFrom){
		this.parentActivity = activity;
		// WHERE_PHOTO belongs to this picker, so each instance keeps its own dialog title.
		WHERE_PHOTO = whereFrom;
	}
	
	/**
	 * Replaces any earlier callback before the dialog opens.
	 */
	public void showPickerChoice(PictureCallback callback,boolean hasSet) {
		this.backPicPathCallback = callback;
		this.showPickerChoice(hasSet);
	}
	/**
	 * Row positions drive the switch below, so the delete row must stay third and appears only
	 * when hasSet is true.
	 */
	protected void showPickerChoice(boolean hasSet) {

		String[] choices = null;
		if(hasSet){
			choices = new String[] { 
				parentActivity.getString(R.string.resume_photopicker_take_photo), 
				parentActivity.getString(R.string.resume_photopicker_pick_photo),
				parentActivity.getString(R.string.resume_photopicker_delete_photo)};
		}else{
			choices = new String[] { 
				parentActivity.getString(R.string.resume_photopicker_take_photo), 
				parentActivity.getString(R.string.resume_photopicker_pick_photo) };
		}
		Context dialogContext = new ContextThemeWrapper(parentActivity,android.R.style.Theme_Light);
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(parentActivity.getString((WHERE_PHOTO == 0) ? R.string.resume_photopicker_title : WHERE_PHOTO));
		// Passing -1 leaves no row preselected; which is the tapped row index.
		builder.setSingleChoiceItems(adapter, -1,new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
						// The camera writes its file to external storage, so this option needs
						// mounted storage.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							takePhotoFromCamera();
						} else {
							Tips.showTips(parentActivity.getString(R.string.resume_photopicker_no_sdcard));
						}
					break;
				case 1:
					pickPhotoFromGallery();
					break;
				case 2:
					// Null check because the protected overload can show the dialog without a
					// callback set.
					if(backPicPathCallback != null){
						backPicPathCallback.deletePhoto();
					}
					break;
				}
			}
		});
		builder.setNegativeButton(R.string.common_text_cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void takePhotoFromCamera() {
		try {
			File cameraPhotoSaveDir = new File(storePath);;
			// The directory is created only when it is missing; if that fails, nothing is
			// launched.
			if (!cameraPhotoSaveDir.exists() && !cameraPhotoSaveDir.mkdirs()) {
				Tips.showAlert(parentActivity.getString(R.string.resume_photopicker_create_folder_error));
				return;
			}

			// Names have one-second resolution, so two shots taken within the same second get the
			// same path.
			cameraPhotoSavePath = new File(storePath + newCameraPhotoFileName());
			
			// The path is reported before the camera starts, so the caller learns it even if the
			// user cancels and the file is never written.
			if(this.backPicPathCallback != null){
				this.backPicPathCallback.backPicPath(this.cameraPhotoSavePath.toString());
			}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPhotoSavePath));
			parentActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException anfe) {
			Tips.showAlert(parentActivity.getString(R.string.resume_photopicker_init_camera_failed));
		} catch (Exception e) {
			// Falls back to a fixed message when the exception carries no text.
			String err_msg = e.getMessage();
			if (err_msg == null || err_msg.length() < 1) {
				err_msg = parentActivity.getString(R.string.resume_photopicker_init_camera_unkown_error);
			}
			Tips.showAlert(err_msg);
		}
	}

	public String newCameraPhotoFileName() {
		// Quoted parts are literal; the rest is a fourteen-digit yyyyMMddHHmmss timestamp followed
		// by .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'51Job_Resume_IMG-'yyyyMMddHHmmss'.jpg'");
		Date date = new Date();
		return dateFormat.format(date);
	}
	public File getCameraPhotoFile(){
		return cameraPhotoSavePath;
	}
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// For DiscussOperationActivity the aspect values are 0 while the output stays 270x330;
			// other activities get the 90:110 ratio.
			intent.putExtra("crop", "true");
			if(this.parentActivity instanceof DiscussOperationActivity){
				intent.putExtra("aspectX", 0);
				intent.putExtra("aspectY", 0);
				intent.putExtra("outputX", imageCutWidth);
				intent.putExtra("outputY", imageCutHeight);
			}else{
				intent.putExtra("aspectX", imageStandardWidth);
				intent.putExtra("aspectY", imageStandardHeight);
				intent.putExtra("outputX", imageCutWidth);
				intent.putExtra("outputY", imageCutHeight);
			}
			// Asks for the cropped image in the result intent rather than in a file.
			intent.putExtra("return-data", true);
			parentActivity.startActivityForResult(intent, PHOTO_RESULT_WITH_DATA);
		} catch (ActivityNotFoundException anfe) {
			Tips.showAlert(parentActivity.getString(R.string.resume_photopicker_init_gallery_failed));
		} catch (Exception e) {
			String err_msg = e.getMessage();
			if (err_msg == null || err_msg.length() < 1) {
				err_msg = parentActivity.getString(R.string.resume_photopicker_init_gallery_unkown_error);
			}
			Tips.showAlert(err_msg);
		}
	}
	
	/**
	 * Any failure, including a missing crop activity, ends in the general handler below.
	 */
	public void cutImageFromFile(File cameraPhotoSaveFile){
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(cameraPhotoSaveFile), "image/*");
			intent.putExtra("crop", "true");
			if(this.parentActivity instanceof DiscussOperationActivity){
				intent.putExtra("aspectX", 0);
				intent.putExtra("aspectY", 0);
				intent.putExtra("outputX", MyResumePhotoPicker.imageCutWidth);
				intent.putExtra("outputY", MyResumePhotoPicker.imageCutHeight);
			}else{
				intent.putExtra("aspectX", MyResumePhotoPicker.imageStandardWidth);
				intent.putExtra("aspectY", MyResumePhotoPicker.imageStandardHeight);
				intent.putExtra("outputX", MyResumePhotoPicker.imageCutWidth);
				intent.putExtra("outputY", MyResumePhotoPicker.imageCutHeight);
			}
			intent.putExtra("return-data", true);
			parentActivity.startActivityForResult(intent, MyResumePhotoPicker.PHOTO_RESULT_WITH_DATA);
		} catch (Exception e) {
			String err_msg = e.getMessage();
			if (err_msg == null || err_msg.length() < 1) {
				err_msg = parentActivity.getString(R.string.resume_photopicker_cut_image_unkown_error);
			}
			Tips.showAlert(err_msg);
		}
	}
}
