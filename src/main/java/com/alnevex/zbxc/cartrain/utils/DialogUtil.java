package com.alnevex.zbxc.cartrain.utils;

import android.app.AlertDialog;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;

/**
 * Dialogs and choices of the remote theory course.
 */
public class DialogUtil {

    public interface OnBanbanClickListener {
        void banban();
    }

    /** Offers 斑斑驾道; choosing it calls the listener. */
    public static void showSelectBanbanDialog(BaseActivity activity, final OnBanbanClickListener listener) {
        new AlertDialog.Builder(activity).setTitle("请选择学习方式")
                .setItems(new String[]{"斑斑驾道"}, (dialog, which) -> listener.banban())
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * The choice for one digit of a carrier type, named and drawn as PaySuccessActivity's full list
     * names them; a digit without its own choice stands for that full list (type 0).
     */
    public static RemoteModel buildRemoteModel(int type) {
        RemoteModel model = new RemoteModel();
        model.type = type;
        switch (type) {
            case 1:
                model.title = "TA";
                model.iconRes = R.mipmap.tongan;
                break;
            case 2:
                model.title = "CXT";
                model.iconRes = R.mipmap.chexuetang;
                break;
            case 3:
                model.title = "BB";
                model.iconRes = R.mipmap.banban;
                break;
            case 4:
                model.title = "YDT";
                model.iconRes = R.mipmap.jxydt_icon;
                break;
            default:
                model.type = 0;
                model.title = "全部";
                model.iconRes = R.mipmap.tongan;
                break;
        }
        return model;
    }
}
