/*
 * Static checks for form input, each matching the whole string against a pattern, plus a
 * one-decimal rounding helper. Each check calls a method on its argument, so a null string throws
 * NullPointerException.
 */
package com.alnevex.nutil.comm;

import java.text.DecimalFormat;

/******************************************************************
 * 
 * 
 *	 输入验证类
 *
 ******************************************************************/
public class InputCheckCommonTool {
	
	
	/*****************************
	 * Fromart Double
	 * 
	 * @param value
	 *            inputDoble
	 * @return ###.0
	 *****************************/
	public static double decimalFormat(double value) {
		// Rounds to one decimal with DecimalFormat's default half-even mode, so 2.25 gives 2.2.
		DecimalFormat decimalFormat = new DecimalFormat("###.0");
		String s = decimalFormat.format(value);
		return Double.parseDouble(s);
	}
	
	/************************************************************
	 * 
	 * 验证手机号
	 * 
	 * @param str
	 * @return
	 ************************************************************/
	public static boolean checkPhone(String str)
	{
		// matches must cover the whole string: a 1 followed by exactly ten digits, eleven
		// characters in all.
		return str.matches("[1]\\d{10}");			
	}
	
	/************************************************************
	 * 
	 * 验证密码
	 * 
	 * @param str
	 * @return
	 ************************************************************/
	public static boolean checkPwd(String str)
	{
		// Six to twelve ASCII letters or digits only.
		return str.matches("^[A-Za-z0-9]{6,12}$");
	}
	
	/************************************************************
	 * 
	 * 验证人员姓名
	 * 
	 * @param str
	 * @return
	 ************************************************************/
	public static boolean checkCustomerName(String str)
	{
		// One or more CJK ideographs from the range shown, underscores, ASCII letters or digits;
		// an empty string fails.
		return str.matches("^[\u4e00-\u9fa5_a-zA-Z0-9]+$");
	}
	
	/************************************************************
	 * 
	 * 验证输入框非空
	 * 
	 * @param str
	 * @return
	 ************************************************************/
	public static boolean checkIsEmpty(String str)
	{
		// Input that is only whitespace also counts as empty.
		if ("".equals(str.trim()))
		{
			return true;
		}
		return false;
	}
		
}
