/*
 * Wraps the private "ad_config" SharedPreferences file in a lazily created singleton with typed
 * getters and setters for ad settings. These settings include the user agent, the error-report
 * URL, the pre-download limit and counters, and a special switch. Every setter commits through one
 * shared editor. Getters return an empty string or 0 when a key was never saved. The constructor
 * is private, so instances come only from getInstance, which runs init first.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferenceUtil {
	
	private static volatile AdPreferenceUtil instance;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	
	private AdPreferenceUtil() {
		
	}
	
	public static AdPreferenceUtil getInstance(Context context) {
		if(instance == null) {
			synchronized (AdPreferenceUtil.class) {
				if (instance == null) {
					AdPreferenceUtil created = new AdPreferenceUtil();
					// init runs inside the lock only on first creation, before the instance is
					// published. Later calls reuse the first Context's preferences, whatever
					// Context they pass.
					created.init(context);
					instance = created;
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		// Once sp and ed are set, calling init again does nothing, so a different Context cannot
		// switch the file in use.
		if(sp == null || ed == null) {
			sp = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
			ed = sp.edit();
		}
	}
	
	public String getString(String key, String nullVal) {
		return sp.getString(key, nullVal);
	}
	
	public void saveString(String key, String value) {
		// commit writes on the calling thread and returns only after the write finishes; all
		// setters share the single editor ed.
		ed.putString(key, value).commit();
	}
	
	public String getAdMD() {
		return sp.getString("ad_md", "");
	}
	
	public void saveAdMD(String md) {
		ed.putString("ad_md", md).commit();
	}
	
	public String getAdSRC() {
		return sp.getString("ad_url_src", "");
	}
	
	public void saveAdSRC(String adSRC) {
		ed.putString("ad_url_src", adSRC).commit();
	}
	
	public String getAdUA() {
		return sp.getString("ad_user_agent", "");
	}
	
	public void saveAdUA(String adUA) {
		ed.putString("ad_user_agent", adUA).commit();
	}
	
	public String getAdErrorUrl() {
		return sp.getString("ad_error_url", "");
	}
	
	public void saveAdErrorUrl(String adErrorUrl) {
		ed.putString("ad_error_url", adErrorUrl).commit();
	}
	
	/**
	 * 保存下载资源类型请求的可下载最大数
	 * @param limitNum
	 */
	public void saveAdPreDownLimit(int limitNum) {
		ed.putInt("ad_req_pre_down_limit", limitNum).commit();
	}
	
	public int getAdPreDownLimit() {
		// The limit, its update time, the last download time and the downloaded count all read as
		// 0 until they are first saved.
		return sp.getInt("ad_req_pre_down_limit", 0);
	}
	
	/**
	 * 保存下载资源类型请求可下载数量更新的时间
	 * @param time
	 */
	public void saveAdPreDownLimitTime(long time) {
		ed.putLong("ad_req_pre_down_limit_time", time).commit();
	}
	
	public long getAdPreDownLimitTime() {
		return sp.getLong("ad_req_pre_down_limit_time", 0);
	}
	
	/**
	 * 保存最近一次下载资源类广告的时间
	 * @param time
	 */
	public void saveAdPreDownLastTime(long time) {
		ed.putLong("AD_PRE_DOWN_LAST_TIME", time).commit();
	}
	
	public long getAdPreDownLastTime() {
		return sp.getLong("AD_PRE_DOWN_LAST_TIME", 0);
	}
	
	/**
	 * 保存已下载的资源类广告数量
	 * @param num
	 */
	public void saveAdPreHasDown(int num) {
		ed.putInt("ad_req_pre_has_down", num).commit();
	}
	
	public int getAdPreHasDown() {
		return sp.getInt("ad_req_pre_has_down", 0);
	}
	
	/**
	 * 保存特殊开关
	 * @param mode
	 */
	public void saveAdSpecialSwitch(int mode) {
		ed.putInt("SPECIAL_SWITCH", mode).commit();
	}
	
	public int getAdSpecialSwitch() {
		// Reads 0 when the switch has never been stored.
		return sp.getInt("SPECIAL_SWITCH", 0);
	}
}
