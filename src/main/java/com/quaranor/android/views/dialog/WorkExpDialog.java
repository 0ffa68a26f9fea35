/*
 * Bottom-anchored year picker dialog that builds itself and shows as soon as it is constructed.
 * initView fills a wheel with every year from 1946 to the current year plus one trailing
 * string-resource entry, and preselects an entry from UserCoreInfo.getWorkYear(). The confirm
 * button passes the chosen string to the listener and dismisses the dialog.
 */
package com.quaranor.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v2.wheel.WheelView;
import com.cysanix.lib_v2.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkExpDialog extends Dialog
{
	private WheelView mWheelView = null;
	private List<String> mArrayList = new ArrayList<String>();
	
	/**
	 * Receives the wheel's chosen text; when null, the confirm button does nothing and the dialog
	 * stays open.
	 */
	private final OnWorkExpChangeListener mOnWorkExpChangeListener;
	
	public interface OnWorkExpChangeListener{
		public void setWorkExpDate(String workExpDate);
	}
	
	public WorkExpDialog(Context context, OnWorkExpChangeListener onWorkExpChangeListener)
	{
		super(context, R.style.notify_confirm_dialog_theme);
		
		mOnWorkExpChangeListener = onWorkExpChangeListener;
		
		// 初始化布局、数据
		initView(context);
	}

	@SuppressWarnings("static-access")
	private void initView(Context context)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.year_choice);
		setCanceledOnTouchOutside(true);

		// show at the bottom, full width
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.FILL_PARENT;
		window.setWindowAnimations(R.style.animation_activity);

		window.setAttributes(wlp);
		mWheelView = (WheelView) findViewById(R.id.wheelView);

		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(calendar.YEAR);
		
		// In a current year Y, the list holds Y-1945 year strings at indices 0 to Y-1946, followed
		// by the extra entry at index Y-1945.
		for (int i = 1946; i <= nowYear; i++)
		{
			mArrayList.add(Integer.toString(i));
		}
		
		mArrayList.add(getContext().getString(R.string.resume_basicinfo_without_workyear));

		mWheelView.setAdapter(new ArrayWheelAdapter(mArrayList));
		
		String selectWorkEXP = UserCoreInfo.getWorkYear();
		
		// An empty stored year selects size-2, which is the current year; "0" selects the last,
		// extra entry; any other value is looked up by its exact string in the list.
		if(selectWorkEXP.length() < 1){
			mWheelView.setCurrentValue(mArrayList.size()-2);
		}else if(selectWorkEXP.equals("0")){
			mWheelView.setCurrentValue(mArrayList.size()-1);
		}else{
			mWheelView.setCurrentValue(mArrayList.indexOf(selectWorkEXP));
		}


		// 设置日期选定事件  
		TextView settingButton = (TextView) findViewById(R.id.settingButton);
		settingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				if (mOnWorkExpChangeListener != null)
				{
					mWheelView.clearFocus();
					mOnWorkExpChangeListener.setWorkExpDate(mWheelView.getCurrentItemString());
					dismiss();
				}
			}
		});

		TextView cancelButton = (TextView) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		// The check casts context, so it must be a JobBasicActivity; show() is skipped while that
		// activity is finishing.
		if (context == null || ((JobBasicActivity) context).isFinishing())
			return;
		else
			show();
	}
}
