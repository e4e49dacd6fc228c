/*
 * Data holder for one downloadable app ad: identifiers, the app's name, package, size and version,
 * tracking URLs and lists, and several int and string flags. Most fields carry a ByteField index
 * numbered 0 to 27, with no gaps or repeats. realDLUrl and fromBanner have no index. Every field
 * has a plain getter and setter that store and return values and references as given, with no
 * checks, and toString prints all of them.
 */
package com.sybeto.admob.network.model;

import com.sybeto.admob.network.serializer.ByteField;

import java.util.ArrayList;

/**
 * 下载相关信息
 */
public class AdDownInfo {

	/*************************************************
	 * 字段解释
	 *************************************************/
	// 事务id
	@ByteField(index = 0)
	private String transactionId;
	// 广告id
	@ByteField(index = 1)
	private String adId;
	// 下载图标的url
	@ByteField(index = 2)
	private String iconUrl;

	// 程序包下载链接
	@ByteField(index = 3)
	private String downUrl;

	// 真正的下载地址
	private String realDLUrl;

	// 程序标识
	@ByteField(index = 4)
	private String appKey;
	// 应用名
	@ByteField(index = 5)
	private String appName;
	// 应用包名
	@ByteField(index = 6)
	private String appPackage;
	// 包尺寸
	@ByteField(index = 7)
	private long appFileSize;
	// 日志投放最小app版本
	@ByteField(index = 8)
	private int versionCode;

    /**
     * This field has no ByteField index and defaults to 0 until setFromBanner is called.
     */
    private int fromBanner = 0;

	// 下载跟踪url
	@ByteField(index = 9)
	private String downLogUrl;
	// 激活跟踪url
	@ByteField(index = 10)
	private String installLogUrl;
	// 日志所属广告位id
	@ByteField(index = 11)
	private String logId;

	/**
	 * Index 12 is an int that stays 0 unless setFrom is called.
	 */
	@ByteField(index = 12)
	private int from;
	// 基带，预下载的标志，1表示预下载，0表示非预下载。
	@ByteField(index = 13)
	private String preDown;
	// 激活后序 0 表示需要激活后续步骤， 1 表示不需要激活后续步骤
	@ByteField(index = 14)
	private String install;

	/**
	 * The reserved strings at indices 15 to 17 are given no meaning in this class and stay null
	 * unless set.
	 */
	@ByteField(index = 15)
	private String reserved3;

	@ByteField(index = 16)
	private String reserved4;

	@ByteField(index = 17)
	private String reserved5;

	/**
	 * The tracing lists at indices 18 to 20 start as null, so readers must null-check before
	 * iterating them.
	 */
	@ByteField(index = 18)
	private ArrayList<String> downTracings;

	@ByteField(index = 19)
	private ArrayList<String> downFinishTracings;

	@ByteField(index = 20)
	private ArrayList<String> installTracings;

	/**
	 * Unlike the other lists, this one is public and starts as an empty list. It can be iterated
	 * without a null check unless setStartTracing later stores null.
	 */
	@ByteField(index = 21)
	public ArrayList<String> startTracing = new ArrayList<String>();

	/**
	 * Both averages are plain ints that default to 0; this class does not fix their unit.
	 */
	@ByteField(index = 22)
	private int avgClickTime;

	@ByteField(index = 23)
	private int avgShowTime;

	/**
	 * This int flag defaults to 0, and no value range is enforced here.
	 */
	@ByteField(index = 24)
	private int notDelete;

	/**
	 * The reserved strings at indices 25 and 26 follow the same pattern as 15 to 17 and default to
	 * null.
	 */
	@ByteField(index = 25)
	private String reserved1;

	@ByteField(index = 26)
	private String reserved2;

	/**
	 * Index 27 is the highest in use; this int flag defaults to 0.
	 */
	@ByteField(index = 27)
	private int isContinueDownload;


	/**
	 * realDLUrl is kept apart from downUrl, and its setter is the only way it gets a value.
	 */
	public String getRealDLUrl() {
		return realDLUrl;
	}

	public void setRealDLUrl(String realDLUrl) {
		this.realDLUrl = realDLUrl;
	}

	public int getFromBanner() {
		return fromBanner;
	}

	public void setFromBanner(int fromBanner) {
		this.fromBanner = fromBanner;
	}

	/**
	 * This returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public ArrayList<String> getDownTracings() {
		return downTracings;
	}

	/**
	 * The caller's list reference is stored as is, including null.
	 */
	public void setDownTracings(ArrayList<String> downTracings) {
		this.downTracings = downTracings;
	}

	public ArrayList<String> getInstallTracings() {
		return installTracings;
	}

	public void setInstallTracings(ArrayList<String> installTracings) {
		this.installTracings = installTracings;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	/**
	 * The size is a long, so values beyond the int range fit without overflow.
	 */
	public long getAppFileSize() {
		return appFileSize;
	}

	public void setAppFileSize(long appFileSize) {
		this.appFileSize = appFileSize;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownLogUrl() {
		return downLogUrl;
	}

	public void setDownLogUrl(String downLogUrl) {
		this.downLogUrl = downLogUrl;
	}

	public String getInstallLogUrl() {
		return installLogUrl;
	}

	public void setInstallLogUrl(String installLogUrl) {
		this.installLogUrl = installLogUrl;
	}

	public ArrayList<String> getDownFinishTracings() {
		return downFinishTracings;
	}

	public void setDownFinishTracings(ArrayList<String> downFinishTracings) {
		this.downFinishTracings = downFinishTracings;
	}

	public String getPreDown() {
		return preDown;
	}

	public void setPreDown(String preDown) {
		this.preDown = preDown;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public String getReserved4() {
		return reserved4;
	}

	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}

	public String getReserved5() {
		return reserved5;
	}

	public void setReserved5(String reserved5) {
		this.reserved5 = reserved5;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getInstall() {
		return install;
	}

	public void setInstall(String install) {
		this.install = install;
	}

	/**
	 * This returns the same list object that the public startTracing field exposes.
	 */
	public ArrayList<String> getStartTracing() {
		return startTracing;
	}

	/**
	 * Passing null here replaces the empty-list default, after which readers need a null check.
	 */
	public void setStartTracing(ArrayList<String> startTracing) {
		this.startTracing = startTracing;
	}

	public int getAvgClickTime() {
		return avgClickTime;
	}

	public void setAvgClickTime(int avgClickTime) {
		this.avgClickTime = avgClickTime;
	}

	public int getAvgShowTime() {
		return avgShowTime;
	}

	public void setAvgShowTime(int avgShowTime) {
		this.avgShowTime = avgShowTime;
	}

	public int getNotDelete() {
		return notDelete;
	}

	public void setNotDelete(int notDelete) {
		this.notDelete = notDelete;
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

	/**
	 * The value comes back as the raw int, not a boolean, so callers must compare it against the
	 * codes they expect.
	 */
	public int getIsContinueDownload() {
		return isContinueDownload;
	}

	public void setIsContinueDownload(int isContinueDownload) {
		this.isContinueDownload = isContinueDownload;
	}

	@Override
	public String toString() {
		// Lists print in ArrayList form such as [a, b], and unset lists print null. The unindexed
		// realDLUrl and fromBanner are included as well.
		return "AdDownInfo [transactionId=" + transactionId + ", adId=" + adId
				+ ", iconUrl=" + iconUrl + ", downUrl=" + downUrl
				+ ", realDLUrl=" + realDLUrl + ", appKey=" + appKey
				+ ", appName=" + appName + ", appPackage=" + appPackage
				+ ", appFileSize=" + appFileSize + ", versionCode="
				+ versionCode + ", downLogUrl=" + downLogUrl
				+ ", installLogUrl=" + installLogUrl + ", logId=" + logId
				+ ", from=" + from + ", preDown=" + preDown + ", install="
				+ install + ", reserved3=" + reserved3 + ", reserved4="
				+ reserved4 + ", reserved5=" + reserved5 + ", downTracings="
				+ downTracings + ", downFinishTracings=" + downFinishTracings
				+ ", installTracings=" + installTracings + ", startTracing="
				+ startTracing + ", avgClickTime=" + avgClickTime
				+ ", avgShowTime=" + avgShowTime + ", notDelete=" + notDelete
				+ ", reserved1=" + reserved1 + ", reserved2=" + reserved2
				+ ", isContinueDownload=" + isContinueDownload
				+ ", fromBanner=" + fromBanner + "]";
	}

}
