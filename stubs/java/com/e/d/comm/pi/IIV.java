package com.e.d.comm.pi;

import android.view.View;

import com.e.d.comm.adevent.ADListener;

/**
 * Stand-in for an outside ad SDK's popup ad interface, which no registry serves.
 */
public interface IIV {
	void loadAd();

	void show(View view);

	void setADListener(ADListener adListener);

	void destroy();
}
