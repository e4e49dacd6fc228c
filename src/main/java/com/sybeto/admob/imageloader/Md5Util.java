package com.sybeto.admob.imageloader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * File name of a cached picture: the MD5 of its URL.
	 */
	public static String md5(String url) {
		return stringToMD5(url);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of the text.
	 */
	public static String stringToMD5(String text) {
		try {
			// String.valueOf turns null into "null", so a null text hashes like the text "null".
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte, 32 characters in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
