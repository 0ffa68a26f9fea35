/*
 * Keeps the launch-ad record in the app core database and its image in a file cache, for
 * OpenImageActivity to read. fetchNewOpenImageAdInfo refreshes the record from the "launch"
 * advertise API on a background thread and downloads the image only when its url has changed. Each
 * image lives at a path built from the md5 of its url, so hasValidImageCache,
 * getImageCachePathForUrl and downloadImageUrl all resolve the same file. Downloads larger than 2
 * MiB are re-encoded to fit the screen.
 */
package com.quaranor.android.pages.common;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quaranor.android.api.ApiMarket;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCoreDB;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.fs.FSManager;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

import java.io.File;

public class OpenImageCacheUtil {

	private static final String mOpenImageAdCacheKey = "mOpenImageAdCacheKey";

	public static void fetchNewOpenImageAdInfo() {
		new Thread(new Runnable() {  
       public void run() {
    	   // The old url is read before saving so that a changed url can be detected; an unchanged
    	   // url is not downloaded again.
    	   String imageOldUrl = getOpenImageAdUrl();
    	   DataItemResult dataItemResult = ApiMarket
					.get_advertise("launch", "").toDataItemResult();
			 saveOpenImageAdInfo(dataItemResult);
			 String imageNewUrl = OpenImageCacheUtil.getOpenImageAdUrl();
			 if (imageNewUrl != null && (imageOldUrl == null || !imageOldUrl.equals(imageNewUrl))) {
			 	OpenImageCacheUtil.startDownloadImageUrl(imageNewUrl);
			 }
       }  
		 }).start();  
	}
	
	public static String getOpenImageAdUrl() {
		DataAppCoreDB sysDB = AppCoreInfo.getCoreDB();
		// Each read first clears aged items of this type, so both readers can return null for a
		// record saved long ago.
		sysDB.clearItemsDataType("CORE_OPEN_IMG_INFO", mOpenImageAdCacheKey, 2592000);
		DataItemResult adresult = sysDB.getItemsCache("CORE_OPEN_IMG_INFO", mOpenImageAdCacheKey);

		String adImageUrl = null;
		if (adresult == null) {
			return null;
		}
		adImageUrl = adresult.detailInfo.getString("imgurl");
		// An empty imgurl becomes null, so callers only need a null test.
		if (adImageUrl.length() < 1) {
			adImageUrl = null;
		}
		return adImageUrl;
	}
	
	public static DataItemDetail getOpenImageInfo() {
		DataAppCoreDB sysDB = AppCoreInfo.getCoreDB();
		sysDB.clearItemsDataType("CORE_OPEN_IMG_INFO", mOpenImageAdCacheKey, 2592000);
		DataItemResult adresult = sysDB.getItemsCache("CORE_OPEN_IMG_INFO", mOpenImageAdCacheKey);
		
		if (adresult == null) {
			return null;
		}
		return adresult.detailInfo;
	}

	private static boolean saveOpenImageAdInfo(DataItemResult _dataItemResult) {
		// A failed or unparsable response is not saved, which leaves the previous record in place.
		if (_dataItemResult == null || _dataItemResult.localError
				|| _dataItemResult.parseError || _dataItemResult.hasError) {
			return false;
		}
		DataAppCoreDB sysDB = AppCoreInfo.getCoreDB();
		return sysDB.saveItemsCache("CORE_OPEN_IMG_INFO", mOpenImageAdCacheKey,
				_dataItemResult);
	}

	public static String getImageCachePathForUrl(String _url) {
		if (TextUtils.isEmpty(_url)) {
			return null;
		}

		String imageCacheDir = Storage.getAppImageCacheDir("open");

		// The same url always maps to the same file name and a new url to a new one, so a changed
		// ad never reuses an old image.
		String imageFileName = Md5.md5(_url.getBytes()) + ".jpg";

		return imageCacheDir + File.separator + imageFileName;
	}

	public static boolean hasValidImageCache(String _url) {
		String imageCachePath = getImageCachePathForUrl(_url);
		if (imageCachePath != null) {
			File temp = new File(imageCachePath);
			// Files of 10 bytes or fewer count as missing, so an empty or barely started download
			// is not treated as cached.
			if (temp.exists() && temp.length() > 10){
				return true;
			}
		}
		return false;
	}

	public static void startDownloadImageUrl(final String _url) {
		new Thread(new Runnable() {  
         public void run() {  
        	 try{
        		 downloadImageUrl(_url);
        	 }catch(Throwable e){}
         }  
		 }).start();  
		
	}
	
	private static boolean downloadImageUrl(String url) { 
		String imageCachePath = getImageCachePathForUrl(url);
		if (imageCachePath == null) {
			return false;
		}
		if (FSManager.isFile(imageCachePath)) {
			// An existing file is kept as is, so a url is fetched at most once while its file
			// remains.
			return true;
		}
		DataHttpConnection client = new DataHttpConnection();
		if (!client.DownloadToFile(url, imageCachePath))
			return false;
		//图片太大要做压缩处理
		File temp = new File(imageCachePath);
		// Files over 2 MiB (2*1024*1024 bytes) are moved to a "-ori" name, decoded and rewritten
		// at the original path; if decoding or writing fails, the original is renamed back so the
		// cache path still holds the download.
		if(temp.exists() && temp.length() > 2*1024*1024){
			String temp_name = imageCachePath+"-ori";
			File temp2 = new File(temp_name);
			if(temp.renameTo(temp2)){
				boolean isSuccess = false;
				Bitmap map = BitmapUtil.getBitmapForPath(temp_name);
				if(map != null){
					int wh = DeviceUtil.getScreenPixelsWidth();
					int hh = DeviceUtil.getScreenPixelsHeight();
					// Both bounds become the longer screen side, e.g. 1080x1920 gives 1920x1920,
					// so the rewrite suits either orientation.
					wh = Math.max(wh, hh);
					hh = wh;
					byte[] bs = BitmapUtil.getBitmapBytes(map, wh, hh, -1, -1);
					if(bs != null){
						isSuccess = FSManager.putFileContents(imageCachePath, bs);
					}
					if(!map.isRecycled())
						map.recycle();
				}
				if(!isSuccess){
					temp = new File(imageCachePath);
					temp2 = new File(temp_name);
					if(temp2.exists())
						temp2.renameTo(temp);
				}
			}
		}
		return true;
	}
	
}
