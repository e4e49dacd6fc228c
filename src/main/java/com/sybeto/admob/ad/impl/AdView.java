/*
 * Banner-style ad view that requests ad data through the shared AdManager and hands every result
 * to its BVHandler2, which calls createAdView on the handler's thread. Calling loadAd or fetchAd
 * adds the ad frame with the computed layout params and starts a request. Calling closeAd or
 * destroy stops the handler, drops its pending messages and clears the views. Results, failures
 * and background lists become handler messages with codes 0, 4 and 3. Rotation through several ads
 * reuses mHandlerAdInfos, which the handler fills and recycleLocalAd reorders. Nothing runs unless
 * phone-state and both storage permissions are granted.
 */
package com.sybeto.admob.ad.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.e.d.comm.adevent.ADListener;
import com.e.d.comm.pi.IBV;
import com.sybeto.admob.ad.abs.AbsIAdView;
import com.sybeto.admob.ad.inter.OnAdClick;
import com.sybeto.admob.ad.manager.AdManager;
import com.sybeto.admob.ad.manager.BgThreadAdListener;
import com.sybeto.admob.ad.utils.TypeValueUtil;
import com.sybeto.admob.callback.AdCallback;
import com.sybeto.admob.network.model.AdDownInfo;
import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.utils.IyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 广告View,请求广告数据并展示
 *
 */
public class AdView extends AbsIAdView implements IBV{
    /**
     * Created only when the constructor's permission check passes; stays null otherwise.
     */
    private BVHandler2 mBvHandler;
    public List<AdInfo> mAdInfos;
    /**
     * Stays null when buildAdSize gets a size type outside 0, 1, 2, 3, 4 and 7. In that case
     * loadAd skips adding the ad frame.
     */
    private RelativeLayout.LayoutParams mParams; //vg LayoutParams
    /**
     * Guards loadAd against overlapping requests. The request callbacks and closeAd set it back to
     * 0.
     */
    private int                         isReq = 0;//0未请求 1请求中
    /**
     * Rotation list shared with the handler. The handler replaces it on the first rotation
     * message, and recycleLocalAd moves its first entry to the end.
     */
    private ArrayList<AdInfo>           mHandlerAdInfos  = new ArrayList<>();
    private AdCallback mAdCallback = null;


    public AdView(Context context, int width, int height,  String adId, String appId, String channelId,
                  OnAdClick onAdClick) {
        super(context, adId, appId, channelId, onAdClick);
        // Without the permissions the constructor stops early and leaves the handler and params
        // null.
        if (!ispermission(context)) {
            return;
        }
        mBvHandler = new BVHandler2(context, this);
        mParams = new RelativeLayout.LayoutParams(width, height);
    }
    
 
	public AdView(Context context, int adSizeType, String adId,
                  String appId, String channelId, OnAdClick onAdClick) {
        super(context, adId, appId, channelId, onAdClick);
        if (!ispermission(context)) {
            return;
        }

        mBvHandler = new BVHandler2(context, this);
        buildAdSize(context, adSizeType);
    }

    /**
     * 开始请求广告数据
     */
    @Override
    protected void loadData(Context context, String adId, String appId, String channelId) {
    	IyLog.i("loadData adId is "+adId+"\nappId is "+appId+"\nchannelId is "+channelId);
        AdManager.getInstance().loadAdData(context, adId, appId, channelId, new BgThreadAdListener() {

            @Override
            public void onSuccess(int isRoll, int rollSecond, List<AdInfo> adInfoList) {
                // Either outcome clears the in-flight flag so the next loadAd can start a request.
                isReq = 0;
                // 成功获取到数据
                // 取回来的数据发送数据到主线程
                if ((adInfoList != null && adInfoList.size() > 0) && mFrameLayout != null && mBvHandler != null) {
                    mBvHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFrameLayout.setBackgroundColor(Color.WHITE);
                        }
                    });
                }

                Message msg = Message.obtain(mBvHandler);
                msg.what = 0;
                Bundle adBundle = new Bundle();
                adBundle.putInt(BVHandler2.FIELD_AD_REQ_IS_ROLL, isRoll);
                adBundle.putInt(BVHandler2.FIELD_AD_REQ_ROLL_SEC, rollSecond);
                // The cast requires the listener to deliver an ArrayList. The bundle carries the
                // roll flag, the roll interval in seconds and the list to handler code 0.
                adBundle.putParcelableArrayList(BVHandler2.FIELD_AD_REQ_AD_INFO_LIST, (ArrayList<AdInfo>) adInfoList);
                msg.setData(adBundle);
                mBvHandler.sendMessage(msg);

            }

            @Override
            public void onSuccess(List<AdDownInfo> adInfoList) {

            }
            
            @Override
            public void onFailed(boolean isNetworkError, String error) {
                // 获取数据失败的回调
                isReq = 0;
            	
            	// Failures travel as handler code 4, which passes the network-error flag and
            	// message on to the AdCallback.
            	Message msg = Message.obtain(mBvHandler);
                msg.what = 4;
                Bundle adBundle = new Bundle();
                adBundle.putBoolean(BVHandler2.FIELD_AD_REQ_ERROR_RESUALT, isNetworkError);
                adBundle.putString(BVHandler2.FIELD_AD_REQ_ERROR_MSG, error);
                msg.setData(adBundle);
                mBvHandler.sendMessage(msg);
            	
            }

            @Override
            public void onBgSuccess(List<AdInfo> listInfo) {
                // 后台数据获取成功后交给主线程处理
            	if(listInfo == null ||listInfo.size() == 0){
            		return;
            	}
                Message msg = Message.obtain(mBvHandler);
                msg.what = 3;
                Bundle adBundle = new Bundle();
                adBundle.putParcelableArrayList(BVHandler2.FIELD_AD_REQ_BG_AD_INFO_LIST, (ArrayList<AdInfo>) listInfo);
                msg.setData(adBundle);
                mBvHandler.sendMessage(msg);
            }

        });
    }


    /**
     * 开始加载广告
     */
    public void loadAd() {
        if (!ispermission(mContext)) {
            return;
        }

        // A call while a request is pending (isReq 1) returns at once, so only the first of
        // several quick calls starts a request.
        if (isReq == 0) {
            isReq = 1;
        } else if (isReq == 1) {
            return;
        }

        if (mBvHandler != null) {
            // Clears any stop left by closeAd so rotation results are processed again.
            mBvHandler.setStop(false);
        }
        if (mFrameLayout != null && mParams != null) {
            // Removes earlier children before adding the frame, so repeated loadAd calls keep only
            // one frame.
            removeAllViews();
            addView(mFrameLayout, mParams);
        }
        loadData(mContext, mAdId, mAppId, mChannelId);
    }

    /**
     * 重新请求广告数据
     */
    public void recycleReqAd() {
        // Used by the handler's timed refresh. It bypasses both the isReq guard and the permission
        // check and starts a fresh request directly.
        loadData(mContext, mAdId, mAppId, mChannelId);
    }

    /**
     * 轮换本地广告列表,将首条移到末尾后重新展示
     */
    public void recycleLocalAd() {
        if (mHandlerAdInfos == null || mHandlerAdInfos.size() == 0) {
            return;
        }
        // 选出需要展示的数据
        AdInfo adInfo = mHandlerAdInfos.get(0);
        // Example: [A, B, C] becomes [B, C, A], and the handler receives that reordered list.
        mHandlerAdInfos.remove(0);
        mHandlerAdInfos.add(adInfo);
        // 构造广告view
        if (mBvHandler != null) {
            Message msg = Message.obtain(mBvHandler);
            // Code 2 with arg1 0 makes the handler reuse its last rotation interval, or 7 seconds
            // if none was seen. arg2 1 tells it not to replace mHandlerAdInfos, which is this same
            // list anyway.
            msg.what = 2;
            msg.arg1 = 0;
            msg.arg2 = 1;
            msg.obj = mHandlerAdInfos;
            mBvHandler.sendMessage(msg);
        }
    }


    public void setAdCallback(AdCallback adCallback) {
        // Null is ignored, so an existing callback cannot be cleared through this method.
        if (adCallback == null) {
            return;
        }
        mAdCallback = adCallback;
        if (mBvHandler != null) {
        	mBvHandler.setAdCallback(adCallback);
        }
    }

    public void closeAd() {
        if (mBvHandler != null) {
            // Setting stop makes the handler ignore later rotation results from code 0. Removing
            // callbacks and messages also cancels pending timed refreshes and rotations.
            mBvHandler.setStop(true);
            mBvHandler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
        // Resetting isReq lets a later loadAd start again even if a request was still outstanding.
        isReq = 0;
    }

    private void buildAdSize(Context context, int size) {
        // Size types 0, 1, 3 and 4 fill the parent. Types 2 and 7 use a 300 by 300 dp box
        // converted to pixels for the screen.
        switch (size) {
            // 铺满父容器的类型
            case 0:
            case 1:
            case 3:
            case 4:
            	Log.e("yys", "111111111133333333");
                mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                break;
            // 固定300dp宽高的类型
            case 2:
            case 7:
                int width = TypeValueUtil.dip2px(context, 300);
                int height = TypeValueUtil.dip2px(context, 300);
                mParams = new RelativeLayout.LayoutParams(width, height);
                Log.e("yys", "1111111111======" + width);
                break;
            default:
                break;
        }
    }

	public ArrayList<AdInfo> getHandlerAdInfos() {
		return mHandlerAdInfos;
	}


	public void setHandlerAdInfos(ArrayList<AdInfo> mHandlerAdInfos) {
		this.mHandlerAdInfos = mHandlerAdInfos;
	}


	@Override
	public void setADListener(ADListener adListener) {
		
	}

	    @Override
	    public void fetchAd() {
	        loadAd();
	    }

	    @Override
	    public void destroy() {
	        closeAd();

	    }

	    @Override
	    public View getView() {
	        return this;
	    }
	    
	    
	    
	    /**
	     * checkCallingOrSelfPermission returns 0 for granted and -1 for denied, so the sum is 0
	     * only when all three are granted. One denial gives -1 and three give -3. The failure
	     * callback fires only if an AdCallback has already been set.
	     */
	    private boolean ispermission(Context context){
	        // 三项权限均已授予时结果之和为0
	        int permission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
	                + context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
	                + context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
	        if (permission != 0) {
	        	if(mAdCallback!=null){
	        		mAdCallback.onFailed( false, "no permission");
	        	}
	        	return false;	           
	        }
			return true;
	    }
}
