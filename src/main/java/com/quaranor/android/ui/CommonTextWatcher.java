package com.quaranor.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaranor.android.views.EditTextEx;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本类用来监听Edittext的变化，以及自动绑定Edittext与它的 文本清空 ImageView
 */
public class CommonTextWatcher implements TextWatcher {
	/**
	 * Message codes passed to mHandler through sendEmptyMessage, so they carry no arguments.
	 */
	public static final int COMMON_TEXT_CLEANED = 100301;
	public static final int COMMON_TEXT_CHANGED = 100302;
	public static final int COMMON_TEXT_FOCUSED = 100303;
	public static final int COMMON_TEXT_UNFOCUSED = 100304;
	public static final int COMMON_TEXT_NOCONTENT = 100305;

	/** The watcher each field was bound to last, so a re-bind of a list cell replaces it. */
	private static final Map<EditText, WeakReference<CommonTextWatcher>> mBound = new WeakHashMap<EditText, WeakReference<CommonTextWatcher>>();

	private ImageView mTextCleaner = null;
	private EditText mText = null;

	private MessageHandler mHandler = null;
	private View mRootView = null;

	/** 构造函数
	 * @param rootView 根布局View,即你开发时候自己创建的view
	 * @param textLayoutID 文本布局框ID ，根布局中要查找的EditText的ID
	 * @param cleanerLayoutID Edittext后面的清空按钮的布局ID,可以为0时表示没有该View
	 * @param handle 消息处理接口
	 */
	public CommonTextWatcher(View rootView,int textLayoutID,int cleanerLayoutID,MessageHandler handle){
		// Both fields must be set before initTextWatcher, which searches mRootView and installs
		// listeners that read mHandler.
		mHandler = handle;

		mRootView = rootView;

		this.initTextWatcher(textLayoutID,cleanerLayoutID);
	}

	/** 绑定一个根布局中的EditTextView
	 * @param rootView 根布局View,即你开发时候自己创建的view
	 * @param EditTextID EditTextView的资源ID
	 * @param cleanerID EditTextView后面的相应的清空ImageView按钮的资源ID，可以为0表示没有该View
	 * @return CommonTextWatcher 返回Watcher,好用于销毁的时候用 
	 */
	public static CommonTextWatcher bind(View rootView,int EditTextID,int cleanerID){
		return bind(rootView,EditTextID,cleanerID,null);
	}

	/** 绑定一个根布局中的EditTextView, 并捕获消息信息 
	 * @param rootView 根布局View,即你开发时候自己创建的view
	 * @param EditTextID EditTextView的ID
	 * @param cleanerID EditTextView后面的相应的清空ImageView按钮的资源ID，可以为0表示没有该View
	 * @param handle 消息handler,包含要处理的消息信息，如本类中：COMMON_TEXT_CLEANED
	 * @return CommonTextWatcher 用来销毁的时候用
	 */
	public static CommonTextWatcher bind(View rootView,int EditTextID,int cleanerID,MessageHandler handle){
		CommonTextWatcher watcher = new CommonTextWatcher(rootView,EditTextID,cleanerID,handle);

		// mText is null when the id was not found, and the watcher is then returned listening to
		// nothing.
		watcher.attach();
		return watcher;
	}

	/**	绑定一个根布局中的EditTextView 
	 * 
	 * @param editText EditTextView对象
	 * @param cleanerID EditTextView后面的相应的清空ImageView按钮的资源ID，可以为0表示没有该View
	 * @return CommonTextWatcher 用来销毁的时候用 
	 */
	public static CommonTextWatcher bind(EditText editText,int cleanerID){
		return bind(editText,cleanerID,null);
	}

	/** 绑定一个根布局中的EditTextView, 并捕获消息信息 
	 * 
	 * @param editText EditTextView对象
	 * @param cleanerID EditTextView后面的相应的清空ImageView按钮的资源ID，可以为0表示没有该View
	 * @param handle 消息handler,包含要处理的消息信息，如本类中：COMMON_TEXT_CLEANED
	 * @return CommonTextWatcher 用来销毁的时候用 
	 */
	public static CommonTextWatcher bind(EditText editText,int cleanerID,MessageHandler handle){
		// Returns null for a null EditText or one without a parent. The parent is the search root,
		// so the cleaner must lie inside it, and an EditText without an id is not found again.
		if(editText == null || !(editText instanceof EditText) || editText.getParent() == null){
			return null;
		}

		CommonTextWatcher watcher = new CommonTextWatcher((View)editText.getParent(),editText.getId(),cleanerID,handle);
		watcher.attach();
		return watcher;
	}

	/** The watcher of the field's earlier bind goes (for EditTextEx, every watcher), then this one listens. */
	private void attach(){
		if(mText != null){
			if(mText instanceof EditTextEx) {
				((EditTextEx)mText).removeAllTextChangedListeners();
			} else if (mBound.get(mText) != null) {
				mText.removeTextChangedListener(mBound.get(mText).get());
			}
			mBound.put(mText, new WeakReference<CommonTextWatcher>(this));
			mText.addTextChangedListener(this);
		}
	}


	//  初始化控件
	private void initTextWatcher( int textLayoutID ,int cleanerLayoutID){
		// With no root nothing is bound, and every field but mHandler stays null.
		if(mRootView == null) return ;

		mText = (EditText)mRootView.findViewById(textLayoutID);
		if(mText == null || !(mText instanceof EditText)){
			return;
		}

		mText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if(v == mText && mHandler != null){
					mHandler.sendEmptyMessage( hasFocus ? COMMON_TEXT_FOCUSED : COMMON_TEXT_UNFOCUSED);
				}
			}
		});

		mTextCleaner = (ImageView)mRootView.findViewById(cleanerLayoutID);
		// When no cleaner is found (0 is documented as none), focus messages still work and
		// cleaner handling is skipped here and in afterTextChanged.
		if(mTextCleaner == null){
			return;
		}

		//  依据Edittext内容显示清空按钮
		String myText = mText.getText().toString().trim();
		// The text is trimmed here, so whitespace-only text such as "  " starts with the cleaner
		// hidden.
		mTextCleaner.setVisibility(myText.length() > 0 ? View.VISIBLE :  View.GONE);

		//  绑定清空按钮监听函数
		mTextCleaner.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(mTextCleaner == v){
					// Clearing runs afterTextChanged at once, so the cleaner is hidden and
					// COMMON_TEXT_CHANGED is sent before COMMON_TEXT_CLEANED.
					mText.setText("");

					if(mHandler != null){
						mHandler.sendEmptyMessage(COMMON_TEXT_CLEANED);
					}
				}
			}
		});
	}

	//  重写EditText 文本默认监听函数
	public void afterTextChanged(Editable s) {
		// Uses the untrimmed length, so typing a single space shows the cleaner.
		if(mTextCleaner != null){
			if(s.length() > 0){
				mTextCleaner.setVisibility(View.VISIBLE);
			}else{
				mTextCleaner.setVisibility(View.GONE);
			}
		}

		if(mHandler != null){
			mHandler.sendEmptyMessage(COMMON_TEXT_CHANGED);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
