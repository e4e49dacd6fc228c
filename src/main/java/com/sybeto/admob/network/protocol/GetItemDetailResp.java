/*
 * Holds the reply tagged with message code 205005, extending MFCom_ResponseBody with a download
 * URL at ByteField index 2 and four lists of tracing URLs at indexes 3 through 6. The lists start
 * empty and their getters return the stored objects, so callers can iterate them without a null
 * check unless a setter has stored null.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.MFCom_ResponseBody;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

/**
 * Header: command=205005
 */
@SignalCode(messageCode = 205005)
public class GetItemDetailResp extends MFCom_ResponseBody  {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, unlike the four lists below, so it needs a null check before use until it is
	 * set.
	 */
	@ByteField(index = 2)
	private String downloadUrl;
	@ByteField(index = 3)
	private ArrayList<String> startDownloadTracing = new ArrayList<String>();	//start download tracing url list
	@ByteField(index = 4)
	private ArrayList<String> downloadTracing = new ArrayList<String>();	//download tracing url list
	@ByteField(index = 5)
	private ArrayList<String> installTracing = new ArrayList<String>();		//install tracing url list
	/**
	 * Accessed as getStartTracting and setStartTracting, matching this field's spelling.
	 */
	@ByteField(index = 6)
	private ArrayList<String> startTracting = new ArrayList<String>();		// start tracting url list


	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public ArrayList<String> getStartDownloadTracing() {
		return startDownloadTracing;
	}
	public void setStartDownloadTracing(ArrayList<String> startDownloadTracing) {
		this.startDownloadTracing = startDownloadTracing;
	}
	public ArrayList<String> getDownloadTracing() {
		return downloadTracing;
	}
	public void setDownloadTracing(ArrayList<String> downloadTracing) {
		this.downloadTracing = downloadTracing;
	}
	public ArrayList<String> getInstallTracing() {
		return installTracing;
	}
	public void setInstallTracing(ArrayList<String> installTracing) {
		this.installTracing = installTracing;
	}
	public ArrayList<String> getStartTracting() {
		return startTracting;
	}
	public void setStartTracting(ArrayList<String> startTracting) {
		this.startTracting = startTracting;
	}
	@Override
	public String toString() {
		return "GetItemDetailResp [downloadUrl=" + downloadUrl
				+ ", startDownloadTracing=" + startDownloadTracing
				+ ", downloadTracing=" + downloadTracing + ", installTracing="
				+ installTracing + ", startTracting=" + startTracting + "]";
	}
	




}
