/*
 * Prepares a password for the account server: a fresh AES key encrypts the password, and the
 * server's RSA public key encrypts that AES key. Callers pass the same Base64 key string from
 * generateAesKey into both encryptPassword and encryptAesKey. Decoding or cipher errors escape as
 * exceptions.
 */
package com.telrimex.watchmanager.login.net;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：每次请求生成随机 AES 密钥加密密码，再用服务器公钥（getKey 下发的 Base64 X.509）加密 AES 密钥。
 * 密码密文 = Base64(12 字节 IV + AES/GCM 密文)，AES 密钥密文 = Base64(RSA/OAEP(SHA-256) 加密的原始密钥)。
 */
public class CryptoUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return Base64 的 128 位 AES 密钥
     */
    public static String generateAesKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    public static String encryptPassword(String password, String aesKey) throws Exception {
        // A fresh 12-byte IV per call keeps IVs from repeating under one key, as GCM requires.
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(aesKey), "AES"),
                new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        // For an 8-byte password the GCM output is 8 bytes plus a 16-byte tag, so out is 12 + 24 =
        // 36 bytes, or 48 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String encryptAesKey(String aesKey, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        // Naming SHA-256 for both the OAEP digest and MGF1 fixes parameters that the padding
        // string alone leaves to the provider.
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(aesKey)));
    }
}
