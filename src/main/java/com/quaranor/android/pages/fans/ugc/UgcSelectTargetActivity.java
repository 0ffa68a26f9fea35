/*
 * Lets the user pick a target from one of three tabbed lists: companies, people (groups) and
 * teams. It hands the chosen item back to the calling activity as a result. show() stores the
 * caller's source in the static mFromType and starts the screen for a result. setupViews turns
 * that source into mShow_all and a title, registers the three list classes in CommonListview and
 * highlights the last committed tab. Each list fetches pages through FansCache first and falls
 * back to ApiNewFans. Tapping a tab only changes mFansTypeTemp; picking an item copies it into the
 * static mFansType and finishes with the item, so the next launch opens on that tab.
 */
package com.quaranor.android.pages.fans.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonListview;
import com.quaranor.android.views.cells.SingleTextCell;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

/***
 * 粉丝圈选择目标权限
 *
 */
public class UgcSelectTargetActivity extends JobBasicActivity implements View.OnClickListener 
{
    /***
     * 展示动态所有
     */
    public static int TREND_TYPE = 1;
    /***
     * 展示我的组
     */
    public static int DISSCUSS_TYPE = 0;
    /***
     * 列表切换控件
     */
    private CommonListview mCommonListview = null;
    /***
     * 显示TYPE
     */
    private int mShow_all = 0;
    /***
     * 来源
     */
    private static FansTypes.FANS_CHOICE_FROM_TYPE mFromType = FansTypes.FANS_CHOICE_FROM_TYPE.FROM_NORMAL;
    /***
     * 当前选中的类型
     */
    public static FansTypes.FANS_CHOICE_TYPE mFansType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
    /***
     * 切换控件
     */
    private LinearLayout mCompanyLayout;
    private LinearLayout mPersonLayout;
    private LinearLayout mTeamLayout;
    /***
     * 文字控间
     */
    private TextView     mCompanyText;
    private TextView     mPersonText;
    private TextView     mTeamText;
    private int          mViewId;
    private FansTypes.FANS_CHOICE_TYPE mFansTypeTemp = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;    
    /**
     * The source type goes into the static mFromType, not into the bundle, so setupViews reads it
     * from that field. Only viewId travels in the extras, and it is echoed back in the result
     * under the lowercase key "viewid". The request code is always 0.
     */
    public static void show(Activity activity, int viewId, FansTypes.FANS_CHOICE_FROM_TYPE type)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("viewId", viewId);
        mFromType = type;     
        intent.putExtras(bundle);
        intent.setClass(activity, UgcSelectTargetActivity.class);
        activity.startActivityForResult(intent, 0);  
    }
    @Override
    protected void onInitParams(Bundle extras)
    {
        // If the extras hold no "viewId", Bundle.getInt yields 0, and that 0 is what the result
        // carries back.
        mViewId = extras.getInt("viewId");
    }
    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.fans_choice_target);
        
        
        // FROM_NORMAL sets mShow_all to 1, which equals TREND_TYPE. That makes the company and
        // team loaders use the "true" cache slot and lets the person tab load groups. Any other
        // source sets 0 (DISSCUSS_TYPE), and the person tab then shows only one built-in entry.
        if(mFromType == FansTypes.FANS_CHOICE_FROM_TYPE.FROM_NORMAL)
        { // 我的粉丝圈来源
            mShow_all = 1;
            setTitle(R.string.activity_title_fans_choise_target);//选择
        }
        else
        {  
            mShow_all = 0;
            
            if(mFromType == FansTypes.FANS_CHOICE_FROM_TYPE.FROM_REPLAY)
            { // 回复post 过来的
                setTitle(R.string.activity_title_fans_choice_text);//回复
            }
            else
            {
                setTitle(R.string.activity_title_fans_choice_send_text);                
            }
                        
        }
        // initView has to run before defaultShow, because defaultShow uses the layouts, texts and
        // mCommonListview that initView looks up.
        initView();
        
        defaultShow();
    }
    
    @Override
    protected void onResume()
    {
        // 默认为点击回来的效果
        mFansTypeTemp = mFansType;
        super.onResume();
    }
    
    private void initView()
    {
        mCommonListview = (CommonListview) findViewById(R.id.fans_choice_target_list);
        /***
         * 0.company  自己添加的公司
         * 1.person   个人圈
         * 2.team     球队
         */
        // 设置切换item 的id 
        mCommonListview.addViewClass(fansCompanyChoiceListview.class);
        mCommonListview.addViewClass(fansPersonChoiceListview.class);
        mCommonListview.addViewClass(fansTeamChoiceListview.class);
        mCompanyLayout = (LinearLayout) findViewById(R.id.fans_choice_target_company_layout);
        mPersonLayout = (LinearLayout) findViewById(R.id.fans_choice_target_person_layout);
        mTeamLayout = (LinearLayout) findViewById(R.id.fans_choice_target_club_layout);
        mCompanyText = (TextView) findViewById(R.id.fans_choice_target_company_text);
        mPersonText = (TextView) findViewById(R.id.fans_choice_target_person_text);
        mTeamText = (TextView) findViewById(R.id.fans_choice_target_team_text);
        
        // All three tabs share this activity as listener, and onClick tells them apart by
        // comparing the View reference.
        mTeamLayout.setOnClickListener(this);
        mPersonLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
    }
    private void setCallBackResultData(DataItemDetail item) 
    {
        // The caller receives the echoed view id, the selected DataItemDetail under
        // "resultDataItem" and a dataDictCallback flag set to true. BasicActivityFinish returns
        // them with RESULT_OK.
        Bundle pendingResult = new Bundle();
        pendingResult.putInt("viewid", mViewId);
        pendingResult.putParcelable("resultDataItem", item);
        pendingResult.putBoolean("dataDictCallback", true);        
        BasicActivityFinish(Activity.RESULT_OK, pendingResult);//设置返回数据成功

    }

    /**
     * Clears all three tabs to a transparent background and grey 666666 text, then paints only the
     * given layout white and the given text orange. v and view must belong to the same tab, or the
     * highlight and the text colour end up on different tabs.
     */
    private void setLayoutBackground(View v, TextView view)
    {
        mPersonLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        mCompanyLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        mTeamLayout.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        
        v.setBackgroundColor(getResources().getColor(R.color.white));
        
        mPersonText.setTextColor(getResources().getColor(R.color.grey_666666));
        mCompanyText.setTextColor(getResources().getColor(R.color.grey_666666));
        mTeamText.setTextColor(getResources().getColor(R.color.grey_666666));
        view.setTextColor(
                getResources().getColor(R.color.orange_ff7214));
    }
    private void defaultShow()
    {
        // Restores the tab stored in the static mFansType from an earlier pick. The company branch
        // only repaints the tab and does not call setViewActive, unlike the person (1) and team
        // (2) branches.
        if(mFansType == FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE)
        {  // 切换公司
            setLayoutBackground(mCompanyLayout, mCompanyText); 
        }
        else if(mFansType == FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE)
        { // 切换个人
            setLayoutBackground(mPersonLayout, mPersonText); 
            mCommonListview.setViewActive(1);
            
        }
        else if(mFansType == FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE)
        {  // 切换球队
            setLayoutBackground(mTeamLayout, mTeamText); 
            mCommonListview.setViewActive(2);
        }
    }
    @Override
    public void onClick(View v)
    {
            // A tab tap switches the visible list and the highlight, and records the choice only
            // in mFansTypeTemp. mFansType stays as it was until an item is clicked.
            if(v == mCompanyLayout)
            {
               mFansTypeTemp = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
               mCommonListview.setViewActive(0);
               setLayoutBackground(v, mCompanyText); 
            }
            else if(v == mPersonLayout)
            {
                mFansTypeTemp = FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE;
                mCommonListview.setViewActive(1);
                setLayoutBackground(v, mPersonText); 
            }
            else if(v == mTeamLayout)
            {
                mFansTypeTemp = FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE;
                mCommonListview.setViewActive(2);
                setLayoutBackground(v, mTeamText); 
            }
        
    }
    
    
    /***
     * 公司权限选择
     *
     */
   public class fansCompanyChoiceListview extends fansChoiceClass
   {

       public fansCompanyChoiceListview(Context context)
       {
           super(context);
       }

       @Override
       protected void getDate()
       {
           super.getDate();
           setDataCellClass(FansComDataCell.class);
           setDataLoader(new DataLoader() 
           {
               @Override
               public DataItemResult fetchData(DataListAdapter adapter, int pageNum, int pageSize)
               {
                   DataItemResult items ;
                   // The cache is keyed by target type, a flag that is true only when mShow_all is
                   // TREND_TYPE, and the page number. So the same page stores separate results for
                   // normal and other sources.
                   if(mShow_all == TREND_TYPE)
                   {
                       items = FansCache.getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE, true, pageNum);
                   }
                   else
                   {
                       items = FansCache.getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE, false, pageNum);
                   }
                   // Both a missing page and a cached page with zero items fall through to the
                   // network.
                   if(items == null || items.getDataCount() < 1)
                   {
                       // Results are saved only when the call has no error and maxCount > 0. A
                       // failed or empty response is therefore never cached and is requested again
                       // on the next fetch.
                       items = ApiNewFans.get_attention_company_list(UserCoreInfo.getAccountid(), mShow_all, pageNum, pageSize);
                       if(!items.hasError && items.maxCount > 0)
                       { // 要保存
                           
                       if(mShow_all == TREND_TYPE)
                       {
                           FansCache.saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE, items, true, pageNum);
                       }
                       else
                       {
                           FansCache.saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE, items, false, pageNum);
                       }
                       
                       }                       
                   }
                   // A message of length 0 or 1 is replaced by the no-attention-company string.
                   // For example, "" becomes that string, while a two-character server message is
                   // kept.
                   items.message = (items.message.length() > 1 ? items.message : getString(R.string.fans_common_title_no_attention_company));
                   return items;
               }
           });                      
       }  
   }    
    /***
     * 个人权限选择
     *
     */
   public class fansPersonChoiceListview extends fansChoiceClass
   {

       public fansPersonChoiceListview(Context context)
       {
           super(context);
       }

       @Override
       protected void getDate()
       {
           super.getDate();
           setDataCellClass(FansPersonDataCell.class);
           setDataLoader(new DataLoader() 
           {
               @Override
               public DataItemResult fetchData(DataListAdapter adapter, int pageNum, int pageSize)
               {
                    DataItemResult items ; 
                   if(mShow_all == TREND_TYPE)
                   {
                       // Unlike the company and team tabs, this tab reads the false cache slot
                       // even in TREND mode. Only a null page triggers the API call, so a cached
                       // empty page is returned as it is.
                       items =   FansCache.getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.PERSON_TYPE, false, pageNum);      
                       if(items == null)
                       {
                           items = ApiNewFans.get_my_group_list(pageNum, pageSize, mShow_all);   
                           if(!items.hasError && items.maxCount > 0)
                           { 
                               FansCache.saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.PERSON_TYPE, items, false, pageNum);
                           }                            
                       }
                   }
                   else
                   {
                       // 自己创建一个默认数据
                       items = new DataItemResult();
                       // For non-normal sources, every page request builds one local entry with id
                       // "0" and the fans_trend_for_mycard name, with no cache or network access.
                       DataItemDetail newItem = new DataItemDetail();
                       newItem.setStringValue("name", getString(R.string.fans_trend_for_mycard));
                       newItem.setStringValue("id", "0");
                       items.addItem(newItem);    
                       
                   }      
                   
                   // Same fallback rule as the company tab: a message of 0 or 1 characters becomes
                   // the no-attention-person string.
                   items.message = (items.message.length() > 1 ? items.message : getString(R.string.fans_common_title_no_attention_person));
                   return items;                   
               }
           });
       
       }
       
   }   
   /***
    * 球队权限选择
    *
    */
   public class fansTeamChoiceListview extends fansChoiceClass
   {

       public fansTeamChoiceListview(Context context)
       {
           super(context);
       }

       @Override
       protected void getDate()
       {
           super.getDate();
           setDataCellClass(FansTeamDataCell.class);
           setDataLoader(new DataLoader() 
           {
               @Override
               public DataItemResult fetchData(DataListAdapter adapter, int pageNum, int pageSize)
               {
                   DataItemResult items;
               
                   if(mShow_all == TREND_TYPE)
                   {
                       // Follows the same cache-then-API steps as the company tab, keyed by
                       // TEAM_TYPE, with get_attention_team_list as the source.
                       items = FansCache.getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.TEAM_TYPE, true, pageNum);
                   }
                   else
                   {
                       items = FansCache.getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.TEAM_TYPE, false, pageNum);
                   }
                   
                   if(items == null || items.getDataCount() < 1)
                   { 
                       items = ApiNewFans.get_attention_team_list(UserCoreInfo.getAccountid(), mShow_all, pageNum, pageSize);
                       if(!items.hasError && items.maxCount > 0)
                       { 
                           if(mShow_all == TREND_TYPE)
                           {
                               FansCache.saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.TEAM_TYPE, items, true, pageNum);
                           }
                           else
                           {
                               FansCache.saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE.TEAM_TYPE, items, false, pageNum);
                           }
                       }                       
                   }
                   // Same fallback rule: a message of 0 or 1 characters becomes the
                   // no-attention-team string.
                   items.message = (items.message.length() > 1 ? items.message : getString(R.string.fans_common_title_no_attention_team));
                   return items;
               }
           });
       }
   }       
    // person 界面cell
   class FansPersonDataCell extends SingleTextCell
   {
   
       public FansPersonDataCell()
       {
       }
   
       @Override
       public void bindData()
       {
           super.bindData();
           // The person cell shows the "name" field, which also matches the locally built "for my
           // card" entry.
           this.mValue.setText(this.mDetail.getString("name"));
       }   
     }
   // company 界面cell
   class FansComDataCell extends SingleTextCell
   {
   
       public FansComDataCell()
       {
       }
   
       @Override
       public void bindData()
       {
           super.bindData();
           // Company rows show the "coname" field of each item.
           this.mValue.setText(this.mDetail.getString("coname"));
       }   
     }   
   
    // team 界面cell
   class FansTeamDataCell extends SingleTextCell
   {
   
       public FansTeamDataCell()
       {
       }
   
       @Override
       public void bindData()
       {
           super.bindData();
           // Team rows show the "teamname" field of each item.
           this.mValue.setText(this.mDetail.getString("teamname"));   
       }   
     }
   
    /***
     * 
     * 列表基类
     *
     */
   public class fansChoiceClass extends DataListView
   {

       public fansChoiceClass(Context context)
       {
           super(context);   
           // Posting defers list setup and getDate until after the constructor returns. The
           // subclass override of getDate then runs once the subclass constructor has finished,
           // not during the super(context) call.
           post(new Runnable()
           {   
           @Override   
          public void run()
              {
                  initListview();
                  getDate();                
              }
                   });            
           
       }
       
       
       /**
        * Does nothing in the base class. Each subclass calls super and then sets its own cell
        * class and DataLoader.
        */
       protected void getDate(){}
       private void initListview()
       {
           setCacheColorHint(Color.TRANSPARENT);
           setFadingEdgeLength(0);
           setVerticalScrollBarEnabled(false);
           setDivider(null);        
           setOnItemClickListener(new AdapterView.OnItemClickListener()
           {
               @Override
               public void onItemClick(AdapterView<?>parent, View view, int position, long id)
               {
                   // 返回
                   mFansType = mFansTypeTemp;
                   setCallBackResultData(getItem(position));
               }
           });
       }
   }

}
