/*
 * Runs a form screen that adds a new foreign-language entry to a user's resume, or edits an
 * existing one. The form has four required fields (language, proficiency, read/write ability and
 * listening/speaking ability), and each is picked from a data dictionary. The shared mForm holds
 * all field values. When the list is first shown, or after a picker returns, buildFormListData
 * turns mForm into list cells, and refreshFormView swaps those cells in. In edit mode a list
 * DataLoader first fetches the stored entry and seeds mForm. Saving checks for empty fields, then
 * sends mForm's save data in a background task; on success the list screen is flagged to reload
 * and this screen closes.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListLanActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeFormLanActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResumeFormCellSelector.ResumeTextWatcher {
	/**
	 * Single source of truth for the form: the loaded source data, the editable save data and a
	 * copy used for change detection all live here and are what onSaveInstanceState persists.
	 */
	private ResumeFormData mForm = new ResumeFormData();	
	private DataListView mFormView = null;
	private CommonTopView mTopView;
	
	/**
	 * Empty when adding a new entry, because showForm maps a null index to an empty string; the
	 * same value is sent on save.
	 */
	private String mIndex = "";
	private String mUser_id = "";
	private boolean mIsModify;
	private ScrollView mScrollView = null;
	/**
	 * Set by a save attempt so that the next refreshFormView scrolls to the cell its index lookup
	 * picks; it is cleared there, so only one scroll happens per attempt.
	 */
	private boolean mCommitFlag = false;
	
	public static void showForm(JobBasicActivity curActivity, String user_id, String index, Boolean ismodify){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
    	bundle.putString("user_id", user_id);
    	// A null index becomes an empty string so that onInitParams can trim it.
    	bundle.putString("index", index==null?"":index);
    	bundle.putBoolean("ismodify", ismodify);
    	intent.putExtras(bundle);
		intent.setClass(curActivity, ResumeFormLanActivity.class); 
		curActivity.startActivity(intent);
    }
	
	@Override
   	protected void onInitParams(Bundle bundle) {
    	mUser_id = bundle.getString("user_id").trim();
    	mIndex = bundle.getString("index").trim();
    	mIsModify = bundle.getBoolean("ismodify");
   	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.my_resume_detail_listview_layout);
		
		this.setHasMenu(false);		
		if(mIsModify){
			this.setTitle(R.string.resume_lanlist_edit_title);
		}else{
			this.setTitle(R.string.resume_lanlist_add_title);
		}
		
		mTopView = (CommonTopView)this.findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);		
		
		mScrollView = (ScrollView) this.findViewById(R.id.scrollView);
		
		// Keys are bound before the list is built, because buildFormListData asks mForm for check
		// type and message by these same keys.
		initFormSetting();
		initFormView(savedInstanceState);
	}
	
	private void initFormSetting(){
		// Each saved key holds a dictionary code; the matching "...name" keys hold only the
		// display text shown in the cells.
		mForm.bindSaveKey("forlang", R.string.resume_laninfo_tips_forlang);
		mForm.bindSaveKey("master", R.string.resume_laninfo_tips_master);
		mForm.bindSaveKey("rwability", R.string.resume_laninfo_tips_readwriteability);
		mForm.bindSaveKey("lsability", R.string.resume_laninfo_tips_listenability);
    }
	
	private void initFormView(Bundle savedInstanceState){
		mFormView = (DataListView) this.findViewById(R.id.resumeListView);
		mFormView.setDivider(null);		
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		// The list grows to fit its content and does not scroll itself; the enclosing mScrollView
		// does the scrolling, which is why refreshFormView scrolls that view.
		mFormView.setScrollEnable(false);
		
		mFormView.setDataCellClass(ResumeFormCellSelector.ResumeArrowDataCell.class);
		
		//如果是修改项，需要先获取数据再进行显示，这里使用异步task
		if(mIsModify){
			// Saving stays disabled until the existing entry has loaded or been restored, so a
			// save cannot send an unseeded form.
			mTopView.getRightButton().setEnabled(false);
			// Fetch only on a fresh start; after recreation the three saved parcels are restored
			// instead of fetching again.
			if(savedInstanceState == null){
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter theAdapter, int thePage, int pageSize) {
						// On error the failed result is returned unchanged for the list to handle,
						// and mForm is left unseeded.
						DataItemResult fromData = ApiResume.get_language_info(mUser_id, mIndex);
						if(!fromData.hasError){
							mForm.initSourceData(fromData.detailInfo);
							// The raw server record is replaced by the four display cells built
							// from the now-seeded form.
							fromData = buildFormListData();
						}
						
						return fromData;
					}
				});	
				
				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter theAdapter) {
						mTopView.getRightButton().setEnabled(true);
					}
				});
								
			}else{
				recoveryData(savedInstanceState);
			}			
		}else{
			// Add mode has nothing to fetch, so the empty cells are shown at once.
			if(savedInstanceState == null)
				mFormView.appendData(buildFormListData());
			else
				recoveryData(savedInstanceState);
		}			
	}
	
	private void recoveryData(Bundle savedInstanceState){
	    if(savedInstanceState != null){
	    	// These key strings must match those written in onSaveInstanceState, spelling
	    	// included.
	    	DataItemDetail mFormSouceData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail mFormSaveData = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail mFormCopyData = savedInstanceState.getParcelable("formCopyData");
			mForm.recoverFormData(mFormSouceData, mFormSaveData, mFormCopyData);
			// Restored data needs no loader, so the load-finish listener never fires and the
			// button is enabled here.
			mTopView.getRightButton().setEnabled(true);
			refreshFormView();
	    }
	}
	
	/**
	 * Every cell's ID is its title string resource, and onItemClick switches on that same ID to
	 * open the right picker. Each cell shows the display name, while its check type and message
	 * come from the code key.
	 */
	private DataItemResult buildFormListData(){
		DataItemResult itemData = new DataItemResult();
		DataItemDetail cellData = null;
		
		//外语语种
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_laninfo_title_forlang);
		cellData.setStringValue("title", getString(R.string.resume_laninfo_title_forlang));		
		cellData.setStringValue("value", mForm.getString("forlangname"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mForm.getCheckType("forlang"));
		cellData.setStringValue("checkmessage", mForm.getCheckMessage("forlang"));	
		cellData.setIntValue("hint", R.string.resume_laninfo_tips_forlang);
		cellData.setIntValue("cellType", 1);
		itemData.addItem(cellData);
		
		//掌握程度
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_laninfo_title_master);
		cellData.setStringValue("title", getString(R.string.resume_laninfo_title_master));		
		cellData.setStringValue("value", mForm.getString("mastername"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mForm.getCheckType("master"));
		cellData.setStringValue("checkmessage", mForm.getCheckMessage("master"));	
		cellData.setIntValue("hint", R.string.resume_laninfo_tips_master);
		cellData.setIntValue("cellType", 1);
		itemData.addItem(cellData);
		
		//读写能力
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_laninfo_title_rwability);
		cellData.setStringValue("title", getString(R.string.resume_laninfo_title_rwability));		
		cellData.setStringValue("value", mForm.getString("rwabilityname"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mForm.getCheckType("rwability"));
		cellData.setStringValue("checkmessage", mForm.getCheckMessage("rwability"));	
		cellData.setIntValue("hint", R.string.resume_laninfo_tips_readwriteability);
		cellData.setIntValue("cellType", 1);
		itemData.addItem(cellData);
		
		//听说能力
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_laninfo_title_lsability);
		cellData.setStringValue("title", getString(R.string.resume_laninfo_title_lsability));		
		cellData.setStringValue("value", mForm.getString("lsabilityname"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mForm.getCheckType("lsability"));
		cellData.setStringValue("checkmessage", mForm.getCheckMessage("lsability"));	
		cellData.setIntValue("hint", R.string.resume_laninfo_tips_listenability);
		cellData.setIntValue("cellType", 1);
		itemData.addItem(cellData);
		
		return itemData;
	}
	
	@Override
	protected void backToParentActivity(){
		if(mForm.dataHasChanged()){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		}
	}
	
	//刷新表单
	private void refreshFormView(){		
		// The list is replaced, not appended to, so repeated refreshes never duplicate cells.
		mFormView.replaceData(buildFormListData());
		
		if(mCommitFlag){
			mCommitFlag = false;
			// Posted so that the scroll runs after the list has laid out its new cells.
			mFormView.post(new Runnable() {
				@Override
				public void run() {
					int inputindex = mForm.getCellIndex(mFormView);
					if(inputindex != -1 ){
						// Example: for index 2 the view scrolls to dip2px(92) + 2 pixels.
						mScrollView.scrollTo(0, DeviceUtil.dip2px(inputindex * 46) + inputindex);
					}					
				}
			});	
		}
	}
	
	@Override
	public void onTextWatcher(TextView address, TextView city, Message msg) {}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataItemDetail cellData = mFormView.getListData().getItem(position);
		int cellID = cellData.getInt("ID"); 
		
		switch(cellID){
			case R.string.resume_laninfo_title_forlang: //外语语种
				// Language and proficiency each have their own dictionary type, so the result's
				// dictType alone identifies the field.
				DataDictPicker.showNotEmptyDataDict(this, "dd_forlang", mForm.getString("forlang"));
				break;
			case R.string.resume_laninfo_title_master: //掌握程度
				DataDictPicker.showNotEmptyDataDict(this, "dd_language_master", mForm.getString("master"));
				break;
			case R.string.resume_laninfo_title_rwability: //读写能力
				// Both ability fields share "dd_ability", so the cell ID is passed along and comes
				// back as "viewid" to tell them apart.
				DataDictPicker.showSameTypeDataDict(this, cellID, "dd_ability", mForm.getString("rwability"));
				break;
			case R.string.resume_laninfo_title_lsability: //听说能力
				DataDictPicker.showSameTypeDataDict(this, cellID, "dd_ability", mForm.getString("lsability"));
				break;
		}
	}
		
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rightButton){
			// The form is refreshed even when fields are empty, so that required-field messages
			// appear and the view scrolls to a flagged cell; submission happens only when nothing
			// is empty.
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {
					mCommitFlag = true;
					refreshFormView();
					if(!hasempty){
						SoftKeyboardUtil.hidenInputMethod(ResumeFormLanActivity.this);
						new lan_experience_save().execute("");
					}
				}
			});			
		}
	}
	
	//保存数据
	private class lan_experience_save extends ProgressTipsTask{
		public lan_experience_save(){
			super(ResumeFormLanActivity.this);
		}
		
		@Override
		protected DataItemResult doInBackground(String... params) {
			// With an empty mIndex this sends a new entry; otherwise it updates the entry that was
			// loaded.
			return ApiResume.set_language_info(mUser_id, mIndex, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(result.hasError){
				// Server-side validation results are merged into the form, and the refresh shows
				// them on the cells.
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			}else{
				TipDialog.showTips(result.message);				
				// Static flag read by the list screen so that it reloads after this screen closes.
				ResumeListLanActivity.mContentHasChanged = true;
				curActivity.finish();				
			}
		}		
	}
	
	@Override
	public void onBasicActivityResult(int viewIndex, Bundle backForResult) {
		// The first branch finishes the screen; the second handles a dictionary pick.
		if(backForResult.getBoolean("isBackForResult")){ //页面提示消息的回调
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		}else if(backForResult.getBoolean("dataDictCallback")){ //处理数据字典选择控件的回调
			DataItemDetail detailInfo = backForResult.getParcelable("resultDataItem");
			String dictType = backForResult.getString("dictType");
			if(dictType.equals("dd_forlang")){
				// Each pick stores two things: the dictionary "value" as display text and its
				// "code" as the saved value.
				mForm.setString("forlangname", detailInfo.getString("value"));
				mForm.setString("forlang", detailInfo.getString("code"));
			}else if(dictType.equals("dd_language_master")){
				mForm.setString("mastername", detailInfo.getString("value"));
				mForm.setString("master", detailInfo.getString("code"));
			}else if(dictType.equals("dd_ability")){
				// Only the ability dictionary needs the returned view ID, because two cells share
				// it.
				int ability_id = backForResult.getInt("viewid");
				switch(ability_id){
					case R.string.resume_laninfo_title_rwability:
						mForm.setString("rwabilityname", detailInfo.getString("value"));
						mForm.setString("rwability", detailInfo.getString("code"));
						break;
					case R.string.resume_laninfo_title_lsability:
						mForm.setString("lsabilityname", detailInfo.getString("value"));
						mForm.setString("lsability", detailInfo.getString("code"));
						break;
				}
			}
						
			// The cells are rebuilt after any dictionary pick, so the new display name appears.
			refreshFormView();
		}
	}
	/**
	 * 屏幕旋转等情况下保存表单数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All three form data sets are saved so that recoveryData can rebuild mForm exactly,
		// including change detection against the copy.
		if(outState != null && mForm != null){
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}
	
	@Override
	protected void setImmerseLayout(View mContentView, boolean defHasTopView) {
		// The caller's flag is ignored and true is always passed, because this layout always has a
		// top view.
		super.setImmerseLayout(mContentView, true);
	}
}
