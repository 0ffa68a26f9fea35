/*
 * Base Application that records itself in a static field at construction, which is what getApp()
 * returns to the rest of the library. onCreate installs crash handling only in non-debuggable
 * builds and opens the core database. Only in the main process does it start the open trace, push
 * registration and the pull service. The start-activity helpers and appFinish move their work onto
 * the main thread, falling back to the application context with a new task when no usable activity
 * is given.
 */
package com.cysanix.lib_v1.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import com.cysanix.lib_v1.net.pull.MessagePullService;

/**
 * 应用程序对象基类: 全局上下文 getApp(), 启动时的初始化, 退出应用, 以及在任意线程安全地打开 Activity<br>
 * 应用的 Application 类继承本类 (在 manifest 中声明), 可重写 startMiPushService() 注册推送.
 */
public abstract class AppMain extends Application {
	private static AppMain mApp = null;

	/**
	 * 系统构造应用对象之前 getApp() 返回 null
	 */
	public AppMain() {
		// Each new instance replaces the static, which AppCoreInfo compares against to detect
		// database handles opened under an older application object.
		mApp = this;
	}

	public static AppMain getApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (AppUtil.allowDebug()) {
			AppUtil.error(AppUtil.getClassName(this), "当前已开启调试模式……");
		} else {
			// 非调试模式才接管未捕获的异常
			AppException.initAppExceptionHandler();
		}

		// 打开核心数据库
		AppCoreInfo.getCoreDB();

		// 推送与启动统计只在主进程中进行
		if (!AppUtil.currentProcessIsShareProcess()) {
			AppOpenTrace.startTrace();
			startMiPushService();
			startService(new Intent(this, MessagePullService.class));
		}
	}

	/**
	 * 推送服务注册入口, 主进程启动时调用一次; 子类在这里注册自己的推送
	 */
	public void startMiPushService() {
		AppUtil.print("AppMain::startMiPushService() in process " + Process.myPid());
	}

	/**
	 * 关闭所有 Activity 并结束进程
	 */
	public static void appExit() {
		appFinish();
		// When called off the main thread, appFinish only posts the finishing, and killProcess
		// follows immediately.
		Process.killProcess(Process.myPid());
	}

	/**
	 * 只关闭所有 Activity, 进程 (推送, 升级下载等) 继续运行
	 */
	public static void appFinish() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AppActivities.finishAllActivities();
			}
		});
	}

	public void startActivitySafely(Activity fromActivity, Class<?> activityClass) {
		startActivitySafely(fromActivity, new Intent(this, activityClass));
	}

	/**
	 * 可在任意线程调用; fromActivity 为空或正在关闭时以应用上下文在新任务中打开
	 */
	public void startActivitySafely(final Activity fromActivity, final Intent intent) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (fromActivity != null && !fromActivity.isFinishing()) {
						fromActivity.startActivity(intent);
					} else {
						// A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		});
	}

	/**
	 * fromActivity 不可用时没有结果回调, 只打开目标页面
	 */
	public void startActivityForResultSafely(final Activity fromActivity, final Intent intent, final int requestCode) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (fromActivity != null && !fromActivity.isFinishing()) {
						fromActivity.startActivityForResult(intent, requestCode);
					} else {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		});
	}

	/**
	 * 在主线程执行: 已在主线程时立即执行
	 */
	static void runOnMainThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
