/*
 * Deprecated plain holder for a pre-download record: package, version, APK URL, three lists of
 * tracking URLs, state, a date string and file size, with getters, setters and a toString.
 * PreDLDao reads and writes DownloadInfo rather than this class.
 */
package com.sybeto.admob.download.db;

import java.util.ArrayList;

@Deprecated
public class PreDLInfo {
	private String pkgName;
	private int verCode;
	private String dlApkUrl;

	/**
	 * The list setters keep the caller's list objects as given, so later changes to those lists
	 * show through the getters.
	 */
	private ArrayList<String> startUrls;
	private ArrayList<String> finishUrls;
	private ArrayList<String> installUrls;

	private int dlState;
	/**
	 * The date is kept here as a String, unlike the millisecond times the DAOs store.
	 */
	private String dlDate;
	private long fileSize;

	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public String getDlApkUrl() {
		return dlApkUrl;
	}
	public void setDlApkUrl(String dlUrl) {
		this.dlApkUrl = dlUrl;
	}
	public ArrayList<String> getStartUrls() {
		return startUrls;
	}
	public void setStartUrls(ArrayList<String> startUrls) {
		this.startUrls = startUrls;
	}
	public ArrayList<String> getFinishUrls() {
		return finishUrls;
	}
	public void setFinishUrls(ArrayList<String> finishUrls) {
		this.finishUrls = finishUrls;
	}
	public ArrayList<String> getInstallUrls() {
		return installUrls;
	}
	public void setInstallUrls(ArrayList<String> installUrls) {
		this.installUrls = installUrls;
	}

	public int getDlState() {
		return dlState;
	}
	public void setDlState(int dlState) {
		this.dlState = dlState;
	}
	public String getDlDate() {
		return dlDate;
	}
	public void setDlDate(String dlDate) {
		this.dlDate = dlDate;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	@Override
	public String toString() {
		return "PreDLInfo [pkgName=" + pkgName + ", verCode=" + verCode
				+ ", dlApkUrl=" + dlApkUrl + ", startUrls="
				+ startUrls + ", finishUrls=" + finishUrls
				+ ", installUrls=" + installUrls
				+ ", dlState=" + dlState + ", dlDate=" + dlDate + ", fileSize=" + fileSize + "]";
	}

}
