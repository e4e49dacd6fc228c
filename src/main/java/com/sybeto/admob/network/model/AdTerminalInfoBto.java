/*
 * Each public field carries a ByteField index from 0 to 15 for the byte serializer. Callers fill
 * the fields directly, and the class itself has no logic.
 */
package com.sybeto.admob.network.model;

import com.sybeto.admob.network.serializer.ByteField;

/**
 * The device and app facts that an ad request carries.
 */
public class AdTerminalInfoBto {
	@ByteField(index = 0)
	public String appId;
	@ByteField(index = 1)
	public String channelId;
	@ByteField(index = 2)
	public String appName;
	@ByteField(index = 3)
	public String packageName;
	@ByteField(index = 4)
	public String sdkVersion;
	@ByteField(index = 5)
	public String imei;
	@ByteField(index = 6)
	public String imsi;
	@ByteField(index = 7)
	public String mac;
	@ByteField(index = 8)
	public String oaid;
	@ByteField(index = 9)
	public String brand;
	@ByteField(index = 10)
	public String model;
	@ByteField(index = 11)
	public String osVersion;
	/**
	 * Typed as a byte, so it holds values from -128 to 127.
	 */
	@ByteField(index = 12)
	public byte networkType;
	/**
	 * Screen sizes are shorts, which hold pixel values up to 32,767.
	 */
	@ByteField(index = 13)
	public short screenWidth;
	@ByteField(index = 14)
	public short screenHeight;
	@ByteField(index = 15)
	public String userAgent;
}
