package com.quaranor.android.pages.resumecenter.resume_util;

import android.text.TextUtils;

import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CV - form data management object.
 */
public class ResumeFormData {

	/**
	 * Callback for checkEmptyValue; it gets true when at least one required field is blank and not
	 * left to the service check.
	 */
	public static interface checkListener{
		public void checked( boolean result );
	}

	/**
	 * Store data items.
	 */
	private final DataItemDetail mFormSaveData = new DataItemDetail();

	/**
	 * Store the raw data.
	 */
	private final DataItemDetail mFormSaveCopy = new DataItemDetail();

	/**
	 * Store data source.
	 */
	private final DataItemDetail mFormSourceData = new DataItemDetail();

	/**
	 * Set the data relationship between Form and mFormSaveData keys.
	 */
	private final Map<String,String> mSourceSaveMap = new HashMap<String, String>();

	/**
	 * The need for empty check key.
	 */
	private final Map<String,Integer> mSaveEmptyCheck = new LinkedHashMap<String, Integer>();
	
	/**
	 * Service detection.
	 */
	private final Map<String, Boolean> mOnlyCheckServ = new LinkedHashMap<String, Boolean>();
	
	/**
	 * Check type per key: 0 no error, 1 required item is empty or has an error, 2 prompt from the service check.
	 */
	public final Map<String, Integer> mCheckErrorType = new HashMap<String, Integer>();
	
	/**
	 * Check key corresponding to the error message to store
	 */
	public final Map<String, String> mCheckErrorMessage = new HashMap<String, String>();
	/**
	 * @param formKey
	 * @param checkEmptyTipStrID
	 */
	public ResumeFormData bindSaveKey(String formKey, int checkEmptyTipStrID) {
		// The form key is used as both the source key and the save key.
		return bindSaveKey(formKey, formKey, checkEmptyTipStrID);
	}

	/**
	 * Add a key.
	 * 
	 * @param rawKey Data Source
	 * @param savedKey save to
	 * @param checkEmptyTipStrID need to check if empty
	 */
	public ResumeFormData bindSaveKey (String rawKey, String savedKey, int checkEmptyTipStrID) {
		// A null raw or save key makes this call do nothing. A tip id of 0 binds the key without
		// adding an empty check.
		do {

			if ( rawKey == null ) {
				break;
			}

			if ( savedKey == null ) {
				break;
			}

			mSourceSaveMap.put(rawKey, savedKey);
			// The key is blanked in both the save data and its copy, so a newly bound key does not
			// count as a change.
			mFormSaveData.setStringValue(savedKey, "");	
			mFormSaveCopy.setStringValue(savedKey, "");	

			if ( checkEmptyTipStrID != 0 ) {
				setEmptyCheck(savedKey, checkEmptyTipStrID);
			}

		} while ( false );

		return this;
	}

	/**
	 * Clear key.
	 * @return
	 */
	public ResumeFormData clearSaveKey () {

		// The source data is kept. Only bindings, saved values and check state are reset.
		this.mFormSaveData.clear();
		this.mFormSaveCopy.clear();
		this.mSaveEmptyCheck.clear();
		this.mSourceSaveMap.clear();

		mCheckErrorType.clear();
		mCheckErrorMessage.clear();
		mOnlyCheckServ.clear();

		return this;
	}

	/**
	 * Set the source data.
	 * 
	 * @param checkSource source data
	 */
	public ResumeFormData initSourceData ( DataItemDetail checkSource ) {
		// Save values are rebuilt only from bound keys, then snapshotted. Unbound source keys
		// never reach the save data. Right after this call, dataHasChanged() is false.
		this.mFormSourceData.clear().append(checkSource);
		this.mFormSaveData.clear();

		for (String rawKey : this.mSourceSaveMap.keySet()){
			mFormSaveData.setStringValue(this.mSourceSaveMap.get(rawKey) 
					, mFormSourceData.getString(rawKey));
		}

		mFormSaveCopy.clear().append(this.mFormSaveData);

		return this;
	}

	public void setFormSaveData(){
		mFormSaveCopy.clear().append(mFormSaveData);
	}

	/**
	 * If this item needs only do service check, explicitly set
	 * @param key key need to set services to check
	 * @param unCheck true means sign up in the service to check, false if and the need to check empty
	 */
	public void setOnlyCheckServ(String key, boolean unCheck){
		// A key not yet registered gets a check value of 0. That keeps it in the empty-check loops, where
		// checkEmptyValue skips it when it is blank and the flag is true.
		this.mOnlyCheckServ.put(key, unCheck);
		//Cannot do field in the service is not a null check
		if ( !this.mSaveEmptyCheck.containsKey(key) ) {
			this.mSaveEmptyCheck.put(key, 0);
		}
	}

	/**
	 * Data backup recovery.
	 * 
	 */
	public ResumeFormData recoverFormData (DataItemDetail rawFormData
			, DataItemDetail saveData
			, DataItemDetail copyData) {

		// All three sets are restored as given, with no remapping through the bindings. The check
		// error maps are left as they were.
		mFormSourceData.clear().append(rawFormData);
		mFormSaveCopy.clear().append(copyData);
		mFormSaveData.clear().append(saveData);

		return this;
	}

	public DataItemDetail getSouceData() {
		return this.mFormSourceData;
	}

	/**
	 * Whether the data changed.
	 * 
	 * @return
	 */
	public boolean dataHasChanged(){
		// Compares against the snapshot taken by initSourceData, setFormSaveData or
		// recoverFormData.
		return !this.mFormSaveData.equals(mFormSaveCopy);
	}

	/**
	 * Get the data item.
	 * 
	 * @return
	 */
	public DataItemDetail getSaveData () {
		return this.mFormSaveData;
	}

	public DataItemDetail getCopyData(){
		return this.mFormSaveCopy;
	}

	/**
	 * Sets an empty check.
	 * 
	 * @param key
	 * @param strResID
	 */
	public ResumeFormData setEmptyCheck (String key, int strResID) {
		do {

			if ( key == null ) {
				break;
			}

			this.mSaveEmptyCheck.put(key, strResID);

		} while ( false );

		return this;
	}

	/**
	 * Remove the need for null check key.
	 * 
	 * @param key
	 * @return
	 */
	public ResumeFormData removeEmptyCheck(String key) {
		do {

			if ( key == null ) {
				break;
			}

			if ( this.mSaveEmptyCheck.get(key) == null ) {
				break;
			}

			this.mSaveEmptyCheck.remove(key);
		} while (false);

		return this;
	}

	/**
	 * Check empty.
	 * 
	 * @return
	 */
	public boolean hasEmptyValue(){
		//The need to display the null check.
		for ( String checkKey : this.mSaveEmptyCheck.keySet() ) {

			// Keys are checked in registration order. Only the first blank one not left to the
			// service check raises a dialog.
			String value = this.mFormSaveData.getString(checkKey);
			if ( value.trim().length() < 1 ) {

				if ( mOnlyCheckServ.containsKey(checkKey) && mOnlyCheckServ.get(checkKey) ) {
					continue;
				}

				Integer strResID = this.mSaveEmptyCheck.get(checkKey);
				String errTip = AppCoreInfo.getString(strResID);
				TipDialog.showAlert(errTip);

				return true;
			}
		}

		return false;
	}

	/**
	 * Obtain the resume data from the cache.
	 * 
	 * @param rawKey
	 * @return
	 */
	public String getString(String rawKey) {
		return this.mFormSourceData.getString(rawKey);
	}

	/**
	 * Resume data cache.
	 * 
	 * @param rawKey  key of Source
	 * @param rawValue value of source
	 */
	public ResumeFormData setString (String rawKey, String rawValue) {
		do {

			if ( rawKey == null ) {
				break;
			}

			if ( rawValue == null ) {
				break;
			}

			// Null keys or values are ignored. The value is trimmed before it is stored, so "  a "
			// and "a" compare equal.
			rawValue = rawValue.trim();

			String oldValue = this.mFormSourceData.getString(rawKey);
			this.mFormSourceData.setStringValue(rawKey, rawValue);

			// Error state is dropped only when the trimmed value really changes.
			if (!oldValue.equals(rawValue)){
				this.mCheckErrorType.remove(rawKey);
				this.mCheckErrorMessage.remove(rawKey);
			}

			// The save data follows only bound raw keys. Other keys update just the source.
			if ( this.mSourceSaveMap.containsKey(rawKey) ) {

				String saveKey = this.mSourceSaveMap.get(rawKey);

				this.mFormSaveData.setStringValue(saveKey, rawValue);
			}

		} while ( false );

		return this;
	}
	/**
	 * Get item location.
	 * @param listView
	 * @return
	 */
	public int getCellIndex(DataListView listView){
		// Returns the first row whose checktype is 1 or 2, or -1 if no row has one.
		int index = -1;
		for ( int idx = 0; idx < listView.getListData().getDataCount(); idx++ ) {
			DataItemDetail data = listView.getListData().getItem(idx);
			int checkType = data.getInt("checktype");
			if(checkType == 1 || checkType == 2){
				index = idx;
				break;
			}
		}
		return index;
	}


	/**
	 * Empty Value check.
	 * 
	 * @return
	 */
	public void checkEmptyValue(checkListener check){
		boolean allFilled = false;
		do {
			//The need to display the null check.
			for ( String checkKey : this.mSaveEmptyCheck.keySet() ) {

				String value = this.mFormSaveData.getString(checkKey);
				if ( value.trim().length() < 1 ) {

					// A blank service-only key keeps whatever check state it had before.
					boolean fieldIsAdThr = mOnlyCheckServ.containsKey(checkKey) && mOnlyCheckServ.get(checkKey);
					if(fieldIsAdThr){
						////Cannot do field in the service is not a null check , the checking services done
						continue;
					}else{
						allFilled = true;
						//It depends on this key field and corresponding to the home messages
						this.mCheckErrorType.put(checkKey, 1);//The necessary items blank
						Integer strResID = this.mSaveEmptyCheck.get(checkKey);
						String errTip = AppCoreInfo.getString(strResID);
						this.mCheckErrorMessage.put(checkKey, errTip);
					}
				}else{
					// A filled key always resets to no error, clearing earlier messages.
					this.mCheckErrorType.put(checkKey, 0);//Editable status
					this.mCheckErrorMessage.put(checkKey, "");//A hint for no information
				}
			}
		} while( false );

		if ( check != null ) {
			check.checked ( allFilled );
		}
	}

	/**
	 * Solution to get the type of cellView grid type
	 * 
	 * @param key
	 * @return
	 */
	public int getCheckType(String key) {
		return mCheckErrorType.get(key) == null ?  0 : mCheckErrorType.get(key);
	}

	/**
	 * The problem of a given key access to information 
	 * @param key
	 * @return
	 */
	public String getCheckMessage(String key) {
		return mCheckErrorMessage.get(key) == null ? "" : mCheckErrorMessage.get(key);
	}

	/**
	 * Dataset of resume cache.
	 * @param checkSource
	 * @return
	 */
	public ResumeFormData upDataServiceCheck(DataItemDetail checkSource){
		for ( String checkKey : this.mSaveEmptyCheck.keySet() ) {
			// A tip_ message takes precedence over errtip_. With neither present, the key is reset
			// to 0.
			String tips = checkSource.getString("tip_" + checkKey);
			String error = checkSource.getString("errtip_" + checkKey);
			if(!TextUtils.isEmpty(tips)){
				mCheckErrorType.put(checkKey, 2);
				mCheckErrorMessage.put(checkKey, tips);
				// "hasTips" is only overwritten, never cleared here. Keys run in insertion order,
				// so it holds the message of the last key that has one.
				mCheckErrorMessage.put("hasTips", tips);
			}else if(!TextUtils.isEmpty(error)){
				mCheckErrorType.put(checkKey, 1);
				mCheckErrorMessage.put(checkKey, error);
				mCheckErrorMessage.put("hasTips", error);
			}else{
				mCheckErrorType.put(checkKey, 0);
				mCheckErrorMessage.put(checkKey, "");
			}
		}
		return this;
	}
}
