// Stand-in for the push server that com.alnevex.nutil.gcipush talks to. Over HTTP it issues device
// ids (POST <httpUrl>applyappid, JSON {bizid, ostype, devicetoken}); over TCP it keeps each
// device's link, in the frames GciPushNetWork writes and reads, acks what a device sends and
// delivers messages to a connected device. Listens on 127.0.0.1 only. On its own:
//   mvn -B -q compile && mvn -B -q exec:java -Dexec.mainClass=stubs.push.PushServer -Dexec.args="tcpPort httpPort"
// then type "<appid> <title> <content>" lines to push.
package stubs.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer
{
    /** Frame: head 00 00 00 FF, ver(2), workSeq(4), device id(36), msgid(1), compress(1), encrypt(1), len(4). */
    private static final int HEAD = 0x000000FF, ID_LEN = 36;
    private static final byte MSG_PUSH = 0x01, MSG_ACK = 0x02;

    private final HttpServer http;
    private final ServerSocket tcp;
    /** Issued appid by the 36-byte id its frames carry. */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    /** Live link by the 36-byte id, set by the device's first frame. */
    private final Map<String, OutputStream> links = new ConcurrentHashMap<>();
    private final AtomicInteger nextDevice = new AtomicInteger(1), nextSeq = new AtomicInteger(1);

    /** Starts on 127.0.0.1 (a port of 0 picks a free one). */
    public PushServer(int tcpPort, int httpPort) throws IOException
    {
        InetAddress lo = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(tcpPort, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/api/v1/mmpush/applyappid", this::applyAppId);
        http.start();
        daemon(this::acceptLinks);
    }

    /** The base URL the client's setting nutil.push.url takes. */
    public String httpUrl()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/mmpush/";
    }

    /** The port the client's setting nutil.push.port takes (nutil.push.host 127.0.0.1). */
    public int tcpPort()
    {
        return tcp.getLocalPort();
    }

    public boolean isOnline(String appid)
    {
        return links.containsKey(frameId(appid));
    }

    /** Pushes {"Title","Content"} to the device; false when it has no link. */
    public boolean deliver(String appid, String title, String content)
    {
        OutputStream out = links.get(frameId(appid));
        if (out == null) return false;
        JsonObject msg = new JsonObject();
        msg.addProperty("Title", title);
        msg.addProperty("Content", content);
        try
        {
            write(out, nextSeq.getAndIncrement(), frameId(appid), MSG_PUSH,
                    msg.toString().getBytes(Charset.forName("gb2312")));
            return true;
        }
        catch (IOException e)
        {
            links.remove(frameId(appid));
            return false;
        }
    }

    public void stop()
    {
        http.stop(0);
        try
        {
            tcp.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /** appid = bizid (4, '0'-padded) + device number (4) + hex of a token (at most 32 chars). */
    private void applyAppId(HttpExchange e) throws IOException
    {
        JsonObject reply = new JsonObject();
        try
        {
            JsonObject req = JsonParser.parseString(
                    new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String biz = req.has("bizid") ? req.get("bizid").getAsString() : "";
            if (biz.isEmpty() || biz.length() > 4 || !req.has("ostype"))
            {
                reply.addProperty("status", 400);
                reply.addProperty("msg", "bizid/ostype");
            }
            else
            {
                String token = req.has("devicetoken") ? req.get("devicetoken").getAsString() : "";
                if (token.isEmpty()) token = UUID.randomUUID().toString().replace("-", "");
                if (token.length() > 32) token = token.substring(0, 32);
                StringBuilder appid = new StringBuilder("0000".substring(biz.length()) + biz)
                        .append(String.format("%04d", nextDevice.getAndIncrement() % 10000));
                for (byte b : token.getBytes(StandardCharsets.US_ASCII)) appid.append(String.format("%02x", b));
                issued.put(frameId(appid.toString()), appid.toString());
                JsonObject data = new JsonObject();
                data.addProperty("appid", appid.toString());
                reply.addProperty("status", 200);
                reply.add("data", data);
            }
        }
        catch (RuntimeException ex)
        {
            reply.addProperty("status", 400);
            reply.addProperty("msg", "json");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, body.length);
        e.getResponseBody().write(body);
        e.close();
    }

    /** The id a frame carries: appid[4..8] then the ascii of its hex tail, '0'-padded to 36. */
    private static String frameId(String appid)
    {
        StringBuilder id = new StringBuilder(appid.substring(4, 8));
        for (int i = 8; i + 1 < appid.length(); i += 2)
            id.append((char) Integer.parseInt(appid.substring(i, i + 2), 16));
        while (id.length() < ID_LEN) id.append('0');
        return id.toString();
    }

    private void acceptLinks()
    {
        while (!tcp.isClosed())
        {
            try
            {
                Socket s = tcp.accept();
                daemon(() -> readLink(s));
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /** Reads frames until the link drops; the first from an issued id makes it that device's link. */
    private void readLink(Socket s)
    {
        String device = null;
        try (Socket socket = s)
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int head = -1;
            while (true)
            {
                head = (head << 8) | in.readUnsignedByte();
                if (head != HEAD) continue;
                head = -1;
                byte[] info = new byte[2 + 4 + ID_LEN + 3 + 4];
                in.readFully(info);
                ByteBuffer b = ByteBuffer.wrap(info);
                b.getShort();
                int seq = b.getInt();
                String id = new String(info, 6, ID_LEN, StandardCharsets.US_ASCII);
                byte msgid = info[6 + ID_LEN];
                in.readFully(new byte[b.getInt(6 + ID_LEN + 3)]);
                if (device == null && issued.containsKey(id))
                {
                    device = id;
                    links.put(id, out);
                }
                if (msgid != MSG_ACK) write(out, seq, id, MSG_ACK, new byte[0]);
            }
        }
        catch (IOException ignored)
        {
        }
        if (device != null) links.remove(device);
    }

    private static void write(OutputStream out, int seq, String id, byte msgid, byte[] payload) throws IOException
    {
        ByteBuffer b = ByteBuffer.allocate(4 + 2 + 4 + ID_LEN + 3 + 4 + payload.length);
        b.putInt(HEAD).putShort((short) 1).putInt(seq).put(id.getBytes(StandardCharsets.US_ASCII))
                .put(msgid).put((byte) 0).put((byte) 0).putInt(payload.length).put(payload);
        synchronized (out)
        {
            out.write(b.array());
            out.flush();
        }
    }

    private static void daemon(Runnable r)
    {
        Thread t = new Thread(r, "PushServer");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws IOException
    {
        PushServer server = new PushServer(args.length > 1 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("push: tcp 127.0.0.1:" + server.tcpPort() + ", http " + server.httpUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
        {
            String[] p = line.trim().split(" ", 3);
            if (p.length == 3) System.out.println(server.deliver(p[0], p[1], p[2]) ? "sent" : "offline");
        }
    }
}
