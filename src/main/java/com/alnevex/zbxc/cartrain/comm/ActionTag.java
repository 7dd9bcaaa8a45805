/*
 * Holds an action type, a tag object and two extra int indexes, which default to 0.
 */
package com.alnevex.zbxc.cartrain.comm;

public class ActionTag {
   public int actionType= -1;
   public Object tag;//参数可以是索引，也可以是类型
    public  int secondIndex;// 定义第二个索引
    public  int index;// 定义第三个索引
    public ActionTag(int actionType,Object tag){
        this.actionType=actionType;
        this.tag=tag;
    }
}
