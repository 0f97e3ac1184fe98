package unnamed;

import com.zalsavel.mangarock.android.app.App;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Developer-payload tokens: "flag:nonce:hmac", the HMAC-SHA256 of "flag:nonce" keyed with this
 * device's id, so a token only verifies on the device that made it. A token is no proof of
 * purchase; the server decides that.
 */
public final class PremiumStatus {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private PremiumStatus() {
    }

    /**
     * oldUser marks tokens made for users who bought before payloads were stored.
     */
    public static String createToken(boolean oldUser) {
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        String payload = (oldUser ? "1" : "0") + ":" + toHex(nonce);
        return payload + ":" + sign(payload);
    }

    public static boolean verifyToken(String token) {
        if (token == null) {
            return false;
        }
        int split = token.lastIndexOf(':');
        if (split <= 0) {
            return false;
        }
        String signature = sign(token.substring(0, split));
        return signature != null && signature.equals(token.substring(split + 1));
    }

    private static String sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(StorageUtils.getDeviceUuid(App.getContext()).getBytes(UTF8), "HmacSHA256"));
            return toHex(mac.doFinal(payload.getBytes(UTF8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
