/*
 * Fills a GridView from a DataItemResult by copying strings from each row into TextViews chosen by
 * the result's adapter setting, which maps view ids to field names. The constructor stores its
 * inputs and attaches itself to the grid, so the grid then asks it for counts and views. getView
 * inflates the item layout when no view is recycled and binds every mapped field into it.
 */
package com.quaranor.android.views.pulltorefresh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

import java.util.Map;
import java.util.Set;

public class GridViewDataAdapter extends BaseAdapter {
    protected Context mContext = null;
    protected DataItemResult mListData = null;
    protected LayoutInflater mInflater = null;
    protected int mItemLayout = 0;
    protected Map<Integer, String> mAdapterSetting = null;
    protected Handler mHandler = null;
    private GridView mGridView = null;
    

    public GridViewDataAdapter(Context context, DataItemResult data, GridView  gridView, int itemLayoutID, Handler handler) {
        mListData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemLayout = itemLayoutID;
        mHandler = handler;
        mGridView = gridView;
        // The mapping is read once here; if the result has none, getView returns inflated rows
        // without setting any text.
        if (mListData.hasAdaperSetting()) {
            mAdapterSetting = mListData.getAdaperSetting();
        }
        // Attached last, after every field is set, since the grid may call getCount and getView as
        // soon as it has an adapter.
        mGridView.setAdapter(this);
    }
    
    public int getCount() {
        return mListData.getDataCount();
    }
    
    public Object getItem(int position) {
        return mListData.getItem(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        
        // Recycled views are reused as they are; a fresh one is inflated without a parent.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemLayout, null);
            if (convertView == null) {
                return view;
            }
            
        }
        
        if (mAdapterSetting != null) {
            DataItemDetail detail = mListData.getItem(position);
            if (detail != null) {
                Set<Integer> set = mAdapterSetting.keySet();
                // Each key is a view id and its value a field name; ids missing from the layout
                // are skipped, and every id found must belong to a TextView for the cast to hold.
                for (Integer key : set) {
                    TextView tv = (TextView)convertView.findViewById(key);
                    if (tv != null) {
                        tv.setText(detail.getString(mAdapterSetting.get(key)));
                    }
                }
            }
        }
        view = convertView;
        
        return view;
    }
}
