/*
 * Declares what a screen offers on top of ITips: its BasicActivity, closing, state saving into a
 * Bundle, and presenter creation and removal through a PresenterManager.
 */
package com.cysanix.lib_v2.views;

import android.os.Bundle;

import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v2.IBasicPresenter;
import com.cysanix.lib_v2.PresenterManager;

public interface IBasicView extends ITips{

	/** 获取Activity实体对象 */
	BasicActivity getBasicActivity();

	/** 显示页面关闭 */
	void closeView();

	/** 保存页面状态 */
	void onSaveInstanceState(Bundle outState);

	/** 使用PM来创建实例 */
	IBasicPresenter onCreatePresenter(PresenterManager pm);

	/** 使用PM来删除实例 */
	void onDestroyPresenter(PresenterManager pm);

	String getStringSafely(int resid, Object... formatArgs);
}
