/*
 * Abstract activity base for a four-step resume-creation screen: a top AutoScrollLayout pages
 * through four title headers (basic, education, work, intention), and the section views and back
 * buttons below are cached for subclasses. setupViews inflates the layout, configures the header
 * pager, then looks up the section views. The header's scroll callbacks keep mResumeType in step
 * with the visible page and, at scroll end, swap that page's step-number image through an
 * ImageSwitcher. Interface methods not defined here are left to concrete subclasses.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AnimateUtil;
import com.quaranor.android.views.AutoScrollLayout;
import com.quaranor.android.views.CustomScrollView;
import com.cysanix.lib_v1.misc.BasicActivity;

@SuppressWarnings("deprecation")
public abstract class ResumeFirstFrame extends JobBasicActivity implements View.OnClickListener,AutoScrollLayout.AutoScrollListener, ResumeFormCellSelector.ResumeTextWatcher, ResumeFormCellSelector.ResumeRadioWatcher, AdapterView.OnItemClickListener {
 
    protected View mBasicView,mEduView,mWorkView,mIntentionView;
    protected AutoScrollLayout mTopAutoLayout;
    protected CustomScrollView mScrollView;
    protected BasicActivity mRootActivity;  
    protected ImageButton mEduGoBack,mWorkGoBack,mIntentionGoBack;
     
    protected String mResume_id = ""; //简历id
    protected int mActionType;
    protected int mResumeType;
    protected int mForResultCord;
   
    /**
     * Values run 1 to 4, while header page indexes run 0 to 3, so page n corresponds to value n+1.
     */
    public class RESUME_TYPE{
        public static final int BASICINFO = 1;
        public static final int EDUINFO = 2;
        public static final int WORKINFO = 3;
        public static final int INTENTIONINFO = 4;
    }
    
    @Override
    protected void onInitParams(Bundle bundle) {
        // Replaces the empty default; Bundle.getString returns null when the key is missing, so
        // mResume_id can end up null.
        mResume_id = bundle.getString("resume_id");
    }
    
    @Override
    protected void setupViews(Bundle saveInstanceState) {
        setHasMenu(false);
        setContentView(R.layout.my_resume_first_create_layout);
        
        initTopScrollView();
        initView();
        setImmerseLayout(findViewById(R.id.autoScroll),false);
    }
    
    private void initTopScrollView() {
    	mTopAutoLayout = (AutoScrollLayout) findViewById(R.id.autoScroll);   
    	// The order of these layouts fixes the page indexes 0 to 3 that the scroll callbacks
    	// receive as curpage.
    	mTopAutoLayout.setViewContent(new int[]{R.layout.my_resume_first_basic_title,R.layout.my_resume_first_edu_title,R.layout.my_resume_first_work_title,R.layout.my_resume_first_intension_title });
    	mTopAutoLayout.setDefaultScreen(0);
        mTopAutoLayout.setScrollEdge(26);
        mTopAutoLayout.setOnAutoScrollListener(this);
	}
    
    private void initView(){
    	mBasicView = findViewById(R.id.resume_first_basic_layout);
    	mEduView = findViewById(R.id.resume_first_edu_layout);
        mWorkView = findViewById(R.id.resume_first_work_layout);
        mIntentionView = findViewById(R.id.resume_first_intention_layout);
        
        mScrollView = (CustomScrollView) findViewById(R.id.customscrollview);
        
        mEduGoBack = (ImageButton) findViewById(R.id.edugoback);
        mWorkGoBack = (ImageButton) findViewById(R.id.workgoback);
        mIntentionGoBack = (ImageButton) findViewById(R.id.intentiongoback);
      
    }
          
	/**
	 * 自动滑到对应的下一个页面
	 */
	protected void snapToScreen() {  
        // Advances one page while the index is below the child count; for example, on page 1 it
        // requests page 2. When the index equals the child count, nothing is snapped.
        int currentIndex = mTopAutoLayout.getCurScreen(); 
        if(currentIndex<mTopAutoLayout.getChildCount()){
        	currentIndex+=1;
        }
        else if(currentIndex==mTopAutoLayout.getChildCount()){
        	return;
        }        
        mTopAutoLayout.snapToScreen(currentIndex);   
	}
		
	protected void fadeView(View froView,View toView){
	    	AnimateUtil.crossFade(froView, toView);
	 }
	 
    protected void setHintTextView(String str,TextView view){
    	// Precondition: str must be non-null because length() is called on it. A non-empty str
    	// sets the view to a single space, an empty one clears it, and a null view is ignored.
    	if(str.length()>0&&view!=null){
    		view.setText(" ");
    	}
    	else{
    		if(view!=null){
    		 view.setText("");
    		}
    	}
    }

	/**
	 * Supplies the ImageView children of the header's ImageSwitcher, each centred at wrap-content
	 * width and full parent height.
	 */
	private class OnViewFactory implements ViewSwitcher.ViewFactory{
		@Override
		public View makeView(){
			ImageView mImageView = new ImageView(ResumeFirstFrame.this);   
            mImageView.setScaleType(ImageView.ScaleType.CENTER);   
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(   
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT));
			return mImageView;
		}
    }
	
	@Override
	public void onScrollstart(View view, int curpage) {
		//当滑动开始页面还未改变，当前页面为切换当前滑动页面
		if (curpage==1){
			mResumeType=RESUME_TYPE.EDUINFO;
		}
		else if(curpage==2){
			mResumeType=RESUME_TYPE.WORKINFO;
		}
		else if(curpage==3){
			mResumeType=RESUME_TYPE.INTENTIONINFO;
		}
		else{
			mResumeType=RESUME_TYPE.BASICINFO;
		}

	}

	@Override
	public void onScrolling(View view, int curpage, int left, int top, int right, int bottom) {
		//左右滑动进度比例
		float fullLength = mTopAutoLayout.getScrollLength();
		// Converts the horizontal offset into a fraction relative to the current page: with
		// fullLength 1000, left 1500 and curpage 2, the result is 1.5 - 2 + 1 = 0.5.
		float dattrac = ((float)left)/fullLength-curpage+1;
		changeTitleSetting(view,curpage,dattrac);
	}
	
	private void changeTitleSetting(View view, int curpage, float scrollrate) {
	}

	@Override
	public void onScrollend(View view, int curpage) {
		//mResumeType判断切换点
		ImageSwitcher mImageSwitcher=null;
		// Only pages 1 to 3 fetch the switcher; on page 0 it stays null, which setResumeType
		// tolerates because its page-0 branch never touches it.
		if(curpage ==1 ||curpage ==2 || curpage==3){
        	mImageSwitcher= (ImageSwitcher) view.findViewById(R.id.resume_title_page);	
	        // setFactory adds the switcher's child views, so it runs only while none exist yet.
	        if(mImageSwitcher.getChildCount()<1){
	        	mImageSwitcher.setFactory(new OnViewFactory());
	        }
	        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	    }
		
        setResumeType(curpage,mImageSwitcher);
	}

	//当前标记切换
	private void setResumeType(int curpage,ImageSwitcher mImageSwitcher) {
		// The image changes only when the page's type differs from mResumeType. If the scroll ends
		// on the page it started from, the type set in onScrollstart already matches and nothing
		// is redrawn; ending on page 2 instead sets WORKINFO and shows the third step image.
		if(curpage == 1 && mResumeType != RESUME_TYPE.EDUINFO){
			mResumeType = RESUME_TYPE.EDUINFO;
			mImageSwitcher.setImageResource(R.drawable.resume_num2_orange);
        }
		else if(curpage ==2  && mResumeType!=RESUME_TYPE.WORKINFO){
			mResumeType = RESUME_TYPE.WORKINFO;
			mImageSwitcher.setImageResource(R.drawable.resume_num3_orange);
        }
        else if(curpage==3 && mResumeType!=RESUME_TYPE.INTENTIONINFO){
			mResumeType = RESUME_TYPE.INTENTIONINFO;
			mImageSwitcher.setImageResource(R.drawable.resume_num4_orange);
        }
		else if(curpage == 0 && mResumeType!=RESUME_TYPE.BASICINFO){
			mResumeType = RESUME_TYPE.BASICINFO;
		}
	}

	@Override
	protected void setImmerseLayout(View view,boolean defHasTopView) {
		// The translucent status-bar flag is applied only on API 19 (KitKat) and later; older
		// devices keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
}
