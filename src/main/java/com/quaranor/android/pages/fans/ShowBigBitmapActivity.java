/*
 * Shows one image full screen, loaded from the URL in the launch extras. Zoom and the save button
 * are turned on only once a non-empty bitmap has been set. A static bitmap, if present at setup,
 * is given to the loader in place of the default drawable, and onDestroy recycles it and clears
 * it. Saving reads the cached image by the MD5 of the URL bytes and writes it to storage.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quaranor.android.R;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.view.ScrollImageView;

public class ShowBigBitmapActivity extends BasicActivity implements View.OnClickListener{
	
	private ScrollImageView imageView;
	private ProgressBar progress;
	private String imageUrl = "";
	private Button saveButton;
	private GetBitMapUtil imageLoadUtil;
	/**
	 * Static and shared between instances. It is recycled and cleared in onDestroy, so nothing may
	 * use it after this screen closes.
	 */
	public static Bitmap bitmap = null;
	
	public static void showBigPic(Activity activity,String imageurl){
		Intent intent = new Intent();   				
		Bundle bundle = new Bundle();
		intent.setClass(activity, ShowBigBitmapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("imageUrl", imageurl);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle extras) {
		// Without the key, imageUrl stays empty and setInitView starts no load.
		if(extras.getString("imageUrl")!=null){
			imageUrl = extras.getString("imageUrl");
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_bigbitmap_show);
		imageView = (ScrollImageView)findViewById(R.id.bigbitmap);
		setInitView(imageView);
	}
	
	private void setInitView(ImageView imageview){
		saveButton = (Button)findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.INVISIBLE);
		this.progress = (ProgressBar) findViewById(R.id.image_progress);
		if(bitmap!=null){
			imageLoadUtil = new GetBitMapUtil(this,imageUrl, imageview, progress, bitmap,GetBitMapUtil.PHOTO_TYPE.FANS_IMAGE);
		}else{
			imageLoadUtil = new GetBitMapUtil(this,imageUrl, imageview, progress, R.drawable.fans_bigimg,GetBitMapUtil.PHOTO_TYPE.FANS_IMAGE);
		}	
		// The URL is set as the view's tag before the load starts. An empty URL starts no load.
		if(imageUrl.length()>0){
			imageview.setTag(imageUrl);
			imageLoadUtil.execute("");
		}
		imageLoadUtil.setImageViewFinish(new GetBitMapUtil.ImageViewFinish(){
			public void onSetImageFinish() {
				// An empty result shows the null placeholder and keeps save hidden. Any other
				// result turns on zoom and shows save.
				if(imageLoadUtil.isBitmapEmpty){
					imageView.setImageResource(R.drawable.fans_bigimg_null);
				}else{
					imageView.setZoomEnable(true);
					saveButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.saveButton:
			// The cached image is looked up under the MD5 of the URL's bytes.
			Bitmap bitmap = imageLoadUtil.getImageFromDB(StringCoreUtil.md5(imageUrl.getBytes()));
			// The file name is the URL from its first '=' on, with the '=' kept. For example,
			// "p?id=7" gives "=7". Without an '=', the part after the last '/' is used.
			int start = imageUrl.indexOf("=");
			String url = start >= 0 ? imageUrl.substring(start, imageUrl.length()) : imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
			imageLoadUtil.saveImageToSD(bitmap, "51job", url);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
				
		// Recycling frees the pixel memory, and setting the field to null keeps the next instance
		// from reusing a recycled bitmap.
		if(bitmap!=null){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap = null;
		}
	}
	
}
