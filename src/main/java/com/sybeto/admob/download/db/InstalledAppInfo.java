/*
 * Serializable holder for one installed-app record as InstalledAppDao writes and reads it, with a
 * getter and setter for each field and a toString that prints all of them. The list setters keep
 * the caller's list object as given, so later changes to that list show through the getters.
 */
package com.sybeto.admob.download.db;

import java.io.Serializable;
import java.util.ArrayList;

public class InstalledAppInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -491354343581067502L;

	private int id;
	private String packageName;
	private long installTime;
	/**
	 * setTime is not among InstalledAppDao's columns, so that DAO neither stores nor restores it.
	 */
	private long setTime;
	/**
	 * Stored as one '@'-joined string in install_log_url. When reading back, the DAO gives an
	 * empty list rather than null.
	 */
	private ArrayList<String> installLogUrls;
	private ArrayList<String> startTracing;
	/**
	 * install and onDelete are stored unchanged in the is_install and no_delete integer columns.
	 */
	private int install;
	private int onDelete;
	private String trn_id;
	private String ad_id;
	private ArrayList<String> deeplinkTrackings;
	private String deeplink;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public long getInstallTime() {
		return installTime;
	}
	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}
	public ArrayList<String> getInstallLogUrls() {
		return installLogUrls;
	}
	public void setInstallLogUrls(ArrayList<String> installLogUrls) {
		this.installLogUrls = installLogUrls;
	}
	public ArrayList<String> getStartTracing() {
		return startTracing;
	}
	public void setStartTracing(ArrayList<String> startTracing) {
		this.startTracing = startTracing;
	}
	public int getInstall() {
		return install;
	}
	public void setInstall(int install) {
		this.install = install;
	}
	public long getSetTime() {
		return setTime;
	}
	public void setSetTime(long setTime) {
		this.setTime = setTime;
	}
	public int getOnDelete() {
		return onDelete;
	}
	public void setOnDelete(int onDelete) {
		this.onDelete = onDelete;
	}
	public String getTrn_id() {
		return trn_id;
	}
	public void setTrn_id(String trn_id) {
		this.trn_id = trn_id;
	}
	public String getAd_id() {
		return ad_id;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public ArrayList<String> getDeeplinkTrackings() {
		return deeplinkTrackings;
	}
	public void setDeeplinkTrackings(ArrayList<String> deeplinkTrackings) {
		this.deeplinkTrackings = deeplinkTrackings;
	}
	public String getDeeplink() {
		return deeplink;
	}
	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}
	@Override
	public String toString() {
		return "InstalledAppInfo [id=" + id + ", packageName=" + packageName + ", installTime=" + installTime + ", installLogUrls="
				+ installLogUrls + ", startTracing=" + startTracing + ", install=" + install + ", setTime=" + setTime + ", onDelete="
				+ onDelete + ", trn_id=" + trn_id + ", ad_id=" + ad_id + ", deeplinkTrackings=" + deeplinkTrackings + ", deeplink="
				+ deeplink + "]";
	}

}
