/*
 * Lets the user compose a new discussion post, forward one, or reply to one, with dataType
 * choosing among the three modes. The static showDiscussOperation overloads put ids, names and
 * dataType into the intent, plus an optional callback stored in ObjectSessionStore under a key.
 * onInitParams reads these back, and setupViews adapts the title, the comment checkbox row and the
 * photo button to the mode. A 48-face grid inserts each face's text meaning at the cursor. The
 * send button runs FansSendWeiboTask; on success it fires the callback and closes the screen.
 * Draft state is saved and restored through onSaveInstanceState and recoveryData.
 */
package com.quaranor.android.pages.fans;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.EmojiHandler;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.FilterDataDictPicker;
import com.quaranor.android.ui.picker.MyResumePhotoPicker;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.util.ObjectSessionStore;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.ListenerSoftLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DiscussOperationActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher {
	
	/**发布讨论信息或机会*/
	public static final int PUBLISH_TYPE = 1;
	/**转发讨论信息或机会*/
	public static final int FORWARD_TYPE = 2;
	/**回复讨论信息或机会*/
	public static final int REPLY_TYPE = 3;
	/**
	 * Cursor position read in onItemClick; it decides whether the emoji text is inserted or
	 * appended.
	 */
	private int index;
	private SimpleAdapter emojiAdapter = null;			
	/**
	 * Backing list for the emoji grid; each map holds a single "itemImage" key with one drawable
	 * id from EmojiItem.
	 */
	private ArrayList<Map<String, Object>> mEmojiItem;
	private LinearLayout contentLayout;
	private TextView discussTitle;
	private EditText faceEdText;			//动态输入框
	private ImageView faceBt;				//表情按钮	
	private ImageView photoBt;				//照片按钮
	private TextView strLength;			// 文字个数限制显示
	private LinearLayout checkLayout;			//转发时是否同时评论的选择
	private CheckBox checkBox;					//同时评论选择框
	private TextView strContent;			// 是否同时评论选框前面的文字
	private GridView emojiContent;        //显示表情的GRIDVIEW        
	 /**
	  * Filled by the SAX parse in Filterfacial, then reassigned to that method's return value,
	  * which is this same object for a non-empty file name.
	  */
	 private EmojiHandler emojiHandler = new EmojiHandler();
	private InputMethodManager imeOptions;
	private Button sendButton;
	/**
	 * Created when the photo button is clicked, or created lazily when a camera result arrives
	 * with no picker yet.
	 */
	private MyResumePhotoPicker photoPicker = null;
	/**
	 * Popped from ObjectSessionStore in onInitParams, and null-checked before onTaskFinished calls
	 * it.
	 */
	private FansPublishCallback callback;
	/**讨论信息ID*/
	private String noticeID = "";
	/** 公司ID */
	private String coID = "";
	/** 公司名字 */
	private String coName = "";	
	/** 操作讨论信息发表人*/
	private String author = "";
	/**回复ID*/
	private String replyID = "";
	/**转发的原始内容*/
	private String content = "";	
	/**讨论信息/机会 标识*/
	private int dataType = PUBLISH_TYPE;
	/** 是否设置图片 */
	private boolean hasImageSet = false;
	/**获取选择相机拍照等返回的路径*/
	private String picPath = "";
	 /**图片数据*/
    private byte[] imageData = new byte[0];
	 /**是否首次计算表情框高度*/
    private boolean isFirst = true;
	/**
	 * Pixel height given to the emoji grid, computed as |startHeight - endHeight|; 0 means not yet
	 * measured, which makes the touch and face-button handlers call setEmojiHeight.
	 */
	private int emotionFaceHight;//表情的高度
	/**
	 * Height of the edit box recorded on its first focus change, taken as the height without the
	 * keyboard; 0 until then.
	 */
	private int startHeight = 0;//初始框高度
	/**
	 * Edit box height at the last setEmojiHeight measurement, used to skip remeasuring when
	 * nothing has changed.
	 */
	private int endHeight = 0;//有表情框高度
	/**
	 * Pending one-shot timer that shows the grid 200 ms after hiding the keyboard; null when
	 * nothing is pending, and cancelled when the edit box is touched.
	 */
	private Timer emojitimer = null;
    /**
     * Holds 48 face drawables; an id's index is both its grid position and the key passed to
     * EmojiHandler.getEmojiBean, so the order must match initGridView's loop of 48.
     */
    public static class EmojiItem{
        	public static Integer[] emotionIds = { R.drawable.fans_facial_p1, R.drawable.fans_facial_p2, R.drawable.fans_facial_p3,
    			 R.drawable.fans_facial_p4, R.drawable.fans_facial_p5, R.drawable.fans_facial_p6, R.drawable.fans_facial_p7,
    			 R.drawable.fans_facial_p8, R.drawable.fans_facial_p9, R.drawable.fans_facial_p10, R.drawable.fans_facial_p11,
    			 R.drawable.fans_facial_p12, R.drawable.fans_facial_p13, R.drawable.fans_facial_p14, R.drawable.fans_facial_p15,
    			 R.drawable.fans_facial_p16, R.drawable.fans_facial_p17, R.drawable.fans_facial_p18, R.drawable.fans_facial_p19,
    			 R.drawable.fans_facial_p20, R.drawable.fans_facial_p21, R.drawable.fans_facial_p22, R.drawable.fans_facial_p23,
    			 R.drawable.fans_facial_p24, R.drawable.fans_facial_p25, R.drawable.fans_facial_p26, R.drawable.fans_facial_p27,
    			 R.drawable.fans_facial_p28, R.drawable.fans_facial_p29, R.drawable.fans_facial_p30, R.drawable.fans_facial_p31, 
    			 R.drawable.fans_facial_p32, R.drawable.fans_facial_p33, R.drawable.fans_facial_p34, R.drawable.fans_facial_p35, 
    			 R.drawable.fans_facial_p36, R.drawable.fans_facial_p37, R.drawable.fans_facial_p38, R.drawable.fans_facial_p39, 
    			 R.drawable.fans_facial_p40, R.drawable.fans_facial_p41, R.drawable.fans_facial_p42, R.drawable.fans_facial_p43, 
    			 R.drawable.fans_facial_p44, R.drawable.fans_facial_p45, R.drawable.fans_facial_p46, R.drawable.fans_facial_p47,
    			 R.drawable.fans_facial_p48 };
      }	
	/** 发布讨论信息/机会 */
	public static void showDiscussOperation(Activity rootActivity,String coID,String coName,int dataType){
		// The publish launch carries only the company id, company name and dataType; the other
		// keys are absent, so their fields keep their "" initial values.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, DiscussOperationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("coID", coID);
		bundle.putString("coName", coName);
		bundle.putInt("dataType", dataType);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
	/** 发布讨论信息/机会，完成后回调 */
	public static void showDiscussOperation(Activity rootActivity,String coID,String coName,int dataType,FansPublishCallback callback){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, DiscussOperationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("coID", coID);
		bundle.putString("coName", coName);
		bundle.putInt("dataType", dataType);
		// A callback object cannot go into a Bundle, so it is stored in ObjectSessionStore and
		// only the returned key string travels; onInitParams pops it back out.
		bundle.putString("callback", ObjectSessionStore.insertObject(callback));
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
		/** 转发讨论信息/机会 */
		public static void showDiscussOperation(Activity rootActivity,
				String noticeID, String author, String coID, String coName, String content, int dataType) {
			// The forward launch adds the source noticeID, author and content; setupViews prefills
			// the edit box with content.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(rootActivity, DiscussOperationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("noticeID", noticeID);
			bundle.putString("author", author);
			bundle.putString("coID", coID);
			bundle.putString("coName", coName);
			bundle.putString("content", content);
			bundle.putInt("dataType", dataType);
			intent.putExtras(bundle);
			rootActivity.startActivity(intent);
		}
		/** 转发讨论信息/机会，完成后回调 */
		public static void showDiscussOperation(Activity rootActivity,
				String noticeID, String author, String coID, String coName, String content, int dataType,
				FansPublishCallback callback) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(rootActivity, DiscussOperationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("noticeID", noticeID);
			bundle.putString("author", author);
			bundle.putString("coID", coID);
			bundle.putString("coName", coName);
			bundle.putString("content", content);
			bundle.putInt("dataType", dataType);
			bundle.putString("callback", ObjectSessionStore.insertObject(callback));
			intent.putExtras(bundle);
			rootActivity.startActivity(intent);
		}
		/** 回复讨论信息/机会
		 * @param rootActivity 跳转页面 
		 * @param noticeID   讨论信息ID
		 * @param replyID    当前点击信息ID
		 * @param author    当前点击信息发表人
		 * @param dataType   操作类型：1发布，2转发，3回复
		*/
	public static void showDiscussOperation(Activity rootActivity,
				String noticeID, String replyID, String author, int dataType) {
			// The reply launch carries no company fields; the title is built from author instead.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(rootActivity, DiscussOperationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("noticeID", noticeID);
			bundle.putString("replyID", replyID);
			bundle.putString("author", author);
			bundle.putInt("dataType", dataType);
			intent.putExtras(bundle);
			rootActivity.startActivity(intent);
		}
		/** 回复讨论信息/机会，完成后回调
		 * @param rootActivity 跳转页面 
		 * @param noticeID   讨论信息ID
		 * @param replyID    当前点击信息ID
		 * @param author    当前点击信息发表人
		 * @param dataType   操作类型：1发布，2转发，3回复
		*/
		public static void showDiscussOperation(Activity rootActivity,
				String noticeID, String replyID, String author, int dataType,
				FansPublishCallback callback) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(rootActivity, DiscussOperationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("noticeID", noticeID);
			bundle.putString("replyID", replyID);
			bundle.putString("author", author);
			bundle.putInt("dataType", dataType);
			bundle.putString("callback", ObjectSessionStore.insertObject(callback));
			intent.putExtras(bundle);
			rootActivity.startActivity(intent);
	}
	@Override
	protected void onInitParams(Bundle bundle) {
		// Each string is copied only when it is non-empty, so an absent or empty extra leaves ""
		// in place; setupViews relies on this when it calls author.length() and coName.length().
		if(!isEmpty(bundle.getString("coID"))){
			coID =bundle.getString("coID");
		}
		if(!isEmpty(bundle.getString("coName"))){
			coName =bundle.getString("coName");
		}
		if(!isEmpty(bundle.getString("noticeID"))){
			noticeID =bundle.getString("noticeID");
		}
		if(!isEmpty(bundle.getString("content"))){
			content =bundle.getString("content");
		}
		if(!isEmpty(bundle.getString("replyID"))){
			replyID =bundle.getString("replyID");
		}
		if(!isEmpty(bundle.getString("author"))){
			author =bundle.getString("author");
		}
		// When the key is absent getInt returns 0, which matches none of the three modes;
		// setupViews then changes nothing and the send task takes its reply branch.
		dataType = bundle.getInt("dataType");
		callback = (FansPublishCallback)ObjectSessionStore.popObject(bundle.getString("callback"));
	}
	/**
	 * Root layout that reports keyboard show and hide events.
	 */
	private ListenerSoftLayout theRelativeLayout = null;
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_disscuss_operation);
		setHasMenu(false);	
		theRelativeLayout = (ListenerSoftLayout) findViewById(R.id.layout);
		contentLayout = (LinearLayout)findViewById(R.id.fans_discuss_operation_layout);
		contentLayout.setOnClickListener(this);
		sendButton = (Button)findViewById(R.id.sendButton);//标题右侧发表按钮
		sendButton.setOnClickListener(this);
		discussTitle = (TextView)findViewById(R.id.discussTitle);
		faceEdText = (EditText)findViewById(R.id.faceedit);
		faceBt = (ImageView) findViewById(R.id.faceBt);
		faceBt.setOnClickListener(this);
		photoBt = (ImageView) findViewById(R.id.photoiBt); //照片按钮
		photoBt.setOnClickListener(this);
		strLength = (TextView)findViewById(R.id.strLength);
		strLength.setText(String.format(getString(R.string.common_text_words_limit_format), String.valueOf(0), INFORM_CONTENT_MAXLENGTH));
		checkLayout = (LinearLayout)findViewById(R.id.checkLayout);
		checkLayout.setOnClickListener(this);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		strContent = (TextView)findViewById(R.id.strContent);
		emojiContent = (GridView)findViewById(R.id.emoji_content_gridview);
		imeOptions = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run after faceEdText and emojiContent are found, because it attaches listeners to
		// both.
		initGridView();
		faceEdText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The first focus change happens before the keyboard shrinks the box, so the
				// height taken here serves as the baseline.
				if(startHeight == 0 ){//判断首次显示时没有表情输入框的高度
					startHeight = faceEdText.getHeight();	
				}
				emojiContent.setVisibility(View.GONE);
			}
			
		});
		theRelativeLayout.setKeyboardStateChangeListener(new ListenerSoftLayout.KeyboardStateChangedListener() {
			
			@Override
			public void onKeyboardChanged(ListenerSoftLayout.KEYBOAD_STATE keyboardState) {
				// Hides the grid whenever the keyboard appears, so the two never take screen space
				// at the same time.
				if(ListenerSoftLayout.KEYBOAD_STATE.KEYBOARD_SHOW == keyboardState){
					emojiContent.setVisibility(View.GONE);
				}	
			}
		});
		if(dataType == PUBLISH_TYPE){//发布讨论信息
			contentLayout.setOnClickListener(this);
			discussTitle.setText(String.format(getString(R.string.fans_discusslist_publish), coName));
			checkLayout.setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			strContent.setText("");
		}else if(dataType == FORWARD_TYPE){//转发讨论信息
			// With no author to comment on, the "also comment" row and its divider are hidden.
			if(author.length()<1){
				checkLayout.setVisibility(View.GONE);
				findViewById(R.id.view2).setVisibility(View.GONE);
			} 
			// An empty company name is replaced by a string resource so the forward title still
			// reads sensibly.
			coName = coName.length()<1?getString(R.string.fans_all_trens_attentions):coName;
			photoBt.setVisibility(View.GONE);//转发没有图片按钮
			contentLayout.setOnClickListener(this);
			discussTitle.setText(String.format(getString(R.string.fans_discussdetail_forward_title), coName));
			strContent.setText(getString(R.string.fans_discusslist_forward_title)+author);
			if(!isEmpty(content)){
				faceEdText.setText(content);
			}
		}else if(dataType ==REPLY_TYPE){//回复
			discussTitle.setCompoundDrawables(null, null, null, null);//去掉标题的图标
			photoBt.setVisibility(View.GONE);//回复无图片按钮
			discussTitle.setText(String.format(getString(R.string.fans_discussdetail_reply_title), author));
			strContent.setText(getString(R.string.fans_discusslist_reply_title));
		}
		// On recreation the saved draft overrides the forward prefill set above; otherwise the
		// cursor starts at position 0.
		if(savedInstanceState != null){
			recoveryData(savedInstanceState);
		}else{
			faceEdText.setSelection(0);
		}
	}
	/**
	 * Restores the fields written by onSaveInstanceState; startHeight and endHeight are not saved,
	 * so they are measured again after recreation.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		picPath = savedInstanceState.getString("picpath");
		emotionFaceHight = savedInstanceState.getInt("emotionfacehight");
		imageData = savedInstanceState.getByteArray("imagebyte");
		isFirst = savedInstanceState.getBoolean("isfirst");
		hasImageSet = savedInstanceState.getBoolean("hasimageset");
		if(faceEdText != null){
			faceEdText.setText(savedInstanceState.getString("content"));
			faceEdText.setSelection(savedInstanceState.getInt("selection"));
		}
		if(emojiContent != null){
		ViewGroup.LayoutParams lp = emojiContent.getLayoutParams();
		lp.height = emotionFaceHight;
		emojiContent.setLayoutParams(lp);
		}
		// Decodes the saved image bytes back onto the photo button so the preview survives
		// recreation.
		if(photoBt != null && imageData.length>0){
			photoBt.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
		}
	}
	private boolean isEmpty(String str){
		return str == null || str.length()<1;
	}
	/**
	 * 添加表情项
	 */
	private void initGridView() {
		mEmojiItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 48; i++) {
			Map<String, Object> map = new HashMap<String, Object>();		
			map.put("itemImage", EmojiItem.emotionIds[i]);			
			mEmojiItem.add(map);
		}
		// Binds each map's "itemImage" value to the emoji_image view of every grid cell.
		emojiAdapter = new SimpleAdapter(this, mEmojiItem, R.layout.fans_emoji_gridview_item, new String[] { "itemImage" },new int[] {R.id.emoji_image });
		emojiContent.setAdapter(emojiAdapter);
		emojiContent.setOnItemClickListener(this);	
		faceEdText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the edit box measures the grid height if needed, hides the grid and
				// cancels any pending show; returning false lets the EditText still handle the
				// touch for the cursor and keyboard.
				if(emotionFaceHight == 0){
					setEmojiHeight();
				}
				emojiContent.setVisibility(View.GONE);
				if(emojitimer != null){
					emojitimer.cancel();
					emojitimer = null;
				}
				return false;
			}
		});
		 faceEdText.addTextChangedListener(this);
		 // Fills emojiHandler from an asset file, so each grid drawable id can later be resolved
		 // to its text meaning.
		 emojiHandler = Filterfacial("ios_51job_facial.xml");
	}
	/**
	 * 从assets中的XML文件解析表情
	 * @param filterName 表情配置文件名
	 * @return 解析后的表情处理器，文件名为空时返回null
	 */
	public EmojiHandler Filterfacial(String filterName) {
		// Returns null only for a null or empty name. Exceptions while opening or parsing are
		// swallowed, so the handler keeps whatever was parsed before the failure, and the stream
		// is always closed in finally.
		if (filterName != null && filterName.length()>=1) {
			InputStream is = null;
			try {
				AssetManager am = getAssets();
				is = am.open(filterName);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, emojiHandler);
				
			} catch (Exception ex) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {}
				}
			}
		} else {
			return null;
		}
		return emojiHandler;
	}	
	@Override
	public void onClick(View v) {
		// While isFirst is true, any click measures the grid height first.
		if(isFirst){//动态对内容显示的高度赋值
			setEmojiHeight();
		}
		switch (v.getId()) {
		case R.id.sendButton://发表或回复按钮
			// Whitespace-only text counts as empty, but an attached image alone is enough to send.
			if(!hasImageSet && faceEdText.getText().toString().trim().length()<1){
				/** 您未填写任何讨论内容 */
					Tips.showAlert(getString(R.string.fans_discusseditor_content_empty));	
				}else{
					new FansSendWeiboTask(this).execute("");
				}	
			break;
		case R.id.fans_discuss_operation_layout://选择发表公司
			// The chosen company comes back in the onActivityResult branch that checks this same
			// dictType.
			FilterDataDictPicker.showNotEmptyFansAttention(this, v.getId(),"1", "filter_fans_all_trenders");
			break;
		case R.id.faceBt://输入表情
			if(emotionFaceHight == 0){
				setEmojiHeight();
			}
			imeOptions.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			// Shows the grid only when it is hidden and the edit box height differs from
			// startHeight, meaning the keyboard is resizing the layout. For example, with
			// startHeight 600 and a current height of 300, the keyboard is hidden and the grid
			// appears 200 ms later; otherwise the grid is hidden.
			if(emojiContent.getVisibility() ==View.GONE && faceEdText.getHeight()!=startHeight){
					if(emojitimer != null){
			        	emojiContent.setVisibility(View.GONE);
						emojitimer.cancel();
						emojitimer = null;
					}
					imeOptions.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED);
					if(emojitimer == null ){
						emojitimer = new Timer();
						emojitimer.schedule(new TimerTask(){
							@Override
							public void run() {	
								// The TimerTask runs on the timer's thread, so view changes are
								// posted to the UI thread.
								runOnUiThread(new Runnable(){	
									@Override
									public void run() {
										imeOptions.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED);
								        emojiContent.setVisibility(View.VISIBLE);
										if(emojitimer != null){
											emojitimer.cancel();
											emojitimer = null;
										}
										}	
								});
								}
								}, 200);
								}
								}else{
									emojiContent.setVisibility(View.GONE);//隐藏表情内容	
								}
				break;
		case R.id.photoiBt://添加照片
			photoPicker = new MyResumePhotoPicker(DiscussOperationActivity.this,  R.string.fans_discusslist_photo_picker_title);
			// The picker reports a removed photo through deletePhoto, which clears the bytes and
			// the flag, and hands back the camera file path later read in the 3023 branch.
			photoPicker.showPickerChoice(new MyResumePhotoPicker.PictureCallback(){
				@Override
				public void deletePhoto() {
					photoBt.setImageResource(R.drawable.fans_btn_photo);
					imageData = new byte[0];
					hasImageSet = false;
				}
				@Override
				public void backPicPath(String picpath) {
					picPath = picpath;
				}
				
			}, hasImageSet);
			break;
		case R.id.checkLayout://同时评论和转发
				checkBox.setChecked(!checkBox.isChecked());
			break;
		}
	}
	
	private void setEmojiHeight() {
		// 有表情框高度时进入
		if (!isFirst && (endHeight == faceEdText.getHeight() || faceEdText.getHeight() == startHeight)){
			return;
		} 
		endHeight = faceEdText.getHeight();//有表情框高度
		isFirst = false;
		emotionFaceHight = Math.abs(startHeight - endHeight);
		ViewGroup.LayoutParams lp = emojiContent.getLayoutParams();
		lp.height = emotionFaceHight;
		emojiContent.setLayoutParams(lp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the grid is open, Back closes the grid instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && emojiContent.getVisibility() == View.VISIBLE) {
			if (getCurrentFocus().getWindowToken() != null) {
				imeOptions.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			emojiContent.setVisibility(View.GONE);
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {
		if (v == emojiContent) {
			// An index of -1 or at the end of the text appends. For "ab", cursor 2 appends, while
			// cursor 1 inserts between a and b.
			index = faceEdText.getSelectionStart();
			Editable textContent = faceEdText.getText();			
			CharSequence emojiStr;
			// The face is inserted as its meaning text from the parsed XML, not as an image span.
			emojiStr = emojiHandler.getEmojiBean(EmojiItem.emotionIds[position]).getFacialmeaning().toString();
			if (index < 0 || index >= textContent.length()) {
				textContent.append(emojiStr.toString());
			} else {
				textContent.insert(index, emojiStr.toString());
			}
		}
	}
	
	@Override
	protected void backToParentActivity() {
		// Exits at once when there is no text and no image; otherwise only the dialog's positive
		// button finishes the activity.
		if (!hasImageSet && faceEdText.getText().toString().trim().length() <= 0) {
			finish();
		} else {
			Tips.showConfirm(getString(R.string.fans_discusseditor_exit_confirm), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == DialogInterface.BUTTON_POSITIVE) {
					finish();
				}
			}
		});
	}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the whole text with TextSizeUtil's rule; going over 200 only turns the counter
		// red and does not block input.
		int wordsNumber = TextSizeUtil.getTextSize(faceEdText.getText().toString());
		String edittextContent = String.format(getString(R.string.common_text_words_limit_format), String.valueOf(wordsNumber), String.valueOf(INFORM_CONTENT_MAXLENGTH));
		if (INFORM_CONTENT_MAXLENGTH < wordsNumber) {
			strLength.setText(edittextContent);
			strLength.setTextColor(getResources().getColor(R.color.red));
		} else {
			strLength.setText(edittextContent);	
			strLength.setTextColor(getResources().getColor(R.color.thingrey));
		}
	}
	/**
	 * Limit shown in the counter text and used for its colour change.
	 */
	private final int INFORM_CONTENT_MAXLENGTH = 200;
	 @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the photo path, draft text, cursor, grid height, image bytes and flags under the
		// keys that recoveryData reads.
		if(outState != null){
			outState.putString("picpath", picPath);
			outState.putString("content", faceEdText.getText().toString());
			outState.putInt("emotionfacehight", emotionFaceHight);
			outState.putByteArray("imagebyte", imageData);
			outState.putBoolean("isfirst", isFirst);
			outState.putBoolean("hasimageset", hasImageSet);
			if(faceEdText != null){
				outState.putInt("selection", faceEdText.getSelectionStart());
			}
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// 发布公司返回
		if (5202 == requestCode) {
			// Acts only when the result confirms dataDictCallback and matches the company-picker
			// dictType; it then updates the company and rebuilds the title for the publish and
			// forward modes.
			if (RESULT_OK ==resultCode && data != null&&data.getExtras() != null&& data.getExtras().getBoolean("dataDictCallback")) {
				Bundle bundle = data.getExtras();
				Boolean dataDictCallback = bundle.getBoolean("dataDictCallback");
				if (dataDictCallback) {
					DataItemDetail item = bundle.getParcelable("resultDataItem");			
					if(bundle.getString("dictType").equals("filter_fans_all_trenders")){
						coID = item.getString("coid");
						coName = item.getString("coname");
						if(dataType ==PUBLISH_TYPE){
							discussTitle.setText(String.format(getString(R.string.fans_discusslist_publish), coName));
						}
						if(dataType ==FORWARD_TYPE){
							discussTitle.setText(String.format(getString(R.string.fans_discussdetail_forward_title), coName));
						}
						imeOptions.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
						if(emojiContent.getVisibility() ==View.VISIBLE ){
						emojiContent.setVisibility(View.GONE);
						}
				}	
			}
			}else{
			// A cancelled or empty picker result still toggles the keyboard back and hides the
			// grid.
			imeOptions.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			if(emojiContent.getVisibility() ==View.VISIBLE ){
				emojiContent.setVisibility(View.GONE);
				}
			}
			}
			// 取得相机拍照的图片文件并裁剪
		 else if (requestCode == 3023) {
				if (RESULT_OK == resultCode) {
					if(picPath != null && picPath.length()>=1){
						File cameraFile = new File(picPath);
						if (cameraFile != null  && cameraFile.exists() ) 
						{
							// 启动照片裁剪
							if (photoPicker == null) {
								photoPicker = new MyResumePhotoPicker(
										DiscussOperationActivity.this,  R.string.fans_discusslist_photo_picker_title);
							} 				
							photoPicker.cutImageFromFile(cameraFile);
							} else {
								Tips.showTips(R.string.common_error_unkown_reason);
							}
					}else{
						Tips.showTips(R.string.common_error_unkown_reason);
					}
				}
			}
				// 取得裁剪后图片文件
			 else if (requestCode == 3024) {
				if (RESULT_OK == resultCode && data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");		
						byte[] imagedatabyte =  ImageLoadUtil.scaledImageForpublish(photo);			
						if(imagedatabyte != null && imagedatabyte.length>0){
							photo = BitmapFactory.decodeByteArray(imagedatabyte, 0, imagedatabyte.length);
							photoBt.setImageBitmap(photo);		
							hasImageSet = true;		
							if(imagedatabyte.length <= 0){
								imagedatabyte = new byte[0];
							}
							imageData = imagedatabyte;
						}
					}
				}
			}
		}
	
	/**
	 * 发布/转发/回复 讨论的的异步类
	 */
	public class FansSendWeiboTask extends TipsTask {
		public FansSendWeiboTask(BasicActivity activity) {
			super(DiscussOperationActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... params) {
				DataItemResult result = null;
				if(dataType == PUBLISH_TYPE){
					TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPIC_SEND_NEW);//粉丝天团_发表讨论
					result = DataMainProcess.fans_add_weibo(coID, faceEdText.getText().toString().trim(), "jpeg", imageData);
				}else if(dataType == FORWARD_TYPE){
					TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPIC_TRANSMIT);//粉丝天团_转发讨论
					result = DataMainProcess.fans_add_transmit(coID, faceEdText.getText().toString().trim(), noticeID , checkBox.isChecked(), false);
				}else{
					TRACKING.record(UserTraceConstants.TRACKING_FANS_TOPIC_REPLY);//粉丝天团_回复讨论
					result = DataMainProcess.fans_add_reply( faceEdText.getText().toString().trim() ,noticeID,replyID , false, checkBox.isChecked());
				}
			return result;
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the message is shown and the screen stays open, keeping the draft; on
			// success the callback runs before the tip and finish.
			if(result.hasError){
				Tips.showAlert(result.message);
			}else{
				if(callback != null){
					callback.afterReply();
				} 
				Tips.showTips(result.message);
				finish();
			}
		}
	}
	/**
	 * Supplied by the launcher and called after a successful send in any of the three modes.
	 */
	public interface FansPublishCallback {
		void afterReply();
	}
}
