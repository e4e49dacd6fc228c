/*
 * Sends Android log messages under one tag, each prefixed with thread id, caller file, line and
 * method, and does nothing while GlobalConfig's isOpenLog is off. Every public level method calls
 * wrapLog, which calls getRunInfo, so the stack frames that getRunInfo reads depend on that exact
 * call chain. When isWriteLog2File is true, the same text is also appended with a timestamp to a
 * file on external storage.
 */
package com.sybeto.admob.utils;

import android.os.Environment;
import android.util.Log;

import com.sybeto.admob.config.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IyLog {

	private static final String TAG = "icm_dsp";
	// 是否将日志写入文件
	private static final boolean isWriteLog2File = false;

	public static String getRunInfo() {
		String logBody = null;
		try {
			// Frames are 0 getRunInfo, 1 wrapLog, 2 the i/e/w method, 3 the code that logged and 4
			// its caller; calling wrapLog or getRunInfo directly shifts these.
			StackTraceElement callerElement = new Exception().getStackTrace()[3];
			StackTraceElement outerElement = new Exception().getStackTrace()[4];
			StringBuffer runInfoSB = new StringBuffer(Thread.currentThread().getId() + "");
			runInfoSB.append(" | ");
			runInfoSB.append(callerElement.getFileName());
			runInfoSB.append(" | ");
			runInfoSB.append(callerElement.getLineNumber());
			runInfoSB.append(" | ");
			runInfoSB.append(outerElement.getMethodName());
			runInfoSB.append(" -> ");
			runInfoSB.append(callerElement.getMethodName());
			runInfoSB.append("()");
			logBody = runInfoSB.toString();

		} catch (Exception e) {
			// A stack shorter than five frames throws here and leaves logBody null, so wrapLog
			// produces "[null] message".
			e.printStackTrace();
		}
		return logBody;
	}

	public static String wrapLog(String message) {
		return "[" + getRunInfo() + "] " + message;
	}

	public static void i(String message) {
		if (!GlobalConfig.getInstance().isOpenLog) {
			return;
		}
		Log.i(TAG, wrapLog(message));
		if (isWriteLog2File) {
			writeLog2File("I ：" + wrapLog(message));
		}
	}

	public static void e(String message) {
		if (!GlobalConfig.getInstance().isOpenLog) {
			return;
		}
		Log.e(TAG, wrapLog(message));
		if (isWriteLog2File) {
			writeLog2File("E ：" + wrapLog(message));
		}

	}

	public static void e(String message, Throwable throwable) {
		if (!GlobalConfig.getInstance().isOpenLog) {
			return;
		}
		Log.e(TAG, wrapLog(message), throwable);
		if (isWriteLog2File) {
			// The file copy embeds the stack text, while logcat receives the throwable separately.
			writeLog2File("E ：" + wrapLog(message + "\n"
					+ getThrowableStr(throwable)));
		}

	}

	public static void w(String message) {
		if (!GlobalConfig.getInstance().isOpenLog) {
			return;
		}
		Log.w(TAG, wrapLog(message));
		if (isWriteLog2File) {
			writeLog2File("W ：" + wrapLog(message));
		}
	}

	public static void w(String message, Throwable throwable) {
		if (!GlobalConfig.getInstance().isOpenLog) {
			return;
		}
		Log.w(TAG, wrapLog(message), throwable);
		if (isWriteLog2File) {
			writeLog2File("W ：" + wrapLog(message + "\n"
					+ getThrowableStr(throwable)));
		}

	}

	/**
	 * 日志写入文件
	 */
	private static void writeLog2File(String message) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}

		File log_file = new File(Environment.getExternalStorageDirectory()
				+ "/Iy.log");
		FileOutputStream fileOutputStream = null;

		Date now = new Date();

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

		try {
			// Opening with append set to true keeps earlier lines, and each line is prefixed with
			// month-day and time.
			fileOutputStream = new FileOutputStream(log_file, true);

			fileOutputStream.write((dateFormat.format(now) + " " + message
					+ '\n').getBytes());

		} catch (Exception e) {
			Log.w(TAG, "writeLog2File" + "日志写入错误");
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}

		}
	}

	private static String getThrowableStr(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		// Each cause in the chain is printed again after the top throwable's own trace.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
			cause.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}

}
