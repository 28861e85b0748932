package com.meldavo.guoguo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

	@Test
	public void passwordDigest() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5("123456"));
	}
}
