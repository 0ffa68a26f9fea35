/*
 * Displays a bitmap scaled to this view's width and centered, with optional rotation in 90-degree
 * steps, by building its own image Matrix. Setting a bitmap makes the image transparent, then a
 * posted task resets the matrix and calls autoCenterPosition once layout has given the view a
 * size. That method rotates, scales and translates the matrix in that order, applies it and makes
 * the image opaque again. onLayout repeats the centering whenever the size differs from the last
 * one recorded, and the angle is carried across instance-state save and restore by SaveState.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.ViewUtil;

/**
 *  可旋转的图片控件，按宽度缩放并居中显示。
 */
public class RotateImageView extends ImageView {

	/**
	 * Carries the rotation angle on top of the superclass state; the Parcel constructor reads
	 * fields in the same order writeToParcel writes them.
	 */
	protected static class SaveState extends BaseSavedState
	{
		float mS_imageRote = 0.0f;

		public static final Parcelable.Creator<SaveState> CREATOR = new Creator<RotateImageView.SaveState>() {
			@Override
			public SaveState[] newArray(int size) {
				return new SaveState[size];
			}
			
			@Override
			public SaveState createFromParcel(Parcel in) {
				return new SaveState(in);
			}
		};

		public SaveState(Parcelable parcel) {
			super(parcel);
		}
		
		public SaveState(Parcel in)
		{
			super(in);
			mS_imageRote = in.readFloat();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			
			dest.writeFloat(mS_imageRote);
		}
	}
	
	// last new size 默认高和宽
	private int mLastWidth  = 0;
	private int mLastHeight = 0;
	
	
	// 是否支持旋转的功能--------------------/
	private boolean mRotateEnable = false;

	/**
	 * True only when the last recorded width and height are both positive; rotateImage acts only
	 * then.
	 */
	private boolean mImageViewHasInited = false;

	private Bitmap mImageBitMap = null; 
	
	// 当前图片的旋转角度------------------/
	private float  mRotate = 0.0f;	             	
	
	// 变换矩阵--------------------------------/
	private Matrix mMatrix = new Matrix();	 	

	//------------------------------------------/
	//--------------初始化系列函数区-------------/
	//------------------------------------------/
	
	public RotateImageView(Context context) {
		super(context);
		initParams();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParams();
	}
	
    /**
     * 图片初始化------------------------------/
     */
	private void initParams()
	{
		// In the layout editor a framework drawable is shown stretched, since the matrix path
		// needs a real bitmap and a laid-out size.
		if(this.isInEditMode())
		{
			//预览设置
			super.setImageResource(android.R.drawable.picture_frame);
			setScaleType(ScaleType.FIT_XY);		
		}
		else
		{
			// MATRIX scale type makes the view draw with whatever matrix setImageMatrix supplies
			// instead of a built-in scaling rule.
			setScaleType(ScaleType.MATRIX);		
		}		
	}
	
	
	//------------------------------------------/
	//--------------功能函数列区-----------------/
	//------------------------------------------/    

	
	
	
	/**
	 *  图片顺时针旋转90度----------------------/
	 */
	public void rotateImageCw90()
	{
		// 图片旋转-->当前缩放程度, 居中
		mRotate += 90.0f;
		
		// The angle can leave the 0 to 360 range here; rotateImage folds it back when rotation is
		// enabled.
		autoCenterPosition();
	}
	
	/**
	 * 图片逆时针旋转90度---------------------------/
	 */
	public void rotateImageCcw90()
	{
		// 图片旋转-->当前缩放程度
		mRotate -= 90.0f;
		
		autoCenterPosition();
	}
	
	/**
	 * 返回当前图片旋转的角度，满360度时归0
	 * 
	 * @return
	 */
	public float getImageRote()
	{
		// Wraps the angle into the range 0 to 360, so 360 returns 0 and -90 returns 270.
		float angle = this.mRotate % 360.0f;
		
		// Java's % keeps the sign of the dividend, so a negative remainder needs 360 added to land
		// in range.
		if(angle<0)
		{
			return angle + 360.0f;
		}
		else
		{
			return angle;
		}
	}
	
	// 设置图片旋转功能可用
	public void setRotateEnable(boolean enable)
	{
		// Only an actual change triggers re-centering, and the work is posted so it runs on the UI
		// thread after pending layout.
		if(this.mRotateEnable != enable)
		{
			this.mRotateEnable = enable; 
			
			this.post(new Runnable() {
				
				@Override
				public void run() {
					mMatrix.reset();
					autoCenterPosition();
				}
			});
		}
	}
	
	
	//  图片恢复
	@Override
    protected Parcelable onSaveInstanceState() {
		
		final Parcelable parcelable = super.onSaveInstanceState();
		
		final SaveState st = new SaveState(parcelable);
		
		// 保存当前旋转角度--------------------/
		st.mS_imageRote   = this.mRotate;
		
		return st;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		
		// The incoming state is taken to be the SaveState built by onSaveInstanceState.
		final SaveState st = (SaveState)state;
		super.onRestoreInstanceState(st.getSuperState());
		
		// 重新设置，当前旋转角度------------/
		this.mRotate   = st.mS_imageRote;
		
		requestLayout();
	}
	
	
	
	//------------------------------------------/
	//--------------可Override系列函数区---------/
	//------------------------------------------/  
    
    @Override
    public void setImageBitmap(Bitmap bm) {
    	
    	// 当设置图片时，设置透明,
    	ViewUtil.setImageAlpha(this, 0);    	
    	
    	super.setImageBitmap(bm);

    	// Kept so later centering can read the bitmap's pixel size.
    	mImageBitMap = bm;
    	
    	// 待布局完成后再调整位置
    	this.post(new Runnable() {
			
			@Override
			public void run() {
				// 重置Matrix--------/
				mMatrix.reset();
				
				autoCenterPosition();
			}
		});    	    	
    }
    
    //------------------------------------------/
    //--------------核心图片处理函数区-----------/
    //------------------------------------------/  
    
    
    /**
     * 自动调整图片缩放移动，让它居中显示----/
     */
    private void autoCenterPosition()
    {
    	// 判断是否可用-----------------------/
    	// 记尽大小，改变 高 和 宽------------/
    	this.mLastWidth    = this.getWidth();
    	this.mLastHeight   = this.getHeight();
    	// A view that has not been laid out reports 0 for width or height; then the image is only
    	// made opaque and no matrix is built.
    	this.mImageViewHasInited  = (this.mLastWidth > 0 && this.mLastHeight > 0);
    	
    	// Rotate, scale and translate must run in this order, because translateImage measures the
    	// bitmap through the matrix built so far and has to see the final rotated and scaled size.
    	if(!mImageViewHasInited)
    	{
    		// 显示
    		ViewUtil.setImageAlpha(this, 255);
    	}
    	else
    	{
    		// 判断是否有图片图像
    		if(mImageBitMap == null)
    		{
    			// 为空则显示
    			ViewUtil.setImageAlpha(this, 255);
    			// Without a bitmap there is nothing to measure, so the image is made opaque and
    			// the matrix is left as it is.
    			return;
    		}
    		
    		// 以当前imageView为中心查看旋转90度或270度-->
    		rotateImage();
    		
    		// 更新缩放参数-----------------/
        	upDataZoom();
        	
        	// 更新移动参数-----------------/
        	translateImage();
        	
        	// 将Matrix设受给view中,由它自己调用
        	setImageMatrix(this.mMatrix);
        	
        	// 设置完成后-，显示----------/
        	ViewUtil.setImageAlpha(this, 255);
    	}
    }
    
    /**
     * 旋转图片函数-----------------------/
     */
    private void rotateImage()
    {
    	// 图片不可旋转，在点击旋转时需要
    	if(null != this.mImageBitMap
    			&& this.mRotateEnable
    			&& this.mImageViewHasInited)
    	{
    		// 重置是为了清除之前的矩阵影响--/
    		mMatrix.reset();
    		
    		// 判断是否满足360度，clear
    		this.mRotate = getImageRote();
    		
    		// 旋转图片-------------/
        	mMatrix.postRotate(this.mRotate);	
    	}
    	
    }
    
    /**
     * 更新缩放参数----------------------/
     */
    private void upDataZoom()
    {
    	// Screen density is only a fallback, kept when the angle is not exactly 0, 90, 180 or 270.
    	float scale = DeviceUtil.getScreenDensity();
    	
    	float imageseWidth  = this.mImageBitMap.getWidth();
    	float imageseHeight = this.mImageBitMap.getHeight();
    	
    	// At 90 or 270 degrees the bitmap's height lies across the view, so that side is fitted to
    	// the width; a 540 by 800 bitmap in a 1080-wide view scales by 1080/800 = 1.35 when turned
    	// and by 1080/540 = 2 when upright.
    	if(this.mRotate == 90.0f || this.mRotate == 270f)
    	{
    		// 以宽度为标准放大,或缩小--
        	scale = this.getWidth()/imageseHeight;
    	}
    	else 
		if(this.mRotate == 0.0f || this.mRotate == 180f)
    	{
    		// 以宽度为标准放大,或缩小
    		scale = this.getWidth()/imageseWidth;
    	}
    	
    	// Posted after the rotation, so it scales the rotated image; both axes share one factor,
    	// which keeps the aspect ratio.
    	mMatrix.postScale(scale, scale);
    }
    
    /**
     * 更新图片的中心点位置---------------/
     */
    private void translateImage()
    {
    	//current matrix-----------------
        Matrix m = new Matrix();
        // A copy is mapped so that measuring the bounds leaves the matrix itself unchanged.
        m.set(mMatrix);
    	
        RectF rect = new RectF(0,0,this.mImageBitMap.getWidth(),this.mImageBitMap.getHeight());
    	// Rotating about the origin can push the bounds into negative coordinates; the 540 by 800
    	// bitmap turned 90 degrees and scaled by 1.35 maps to left -1080, right 0, top 0, bottom
    	// 729.
    	m.mapRect(rect);
    	
    	// In that example the height 729 is below a 1920-high view, so the first vertical branch
    	// centers it with dy = (1920 - 729) / 2 - 0 = 595.5.
    	float imageseHeight = rect.height();
    	float imagesWidth   = rect.width();
    	float screenHeight  = 0;
    	float screenWidth   = 0;
    	float dx = 0;
    	// dx and dy stay 0 when the image already covers the view on that axis with no gap at
    	// either edge.
    	float dy = 0;
    	

    	//移动位置，居中
    	screenHeight = this.getHeight();
    	// Centering measures against this view's size, not the full screen size.
    	screenWidth  = this.getWidth();
    	
    	
    	// 垂直方向-------------------------/
        if(imageseHeight < screenHeight)
        {
        	// 图片高小于屏像素高，居中--------/
        	dy = (screenHeight - imageseHeight)/2.0f - rect.top;
        } 
        else if(rect.top > 0)
        {
        	// 图片高大于屏高，上面顶头-------/
        	dy = -rect.top;
        }
        else if(rect.bottom < screenHeight)
        {
        	// 图片底部未到屏底，底部对齐--------/
        	dy = this.getHeight() - rect.bottom; 
        }
        
        // 水平方向-------------------------/
        if(imagesWidth < screenWidth)
        {
        	 //图片宽小于屏宽，水平方向居中-/
        	dx = (screenWidth - imagesWidth)/2.0f - rect.left;
        }
        else if(rect.left > 0)
        {
        	
        	// An image wider than the view that starts right of its left edge is pulled left so
        	// the two left edges meet.
        	dx = -rect.left;
        }
        else if(rect.right < screenWidth)
        {
        	// In the turned example the width 1080 is not below a 1080-wide view and left is
        	// negative, so this branch gives dx = 1080 - 0 = 1080, aligning the right edges.
        	dx = screenWidth - rect.right;
        }
        
        // 修改图片位移属性-----------------/
        mMatrix.postTranslate(dx, dy);
        
    }
    

    
    //------------------------------------------/
    //--------------执行系列通知区---------------/
    //------------------------------------------/  

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		final int w = this.getWidth();
		final int h = this.getHeight();
		// Comparing against the size recorded by autoCenterPosition rebuilds the matrix only when
		// the view size has changed, not on every layout pass.
		if (this.mLastWidth != w || this.mLastHeight != h)
		{		
			// 重新自动缩放，移动-----------/
			mMatrix.reset();
			autoCenterPosition();
		}		
		
	}
}
