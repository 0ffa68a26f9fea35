/*
 * Infers the soft keyboard state from layout passes by comparing each new bottom edge with the
 * largest bottom seen so far. A bottom below that maximum is reported to the single registered
 * listener as the keyboard being shown, and any other bottom as hidden.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 
 * @ClassName: ListenerSoftLayout
 * @Description:监听键盘打开，如果打开，则将消息传递给当前页面层。
 * 
 */ 
public class ListenerSoftLayout extends RelativeLayout {

	//键盘状态---------------------------
	public static enum KEYBOAD_STATE
	{
		KEYBOARD_INIT,  //初始化
		KEYBOARD_SHOW,  //打开
		KEYBOARD_HIDE	//关闭
	}
	
	
	//监听键盘状态变化回调-----------------
	public interface  KeyboardStateChangedListener
	{
		public void onKeyboardChanged(KEYBOAD_STATE s);
	}
	
	private KeyboardStateChangedListener  mChangedListener = null;
	/**
	 * Largest layout bottom seen so far; a smaller bottom means the keyboard is open.
	 */
	private int  mHeight = 0;	
	
	public ListenerSoftLayout(Context context) {
		super(context);
	}

	public ListenerSoftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenerSoftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	
	//---------------------------------------/
	//----------------功能函数区-------------/
	//---------------------------------------/
	
	
	/**
	 * 设置监听键盘消息机制
	 * @param listener
	 */
	public void setKeyboardStateChangeListener(KeyboardStateChangedListener listener)
	{
		mChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// mHeight only grows, so once the view has laid out at full size it keeps that bottom as
		// the reference.
		if(this.mHeight < b)
		{
			this.mHeight = b;
		}
		
		//当前值，小于上次最大值，此证建建盘打开
		if(mChangedListener!=null&&this.mHeight>b)
		{
			//通知当前页面变化
			mChangedListener.onKeyboardChanged(KEYBOAD_STATE.KEYBOARD_SHOW);
		}
		else if(mChangedListener!=null)
		{
			// Reached when the bottom equals the maximum, including the first layout; like the
			// shown case, this fires on every layout pass even when nothing changed.
			mChangedListener.onKeyboardChanged(KEYBOAD_STATE.KEYBOARD_HIDE);
		}
	}
}
