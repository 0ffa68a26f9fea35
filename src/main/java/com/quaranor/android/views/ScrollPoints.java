/*
 * Builds a row of indicator images in a new inner LinearLayout that replaces this layout's
 * children. One initPoints variant draws equal dots with focused and unfocused backgrounds, and
 * changeSelectedPoint moves the focus. The other gives each resource image an equal share of the
 * screen width, and changeSelectedPointUser reveals images up to an index. Both change methods
 * walk the views kept in mPoints, so initPoints has to run first.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**-------------------------------- 收索小点区域 ----------------------*/
public class ScrollPoints extends LinearLayout {
	//--- 变量定义区---------------------------------------------------------/
	//小点容器
	private LinearLayout mPointBox;  
	//集合
	private List<ImageView> mPoints = new ArrayList<ImageView>();		
	//未获得焦点
	private int mUnfocusImageID; 
	//已获得焦点
	private int mFocusImageID;   	
	
	//--- 构造函数区---------------------------------------------------------/
	public ScrollPoints(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	//--- 功能函数区---------------------------------------------------------/
	
	 public  void initPoints(Context context,int ScrollPointsSize,int selectIndex)
	  {
		  // Supplies the white page-control drawables as the default unfocused and focused
		  // backgrounds.
		  initPoints(context,ScrollPointsSize,selectIndex,R.drawable.common_pagecontrol_white_normal,R.drawable.common_pagecontrol_white_highlight);
	  } 
	
	 /**
	  * 初始化小点 获得焦点与未获的小点
	  * @param ScrollPointsSize  -小点个数
	  * @param selectIndex       -焦点所在点
	  * @param unfocusImageID    -未获得焦点小点
	  * @param focusImageID      -获得焦点小点
	  */
	 public void initPoints(Context context,int ScrollPointsSize,int selectIndex,int unfocusImageID,int focusImageID)
	  {
		  // 存放点的容器---------------------------/
		  mPointBox = new LinearLayout(context); 
		  // The list is cleared first, so earlier dots are dropped from mPoints even when this
		  // call ends up hiding the view.
		  mPoints.clear();
		  // 获得焦点,未获的焦点
		  this.mUnfocusImageID = unfocusImageID;
		  this.mFocusImageID   = focusImageID;
		  
		  this.setVisibility(View.VISIBLE);
		  // With a count of 0 or 1 the view is hidden, mPoints stays empty and the old children
		  // are not removed.
		  if(ScrollPointsSize<=1)
		  {
			  this.setVisibility(View.GONE);
		  }
		  else
		  {
		  for(int index = 0;index < ScrollPointsSize;index++)
		  {  
			  // 再加入小点
			  ImageView slidePot = new ImageView(context); 
			  LinearLayout.LayoutParams potParams = new LinearLayout.LayoutParams
					  (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			  potParams.setMargins(DeviceUtil.dip2px(3),0,DeviceUtil.dip2px(3),0);//间隔
			  slidePot.setLayoutParams(potParams); 
			  
			  // Only the dot at selectIndex gets the focused background: for 3 dots and
			  // selectIndex 1 the dots are unfocused, focused, unfocused, and an out-of-range
			  // index leaves all unfocused.
			  if(index == (selectIndex)){
				  slidePot.setBackgroundResource(focusImageID); 
			  }else{
				  slidePot.setBackgroundResource(unfocusImageID); 
			  } 
			  
			  mPoints.add(slidePot);   
			  mPointBox.addView(slidePot);	 
		  } 
		  // Old children are removed only after the new row is built, then the container becomes
		  // the single child.
		  this.removeAllViews();
		  this.addView(mPointBox);   
		  }
		  
	  } 
	 
	 public void initPoints(Context context,int selectIndex,int[] resID)
	  {
		  // 存放点的容器---------------------------/
		  mPointBox = new LinearLayout(context); 
		  
		  mPoints.clear();
		   
		  int ScrollPointsSize=resID.length;
		  // Each image gets an equal share of the screen width in pixels, for example 1080 / 4 =
		  // 270 for four resources.
		  int imgWidth=DeviceUtil.getScreenPixelsWidth()/ScrollPointsSize;
		  for(int index = 0;index < ScrollPointsSize;index++)
		  {  
			  // 再加入小点
			  ImageView slidePot = new ImageView(context); 
			  LinearLayout.LayoutParams potParams = new LinearLayout.LayoutParams
					  (imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT); 
			  slidePot.setLayoutParams(potParams); 
			  
			 slidePot.setBackgroundResource(resID[index]); 
			 //index>selectIndex 则隐藏
			 if(index>selectIndex)
			 {
				 // INVISIBLE keeps the slot's width, so revealing an image later does not shift
				 // the others.
				 slidePot.setVisibility(View.INVISIBLE);
			 }
			  
			  mPoints.add(slidePot);   
			  mPointBox.addView(slidePot);	 
		  } 
		  this.removeAllViews();
		  this.addView(mPointBox);    
		  
	  } 
	 
	 /**
	  * Shows images 0 through selectIndex and hides the rest: with four images and selectIndex 1,
	  * images 2 and 3 are hidden, and a negative index hides all of them.
	  */
	 public void changeSelectedPointUser(int selectIndex)
	    {  
		  for(int index = 0;index < mPoints.size();index++)
		  {  
			  if(index>selectIndex){
				  mPoints.get(index).setVisibility(View.INVISIBLE);
			  }
			  else
			  {
				  mPoints.get(index).setVisibility(View.VISIBLE);
			  }
		  }  
	    }
	 
	/**
	 * 改变小点，获得焦点
	 * @param selectIndex - 选择点
	 */
	public void changeSelectedPoint(int selectIndex)
	    {  
		  for(int index = 0;index < mPoints.size();index++)
		  { 
			  ImageView point = mPoints.get(index);
			  
			  // Uses the IDs stored by the five-argument initPoints; the resource-array variant
			  // does not set them.
			  if(index == selectIndex){
				  point.setBackgroundResource(mFocusImageID); 
			  }else{
				  point.setBackgroundResource(mUnfocusImageID); 
			  } 
		  }  
	    }
	 
	 
}
