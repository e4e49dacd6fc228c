package com.sybeto.admob.network.callback;

/**
 * Callback carrying a success flag and an untyped result object.
 */
public interface HttpReqCallBack {
	/**
	 * 
	 * @param isSucceed
	 *            是否成功
	 * @param object
	 *            返回的数据
	 */
	public void onResponse(boolean isSucceed, Object object);
}
