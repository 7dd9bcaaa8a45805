/*
 * Builds the home grid's entries in a fixed order and then marks each one shown or hidden from a
 * menu code. getShowByHomeCode drives this, and the private add helper fills in each entry's name,
 * type, icon and label.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.AdsFuncDefine;
import com.alnevex.zbxc.cartrain.comm.FunCodeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home grid's functions. A function's type is its AdsFuncDefine action, which
 * ForWardUtils.handleGridForward opens; a menu code lists the types a user may see.
 */
public class FunCodeUtils {

    /** Every function, isShow set by homeCode (a comma-separated list of types; empty allows all). */
    public static ArrayList<FunCodeModel> getShowByHomeCode(Context context, String homeCode) {
        // Spaces are stripped before the split, so "1, 5" matches types 1 and 5. A null or empty
        // code leaves allowed null, which the loop below reads as showing everything. Matching
        // compares strings, so "05" does not match type 5.
        List<String> allowed = TextUtils.isEmpty(homeCode) ? null : Arrays.asList(homeCode.replace(" ", "").split(","));
        ArrayList<FunCodeModel> list = new ArrayList<>();
        // The order of these calls is the order of the returned list. All nine entries are
        // returned whatever the code says.
        add(list, "学车流程", AdsFuncDefine.LEARN_PROCESS_FORWARD, R.mipmap.tongyizhanxian, 0);
        add(list, "报名咨询", AdsFuncDefine.REGIST_CONSULT_FORWARD, R.mipmap.qiyetongxunlu, 0);
        add(list, "学车刷题", AdsFuncDefine.TIKU_LEARN_FORWARD, R.mipmap.tiku_icon, FunCodeModel.HOT_LABEL_TYPE);
        add(list, "考场仿真视频", AdsFuncDefine.KJ_VIDEO_FORWARD, R.mipmap.dingdas, FunCodeModel.LOOK_LABEL_TYPE);
        add(list, "远程理论教育", AdsFuncDefine.REMOTE_LEARN_FORWARD, R.mipmap.qushicar, 0);
        add(list, "智能预约练车", AdsFuncDefine.LEARN_CAR_FORWARD, R.mipmap.carlines, 0);
        add(list, "扫码练车", AdsFuncDefine.SCAN_LEARN_CAR_FORWARD, R.mipmap.carscan, 0);
        add(list, "学时记录查询", AdsFuncDefine.CLASS_RECORD_FORWARD, R.mipmap.dingdans, 0);
        add(list, "学费托管", AdsFuncDefine.FUND_CUSTODY_FORWARD, R.mipmap.dksq, 0);
        // No entry is removed; only its show flag changes, so a caller that wants the visible
        // entries alone filters on that flag.
        for (FunCodeModel model : list) {
            model.setShow(allowed == null || allowed.contains(String.valueOf(model.type)));
        }
        return list;
    }

    private static void add(List<FunCodeModel> list, String name, int type, int icon, int label) {
        FunCodeModel model = new FunCodeModel();
        model.name = name;
        model.type = type;
        model.iconResId = icon;
        model.lableType = label;
        list.add(model);
    }
}
