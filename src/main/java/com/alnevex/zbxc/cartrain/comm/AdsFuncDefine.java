/*
 * Integer codes 0 to 9 for the in-app destination an ad opens: a URL, remote learning, video,
 * class records, exam results, scan learning, payment, progress sync, registration or the question
 * bank.
 */
package com.alnevex.zbxc.cartrain.comm;

/**
 * 广告功能定义
 *
 */
public class AdsFuncDefine {
    public static final int URL_FORWARD=0;//打开新的url
    public static final int REMOTE_LEARN_FORWARD=1;//打开远程学车接口
    public static final int KJ_VIDEO_FORWARD=2;//打开视频学习功能
    public static final int CLASS_RECORD_FORWARD=3;//打开学车记录功能
    public static final int LEARN_CAR_FORWARD=4;//考试查询，详细成绩功能
    public static final int SCAN_LEARN_CAR_FORWARD=5;//扫码学车功能
    public static final int FUND_CUSTODY_FORWARD=6; //资金收款的页面
    public static final int LEARN_PROCESS_FORWARD=7; //学员学习进度同步
    public static final int REGIST_CONSULT_FORWARD=8; //注册功能
    public static final int TIKU_LEARN_FORWARD=9; //题库功能
}
