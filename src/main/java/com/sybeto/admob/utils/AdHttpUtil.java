/*
 * Provides a process-wide singleton that queues each URL request as a task on a bounded thread
 * pool. Each task opens a connection with the given User-Agent and timeouts and passes the HTTP
 * status to the caller's callback. On a connection-level failure it tries once more, then reports
 * an internal error code instead. Callbacks run on a pool thread, not on the caller's thread.
 */
package com.sybeto.admob.utils;

import com.sybeto.admob.network.callback.AdReqCallBack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdHttpUtil {
	
	/**缓冲区大小*/
	public static final int CONNECTION_BUFFER_SIZE = 5120;
	
	/**连接超时时间*/
	public static final int CONNECTION_TIMEOUT = 25000;
	
	/**读取超时时间*/
	public static final int READWIRTE_TIMEOUT = 30000;
	
	private static final int RETRY_TIMES = 1;
	
	private ThreadPoolExecutor executor = null;
	
	private static AdHttpUtil instance;
	
	private AdReqCallBack callback;
	
	public static synchronized AdHttpUtil getInstance() {
		if(instance == null) {
			instance = new AdHttpUtil();
		}
		return instance;
	}
	
	public AdHttpUtil() {
		startReportThread();
	}
	
	
	private void startReportThread() {
		if(executor == null){
			// The pool keeps three core threads and grows to six only after the 20-slot queue is
			// full; extra threads end after 5 idle seconds. When both the threads and the queue
			// are full, the oldest queued request is dropped and gets no callback.
			executor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
				          new ThreadPoolExecutor.DiscardOldestPolicy());  
		}
       
	}
	
	public  synchronized void sendRequest(String userAgent, String url, AdReqCallBack callback) {
		this.callback = callback;
		sendReq(userAgent, url, callback);
	}
	
	private void sendReq(String userAgent, String url, AdReqCallBack back) {
		IyLog.i("request url = " + url);
		try {
			SendRunnable runnable = new SendRunnable(userAgent, url, back);
			executor.execute(runnable);
		}catch(Exception e) {
			// An exception while submitting is reported on the caller's thread as code -1 with a
			// null URL.
			back.onResponse(-1, null);
		}
	}
		
	
	private class SendRunnable implements Runnable {

		private String m_HTTPServerAddress;
		private AdReqCallBack mCallback;
		private String mUa;
		
		public SendRunnable (String userAgent, String url, AdReqCallBack callback) {
			m_HTTPServerAddress = url;
			mCallback = callback;
			mUa = userAgent;
		}
		
		@Override
		public void run() {
			// 发送一个Http请求，失败时重试 RETRY_TIMES 次
			int retryCount = 0;
			do {
				int code = send();
				if(code == 0) {
					IyLog.i("upload ok");
					return;
				} else if(++retryCount > RETRY_TIMES) {
					mCallback.onResponse(code, m_HTTPServerAddress);
					return;
				}
			} while (true);

		}
		
		private int send() {
			int http_ret = 0;
			HttpURLConnection con = null;
			
			try {
				
				URL url = new URL(m_HTTPServerAddress);
				con = (HttpURLConnection) url.openConnection();
				
				con.setRequestProperty("User-Agent", mUa);
				// 设置连接超时时间
				con.setConnectTimeout(CONNECTION_TIMEOUT);
				
				// 设置读取超时时间
				con.setReadTimeout(READWIRTE_TIMEOUT);
				
				// 设置是否从HttpUrlConnection读入
				con.setDoInput(true);
										
				con.connect();
				
				int rescode = con.getResponseCode();
				IyLog.i("resp code:"+rescode);
				
				// Every HTTP response, including 4xx and 5xx, is delivered here and send returns
				// 0, so only exceptions thrown while connecting or reading lead to a retry.
				mCallback.onResponse(rescode, m_HTTPServerAddress);
				
			} catch (MalformedURLException e) {
				// The internal codes 6, 5 and 1 are all below 200, so callers that treat codes
				// outside 200–399 as failures also catch these.
				return 6;
						
			} catch (SocketTimeoutException e) {
				return 5;
			} catch (IOException e) {
				return 1;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			
			return http_ret;
		}
		
	}

}
