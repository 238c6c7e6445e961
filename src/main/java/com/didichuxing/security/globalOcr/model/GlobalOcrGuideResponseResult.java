/*
 * Holds the guide-configuration response that Gson fills from JSON: top-level flags plus a list of
 * Card entries, each carrying per-card settings for the guide, capture, confirm and album-upload
 * pages. Fields without @SerializedName map to JSON keys of the same name. @Keep on the classes
 * stops shrinking from renaming or removing them, which would break reflective mapping by field
 * name. Field initializers act as defaults: Gson builds these objects through their no-arg
 * constructors, so a key missing from the JSON leaves the initial value in place.
 */
package com.didichuxing.security.globalOcr.model;

import androidx.annotation.Keep;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

@Keep
public class GlobalOcrGuideResponseResult extends BaseInnerResult {

    public int code;
    public boolean userGuide;   //是否没有新手引导
    public int waterMarking;   //是否去掉0否1是

    /**
     * Starts as an empty list, so a response without a cards key can still be iterated with no
     * null check.
     */
    public List<Card> cards = new LinkedList<>();


    private float dectConf; // 模型平均精度


    /**
     * Default hex colors for the preview page; a viewColor object that omits a key keeps the
     * matching value here.
     */
    @Keep
    public static class ViewColor {
        public String themeColor = "#FF7E33";
        public String gradientStartColor = "#FF5303";
        public String gradientEndColor = "#FF9143";
    }


    /**
     * One entry per card type; the boxed Integer algoType stays null when its key is missing,
     * unlike the primitive fields, which fall back to zero or false.
     */
    @Keep
    public static class Card {

        @SerializedName("cardName")
        public String cardName;  //  卡证名称，用于判断是否是目标卡证

        @SerializedName("previewUrl")
        public String previewUrl; // 卡证的示例图

        @SerializedName("outlineUrl")
        public String outlineUrl; // 轮廓框url地址

        @SerializedName("algoType")
        public Integer algoType; // 算法类型

        @SerializedName("algoModelSwitch")
        public boolean algoModelSwitch; // 是否开启边缘检测大模型

        @SerializedName("appAlgoModelList")
        public String appAlgoModelList; // 需要用到的模型列表

        @SerializedName("localPicSwitch")
        public boolean localPicSwitch; // 是否开启本地相册

        /**
         * Defaults to true, so the guide page shows unless the server sends false.
         */
        @SerializedName("guidePageSwitch")
        public boolean guidePageSwitch = true; // 是否需要展示引导页


        /**
         * Filled from the JSON key dectConf but kept under a different field name and as a String,
         * so callers must parse it themselves to get a number.
         */
        @SerializedName("dectConf")
        public String detectConf;


        @SerializedName("guidePageFrameUrl")
        public String guidePageFrameUrl; // 引导页模型文件地址


        @SerializedName("collectPageFrameUrl")
        public String collectPageFrameUrl; // 采集页模型文件地址


        @SerializedName("timeout")
        public int timeout; // 指定时间内没有点击采集页和确认页任何按钮，弹出需要引导框


        /**
         * Also defaults to true when the key is absent.
         */
        @SerializedName("confirmUploadPageSwitch")
        public boolean confirmUploadPageSwitch = true; // 确认、上传页是否需要显示


        @SerializedName("writing")
        public String writing; // 轮廓框提示文案


        @SerializedName("voicebroadcastSwitch")
        public boolean voicebroadcastSwitch; //遮挡、模糊、倾斜是否需要语音播报


        /**
         * Defaults to 1 rather than 0 when the key is absent.
         */
        @SerializedName("detectBadFrameRatio")
        public double detectBadFrameRatio = 1D;


        @SerializedName("timeOutEngine")
        public int timeOutEngine;  //如果没有识别到，弹遮挡模糊弹框。

        @SerializedName("timeOutSec")
        public int timeOutSec;   //兜底超时，如果没有识别到弹引导页


        //闪光灯辅助，如果检测到模糊等原因干扰识别，引导补光。
        @SerializedName("flashlightSwitch")
        public boolean flashlightSwitch;


        //服务端是否开启了倾斜检测
        @SerializedName("screenModelSwitch")
        public boolean screenModelSwitch;


        @SerializedName("screenImgCompressRatio")
        public double screenImgCompressRatio;


        //新提示
        @SerializedName("hintWriting")
        public String hintWriting;

        //新排版（采集页面）
        @SerializedName("typesetting")
        public int typesetting;

        //新样式(预览页面）
        @SerializedName("viewColor")
        public ViewColor viewColor;

        @SerializedName("cardImgDesc")
        public String cardImgDesc; // 卡证的示例图标题

        @SerializedName("hintWritingTitle")
        public String hintWritingTitle; // 卡证提示语

        @SerializedName("videoLength")
        public int videoLength; //视频长度


        @SerializedName("videoCompressRatio")
        public double videoCompressRatio;//视频压缩比例


        @SerializedName("albumUploadImgSize")
        public double albumUploadImgSize;//相册上传图片的大小。


        @SerializedName("albumUploadImgLength")
        public double albumUploadImgLength;//相册上传图片的长度。


        @SerializedName("offsetY")
        public double offsetY;


        @SerializedName("offsetX")
        public double offsetX;


        @SerializedName("albumUploadSwitch")
        public boolean albumUploadSwitch;//是否支持相册上传  true：支持  false：不支持（默认）


        @SerializedName("guidePageRedirectSwitch")
        public boolean guidePageRedirectSwitch;//显示去处方或发票小程序入口开关 true：开  false：关（默认）


        @SerializedName("guidePageRedirectWriting")
        public String guidePageRedirectWriting; // 去处方或发票小程序文案


    }

}
