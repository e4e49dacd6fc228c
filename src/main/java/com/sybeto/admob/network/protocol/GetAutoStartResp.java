/*
 * Holds the reply tagged with message code 205004, extending MFCom_ResponseBody with six fields at
 * ByteField indexes 2 through 7. It carries a list of AppStartInfo entries, an events string, two
 * int protection values, magicData and serverDomain, all exposed through plain getters and
 * setters.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AppStartInfo;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.MFCom_ResponseBody;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

/**
 * Header: command=205004
 */
@SignalCode(messageCode = 205004)
public class GetAutoStartResp extends MFCom_ResponseBody  {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private ArrayList<AppStartInfo> appList = new ArrayList<AppStartInfo>();
	@ByteField(index = 3)
	private String events;
	/**
	 * startProtectSec and reqProtectMin are plain ints defaulting to 0; the class neither checks
	 * nor converts them, so their units rest entirely on how callers read them.
	 */
	@ByteField(index = 4)
	private int startProtectSec;
	@ByteField(index = 5)
	private int reqProtectMin;
	@ByteField(index = 6)
	private String magicData;	//魔术字段
	@ByteField(index = 7)	
	private String serverDomain;
	
	public String getMagicData() {
		return magicData;
	}
	public void setMagicData(String magicData) {
		this.magicData = magicData;
	}
	public ArrayList<AppStartInfo> getAppList() {
		return appList;
	}
	public void setAppList(ArrayList<AppStartInfo> appList) {
		this.appList = appList;
	}

	public String getEvents() {
		return events;
	}
	public void setEvents(String events) {
		this.events = events;
	}
	public int getStartProtectSec() {
		return startProtectSec;
	}
	public void setStartProtectSec(int startProtectSec) {
		this.startProtectSec = startProtectSec;
	}
	public int getReqProtectMin() {
		return reqProtectMin;
	}
	public void setReqProtectMin(int reqProtectMin) {
		this.reqProtectMin = reqProtectMin;
	}
	public String getServerDomain() {
		return serverDomain;
	}
	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}
	@Override
	public String toString() {
		return "GetAutoStartResp [appList=" + appList + ", events=" + events
				+ ", startProtectSec=" + startProtectSec + ", reqProtectMin="
				+ reqProtectMin + ", magicData=" + magicData
				+ ", serverDomain=" + serverDomain + "]";
	}
	
	

	




}
