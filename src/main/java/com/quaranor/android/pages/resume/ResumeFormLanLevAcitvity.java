/*
 * Edits a resume's language-level section. English and Japanese levels are picked from
 * dictionaries through two clickable layouts, and five numeric scores (TOEFL, GRE, GMAT, IELTS,
 * TOEIC) are typed into list cells. A data loader fetches the current values through
 * DataMainProcess, seeds ResumeFormData and builds the rows. Typed text reaches onTextWatcher,
 * which picks the form key from the EditText tag set in getView. Picker results arrive in
 * onBasicActivityResult and rebuild the rows, which also refreshes the two level labels. Saving
 * runs a TipsTask with the form's save data, and three form parcelables carry state across
 * recreation.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ResumeFormLanLevAcitvity extends BasicActivity implements View.OnClickListener,
																	  AdapterView.OnItemClickListener,
																	  ResumeFormCell.ResumeTextWatcher{

	/**
	 * Holds the loaded values and every edit. Typed scores and picked levels are written here, and
	 * its save data is what the save task sends.
	 */
	private ResumeFormData form = new ResumeFormData(); 
	
	private String resume_id = "";	

	private Button saveButton = null; 
	/**
	 * Labels showing the picked English and Japanese level names; they are set inside
	 * buildFormListData, not from list rows.
	 */
	private TextView  englishlevel = null;
	private TextView  japaneselevel = null;
    private DataListView formView  	= null;
    private RelativeLayout englishView = null;
    private RelativeLayout japaneseView = null;
    /**
     * The language section that is shown only once data has loaded or been restored.
     */
    private LinearLayout languagelayout = null;
    
    /**
     * Unlike the single-entry language form, this screen is keyed only by the resume id.
     */
    public static void showForm(BasicActivity activity, String resume_id){
		
		Intent intent = new Intent();
		// 传送参数
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormLanLevAcitvity.class);
		activity.startActivity(intent);
		
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		// Must match the key written in showForm.
		resume_id = bundle.getString("resume_id").trim();
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_language_level_edit);
		setTitle(R.string.activity_title_resume_language_level);
		setHasMenu(false);
		
		saveButton = (Button)findViewById(R.id.resume_work_save_button);
		saveButton.setOnClickListener( this );
		
		englishlevel = (TextView)findViewById(R.id.resume_english_level_descriptionwhetherentry);
		japaneselevel = (TextView)findViewById(R.id.resume_japanese_level_descriptionwhetherentry);
		englishView = (RelativeLayout)findViewById(R.id.english_level);
		japaneseView = (RelativeLayout)findViewById(R.id.japanese_level);
		
		englishView.setOnClickListener( this );
		japaneseView.setOnClickListener( this );
		
		// Save keys are bound before initFormView, which may at once restore or load data.
		initFormSetting();
		initFormView(savedInstanceState);
	}
	
	private void initFormSetting(){
		
		// All seven saved fields are bound with 0 rather than a tip resource; the two level codes
		// come from pickers, the five scores from typed text.
		form.bindSaveKey("enlevel", 0);
		form.bindSaveKey("jplevel", 0);
		form.bindSaveKey("toefl", 0);
		form.bindSaveKey("gre", 0);
		form.bindSaveKey("gmat", 0);
		form.bindSaveKey("ielts", 0);
		form.bindSaveKey("toeic", 0);
		
	}
	
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// The trimmed text goes into the form, but the hint check below uses the untrimmed text:
		// typing "  " stores "" yet still blanks the hint.
		String value = editor.getText().toString().trim();
		// The tag is the row ID set in getView; a row whose tag matches no case is not stored.
		int tag = (Integer) editor.getTag();
		switch ( tag ) {
		case R.string.resume_laninfo_title_gmat:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("gmat", value);
			break;
		case R.string.resume_laninfo_title_gre:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("gre", value);
			break;
		case R.string.resume_laninfo_title_ielts:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("ielts", value);
			break;
		case R.string.resume_laninfo_title_toefl:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("toefl", value);
			break;
		case R.string.resume_laninfo_title_toeic:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("toeic", value);
			break;	
		}
	}
	
	/**
	 * Non-empty text sets the hint to a single space and empty text sets it to "". A null hint is
	 * skipped.
	 */
	private void setHintTextView(String str, TextView hint){
		
		if( str.length() > 0 && hint !=null )  
			hint.setText(" ");
		else if( hint != null )
			hint.setText("");
		 
		
	}
	
	
    private void initFormView(Bundle savedInstanceState){
		
		// 列表初始化
        formView = (DataListView) findViewById(R.id.lanmarkList);
        formView.setEnableAutoHeight(true);
        formView.setScrollEnable(true);
        // The cell is subclassed so each value field knows its row and accepts only numbers.
        formView.setDataCell(new ResumeFormCell(this) {

			@Override
			public View getView(DataListAdapter adapter, int position, View cachedView) {
				
				View tmpView = super.getView(adapter, position, cachedView);

				// 根据position来获取相应的数据源中的每个item
				DataItemDetail item = adapter.getItem(position);
				
				EditText contentText = (EditText) tmpView.findViewById(R.id.itemValue);
				// This tag is how onTextWatcher maps an edited field back to its form key; getView
				// reuses cached views, so the tag is reset on every call.
				contentText.setTag( item.getInt("ID"));
				contentText.setInputType(InputType.TYPE_CLASS_NUMBER); 
				// TOEIC is the last row, so only its keyboard gets a Done action.
				if( item.getInt("ID")==R.string.resume_laninfo_title_toeic){
					// 最后一项的软键盘显示完成键
					contentText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				return tmpView;
			}
        });
        formView.bindTextKey(R.id.itemTitle, "title");
        formView.bindTextKey(R.id.itemValue, "value");
        languagelayout = (LinearLayout)findViewById(R.id.lan_sort_layout);
        // Disabled until loading finishes or state is restored, so an unloaded form can't be
        // saved.
        saveButton.setEnabled( false );
    	if( savedInstanceState == null ){
    		formView.setDataLoader(new DataLoader() {
				@Override
				public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize){
					// On success, the fetched detail seeds the form and is replaced by the five
					// rows built from it. On error, the fetched result is returned unchanged.
					DataItemResult items = DataMainProcess.resume_get_language_level( resume_id );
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
					// The language section and save button become usable only after a successful
					// load.
					languagelayout.setVisibility(View.VISIBLE);
					saveButton.setEnabled( true );
				}
    		});
    		
    	}else{
    		// After recreation, the saved state is restored instead of fetching again, which keeps
    		// unsaved edits.
    		recoveryData(savedInstanceState);
    	}
		
	}
    
    private void recoveryData(Bundle savedInstanceState){
		
		if( savedInstanceState != null ){
			
			// These keys must match onSaveInstanceState exactly, including "formSouceData".
			DataItemDetail sourceData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail saveData   = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copyData   = savedInstanceState.getParcelable("formCopyData");
			
			form.recoverFormData(sourceData, saveData, copyData);
			languagelayout.setVisibility(View.VISIBLE);
			saveButton.setEnabled( true );
			refreshFormView();
		}
		
	}
	
    /**
     * Builds the five score rows in a fixed order. Each row's ID is its title resource, which
     * getView and onTextWatcher use to identify the field; isArrow 0 marks them as typed rather
     * than picked.
     */
    private DataItemResult buildFormListData(){
    	
        DataItemResult items = new DataItemResult();
        DataItemDetail item  = new DataItemDetail();
        
        // TOEFL
        item.setIntValue("ID", R.string.resume_laninfo_title_toefl);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_toefl ));
        item.setStringValue("value", form.getString("toefl"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item.setIntValue("isArrow", 0);
        items.addItem(item);
        
        // GRE
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_gre);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_gre ));
        item.setStringValue("value", form.getString("gre"));          
        item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item.setIntValue("isArrow", 0);
        items.addItem(item);
        
        // GMAT
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_gmat);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_gmat ));
        item.setStringValue("value", form.getString("gmat"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item.setIntValue("isArrow", 0);
        items.addItem(item);
        
        // IELTS
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_ielts);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_ielts ));
        item.setStringValue("value", form.getString("ielts"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item.setIntValue("isArrow", 0);
        items.addItem(item);
        
        // 托业考试
        item =  new DataItemDetail();
        item.setIntValue("ID", R.string.resume_laninfo_title_toeic);
        item.setStringValue("title", getString( R.string.resume_laninfo_title_toeic ));
        item.setStringValue("value", form.getString("toeic"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item.setIntValue("isArrow", 0);
        items.addItem(item);

        // 英语、日语等级显示
        runOnUiThread(new Runnable() {
			
			public void run() {
				englishlevel.setText(form.getString("enlevelname" ));
				japaneselevel.setText(form.getString("jplevelname" ));
			}
		});
       
        return items;
	}
    
	@Override
	protected void backToParentActivity(){
		
		// Asks before leaving only when the form reports a change; only the positive button closes
		// the screen.
		if( form.dataHasChanged() ){
			
			Tips.showConfirm(getString(R.string.common_text_message_tips), 
											getString(R.string.common_text_editor_exit_tips), 
											getString(R.string.common_text_sure), 
											getString(R.string.common_text_cancel), 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if( which == DialogInterface.BUTTON_POSITIVE )
														finish();
												}
											}, null);
		}else
			finish();
		
	}
	
	private void refreshFormView(){
		
		// Rebuilds the score rows from the form, which also refreshes both level labels.
		formView.replaceData(buildFormListData());

	}

	/**
	 * Rows are edited in place, so list clicks need no handling.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public void onClick(View v) {
		
		if(v==englishView){
			// Both level pickers use their own dictionary type, which onBasicActivityResult uses
			// to tell them apart.
			DataDictPicker.showNotEmptyDataDict(this, "dd_enlevel");
			
		} else if( v==japaneseView){
			DataDictPicker.showNotEmptyDataDict(this, "dd_jplevel");
			
		}else if( v == saveButton ){
				
				TRACKING.record( UserTraceConstants.TRACKING_RESUMECENTER_LANGUAGE_LEVEL_BTN_SAVE ); 

				// The save is started only when the form has no empty value.
				if( !form.hasEmptyValue() ){ 

					new work_experience_save().execute("");
				
				}
		}
		
	}
	
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		
		if( bundle.getBoolean("dataDictCallback") ){
			
			DataItemDetail dictItem = ( DataItemDetail )bundle.getParcelable("resultDataItem");
			String dictType         = bundle.getString("dictType");
			
			// Each picked item stores "value" as the display name shown in the label and "code" as
			// the saved field.
			if( dictType.equals("dd_enlevel") ){
				form.setString("enlevelname",  dictItem.getString("value") );
				form.setString("enlevel",  dictItem.getString("code") );
				
			}else if(dictType.equals("dd_jplevel") ){
				form.setString("jplevelname",  dictItem.getString("value") );
				form.setString("jplevel",  dictItem.getString("code") );	
			} 
			
			// Refreshing rebuilds the rows and sets the level labels from the updated names.
			refreshFormView();

		}
	}
	
	/**
	 * 内存释放回收
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		
		super.onSaveInstanceState( outState );
		
		// All three form parts are stored under the keys recoveryData reads.
		if( outState != null && form != null ){
			outState.putParcelable( "formCopyData"  , form.getCopyData() );
			outState.putParcelable( "formSouceData", form.getSouceData() );
			outState.putParcelable( "formSaveData"  , form.getSaveData() );
		}
	}
	
	// 保存
	private class work_experience_save extends TipsTask{
		
		public work_experience_save(){
			super( ResumeFormLanLevAcitvity.this );
		}
		
		protected DataItemResult doInBackground(String ... params) {
			// Sends the whole save data, with all seven bound fields, for this resume in a single
			// call.
			return DataMainProcess.resume_set_language_level( resume_id, form.getSaveData());
		}

		protected void onTaskFinished(DataItemResult result) {
			
			// On error, an alert is shown and the screen stays open. On success, the summary page
			// is flagged as changed before this screen closes.
			if( result.hasError ){
				Tips.showAlert( result.message );
			}else{
				ResumeSummaryActivity.contentHasChanged=true;
				Tips.showTips( result.message );
				
				curActivity.finish();
			}
		}
	}
}
