// Stand-in for the wallet's acquirer server (收单): it creates trades ("create_pay", "do_deposit")
// and hands back what the chosen pay channel is started with. It takes no payment itself: every
// pay channel answers unpaid. Listens on 127.0.0.1 only.
package stubs.acquirer;

import com.alnevex.rentwallet.Tool.MD5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AcquirerServer
{
    /** Every trade created, as {"action", "trade_no", "request"}. */
    public final List<JsonObject> trades = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private int mNextTrade = 1;

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public AcquirerServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/acquirer/create_pay", e -> answer(e, "create_pay", "outer_trade_no_list"));
        server.createContext("/acquirer/do_deposit", e -> answer(e, "do_deposit", "outer_trade_no"));
        server.start();
    }

    /** The address the wallet's setting rentwallet.acquirer.url takes. */
    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/acquirer/";
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answer(HttpExchange e, String action, String orderField) throws IOException
    {
        JsonObject reply = new JsonObject();
        try
        {
            JsonObject req = JsonParser.parseString(
                    new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String missing = null;
            for (String f : new String[]{"app_id", orderField, "sign", "inst_code"})
                if (!req.has(f) || req.get(f).getAsString().isEmpty()) missing = f;
            if (missing != null)
            {
                reply.addProperty("code", 1001);
                reply.addProperty("message", "缺少参数 " + missing);
            }
            else if (!req.has("pay_amount") || req.get("pay_amount").getAsDouble() <= 0)
            {
                reply.addProperty("code", 1002);
                reply.addProperty("message", "金额错误");
            }
            else
            {
                reply.addProperty("code", 0);
                reply.addProperty("message", "");
                reply.add("data", createTrade(action, req, req.get(orderField).getAsString()));
            }
        }
        catch (RuntimeException ex)
        {
            reply.addProperty("code", 1000);
            reply.addProperty("message", "请求格式错误");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, body.length);
        try (OutputStream out = e.getResponseBody())
        {
            out.write(body);
        }
    }

    private synchronized JsonObject createTrade(String action, JsonObject req, String outerTradeNo)
    {
        String tradeNo = String.format("%014d", mNextTrade++);
        String amount = String.format("%.2f", req.get("pay_amount").getAsDouble());
        String instCode = req.get("inst_code").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("trade_no", tradeNo);
        data.addProperty("inst_code", instCode);
        switch (instCode)
        {
            case "WXPAY":
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx" + req.get("app_id").getAsString());
                wx.addProperty("partnerid", req.get("app_id").getAsString());
                // In this stub the prepay id is built from the trade number with no call to WeChat
                // Pay, unlike a real WeChat app payment, whose prepay_id is issued by WeChat Pay's
                // unified order call.
                wx.addProperty("prepayid", "wx" + tradeNo);
                wx.addProperty("noncestr", MD5.getMD5(tradeNo.getBytes()).substring(0, 16));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("package", "Sign=WXPay");
                if (req.has("pay_channel_extension"))
                    wx.addProperty("extdata", req.get("pay_channel_extension").getAsString());
                wx.addProperty("sign", MD5.getMD5(wx.toString().getBytes(StandardCharsets.UTF_8)));
                data.addProperty("pay_info", wx.toString());
                break;
            case "ALIPAY":
                // In this stub the order string carries only three fields and a sign from
                // MD5.getMD5, unlike a real Alipay app order string, which also holds app_id,
                // method and biz_content and is signed with the merchant's RSA key.
                String order = "out_trade_no=" + tradeNo + "&outer_trade_no=" + outerTradeNo + "&total_amount=" + amount;
                data.addProperty("pay_info", order + "&sign=" + MD5.getMD5(order.getBytes(StandardCharsets.UTF_8)));
                break;
            default:
                data.addProperty("pay_info", tradeNo);
                break;
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("action", action);
        trade.addProperty("trade_no", tradeNo);
        trade.add("request", req);
        trades.add(trade);
        return data;
    }

    /** Runs the stand-in on its own: AcquirerServer [port], 8093 by default. */
    public static void main(String[] args) throws IOException
    {
        AcquirerServer s = new AcquirerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("Acquirer stand-in at " + s.url());
    }
}
