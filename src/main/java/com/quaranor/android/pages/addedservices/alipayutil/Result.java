/*
 * Pulls the numeric resultStatus out of a payment result string. The constructor splits the string
 * on semicolons and strips the key={...} wrapper from the matching part. It keeps -1 for a null
 * input, for a string with no such part, or for a value that is not an integer.
 */
package com.quaranor.android.pages.addedservices.alipayutil;

/**
 * 支付宝支付结果: 从 PayTask.pay 返回的 resultStatus={...};memo={...};result={...} 中取出状态码
 */
public class Result
{
	private int mResultCode = -1;

	public Result(String rawResult)
	{
		if (rawResult == null)
		{
			return;
		}
		for (String part : rawResult.split(";"))
		{
			if (part.startsWith("resultStatus"))
			{
				try
				{
					// For "resultStatus={9000}" getValue returns "9000"; a malformed part yields
					// "", and parseInt then throws, which is caught below.
					mResultCode = Integer.parseInt(getValue(part, "resultStatus"));
				} catch (NumberFormatException e)
				{
					mResultCode = -1;
				}
			}
		}
	}

	/** 取 key={value} 中的 value */
	private static String getValue(String part, String key)
	{
		String prefix = key + "={";
		if (part.startsWith(prefix) && part.endsWith("}"))
		{
			return part.substring(prefix.length(), part.length() - 1);
		}
		return "";
	}

	/** 9000 表示支付成功, 解析不出时为 -1 */
	public int getResultCode()
	{
		return mResultCode;
	}
}
