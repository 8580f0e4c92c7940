/*
 * Checks whether text, after its spaces are removed, is an unsigned decimal number such as 12 or
 * 12.5, rejecting forms like .5 and 12. that start or end with a dot.
 */
package com.lanbelia.healthmanager.utils;

import java.util.regex.Pattern;

public class MTextUtils {
	
	/*
	 * 判断是否是数字,包括小数 
	 */
	public static boolean isDecimal(String string) { // 判断是否为数字或小数，正则表达式
		string = string.replace(" ", "");
		if(string.endsWith(".") || string.startsWith(".")){ 
			return false;
	               }
		return Pattern.matches( "\\d+\\.?\\d*", string);

	}
	
}
