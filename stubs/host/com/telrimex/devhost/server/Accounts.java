/*
 * Stand-in for the app's account server (part of FakeServer): accounts with PBKDF2 password hashes,
 * the RSA key pair whose public key /api/auth/key hands out, captcha and SMS codes with expiry,
 * bearer tokens with expiry and refresh, profile fields. Passwords arrive as the app's
 * CryptoUtils sends them: Base64(IV + AES/GCM) under a random AES key that is RSA/OAEP(SHA-256)
 * wrapped with the public key.
 */
package com.telrimex.devhost.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

class Accounts {
    static final String TOKEN_INVALID = "Token已过期或无效";

    static class User {
        String userId, phone, countryCode, userName, email = "", avatarUrl = "";
        int gender;
        byte[] salt, hash;
    }

    static class Code {
        final String value;
        final long expiresAt;

        Code(String value, long ttlMillis) {
            this.value = value;
            this.expiresAt = System.currentTimeMillis() + ttlMillis;
        }
    }

    static class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** Thrown for a rule the request breaks; its message goes to the envelope's msg. */
    static class Rejected extends Exception {
        final int code;

        Rejected(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    final long keyTimestamp = System.currentTimeMillis();
    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, Code> captchas = new ConcurrentHashMap<>();
    private final Map<String, Code> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private int nextUserId = 10001;

    volatile long codeTtlMillis = 5 * 60 * 1000L;
    /** -Dserver.tokenTtlSeconds=N sets it for the start (a short one shows the refresh; 0 the expiry). */
    volatile long tokenTtlSeconds = Long.getLong("server.tokenTtlSeconds", 30L * 24 * 3600);

    Accounts() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Unwraps the AES key with the private key and decrypts the password. */
    String decryptPassword(String password, String encryptedAesKey) throws Rejected {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
                    MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(encryptedAesKey));
            byte[] data = Base64.getDecoder().decode(password);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return new String(aes.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Rejected(400, "password decryption failed: fetch the public key again");
        }
    }

    private byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 60000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(User user, String password) {
        user.salt = new byte[16];
        random.nextBytes(user.salt);
        user.hash = hash(password, user.salt);
    }

    private boolean checkPassword(User user, String password) {
        return MessageDigest.isEqual(user.hash, hash(password, user.salt));
    }

    String issueCaptcha(String phone) {
        String alphabet = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        captchas.put(phone, new Code(sb.toString(), codeTtlMillis));
        return sb.toString();
    }

    /** Checks the captcha (used once), then issues the SMS code and "sends" it to the log. */
    String issueSmsCode(String phone, String countryCode, String imageCode) throws Rejected {
        if (phone == null || phone.isEmpty()) throw new Rejected(400, "phone required");
        Code captcha = captchas.remove(phone);
        if (captcha == null || captcha.expiresAt < System.currentTimeMillis()
                || imageCode == null || !captcha.value.equalsIgnoreCase(imageCode)) {
            throw new Rejected(400, "图形验证码错误或已过期");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Code(code, codeTtlMillis));
        System.out.println("[FakeServer] SMS to +" + countryCode + " " + phone + ": verification code " + code);
        return code;
    }

    void useSmsCode(String phone, String code) throws Rejected {
        Code sms = smsCodes.get(phone);
        if (sms == null || code == null || !sms.value.equals(code)) throw new Rejected(400, "验证码错误");
        smsCodes.remove(phone);
        if (sms.expiresAt < System.currentTimeMillis()) throw new Rejected(400, "验证码已过期");
    }

    synchronized User register(String phone, String countryCode, String userName, String password,
                               String verificationCode, String avatarUrl) throws Rejected {
        if (phone == null || phone.isEmpty()) throw new Rejected(400, "phone required");
        if (usersByPhone.containsKey(phone)) throw new Rejected(409, "该手机号已注册");
        useSmsCode(phone, verificationCode);
        if (password.length() < 6) throw new Rejected(400, "密码至少 6 位");
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.phone = phone;
        user.countryCode = countryCode;
        user.userName = userName == null ? "" : userName;
        if (avatarUrl != null) user.avatarUrl = avatarUrl;
        setPassword(user, password);
        usersByPhone.put(phone, user);
        return user;
    }

    User login(String identifier, String password) throws Rejected {
        User user = identifier == null ? null : usersByPhone.get(identifier);
        if (user == null || !checkPassword(user, password)) throw new Rejected(401, "账号或密码错误");
        return user;
    }

    String issueToken(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, new Token(user.userId, System.currentTimeMillis() + tokenTtlSeconds * 1000));
        return token;
    }

    private static String bearer(String authorization) {
        if (authorization == null) return "";
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    /** The user of a live token, else Rejected with the message the app checks for. */
    User userOf(String authorization) throws Rejected {
        String token = bearer(authorization);
        Token t = tokens.get(token);
        if (t != null && t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(token);
            t = null;
        }
        User user = t == null ? null : findById(t.userId);
        if (user == null) throw new Rejected(401, TOKEN_INVALID);
        return user;
    }

    void revoke(String authorization) {
        tokens.remove(bearer(authorization));
    }

    private User findById(String userId) {
        for (User u : usersByPhone.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    synchronized void delete(User user) {
        usersByPhone.remove(user.phone);
        tokens.values().removeIf(t -> t.userId.equals(user.userId));
        smsCodes.remove(user.phone);
    }

    void resetPassword(String phone, String code, String newPassword) throws Rejected {
        User user = phone == null ? null : usersByPhone.get(phone);
        if (user == null) throw new Rejected(404, "账号不存在");
        useSmsCode(phone, code);
        if (newPassword.length() < 6) throw new Rejected(400, "密码至少 6 位");
        setPassword(user, newPassword);
        tokens.values().removeIf(t -> t.userId.equals(user.userId));
    }

    void changePassword(User user, String oldPassword, String newPassword) throws Rejected {
        if (!checkPassword(user, oldPassword)) throw new Rejected(400, "原密码错误");
        if (newPassword.length() < 6) throw new Rejected(400, "密码至少 6 位");
        setPassword(user, newPassword);
    }

    Map<String, Object> profile(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.userId);
        m.put("userName", user.userName);
        m.put("avatarUrl", user.avatarUrl);
        m.put("email", user.email);
        m.put("phoneNumber", user.phone);
        m.put("countryCode", user.countryCode);
        m.put("gender", user.gender);
        return m;
    }
}
