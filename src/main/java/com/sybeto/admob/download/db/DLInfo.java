package com.sybeto.admob.download.db;

/**
 * One downloaded app: its package name and when the download finished (ms).
 */
public class DLInfo {
	private String pkgName;
	private long date;

	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
}
