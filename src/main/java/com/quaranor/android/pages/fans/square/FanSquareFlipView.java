/*
 * A flip page that shows up to four recommended companies or teams as cards in a non-scrolling
 * grid. Flags on the list item it is bound to decide which kind it shows. initView inflates the
 * layout and calls initParams, which picks the list type and starts getDataTask. When that task
 * finishes it either fills mItems and builds the adapter through initGridView, or turns the
 * loading cell into a tappable no-data prompt. Taps on that prompt or on the refresh row call
 * reloadData, guarded by mLoading, and taps on a card open the company or team page.
 */
package com.quaranor.android.pages.fans.square;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.team.TeamCardActivity;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.CommonGridView;
import com.quaranor.android.views.pulltorefresh.adapter.GridViewDataAdapter;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.flip.DataPageFlipDetailView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

public class FanSquareFlipView extends DataPageFlipDetailView implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private View mLayout = null;
    private RelativeLayout mContentLayout;
    private RelativeLayout mLoadingLayout;
    private ProgressBar mProgress;
    private TextView mLoadingText;
    private LinearLayout mRefreshLayout;
    public  CommonGridView mFridview = null;
    
    /**
     * Backing list for the grid and for onItemClick, so a grid position indexes straight into it;
     * each successful load refills this same object in place.
     */
    private DataItemResult mItems = new DataItemResult();
    /**
     * True while a fetch is running; onClick checks it so repeated taps never start overlapping
     * tasks.
     */
    private boolean mLoading = false;
    private FanSquareGridviewAdapter mAdapter = null;
    /**
     * Set by the first finished load, whether it succeeded or not, so the static handler is
     * signalled at most once per instance.
     */
    private boolean mIsLoaded = false;
    /**
     * Static, so one handler set through setHandler is shared by every instance of this view; when
     * it is null no signal is sent.
     */
    private static MessageHandler mHandler = null;
    private JobBasicActivity mRootActivity;
    private ImageDownLoadUtil mLoadUtil = new ImageDownLoadUtil();
    
    private enum LIST_VIEW_TYPE
    {
        COMPANY_LIST_VIEW,
        TEAM_LIST_VIEW
    }
    /**
     * Defaults to companies; initParams changes it only when the bound item carries isCompany or
     * isTeam, so an item with neither flag loads companies.
     */
    private LIST_VIEW_TYPE mListviewType = LIST_VIEW_TYPE.COMPANY_LIST_VIEW;

    /**
     * The context must be a JobBasicActivity, or the cast throws ClassCastException.
     */
    public FanSquareFlipView(Context context) {
        super(context);
        mRootActivity = (JobBasicActivity) context;
    }

    /**
     * Builds the view on the activity's base context while keeping the activity itself for tasks,
     * image loading and navigation.
     */
    public FanSquareFlipView(JobBasicActivity mActivity) {
        super(mActivity.getBaseContext());
        mRootActivity = mActivity;
    }

    @Override
    public void initView() {
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.fans_square_flip_gridview, null);
        mContentLayout = (RelativeLayout) mLayout.findViewById(R.id.contentLayout);
        mLoadingLayout = (RelativeLayout) mLayout.findViewById(R.id.loading_layout);
        mProgress = (ProgressBar) mLayout.findViewById(R.id.loading_progress);
        mLoadingText = (TextView) mLayout.findViewById(R.id.loading_textview);
        mRefreshLayout = (LinearLayout) mLayout.findViewById(R.id.fans_square_refresh_layout);
        mFridview = (CommonGridView) mLayout.findViewById(R.id.fans_square_flip_gridview);
        mFridview.setOnItemClickListener(this);
        addView(mLayout);
        // The layout is added before its params are read, so getLayoutParams returns the params
        // that addView assigned; the cast assumes they are LinearLayout.LayoutParams, and the page
        // is sized to this view's current width and height.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
        param.width = getWidth();
        param.height = getHeight();
        mLayout.setLayoutParams(param);
        // Must come after the views are found, because initParams disables grid scrolling and the
        // task it starts later works on these layouts.
        initParams();
    }
    private void initParams() {
        DataItemDetail item = getListItem();
        mFridview.setScrollEnable(false);
        // isCompany is checked first, so an item carrying both flags shows companies.
        if (item.getBoolean("isCompany"))
        {
            mListviewType = LIST_VIEW_TYPE.COMPANY_LIST_VIEW;
        }
        else if (item.getBoolean("isTeam"))
        {
            mListviewType = LIST_VIEW_TYPE.TEAM_LIST_VIEW;
        }
        // The string argument is not used by doInBackground.
        new getDataTask().execute("");
    }
    /**
     * Runs only after a successful non-empty load: it swaps the loading cell for the content area,
     * arms the refresh row and builds a new adapter over mItems each time.
     */
    private void initGridView()
    {
        mContentLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mRefreshLayout.setOnClickListener(this);
        mAdapter = new FanSquareGridviewAdapter(mRootActivity, mItems, mFridview, R.layout.fans_square_card_home_item, null);
        mFridview.setAdapter(mAdapter);
    }
    
    private class getDataTask extends SilentTask
    {
        public getDataTask()
        {
            super(mRootActivity);
        }


        @Override
        protected DataItemResult doInBackground(String... params) {
            // Set on the background thread and cleared again in onTaskFinished.
            mLoading = true;
            return mListviewType == LIST_VIEW_TYPE.COMPANY_LIST_VIEW ? ApiNewFans.get_recommend_company() : ApiNewFans.get_recommend_team();
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            mLoading = false;
            if (!mIsLoaded)
            {
                mIsLoaded = true;
                if (mHandler != null)
                {
                    mHandler.sendEmptyMessage(0);
                }
            }
            // An error and an empty result are handled alike: mItems and the grid are left as they
            // were, and the loading cell shows the no-data text with click listeners armed for a
            // retry.
            if (result.hasError)
            {
                loadingCellControl(false);
            }
            else if (result.getDataCount() < 1) {
                loadingCellControl(false);
             }
             else
             {
                 // Cleared only once the data is known to be good, so a failed reload keeps the
                 // old cards in mItems.
                 mItems.clear();
                 // 最多显示4个
                 if (result.getDataCount() > 4)
                 {
                     for (int i = 0; i < 4; i ++)
                     {
                         mItems.addItem(result.getItem(i));
                     }
                 }
                 else
                 {
                     mItems.appendItems(result);
                 }
                 initGridView();
             }
        }
        
    }
    private class FanSquareGridviewAdapter extends GridViewDataAdapter 
    {
        public FanSquareGridviewAdapter(Context context, DataItemResult data, GridView gridView, int itemLayoutID, Handler handler)
        {
            super(context, data, gridView, itemLayoutID, handler);
            // Every item starts with isattention set to false before any row is drawn.
            mListData.setAllItemsToBooleanValue("isattention", false);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View view = super.getView(position, convertView, parent);
            DataItemDetail item =  mListData.getItem(position);
            TextView name = (TextView) view.findViewById(R.id.fans_square_card_home_item_name);
            FansAttentionButton attentionBtn = (FansAttentionButton) view.findViewById(R.id.fans_square_card_home_item_attention);
            TextView fansNumber = (TextView) view.findViewById(R.id.fans_square_card_home_item_fans);
            RoundImageView img = (RoundImageView) view.findViewById(R.id.image_photo);
            
            // Registers the row's button with AttentionBtnManager on every getView call, recycled
            // rows included.
            AttentionBtnManager.addAttentionBtn(mRootActivity, attentionBtn);
            // The two branches differ in the keys they read (cologo/coname against
            // teamlogo/teamname), the fallback image and the count format string; both read
            // fansnum.
            if (mListviewType == LIST_VIEW_TYPE.COMPANY_LIST_VIEW)
            {
                mLoadUtil.download(mRootActivity, item.getString("cologo"), img, R.drawable.fans_company_default);
                name.setText(item.getString("coname"));
                fansNumber.setText(String.format(mContext.getString(R.string.fans_square_fansnumber), item.getString("fansnum")));
                attentionBtn.initCompanyAttention(item);
            }
            else if (mListviewType == LIST_VIEW_TYPE.TEAM_LIST_VIEW)
            {
                mLoadUtil.download(mRootActivity, item.getString("teamlogo"), img, R.drawable.fans_group_default);
                name.setText(item.getString("teamname"));
                fansNumber.setText(String.format(mContext.getString(R.string.fans_square_teamnumber), item.getString("fansnum")));
                // Only team rows override the button text, before the team attention state is
                // applied.
                attentionBtn.setText(mContext.getString(R.string.fans_personalcard_team_add));
                attentionBtn.initTeamAttention(item);
            }
            return view;
        }
    }
    
    @Override
    public void activeView() {
        
        
    }

    @Override
    public Object getViewData() {
        return detailData;
    }

    @Override
    public void onReSize(int width, int height) {
        
        
    }
    /**
     * Sets the handler shared by all instances; an instance whose first load finishes before this
     * is called never sends its one-time signal.
     */
    public static void setHandler(MessageHandler handler)
    {
        mHandler = handler;
    }


    /**
     * true puts the loading cell in its busy state, with progress, loading text and no click
     * listeners; false hides the progress, shows the no-data text and makes both the loading cell
     * and the refresh row retry through onClick.
     */
    private void loadingCellControl(boolean flag){
        if (flag){
            mLoadingLayout.setOnClickListener(null);
            mLoadingLayout.setClickable(false);
            mRefreshLayout.setOnClickListener(null);
            mRefreshLayout.setClickable(false);
            mProgress.setVisibility(View.VISIBLE);
            mLoadingText.setText(R.string.common_text_data_loading);
        }else{
            mLoadingLayout.setBackgroundResource(R.drawable.common_item_selector_up);
            mLoadingLayout.setOnClickListener(this);
            mRefreshLayout.setBackgroundResource(R.drawable.common_item_selector_down);
            mRefreshLayout.setOnClickListener(this);
            mProgress.setVisibility(View.GONE);
            mLoadingText.setText(R.string.common_text_nodata);
        }   
    }
    /**
     * Hides the content grid and shows the busy loading cell before starting a new fetch.
     */
    private void reloadData(){
        mContentLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        loadingCellControl(true);
        new getDataTask().execute("");
    }

    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.loading_layout:
        case R.id.fans_square_refresh_layout:
            // Ignored while a fetch is still running.
            if (!mLoading){
                reloadData();
            }
            break;

        default:
            break;
        }
        
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems, which holds at most the four items shown; company cards open by
        // coid, and any other list type opens a team by teamid.
        if (parent.getId() == R.id.fans_square_flip_gridview)
        {
            DataItemDetail item = mItems.getItem(position);
            if (mListviewType == LIST_VIEW_TYPE.COMPANY_LIST_VIEW)
            {
                CompanyHomeActivity.showCompanyInfo(mRootActivity, item.getString("coid"));
            }
            else
            {
                TeamCardActivity.showTeamInfo(mRootActivity, item.getString("teamid"));
            }
        }
        
    }

}
