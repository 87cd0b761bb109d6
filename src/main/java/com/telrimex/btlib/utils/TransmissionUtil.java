/*
 * Shares the message type names, the MTU size, 2-byte big-endian integer conversion and MD5 hex
 * hashing used by Send and Receive.
 */
package com.telrimex.btlib.utils;

import java.security.MessageDigest;

/**
 * 传递信息类
 */
public class TransmissionUtil {
    public static final String TYPE_MSG = "msg";
    public static final String TYPE_FILE_PHOTO = "photo";
    public static final String TYPE_FILE_BOOK = "book";
    public static final String TYPE_FILE_MUSIC = "music";
    public static final String TYPE_FILE_DAIL = "dail";

    /**
     * 2byte Signature
     */
    public static final int SIGN_LEN = 2;

    /**
     * MTU尺寸
     */
    public static int mtuSize = 23;

    /**
     * int转2byte长度byte，如果int超过16bit，产生丢数据问题
     */
    public static byte[] intToBytes2bit(int value) {
        // Big-endian, keeping only the low 16 bits: 300 becomes 0x01 0x2C and 65536 becomes 0x00
        // 0x00.
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }


    /**
     * 2字节byte转int
     */
    public static int bytesToInt2bit(byte[] value) {
        // Masking with 255 treats both bytes as unsigned, so the result lies in 0 to 65535.
        int value2 = (value[0] & 255) << 8;
        value2 += value[1] & 255;
        if (value2 > 65535) {
            value2 += 65536;
        }

        return value2;
    }


    public static String getMD5(byte[] buffer) {
        // A null buffer gives an empty string, a failure to obtain the digest gives null, and
        // otherwise the result is 32 lowercase hex characters.
        if (buffer == null) {
            return "";
        }
        MessageDigest messageDigest;
        StringBuilder hexString = new StringBuilder();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            byte[] hash = messageDigest.digest();
            for (byte b : hash) {
                String hex = String.format("%02x", b);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
