/*
 * Describes the request tagged with message code 105002 as a set of fields, each marked with a
 * ByteField index from 0 to 7. Callers fill it through setters, or directly for the public
 * terminalInfo and adId, and then pass it on; the class does no encoding itself. adType, isRoll
 * and rollSeconds carry no ByteField index, so they appear only in their accessors and in
 * toString.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AdTerminalInfoBto;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

/**
 * The code 105002 differs from the 205002 on GetAdListResp only in its leading digit.
 */
@SignalCode(messageCode = 105002)
public class GetAdListReq {

	@ByteField(index = 0)
	public AdTerminalInfoBto terminalInfo; //终端信息
	@ByteField(index = 1)
	public String adId;	//广告ID
	@ByteField(index = 2)
	private String magicData;	//魔术字段
	/**
	 * Starts as null, as do downNotInstall and downAndInstall, until a setter runs; toString then
	 * prints null for them.
	 */
	@ByteField(index = 3)
	private ArrayList<String> dlList;	//下载列表
	@ByteField(index = 4)
	private String capablity;	//能力值
	@ByteField(index = 5)
	ArrayList<String> downNotInstall;	//之前下载了安装包但没有安装的应用的广告ID集合
	@ByteField(index = 6)
	ArrayList<String> downAndInstall;	// 之前下载了文件并且安装成功了的广告id集合
	/**
	 * Unlike the other lists, this one starts as an empty ArrayList, so a request built without
	 * setDonging_list still holds a non-null list.
	 */
	@ByteField(index = 7)
	private ArrayList<String> donging_list = new ArrayList<String>();// 正在下载但还未结束的广告id集合
	
	private int adType;
	private int isRoll;	//是否滚动广告：0：否；1：是
	private int rollSeconds;
	
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public String getMagicData() {
		return magicData;
	}
	public void setMagicData(String magicData) {
		this.magicData = magicData;
	}
	public AdTerminalInfoBto getTerminalInfo() {
		return terminalInfo;
	}
	public void setTerminalInfo(AdTerminalInfoBto terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public int getIsRoll() {
		return isRoll;
	}
	public void setIsRoll(int isRoll) {
		this.isRoll = isRoll;
	}
	public int getRollSeconds() {
		return rollSeconds;
	}
	public void setRollSeconds(int rollSeconds) {
		this.rollSeconds = rollSeconds;
	}
	public ArrayList<String> getDlList() {
		return dlList;
	}
	public void setDlList(ArrayList<String> dlList) {
		this.dlList = dlList;
	}
	public String getCapablity() {
		return capablity;
	}
	public void setCapablity(String capablity) {
		this.capablity = capablity;
	}
	public ArrayList<String> getDownNotInstall() {
		return downNotInstall;
	}
	public void setDownNotInstall(ArrayList<String> downNotInstall) {
		this.downNotInstall = downNotInstall;
	}
	public ArrayList<String> getDownAndInstall() {
		return downAndInstall;
	}
	public void setDownAndInstall(ArrayList<String> downAndInstall) {
		this.downAndInstall = downAndInstall;
	}
	/**
	 * Returns the stored list itself, so adding to the result changes what the request holds.
	 */
	public ArrayList<String> getDonging_list() {
		return donging_list;
	}
	public void setDonging_list(ArrayList<String> donging_list) {
		this.donging_list = donging_list;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, including the three without a ByteField index.
		return "GetAdListReq [terminalInfo=" + terminalInfo + ", adId="
				+ adId + ", magicData=" + magicData + ", dlList=" + dlList
				+ ", capablity=" + capablity + ", downNotInstall="
				+ downNotInstall + ", downAndInstall=" + downAndInstall
				+ ", donging_list=" + donging_list + ", adType=" + adType
				+ ", isRoll=" + isRoll + ", rollSeconds=" + rollSeconds + "]";
	}
	



}
