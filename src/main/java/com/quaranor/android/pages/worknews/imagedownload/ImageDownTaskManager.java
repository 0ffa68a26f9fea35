/*
 * Queues news images and downloads them one at a time, starting from position mMark. An inner
 * Handler receives each DownLoadImageTask message and forwards it to the handler set by
 * bindHandler. Code 100 becomes 10, 0 to 99 become a step from 0 to 9, and anything else becomes
 * -1; arg1 and arg2 pass through unchanged. The next image does not start by itself: a caller has
 * to call other() to move on. Starting needs a non-empty list, or get(mMark) throws.
 */
package com.quaranor.android.pages.worknews.imagedownload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quaranor.android.pages.worknews.NewsDetailImageClass;

import java.util.ArrayList;

/**
 * 图片下载任务管理器
 *
 */
public class ImageDownTaskManager {
	private ArrayList<NewsDetailImageClass> mNeedAutoDownPictureList = new ArrayList<NewsDetailImageClass>();	                                    //需要自动下载的图片列表
	
	private DownLoadImageTask mDownLoadImageTask;
	/**
	 * Each manager reports to the handler bound to it.
	 */
	private Handler mNewsHandler ;		//接收下载状态与进度的Handler
	private int  mMark = 0;
	/**
	 * Handler() with no arguments binds to the creating thread's Looper, so the manager must be
	 * created on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100){
			    if(mNewsHandler != null)
			        mNewsHandler.sendMessage(mNewsHandler.obtainMessage(10,msg.arg1,msg.arg2));
			}
			else if (msg.what >= 0 && msg.what < 100) {
			    if(mNewsHandler != null)
                    mNewsHandler.sendMessage(mNewsHandler.obtainMessage(getPercent(msg.what/10), msg.arg1, msg.arg2));
			} else {
                if(mNewsHandler != null)
			        mNewsHandler.sendMessage(mNewsHandler.obtainMessage(-1,msg.arg1,msg.arg2));
			}
		};
	};
	
	/**添加到自动下载列表中
	 * @param downPicture
	 */
	public void addAutoDownPiture(NewsDetailImageClass downPicture){
		mNeedAutoDownPictureList.add(downPicture);
	}
	
	/**获得自动下载列表的数目
	 * @return
	 */
	public int getneedAutoDownPictureListSize(){
		return mNeedAutoDownPictureList.size();
	}
	
	/**开启图片自动下载
	 */
	public void startDownLoadTaskList(){
		// Restarts from the first queued image.
		mMark = 0;
		newTaskStart();
	}

	/**绑定接收下载状态的Handler
	 * @param handler
	 */
    public void bindHandler(Handler handler) {
        mNewsHandler = handler;
    }
    
	/**下一个图片
	 * 
	 */
	private void newTaskStart(){
		// arg1 of this task's messages is the list position mMark.
		mDownLoadImageTask = new DownLoadImageTask(mHandler, mMark, mNeedAutoDownPictureList.get(mMark).getUrl());
	}
	
	/**中途加入一个新的下载任务
	 * @param bookClass
	 */
	public void insertNewTask(NewsDetailImageClass bookClass){
		// Once every queued image has been started, the new one downloads at once and reports its
		// own id as arg1; otherwise it is inserted just after position mMark.
		if (mMark > mNeedAutoDownPictureList.size() - 1){
			mDownLoadImageTask = new DownLoadImageTask(mHandler, bookClass.getId(), bookClass.getUrl());
		} else {
			// Placed right after the current image, so it is the next one other() starts.
			mNeedAutoDownPictureList.add(mMark + 1, bookClass);
		}
	}
	
	/**下一张
	 * 
	 */
	public void other(){
		// mMark can step past the last index, which is the state insertNewTask checks for starting
		// an image at once.
		if (mNeedAutoDownPictureList.size() >= 1){
			mMark ++;
			if (mMark <= mNeedAutoDownPictureList.size() - 1)
				newTaskStart();
		} 
	}
	
	/**停止所有下载
	 * 
	 */
	public void stopAllTask(){
		// Only a pending or running task is cancelled; the queue and position are reset either
		// way.
		if (mDownLoadImageTask != null && (AsyncTask.Status.RUNNING.equals(mDownLoadImageTask.getStatus()) || AsyncTask.Status.PENDING.equals(mDownLoadImageTask.getStatus())))
			mDownLoadImageTask.cancelTask();
		mMark = 0;
		mNeedAutoDownPictureList.clear();
	}
	
	
	
	/**
	 * For 0 to 9 the result equals the input, for example 7 gives 7; any other value gives -1.
	 */
	private static int getPercent(int index){
		int percent = -1;
		if (index >= 0 && index < 2){
			percent = index > 0 ? 1 :0;
		} else if (index >= 2 && index < 3){
			percent = 2;
		} else if (index >= 3 && index < 4){
			percent = 3;
		} else if (index >= 4 && index < 5){
			percent = 4;
		} else if (index >= 5 && index < 6){
			percent = 5;
		} else if (index >= 6 && index < 7){
			percent = 6;
		} else if (index >= 7 && index < 8){
			percent = 7;
		} else if (index >= 8 && index < 9){
			percent = 8;
		} else if (index >= 9 && index < 10){
			percent = 9;
		}
		return percent;
	}

    /**下载任务启动
     * 
     */
    public void startImageDownTaskManager() {
        // Unlike startDownLoadTaskList, this starts at the current mMark without resetting it.
        newTaskStart();
    }
}
