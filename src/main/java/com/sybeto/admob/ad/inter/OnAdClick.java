package com.sybeto.admob.ad.inter;

/**
 * Told when the user taps an ad.
 */
public interface OnAdClick {
	/**
	 * Called after the click is reported and before the ad's action runs.
	 */
	void onAdClick();
}
