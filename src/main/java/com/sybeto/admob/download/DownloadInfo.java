package com.sybeto.admob.download;

import java.util.ArrayList;

/**
 * Mutable holder for one download task's fields; no setter validates or copies its argument, so
 * callers share any list they pass in.
 */
public class DownloadInfo {

	
	/**
	 * Like every String field here, it is null until set, and toString prints it as "null".
	 */
	private String transactionId;

    private String adId;
    
	private String appName;
	
	private String pkgName;
	
	private int verCode;
	
	private String appKey;
	
	private String logId;
	
	private int from;
	
	/**
	 * Both sizes start at 0 and are set independently; nothing here keeps dlSize at or below
	 * fileSize.
	 */
	private long fileSize;
	
	private long dlSize;
	
	private String dlUrl;
	
	/**
	 * Holds whatever int the setter is given; no range or set of allowed states is enforced in
	 * this class.
	 */
	private int dlState;
	
	/**
	 * Defaults to false until setTaskFlag is called.
	 */
	private boolean taskFlag;
	
	/**
	 * Every tracking list starts as null, not empty, until its setter runs, so readers must check
	 * for null before iterating.
	 */
	private ArrayList<String> startDLTrackings;
	private ArrayList<String> dlFinishTrackings;

	private ArrayList<String> installTrackings;
	

	/**
	 * The install and preDl flags are plain ints defaulting to 0; this class gives no meaning to
	 * other values.
	 */
	private int install;
	
	private int preDl;
	
	public int getPreDl() {
		return preDl;
	}

	public void setPreDl(int preDl) {
		this.preDl = preDl;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}




	
	private ArrayList<String> startTrackings;
	
	private int avgClickTime;
	
	private int avgShowTime;
	
	/**
	 * Stored as a long, unlike the int average times, so a millisecond timestamp fits without
	 * overflow.
	 */
	private long setupTime;
	
	private String clickCtl;
	
	/**
	 * Defaults to 0 like the other int fields; any value is accepted as given.
	 */
	private int noDelete;
	
	private ArrayList<String> deeplinkReportList;

	private String deeplink;
	
	
	/**
	 * Get the appName attribute
     */
	public String getAppName() {
		return appName;
	}

	/**
	 * Set the appName attribute
     */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * Get the pkgName attribute
     */
	public String getPkgName() {
		return pkgName;
	}

	/**
	 * Set the pkgName attribute
     */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * Get the verCode attribute
     */
	public int getVerCode() {
		return verCode;
	}

	/**
	 * Set the verCode attribute
     */
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	/**
	 * Get the appKey attribute
     */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * Set the appKey attribute
     */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Get the logId attribute
     */
	public String getLogId() {
		return logId;
	}

	/**
	 * Set the logId attribute
     */
	public void setLogId(String logId) {
		this.logId = logId;
	}

	/**
	 * Get the from attribute
     */
	public int getFrom() {
		return from;
	}

	/**
	 * Set the from attribute
     */
	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Get the fileSize attribute
     */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Set the fileSize attribute
     */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Get the dlSize attribute
     */
	public long getDlSize() {
		return dlSize;
	}

	/**
	 * Set the dlSize attribute
     */
	public void setDlSize(long dlSize) {
		this.dlSize = dlSize;
	}

	/**
	 * Get the dlUrl attribute
     */
	public String getDlUrl() {
		return dlUrl;
	}

	/**
	 * Set the dlUrl attribute
     */
	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}
	
	/**
	 * Get the dlState attribute
     */
	public int getDlState() {
		return dlState;
	}

	/**
	 * Set the dlState attribute
     */
	public void setDlState(int dlState) {
		this.dlState = dlState;
	}

	/**
	 * Get the taskFlag attribute
     */
	public boolean getTaskFlag() {
		return taskFlag;
	}

	/**
	 * Set the taskFlag attribute
     */
	public void setTaskFlag(boolean taskFlag) {
		this.taskFlag = taskFlag;
	}
	
	
	/**
	 * Get the startDLTrackings attribute
     */
	public ArrayList<String> getStartDLTrackings() {
		// Returns the held list itself, not a copy; edits made by the caller change this object's
		// state.
		return startDLTrackings;
	}

	/**
	 * Set the startDLTrackings attribute
     */
	public void setStartDLTrackings(ArrayList<String> startDLTrackings) {
		// Stores the caller's list itself, so later changes made through either reference are seen
		// by both.
		this.startDLTrackings = startDLTrackings;
	}
	
	/**
	 * Get the dlFinishTrackings attribute
     */
	public ArrayList<String> getDlFinishTrackings() {
		return dlFinishTrackings;
	}

	/**
	 * Set the dlFinishTrackings attribute
     */
	public void setDlFinishTrackings(ArrayList<String> dlFinishTrackings) {
		this.dlFinishTrackings = dlFinishTrackings;
	}
	
	/**
	 * Get the installTrackings attribute
     */
	public ArrayList<String> getInstallTrackings() {
		return installTrackings;
	}

	/**
	 * Set the installTrackings attribute
     */
	public void setInstallTrackings(ArrayList<String> installTrackings) {
		this.installTrackings = installTrackings;
	}
	
	/**
	 * Get the startTrackings attribute
     */
	public ArrayList<String> getStartTrackings() {
		return startTrackings;
	}

	/**
	 * Set the startTrackings attribute
     */
	public void setStartTrackings(ArrayList<String> startTrackings) {
		this.startTrackings = startTrackings;
	}
	
	/**
	 * Get the avgClickTime attribute
     */
	public int getAvgClickTime() {
		return avgClickTime;
	}

	/**
	 * Set the avgClickTime attribute
     */
	public void setAvgClickTime(int avgClickTime) {
		this.avgClickTime = avgClickTime;
	}
	
	/**
	 * Get the avgShowTime attribute
     */
	public int getAvgShowTime() {
		return avgShowTime;
	}

	/**
	 * Set the avgShowTime attribute
     */
	public void setAvgShowTime(int avgShowTime) {
		this.avgShowTime = avgShowTime;
	}
	
	/**
	 * Get the setupTime attribute
     */
	public long getSetupTime() {
		return setupTime;
	}

	/**
	 * Set the setupTime attribute
     */
	public void setSetupTime(long setupTime) {
		this.setupTime = setupTime;
	}

	/**
	 * Get the clickCtl attribute
     */
	public String getClickCtl() {
		return clickCtl;
	}

	/**
	 * Set the clickCtl attribute
     */
	public void setClickCtl(String clickCtl) {
		this.clickCtl = clickCtl;
	}
	
	/**
	 * Get the noDelete attribute
     */
	public int getNoDelete() {
		return noDelete;
	}

	/**
	 * Set the noDelete attribute
     */
	public void setNoDelete(int noDelete) {
		this.noDelete = noDelete;
	}
	
	/**
	 * Get the transactionId attribute
     */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Set the transactionId attribute
     */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	

	/**
	 * Get the adId attribute
     */
	public String getAdId() {
		return adId;
	}

	/**
	 * Set the adId attribute
     */
	public void setAdId(String adId) {
		this.adId = adId;
	}
	
	
	/**
	 * Get the deeplinkReportList attribute
     */
	public ArrayList<String> getDeeplinkReportList() {
		return deeplinkReportList;
	}

	/**
	 * Set the deeplinkReportList attribute
     */
	public void setDeeplinkReportList(ArrayList<String> deeplinkReportList) {
		this.deeplinkReportList = deeplinkReportList;
	}
	
	
	/**
	 * Get the deeplink attribute
     */
	public String getDeeplink() {
		return deeplink;
	}

	/**
	 * Set the deeplink attribute
     */
	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}

	@Override
	public String toString() {
		// Includes every field, so the output carries all the URLs and tracking lists; a field
		// added later must be appended here by hand to show up.
		return "DownloadInfo [transactionId=" + transactionId + ", adId=" + adId + ", appName="
				+ appName + ", pkgName=" + pkgName + ", verCode="
				+ verCode + ", appKey=" + appKey + ", logId=" + logId
				+ ", from=" + from + ", fileSize=" + fileSize + ", dlSize="
				+ dlSize + ", dlUrl=" + dlUrl + ", dlState=" + dlState
				+ ", taskFlag=" + taskFlag + ", startDLTrackings="
				+ startDLTrackings + ", dlFinishTrackings=" + dlFinishTrackings
				+ ", installTrackings=" + installTrackings + ", install="
				+ install + ", preDl=" + preDl + ", startTrackings="
				+ startTrackings + ", avgClickTime=" + avgClickTime
				+ ", avgShowTime=" + avgShowTime + ", setupTime=" + setupTime
				+ ", clickCtl=" + clickCtl + ", noDelete=" + noDelete
				+ ", deeplinkReportList=" + deeplinkReportList + ", deeplink="
				+ deeplink + "]";
	}

}
