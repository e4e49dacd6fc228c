/*
 * Gathers the identifiers, app details, screen size and network state that make up an
 * AdTerminalInfoBto. getTerminalInfo calls the smaller readers in turn. The phone and Wi-Fi
 * readers go through orEmpty, so a denied permission or an absent service leaves an empty string,
 * not an exception.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sybeto.admob.config.GlobalConfig;
import com.sybeto.admob.network.model.AdTerminalInfoBto;

import java.util.concurrent.Callable;

/**
 * The device and app facts that ad requests and reports carry.
 */
public class AdTerInfoUtil {

	/**
	 * 3 for Wi-Fi, 4 for no network, 2 for any other connection.
	 */
	public static byte getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is checked; a missing ConnectivityManager counts the same as no
		// network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 4;
		}
		// Mobile data, Ethernet and any other connected type that isn't Wi-Fi give 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? (byte) 3 : (byte) 2;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getImei(final Context context) {
		// getDeviceId needs READ_PHONE_STATE; without it the SecurityException is caught in
		// orEmpty.
		return orEmpty(() -> ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
	}

	public static String getPhoneImsi(final Context context) {
		return orEmpty(() -> ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
	}

	public static String getLocalMacAddress(final Context context) {
		return orEmpty(() -> ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress());
	}

	/**
	 * The value, or "" where it or the permission to read it is missing.
	 */
	private static String orEmpty(Callable<String> reader) {
		try {
			String value = reader.call();
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}

	public static AdTerminalInfoBto getTerminalInfo(Context context, String appId, String channelId) {
		AdTerminalInfoBto info = new AdTerminalInfoBto();
		info.appId = appId;
		info.channelId = channelId;
		info.appName = getAppName(context);
		info.packageName = context.getPackageName();
		info.sdkVersion = GlobalConfig.SDK_VER_NAME;
		info.imei = getImei(context);
		info.imsi = getPhoneImsi(context);
		info.mac = getLocalMacAddress(context);
		// The OAID is whatever was stored earlier under mk_oaid, or empty if nothing was.
		info.oaid = AdPreferenceUtil.getInstance(context).getString("mk_oaid", "");
		info.brand = Build.BRAND;
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.networkType = getNetworkType(context);
		// Sizes are narrowed to short, which holds pixel values up to 32767 unchanged.
		info.screenWidth = (short) DensityUtil.getScreenWidth(context);
		info.screenHeight = (short) DensityUtil.getScreenHeight(context);
		info.userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		return info;
	}
}
