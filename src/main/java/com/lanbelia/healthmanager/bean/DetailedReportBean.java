package com.lanbelia.healthmanager.bean;

/**
 * 详细报告；只作 HMBasicBean 的类型参数，地址在 HMBasicBean.url。
 */
public class DetailedReportBean {

}
