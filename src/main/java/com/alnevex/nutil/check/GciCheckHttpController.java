/*
 * Sends commands to the check service. Each request is wrapped in one send model holding the
 * command name, the manager's current key and user id, the arguments as JSON text and a signature
 * of that text, and is then handed to the base controller. A response counts as successful only
 * when its Result is above zero.
 */
package com.alnevex.nutil.check;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.check.model.GciCheckResponseModel;
import com.alnevex.nutil.check.model.GciCheckSendModel;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.Des;
import com.alnevex.nutil.comm.MD5;
import com.alnevex.nutil.http.GciController;
import com.alnevex.nutil.http.OnHttpResponse;

public class GciCheckHttpController extends GciController<GciCheckResponseModel>
{

    public static final String CMD_INIT = "AndroidInit";
    private static GciCheckHttpController _my = null;

    public static GciCheckHttpController getInstance()
    {
        if (_my == null)
        {
            _my = new GciCheckHttpController();
        }
        return _my;
    }

    public GciCheckHttpController()
    {
        super(5000, MODEL_HTTP_POS, false, GciCheckResponseModel.class);
    }

    @Override
    public String getUrl(String path)
    {
        // The path is ignored, so every command goes to the single host URL from the manager.
        return GciCheckManager.getInstace().getHostUrl();
    }

    @Override
    public boolean successReponse(GciCheckResponseModel response)
    {
        return response.Result > 0;
    }

    @Override
    public <C> void httptask(String cmd, Object args, BaseActivity activit, OnHttpResponse<C> onresponse, String tip)
    {
        GciCheckSendModel _sendModel = new GciCheckSendModel();
        _sendModel.Cmd = cmd;
        _sendModel.Key =GciCheckManager.getInstace().getKey();
        _sendModel.UserId = GciCheckManager.getInstace().getUserId();
        _sendModel.Args = CommonTool.gson.toJson(args);
        // The signature covers the JSON text of Args, so it must be computed after Args is
        // assigned.
        _sendModel.Sign = getSign(_sendModel.Args);
        _sendModel.UserId = GciCheckManager.getInstace().getUserId();
        super.httptask(cmd, _sendModel, activit, onresponse, tip);
    }

    public String getSign(String data)
    {
        // The MD5 of the data bytes (platform default charset) is upper-cased and passed to
        // Des.encrypt with the manager's iv.
        data = MD5.getMD5(data.getBytes()).toUpperCase();
        return Des.encrypt(data, GciCheckManager.getInstace().getIv());
    }

}
