/*
 * Shows the empty state of a DataListView: an image, a message and an optional button. bindView
 * looks up the views, and when the adapter's list data carries an error it shows that message, or
 * the default text, in smaller grey type. Every setter checks its view for null first, so calls
 * made before bindView do nothing. setOnClickListener and setOnNullButtonClickListener both
 * replace the button's single click listener, so whichever runs last wins. bindData is empty, and
 * all content comes from the setters.
 */
package com.quaranor.android.pages.fans.views.cell;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 用于DataListView 数据加载为空的时候 显示的 布局
 * 
 * 通过外部调用 setEmptyCellText(int imageID, String nullTitle ,String
 * buttonTitle ,NullButtonClick nullButtonClick )设置
 * 
 * 
 */
public class FansListViewEmptyCell extends DataListCell {

	private View mCachedView;
	private ImageView mNullImage;
	private TextView mNullMessage;
	private Button mNullButton;
	private RelativeLayout mNullLayout;

	/**
	 * 设置显示
	 * 
	 * @param Height
	 */
	public void setLayoutHeght(int Height) {
		// Non-positive heights are ignored, as are calls made before bindView.
		if (mNullLayout != null && Height > 0) {
			ViewGroup.LayoutParams Layparams = mNullLayout.getLayoutParams();
			Layparams.height = Height;
			mNullLayout.setLayoutParams(Layparams);
		}
	}

	/**
	 * 设置显示
	 * 
	 * @param Width
	 */
	public void setLayoutWidth(int Width) {
		if (mNullLayout != null && Width > 0) {
			ViewGroup.LayoutParams Layparams = mNullLayout.getLayoutParams();
			Layparams.width = Width;
			mNullLayout.setLayoutParams(Layparams);
		}
	}

	/**
	 * 自定义按钮
	 * 
	 * @param listener
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so this cannot clear an existing listener.
		if (mNullButton != null && listener != null) {
			mNullButton.setOnClickListener(listener);
		}
	}

	private NullButtonClick mButtonClick;

	/**
	 * 设置接口回调
	 * 
	 * @param listener
	 */
	public void setOnNullButtonClickListener(NullButtonClick listener) {
		// The callback is stored in a field, and the wrapper calls it only when the clicked view's
		// id is nullButton.
		if (mNullButton != null && listener != null) {
			mButtonClick = listener;
			mNullButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.nullButton:
						mButtonClick.onNullButtonClick();
						break;
					}
				}
			});
		}
	}

	/**
	 * 动态设置按钮的标题文字
	 * 
	 * @param title
	 */
	public void setNullButtonTitle(String title) {
		if (mNullButton != null) {
			// An empty title hides the button; any other title shows it with that text.
			if ("".equals(title)) {
				mNullButton.setVisibility(View.GONE);
			} else {
				mNullButton.setText(title);
				mNullButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 动态显示按钮文字
	 */
	public void showNullButton() {
		if (mNullButton != null) {
			mNullButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏按钮
	 */
	public void hiddenNullButton() {
		if (mNullButton != null) {
			mNullButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置为默认的空数据显示文字
	 */
	public void setEmptyText() {
		setEmptyText("");
	}

	/**
	 * 动态设置为空数据的显示文字
	 * 
	 * @param text
	 */
	public void setEmptyText(String text) {
		// An empty string is swapped for the default empty-data string resource.
		if (mNullMessage != null) {
			if ("".equals(text)) {
				mNullMessage.setText(AppCoreInfo
						.getString(R.string.common_text_data_is_empty));
			} else {
				mNullMessage.setText(text);
			}
		}
	}

	/**
	 * 设置显示图标 如果资源保存为小于等于0 图片隐藏
	 * 
	 * @param ImageResource
	 */
	public void setImageResource(int ImageResource) {
		if (mNullImage != null) {
			// Resource ids of 0 or below hide the image.
			if (ImageResource <= 0) {
				mNullImage.setVisibility(View.GONE);
			} else {
				mNullImage.setImageResource(ImageResource);
				mNullImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置文字
	 * 
	 * @param imageID
	 *            图片ID
	 * @param nullTitle
	 *            显示空数据文字
	 */
	public void setEmptyCellText(int imageID, String nullTitle) {
		setImageResource(imageID);
		setEmptyText(nullTitle);
		// This overload always hides the button.
		setNullButtonTitle("");
	}

	/**
	 * 设置文字
	 * 
	 * @param imageID
	 *            图标显示ID
	 * @param nullTitle
	 *            显示标题
	 * @param buttonTitle
	 *            按钮显示
	 * @param nullButtonClick
	 *            按钮回调接口,如果不需要按钮，把参数 buttonTitle传""
	 */
	public void setEmptyCellText(int imageID, String nullTitle,
			String buttonTitle, NullButtonClick nullButtonClick) {
		setImageResource(imageID);
		setEmptyText(nullTitle);
		setNullButtonTitle(buttonTitle);

		// A null callback leaves any listener already on the button in place.
		if (nullButtonClick != null) {
			setOnNullButtonClickListener(nullButtonClick);
		}
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_common_nodata_view;
	}

	@Override
	public void bindView() {
		mCachedView = getCellView();

		DataItemResult mListData = mAdapter.getListData();
		// When the list data reports an error, its trimmed message replaces the empty-data text; a
		// blank message falls back to the default string.
		if (mListData != null && mListData.hasError) {
			String errorMsg = mListData.message.trim();

			// 错误信息为空时显示默认文字
			if (errorMsg.length() < 1) {
				errorMsg = AppCoreInfo
						.getString(R.string.common_text_data_is_empty);
			}

			mNullMessage = (TextView) mCachedView
					.findViewById(R.id.nullMessage);
			// The size is 12 in scaled pixels, the default unit for setTextSize, and the grey
			// colour applies only in the error case.
			mNullMessage.setTextSize(12);
			mNullMessage.setTextColor(Color.parseColor("#A6A6A6"));
			setEmptyText(errorMsg);

		}

		// These lookups run after the error branch, which found nullMessage on its own;
		// mNullMessage is assigned the same view again here.
		mNullLayout = (RelativeLayout) mCachedView.findViewById(R.id.No_Layout);
		mNullImage = (ImageView) mCachedView.findViewById(R.id.nullImage);
		mNullMessage = (TextView) mCachedView.findViewById(R.id.nullMessage);
		mNullButton = (Button) mCachedView.findViewById(R.id.nullButton);

	}

	@Override
	public void bindData() {
	}

	/***
	 * 自定义按钮接口，如果使用setOnClickListener会覆盖setOnNullButtonClickListener，
	 * 提供外部调用者设计接口。
	 */
	public interface NullButtonClick {
		void onNullButtonClick();
	}

}
