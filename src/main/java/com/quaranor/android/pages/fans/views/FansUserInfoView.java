/*
 * Builds a user summary row inside this LinearLayout and offers setters that fill in or hide each
 * part of it. The row holds a photo, a name line with badges, position and area text, a follow
 * button, an optional arrow and a strip of grid counters. If the hosting Context implements
 * OnClickListener, it receives taps on the row, and setShowRow and setHiddenRow switch that on and
 * off. The follow-button setters shrink the name width that the four-argument setTextNameTitle
 * computes, so call that one first. setImagePhoto starts a GetBitMapUtil download and passes the
 * bytes to FansPhotoFinish, and setGridViewData refills a list that the inner adapter reads.
 */
package com.quaranor.android.pages.fans.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.views.pulltorefresh.adapter.GridViewDataAdapter;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 自定义团队中的用户的显示View
 */
@SuppressLint("ClickableViewAccessibility")
public class FansUserInfoView extends LinearLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private GetBitMapUtil mGetImageUtil;
	private View mLayout;
	private RoundImageView mImagePhoto = null;

	private LinearLayout mUserNameLayout;

	private TextView mTextUserName;

	private RelativeLayout mUserLayout;
	private LinearLayout mUserInfoLayout;
	private ProgressBar mImageProgress;
	private FansAttentionButton mOprateBtn;
	private ImageView mRow;
	private TextView mTextName;

	private TextView mTextPosition;
	private TextView mTextArea;

	private GridView mGridView;
	private View mLine;
	private GridViewAdapter mAdapter = null;

	public FansUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public FansUserInfoView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated views become children of this view, and later
		// lookups on either mLayout or this reach the same tree.
		mLayout = mInflater.inflate(R.layout.fans_common_user_info, this, true);
		mUserInfoLayout = (LinearLayout) mLayout
				.findViewById(R.id.userInfoLayout);
		mImagePhoto = (RoundImageView) mLayout.findViewById(R.id.image_photo);
		mImageProgress = (ProgressBar) mLayout
				.findViewById(R.id.image_progress);
		mOprateBtn = (FansAttentionButton) mLayout
				.findViewById(R.id.attention_button);

		mRow = (ImageView) mLayout.findViewById(R.id.row);
		mTextName = (TextView) mLayout.findViewById(R.id.text_name);

		mTextPosition = (TextView) mLayout.findViewById(R.id.text_position);
		mTextArea = (TextView) mLayout.findViewById(R.id.text_area);

		mGridView = (GridView) mLayout.findViewById(R.id.griview);
		mLine = mLayout.findViewById(R.id.line);
		mUserNameLayout = (LinearLayout) findViewById(R.id.user_name_in_fan);
		mTextUserName = (TextView) findViewById(R.id.text_user_name);
		mUserLayout = (RelativeLayout) findViewById(R.id.user_info_layout);

		// Only a Context that implements OnClickListener gets row taps; for any other Context the
		// row has no listener.
		if (context instanceof OnClickListener) {
			mUserInfoLayout.setOnClickListener((OnClickListener) context);
		}
	}

	/**
	 * 设置隐藏列表右侧的下一层的箭头
	 */
	public void setHiddenRow() {
		mRow.setVisibility(View.GONE);
		// The listener is cleared and clickable is turned off, so the row neither reacts to taps
		// nor shows a pressed state.
		mUserInfoLayout.setOnClickListener(null);
		mUserInfoLayout.setClickable(false);
	}

	/**
	 * 设置显示列表右侧的下一层的箭头
	 */
	public void setShowRow() {
		mRow.setVisibility(View.VISIBLE);

		if (mContext instanceof OnClickListener) {
			mUserInfoLayout.setOnClickListener((OnClickListener) mContext);
		}
		mUserInfoLayout.setClickable(true);
	}

	/**
	 * 返回个人按钮
	 * 
	 */
	public FansAttentionButton getAttentionBtn() {
		return mOprateBtn;
	}

	/**
	 * 设置自定义控件的关注按钮的个人用户名称
	 */
	public void setPersonAttentionTitle(DataItemDetail item) {
		mOprateBtn.initPersonAttention(item);
		setAttentionTitle();
	}

	/**
	 * 设置自定义控件的关注按钮公司名称
	 */
	public void setCompanyAttentionTitle(DataItemDetail item) {
		mOprateBtn.initCompanyAttention(item);
		setAttentionTitle();

	}

	/**
	 * 设置自定义控件的关注按钮团队名称
	 */
	public void setTeamAttentionTitle(DataItemDetail item) {
		mOprateBtn.initTeamAttention(item);
		setAttentionTitle();
	}

	/**
	 * Reserves room for the follow button by setting an 8dp left margin and a 90dp right margin,
	 * and takes 68dp off mUserNameWidth. Every call subtracts another 68dp. For example, at
	 * density 2 a width of 520 becomes 384.
	 */
	public void setAttentionTitle() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) mUserLayout
				.getLayoutParams();
		// The cast requires mUserLayout to sit inside a RelativeLayout; the margins change the
		// existing params object.
		LP.setMargins((int) (8 * DeviceUtil.getScreenDensity()), 0,
				(int) (90 * DeviceUtil.getScreenDensity()), 0);
		mUserNameWidth = (int) (mUserNameWidth - 68 * DeviceUtil
				.getScreenDensity());
		mTextUserName.setMaxWidth(mUserNameWidth);
		mOprateBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 *            图片
	 */
	public void setImageBitMap(Bitmap bitmap) {
		mImagePhoto.setImageBitmap(bitmap);
	}

	/**
	 * 设置头像
	 * 
	 * @param mImageUrl
	 *            请求图片地址
	 * @param mDefalutImageID
	 *            默认图片id
	 * @param mPhotoFinish
	 *            下载完成回调
	 */
	public void setImagePhoto(String mImageUrl, int mDefalutImageID,
			final FansPhotoFinish mPhotoFinish) {
		// The placeholder is set only for ids above 0; an id of 0 keeps whatever drawable is
		// already shown.
		if (mDefalutImageID > 0) {
			mImagePhoto.setImageResource(mDefalutImageID);
		}
		// With a null or empty URL no download starts, the progress bar is hidden and the callback
		// still runs with null, so callers learn the load has finished either way.
		if (mImageUrl != null && !"".equals(mImageUrl)) {

			// The URL, target view and progress bar go to the constructor. Each call replaces
			// mGetImageUtil with a new task, and the callback only forwards the bytes.
			mGetImageUtil = new GetBitMapUtil(mContext, mImageUrl, mImagePhoto,
					mImageProgress, new GetBitMapUtil.ImageViewFinish() {

						@Override
						public void onSetImageFinish(byte[] data) {
							if (mPhotoFinish != null) {
								mPhotoFinish.onSetPhotoFinish(data);
							}
						}
					});
			mGetImageUtil.execute("");
		} else {
			mImageProgress.setVisibility(View.GONE);
			if (mPhotoFinish != null) {
				mPhotoFinish.onSetPhotoFinish(null);
			}
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param mImageUrl
	 *            请求图片地址
	 * @param mDefalutImageID
	 *            默认图片id
	 */
	public void setImagePhoto(String mImageUrl, int mDefalutImageID) {
		setImagePhoto(mImageUrl, mDefalutImageID, null);
	}

	/**
	 * 设置用户名称-默认两行
	 */
	public void setTextNameTitle(String _text) {
		setTextNameTitle(_text, false);
	}

	/**
	 * 设置用户名称
	 * 
	 * @param _text
	 *            名称
	 * @param _singleLine
	 *            false显示两行，true保持原有行数设置
	 */
	public void setTextNameTitle(String _text, boolean _singleLine) {
		if (_text == null || "".equals(_text)) {
			mTextName.setVisibility(View.GONE);
		} else {

			// false forces up to two wrapped lines; true leaves the line settings from an earlier
			// call or from the layout unchanged.
			if (!_singleLine) {
				mTextName.setSingleLine(_singleLine);
				mTextName.setMaxLines(2);
			}
			mTextName.setText(_text);
			mTextName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared with setAttentionTitle, which subtracts the button's width from this value. It stays
	 * 0 until the four-argument setTextNameTitle sets it.
	 */
	private int mUserNameWidth = 0;

	/**
	 * 设置用户名称
	 * 
	 * @param username
	 * 
	 * **/
	public void setTextNameTitle(String username, boolean isMyApply,
			boolean isHaspvtag, boolean isOfficial) {
		// An empty name returns before anything is touched, so the name layout keeps its current
		// visibility.
		if (username == null || "".equals(username)) {
			return;
		}

		// Reserves 100dp plus 22dp for each badge shown. For example, at density 3 on a 1080px
		// screen with two badges: 300 + 132 = 432, which leaves a maximum of 648px for the name.
		float hasWidth = 100 * DeviceUtil.getScreenDensity();
		mUserNameLayout.setVisibility(View.VISIBLE);
		// Badges are only ever made visible here, never hidden, so a view that is reused keeps
		// badges from an earlier call.
		if (isMyApply) {
			findViewById(R.id.fans_image).setVisibility(View.VISIBLE);
			hasWidth += DeviceUtil.getScreenDensity() * 22;
		}
		if (isHaspvtag) {
			findViewById(R.id.hasvtag_image).setVisibility(View.VISIBLE);
			hasWidth += DeviceUtil.getScreenDensity() * 22;
		}
		if (isOfficial) {
			findViewById(R.id.official_image).setVisibility(View.VISIBLE);
			hasWidth += DeviceUtil.getScreenDensity() * 22;
		}

		mUserNameWidth = (int) (DeviceUtil.getScreenPixelsWidth() - hasWidth);
		mTextUserName.setMaxWidth(mUserNameWidth);
		mTextUserName.setText(username);
	}

	/**
	 * 设置职能
	 * 
	 * @param _text
	 *            职位
	 */
	public void setTextPositionTitle(String _text) {
		// A null or empty text hides the position view so it takes no space.
		if (_text == null || "".equals(_text)) {
			mTextPosition.setVisibility(View.GONE);
		} else {
			mTextPosition.setText(_text);

			mTextPosition.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置区域文字
	 * 
	 * @param _text
	 *            显示文字
	 */
	public void setTextAreaTitle(String _text) {
		// Same rule as the position text: empty hides the view, anything else shows it.
		if (_text == null || "".equals(_text)) {
			mTextArea.setVisibility(View.GONE);
		} else {

			mTextArea.setText(_text);

			mTextArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This one instance is shared with GridViewAdapter.getView, which reads items from it by
	 * position.
	 */
	private DataItemResult mUserOperateList = new DataItemResult();

	/**
	 * 动态加载信息
	 */
	public void setGridViewData(DataItemResult _list) {
		// A null or empty list is ignored, and the grid keeps what it showed before.
		if (_list != null && _list.getDataCount() > 0) {
			// The list is emptied and refilled in place rather than replaced, because the adapter
			// was built with this object.
			mUserOperateList.clear().appendItems(_list);
			if (mAdapter == null) {
				// The column count is set only on the first fill; later lists of a different size
				// keep the first count.
				mGridView.setNumColumns(mUserOperateList.getDataCount());
				mAdapter = new GridViewAdapter(mContext, mUserOperateList,
						mGridView, R.layout.fans_common_user_info_gridview_item, null);

				mGridView.setAdapter(mAdapter);
				if (mContext instanceof AdapterView.OnItemClickListener) {
					mGridView
							.setOnItemClickListener((AdapterView.OnItemClickListener) mContext);
				}
				mGridView.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				// Returning true for ACTION_MOVE consumes drags so the grid does not scroll, while
				// taps still reach the item click listener.
				mGridView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return (event.getAction() == MotionEvent.ACTION_MOVE);
					}
				});
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 自定义的适配器
	 */
	private class GridViewAdapter extends GridViewDataAdapter {
		public GridViewAdapter(Context context, DataItemResult data,
				GridView gridView, int cellLayoutID, Handler handler) {
			super(context, data, gridView, cellLayoutID, handler);
		}

		/**
		 * Takes the title and number from the shared list. An empty number hides the count, and
		 * the first cell hides its left divider line.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			DataItemDetail item = mUserOperateList.getItem(position);
			View _view = super.getView(position, view, parent);
			TextView mTitle = (TextView) _view.findViewById(R.id.text_title);
			TextView mNum = (TextView) _view.findViewById(R.id.text_number);
			mTitle.setText(item.getString("title"));
			if (!"".equals(item.getString("number"))) {
				mNum.setText(item.getString("number"));
				mNum.setVisibility(View.VISIBLE);
			} else {
				mNum.setVisibility(View.GONE);
			}
			if (position == 0) {
				_view.findViewById(R.id.gridview_line).setVisibility(View.GONE);
			} else {
				_view
						.findViewById(R.id.gridview_line)
						.setVisibility(View.VISIBLE);
			}
			return _view;
		}
	}

	/**
	 * Receives the downloaded image bytes, or null when no URL was given.
	 */
	public interface FansPhotoFinish {
		void onSetPhotoFinish(byte[] data);
	}
}
