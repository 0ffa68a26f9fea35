/*
 * A list view with a pull-down-to-refresh header and an optional swipe-controlled info view. init
 * inflates the header, measures it, hides it with a negative top padding equal to its height, and
 * adds it as a non-selectable list header. onTouchEvent keeps the touch event in scrollEvent and
 * passes it to the down, move, up and cancel helpers; these track startY and move the shared state
 * field through PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING and DONE. changeHeaderViewByState
 * draws the header for each state. A refresh starts when the finger is released with the header
 * fully pulled, from reLoadData, or from handler message 2; onRefreshComplete or message 0 returns
 * the header to DONE.
 */
package com.quaranor.android.view.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;

import java.util.Date;

/**
 * 下拉刷新DataListView
 * 
 * 
 */
public class DataPullListView extends DataListView {
	/**
	 * 下拉刷新
	 */
	private static final int RATIO = 3; // 实际的padding的距离与界面上偏移距离的比例
	/**
	 * Header states read by changeHeaderViewByState; RELEASE_To_REFRESH means the header is pulled
	 * to at least its full height, and PULL_To_REFRESH means it is pulled less than that.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	protected static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * Shared by the touch helpers, the handler, reLoadData and onRefreshComplete; set it before
	 * calling changeHeaderViewByState, which draws whatever value it holds.
	 */
	protected int state;

	/**
	 * animation turns the arrow from 0 to -180 degrees when the header enters the release state;
	 * reverseAnimation turns it back when the header returns to the pull state. fillAfter keeps
	 * the arrow at its final angle.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * 信息提示
	 */
	private boolean isLayoutShow;

	private OnShowInfoListener mInfoListener;

	public interface OnShowInfoListener {
		void showInfoView(boolean isShow);
	}

	/**
	 * Records what the current gesture has committed to; it is reset to ACTION_DONE on down, up
	 * and cancel, so each choice lasts for one gesture.
	 */
	private enum CURRENT_VIEW_STATE {
		ACTION_DONE, // 整体滑动完成
		ACTION_LISTVIEW_REFRESH, // listView界面刷新
		ACTION_INFORM_SHOW, // 信息提示界面显示
		ACTION_INFORM_HIDDEN // 信息提示界面隐藏
	}

	/**
	 * Installing a listener marks the info view as shown and enables toggling, so the first upward
	 * swipe of more than 40 px hides it.
	 */
	public void setOnShowInfoListener(OnShowInfoListener infoListener) {
		this.mInfoListener = infoListener;
		isLayoutShow = true;
		hasUserInfo = true;
	}

	/**
	 * True only while the first row is visible and a pull-started refresh is marked; the DONE
	 * state clears the mark.
	 */
	public boolean isPullRefresh() {
		return getFirstVisiblePosition() == 0 && isPullDownRefresh;
	}

	/**
	 * Used to swallow touches while the adapter is loading and the top of the list is visible.
	 */
	private boolean isPullRefreshNow() {
		return listAdapter.dataLoadNow()
				&& getFirstVisiblePosition() == 0;
	}

	protected void addListFirstViewlayout(Context context) {
		// 如想在上部加入其他View，自此处处理；
	}

	public DataPullListView(Context context) {
		super(context);
	}

	public DataPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;

	private int startY;
	private boolean isStateChange;
	public boolean isRefreshable;
	private boolean isRecored;

	private int headContentHeight;
	public LayoutInflater inflater;
	public LinearLayout headView;
	private boolean isPullDownRefresh = false;

	// 判断信息提示界面是否能显示
	private boolean hasUserInfo = false;

	/**
	 * Compared against the raw finger offset, not the offset divided by RATIO.
	 */
	private final int MIN_SLIDE_DISTENCE = 40;// 滑动响应距离
	private boolean actionStart = false;// 滑动手势开始
	private CURRENT_VIEW_STATE viewState = CURRENT_VIEW_STATE.ACTION_DONE;
	private MotionEvent scrollEvent;
	private int distence;

	// 消息0：结束刷新；消息2：开始刷新
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Ends a refresh, like onRefreshComplete, but leaves the last-updated text
				// unchanged.
				case 0:
					state = DONE;
					changeHeaderViewByState();
					break;
				// Takes the same steps as a release past the full header height in
				// upEvent_doAction.
				case 2:
					state = REFRESHING;
					setSelection(0);
					isPullDownRefresh = true;
					changeHeaderViewByState();
					listAdapter.refreshData();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void init(Context context) {
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.pull_down_list_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		tipsTextview.setText(getContext().getString(R.string.fans_pulldown_pull_to_refresh));
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		lastUpdatedTextView
				.setText(getContext().getString(R.string.fans_pulldown_lastmodify)
						+ new Date().toLocaleString());

		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before that height is used to hide it.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// isSelectable is false, so the header row cannot be selected or clicked.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable = false;

		// 添加第一个元素
		addListFirstViewlayout(context);

		super.init(context);

		// The adapter is created after super.init, and setDataLoader below relies on it existing.
		listAdapter = new DataListAdapter(this);
		listAdapter.keepDataWhileRefresh = true;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While loading at the top, the event is consumed and not passed to super, so the list
		// cannot be scrolled or pulled again.
		if (isPullRefreshNow()) {
			// 正在刷新时消费事件
			return true;
		} else {
			if (isRefreshable) {
				if (isPullRefreshNow()) {
					return super.onTouchEvent(ev);
				}
				// 像素点偏移
				distence = 0;
				// The helpers read the finger's Y position from this stored event, not from a
				// parameter.
				scrollEvent = ev;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					actionStart = true;
					viewState = CURRENT_VIEW_STATE.ACTION_DONE;
					downEvent_doAction();
					break;
				case MotionEvent.ACTION_UP:
					upEvent_doAction();
					actionStart = false;
					viewState = CURRENT_VIEW_STATE.ACTION_DONE;
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelEvent_doAction();
					actionStart = false;
					viewState = CURRENT_VIEW_STATE.ACTION_DONE;
					break;
				case MotionEvent.ACTION_MOVE:
					moveEvent_doAction();
					break;
				default:
					break;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setDataLoader(DataLoader setDataLoader) {
		listAdapter.setDataLoader(setDataLoader, true);
	}

	/**
	 * Sets state to target and records in isStateChange whether it differed.
	 * changeHeaderViewByState replays the arrow animation only when this is true, so repeated move
	 * events within the same state do not restart the animation on every frame.
	 */
	public boolean isChangeState(int target) {
		int oldState = state;
		if (oldState == target) {
			isStateChange = false;
		} else {
			state = target;
			isStateChange = true;
		}
		return isStateChange;
	}

	/**
	 * 按下动作
	 */
	private void downEvent_doAction() {
		// Only records a start point when the list is at its top, and only once per gesture, so a
		// later down cannot move startY.
		if (getFirstVisiblePosition() == 0) {
			if (!isRecored) {
				isRecored = true;
				startY = (int) scrollEvent.getY();
				state = PULL_To_REFRESH;
				// state was assigned just before this call, so it finds no change and leaves
				// isStateChange false.
				isChangeState(state);
				isPullDownRefresh = false;
				distence = 0;
			}
		}
	}

	/**
	 * 手指抬起时候的动作
	 */
	private void upEvent_doAction() {
		// A release with no started gesture only clears the record flag.
		if (actionStart == false) {
			isRecored = false;
			return;
		}
		int tempYup = (int) scrollEvent.getY() - startY;
		distence = tempYup;

		// The refresh fires when the header's bottom reaches its full height. For example, with a
		// 100 px header, a 300 px pull gives 300/3 = 100 px of padding change, the padding becomes
		// 0 and the bottom becomes 100, so the data refreshes.
		if (headView.getBottom() >= 0 && getFirstVisiblePosition() == 0) {
			// 刷新数据
			if (headView.getBottom() >= headContentHeight) {
				setSelection(0);
				state = REFRESHING;
				isPullDownRefresh = true;
				changeHeaderViewByState();
				listAdapter.refreshData();
			} else if (headView.getBottom() < headContentHeight
					&& getFirstVisiblePosition() == 0) {
				state = DONE;
				changeHeaderViewByState();
			}

			isRecored = false;
		} else {
			// The header has scrolled away or the list is not at its top, so the header is hidden
			// again without changing state.
			isRecored = false;
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
		}

	}

	private void cancelEvent_doAction() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 移动的时候做出操作
	 */
	private void moveEvent_doAction() {
		// 像素差
		int tempY = (int) scrollEvent.getY();
		// A move with no recorded start begins tracking here, so the pull is measured from where
		// the finger was first seen.
		if (!isRecored) {
			isRecored = true;
			startY = tempY;
			distence = 0;
			state = PULL_To_REFRESH;
			isChangeState(state);
			isPullDownRefresh = false;
			actionStart = true;
		}

		// 判断滑动动作是否有效
		if (actionStart == false) {
			isRecored = false;
			return;
		}

		distence = tempY - startY;

		// No movement, or a gesture already committed to the info view, stops all pull handling
		// for this event.
		if (distence == 0
				|| viewState == CURRENT_VIEW_STATE.ACTION_INFORM_SHOW
				|| viewState == CURRENT_VIEW_STATE.ACTION_INFORM_HIDDEN) {
			return;
		}

		// Shows the info view on a downward swipe of more than 40 px at the top, if it is hidden
		// and a listener is installed. This check comes before the pull branch, so with info
		// enabled a long downward swipe opens the info view instead of pulling the header.
		if (distence > MIN_SLIDE_DISTENCE && getFirstVisiblePosition() == 0
				&& !isLayoutShow && hasUserInfo) {
			viewState = CURRENT_VIEW_STATE.ACTION_INFORM_SHOW;
			showLayout();
		} else if (distence < -1 * MIN_SLIDE_DISTENCE && isLayoutShow
				&& hasUserInfo
				&& viewState != CURRENT_VIEW_STATE.ACTION_LISTVIEW_REFRESH) {
			// An upward swipe of more than 40 px hides the info view, unless this gesture has
			// already started pulling the header.
			viewState = CURRENT_VIEW_STATE.ACTION_INFORM_HIDDEN;
			dismissLayout();
		} else if (viewState != CURRENT_VIEW_STATE.ACTION_INFORM_HIDDEN
				&& viewState != CURRENT_VIEW_STATE.ACTION_INFORM_SHOW) {
			// 可以拉动刷新
			distence = (tempY - startY) / RATIO;
			// The finger offset is divided by RATIO, so the header moves a third as far as the
			// finger: a 150 px drag shifts the padding by 50 px.
			pullListRefresh(distence);
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param distence 下拉距离
	 */
	private void pullListRefresh(int distence) {

		// The bottom read here comes from the layout made before this padding change, so the
		// switch between pull and release takes effect on the following move.
		if (distence > 0 && getFirstVisiblePosition() == 0) {
			// 推拉距离判断
			if (headView.getBottom() >= headContentHeight) {
				isChangeState(RELEASE_To_REFRESH);
				changeHeaderViewByState();
				headView.setPadding(0, distence
						+ (-1 * headContentHeight), 0, 0);
				// Marks the gesture as a header pull, which blocks the info-hide branch until the
				// gesture ends.
				viewState = CURRENT_VIEW_STATE.ACTION_LISTVIEW_REFRESH;
			} else if (headView.getBottom() < headContentHeight) {
				isChangeState(PULL_To_REFRESH);
				changeHeaderViewByState();
				headView.setPadding(0, distence
						+ (-1 * headContentHeight), 0, 0);
				viewState = CURRENT_VIEW_STATE.ACTION_LISTVIEW_REFRESH;
			}
		}

	}

	private void dismissLayout() {
		if (mInfoListener != null && isLayoutShow) {
			isLayoutShow = false;
			mInfoListener.showInfoView(isLayoutShow);
		}
	}

	private void showLayout() {
		if (mInfoListener != null && !isLayoutShow) {
			isLayoutShow = true;
			mInfoListener.showInfoView(isLayoutShow);
			// Scrolls back to the first row so that the revealed info view and the header area are
			// visible.
			setSelection(0);
		}
	}

	/**
	 * The RELEASE_To_REFRESH and PULL_To_REFRESH cases only change the header when isStateChange
	 * is set. REFRESHING sets the padding to 0 to show the whole header, and DONE hides the header
	 * again and clears isPullDownRefresh.
	 */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			if (isStateChange) {
				arrowImageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipsTextview.setVisibility(View.VISIBLE);
				lastUpdatedTextView.setVisibility(View.VISIBLE);

				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);

				tipsTextview
						.setText(getContext().getString(R.string.fans_pulldown_release_to_refresh));
			}
			break;
		case PULL_To_REFRESH:
			if (isStateChange) {
				progressBar.setVisibility(View.GONE);
				tipsTextview.setVisibility(View.VISIBLE);
				lastUpdatedTextView.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.VISIBLE);

				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);

				tipsTextview
						.setText(getContext().getString(R.string.fans_pulldown_pull_to_refresh));

			}
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			tipsTextview
					.setText(getContext().getString(R.string.fans_pulldown_refreshing));
			break;
		case DONE:
			setSelection(0);
			isPullDownRefresh = false;
			arrowImageView.clearAnimation();
			headView.setPadding(0, -1 * headContentHeight, 0, 0);

			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			arrowImageView.setImageResource(R.drawable.pull_down_listview_arrow);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			tipsTextview.setText(getContext().getString(R.string.fans_pulldown_pull_to_refresh));
			break;
		default:
			break;
		}
	}

	/**
	 * 手动刷新数据
	 */
	public void reLoadData() {
		// Does nothing while a load is in progress. Unlike handler message 2, it does not set
		// isPullDownRefresh.
		if (listAdapter.dataLoadNow() == false) {
			setSelection(0);
			state = REFRESHING;
			changeHeaderViewByState();
			listAdapter.refreshData();
		}
	}

	/**
	 * Also stamps the current time into the last-updated text before hiding the header.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView
				.setText(getContext().getString(R.string.fans_pulldown_lastmodify)
						+ new Date().toLocaleString());
		changeHeaderViewByState();
	}

	protected void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The parent size and padding passed are 0, so the width spec comes from the layout params
		// alone; this defaults to FILL_PARENT when the header has no layout params.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the height is UNSPECIFIED so the
		// header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
