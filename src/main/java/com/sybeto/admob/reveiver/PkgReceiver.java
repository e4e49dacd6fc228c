/*
 * Receives broadcasts and, when the action is non-empty, takes the package name from the intent
 * data and looks up appid and channelid through PhoneUtil.getValueFromMeta. It then passes all
 * three values and the action to BroadcastInstallMsgUtil.
 */
package com.sybeto.admob.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sybeto.admob.ad.utils.BroadcastInstallMsgUtil;
import com.sybeto.admob.utils.IyLog;
import com.sybeto.admob.utils.PhoneUtil;

/**
 * 接收应用包变更广播，并连同 appid、channelid 一起转发
 */

public class PkgReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		

		String action = intent.getAction();
		if( TextUtils.isEmpty(action) ) {
			return;
		}
		IyLog.i(" the action is: " + action);

		String packageName = null;
		try{
			// For a data URI such as package:com.example.app the scheme-specific part is
			// com.example.app; if the intent has no data, the exception is swallowed and null is
			// forwarded.
			packageName = intent.getData().getSchemeSpecificPart();
        }catch(Exception e){
        }

		String appid=PhoneUtil.getValueFromMeta(context, PhoneUtil.cpAID);
		String channelid=PhoneUtil.getValueFromMeta(context, PhoneUtil.cpCID);
		IyLog.i("1514 packageName : " + packageName );
		IyLog.i("1514 appid : " + appid );
		IyLog.i("1514 channelid : " + channelid );


		BroadcastInstallMsgUtil.broadcastInstallMsg(context,packageName,appid,channelid,action);

	}
}
