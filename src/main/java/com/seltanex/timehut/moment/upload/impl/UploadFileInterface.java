/*
 * Defines the contract for an uploadable moment item: type checks, local and remote resource
 * paths, upload state and metadata. It also holds shared constants naming resource types, storage
 * hosts and upload states.
 */
package com.seltanex.timehut.moment.upload.impl;

import java.util.Date;

public interface UploadFileInterface {
    /**
     * The picture, audio and video strings equal UploadTokenFile's path constants, so
     * getUploadKeyForAmazon maps each type to the matching prefix.
     */
    String TYPE_PICTURE = "picture";
    String TYPE_AUDIO = "audio";
    String TYPE_VIDEO = "video";
    String TYPE_TEXT = "text";
    String TYPE_RICH_TEXT = "rich_text";

    /**
     * Host names of the storage services that hold uploaded resources, one per service or region.
     */
    String RES_QINIU = "qiniucn.timehutcdn.cn";
    String RES_UPAI = "timehut.b0.upaiyun.com";
    String RES_ALIYUN_CN = "timehut-cn-sz.oss-cn-shenzhen.aliyuncs.com";
    String RES_ALIYUN_GLOBAL = "timehut-hk.oss-cn-hongkong.aliyuncs.com";
    String RES_ALIYUN_SV = "timehut-us-sv.oss-us-west-1.aliyuncs.com";

    // 澳大利亚
    String RES_ALIYUN_AU = "timehut-us-au.oss-ap-southeast-2.aliyuncs.com";
    // 新加坡
    String RES_ALIYUN_SG = "timehut-us-sg.oss-ap-southeast-1.aliyuncs.com";
    // 日本
    String RES_ALIYUN_JP = "timehut-us-jp.oss-ap-northeast-1.aliyuncs.com";

    /**
     * Values for the state string exchanged through getState and setState.
     */
    String STATE_READY = "ready";
    String STATE_UPLOAD_PAUSE = "pause";
    String STATE_WAIT_FOR_UPLOAD = "wait_for_upload";
    String STATE_UPLOAD_REPEAT = "repeat";
    String STATE_UPLOAD_FATAL = "fatal";
    String STATE_UPLOADED = "uploaded";

    boolean isLocal();
    boolean isFailed();
    boolean isErrorVideo();
    boolean isUploadMarked();
    boolean isUploadDone();

    String getId();
    long getBabyId();
    String getEventId();

    String getState();
    void setState(String state);
    void setService(String service);

    String getPicture();
    String getRealPicture();
    String getPicture(int position);
    void setPicture(String p);

    String getVideoPath();
    void setVideoPath(String value);
    String getAudioPath();
    void setAudioPath(String value);

    String getLocalResPath();
    String getLocalResPath2();

    long getDduration();
    void setDduration(long value);

    Date getCreated_at();
    long getTaken_at_gmt();

    boolean isText();
    boolean isRichText();
    boolean isPicture();
    boolean isVideo();
    boolean isAudio();

    int getOrientation();
    /**
     * Unlike the other setters, this one returns an int.
     */
    int setOrientation(int value);

    String getClientId();
}
