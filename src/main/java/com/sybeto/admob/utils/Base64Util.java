/*
 * Encodes a string's UTF-8 bytes as Base64 on a single line, since NO_WRAP adds no line breaks.
 */
package com.sybeto.admob.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

	public static String buildBase64Str(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
