/*
 * Runs the payment screen for a service order, in one of two modes picked by mFrom. Mode 0 shows
 * the chosen package, lets the user switch packages through ServicePackageActivity and apply a
 * promo code, and the buy button creates an order. Mode 1 hides those rows and shows a pay-type
 * choice, and the buy button starts the Ali or Wx payment task. The buy button's label tells
 * onClick and backToParentActivity which mode is active. The shown total is the item's "promotion"
 * value minus reduce_price. Both the promo-code flow and a package change rewrite reduce_price and
 * refresh the total. The chosen pay type is kept in the cache DB under "paymethod".
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.addedservices.alipayutil.AliPayUtil;
import com.quaranor.android.pages.addedservices.servicesutil.GetAliOrderInfo;
import com.quaranor.android.pages.addedservices.servicesutil.GetLuckyCode;
import com.quaranor.android.pages.addedservices.servicesutil.GetOrderInfoTask;
import com.quaranor.android.pages.addedservices.servicesutil.GetPackageTask;
import com.quaranor.android.pages.addedservices.servicesutil.GetWXpayOrderInfo;
import com.quaranor.android.pages.addedservices.servicesutil.ServiceCallBack;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.wxapi.WxpayUtil;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

import java.text.DecimalFormat;

public class ServicePayActivity extends JobBasicActivity implements View.OnClickListener
{
    /**
     * Product id sent with order and promo-code requests; it is replaced when another package is
     * picked.
     */
    private String mProductid;
    /**
     * Promo code sent with the order; empty when no code is applied.
     */
    private String mCode;
    private double price;
    /**
     * Discount from an accepted promo code; it is 0 whenever no code is applied.
     */
    private double reduce_price = 0;
    private int mFrom;
    private int mBuyPath;


    private TextView mPromote = null;
    private CommonTopView mTopView = null;
    private RelativeLayout mLyPackage = null;
    private RelativeLayout mLyTotal = null;
    private RelativeLayout mLyTo = null;
    private LinearLayout mLyCode = null;
    private LinearLayout mLyPromot = null;
    private LinearLayout mLyPayType = null;
    private Button mBtnBuy = null;

    private TextView mPayService = null;
    private TextView mPayValue = null;
    private TextView mPackInfo = null;
    private TextView mPayPrice = null;
    private EditText mPayPromoCode = null;
    private TextView mLuckyTips = null;
    private Button mBtnCode = null;
    private View mLine = null;
    private GetLuckyCode mLuckyCodeTask;
    private GetPackageTask mPackageTask;

    private DataItemDetail mItem = new DataItemDetail();
    private GetAliOrderInfo mAli;

    private RadioGroup mRadioGroup = null;
    private RadioButton mAlipayType = null;
    private RadioButton mWxpayType = null;
    
    /**
     * Starts the screen without a result. buyPath is passed on to the order and pay tasks and to
     * the my-orders screen.
     */
    public static void show(Activity mFromActivity,int mFrom,int mBuyPath,DataItemDetail result)
    {
        Intent intent = new Intent();
        Bundle bun=new Bundle();
        bun.putParcelable("mItem", result);
        bun.putInt("mFrom", mFrom);
        bun.putInt("buyPath", mBuyPath);
        intent.setClass(mFromActivity, ServicePayActivity.class);
        intent.putExtras(bun);
        mFromActivity.startActivity(intent);
    }
    
    @Override
    protected void onInitParams(Bundle bundle)
    {
        
        // Bundle.getInt gives 0 for a missing key, so a missing "mFrom" selects the detail mode.
        mFrom=bundle.getInt("mFrom");
        mBuyPath=bundle.getInt("buyPath");
        if(bundle.getParcelable("mItem")!=null)
           mItem= (DataItemDetail)bundle.getParcelable("mItem");
    }
    
    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.my_51job_added_service_pay_info);
        initView(mFrom);

    }
    
    /**
     * The parameter shadows the field with the same value.
     */
    private void initView(int mFrom)
    {
        mProductid=mItem.getString("productid");
        mCode ="";
        mTopView = (CommonTopView)findViewById(R.id.topView);
        mLine = findViewById(R.id.view);
        mPayService =(TextView)findViewById(R.id.payServicename);
        mPayService.setText(mItem.getString("servicename"));
        mLyPackage = (RelativeLayout)findViewById(R.id.lyPackage);
        mLyCode =(LinearLayout)findViewById(R.id.lyCode);
        mPayValue =(TextView)findViewById(R.id.payValue);
        mLuckyTips=(TextView)findViewById(R.id.luck_tips);
        mLyTotal =(RelativeLayout)findViewById(R.id.lyTotal);
        mLyTo = (RelativeLayout)findViewById(R.id.lyTo);

        mRadioGroup = (RadioGroup)findViewById(R.id.payTypeCheck);
        mAlipayType = (RadioButton)findViewById(R.id.alipay_type_radiobtn);
        mWxpayType = (RadioButton)findViewById(R.id.wxpay_type_radiobtn);
        // Runs after both radio buttons are found, so the saved pay type can be checked.
        setPaytype();

        mLyPromot= (LinearLayout)findViewById(R.id.lyPromot);
        mLyPayType=(LinearLayout)findViewById(R.id.pay_type_selected_layout);
        mBtnBuy = (Button)findViewById(R.id.btnBuy);
        mBtnBuy.setOnClickListener(this);
        // Only 0 and 1 set up a layout; any other value skips both setups, leaving mPackInfo,
        // mPayPromoCode and mBtnCode unset.
        switch (mFrom)
        {
            case 0:
                initFromDetail();
                break;
            case 1:
                initFromMyOrder();
                break;
            default:
                break;
        }
        
        mPayPrice = (TextView)findViewById(R.id.pay_price);
        // The total is written after the mode setup; for example, promotion "30" with no discount
        // shows "30".
        mPayPrice.setText(String.format(getString(R.string.service_pay_value), setValueFormat(getPrice())));
        
    }
    

    private void initFromDetail(){
        mTopView.setAppTitle(getString(R.string.activity_title_service_pay));

        mBtnBuy.setText(getString(R.string.service_order_confirmed));
        mLyPayType.setVisibility(View.GONE);

        // The package row stays disabled until GetPackageTask answers, so the chooser can't open
        // before the package data arrives.
        mLyPackage.setEnabled(false);
        mLyPackage.setOnClickListener(this);
        mPackInfo = (TextView)findViewById(R.id.packageInfo);
        mPackInfo.setText(mItem.getString("productname"));
        mPayValue.setText(mItem.getString("promotion")+getString(R.string.service_pay_unit));
        
        mPackageTask = new GetPackageTask(mItem, new ServiceCallBack()
        {
            @Override
            public void show(DataItemResult result)
            {
                mLyPackage.setEnabled(true);
                // On success, price comes from the first returned item's "promotion". The next
                // getPrice call recomputes price from mItem and reduce_price, replacing this
                // value.
                if(!result.hasError)
                    price = Double.valueOf(result.getItem(0).getString("promotion"));
            }            
        });
        mPackageTask.execute("");
               
        mPayPromoCode = (EditText)findViewById(R.id.payPromoCode);
        // The clean button of the text watcher empties the code field.
        CommonTextWatcher.bind(mPayPromoCode, R.id.text_content_clean, new MessageHandler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case CommonTextWatcher.COMMON_TEXT_CLEANED:
                    mPayPromoCode.setText("");
                    break;
                default:
                    break;
                }
            }
        });
        
        mPromote  = (TextView)findViewById(R.id.txtPromote);   
        // The discount label starts at reduce_price, which is 0 here.
        mPromote.setText(String.format(getString(R.string.service_pay_promote_value), ""+setValueFormat(reduce_price)));

        mBtnCode =(Button)findViewById(R.id.btnCode);
        mBtnCode.setOnClickListener(this);
    }
            
    /**
     * Order mode hides the package, total, code, promo and tips rows and the line, and shows only
     * the pay-type choice with the pay button.
     */
    private void initFromMyOrder(){
        mTopView.setAppTitle(getString(R.string.activity_title_my_order_pay));

        mBtnBuy.setText(R.string.service_pay_confirmed);
        mLyPackage.setVisibility(View.GONE);
        mLyTotal.setVisibility(View.GONE);
        mLyCode.setVisibility(View.GONE);
        mLyPromot.setVisibility(View.GONE);
        mLyPayType.setVisibility(View.VISIBLE);
        mLuckyTips.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);

        // setLayoutParams replaces the XML params of mLyTo, so only this weight of 1 and the 16dp
        // top margin apply.
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 1);       
        ly.setMargins(0, DeviceUtil.dip2px(16), 0, 0);
        mLyTo.setLayoutParams(ly);


    }
        
    /**
     * Parses the item's "promotion" and subtracts the discount, also storing the total in price.
     * Example: "30" with reduce_price 5 gives 25. A missing or unparseable value is printed and
     * counts as 0, which gives -reduce_price.
     */
    private double getPrice(){
        double total_price = 0;
        try
        {
            total_price = Double.valueOf(mItem.getString("promotion"));
        }catch(Throwable t){
            AppUtil.print(t);
        }
        price = total_price - reduce_price;
        return price;
    }
    
    private String setValueFormat(double num){
        // "#.##" keeps at most two decimals and drops trailing zeros, so 25.0 shows as "25" and
        // 19.9 as "19.9".
        DecimalFormat mFormat = new DecimalFormat("#.##");
        return mFormat.format(num);
    }
    
    /**
     * Copies the code field into mCode, then redraws the discount and the total from reduce_price.
     * Called after every discount change.
     */
    private void reflushPayLayout(){
        mCode = mPayPromoCode.getText().toString().trim();
        mPromote.setText(String.format(getString(R.string.service_pay_promote_value), ""+setValueFormat(reduce_price)));
        mPayPrice.setText(String.format(getString(R.string.service_pay_value), setValueFormat(getPrice())));
    }
    
    private void codeValid(){
        // The button label holds the code state. The "use" label means no code is applied, so the
        // code is checked; any other label means a code is applied, so the user is asked to cancel
        // it.
        if(mBtnCode.getText().toString().trim().equals(getString(R.string.service_pay_info_use_promo_code))){
            // An empty field only shows a tip and sends no request.
            if(!mPayPromoCode.getText().toString().trim().equals("")){
                mLuckyCodeTask = new GetLuckyCode(getApplicationContext(),this, mProductid, mPayPromoCode.getText().toString().trim(), new ServiceCallBack()
                {  
                    @Override
                    public void show(DataItemResult result)
                    {
                        // Status "1" accepts the code: the field locks, the button switches to
                        // cancel, and reduceprice becomes the discount. For example, promotion 30
                        // with reduceprice 5 redraws the total as 25.
                        if(result.detailInfo.getString("status").equals("1")){

                            TipDialog.showLongTips(String.format(getString(R.string.service_pay_luckcode_can_ues),result.detailInfo.getString("reduceprice")));
                            mPayPromoCode.setEnabled(false);
                            mBtnCode.setText(R.string.service_pay_info_cancle_promo_code);
                            reduce_price = Double.valueOf(result.detailInfo.getString("reduceprice"));
                            reflushPayLayout();
                        }else{
                            
                            // A rejected code shows the server message and clears the field and
                            // mCode. The discount stays as it was, which is 0 while the "use"
                            // label is shown.
                            TipDialog.showLongTips(result.detailInfo.getString("message"));
                            mPayPromoCode.setText("");
                            mCode = "";
                            
                        }

                    }
                    
                });
                mLuckyCodeTask.execute("");                
            }else{
                TipDialog.showTips(getString(R.string.service_pay_info_promo_no_input));
            }
        }else{
              
            TipDialog.showConfirm(getString(R.string.common_text_message_tips),getString(R.string.service_btn_luckycode_info)
                    ,getString(R.string.service_btn_luckycode_cancel_use),getString(R.string.service_btn_luckycode_cancel), new TipDialogActivity.DialogActivityOnClickLisenter()
            {

                @Override
                public void onClick(int which)
                {
                    // Only the positive button removes the code. It unlocks and clears the field,
                    // sets the discount back to 0 and redraws, so the total returns to the full
                    // promotion.
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        mBtnCode.setText(R.string.service_pay_info_use_promo_code);
                        mPayPromoCode.setEnabled(true);

                        mPayPromoCode.setText("");
                        reduce_price = 0;
                        reflushPayLayout();
                    }

                }
            }, false,null);
               
        }
 
    }
    
    /**
     * Stores 0 for Ali and 1 for Wx; nothing is written when neither button is checked.
     */
    private void savePaytype(){
        if(mRadioGroup.getCheckedRadioButtonId() == mAlipayType.getId()){
            AppCoreInfo.getCacheDB().setIntValue("paymethod","paymethod",0);           
            
        }else if(mRadioGroup.getCheckedRadioButtonId() == mWxpayType.getId() ){
            AppCoreInfo.getCacheDB().setIntValue("paymethod","paymethod",1);
        }
    }
    
    private void setPaytype(){
        // A stored 1 checks Wx; any other value checks Ali.
        int paymethod = AppCoreInfo.getCacheDB().getIntValue("paymethod", "paymethod");
        if(paymethod == 1){
            if(mWxpayType != null)mWxpayType.setChecked(true);
        }else{
            if(mAlipayType != null)mAlipayType.setChecked(true);
        }
        
    }
  
    @Override
    public void onClick(View v)
    {
        ButtonBlockUtil.block300ms(v);
        switch(v.getId())
        {
            case R.id.lyPackage:
                // Opens the chooser with the current item; the pick comes back through
                // onActivityResult.
                ServicePackageActivity.show(this,mItem);
                break;
            case R.id.btnCode:
                // Failures in codeValid are printed and dropped, such as Double.valueOf on a bad
                // "reduceprice".
                try{
                     codeValid();
                }catch(Throwable t){
                    AppUtil.print(t);
                }
                break;
            case R.id.btnBuy:
                
                // The "pay confirmed" label is set only in order mode, so this branch pays an
                // order and the else branch creates one.
                if(mBtnBuy.getText().toString().equals(getString(R.string.service_pay_confirmed))){
                    // The choice is saved before paying, so setPaytype restores it on the next
                    // visit.
                    savePaytype();
                    if(mRadioGroup.getCheckedRadioButtonId() == mAlipayType.getId()){
                        mAli = new GetAliOrderInfo(this, getResources().getString(R.string.service_pay_result_tips_pay_begin), new DialogInterface.OnKeyListener()
                        {  
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                // The listener consumes the back key by returning true and passes
                                // every other key through.
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    return true;
                                }
                                return false;
                            }
                        }    
                        ,mFrom,mProductid,mCode,mItem, new ServiceCallBack(){

                            @Override
                            public void show(DataItemResult result)
                            {
                                // The server's "data" string, the buy path and the item go to
                                // AliPayUtil, which starts the payment.
                                AliPayUtil alipay = new AliPayUtil(ServicePayActivity.this,mBuyPath,result.detailInfo.getString("data"),mItem);
                                alipay.getPay();
                                   
                            }});
                        mAli.execute("");
                    }else if(mRadioGroup.getCheckedRadioButtonId() == mWxpayType.getId()){                       
                        GetWXpayOrderInfo mWxpay = new GetWXpayOrderInfo(this, getResources().getString(R.string.service_pay_result_tips_pay_begin), new DialogInterface.OnKeyListener()
                        {  
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    return true;
                                }
                                return false;
                            }
                        }    
                        ,mFrom,mProductid,mCode,mItem,mBuyPath, new ServiceCallBack(){
                            @Override
                            public void show(DataItemResult result)
                            {
                                // The whole order result is handed to WxpayUtil to begin payment.
                                WxpayUtil mweixin = new WxpayUtil(ServicePayActivity.this, result);
                                mweixin.beginToPay();                              
                            }});                        
                        mWxpay.execute("");                        
                    }                   
                }else{
                    // Detail mode creates the order with the current product id and promo code;
                    // the same back-key listener is used.
                    GetOrderInfoTask mGetOrderInfo = new GetOrderInfoTask(this, getString(R.string.service_pay_result_tips_order_info_create), new DialogInterface.OnKeyListener()
                    {  
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                        {
                            if (keyCode == KeyEvent.KEYCODE_BACK)
                            {
                                return true;
                            }
                            return false;
                        }
                    }    
                    ,mFrom, mProductid, mCode,mItem,mBuyPath);
                    
                    mGetOrderInfo.execute("");
                }
                break;

        }
        
    }
    
    @Override
    protected void backToParentActivity()
    {

        
        // In order mode the pay type is saved and the user must confirm leaving. Both dialogs
        // differ only in their message, picked by mFrom, and the positive button opens the
        // my-orders list instead of going back.
        if(mBtnBuy.getText().toString().equals(getString(R.string.service_pay_confirmed))){
            savePaytype();
            if(mFrom == 0)
                TipDialog.showConfirm(getString(R.string.common_text_message_tips),getString(R.string.service_pay_cancel_content)
                        ,getString(R.string.service_pay_cancel_yes),getString(R.string.service_pay_cancel_no), 
                        new TipDialogActivity.DialogActivityOnClickLisenter(){

                            @Override
                            public void onClick(int keyValue)
                            {
                                if(keyValue == DialogInterface.BUTTON_POSITIVE){
                                    ServiceMyOrderActivity.showMyOrder(ServicePayActivity.this,mBuyPath);
                                }
                            }
                    
                }, false,null);
            else
                TipDialog.showConfirm(getString(R.string.common_text_message_tips),getString(R.string.service_pay_cancel_myorder_content)
                        ,getString(R.string.service_pay_cancel_yes),getString(R.string.service_pay_cancel_no), 
                    new TipDialogActivity.DialogActivityOnClickLisenter(){

                        @Override
                        public void onClick(int keyValue)
                        {
                            if(keyValue == DialogInterface.BUTTON_POSITIVE){
                                ServiceMyOrderActivity.showMyOrder(ServicePayActivity.this,mBuyPath);
                            }
                        }
                    
                }, false,null);
            
        }else{
            // Detail mode, or any mode whose label isn't "pay confirmed", goes back normally.
            super.backToParentActivity();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data is read as a package choice from ServicePackageActivity; requestCode
        // and resultCode are not checked.
        if(data != null){
            DataItemDetail mBackItem=(DataItemDetail)data.getParcelableExtra("selectedItem");
            mProductid=mBackItem.getString("productid");
            mPackInfo.setText(mBackItem.getString("productname"));
            mPayValue.setText(mBackItem.getString("promotion")+getString(R.string.service_pay_unit));
            // Writing the new promotion and productid into mItem makes getPrice and the next
            // chooser launch use the picked package.
            mItem.setStringValue("promotion", mBackItem.getString("promotion"));
            mItem.setStringValue("productid", mBackItem.getString("productid"));
            
            // A new package drops the applied code and discount, since the code was checked
            // against the previous product id; the refresh then shows the new full price.
            mPayPromoCode.setText("");
            mCode="";
            mPayPromoCode.setEnabled(true);
            mBtnCode.setText(R.string.service_pay_info_use_promo_code);
            reduce_price = 0;
            reflushPayLayout();

            
        }
    }
}
