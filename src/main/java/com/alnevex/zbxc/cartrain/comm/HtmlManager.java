/*
 * Builds a base address once, from AppConfig's host, port and path, and derives static page URLs
 * from it, plus one question-bank URL on a separate base.
 */
package com.alnevex.zbxc.cartrain.comm;

import com.alnevex.zbxc.cartrain.config.AppConfig;

public class HtmlManager {
    static final String url=AppConfig.getInstance().getHttpUrl() + ":" + AppConfig.getInstance().getPonit() + AppConfig.getInstance().getHttpUrl2() + "/HTML/UserPrivacy/";
    public static String yhxy=url + "zbxc_agreement.html";//用户协议
    public static String ysxy=url + "zbxc_privacy.html";//隐私协议
    public static String bz=url + "zbxc_help.html";                   //帮助
    public static String syjc=url + "zbxc_guide.html";           //使用教程
    /**
     * Points at the same page as syjc.
     */
    public static String ksrm=url + "zbxc_guide.html";            //考试入门
    public static String xclc=url + "zbxc_xclc.html";
    public static String spjc=url + "videoguide.mp4";//使用视频教程
    public static String bmzx=url + "zbxc_bmzx.html";//报名咨询
    /**
     * Uses a separate base from getTiKuUrl instead of url.
     */
    public static String tkfu=AppConfig.getInstance().getTiKuUrl() + "/ui/exercises-web/home?appkey=YOUR_APP_KEY";
}
