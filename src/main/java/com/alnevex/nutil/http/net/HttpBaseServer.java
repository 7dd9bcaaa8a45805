/*
 * Sends form-encoded POST requests built from an object's public fields, either blocking in
 * SendMessageSync or on a new thread in SendMessage. The sync call returns "status=>body", the
 * error flag on any exception, or null when there is no object to send. The async wrapper turns
 * that string into OnComplete, followed by OnHttpError or OnReponse on the worker thread.
 */
package com.alnevex.nutil.http.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 *
 * 网络连接
 * **/

public class HttpBaseServer extends IGciHttpServer {

    /**
     * Holds only the thread of the latest SendMessage call; each call replaces it.
     */
    public Thread t = null;

    Gson gson = new Gson();

    @Override
    public boolean SendMessage(final String Url, final Object base, final OnHttpResposeCallBack _res, final int TimeOut) {
        // True means the worker thread started, not that the request succeeded.
        boolean result = false;
        try {
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = SendMessageSync(Url, base, TimeOut);

                    if (result != null && result.startsWith(HTTP_ERROR_FLAG)) {
                        if (_res != null) {
                            // OnComplete fires before the result hook in both branches, so
                            // callbacks see completion first.
                            _res.OnComplete();
                            _res.OnHttpError(new Exception("网络错误"));
                        }
                        return;
                    }

                    if (result != null) {
                        if (_res != null) {
                            _res.OnComplete();
                            String[] ss = result.split("=>");

                            if (ss.length > 1) {
                                try {
                                    // The text before "=>" is the HTTP status; a parse failure or
                                    // an exception from the callback is only printed.
                                    int code = Integer.parseInt(ss[0]);
                                    _res.OnReponse(code, ss[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    _res.OnReponse(HttpURLConnection.HTTP_OK, result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            t.start();
            result = true;

        } catch (Exception ex) {
            _res.OnComplete();
            Log.e("错误", ex.toString());
            result = false;
        }
        return result;
    }

    @Override
    public String SendMessageSync(String Url, Object base, int TimeOut) {
        // Starts as the error flag, so any exception below, including connection or read failures,
        // returns it unchanged.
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
            //开启连接
            if (base != null) {
                con.connect();
                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                //以 字段名=值& 的格式拼接公共字段，值经 URL 编码
                Field[] fes = base.getClass().getFields();
                String body = "";
                for (Field fe : fes) {
                    Object ob = fe.get(base);
                    if (ob != null)
                        body += fe.getName() + "=" + URLEncoder.encode(ob.toString(), getEnCodingString()) + "&";
                }
                byte[] data = body.getBytes(getEnCodingString());
                out.write(data);
                out.flush();
                out.close();
                int statue = con.getResponseCode();
                // HttpURLConnection throws here for status 400 and above, so those responses end
                // as the error flag rather than a status string.
                InputStream inputStream = con.getInputStream();
                StringBuffer buffer = new StringBuffer();

                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);
                String temp = new String("");
                // readLine drops line breaks, so a multi-line body arrives joined into one line.
                while ((temp = br.readLine()) != null) {
                    buffer.append(temp);
                }
                br.close();
                result = statue + "=>" + buffer.toString();
            } else {
                // With no object nothing is sent and null is returned, which the async worker
                // treats as no callback at all.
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







    public static abstract class OnHttpResposeCallBack {
        public abstract void OnReponse(int code, String xml) throws WriterException;

        public abstract boolean OnHttpError(Exception ex);

        public abstract boolean OnComplete();

        public abstract void OnTimeOutComfireCancel();

    }
}
