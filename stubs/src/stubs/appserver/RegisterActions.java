/*
 * The stand-in app server's account calls (see AppServer): the image captcha, SMS codes,
 * register (into a school of SchoolActions' table), reset or bind a password, delete the account.
 * There is no SMS gateway: a code sent to a phone is kept in the store's
 * values under "SMS:" + phone, where a test reads it as the phone would show it; a captcha's code
 * is kept under "SMSCodeImg:" + its PicId, and its image is served at its PicUrl.
 */
package stubs.appserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class RegisterActions {
    private static final Random RANDOM = new Random();
    /** Digits as 3x5 pixel glyphs, row by row. */
    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    private static final String PASSWORD = "(?![0-9]+$)[0-9A-Za-z]{6,10}";

    static void register(AppServer server) {
        server.on("SMSCodeImg", (req, store) -> captcha(server, store));
        server.on("NewSMSCode", RegisterActions::newSmsCode);
        server.on("AccountBoundSMSUAP", (req, store) -> sendSms(store, Store.str(user(store, Store.str(req, "UserId")), "UserId")));
        server.on("PwdReset", RegisterActions::setPwd);
        server.on("AccountBoundUAP", RegisterActions::setPwd);
        server.on("NewRegister", RegisterActions::newUser);
        server.on("ZBuserDel", RegisterActions::delete);
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    private static JsonObject captcha(AppServer server, Store store) {
        String picId = UUID.randomUUID().toString().replace("-", "");
        String code = digits(4);
        String path = "/SMSCodeImg/" + picId + ".png";
        store.values.put("SMSCodeImg:" + picId, code);
        store.files.put(path, png(code));
        JsonObject out = new JsonObject();
        out.addProperty("PicId", picId);
        out.addProperty("PicUrl", server.url() + path);
        return out;
    }

    /** The code drawn in dark blue on white, each glyph pixel 6x6. */
    private static byte[] png(String code) {
        int s = 6;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int c = (x / s - 1) % 4, r = y / s - 1, digit = (x / s - 1) / 4;
                boolean on = x >= s && c < 3 && r >= 0 && r < 5 && digit < code.length()
                        && GLYPHS[code.charAt(digit) - '0'].charAt(r * 3 + c) == '1';
                img.setRGB(x, y, on ? 0x1A237E : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Checks the image captcha (each is good for one try), then sends an SMS code. */
    private static Object newSmsCode(JsonObject req, Store store) throws AppServer.Fail {
        String code = store.values.remove("SMSCodeImg:" + Store.str(req, "PicId"));
        if (code == null || !code.equals(Store.str(req, "Code"))) {
            throw new AppServer.Fail(3, "图片验证码错误");
        }
        return sendSms(store, Store.str(req, "UserId"));
    }

    private static Object sendSms(Store store, String phone) throws AppServer.Fail {
        if (!phone.matches("1\\d{10}")) {
            throw new AppServer.Fail(4, "手机号码格式不正确");
        }
        store.values.put("SMS:" + phone, digits(6));
        return null;
    }

    private static JsonObject user(Store store, String userId) throws AppServer.Fail {
        JsonObject user = store.findBy("users", "UserId", userId);
        if (user == null) {
            throw new AppServer.Fail(1, "用户不存在");
        }
        return user;
    }

    /** The SMS code (DES-encrypted like the password) must be the one last sent to the phone. */
    private static void checkSms(Store store, String phone, JsonObject req) throws AppServer.Fail {
        String sent = store.values.get("SMS:" + phone);
        if (sent == null || !sent.equals(UserActions.decrypt(Store.str(req, "SMSCode"), phone))) {
            throw new AppServer.Fail(5, "短信验证码错误");
        }
        store.values.remove("SMS:" + phone);
    }

    private static String newPwd(JsonObject req, String userId) throws AppServer.Fail {
        String pwd = UserActions.decrypt(Store.str(req, "Pwd"), userId);
        if (!pwd.matches(PASSWORD)) {
            throw new AppServer.Fail(6, "密码须为6~10位数字和字母，不能是纯数字");
        }
        return pwd;
    }

    private static Object setPwd(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(req, "UserId");
        JsonObject user = user(store, userId);
        String pwd = newPwd(req, userId);
        checkSms(store, userId, req);
        user.addProperty("Pwd", pwd);
        return null;
    }

    private static Object newUser(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(req, "UserId");
        if (store.findBy("users", "UserId", userId) != null) {
            throw new AppServer.Fail(7, "该手机号已注册");
        }
        String corpId = Store.str(req, "Corp_Id");
        JsonObject corp = store.findBy("schools", "corp_id", corpId);
        int type = req.has("UserType") ? req.get("UserType").getAsInt() : 0;
        if (corp == null && (!corpId.isEmpty() || type != 0)) {
            throw new AppServer.Fail(8, "请选择所属驾校");
        }
        if (Store.str(req, "UserName").isEmpty() || Store.str(req, "CardId").length() != 18) {
            throw new AppServer.Fail(9, "请填写姓名和18位身份证号码");
        }
        String pwd = newPwd(req, userId);
        checkSms(store, userId, req);
        JsonObject user = new JsonObject();
        user.addProperty("UserId", userId);
        user.addProperty("Pwd", pwd);
        user.addProperty("Name", Store.str(req, "UserName"));
        user.addProperty("CardId", Store.str(req, "CardId"));
        user.addProperty("Corp_Id", corpId);
        user.addProperty("Short_CorpName", corp == null ? "" : Store.str(corp, "corp_name"));
        user.addProperty("UserType", type);
        user.addProperty("Phone", userId);
        store.table("users").add(user);
        return null;
    }

    private static Object delete(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(req, "UserId");
        JsonObject user = user(store, userId);
        checkSms(store, userId, req);
        store.table("users").remove(user);
        store.endSessions(userId);
        return null;
    }
}
