/*
 * Hosts one full-screen WebView that loads the page named by the launching intent's "url" extra,
 * with JavaScript and DOM storage turned on. Links with an http or https scheme keep loading in
 * the same view, and other schemes are passed to the system as a view intent when some app can
 * take them. A progress bar follows page loading. The back key steps through page history before
 * leaving the screen, and downloads a page asks for go to the shared download manager.
 */
package com.sybeto.admob.ad.html;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welverix.picturerepair.R;
import com.sybeto.admob.ad.utils.CastUtil;
import com.sybeto.admob.download.DownloadInfo;
import com.sybeto.admob.download.DownloadTaskMgr;
import com.sybeto.admob.utils.AppUtil;
import com.sybeto.admob.utils.IyLog;
import com.sybeto.admob.utils.ToastUtil;

public class BaseWebActivity extends Activity {
	private WebView mWebView;
	private ProgressBar mBar;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // The layout and view ids are looked up by name at runtime rather than through R. The host
        // app must provide a layout "mywebview" with ids "myProgressBar" and "myWebView", or
        // findViewById returns null and the settings calls below fail.
        setContentView(getResources().getIdentifier("mywebview", "layout", getPackageName()));
        mBar = findViewById(getResources().getIdentifier("myProgressBar", "id", getPackageName()));
     	mWebView = findViewById(getResources().getIdentifier("myWebView", "id", getPackageName()));
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true); 
        settings.setLoadWithOverviewMode(true); 
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	// Mixed content mode exists only from API 21, so older devices keep the WebView
        	// default.
        	settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        
        mWebView.setWebViewClient(new WebViewClient(){
        	@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// The prefix test also matches "https", so both web schemes load here. Any other
        		// scheme, such as an app deep link, becomes an ACTION_VIEW intent started in its
        		// own task.
        		if(!url.startsWith("http")){
                	Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(AppUtil.deviceCanHandleIntent(getApplicationContext(), intent)){
                    	IyLog.i("deeplink start");
                    	startActivity(intent);
                    }
                    // Returning true for a non-web scheme stops the WebView from trying to load
                    // it, even when no app could take the intent and nothing opens.
                    return true;
                } else{
                	// The URL is loaded explicitly and true is returned, so the WebView treats the
                	// navigation as handled by this client.
                	view.loadUrl(url);
                }
    			return true;
    			
    		}
        	
        	@Override
        	public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
        		// Any certificate error aborts the load instead of proceeding.
        		handler.cancel();
        	}
        });
        
     	mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	IyLog.i("newProgress : "+newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if hidden, so a new
                // navigation after a finished one displays the bar again.
                if (newProgress == 100) {
                	IyLog.i("111");                	
                    mBar.setVisibility(View.INVISIBLE);                  
                   
                } else { 
                	IyLog.i("222");
                    if (View.INVISIBLE == mBar.getVisibility()) {
                    	mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                
                super.onProgressChanged(view, newProgress);
            }
            
        });
     	
     	mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				ToastUtil.show(getApplicationContext(), "正在下载中请稍后....", Toast.LENGTH_LONG);
				// The toast comes first so the user gets feedback. Then the page's download URL is
				// turned into a DownloadInfo and queued on the singleton download task manager.
				DownloadInfo info = CastUtil.castToDownloadInfoFromWebview(BaseWebActivity.this, url);
				DownloadTaskMgr.getInstance(BaseWebActivity.this).startDownload(info, false);
			}
		});
     	
     	initData();
    }

    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		IyLog.i("---onKeyDown--- keyCode = " + keyCode);
		// Back navigates the WebView history while there is any. Only when history is empty does
		// the default handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				IyLog.i("on key down-=-=-=-=-=-=-=-");
				mWebView.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			IyLog.i("===onKeyDown===");
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initData() {
		String url = getIntent().getStringExtra("url");
		IyLog.i("3333url : "+url);
		// Without the extra the WebView stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu comes from the app's compiled R.menu.alt, unlike the layout, which is resolved
		// by name.
		getMenuInflater().inflate(R.menu.alt, menu);
		return true;
	}

   
}
