/*
 * The stand-in app server's User calls (see AppServer): log in, the user's details.
 */
package stubs.appserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class UserActions {
    static void register(AppServer server) {
        server.on("NewLogin", UserActions::login);
        server.on("Personalinfo", (req, store) -> user(store.session(req), store, Store.str(req, "SessionKey")));
    }

    /** Checks the DES-encrypted password against the stored one and issues a session. */
    private static Object login(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(req, "UserId");
        JsonObject user = store.findBy("users", "UserId", userId);
        if (user == null) {
            throw new AppServer.Fail(1, "用户不存在");
        }
        if (!Store.str(user, "Pwd").equals(decrypt(Store.str(req, "Pwd"), userId))) {
            throw new AppServer.Fail(2, "密码错误");
        }
        return user(user, store, store.newSession(userId));
    }

    /** The user as the app sees it: the stored fields but the password, and the session key. */
    static JsonObject user(JsonObject stored, Store store, String sessionKey) {
        JsonObject out = stored.deepCopy();
        out.remove("Pwd");
        out.addProperty("SessionKey", sessionKey);
        return out;
    }

    /**
     * The app's DES: CBC with PKCS5 padding, the key's first 8 characters as key and IV, the
     * cipher text in hex. "" for text that does not decrypt.
     */
    static String decrypt(String hex, String keySource) {
        try {
            byte[] key = keySource.substring(0, 8).getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
