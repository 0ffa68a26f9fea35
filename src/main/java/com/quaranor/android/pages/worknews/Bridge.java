/*
 * Sends commands from native code to the article page shown in a WebViewEx. Each public method
 * builds a JSONObject whose "func" key names a window function in the page. connectJSCommand hands
 * that object to the WebViewEx and then runs a script on the UI thread. The script pulls the
 * queued command by sequence number through prompt, evaluates it, and calls window[func] with it.
 * Image-download events and article setup both use this path, and a reported success or failure
 * also calls the NewsDetailBuild's download task manager. reloadPicture and showBigPicture act on
 * an image by its list position.
 */
package com.quaranor.android.pages.worknews;

import com.quaranor.android.pages.worknews.imagedownload.ImageDownTaskManager;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.device.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge  {
    /**
     * Used to post script execution to the UI thread and to launch the big-picture screen.
     */
    private JobBasicActivity mActivity;
    private WebViewEx mWebViewEx = null;
    /**
     * Supplies image lists and sources by position, plus the download task manager called after
     * each image finishes.
     */
    private NewsDetailBuild mBookDeatailBuild;
    private ImageDownTaskManager mDownTaskManager;

    public Bridge(JobBasicActivity activity, final WebViewEx webViewEx,
                          NewsDetailBuild mBookDeatailBuild,
                          ImageDownTaskManager downTaskManager) {
        this.mActivity = activity;
        this.mWebViewEx = webViewEx;
        this.mBookDeatailBuild = mBookDeatailBuild;
        this.mDownTaskManager = downTaskManager;
    }

    /**
     * Builds {id, progress, func} for the page's progress handler. A JSONException is only logged,
     * and the partly filled object is still sent.
     */
    public void setPictrueLoadProgress(int imageId, int progress) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", imageId);
            jsonObject.put("progress", progress);
            jsonObject.put("func", "call_picture_change_progress");
        } catch (JSONException e) {
            AppUtil.print(e);
        }
        connectJSCommand(jsonObject);
    }

    /**
     * 设置加载图片成功
     */
    public void setPictrueLoadSuccess(int imageId, String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", imageId);
            jsonObject.put("path", filePath);
            jsonObject.put("func", "call_picture_change_success");
        } catch (JSONException e) {
            AppUtil.print(e);
        }
        connectJSCommand(jsonObject);
        // other() is called on the manager fetched from the build, not on the mDownTaskManager
        // field, both here on success and below on failure.
        mBookDeatailBuild.getDownTaskManager().other();
    }

    /**
     * 设置加载图片失败
     */
    public void setPictrueLoadFailed(int imageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", imageId);
            jsonObject.put("func", "call_picture_change_failed");

        } catch (JSONException e) {
            AppUtil.print(e);
        }

        connectJSCommand(jsonObject);
        mBookDeatailBuild.getDownTaskManager().other();
    }

    /**
     * 图片重新加载
     * @param position
     */
    public void reloadPicture(int position) {
        // The position doubles as the image id sent to the page. Progress 0 is sent first so the
        // page resets that image; then a new task for the build's image at the same index is
        // queued on mDownTaskManager.
        setPictrueLoadProgress(position,0);
        mDownTaskManager.insertNewTask(mBookDeatailBuild.getBookDetailImageClassList().get(position));
    }

    /**
     * 显示大图
     * @param position
     */
    public void showBigPicture(int position) {
        // Opens the full-size view with the image source the build returns for this position.
        ShowBigBitmapActivity.showBigPic(mActivity,mBookDeatailBuild.getBookDetailImageSrc(position));
    }

    /**
     * 设置文章内容
     * @param articleJSONObject
     */
    public void setArticleContent(DataJsonResult articleJSONObject) {
        // Three commands go out in a fixed order: page size, then text size, then body content, so
        // the size and font commands are queued before the body.
        JSONObject sizeObject = new JSONObject();
        // 传递屏幕像素值
        try {
            sizeObject.put("width", DeviceUtil.getScreenPixelsWidth());
            sizeObject.put("height", DeviceUtil.getScreenPixelsHeight() );
            sizeObject.put("ratio", DeviceUtil.getScreenDensity());
            sizeObject.put("func", "set_html_size");
        } catch (JSONException e) {
            AppUtil.print(e);
        }
        connectJSCommand(sizeObject);

        // 设置字号
        JSONObject jsonObject = new JSONObject();
        // The font size is fixed at 17 for every article.
        int txtSize = 17;
        try {

            jsonObject.put("content_text_size", txtSize);
            jsonObject.put("func", "change_text_size");

        } catch (JSONException e) {
            AppUtil.print(e);
        }

        connectJSCommand(jsonObject);

        // Only keys present in the article are copied, and "post_time" is renamed to "time" for
        // the page. If a read throws, func is never set, and the page-side try/catch swallows the
        // failed call.
        JSONObject contentObj = new JSONObject();
        try {
            // 文章内容
            if (articleJSONObject.has("content")) {
                contentObj.put("content", articleJSONObject.getString("content"));
            }

            // 文章标题
            if (articleJSONObject.has("title")) {
                contentObj.put("title", articleJSONObject.getString("title"));
            }

            // 发表时间
            if (articleJSONObject.has("post_time")) {
                contentObj.put("time", articleJSONObject.getString("post_time"));
            }

            if (articleJSONObject.has("topicid")) {
                contentObj.put("topicid", articleJSONObject.getString("topicid"));
            }

            contentObj.put("func", "set_body_content");
        } catch (JSONException e) {
            AppUtil.print(e);
        }

        connectJSCommand(contentObj);
    }

    /**
     * 传递数据给JS并执行返回的JS 代码
     *
     */
    private void connectJSCommand(JSONObject param) {

        // The parameter goes to the WebViewEx first; the fetching script runs only from its
        // afterCommand callback.
        mWebViewEx.commitToJSCommand(param, new WebViewEx.JsCommandCallback() {
            @Override
            public void afterCommand() {

                StringBuffer execJS = new StringBuffer();
                // The page fetches the command by calling prompt with a tag that carries the
                // current WebViewEx sequence number. It evaluates the returned text as an object
                // and calls the window function named by its func field. An empty reply does
                // nothing, and any script error is swallowed by the try/catch.
                execJS.append("var cmd = prompt('51job:" + mWebViewEx.getSequence() + "');");
                execJS.append("try{");
                execJS.append("var result;");
                execJS.append("if(cmd && cmd.length > 0){");
                execJS.append("eval('result=' + cmd + ';');");
                execJS.append("window[result.func](result);");
                execJS.append("}");
                execJS.append("} catch(e){");
                execJS.append("}");
                executeJavaScriptString(execJS.toString());
            }
        });
    }


    private void executeJavaScriptString(final String execJS) {
        // Posted to the UI thread because Android WebView calls must run there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewEx.executeJavaScriptString(execJS);
            }
        });
    }
}
