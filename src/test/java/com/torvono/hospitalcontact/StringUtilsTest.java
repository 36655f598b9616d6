package com.torvono.hospitalcontact;

import static org.junit.Assert.assertEquals;

import com.torvono.hospitalcontact.util.StringUtils;

import org.junit.Test;

/** The server's dates, read by the push notifications and the version's expiry. */
public class StringUtilsTest {

	@Test
	public void firstNumberOfAServerDateOrZero() {
		assertEquals(1418000000000L, StringUtils.getStringNumLong("/Date(1418000000000+0800)/"));
		assertEquals(0, StringUtils.getStringNumLong("no date"));
		assertEquals(0, StringUtils.getStringNumLong(""));
	}
}
