package com.sybeto.admob.network.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message code that leads a request or response of this class on the wire.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalCode {
	/**
	 * Written as the first 4 bytes; deserialize refuses data that starts with another code.
	 */
	int messageCode();
}
