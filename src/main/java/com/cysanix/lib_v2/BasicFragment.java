package com.cysanix.lib_v2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v2.annotations.LayoutID;
import com.cysanix.lib_v2.views.IBasicView;

/**
 * Base fragment of the pages hosted by FragmentContainer: inflates the layout named by @LayoutID,
 * lets subclasses wrap it (initContentView) and bind it (setupView), creates its presenter through
 * the PresenterManager and releases it again; key events come from the container.
 */
public abstract class BasicFragment extends Fragment implements IBasicView {

	// 宿主窗口为透明状态栏时为true，标题栏需要让出状态栏的高度
	protected boolean mHasImmersiveTitleBar = false;

	private View mLayout;
	private IBasicPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = onCreatePresenter(PresenterManager.getInstance());
		if (mPresenter != null && savedInstanceState != null) {
			mPresenter.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		mHasImmersiveTitleBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity != null
				&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		LayoutID layoutID = getClass().getAnnotation(LayoutID.class);
		View layout = null;
		if (layoutID != null && layoutID.value() != 0) {
			layout = inflater.inflate(layoutID.value(), container, false);
		}
		mLayout = initContentView(layout, savedInstanceState);
		if (mLayout != null) {
			setupView(mLayout, savedInstanceState);
		}
		return mLayout;
	}

	/**
	 * Wraps the inflated layout (e.g. under a title bar); the default keeps it as it is.
	 */
	protected View initContentView(View layout, Bundle savedInstanceState) {
		return layout;
	}

	protected abstract void setupView(View layout, Bundle savedInstanceState);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPresenter != null) {
			mPresenter.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onDestroyPresenter(PresenterManager.getInstance());
	}

	public IBasicPresenter getPresenter() {
		return mPresenter;
	}

	/**
	 * No presenter by default.
	 */
	@Override
	public IBasicPresenter onCreatePresenter(PresenterManager pm) {
		return null;
	}

	@Override
	public void onDestroyPresenter(PresenterManager pm) {
		if (mPresenter != null) {
			pm.unbindPresenter(this);
			mPresenter = null;
		}
	}

	public View findViewById(int id) {
		return mLayout == null ? null : mLayout.findViewById(id);
	}

	/**
	 * The hosting container, or null when the fragment is elsewhere or detached.
	 */
	public FragmentContainer getFragmentContainer() {
		Activity activity = getActivity();
		return activity instanceof FragmentContainer ? (FragmentContainer) activity : null;
	}

	/**
	 * Also works while the fragment is detached (through the application's resources).
	 */
	@Override
	public String getStringSafely(int resid, Object... formatArgs) {
		Context context = getActivity() != null ? getActivity() : AppMain.getApp();
		return formatArgs == null || formatArgs.length == 0 ? context.getString(resid)
				: context.getString(resid, formatArgs);
	}

	/**
	 * Key events from FragmentContainer; true when consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Back: the host pops this fragment off its back stack, or closes.
	 */
	public void onBackPressed() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	@Override
	public void closeView() {
		onBackPressed();
	}

	/**
	 * Under a transparent status bar the title bar grows by the bar's height and keeps its
	 * content below it.
	 */
	protected void forceTopView(View topView) {
		if (topView == null || !mHasImmersiveTitleBar) {
			return;
		}
		int statusBarHeight = getStatusBarHeight(getActivity());
		ViewGroup.LayoutParams params = topView.getLayoutParams();
		if (params != null && params.height > 0) {
			params.height += statusBarHeight;
			topView.setLayoutParams(params);
		}
		topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
				topView.getPaddingRight(), topView.getPaddingBottom());
	}

	public static int getStatusBarHeight(Context context) {
		if (context == null) {
			return 0;
		}
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
