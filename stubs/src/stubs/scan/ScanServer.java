// Stand-in for the scan service that com.alnevex.nutil.check talks to. QRcodeManagement.ashx takes
// the form GciCheckHttpController posts (Cmd, Key, UserId, Args, Sign; URL-encoded). Its one
// command, AndroidInit, checks Sign (DES of the upper-case MD5 of Args, keyed by the vendor's iv)
// and the vendor's AppId and AppSerect, then issues a session Key and the result page's Url. The
// result page (ScanResult.ashx) answers a scanned code only when its Key and Sign check out.
// Listens on 127.0.0.1 only. On its own:
//   mvn -B -q compile && mvn -B -q exec:java -Dexec.mainClass=stubs.scan.ScanServer -Dexec.args="port appId appSerect signKey iv"
package stubs.scan;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ScanServer
{
    private static final String PAGE = "/ashx/QRcodeManagement.ashx", RESULT = "/ashx/ScanResult.ashx";

    /** A vendor the service knows: secret, the key of scan signs and the iv of form signs. */
    private static class Vendor
    {
        String secret, signKey, iv;
    }

    private final HttpServer server;
    private final Map<String, Vendor> vendors = new ConcurrentHashMap<>();
    /** Session by Key: {AppId, UserId, FromSource}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public ScanServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PAGE, this::command);
        server.createContext(RESULT, this::result);
        server.start();
    }

    public void register(String appId, String secret, String signKey, String iv)
    {
        Vendor v = new Vendor();
        v.secret = secret;
        v.signKey = signKey;
        v.iv = iv;
        vendors.put(appId, v);
    }

    /** The address the client's setting nutil.scan.url takes. */
    public String url()
    {
        return base() + PAGE;
    }

    public void stop()
    {
        server.stop(0);
    }

    private String base()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void command(HttpExchange e) throws IOException
    {
        Map<String, String> form = split(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
        JsonObject reply = new JsonObject();
        if (!"AndroidInit".equals(form.get("Cmd")))
        {
            fail(reply, -1, "未知命令");
        }
        else
        {
            try
            {
                String args = form.getOrDefault("Args", "");
                JsonObject init = JsonParser.parseString(args).getAsJsonObject();
                Vendor v = init.has("AppId") ? vendors.get(init.get("AppId").getAsString()) : null;
                if (v == null || !init.has("AppSerect") || !v.secret.equals(init.get("AppSerect").getAsString()))
                    fail(reply, -3, "AppId或AppSerect错误");
                else if (sign(args, v.iv).isEmpty() || !sign(args, v.iv).equals(form.get("Sign")))
                    fail(reply, -2, "签名错误");
                else
                {
                    String user = form.getOrDefault("UserId", "");
                    if (user.isEmpty()) user = UUID.randomUUID().toString().replace("-", "");
                    String key = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(key, new String[]{init.get("AppId").getAsString(), user, "1"});
                    JsonObject data = new JsonObject();
                    data.addProperty("Key", key);
                    data.addProperty("UserId", user);
                    data.addProperty("Url", base() + RESULT);
                    data.addProperty("FromSource", 1);
                    reply.addProperty("Result", 1);
                    reply.addProperty("Message", "");
                    reply.add("Data", data);
                }
            }
            catch (RuntimeException ex)
            {
                fail(reply, -4, "参数错误");
            }
        }
        send(e, 200, reply.toString(), "application/json; charset=utf-8");
    }

    /** The page a scan opens: no, code, AppId, UserId, FromSource, Key, Sign of a live session. */
    private void result(HttpExchange e) throws IOException
    {
        Map<String, String> q = split(e.getRequestURI().getRawQuery() == null ? "" : e.getRequestURI().getRawQuery(), "&");
        String[] session = sessions.get(q.getOrDefault("Key", ""));
        Vendor v = session == null ? null : vendors.get(session[0]);
        String signed = "Code=" + q.get("code") + "&AppId=" + q.get("AppId") + "&UserId=" + q.get("UserId")
                + "&FromSource=" + q.get("FromSource") + "&Key=" + q.get("Key");
        if (v == null || !session[0].equals(q.get("AppId")) || !session[1].equals(q.get("UserId"))
                || !session[2].equals(q.get("FromSource")) || sign(signed, v.signKey).isEmpty()
                || !sign(signed, v.signKey).equals(q.get("Sign")))
            send(e, 403, "<html><body>签名错误</body></html>", "text/html; charset=utf-8");
        else
            send(e, 200, "<html><body>车辆 " + q.get("code") + "</body></html>", "text/html; charset=utf-8");
    }

    private static void fail(JsonObject reply, int result, String message)
    {
        reply.addProperty("Result", result);
        reply.addProperty("Message", message);
    }

    /** name=value pairs, split at the first '=', the value URL-decoded. */
    private static Map<String, String> split(String text, String sep)
    {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(sep))
        {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Upper-case hex of DES/CBC/PKCS5 (key also the iv) over the upper-case hex MD5 of text. */
    static String sign(String text, String key)
    {
        try
        {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                md5.append(String.format("%02X", b));
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            StringBuilder out = new StringBuilder();
            for (byte b : des.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)))
                out.append(String.format("%02X", b));
            return out.toString();
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void send(HttpExchange e, int status, String text, String type) throws IOException
    {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        e.getResponseBody().write(body);
        e.close();
    }

    public static void main(String[] args) throws IOException
    {
        ScanServer server = new ScanServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 4) server.register(args[1], args[2], args[3], args[4]);
        System.out.println("scan: " + server.url());
    }
}
