/*
 * Wraps GciController with synchronous and asynchronous calls that log their JSON and report
 * results to an HttpBaseCallBack. The async methods first ask the listener's onCheckNetwork, which
 * also fires onStartHttp. They then give httptask an OnHttpResponse whose three hooks turn
 * success, business errors and transport errors into onSuccess or OnError, each followed by one
 * onComplete call. The Class and Type overloads differ only in how the response type is described,
 * so a Type can carry generic parameters.
 */
package com.alnevex.nutil.http.app;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.http.GciController;
import com.alnevex.nutil.http.OnHttpResponse;
import com.alnevex.nutil.http.app.request.OriginRequest;
import com.alnevex.nutil.http.app.response.OriginResponse;
import com.alnevex.nutil.http.net.model.ResponseSync;
import com.google.zxing.WriterException;

import java.lang.reflect.Type;

/**
 * json http 请求者 提供http 同步 和异步请求api
 */

public abstract class HttpController<R extends OriginResponse> extends GciController<R> {

    //HTTP log tag
    private final String TAG = "GciApp_HTTP";

    /**
     * http 请求者
     * */
    public HttpController(Class<R> rs) {
        // Every controller of this kind passes the same fixed arguments to GciController here;
        // only the response class varies.
        super(10000,MODEL_HTTP_POST_WEB_API, false, rs);
    }


    /**
     * 同步 Http请求 <BR>
     *
     * @param url 远程地址
     * @param bill 远程业务类
     * @param responseClass 返回请求类
     * @param <T> 泛型
     * @return 请求的任务 直接获取返回值
     */
    public <T> ResponseSync<T> httpWebData(String url, OriginRequest bill, Class<T> responseClass) {
        // The JSON built here is used only for the log line; the request object itself is handed
        // to httptaskSync.
        L.d(TAG, "HTTP: " + getUrl(url) + " Data: " + CommonTool.gson.toJson(bill));
        return httptaskSync(url, bill, responseClass);
    }

    /**
     * 同步 Http请求 <BR>
     *
     * @param url           远程地址
     * @param bill          远程业务类
     * @param responseClass 返回请求类
     * @param <T>           泛型
     * @return 请求的任务 直接获取返回值
     */
    public <T> ResponseSync<T> httpWebData(String url, OriginRequest bill, Type responseClass) {
        L.d(TAG, "HTTP: " + getUrl(url) + " Data: " + CommonTool.gson.toJson(bill));

        return httptaskSync(url, bill, responseClass);
    }

    /**
     * 发起一次异步http请求 <BR>
     * 请求结果会在对应的HttpBaseCallBack 回调
     */
    public <T> void httpWebDataAsyn(String url,
                                    OriginRequest obj,
                                    final Class<T> cls,
                                    final HttpBaseCallBack<T> listener) {
        L.d(TAG, "HTTP: " + getUrl(url) + " Data: " + CommonTool.gson.toJson(obj));
        // With no listener the network check is skipped and the request is sent anyway, with
        // outcomes only logged.
        if (listener != null) {
            // When the check fails no request is made, but onComplete still runs so the listener
            // sees a finished call.
            if (!listener.onCheckNetwork()) {
                listener.onComplete();
                return;
            }
        }
        httptask(url, obj, null, new OnHttpResponse<T>(cls) {
                             @Override
                             public void res(final T data, Object send) throws WriterException {
                                 // If onSuccess throws, the exception goes to OnError and the
                                 // finally block still calls onComplete, so the order is
                                 // onSuccess, OnError, onComplete.
                                 try {
                                     if (listener != null) {
                                         listener.onSuccess(data);
                                     }

                                     // A null result is logged through the send object alone,
                                     // since data has no text to show.
                                     if (data == null){
                                         L.d(TAG,String.valueOf(send));
                                     }else {

                                         L.d(TAG,data.toString() +send.toString());
                                     }


                                 } catch (Exception e) {
                                     //异常回调
                                     if (listener != null) {
                                         listener.OnError(e);

                                     }

                                 } finally {
                                     if (listener != null) {
                                         listener.onComplete();
                                     }
                                 }
                             }

                             @Override
                             public void onBillError(int billErrorCode, String
                                     billErrorMsg, Object send) {

                                 L.d(TAG, "Http:Error_code: " + billErrorCode + " Msg: " + billErrorMsg);

                                 // Code 500 becomes an UnknownException and every other business
                                 // code a ServerException carrying the server message, e.g. 401
                                 // with message "denied" reaches OnError as
                                 // ServerException("denied").
                                 if (billErrorCode == 500) {
                                     if (listener != null) {
                                         listener.OnError(new UnknownException(billErrorMsg));
                                     }
                                 } else {
                                     if (listener != null) {
                                         listener.OnError(new ServerException(billErrorMsg));
                                     }
                                 }

                                 if (listener != null) {
                                     listener.onComplete();
                                 }

                             }

                             @Override
                             public boolean onError(int errorcode, Exception e) {
                                 L.d(TAG, "Http:Error_code: " + errorcode + " Msg: " + e.getMessage());

                                 // Transport failures forward the original exception and then
                                 // complete; the false return goes back to whoever invoked this
                                 // hook.
                                 if (listener != null) {
                                     listener.OnError(e);
                                     listener.onComplete();
                                 }
                                 return false;
                             }
                         }, null,
                true);
    }

    /**
     * 发起一次异步http请求 <BR>
     * 请求结果会在对应的HttpBaseCallBack 回调
     */
    public <T> void httpWebDataAsyn(String url, OriginRequest obj, final Type cls, final
    HttpBaseCallBack<T> listener) {
        // Same flow as the Class overload; only the response type is given as a reflective Type.
        L.d(TAG, "HTTP: " + getUrl(url) + " Data: " + CommonTool.gson.toJson(obj));

        if (listener != null) {
            if (!listener.onCheckNetwork()) {
                listener.onComplete();
                return;
            }
        }

        httptask(url, obj, null, new OnHttpResponse<T>(cls) {

                             @Override
                             public void res(final T data, Object send) throws WriterException {
                                 try {
                                     // Unlike the Class overload, logging runs before onSuccess
                                     // and accepts a null data value through String.valueOf.
                                     L.e(TAG,String.valueOf(data) +send);
                                     //成功回调
                                     if (listener != null) {
                                         listener.onSuccess(data);
                                     }

                                 } catch (Exception e) {
                                     //异常回调
                                     if (listener != null) {
                                         listener.OnError(e);

                                     }

                                 } finally {
                                     if (listener != null) {
                                         listener.onComplete();
                                     }
                                 }
                             }

                             @Override
                             public void onBillError(int billErrorCode, String
                                     billErrorMsg, Object send) {

                                 L.d(TAG, "Http:Error_code: " + billErrorCode + " Msg: " + billErrorMsg);

                                 if (billErrorCode == 500) {
                                     if (listener != null) {
                                         listener.OnError(new UnknownException(billErrorMsg));
                                     }
                                 } else {
                                     if (listener != null) {
                                         listener.OnError(new ServerException(billErrorMsg));
                                     }
                                 }

                                 if (listener != null) {
                                     listener.onComplete();
                                 }

                             }

                             @Override
                             public boolean onError(int errorcode, Exception e) {
                                 L.d(TAG, "Http:Error_code: " + errorcode + " Msg: " + e.getMessage());

                                 if (listener != null) {
                                     listener.OnError(e);
                                     listener.onComplete();
                                 }
                                 return false;
                             }
                         }, null,
                true);

    }
}
