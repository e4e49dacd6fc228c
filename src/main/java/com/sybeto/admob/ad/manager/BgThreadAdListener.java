package com.sybeto.admob.ad.manager;

import com.sybeto.admob.network.model.AdDownInfo;
import com.sybeto.admob.network.model.AdInfo;

import java.util.List;

/**
 * Results of an ad request, called on the request's background thread.
 */
public interface BgThreadAdListener {
	void onSuccess(int isRoll, int rollSecond, List<AdInfo> adInfoList);

	/**
	 * Not called by AdManager.loadAdData.
	 */
	void onSuccess(List<AdDownInfo> adInfoList);

	/**
	 * isNetworkError is true for transport failures and false when the server refused the request.
	 */
	void onFailed(boolean isNetworkError, String error);

	/**
	 * Background ads, called right after onSuccess.
	 */
	void onBgSuccess(List<AdInfo> listInfo);
}
