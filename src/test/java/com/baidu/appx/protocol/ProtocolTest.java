/*
 * Tests the packet protocol: response checksum validation, JSON and result-code parsing, payload
 * decoding for the four payload types, request header layout, and how the JSON callback handles
 * session expiry. The helpers build the inputs the protocol expects: a zeroed 32-byte header
 * before the payload, gzip data, and 3DES-CBC data whose IV is the key's first 8 bytes. Session
 * state is static, so it is cleared before every test.
 */
package com.baidu.appx.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.baidu.appx.connection.HttpConnection;
import com.baidu.appx.model.ApiResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * 24 bytes, the full 3DES key length; its first 8 bytes also serve as the IV in encrypt.
     */
    private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes();

    /**
     * SessionData keeps its fields between tests, so each test starts with no session, key or
     * client id.
     */
    @Before
    public void noSession() {
        SessionData.sessionId = null;
        SessionData.cachedKey = null;
        SessionData.clientId = null;
    }

    /** The 32-byte header followed by the payload. */
    static byte[] packet(byte[] payload) {
        // copyOf pads the 32 zero bytes with zeros up to the full length, and the payload then
        // fills the space after the header.
        byte[] packet = Arrays.copyOf(new byte[32], 32 + payload.length);
        System.arraycopy(payload, 0, packet, 32, payload.length);
        return packet;
    }

    static String md5(byte[] data) throws Exception {
        // Signum 1 reads the digest as unsigned, and %032x restores leading zeros so the result is
        // always 32 characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"),
                new IvParameterSpec(Arrays.copyOf(KEY, 8)));
        return cipher.doFinal(data);
    }

    @Test
    public void validateComparesTheChecksumWithTheBodysHashAtTheGivenOffset() throws Exception {
        byte[] response = packet("{\"ResultCode\":0}".getBytes());
        // Byte 7 holds the offset into the body's MD5 hex; bytes 8 to 11 hold the upper-cased
        // characters 5 to 8 of that hex.
        response[7] = 5;
        System.arraycopy(md5(Arrays.copyOfRange(response, 32, response.length)).substring(5, 9).toUpperCase()
                .getBytes(), 0, response, 8, 4);
        assertTrue(ResponseParser.validate(response));

        // Changing the body changes its hash, so the stored four characters no longer match.
        response[response.length - 1] = ']';
        assertFalse(ResponseParser.validate(response));
        // Offset 29 would need characters 29 to 32, one past the 32-character hex, so validation
        // fails.
        response[7] = 29;
        assertFalse(ResponseParser.validate(response));
        assertFalse(ResponseParser.validate(new byte[8]));
    }

    @Test
    public void parseJsonGivesOnlyAnObject() throws Exception {
        assertEquals(1, ResponseParser.parseJson(" {\"a\":1} ".getBytes("utf-8")).getInt("a"));
        assertNull(ResponseParser.parseJson("[1]".getBytes()));
        assertNull(ResponseParser.parseJson("plain".getBytes()));
        assertNull(ResponseParser.parseJson("{oops".getBytes()));
        assertNull(ResponseParser.parseJson(null));
    }

    @Test
    public void parseResultCodeReadsTheCodeAndItsErrors() throws Exception {
        ResponseParser parser = new ResponseParser();
        String[] responses = { "{}", "{\"ResultCode\":\"x\"}", "{\"ResultCode\":0,\"Result\":\"ok\"}",
                "{\"ResultCode\":\"7\",\"Result\":\"busy\"}" };
        // Expected outcomes by row: an absent key and a non-numeric string both give -4 with the
        // matching error message; 0 is accepted, with Result as the message; "7" is parsed as code
        // 7 but not accepted.
        boolean[] accepted = { false, false, true, false };
        int[] codes = { -4, -4, 0, 7 };
        String[] messages = { ErrorMessages.absentKeyMessage("ResultCode"),
                ErrorMessages.formatErrorMessage("ResultCode"), "ok", "busy" };
        for (int i = 0; i < responses.length; i++) {
            parser.responseJson = new JSONObject(responses[i]);
            assertEquals(accepted[i], parser.parseResultCode());
            assertEquals(codes[i], parser.result.code);
            assertEquals(messages[i], parser.result.message);
        }
    }

    @Test
    public void payloadTransformsDecodeEachType() throws Exception {
        byte[] json = "{\"Ads\":[1,2,3]}".getBytes("utf-8");
        byte[] zipped = gzip(json);
        byte[] sealed = encrypt(json);
        byte[] both = encrypt(zipped);
        assertArrayEquals(json, new PayloadCodec.PlainTransform().transform(packet(json), json.length));
        assertArrayEquals(json, new PayloadCodec.GzipTransform().transform(packet(zipped), zipped.length));
        // Without a cached session key, decryption yields null.
        assertNull(new PayloadCodec.DecryptTransform().transform(packet(sealed), sealed.length));
        SessionData.cachedKey = KEY;
        assertArrayEquals(json, new PayloadCodec.DecryptTransform().transform(packet(sealed), sealed.length));
        assertArrayEquals(json, new PayloadCodec.DecryptGzipTransform().transform(packet(both), both.length));
        // Plain JSON is not gzip data, so the gzip transform returns null.
        assertNull(new PayloadCodec.GzipTransform().transform(packet(json), json.length));

        // Payload types 0 to 3 are valid, and the neighbours -1 and 4 are not.
        assertTrue(PayloadCodec.isValidType(0) && PayloadCodec.isValidType(3));
        assertFalse(PayloadCodec.isValidType(-1) || PayloadCodec.isValidType(4));
    }

    @Test
    public void requestPacketLaysOutHeaderAndBody() throws Exception {
        byte[] clientId = new byte[32];
        Arrays.fill(clientId, (byte) 7);
        SessionData.clientId = clientId;
        SessionData.sessionId = "session-1";
        RequestPacket request = new RequestPacket(0x0102, new ByteFilters.PassThrough(), new JSONObject("{\"n\":\"词\"}"));
        byte[] header = request.buildHeader();
        // Layout: bytes 0 to 31 hold the client id, 32 and 33 the platform version high byte
        // first, 34 to 36 the type 0x0102 as 0, 1, 2, and 42 to 73 the session id padded with
        // zeros.
        assertEquals(74, header.length);
        assertArrayEquals(clientId, Arrays.copyOfRange(header, 0, 32));
        assertArrayEquals(new byte[] { (byte) (Build.VERSION.SDK_INT >> 8), (byte) Build.VERSION.SDK_INT, 0, 1, 2 },
                Arrays.copyOfRange(header, 32, 37));
        // "session-1" fills bytes 42 to 50, so byte 51 is padding.
        assertEquals("session-1", new String(header, 42, 9, "utf-8"));
        assertEquals(0, header[51]);
        assertEquals("{\"n\":\"词\"}", new String(request.bodyBytes(), "utf-8"));
        assertNull(new RequestPacket(1, null, null).bodyBytes());
        byte[] body = request.bodyBytes();
        // PassThrough hands back the very array it was given.
        assertSame(body, request.filter.apply(body));

        // with no session the id stays zero; a long one is cut to 32 bytes
        SessionData.clientId = null;
        SessionData.sessionId = null;
        // With no client or session id, every byte from 37 to the end stays zero.
        assertArrayEquals(new byte[74 - 37], Arrays.copyOfRange(new RequestPacket(1, null, null).buildHeader(), 37, 74));
        SessionData.sessionId = "0123456789012345678901234567890123456789";
        assertEquals(SessionData.sessionId.substring(0, 32),
                new String(new RequestPacket(1, null, null).buildHeader(), 42, 32, "utf-8"));

        // extractSegment returns four characters of the body's MD5 hex starting at the offset; 29
        // would run past the 32nd character and gives null.
        assertEquals(md5(body).substring(28, 32), new String(RequestPacket.extractSegment(28, body), "utf-8"));
        assertNull(RequestPacket.extractSegment(29, body));
    }

    @Test
    public void jsonCallbackHandsOnTheJsonAndCode2DiscardsTheSession() throws Exception {
        final Object[] seen = new Object[1];
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onJsonCallback(HttpConnection connection, ApiResult result, JSONObject json) {
                seen[0] = json;
            }
        };
        SessionData.sessionId = "s";
        SessionData.cachedKey = KEY;
        JSONObject json = new JSONObject("{\"a\":1}");
        callback.onCallback(new HttpConnection(), ApiResult.create(0, null), json);
        assertSame(json, seen[0]);
        assertEquals("s", SessionData.getSessionId());

        // Code 2 clears the session id and key, and data that is not a JSONObject reaches the
        // callback as null.
        callback.onCallback(null, ApiResult.create(2, "expired"), "not json");
        assertNull(seen[0]);
        assertEquals("", SessionData.getSessionId());
        assertNull(SessionData.getCachedKey());
    }
}
