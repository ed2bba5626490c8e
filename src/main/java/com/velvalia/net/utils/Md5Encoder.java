/*
 * Returns the MD5 digest of a byte array as a lowercase hexadecimal string.
 */
package com.velvalia.net.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder {

	private static final String TAG = "MD5";
	private static String toHexString(byte[] md5Bytes) {
		Log.v(TAG, "toMd5 size: " + md5Bytes.length);
		StringBuilder sb = new StringBuilder();
		for (byte b : md5Bytes) {
			// Each byte becomes two digits, high nibble first, masked so sign extension cannot
			// leak in. Byte -1 gives "ff" and byte 10 gives "0a", keeping the leading zero, so a
			// 16-byte digest yields 32 characters.
			sb.append(Integer.toHexString((b & 0xF0) >> 4)).append(
					Integer.toHexString(b & 0xF));
		}

		return sb.toString();
	}

	public static String toMd5(byte[] bytes) {
		try {
			MessageDigest MD5 = MessageDigest.getInstance("MD5");
			MD5.reset();
			MD5.update(bytes);
			bytes = MD5.digest();
			return toHexString(bytes);
		} catch (NoSuchAlgorithmException e) {
			Log.v(TAG, "toMd5(): " + e);
			throw new RuntimeException(e);
		}
	}

}
