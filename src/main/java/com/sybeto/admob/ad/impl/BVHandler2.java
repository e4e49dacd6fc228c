/*
 * Handler that receives AdView's request results and turns them into view creation, AdCallback
 * notifications and timed refreshes. Code 0 carries a raw result and chooses a single display when
 * the roll flag is 0 or rotation when it is 1. For rotation it posts code 1 for a one-item list
 * and code 2 for several. Code 2 schedules AdView.recycleLocalAd, which sends code 2 again, so
 * rotation loops until AdView.closeAd removes the pending messages. Code 3 builds background views
 * and code 4 reports a failure. Every message is dropped once the weakly held Context has been
 * collected.
 */
package com.sybeto.admob.ad.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sybeto.admob.callback.AdCallback;
import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.utils.IyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description: BannerHandler
 * AdView消息处理类
 *
 */
public class BVHandler2 extends Handler {

    public static final String FIELD_AD_REQ_IS_ROLL = "ad_req_is_roll";
    public static final String FIELD_AD_REQ_ROLL_SEC = "ad_req_roll_second";
    public static final String FIELD_AD_REQ_AD_INFO_LIST = "ad_req_ad_info_list";
    public static final String FIELD_AD_REQ_BG_AD_INFO_LIST = "ad_req_bg_ad_info_list";
    public static final String FIELD_AD_REQ_ERROR_RESUALT = "ad_req_error_result";
    public static final String FIELD_AD_REQ_ERROR_MSG = "ad_req_error_msg";
    private WeakReference<Context> mWeakReference;
    private AdView mBannerView;
    /**
     * Makes the empty-result failure get reported at most once in this handler's lifetime, across
     * all later requests.
     */
    private boolean isFirstCallback = false;
    /**
     * Set by AdView.closeAd and cleared by loadAd. Only the rotation branch of code 0 checks it.
     */
    private boolean stop = false;
    /**
     * 轮播间隔
     */
    private int mRollSec;
	private AdCallback mAdCallback;
	
    public BVHandler2(Context context, AdView view) {
        this.mBannerView = view;
        mWeakReference = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference.get() == null) return;
        switch (msg.what) {
            case 0:
                // 开始请求广告数据
                Bundle bundle = msg.getData();
				// Missing keys fall back to roll flag -1, which is rejected below, and to a
				// 7-second interval.
				int isRoll = bundle.getInt(FIELD_AD_REQ_IS_ROLL, -1);
				int rollSec = bundle.getInt(FIELD_AD_REQ_ROLL_SEC, 7);
				ArrayList<AdInfo> adInfoList = bundle.getParcelableArrayList(FIELD_AD_REQ_AD_INFO_LIST);
				IyLog.i(" adInfo size: "+(adInfoList == null ? 0 : adInfoList.size())+ " isRoll: "+isRoll+" rollSec: "+rollSec);
				// 0: 不轮播, 1: 轮播
				if (isRoll != 0 && isRoll != 1) return;
				if (isRoll == 0) {
				    if (adInfoList != null && adInfoList.size() > 0) {
				    	if(mAdCallback!=null){
				    		 // The size reported is that of the first ad in the list.
				    		 int width = adInfoList.get(0).getWidth();
			                 int height = adInfoList.get(0).getHeight();
				    		 mAdCallback.onSuccess(width, height);
				    	}
				       
				        // 成功填充创建view
				        mBannerView.createAdView(adInfoList);
				    } else {
				        // 成功获取了数据，但是数据结果无法被用得上
				        // 需要走回调
				        if (!isFirstCallback) {
				            isFirstCallback = true;
				            if(mAdCallback!=null){
				            	mAdCallback.onFailed(true, " result is null or size=0.");
				            }   
				        }
				        break;
				    }

				} else if (isRoll == 1) {
				    // 需要轮播
				    // 如果收到关闭广告的信号，强制打断请求
				    if (stop) return;
				    // The first empty rotation result only reports failure and schedules nothing.
				    // Later empty results retry after rollSec seconds (7 when no interval was
				    // sent), and a rollSec of 0 or less means no retry.
				    if (adInfoList == null || adInfoList.size() == 0) {
				        // 成功获取了数据，但是数据结果无法被用得上
				        // 需要走回调
				        if (!isFirstCallback) {
				            isFirstCallback = true;
				            if(mAdCallback!=null){
				            	mAdCallback.onFailed( true, " result is null or size=0.");
				            }   
				            return;
				        }
				        // 展示一段时间之后重试，刷新父容器，重新请求。
				        if (rollSec > 0) {
				            // 刷新时间
				            postDelayed(new Runnable() {
				                @Override
				                public void run() {
				                	// 重新请求广告
				                    mBannerView.recycleReqAd();
				                }
				            }, rollSec * 1000);
				        }
				        break;
				    }

					if (adInfoList.size()==1) {
						Message msg_loc = Message.obtain(this);
						msg_loc.what = 1;
						// The interval is read again with default 0 rather than 7. A missing
						// interval therefore means no refresh in code 1, and the last interval or
						// 7 seconds in code 2.
						msg_loc.arg1 = bundle.getInt(FIELD_AD_REQ_ROLL_SEC, 0);
						msg_loc.obj = adInfoList;
						sendMessage(msg_loc);
					} else {
						Message msg_loc = Message.obtain(this);
						msg_loc.what = 2;
						msg_loc.arg1 = bundle.getInt(FIELD_AD_REQ_ROLL_SEC, 0);
						// arg2 0 marks a fresh list, so code 2 stores it as AdView's rotation
						// list.
						msg_loc.arg2 = 0;
						msg_loc.obj = adInfoList;
						sendMessage(msg_loc);
					}

				}

                break;
            case 1:
                // 不轮播
                int refreshInternal1 = msg.arg1;
                // One-item case: the view is built, success is reported with the item's size, and
                // a fresh request is scheduled after refreshInternal1 seconds when that is
                // positive.
                ArrayList<AdInfo> adInfoList1 = (ArrayList<AdInfo>) msg.obj;
                mBannerView.createAdView(adInfoList1);
                if(mAdCallback!=null){       	
                	 // Any exception from reading the size or from the callback is swallowed, so
                	 // the refresh below is still scheduled.
                	 try {
                         int width1 = adInfoList1.get(0).getWidth();
                         int height1 = adInfoList1.get(0).getHeight();
                         mAdCallback.onSuccess(width1, height1);
					} catch (Exception e) {
						// 读取尺寸或回调出错时忽略
					}
                        
                	
                }
                
                if (refreshInternal1 > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	// 重新请求广告
                            mBannerView.recycleReqAd();
                        }
                    }, refreshInternal1 * 1000);
                }
                break;
            case 2:
                // 轮播广告
                int refreshInternal2 = msg.arg1;
                // Example: a first code 2 with arg1 10 stores 10, and the follow-ups from
                // recycleLocalAd carry 0 and so reuse 10. If no positive interval was ever seen, 7
                // seconds is used.
                if(refreshInternal2 == 0){
                	refreshInternal2 = mRollSec > 0 ? mRollSec : 7;
                } else {
                	mRollSec = refreshInternal2;
                }
                int indexAt2 = msg.arg2;
                final ArrayList<AdInfo> adInfoList2 = (ArrayList<AdInfo>) msg.obj;
                if (adInfoList2 == null) return;
                if (indexAt2 == 0) {
                	mBannerView.setHandlerAdInfos(adInfoList2);
                }
                // 展示ad2
                mBannerView.createAdView(adInfoList2);
                if(mAdCallback!=null){       	
                    int width2 = adInfoList2.get(0).getWidth();
                    int height2 = adInfoList2.get(0).getHeight();
                    mAdCallback.onSuccess(width2, height2);
               }
                // 刷新ad2
                final int finalRefreshInternal2 = refreshInternal2;
                // Each display schedules the next rotation, so the loop keeps itself going. This
                // timer is not checked against stop; only removeCallbacksAndMessages cancels it.
                postDelayed(new Runnable() {
					@Override
					public void run() {
						mBannerView.recycleLocalAd();
					}
				}, finalRefreshInternal2 * 1000);//广告展示时间
                break;
            case 3:
                // 触发后台加载
                Bundle bundler = msg.getData();
                ArrayList<AdInfo> bgadInfoList = bundler.getParcelableArrayList(FIELD_AD_REQ_BG_AD_INFO_LIST);
                mBannerView.createBgAdView(bgadInfoList);
                break;
                
            case 4:
            	Bundle bundlerror = msg.getData();
            	if(bundlerror!=null){
            		boolean isNetworkError = bundlerror.getBoolean(FIELD_AD_REQ_ERROR_RESUALT, false);
                	String errormsg = bundlerror.getString(FIELD_AD_REQ_ERROR_MSG);
                	// A null or empty message is replaced by an empty string before it reaches the
                	// callback.
                	if(TextUtils.isEmpty(errormsg)){
                		errormsg="";
                	}
                	if(mAdCallback!=null){
                		mAdCallback.onFailed( isNetworkError, errormsg);
                	}
            	}
            	break;

            default:
                break;

        }
    }

	public void setAdCallback(AdCallback adCallback) {
		mAdCallback=adCallback;
	}
	
	public boolean isStop(){
		return stop;
	}
	
	public void setStop(boolean stop){
		this.stop=stop;
	}
}
