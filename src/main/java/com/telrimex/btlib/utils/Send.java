/*
 * Turns a text message or a file into Bluetooth-sized fragments. send builds a frame from a 2-byte
 * header length, a JSON SendInfo header with type, MD5 and optional file name, and the body.
 * subcontractByte then cuts that frame into pieces, each prefixed with package id, total and
 * index, which is the layout Receive.receiveByte reads.
 */
package com.telrimex.btlib.utils;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

public class Send {
    /**
     * 包id，按2byte发送，0 ~ 65535循环
     */
    private static short pksId = 0;


    /**
     * 格式 2byte表示SendInfo的二进制长度，随后是SendInfo，最后是消息体
     * {@link #subcontractByte(byte[])}
     */
    public static byte[][] send(String type, String source, String fileName) {
        SendInfo sendInfo = new SendInfo();
        sendInfo.setType(type);

        byte[] chunk2 = new byte[]{};
        if (Objects.equals(type, TransmissionUtil.TYPE_MSG)) {
            // Uses the platform default charset, which Receive also uses to decode.
            chunk2 = source.getBytes();
            sendInfo.setMd5(TransmissionUtil.getMD5(chunk2));
        } else {
            File file = new File(source);
            // The whole file is read into memory; on a read error the method returns zero
            // fragments, so callers get an empty array and no exception.
            try (FileInputStream fis = new FileInputStream(file);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                chunk2 = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return new byte[0][];
            }

            sendInfo.setExtend(fileName);
            sendInfo.setMd5(TransmissionUtil.getMD5(chunk2));
        }
        //SendInfo字节数组
        byte[] chunk1 = JSON.toJSONString(sendInfo).getBytes();
        //SendInfo字节数组长度
        byte[] chunk1Length = TransmissionUtil.intToBytes2bit(chunk1.length);

        //最后的消息体
        byte[] pkg = new byte[
                chunk1Length.length
                        + chunk1.length
                        + chunk2.length];
        System.arraycopy(chunk1Length, 0, pkg, 0, chunk1Length.length);
        System.arraycopy(chunk1, 0, pkg, chunk1Length.length, chunk1.length);
        System.arraycopy(chunk2, 0, pkg, chunk1Length.length + chunk1.length, chunk2.length);

        //分包&数据包组装二进制
        return subcontractByte(pkg);
    }

    /**
     * 分包，每包包括 包id(2byte) + 总包数(2byte) + 分包序号(2byte) + 数据
     */
    public static byte[][] subcontractByte(byte[] dataPackage) {
        //MTU（传输单元23byte），扣除3byte ATT头和6byte包头
        int mtuPackageSize = TransmissionUtil.mtuSize - 9;
        //最后一包不足这么多个byte
        int packageNumber =
                dataPackage.length / mtuPackageSize
                        + (dataPackage.length % mtuPackageSize > 0 ? 1 : 0);
        // the total and the index take 2 bytes each, so more pieces cannot be numbered
        if (packageNumber > 0xFFFF) {
            return new byte[0][];
        }
        // A 30-byte frame gives 30/14 = 2 plus 1 for the remainder, so 3 fragments of 20, 20 and 8
        // bytes; an empty frame gives 0 fragments.
        byte[][] sendByte = new byte[packageNumber][];
        // The id advances only when the package is actually split, so a package rejected for size
        // uses no id.
        byte[] pkgId = TransmissionUtil.intToBytes2bit(pksId++);
        //总包数
        byte[] pkgNumber = TransmissionUtil.intToBytes2bit(packageNumber);

        for (int i = 0; i < packageNumber; i++) {
            int start = i * mtuPackageSize;
            int end = Math.min((i + 1) * mtuPackageSize, dataPackage.length);
            sendByte[i] = new byte[end - start + 6];
            int position = 0;

            //包id
            System.arraycopy(pkgId, 0, sendByte[i], position, pkgId.length);
            position += pkgId.length;
            //总包数
            System.arraycopy(pkgNumber, 0, sendByte[i], position, pkgNumber.length);
            position += pkgNumber.length;
            //序号
            byte[] iByte = TransmissionUtil.intToBytes2bit(i);
            System.arraycopy(iByte, 0, sendByte[i], position, iByte.length);
            position += iByte.length;

            System.arraycopy(dataPackage, start, sendByte[i], position, end - start);
        }
        return sendByte;
    }
}
