/*
 * Plain holder for one row. Every field is read and written only through its getter and setter,
 * with no checks or defaults beyond Java's zero and null.
 */
package com.sybeto.admob.download.db;

/**
 * One row of the user alive table: how often an app was started today.
 */
public class UserAliveInfo {
	/**
	 * Package name that identifies which app the row counts.
	 */
	private String appPackagename;
	private int startTimes;
	private int doTimes;
	private int mark;
	/**
	 * Stored as a long; the shown code sets no unit or default for it.
	 */
	private long createTime;
	private String reserved1;
	private String reserved2;

	public String getAppPackagename() {
		return appPackagename;
	}
	public void setAppPackagename(String appPackagename) {
		this.appPackagename = appPackagename;
	}
	public int getStartTimes() {
		return startTimes;
	}
	public void setStartTimes(int startTimes) {
		this.startTimes = startTimes;
	}
	public int getDoTimes() {
		return doTimes;
	}
	public void setDoTimes(int doTimes) {
		this.doTimes = doTimes;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getReserved1() {
		return reserved1;
	}
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	public String getReserved2() {
		return reserved2;
	}
	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}
}
