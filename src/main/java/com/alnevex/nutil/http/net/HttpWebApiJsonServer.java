/*
 * Sends an object as a JSON POST body and reports the reply through HttpBaseServer's callback
 * type. SendMessage starts a new HttpThread per call, which runs SendMessageSync and then calls
 * OnComplete followed by OnReponse or OnHttpError. SendMessageSync returns "status=>body", the
 * error flag on any exception, or null when there is no object.
 */
package com.alnevex.nutil.http.net;

import com.alnevex.nutil.L;
import com.alnevex.nutil.comm.CommonTool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Json Api 发送
 *
 */
public class HttpWebApiJsonServer extends IGciHttpServer {

    //log
    private static final String TAG="HttpWebApiJsonServer";

    @Override
    public synchronized boolean SendMessage(String Url, final Object base, final HttpBaseServer.OnHttpResposeCallBack _res, final int TimeOut) {
        L.e("ThreadOK");
        HttpThread httpThread = new HttpThread(Url ,base,_res,TimeOut);
        httpThread.start();
        return true;
    }

    @Override
    public String SendMessageSync(String Url, Object base, int TimeOut) {
        String result = HTTP_ERROR_FLAG;
        HttpURLConnection con = null;
        try {
            URL url = new URL(Url);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(TimeOut);
            con.setConnectTimeout(TimeOut);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            //传输方式设置
            con.setRequestMethod("POST");
            con.setInstanceFollowRedirects(true);
            // Both headers declare JSON, matching the Gson-serialized body written below.
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            //开启连接
            if (base != null) {
                con.connect();
                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                String body = CommonTool.gson.toJson(base);
                byte[] data = body.getBytes(getEnCodingString());
                out.write(data);
                out.flush();
                out.close();
                int statue = con.getResponseCode();
                InputStream inputStream = con.getInputStream();
                StringBuffer buffer = new StringBuffer();

                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);
                String temp = new String("");
                while ((temp = br.readLine()) != null) {
                    buffer.append(temp);
                }
                br.close();
                // A non-empty testString replaces the server reply, so the status is real but the
                // body comes from this field.
                result = statue + "=>" + (!"".equals(testString)?testString:buffer.toString());
            } else {
                result = null;
            }
        } catch (Exception ex) {
            //异常时返回错误标记
        } finally {
            if (con != null)
                con.disconnect();
        }
        return result;
    }


        /**
         * Carries one call's arguments to its own thread so that concurrent calls do not share
         * state.
         */
        private class HttpThread extends Thread{

            private Object _base;
            private String _url;
            private int _timeout;
            private HttpBaseServer.OnHttpResposeCallBack _res;

            public HttpThread(String Url, final Object base, final HttpBaseServer.OnHttpResposeCallBack _res, final int TimeOut) {
                this._res = _res;
                this._base = base;
                this._timeout = TimeOut;
                this._url = Url;
            }

            @Override
            public void run() {
                String result = SendMessageSync(_url, _base, _timeout);

                // Exceptions in SendMessageSync surface here as the error flag and become a
                // generic network error after OnComplete.
                if (result != null && result.startsWith(HTTP_ERROR_FLAG)) {
                    if (_res != null) {
                        _res.OnComplete();
                        _res.OnHttpError(new Exception("网络错误"));
                    }
                    return;
                }

                // A null result means nothing was sent, so no callback runs.
                if (result != null) {
                    if (_res != null) {
                        _res.OnComplete();
                        String[] ss = result.split("=>");

                        if (ss.length > 1) {
                            try {
                                int code = Integer.parseInt(ss[0]);
                                _res.OnReponse(code, ss[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                _res.OnHttpError(e);//触发错误
                            }
                        } else {
                            try {
                                _res.OnReponse(HttpURLConnection.HTTP_OK, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
}
