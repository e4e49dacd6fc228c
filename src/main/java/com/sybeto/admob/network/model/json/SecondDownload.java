/*
 * Holds an integer ret and a SecondDownloadData payload behind plain accessors; toString prints
 * both, showing data through its own toString or as null.
 */
package com.sybeto.admob.network.model.json;

public class SecondDownload {
	int ret;
	SecondDownloadData data;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public SecondDownloadData getData() {
		return data;
	}
	public void setData(SecondDownloadData data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "SecondDownload [ret=" + ret + ", data=" + data + "]";
	}


}
