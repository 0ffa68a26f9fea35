/*
 * Integer result codes for checking a resume field: valid, empty, or badly formatted.
 */
package com.quaranor.android.pages.resumecenter.resume_util;

public class ResumeCheck {

	public final static int CHECK_ERROR_TPYE_VALID = 0;
	public final static int CHECK_ERROR_TPYE_EMPTY = 1;
	/** 邮箱，母机号格式不正确时*/
	public final static int CHECK_ERROR_TPYE_INVALID = 2;
}
