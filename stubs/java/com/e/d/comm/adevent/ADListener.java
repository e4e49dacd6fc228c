package com.e.d.comm.adevent;

/**
 * Stand-in for an outside ad SDK's event listener, which no registry serves.
 */
public interface ADListener {
	void onADEvent(ADEvent event);
}
