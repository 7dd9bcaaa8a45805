/*
 * Sends an object serialized by Gson as a JSON POST, on a fresh thread for each call, and reports
 * through OnHttpResposeCallBack. The status and body go to OnReponse after OnComplete. Any
 * exception, including an error status raised by getInputStream, goes to OnHttpError after
 * OnComplete, both on the worker thread. When testString is set the network request still runs,
 * but its body is replaced by that text.
 */
package com.alnevex.rentwallet.http;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpWebApiJsonServer extends IGciHttpServer {
    private static final String TAG = "HttpWebApiJsonServer";
    private static Gson mgson = new Gson();

    @Override
    public synchronized boolean SendMessage(final String url, final Object base,
                                            final HttpBaseServer.OnHttpResposeCallBack _res, final int TimeOut) {
        new HttpThread(url, base, _res, TimeOut).start();
        return true;
    }

    /**
     * Carries one request's URL, object, callback and timeout into its own thread, so concurrent
     * calls do not share state.
     */
    private class HttpThread extends Thread {
        private String _url;
        private Object _base;
        private HttpBaseServer.OnHttpResposeCallBack _res;
        private int _timeout;

        public HttpThread(String url, Object base, HttpBaseServer.OnHttpResposeCallBack _res, int timeOut) {
            this._res = _res;
            this._base = base;
            this._timeout = timeOut;
            this._url = url;
        }

        @Override
        public void run() {
            try {

                URL url = new URL(_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setReadTimeout(_timeout);
                urlConnection.setConnectTimeout(_timeout);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestProperty("Accept",
                        "application/json");
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                // A null object ends the thread before connecting, with no callback at all.
                if (_base == null) {
                    return;
                }
                urlConnection.connect();
                DataOutputStream out = new DataOutputStream(
                        urlConnection.getOutputStream());
                // Gson serializes the object's fields, public or not, into one JSON string, which
                // is written in the configured encoding.
                String content = mgson.toJson(_base);
                {
                    out.write(content.getBytes(getEnCodingString()));
                    out.flush();
                    out.close();
                }

                int responseCode = urlConnection.getResponseCode();
                InputStream in = urlConnection.getInputStream();
                StringBuffer sb = new StringBuffer();
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(
                        reader);
                String line = new String("");
                // Lines are concatenated without their line breaks.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                // 设置了测试内容时以其代替服务器返回
                String result = "";
                if (testString != "") {
                    result = testString;
                } else {
                    result = sb.toString();
                }

                if (_res != null) {
                    _res.OnComplete();
                    _res.OnReponse(responseCode, result);

                }

            } catch (Exception e) {
                // Connection failures, timeouts and error statuses all end up here.
                if (_res != null) {
                    _res.OnComplete();
                    _res.OnHttpError(e);
                }
            }
        }
    }


}
