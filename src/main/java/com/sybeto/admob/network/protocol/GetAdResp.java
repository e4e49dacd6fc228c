/*
 * Holds the reply tagged with message code 205001, extending MFCom_ResponseBody with nine fields
 * at ByteField indexes 2 through 10. It carries two AdInfo lists, adInfoList and bgAdInfoList,
 * plus roll settings, preLimit, serverDomain and specialSwitch. adInfoList is declared as a List
 * and starts null, while bgAdInfoList is an ArrayList that starts empty, so only the latter is
 * non-null before any setter runs.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.MFCom_ResponseBody;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Header: command=205001
 */
@SignalCode(messageCode = 205001)
public class GetAdResp extends MFCom_ResponseBody {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private List<AdInfo> adInfoList;
	@ByteField(index = 3)
	private String magicData;	//魔术字段
	@ByteField(index = 4)
	private String errorLogServerUrl;
	@ByteField(index = 5)
	private byte isRoll;
	@ByteField(index = 6)
	private int rollsec;
	@ByteField(index = 7)
	private int preLimit;
	@ByteField(index = 8)
	private ArrayList<AdInfo> bgAdInfoList = new ArrayList<AdInfo>();
	@ByteField(index = 9)
	private String serverDomain;
	@ByteField(index = 10)
	private Integer specialSwitch;
	
	public String getMagicData() {
		return magicData;
	}
	public void setMagicData(String magicData) {
		this.magicData = magicData;
	}
	/**
	 * The accessors are named getAdInfos and setAdInfos while the field is adInfoList, so search
	 * by either name when tracing its use.
	 */
	public List<AdInfo> getAdInfos() {
		return adInfoList;
	}
	public void setAdInfos(List<AdInfo> adInfoList) {
		this.adInfoList = adInfoList;
	}
	public String getErrorLogServerUrl() {
		return errorLogServerUrl;
	}
	public void setErrorLogServerUrl(String errorLogServerUrl) {
		this.errorLogServerUrl = errorLogServerUrl;
	}
	public byte getIsRoll() {
		return isRoll;
	}
	public void setIsRoll(byte isRoll) {
		this.isRoll = isRoll;
	}
	public int getRollsec() {
		return rollsec;
	}
	public void setRollsec(int rollsec) {
		this.rollsec = rollsec;
	}
	public int getPreLimit() {
		return preLimit;
	}
	public void setPreLimit(int preLimit) {
		this.preLimit = preLimit;
	}
	public ArrayList<AdInfo> getBgAdInfoList() {
		return bgAdInfoList;
	}
	public void setBgAdInfoList(ArrayList<AdInfo> bgAdInfoList) {
		this.bgAdInfoList = bgAdInfoList;
	}
	public String getServerDomain() {
		return serverDomain;
	}
	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}
	
	public Integer getSpecialSwitch() {
		return specialSwitch;
	}
	public void setSpecialSwitch(Integer specialSwitch) {
		this.specialSwitch = specialSwitch;
	}
	@Override
	public String toString() {
		return "GetAdResp [adInfoList=" + adInfoList + ", magicData="
				+ magicData + ", errorLogServerUrl=" + errorLogServerUrl
				+ ", isRoll=" + isRoll + ", rollsec=" + rollsec
				+ ", preLimit=" + preLimit + ", bgAdInfoList=" + bgAdInfoList
				+ ", serverDomain=" + serverDomain + ", specialSwitch="
				+ specialSwitch + "]";
	}

	
	


	
}
