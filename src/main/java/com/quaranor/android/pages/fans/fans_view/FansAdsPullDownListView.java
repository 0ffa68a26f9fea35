/*
 * A pull-to-refresh list whose first header row holds an ads area and three topic labels.
 * addListFirstViewlayout inflates that row, keeps references to its parts, hides the ads area and
 * adds the row as a header. setFansAdsShow and setFansAdsHidden then toggle the ads area.
 */
package com.quaranor.android.pages.fans.fans_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.view.listview.DataPullListView;

/** 
 * 下拉刷新  带广告的上拉刷新 
 * 
 * */
public class FansAdsPullDownListView extends DataPullListView {

	public View adsView;
	public LinearLayout   adslayout ;		 // 广告区域父控件 	
	
	public TextView topic1 ; 
	public TextView topic2  ; 
	public TextView topic3 ; 
	
	public FansAdsPullDownListView(Context context) {
		super(context);
	}

	public FansAdsPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(Context context) {
		super.init(context);
	}
	
	@Override
	public void addListFirstViewlayout(Context context) {
		adsView = (LinearLayout) inflater.inflate(R.layout.fans_all_trends_first_item, null);
		adslayout = (LinearLayout) adsView.findViewById(R.id.fans_all_trends_ads);
		this.topic1 = (TextView) adsView.findViewById(R.id.fans_all_trends_topic1);
		this.topic2 = (TextView) adsView.findViewById(R.id.fans_all_trends_topic2);
		this.topic3 = (TextView) adsView.findViewById(R.id.fans_all_trends_topic3);
		this.adslayout.setVisibility(View.GONE);
		
		// Each label gets one third of the screen width, e.g. 1080 px gives 360 px. The same
		// params object goes to all three, so a later change to one label's params affects the
		// others.
		ViewGroup.LayoutParams param = topic1.getLayoutParams();
		param.width = DeviceUtil.getScreenPixelsWidth()/3;
		topic1.setLayoutParams(param);
		topic2.setLayoutParams(param);
		topic3.setLayoutParams(param);
		
		// The false flag makes the header row unselectable.
		addHeaderView(adsView,null,false);
	}
	
	/**
	 * Returns the declared layout height, which for MATCH_PARENT or WRAP_CONTENT is a negative
	 * constant rather than a measured size; returns 0 before the header exists.
	 */
	public int getAdsViewHeight(){
		if(null == adslayout){
			return 0 ;
		}else{
			return adslayout.getLayoutParams().height ;
		} 
	}
	
	public void setFansAdsHidden(){
		if(null != adslayout){
			adslayout.setVisibility(View.GONE);
		} 
	}
	
	public void setFansAdsShow(){
		if(null != adslayout){
			adslayout.setVisibility(View.VISIBLE);
		} 
	}

}
