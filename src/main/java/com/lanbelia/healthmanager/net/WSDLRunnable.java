/*
 * Wraps one web service call so it can run on a worker thread: run posts the stored method name
 * through a WebServiceUtil, and the WSDLResultBack receives the result or error on that same
 * thread.
 */
package com.lanbelia.healthmanager.net;

import java.net.SocketTimeoutException;

import com.lanbelia.healthmanager.net.WebServiceUtil.WSDLResultBack;

public class WSDLRunnable implements Runnable {
	
	private String methodName;
	private WebServiceUtil wUtil;
	private WSDLResultBack callBack;
	
	public WSDLRunnable(WebServiceUtil wUtil,String methodName,WSDLResultBack callBack) {
		this.wUtil = wUtil;
		this.methodName = methodName;
		this.callBack = callBack;
	}
	
	/**
	 * Uses a fresh WebServiceUtil with the default namespace and endpoint, so the call carries no
	 * parameters.
	 */
	public WSDLRunnable(String methodName,WSDLResultBack callBack) {
		wUtil = new WebServiceUtil();
		this.methodName = methodName;
		this.callBack = callBack;
	}
	
	@Override
	public void run() {
		try {
			wUtil.post(methodName,callBack);
		} catch (SocketTimeoutException e) { // 超时了
			e.printStackTrace();
		}
	}

}
