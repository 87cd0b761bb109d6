/*
 * Reassembles fragments produced by Send.subcontractByte into one message, keyed by sender address
 * and package id in a shared static table, and reports each step as a ReceiveInfo. Fragments of
 * one package must arrive in order from index 0; when the last one arrives the parts are joined,
 * the JSON header becomes a SendInfo and the body is checked against its MD5. Text bodies are
 * returned in the result, while file bodies are written under a type-specific directory after a
 * containment check.
 */
package com.telrimex.btlib.utils;

import com.alibaba.fastjson.JSON;
import com.telrimex.btlib.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Objects;

public class Receive {

    /**
     * 以 "mac,包id" 为键缓存已接收的分包，每收到一包数据解析一次
     */
    public static Hashtable<String, byte[][]> mHtRecvByteArray = new Hashtable<>();

    /**
     * Each fragment carries a 2-byte package id, a 2-byte total count and a 2-byte index, all
     * big-endian, then payload; a fragment shorter than six bytes makes the payload copy throw.
     */
    public static ReceiveInfo receiveByte(String mac, byte[] recvBt) {
        //包id
        int pkgId = TransmissionUtil.bytesToInt2bit(Arrays.copyOfRange(recvBt, 0, 2));
        String pkgIdHash = mac + "," + pkgId;
        //总包数-分包序号
        int mapSize = TransmissionUtil.bytesToInt2bit(Arrays.copyOfRange(recvBt, 2, 4));
        int mapKey = TransmissionUtil.bytesToInt2bit(Arrays.copyOfRange(recvBt, 4, 6));

        //异常处理，分包序号超过总数量，丢弃整包
        if (mapKey >= mapSize) return ReceiveInfo.create(600, pkgId, "\u6570\u636e\u5305\u9519\u8bef\u820d\u5f03", 0);
        byte[][] byteArray;
        // Index 0 always restarts the package, discarding any partial data stored under the same
        // key.
        if (mapKey == 0) {
            mHtRecvByteArray.remove(pkgIdHash);//清除旧数据腾出资源存放新数据
            byteArray = new byte[mapSize][];
        } else {
            if (!mHtRecvByteArray.containsKey(pkgIdHash))
                return ReceiveInfo.create(600, pkgId, "\u810f\u6570\u636e\u820d\u5f03", 0);
            byteArray = mHtRecvByteArray.get(pkgIdHash);
            // The entry is taken out before the checks and only the duplicate branch puts it back,
            // so a gap or count mismatch discards the partial package and its later fragments are
            // rejected as dirty.
            mHtRecvByteArray.remove(pkgIdHash);
            //从头开始连续已接收的分包数
            int lastIndex;
            // Counts filled slots from the front: with slots 0 to 2 filled, lastIndex is 3, so
            // index 3 is accepted, index 1 is a duplicate and index 5 is a gap.
            for (lastIndex = 0; lastIndex < byteArray.length && byteArray[lastIndex] != null; lastIndex++) {
            }
            if (lastIndex > mapKey) {
                mHtRecvByteArray.put(pkgIdHash, byteArray);
                return ReceiveInfo.create(600, pkgId, "\u91cd\u590d\u5305\u820d\u5f03", 0);
            }
            //中间有分包丢失或总包数不一致
            else if (lastIndex < mapKey || byteArray.length != mapSize)
                return ReceiveInfo.create(
                        ReceiveInfo.ERROR_TRANSMISSION_CODE, pkgId, "\u4e22\u5305\u6216\u6570\u636e\u9519\u8bef\uff0c\u4f20\u8f93\u5931\u8d25", 0);
        }
        //收集包内容
        byteArray[mapKey] = Arrays.copyOfRange(recvBt, 6, recvBt.length);

        // Progress is the share of fragments received: index 2 of 5 gives (2+1)*100/5 = 60.
        if (mapKey + 1 != mapSize) {
            mHtRecvByteArray.put(pkgIdHash, byteArray);
            return ReceiveInfo.create(100, pkgId, "\u4f20\u8f93\u4e2d", ((mapKey + 1) * 100) / mapSize);
        } else {
            //全部分包接收完毕，合并
            int totalLength = 0;
            for (byte[] b : byteArray) totalLength += b.length;
            byte[] totalByte = new byte[totalLength];
            int offset = 0;
            for (byte[] b : byteArray) {
                System.arraycopy(b, 0, totalByte, offset, b.length);
                offset += b.length;
            }
            byteArray = null;//舍弃避免占用内存空间

            //前2byte表示SendInfo的二进制长度，随后是SendInfo，剩余为消息体
            int sendInfoByteLength = TransmissionUtil.bytesToInt2bit(Arrays.copyOfRange(totalByte, 0, 2));
            byte[] sendInfoByte = Arrays.copyOfRange(totalByte, 2, sendInfoByteLength + 2);
            //json
            String jsonData = new String(sendInfoByte);
            SendInfo info = JSON.parseObject(jsonData, SendInfo.class);

            //消息体
            byte[] recvInfoByte = Arrays.copyOfRange(totalByte, sendInfoByteLength + 2, totalByte.length);
            // getMD5 yields lowercase hex, the same form Send stores in SendInfo, so a plain
            // string comparison is enough.
            String recvHash = TransmissionUtil.getMD5(recvInfoByte);

            if (!Objects.equals(recvHash, info.getMd5())) {//校验
                return ReceiveInfo.create(ReceiveInfo.ERROR_TRANSMISSION_CODE, pkgId, "MD5\u68c0\u9a8c\u5931\u8d25", 0);
            } else {
                if (Objects.equals(info.getType(), TransmissionUtil.TYPE_MSG)) {
                    // The body is decoded with the platform default charset, matching the
                    // getBytes() encoding in Send.
                    return ReceiveInfo.create(ReceiveInfo.SUCCESS_MSG_CODE, pkgId, new String(recvInfoByte), 100);
                } else {
                    String fileName = info.getExtend();
                    String defaultPath;
                    switch (info.getType()) {
                        case TransmissionUtil.TYPE_FILE_BOOK:
                            defaultPath = Constants.BOOK_PATH_DEFAULT;
                            break;
                        case TransmissionUtil.TYPE_FILE_MUSIC:
                            defaultPath = Constants.MUSIC_PATH_DEFAULT;
                            break;
                        case TransmissionUtil.TYPE_FILE_DAIL:
                            defaultPath = Constants.DAIL_PATH_DEFAULT;
                            try {
                                // For dial files extend holds folder+name: "abc+face.bin" stores
                                // face.bin under DAIL_PATH_DEFAULT plus "abc/"; a value without
                                // "+" throws on dailSplit[1] and yields code 400.
                                String[] dailSplit = info.getExtend().split("\\+");
                                defaultPath += dailSplit[0] + "/";
                                fileName = dailSplit[1];
                            } catch (Exception e) {
                                return ReceiveInfo.create(ReceiveInfo.ERROR_PARAMETER_CODE, pkgId, "\u8868\u76d8\u4f20\u8f93\u53c2\u6570\u9519\u8bef", 0);
                            }
                            break;
                        default:
                            defaultPath = Constants.DEFAULT_PATH_DEFAULT;
                            break;
                    }

                    // For dial files the check runs against the dial root, so the folder part and
                    // the name together must stay inside it; other types are checked against their
                    // own directory.
                    String basePath = Objects.equals(info.getType(), TransmissionUtil.TYPE_FILE_DAIL)
                            ? Constants.DAIL_PATH_DEFAULT : defaultPath;
                    // Names such as "../x" that resolve outside the base are refused before any
                    // directory is created.
                    if (!isInsideBase(basePath, defaultPath + fileName)) {
                        return ReceiveInfo.create(ReceiveInfo.ERROR_SERVICE_CODE, pkgId, "\u6587\u4ef6\u4f20\u8f93\u6210\u529f\uff0c\u4f46\u5b58\u653e\u5931\u8d25", 0);
                    }
                    Util.mkdirs(defaultPath);//创建文件夹
                    FileOutputStream fileOutputStream = null;
                    try {
                        // An existing file with the same name is overwritten.
                        fileOutputStream = new FileOutputStream(defaultPath + fileName);
                        fileOutputStream.write(recvInfoByte, 0, recvInfoByte.length);
                        return ReceiveInfo.create(ReceiveInfo.SUCCESS_FILE_CODE, pkgId, "\u6587\u4ef6\u4f20\u8f93\u6210\u529f", 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return ReceiveInfo.create(ReceiveInfo.ERROR_SERVICE_CODE, pkgId, "\u6587\u4ef6\u4f20\u8f93\u6210\u529f\uff0c\u4f46\u5b58\u653e\u5931\u8d25", 0);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both paths are resolved canonically, so ".." segments and symbolic links are followed; the
     * target must start with the base plus a separator, which stops a sibling such as "books2"
     * from matching base "books". Any IOException counts as outside.
     */
    private static boolean isInsideBase(String base, String path) {
        try {
            String baseCanonical = new File(base).getCanonicalPath();
            String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
