/*
 * Sends ad tracking requests for display, click, deep-link, download and app-start events and
 * fills callback macros into the URLs. Requests outside 200–399 are relayed to a configured error
 * URL. Before each send, a method reads a per-event-type record kept through FileUtil, made of
 * "&"-joined MD5 hashes of URL plus transaction id, and skips URLs already recorded. The hash is
 * appended before the request goes out, so a request that fails is not sent again on a later call.
 * The reporting methods are static synchronized, so these read-append-write steps run one at a
 * time. The class also checks installed packages and builds a download report URL that carries
 * device parameters.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.sybeto.admob.imageloader.Md5Util;
import com.sybeto.admob.network.callback.AdReqCallBack;
import com.sybeto.admob.network.model.AdDownInfo;
import com.sybeto.admob.network.model.AdInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdReportUtil {
	
	/**
	 * These constants are second keys for FileUtil records, one per event type; every record uses
	 * REPORT_URL as its first key.
	 */
	private static final String URL_CLICK = "URL_CLICK";

	private static final String URL_DEEP = "URL_DEEP";
	
	private static final String URL_DOWN = "URL_DOWN";
	
	private static final String URL_SHOW = "URL_SHOW";
	
	private static final String URL_VIDEO_START = "URL_VIDEO_START";
	
	private static final String URL_VIDEO_END = "URL_VIDEO_END";
	
	private static final String URL_START = "URL_START";
		
	private static final String REPORT_URL = "REPORT_URL";
	
	/**
	 * 展示上报
	 */
	public synchronized static void adDisplayReport(final Context context, AdInfo adinfo) {
		
		IyLog.i("adDisplayReport adinfo pkg name : " + adinfo.getAppPackage());
		IyLog.i("trancationId : " + adinfo.getTransactionId());
		
		long time = System.currentTimeMillis();
		// The user agent comes from preferences and is an empty string if none was saved.
		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		//展示监测链接上报
		for(String temp : adinfo.displayTracing){
			// The record is read again on each iteration, so a hash stored earlier in this same
			// loop is seen and a repeated URL is skipped.
			String temp2 = FileUtil.getInfoLoc(context, REPORT_URL, URL_SHOW);
			//本地准备记录的string
			final String checkTemp = Md5Util.stringToMD5(temp + adinfo.getTransactionId());
			
			// The test is a plain substring check on the whole joined record.
			if(temp2 != null && temp2.contains(checkTemp)){
				//本地存储文件中已经包含此url的Md5，说明之前已经上报过，跳过
				IyLog.w("display report second time ！！");
			}else{
				//本地存储文件中不包含此url的Md5，则先保存url的MD5，再上报
				FileUtil.keepInfoLoc(context, REPORT_URL, URL_SHOW, temp2+"&"+checkTemp);
				
				if (temp != null) {
					// time is taken once before the loop, so every display URL in one call gets
					// the same value; for example, with time 5000, t=cb_time becomes t=5000.
					temp = temp.replace("cb_time", time+"");
				}
				
				AdHttpUtil.getInstance().sendRequest(userAgent, temp, new AdReqCallBack() {
					@Override
					public void onResponse(int code, String callbackUrl) {
						// Codes outside 200–399 are relayed with act=1, and this includes the
						// AdHttpUtil codes -1, 1, 5 and 6.
						if(code < 200 || code >= 400) {
							IyLog.i(" display report " + callbackUrl);
							reportOurServer(context, 1, callbackUrl, code);
						}
					}
				});
			}
		}
	}

	/**
	 * 点击上报
	 * @param context
	 * @param adinfo
	 * @param srcFlag : true 时追加 src2=0，否则追加 src2=1（仅限含 ?enc= 的链接）
	 * @param mDx 按下 x 坐标
	 * @param mDy 按下 y 坐标
	 * @param mUx 抬起 x 坐标
	 * @param mUy 抬起 y 坐标
	 * @param aDx cb_adown_x 的值
	 * @param aDy cb_adown_y 的值
	 * @param aUx cb_aup_x 的值
	 * @param aUy cb_aup_y 的值
	 * @param timestamp cb_time 的值
	 */
	public synchronized static void adClickReport(final Context context, AdInfo adinfo, boolean srcFlag, int mDx, int mDy,
			int mUx, int mUy, int aDx, int aDy, int aUx, int aUy, long timestamp) {
		
		IyLog.i("ad click report pkg name : " + adinfo.getAppPackage());
		
		// With no click list the method returns before reading the user agent or any record.
		if(adinfo.clickTracing == null){
			return;
		}
		String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		
		//点击监测上报  START
		for(int i = 0; i < adinfo.clickTracing.size(); i++){
			String temp = adinfo.clickTracing.get(i);
			final String checkTem = Md5Util.stringToMD5(temp + adinfo.getTransactionId());
			
			String temp2 = FileUtil.getInfoLoc(context, REPORT_URL, URL_CLICK);
			if(temp2 != null && temp2.contains(checkTem)){
				//本地存储文件中已经包含此url的Md5，说明之前已经上报过，跳过
				IyLog.w("click report second time ！！");
			}else{
				//本地存储文件中不包含此url的Md5，则先保存url的MD5，再上报
				FileUtil.keepInfoLoc(context, REPORT_URL, URL_CLICK, temp2+"&"+checkTem);
				
				// src2 is added only to links that contain ?enc=; for example, with srcFlag true,
				// x?enc=abc becomes x?enc=abc&src2=0, and other links are unchanged.
				if (srcFlag && temp.contains("?enc=")) {
					temp = temp + "&src2=0";
				}else if (!srcFlag && temp.contains("?enc=")) {
					temp = temp + "&src2=1";
				}
				
				//增加点击坐标参数
				if (temp != null) {
					// replaceAll takes a regex, but these macro names are only letters and
					// underscores, so they match literally. No name is contained in another, so
					// the order does not change the result. For example, with mDx=10 and aDx=3,
					// x=cb_down_x&ax=cb_adown_x becomes x=10&ax=3.
					temp = temp.replaceAll("cb_down_x", mDx+"").replaceAll("cb_down_y", mDy+"").replaceAll("cb_up_x", mUx+"").replaceAll("cb_up_y", mUy+"").replaceAll("cb_adown_x", aDx+"").replaceAll("cb_adown_y", aDy+"").replaceAll("cb_aup_x", aUx+"").replaceAll("cb_aup_y", aUy+"").replaceAll("cb_time", timestamp+"");
				}
				
				IyLog.i("reportUrl : " + temp);
					
				AdHttpUtil.getInstance().sendRequest(userAgent, temp, new AdReqCallBack(){
						@Override
						public void onResponse(int code, String callbackUrl) {
							if(code < 200 || code >= 400) {
								// Failed click requests are relayed with act=2.
								reportOurServer(context, 2, callbackUrl,code);
							}
						}
					});
			}
		}
		// 点击监测上报  END
	}
	
	/**
	 * 发送 deep link tracing 
	 * @param context
	 * @param tracings
	 */
	public synchronized static void adDeeplinkReport(final Context context, List<String> tracings, AdInfo adInfo){
		
		IyLog.i("ad deeplink report");
		
		if(tracings == null || tracings.size()<=0){
			IyLog.w("deeplink tracing : "+ tracings);
			return;
		}

		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		
		for (int i = 0; i < tracings.size(); i++) {
			String reportUrl = tracings.get(i);
			// Without an AdInfo, the dedup key is the hash of the URL alone.
			String checkTem = Md5Util.stringToMD5(reportUrl);
			if (adInfo != null) {
				checkTem = Md5Util.stringToMD5(reportUrl + adInfo.getTransactionId());
			}
			
			String temp2 = FileUtil.getInfoLoc(context, REPORT_URL, URL_DEEP);
			if (temp2 != null && temp2.contains(checkTem)) {
				//本地存储文件中已经包含此url的Md5，说明之前已经上报过，跳过
				IyLog.w("deeplink report second time ！！");
			}else{
				//本地存储文件中不包含此url的Md5，则先保存url的MD5，再上报
				FileUtil.keepInfoLoc(context, REPORT_URL, URL_DEEP, temp2+"&"+checkTem);
				
				IyLog.i("reportUrl : " + reportUrl);
				IyLog.i("reportUrl : " + reportUrl);
				AdHttpUtil.getInstance().sendRequest(userAgent, reportUrl, new AdReqCallBack() {
					@Override
					public void onResponse(int code, String callbackUrl) {
						if (code < 200 || code >= 400) {
							// Failed deep-link requests are relayed with act=12.
							reportOurServer(context, 12, callbackUrl, code);
						}
					}
				});
			}
			
		}

	}
	
	public synchronized static void adDownloadReport(final Context context, String trnId, 
			String dReportUrl, final int step) {
		IyLog.i("ad download report ");
		IyLog.i("dReportUrl : " + dReportUrl);
		IyLog.i("dReportUrl md5 : " + Md5Util.stringToMD5(dReportUrl));
		
		// The key is the URL plus trnId, so each URL and transaction pair is sent at most once,
		// whatever the step.
		final String checkTem = Md5Util.stringToMD5(dReportUrl + trnId);
		if(TextUtils.isEmpty(dReportUrl)){
			return;
		}
		//本地存储中已有此MD5的直接return，不再上报
		
		String temp2 = FileUtil.getInfoLoc(context, REPORT_URL, URL_DOWN);
		if(temp2 != null && temp2.contains(checkTem)){
			//本地存储文件中已经包含此url的Md5，说明之前已经上报过，直接return
			IyLog.w("this apk already reported !! step is " + step);
			return ;
		}else{
			//本地存储文件中不包含此url的Md5，则先保存url的MD5，再上报
			FileUtil.keepInfoLoc(context, REPORT_URL, URL_DOWN, temp2+"&"+checkTem);
		}
		
		
		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		IyLog.i("dReportUrl = " + dReportUrl);
		
		AdHttpUtil.getInstance().sendRequest(userAgent, dReportUrl, new AdReqCallBack(){
			@Override
			public void onResponse(int code, String callbackUrl) {

					if(code >= 200 && code < 400) {
						//上报成功
					} else {
						
						// For download reports, the caller's step value is used as the act code.
						reportOurServer(context, step, callbackUrl, code);
					}
				}
			});
		// This line is logged once the request is queued, before any response arrives.
		IyLog.i("download report ok step is " + step);
	}
	
	/**
	 * application start 接受程序启动
	 * @param context
	 * @param trnId
	 * @param startReportUrl
	 */
	public synchronized static void adStartAppReport(final Context context, String trnId, ArrayList<String> startReportUrl) {
		// A null or empty list returns without touching preferences or records.
		if(startReportUrl == null || startReportUrl.size() == 0) {
			return;
		}
		
		IyLog.i("trnId = " + trnId);
		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		
		for(int i=0; i<startReportUrl.size(); i++){
			String stUrl = startReportUrl.get(i);
			final String checkTem = Md5Util.stringToMD5(stUrl + trnId);
			
			//本地存储中已有此MD5的跳过，不再上报
			String temp2 = FileUtil.getInfoLoc(context, REPORT_URL, URL_START);
			if(temp2 != null && temp2.contains(checkTem)){
				//本地存储文件中已经包含此url的Md5，说明之前已经上报过，跳过
				IyLog.w("this apk already reported !!");
				// continue skips only this URL; the rest of the list is still processed.
				continue;
			}else{
				//本地存储文件中不包含此url的Md5，则先保存url的MD5，再上报
				FileUtil.keepInfoLoc(context, REPORT_URL, URL_START, temp2+"&"+checkTem);
			}
			
			AdHttpUtil.getInstance().sendRequest(userAgent, stUrl, new AdReqCallBack(){
				@Override
				public void onResponse(int code, String callbackUrl) {
					if(code >= 200 && code < 400) {
						
					} else {
						// Failed app-start requests are relayed with act=6.
						reportOurServer(context, 6, callbackUrl,code);
					}
				}
			});
		}
	}

	public synchronized static void reportOurServer(final Context context, final int action, final String reportUrl, int code) {
		
		String reportOurServerUrl = AdPreferenceUtil.getInstance(context).getAdErrorUrl();
		// When no error URL is configured, failures are dropped without any request.
		if(TextUtils.isEmpty(reportOurServerUrl)) {
			return;
		}
		String newReportUrl = reportUrl;
		try {
			// Encoding keeps the failed URL as a single eurl value; if encoding throws, the
			// unencoded value is used.
			newReportUrl = URLEncoder.encode(newReportUrl, "utf-8");
		} catch (Exception e) {

		}
		
		// Parameters are added with a leading "&"; for example, base?k=1 becomes
		// base?k=1&act=2&eurl=...&ecd=5.
		reportOurServerUrl = reportOurServerUrl + "&act=" + action + "&eurl=" + newReportUrl+"&ecd="+code;

		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		//上报服务器，由于上报失败，这里上报也不 做记录
		AdHttpUtil.getInstance().sendRequest(userAgent, reportOurServerUrl, new AdReqCallBack(){

			@Override
			public void onResponse(int code, String callbackUrl) {
				IyLog.i("report our server code:"+code);
			}
			
		});
		
	}
	
	public synchronized static void reportOurServer_check(final Context context, final int action, final String tid, String daid, String said, int cdeep, int realc) {
		
		String reportOurServerUrl = AdPreferenceUtil.getInstance(context).getAdErrorUrl();
		if(TextUtils.isEmpty(reportOurServerUrl)) {
			return;
		}
		
		// These values are appended without URL encoding, unlike eurl above.
		reportOurServerUrl = reportOurServerUrl + "&act=" + action + "&tid=" + tid + "&daid=" +daid+"&said="+said+"&clickdeep="+cdeep+"&realclick="+realc;

		final String userAgent = AdPreferenceUtil.getInstance(context).getAdUA();
		//上报服务器，这里上报也不 做记录
		AdHttpUtil.getInstance().sendRequest(userAgent, reportOurServerUrl, new AdReqCallBack(){

			@Override
			public void onResponse(int code, String callbackUrl) {
				IyLog.i("report our server code2:"+code);
			}
			
		});
		
	}
	
	/**
	 * 判断应用程序是否存在
	 * @return 有返回true,否则false
	 */
	public static boolean isApkExist(Context context,String packageName) {
		// A null or empty name returns false without querying the package manager.
		return packageName!=null&&!"".equals(packageName)?getPackageInfoByPackageName(context,packageName)!=null:false;
	}
	
	/**
	 * 获取packageinfo
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static PackageInfo getPackageInfoByPackageName(Context context,String packageName) {
		// Installed packages are listed with no extra flags and scanned in order; the first exact
		// name match is returned, or null if none matches.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo info = pinfo.get(i);
			if(info.packageName.equals(packageName)) {
				return info; 
			}
		}
		return null;
	}
	
	/**
	 * 构建BrowserType下载开发者上报地址
	 * @param context
	 * @param down_complete 为0或1，作为down_complete参数的值
	 * @param adDownInfo 下载信息封装对象
	 * @return 开发者上报监测连接
	 */
	public static String buildBTReportUrl(Context context, int down_complete, AdDownInfo adDownInfo) {
		
		String paramRes = "";
		String httpUrl = adDownInfo.getDownUrl();
		// The method returns null when the download info has no download URL.
		if(TextUtils.isEmpty(httpUrl)) {
			return null;
		}
		
		StringBuffer paramSource = new StringBuffer();
		//******************** 拼接params参数字符串 START *******************/
		Map<String, String> params = new LinkedHashMap<String, String>();

		// The timestamp is in seconds; for example, 1234567 ms gives 1234.
		params.put("timestamp", System.currentTimeMillis() / 1000 + "");// 上报时刻的时间戳，秒为单位
		params.put("download_app_name", adDownInfo.getAppName());// 待下载应用程序名
		params.put("host_app_name", AdTerInfoUtil.getAppName(context));// 宿主应用程序名
		params.put("action_type", "2");
		params.put("action", "download_list");
		params.put("product_version", "1.0");
		params.put("imei", AdTerInfoUtil.getImei(context));
		params.put("imsi", AdTerInfoUtil.getPhoneImsi(context));

		String versionRelease = "";
		try {
			versionRelease = Build.VERSION.RELEASE;
		} catch (Exception e) {

		}
		String brand = "";
		try {
			brand = Build.BRAND;
		} catch (Exception e) {

		}
		String model = "";
		try {
			model = Build.MODEL;
		} catch (Exception e) {

		}
		params.put("os_version", versionRelease);
		params.put("brand", brand);
		params.put("model", model);

		int screenw = DensityUtil.getScreenWidth(context);
		int screenh = DensityUtil.getScreenHeight(context);
		params.put("resolution", screenw + "x" + screenh);

		String localMac = AdTerInfoUtil.getLocalMacAddress(context);
		params.put("mac", localMac);

		// LinkedHashMap keeps insertion order, so the keys always appear in the order they were
		// put. Values are joined unencoded, each with a leading "&", as in
		// &timestamp=1234&download_app_name=...
		Set<Map.Entry<String, String>> paramset = params.entrySet();
		for (Map.Entry<String, String> temp1 : paramset) {
			String key = temp1.getKey();
			String value = temp1.getValue();
			paramSource.append("&");
			paramSource.append(key);
			paramSource.append("=");
			paramSource.append(value);
		}

		String paramSourceStr = paramSource.toString();
		// The whole joined string is Base64-encoded and then URL-encoded; if URL encoding throws,
		// paramRes stays "".
		String paramBase64Encode = Base64Util.buildBase64Str(paramSourceStr);
		try {
			paramRes = URLEncoder.encode(paramBase64Encode, "utf-8");
		} catch (Exception e) {
			IyLog.e("Exception e : ", e);
		}
		//******************** 拼接params参数字符串 END *******************/
		
		//******************** 拼接BrowerType连接组装参数 START *******************/
		StringBuilder source = new StringBuilder();
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("params", paramRes);
		p.put("app_key", adDownInfo.getAppKey());
		// secret is the MD5 of a fixed prefix joined with the app key.
		p.put("secret", Md5Util.stringToMD5("YOUR_SECRET_SALT" + adDownInfo.getAppKey()));
		
		// A value of 0 adds down_complete=0 and from=lc, 1 adds down_complete=1, and any other
		// value adds neither.
		if(down_complete == 0) {
			
			p.put("down_complete", "0");
			p.put("from", "lc");
		} else if(down_complete == 1){
			
			p.put("down_complete", "1");
		}
		p.put("api_version", "20");
		p.put("api_key", "YOUR_API_KEY");
		p.put("log_id", adDownInfo.getLogId());

		Iterator<Map.Entry<String, String>> it = p.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> k = it.next();
			String key = k.getKey();
			String value = k.getValue();
			source.append("&");
			source.append(key);
			source.append("=");
			source.append(value);
		}

		// The parameters are appended directly to the download URL, starting with "&" and with no
		// "?" added; for example, base?a=1 becomes base?a=1&params=...&app_key=...
		String str = source.toString();
		//******************** 拼接BrowerType连接组装参数 END *******************/
		
		return httpUrl + str;
	}
		
}
