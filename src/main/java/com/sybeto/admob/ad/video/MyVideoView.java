/*
 * Builds a VideoView that starts playing a URL as soon as it is created, plays muted and without
 * looping once prepared, and reports touches to a caller-supplied callback. getMyVideoView stores
 * the context and ad info, then play creates and wires up the view. Each call replaces mVideoView,
 * so stop only affects the most recently built view.
 */
package com.sybeto.admob.ad.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.sybeto.admob.network.model.AdInfo;
import com.sybeto.admob.utils.IyLog;

public class MyVideoView {
	private Context mContext;
	private VideoView mVideoView;
	private AdInfo mAdinfo;
	public View getMyVideoView(Context ctx,AdInfo adInfo,String url, int videoId,VideoViewCallback vcb) {
		// Returns null without creating a view when the context or URL is missing; adInfo is not
		// checked.
		if (ctx == null || url == null) {
			return null;
		}
		mContext = ctx;
		mAdinfo = adInfo;
		play(url,videoId,vcb);
		return mVideoView;
	}
	private void play(String uri, final int videoId,final VideoViewCallback vcb) {
		IyLog.i("muy video video uri : " + uri);
		mVideoView = new VideoView(mContext);
		mVideoView.setVideoURI(Uri.parse(uri));
		mVideoView.seekTo(0);
		mVideoView.start();
		Log.e("yys", "MediaPlayer.play()");
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				Log.e("yys", "MediaPlayer.OnCompletionListener()");
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				IyLog.i("my video view onTouch");
				if (vcb != null) {
					vcb.onClick();
				}else {
					IyLog.i("vcb is null !!");
				}
				// Returning false leaves the touch unconsumed, so VideoView's own touch handling
				// still runs; the callback fires for every touch event delivered, not just taps.
				return false;
			}
		});
		mVideoView.requestFocus();
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						Log.e("yys", "MediaPlayer.OnPreparedListener() 11111111111");
						IyLog.i("my video view onPreparedListener");
						// 静音播放，不循环
						mediaPlayer.setVolume(0.0f, 0.0f);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					}
				}
				);
		mVideoView.setFocusable(false);
	}
	/**
	 * Only halts a video that is currently playing; a paused or unprepared view is left as it is.
	 */
	private void stop(){
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
	}
	public interface VideoViewCallback{
		void onClick();
	}
}
