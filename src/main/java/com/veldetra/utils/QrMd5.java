package com.veldetra.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits.
 */
public class QrMd5 {
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
