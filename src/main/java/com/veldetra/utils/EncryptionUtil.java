package com.veldetra.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher for the saved account and password, the gesture key and the device-share QR
 * text: AES with a fixed app key, the bytes written as one line of Base64.
 */
public class EncryptionUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "sk.sweet.app.key".getBytes(UTF8);

	/** Null stays null. */
	public static String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** Null when the text is null or not something encrypt made (e.g. a foreign QR code). */
	public static String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(encrypted.trim(), Base64.NO_WRAP);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
