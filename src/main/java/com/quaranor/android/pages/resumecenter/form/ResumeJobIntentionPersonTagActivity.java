/*
 * Lets the user edit a resume's personal tags, held as one space-separated string that is passed
 * in by the launcher and handed back when confirmed. onInitParams keeps a baseline copy,
 * initAddedList splits the string into the added list, and each keystroke starts a background
 * lookup whose suggestions take the added list's place on screen until the input loses focus.
 * Typed text, the keyboard action key and tapped suggestions all go through addTagsItem. That
 * method updates three parallel stores (the list view's data, mAddedTagsList and the counter
 * mCurrentIndex) and then rebuilds mPersonTag from them. Leaving with changes asks for
 * confirmation first.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

import java.util.ArrayList;
import java.util.List;

public class ResumeJobIntentionPersonTagActivity extends JobBasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private DataListView mAssociateTagList;
	private DataListView mAddedTagList;
	private EditText mInputTagEdit;
	/**
	 * Number of added tags; setPersonTags reads only the first mCurrentIndex entries of
	 * mAddedTagsList, so the counter must move in step with that list.
	 */
	private int mCurrentIndex;
	private TextView mMuiltiAddCount;
	private RelativeLayout mAddedTagLy;
	private RelativeLayout mAssociateTitleView;
	private String mOriginalTag = "";  //原来的个人特长标签，用于判断标签是否改变
	/**
	 * Per-tag length limit as measured by TextUtil.getTextSize; the truncation in the text watcher
	 * passes twice this value to TextUtil.subString.
	 */
	private final int TAG_CONTENT_MAX_COUNT=12;
	/**
	 * Maximum number of tags; addTagsItem refuses a new one once mCurrentIndex reaches it.
	 */
	private final int TAG_MAX_COUNT=10;
	private String mPersonTag = "";      // 个人标签
	/**
	 * Tag strings in insertion order, kept parallel to the added list's rows; setPersonTags joins
	 * them to rebuild mPersonTag.
	 */
	private List<String> mAddedTagsList = new ArrayList<String>();
	/**
	 * Initial rows for the added list, filled only in initAddedList and returned by that list's
	 * loader.
	 */
	private DataItemResult mAddedTagsResult = new DataItemResult();
	/**
	 * Latest suggestion lookup, kept so the next keystroke can cancel it if it is still running.
	 */
	GetPersonKeywordTask mGetPersonKeywordTask = null;
	private ResumeFormData mForm = new ResumeFormData();
	private final String KEYWORD_TYPE = "personkey";
	
	/**
	 * Starts this screen for a result with a request code derived from this class; finishSetResult
	 * sends its reply under the same code, so the caller can match the two.
	 */
	public static void showPersonTag(JobBasicActivity activity, String usetId, String personTag) {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("personTag", personTag);
		data.putString("usetId", usetId);
		intent.putExtras(data);
		intent.setClass(activity, ResumeJobIntentionPersonTagActivity.class);
		activity.startActivityForResult(
				intent,
				ActivityHashCodeUtil
						.getActivityResultCode(ResumeJobIntentionPersonTagActivity.class));
	}

	@Override
	protected void onInitParams(Bundle params) {
		mPersonTag = params.getString("personTag");
		// Baseline for backToParentActivity, which compares it with the current string to decide
		// whether to ask before leaving.
		mOriginalTag = mPersonTag;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.my_resume_person_tag);
		CommonTopView TopView = (CommonTopView) findViewById(R.id.topView);
		// The top bar's right button acts as the confirm action; onClick handles it under
		// R.id.rightButton.
		TopView.setRightTitle(R.string.common_text_yes);
		TopView.setRightButtonClick(true);
		Button addTagBt = (Button) findViewById(R.id.add_tag_bt);
		addTagBt.setOnClickListener(this);
		mMuiltiAddCount=(TextView)findViewById(R.id.muntidataCount);
		mAddedTagLy=(RelativeLayout)findViewById(R.id.add_tag_ly);
		mAssociateTitleView=(RelativeLayout)findViewById(R.id.associate_tag_title);
		mInputTagEdit = (EditText) findViewById(R.id.tag_et);
		initInputTagEdit();
		mAddedTagList = (DataListView) findViewById(R.id.added_tag);
		mAssociateTagList = (DataListView) findViewById(R.id.associate_tag);
		mAssociateTagList.setDataCellClass(AssociateTagListCell.class);
		mAddedTagList.setDataCellClass(AddedTagListCell.class);
		mAssociateTagList.setDivider(null);
		mAddedTagList.setDivider(null);
		mAssociateTagList.setEnableAutoHeight(true);
		mAddedTagList.setEnableAutoHeight(true);
		mAssociateTagList.setOnItemClickListener(this);
		initAddedList();
	}
	
	private void initInputTagEdit() {
		mInputTagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes every editor action, so the keyboard's action key
				// submits the trimmed text as a tag.
				String content = mInputTagEdit.getText().toString().trim();
				checkContent(content);
				return true;
			}
		});
		CommonTextWatcher.bind(mInputTagEdit, R.id.text_content_clean,
				new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				String content = mInputTagEdit.getText().toString().trim();
				switch (msg.what) {
				case CommonTextWatcher.COMMON_TEXT_CLEANED:
					// 动态显示候选关键字
					startAssociateKeywords(mInputTagEdit.getText().toString().trim());
					break;
				case CommonTextWatcher.COMMON_TEXT_CHANGED:
					// 关键字最多12个字（24个字节）
					int keywordLength=TextUtil.getTextSize(mInputTagEdit.getText().toString());
					// Example: input that getTextSize measures at 13 exceeds 12, so the text is
					// cut with subString(…, 24), the caret moves to the end and a tip is shown.
					if(TAG_CONTENT_MAX_COUNT <keywordLength)
					{
						int size = TAG_CONTENT_MAX_COUNT * 2;
						String subKeyWord = TextUtil.subString(mInputTagEdit.getText().toString().trim(), size);
						mInputTagEdit.setText(subKeyWord);
						mInputTagEdit.setSelection(mInputTagEdit.getText().length());
						TipDialog.showTips(
								getString(R.string.resume_intentinfo_person_tag_content_max_length_tip));
					}
					// The added list is shown first and then swapped for suggestions when there is
					// input, or when no tags exist yet, so the empty added list is not left on
					// screen.
					setAddedTagListVisible();
					if((content.length()>0 || mAddedTagList.getDataCount()==0))
					{
						setAssociateTagListVisible();
					}
					startAssociateKeywords(content);
					break;
				case CommonTextWatcher.COMMON_TEXT_UNFOCUSED:
					setAddedTagListVisible();
					break;
				}
			}
		});
	}
	
	private void initAddedList() {
		if(mPersonTag.length()>0){
			// Tags are separated by single spaces, so "java sql" yields two tags and sets the
			// counter to 2; spaces are stripped from each new tag, which keeps this split exact.
			String[] temp=mPersonTag.split(" ");
			mCurrentIndex = temp.length;
			mMuiltiAddCount.setText(String.format(getString(R.string.dictpicker_multi_count),
											mCurrentIndex, TAG_MAX_COUNT));
			for(String tag : temp) {
				mAddedTagsList.add(tag);
				DataItemDetail detail = new DataItemDetail();
				detail.setStringValue("value", tag);
				mAddedTagsResult.addItem(detail);
			}
			mAddedTagList.setVisibility(View.VISIBLE);
			mAddedTagLy.setVisibility(View.VISIBLE);
		}
		/*已添加的list 数据加载设置 */
		mAddedTagList.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter dataListAdapter,
					int pageAt, int countEachPage) {
				return mAddedTagsResult;
			}
		});

	}
	
	public void setAddedTagListVisible() {
		mAddedTagList.setVisibility(View.VISIBLE);
		mAddedTagLy.setVisibility(View.VISIBLE);
		mAssociateTagList.setVisibility(View.GONE);
		mAssociateTitleView.setVisibility(View.GONE);
	}
	
	public void setAssociateTagListVisible(){
		mAddedTagList.setVisibility(View.GONE);
		mAddedTagLy.setVisibility(View.GONE);
		mAssociateTagList.setVisibility(View.VISIBLE);
		mAssociateTitleView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void backToParentActivity() {
		// Every add or delete rebuilds mPersonTag, so adding and then deleting the same tag
		// restores an equal string and leaves without asking.
		if(!mOriginalTag.equals(mPersonTag)){
			TipDialog.showConfirm(
					AppCoreInfo.getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					AppCoreInfo.getString(R.string.common_text_yes),
					AppCoreInfo.getString(R.string.common_text_no),
					new TipDialogActivity.DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int which) {
							switch (which)
							{
								case DialogInterface.BUTTON_POSITIVE:
									finish();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									break;
							}
						}
					}, false, null);
		}
		else
			finish();
	}

	private void finishSetResult() {
		Bundle bundle = new Bundle();
		bundle.putString("content", mPersonTag);
		bundle.putString("count", "" + mAddedTagList.getCount());
		BasicActivityFinish(ActivityHashCodeUtil
				.getActivityResultCode(ResumeJobIntentionPersonTagActivity.class),
				bundle);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.rightButton:
			{
				// Records the current tag string in the form under "resumekey" before the result
				// is returned.
				mForm.bindSaveKey("resumekey", 0);
				mForm.setOnlyCheckServ("resumekey", true);
				mForm.setString("resumekey", mPersonTag);
				finishSetResult();
				break;
			}
			case R.id.add_tag_bt:
			{
				String tag = mInputTagEdit.getText().toString().trim();
				checkContent(tag);
				break;
			}
		}
	}

	public void checkContent(String tag) {
		if(tag.length()>0){
			// Inner spaces are removed because a space is the separator in mPersonTag; "a b" is
			// added as "ab".
			addTagsItem(tag.replaceAll(" ", ""));
		}else{
			TipDialog.showTips(
					getString(R.string.resume_intentinfo_person_tag_isempty_tip));
		}
	}
	
	public void addTagsItem(String tag) {
		// The keyboard is hidden before any check runs, so a rejected tag also closes the
		// keyboard.
		mInputTagEdit.clearFocus();
		SoftKeyboardUtil.hidenInputMethod(ResumeJobIntentionPersonTagActivity.this);
		if (mCurrentIndex >= TAG_MAX_COUNT) {
			TipDialog.showTips(getString(R.string.resume_intentinfo_person_tag_max_length_tip));
		} else { 		
			if ( tag.length() <= 0 ) {
				TipDialog.showTips(
						getString(R.string.resume_intentinfo_person_tag_isempty_tip));
				return;
			} else {
				//检查标签是否重复
				if(mPersonTag.length() > 0){
					String[] temp=mPersonTag.split(" ");
					for(String tagsTem : temp) {
						if(tagsTem.equals(tag)) {
							TipDialog.showTips(
									getString(R.string.resume_intentinfo_persontag_repeated_hint));
							return;
						}
					}
				}
				mInputTagEdit.setText("");
				DataItemDetail item = new DataItemDetail();
				item.setStringValue("value", tag); 
				mAddedTagList.getListData().addItem(item);
				mAddedTagList.statusChangedNotify();
				// The counter is raised before the add and setPersonTags, so the loop in
				// setPersonTags takes in the new tag.
				mCurrentIndex++;
				mMuiltiAddCount.setText(String.format(getString(R.string.dictpicker_multi_count),
						mCurrentIndex, TAG_MAX_COUNT));
				mAddedTagsList.add(tag);
				setPersonTags();  //更新个人标签
				setAddedTagListVisible();
				if(mCurrentIndex==0){
					mAddedTagList.setVisibility(View.GONE);
					mAddedTagLy.setVisibility(View.GONE);
				}
				TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_add_success_tip));  //显示已添加的提示信息
			}
		}
	}
	
	/**
	 * Joins the first mCurrentIndex tags with single spaces; for example, ["java","sql"] with a
	 * count of 2 gives "java sql", and a count of 0 gives "".
	 */
	private void setPersonTags() {
		mPersonTag ="";
		for (int i = 0; i < mCurrentIndex; i++) {
			if (mPersonTag.length() == 0) {
				mPersonTag += mAddedTagsList.get(i).trim(); 
			}else {
				mPersonTag += " " + mAddedTagsList.get(i).trim();
			}
		}
	}

	private void deleteItem(final DataItemDetail detail){
		TipDialog.showConfirm(
				AppCoreInfo.getString(R.string.common_text_message_tips),
				AppCoreInfo.getString(R.string.resume_intentinfo_person_tag_delete),
			    AppCoreInfo.getString(R.string.common_text_yes),
			    AppCoreInfo.getString(R.string.common_text_no),
			    new TipDialogActivity.DialogActivityOnClickLisenter() {
			        @Override
			        public void onClick(int which) {
			        	switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
			        		// The row is removed by its detail object, and its text is then
			        		// removed from mAddedTagsList as the first equal string; because
			        		// duplicates are refused on add, that match is the deleted tag.
			        		mAddedTagList.getListData().removeItem(detail);
			        		mAddedTagList.statusChangedNotify();
			        		mCurrentIndex--;
			    			mMuiltiAddCount.setText(String.format(getString(R.string.dictpicker_multi_count),
			    							mCurrentIndex, TAG_MAX_COUNT));
			        		mAddedTagsList.remove(detail.getString("value", ""));
			        		setPersonTags();  //更新个人标签
			        		// The counter is kept at zero or above before the visibility check
			        		// that follows.
			        		if(mCurrentIndex < 0) {
			        			mCurrentIndex=0;
			        		}
			        		setAddedTagListVisible();
			    			if (mCurrentIndex == 0) {
			    				mAddedTagList.setVisibility(View.GONE);
			    				mAddedTagLy.setVisibility(View.GONE);
			    			}
							break;
						}
			        }
			    }, false, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		mInputTagEdit.clearFocus();
		if (parent.getId() == R.id.associate_tag)
		{
			// The suggestion's "keyword" has its spaces stripped and then takes the same path as a
			// typed tag, including the limit, empty and duplicate checks.
			String tag = mAssociateTagList.getItem(position).getString("keyword").replaceAll(" ", "");
			addTagsItem(tag);
		}
	}

	/**
	 * 启动获取候选关键字的task
	 * 
	 * @param content 输入的关键字
	 */
	private void startAssociateKeywords(String content) {
		if (mGetPersonKeywordTask != null) {
			// Only a pending or running lookup that is not already cancelled is cancelled; a
			// failure in cancel is printed and ignored, so a new lookup still starts.
			if (mGetPersonKeywordTask.getStatus() != AsyncTask.Status.FINISHED
					&& !mGetPersonKeywordTask.isCancelled()) {
				try {
					mGetPersonKeywordTask.cancel(true);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		}
		// Empty input starts no new lookup, so the suggestion list keeps its last rows.
		if (content.length() > 0) {
			mGetPersonKeywordTask = new GetPersonKeywordTask(content);
			mGetPersonKeywordTask.execute("");
		}
	}
	/**
	 * 根据词条动态获取关联关键字
	 * 
	 */
	private class GetPersonKeywordTask extends SilentTask {
		private String mKeyWord;

		public GetPersonKeywordTask(String keyword) {
			mKeyWord = keyword;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Runs off the main thread, fetching suggestions for the typed text with the
			// "personkey" keyword type.
			return ApiResume.get_associate_keyword(mKeyWord, KEYWORD_TYPE);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			// If the result is not valid list data, a single placeholder row flagged
			// noAssociatePersonTags replaces the old rows, so stale suggestions are never shown.
			setAssociateTagListVisible();
			if (result.isValidListData()) {
				mAssociateTagList.replaceData(result);

			} else {
				DataItemResult item=new DataItemResult();
				DataItemDetail detail = new DataItemDetail();
				detail.setBooleanValue("noAssociatePersonTags", true);
				item.addItem(detail);
				mAssociateTagList.replaceData(item);
			}
		}
	}
	/*已添加的列表*/
	private class AddedTagListCell extends DataListCell
	{
		protected TextView mValue = null;
		protected TextView mDelete = null;
		protected View mDividerLine = null;

		@Override
		public int getCellViewLayoutID()
		{
			return R.layout.job_search_keywords_eliminate_item ;
		}

		@Override
		public void bindData()
		{
			int count = mAdapter.getListData().getDataCount();
			// The last row gets a plain coloured divider, and every other row gets the inset line
			// drawable.
			if (mPosition == count - 1)
			{ // 最后一条数据分割线
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			}
			else
			{
				mDividerLine
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			mValue.setText(mDetail.getString("value"));
			mDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					ButtonBlockUtil.block300ms(mDelete);
					// Deletion always goes through the confirm dialog in deleteItem, which changes
					// the stores only on the positive button.
					deleteItem(mDetail);
				}
			});

		}

		@Override
		public void bindView()
		{
			mValue = (TextView) findViewById(R.id.left_textview);
			mDelete = (TextView) findViewById(R.id.delete);
			mDividerLine = findViewById(R.id.divider_line);
		}
	}
	
	/*候选关键字列表*/
	private class AssociateTagListCell extends SingleTextArrowCell
	{
		@Override
		public void bindData()
		{
			super.bindData();
			mValue.setText(mDetail.getString("keyword"));
			// The placeholder row has its text replaced by the "no keyword" string, its colour
			// greyed and its arrow hidden. Both branches set colour and arrow, so a row never
			// keeps the other case's look.
			Boolean noAssociatePersonTags = mDetail.getBoolean("noAssociatePersonTags");
			if(noAssociatePersonTags){
				this.getCellView().setFocusable(true);
				mValue.setTextColor(ResumeJobIntentionPersonTagActivity.this.getResources().getColor(R.color.grey_999999));
				mValue.setText(ResumeJobIntentionPersonTagActivity.this.getString(R.string.jobsearch_home_associate_nokey));
				mArraw.setVisibility(View.INVISIBLE);
			}else{
				this.getCellView().setFocusable(false);
				mArraw.setVisibility(View.VISIBLE);
				mValue.setTextColor(ResumeJobIntentionPersonTagActivity.this.getResources().getColor(R.color.grey_444444));
			}
		}
	}

	@Override
	protected void setImmerseLayout(View rootView, boolean defHasTopView) {
		// Always passes true for defHasTopView, whatever the caller gives, since this layout
		// carries the topView bar found in setupViews.
		super.setImmerseLayout(rootView, true);
	}
}
