/*
 * Holds one screen's resume form state in three DataItemDetail sets: the source data as loaded,
 * the save data under save keys, and a copy of the save data taken at load time. Keys must be
 * bound with bindSaveKey before initSourceData, because only bound source keys are copied into the
 * save data. setString updates the source and, for bound keys, the save value. dataHasChanged
 * compares save against copy, and hasEmptyValue alerts on the first required save key left blank.
 */
package com.quaranor.android.pages.resume.resume_util;

import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppCoreInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 同一界面简历相关信息保存
 * 
 */
public class ResumeFormData {
	private final DataItemDetail formSaveData = new DataItemDetail();
	private final DataItemDetail formSaveCopy = new DataItemDetail();
	private final DataItemDetail formSourceData = new DataItemDetail();

	/**
	 * Maps source key to save key.
	 */
	private final Map<String, String> _source_save_map = new HashMap<String, String>();
	/**
	 * Maps save key to the string resource shown when that key's value is blank.
	 */
	private final Map<String, Integer> _save_empty_check = new HashMap<String, Integer>();

	/**
	 * 在修改界面和原始界面Key必须相同时使用
	 */
	public ResumeFormData bindSaveKey(String saveKey, int checkEmptyTipStrID) {
		return bindSaveKey(saveKey, saveKey, checkEmptyTipStrID);
	}

	/**
	 * 
	 * @param otherKey
	 *            从参数中获取的Key
	 * @param saveKey
	 *            保存的Key
	 * @param checkEmptyTipStrID
	 *            值为空时提示语,注意空值的判定只对saveKey进行校验
	 */
	public ResumeFormData bindSaveKey(String otherKey, String saveKey, int checkEmptyTipStrID) {
		if (otherKey != null && saveKey != null) {
			_source_save_map.put(otherKey, saveKey);

			// Both sets start with "" for the key, so dataHasChanged stays false until a value
			// differs.
			formSaveData.setStringValue(saveKey, "");
			formSaveCopy.setStringValue(saveKey, "");

			// A tip ID of 0 means the key is not checked for emptiness.
			if (checkEmptyTipStrID != 0) {
				setEmptyCheck(saveKey, checkEmptyTipStrID);
			}
		}

		return this;
	}

	public ResumeFormData clearSaveKey() {
		formSaveData.clear();
		formSaveCopy.clear();
		_save_empty_check.clear();
		_source_save_map.clear();
		return this;
	}

	public ResumeFormData initSourceData(DataItemDetail source) {
		formSourceData.clear().append(source);
		formSaveData.clear();
		for (String key : _source_save_map.keySet()) {
			// Example: after bindSaveKey("workyear", "work_year", tip), a source with workyear="3"
			// yields save work_year="3"; unbound source keys are not copied.
			formSaveData.setStringValue(_source_save_map.get(key), formSourceData.getString(key));
		}
		// Snapshot taken after filling, so untouched forms compare equal.
		formSaveCopy.clear().append(formSaveData);
		return this;
	}


	/**
	 * Restores all three sets as given without applying the key map; the bindings and empty checks
	 * are left unchanged.
	 */
	public ResumeFormData recoverFormData(DataItemDetail source,DataItemDetail save,DataItemDetail copy){

		formSourceData.clear().append(source);
		formSaveCopy.clear().append(copy);
		formSaveData.clear().append(save);
		
		return this;
	}
	 
	
	/**
	 * 输入界面的原始数据
	 */
	public DataItemDetail getSouceData() {
		return formSourceData;
	}
	
	/**
	 * 输入后的数据和原始被输入的数据不同
	 */
	public boolean dataHasChanged() {
		// Relies on DataItemDetail.equals over the save data and its load-time copy.
		return !(formSaveData.equals(formSaveCopy));
	}

	public DataItemDetail getSaveData() {
		return formSaveData;
	}

	public DataItemDetail getCopyData() {
		return formSaveCopy;
	}

	/**
	 * 当saveKey对应的值为空时提示相应的语身
	 */
	public ResumeFormData setEmptyCheck(String saveKey, int strResID) {
		if (saveKey != null) {
			_save_empty_check.put(saveKey, strResID);
		}

		return this;
	}

	public boolean hasEmptyValue() {
		// Stops at the first blank key and shows only that tip; with several blanks, which one is
		// reported follows HashMap iteration order.
		for (String key : _save_empty_check.keySet()) {
			// Values that are only whitespace count as empty.
			if (formSaveData.getString(key).trim().length() < 1) {
				String message = AppCoreInfo.getString(_save_empty_check.get(key));
				Tips.showAlert(message);
				return true;
			}
		}
		return false;
	}

	public String getString(String srcKey) {
		return formSourceData.getString(srcKey);
	}

	public ResumeFormData setString(String srcKey, String saveValue) {
		if (srcKey != null && saveValue != null) {
			// The trimmed value is written to the source, and to the save set only when srcKey is
			// bound; a null key or value changes nothing.
			String inValue = saveValue.trim();
			formSourceData.setStringValue(srcKey, inValue);
			if (_source_save_map.containsKey(srcKey)) {
				formSaveData.setStringValue(_source_save_map.get(srcKey), inValue);
			}
		}
		return this;
	}
}
