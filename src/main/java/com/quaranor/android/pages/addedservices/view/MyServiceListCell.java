/*
 * Renders one row of the added-services list and wires up its action button. bindView looks up the
 * row's views and fills mStatusMap, which turns a verify status code into display text. bindData
 * then reads the row record in mDetail, loads both icons and picks a divider. It passes
 * servicecode, servicestatus and verifystatus to setStatus, which sets the texts and visibility,
 * and to setListener, which sets the click action. For identity and education rows a click may
 * start one of two background tasks; each calls an API and, depending on the returned status,
 * opens an auth page or shows a dialog. Every screen, dialog and task is launched through the
 * static AddedServiceActivity.mContext, which is cast to AddedServiceActivity, so that field must
 * hold the running activity.
 */
package com.quaranor.android.pages.addedservices.view;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceAuthEducationActivity;
import com.quaranor.android.pages.addedservices.ServiceAuthIDCardActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListCell;

import java.util.HashMap;
import java.util.Map;

/**
 * Row cell whose layout id comes from getCellViewLayoutID. bindView must run before bindData,
 * because bindData uses the view fields and mStatusMap that bindView sets.
 */
public class MyServiceListCell extends DataListCell
{

	private ImageView	mServiceIcon;

	private ImageView	mStatusIcon;

	private TextView	mServiceName;

	private TextView	mServiceStatus;

	private TextView	mServiceOperation;

	private View	mDividerView;

	/**
	 * Service status codes compared with servicestatus. Status 1 offers the most actions. Statuses
	 * 2 and 3 hide most buttons, and only status 3 still offers the reason for a rejected or
	 * failed auth.
	 */
	private static final int SERVICE_STATUS1 = 1;

	private static final int SERVICE_STATUS2 = 2;

	private static final int SERVICE_STATUS3 = 3;

	/**
	 * Verify status codes. The same numbers, written as strings, are the keys of mStatusMap.
	 */
	private static final int VERIFY_STATUS1 = 1;	//已认证

	private static final int VERIFY_STATUS2 = 2;	//未认证

	private static final int VERIFY_STATUS3 = 3;	//认证中

	private static final int VERIFY_STATUS4 = 4;	//认证驳回

	private static final int VERIFY_STATUS5 = 5;	//认证失败(认证过期)

	/**
	 * Service codes from the servicecode field. Each one picks a branch in both setStatus and
	 * setListener, and any other code falls to the default branches.
	 */
	private static final int SERVICE_CODE1 = 1;		//身份证认证

	private static final int SERVICE_CODE2 = 2;		//学历认证

	private static final int SERVICE_CODE3 = 3;		//手机认证

	private static final int SERVICE_CODE4 = 4;		//谁查看过我模块

	private static final int SERVICE_CODE5 = 5;		//PPF模块

	/**
	 * Maps a verify status, written as a decimal string, to its display text. setStatus builds the
	 * key as getInt("verifystatus") + "", so 4 becomes "4".
	 */
	private Map<String, String> mStatusMap = new HashMap<String, String>();

	/**
	 * Scratch value that setStatus builds before handing it to setText; nothing else reads it.
	 */
	private String mStatus					= "";

	/**
	 * Full-width divider, shown only on the last row in place of the indented one.
	 */
	private View					mDividerFullView;

	@Override
	public int getCellViewLayoutID()
	{
		return R.layout.my_51job_my_service_item;
	}

	@Override
	public void bindView()
	{
		mServiceIcon = (ImageView)findViewById(R.id.service_icon);
		mStatusIcon = (ImageView)findViewById(R.id.status_icon);
		mServiceName = (TextView)findViewById(R.id.my_service_name);
		mServiceStatus = (TextView)findViewById(R.id.my_service_status);
		mServiceOperation = (TextView)findViewById(R.id.service_operation);
		mDividerView = findViewById(R.id.divider_line);
		mDividerFullView = findViewById(R.id.divider_full_line);

		// Clearing first means the map holds exactly keys "1" to "5", matching VERIFY_STATUS1 to
		// VERIFY_STATUS5, however many times bindView runs.
		mStatusMap.clear();
		mStatusMap.put("1", AppCoreInfo.getString(R.string.my51job_addedService_auth_status1));	// 认证成功
		mStatusMap.put("2", AppCoreInfo.getString(R.string.my51job_addedService_auth_status2));	// 未认证
		mStatusMap.put("3", AppCoreInfo.getString(R.string.my51job_addedService_auth_status3));	// 认证中
		mStatusMap.put("4", AppCoreInfo.getString(R.string.my51job_addedService_auth_status4));	// 驳回
		mStatusMap.put("5", AppCoreInfo.getString(R.string.my51job_addedService_auth_status5));	// 过期
	}

	@Override
	public void bindData()
	{
		// 默认的图片
		mServiceIcon.setImageDrawable(null);
		// Both icons are emptied before their downloads start, so no image from an earlier bind
		// stays visible.
		mStatusIcon.setImageDrawable(null);

		// 服务的图片
		String serviceimageURL = mDetail.getString("serviceicon").trim();
		// The service icon falls back to vas_icon_default, while the status icon download below
		// passes -1 instead of a drawable id.
		mServiceIcon.setTag("");
		new ImageDownLoadUtil().download((AddedServiceActivity)AddedServiceActivity.mContext, serviceimageURL, mServiceIcon, R.drawable.vas_icon_default);

		// 服务状态的图片
		String statusimageURL = mDetail.getString("statusicon").trim();
		mStatusIcon.setTag("");
		new ImageDownLoadUtil().download((AddedServiceActivity)AddedServiceActivity.mContext, statusimageURL, mStatusIcon, -1);

		// 服务名称
		mServiceName.setText(mDetail.getString("servicename"));

		// 设置有无分割线
		if (mAdapter.getDataCount() - 1 == mPosition)
		{
			// The last row (mPosition equals count minus one, e.g. position 4 of 5 rows) hides the
			// indented line and shows the full-width one. Every other row does the reverse and
			// also resets the indented line's background.
			mDividerView.setVisibility(View.GONE);
			mDividerFullView.setVisibility(View.VISIBLE);
		}else {
			mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			mDividerView.setVisibility(View.VISIBLE);
			mDividerFullView.setVisibility(View.GONE);
		}

		//根据不同状态，设置服务状态和操作按钮的状态
		setStatus(mDetail.getInt("servicecode"), mDetail.getInt("servicestatus"), mDetail.getInt("verifystatus"));

		//根据不同状态，设置服务状态和操作按钮的事件
		setListener(mDetail.getInt("servicecode"), mDetail.getInt("servicestatus"), mDetail.getInt("verifystatus"), mDetail.getString("jumpurl"));
	}

	/**
	 * 根据不同状态，设置服务状态和操作按钮的状态
	 * @param servicecode
	 * @param servicestatus
	 * @param verifystatus
	 */
	private void setStatus(final int servicecode, final int servicestatus, final int verifystatus)
	{

		// 默认可见
		mServiceOperation.setVisibility(View.VISIBLE);
		// Both views start out visible on each call because the branches below only hide them or
		// set text. Without this reset, a GONE set by an earlier bind of the same cell would
		// persist.
		mServiceStatus.setVisibility(View.VISIBLE);

		switch (servicecode)
		{
			case SERVICE_CODE1:
			case SERVICE_CODE2:
				// Identity and education rows share one format: end date, then the time tip text,
				// then the verify status text. Example: servicestatus 1 with verifystatus 4 gives
				// enddate + tip + mStatusMap["4"], plus a check-reason button.
				if (SERVICE_STATUS1 == servicestatus)
				{
					// 使用期限和认证状态
					mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time) + 
							mStatusMap.get(mDetail.getInt("verifystatus") + "");
					mServiceStatus.setText(mStatus);

					// 操作按钮
					switch (verifystatus)
					{
						case VERIFY_STATUS1:
							//已认证
							mServiceOperation.setVisibility(View.GONE);
							break;
						case VERIFY_STATUS2:
							//未认证
							mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_start));
							break;
						case VERIFY_STATUS3:
							//认证中
							mServiceOperation.setVisibility(View.GONE);
							break;
						case VERIFY_STATUS4:
							//认证驳回
							mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_check_reason));
							break;
						case VERIFY_STATUS5:
							//认证失败(认证过期)
							mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_check_reason));
							break;
					}
				}else if (SERVICE_STATUS2 == servicestatus || SERVICE_STATUS3 == servicestatus)
				{
					// 使用期限和认证状态
					mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time) + 
							mStatusMap.get(mDetail.getInt("verifystatus") + "");
					mServiceStatus.setText(mStatus);

					// 操作按钮
					switch (verifystatus)
					{
						// With servicestatus 2 or 3, the verified, unverified and pending states
						// hide the button. The rejected and failed states rewrite the status line
						// with the text for key "5", whatever their own code. Only servicestatus 3
						// keeps a check-reason button for them.
						case VERIFY_STATUS1:
							//已认证
						case VERIFY_STATUS2:
							//未认证
						case VERIFY_STATUS3:
							//认证中
							mServiceOperation.setVisibility(View.GONE);
							break;
						case VERIFY_STATUS4:
							//认证驳回
						case VERIFY_STATUS5:
							//认证失败(认证过期)
							// 使用期限和认证状态
							mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time) + 
									mStatusMap.get("5");
							mServiceStatus.setText(mStatus);

							if (SERVICE_STATUS3 == servicestatus)
							{
								mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_check_reason));
							}else {
								mServiceOperation.setVisibility(View.GONE);
							}
							break;
					}
				}
				break;
			case SERVICE_CODE3:
				// Phone auth: a verified number gets a modify button, an unverified one gets a
				// start button, and any other verify status hides the button. Servicestatus 2 or 3
				// hides it in every case.
				if (SERVICE_STATUS1 == servicestatus)
				{
					// 使用期限和认证状态
					mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time) + 
							mStatusMap.get(mDetail.getInt("verifystatus") + "");
					mServiceStatus.setText(mStatus);

					// 操作按钮
					switch (verifystatus)
					{
						case VERIFY_STATUS1:
							//已认证
							mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_phono_number_modify));
							break;
						case VERIFY_STATUS2:
							//未认证
							mServiceOperation.setText(AppCoreInfo.getString(R.string.my51job_addedService_auth_start));
							break;
						default:
							mServiceOperation.setVisibility(View.GONE);
							break;
					}
				}else if (SERVICE_STATUS2 == servicestatus || SERVICE_STATUS3 == servicestatus)
				{
					// 使用期限和认证状态
					mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time) + 
							mStatusMap.get(mDetail.getInt("verifystatus") + "");
					mServiceStatus.setText(mStatus);

					// 操作按钮
					mServiceOperation.setVisibility(View.GONE);
				}
				break;
			// Viewed-by and PPF rows ignore servicestatus and verifystatus here. The button always
			// shows the check text, and the status line has no verify part.
			case SERVICE_CODE4:
			case SERVICE_CODE5:
				mServiceOperation.setText(AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_check));

				mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time);
				mServiceStatus.setText(mStatus);
				break;
			// Unknown service codes never show a button. The status line is the end date plus the
			// tip, or the status0 text when enddate is empty.
			default:
				if (! "".equals(mDetail.getString("enddate")))
				{
					mStatus = mDetail.getString("enddate") + AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_time);
					mServiceStatus.setText(mStatus);
					mServiceOperation.setVisibility(View.GONE);
				}else {
					// 使用期限和认证状态
					mStatus =  AppCoreInfo.getString(R.string.my51job_addedService_auth_status0);
					mServiceStatus.setText(mStatus);
					mServiceOperation.setVisibility(View.GONE);
				}

				break;
		}
	}

	/**
	 * 根据不同状态，设置操作按钮的点击事件
	 * @param servicecode
	 * @param servicestatus
	 * @param verifystatus
	 * @param ppfURL
	 */
	private void setListener(final int servicecode, final int servicestatus, final int verifystatus, final String ppfURL){
		// The three codes are captured for this bind, and each bindData call replaces the
		// listener. errmessage, however, is read from mDetail at click time. Each combination that
		// setStatus gives a visible button leads to an action here; the combinations whose button
		// setStatus hides do nothing or have no branch here.
		mServiceOperation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ButtonBlockUtil.block300ms(v);
				switch (servicecode)
				{
					case SERVICE_CODE1: //身份证认证
					case SERVICE_CODE2: // 学历认证
						if (SERVICE_STATUS1 == servicestatus)
						{
							switch (verifystatus)
							{
								case VERIFY_STATUS2: // 未认证
								{
									// Identity and education share this unverified path;
									// servicecode decides which check task runs.
									if (SERVICE_CODE1 == servicecode)
									{
										//身份证认证
										new get_identity_verify_info().execute("");
									}else {
										//学历认证
										new get_edu_verify_info().execute("");
									}
								}
								break;
								case VERIFY_STATUS4: // 驳回
									// Rejected: shows the server's errmessage with a retry button.
									// Choosing retry runs the same check task as a first attempt;
									// the other button triggers nothing here.
									TipDialog.showConfirm(
											AppCoreInfo.getString(R.string.my51job_addedService_tips_title_reject),
											mDetail.getString("errmessage"),
											AppCoreInfo.getString(R.string.my51job_addedService_auth_again),
											AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known),
											new TipDialogActivity.DialogActivityOnClickLisenter()
											{

												@Override
												public void onClick(int which)
												{
													switch (which)
													{
														case Dialog.BUTTON_POSITIVE:
														{

															if (SERVICE_CODE1 == servicecode)
															{
																//身份证认证
																new get_identity_verify_info().execute("");
															}else {
																//学历认证
																new get_edu_verify_info().execute("");
															}
														}
														break;
													}
												}
											}, false, null);
									break;
								case VERIFY_STATUS5: // 失败
									// A failed auth under an active service only shows errmessage;
									// it has no retry path.
									TipDialog.showAlert(AppCoreInfo.getString(R.string.my51job_addedService_tips_title_fail), mDetail.getString("errmessage"),
											AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), null, null);
									break;
								default:
									break;
							}
						}else if (SERVICE_STATUS3 == servicestatus)
						{
							// With servicestatus 3, only the rejected and failed states react,
							// both with the failure alert. Servicestatus 2 has no branch, which
							// matches its hidden button.
							switch (verifystatus)
							{
								case VERIFY_STATUS1: // 已认证
								case VERIFY_STATUS2: // 未认证
								case VERIFY_STATUS3: // 认证中
									break;
								case VERIFY_STATUS4: // 驳回
								case VERIFY_STATUS5: // 失败
									TipDialog.showAlert(AppCoreInfo.getString(R.string.my51job_addedService_tips_title_fail), mDetail.getString("errmessage"),
											AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), null, null);
									break;
								default:
									break;
							}
						}
						break;
					case SERVICE_CODE3:
						// 手机验证
						if (SERVICE_STATUS1 == servicestatus)
						{
							switch (verifystatus)
							{
								// Verified and unverified numbers open the same modify-mobile
								// screen; only the button text set in setStatus differs.
								case VERIFY_STATUS1: // 已认证
									//跳转至修改手机号码页面
									ModifyUserMobileActivity.showModifyUserMobile((AddedServiceActivity)AddedServiceActivity.mContext);
									break;
								case VERIFY_STATUS2: // 未认证
									//跳转到手机号码页进行认证
									ModifyUserMobileActivity.showModifyUserMobile((AddedServiceActivity)AddedServiceActivity.mContext);
									break;
								case VERIFY_STATUS3: // 认证中
									break;
								default:
									break;
							}
						}
						break;
					case SERVICE_CODE4:
						// 谁查看过我
						ResumeViewedActivity.showActivity((AddedServiceActivity)AddedServiceActivity.mContext);
						break;
					case SERVICE_CODE5:
						//PPF
						if (SERVICE_STATUS1 == servicestatus || SERVICE_STATUS2 == servicestatus)
						{
							// PPF opens ppfURL, taken from the row's jumpurl, with an empty second
							// argument while servicestatus is 1 or 2. Any other status only shows
							// the overtime tip.
							ShowWebPageActivity.showWebPage((AddedServiceActivity)AddedServiceActivity.mContext,"",ppfURL);
						}else {
							TipDialog.showTips(AppCoreInfo.getString(R.string.my51job_addedService_tips_PPF_overtime));
						}
						break;
					default:
						break;
				}
			}
		});
	}

	//判断有无身份证信息
	private class get_identity_verify_info extends ProgressTipsTask
	{

		/**
		 * Progress task bound to the list's activity. doInBackground fetches the identity info
		 * from the API, and the resulting DataItemResult goes to onTaskFinished, which branches on
		 * its detailInfo status.
		 */
		private get_identity_verify_info()
		{
			super((AddedServiceActivity)AddedServiceActivity.mContext);
		}

		@Override
		protected DataItemResult doInBackground(String... args)
		{
			// The string passed to execute is never read here.
			return ApiService.get_identity_verify_info().toDataItemResult();
		}

		@Override
		protected void onTaskFinished(DataItemResult result)
		{
			// Status 1 opens the ID card auth page with the whole result. Status 2 offers to
			// create a resume, status 3 offers the resume home page, and any other status does
			// nothing.
			switch (result.detailInfo.getInt("status"))
			{
				case 1:
					// 跳转到身份证认证页面,并传递数据
					ServiceAuthIDCardActivity.showActivity(((JobBasicActivity)AddedServiceActivity.mContext), result);
					break;
				case 2:
				{
					// 跳转到创建页面
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							result.detailInfo.getString("message"), AppCoreInfo.getString(R.string.common_text_create_now),
							AppCoreInfo.getString(R.string.common_text_no_thanks), new TipDialogActivity.DialogActivityOnClickLisenter()
							{

								@Override
								public void onClick(int which)
								{
									switch (which)
									{
										// Only the positive button leads anywhere.
										case Dialog.BUTTON_POSITIVE:
										{
											//跳转至简历创建页面
											ResumeFirstCreateActivity.showActivity((AddedServiceActivity)AddedServiceActivity.mContext,110,"");
										}
										break;
									}
								}
							}, false, null);
				}
				break;
				case 3:
				{
					// 跳转到完善页面
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							result.detailInfo.getString("message"), AppCoreInfo.getString(R.string.common_text_perfect_now),
							AppCoreInfo.getString(R.string.common_text_no_thanks), new TipDialogActivity.DialogActivityOnClickLisenter()
							{

								@Override
								public void onClick(int which)
								{
									switch (which)
									{
										// The confirm button opens the resume home page; the
										// decline button has no branch.
										case Dialog.BUTTON_POSITIVE:
										{
											// 跳转到简历首页
											ResumeHomeFragment.showResumeHome((AddedServiceActivity)AddedServiceActivity.mContext);
										}
										break;
									}
								}
							}, false, null);
				}
				break;
				default:
					break;
			}
		}

	}

	//判断有无学历信息
	private class get_edu_verify_info extends ProgressTipsTask
	{

		/**
		 * Same flow as the identity task, but it calls the education check API and offers more
		 * outcomes in onTaskFinished.
		 */
		private get_edu_verify_info()
		{
			super((AddedServiceActivity)AddedServiceActivity.mContext);
		}

		@Override
		protected DataItemResult doInBackground(String... args)
		{
			return ApiService.get_edu_verify_info().toDataItemResult();
		}

		@Override
		protected void onTaskFinished(DataItemResult result)
		{
			// Status 1 opens the education auth page with the result, and status 2 shows the
			// server message as a plain tip. Statuses 3, 4 and 5 each ask for confirmation before
			// opening the resume home page; any other status does nothing.
			switch (result.detailInfo.getInt("status"))
			{
				case 1:
					// 跳转到学历认证页面,并传递数据
					ServiceAuthEducationActivity.showActivity(((JobBasicActivity)AddedServiceActivity.mContext), result);
					break;
				case 2:
					// 提示信息
					TipDialog.showTips(result.detailInfo.getString("message"));
					break;
				case 3:
				{
					// 跳转到完善页面
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							result.detailInfo.getString("message"), AppCoreInfo.getString(R.string.common_text_perfect_now),
							AppCoreInfo.getString(R.string.common_text_no_thanks), new TipDialogActivity.DialogActivityOnClickLisenter()
							{

								@Override
								public void onClick(int which)
								{
									switch (which)
									{
										case Dialog.BUTTON_POSITIVE:
										{
											// 跳转到简历首页
											ResumeHomeFragment.showResumeHome((AddedServiceActivity)AddedServiceActivity.mContext);
										}
										break;
									}
								}
							}, false, null);
				}
				break;
				// Cases 4 and 5 build identical dialogs. They differ from case 3 only in the
				// button texts: add-now and known instead of perfect-now and no-thanks.
				case 4:
				{
					// 跳转到简历首页
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							result.detailInfo.getString("message"),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_dialog_msg_addnow),
							AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), new TipDialogActivity.DialogActivityOnClickLisenter()
							{

								@Override
								public void onClick(int which)
								{
									switch (which)
									{
										case Dialog.BUTTON_POSITIVE:
										{
											ResumeHomeFragment.showResumeHome((AddedServiceActivity)AddedServiceActivity.mContext);
										}
										break;
									}
								}
							}, false, null);
				}
				break;
				case 5:
				{
					// 跳转到简历首页
					TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm),
							result.detailInfo.getString("message"),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_dialog_msg_addnow),
							AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known), new TipDialogActivity.DialogActivityOnClickLisenter()
							{

								@Override
								public void onClick(int which)
								{
									switch (which)
									{
										case Dialog.BUTTON_POSITIVE:
										{
											// As in the other dialogs, only the positive button
											// opens the resume home page.
											ResumeHomeFragment.showResumeHome((AddedServiceActivity)AddedServiceActivity.mContext);
										}
										break;
									}
								}
							}, false, null);
				}
				break;
				default:
					break;
			}
		}

	}

}
