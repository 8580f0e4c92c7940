/*
 * Key names for values stored through SPUtil; PushMessageReceiver reads the account id and type
 * keys to choose the screen it opens from a push notification.
 */
package com.lanbelia.healthmanager.utils;

public final class SPKey {

	public static final String START_ACCOUNT_PWD = "account_pwd";
	public static final String START_ACCOUNT_TYPE = "account_type";
	public static final String START_ACCOUNT_ID = "account_id";
	public static final String START_ACCOUNT_NAME = "account_name";
	public static final String START_COUNT = "start_count";
	public static final String ALERM_1 = "1";
	public static final String ALERM_2 = "2";
	public static final String ALERM_3 = "3";
	public static final String ALERM_4 = "4";
	public static final String ALERM_5 = "5";
}
