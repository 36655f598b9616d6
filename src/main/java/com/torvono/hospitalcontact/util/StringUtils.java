/*
 * String helpers. One takes the first run of digits in a string as a long. The other builds a
 * database key by hashing the device's Android id together with the package name.
 */
package com.torvono.hospitalcontact.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/**
	 * 字符串中的第一个数字，如服务器日期 "/Date(1418000000000+0800)/" 中的毫秒数；没有数字时为 0
	 */
	public static long getStringNumLong(String s) {
		// Null is treated as empty. For example, "ab12cd34" gives 12 and "abc" gives 0. A minus
		// sign is not matched, so "-5" gives 5. A run of digits too long for a long makes
		// parseLong throw NumberFormatException.
		Matcher matcher = NUMBER.matcher(s == null ? "" : s);
		return matcher.find() ? Long.parseLong(matcher.group()) : 0;
	}

	/**
	 * 由设备标识和包名生成的数据库密钥
	 */
	public static String generateDBEncryptionKey(Context context) {
		String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ context.getPackageName();
		try {
			StringBuilder key = new StringBuilder();
			// SHA-256 gives 32 bytes and each is written as two lowercase hex digits, so the key
			// is 64 characters. %02x on a byte keeps negative values to two digits, so -1 becomes
			// "ff".
			for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
				key.append(String.format("%02x", b));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
