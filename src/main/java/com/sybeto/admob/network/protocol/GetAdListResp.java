/*
 * Holds the reply tagged with message code 205002, extending MFCom_ResponseBody and adding six
 * fields at ByteField indexes 2 through 7; indexes 0 and 1 are not used in this class. The list of
 * AdDownInfo entries is the main payload, alongside magicData, an error log server URL, preLimit,
 * serverDomain and specialSwitch.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AdDownInfo;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.MFCom_ResponseBody;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

/**
 * Header: command=205002
 */
@SignalCode(messageCode = 205002)
public class GetAdListResp extends MFCom_ResponseBody  {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private ArrayList<AdDownInfo> adInfoList = new ArrayList<AdDownInfo>();
	@ByteField(index = 3)
	private String magicData;	//魔术字段
	@ByteField(index = 4)
	private String errorLogServerUrl;
	@ByteField(index = 5)	
	private int preLimit;
	@ByteField(index = 6)	
	private String serverDomain;
	@ByteField(index = 7)	
	private int specialSwitch;
	

	public String getErrorLogServerUrl() {
		return errorLogServerUrl;
	}
	
	public void setErrorLogServerUrl(String errorLogServerUrl) {
		this.errorLogServerUrl = errorLogServerUrl;
	}
	public String getMagicData() {
		return magicData;
	}
	public void setMagicData(String magicData) {
		this.magicData = magicData;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<AdDownInfo> getAdInfoList() {
		return adInfoList;
	}
	public void setAdInfoList(ArrayList<AdDownInfo> adInfoList) {
		this.adInfoList = adInfoList;
	}
	public int getPreLimit() {
		return preLimit;
	}
	public void setPreLimit(int preLimit) {
		this.preLimit = preLimit;
	}
	public String getServerDomain() {
		return serverDomain;
	}
	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}
	
	public int getSpecialSwitch() {
		return specialSwitch;
	}
	public void setSpecialSwitch(int specialSwitch) {
		this.specialSwitch = specialSwitch;
	}
	@Override
	public String toString() {
		// Prints only the fields declared here, not those of MFCom_ResponseBody.
		return "GetAdListResp [adInfoList=" + adInfoList + ", magicData="
				+ magicData + ", errorLogServerUrl=" + errorLogServerUrl
				+ ", preLimit=" + preLimit + ", serverDomain=" + serverDomain
				+ ", specialSwitch=" + specialSwitch + "]";
	}

	


}
