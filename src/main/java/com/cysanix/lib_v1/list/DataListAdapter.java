/*
 * Backs a list with pages fetched by a DataLoader on the AsyncTask thread pool, accumulates them
 * in one DataItemResult, and appends at most one status row (loading, empty, error or more) after
 * the data. refreshData, loadNextPage and getView all start loads through startLoad, which cancels
 * any running DataLoadTask first. Only the task still held in mLoadTask hands its result to
 * onPageLoaded on the UI thread, which merges the rows, updates the paging state and notifies the
 * list. Cells are created by reflection and reused through view tags, with one view type per
 * status and per data cell class.
 */
package com.cysanix.lib_v1.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.settings.AppSettings;
import com.cysanix.settings.ListViewDefaultCellClasses;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * 列表数据适配器: 通过 DataLoader 在后台分页加载数据。
 * 第一页加载时显示加载单元格; 有数据后显示数据, 还有下一页(数据数 < maxCount)时在末尾显示
 * "更多"单元格, 允许自动翻页时改为加载单元格并在显示时自动加载下一页; 没有数据显示空单元格;
 * 出错显示错误单元格, 点击后重新加载出错的那一页。
 */
public class DataListAdapter extends BaseAdapter {
	/** 状态单元格类型, 数据单元格类型从 TYPE_DATA 开始 */
	private static final int TYPE_LOADING = 0;
	private static final int TYPE_EMPTY = 1;
	private static final int TYPE_ERROR = 2;
	private static final int TYPE_MORE = 3;
	/**
	 * The four status constants also index mStateCellClasses. Data view types are TYPE_DATA plus
	 * the class's index in dataCellClasses, e.g. a selector listing 3 classes gives types 4 to 6
	 * and a view type count of 7.
	 */
	private static final int TYPE_DATA = 4;

	/** 刷新时是否保留原有数据直到新数据返回(下拉刷新) */
	public boolean keepDataWhileRefresh = false;

	private Context mContext = null;
	private DataListView mListView = null;
	private DataItemResult mListData = new DataItemResult();
	private DataLoader mDataLoader = null;
	private DataLoadFinishListener mLoadFinishListener = null;

	/**
	 * setPageSize ignores values below 1, so calculateCurrentPage never divides by zero.
	 */
	private int mPageSize = 20;
	/** 已加载的页数 */
	private int mPageAt = 0;
	/** 出错的页码 */
	private int mErrorPage = 1;
	/** 是否已加载或设置过数据 */
	private boolean mDataLoaded = false;
	/** 最后一次加载的页没有数据, 不再翻页 */
	private boolean mLastPageEmpty = false;
	private boolean mAllowAutoTurnPage = AppSettings.LIST_VIEW_AUTO_TURNPAGE;
	private boolean mItemClickDisabled = false;

	private DataLoadTask mLoadTask = null;
	/** 正在保留原数据刷新(不显示加载单元格) */
	private boolean mRefreshKeepData = false;

	private Class<?> mDataCellClass = ListViewDefaultCellClasses.dataCellClass();
	private Object mDataCellOuter = null;
	private DataListCellSelector mCellSelector = null;
	/**
	 * Indexed by TYPE_LOADING to TYPE_MORE, so the constants 0 to 3 must keep matching this order;
	 * mStateCellOuters runs parallel to it.
	 */
	private final Class<?>[] mStateCellClasses = new Class<?>[] {
			ListViewDefaultCellClasses.loadingCellClass(), ListViewDefaultCellClasses.emptyCellClass(),
			ListViewDefaultCellClasses.errorCellClass(), ListViewDefaultCellClasses.moreCellClass() };
	private final Object[] mStateCellOuters = new Object[4];

	public DataListAdapter(Context context) {
		mContext = context;
	}

	public DataListAdapter(DataListView listView) {
		mListView = listView;
		mContext = listView.getContext();
	}

	public Context getContext() {
		return mListView != null ? mListView.getContext() : mContext;
	}

	/** 所属列表, 单独使用的Adapter为 null */
	public DataListView getListView() {
		return mListView;
	}

	public DataItemResult getListData() {
		return mListData;
	}

	public int getDataCount() {
		return mListData.getDataCount();
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		if (pageSize > 0) {
			mPageSize = pageSize;
		}
	}

	public DataLoader getDataLoader() {
		return mDataLoader;
	}

	/**
	 * 设置数据加载器
	 * @param refreshNow true 立即从第一页重新加载; false 等列表显示加载单元格时再加载
	 */
	public void setDataLoader(DataLoader dataLoader, boolean refreshNow) {
		mDataLoader = dataLoader;
		if (refreshNow) {
			refreshData();
		} else {
			notifyDataSetChanged();
		}
	}

	/** 是否正在加载数据 */
	public boolean dataLoadNow() {
		return mLoadTask != null;
	}

	/** 是否还有下一页可以加载 */
	public boolean hasNextPage() {
		// An empty last page stops paging even when the row count is still below maxCount.
		return mDataLoader != null && !mLastPageEmpty && mListData.getDataCount() < mListData.maxCount;
	}

	/** 加载下一页(出错时重新加载出错的页), 正在加载时忽略 */
	public void loadNextPage() {
		if (mDataLoader == null || dataLoadNow()) {
			return;
		}
		// An error takes precedence: mErrorPage, the page that failed, is fetched again instead of
		// the next one.
		if (mListData.hasError) {
			startLoad(mErrorPage);
		} else if (mListData.getDataCount() < 1 || hasNextPage()) {
			// With no rows the load starts over at page 1; otherwise it asks for the page after
			// mPageAt, e.g. pages 1 and 2 loaded gives page 3.
			startLoad(mListData.getDataCount() < 1 ? 1 : mPageAt + 1);
		} else {
			return;
		}
		// Redraws so the status row turns into the loading cell while the task runs.
		notifyDataSetChanged();
	}

	/** 从第一页重新加载 */
	public void refreshData() {
		if (mDataLoader == null) {
			// Without a loader there is nothing to fetch, but the status row is still redrawn.
			statusChangedNotify();
			return;
		}
		cancelLoad();
		if (!keepDataWhileRefresh) {
			mListData.clear();
			mDataLoaded = false;
		}
		mPageAt = 0;
		mLastPageEmpty = false;
		startLoad(1);
		// Must come after startLoad, which clears the flag. It is true only when
		// keepDataWhileRefresh left rows in place, and then stateCellType hides the loading cell
		// during the refresh.
		mRefreshKeepData = mListData.getDataCount() > 0;
		statusChangedNotify();
	}

	/** 用新数据替换列表数据(不通过加载器) */
	public void replaceData(DataItemResult data) {
		cancelLoad();
		// A null argument becomes an empty result, so mListData is never null.
		mListData = data != null ? data : new DataItemResult();
		mDataLoaded = true;
		mLastPageEmpty = false;
		// mPageAt is derived from the new row count, so the next loadNextPage continues after the
		// replaced data.
		calculateCurrentPage();
		statusChangedNotify();
		// data handed in counts as loaded, as a page from the loader does
		if (mLoadFinishListener != null) {
			mLoadFinishListener.onLoadFinished(this);
		}
	}

	/**
	 * 追加数据(按 DataItemResult.appendItems 合并)
	 * @param updateStatus true 时再完全采用 data 的状态: maxCount 取 data 的值, detailInfo 替换为 data 的
	 */
	public void appendData(DataItemResult data, boolean updateStatus) {
		if (data == null) {
			return;
		}
		// Passing the list's own result skips the merge and only updates the loaded flag and the
		// page count.
		if (data != mListData) {
			mListData.appendItems(data);
			if (updateStatus) {
				copyStatus(data);
			}
		}
		mDataLoaded = true;
		calculateCurrentPage();
		notifyDataSetChanged();
	}

	/** 按现有数据数重新计算已加载的页数(删除数据后调用, 下一页从未加载完整的页开始) */
	void calculateCurrentPage() {
		// Integer division counts only full pages: 45 rows at size 20 gives 2, so the next load
		// asks for page 3, the one that is only partly held.
		mPageAt = mListData.getDataCount() / mPageSize;
	}

	/** 数据或状态改变后刷新列表 */
	public void statusChangedNotify() {
		// loaders and timers call this off the UI thread too: the list is redrawn on the UI thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Runs again on the main thread, where the looper check passes and the notify
					// happens.
					statusChangedNotify();
				}
			});
			return;
		}
		notifyDataSetChanged();
		// An auto-height list sizes itself to its rows, so a data change needs a new layout pass
		// to resize it.
		if (mListView != null && mListView.getEnableAutoHeight()) {
			mListView.requestLayout();
		}
	}

	void setDataLoadFinishListener(DataLoadFinishListener listener) {
		mLoadFinishListener = listener;
	}

	void setAllowAutoTurnPage(boolean allow) {
		mAllowAutoTurnPage = allow;
		notifyDataSetChanged();
	}

	void disableItemClick(boolean disable) {
		mItemClickDisabled = disable;
	}

	void setDataCellClass(Class<?> cellClass, Object outer) {
		mDataCellClass = cellClass;
		mDataCellOuter = outer;
		mCellSelector = null;
	}

	void setDataCellSelector(DataListCellSelector selector) {
		mCellSelector = selector;
	}

	void setStateCellClass(int type, Class<?> cellClass, Object outer) {
		mStateCellClasses[type] = cellClass;
		mStateCellOuters[type] = outer;
		notifyDataSetChanged();
	}

	void setLoadingCellClass(Class<?> cellClass) {
		setStateCellClass(TYPE_LOADING, cellClass, null);
	}

	void setEmptyCellClass(Class<?> cellClass, Object outer) {
		setStateCellClass(TYPE_EMPTY, cellClass, outer);
	}

	void setErrorCellClass(Class<?> cellClass) {
		setStateCellClass(TYPE_ERROR, cellClass, null);
	}

	/* ------------------ BaseAdapter ------------------ */

	@Override
	public int getCount() {
		int count = mListData.getDataCount();
		// Adds one row for the status cell whenever stateCellType is not -1.
		return stateCellType() >= 0 ? count + 1 : count;
	}

	@Override
	public DataItemDetail getItem(int position) {
		if (position < 0 || position >= mListData.getDataCount()) {
			return null;
		}
		return mListData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Four status types plus one per data cell class; this must cover every type
		// getItemViewType returns.
		return TYPE_DATA + dataCellClasses().length;
	}

	@Override
	public int getItemViewType(int position) {
		if (position >= mListData.getDataCount()) {
			int type = stateCellType();
			// Rows past the data that have no status cell are kept out of view recycling.
			return type >= 0 ? type : IGNORE_ITEM_VIEW_TYPE;
		}
		Class<?> cellClass = dataCellClass(position);
		Class<?>[] classes = dataCellClasses();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i] == cellClass) {
				return TYPE_DATA + i;
			}
		}
		// A class returned by the selector but missing from getCellClasses is not recycled.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only data rows can be clicked; the error and more cells react through their own
		// listeners set in getView.
		return !mItemClickDisabled && position < mListData.getDataCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int dataCount = mListData.getDataCount();
		int type = position < dataCount ? TYPE_DATA : stateCellType();
		// Happens only when a row beyond getCount is requested; the empty cell stands in.
		if (type < 0) {
			type = TYPE_EMPTY;
		}
		Class<?> cellClass;
		Object outer;
		DataItemDetail detail;
		if (type == TYPE_DATA) {
			cellClass = dataCellClass(position);
			outer = mDataCellOuter;
			detail = mListData.getItem(position);
		} else {
			cellClass = mStateCellClasses[type];
			outer = mStateCellOuters[type];
			// Status cells bind the list's detailInfo, or a fresh empty detail, so they never
			// receive null.
			detail = mListData.detailInfo != null ? mListData.detailInfo : new DataItemDetail();
		}

		DataListCell cell;
		// A view is reused only when its tag is exactly the needed class; a subclass does not
		// match, because getClass is compared by identity.
		if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == cellClass) {
			cell = (DataListCell) convertView.getTag();
		} else {
			cell = createCell(cellClass, outer);
			// bindView may already read the row it is first made for
			cell.mPosition = position;
			cell.mDetail = detail;
			cell.inflateCellView(this, parent);
		}
		cell.bindCellData(this, position, detail);
		View view = cell.getCellView();

		// The listener is set on every bind because a recycled view may come from another row.
		if (type == TYPE_ERROR || type == TYPE_MORE) {
			// 点击错误单元格重试, 点击更多单元格加载下一页
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNextPage();
				}
			});
		} else if (type == TYPE_LOADING && !dataLoadNow()) {
			// 加载单元格显示出来时开始加载(第一页或自动翻页)
			startLoad(dataCount < 1 ? 1 : mPageAt + 1);
		}
		return view;
	}

	/* ------------------ 内部实现 ------------------ */

	/** 数据之后(或无数据时)显示的状态单元格类型, 不显示时为 -1 */
	private int stateCellType() {
		int count = mListData.getDataCount();
		if (dataLoadNow()) {
			// 保留数据刷新时不显示加载单元格
			return (count < 1 || !mRefreshKeepData) ? TYPE_LOADING : -1;
		}
		// With no rows the checks run in order: error (only when a loader can retry), then empty
		// once anything has loaded, then loading, which getView turns into the first fetch.
		if (count < 1) {
			if (mListData.hasError && mDataLoader != null) {
				return TYPE_ERROR;
			}
			if (mDataLoaded) {
				return TYPE_EMPTY;
			}
			return mDataLoader != null ? TYPE_LOADING : -1;
		}
		// With rows present, an error row comes first; otherwise while hasNextPage there is a
		// loading row (auto paging) or a more row.
		if (mListData.hasError && mDataLoader != null) {
			return TYPE_ERROR;
		}
		if (hasNextPage()) {
			return mAllowAutoTurnPage ? TYPE_LOADING : TYPE_MORE;
		}
		return -1;
	}

	private Class<?>[] dataCellClasses() {
		if (mCellSelector != null) {
			Class<?>[] classes = mCellSelector.getCellClasses();
			if (classes != null && classes.length > 0) {
				return classes;
			}
		}
		// The fallback is the single default class, so getViewTypeCount is at least 5.
		return new Class<?>[] { mDataCellClass };
	}

	private Class<?> dataCellClass(int position) {
		if (mCellSelector != null) {
			// A null from the selector falls back to mDataCellClass, which is recycled only if the
			// selector also lists it.
			Class<?> cellClass = mCellSelector.getCellClass(this, position);
			if (cellClass != null) {
				return cellClass;
			}
		}
		return mDataCellClass;
	}

	/** 创建单元格; 非静态内部类用外部类实例创建, 未指定时取列表、单元格选择器或列表所在的 Activity/Context */
	private DataListCell createCell(Class<?> cellClass, Object outer) {
		try {
			Class<?> enclosing = cellClass.getEnclosingClass();
			// A non-static member class needs the outer instance as its constructor argument,
			// found by findOuter; any other class needs a no-argument constructor.
			if (enclosing != null && cellClass.isMemberClass() && !Modifier.isStatic(cellClass.getModifiers())) {
				Constructor<?> constructor = cellClass.getDeclaredConstructor(enclosing);
				constructor.setAccessible(true);
				return (DataListCell) constructor.newInstance(findOuter(enclosing, outer));
			}
			Constructor<?> constructor = cellClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (DataListCell) constructor.newInstance();
		} catch (Exception e) {
			// Every reflection failure becomes an IllegalStateException, including a class that is
			// not a DataListCell.
			throw new IllegalStateException("can not create list cell " + cellClass.getName(), e);
		}
	}

	private Object findOuter(Class<?> enclosing, Object outer) {
		// Candidates are tried in this order: the explicit outer, this list, the selector, then
		// the context chain unwrapped through ContextWrapper. The result is null when none is an
		// instance of the enclosing class.
		if (enclosing.isInstance(outer)) {
			return outer;
		}
		if (enclosing.isInstance(mListView)) {
			return mListView;
		}
		if (enclosing.isInstance(mCellSelector)) {
			return mCellSelector;
		}
		Context context = getContext();
		while (context != null) {
			if (enclosing.isInstance(context)) {
				return context;
			}
			context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
		}
		return null;
	}

	private void copyStatus(DataItemResult result) {
		mListData.hasError = result.hasError;
		mListData.localError = result.localError;
		mListData.parseError = result.parseError;
		mListData.statusCode = result.statusCode;
		// message is kept non-null.
		mListData.message = result.message == null ? "" : result.message;
		mListData.maxCount = result.maxCount;
		// The detail is copied into the list's own object rather than shared. When both are the
		// same object the copy is skipped, because clear would empty the source before append read
		// it.
		if (result.detailInfo != null && result.detailInfo != mListData.detailInfo) {
			if (mListData.detailInfo == null) {
				mListData.detailInfo = new DataItemDetail();
			}
			mListData.detailInfo.clear().append(result.detailInfo);
		}
	}

	private void startLoad(int page) {
		if (mDataLoader == null) {
			return;
		}
		// Cancels first so only one task is referenced; the old task's result is then dropped in
		// onPostExecute.
		cancelLoad();
		// A new load normally shows the loading cell; refreshData sets this again afterwards when
		// it keeps rows.
		mRefreshKeepData = false;
		mLoadTask = new DataLoadTask(mDataLoader, page, mPageSize);
		mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void cancelLoad() {
		if (mLoadTask != null) {
			// cancel(false) does not interrupt a fetch already in progress.
			mLoadTask.cancel(false);
			mLoadTask = null;
		}
	}

	/** 一页数据返回(UI线程) */
	private void onPageLoaded(int page, DataItemResult result) {
		mDataLoaded = true;
		if (result.hasError) {
			mErrorPage = page;
			// A failed page 1 with no rows kept resets the list to the error state, so the error
			// cell fills the list. By contrast, a failed refresh under keepDataWhileRefresh with
			// 30 rows keeps them and shows an error row at the end.
			if (page <= 1 && !(keepDataWhileRefresh && mListData.getDataCount() > 0)) {
				mListData.clear();
				copyStatus(result);
			} else {
				// 翻页或保留数据刷新出错: 保留已有数据, 末尾显示错误单元格
				mListData.hasError = true;
				mListData.statusCode = result.statusCode;
				mListData.message = result.message == null ? "" : result.message;
			}
		} else if (result != mListData) {
			if (page <= 1) {
				mListData.clear();
			}
			mListData.appendItems(result);
			copyStatus(result);
			// Becomes the page just merged, which loadNextPage adds 1 to.
			mPageAt = page;
		} else {
			mPageAt = page;
		}
		// An empty successful page ends hasNextPage; an error leaves paging open for a retry.
		mLastPageEmpty = !result.hasError && result.getDataCount() < 1;
		statusChangedNotify();
		// Runs after the redraw, on success and on error alike.
		if (mLoadFinishListener != null) {
			mLoadFinishListener.onLoadFinished(this);
		}
	}

	/** 后台加载一页数据 */
	private class DataLoadTask extends AsyncTask<Void, Void, DataItemResult> {
		private final DataLoader mLoader;
		private final int mPage;
		private final int mSize;

		DataLoadTask(DataLoader loader, int page, int size) {
			mLoader = loader;
			mPage = page;
			mSize = size;
		}

		@Override
		protected DataItemResult doInBackground(Void... params) {
			DataItemResult result = null;
			try {
				// Runs on a pool thread; the page number is 1-based.
				result = mLoader.fetchData(DataListAdapter.this, mPage, mSize);
			} catch (Exception e) {
				AppUtil.print(e);
			}
			// Exceptions and null returns both become a local error, so onPageLoaded always gets a
			// non-null result.
			if (result == null) {
				result = new DataItemResult();
				result.hasError = true;
				result.localError = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(DataItemResult result) {
			// 被取消或已被新的加载替换的结果丢弃
			if (mLoadTask != this) {
				return;
			}
			// Cleared before onPageLoaded so dataLoadNow is false while the status row is chosen.
			mLoadTask = null;
			onPageLoaded(mPage, result);
		}
	}
}
