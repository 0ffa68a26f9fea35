/*
 * ListView wired to its own DataListAdapter, created in init, to which it forwards loading, paging
 * and cell settings. It wraps the caller's scroll and item listeners: scrolling that stops also
 * calls listViewStateIdle, and click positions are shifted past the header views. With auto height
 * on, onMeasure grows the view to fit every row. A data-set observer and layoutChildren track
 * whether the rows currently laid out still match the data. When scrolling is disabled, move
 * events are swallowed.
 */
package com.cysanix.lib_v1.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 数据列表: 带 DataListAdapter 的 ListView, 单元格类、加载器和分页都在这里设置。
 * 可按内容自动调整高度(放在 ScrollView 中时), 可禁止滚动;
 * 点击事件的 position 为数据位置(已减去 HeaderView 数)。
 */
public class DataListView extends ListView {
	/**
	 * init creates an adapter only while this is still null, so an init override may set its own
	 * before calling super.init.
	 */
	protected DataListAdapter listAdapter = null;

	private boolean mEnableAutoHeight = false;
	private boolean mScrollEnable = true;
	/** 数据改变后还未重新布局: 自动高度要重新取各行 */
	private boolean mRowsChanged = true;
	/**
	 * The caller's listener; it is stored here because mScrollListener stays installed on the
	 * list.
	 */
	private OnScrollListener mUserScrollListener;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				listViewStateIdle();
			}
			if (mUserScrollListener != null) {
				mUserScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mUserScrollListener != null) {
				mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public DataListView(Context context) {
		super(context);
		init(context);
	}

	public DataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		init(context);
	}

	public DataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init(context);
	}

	/** 读取布局属性, 在 init 之前调用; 子类覆盖 */
	protected void initAttrs(Context context, AttributeSet attrs) {
	}

	/** 创建Adapter并设置到列表; 子类在调用前添加 HeaderView */
	protected void init(Context context) {
		if (listAdapter == null) {
			listAdapter = new DataListAdapter(this);
		}
		// super is called because this class's setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(mScrollListener);
		setAdapter(listAdapter);
		// Any data change marks the rows stale, so the next auto-height measure does not rely on
		// the children laid out earlier.
		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mRowsChanged = true;
			}
		});
	}

	/** 滚动停止时调用; 子类覆盖 */
	protected void listViewStateIdle() {
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mUserScrollListener = l;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows give a negative index and are not passed on; e.g. with 1 header,
				// list position 3 is data index 2.
				int index = position - getHeaderViewsCount();
				if (index >= 0) {
					listener.onItemClick(parent, view, index, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener(null);
			return;
		}
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - getHeaderViewsCount();
				// Long clicks on headers return false, so they are not consumed.
				return index >= 0 && listener.onItemLongClick(parent, view, index, id);
			}
		});
	}

	public DataListAdapter getDataListAdapter() {
		return listAdapter;
	}

	public DataItemResult getListData() {
		return listAdapter.getListData();
	}

	public DataItemDetail getItem(int index) {
		return listAdapter.getItem(index);
	}

	public int getDataCount() {
		return listAdapter.getDataCount();
	}

	public void setDataLoader(DataLoader dataLoader) {
		listAdapter.setDataLoader(dataLoader, false);
	}

	public void setDataLoadFinishListener(DataLoadFinishListener listener) {
		listAdapter.setDataLoadFinishListener(listener);
	}

	public void setPageSize(int pageSize) {
		listAdapter.setPageSize(pageSize);
	}

	public void refreshData() {
		listAdapter.refreshData();
	}

	public void replaceData(DataItemResult data) {
		listAdapter.replaceData(data);
	}

	public void appendData(DataItemResult data) {
		listAdapter.appendData(data, true);
	}

	public void statusChangedNotify() {
		listAdapter.statusChangedNotify();
	}

	/** 删除数据后重新计算已加载页数 */
	public void calculateCurrentPage() {
		listAdapter.calculateCurrentPage();
	}

	public void setAllowAutoTurnPage(boolean allow) {
		listAdapter.setAllowAutoTurnPage(allow);
	}

	/** 禁止/允许数据行的点击 */
	public void disableItemClick(boolean disable) {
		listAdapter.disableItemClick(disable);
	}

	public void setDataCellClass(Class<?> cellClass) {
		setDataCellClass(cellClass, null);
	}

	/** @param outer 非静态内部类单元格的外部类实例 */
	public void setDataCellClass(Class<?> cellClass, Object outer) {
		listAdapter.setDataCellClass(cellClass, outer);
		resetAdapter();
	}

	public void setDataCellSelector(DataListCellSelector selector) {
		listAdapter.setDataCellSelector(selector);
		resetAdapter();
	}

	public void setEmptyCellClass(Class<?> cellClass) {
		// Unlike the data-cell setters, these do not reset the adapter, since the number of status
		// types stays at four.
		listAdapter.setEmptyCellClass(cellClass, null);
	}

	public void setEmptyCellClass(Class<?> cellClass, Object outer) {
		listAdapter.setEmptyCellClass(cellClass, outer);
	}

	public void setLoadingCellClass(Class<?> cellClass) {
		listAdapter.setLoadingCellClass(cellClass);
	}

	public void setErrorCellClass(Class<?> cellClass) {
		listAdapter.setErrorCellClass(cellClass);
	}

	/** 单元格类型数改变后重新设置Adapter, 让列表的视图缓存按新的类型数重建 */
	private void resetAdapter() {
		if (getAdapter() != null) {
			setAdapter(listAdapter);
		}
	}

	/** 是否按内容自动调整高度(全部行都显示, 不在列表内滚动) */
	public void setEnableAutoHeight(boolean enable) {
		mEnableAutoHeight = enable;
		requestLayout();
	}

	public boolean getEnableAutoHeight() {
		return mEnableAutoHeight;
	}

	/** 按当前内容重新计算高度 */
	public void autoSetHeight() {
		// Also switches auto height on, and it stays on for later measures.
		mEnableAutoHeight = true;
		requestLayout();
	}

	public void setScrollEnable(boolean enable) {
		mScrollEnable = enable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mEnableAutoHeight) {
			// 数据未变且各行都已显示时按显示的行量高度; 否则列表逐行取单元格(会重新绑定数据)来量
			int height = mRowsChanged ? -1 : shownRowsHeight(widthMeasureSpec);
			// Integer.MAX_VALUE >> 2 with AT_MOST lets ListView measure every row against a very
			// large limit, so its height fits the content when placed inside a ScrollView.
			heightMeasureSpec = height < 0 ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 全部行的高度, 按显示着的行量出, 不重新绑定; 不是全部行都显示着时为 -1 */
	private int shownRowsHeight(int widthMeasureSpec) {
		int count = getChildCount();
		// Every adapter row must be laid out starting at position 0: 5 rows with 5 children
		// qualifies, while a scrolled or partly shown list returns -1.
		if (count == 0 || getFirstVisiblePosition() > 0 || getAdapter() == null || count != getAdapter().getCount()) {
			return -1;
		}
		// Padding plus one divider between each pair of rows, e.g. 4 rows with 1px dividers add
		// 3px.
		int height = getListPaddingTop() + getListPaddingBottom() + getDividerHeight() * (count - 1);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int lpHeight = child.getLayoutParams().height;
			// Rows with a fixed height are measured exactly; the others get an unspecified height
			// and report their natural size.
			child.measure(getChildMeasureSpec(widthMeasureSpec, getListPaddingLeft() + getListPaddingRight(), child.getLayoutParams().width),
					lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height += child.getMeasuredHeight();
		}
		return height;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// After a layout the children reflect the current data, so later measures may reuse them.
		mRowsChanged = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 禁止滚动时不把移动事件交给列表, 点击不受影响
		if (!mScrollEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Consumed so the list never sees the drag; down and up events still pass, so taps and
			// clicks work.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
