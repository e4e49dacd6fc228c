/*
 * Describes the request tagged with message code 105001, whose ten fields carry ByteField indexes
 * 0 through 9. Compared with GetAdListReq it adds the short fields adSW and adSH at indexes 3 and
 * 4 and places capablity before dlList, so the two classes share a slot layout only up to index 2.
 * adType has no ByteField index, and both of its accessors are marked deprecated.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AdTerminalInfoBto;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 105001)
public class GetAdReq {

	@ByteField(index = 0)
	public AdTerminalInfoBto terminalInfo; //终端信息
	@ByteField(index = 1)
	public String adId;	//广告ID
	@ByteField(index = 2)
	private String magicData;	//魔术字段
	@ByteField(index = 3)
	private short adSW;	//广告宽度
	@ByteField(index = 4)
	private short adSH;	//广告高度
	@ByteField(index = 5)
	private String capablity;	//能力值
	@ByteField(index = 6)
	private ArrayList<String> dlList;	//下载列表
	@ByteField(index = 7)
	ArrayList<String> downNotInstall;	//之前下载了安装包但没有安装的应用的广告ID集合
	@ByteField(index = 8)
	ArrayList<String> downAndInstall;	// 之前下载了文件并且安装成功了的广告id集合
	@ByteField(index = 9)
	ArrayList<String> dongingList = new ArrayList<String>();// 正在下载但还未结束的广告id集合

	private int adType;

	/**
	 * Deprecated along with its setter; the field still appears in toString.
	 */
	@Deprecated
	public int getAdType() {
		return adType;
	}
	@Deprecated
	public void setAdType(int adType) {
		this.adType = adType;
	}

	public short getAdSW() {
		return adSW;
	}
	public void setAdSW(short adSW) {
		this.adSW = adSW;
	}
	public short getAdSH() {
		return adSH;
	}
	public void setAdSH(short adSH) {
		this.adSH = adSH;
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
	public String getCapablity() {
		return capablity;
	}
	public void setCapablity(String capablity) {
		this.capablity = capablity;
	}
	public ArrayList<String> getDlList() {
		return dlList;
	}
	public void setDlList(ArrayList<String> dlList) {
		this.dlList = dlList;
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
	public ArrayList<String> getDongingList() {
		return dongingList;
	}
	public void setDongingList(ArrayList<String> dongingList) {
		this.dongingList = dongingList;
	}

	@Override
	public String toString() {
		// Prints all eleven fields in declaration order, ending with the unindexed adType.
		return "GetAdReq [terminalInfo=" + terminalInfo + ", adId=" + adId
				+ ", magicData=" + magicData + ", adSW=" + adSW + ", adSH="
				+ adSH + ", capablity=" + capablity + ", dlList=" + dlList
				+ ", downNotInstall=" + downNotInstall + ", downAndInstall="
				+ downAndInstall + ", dongingList=" + dongingList + ", adType="
				+ adType + "]";
	}
	

}
