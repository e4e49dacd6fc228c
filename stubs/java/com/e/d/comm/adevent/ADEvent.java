package com.e.d.comm.adevent;

/**
 * Stand-in for an outside ad SDK's event, which no registry serves (ad services are not
 * rebuilt): a type and its parameters.
 */
public class ADEvent {
	private final int type;
	private final Object[] paras;

	public ADEvent(int type) {
		this(type, new Object[0]);
	}

	public ADEvent(int type, Object[] paras) {
		this.type = type;
		this.paras = paras;
	}

	public int getType() {
		return type;
	}

	public Object[] getParas() {
		return paras;
	}
}
