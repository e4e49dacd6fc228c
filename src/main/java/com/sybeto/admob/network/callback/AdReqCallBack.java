/*
 * Receives an ad request's integer status and its response body as text.
 */
package com.sybeto.admob.network.callback;

public interface AdReqCallBack {

	void onResponse(int status, String response);

}
