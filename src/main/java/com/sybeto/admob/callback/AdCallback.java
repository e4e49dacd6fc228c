/*
 * Callback pair reporting an ad request's failure cause or loaded dimensions.
 */
package com.sybeto.admob.callback;

public interface AdCallback {
    /**
     * 广告请求失败
     */
    void onFailed(boolean isNetworkError, String error);

    /**
     * 广告请求成功
     */
    void onSuccess(int width, int height);
}
