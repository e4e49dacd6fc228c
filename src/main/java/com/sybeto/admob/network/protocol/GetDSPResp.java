/*
 * Holds the reply tagged with message code 205006, extending MFCom_ResponseBody with six fields at
 * ByteField indexes 2 through 7. Two lists of ActionForAds, actionList and mainActionList, sit at
 * the first and last indexes, with four int settings between them. Nothing here reads or checks
 * these values; the class only stores them for the code that consumes the reply.
 */
package com.sybeto.admob.network.protocol;

import com.sybeto.admob.network.model.ActionForAds;
import com.sybeto.admob.network.serializer.ByteField;
import com.sybeto.admob.network.serializer.MFCom_ResponseBody;
import com.sybeto.admob.network.serializer.SignalCode;

import java.util.ArrayList;

/**
 * Header: command=205006
 */
@SignalCode(messageCode = 205006)
public class GetDSPResp extends MFCom_ResponseBody {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private ArrayList<ActionForAds> actionList = new ArrayList<ActionForAds>();
	/**
	 * This int, the two that follow and adShowRule all default to 0 when never set, and the class
	 * puts no range on them.
	 */
	@ByteField(index = 3)
	private int rulesStartProtectSec;
	@ByteField(index = 4)
	private int actionStartProtectSec;
	@ByteField(index = 5)
	private int rulesStartTimesLimit;
	@ByteField(index = 6)
	private int adShowRule;
	@ByteField(index = 7)
	private ArrayList<ActionForAds> mainActionList = new ArrayList<ActionForAds>();
	
	/**
	 * Returns the list itself, so changes made through it show up in this reply.
	 */
	public ArrayList<ActionForAds> getActionList() {
		return actionList;
	}
	public void setActionList(ArrayList<ActionForAds> actionList) {
		this.actionList = actionList;
	}
	public int getRulesStartProtectSec() {
		return rulesStartProtectSec;
	}
	public void setRulesStartProtectSec(int rulesStartProtectSec) {
		this.rulesStartProtectSec = rulesStartProtectSec;
	}
	public int getActionStartProtectSec() {
		return actionStartProtectSec;
	}
	public void setActionStartProtectSec(int actionStartProtectSec) {
		this.actionStartProtectSec = actionStartProtectSec;
	}
	public int getRulesStartTimesLimit() {
		return rulesStartTimesLimit;
	}
	public void setRulesStartTimesLimit(int rulesStartTimesLimit) {
		this.rulesStartTimesLimit = rulesStartTimesLimit;
	}
	public int getAdShowRule() {
		return adShowRule;
	}
	public void setAdShowRule(int adShowRule) {
		this.adShowRule = adShowRule;
	}
	public ArrayList<ActionForAds> getMainActionList() {
		return mainActionList;
	}
	public void setMainActionList(ArrayList<ActionForAds> mainActionList) {
		this.mainActionList = mainActionList;
	}
	@Override
	public String toString() {
		return "GetDSPResp [actionList=" + actionList
				+ ", rulesStartProtectSec=" + rulesStartProtectSec
				+ ", actionStartProtectSec=" + actionStartProtectSec
				+ ", rulesStartTimesLimit=" + rulesStartTimesLimit
				+ ", adShowRule=" + adShowRule + ", mainActionList="
				+ mainActionList + "]";
	}
	
	
	


}
