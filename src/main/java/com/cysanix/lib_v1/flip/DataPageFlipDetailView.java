/*
 * Base class for one page of DataPageFlipView; the flip view sets its data, back-reference and id
 * through the package-private bindPage and records one-time initialization through isViewInited
 * and setViewInited, so subclasses only implement the abstract callbacks.
 */
package com.cysanix.lib_v1.flip;

import android.content.Context;
import android.widget.LinearLayout;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * DataPageFlipView 中的一页。DataPageFlipView 用 (Context) 构造函数为每条数据创建一页,
 * 页的 id 为数据位置; 页有了尺寸后调用一次 initView(), 尺寸改变时调用 onReSize(),
 * 翻到该页时调用 activeView()。
 */
public abstract class DataPageFlipDetailView extends LinearLayout {
	/** 本页对应的数据 */
	protected DataItemDetail detailData = null;

	private DataPageFlipView mFlipView = null;
	private boolean mViewInited = false;

	public DataPageFlipDetailView(Context context) {
		super(context);
	}

	/** 页有尺寸后初始化界面, 只调用一次 */
	public abstract void initView();

	/** 翻到本页时调用 */
	public abstract void activeView();

	/** 翻页控件尺寸改变 */
	public abstract void onReSize(int width, int height);

	/** 本页的数据 */
	public abstract Object getViewData();

	public DataItemDetail getListItem() {
		return detailData;
	}

	public DataListAdapter getAdapter() {
		// Null until the page has been bound to a flip view.
		return mFlipView == null ? null : mFlipView.getAdapter();
	}

	/** 是否是当前显示的页 */
	public boolean isActive() {
		// Compares identity with the flip view's current page, so an unbound page is never active.
		return mFlipView != null && mFlipView.getActiveView() == this;
	}

	void bindPage(DataPageFlipView flipView, int index, DataItemDetail data) {
		mFlipView = flipView;
		setId(index);
		detailData = data;
	}

	boolean isViewInited() {
		return mViewInited;
	}

	void setViewInited() {
		mViewInited = true;
	}
}
