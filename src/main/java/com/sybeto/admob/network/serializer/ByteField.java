package com.sybeto.admob.network.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field carried on the wire: fields go in index order; a number takes its Java width
 * unless bytes gives another.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {
	/**
	 * Fields are sorted by this; equal indexes keep getDeclaredFields order, which Java leaves
	 * unspecified.
	 */
	int index();

	/**
	 * 0 keeps the Java width; a smaller width keeps only the low bytes.
	 */
	int bytes() default 0;
}
