package com.sybeto.admob.callback;

/**
 * Callback for the result of an ad request.
 */
public interface AdCallback {
    /**
     * 广告请求失败
     */
    void onFailed(boolean isNetIssue, String arg0);

    /**
     * 广告请求成功
     */
    void onSuccess(int arg0, int arg1);
}
