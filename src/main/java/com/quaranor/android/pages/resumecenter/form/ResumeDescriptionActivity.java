/*
 * Shows an editor for one free-text resume section, such as a work, education, project or
 * self-evaluation description, with a live count of characters against a limit and a list of
 * expandable sample texts. The static showDescription builds the title, hint, limit and source
 * class from the calling screen and starts this screen for a result. onInitParams turns that
 * bundle into fields, and the source class's result code (ACTIVITY_TAG) then decides which samples
 * load and which resume API saves the text. Saving either posts the text through saveTask or, for
 * new entries and self-evaluation, only hands it back. In both cases finishSetResult returns the
 * text to the caller under this class's result code.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.ResumePresenter;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstIntention;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstWork;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ScrollDataListView;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.PresenterManager;

import org.json.JSONException;

/** 
 * 简历描述编辑界面 <br>
 */
public class ResumeDescriptionActivity extends JobBasicActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher{
	//是否改变
	private boolean mContentChanged = false;
	//最多输入1000字
    private final static int DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND = 1000;
    private final static int DESCRIPTION_MAXLENGTH_COMMON_TWOTHOUSAND = 1000;
    private final static int DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED = 1000;
    private final static int DESCRIPTION_MAXLENGTH_COMMON_TWOHUNDREDFT = 1000;
    private final static int DESCRIPTION_MAXLENGTH_COMMON_ONEHUNDREDTF = 1000;
        
	//Example缓存
    private final static String EXAMPLE_CACHE = "EXAMPLE_CACHE";
    private EditText mContentEdit = null;//内容输入框
    private TextView mDescriptionLength = null;//已输入字数/最大字数
    //原始描述
    private String mOriginalDescription = "";
    //Activity标识(判断当前是哪个数据处理界面)
    private int ACTIVITY_TAG = 0;
	//是否为新建
	private boolean mIsNew = false;
    //可输入最大字数
    private int mMaxTextLength = 0;
    private ScrollDataListView mListView;
    //用来显示工作描述，教育背景描述等
	private String mActivityTitle = "";
	//提示
	private String mEditTextHint = "";
	private String mUserid="";
	private String mExpid="";
	//描述
	private String mDesc = "";
	//项目经历内界面类型
	private static int mResumePageType;
	/**
	 * Runs before setupViews and fills the fields it reads. Missing title or hint ids fall back to
	 * R.string.empty. A missing "strlength" gives 0.
	 */
	protected void onInitParams(Bundle bundle) {
		mActivityTitle = getString(bundle.getInt("title", R.string.empty));
		mEditTextHint = getString(bundle.getInt("hint", R.string.empty));
		mMaxTextLength = bundle.getInt("strlength");
		mOriginalDescription = bundle.getString("description");
		mDesc=bundle.getString("description");
		// 获取ResultCode
		ACTIVITY_TAG = ActivityHashCodeUtil.getActivityResultCode((Class<?>) (bundle.getSerializable("classtag")));
		mUserid=bundle.getString("userid");
		mExpid=bundle.getString("expid");
		mIsNew = bundle.getBoolean("isnew");
		// The field is static, so it holds the value from the most recently initialised instance
		// of this screen.
		mResumePageType = bundle.getInt("resumePageType");
	}


	
	/**
	 * Builds the view tree from the fields set in onInitParams. After that it wires the edit box,
	 * the character counter and the sample list.
	 */
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_resume_description);
		setHasMenu(false);
		CommonTopView mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		// New entries show an OK label instead of save. This matches onClick, which returns the
		// text without posting it when mIsNew is set.
		if(mIsNew){
			mTopView.setRightTitle(R.string.common_text_ok);
		}
		
		mTopView.setRightButtonClick(true);

		mDescriptionLength = (TextView) findViewById(R.id.descriptionLength);
		mContentEdit = (EditText) findViewById(R.id.descriptionedit);
		// 默认触摸时不获取焦点，抬起手指后才允许
		mContentEdit.setFocusableInTouchMode(false);
		mContentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.descriptionedit:
					// 解决scrollview中嵌套edittext 的滑动冲突。
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// Only ACTION_UP gives interception back to the parent and makes the box
					// focusable, so a completed tap focuses it.
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						mContentEdit.setFocusableInTouchMode(true);
						break;
					}
					break;
				}
				// Returning false lets the EditText still handle every event normally, including
				// cursor placement and focus.
				return false;
			}
		});
		
		mListView = (ScrollDataListView)findViewById(R.id.descList);
		mListView.setOnItemClickListener(this);
		
		mListView.setDivider(null);

		mTopView.setAppTitle(mActivityTitle);
		// 注意 顺序问题
		mContentEdit.setHint(mEditTextHint);
		// TextWatcher
		mContentEdit.addTextChangedListener(this);
		// The same onClick handles the save button, and its id check makes taps on this box do
		// nothing.
		mContentEdit.setOnClickListener(this);
		// A blank or whitespace-only original is not written into the box, so the hint stays
		// visible.
		if (mOriginalDescription.trim().length() > 0) {
			mContentEdit.setText(mOriginalDescription);
			// Puts the cursor after the last character of the loaded text.
			mContentEdit.setSelection(mOriginalDescription.length());
		}

		//显示已输入字数和最大字数，超出时标橙色
		int textSize = TextUtil.getTextSize(mContentEdit.getText().toString());
		String edittextContent = String.format(getString(R.string.common_text_words_limit_format),
				String.valueOf(textSize),
				String.valueOf(mMaxTextLength));
		// Orange marks text longer than the limit. With a limit of 0, any non-empty text is shown
		// as over.
		if (mMaxTextLength < textSize) {
			mDescriptionLength.setText(edittextContent);
			mDescriptionLength.setTextColor(getResources().getColor(R.color.orange_ff7214));
		} else {
			mDescriptionLength.setText(edittextContent);
			mDescriptionLength.setTextColor(getResources().getColor(R.color.grey_999999));
		}
		initVoiceReco();
		initExpListView();
		initExpListData();
	}
	
	/**
	 * Rows are built by ExampleListViewCell. Auto height lets the list size itself to its rows
	 * inside the scrolling page.
	 */
	private void initExpListView(){
		mListView.setDataCellClass(ExampleListViewCell.class);
		mListView.setEnableAutoHeight(true);
	}
	
	/**
	 * Tapping a sample row toggles its "isexpand" flag and redraws the list. bindData then shows
	 * or hides the sample body from that flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击item时不去获取edittext的焦点
		mContentEdit.setFocusable(false);	
		int dataPosition = position;
		DataListAdapter listAdapter= mListView.getDataListAdapter();
		DataItemDetail item=listAdapter.getItem(dataPosition);
		item.setBooleanValue("isexpand", !item.getBoolean("isexpand"));
		mListView.statusChangedNotify();
	}
	
	/**
	 * Row view for one sample. The item holds "name" as its heading and "content" as its body, and
	 * "isexpand" picks which of two states is shown.
	 */
	private class ExampleListViewCell extends DataListCell {
		private TextView topSpace = null;
		private TextView tvExample = null;
		private TextView btnTv = null;
		private View viewLine = null;
		private TextView exampleTitle=null;
		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_resume_resume_description_example_cell;
		}

		@Override
		public void bindView() {
			// The views are looked up once here and reused by bindData each time the row is
			// rebound.
			topSpace = (TextView) findViewById(R.id.top_sapce);
			tvExample = (TextView) findViewById(R.id.tv_example);
			btnTv = (TextView) findViewById(R.id.imgbt_lefttv_example);
			viewLine = findViewById(R.id.viewLine);
			exampleTitle = (TextView) findViewById(R.id.tv_example_title);
			// 防止topspace接受控件拖动事件（位移）
			topSpace.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Consuming every touch on the spacer means touches starting there never reach
					// the parent views.
					return true;
				}
			});
			tvExample.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// The sample body consumes its touches the same way, so a touch that starts on
					// it does not reach the parent views.
					return true;
				}
			});

		}

		@Override
		public void bindData() {
			exampleTitle.setText(mDetail.getString("name"));
			tvExample.setText(mDetail.getString("content"));
			// Expanded rows show the body, a divider line, an up arrow and the close label.
			// Collapsed rows hide the body and the line and show a plain arrow with the open
			// label.
			if (mDetail.getBoolean("isexpand")) {
				tvExample.setVisibility(View.VISIBLE);
				btnTv.setText(R.string.dictpicker_multi_selected_item_close);
				btnTv.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						ResumeDescriptionActivity.this.getResources().getDrawable(R.drawable.common_arrow_link_up),
						null);
				viewLine.setVisibility(View.VISIBLE);
			} else {
				btnTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ResumeDescriptionActivity.this.getResources().getDrawable(R.drawable.common_arrow_link),
						null);
				tvExample.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				btnTv.setText(R.string.dictpicker_multi_selected_item_open);
			}
		}

	}
	
	/**
	 * Installs the loader that fills the sample list and a listener that hides the list when
	 * nothing arrived.
	 */
	protected void initExpListData() {
		mListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int skip, int pageSize) {
				DataJsonResult jsonResult=new DataJsonResult();
				// The samples are cached as raw JSON in the dictionary store under EXAMPLE_CACHE
				// as both section and key. An empty stored value means nothing is cached, so the
				// API is called.
				if (AppCoreInfo.getDictDB().getStrValue(EXAMPLE_CACHE,
						EXAMPLE_CACHE).equals("")) {
					jsonResult = ApiResume.get_resume_example();
				}else {
					try {
						jsonResult=new DataJsonResult(AppCoreInfo.getDictDB().getStrValue(EXAMPLE_CACHE, EXAMPLE_CACHE));
					} catch (JSONException e) {
						// If the cached JSON does not parse, jsonResult stays the empty
						// DataJsonResult created above.
						e.printStackTrace();
					}
				}
				DataItemResult items = new DataItemResult();
				if (!jsonResult.getHasError()) {
					// 第一次获取存入本地
			    	if(AppCoreInfo.getDictDB().getStrValue(EXAMPLE_CACHE, EXAMPLE_CACHE).equals("")){
			    		AppCoreInfo.getDictDB().setStrValue(EXAMPLE_CACHE, EXAMPLE_CACHE,jsonResult.toString());
			    	}
					// Only the sample group for the calling screen is turned into rows. The rest
					// of the JSON stays unused.
					items = setExampleItems(jsonResult);
				} 
				return items;
			}
		});

		mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				// No samples, whether from an error, an unmatched caller or an empty group, hides
				// the whole list.
				if (adapter.getDataCount() <= 0) {
					mListView.setVisibility(View.GONE);
				}

			}
		});
	}
	/**
	 * Picks the sample group child key from the caller's result code and the language status. For
	 * example, a caller of ResumeFormEduActivity with status "c" reads "edu_major_c", and any
	 * other status reads "edu_major_e".
	 */
	private DataItemResult setExampleItems(DataJsonResult result) {
		DataItemResult itemResult =new DataItemResult();
		// Callers not matched by any branch, such as training, campus or practice screens, leave
		// itemResult empty, so the finish listener hides the list.
		if (ACTIVITY_TAG== ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class)) {
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				itemResult = result.getChildResult("work_desc_c");
			}else {
				itemResult = result.getChildResult("work_desc_e");
			}
		}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionActivity.class)
				||ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFirstIntention.class)) {
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				itemResult = result.getChildResult("expect_selfinfo_c");
			}else {
				itemResult = result.getChildResult("expect_selfinfo_e");
			}
		}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class)) {
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				itemResult = result.getChildResult("work_score_c");
			}else {
				itemResult = result.getChildResult("work_score_e");
			}
		}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormEduActivity.class)) {
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				itemResult = result.getChildResult("edu_major_c");
			}else {
				itemResult = result.getChildResult("edu_major_e");
			}
		}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormProjectActivity.class)) {
			// Project screens have two text fields. mResumePageType, set by the project branch of
			// showDescription, tells responsibility samples from project-description samples.
			if (mResumePageType==R.string.resume_projectinfo_title_responsibilitydesc) {
				if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
					itemResult = result.getChildResult("project_function_c");
				}else {
					itemResult = result.getChildResult("project_function_e");
				}
			}
			if (mResumePageType==R.string.resume_projectinfo_title_projectdesc) {
				if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
					itemResult = result.getChildResult("project_desc_c");
				}else {
					itemResult = result.getChildResult("project_desc_e");
				}
			}
		}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFirstWork.class)||
				ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class)) {
			if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
				itemResult = result.getChildResult("work_desc_c");
			}else {
				itemResult = result.getChildResult("work_desc_e");
			}
		}
		// Each sample gets the same localized heading and starts collapsed, so onItemClick has a
		// flag to toggle.
		for (int i = 0; i < itemResult.getDataCount(); i++) {
			DataItemDetail item = itemResult.getItem(i);
			item.setStringValue("name", getString(R.string.resume_blockinput_hint_example_name_description));
			item.setBooleanValue("isexpand", false);			
		}
		return itemResult;
	}
	/**
	 * 输入框失去焦点时隐藏软键盘
	 */
	private void initVoiceReco() {
		// Hides the soft keyboard as soon as the box loses focus. The row taps in onItemClick
		// cause such a focus loss.
		mContentEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// 失去焦点时直接隐藏软键盘
						if (!hasFocus) {
							SoftKeyboardUtil.hidenInputMethod(ResumeDescriptionActivity.this,
									mContentEdit);
						}
					}
				});

	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	/**
	 * Runs on every edit. It recounts the whole text with TextUtil.getTextSize and rewrites the
	 * "count/limit" label. The label turns orange when the count exceeds mMaxTextLength and grey
	 * otherwise, for example 1001 against 1000 is orange.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//显示已输入字数和最大字数，超出时标橙色
		int textSize = TextUtil.getTextSize(mContentEdit.getText().toString());
		String edittextContent = String.format(getString(R.string.common_text_words_limit_format),
				String.valueOf(textSize),
				String.valueOf(mMaxTextLength));
		if (mMaxTextLength < textSize) {
			mDescriptionLength.setText(edittextContent);
			mDescriptionLength.setTextColor(this.getResources().getColor(R.color.orange_ff7214));
		} else {
			mDescriptionLength.setText(edittextContent);
			mDescriptionLength.setTextColor(this.getResources().getColor(R.color.grey_999999));
		}	
	}
	
	@Override
	protected void setImmerseLayout(View rootView, boolean defHasTopView) {
		// Always passes true for defHasTopView, because the layout has its own CommonTopView.
		super.setImmerseLayout(rootView, true);
	}
	
	/**
	 * Back leaves at once only when the text equals the original exactly, spaces included.
	 * Otherwise a confirm dialog is shown and the screen stays open.
	 */
	@Override
	protected void backToParentActivity() {
		//如果内容改变了则弹出提醒框
		if(!mOriginalDescription.equals(mContentEdit.getText().toString())){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
		
	}
	@Override
	protected void onBasicActivityResult(int retCode, Bundle bundle) {
		// Closes the screen only when the returned bundle carries isBackForResult set to true.
		// Other results are ignored here.
		if(bundle.getBoolean("isBackForResult")){
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	/**
	 * Returns the untrimmed box text as "content", along with the project page type, so a project
	 * caller can tell which field it edited.
	 */
	private void finishSetResult() {
		Bundle b = new Bundle();
		b.putString("content", mContentEdit.getText().toString());
		b.putInt("resumePageType", mResumePageType);
		BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class), b); 
	}
	
	@Override
    protected void onDestroy() {
		// A refresh is requested only after a save succeeded in saveTask, and not for the
		// first-create self-evaluation caller. A missing ResumePresenter skips the refresh.
		if (mContentChanged&&ACTIVITY_TAG!=ActivityHashCodeUtil.getActivityResultCode(ResumeFirstIntention.class)) {
			ResumePresenter mHomePresenter = (ResumePresenter) PresenterManager
					.getInstance().getPresenter(ResumePresenter.class);
			if (mHomePresenter != null) {
				mHomePresenter.updateResumeDetail(mUserid);
			}		
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Saving requires at least one character that is not whitespace. mDesc keeps the trimmed
		// text, which saveTask sends.
		if (v.getId() == R.id.rightButton) {
			mDesc= mContentEdit.getText().toString().trim();
			if(mDesc.length()<1){
				TipDialog.showAlert(getString(R.string.resume_common_text_save_null_tips));
			}else{
				//新建时或自我评价不提交保存，直接把内容返回给上一界面
				if(!mIsNew&&ACTIVITY_TAG!=ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionActivity.class)
						&&ACTIVITY_TAG!=ActivityHashCodeUtil.getActivityResultCode(ResumeFirstIntention.class)){
					// Existing entries from all other callers are posted to the server first. The
					// screen closes only when onTaskFinished sees no error.
					new saveTask().execute("");
				}else{
					SoftKeyboardUtil.hidenInputMethod(this);
					// Nothing was written to the server, so onDestroy must not ask for a resume
					// refresh.
					mContentChanged = false;
					finishSetResult();
				}
			}	

		}
	}
	/**
	 * Posts mDesc to the API that matches ACTIVITY_TAG, with a waiting tip shown while it runs.
	 */
	private class saveTask extends ProgressTipsTask{
		public saveTask(){
			super(ResumeDescriptionActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(getString(R.string.common_text_tips_saving));
		}
		
		@Override
		protected DataItemResult doInBackground(String... params) {
			DataItemResult items=new DataItemResult();
			DataItemDetail item=new DataItemDetail();
			// Each caller maps to its own field key and API call. For example, an education caller
			// sends "edudesc" through set_eduexp_info. A work-performance caller sends "score"
			// through set_workexp_info.
			if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormEduActivity.class)) {
				item.setStringValue("edudesc", mDesc);
				items = ApiResume.set_eduexp_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class)
					||ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFirstWork.class)) {
				item.setStringValue("workdesc", mDesc);
				items = ApiResume.set_workexp_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormTraActivity.class)) {
				item.setStringValue("describe", mDesc);
				items = ApiResume.set_trainexp_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG== ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class)) {
				item.setStringValue("score", mDesc);
				items = ApiResume.set_workexp_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionActivity.class)
					||ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFirstIntention.class)) {
				//自我评价不在这里提交，直接返回内容
				finishSetResult();
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormCampusActivity.class)) {
				item.setStringValue("officedesc", mDesc);
				items = ApiResume.set_stuoffice_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormPracticeActivity.class)) {
				item.setStringValue("practicedesc", mDesc);
				items = ApiResume.set_stupractice_info(mUserid, mExpid, item);
			}else if (ACTIVITY_TAG==ActivityHashCodeUtil.getActivityResultCode(ResumeFormProjectActivity.class)) {
				// The project field is chosen by comparing the resolved title with the
				// project-description title. Any other title is saved as "function".
				if(mActivityTitle.equals(getString(R.string.activity_title_resume_projectescription))){
					item.setStringValue("describe", mDesc);
				}else{
					item.setStringValue("function", mDesc);
				}
				items = ApiResume.set_project_info(mUserid, mExpid, item);
			}
			return items;
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			TipDialog.hiddenWaitingTips();
			// On success this sets mContentChanged so onDestroy refreshes the resume, then returns
			// the text. On failure the server message is shown and the editor stays open for
			// another try.
			if(!result.hasError){
				SoftKeyboardUtil.hidenInputMethod(ResumeDescriptionActivity.this);
				TipDialog.showTips(result.message);
				mContentChanged = true ;
				finishSetResult();
			}else{
				TipDialog.showAlert(result.message);
			}
		}
		
	}
	/**
	 * 
	 * 打开描述编辑界面<br>
	 */
	public static void showDescription(JobBasicActivity basicActivity,boolean isNew,String userid,String expid,String description) {
		// Passes resumePageType 0. The project and first-create branches of the overload match
		// only specific page types, so they set no tag for this call.
		showDescription(basicActivity,0, isNew, userid, expid, description);
		
		
	}
	
	/**
	 * 
	 * 打开描述编辑界面，按来源界面设置标题、提示和字数限制<br>
	 */
	public static void showDescription(JobBasicActivity basicActivity,int resumePageType, boolean isNew,String userid,String expid,String description) {
		// Picks title, hint, limit and caller class by the runtime type of basicActivity. The
		// first instanceof that matches wins.
		Intent intent = new Intent();
		// 要处理返回数据的tag
		int TAG = 0;
		// Activity Class
		Class<?> classTag = null;
		Bundle bundle = new Bundle();
		if (basicActivity instanceof ResumeFormTraActivity) {
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormTraActivity.class);
			classTag = ResumeFormTraActivity.class;
			bundle.putInt("hint",
					R.string.resume_blockinput_hint_trainning_description);
			bundle.putInt("title",
					R.string.activity_title_resume_tradescription);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeFormWorkActivity) {
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class);
			classTag = ResumeFormWorkActivity.class;
			bundle.putInt("title",
					R.string.activity_title_resume_workdescription);
			bundle.putInt("hint", R.string.resume_blockinput_hint_work_description);
			bundle.putInt("strlength",
					DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeJobIntentionActivity) {
			TAG = ActivityHashCodeUtil
					.getActivityResultCode(ResumeJobIntentionActivity.class);
			classTag = ResumeJobIntentionActivity.class;
			bundle.putInt("hint",
					R.string.resume_blockinput_hint_self_description);
			bundle.putInt("title",
					R.string.activity_title_resume_selfevaluation);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeTalentAddtionalActivity) {
			TAG = ActivityHashCodeUtil
					.getActivityResultCode(ResumeTalentAddtionalActivity.class);
			classTag = ResumeTalentAddtionalActivity.class;
			bundle.putInt("title", R.string.activity_title_resume_performance);
			bundle.putInt("hint",
					R.string.resume_blockinput_hint_work_perfromance);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeFormEduActivity) {
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormEduActivity.class);
			classTag = ResumeFormEduActivity.class;
			bundle.putInt("title", R.string.activity_title_resume_majordescription);
			bundle.putInt("hint",
					R.string.resume_blockinput_hint_major_description);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeFormProjectActivity) {
			//项目责任描述
			if (resumePageType==R.string.resume_projectinfo_title_responsibilitydesc) {
				bundle.putInt("resumePageType", R.string.resume_projectinfo_title_responsibilitydesc);
				TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormProjectActivity.class);
				classTag = ResumeFormProjectActivity.class;
				bundle.putInt("title", R.string.resume_projectinfo_title_responsibilitydesc);
				bundle.putInt("hint",
						R.string.resume_blockinput_hint_responsibility_description);
				
				if (AppLanguageUtil.mLanguageType==AppLanguageUtil.LANGUAGE_TYPE.zh_CN) {
					bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
				}else {
					bundle.putInt("strlength",
							DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
				}
			}
			//项目描述
			if (resumePageType==R.string.resume_projectinfo_title_projectdesc) {
				bundle.putInt("resumePageType", R.string.resume_projectinfo_title_projectdesc);
				TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormProjectActivity.class);
				classTag = ResumeFormProjectActivity.class;
				bundle.putInt("title", R.string.activity_title_resume_projectescription);
				bundle.putInt("hint",
						R.string.resume_blockinput_hint_project_description);
				bundle.putInt("strlength",
						DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
			}
		}
		else if (basicActivity instanceof ResumeFirstCreateActivity) {
			bundle.putInt("resumePageType", resumePageType);
			//工作描述
			if (resumePageType==3) {
				TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFirstWork.class);
				classTag = ResumeFirstWork.class;
				bundle.putInt("title",
						R.string.activity_title_resume_workdescription);
				bundle.putInt("hint", R.string.resume_blockinput_hint_work_description);
				bundle.putInt("strlength",
						DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
			}
			//自我评价
			if (resumePageType==4) {
				TAG = ActivityHashCodeUtil
						.getActivityResultCode(ResumeFirstIntention.class);
				classTag = ResumeFirstIntention.class;
				bundle.putInt("title",
						R.string.activity_title_resume_selfevaluation);
				bundle.putInt("hint",
						R.string.resume_blockinput_hint_self_description);
				bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
			}
			
		}
		else if (basicActivity instanceof ResumeFormCampusActivity) {
			TAG = ActivityHashCodeUtil
					.getActivityResultCode(ResumeFormCampusActivity.class);
			classTag = ResumeFormCampusActivity.class;
			bundle.putInt("title", R.string.activity_title_resume_postdescription);
			bundle.putInt("hint", R.string.resume_blockinput_hint_post_description);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else if (basicActivity instanceof ResumeFormPracticeActivity) {
			TAG = ActivityHashCodeUtil
					.getActivityResultCode(ResumeFormPracticeActivity.class);
			classTag = ResumeFormPracticeActivity.class;
			bundle.putInt("title", R.string.activity_title_resume_practicedescription);
			bundle.putInt("hint", R.string.resume_blockinput_hint_practice_description);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND);
		}
		else {
			// Unknown callers get a default title and hint but no limit and no class. The limit
			// then reads 0 in onInitParams.
			bundle.putInt("title", R.string.activity_title_default_text);
			bundle.putInt("hint", R.string.activity_title_default_text);
		}
		bundle.putInt("tag", TAG);
		bundle.putSerializable("classtag", classTag);
		bundle.putString("userid", userid);
		bundle.putString("expid", expid);
		bundle.putBoolean("isnew", isNew);
		intent.setClass(basicActivity, ResumeDescriptionActivity.class);
		bundle.putString("description", description);
		intent.putExtras(bundle);
		// The caller's own result code is the request code, so the caller can tell which of its
		// screens this result belongs to.
		basicActivity.startActivityForResult(intent, TAG);
	}
}
