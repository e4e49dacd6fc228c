/*
 * Lazily created singleton that reads an optional properties file from external storage once, in
 * its constructor, and derives debug-mode and logging flags from it. When the file is absent, both
 * flags stay false. It also carries a mutable real-time flag value for other code to set and read.
 */
package com.sybeto.admob.config;

import android.os.Environment;

import com.sybeto.admob.utils.IyLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 系统全局配置<br>
 * <p>
 * 通过属性文件，设置全局配置。
 */
public class GlobalConfig {
    public static final String SDK_VER_NAME = "2.0.2.4"; // SDK版本号
    private Properties properties = null;
    private static GlobalConfig instance = null;
    private long     mRealTimeFlag = 0;
    
    /**Debug模式或者Release模式*/
    private boolean isDebugMode = false;
    
    public static final String CAP = "110111110111";
    
    public boolean isOpenLog = false;

    private GlobalConfig() {
        synchronized ("") {
            if (properties == null) {
                File debugFile = getDebugFile();
                if (null != debugFile) {
                	if(debugFile.exists()){
                		properties = new Properties();
                		
                		FileInputStream fis = null;
                		try {
                			fis = new FileInputStream(debugFile);
                			// On a load failure the Properties object stays non-null but may be
                			// empty or partial, so the init methods below read whatever keys did
                			// load.
                			properties.load(fis);
                		} catch (Exception e2) {
                			IyLog.e("Exception e : ",e2);
    					} finally{
    						if(fis != null){
    							try {
    								fis.close();
    							} catch (Exception e) {
    								IyLog.e("Exception e : ",e);
    							}
    						}
    					}
					}
				}
			}
            
            initDebugMode();
            
            initLog();
		}
	}

	public static GlobalConfig getInstance() {
		if (null == instance) {
			instance = new GlobalConfig();
		}
		return instance;
	}
	
	private void initDebugMode(){
		if(properties == null) {
			return;
		}
		String debugMode = properties.getProperty("a");
		// Debug mode is set only when key "a" holds exactly "b"; any other value or a missing key
		// leaves it false.
		if( "b".equals(debugMode) ){
			isDebugMode = true;
		}
	}
	
	private void initLog(){
		if(properties == null) {
			return;
		}
		
		String property = properties.getProperty("b");
		
		// Logging turns on only for the exact value "1" under key "b", so "true" or " 1" leave it
		// off.
		if( "1".equals(property) ){
			isOpenLog = true;
		}
	}
	
	public boolean isOpenLog(){
		return isOpenLog;
	}
	
	public boolean isDebugMode(){
		return isDebugMode;
	}
	/**
	 * 获取debug配置文件
	 */
	public static File getDebugFile(){
		// Resolves to mfbug/dsp.dbug under the external storage root; the returned File need not
		// exist.
		StringBuffer	path = new StringBuffer();
		path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		path.append(File.separator);
		path.append("mfbug");
		path.append(File.separator);
		path.append("dsp.dbug");		
		return new File(path.toString());
	}
	public long getmRealTimeFlag() {
		return mRealTimeFlag;
	}
	public void setmRealTimeFlag(long mRealTimeFlag) {
		this.mRealTimeFlag = mRealTimeFlag;
	}
}
