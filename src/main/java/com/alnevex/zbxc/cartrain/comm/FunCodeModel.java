/*
 * A serializable menu-function entry: name, type code, icon resource (-1 when unset), label type
 * (0, LOOK or HOT) and a visibility flag.
 */
package com.alnevex.zbxc.cartrain.comm;

import java.io.Serializable;

public class FunCodeModel  implements Serializable {
    public String name;
    public  int type;
    public int iconResId=-1;
    public  int lableType=0;
    public  final  static  int LOOK_LABEL_TYPE=1;
    public  final  static  int HOT_LABEL_TYPE=2;
    public boolean isShow = true;

    public void setShow(boolean show) {
        isShow = show;
    }
}
