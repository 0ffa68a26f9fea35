/*
 * Lists the products offered for one service and returns the one the user taps to the screen that
 * opened it. The incoming item supplies the service id for the product request and the product id
 * for the check mark. The item must be read before the list loads, because both the loader and
 * each cell read it. A tap packs the tapped row's item under "selectedItem" and finishes with
 * RESULT_OK.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class ServicePackageActivity extends JobBasicActivity implements AdapterView.OnItemClickListener
{

    private CommonTopView mTopView = null;
    
    private DataListView mList = null;
    
    /**
     * Starts empty so the loader and cells still have an item to read when no "mItem" extra
     * arrives.
     */
    private DataItemDetail mItem = new DataItemDetail();
    
    /**
     * Starts this screen for a result with request code 0; the caller gets the picked product back
     * under "selectedItem" in its onActivityResult.
     */
    public static void show(Activity mRootActivity,DataItemDetail old_item)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mItem",old_item);
        intent.setClass(mRootActivity, ServicePackageActivity.class);
        intent.putExtras(bundle);
        mRootActivity.startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onInitParams(Bundle bundle)
    {
        // A missing extra keeps the empty default item instead of replacing it with null.
        if(bundle.getParcelable("mItem") != null)
            mItem = (DataItemDetail)bundle.getParcelable("mItem");
    }
    
    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.my_51job_added_service_package);
        
        init();
    }
    
    public void init()
    {
        mTopView = (CommonTopView)findViewById(R.id.topView);
        mTopView.setAppTitle(getString(R.string.activity_title_service_package));
        
        mList = (DataListView)findViewById(R.id.my_51job_my_service_package);
        mList.setDataCellClass(My51JobServicePackageCell.class,this);
        mList.setDivider(null);
        mList.setOnItemClickListener(this);
        // reload_id and page_index are ignored, so every load asks for the same product list for
        // the current service id.
        mList.setDataLoader(new DataLoader(){
            @Override
            public DataItemResult fetchData(DataListAdapter mAdapter, int reload_id, int page_index)
            {
                // A null response from ApiService becomes this empty result, so the list never
                // receives null.
                DataItemResult result_text = new DataItemResult();
                DataItemResult result = ApiService.get_product_list(mItem.getString("serviceid"));
                
                if(result!=null)
                {   
                    // A message that starts with this fixed parse-error prefix is replaced by a
                    // short retry prompt before the list shows it.
                    if(result.message.startsWith("数据解析出错，错误信息如下：\r\n"))
                        result.message = "数据加载失败，点击重试！";
                    result_text = result;
                }
                
                return result_text;
            }
            
        });
    }
    
    /**
     * Row view for one product: its name, a divider and a check mark on the product already
     * chosen.
     */
    private class My51JobServicePackageCell extends DataListCell{
        
        private TextView mPackageInfo;
        private View mDividerLine = null;
        private ImageView mSelectView = null;
        @Override
        public int getCellViewLayoutID()
        {
            return R.layout.my_51job_added_service_package_item;
        }

        @Override
        public void bindData()
        {
            int dataCount = mAdapter.getListData().getDataCount();
            // The last row gets a plain full-width grey line; every other row uses the inset line
            // drawable.
            if (mPosition == dataCount - 1)
            {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            }
            else
            {
                mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            
            mPackageInfo.setText(mDetail.getString("productname"));
            
            // The check mark shows only on the row whose productid equals the productid of the
            // item passed into this screen.
            mSelectView.setVisibility(mDetail.getString("productid").equals(ServicePackageActivity.this.mItem.getString("productid")) ? View.VISIBLE:View.GONE);
        }   

        @Override
        public void bindView()
        {
            // bindData uses these three fields directly, so they must be looked up before any data
            // is bound.
            mDividerLine = findViewById(R.id.divider_line);
            mPackageInfo = (TextView)findViewById(R.id.packageInfo);
            mSelectView = (ImageView)findViewById(R.id.item_selected);
        }
     
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // This local shadows the field, so the incoming item stays unchanged.
        DataItemDetail mItem=(DataItemDetail)parent.getItemAtPosition(position);
        setCallBackResultData(mItem);
    }
    
    protected void setCallBackResultData(DataItemDetail result)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedItem",result);
        BasicActivityFinish(RESULT_OK, bundle);
    }
    

 
}
