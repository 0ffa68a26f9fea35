/*
 * Provides a shared compose screen for posting text with emoji, one attached photo and @-mentions,
 * leaving the initial view setup and the actual sending to subclasses through initViewSetting and
 * startSendTask. onInitParams reads target IDs and names from a bundle, and setupViews binds the
 * layout, fills a 48-cell emoji grid whose meanings come from an asset XML parsed by a SAX
 * handler, and restores saved state. The emoji panel's height is measured as the change in the
 * edit box's height when the soft keyboard opens, and a 200 ms Timer swaps the keyboard for the
 * panel. Photo, photo-edit, target-selection and contact results are handled by the protected
 * Result methods, which update the image bytes, the title or the text and then toggle the
 * keyboard.
 */
package com.quaranor.android.pages.fans.ugc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.StateListSelector;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.ListenerSoftLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

@SuppressLint("ClickableViewAccessibility")
public abstract class UgcBasicActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	protected DisscussFinishListener mCallBack;
	private Button mSendButton = null;
	protected TextView mTitleText = null;
	protected EditText mEditText = null;
	protected String mObjID = "";
	protected String mObjName = "";
	protected String mAuthor = "";
	/**
	 * Compressed bytes of the attached photo; an empty array means no photo, and recoveryData
	 * tests length > 0 before rebuilding the button image from it.
	 */
	protected byte[] mImageData = new byte[0];
	/**
	 * Static, so the chosen target type is shared by every instance of this class and its
	 * subclasses rather than kept per screen; dataDictResult overwrites it.
	 */
	protected static FansTypes.FANS_CHOICE_TYPE mDiscussType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
	protected TextView mOtherContent = null;
	protected CheckBox mCheckBox = null;
	protected String mDiscussID = "";
	protected String mReplyID = "";
	protected InputMethodManager mImeOptions = null;
	protected UserPicturePicker mPhotoPicker = null;
	/**
	 * Together with the text, decides whether checkSendContent lets a post through and whether
	 * backToParentActivity asks before leaving.
	 */
	protected boolean mHasImage = false;
	protected String mPicPath = "";
	protected String mExpjName = "";
	/**
	 * Baseline text that backToParentActivity compares with the current text to detect unsaved
	 * edits.
	 */
	protected String mOrignalEdittextContent = "";
	protected boolean mCanChangeCompany = false;
	public interface DisscussFinishListener{
		public void onDisscussFinish(String disscussType, String savePosition, FansTypes.FANS_CHOICE_TYPE fansType);
	}

	/**
	 * Each string is copied only when non-empty, so a missing or blank key keeps the "" default;
	 * the bundle itself is dereferenced and so must not be null.
	 */
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		if (!isEmpty(savedInstanceState.getString("objID"))) {
			mObjID = savedInstanceState.getString("objID");
		}

		if (!isEmpty(savedInstanceState.getString("objName"))) {
			mObjName = savedInstanceState.getString("objName");
		}

		if (!isEmpty(savedInstanceState.getString("discussID"))) {
			mDiscussID = savedInstanceState.getString("discussID");
		}
		if (!isEmpty(savedInstanceState.getString("replyID"))) {
			mReplyID = savedInstanceState.getString("replyID");
		}
		if (!isEmpty(savedInstanceState.getString("author"))) {
			mAuthor = savedInstanceState.getString("author");
		}
		if(!isEmpty(savedInstanceState.getString("expjName"))){
			mExpjName = savedInstanceState.getString("expjName");
		}
		
		// Bundle.getBoolean returns false when the key is absent, so company changing stays off by
		// default.
		mCanChangeCompany = savedInstanceState.getBoolean("canChangeCompany");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Views are bound first because initViewSetting, initGridView and recoveryData below all
		// use them; the order of those three calls matters.
		setContentView(R.layout.fans_disscuss_operation);
		setImmerseLayout(findViewById(R.id.top),false);
		setHasMenu(false);
		mTitleText = (TextView) findViewById(R.id.discussTitle);

		mSendButton = (Button) findViewById(R.id.sendButton);
		mSendButton.setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.faceedit);
		mEditText.addTextChangedListener(this);
		Drawable drawable = StateListSelector.getDrawableSelector(this, R.drawable.fans_btn_face, R.drawable.fans_btn_face_focus);
        mFaceButton = (ImageView) findViewById(R.id.faceBt);
        mFaceButton.setOnClickListener(this);
        mFaceButton.setImageDrawable(drawable);
        
        drawable = StateListSelector.getDrawableSelector(this, R.drawable.fans_btn_photo, R.drawable.fans_btn_photo_focus);
        mPhotoButton = (ImageView) findViewById(R.id.photoBt);
        mPhotoButton.setOnClickListener(this);
        mPhotoButton.setImageDrawable(drawable);
        
     	drawable = StateListSelector.getDrawableSelector(this, R.drawable.fans_btn_at, R.drawable.fans_btn_at_focus);
        mAtButton = (ImageView) findViewById(R.id.atBt);
        mAtButton.setOnClickListener(this);
        mAtButton.setImageDrawable(drawable);

		mStrLength = (TextView) findViewById(R.id.strLength);

        // The counter starts at 0 of the 200 limit before any text is typed.
        mStrLength.setText(String.format(getString(R.string.common_text_words_limit_format),
                String.valueOf(0), INFORM_CONTENT_MAXLENGTH));
		mCheckLayout = (LinearLayout) findViewById(R.id.checkLayout);
		mCheckLayout.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mCheckBox.setOnClickListener(this);
		mOtherContent = (TextView) findViewById(R.id.strContent);

		mEmojiContent = (GridView) findViewById(R.id.emoji_content_gridview);
		mTitleLayout = (LinearLayout) findViewById(R.id.fans_discuss_operation_layout);
		mTitleLayout.setOnClickListener(this);
		
		mTheRelativeLayout = (ListenerSoftLayout) findViewById(R.id.fans_discuss_layout);
		mImeOptions = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initViewSetting();
		initGridView();

		// 点击编辑区域后
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The height recorded at the first focus change becomes the baseline (no keyboard)
				// that setEmojiHeight subtracts from.
				if (mStartHeight == 0) {
					mStartHeight = mEditText.getHeight();
				}
				setEmojiContentGone();
			}
		});

		// When the keyboard appears the panel is hidden, unless the timer path in
		// faceButtonClicked has just set mEmojiContentIsShow; that flag is consumed here so only
		// one keyboard event is ignored.
		mTheRelativeLayout.setKeyboardStateChangeListener(new ListenerSoftLayout.KeyboardStateChangedListener() {
			@Override
			public void onKeyboardChanged(ListenerSoftLayout.KEYBOAD_STATE keyboardState) {
				if (ListenerSoftLayout.KEYBOAD_STATE.KEYBOARD_SHOW == keyboardState) {
					if (!mEmojiContentIsShow) {
						setEmojiContentGone();
					} else {
						mEmojiContentIsShow = false;
					}
				}
			}
		});
		
		// Restored state wins; otherwise the cursor goes after any text a subclass placed when
		// mExpjName is set, or to the start.
		if(savedInstanceState != null){
			recoveryData(savedInstanceState);
		}else if(mExpjName.length() > 0){
			mEditText.setSelection(mEditText.getText().toString().length());
		}else{
			mEditText.setSelection(0);
		}
	}

	protected void setPhotoButtonVisiable(boolean visiable){
		if(visiable){
			mPhotoButton.setVisibility(View.VISIBLE);
		}else{
			mPhotoButton.setVisibility(View.GONE);
		}
	}
	
	protected void setAtButtonVisiable(boolean visiable){
		if(visiable){
			mAtButton.setVisibility(View.VISIBLE);
		}else{
			mAtButton.setVisibility(View.GONE);
		}
	}
	
	protected void setOtherContentVisiable(boolean visiable){
		if(visiable){
			mCheckLayout.setVisibility(View.VISIBLE);
		}else{
			mCheckLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Disabling also strips the title's compound drawables so no tap hint remains.
	 */
	protected void setTitleClickable(boolean clickable){
		if(clickable){
			mTitleLayout.setEnabled(true);
		}else{
			mTitleLayout.setEnabled(false);
			mTitleText.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Called during setupViews after every view is bound, but before the emoji grid is built and
	 * saved state is restored.
	 */
	protected abstract void initViewSetting();

	private UgcFansEmojiHandler mEmojiHandler = new UgcFansEmojiHandler();
	private SimpleAdapter mEmojiAdapter;
	private ArrayList<Map<String, Object>> mEmojiItem = new ArrayList<Map<String, Object>>();
	protected ImageView mPhotoButton;
	private ImageView mFaceButton;
	private ImageView mAtButton;
	private TextView mStrLength = null;
	private int mStartHeight = 0;
	private int mEndHeight = 0;
	/**
	 * Panel height is |mStartHeight - mEndHeight|; for example a 900 px edit box that shrinks to
	 * 400 px with the keyboard gives a 500 px panel.
	 */
	private int mEmotionFaceHight = 0;
	/**
	 * True until setEmojiHeight has taken its first measurement; saved and restored so a recreated
	 * screen does not remeasure from scratch.
	 */
	private boolean mIsFirst = true;
	/**
	 * Pending keyboard-to-panel swap; cancelled on touching the edit box, on a repeat face tap and
	 * in onDestroy.
	 */
	private Timer mEmojitimer = null;
	private int mIndex = 0;
	/**
	 * Exceeding this only turns the counter red; nothing in this class blocks sending on it.
	 */
	private final int INFORM_CONTENT_MAXLENGTH = 200;
	private LinearLayout mCheckLayout;
	private LinearLayout mTitleLayout;
	private ListenerSoftLayout mTheRelativeLayout;
	protected Bitmap mTakePhotoBitmap = null;
	private boolean mEmojiContentIsShow = false;
	protected GridView mEmojiContent;

	/**
	 * Each grid cell maps "itemImage" to a drawable id from mEmotionIds, so a cell's position
	 * equals its index there, which onItemClick relies on.
	 */
	private void initGridView() {
		mEmojiItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 48; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", UgcFansEmojiHandler.EmojiItem.mEmotionIds[i]);
			mEmojiItem.add(map);
		}
		mEmojiAdapter = new SimpleAdapter(this, mEmojiItem, R.layout.fans_emoji_gridview_item, new String[] { "itemImage" }, new int[] { R.id.emoji_image });
		mEmojiContent.setAdapter(mEmojiAdapter);
		mEmojiContent.setOnItemClickListener(this);
		// The listener returns false so the EditText still handles the touch itself, moving the
		// cursor and opening the keyboard.
		mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEmotionFaceHight == 0) {
                    setEmojiHeight();
                }
                setEmojiContentGone();

                if (mEmojitimer != null) {
                    mEmojitimer.cancel();
                    mEmojitimer = null;
                }

                return false;
            }
        });

		// Fills mEmojiHandler with the text meaning of each emoji from the asset file.
		mEmojiHandler = Filterfacial("ios_51job_facial.xml");
	}
	
	/**
	 * Parses into the existing mEmojiHandler field and returns it; any failure is swallowed, so
	 * the handler may come back empty or partly filled, and the stream is closed in finally in
	 * every case.
	 */
	private UgcFansEmojiHandler Filterfacial(String filterName) {
		if (filterName == null || filterName.length() < 1) {
			return null;
		}
		InputStream is = null;
		try {
			AssetManager assetManager = getAssets();
			is = assetManager.open(filterName);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.parse(is, mEmojiHandler);
		} catch (Throwable e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return mEmojiHandler;
	}
	
	/**
	 * Reads back the same keys onSaveInstanceState writes; the panel height is reapplied so it
	 * opens at the measured size, and the button image is rebuilt from the saved bytes because the
	 * bitmap itself is not saved.
	 */
	private void recoveryData(Bundle savedInstanceState){
		mPicPath = savedInstanceState.getString("picpath");
		mEmotionFaceHight = savedInstanceState.getInt("emotionfacehight");
		mStartHeight = savedInstanceState.getInt("startHeight");
		mEndHeight = savedInstanceState.getInt("endHeight");
		mImageData = savedInstanceState.getByteArray("imagebyte");
		mIsFirst = savedInstanceState.getBoolean("isfirst");
		mHasImage = savedInstanceState.getBoolean("hasimage");
		mOrignalEdittextContent = savedInstanceState.getString("orignalEdittextContent");
		if(mEditText != null){
			mEditText.setText(savedInstanceState.getString("content"));
			mEditText.setSelection(savedInstanceState.getInt("selection"));
		}

		if(mEmojiContent != null){
			ViewGroup.LayoutParams params = mEmojiContent.getLayoutParams();
			params.height = mEmotionFaceHight;
			mEmojiContent.setLayoutParams(params);
		}

		if(mPhotoButton != null && mImageData.length > 0){
			mPhotoButton.setImageBitmap(BitmapUtil.getBitmapForBytes(mImageData, -1, -1));
		}
	}
	
	/**
	 * Stores the compressed image bytes rather than a bitmap, plus the cursor position, so
	 * recoveryData can rebuild both.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(outState != null){
			outState.putString("picpath",mPicPath);
			outState.putString("orignalEdittextContent", mOrignalEdittextContent);
			outState.putString("content", mEditText.getText().toString());
			outState.putInt("emotionfacehight", mEmotionFaceHight);
			outState.putInt("startHeight", mStartHeight);
			outState.putInt("endHeight", mEndHeight);
			outState.putByteArray("imagebyte", mImageData);
			outState.putBoolean("isfirst", mIsFirst);
			outState.putBoolean("hasimage", mHasImage);
			if(mEditText != null){
				outState.putInt("selection", mEditText.getSelectionStart());
			}
		}
		super.onSaveInstanceState(outState);
	}
	
	private boolean isEmpty(String str) {
		if (str == null || str.length() < 1) {
			return true;
		}
		return false;
	}

	/**
	 * Three cases: panel hidden and edit box shorter than the baseline means the keyboard is up,
	 * so it is dismissed and the panel appears after 200 ms; panel hidden at baseline height shows
	 * it at once; otherwise the panel is hidden and the keyboard toggled back.
	 */
	private void faceButtonClicked(final View v) {
		if (mEmotionFaceHight == 0) {
			setEmojiHeight();
		}
		if (mEmojiContent.getVisibility() == View.GONE && mEditText.getHeight() != mStartHeight) {
			mImeOptions.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// 执行非当前线程在定时器内排队
			if (mEmojitimer != null) {
			    // A previous pending swap is cancelled and the panel hidden, so only one timer
			    // runs at a time.
			    setEmojiContentGone();
				mEmojitimer.cancel();
				mEmojitimer = null;
			}
			if (mEmojitimer == null) {
				mEmojitimer = new Timer();
				mEmojitimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Timer runs its task on its own background thread, so the view changes
						// are posted to the UI thread.
						runOnUiThread(new Runnable() {// 非当前线程
									@Override
									public void run() {
										mImeOptions.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
										mEmojiContentIsShow = true;
										setEmojiContentVisble();
										if (mEmojitimer != null) {
											mEmojitimer.cancel();
											mEmojitimer = null;
										}
									}
								});
					}
				}, 200);
			}
		} else if (mEmojiContent.getVisibility() == View.GONE && mEditText.getHeight() == mStartHeight) {
			setEmojiContentVisble();
		} else {
			mEmojiContentIsShow = false;
			setEmojiContentGone();
			mImeOptions.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setEmojiContentVisble() {
		if (mEmojiContent.getVisibility() == View.GONE) {
			mEmojiContent.setVisibility(View.VISIBLE);
		}
	}
	
	protected void setEmojiContentGone() {
		if (mEmojiContent.getVisibility() == View.VISIBLE) {
			mEmojiContent.setVisibility(View.GONE);
		}
	}

	/**
	 * The first call takes the current height as the keyboard height unconditionally; later calls
	 * update only when the height differs from both the last measurement and the baseline,
	 * otherwise the earlier panel height stands.
	 */
	private void setEmojiHeight() {
		if (!mIsFirst) {
			if (mEndHeight != mEditText.getHeight() && mEditText.getHeight() != mStartHeight) {
				mEndHeight = mEditText.getHeight();
			} else {
				return;
			}
		} else {
			mEndHeight = mEditText.getHeight();
		}
		mIsFirst = false;

		mEmotionFaceHight = Math.abs(mStartHeight - mEndHeight);
		ViewGroup.LayoutParams params = mEmojiContent.getLayoutParams();
		params.height = mEmotionFaceHight;
		mEmojiContent.setLayoutParams(params);
	}
	
	/**
	 * The passed flag is ignored and true is always forwarded to the parent.
	 */
	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		super.setImmerseLayout(view,true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Recounts the whole text on each change with TextUtil.getTextSize; for example 201 turns the
	 * counter red and 200 keeps it grey.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int dataSize = TextUtil.getTextSize(mEditText.getText().toString());
        String edittextContent = String.format(getString(R.string.common_text_words_limit_format),
                String.valueOf(dataSize), String.valueOf(INFORM_CONTENT_MAXLENGTH));
        if (INFORM_CONTENT_MAXLENGTH < dataSize) {
            mStrLength.setText(edittextContent);
            mStrLength.setTextColor(getResources().getColor(R.color.red_e74c3c));
        } else {
            mStrLength.setText(edittextContent);
            mStrLength.setTextColor(getResources().getColor(R.color.grey_999999));
        }
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * SOFT_INPUT_ADJUST_RESIZE lets the layout shrink when the keyboard opens, which is the height
	 * change setEmojiHeight measures.
	 */
	@Override
	protected void onResume() {
		setEmojiContentGone();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onResume();
	}

	/**
	 * Asks for confirmation when a photo is attached or the text differs from the baseline;
	 * otherwise hides the keyboard and finishes.
	 */
	@Override
	protected void backToParentActivity() {
		if(mHasImage || !mOrignalEdittextContent.equals(mEditText.getText().toString())){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.fans_discusseditor_exit_confirm), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(UgcBasicActivity.this);
			UgcBasicActivity.this.finish();
		}
	}

	/**
	 * Only a result bundle carrying isBackForResult true closes the screen; other results are
	 * ignored here.
	 */
	@Override
	public void onBasicActivityResult(int requestCode, Bundle bundle) {
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(UgcBasicActivity.this);
			UgcBasicActivity.this.finish();
		}
	}

	/**
	 * Cancelling the timer keeps its task from touching views after destroy, and the thumbnail
	 * bitmap is recycled to free its memory.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEmojitimer != null) {
			mEmojitimer.cancel();
			mEmojitimer = null;
		}
		if(mTakePhotoBitmap != null && !mTakePhotoBitmap.isRecycled()){
			mTakePhotoBitmap.recycle();
			mTakePhotoBitmap = null;
		}
	}

	/**
	 * Inserts the emoji's text meaning at the cursor; a cursor at or past the end, or negative,
	 * appends instead. For "ab" with the cursor at 2, 2 >= 2 appends; with the cursor at 1 the
	 * text goes between a and b.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView == mEmojiContent) {
			mIndex = mEditText .getSelectionStart();
			Editable edit = mEditText.getText();// 获取EditText的文字
			String emoji = mEmojiHandler.getEmojiBean(UgcFansEmojiHandler.EmojiItem.mEmotionIds[position]).getFacialmeaning().toString();
			if (mIndex < 0 || mIndex >= edit.length()) {
				edit.append(emoji.toString());
			} else {
				edit.insert(mIndex, emoji.toString());// 光标所在位置插入文字
			}
		}
	}
	
	/**
	 * Back with the panel open is consumed to close the panel and keyboard, so only a later press
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEmojiContent.getVisibility() == View.VISIBLE) {
				if (getCurrentFocus().getWindowToken() != null) {
					mImeOptions.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				setEmojiContentGone();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Any click before the first measurement tries to measure the panel height from the
		// current edit box height.
		if (mIsFirst) {
			setEmojiHeight();
		}

		if (view == mSendButton) {
			checkSendContent();
		} else if (view == mPhotoButton) {
			photoButtonClicked(view);
		} else if (view == mFaceButton) {
			faceButtonClicked(view);
		} else if (view == mAtButton){
			atButtonClicked(view);
		}
		else if (view == mTitleLayout) {
			titleLayoutClicked(view);
		}else if (view == mCheckLayout) {
			// Tapping the row flips the checkbox; a tap on the checkbox itself toggles by its own
			// behaviour and matches no branch here.
			mCheckBox.setChecked(!mCheckBox.isChecked());
		}
	}
	
	private void atButtonClicked(View v){
		UgcRecentContactsActivity.showAtFansList(UgcBasicActivity.this);
	}
	
	/**
	 * Opens target selection, passing the tapped view's id and the normal origin type.
	 */
	protected void titleLayoutClicked(View v){
		UgcSelectTargetActivity.show(UgcBasicActivity.this, v.getId(), FansTypes.FANS_CHOICE_FROM_TYPE.FROM_NORMAL);
	}

	/**
	 * Rejects only when there is no photo and the text is blank after trimming, so photo-only
	 * posts pass; the length limit is not checked here.
	 */
	protected void checkSendContent() {
		if (!mHasImage && mEditText.getText().toString().trim().length() < 1) {
			TipDialog.showAlert(getString(R.string.fans_discusseditor_content_empty));
		} else {
			startSendTask();
		}
	}

	/**
	 * mHasImage is passed to the picker; deletePhoto resets the icon, bytes and flag together, and
	 * backPicPath keeps the camera file path for cameraResult.
	 */
	private void photoButtonClicked(View v) {
		SoftKeyboardUtil.hidenInputMethod(UgcBasicActivity.this);
		setEmojiContentGone();
		mPhotoPicker = new UserPicturePicker(UgcBasicActivity.this, R.string.fans_discusslist_photo_picker_title);
		mPhotoPicker.showPickerChoice(new UserPicturePicker.PictureCallback() {

			@Override
			public void deletePhoto() {
				mPhotoButton.setImageResource(R.drawable.fans_btn_photo);
				mImageData = new byte[0];
				mHasImage = false;
			}

			@Override
			public void backPicPath(String picpath) {
				mPicPath = picpath;
			}
		}, mHasImage);
	}
	
	/**
	 * mPicPath survives recreation through saved state while mPhotoPicker does not, so a new
	 * picker is created when needed before previewing the captured file.
	 */
	public void cameraResult(){
		if (mPicPath == null || mPicPath.length() < 1) {
			TipDialog.showTips(R.string.common_error_unkown_reason);
			setImeOptions();
			return;
		}

		final File file = new File(mPicPath);
		if (file != null && file.exists()) {
		    if(mPhotoPicker == null){
                mPhotoPicker = new UserPicturePicker(UgcBasicActivity.this, R.string.fans_discusslist_photo_picker_title);
            }
			mPhotoPicker.preViewPhoto(Uri.fromFile(file));
		} else {
			TipDialog.showTips(R.string.common_error_unkown_reason);
		}
		setImeOptions();
	}
	
	/**
	 * A null intent skips the image update, but the keyboard is still toggled.
	 */
	protected void photoResult(Intent data){
		if (data != null) {
			String photoPath = UserPicturePicker.getPhotoBitmapPathWithNoCrop(data);
			setPhotoButtonView(photoPath);
		}
		setImeOptions();
	}

	/**
	 * Takes the edited file's path from the "fileSavePath" extra.
	 */
	protected void editResult(Intent data){
		if(data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				String fileSavePath = bundle.getString("fileSavePath");
				setPhotoButtonView(fileSavePath);
			}
		}
	}
	
	/**
	 * Compresses the file through BitmapUtil, recycles the bitmap already on the button, shows a
	 * 99x99 thumbnail and keeps the compressed bytes for sending and state saving; an empty path
	 * or empty compression result leaves everything unchanged.
	 */
	protected void setPhotoButtonView(String fileSavePath){
		if(!TextUtils.isEmpty(fileSavePath)) {
            // 压缩图片
            byte[] imagedatabyte = BitmapUtil.getBitmapBytesForPath(
                    fileSavePath, 800, 400, 307200);
            if(imagedatabyte != null && imagedatabyte.length > 0){
                mTakePhotoBitmap = BitmapUtil.getBitmapForBytes(imagedatabyte, -1, -1);
                if (mPhotoButton != null && mTakePhotoBitmap != null) {
                    if(mPhotoButton.getDrawable() instanceof BitmapDrawable){
                        BitmapDrawable d = (BitmapDrawable) mPhotoButton.getDrawable();
                        if(d != null){
                            Bitmap bm = d.getBitmap();
                            if(bm != null && !bm.isRecycled()){
                                bm.recycle();
                            }
                        }
                    }
                    mTakePhotoBitmap = ShareActivity.createBitmapThumbnail(
                            mTakePhotoBitmap, 99, 99);
                    BitmapDrawable filesD = new BitmapDrawable(AppMain
                            .getApp().getResources(), mTakePhotoBitmap);
                    mPhotoButton.setImageDrawable(filesD);
                    mHasImage = true;

                    if (imagedatabyte != null
                            && imagedatabyte.length > 0) {
                        mImageData = imagedatabyte;
                    } else {
                        mImageData = new byte[0];
                    }
                }
            }
        }
	}

	/**
	 * The target type is read from UgcSelectTargetActivity's static mFansType, which decides which
	 * item keys hold the id and name; any type other than team or person is treated as company.
	 * strID must be a format string taking the name.
	 */
	protected void dataDictResult(Intent data,int strID){
		if (data != null && data.getExtras() != null && data.getExtras().getBoolean("dataDictCallback")) {
			Bundle bundle = data.getExtras();
			Boolean dataDictCallback = bundle.getBoolean("dataDictCallback");
			if (dataDictCallback) {

				DataItemDetail item = bundle.getParcelable("resultDataItem");

				if (FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE == UgcSelectTargetActivity.mFansType) {
					mDiscussType = FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE;
					mObjID = item.getString("teamid");
					mObjName = item.getString("teamname");

				} else if (FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE == UgcSelectTargetActivity.mFansType) {
					mDiscussType = FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE;
					mObjID = item.getString("id");
					mObjName = item.getString("name");
				} else {
					mDiscussType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
					mObjID = item.getString("coid");
					mObjName = item.getString("coname");
				}

				mTitleText.setText(String.format(getString(strID), mObjName));
			}
		}
		setImeOptions();
	}

	/**
	 * The mention text is appended at the end regardless of the cursor, and the cursor then moves
	 * to the end.
	 */
	protected  void atFansResult(Intent data){
		if (data != null && data.getExtras() != null && data.getExtras().getBoolean("atFansType")) {
			String resultStr = data.getExtras().getString("resultStr");
			if(resultStr != null && resultStr.length() >0){
				String contentStr = mEditText.getText().toString() + resultStr;
				mEditText.setText(contentStr);
				mEditText.setSelection(mEditText.getText().toString().length());
			}
		}
		setImeOptions();
	}

	// 发送更新
	protected abstract void startSendTask();

	/**
	 * toggleSoftInput flips the keyboard's current state rather than forcing it open, after the
	 * panel is hidden.
	 */
	private void setImeOptions() {
		setEmojiContentGone();
		mImeOptions.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
