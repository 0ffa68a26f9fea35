package com.quaranor.android.pages.addedservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.pages.addedservices.view.PhotoViewPager;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import uk.co.senab.photoview.PhotoView;

/**
 * 标题：照片预览 <br/>
 * 功能描述：用于服务认证的照片预览 <br/>
 */

public class ServicePhotoPreview extends JobBasicActivity implements View.OnClickListener {

    private CommonTopView mTopView;

    /**
     * 用于加载图片的控件
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * 用于加载图片的参数
     */
    private DisplayImageOptions mOptions;

    private DataItemResult mPhotoItemResult = null;

    private PhotoViewPager mViewpager;
    private ImagePagerAdapter mAdapter;
    private String mLocalPath = "file://";

    /**
     * Plain file path from the "photopath" extra; it is displayed with the prefix but returned
     * without it in setCallBackData.
     */
    private String mPhotoPath = "";

    /**
     * 传递参数
     *
     * @param fromPage
     * @param path
     */
    public static void show(JobBasicActivity fromPage, String path) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("photopath", path);
        intent.putExtras(bundle);

        intent.setClass(fromPage, ServicePhotoPreview.class);
        // Started for a result with request code 3025, so the caller's onActivityResult can tell
        // this screen's reply from others.
        fromPage.startActivityForResult(intent, 3025);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        mPhotoPath = bundle.getString("photopath");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        setHasMenu(false);
        setContentView(R.layout.my_51job_my_service_photo_preview);
        setTitle(R.string.my51job_addedService_tab_title_my_service_auth_photo_preview);

        initview();

        initImageLoader();

        mPhotoItemResult = new DataItemResult();
        DataItemDetail item = new DataItemDetail();

        // The key "displayPhotoPath" must match the one read in instantiateItem, or the loader
        // receives a null URI.
        item.setStringValue("displayPhotoPath", mLocalPath + mPhotoPath);

        mPhotoItemResult.addItem(item);

        mAdapter = new ImagePagerAdapter(mPhotoItemResult);
        mViewpager.setAdapter(mAdapter);
        // The adapter holds exactly one item, so page 0 is the only page.
        mViewpager.setCurrentItem(0);

    }

    /**
     * 初始化view
     */
    private void initview() {
        mTopView = (CommonTopView) findViewById(R.id.topView);

        // Turns the top bar's right button into a clickable confirm action; its clicks arrive in
        // onClick under R.id.rightButton.
        mTopView.setRightTitle(R.string.common_text_yes);
        mTopView.setRightButtonClick(true);
        mViewpager = (PhotoViewPager) findViewById(R.id.photo_viewpager);

    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        // Configures the ImageLoader singleton that mImageLoader also points to. Decode threads
        // run at priority 3 (NORM_PRIORITY 5 minus 2), and the newest queued request is served
        // first (LIFO). Only one decoded size per image is kept in memory, and disk-cache file
        // names are MD5 hashes of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds one page per item in mItems, inflating a PhotoView and loading the item's
     * displayPhotoPath into it.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        DataItemResult mItems;
        private LayoutInflater mInflater;

        public ImagePagerAdapter(DataItemResult items) {
            mItems = items;
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mItems.getDataCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // attachToRoot is false because the view is added to the pager explicitly below;
            // attaching it here as well would add it twice.
            View imageLayout = mInflater.inflate(R.layout.photo_show_pager_item, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.service_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            String imageUrl = mItems.getItem(position).getString("displayPhotoPath");
            mImageLoader.displayImage(imageUrl, imageView, mOptions);
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so a plain equality
            // check matches a view to its key.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so after notifyDataSetChanged the pager destroys and
            // rebuilds all pages instead of reusing stale ones.
            return POSITION_NONE;
        }
    }

    /**
     * Returns the unprefixed path with photoDataBack set to true and RESULT_OK, then closes the
     * screen, so the caller receives exactly the path it sent.
     */
    protected void setCallBackData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("photopath", mPhotoPath);
        bundle.putBoolean("photoDataBack", true);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's right button confirms; any other view id falls through and
            // nothing happens.
            case R.id.rightButton: {
                setCallBackData();
            }
            break;
        }
    }

}
