/*
 * Shows one message passed in the launching intent under the key "mDatas", with its content and
 * push time. When the message's status is 0, it tells the server the message was read. initData
 * reads the extras, and a missing bundle or model shows the error layout instead.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MsgController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.msg.MsgModel;
import com.alnevex.zbxc.cartrain.http.model.msg.SendReadMsg;

public class MsgDetailActivity extends MybaseActiviy {
    private TextView textview, texttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_msgdetail;
    }

    @Override
    protected void initViews() {

        textview = (TextView) GetControl(R.id.textview);
        texttime = (TextView) GetControl(R.id.texttime);

        setTitle("消息详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();//利用getIntent()获取到启动此Activity的Intent对象。
        Bundle bundle = intent.getExtras();//通过bundle来传值

        if (intent != null && bundle != null) {

            MsgModel msgModel = (MsgModel) bundle.getSerializable("mDatas");//获取传过来的值
            if (msgModel != null) {
                if (msgModel.Status == 0) {
                    //说明时未读消息，调用一下接口，
                    setReadMsg(msgModel.MsgId);
                }

                textview.setText(msgModel.MsgContent);
                // The timestamp puts a 'T' between date and time; replacing it with a space gives
                // a plain readable time.
                texttime.setText(msgModel.PushTime.replace("T", " "));
            } else {
                showErrorLayout();
            }
        } else {
            showErrorLayout();
        }
    }


    /**
     * Sends a MsgRead request for one message. Both callbacks are empty, so the screen neither
     * waits for nor reacts to the result. It reads loginuser's fields directly, so it relies on a
     * user being logged in when the message is opened.
     */
    private void setReadMsg(String MsgID) {

        SendReadMsg model = new SendReadMsg();
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.CardId = GroupVarManager.getIntance().loginuser.CardId;
        model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        model.MsgId = MsgID;
        MsgController.getInstance().doHttpTask("MsgRead", model, null, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object obj) {

            }

            @Override
            public void onBillError(int errCode, String errMsg, Object obj) {

            }
        }, null, null);
    }

}
