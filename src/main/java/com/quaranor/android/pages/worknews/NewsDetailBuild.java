/*
 * Turns article JSON into HTML for the detail web view and keeps per-image state.
 * getBookContentDetail reads "content" and the "content_imgs" list and numbers each image by its
 * array position. getBookBody then swaps each numbered placeholder for an image block from
 * getImageTag. A stored image is shown from its file. Otherwise, with Wi-Fi or mobile data, the
 * image is queued in the ImageDownTaskManager behind a loading picture; without them it gets a
 * reload picture. Download results arrive through setPictureLoad and, like tap actions, go to the
 * Bridge built by the two-argument constructor.
 */
package com.quaranor.android.pages.worknews;

import com.quaranor.android.pages.worknews.imagedownload.ImageDownTaskManager;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.net.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailBuild {
	
	/**
	 * Picks the click action for an image block: IMAGE_SHOW opens the large view, IMAGE_RELOAD
	 * retries, and IMAGE_LOADING has no click action.
	 */
	private enum IMAGE_TYPE{
		IMAGE_SHOW,			//显示
		IMAGE_RELOAD,		//重载
		IMAGE_LOADING		//loading图片
	}
	
	private JobBasicActivity mRootAcitivty;
	private WebViewEx mBookDetailWebView;
	private Bridge mBridge;
	/**
	 * Filled by getBookContentDetail; setPictureLoad and getBookDetailImageSrc look images up by
	 * list position.
	 */
	private ArrayList<NewsDetailImageClass> mBookDetailImageClassList = new ArrayList<NewsDetailImageClass>();
	private ArrayList<String> mBookDetailImageAltList = new ArrayList<String>();
	private String mBookContent = "";
	private ImageDownTaskManager mDownTaskManager = new ImageDownTaskManager();
	
	public NewsDetailBuild(){
	}
	
	public NewsDetailBuild(JobBasicActivity activity,WebViewEx webView){
		mRootAcitivty = activity;
		mBookDetailWebView = webView;
		mBridge = new Bridge(mRootAcitivty,mBookDetailWebView, this,mDownTaskManager);
	}
	
	public ArrayList<NewsDetailImageClass> getBookDetailImageClassList() {
		return mBookDetailImageClassList;
	}
	
	public ImageDownTaskManager getDownTaskManager() {
		return mDownTaskManager;
	}
	
	/**
	 * Replaces "content" with the HTML that holds the image blocks and adds "topicid", then passes
	 * the whole object to the Bridge. An object without "content" goes to the Bridge unchanged.
	 */
	public void setArticleContent(DataJsonResult dataresult,String themeId) {
		if (dataresult.has("content")) {
			String content = getBookContentDetail(dataresult);
			dataresult.remove("content");
			try {
				dataresult.put("content", content);
				dataresult.put("topicid", themeId);
			} catch (JSONException e) {
				AppUtil.print(e);
			}
		}
		mBridge.setArticleContent(dataresult);
	}
	
	public void reloadPicture(int id){
		mBridge.reloadPicture(id);
	}
	
	public void showBigPicture(int id){
		mBridge.showBigPicture(id);
	}
	
	/**
	 * On success the local path goes to the Bridge. The path is the save location named by the MD5
	 * of the image URL plus ".bin", the same name getImageTag checks. In this success case, ids
	 * past the end of the list are ignored.
	 */
	public void setPictureLoad(int id,int loadState){
		if(loadState == 10){
			if(id < mBookDetailImageClassList.size()){
				mBridge.setPictrueLoadSuccess(id, NewsDataFileUtil.getImagesSavePositonForName(Md5.md5(mBookDetailImageClassList.get(id).getUrl().getBytes())+".bin").getPath());
			}
		}else if(loadState == -1){
			mBridge.setPictrueLoadFailed(id);
		}else{
			mBridge.setPictrueLoadProgress(id, loadState);
		}
	}

	public String getBookContentDetail(DataJsonResult dataJsonResult) {
		mBookContent = dataJsonResult.getString("content");
		// Without a "content_imgs" array the content is returned unchanged and no image blocks are
		// built.
		JSONArray contentImages = dataJsonResult.optJSONArray("content_imgs");
		if (contentImages != null) {
			for (int i = 0; i < contentImages.length(); i++) {
				try {
					NewsDetailImageClass image = new NewsDetailImageClass();
					JSONObject object = contentImages.getJSONObject(i);
					// Ids are array positions. An entry that fails to parse is logged and skipped,
					// and later entries still take their own positions as ids.
					image.setId(i);
					image.setUrl(object.getString("src"));
					mBookDetailImageClassList.add(image);
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
			return getBookBody(mBookContent);
		}
		return mBookContent;
	}
	
	public String getBookDetailImageAlt(int id){
		return mBookDetailImageAltList.get(id);
	}
	
	public String getBookDetailImageSrc(int id){
		return mBookDetailImageClassList.get(id).getUrl();
	}
	
	private String getBookBody(String txt){
		String html =txt;
		for(int i = 0; i < mBookDetailImageClassList.size(); i++){
			// Placeholders are 1-based, so the image with id 0 replaces "<!--IMG##1-->" and id 2
			// replaces "<!--IMG##3-->".
			html = html.replaceAll("<!--IMG##"+(mBookDetailImageClassList.get(i).getId()+1)+"-->", getImageTag(mBookDetailImageClassList.get(i).getId(),mBookDetailImageClassList.get(i).getUrl()));
		}
		return html;
	}
	
	/**
	 * Offline and uncached gives "reload.png" with a reload_picture click. Connected over Wi-Fi or
	 * mobile data gives "loading0.png", no click, and a queued download.
	 */
	private String getImageTag(int id , String url){
		String src =null;
		String html = null;
		if(NewsDataFileUtil.imageIsExist(Md5.md5(url.getBytes()))){
			src = NewsDataFileUtil.getImagesSavePositonForName(Md5.md5(url.getBytes())+".bin").getPath();
			html = getImageMarkTag(IMAGE_TYPE.IMAGE_SHOW,id,src);
		}else{
			if(NetworkManager.networkIsConnected()){
				if(NetworkManager.isWIFI() || NetworkManager.isMobileNetwork()){
					src = "loading0.png";
					mDownTaskManager.addAutoDownPiture(new NewsDetailImageClass(id,url));
				}else{
					src = "reload.png";
				}
			}else{
				src = "reload.png";
			}
			if(src.equals("reload.png")){
				html = getImageMarkTag(IMAGE_TYPE.IMAGE_RELOAD,id,src);
			}else{
				html = getImageMarkTag(IMAGE_TYPE.IMAGE_LOADING,id,src);
			}
		}
		return html;
	}
	
	/**
	 * Every variant gets onerror and onload handlers with the id; only SHOW and RELOAD also get an
	 * onclick. Element ids carry the image id, so id 2 gives book_img_frame_2 and book_img_2.
	 */
	private String getImageMarkTag(IMAGE_TYPE Type,int id,String src){
		String html = "";
		String preHtml = "";
		String sufHtml = " onerror=\"call_picture_change_failed({id:" + id + "})\"";
		if (Type == IMAGE_TYPE.IMAGE_SHOW) {
			preHtml = " onclick=\"show_big_picture("+id+")\"";
			sufHtml += " onload=\"resizeImage("+id+")\"";
		} else if (Type == IMAGE_TYPE.IMAGE_RELOAD) {
			preHtml = " onclick=\"reload_picture("+id+")\"";
			sufHtml += " onload=\"resizeImage("+id+")\"";
		} else {
			sufHtml += " onload=\"resizeImage("+id+")\"";
		}
		html = "<div class=\"image_box\" align=\"center\"><div id=\"book_img_frame_"
				+ id
				+ "\" class=\"image_frame\""
				+ preHtml
				+ "><img id=\"book_img_"
				+ id
				+ "\" src=\""
				+ src
				+ "\""
				+ sufHtml
				+ "></div><div class=\"image_margin_style\"></div></div>";
		return html;
	}
}
