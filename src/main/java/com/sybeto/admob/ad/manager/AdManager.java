/*
 * Sends one ad request on a new thread per call and gives the parsed answer to the listener on
 * that thread. The request bundles terminal info, capability and the latest download and install
 * records; it is serialized to bytes and POSTed as an octet stream. The reply is deserialized into
 * a GetAdResp. A nonzero result or any IOException goes to onFailed. On success, the error-log
 * URL, the pre-download limit and the server domain are stored, then onSuccess runs, followed by
 * onBgSuccess.
 */
package com.sybeto.admob.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sybeto.admob.config.GlobalConfig;
import com.sybeto.admob.download.db.DLInfoDao;
import com.sybeto.admob.network.protocol.GetAdReq;
import com.sybeto.admob.network.protocol.GetAdResp;
import com.sybeto.admob.network.serializer.ByteSerializer;
import com.sybeto.admob.utils.AdPreferenceUtil;
import com.sybeto.admob.utils.AdTerInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad server for ads. Requests go to the server domain of the last response, or else to
 * the address in the system property "admob.server".
 */
public class AdManager {

	private static AdManager instance;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void loadAdData(final Context context, final String adId, final String appId, final String channelId,
			final BgThreadAdListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetAdResp resp;
				try {
					GetAdReq req = new GetAdReq();
					req.setTerminalInfo(AdTerInfoUtil.getTerminalInfo(context, appId, channelId));
					req.setAdId(adId);
					req.setCapablity(GlobalConfig.CAP);
					req.setDlList(DLInfoDao.getInstance().queryLatestDLInfo(context));
					req.setDownNotInstall(DLInfoDao.getInstance().queryLatestPackageInfo(context, false));
					req.setDownAndInstall(DLInfoDao.getInstance().queryLatestPackageInfo(context, true));
					byte[] answer = post(serverUrl(context), ByteSerializer.serialize(req));
					resp = ByteSerializer.deserialize(answer, GetAdResp.class);
				} catch (IOException e) {
					listener.onFailed(true, String.valueOf(e.getMessage()));
					return;
				}
				// A refusal from the server is reported with isNetworkError false and the server's
				// own message, and no preferences are saved.
				if (resp.getResult() != 0) {
					listener.onFailed(false, resp.getResultMsg());
					return;
				}
				AdPreferenceUtil prefs = AdPreferenceUtil.getInstance(context);
				prefs.saveAdErrorUrl(resp.getErrorLogServerUrl());
				prefs.saveAdPreDownLimit(resp.getPreLimit());
				// Saved before the listener runs, so a request started from inside the callbacks
				// already goes to the new domain.
				prefs.saveAdSRC(resp.getServerDomain());
				listener.onSuccess(resp.getIsRoll(), resp.getRollsec(), resp.getAdInfos());
				listener.onBgSuccess(resp.getBgAdInfoList());
			}
		}).start();
	}

	private static String serverUrl(Context context) {
		String domain = AdPreferenceUtil.getInstance(context).getAdSRC();
		// With no saved domain, as on the first request, the "admob.server" property is used. If
		// that is also unset, post throws an IOException.
		return TextUtils.isEmpty(domain) ? System.getProperty("admob.server") : domain;
	}

	private static byte[] post(String url, byte[] body) throws IOException {
		if (TextUtils.isEmpty(url)) {
			throw new IOException("no ad server address");
		}
		// The URL comes from serverUrl and must be a full http or https address, or the URL
		// constructor or the cast fails.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
			// Any status other than 200 fails, including other 2xx codes.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("ad server answered " + con.getResponseCode());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = con.getInputStream()) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
			}
			return bytes.toByteArray();
		} finally {
			// Runs even when writing or reading throws, so the connection is always released.
			con.disconnect();
		}
	}
}
