/*
 * Downloads one image in the background and reports its status to a Handler as messages whose arg1
 * is the image index. The constructor decides at once: an image already cached on disk reports
 * 100, a connected network starts the task, and otherwise it reports -1 and shows a tip. Download
 * progress is sent with the progress value as the message code. The finished bytes are written to
 * the image cache, and only a successful write reports 100.
 */
package com.quaranor.android.pages.worknews.imagedownload;

import android.os.AsyncTask;
import android.os.Handler;

import com.quaranor.android.R;
import com.quaranor.android.pages.worknews.NewsDataFileUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpConnection;
import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;

import java.io.File;

/**自定义该异步任务
 * 
 *
 */
public class DownLoadImageTask extends AsyncTask<String, Integer, byte[]>{
	
	private Handler mHandler;
	private String mUrl;
	/**
	 * Echoed as arg1 of every message so the receiver can tell which image it is about.
	 */
	private int mIndex;
	
	/**
	 * new一个异步任务
	 * @param handler
	 * @param index
	 * @param url
	 */
	public DownLoadImageTask(Handler handler, int index, String url) {
		super();
		mHandler = handler;
		mUrl = url;
		mIndex = index;
		// The cache check comes before the network check, so cached images are reported without a
		// connection. Because execute runs inside the constructor, the task must be constructed on
		// the UI thread, as AsyncTask requires.
		if (checkIsHave()){
			mHandler.sendMessage(mHandler.obtainMessage(100, index, 0));
		} else if (NetworkManager.networkIsConnected()){
			this.execute(url);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(-1, index, 0));
			TipDialog.showTips(AppMain.getApp().getString(R.string.common_text_netconnect_not_good));
		}
	}
	
	/**取消任务
	 * 
	 */
	public void cancelTask(){
		cancel(true);
	}
	
	/**检查是否有该文件
	 * 
	 * @return
	 */
	private boolean checkIsHave(){
		// An image counts as cached when a file named by the MD5 of its URL plus ".bin" exists in
		// the image save folder.
		File file = new File(NewsDataFileUtil.getImagesSavePositon(), Md5.md5(mUrl.getBytes()) + ".bin");
		return file.exists();
	}
	
	@Override
	protected byte[] doInBackground(String... params) {
		DataHttpConnection conn = new DataHttpConnection();
		conn.setListener(new DataHttpConnectionListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onReceiveProgress(int current, long count, long total) {
				// current becomes the message code; ImageDownTaskManager reads codes 0 to 99 as
				// progress.
				mHandler.sendMessage(mHandler.obtainMessage(current, mIndex, 0));
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(String error) {
				
			}
		});
		byte[] data = conn.Request(mUrl);
		// Any status other than 200 discards the body, so onPostExecute reports -1.
		if (conn.getStatusCode() != 200){
			data = null;
		}
		return data;
	}
	
	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (result == null){
			mHandler.sendMessage(mHandler.obtainMessage(-1, mIndex, 0));
		} else {
			// A failed cache write is reported as -1 just like a failed download.
			if (NewsDataFileUtil.setImageCache(mUrl, result))
				mHandler.sendMessage(mHandler.obtainMessage(100, mIndex, 0));
			else 
				mHandler.sendMessage(mHandler.obtainMessage(-1, mIndex, 0));
		}
	}
}
