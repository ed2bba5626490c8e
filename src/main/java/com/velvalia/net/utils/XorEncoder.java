/*
 * Static and stateless. XORing the Base64-decoded bytes with the same key again gives back the
 * original UTF-8 bytes.
 */
package com.velvalia.net.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the x-auth header: the UTF-8 bytes XORed with KEY, then Base64 so the header stays text.
 */
public class XorEncoder {

	private static final byte[] KEY = { 0x5a, 0x3c, 0x69, 0x17 };

	public static String Encode(String value) {
		try {
			byte[] bytes = value.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				// The key repeats every four bytes: byte i uses KEY[i % 4], so byte 5 uses KEY[1].
				bytes[i] ^= KEY[i % KEY.length];
			}
			// NO_WRAP keeps the output on a single line, as a header value needs.
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// Unchecked, since every Java platform must provide UTF-8.
			throw new RuntimeException(e);
		}
	}
}
