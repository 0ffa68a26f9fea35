/*
 * Binds a DataItemResult to a GridView, inflating one layout per cell and filling its TextViews
 * from the item at that position. The optional setting map, taken from the result at construction,
 * pairs view resource ids with data keys. Without that map, cells are inflated but left unfilled.
 * Building the adapter already attaches it to the grid, so callers need no setAdapter call.
 */
package com.quaranor.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;

import java.util.Map;

public class GridViewDataAdapter extends BaseAdapter {
	
	protected Context mContext = null;
	protected DataItemResult mListData = null;
	protected LayoutInflater mInflater = null;
	protected int mItemLayout = 0;
	
	protected Map<Integer,String> adapterSetting = null;
	
	protected Handler mHandler = null;
	
	private GridView mGridView = null;

	public GridViewDataAdapter(Context context,
			DataItemResult data, GridView gridView,
			int itemLayoutID, Handler handler) {
		// The data must be non-null, since it is dereferenced just below without a check.
		this.mListData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mItemLayout = itemLayoutID;
		this.mHandler = handler;
		this.mGridView = gridView;
		
		if(this.mListData.hasAdaperSetting())
		{
			this.adapterSetting = this.mListData.getAdaperSetting();
		}
		
		this.mGridView.setAdapter(this);
	}

	@Override
	public int getCount() {
		return this.mListData.getDataCount();
	}

	@Override
	public Object getItem(int index) {
		return this.mListData.getItem(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newConvertView = convertView;
		// A recycled view skips inflation and is simply refilled with the new position's values.
		if(newConvertView == null)
		{
			newConvertView = this.mInflater.inflate(this.mItemLayout, null);
			if(newConvertView == null)return null;
		}
		
		if(this.adapterSetting != null)
		{
			DataItemDetail detail = this.mListData.getItem(position);
			if(detail != null)
			{
				TextView mapTextView = null;
				// Each mapped id is looked up in the cell, and ids missing from the layout are
				// skipped. For example, an entry pairing a title view id with "name" sets that
				// TextView to detail.getString("name").
				for(Integer resId : this.adapterSetting.keySet())
				{
					mapTextView = (TextView)newConvertView.findViewById(resId);
					if(mapTextView != null)
					{
						mapTextView.setText(detail.getString(this.adapterSetting.get(resId)));
					}
				}
			}
		}
		return newConvertView;
	}
}
