/*
 * Extends the data list view with a hidden pull-to-refresh loading header, a link to an outer
 * pull-to-refresh frame and a one-shot report of whether the list top is showing. init adds the
 * loading header, then the custom-header hook, then runs the parent's setup and turns off
 * dividers, scrollbars and fading edges. setmPullToRefreshFrame must come after init, because it
 * hands the frame the loading view built there and registers a listener whose pull calls
 * refreshData. When scrolling stops, listViewStateIdle tells the registered listener, at most once
 * per arming, whether the first item is fully in view.
 */
package com.quaranor.android.views.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaranor.android.R;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;
import com.quaranor.android.views.pulltorefresh.internal.FlipLoadingLayout;
import com.quaranor.android.views.pulltorefresh.internal.LoadingLayout;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class DataListViewWithHeader extends DataListView {
	private PullToRefreshListView mPullToRefreshFrame = null;
	private LoadingLayout mHeaderLoadingView;
	/**
	 * Starts true and is set back to true by each refresh; in this class only the setter can make
	 * it false.
	 */
	private boolean mIsPullToRefreshed = true;
	private AttributeSet mAttributeSet;
	/**
	 * Only stored and read here; it has no effect on this class's own drawing.
	 */
	protected boolean mIsVisbilePhoto = true;
	private ImageFetcher mImageFetcher;
	protected Context mContext = null;
	private OnShowInfoListener mShowInfoListener = null;
	/**
	 * One-shot flag: armed by setOnShowInfoListener or setLayoutShowEnable, cleared the first time
	 * listViewStateIdle reports.
	 */
	private boolean mIsLayoutShowEnable ;

    public boolean isPullToRefreshed() {
		return mIsPullToRefreshed;
	}

	public void setPullToRefreshed(boolean mIsPullToRefreshed) {
		this.mIsPullToRefreshed = mIsPullToRefreshed;
	}

	public void setmImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public ImageFetcher getmImageFetcher() {
		return mImageFetcher;
	}

	public DataListViewWithHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DataListViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public DataListViewWithHeader(Context context) {
		super(context);
		mContext = context;	
	}

	public void setVisbilePhoto(boolean isVisbilePhoto) {
		this.mIsVisbilePhoto = isVisbilePhoto;
	}
	
	public boolean isVisbilePhoto(){
		return mIsVisbilePhoto;
	}

	public PullToRefreshListView getmPullToRefreshFrame() {
		return mPullToRefreshFrame;
	}

	public void setmPullToRefreshFrame(PullToRefreshListView mPullToRefreshFrame) {
		// frame must not be null, since the last line calls it directly.
		this.mPullToRefreshFrame = mPullToRefreshFrame;
		initRefreshListner();
		this.mPullToRefreshFrame.setHeaderLoadingView(mHeaderLoadingView);
	}

	/**
	 * 包含个人信息，是否显示个人信息
	 * 
	 * @param isLayoutShow
	 */
	public void setLayoutShowEnable(boolean isLayoutShow) {
		this.mIsLayoutShowEnable = isLayoutShow;
	}

	/**
	 * 更新个人信息，是否显示个人信息
	 * 
	 * @param showInfoListener
	 */
	public void setOnShowInfoListener(OnShowInfoListener showInfoListener) {
		mShowInfoListener = showInfoListener;
		// Registering a listener also arms the one-shot report, so the next idle scroll with data
		// calls it.
		mIsLayoutShowEnable = true;

	}

	public interface OnShowInfoListener {
		void showInfoView(boolean isFirstItemVisible);
	}

	@Override
	protected void initAttrs(Context context, AttributeSet attrs) {
		super.initAttrs(context, attrs);
		// The attribute set is kept because addLoadingLayout reads the PullToRefresh styleable
		// from it during init.
		mAttributeSet = attrs;
	}

	protected void init(Context context) {
		// Assigned here as well as in the constructors because addLoadingLayout, called next,
		// reads mContext.
		mContext = context;
		// The loading header is added first so it occupies list position 0, above anything
		// addCustomHeaderView adds.
		addLoadingLayout();
		addCustomHeaderView();
		super.init(context);
		setAllowAutoTurnPage(true);
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setScrollbarFadingEnabled(false);
		setVerticalScrollBarEnabled(false);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		setDivider(null);
	}
	
	public void setDataLoader(DataLoader dataLoader) {
		listAdapter.setDataLoader(dataLoader, true);
        listAdapter.keepDataWhileRefresh = true;
	}
	
	/**
	 * Runs for both a pull on the frame and direct calls; it does not touch the frame's own
	 * refreshing indicator.
	 */
	public void refreshData() {
		super.refreshData();
		mIsPullToRefreshed = true;
	}
	
	
	/**
	 * Unlike refreshData, this also puts the frame into its refreshing state; with no frame
	 * attached it only reloads data.
	 */
	public void manulRefreshData() {
		super.refreshData();
		if(mPullToRefreshFrame != null){
			mPullToRefreshFrame.ManulRefreshing();
		}
		mIsPullToRefreshed = true;
	}

	/**
	 * 为Head增加Natvie 控件
	 */
	public void addCustomHeaderView() {
		
	}
	
    public void setOnScrollListener(android.widget.AbsListView.OnScrollListener l) {
    	super.setOnScrollListener(l);
    }
	
	@Override
	protected void listViewStateIdle() {
		// The flag is cleared before the callback, so the listener can re-arm itself through
		// setLayoutShowEnable(true) and be called on a later idle scroll.
		if (mShowInfoListener != null && mIsLayoutShowEnable && getDataCount() > 0) {
			mIsLayoutShowEnable = false;
			if (isFirstItemVisible()) {
				mShowInfoListener.showInfoView(true);
			} else {
				mShowInfoListener.showInfoView(false);
			}
		}

	}
	
	/**
	 * 是否在第一个显示页
	 * 
	 * @return
	 */
	private boolean isFirstItemVisible() {
		boolean isFirstItemVisible = true;
		if (this.getDataListAdapter() != null) {
			if (this.getDataCount() > 0) {
				if (this.getFirstVisiblePosition() <= 1) {
					View firstVisibleChild = this.getChildAt(0);
					if (firstVisibleChild != null) {
						isFirstItemVisible = firstVisibleChild.getTop() >= 0;
					} else {
						isFirstItemVisible = false;
					}
				} else {
					isFirstItemVisible = false;
				}
			} else {
				isFirstItemVisible = false;
			}
		} else {
			isFirstItemVisible = false;
		}

		return isFirstItemVisible;
	}
	
	private void addLoadingLayout() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		FrameLayout headerContainer = new FrameLayout(getContext());
		
		// Styled attributes come from the attribute set saved in initAttrs.
		TypedArray a = mContext.obtainStyledAttributes(mAttributeSet, R.styleable.PullToRefresh);
		mHeaderLoadingView = new FlipLoadingLayout(mContext, PullToRefreshBase.Mode.PULL_FROM_START,
				PullToRefreshBase.Orientation.VERTICAL, a);
		// Hidden until the pull-to-refresh frame shows it during a pull.
		mHeaderLoadingView.setVisibility(View.GONE);
		headerContainer.addView(mHeaderLoadingView, params);
		// The loading view is wrapped in a FrameLayout so its visibility can change without
		// removing the header row; false keeps the row non-selectable.
		this.addHeaderView(headerContainer, null, false);
		// Recycled only after the loading layout's constructor has read the attributes; recycling
		// earlier would leave it with an invalid array.
		a.recycle();
	}

	private void initRefreshListner() {
		if (mPullToRefreshFrame != null) {
			mPullToRefreshFrame.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull on the outer frame reloads data through this class's refreshData,
					// which also sets mIsPullToRefreshed.
					refreshData();
				}
			});
		}
	}
	
}
