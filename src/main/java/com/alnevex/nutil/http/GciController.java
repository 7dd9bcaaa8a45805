/*
 * Runs JSON requests against function numbers and routes each reply either to an OnHttpResponse
 * callback or, for the blocking variants, into a ResponseSync. At construction, reflection over
 * the public fields of the response model class F picks the fields that hold the payload, the
 * error code, the error message and the success flag. An HTTP 200 reply is parsed into F, and the
 * subclass's successReponse decides whether it succeeded. On success the payload field is
 * converted by the callback's doVoid before res receives it. On request, results are posted
 * through a main-looper Handler instead of being called on the thread that delivers the reply.
 */
package com.alnevex.nutil.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.http.annotation.ErrCode;
import com.alnevex.nutil.http.annotation.ErrMessage;
import com.alnevex.nutil.http.annotation.ResponseObject;
import com.alnevex.nutil.http.annotation.ResponseString;
import com.alnevex.nutil.http.annotation.SuccessBoolean;
import com.alnevex.nutil.http.net.HttpBaseServer;
import com.alnevex.nutil.http.net.IGciHttpServer;
import com.alnevex.nutil.http.net.model.ResponseSync;
import com.google.zxing.WriterException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Subclasses supply the URL for a function number and the success test for a parsed F. The
 * reflected fields are fixed after construction and shared by every request made through the
 * instance.
 */
public abstract class GciController<F> extends GciHttpBase {
    /**
     * Message.what codes for mHandler; each selects which callback method runs on the main thread
     * and what type msg.obj holds.
     */
    private static final int HANDLER_SUCCESS = 1;
    private static final int HANDLER_BILL_ERROR = 2;
    private static final int HANDLER_ERROR = 3;
    private static final int HANDLER_COM = 4;
    private static final int HANDLER_EMPTY = 5;

    private Class<F> responseModelClass = null;
    /**
     * Set by initField to the first public field with ResponseString or ResponseObject. It stays
     * null when none is found, and a successful asynchronous reply then calls no res.
     */
    private Field responseField = null;
    /**
     * Null when no public field has ErrCode; httptask then reports business errors with code 0.
     */
    private Field errCodeField = null;
    private Field successBooleanField = null;
    /**
     * Null when no public field has ErrMessage; httptask then reports an empty message.
     */
    private Field errMessageField = null;



    //0代表string 1代表object
    private int responseModel = 0;

    /**
     * Bound to the main looper, so each queued message runs its callback on the main thread after
     * the posting thread has moved on. A WriterException thrown by res is swallowed in both
     * delivery cases.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SUCCESS:

                    // Holds the already converted payload; doRes passes it and the sent data to
                    // res.
                    HttpHandlerClassModel httphandlermodel = (HttpHandlerClassModel) msg.obj;
                    try {
                        httphandlermodel.doRes();
                    } catch (WriterException e) {
                    }
                    break;
                case HANDLER_BILL_ERROR:
                    HttpHandlerErrorMessage errcodemessage = (HttpHandlerErrorMessage) msg.obj;
                    errcodemessage.callback.onBillError(errcodemessage.errorcode, errcodemessage.errormessage, errcodemessage.Send);
                    break;
                case HANDLER_ERROR:
                    HttpHandlerErrorMessage errmessage = (HttpHandlerErrorMessage) msg.obj;
                    errmessage.callback.onError(errmessage.errorcode, errmessage.ex);
                    break;
                case HANDLER_COM:
                    OnHttpResponse onhttpres = (OnHttpResponse) msg.obj;
                    onhttpres.onComplete();
                    break;
                case HANDLER_EMPTY:
                    // Only the callback itself is queued, so res receives null both for the result
                    // and for send.
                    OnHttpResponse onhttpresBill = (OnHttpResponse) msg.obj;
                    try {
                        onhttpresBill.res(null, null);
                    } catch (WriterException e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Reflection runs once here; initField has to follow the assignment because it reads
     * responseModelClass.
     */
    public GciController(int timeout, int api_model, boolean isMsg, Class<F> responseModelClass) {
        super(timeout, api_model, isMsg);
        this.responseModelClass = responseModelClass;
        initField();
    }

    private void initField() {
        Field[] fields = responseModelClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (responseField == null) {
                ResponseString responsestring = fields[i].getAnnotation(ResponseString.class);
                if (responsestring != null) {
                    responseField = fields[i];
                    responseModel = 0;
                    continue;
                } else {
                    ResponseObject responseObj = fields[i].getAnnotation(ResponseObject.class);
                    if (responseObj != null) {
                        responseField = fields[i];
                        responseModel = 1;
                        continue;
                    }
                }

            }
            if (errCodeField == null) {
                ErrCode errcode = fields[i].getAnnotation(ErrCode.class);
                if (errcode != null) {
                    errCodeField = fields[i];
                    continue;
                }
            }
            if (errMessageField == null) {
                ErrMessage errmessage = fields[i].getAnnotation(ErrMessage.class);
                if (errmessage != null) {
                    errMessageField = fields[i];
                    continue;
                }
            }
            if (successBooleanField == null) {
                SuccessBoolean successBoolean = fields[i].getAnnotation(SuccessBoolean.class);
                if (successBoolean != null) {
                    successBooleanField = fields[i];
                    continue;
                }
            }
        }

    }


    /**
     * Sends data to getUrl(functionno) through GciHttpBase.sendMessage, which handles the loading
     * dialog and retry prompt, and adapts its events to the OnHttpResponse. With isRunMainThread
     * false, every callback method runs on whichever thread calls this adapter. With true, results
     * are posted to mHandler, but JSON parsing and doVoid still run on the calling thread.
     * OnTimeOutComfireCancel is always called directly.
     */
    public <C> void httptask(String functionno, Object data, final BaseActivity activity, OnHttpResponse<C> callback, final String loadmessage, boolean isRunMainThread) {

        this.sendMessage(getUrl(functionno), data, activity, new HttpBaseServer.OnHttpResposeCallBack() {

            @Override
            public void OnReponse(int code, String reponse) throws WriterException {
                L.d("HTTP", functionno + "_" + code + "_" + reponse);

                if (code == HttpURLConnection.HTTP_OK) {
                    // An empty 200 body skips parsing and the success check and ends in res with a
                    // null result.
                    if (!"".equals(reponse)) {
                        F obj = null;
                        // A parse failure calls onError with code 1, posted to the main thread
                        // when isRunMainThread is set.
                        try {
                            obj = CommonTool.gson.fromJson(reponse, responseModelClass);
                        } catch (Exception e) {
                            if (callback != null) {
                                if (isRunMainThread) {
                                    HttpHandlerErrorMessage errormsg = new HttpHandlerErrorMessage();
                                    errormsg.errorcode = 1;
                                    errormsg.ex = new Exception("JSON转换错误-" + reponse);
                                    errormsg.callback = callback;
                                    errormsg.Send = data;
                                    Message msg = new Message();
                                    msg.what = HANDLER_ERROR;
                                    msg.obj = errormsg;
                                    mHandler.sendMessage(msg);
                                } else {
                                    callback.onError(1, new Exception("JSON转换错误-" + reponse));
                                }
                            }
                            return;
                        }


                        // successReponse is the subclass's rule; a false result goes to
                        // onBillError with the code and message read from the model.
                        if (successReponse(obj)) {

                            if (callback != null) {
                                C rt = null;
                                if (responseField != null) {
                                    // Placeholder kept if reading the field throws, so the
                                    // conversion then works on the text "{}".
                                    Object result = new String("{}");
                                    try {
                                        result = responseField.get(obj);
                                    } catch (Exception e) {
                                    }
                                    // A null response field is delivered as res(null, data).
                                    if (result != null) {
                                        // Mode 0 hands the field's text to doVoid(String), which
                                        // parses it. Mode 1 hands the Gson-built object to
                                        // doVoid(Object), which reserializes it and parses it as
                                        // the callback's type. doVoid runs here, before any
                                        // posting, so a subclass that delivers inside doVoid does
                                        // so on this thread.
                                        if (responseModel == 0)
                                            rt = callback.doVoid(result.toString(), data);
                                        else
                                            rt = callback.doVoid(result, data);
                                    }

                                    // Only the converted value travels to the main thread; rt
                                    // stays null when the field was null.
                                    if (isRunMainThread) {
                                        HttpHandlerClassModel httphanlermodel = new HttpHandlerClassModel();
                                        httphanlermodel.callback = callback;
                                        httphanlermodel.Send = data;
                                        httphanlermodel.Data = rt;

                                        Message msg = new Message();
                                        msg.what = HANDLER_SUCCESS;
                                        msg.obj = httphanlermodel;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        callback.res(rt, data);
                                    }
                                }
                            }
                        } else {

                            if (callback != null) {
                                // These defaults are reported when the model has no ErrCode or
                                // ErrMessage field or when reading one fails.
                                int errcode = 0;
                                String message = "";

                                // The code is read before the message, so a null message, whose
                                // toString throws, still keeps a code that was already read.
                                try {
                                    if (errCodeField != null)
                                        errcode = errCodeField.getInt(obj);
                                    if (errMessageField != null)
                                        message = errMessageField.get(obj).toString();
                                } catch (Exception e) {
                                }

                                if (isRunMainThread) {
                                    HttpHandlerErrorMessage errormsg = new HttpHandlerErrorMessage();
                                    errormsg.errorcode = errcode;
                                    errormsg.errormessage=message;
                                    errormsg.Send = data;
                                    errormsg.callback = callback;
                                    Message msg = new Message();
                                    msg.what = HANDLER_BILL_ERROR;
                                    msg.obj = errormsg;
                                    mHandler.sendMessage(msg);
                                } else {
                                    callback.onBillError(errcode, message, data);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            if (isRunMainThread) {
                                Message msg = new Message();
                                msg.what = HANDLER_EMPTY;
                                msg.obj = callback;
                                mHandler.sendMessage(msg);
                            } else {
                                callback.res(null, data);
                            }
                        }
                    }
                } else {
                    // Any status other than 200 reaches onError with the status as code; the body
                    // is not parsed.
                    if (callback != null) {
                        if (isRunMainThread) {
                            HttpHandlerErrorMessage errormsg = new HttpHandlerErrorMessage();
                            errormsg.errorcode = code;
                            errormsg.errormessage="网络异常";
                            errormsg.ex = new Exception("服务器出现异常");
                            errormsg.callback = callback;
                            errormsg.Send = data;
                            Message msg = new Message();
                            msg.what = HANDLER_ERROR;
                            msg.obj = errormsg;
                            mHandler.sendMessage(msg);
                        } else {
                            callback.onError(code, new Exception("服务器出现异常"));
                        }
                    }
                }

            }

            // Transport failures are reported with code 0. The return value tells GciHttpBase
            // whether the failure was handled; false makes it offer the retry dialog when an
            // activity was given.
            @Override
            public boolean OnHttpError(Exception e) {
                boolean res;
                if (callback != null) {
                    if (isRunMainThread) {
                        HttpHandlerErrorMessage errormsg = new HttpHandlerErrorMessage();
                        errormsg.errorcode = 0;
                        errormsg.ex = e;
                        errormsg.callback = callback;
                        errormsg.Send = data;
                        Message msg = new Message();
                        msg.what = HANDLER_ERROR;
                        msg.obj = errormsg;
                        mHandler.sendMessage(msg);
                        // The callback's answer is not known yet when posting, so false is
                        // returned and the retry dialog may show whatever onError later returns.
                        res = false;
                    } else {
                        res = callback.onError(0, e);
                    }
                } else {
                    res = false;
                }

                return res;
            }

            // A true return keeps GciHttpBase from dismissing the activity's loading dialog.
            @Override
            public boolean OnComplete() {

                if (callback != null) {
                    if (isRunMainThread) {
                        Message msg = new Message();
                        msg.what = HANDLER_COM;
                        msg.obj = callback;
                        mHandler.sendMessage(msg);
                        // As with errors, posting returns false, so the loading dialog is
                        // dismissed right away.
                        return false;
                    } else {
                        return callback.onComplete();
                    }
                } else {
                    return false;
                }

            }

	            // Called directly even when isRunMainThread is set; GciHttpBase invokes it from
	            // the retry dialog's cancel button.
	            @Override
            public void OnTimeOutComfireCancel() {
                if (callback != null) {
                    callback.OnTimeOutComfireCancel();
                }
            }

        }, loadmessage);
    }

    /**
     * Convenience form that delivers every callback on the calling thread.
     */
    public <C> void httptask(String functionno, Object data, final BaseActivity activity, OnHttpResponse<C> callback, final String loadmessage) {
        this.httptask(functionno, data, activity, callback, loadmessage, false);
    }



    /**
     * Blocking variant that returns a ResponseSync instead of calling back. A reply starting with
     * IGciHttpServer.HTTP_ERROR_FLAG becomes ERROR_SERVER, and any status other than 200 becomes
     * ERROR_SERVER with Errcode set. A failed successReponse becomes ERROR_BILL with the model's
     * code and message. Otherwise the payload field is converted to resultClass and stored in Data
     * as SUCCESS_SERVER.
     */
    public <C> ResponseSync<C> httptaskSync(String functionno, Object data, Class<C> resultClass) {
        ResponseSync<C> res = new ResponseSync<C>();
        String result = this.sendMessageSnyc(getUrl(functionno), data);

        String code = "200";
        String message = "";
        if (result != null && result.startsWith(IGciHttpServer.HTTP_ERROR_FLAG)) {
            res.Success = false;
            res.Errmsg = "网络异常";
            res.HttpType = ResponseSync.HTTP_TYPE.ERROR_SERVER;
        } else {
            // For example, "200=>{...}" gives code "200" and the body, which may be empty or hold
            // "=>" itself, as message. A reply without "=>" counts as a 200 body, as
            // HttpBaseServer's asynchronous call reads it.
            String[] results = result.split("=>", 2);

            if (results.length > 1) {
                code = results[0];
                message = results[1];
            } else {
                message = result;
            }
            L.d(message);

            int status = Integer.valueOf(code).intValue();
            if (status != HttpURLConnection.HTTP_OK) {
                res.Success = false;
                res.Errmsg = "网络异常";
                res.Errcode = Integer.valueOf(code).intValue();
                res.HttpType = ResponseSync.HTTP_TYPE.ERROR_SERVER;
                return res;
            }
            // The body is parsed outside any try, so invalid JSON throws out of this method
            // instead of producing a ResponseSync.
            F t = CommonTool.gson.fromJson(message, responseModelClass);
            if (successReponse(t)) {
                C rt = null;
                Object msg = null;
                // When the model has no response field, responseField is null and the resulting
                // exception is caught here too, reported as ERROR_BILL "Json格式错误".
                try {
                    msg = responseField.get(t);
                } catch (Exception e) {
                    e.printStackTrace();
                    res.Success = false;
                    res.Errmsg = "Json格式错误";
                    res.HttpType = ResponseSync.HTTP_TYPE.ERROR_BILL;
                    return res;
                }
                // Mode 0 parses the field's toString output; mode 1 reserializes the field value
                // with toJson first.
                if (responseModel == 0) {
                    // Gson stores a JSON array held in an Object-typed field as an ArrayList, so
                    // list payloads are reparsed as the caller's class (an array class gives its
                    // items as C's element type).
                    if (msg instanceof ArrayList) {
                        Type type = resultClass;
                        rt = CommonTool.gson.fromJson(msg.toString(), type);
                    } else
                        rt = CommonTool.gson.fromJson(msg.toString(), resultClass);
                } else {
                    if (msg instanceof ArrayList) {
                        Type type = resultClass;
                        rt = CommonTool.gson.fromJson(CommonTool.gson.toJson(msg), type);
                    } else
                        rt = CommonTool.gson.fromJson(CommonTool.gson.toJson(msg), resultClass);
                }
                res.Success = true;
                res.Data = rt;
                res.HttpType = ResponseSync.HTTP_TYPE.SUCCESS_SERVER;
            } else {
                // Success is cleared first. If reading either field throws, the steps after it are
                // skipped, so Errcode and HttpType keep their values from the new ResponseSync.
                try {
                    res.Success = false;
                    res.Errmsg = errMessageField.get(t).toString();
                    res.Errcode = Integer.valueOf(errCodeField.get(t).toString());
                    res.HttpType = ResponseSync.HTTP_TYPE.ERROR_BILL;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return res;
    }


    /**
     * Same flow as the Class overload, but it converts with a Type, so generic targets such as a
     * Gson TypeToken's type for a List of a model are kept; it has no ArrayList branch.
     */
    public <C> ResponseSync<C> httptaskSync(String functionno, Object data, Type resultType) {
        ResponseSync<C> res = new ResponseSync<C>();
        String result = this.sendMessageSnyc(getUrl(functionno), data);

        String code = "200";
        String message = "";
        if (result != null && result.startsWith(IGciHttpServer.HTTP_ERROR_FLAG)) {
            res.Success = false;
            res.Errmsg = "网络异常";
            res.HttpType = ResponseSync.HTTP_TYPE.ERROR_SERVER;
        } else {
            // Same "code=>body" split as the Class overload, into at most two pieces.
            String[] results = result.split("=>", 2);

            if (results.length > 1) {
                code = results[0];
                message = results[1];
            } else {
                message = result;
            }
            L.d(message);

            int status = Integer.valueOf(code).intValue();
            if (status != HttpURLConnection.HTTP_OK) {
                res.Success = false;
                res.Errmsg = "网络异常";
                res.Errcode = Integer.valueOf(code).intValue();
                res.HttpType = ResponseSync.HTTP_TYPE.ERROR_SERVER;
                return res;
            }
            F t = CommonTool.gson.fromJson(message, responseModelClass);
            if (successReponse(t)) {
                C rt = null;
                Object msg = null;
                try {
                    msg = responseField.get(t);
                } catch (Exception e) {
                    e.printStackTrace();
                    res.Success = false;
                    res.Errmsg = "Json格式错误";
                    res.HttpType = ResponseSync.HTTP_TYPE.ERROR_BILL;
                    return res;
                }
                if (responseModel == 0) {
                    rt = CommonTool.gson.fromJson(msg.toString(), resultType);
                } else {
                    rt = CommonTool.gson.fromJson(CommonTool.gson.toJson(msg), resultType);
                }
                res.Success = true;
                res.Data = rt;
                res.HttpType = ResponseSync.HTTP_TYPE.SUCCESS_SERVER;
            } else {
                try {
                    res.Success = false;
                    res.Errmsg = errMessageField.get(t).toString();
                    res.Errcode = Integer.valueOf(errCodeField.get(t).toString());
                    res.HttpType = ResponseSync.HTTP_TYPE.ERROR_BILL;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return res;
    }

    /**
     * Builds the request URL from the function number; every request form calls it before sending.
     */
    protected abstract String getUrl(String functionno);

    /**
     * Decides from the parsed model whether the server reported success; on false, every request
     * form reads the ErrCode and ErrMessage fields.
     */
    protected abstract boolean successReponse(F baseResponse);


    /**
     * Carrier for HANDLER_BILL_ERROR and HANDLER_ERROR. Bill errors use errorcode, errormessage
     * and Send; other errors use errorcode and ex.
     */
    private class HttpHandlerErrorMessage {
        public int errorcode;
        public String errormessage;
        public OnHttpResponse<?> callback;
        public Object Send;
        public Exception ex;
    }

    /**
     * Carrier for HANDLER_SUCCESS; Data is the value doVoid already produced, so nothing is
     * converted on the main thread.
     */
    private class HttpHandlerClassModel<T> {
        public T Data;
        public OnHttpResponse<T> callback;
        public Object Send;

        public void doRes() throws WriterException {
            callback.res(Data, Send);
        }
    }

}
