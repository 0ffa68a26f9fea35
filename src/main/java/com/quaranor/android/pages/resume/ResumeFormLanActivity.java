/*
 * Edits one language entry of a resume. showForm starts it with a user id, an entry index and a
 * modify flag; in modify mode the entry is fetched through DataMainProcess before the list is
 * filled. The four rows (language, mastery, read/write, listen/speak) are built from the shared
 * ResumeFormData. Tapping a row opens a DataDictPicker, and the picker's result in
 * onBasicActivityResult writes a display name and a code into the form, then rebuilds the rows.
 * The save button runs a TipsTask that sends the form's save data, and the form survives activity
 * recreation through three parcelables written in onSaveInstanceState and read back in
 * recoveryData.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.resume.resume_util.ResumeFormCell;
import com.quaranor.android.pages.resume.resume_util.ResumeFormData;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

/**
 * The activity is handed to ResumeFormCell as its text watcher, but every row here is filled by a
 * picker, so onTextWatcher does nothing.
 */
public class ResumeFormLanActivity extends BasicActivity implements View.OnClickListener, 
																	 AdapterView.OnItemClickListener,
																	 ResumeFormCell.ResumeTextWatcher{

	/**
	 * Holds every field of the entry. Rows read display names from it, picker results write into
	 * it, and its save data is what the save task sends.
	 */
	private ResumeFormData form = new ResumeFormData(); 
	private DataListView formView  	    = null;
	
	/**
	 * True when an existing entry is edited: the entry is loaded first, and a different title is
	 * shown.
	 */
	private boolean isModify;
	/**
	 * Identifies the entry on the server; showForm turns a null index into "", so a new entry
	 * arrives with an empty index.
	 */
	private String index     = "";	
	private String user_id   = "";	
	
	private Button saveButton = null; 
	

	/**
	 * ismodify is unboxed by putBoolean, so callers must pass a non-null value.
	 */
	public static void showForm(BasicActivity activity, String user_id, String index, Boolean ismodify){
		
		Intent intent = new Intent();
		// 传送参数
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		bundle.putString("index", index == null ? "" : index);
		bundle.putBoolean("ismodify", ismodify);
		
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormLanActivity.class);
		activity.startActivity(intent);
		
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		// The keys must match those written in showForm; trimming strips stray spaces from both
		// ids before they reach DataMainProcess.
		user_id     = bundle.getString("user_id").trim();
		index  		= bundle.getString("index").trim();
		isModify    = bundle.getBoolean("ismodify");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_language_ability_detail);
		setHasMenu(false);
		
		if( isModify )
			setTitle( R.string.resume_lanlist_edit_title );
		else
			setTitle( R.string.resume_lanlist_add_title );
		
		saveButton = (Button)findViewById(R.id.resume_language_save_button);
		saveButton.setOnClickListener( this );
		
		// Save keys are bound first because initFormView may at once restore or load form data
		// that relies on them.
		initFormSetting();
		initFormView(savedInstanceState);
		
	}
	
	private void initFormSetting(){
		
		// Only the code keys are bound for saving, each paired with the tip string for its field;
		// the matching *name keys only feed the displayed row values.
		form.bindSaveKey("forlang", R.string.resume_laninfo_tips_forlang);
		form.bindSaveKey("master", R.string.resume_laninfo_tips_master);
		form.bindSaveKey("rwability", R.string.resume_laninfo_tips_readwriteability);
		form.bindSaveKey("lsability", R.string.resume_laninfo_tips_listenability);
		
	}
	
	private void initFormView(Bundle savedInstanceState){
		// 列表初始化
        formView = (DataListView) findViewById(R.id.resumelanguageList);
        formView.setOnItemClickListener( this );
        formView.setEnableAutoHeight(true);
        formView.setScrollEnable(false);
        formView.setDataCell( new ResumeFormCell(this) );
        formView.bindTextKey(R.id.itemTitle, "title");
        formView.bindTextKey(R.id.itemValue, "value");
        
        if( isModify ){
        	
        	// Disabled until the existing entry has loaded (enabled again in onLoadFinished) or
        	// has been restored, so a half-filled form can't be saved.
        	saveButton.setEnabled( false );
        	
        	if( savedInstanceState == null ){
        		// On success, the fetched detail seeds the form and the result is replaced by the
        		// four rows built from it. On error, the fetched result is returned as it is.
        		formView.setDataLoader(new DataLoader() {
    				@Override
    				public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize){
    					DataItemResult items = DataMainProcess.resume_get_language_info(
    														user_id, index);
    					if( !items.hasError ){
    						form.initSourceData( items.detailInfo );
    						items = buildFormListData();
    					}
    					return items;
    				}
    			});
        		
        		formView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						saveButton.setEnabled( true );
					}
        		});
        		
        	}else{
        		// After recreation, the saved form state is restored instead of fetching again,
        		// which would overwrite unsaved choices.
        		recoveryData(savedInstanceState);
        	}
        	
        }else{
            // A new entry starts from the empty form, and the save button keeps its default
            // enabled state.
            if( savedInstanceState == null )
            	formView.appendData( buildFormListData() );
        	else{
        		recoveryData(savedInstanceState);
        	}
        }
        
	}
    
	private void recoveryData(Bundle savedInstanceState){
		
		if( savedInstanceState != null ){
			
			// These keys must match onSaveInstanceState exactly, including the spelling
			// "formSouceData".
			DataItemDetail sourceData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail saveData   = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copyData   = savedInstanceState.getParcelable("formCopyData");
			
			form.recoverFormData(sourceData, saveData, copyData);
			saveButton.setEnabled( true );
			refreshFormView();
		}
		
	}
	
    /**
     * Builds the four rows in a fixed order. Each row's ID is its title string resource, which
     * onItemClick switches on, and its value is the form's display name (for example
     * "forlangname"), not the code.
     */
    private DataItemResult buildFormListData(){
    	
        DataItemResult items = new DataItemResult();
        DataItemDetail item  = new DataItemDetail();
        
        // 外语语种
        item.setIntValue("ID", R.string.resume_laninfo_title_forlang);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_forlang ));
        item.setStringValue("value", form.getString("forlangname"));
        item.setIntValue("hint", R.string.resume_laninfo_tips_forlang);
        item.setIntValue("isArrow", 1);
        items.addItem(item);
        
        // 掌握程度
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_master);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_master ));
        item.setStringValue("value", form.getString("mastername"));          
        item.setIntValue("hint", R.string.resume_laninfo_tips_master);
        item.setIntValue("isArrow", 1);
        items.addItem(item);
        
        // 读写能力
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_rwability);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_rwability ));
        item.setStringValue("value", form.getString("rwabilityname"));          
        item.setIntValue("hint", R.string.resume_laninfo_tips_readwriteability);
        item.setIntValue("isArrow", 1);
        items.addItem(item);
        
        // 听说能力
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_lsability);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_lsability ));
        item.setStringValue("value", form.getString("lsabilityname"));
        item.setIntValue("hint", R.string.resume_laninfo_tips_listenability);
        item.setIntValue("isArrow", 1);
        items.addItem(item);
        
        return items;
	}
    
	@Override
	protected void backToParentActivity(){
		
		// Asks before leaving only when the form reports a change. Only the positive button closes
		// the screen; cancel has no listener and leaves the dialog's default behaviour.
		if( form.dataHasChanged() ){
			
			Tips.showConfirm(getString(R.string.common_text_message_tips), 
											getString(R.string.common_text_editor_exit_tips), 
											getString(R.string.common_text_sure), 
											getString(R.string.common_text_cancel), 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 确定弹出框层后关闭当层
													if( which == DialogInterface.BUTTON_POSITIVE )
														finish();
												}
											}, null);
		}else
			finish();
		
	}
	
	/**
	 * Every form change rebuilds all four rows so the displayed names follow the form.
	 */
	private void refreshFormView(){
		
		// 刷新数据
		formView.replaceData(buildFormListData());
		
	}

	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 条目点击事件
		DataItemDetail item = formView.getListData().getItem( position );
		// The row ID is the title resource set in buildFormListData, so the cases below must use
		// the same resources.
		int tag = item.getInt("ID");
		
		switch ( tag ) {
		// 外语语种
		case R.string.resume_laninfo_title_forlang:
			// The language uses its own dictionary and needs no row tag.
			DataDictPicker.showNotEmptyDataDict(this, "dd_forlang");
			break;
		// 读写能力
		case R.string.resume_laninfo_title_rwability:
			// The three ability rows share one dictionary, so the row ID is passed along to tell
			// the result apart later.
			DataDictPicker.showSameTypeDataDict(this, tag, "dd_ability");
			break;
		// 听说能力
		case R.string.resume_laninfo_title_lsability:
			DataDictPicker.showSameTypeDataDict(this, tag, "dd_ability");
			break;
		// 掌握程度
		case R.string.resume_laninfo_title_master:
			DataDictPicker.showSameTypeDataDict(this, tag, "dd_ability");
			break;
		}
		
	}

	public void onClick(View v) {
		
	 if( v == saveButton ){

    	TRACKING.record( UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_DETAIL_BTN_SAVE ); 	
    	
		// The save is started only when the form has no empty value; otherwise the click does
		// nothing further here.
		if( !form.hasEmptyValue() ){ 

			new train_experience_save().execute("");
			
		}
	 }
		
	}
	
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		
		// Only dictionary picker results are handled; other results are ignored.
		if( bundle.getBoolean("dataDictCallback") ){
			
			DataItemDetail dictItem = ( DataItemDetail )bundle.getParcelable("resultDataItem");
			String dictType         = bundle.getString("dictType");
			
			// Each picked item stores its "value" as the display name and its "code" as the saved
			// field.
			if( dictType.equals("dd_forlang") ){
				form.setString("forlangname",  dictItem.getString("value") );
				form.setString("forlang",  dictItem.getString("code") );	
			
			}else if( dictType.equals("dd_ability") ){
				// viewid is compared with the same title resources that onItemClick passed as the
				// tag to showSameTypeDataDict.
				int viewId = bundle.getInt("viewid");
			
				switch ( viewId ) {
				// 读写能力
				case  R.string.resume_laninfo_title_rwability:
					form.setString("rwabilityname",  dictItem.getString("value") );
					form.setString("rwability",  dictItem.getString("code") );
					break;
					
					//听说能力
				case R.string.resume_laninfo_title_lsability:
					form.setString("lsabilityname",  dictItem.getString("value") );
					form.setString("lsability",  dictItem.getString("code") );
					break;
				// 掌握程度
				case R.string.resume_laninfo_title_master:
					form.setString("mastername",  dictItem.getString("value") );
					form.setString("master",  dictItem.getString("code") );
					break;
				}
				
			}
			
			// Rows are rebuilt even when dictType matched no branch.
			refreshFormView();

		}
	}
	
	/**
	 * 内存释放回收
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		
		super.onSaveInstanceState(outState);
		
		// All three form parts are stored under the keys recoveryData reads.
		if( outState != null && form != null ){
			outState.putParcelable( "formCopyData"  , form.getCopyData() );
			outState.putParcelable( "formSouceData", form.getSouceData() );
			outState.putParcelable( "formSaveData"  , form.getSaveData() );
		}
	}
	
	// 保存
	private class train_experience_save extends TipsTask{
		
		public train_experience_save(){
			super( ResumeFormLanActivity.this );
		}
		
		protected DataItemResult doInBackground(String ... params) {
			// For a new entry the index is "", as set in showForm.
			return DataMainProcess.resume_set_language_info( user_id, index, form.getSaveData() );
		}

		protected void onTaskFinished(DataItemResult result) {
			
			// On error, an alert is shown and the screen stays open for a retry. On success, the
			// list page is flagged and this screen closes.
			if( result.hasError ){
				Tips.showAlert( result.message );
			}else{
				
				Tips.showTips( result.message );
				
				// A new entry and an edited one both flag the list page as changed.
				ResumeListLanActivity.contentHasChanged = true;
				
				curActivity.finish();
			}
		}
	}
	
}
