/*
 * List cell shown when a fans list has no rows. It inflates a layout with an image, a message and
 * a button, and it offers setters for those views. The view fields are assigned only inside
 * getView, so setters called before the first getView find null views and do nothing. After that,
 * the setters act on the most recently built view. When the adapter's data carries an error,
 * getView shows its trimmed message in small grey text, falling back to the shared empty-data
 * string.
 */
package com.quaranor.android.pages.fans.fans_empty_cell;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.ListViewCell;

public class FansListViewEmptyCell extends ListViewCell {

	/**
	 * Set only by setOnNullButtonClickListener and read by the click handler it installs.
	 */
	private NullButtonClick mButtonClick;

	public FansListViewEmptyCell() {
		super(R.layout.fans_common_nodata_view);
	}

	public FansListViewEmptyCell(int layoutID) {
		super(layoutID);
	}

	private RelativeLayout nullLayout;
	
	/**
	 * 设置当前布局高
	 * 
	 * @param height
	 */
	public void setLayoutHeght(int height) {
		// Non-positive heights are ignored and the layout keeps its current height; the width
		// setter follows the same rule.
		if (nullLayout != null && height > 0) {
			ViewGroup.LayoutParams layoutParams = nullLayout.getLayoutParams();
			layoutParams.height = height;
			nullLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置当前布局宽
	 * 
	 * @param width
	 */
	public void setLayoutWidth(int width) {
		if (nullLayout != null && width > 0) {
			ViewGroup.LayoutParams layoutParams = nullLayout.getLayoutParams();
			layoutParams.width = width;
			nullLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 注册零结果点击事件
	 * 
	 * @param onClickListener
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// A view keeps one click listener, so this replaces any handler installed by
		// setOnNullButtonClickListener, and the reverse also holds.
		if (nullButton != null && onClickListener != null) {
			nullButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 注册零结果点击按钮事件
	 * 
	 * @param nullButtonClick
	 */
	public void setOnNullButtonClickListener(NullButtonClick nullButtonClick) {
		// If the button is not bound yet, nothing is stored, so the callback is dropped rather
		// than kept for later.
		if (nullButton != null && nullButtonClick != null) {
			this.mButtonClick = nullButtonClick;
			nullButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case (R.id.nullButton):// 当前点击事件为零结果按钮
						mButtonClick.onNullButtonClick();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 设置零结果按钮显示文字
	 * 
	 * @param buttonTitle
	 */
	public void setNullButtonTitle(String buttonTitle) {
		if (nullButton != null) {
			// 设置按钮的内容文字
			if ("".equals(buttonTitle)) {// 零结果按钮显示内容为空
				nullButton.setVisibility(View.GONE);
			} else {
				nullButton.setText(buttonTitle);
				nullButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示零结果按钮
	 */
	public void showNullButton() {
		if (nullButton != null) {
			nullButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏零结果按钮
	 */
	public void hiddenNullButton() {
		if (nullButton != null) {
			nullButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置零结果文字描述
	 */
	public void setEmptyText() {
		setEmptyText("");
	}

	/**
	 * 设置零结果文字描述
	 * 
	 * @param emptyMsg
	 */
	public void setEmptyText(String emptyMsg) {
		if (nullMessage != null) {
			// 设置零结果内容文字
			if ("".equals(emptyMsg)) {
				nullMessage.setText(AppCoreInfo.getString(R.string.common_text_data_is_empty));
			} else {
				nullMessage.setText(emptyMsg);
			}
		}
	}

	/**
	 * 设置零结果图片
	 * 
	 * @param resourceId 图片资源ID
	 */
	public void setImageResource(int resourceId) {
		if (nullImage != null) {
			// 设置零结果图片
			if (resourceId <= 0) {
				nullImage.setVisibility(View.GONE);
			} else {
				nullImage.setImageResource(resourceId);
				nullImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置零结果当前内容信息
	 * 
	 * @param resourceId 图片资源ID
	 * @param nullTitle
	 * @param buttonTitle
	 */
	public void setEmptyCellText(int resourceId, String nullTitle, String buttonTitle) {
		setImageResource(resourceId);
		setEmptyText(nullTitle);
		setNullButtonTitle(buttonTitle);
	}

	/**
	 * 设置零结果当前内容信息
	 * 
	 * @param resourceId 图片资源ID
	 * @param nullTitle
	 * @param buttonTitle
	 * @param nullButtonClick
	 */
	public void setEmptyCellText(int resourceId, String nullTitle, String buttonTitle, NullButtonClick nullButtonClick) {
		setImageResource(resourceId);
		setEmptyText(nullTitle);
		setNullButtonTitle(buttonTitle);
		// A null callback keeps whatever click handler was registered earlier.
		if (nullButtonClick != null)
			setOnNullButtonClickListener(nullButtonClick);
	}

	/**
	 * 零结果按钮的点击事件接口
	 * 
	 */
	public interface NullButtonClick {

		/**
		 * 零结果按钮的点击事件
		 */
		public void onNullButtonClick();

	}

	private ImageView nullImage;

	private TextView nullMessage;

	private Button nullButton;

	@Override
	public View getView(DataListAdapter adapter, int position, View convertView) {

		View view = super.getView(adapter, position, convertView);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		DataItemResult listData = adapter.getListData();
		if (listData != null && listData.hasError) {
			// The message is trimmed first, so a whitespace-only message such as "  " also falls
			// back to the empty-data string.
			String emptyMsg = listData.message.trim();
			if (emptyMsg.length() < 1) {
				emptyMsg = AppCoreInfo.getString(R.string.common_text_data_is_empty);
			}
			// nullMessage is looked up here so that setEmptyText has a view to write to; it is
			// looked up again below from the same view.
			nullMessage = (TextView) view.findViewById(R.id.nullMessage);
			nullMessage.setTextSize(12);
			nullMessage.setTextColor(Color.parseColor("#A6A6A6"));
			setEmptyText(emptyMsg);
		}

		// These lookups run on every getView call, so the setters always act on the views of the
		// latest returned view.
		nullLayout = (RelativeLayout) view.findViewById(R.id.nullLayout);

		nullImage = (ImageView) view.findViewById(R.id.nullImage);
		nullMessage = (TextView) view.findViewById(R.id.nullMessage);
		nullButton = (Button) view.findViewById(R.id.nullButton);
		return view;
	}

}
