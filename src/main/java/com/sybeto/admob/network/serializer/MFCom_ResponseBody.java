package com.sybeto.admob.network.serializer;

import java.io.Serializable;

/**
 * Base of every response: a result code, 0 for success, and its message.
 */
public class MFCom_ResponseBody implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexes 0 and 1 are taken here; subclass fields are sorted together with these and need
	 * other indexes.
	 */
	@ByteField(index = 0)
	private int result;
	@ByteField(index = 1)
	private String resultMsg;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
