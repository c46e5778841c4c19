/*
 * Stand-in backend (see StandInServer): the login protocol's other end. The app encrypts a random
 * AES key with the RSA public key in its assets; this side holds the matching private key.
 * RSA/ECB/PKCS1Padding and AES/ECB/PKCS5Padding, cipher text as lower-case hex, as in the app.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Crypto {
    private final PrivateKey privateKey;

    Crypto(String pem) throws Exception {
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
    }

    String rsaDecrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
    }

    static String aesEncrypt(String key, String text) throws Exception {
        return toHex(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String key, String hex) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(fromHex(hex)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** Key of the upload tokens this backend signs; new at each start. */
    private static final byte[] UPLOAD_KEY = java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    /**
     * An upload token in the form the image SDK checks before it uploads:
     * name:urlsafe-base64(HMAC-SHA1 of the policy):urlsafe-base64(policy with scope and deadline).
     */
    static String uploadToken(long deadlineSeconds) throws Exception {
        String policy = Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"hourw\",\"deadline\":" + deadlineSeconds + "}").getBytes(StandardCharsets.UTF_8));
        return "standin:" + sign(policy) + ":" + policy;
    }

    /** A token signed here whose deadline has not passed. */
    static boolean validUploadToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        try {
            if (parts.length != 3 || !sign(parts[2]).equals(parts[1])) {
                return false;
            }
            String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1"));
            return deadline * 1000 > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    private static String sign(String data) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(UPLOAD_KEY, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
