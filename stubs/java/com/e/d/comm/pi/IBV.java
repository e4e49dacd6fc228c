package com.e.d.comm.pi;

import android.view.View;

import com.e.d.comm.adevent.ADListener;

/**
 * Stand-in for an outside ad SDK's banner view interface, which no registry serves.
 */
public interface IBV {
	void setADListener(ADListener adListener);

	void fetchAd();

	void destroy();

	View getView();
}
