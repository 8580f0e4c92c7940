/*
 * Validates login input and shows a toast that explains the first problem found.
 */
package com.lanbelia.healthmanager.utils;

import android.content.Context;

import com.lanbelia.android.utils.ToastAlone;

public class LoginUtil {
	
	private Context context;
	
	public LoginUtil(Context context) {
		this.context = context;
	}
	
	public boolean check(String userName,String pwd) {
		// With &, this message appears only when both trimmed fields are empty; a single empty
		// field falls through to the checks below.
		boolean isError = userName.trim().length() == 0 & pwd.trim().length() == 0;
		if(isError) {
			ToastAlone.show(context, "请填写账号密码");
			return false;
		}else {
			// checkPwd runs only if the name passed, so at most one toast appears.
			if(checkName(userName) && checkPwd(pwd)) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	/**
	 * 检查用户名是否合格
	 * @return
	 */
	private boolean checkName(String userName) {
		// The byte count differs from the char count when any character needs more than one byte
		// in the default charset, so an ASCII-only name passes this test.
		if(userName.getBytes().length != userName.length()) {
			ToastAlone.show(context, "用户名中含有汉字");
		}else if(userName.length() == 0) {
			ToastAlone.show(context, "用户名不能为空");
		}else if (userName.length() > 14) {
			ToastAlone.show(context, "用户名长度不能长于14个字符");
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查密码是否合格
	 * @return
	 */
	private boolean checkPwd(String pwd) {
		if(pwd.getBytes().length != pwd.length()) {
			ToastAlone.show(context, "密码中不能含有汉字");
		}else if(pwd.length() == 0) {
			ToastAlone.show(context, "请填写密码");
		}else if(pwd.length() > 14) {
			ToastAlone.show(context, "密码长度不能长于14个字符");
		}else {
			return true;
		}
		return false;
	}
	
	
}
