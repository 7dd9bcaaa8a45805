/*
 * Sends an object as a form-encoded POST on a new background thread and reports the outcome
 * through OnHttpResposeCallBack. The object's public non-null fields become the body, and the
 * response body is read in full and passed on with the status code. On success the callback gets
 * OnComplete then OnReponse; on an exception it gets OnComplete then OnHttpError, both on the
 * worker thread.
 */
package com.alnevex.rentwallet.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpBaseServer extends IGciHttpServer {
    /**
     * Holds the thread of the latest call only; each SendMessage replaces it.
     */
    public Thread t = null;
    Gson gson = new Gson();

    @Override
    public boolean SendMessage(final String Url, final Object base,
                               final OnHttpResposeCallBack _res, final int TimeOut) {
        // The result is true once the thread has started, not when the request succeeds.
        boolean started = false;
        try {
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {

                        URL url = new URL(Url);
                        urlConnection = (HttpURLConnection) url
                                .openConnection();

                        urlConnection.setReadTimeout(TimeOut);
                        urlConnection.setConnectTimeout(TimeOut);
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setInstanceFollowRedirects(true);
                        // With a null request object the thread ends here without connecting, and
                        // no callback fires.
                        if (base == null) {
                            return;
                        }
                        urlConnection.connect();
                        DataOutputStream out = new DataOutputStream(
                                urlConnection.getOutputStream());
                        String content = "";

                        // 以 name=value& 形式拼接所有非空公共字段
                        for (Field f : base.getClass().getFields()) {
                            // Public fields, inherited ones included, are written with toString(),
                            // URL-encoded. The body keeps a trailing separator, e.g. a=1&b=x&.
                            Object value = f.get(base);
                            if (value != null)
                                content += f.getName() + "=" + URLEncoder.encode(value.toString(), getEnCodingString()) + "&";
                        }
                        out.write(content.getBytes(getEnCodingString()));
                        out.flush();
                        out.close();

                        int responseCode = urlConnection.getResponseCode();
                        // getInputStream throws for error statuses of 400 and above, so such
                        // responses reach OnHttpError rather than OnReponse.
                        InputStream in = urlConnection.getInputStream();
                        StringBuffer sb = new StringBuffer();
                        // The response is decoded with the platform default charset, not with the
                        // encoding field used for the body.
                        InputStreamReader reader = new InputStreamReader(in);
                        BufferedReader bufferedReader = new BufferedReader(
                                reader);
                        String line = new String("");
                        // readLine drops line breaks, so a multi-line body arrives joined into one
                        // line.
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                        bufferedReader.close();
                        String result = sb.toString();
                        if (_res != null) {
                            _res.OnComplete();
                            _res.OnReponse(responseCode, result);

                        }

                    } catch (Exception e) {
                        if (_res != null) {
                            _res.OnComplete();
                            _res.OnHttpError(e);
                        }
                    } finally {
                        // The connection is released on both success and failure.
                        if (urlConnection != null)
                            urlConnection.disconnect();
                    }

                }
            });
            t.start();
            started = true;
        } catch (Exception e) {
            // If creating or starting the thread throws, OnComplete is called here on the caller's
            // thread and false is returned.
            _res.OnComplete();
            Log.e("\u9519\u8bef", e.toString());
        }
        return started;
    }

    /**
     * Callback contract shared by both transports; whenever OnReponse or OnHttpError fires,
     * OnComplete has just fired before it.
     */
    public interface OnHttpResposeCallBack {
        boolean OnComplete();

        void OnReponse(int state, String _msg);

        boolean OnHttpError(Exception e);

        void OnTimeOutComfireCancel();
    }
}
