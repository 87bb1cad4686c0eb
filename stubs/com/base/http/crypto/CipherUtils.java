// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers (VersionController.unpackPlugin): decrypts bytes with a text key.
// Cipher: DES/ECB/PKCS5Padding; the DES key is the first 8 bytes of the key's UTF-8 (zero-padded
// when shorter). No caller encrypts, so there is no encrypt here.
package com.base.http.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
        return cipher.doFinal(data);
    }
}
