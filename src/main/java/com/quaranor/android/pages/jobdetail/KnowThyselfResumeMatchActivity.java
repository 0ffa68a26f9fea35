/*
 * Shows how a resume matches a job and how it ranks among other applicants, in two tabs.
 * showActivity passes a parcelable result whose detailInfo supplies the overall match, its text,
 * the user id and per-category fields; onInitParams copies these out before setupViews builds the
 * views. The left tab's list is built locally from detailInfo. The right tab's list is created on
 * the first right-tab click: its loader calls ApiService, flattens the JSON into header and detail
 * rows, and posts a status code (1, 2 or 3) to the Handler. The Handler then fills the summary
 * header and sets which sections are visible. A cell selector picks each competition row's cell
 * class from its isTitle value.
 */
package com.quaranor.android.pages.jobdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonProgressBar;
import com.quaranor.android.views.CommonTopDoubleTabView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自我认识：与求职相关的建议 投递简历情况
 */
@SuppressLint("HandlerLeak") public class KnowThyselfResumeMatchActivity extends
        JobBasicActivity {

    /**
     * Two-tab header. Its callbacks switch between mLeftLayout (match list) and mRightLayout
     * (competition list).
     */
    private CommonTopDoubleTabView mTabView = null;
    private LinearLayout mLeftLayout = null;
    private LinearLayout mRightLayout = null;
    /**
     * Column-title row of the competition list. Only the Handler changes its visibility: shown for
     * code 1, hidden for codes 2 and 3.
     */
    private LinearLayout mTitleLayout = null;
    /**
     * Summary block holding mRankingCondition and mRankingSendNum. The Handler shows it for codes
     * 1 and 2 and hides it for code 3.
     */
    private RelativeLayout mTotalInfoLayout = null;
    private TextView mRankingSendNum, mRankingCondition;
    private TextView mResumeMatchCondition;
    private TextView mResumeMatchPercent;
    private DataListView mResumeMatchList, mCompetitionAnalyseList;
    /**
     * Starts as an empty result so it is non-null when no parcelable extra arrives. The match
     * loader later clears and refills this same instance with its rows.
     */
    private DataItemResult mItemsResumeMatch = new DataItemResult();
    /**
     * Replaced by a new result on every competition fetch, so rows from an earlier load are never
     * kept.
     */
    private DataItemResult mItemsCompetitionAnalyse;
    /**
     * Sent with mUserId to ApiService.get_resume_competition. showActivity stores an empty string
     * in place of null.
     */
    private String mOperateIDs = "";
    /**
     * Read from detailInfo "userid". It stays empty when no parcelable extra was passed.
     */
    private String mUserId = "";
    /**
     * Shared footer of the match list, inflated in initView. Its top_white child is hidden on the
     * left tab and shown on the right tab or by Handler code 1.
     */
    private View mBottomLine;
    /**
     * Footer of the competition list. It is inflated in Handler code 1 only while null, so a
     * repeated load never adds a second footer.
     */
    private View mCompetitionBottomLine;
    /**
     * Overall match value from detailInfo "match". initView formats it as a percentage, and it
     * stays 0 if no extra was passed.
     */
    private int mMatch;
    private String mMatchInfo;
    /**
     * Set to false on the first right-tab click, so initCompetitionDataListView and its loader are
     * set up only once.
     */
    private boolean isFirst = true;
    /**
     * 从本activity显示投递简历页面
     *
     * @param activity
     * @param resumeMatchitem
     * @param mOperateIDs
     */
    public static void showActivity(Activity activity,
            DataItemResult resumeMatchitem,String mOperateIDs) {
        // 构造页面参数对象
        Intent intent = new Intent();
        // Extras are read back in onInitParams under the same two keys.
        Bundle bundle = new Bundle();

        // 设置请求action
        intent.setClass(activity, KnowThyselfResumeMatchActivity.class);

        // 设置数据内容
        bundle.putString("mOperateIDs", mOperateIDs==null ? "":mOperateIDs);
        // Both branches give the passed value, so a null result is stored as a null extra, which
        // onInitParams checks for and skips.
        bundle.putParcelable("mItemsResumeMatch", resumeMatchitem==null ? null:resumeMatchitem);

        intent.putExtras(bundle);
        activity.startActivity(intent); // 通过intent对象启动另外一个activity
    }

    /**
     * Must set mMatch and mMatchInfo before initView formats them. Without the parcelable extra,
     * mMatch stays 0, mMatchInfo stays null and mUserId stays empty.
     */
    @Override protected void onInitParams(Bundle bundle) {
        mOperateIDs = bundle.getString("mOperateIDs");
        if(bundle.getParcelable("mItemsResumeMatch")!=null){
            mItemsResumeMatch = (DataItemResult) bundle.getParcelable("mItemsResumeMatch");
            // detailInfo also carries the per-category keys that the match loader reads later.
            mMatch = mItemsResumeMatch.detailInfo.getInt("match");
            mMatchInfo = mItemsResumeMatch.detailInfo.getString("info");
            mUserId = mItemsResumeMatch.detailInfo.getString("userid");
        }
    }

    /**
     * initView must run before initResumeDataListView, because the latter adds mBottomLine, which
     * initView inflates.
     */
    @Override protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.job_detail_knowthyself_match);
        initView();
        initResumeDataListView();
    }

    /**
     * Looks up the layouts, inflates the shared footer, wires the tab callbacks and shows the
     * overall match figure.
     */
    private void initView(){
        mLeftLayout = (LinearLayout)findViewById(R.id.resume_match_layout);
        mRightLayout = (LinearLayout)findViewById(R.id.competition_layout);
        mTitleLayout = (LinearLayout)findViewById(R.id.datalistview_title);
        mTotalInfoLayout = (RelativeLayout)findViewById(R.id.totalinfo_layout);

        mRankingSendNum = (TextView)findViewById(R.id.ranking_sendnum);
        mRankingCondition = (TextView)findViewById(R.id.ranking_condition);

        mTabView = (CommonTopDoubleTabView) findViewById(R.id.job_company_top_tab_view);
        // Inflated without a parent, because it is attached later as a list footer rather than
        // placed in a layout here.
        mBottomLine = LayoutInflater.
              from(KnowThyselfResumeMatchActivity.this).
              inflate(R.layout.job_detail_knowthyself_bottom_line_layout, null);
        mTabView.setVisibility(View.VISIBLE);
        mTabView.setLeftText(getString(R.string.job_related_tips_tabview_left_text));
        mTabView.setRightText(getString(R.string.job_related_tips_tabview_right_text));
        // The tab callbacks only switch visibility. Data loading for the right tab is triggered
        // once, through isFirst.
        mTabView.setTabClickListener(new CommonTopDoubleTabView.CommonTabClick() {//监听左右按钮点击事件
            @Override public void onRightBtnClick() {
                if(isFirst){
                    isFirst = false;
                    // Runs before the layouts are switched, so the competition list has its
                    // selector and loader before it first becomes visible.
                    initCompetitionDataListView();
                }
                mLeftLayout.setVisibility(View.GONE);
                mRightLayout.setVisibility(View.VISIBLE);
                // The strip in the shared footer is shown on the right tab and hidden on the left
                // tab.
                View view = mBottomLine.findViewById(R.id.top_white);
                view.setVisibility(View.VISIBLE);
                // Passes true on the right tab and false on the left tab, so the tab view is told
                // which side is selected.
                mTabView.setLeftRightEnable(true);
            }
            @Override public void onLeftBtnClick() {
                mLeftLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                View view = mBottomLine.findViewById(R.id.top_white);
                view.setVisibility(View.GONE);
                mTabView.setLeftRightEnable(false);
            }
            // The back-text callback does nothing here.
            @Override public void onGoBackTextBtnClick() {
            }
            @Override public void onGoBackBtnClick() {
                finish();
            }
        });

        mResumeMatchCondition = (TextView)findViewById(R.id.resume_match_condition);
        mResumeMatchPercent = (TextView)findViewById(R.id.resume_match_percent);
        // Appends the common percent string to the number. The size span below covers only the
        // last character of the result; for example, with mMatch 85 the text begins "85" and only
        // its final character is resized.
        SpannableString matchPercent = new SpannableString(mMatch+ (getString(R.string.common_text_percent)));
        // getDimension returns pixels as a float, which is truncated to whole pixels for
        // AbsoluteSizeSpan.
        AbsoluteSizeSpan percentSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.common_title_size16));
        matchPercent.setSpan(percentSpan, matchPercent.length() - 1, matchPercent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mResumeMatchPercent.setText(matchPercent);
        mResumeMatchCondition.setText(mMatchInfo);
    }

    /**
     * Formats the competition template with one status value. The loader passes "-" when the
     * server sends an empty myoption.
     */
    private String addResumeStatus(String resume_status){
        String resume_info = getResources().getString(R.string.job_related_tips_competition_resume_text);
        resume_info = String.format(resume_info, resume_status);
        return resume_info;
    }
    /**
     * Resizes everything from the first "/" to the end. For "3/12", indexOf gives 1, so "/12" is
     * resized and "3" keeps its size. The Handler passes the part built as ranking + "/" +
     * sendNum, which contains the slash.
     */
    private SpannableString changeSendNumbSize(String rankingSendNum){
        SpannableString spanRankingSendNum = new SpannableString(rankingSendNum);
        AbsoluteSizeSpan sendNumSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.common_title_size16));
        spanRankingSendNum.setSpan(sendNumSpan, rankingSendNum.indexOf("/"), rankingSendNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanRankingSendNum;
    }

    /**
     * Sets up the match list with its cell class, footer and a loader that needs no network call.
     */
    private void initResumeDataListView(){
        mResumeMatchList = (DataListView)findViewById(R.id.myResumeInfoList);
        mResumeMatchList.setVisibility(View.VISIBLE);
        mResumeMatchList.setDivider(null);
        mResumeMatchList.setDataCellClass(mResumeMatchListCell.class, this);
        // Hidden here because the left tab is shown first.
        mBottomLine.findViewById(R.id.top_white).setVisibility(View.GONE);
        mResumeMatchList.addFooterView(mBottomLine);

        // The adapter arguments are ignored, so every fetch rebuilds the same nine rows from
        // detailInfo.
        mResumeMatchList.setDataLoader(new DataLoader(){
            @Override public DataItemResult fetchData(DataListAdapter arg0, int arg1, int arg2) {
                DataItemResult items = new DataItemResult();
                DataItemDetail item = new DataItemDetail();
                // Each row holds a label, an int percent and two strings, read from the "match",
                // "co" and "resume" keys of one category.
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_industry_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchind"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("coind"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumeind"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_function_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchfun"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("cofun"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumefun"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_profession_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchmajor"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("comajor"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumemajor"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_workingplace_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matcharea"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("coarea"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumearea"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_education_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchdegree"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("codegree"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumedegree"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_experience_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchworkyear"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("coworkyear"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumeworkyear"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_age_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchage"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("coage"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumeage"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_salary_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchsalary"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("cosalary"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumesalary"));
                items.addItem(item);

                item = new DataItemDetail();
                item.setStringValue("name", getString(R.string.job_related_tips_resume_match_foreign_text));
                item.setIntValue("percent", mItemsResumeMatch.detailInfo.getInt("matchlang"));
                item.setStringValue("company_msg", mItemsResumeMatch.detailInfo.getString("colang"));
                item.setStringValue("resume_msg", mItemsResumeMatch.detailInfo.getString("resumelang"));
                items.addItem(item);

                // All values are copied into items before the clear, so they are captured whatever
                // clear resets. The same instance is then refilled and returned.
                mItemsResumeMatch.clear();
                mItemsResumeMatch.appendItems(items);
                return mItemsResumeMatch;
            }
        });
    }
    /**
     * Row of the match list: category label with icon, a percent, and the "company_msg" text split
     * into stacked lines.
     */
    public class mResumeMatchListCell extends DataListCell{
        private TextView mItem_Name = null;
        private TextView mItem_Percent = null;
        private LinearLayout mCompany_MsgLayout = null;
        private View mLine = null;
        @Override public void bindView() {
            mItem_Name = (TextView)findViewById(R.id.item_name);
            mItem_Percent = (TextView)findViewById(R.id.item_percent);
            mCompany_MsgLayout = (LinearLayout)findViewById(R.id.company_msg);
            mLine = findViewById(R.id.match_item_line);
        }
        /**
         * Compares the label with each of the nine label strings to choose the icon and the
         * separator. If no label matches, pic stays null and mLine keeps the visibility from its
         * previous binding.
         */
        @Override public void bindData() {
            String itemName = mDetail.getString("name");
            Drawable pic = null;
            if(itemName.equals(getString(R.string.job_related_tips_resume_match_industry_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_vocation);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_function_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_function);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_profession_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_specialty);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_workingplace_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_position);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_education_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_educate);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_experience_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_year);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_age_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_age);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_salary_text))){
                mLine.setVisibility(View.VISIBLE);
                pic = getResources().getDrawable(R.drawable.job_match_pay);
            } if(itemName.equals(getString(R.string.job_related_tips_resume_match_foreign_text))){
                // The foreign-language row is the last one built by the loader, so it hides its
                // separator line.
                mLine.setVisibility(View.GONE);
                pic = getResources().getDrawable(R.drawable.job_match_languages);
            }
            mItem_Name.setText(itemName);
            // A null pic leaves no icon on the left of the label.
            mItem_Name.setCompoundDrawablesWithIntrinsicBounds(pic, null, null, null);
            // Same formatting as the overall figure, but the final character uses the size14
            // dimension.
            SpannableString percent = new SpannableString(mDetail.getInt("percent")+ (getString(R.string.common_text_percent)));
            AbsoluteSizeSpan percentSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.common_title_size14));
            percent.setSpan(percentSpan, percent.length() - 1, percent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mItem_Percent.setText(percent);
            // An empty message becomes a single "-" line. Old views are removed first, because
            // cells are rebound with new rows.
            if("".equals(mDetail.getString("company_msg"))){
                LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mCompany_MsgLayout.removeAllViews();
                addCompanyMsgText("-", param);
            }else{
                // Splits on the full-width comma "，" only, so ASCII commas stay inside one line.
                // Each piece is trimmed and gets its own TextView.
                String companyMsgStr[] = mDetail.getString("company_msg").split("，");
                LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.LEFT;
                // The negative top padding cancels the top margin given to each line, so the first
                // line sits flush. For example, with an 8px spacing the padding is -8 and each
                // margin is 8, giving the first line a net offset of 0.
                mCompany_MsgLayout.setPadding(0, (int) -getResources().getDimension(R.dimen.vertical_spacing8), 0, 0);
                mCompany_MsgLayout.removeAllViews();
                // Every line shares the one param object, and each pass sets the same margin on
                // it.
                for(int i = 0; i < companyMsgStr.length; i++){
                    param.setMargins(0, (int) getResources().getDimension(R.dimen.vertical_spacing8), 0, 0);
                    addCompanyMsgText(companyMsgStr[i].trim(), param);
                }
            }
        }
        /**
         * setTextSize with a plain number uses scaled pixels, so the lines are 14sp in the grey
         * colour resource.
         */
        private void addCompanyMsgText(String companyMsg, LinearLayout.LayoutParams param){
            TextView companyMsgDetail = new TextView(KnowThyselfResumeMatchActivity.this);
            companyMsgDetail.setTextColor(getResources().getColor(R.color.grey_666666));
            companyMsgDetail.setTextSize(14);
            companyMsgDetail.setText(companyMsg);
            companyMsgDetail.setLayoutParams(param);
            mCompany_MsgLayout.addView(companyMsgDetail);
        }
        @Override public int getCellViewLayoutID() {
            return R.layout.job_detail_knowthyself_match_resume_item;
        }
    }
    /**
     * 竞争分析
     */
    private void initCompetitionDataListView(){
        // Runs once, from the first right-tab click. The list stays hidden until Handler code 1
        // shows it.
        mCompetitionAnalyseList = (DataListView)findViewById(R.id.myCompetitonInfoList);
        mCompetitionAnalyseList.setDivider(null);
        // The selector picks the header or detail cell class from each row's isTitle.
        mCompetitionAnalyseList.setDataCellSelector(new BasicCellSelector());
        mCompetitionAnalyseList.setDataLoader(new DataLoader(){
            @Override public DataItemResult fetchData(DataListAdapter arg0, int arg1, int arg2) {
                // Fresh container for this fetch, returned on success or after a partial failure.
                mItemsCompetitionAnalyse = new DataItemResult();

                // Blocking network call made inside fetchData. Its outcome reaches the views only
                // through the Handler.
                DataJsonResult items = ApiService.get_resume_competition(mUserId,mOperateIDs);
                // Each path posts at least one Message. A failure after the first send posts a
                // second one.
                Message msg = new Message();
                try{
                    JSONObject item = new JSONObject(items.toString());
                    // "result" is parsed as an int. A non-numeric value throws, which the outer
                    // catch turns into code 3.
                    if(Integer.parseInt(item.getString("result")) == 1){
                        String sendNum = "";
                        String ranking = "";
                        String info = "";
                        try {
                            sendNum = item.getString("sendnum");
                            ranking = item.getString("ranking");
                            info = item.getString("info");
                            // Code 1 means there are deliveries to rank. A sendnum of "0" changes
                            // it to code 2, which hides the list.
                            msg.what = 1;
                            if(sendNum.equals("0")){
                                msg.what = 2;
                            }
                            // The Handler splits this on ","; for info "A", ranking "3" and
                            // sendNum "12" the text is "A,3/12", giving "A" and "3/12".
                            msg.obj = info +","+ ranking + "/" + sendNum;
                            // Sent before the items are parsed, so the summary can update before
                            // the list rows are returned.
                            KnowThyselfResumeMatchActivity.this.handler.sendMessage(msg);

                            // Each entry becomes one header row (isTitle 0), then one detail row
                            // (isTitle 1) for each element of "destribution". Detail rows repeat
                            // the parent distributionname so the detail cell can pick a colour.
                            JSONArray itemsArray = item.getJSONArray("items");
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject itemLevel = (JSONObject) itemsArray.opt(i);
                                DataItemDetail itemOption = new DataItemDetail();
                                itemOption.setStringValue("distributionname",
                                        itemLevel.getString("distributionname"));
                                if("".equals(itemLevel.getString("myoption"))){
                                    itemOption.setStringValue("myoption", addResumeStatus("-"));
                                }else {
                                    itemOption.setStringValue("myoption",
                                            addResumeStatus(itemLevel.getString("myoption")));
                                }
                                itemOption.setIntValue("isTitle", 0);
                                mItemsCompetitionAnalyse.addItem(itemOption);
                                JSONArray itemsArrayDeatil = itemLevel.getJSONArray("destribution");
                                for (int j = 0; j < itemsArrayDeatil.length(); j++) {
                                    JSONObject itemLevelDeatil = (JSONObject) itemsArrayDeatil.opt(j);
                                    itemOption = new DataItemDetail();
                                    itemOption.setStringValue("distributionname",itemLevel.getString("distributionname"));
                                    itemOption.setStringValue("optionname",itemLevelDeatil.getString("optionname"));
                                    itemOption.setStringValue("count",itemLevelDeatil.getString("count"));
                                    itemOption.setStringValue("percent",itemLevelDeatil.getString("percent"));
                                    itemOption.setIntValue("isTitle", 1);
                                    mItemsCompetitionAnalyse.addItem(itemOption);
                                }
                            }
                        } catch (Throwable e) {
                            // The first Message may already be queued, so a new one is built. Code
                            // 2 with the no-deliver text and "0/0" is processed after any earlier
                            // message and so sets the final summary. Rows added before the failure
                            // are still returned below.
                            msg = new Message();
                            sendNum = "0";
                            ranking = "0";
                            msg.what = 2;
                            info = getString(R.string.job_related_tips_has_no_deliver);
                            msg.obj = info +","+ ranking + "/" + sendNum;
                            KnowThyselfResumeMatchActivity.this.handler.sendMessage(msg);
                        }
                    }else{
                        // A result other than 1 gives code 3, and the loader returns the raw
                        // response converted by toDataItemResult.
                        msg.what = 3;
                        KnowThyselfResumeMatchActivity.this.handler.sendMessage(msg);
                        return items.toDataItemResult();
                    }
                }catch (Throwable e){
                    // Catches failures outside the inner block, such as unparsable JSON or a
                    // non-numeric result, and handles them like a result other than 1.
                    msg.what = 3;
                    KnowThyselfResumeMatchActivity.this.handler.sendMessage(msg);
                    return items.toDataItemResult();
                }
                // Reached on success or after the inner catch, returning the flattened header and
                // detail rows.
                return mItemsCompetitionAnalyse;
            }
        });
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, and the view updates run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Shows the ranking summary, column titles and list, and turns on the strip in the
                // shared footer.
                case 1:
                    mRankingCondition.setText(msg.obj.toString().split(",")[0]);
                    mRankingSendNum.setText(changeSendNumbSize(msg.obj.toString().split(",")[1]));
                    mCompetitionAnalyseList.setVisibility(View.VISIBLE);
                    View view = mBottomLine.findViewById(R.id.top_white);
                    view.setVisibility(View.VISIBLE);
                    // The footer is added only on the first code 1, so later loads do not stack
                    // footers.
                    if (mCompetitionBottomLine == null) {
                        mCompetitionBottomLine = LayoutInflater.from(KnowThyselfResumeMatchActivity.this)
                                .inflate(R.layout.job_detail_knowthyself_bottom_line_layout, null);
                        mCompetitionBottomLine.findViewById(R.id.top_white).setVisibility(View.VISIBLE);
                        mCompetitionAnalyseList.addFooterView(mCompetitionBottomLine);
                    }
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mTotalInfoLayout.setVisibility(View.VISIBLE);
                    break;
                // Nothing to rank: the text and "0/0"-style count stay visible, while the list and
                // column titles are hidden.
                case 2:
                    mRankingCondition.setText(msg.obj.toString().split(",")[0]);
                    mRankingSendNum.setText(changeSendNumbSize(msg.obj.toString().split(",")[1]));
                    mCompetitionAnalyseList.setVisibility(View.GONE);
                    mTitleLayout.setVisibility(View.GONE);
                    mTotalInfoLayout.setVisibility(View.VISIBLE);
                    break;
                // Error: hides the summary and column titles but leaves the list visibility
                // unchanged.
                case 3:
                    mTotalInfoLayout.setVisibility(View.GONE);
                    mTitleLayout.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Maps rows to the two competition cell classes. getCellClasses lists both so the adapter
     * knows every type in use.
     */
    private class BasicCellSelector extends DataListCellSelector {
        public BasicCellSelector() {
        }
        @Override protected Class<?>[] getCellClasses() {
            return new Class<?>[] { mCompetitionInfoListCell.class, mCompetitionDetailListCell.class };
        }
        @Override public Class<?> getCellClass(DataListAdapter adapter, int position) {
            int isTitle = adapter.getItem(position).getInt("isTitle");
            // Only isTitle 0 gives the header cell. Any other value gives the detail cell.
            return isTitle == 0 ? mCompetitionInfoListCell.class : mCompetitionDetailListCell.class;
        }
    }
    /**
     * Header row of one distribution group. It shows the group name, with an icon for four known
     * labels.
     */
    public class mCompetitionInfoListCell extends DataListCell{
        private View mItem_Line = null;
        private TextView mItem_Name = null;
        @Override public void bindView() {
            mItem_Line = findViewById(R.id.item_line);
            mItem_Name = (TextView)findViewById(R.id.item_name);

        }
        @Override public void bindData() {
            String itemName = mDetail.getString("distributionname");
            mItem_Name.setText(itemName);
            // Experience rows hide their line. The other three known labels show it, and unknown
            // names change neither line nor icon.
            if(itemName.equals(getString(R.string.job_related_tips_resume_match_experience_text))){
                mItem_Line.setVisibility(View.GONE);
                mItem_Name.setCompoundDrawablesWithIntrinsicBounds(mAdapter.getContext().getResources()
                        .getDrawable(R.drawable.job_match_year), null, null, null);
            }else if(itemName.equals(getString(R.string.job_related_tips_resume_match_education_text))){
                mItem_Line.setVisibility(View.VISIBLE);
                mItem_Name.setCompoundDrawablesWithIntrinsicBounds(mAdapter.getContext().getResources()
                        .getDrawable(R.drawable.job_match_educate), null, null, null);
            }else if(itemName.equals(getString(R.string.job_related_tips_resume_match_age_text))){
                mItem_Line.setVisibility(View.VISIBLE);
                mItem_Name.setCompoundDrawablesWithIntrinsicBounds(mAdapter.getContext().getResources()
                        .getDrawable(R.drawable.job_match_age), null, null, null);
            }else if(itemName.equals(getString(R.string.job_related_tips_resume_match_pay_text))){
                mItem_Line.setVisibility(View.VISIBLE);
                mItem_Name.setCompoundDrawablesWithIntrinsicBounds(mAdapter.getContext().getResources()
                        .getDrawable(R.drawable.job_match_pay), null, null, null);
            }
        }
        @Override public int getCellViewLayoutID() {
            return R.layout.job_detail_knowthyself_match_competition_item;
        }
    }
    /**
     * One option inside a group: option name, count, percent text and a coloured progress bar.
     */
    public class mCompetitionDetailListCell extends DataListCell{
        private TextView mAssess = null;
        private TextView mPeople = null;
        private TextView mPercent = null;
        private CommonProgressBar mPercentProgress = null;
        @Override public void bindView() {
            mAssess = (TextView)findViewById(R.id.assess_info);
            mPeople = (TextView)findViewById(R.id.people_info);
            mPercent = (TextView)findViewById(R.id.percent_info);
            mPercentProgress = (CommonProgressBar)findViewById(R.id.percent_progress);

        }
        @Override public void bindData() {
            mAssess.setText(mDetail.getString("optionname"));
            mPeople.setText(mDetail.getString("count"));
            mPercent.setText(mDetail.getString("percent")+"%");
            String distributionname = mDetail.getString("distributionname");
            // The colour is chosen from the parent group name. Experience, education and age each
            // have a colour resource, and all other groups use the orange resource.
            int progresscolor;
            if(distributionname.equals(getString(R.string.job_related_tips_resume_match_experience_text))){
                progresscolor = getResources().getColor(R.color.red_f89679);
            }else if(distributionname.equals(getString(R.string.job_related_tips_resume_match_education_text))){
                progresscolor = getResources().getColor(R.color.bule_8ecdf6);
            }else if(distributionname.equals(getString(R.string.job_related_tips_resume_match_age_text))){
                progresscolor = getResources().getColor(R.color.green_83dfb6);
            }else{
                progresscolor = getResources().getColor(R.color.orange_ffbf25);
            }
            mPercentProgress.setProgressColor(progresscolor);
            // percent is stored as a string and must be numeric text; for "37.5" the bar gets
            // 37.5f and the label shows "37.5%".
            mPercentProgress.setPercent(Float.parseFloat(mDetail.getString("percent")));
        }
        @Override public int getCellViewLayoutID() {
            return R.layout.job_detail_knowthyself_match_competition_detail_item;
        }
    }

}
