/*
 * Loads pictures on a pool of three threads. Each request looks for the URL's cached file,
 * downloads it if missing, decodes it, and posts the bitmap and the callback to the main thread.
 * Any failure is logged and the callback is never called, so callers that wait on onFinish show
 * nothing.
 */
package com.sybeto.admob.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sybeto.admob.utils.IyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads ad pictures into image views, keeping each one in {@link Setting#IMG_PATH_DIR} under the
 * MD5 of its URL.
 */
public class IVLoad {

	public interface PicCb {
		/** Called on the main thread once the picture is stored and shown. */
		void onFinish();
	}

	private static IVLoad instance;
	/**
	 * At most three pictures load at once; later requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized IVLoad getInstance() {
		if (instance == null) {
			instance = new IVLoad();
		}
		return instance;
	}

	public void loadIV(String url, ImageView view) {
		loadIVwithCb(url, view, null);
	}

	public void loadIVwithCb(final String url, final ImageView view, final PicCb cb) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(Setting.IMG_PATH_DIR, Md5Util.md5(url));
					if (!file.exists()) {
						fetch(url, file);
					}
					// A file that cannot be decoded gives a null bitmap, which still reaches the
					// view and the callback.
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
							if (cb != null) {
								cb.onFinish();
							}
						}
					});
				} catch (Exception e) {
					IyLog.e("load picture failed : " + url, e);
				}
			}
		});
	}

	private static void fetch(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writing to a separate file and renaming it keeps a half-downloaded picture from
		// appearing under the cached name. The exists check would otherwise treat such a file as
		// complete.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			con.disconnect();
		}
		if (!tmp.renameTo(file)) {
			throw new java.io.IOException("cannot store " + file);
		}
	}
}
