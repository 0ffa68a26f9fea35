/*
 * Shows one resume as a page of a flip view, with a summary header (name, quick-apply label,
 * openness, stars), six section stubs and settings, refresh and preview buttons. The constructor
 * binds a ResumeHomeItemPresenter through PresenterManager. initView must run before the other
 * methods, because it inflates the layout, fills the view fields, asks the presenter for data and
 * registers that presenter as a child of the shared ResumePresenter under this view's id. The
 * presenter calls back showDetails, showCopyResume, showStatus and showResumePhoto, which fill the
 * stubs from DataItemResult objects read with the API_KEY constants. Clicks go through
 * onClick(int, View). release removes the child registration again.
 */
package com.quaranor.android.pages.resumecenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.form.ResumeFormBasicActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeJobIntentionActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeStarView;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusInfoActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListEduActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListProjectActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListWorkActivity;
import com.quaranor.android.ui.ShowPreViewResumeWebPageActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataPageFlipDetailView;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v2.BasicPresenter;
import com.cysanix.lib_v2.IBasicPresenter;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.views.AutoSplitTextView;
import com.cysanix.lib_v2.views.StatusView;

import java.lang.ref.WeakReference;

/**
 * 简历中心 Item 显示样式
 */
public class ResumeHomeItemView extends DataPageFlipDetailView implements IResumeHomeItemView, View.OnClickListener,ResumeItemViewStub.OnTitleBarClickListener{
    /**
     * 管理 MVP
     */
    private IResumeHomeItemPresenter mPresenter;
    /**
     * Looked up in initView, so it is null before then; hideStatus, showStatus type 2 and the
     * refresh click all call it, so they need initView to have run first.
     */
    private ResumePresenter mHomeResumePresenter;
    /**
     * Set to true in initView after the summary is drawn and just before the first detail fetch
     * starts; isReady reports it.
     */
    private boolean mIsViewReady = false;

    /**
     * 参与父 View GONE/VISIABLE 的控件
     */
    private LinearLayout mMoreLayout;

    /**
     * 基本信息模块，简历名称，快速投递标签，公开状态，星级
     */
    private TextView mResumeName;
    /**
     * These three and the star view are made INVISIBLE in initView and shown again by their
     * setters, which updateSummary calls.
     */
    private TextView mDeliveryLabel;
    private TextView mOpenStatus;
    private ResumeStarView mStarView;

    /**
     * 加载提示
     */
    private StatusView mStatusView;


    /**
     * 异步控制更多区域的显示和隐藏
     */
    private ViewHandler mViewHandler;


    /**
     * "查看更多"的按钮
     */
    private TextView mViewMore;

    /**
     * 各简历模块的 Stub
     */
    private ResumeItemViewStub mInformationGallery;
    private ResumeItemViewStub mEducationGallery;
    private ResumeItemViewStub mWorkExpGallery;
    private ResumeItemViewStub mIntentionGallery;
    private ResumeItemViewStub mProjectGallery;
    private ResumeItemViewStub mCampusInfoGallery;


    /**
     * Clicks on these buttons go to onClick(View); reloadResources resets their labels.
     */
    private TextView mSettingsBtn;
    private TextView mRefreshBtn;
    private TextView mPreviewBtn;    //预览简历


    /**
     * The cast expects bindPresenter to return an instance of ResumeHomeItemPresenter tied to this
     * view; the same PresenterManager unbinds it in release or onParentViewDestroy.
     */
    public ResumeHomeItemView(Context context) {
        super(context);
        PresenterManager presenterManager = PresenterManager.getInstance();
        mPresenter = (IResumeHomeItemPresenter)presenterManager.bindPresenter(this, ResumeHomeItemPresenter.class);
    }


    public void initView()
    {
        // The layout is inflated against this container without attaching it, so its layout params
        // can be resized before addView. The cast on the next line relies on this container
        // producing LinearLayout.LayoutParams.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.resume_home_view, this, false);
        LinearLayout.LayoutParams layouParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        // Copies this view's current size into the inflated root; before this view has been laid
        // out, getWidth and getHeight both return 0.
        layouParams.width = this.getWidth();
        layouParams.height = this.getHeight();
        view.setLayoutParams(layouParams);
        addView(view);

        mViewMore = (TextView)findViewById(R.id.resume_home_stub_more);
        mMoreLayout = (LinearLayout)findViewById(R.id.resume_home_more_layout);
        mResumeName = (TextView)findViewById(R.id.resume_home_name);
        mDeliveryLabel = (TextView)findViewById(R.id.resume_home_quickapply);
        mOpenStatus = (TextView)findViewById(R.id.resume_home_openness);
        mStarView = (ResumeStarView)findViewById(R.id.resume_stars);
        mStatusView = (StatusView)findViewById(R.id.resume_home_status_view);

        // The handler gets only the more layout, through a weak reference, and toggleMoreView
        // drives it.
        mViewHandler = new ViewHandler(mMoreLayout);

        mViewMore.setOnClickListener(this);

        mInformationGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_information);
        mWorkExpGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_exp);
        mEducationGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_education);
        mIntentionGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_intention);
        mProjectGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_project);
        mCampusInfoGallery = (ResumeItemViewStub)findViewById(R.id.resume_home_school);


        mInformationGallery.setTitleBarClickListener(this);
        mWorkExpGallery.setTitleBarClickListener(this);
        mEducationGallery.setTitleBarClickListener(this);
        mIntentionGallery.setTitleBarClickListener(this);
        mProjectGallery.setTitleBarClickListener(this);
        mCampusInfoGallery.setTitleBarClickListener(this);

        mSettingsBtn = (TextView)findViewById(R.id.resume_home_settings);
        mRefreshBtn = (TextView)findViewById(R.id.resume_home_refresh);
        mPreviewBtn = (TextView)findViewById(R.id.resume_home_preview);
        mSettingsBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        mPreviewBtn.setOnClickListener(this);

        // The area is forced VISIBLE and then toggled, so the hide branch of toggleMoreView runs
        // and the page starts collapsed, with the "more" label and the expand icon.
        mMoreLayout.setVisibility(View.VISIBLE);
        toggleMoreView();

        /**
         * 用初始数据初始化 Home Item Presenter
         */
        mPresenter.initWithData(detailData, getId());

        /**
         * 隐藏概要信息控件和 StatusView
         */
        mResumeName.setVisibility(View.INVISIBLE);
        mDeliveryLabel.setVisibility(View.INVISIBLE);
        mOpenStatus.setVisibility(View.INVISIBLE);
        mStarView.setVisibility(View.INVISIBLE);
        mStatusView.hide();

        // Each setter that updateSummary calls sets its widget VISIBLE again. The one exception is
        // the quick-apply label, which stays INVISIBLE when the presenter reports no quick
        // delivery.
        updateSummary();
        mIsViewReady = true;
        // The detail fetch starts only after the summary is shown and the ready flag is set; its
        // result comes back through showDetails or showCopyResume.
        refreshDetail(false);
        /**
         * 设置注册
         */
        mHomeResumePresenter = (ResumePresenter)PresenterManager.getInstance().getPresenter(ResumePresenter.class);
        // Registration is keyed by this view's id; release undoes it with removeChild on the same
        // presenter.
        mHomeResumePresenter.addChild((BasicPresenter)mPresenter, getId());
    }

    public void refreshData()
    {
        // Only delegates to the presenter; no widget is redrawn here.
        mPresenter.refreshData();
    }

    public void updateSummary()
    {
        // The presenter is refreshed first so that the getters below read current values rather
        // than the ones from initWithData.
        mPresenter.refreshData();
        setResumeName(mPresenter.getResumeName());

        //复制的简历强制控制一个名字
        if(detailData.getInt("addtype")==9) {
            // An addtype of 9 in this page's detailData replaces the presenter's name with the
            // fixed copy-resume name, whatever the presenter returned.
            setResumeName(getResources().getString(R.string.resume_name_copy));
        }

        setDeliveryVisible(mPresenter.isDelivery());
        setOpenStatus(mPresenter.getOpenStatus());
        // The star title comes from resources; the presenter supplies both the progress value and
        // its base, and ResumeStarView.showProgress renders them together.
        setStarProgress(getStringSafely(R.string.resume_star_title), mPresenter.getStar(), mPresenter.getStarBase());
    }

    public void setResumeName(String resumeName)
    {
        mResumeName.setVisibility(View.VISIBLE);
        mResumeName.setText(resumeName);
    }

    public void setStarProgress(String local, float progress, String base)
    {
        mStarView.setVisibility(View.VISIBLE);
        mStarView.setTitle(local);
        mStarView.showProgress(progress, base);
    }

    public void setDeliveryVisible(boolean isVisible)
    {
        // INVISIBLE rather than GONE keeps the label's space in the header. The text is reset on
        // every call, shown or not.
        mDeliveryLabel.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
        mDeliveryLabel.setText(R.string.resume_home_set_quickapply);
    }

    public void setOpenStatus(int openStatus)
    {
        // The defaults equal case 0, so any value other than 2 or 3 (for example 1 or -1) shows
        // the status-0 text with the open icon. For example, openStatus 3 gives the openstatus3
        // text with the close icon.
        int txtID = R.string.resume_home_openstatus0;
        int drawableId = R.drawable.resume_icon_open;
        switch (openStatus) {
            case 0:
                txtID = R.string.resume_home_openstatus0;
                drawableId = R.drawable.resume_icon_open;
                break;
            case 2:
                txtID = R.string.resume_home_openstatus2;
                drawableId = R.drawable.resume_icon_open_51;
                break;
            case 3:
                txtID = R.string.resume_home_openstatus3;
                drawableId = R.drawable.resume_icon_close;
                break;
        }

        mOpenStatus.setVisibility(View.VISIBLE);
        mOpenStatus.setText(getContext().getString(txtID));

        Drawable drawableLeft = getResources().getDrawable(drawableId);
        // The icon goes to the left of the text at its intrinsic size; the other three sides are
        // cleared.
        mOpenStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    @Override
    public void activeView()
    {

    }

    @Override
    public void onReSize(int width, int height)
    {

    }

    @Override
    public Object getViewData()
    {
        // Returns the inherited detailData this page was built from, the same object whose addtype
        // updateSummary checks.
        return detailData;
    }



    /**
     * 切换更多区域的展开和收起
     */
    public void toggleMoreView()
    {
        // In each branch the handler is called before the direct setVisibility. For a hide, the
        // handler still sees VISIBLE and queues a message, which sets GONE again after the direct
        // call has already applied it. The label and icon always match the new state.
        if (mMoreLayout.getVisibility() == View.VISIBLE){
            mViewHandler.hide();
            mMoreLayout.setVisibility(View.GONE);
            mViewMore.setText(R.string.resume_home_stub_more);
            mViewMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.resume_icon_expand, 0, 0, 0);
        }
        else
        {
            mViewHandler.show();
            mMoreLayout.setVisibility(View.VISIBLE);
            mViewMore.setText(R.string.resume_home_stub_less);
            mViewMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.resume_icon_up, 0, 0, 0);
        }
    }

    public void showWaitingTips(String message)
    {
        // Uses the same StatusView as showStatus, so a waiting tip replaces any status message and
        // hideStatus or hiddenWaitingTips clears either one.
        mStatusView.showProgress(message);
    }

    public void hiddenWaitingTips()
    {
        mStatusView.hide();
    }

    @Override
    public void showTips(String message)
    {

    }

    @Override
    public void showAlert(String message)
    {

    }

    public String getStringSafely(int id, Object... formatArgs)
    {
        // Formats the string resource with the given arguments through Context.getString; EduCell
        // uses this to join degree and major.
        return getContext().getString(id, formatArgs);
    }
    public BasicActivity getBasicActivity()
    {
        // The cast assumes the view was created with a BasicActivity context; any other context
        // throws ClassCastException here and in the click handlers that cast getContext().
        return (BasicActivity)getContext();
    }

    public void closeView()
    {
        //不需要实现
    }

    /**
     * Returns null because the presenter is already bound in the constructor.
     */
    public IBasicPresenter onCreatePresenter(PresenterManager manager)
    {
        //不需要实现
        return null;
    }

    public void onDestroyPresenter(PresenterManager manager)
    {
        //不需要实现
    }

    public void onSaveInstanceState(Bundle savedState)
    {
        //不需要实现
    }


    @Override
    public void showResumePhoto(int taskID, byte[] byteImage) {
        // The information stub's custom view is shown before the head icon is looked up in it.
        mInformationGallery.showCustomView();
        ImageView imageView = (ImageView)mInformationGallery.findViewFromCustom(R.id.resume_information_head_icon);
        // A null or empty image array falls back to the default summary photo; otherwise the bytes
        // are decoded through BitmapUtil.
        if(byteImage==null||byteImage.length==0) {
            imageView.setImageResource(R.drawable.resume_summarize_photo);
        } else {
            Bitmap bitmap = BitmapUtil.getBitmapForBytes(byteImage, 0, 0);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void onParentViewResume()
    {
        //通知更新概要信息
        updateSummary();
    }

    public void onParentViewDestroy()
    {
        // Only unbinds. Unlike release, it does not remove the child registration from
        // ResumePresenter.
        PresenterManager.getInstance().unbindPresenter(this);
    }

    public void refreshDetail(boolean isSync)
    {
        // The flag is passed through unchanged; initView and a status-view click both pass false.
        mPresenter.fetchResumeDetail(isSync);
    }

    public boolean isReady()
    {
        return mIsViewReady;
    }

    @Override
    public void hideStatus()
    {
        mStatusView.hide();
        // Re-enables the parent's top-right control, which a refresh click disables.
        mHomeResumePresenter.setViewTopRightEnabled(true);
    }

    @Override
    public void showStatus(int taskType, String message, int resId, boolean forShort)
    {
        /**
         * 获取状态图标
         */
        Drawable drawable = null;
        // Levels are local constants passed to StatusView: 0 for plain status and 1 for a status
        // that offers a retry on click.
        final int LEVEL_NONE = 0;
        final int LEVEL_READABLE = LEVEL_NONE + 1;
        int level = LEVEL_NONE;//状态的优先级

        /**
         * 用于被点击后的监听，实际是默认监听
         */
        View.OnClickListener listener = mEmptyEvent;
        // A resId of 0 means no icon; any other id is loaded as the status drawable.
        if (resId == 0) {
            drawable = null;
        } else {
            drawable = this.getResources().getDrawable(resId);
        }

        /**
         * 分类操作
         */
        switch (taskType) {
            // Case 1 has no break, so it falls into default after choosing the retry listener and
            // level 1. For example, taskType 1 shows the message with a click that refetches
            // details, while taskType 5 shows it with the empty listener at level 0.
            case 1:
                listener = mFetchDetailErrorEvent;
                level = LEVEL_READABLE;
            default:
                mStatusView.setStatusMessage(message, drawable, listener,level);
                break;
            // Type 2 uses StatusView's short or long form instead of a listener and, like
            // hideStatus, re-enables the parent's top-right control.
            case 2:
                mStatusView.setStatusMessage(message,drawable,forShort);
                mHomeResumePresenter.setViewTopRightEnabled(true);
                break;
        }
    }

    @Override
    public void showDetails(DataItemResult resultItem, DataItemResult workExpItem, DataItemResult educationItem, DataItemResult projectItem, DataItemResult intentionItem, DataItemResult awardItem,
                            DataItemResult professItem)
    {
        // The summary is refreshed first and the information stub is filled last. Every
        // DataItemResult argument is dereferenced by the helpers, so none of them may be null;
        // awardItem and professItem both feed the campus stub.
        updateSummary();
        showCommonStubDetail(mWorkExpGallery, ExpCell.class, workExpItem, R.string.resume_exp_empty_title, R.string.resume_exp_empty_description);
        showCommonStubDetail(mEducationGallery, EduCell.class, educationItem, R.string.resume_education_empty_title, R.string.resume_education_empty_description);
        showCommonStubDetail(mProjectGallery, ProjectCell.class, projectItem, R.string.resume_project_empty_title, R.string.resume_project_empty_description);
        showIntentionDetail(intentionItem);
        showSchoolStubDetail(awardItem, professItem);
        showInformationStubDetail(resultItem);
    }

    @Override
    public void showCopyResume(DataItemResult resultItem)
    {
        // A copied resume fills only the summary and the information stub; the other stubs are
        // left as they are or hidden below.
        updateSummary();
        showInformationStubDetail(resultItem);
        //复制只是显示简历的基本信息以及不能编辑简历
        RelativeLayout rl=(RelativeLayout) mInformationGallery.findViewById(R.id.resume_item_stub_title_bar);
        // Making the title bar unclickable and hiding its arrow removes the way into the
        // basic-info editor for a copied resume.
        rl.setClickable(false);//不能编辑
        ImageView iv=(ImageView) mInformationGallery.findViewById(R.id.common_item_arrow_selector);
        iv.setVisibility(View.GONE);
        //隐藏查看更多按钮
        LinearLayout ll=(LinearLayout)findViewById(R.id.resume_home_stub_more_layout);
        // Hides the expand/collapse toggle row as well as the work, education and intention stubs;
        // the project and campus stubs are not touched here.
        ll.setVisibility(View.GONE);
        //隐藏不编辑的内容
        mWorkExpGallery.setVisibility(View.GONE);
        mEducationGallery.setVisibility(View.GONE);
        mIntentionGallery.setVisibility(View.GONE);
        //显示复制简历的提示
        TextView tView=(TextView) findViewById(R.id.resume_information_note);
        tView.setVisibility(View.VISIBLE);
    }


    private void showIntentionDetail(DataItemResult result)
    {
        // The listed salary is preferred, and the customized salary is used only when the listed
        // one is empty.
        String expectSalary = result.detailInfo.getString(API_KEY_EXPECT_SALARY);
        if(TextUtils.isEmpty(expectSalary))
        {
            expectSalary = result.detailInfo.getString(API_KEY_EXPECT_CUSTOMIZE_SALARY);
        }
        String functionType = result.detailInfo.getString(API_KEY_EXPECT_FUNCNAME);
        String expectAddress = result.detailInfo.getString(API_KEY_EXPECT_AREA);
        // All three of salary, function and area must be non-empty; if any one is missing, the
        // whole stub shows the empty prompt instead of partial data.
        if(TextUtils.isEmpty(expectSalary)||TextUtils.isEmpty(functionType)||TextUtils.isEmpty(expectAddress))
        {
            mIntentionGallery.showEmptyInfo(R.string.resume_intention_empty_title, R.string.resume_intention_empty_description);
        }
        else
        {
            mIntentionGallery.showCustomView();
            AutoSplitTextView intentionTypeName = (AutoSplitTextView)mIntentionGallery.findViewFromCustom(R.id.resume_intention_cell_functype_detail);
            AutoSplitTextView expectCity = (AutoSplitTextView)mIntentionGallery.findViewFromCustom(R.id.resume_intention_cell_address_detail);
            TextView expectTxt = (TextView)mIntentionGallery.findViewFromCustom(R.id.resume_intention_cell_salary_detail);

            // Separator and replacement are set on both split views before their text is assigned.
            intentionTypeName.setSeparator(","); //设置切分替换的字符
            expectCity.setSeparator(",");
            intentionTypeName.setReplacement(" ");
            expectCity.setReplacement(" ");
            intentionTypeName.setText(functionType);
            expectCity.setText(expectAddress);
            expectTxt.setText(expectSalary);
        }
    }

    private void showSchoolStubDetail(DataItemResult awardItem, DataItemResult professItem)
    {
        // The empty prompt appears only when both lists are empty; one non-empty list is enough to
        // show the custom view.
        if(awardItem.isEmpty() && professItem.isEmpty())
        {
            mCampusInfoGallery.showEmptyInfo(R.string.resume_school_empty_title, R.string.resume_school_empty_description);
        }
        else
        {
            mCampusInfoGallery.showCustomView();

            TextView awardContentTxt = (TextView)mCampusInfoGallery.findViewFromCustom(R.id.resume_home_school_honor_content);
            TextView positionTxt = (TextView)mCampusInfoGallery.findViewFromCustom(R.id.resume_home_school_position_content);

            LineRelativeLayout schoolRelativeLayout = (LineRelativeLayout)mCampusInfoGallery.findViewById(R.id.resume_home_school_info);
            RelativeLayout awardLayout = (RelativeLayout)mCampusInfoGallery.findViewById(R.id.resume_home_school_honor_container);
            RelativeLayout professionLayout = (RelativeLayout)mCampusInfoGallery.findViewById(R.id.resume_home_school_position_container);
            // Both containers are set VISIBLE again on every call, since an earlier call may have
            // hidden one of them.
            awardLayout.setVisibility(View.VISIBLE);
            professionLayout.setVisibility(View.VISIBLE);

            StringBuilder strBuilder = new StringBuilder();
            int count = awardItem.getDataCount();
            if(count > 0)
            {
                for(int i = 0; i < count;i++)
                {
                    DataItemDetail itemDetail = awardItem.getItem(i);
                    // Each award adds "time, two spaces, name, two spaces, CRLF". With awards (T1,
                    // N1) and (T2, N2), trim leaves "T1  N1  \r\nT2  N2", dropping the last line
                    // break and the spaces before it.
                    strBuilder.append(itemDetail.getString(API_KEY_BONUS_TIME)).append("  ").append(itemDetail.getString(API_KEY_AWARD_NAME)).append("  ").append("\r\n");
                }
                awardContentTxt.setText(strBuilder.toString().trim());
            }
            else
            {
                // With no awards, the position dot id goes to the LineRelativeLayout and the award
                // container is hidden.
                schoolRelativeLayout.setPointId(R.id.resume_home_school_position_dot);
                awardLayout.setVisibility(View.GONE);
            }
            strBuilder = new StringBuilder();
            count = professItem.getDataCount();
            if(count > 0)
            {
                for(int i = 0; i < count; i++)
                {
                    DataItemDetail itemDetail = professItem.getItem(i);
                    // Each position line reads "start-end | office", with the start taken from the
                    // bonustime key and the end from timeto. For example, S, E and O give "S-E |
                    // O".
                    strBuilder.append(itemDetail.getString(API_KEY_BONUS_TIME)).append("-").append( itemDetail.getString(API_KEY_TIME_TO)).append(" | ").append(itemDetail.getString(API_KEY_OFFICE_NAME)).append("\r\n");
                }
                positionTxt.setText(strBuilder.toString().trim());
            }
            else
            {
                professionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 简历的基本信息
     */
    private void showInformationStubDetail(DataItemResult resultItem)
    {
        // The custom view is shown first so that every findViewFromCustom lookup below finds its
        // TextView.
        mInformationGallery.showCustomView();
        TextView userAge = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_user_age);
        TextView userName = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_user_name);
        TextView address = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_address);
        TextView userPhone = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_phone);
        TextView userEmail = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_email);
        TextView userStatus = (TextView)mInformationGallery.findViewFromCustom(R.id.resume_information_work_status);

        StringBuilder sbuilder = new StringBuilder();
        // The text starts with a separator so it reads as a suffix after the name, for example " |
        // G | 25".
        sbuilder.append(" | ").append(resultItem.detailInfo.getString(API_KEY_USER_GENDER)).
                append(" | ").append(resultItem.detailInfo.getString(API_KEY_USER_AGE));
        userAge.setText(sbuilder.toString());

        String name = resultItem.detailInfo.getString(API_KEY_USER_NAME);
        // 非简体中文时显示英文名
        if(!AppLanguageUtil.isZH_CN()){
            String efirstName = resultItem.detailInfo.getString(API_KEY_USER_FIRST_NAME);
            String ename= resultItem.detailInfo.getString(API_KEY_USER_ENGLISH_NAME);
            StringBuilder sBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(efirstName)) {
                sBuilder.append(efirstName).append(" ");
            }
            sBuilder.append(ename);
            if(TextUtils.isEmpty(efirstName)&& TextUtils.isEmpty(ename)) {
                sBuilder.delete(0, sBuilder.length());
                sBuilder.append(getResources().getString(R.string.resume_english_no_name));
            }
            name = sBuilder.toString();
        }
        // The age text is measured with no limit to get its natural width. The name's maximum
        // width is then what is left of this view after 88dp and the age. For example, 1080px,
        // 88dp at density 3 (264px) and a 200px age leave 616px.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        userAge.measure(spec, spec2);
        userName.setMaxWidth(this.getWidth() - DeviceUtil.dip2px(88.0F) - userAge.getMeasuredWidth());
        userName.setText(name);

        String workExp = resultItem.detailInfo.getString(API_KEY_USER_WORK_YEARS);
        // A value of "0" shows the no-experience text; any other value, for example "3", is shown
        // as the number followed by the years suffix, both after the location and " | ".
        if(workExp.equals("0")){
            address.setText(resultItem.detailInfo.getString(API_KEY_USER_ADDRESS) + " | " + getResources().getString(R.string.resume_summary_no_work_exp_year));
        }else{
            address.setText(resultItem.detailInfo.getString(API_KEY_USER_ADDRESS) + " | " + workExp + getResources().getString(R.string.resume_summary_work_exp_year));
        }
        String phone = resultItem.detailInfo.getString(API_KEY_USER_PHONE);
        userPhone.setText(phone);
        // Phone and email are first made VISIBLE and then hidden when empty, so the result depends
        // only on the current data and not on an earlier call.
        userPhone.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(phone))
        {
            userPhone.setVisibility(View.GONE);
        }

        String email = resultItem.detailInfo.getString(API_KEY_USER_EMAIL);
        userEmail.setText(email);
        userEmail.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(email))
        {
            userEmail.setVisibility(View.GONE);
        }

        userStatus.setText(resultItem.detailInfo.getString(API_KEY_WORK_STATUS));
    }

    /**
     * 处理共享的 Stub, 工作经历、教育经历与项目经历
     * @param stub 实际的对应 Stub
     * @param cellClass sub 的每行对应类
     * @param resultItem 数据源
     * @param emptyTitle 无数据时的标题
     * @param emptyDescription 无数据时的描述
     */
    private void showCommonStubDetail(ResumeItemViewStub stub, Class cellClass, DataItemResult resultItem, int emptyTitle, int emptyDescription)
    {
        // The empty prompt is used when the result has no items; otherwise the list in the stub's
        // custom view is filled with rows of the given cell class.
        if(resultItem.isEmpty())
        {
            stub.showEmptyInfo(emptyTitle, emptyDescription);
        }
        else
        {
            stub.showCustomView();
            DataListView workExpList = (DataListView)stub.findViewFromCustom(R.id.resume_home_list);
            // Auto height lets the list grow to fit all its rows inside the page.
            workExpList.setEnableAutoHeight(true);
            // This view is passed with the cell class. ExpCell, EduCell and ProjectCell are
            // non-static inner classes, so every instance needs this view as its enclosing
            // instance.
            workExpList.setDataCellClass(cellClass, this);
            workExpList.setDividerHeight(0);
            workExpList.setCacheColorHint(0);
            workExpList.replaceData(resultItem);
            // Rows do not react to taps; the whole section is edited through its title bar.
            workExpList.disableItemClick(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Passing 0 makes onClick(int, View) use the clicked view's own id.
        onClick(0, v);
    }

    /**
     * A positive id takes precedence over the source view's id. Nothing happens at all while the
     * presenter reports invalid data.
     */
    public void onClick(int id, View source)
    {
        if(mPresenter.isValidData())
        {
            String resumeName = mPresenter.getResumeName();
            String resumeID = mPresenter.getResumeId();
            id = id > 0 ? id : source.getId();
            switch (id)
            {
                case R.id.resume_home_settings:
                    ResumeSettings.showResumeSettings((BasicActivity) getContext(), resumeID, resumeName);
                    break;
                case R.id.resume_home_refresh:
                    // The top-right control stays disabled until hideStatus or a type-2 showStatus
                    // enables it again.
                    mHomeResumePresenter.setViewTopRightEnabled(false);
                    mPresenter.refreshResume();
                    break;
                case R.id.resume_home_preview:
                    // When offline, only a short status message is shown and the preview page is
                    // not opened.
                    if(!NetworkManager.networkIsConnected())
                    {
                        mStatusView.setStatusMessage(R.string.resume_home_tips_disconnect, 0, true);
                    }
                    else
                    {
                        String url = mPresenter.getPreviewURL();
                        ShowPreViewResumeWebPageActivity.showWebPageForPreViewResume(getBasicActivity(), resumeName, resumeID, url);
                    }
                    break;
                case R.id.resume_home_information:
                    // The basic form gets the manager flag only when the account has more than one
                    // resume.
                    boolean isManager = mPresenter.getResumeCount() > 1;
                    ResumeFormBasicActivity.showActivity((BasicActivity)getContext(), resumeID, isManager);
                    break;
                case R.id.resume_home_exp:
                    ResumeListWorkActivity.showList((BasicActivity)getContext(), resumeID);
                    break;
                case R.id.resume_home_education:
                    ResumeListEduActivity.showList((BasicActivity)getContext(), resumeID);
                    break;
                case R.id.resume_home_intention:
                    ResumeJobIntentionActivity.showIntent((BasicActivity)getContext(), resumeID);
                    break;
                case R.id.resume_home_project:
                    ResumeListProjectActivity.showList((BasicActivity)getContext(), resumeID);
                    break;
                case R.id.resume_home_school:
                    ResumeListCampusInfoActivity.showList((BasicActivity)getContext(), resumeID);
                    break;
                case R.id.resume_home_stub_more:
                    toggleMoreView();
                    break;
                // Tapping the status view retries the detail fetch, the same as the
                // mFetchDetailErrorEvent listener.
                case R.id.resume_home_status_view:
                    mPresenter.fetchResumeDetail(false);
                    break;
            }
        }
    }

    public void reloadResources()
    {
        // Resets every label from resources, for example after the app language changes; the
        // resume data itself is not reloaded.
        mSettingsBtn.setText(R.string.resume_home_settings);
        mPreviewBtn.setText(R.string.resume_home_preview);
        mRefreshBtn.setText(R.string.resume_home_refresh);

        mInformationGallery.setTitle(R.string.resume_home_information_title);
        mEducationGallery.setTitle(R.string.resume_home_education);
        mWorkExpGallery.setTitle(R.string.resume_home_work_exp);
        mIntentionGallery.setTitle(R.string.resume_home_intention);
        mProjectGallery.setTitle(R.string.resume_home_project);
        mCampusInfoGallery.setTitle(R.string.resume_home_school);

        // The intention and campus custom views are shown so that their field labels can be found
        // and relabeled.
        mIntentionGallery.showCustomView();
        mCampusInfoGallery.showCustomView();
        TextView intentionTypeName = (TextView)mIntentionGallery.findViewById(R.id.resume_intention_cell_functype);
        TextView expectCity = (TextView)mIntentionGallery.findViewById(R.id.resume_intention_cell_address);
        TextView expectTxt = (TextView)mIntentionGallery.findViewById(R.id.resume_intention_cell_salary);
        TextView advertTitle = (TextView)mCampusInfoGallery.findViewById(R.id.resume_home_school_honor_title);
        TextView profTitle = (TextView)mCampusInfoGallery.findViewById(R.id.resume_home_school_position_title);
        TextView infoNote=(TextView)findViewById(R.id.resume_information_note);


        intentionTypeName.setText(R.string.resume_intention_cell_functype);
        expectCity.setText(R.string.resume_intention_cell_address);
        expectTxt.setText(R.string.resume_intention_cell_salary);
        advertTitle.setText(R.string.resume_school_honor_title);
        profTitle.setText(R.string.resume_school_position_title);
        infoNote.setText(R.string.resume_information_note);


        // Every stub is then hidden, so section contents appear again only when one of the show
        // methods runs.
        mInformationGallery.hideAllStub();
        mEducationGallery.hideAllStub();
        mWorkExpGallery.hideAllStub();
        mIntentionGallery.hideAllStub();
        mProjectGallery.hideAllStub();
        mCampusInfoGallery.hideAllStub();

        mViewMore.setText(R.string.resume_home_stub_more);
        // The toggle label follows the current state of the more area: "less" when it is expanded
        // and "more" otherwise.
        if(mMoreLayout.getVisibility() == View.VISIBLE)
        {
            mViewMore.setText(R.string.resume_home_stub_less);
        }
    }

    /**
     * Counterpart of initView: it unbinds this view and removes its presenter from the
     * ResumePresenter children.
     */
    public void release() {
        PresenterManager pm = PresenterManager.getInstance();
        pm.unbindPresenter(this);
        ResumePresenter rm = (ResumePresenter)PresenterManager.getInstance().getPresenter(ResumePresenter.class);
        rm.removeChild(mPresenter);
    }


    /**
     * 工作经历
     */
    private class ExpCell extends CommonCell
    {
        /**
         * Keys for the company and position in each work row. A worktype of "1" adds the part-time
         * text in parentheses, so "P" becomes "P(part-time)".
         */
        private static final String API_KEY_COMPANY = "coname";
        private static final String API_KEY_FUNCTION_TYPE = "position";
        @Override
        public void bindData()
        {
            super.bindData(); //设置日期，非首行显示顶线
            String workType = "";
            if (mDetail.getString("worktype").equals("1")) {
                workType = "(" + ResumeHomeItemView.this.getResources().getString(R.string.resume_common_job_part_time) + ")";
            }
            mTitle.setText(mDetail.getString(API_KEY_COMPANY));
            mDescription.setText(mDetail.getString(API_KEY_FUNCTION_TYPE) + workType);
        }
    }

    /**
     * 教育经历
     */
    private class EduCell extends CommonCell
    {
        /**
         * Keys for school, degree and major. An empty major shows only the degree; otherwise both
         * go through the resume_edu_cell_description format.
         */
        private static final String API_KEY_SCHOOL_NAME = "schoolname";
        private static final String API_KEY_DEGREE_NAME = "degreename";
        private static final String API_KEY_MAJOR_NAME = "majorname";

        @Override
        public void bindData()
        {
            super.bindData();
            mTitle.setText(mDetail.getString(API_KEY_SCHOOL_NAME));
            String degreeName = mDetail.getString(API_KEY_DEGREE_NAME);
            String majorName = mDetail.getString(API_KEY_MAJOR_NAME);
            if(TextUtils.isEmpty(majorName))
            {
                mDescription.setText(degreeName);
            }
            else
            {
                mDescription.setText(ResumeHomeItemView.this.getStringSafely(R.string.resume_edu_cell_description, degreeName, majorName));
            }
        }
    }

    /**
     * 项目经历
     */
    private class ProjectCell extends CommonCell
    {
        /**
         * Keys for project name and related company. The description row is hidden when there is
         * no related company; its visibility is set in both branches, so it depends only on the
         * current row.
         */
        private static final String API_KEY_PROJECT_NAME = "projectname";
        private static final String API_KEY_RELATED_WORK_EXP = "workcompname";
        @Override
        public void bindData()
        {
            super.bindData();
            mTitle.setText(mDetail.getString(API_KEY_PROJECT_NAME));
            String relatedWorkExp = mDetail.getString(API_KEY_RELATED_WORK_EXP);
            if(TextUtils.isEmpty(relatedWorkExp))
            {
                mDescription.setVisibility(View.GONE);
            }
            else
            {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(ResumeHomeItemView.this.getResources().getString(R.string.resume_associated_work_exp) + relatedWorkExp);
            }
        }
    }

    /**
     * 教育经历， 工作经历， 项目经历
     */
    private abstract class CommonCell extends DataListCell
    {
        /**
         * Date keys shared by the three cell types; bindData joins them as "from - to".
         */
        protected static final String API_KEY_TIME_FROM = "timefrom";
        protected static final String API_KEY_TIME_TO = "timeto";

        /**
         * Filled in bindView from the shared resume_common_cell layout before bindData uses them.
         */
        TextView mTitle;
        TextView mDescription;
        TextView mDate;

        @Override
        public void bindView()
        {
            mTitle = (TextView)findViewById(R.id.resume_cell_title);
            mDescription = (TextView)findViewById(R.id.resume_cell_description);
            mDate = (TextView)findViewById(R.id.resume_cell_date);
        }

        @Override
        public void bindData()
        {
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append(mDetail.getString(API_KEY_TIME_FROM)).append(" - ").append(mDetail.getString(API_KEY_TIME_TO));
            mDate.setText(sbuilder.toString());
            // Every row after the first draws a line above itself, so the first row has no line on
            // top. The cast requires the cell's root view to be a LineRelativeLayout.
            if(mPosition != 0)
            {
                ((LineRelativeLayout)getCellView()).setDrawAboveLine(true);
            }
        }
        @Override
        public int getCellViewLayoutID()
        {
            // The work, education and project rows all use this one layout, and only their
            // bindData differs.
            return R.layout.resume_common_cell;
        }
    }
    /**
     * 获取详情失败时点击重新获取；以及空的默认点击处理
     */
    private View.OnClickListener mFetchDetailErrorEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Used in showStatus for task type 1, so tapping the error status starts a new
            // non-synchronous fetch.
            mPresenter.fetchResumeDetail(false);
        }
    };
    /**
     * Default listener for showStatus, so the status view always gets a non-null listener that
     * does nothing.
     */
    private View.OnClickListener mEmptyEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {

        }
    };

    /**
     * 显示和隐藏 More 的控制器
     */
    private static class ViewHandler extends Handler
    {
        //隐藏和显示的消息
        private static final int ANIMATION_HIDE = 0;
        private static final int ANIMATION_SHOW = 1;
        /**
         * Held weakly so that queued messages do not keep the layout alive; the handler is static
         * and so holds no reference to the outer view.
         */
        private WeakReference<View> mView;

        public ViewHandler(View view) {
            mView = new WeakReference<View>(view);
        }

        /**
         * Queues a show only when the layout is not already VISIBLE, so repeated calls add no
         * messages; hide does the same for GONE.
         */
        private void show()
        {
            if(mView.get().getVisibility() != View.VISIBLE)
            {
                sendEmptyMessage(ANIMATION_SHOW);
            }
        }

        public void hide()
        {
            if(mView.get().getVisibility() != View.GONE)
            {
                sendEmptyMessage(ANIMATION_HIDE);
            }
        }

        /**
         * Runs on the looper of the thread that created the handler in initView, and applies the
         * queued visibility change.
         */
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case ANIMATION_SHOW:
                    mView.get().setVisibility(View.VISIBLE);
                    break;
                case ANIMATION_HIDE:
                    mView.get().setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * 求职意向的 Key
     */
    public static final String API_KEY_EXPECT_AREA = "expectareaname";
    public static final String API_KEY_EXPECT_SALARY = "expectsalaryname";
    /**
     * Customized salary, used by showIntentionDetail only when the listed expected salary is
     * empty.
     */
    public static final String API_KEY_EXPECT_CUSTOMIZE_SALARY = "customizesalary";
    public static final String API_KEY_EXPECT_FUNCNAME = "expectfuncname";


    /**
     * 基本信息图库Key
     */
    private static final String API_KEY_USER_NAME = "name";
    /**
     * English name parts, read only when the app language is not simplified Chinese.
     */
    private static final String API_KEY_USER_FIRST_NAME ="efirstname";
    private static final String API_KEY_USER_ENGLISH_NAME = "ename";  //英文名
    private static final String API_KEY_USER_GENDER = "gendername"; //性别
    private static final String API_KEY_USER_AGE = "age";           //年龄
    private static final String API_KEY_USER_WORK_YEARS = "workyearexp";
    private static final String API_KEY_USER_EMAIL = "email";
    private static final String API_KEY_USER_PHONE = "mobilephone";
    private static final String API_KEY_USER_ADDRESS = "locationname";
    private static final String API_KEY_WORK_STATUS = "situationname";

    /**
     * 校园经历中，我的荣誉，学生干部------奖励名称
     */
    private static final String API_KEY_AWARD_NAME = "awardname";
    /**
     * In the campus section, bonustime is the award time as well as the start time of a student
     * position.
     */
    private static final String API_KEY_BONUS_TIME = "bonustime";
    private static final String API_KEY_OFFICE_NAME = "officename";
    /**
     * End time of a student position; CommonCell declares its own constant with the same value for
     * the work, education and project rows.
     */
    private static final String API_KEY_TIME_TO = "timeto";

}
