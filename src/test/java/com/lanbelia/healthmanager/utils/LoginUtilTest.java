package com.lanbelia.healthmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

	private final LoginUtil util = new LoginUtil(RuntimeEnvironment.getApplication());

	private void refused(String name, String pwd, String toast) {
		assertFalse(util.check(name, pwd));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void namesAndPasswordsAreAsciiAndAtMostFourteen() {
		assertTrue(util.check("patient1", "123456"));
		// 14 characters is the longest accepted; the 15-character cases below are refused.
		assertTrue(util.check("abcdefghijklmn", "abcdefghijklmn"));
		// Each case breaks one rule, so each toast names exactly that rule.
		refused("病人", "123456", "用户名中含有汉字");
		refused("abcdefghijklmno", "123456", "用户名长度不能长于14个字符");
		refused("", "123456", "用户名不能为空");
		refused("patient1", "密码", "密码中不能含有汉字");
		refused("patient1", "abcdefghijklmno", "密码长度不能长于14个字符");
		refused("patient1", "", "请填写密码");
	}
}
