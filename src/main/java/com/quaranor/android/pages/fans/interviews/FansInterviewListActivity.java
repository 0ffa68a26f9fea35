/*
 * Lists interview chat rooms in a pull-to-refresh paged list and opens the home page of the one
 * tapped. setupViews builds the image fetcher before initview, because initview hands it to the
 * list view, and each FansInterviewListCell later takes it from there to load photos. Pages of 20
 * are fetched by a FansCommonLoader whose getTask calls the interviews list API. Pull-down is
 * switched off while a load runs and back on when it ends. The fetcher's work is resumed, stopped
 * and cleared along with the activity's lifecycle.
 */
package com.quaranor.android.pages.fans.interviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * 访谈首页聊天室列表
 */
public class FansInterviewListActivity extends JobBasicActivity implements AdapterView.OnItemClickListener
{
    private ImageFetcher mImageFetcher;

    private FansListViewNormalFrame mListViewNormalFrame;

    private DataListViewWithHeader mListview;

    public static void show(Activity activity)
    {
        Intent i = new Intent(activity, FansInterviewListActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onInitParams(Bundle bundle)
    {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.fans_common_list_home);
        buildImageLoadParam();
        initview();
    }

    private void buildImageLoadParam()
    {
        mImageFetcher = new ImageFetcher(this);
        // This image shows while a photo downloads, and images are cached under the "fans" cache
        // name.
        mImageFetcher.setLoadingImage(R.drawable.fans_person_default);
        mImageFetcher.addImageCache("fans");
    }

    private void initview()
    {
        mListViewNormalFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);
        mListview = (DataListViewWithHeader) mListViewNormalFrame.getRefreshableView();
        mListview.setOnItemClickListener(this);
        mListview.setmPullToRefreshFrame(mListViewNormalFrame);
        mListview.setmImageFetcher(mImageFetcher);
        // This is the pageSize later passed to getTask, so each API request carries 20 as its page
        // size.
        mListview.getDataListAdapter().setPageSize(20);
        mListview.setDataCellClass(FansInterviewListCell.class);

        FansCommonLoader loader = new FansCommonLoader(FansInterviewListActivity.this, mListview)
        {

            @Override
            public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize)
            {
                // Receives the adapter's page index and size unchanged and returns the API result
                // as is.
                DataItemResult items = ApiNewFans.get_interviews_list(pageAt, pageSize);
                return items;
            }

        };
        loader.setTaskFinish(new FansCommonLoader.TaskFinish()
        {

            @Override
            public void onTaskFinish(DataItemResult items)
            {
                mListViewNormalFrame.setPullDownEnable(true);
            }

            // Blocks a pull-down refresh while a page is still loading; onTaskFinish turns it back
            // on.
            @Override
            public void onTaskLoading()
            {
                mListViewNormalFrame.setPullDownEnable(false);
            }

        });
        mListview.setEmptyCellClass(FansInterviewEmptyCell.class);
        mListview.setDataLoader(loader);
    }

    @Override
    protected void onResume()
    {
        // Lets image tasks run again after onPause told them to exit early.
        mImageFetcher.setExitTasksEarly(false);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Unpauses work and then has running tasks exit early while the activity is not in the
        // foreground.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        mImageFetcher.clearCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DataItemDetail item = mListview.getItem(position);
        // The tapped row's "id" field identifies the interview for FansInterviewHomeActivity.
        FansInterviewHomeActivity.show(FansInterviewListActivity.this, item.getString("id"));
    }

    class FansInterviewEmptyCell extends FansListViewEmptyCell
    {
        @Override
        public void bindView()
        {
            super.bindView();
            // Sizes the empty cell to fill the screen below a 44dp bar and the status bar. For
            // example, a 1920 px screen at density 2 with a 50 px status bar gives 1920 - 88 - 50
            // = 1782 px.
            setLayoutHeght(DeviceUtil.getScreenPixelsHeight() - (int) (44 * DeviceUtil.getScreenDensity())
                           - DeviceUtil.getStatusBarHeight());
        }

        @Override
        public void bindData()
        {
            super.bindData();
            setEmptyText(AppCoreInfo.getString(R.string.common_text_no_interview_content));
        }
    }

}
