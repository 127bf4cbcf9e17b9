// Stand-in for the app's backend (part of the local stand-in server): the protocol's AES-128-CBC
// (PKCS5 padding, Base64 without line breaks) with the key and IV of the server setting.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class StubCrypto {

    private StubCrypto() {
    }

    static String encrypt(String plain) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws when the text is not this key's ciphertext. */
    static String decrypt(String base64) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(ServerSetting.get("aes.key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ServerSetting.get("aes.iv").getBytes(StandardCharsets.UTF_8)));
        return c;
    }
}
