/*
 * Checks btlib's framing with no link: Send.send cuts a message into pieces, the tests unpack them
 * by hand to check the layout, and Receive.receiveByte reassembles them per MAC, reporting
 * DOING_CODE until the last piece. setUp fixes mtuSize and clears Receive's static buffer so each
 * test starts with nothing pending. The last two tests build a package with a wrong md5 or drop a
 * piece to check how Receive fails.
 */
package com.telrimex.btlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The watch framing btlib offers: u16be header length + SendInfo JSON + body, cut into pieces of
 * at most 503 bytes, each behind u16be pkgId, total and index; Receive puts them back and checks the md5.
 */
public class FramingTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Before
    public void setUp() {
        // With 512 the tests expect 503 payload bytes per piece behind its 6-byte header.
        TransmissionUtil.mtuSize = 512; // what BtBase sets on connect
        // Pending pieces live in a static map; a test that stops mid-message would otherwise leave
        // them to the next.
        Receive.mHtRecvByteArray.clear();
    }

    private static String longMessage() {
        JSONObject json = new JSONObject();
        json.put("code", 20004);
        StringBuilder sb = new StringBuilder();
        // 120 entries of three 3-byte UTF-8 characters plus digits and a comma come to 1450 bytes,
        // enough for at least three pieces.
        for (int i = 0; i < 120; i++) sb.append("联系人").append(i).append(',');
        json.put("msg", sb.toString());
        return json.toJSONString();
    }

    /**
     * Big-endian 16-bit value at offset at, read through the library's own converter.
     */
    private static int u16(byte[] b, int at) {
        return TransmissionUtil.bytesToInt2bit(Arrays.copyOfRange(b, at, at + 2));
    }

    @Test
    public void messageSurvivesSendAndReceive() {
        String body = longMessage();
        byte[][] frames = Send.send(TransmissionUtil.TYPE_MSG, body, null);
        assertTrue(frames.length > 1);

        // the joined payload: header length, SendInfo JSON with type and md5 of the body, then the body
        byte[] joined = new byte[0];
        // Drops each piece's 6-byte header and appends the rest, rebuilding the package Send cut
        // up.
        for (byte[] f : frames) {
            int old = joined.length;
            joined = Arrays.copyOf(joined, old + f.length - 6);
            System.arraycopy(f, 6, joined, old, f.length - 6);
        }
        // Package layout: 2-byte header length, that many bytes of SendInfo JSON, then the body to
        // the end.
        int headLen = u16(joined, 0);
        SendInfo info = JSON.parseObject(new String(joined, 2, headLen, StandardCharsets.UTF_8), SendInfo.class);
        byte[] bodyBytes = Arrays.copyOfRange(joined, 2 + headLen, joined.length);
        assertEquals(TransmissionUtil.TYPE_MSG, info.getType());
        assertEquals(body, new String(bodyBytes, StandardCharsets.UTF_8));
        assertEquals(TransmissionUtil.getMD5(bodyBytes), info.getMd5());
        // Checks that getMD5 gives standard lowercase hex MD5, using the well-known value for abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TransmissionUtil.getMD5("abc".getBytes()));

        ReceiveInfo last = null;
        for (int i = 0; i < frames.length; i++) {
            last = Receive.receiveByte(MAC, frames[i]);
            // Every piece but the last reports DOING_CODE; the last completes the message.
            if (i < frames.length - 1) assertEquals(ReceiveInfo.DOING_CODE, last.getCode());
        }
        assertEquals(ReceiveInfo.SUCCESS_MSG_CODE, last.getCode());
        assertEquals(body, last.getMsg());
        assertEquals(JSON.parseObject(body), JSON.parseObject(last.getMsg()));
    }

    @Test
    public void piecesCarryIdTotalAndIndexAndHoldAtMost503Bytes() {
        byte[][] frames = Send.send(TransmissionUtil.TYPE_MSG, longMessage(), null);
        int payload = 0;
        for (int i = 0; i < frames.length; i++) {
            assertTrue(frames[i].length - 6 <= 503);
            // All pieces but the last are full.
            if (i < frames.length - 1) assertEquals(503, frames[i].length - 6);
            // Offsets 0, 2 and 4 hold the message's pkgId, the piece count and the zero-based
            // index.
            assertEquals(u16(frames[0], 0), u16(frames[i], 0));
            assertEquals(frames.length, u16(frames[i], 2));
            assertEquals(i, u16(frames[i], 4));
            payload += frames[i].length - 6;
        }
        // The count is the payload divided by 503, rounded up: 1540 bytes gives (1540 + 502) / 503
        // = 4.
        assertEquals((payload + 502) / 503, frames.length);
        byte[][] next = Send.send(TransmissionUtil.TYPE_MSG, "{\"code\":10001}", null);
        // The next message gets a different pkgId, so pieces of two messages can be told apart.
        assertNotEquals(u16(frames[0], 0), u16(next[0], 0));
    }

    @Test
    public void badMd5IsRejected() {
        // Builds a package by hand in the layout above, with the md5 of other bytes than the body.
        SendInfo info = new SendInfo();
        info.setType(TransmissionUtil.TYPE_MSG);
        byte[] body = "{\"code\":20001}".getBytes();
        info.setMd5(TransmissionUtil.getMD5("something else".getBytes()));
        byte[] head = JSON.toJSONString(info).getBytes();
        byte[] pkg = new byte[2 + head.length + body.length];
        System.arraycopy(TransmissionUtil.intToBytes2bit(head.length), 0, pkg, 0, 2);
        System.arraycopy(head, 0, pkg, 2, head.length);
        System.arraycopy(body, 0, pkg, 2 + head.length, body.length);
        // Small enough for one piece, so that piece alone completes the package and its md5 check
        // fails.
        ReceiveInfo r = Receive.receiveByte(MAC, Send.subcontractByte(pkg)[0]);
        assertEquals(ReceiveInfo.ERROR_TRANSMISSION_CODE, r.getCode());
    }

    @Test
    public void missingPieceFailsTheMessage() {
        byte[][] frames = Send.send(TransmissionUtil.TYPE_MSG, longMessage(), null);
        assertTrue(frames.length >= 3);
        assertEquals(ReceiveInfo.DOING_CODE, Receive.receiveByte(MAC, frames[0]).getCode());
        // Skipping piece 1 makes piece 2 fail the message at once.
        ReceiveInfo r = Receive.receiveByte(MAC, frames[2]);
        assertEquals(ReceiveInfo.ERROR_TRANSMISSION_CODE, r.getCode());
        // The remaining pieces must not complete it either.
        for (int i = 3; i < frames.length; i++) {
            assertNotEquals(ReceiveInfo.SUCCESS_MSG_CODE, Receive.receiveByte(MAC, frames[i]).getCode());
        }
    }
}
