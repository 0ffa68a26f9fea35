package com.cysanix.lib_v1.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.lib_v1.data.DataItemDetail;

/**
 * 列表单元格基类。DataListAdapter 通过反射创建子类(非静态内部类以外部类实例创建),
 * 加载 getCellViewLayoutID() 的布局后调用一次 bindView() (此时 mDetail / mPosition 已是它首次显示的那一行), 每次显示一行时设置
 * mDetail / mPosition 并调用 bindData()。
 */
public abstract class DataListCell {
	/** 当前行的数据; 加载中/空/错误等状态单元格为列表的 detailInfo */
	protected DataItemDetail mDetail = null;
	/** 所属的Adapter */
	protected DataListAdapter mAdapter = null;
	/** 当前行在数据中的位置 */
	protected int mPosition = 0;

	private View mCellView = null;

	public DataListCell() {
	}

	/** 单元格布局 */
	public abstract int getCellViewLayoutID();

	/** 布局加载后查找控件, 只调用一次 */
	public abstract void bindView();

	/** 把 mDetail 绑定到控件, 每次显示时调用 */
	public abstract void bindData();

	public View getCellView() {
		return mCellView;
	}

	public View findViewById(int id) {
		return mCellView == null ? null : mCellView.findViewById(id);
	}

	/** 加载布局并 bindView */
	final View inflateCellView(DataListAdapter adapter, ViewGroup parent) {
		mAdapter = adapter;
		mCellView = LayoutInflater.from(adapter.getContext()).inflate(getCellViewLayoutID(), parent, false);
		mCellView.setTag(this);
		bindView();
		return mCellView;
	}

	/** 绑定一行数据 */
	final void bindCellData(DataListAdapter adapter, int position, DataItemDetail detail) {
		mAdapter = adapter;
		mPosition = position;
		mDetail = detail;
		bindData();
	}
}
