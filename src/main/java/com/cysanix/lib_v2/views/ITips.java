/*
 * Declares how a view shows or hides waiting, tip and alert messages.
 */
package com.cysanix.lib_v2.views;

public interface ITips{

	/** 显示等待请求的界面 */
	void showWaitingTips(String msg);

	/** 隐藏等待请求的界面 */
	void hiddenWaitingTips();

	/** 显示文字提示 */
	void showTips(String msg);

	/** 显示错误提示 */
	void showAlert(String msg);

}
