/*
 * Builds state-dependent backgrounds and text colors from a normal and a highlighted value.
 * StateListDrawable and ColorStateList use the first entry that matches the view's state. For that
 * reason the highlighted entries are added before the normal or default one.
 */
package com.quaranor.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListSelector {
	/**
	 * A focused or pressed view gets the focus drawable, and an otherwise enabled view gets the
	 * normal one. A disabled view that is neither focused nor pressed matches no entry.
	 */
	public static StateListDrawable getDrawableSelector(Context context, int normal,int focus){
		StateListDrawable bg_Menu = new StateListDrawable();
		Drawable normalDrawable = context.getResources().getDrawable(normal);
		Drawable overDrawable = context.getResources().getDrawable(focus);
		bg_Menu.addState(new int[]{android.R.attr.state_focused}, overDrawable);
		bg_Menu.addState(new int[]{android.R.attr.state_pressed}, overDrawable);
		bg_Menu.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
		return bg_Menu;
	}
	public static ColorStateList getColorSelector(int normalColor,int focusColor){
		// The empty state array at the end matches every state, so it acts as the default. Pressed
		// or focused views get focusColor and all others get normalColor.
		final int[][] states = new int[3][];
		final int[] colors = new int[3];
		int i=0;
		states[i] = new int[] { android.R.attr.state_pressed };
		colors[i] =focusColor;	//点击
		i++;
		states[i] = new int[] { android.R.attr.state_focused };
		colors[i] = focusColor;		//获取焦点
		i++;
		states[i] = new int[] {};
		colors[i] =normalColor;
		final ColorStateList stateList = new ColorStateList(states, colors);
		return stateList;
	}
	
	/**
	 * Same as getDrawableSelector but a checked view also gets the highlighted drawable, because
	 * that entry is added ahead of the enabled one.
	 */
	public static StateListDrawable getCheckSelector(Context context, int normal,int focus){
		StateListDrawable bg_Menu = new StateListDrawable();
		Drawable normalDrawable = context.getResources().getDrawable(normal);
		Drawable overDrawable = context.getResources().getDrawable(focus);
		bg_Menu.addState(new int[]{android.R.attr.state_focused}, overDrawable);
		bg_Menu.addState(new int[]{android.R.attr.state_pressed}, overDrawable);
		bg_Menu.addState(new int[]{android.R.attr.state_checked}, overDrawable);
		bg_Menu.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
		return bg_Menu;
	}
}
