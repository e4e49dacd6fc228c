/*
 * Turns the first ad of a server answer into a view inside mFrameLayout, and carries a tap through
 * to that ad's action. createAdView picks the layout by the ad's index. Indexes 3, 6, 7 and 9
 * become a video view, and index 5 becomes an info-flow template chosen by templateId. Anything
 * else, including an index-5 ad whose template matches none, waits for its picture before show
 * places it. dispatchTouchEvent records the last down and up positions, which onAdClicked sends
 * with the click report before it opens a page, a browser, a download or a deeplink.
 * createBgAdView separately saves and starts the background pre-downloads.
 */
package com.sybeto.admob.ad.abs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sybeto.admob.ad.html.BaseWebActivity;
import com.sybeto.admob.ad.inter.OnAdClick;
import com.sybeto.admob.ad.utils.CastUtil;
import com.sybeto.admob.ad.utils.Utils;
import com.sybeto.admob.ad.video.MyVideoView;
import com.sybeto.admob.download.DownloadInfo;
import com.sybeto.admob.download.DownloadTaskMgr;
import com.sybeto.admob.download.db.PreDLDao;
import com.sybeto.admob.download.thread.SQLSingleThreadExcutor;
import com.sybeto.admob.imageloader.IVLoad;
import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.utils.AdReportUtil;
import com.sybeto.admob.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad views: shows an ad by its type in mFrameLayout and handles a tap on it.
 */
public abstract class AbsIAdView extends RelativeLayout {

	/**
	 * Static and set by every constructor, so all instances use the context of the most recently
	 * built view.
	 */
	public static Context mContext;
	/**
	 * show clears this before adding a new ad, so it holds one ad at a time.
	 */
	protected FrameLayout mFrameLayout;
	protected String mAdId;
	protected String mAppId;
	protected String mChannelId;
	private final OnAdClick mOnAdClick;
	/**
	 * Positions of the last down and up events, both view-relative and screen-relative, sent along
	 * with the click report.
	 */
	private int downX, downY, downRawX, downRawY, upX, upY, upRawX, upRawY;

	public AbsIAdView(Context context, String adId, String appId, String channelId, OnAdClick onAdClick) {
		super(context);
		mContext = context;
		mAdId = adId;
		mAppId = appId;
		mChannelId = channelId;
		mOnAdClick = onAdClick;
		mFrameLayout = new FrameLayout(context);
	}

	/**
	 * Each subclass requests ads for the given ad, app and channel ids.
	 */
	protected abstract void loadData(Context context, String adId, String appId, String channelId);

	/**
	 * Shows the list's first ad.
	 */
	public void createAdView(ArrayList<AdInfo> adInfos) {
		if (adInfos == null || adInfos.isEmpty()) {
			return;
		}
		final AdInfo info = adInfos.get(0);
		final InfoFlowView flow = new InfoFlowView(mContext);
		final String text = info.getText();
		final String adUrl = info.getAdUrl();
		// A missing picture list becomes an empty one, so pic can index it and return null for
		// every slot.
		List<String> pics = info.getPicList() == null ? new ArrayList<String>() : info.getPicList();
		// Example: index 5 with templateId "4" shows threePicAndText with pictures 0 to 2. Index 5
		// with templateId "9" breaks out of the switch and is shown by the picture loader below.
		switch (info.getIndex()) {
			case 3:
			case 6:
			case 7:
			case 9:
				// Only video ads send a display report in this method.
				View video = new MyVideoView().getMyVideoView(mContext, info, info.getVideoUrl(), 0, new MyVideoView.VideoViewCallback() {
					@Override
					public void onClick() {
						onAdClicked(info);
					}
				});
				AdReportUtil.adDisplayReport(mContext, info);
				// No click info is passed, so a tap reaches onAdClicked only through the video
				// callback, not through a second listener on the view.
				show(video, null);
				return;
			case 5:
				flow.initInfo(adUrl);
				if ("1".equals(info.getTemplateId())) {
					show(flow.threePic(mContext, text, pic(pics, 0), pic(pics, 1), pic(pics, 2), info), info);
					return;
				} else if ("2".equals(info.getTemplateId())) {
					show(flow.picAndTip(mContext, text, info.getDesc(), adUrl, info), info);
					return;
				} else if ("3".equals(info.getTemplateId())) {
					show(flow.TipAndPic(mContext, text, info.getDesc(), adUrl, info), info);
					return;
				} else if ("4".equals(info.getTemplateId())) {
					show(flow.threePicAndText(mContext, text, pic(pics, 0), pic(pics, 1), pic(pics, 2), info), info);
					return;
				} else if ("5".equals(info.getTemplateId())) {
					show(flow.sixPicAndText(mContext, text, pic(pics, 0), pic(pics, 1), pic(pics, 2), pic(pics, 3),
							pic(pics, 4), pic(pics, 5), info), info);
					return;
				}
				break;
			default:
				break;
		}
		// picture types size their view from the stored picture, so it is fetched first
		IVLoad.getInstance().loadIVwithCb(adUrl, new ImageView(mContext), new IVLoad.PicCb() {
			@Override
			public void onFinish() {
				flow.initInfo(adUrl);
				// Index 2 gets picture plus text. Every other non-video index, and any index-5 ad
				// whose template matched none above, gets the picture alone.
				if (info.getIndex() == 2) {
					show(flow.picAndText(mContext, text, adUrl, info), info);
				} else {
					show(flow.imageOnly(mContext, adUrl, info), info);
				}
			}
		});
	}

	/**
	 * Keeps the pre-download ads whose apps are not installed, then starts today's pre-downloads
	 * in the background.
	 */
	public void createBgAdView(ArrayList<AdInfo> bgAdInfos) {
		// A null list does nothing. An empty list still queues the query for today's
		// pre-downloads.
		if (bgAdInfos == null) {
			return;
		}
		for (AdInfo info : bgAdInfos) {
			if (info.getPreDown() == 1 && !AppUtil.isApkExist(mContext, info.getAppPackage())) {
				// castToDownloadInfo carries preDown over as preDl
				PreDLDao.getInstance(mContext).savePreDLInfo(CastUtil.castToDownloadInfo(info));
			}
		}
		// after the saves, which run on the same database thread
		final Context context = mContext;
		// Starts every entry that queryTodayPreDLInfo returns as a background download, not only
		// the entries saved just now.
		SQLSingleThreadExcutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				for (DownloadInfo info : PreDLDao.getInstance(context).queryTodayPreDLInfo()) {
					DownloadTaskMgr.getInstance(context).startDownload(info, true);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only down and up events are recorded. The event is always passed on, so children still
		// receive taps.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			downRawX = (int) ev.getRawX();
			downRawY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			upX = (int) ev.getX();
			upY = (int) ev.getY();
			upRawX = (int) ev.getRawX();
			upRawY = (int) ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns null past the end of the list; for example, a two-picture list gives null for slots
	 * 2 to 5.
	 */
	private static String pic(List<String> pics, int i) {
		return i < pics.size() ? pics.get(i) : null;
	}

	private void show(View view, final AdInfo clickInfo) {
		// the ad views carry RelativeLayout parameters
		RelativeLayout holder = new RelativeLayout(mContext);
		// A view keeps its own layout parameters; only a view without any gets match-parent in
		// both directions.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		holder.addView(view);
		mFrameLayout.removeAllViews();
		mFrameLayout.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Video ads pass null here and get no listener; their taps come through the video
		// callback.
		if (clickInfo != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdClicked(clickInfo);
				}
			});
		}
	}

	private void onAdClicked(AdInfo info) {
		// When Utils.isFastClick returns true, the tap is dropped before any report, callback or
		// action.
		if (Utils.isFastClick()) {
			return;
		}
		AdReportUtil.adClickReport(mContext, info, true, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY,
				System.currentTimeMillis());
		if (mOnAdClick != null) {
			mOnAdClick.onAdClick();
		}
		// Action types: 1 opens a page, 2 opens the browser, 3 starts a download and 4 tries a
		// deeplink. Any other value still reports the click and notifies mOnAdClick but does
		// nothing more.
		switch (info.getActType()) {
			case 1:
				openPage(info);
				break;
			case 2:
				openBrowser(info.getClickUr());
				break;
			case 3:
				DownloadTaskMgr.getInstance(mContext).startDownload(CastUtil.castToDownloadInfo(info), false);
				break;
			case 4:
				// A deeplink that no installed app can handle falls back to openPage. The deeplink
				// report goes out only when the link was opened.
				Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getClickUr())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (AppUtil.deviceCanHandleIntent(mContext, deeplink)) {
					mContext.startActivity(deeplink);
					AdReportUtil.adDeeplinkReport(mContext, info.getDeepLinkTracing(), info);
				} else {
					openPage(info);
				}
				break;
			default:
				break;
		}
	}

	private void openPage(AdInfo info) {
		// isBrowser "1" opens the in-app web page. Any other value, null included, goes to the
		// system browser.
		if ("1".equals(info.getIsBrowser())) {
			Intent intent = new Intent(mContext, BaseWebActivity.class).putExtra("url", info.getClickUr());
			mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			openBrowser(info.getClickUr());
		}
	}

	private void openBrowser(String url) {
		// The new-task flag lets startActivity work when mContext is not an activity.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
