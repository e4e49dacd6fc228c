/*
 * Builds download file paths under FileConstants.APK_DIR_PATH, all named guid_cpKey plus a suffix,
 * deletes such files, and wraps SharedPreferences and plain file writes. getTmpDownloadFile gives
 * the .tmp name and setAPKFilePath the .app name. getAPKFilePath reads back the .app name, falling
 * back to .apk when no .app file exists. Cleanup either removes the files of one guid or removes
 * .apk/.app files under a folder tree by age. keepInfoLoc and getInfoLoc share a named preferences
 * file keyed by tick.
 */
package com.sybeto.admob.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybeto.admob.constant.FileConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件处理工具集合</br>
 */
public class FileUtil {
	
	/**
	 * 获取临时下载文件路径</br>
	 * APK_DIR_PATH + File.separator + guid + "_" + cpKey + ".tmp"
	 * @param guid
	 * @param cpKey
	 * @return
	 */
	public static String getTmpDownloadFile(String guid, int cpKey) {
		// Example: guid "abc" and cpKey 7 give APK_DIR_PATH/abc_7.tmp. Nothing checks whether the
		// folder or file exists.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(FileConstants.APK_DIR_PATH).append(File.separator)
				.append(guid).append("_").append(cpKey).append(".tmp");
		return strBuilder.toString();
	}

	/**
	 * 设置另存文件的 名称和存放位置的路径</br>
	 * 
	 * @param guid
	 * @param cpKey
	 * @return
	 */
	public static String setAPKFilePath(String guid, int cpKey) {
		// Uses the same pattern as the temp path with the .app suffix, so the two names differ
		// only in extension, and getAPKFilePath tries this exact name first.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(FileConstants.APK_DIR_PATH).append(File.separator)
				.append(guid).append("_").append(cpKey).append(".app");
		return strBuilder.toString();
	}

	public static String getAPKFilePath(String guid, int cpKey) {
		// 重新设置 文件的 名称和存放位置的路径
		StringBuilder strSaveFilePath = new StringBuilder();
		strSaveFilePath.append(FileConstants.APK_DIR_PATH).append(File.separator)
				.append(guid).append("_").append(cpKey).append(".app");

		// 新文件格式为 .app，不存在时使用 .apk
		File newfile = new File(strSaveFilePath.toString());
		// Only the .app file's existence is checked; the .apk path is returned unchecked, so
		// callers still need to test the result.
		if (!newfile.exists()) {
			// setLength(0) empties the builder so the .apk path is rebuilt from scratch rather
			// than appended to the .app one.
			strSaveFilePath.setLength(0);
			strSaveFilePath.append(FileConstants.APK_DIR_PATH).append(File.separator)
					.append(guid).append("_").append(cpKey).append(".apk");
		}
		return strSaveFilePath.toString();
	}
	public static void getNewInstallDelete(String guid){
		
			 File parentFile = new File(FileConstants.APK_DIR_PATH);
		      File[] subFiles;
		      // listFiles returns null when the folder is missing or unreadable, and then nothing
		      // is deleted.
		      if ((subFiles = parentFile.listFiles()) != null) {
		            for (File file : subFiles) {
		                // 只删除当前目录下以 guid 开头的文件
		                if (!file.isDirectory() && file.getName().startsWith(guid)) {
		                    file.delete();
		                }
		            }
		        }
	}
	/**
     * 删除指定文件->根据文件创建日期
     *
     * @param file 指定文件夹路径
     * @param dateline 过期时间,单位天
     */
    public static void deleteApkFilesByCreateTime(File file, int dateline) {
        if (!file.exists()) {
            return;
        }
        // A zero or negative age limit deletes nothing.
        if (dateline <= 0) {
            return;
        }
        File[] subFiles;
        if ((subFiles = file.listFiles()) == null || subFiles.length == 0) {
            return;
        } else {
            for (File subFile : subFiles) {
                // Recursion carries the same age limit into each subfolder; folders themselves are
                // never deleted.
                if (subFile.isDirectory()) {
                    // 递归删除所有子目录及文件
                    deleteApkFilesByCreateTime(subFile, dateline);
                } else {
                    // The suffix test runs on the whole absolute path, so a file inside a folder
                    // whose path contains .apk or .app also qualifies.
                    if (subFile.getAbsolutePath().contains(".apk")
                    		|| subFile.getAbsolutePath().contains(".app")) {
                        // The 24L forces long math, since 30 days is 2,592,000,000 ms, above the
                        // int maximum of 2,147,483,647. With dateline 7, a file untouched for more
                        // than 604,800,000 ms is removed.
                        if (System.currentTimeMillis() - subFile.lastModified() > dateline*24L*3600*1000) {
                            subFile.delete();
                        }
                    }
                }
            }
        }
    }
    
    
    
    /**
     * 保存信息
     * @param context 上下文
     * @param fileName 文件名字
     * @param tick 内容标记项
     * @param content 内容
     */
    public static void keepInfoLoc(Context context, String fileName, String tick, String content) {
        IyLog.i("keep info local=-=-=-");
        IyLog.i("filename is " + fileName);
        IyLog.i("tick is " + tick);
        IyLog.i("content is " + content);

        // commit writes synchronously, so a getInfoLoc call right after it with the same fileName
        // and tick sees content.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(tick, content);
        editor.commit();
    }

    /**
     * 取信息
     * @param context 上下文
     * @param fileName 文件名字
     * @param tick 内容标记项
     * 
     * @return  内容
     */
    public static String getInfoLoc(Context context, String fileName, String tick) {
        IyLog.i("keep info local=-=-=-");
        IyLog.i("filename is " + fileName);
        IyLog.i("tick is " + tick);
        String s = null;
        try {
            // Returns null when tick was never stored or when reading throws, because the
            // exception is only logged.
            s = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(tick, null);
            IyLog.i("content is " + s);
        } catch (Exception e) {
            IyLog.e("exception e : ",e);
        }
        return s;
    }
    
    
    /**
	 * 文件保存
	 * 
	 * @param path 文件存放路径
	 * @param result 保存内容
	 */
	public static void saveFile(String path, String result)	throws Exception {
		File file = new File(path);
		// An existing file is deleted and recreated so the write starts from an empty file.
		if (!file.exists()) {
			file.createNewFile();
		} else {
			file.delete();
			file.createNewFile();
		}
		FileOutputStream fout = new FileOutputStream(path);
		try {
			// getBytes uses the platform default charset. The stream is closed in finally even if
			// the write throws, and any exception reaches the caller.
			fout.write(result.getBytes());
		} finally {
			fout.close();
		}
	}
}
