/*
 * Describes the request tagged with message code 105005, carrying terminal info, a package name,
 * an int source, sspAid and magicData at ByteField indexes 0 through 4. Unlike GetAdReq it sends
 * no ad lists; the fields are set through setters, or directly for the public terminalInfo.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.AdTerminalInfoBto;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.SignalCode;

@SignalCode(messageCode = 105005)
public class GetItemDetailReq {

	@ByteField(index = 0)
	public AdTerminalInfoBto terminalInfo; //终端信息
	@ByteField(index = 1)	
	private String packageName;
	/**
	 * An int that defaults to 0 when never set; no values are checked here.
	 */
	@ByteField(index = 2)
	private int source;
	@ByteField(index = 3)
	private String sspAid;
	@ByteField(index = 4)
	private String magicData;	//魔术字段
	
	public AdTerminalInfoBto getTerminalInfo() {
		return terminalInfo;
	}
	public void setTerminalInfo(AdTerminalInfoBto terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getSspAid() {
		return sspAid;
	}
	public void setSspAid(String sspAid) {
		this.sspAid = sspAid;
	}
	public String getMagicData() {
		return magicData;
	}
	public void setMagicData(String magicData) {
		this.magicData = magicData;
	}
	@Override
	public String toString() {
		return "GetItemDetailReq [terminalInfo=" + terminalInfo
				+ ", packageName=" + packageName + ", source=" + source
				+ ", sspAid=" + sspAid + ", magicData=" + magicData + "]";
	}
	
	

}
