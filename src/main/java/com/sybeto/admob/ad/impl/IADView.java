/*
 * Shows an AdView inside a centered popup window sized to two thirds of the screen in each
 * direction, with a 16 dp close button in the top-right corner. The constructor builds the view
 * tree and the popup. loadAd starts the ad request, show displays the popup using a given view's
 * window, and setADListener turns AdView's success and failure callbacks into ADEvent objects for
 * the listener. Closing, by the button or by destroy, sends an event, dismisses the popup and
 * shuts down the AdView.
 */
package com.sybeto.admob.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.e.d.comm.adevent.ADEvent;
import com.e.d.comm.adevent.ADListener;
import com.e.d.comm.pi.IIV;
import com.sybeto.admob.ad.utils.ImageViewSetUtil;
import com.sybeto.admob.ad.utils.ScreenUtil;
import com.sybeto.admob.ad.utils.TypeValueUtil;
import com.sybeto.admob.callback.AdCallback;
import com.sybeto.admob.utils.IyLog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class IADView implements IIV{
        private AdView mAdView;
        private PopupWindow mPopupWindow;
        private String mAdId;
        private String mAppId;
        private String mChannelId;
		private RelativeLayout.LayoutParams vlp;
		private ImageView           ivBtn;
		private Activity activity;
	    private WeakReference<Activity> weakReference;
	  
	    private ADListener mAdListener;
	    public IADView(Activity activity, String  mAdId,
	                   String mAppId, String mChannelId) {
	        // With any missing argument the constructor only logs and returns, leaving the ad view
	        // and popup null. loadAd and show then return early, and setADListener only stores the
	        // listener.
	        if (activity == null ||  TextUtils.isEmpty(mAdId) ||
	                TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mChannelId)) {
	        	IyLog.i(String.format(Locale.getDefault() + " Contructor paras error, "+
	        			 "context = %s, adId = %s, appId = %s, channelId = %s ",
	        			  activity, mAdId,
	                            mAppId, mChannelId));
	            return;
	        }
	        this.activity = activity;
	        this.mAdId = mAdId;
	        this.mAppId = mAppId;
	        this.mChannelId = mChannelId;
	        weakReference = new WeakReference<>(activity);

	         // Example: on a 1080 by 1920 px screen both the popup and the AdView get 720 by 1280
	         // px.
	         int width = ScreenUtil.getPhoneScreenWidth(activity) * 2 / 3; //获得屏幕宽度
	        int height = ScreenUtil.getPhoneScreenHeight(activity) * 2 / 3;
	        mAdView = new AdView(this.activity, width, height, this.mAdId,
	                this.mAppId, this.mChannelId, null);
	        initCloseBtn();
	        RelativeLayout frameLayout = new RelativeLayout(activity);
	        RelativeLayout.LayoutParams vlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
	        frameLayout.setLayoutParams(vlp1);
	        // The AdView fills the container, and the close button is added after it so it draws
	        // on top.
	        frameLayout.addView(mAdView,vlp1);
	        frameLayout.addView(ivBtn,vlp);
	        mPopupWindow = new PopupWindow(frameLayout, width, height);
	        
	        

	    }
	    
	    
	    
		private void initCloseBtn() {
			ivBtn = new ImageView(activity);
			ImageViewSetUtil.setDownloadIconBackground(activity, ivBtn,"ad_view_close_btn.png");
			int temp = TypeValueUtil.dip2px(activity, 16f);
			vlp = new RelativeLayout.LayoutParams(temp,temp);
			// With no vertical rule the button stays at the top edge, which puts it in the
			// top-right corner.
			vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					destroy();
				}
			});
			
		}

		
	    @Override
	    public void loadAd() {
	        // Skips the request once the activity behind the weak reference has been collected.
	        if (mAdView == null || weakReference == null || weakReference.get() == null) return;
	        mAdView.loadAd();

	    }

	  
	    @Override
	    public void show(View view) {
	        if (mAdView == null || mPopupWindow == null || weakReference == null || weakReference.get() == null) return;
	        // The anchor view only supplies the window token; the popup is centered on screen with
	        // no offset.
	        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	    }


	    @Override
	    public void setADListener(final ADListener adListener) {
	        this.mAdListener = adListener;
	        if (mAdView != null) {
	            // The listener field is read when each callback runs, so a later setADListener
	            // call changes who is notified. Success maps to event type 2, and failure to type
	            // 1 with a code argument.
	            mAdView.setAdCallback(new AdCallback() {
					
					@Override
					public void onSuccess(int width, int height) {
						if (IADView.this.mAdListener != null) {
	                        IADView.this.mAdListener.onADEvent(new ADEvent(2));					
							
						}
					}
					
					@Override
					public void onFailed(boolean isNetworkError, String error) {
						if (IADView.this.mAdListener != null) {
							// 300: 网络错误, 301: 其他错误
							if(isNetworkError){
								 IADView.this.mAdListener.onADEvent(new ADEvent(1,
				                            new Object[]{Integer.valueOf(300)}));
							}else{
								 IADView.this.mAdListener.onADEvent(new ADEvent(1,
				                            new Object[]{Integer.valueOf(301)}));
							}
                            }  
					}

					
				});
	        }

	    }

	    @Override
	    public void destroy() {
	        // Event 7 is sent first, even when the ad view was never created.
	        if (mAdListener != null) {
	            mAdListener.onADEvent(new ADEvent(7));
	        }
	        if (mPopupWindow != null) {
	            mPopupWindow.dismiss();
	        }
	        if (mAdView != null) {
	            mAdView.destroy();
	        }

	    }

}
