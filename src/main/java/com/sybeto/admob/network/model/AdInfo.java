/*
 * Holds the data for one ad as a plain bean: identifiers, creative and click URLs, app-download
 * details, video and layout settings, and several lists of tracking URLs. Every field has a
 * @ByteField index, which gives its position to the project's byte serializer. The same fields
 * also travel through an Android Parcel: writeToParcel writes them, and the protected Parcel
 * constructor, called by CREATOR, reads them back. The Parcel stream carries no field names, so
 * the constructor works only because it reads values in exactly the order writeToParcel wrote
 * them. Getters and setters pass field references straight through, so lists are shared between
 * this object and its callers rather than copied.
 */
package com.sybeto.admob.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybeto.admob.network.serializer.ByteField;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Parcelable so an instance can be put into a Parcel, for example as an Intent or
 * Bundle extra. Android requires the public static field named CREATOR declared further down to
 * rebuild it on the receiving side.
 */
public class AdInfo implements Parcelable{

    @ByteField(index = 0)
    private String transactionId;//请求受传的id

    @ByteField(index = 1)
    private String adId;

    @ByteField(index = 2)
    private String adUrl;

    @ByteField(index = 3)
    private String clickUr;

    /**
     * Among the fields, only this one, adType, adInType, isGDT and actType set bytes = 1. All
     * other fields leave bytes at the annotation's default.
     */
    @ByteField(index = 4, bytes = 1)
    private int actionType;

    /****
     * 广告类型
     * 1：banner
     * 2：图文
     * 3：视频
     * 4：开屏图片
     * 5：v+版图文模板
     * 6：横版视频
     * 7：竖版视频
     * 8：全屏广告
     * 9：奖励视频
     */
    @ByteField(index = 5)
    private int index;

    /** 广告分组
     * 1.	极光
     * 2.	穿山甲
     * 3.	广点通
     * 4.	小米
     * 5.	百度
     * 6.	融合
     * 7.	华为
     */
    @ByteField(index = 6, bytes = 1)
    private int adType;

    @ByteField(index = 7, bytes = 1)
    private int adInType;
    //展示跟踪
    @ByteField(index = 8)
    public ArrayList<String> displayTracing = new ArrayList();

    //点击跟踪。
    @ByteField(index = 9)
    public ArrayList<String> clickTracing = new ArrayList();

    //开始下载跟踪
    @ByteField(index = 10)
    public ArrayList<String> startDownTracing = new ArrayList();

    //下载成功跟踪
    @ByteField(index = 11)
    public ArrayList<String> downTracing = new ArrayList();

    //安装跟踪
    @ByteField(index = 12)
    public ArrayList<String> installTracing = new ArrayList();

    @ByteField(index = 13,bytes = 1)
    private int isGDT;                     //是否开始广点通特殊点击监测,1:开启,0:不开启

    @ByteField(index = 14,bytes = 1)
    private int actType;                   //点击触发动作,1:H5,2:浏览器,3:下载,4:deeplink,5:利用SDK拉起功能进行深度转化

    @ByteField(index = 15)
    private String clickCtl;                //广点通点击事件位置监测代码,isGDT为1时有效

    @ByteField(index = 16)
    private String text;

    @ByteField(index = 17)
    private String desc;

    @ByteField(index = 18)
    private String appName;              //app名称

    @ByteField(index = 19)
    private String appPackage;           //包名

    /**
     * This is the only long field in the class. It goes through writeLong and readLong in the
     * Parcel methods, so its full 64-bit range survives the round trip.
     */
    @ByteField(index = 20)
    private long appFileSize;

    @ByteField(index = 21)
    private int versionCode;

    /**
     * Stored as a byte, so it can only hold -128 to 127. setPreDown takes a byte, so a caller
     * holding an int must cast it first.
     */
    @ByteField(index = 22)
    private byte preDown;                //是否预下载，1，是，2，否

    /**
     * Also a byte, but getInstall returns it widened to int. Its setter still takes a byte.
     */
    @ByteField(index = 23)
    private byte install;

    @ByteField(index = 24)
    private String appkey;                //广告id

    @ByteField(index = 25)
    private String logId;

    @ByteField(index = 26)
    private int from;                     //来源（1,2,3）

    /**
     * Like the five tracking lists above, startTracing starts as an empty public list, so it can
     * be appended to without a null check. The Parcel constructor replaces it with whatever list
     * it reads, and that is null if a null list was written.
     */
    @ByteField(index = 27)
    public ArrayList<String> startTracing = new ArrayList();//启动跟踪

    @ByteField(index = 28)
    private int avgClickTime;              //下载完成后平均多久打开，单位秒

    @ByteField(index = 29)
    private int avgShowTime;               //下载完成后,平均多久显示通知，单位秒

    @ByteField(index = 30)
    private int notDelete;                  //是否删除临时文件，1，是，2，否
    @ByteField(index = 31)
    private String adSource;              //广告页面展示源（开屏、插屏、积分墙）

    @ByteField(index = 32)
    private String reserved2;             //自定义分享参数

    @ByteField(index = 33)
    private String videoUrl;              //视频url

    @ByteField(index = 34)
    private int videoTime;                //视频时间

    @ByteField(index = 35)
    private int isAutoPlay;               //是否自动播放，1，是，2否

    /**
     * Kept as a String rather than an int, so readers compare text here. Nothing initializes it,
     * so null is possible alongside the empty and "1" values.
     */
    @ByteField(index = 36)
    private String isBrowser;               //点击是否跳转浏览器，空，跳浏览器，1则跳app

    @ByteField(index = 37)
    private int intervalTime;               //平均多久显示一次

    @ByteField(index = 38)
    private int width;

    @ByteField(index = 39)
    private int height;


    /**
     * Unlike the six initialized tracing lists, clickDeepList, picList and deepLinkTracing start
     * out null. Code that iterates them must check for null first.
     */
    @ByteField(index = 40)
    private List<ClickDeep> clickDeepList;                       //点击深度转化

    @ByteField(index = 41)
    private String dspAid;                                  //内部使用

    @ByteField(index = 42)
    private String templateId;

    /**
     * Declared as List, but after a Parcel round trip it holds an ArrayList, because
     * createStringArrayList builds one.
     */
    @ByteField(index = 43)
    private List<String> picList;

    /**
     * This is the one tracking list without an initializer, so getDeepLinkTracing returns null on
     * a freshly constructed object until something sets it.
     */
    @ByteField(index = 44)
    private ArrayList<String> deepLinkTracing;  //深度转化监测

    @ByteField(index = 45)
    private String mediaSource;

    @ByteField(index = 46)
    private int deepSwitch;                       //个广点通广告是否开启深度转化隐私检测，1,开启,2,不开启

    @ByteField(index = 47)
    private int isContinueDownload;                       //是否支持断点续传：1,支持,2,不支持

    @ByteField(index = 48)
    private String extField1;

    @ByteField(index = 49)
    private String extField2;

    @ByteField(index = 50)
    private String extField3;


    /**
     * Leaves every String, as well as clickDeepList, picList and deepLinkTracing, null and every
     * number zero. The six initialized tracing lists start empty.
     */
    public AdInfo() {

    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getIsGDT() {
        return isGDT;
    }

    public void setIsGDT(int isGDT) {
        this.isGDT = isGDT;
    }

    /**
     * Returns the live list, so adding to the result changes this object's displayTracing. It is
     * typed as List here, while the other tracing getters return ArrayList.
     */
    public List<String> getDisplayTracing() {
        return displayTracing;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getClickUr() {
        return clickUr;
    }

    public void setClickUr(String clickUr) {
        this.clickUr = clickUr;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdInType() {
        return adInType;
    }

    public void setAdInType(int adInType) {
        this.adInType = adInType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public ArrayList<String> getClickTracing() {
        return clickTracing;
    }

    /**
     * Stores the caller's list reference itself, so the caller's later changes show up here.
     * Passing null replaces the empty default with null, and that null then round-trips through
     * the Parcel.
     */
    public void setClickTracing(ArrayList<String> clickTracing) {
        this.clickTracing = clickTracing;
    }

    public ArrayList<String> getStartDownTracing() {
        return startDownTracing;
    }

    public void setStartDownTracing(ArrayList<String> startDownTracing) {
        this.startDownTracing = startDownTracing;
    }

    public ArrayList<String> getDownTracing() {
        return downTracing;
    }

    public void setDownTracing(ArrayList<String> downTracing) {
        this.downTracing = downTracing;
    }

    public ArrayList<String> getInstallTracing() {
        return installTracing;
    }

    public void setInstallTracing(ArrayList<String> installTracing) {
        this.installTracing = installTracing;
    }

    public void setDisplayTracing(ArrayList<String> displayTracing) {
        this.displayTracing = displayTracing;
    }

    public String getClickCtl() {
        return clickCtl;
    }

    public void setClickCtl(String clickCtl) {
        this.clickCtl = clickCtl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public long getAppFileSize() {
        return appFileSize;
    }

    public void setAppFileSize(long appFileSize) {
        this.appFileSize = appFileSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public byte getPreDown() {
        return preDown;
    }

    public void setPreDown(byte preDown) {
        this.preDown = preDown;
    }

    /**
     * Widens the stored byte to int with sign extension. For example, a value set as (byte) 200 is
     * stored as 200 − 256 and comes back as -56.
     */
    public int getInstall() {
        return install;
    }

    public void setInstall(byte install) {
        this.install = install;
    }

    public ArrayList<String> getStartTracing() {
        return startTracing;
    }

    public void setStartTracing(ArrayList<String> startTracing) {
        this.startTracing = startTracing;
    }

    public int getAvgClickTime() {
        return avgClickTime;
    }

    public void setAvgClickTime(int avgClickTime) {
        this.avgClickTime = avgClickTime;
    }

    public int getAvgShowTime() {
        return avgShowTime;
    }

    public void setAvgShowTime(int avgShowTime) {
        this.avgShowTime = avgShowTime;
    }

    public int getNotDelete() {
        return notDelete;
    }

    public void setNotDelete(int notDelete) {
        this.notDelete = notDelete;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getIsAutoPlay() {
        return isAutoPlay;
    }

    public void setIsAutoPlay(int isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns null unless setClickDeepList or the Parcel constructor has assigned a list.
     */
    public List<ClickDeep> getClickDeepList() {
        return clickDeepList;
    }

    public void setClickDeepList(List<ClickDeep> clickDeepList) {
        this.clickDeepList = clickDeepList;
    }

    public String getDspAid() {
        return dspAid;
    }

    public void setDspAid(String dspAid) {
        this.dspAid = dspAid;
    }

    public String getIsBrowser() {
        return isBrowser;
    }

    public void setIsBrowser(String isBrowser) {
        this.isBrowser = isBrowser;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public ArrayList<String> getDeepLinkTracing() {
        return deepLinkTracing;
    }

    public void setDeepLinkTracing(ArrayList<String> deepLinkTracing) {
        this.deepLinkTracing = deepLinkTracing;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public int getDeepSwitch() {
        return deepSwitch;
    }

    public void setDeepSwitch(int deepSwitch) {
        this.deepSwitch = deepSwitch;
    }

    public int getIsContinueDownload() {
        return isContinueDownload;
    }

    public void setIsContinueDownload(int isContinueDownload) {
        this.isContinueDownload = isContinueDownload;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getExtField3() {
        return extField3;
    }

    public void setExtField3(String extField3) {
        this.extField3 = extField3;
    }

    /**
     * Builds one line listing every field by string concatenation. Null strings and lists print as
     * null, lists print their elements in brackets separated by commas, and each ClickDeep element
     * prints through its own toString.
     */
    @Override
    public String toString() {
        return "AdInfo [transactionId=" + transactionId + ", adId=" + adId + ", adUrl=" + adUrl + ", clickUr=" + clickUr
                + ", actionType=" + actionType + ", index=" + index + ", adType=" + adType + ", adInType=" + adInType
                + ", displayTracing=" + displayTracing + ", clickTracing=" + clickTracing + ", startDownTracing="
                + startDownTracing + ", downTracing=" + downTracing + ", installTracing=" + installTracing + ", isGDT="
                + isGDT + ", actType=" + actType + ", clickCtl=" + clickCtl + ", text=" + text + ", desc=" + desc
                + ", appName=" + appName + ", appPackage=" + appPackage + ", appFileSize=" + appFileSize
                + ", versionCode=" + versionCode + ", preDown=" + preDown + ", install=" + install + ", appkey="
                + appkey + ", logId=" + logId + ", from=" + from + ", startTracing=" + startTracing
                + ", avgClickTime=" + avgClickTime + ", avgShowTime=" + avgShowTime + ", notDelete="
                + notDelete + ", adSource=" + adSource + ", reserved2=" + reserved2 + ", videoUrl="
                + videoUrl + ", videoTime=" + videoTime + ", isAutoPlay=" + isAutoPlay + ", isBrowser="
                + isBrowser + ", intervalTime=" + intervalTime + ", width=" + width + ", height=" + height
                + ", clickDeepList=" + clickDeepList + ", dspAid=" + dspAid + ", templateId="
                + templateId + ", picList=" + picList + ", deepLinkTracing=" + deepLinkTracing
                + ", mediaSource=" + mediaSource + ", deepSwitch=" + deepSwitch + ", isContinueDownload="
                + isContinueDownload + ", extField1=" + extField1 + ", extField2=" + extField2 + ", extField3="
                + extField3 + "]";
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. Each read takes the next value
     * in the stream, so moving or dropping a single read shifts every later field onto the wrong
     * data. Any change here must be mirrored in writeToParcel at the same position.
     */
    protected AdInfo(Parcel in) {
        transactionId = in.readString();
        adId = in.readString();
        adUrl = in.readString();
        clickUr = in.readString();
        actionType = in.readInt();
        index = in.readInt();
        adType = in.readInt();
        adInType = in.readInt();
        // createStringArrayList first reads the length that writeStringList stored. It returns a
        // new ArrayList, or null when that length is -1, so the empty defaults from the field
        // initializers are replaced either way.
        displayTracing = in.createStringArrayList();
        clickTracing = in.createStringArrayList();
        startDownTracing = in.createStringArrayList();
        downTracing = in.createStringArrayList();
        installTracing = in.createStringArrayList();
        isGDT = in.readInt();
        actType = in.readInt();
        clickCtl = in.readString();
        text = in.readString();
        desc = in.readString();
        appName = in.readString();
        appPackage = in.readString();
        // Reads eight bytes to match writeLong. An int read here would misalign every value after
        // it.
        appFileSize = in.readLong();
        versionCode = in.readInt();
        preDown = in.readByte();
        install = in.readByte();
        appkey = in.readString();
        logId = in.readString();
        from = in.readInt();
        startTracing = in.createStringArrayList();
        avgClickTime = in.readInt();
        avgShowTime = in.readInt();
        notDelete = in.readInt();
        adSource = in.readString();
        reserved2 = in.readString();
        videoUrl = in.readString();
        videoTime = in.readInt();
        isAutoPlay = in.readInt();
        isBrowser = in.readString();
        intervalTime = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // readArrayList needs a class loader to rebuild element types that are not part of the
        // framework; ClickDeep's loader is passed so its elements can be found. The raw ArrayList
        // it returns is assigned to List<ClickDeep> without a type check, so a wrong element type
        // would only surface when an element is used.
        clickDeepList = in.readArrayList(ClickDeep.class.getClassLoader());
        dspAid = in.readString();
        templateId = in.readString();
        picList = in.createStringArrayList();
        deepLinkTracing = in.createStringArrayList();
        mediaSource = in.readString();
        deepSwitch = in.readInt();
        isContinueDownload = in.readInt();
        extField1 = in.readString();
        extField2 = in.readString();
        extField3 = in.readString();
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparceling. createFromParcel
     * simply delegates to the protected constructor above.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null. Android uses it when a
            // Parcel holds an array of AdInfo.
            return new AdInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data has no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order, the same order as the @ByteField indices. The
        // flags argument is not consulted anywhere in this method.
        dest.writeString(transactionId);
        dest.writeString(adId);
        dest.writeString(adUrl);
        dest.writeString(clickUr);
        dest.writeInt(actionType);
        dest.writeInt(index);
        dest.writeInt(adType);
        dest.writeInt(adInType);
        // writeStringList writes the list size and then each string, or -1 for a null list. That
        // -1 is what lets createStringArrayList restore null on the reading side.
        dest.writeStringList(displayTracing);
        dest.writeStringList(clickTracing);
        dest.writeStringList(startDownTracing);
        dest.writeStringList(downTracing);
        dest.writeStringList(installTracing);
        dest.writeInt(isGDT);
        dest.writeInt(actType);
        dest.writeString(clickCtl);
        dest.writeString(text);
        dest.writeString(desc);
        dest.writeString(appName);
        dest.writeString(appPackage);
        // Writes all 64 bits of appFileSize, which the constructor reads back with readLong.
        dest.writeLong(appFileSize);
        dest.writeInt(versionCode);
        dest.writeInt(preDown);
        dest.writeByte(install);
        dest.writeString(appkey);
        dest.writeString(logId);
        dest.writeInt(from);
        dest.writeStringList(startTracing);
        dest.writeInt(avgClickTime);
        dest.writeInt(avgShowTime);
        dest.writeInt(notDelete);
        dest.writeString(adSource);
        dest.writeString(reserved2);
        dest.writeString(videoUrl);
        dest.writeInt(videoTime);
        dest.writeInt(isAutoPlay);
        dest.writeString(isBrowser);
        dest.writeInt(intervalTime);
        dest.writeInt(width);
        dest.writeInt(height);
        // writeList stores each element through writeValue, which records a type tag for every
        // element. An element type that Parcel cannot write makes this call throw at runtime.
        dest.writeList(clickDeepList);
        dest.writeString(dspAid);
        dest.writeString(templateId);
        dest.writeStringList(picList);
        dest.writeStringList(deepLinkTracing);
        dest.writeString(mediaSource);
        dest.writeInt(deepSwitch);
        dest.writeInt(isContinueDownload);
        dest.writeString(extField1);
        dest.writeString(extField2);
        // extField3 is the last value written. A new field added after it must be read after
        // extField3 at the end of the constructor too.
        dest.writeString(extField3);
    }

}
