/*
 * Holds the key material used for signing, hashing and encryption, and delegates the crypto work
 * to SecurityUtils. The static block and reload fill cipherKey and sessionKey when
 * SecurityUtils.loadSuccess is set. They set ready only when all six key and token lookups return
 * non-null. errorMessage keeps the reason for a failed initialization so DeviceInfo can report it.
 * The helper methods share the static key fields, so the class must be initialized before they
 * give meaningful results.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.bytes.ByteUtils;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.util.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;
import com.igexin.push.task.packet.TaskData;

import java.security.MessageDigest;

public class SecurityHelper {

    /**
     * Both keys stay null until SecurityUtils loads successfully. Every wrapper below passes them
     * to SecurityUtils unchanged.
     */
    private static byte[] sessionKey = null;
    private static byte[] cipherKey = null;
    private static int counter = 0;

    private static final int CHUNK_SIZE = 200;
    private static final String logTag = "";
    public static String errorMessage = "";

    private static boolean ready = false;

    static {
        try {
            if (SecurityUtils.loadSuccess) {
                cipherKey = SecurityUtils.e();
                sessionKey = loadKey();

                // All six values must be non-null. For example, a missing token from readToken
                // alone leaves ready false.
                ready = cipherKey != null && sessionKey != null && SecurityUtils.h(cipherKey) != null
                        && loadSessionKey() != null && SecurityUtils.j() != null && readToken() != null;
            }
        } catch (Throwable e) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
            ready = false;
            errorMessage = e.getMessage();
        }

        // 如果初始化抛异常，则errorMessage为异常信息，否则为SecurityUtils的报错信息
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!ready) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder._se_v1("").intern();
            }
        } else {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Appends the salt bytes after the input bytes (default charset), digests the result and
     * returns it as unwrapped Base64. Because offset starts at zero, the value from the first copy
     * is used as the position where the salt begins.
     */
    public static String encodeSigned(String input, byte[] salt) {
        byte[] inputBytes = input.getBytes();
        byte[] buffer = new byte[inputBytes.length + salt.length];

        int offset = 0;
        offset = ByteUtils.copy(inputBytes, offset, buffer, offset, inputBytes.length);
        if (salt.length > 0) {
            ByteUtils.copy(salt, 0, buffer, offset, salt.length);
        }

        return Base64.encodeToString(digestRaw(buffer), Base64.NO_WRAP);
    }

    /**
     * Lays out an 11-byte header: timestamp at 0, token at 4, a two-byte payload length at 8 and
     * the type at 10, followed by the payload. A 5-byte payload gives a 16-byte buffer.
     */
    public static byte[] buildPacket(TaskData taskData, int timestamp, int token) {
        byte[] packet = new byte[taskData.length + 11];

        ByteUtils.writeInt(timestamp, packet, 0);
        ByteUtils.writeInt(token, packet, 4);

        // Payload length (2 bytes)
        ByteUtils.writeShort((short) taskData.length, packet, 8);

        packet[10] = (byte) taskData.type;

        // Payload data
        ByteUtils.copy(taskData.data, 0, packet, 11, taskData.length);

        // The caller gets the digest of the packet, not the packet itself.
        return digestRaw(packet);
    }

    public static boolean isReady() {
        return ready;
    }

    public static byte[] digestBytes(byte[] data) {
        return hashBytes(data);
    }

    public static byte[] encryptPayload(byte[] data) {
        return Rc4Cipher.decrypt(data, PushConfig.dataKey);
    }

    public static byte[] signData(byte[] data, byte[] context) {
        return SecurityUtils.b(sessionKey, data, context);
    }

    public static byte[] encryptWithSessionKey(byte[] data, byte[] context) {
        return SecurityUtils.c(sessionKey, data, context);
    }

    public static byte[] encryptWithKey(byte[] data, byte[] context) {
        return SecurityUtils.f(cipherKey, data, context);
    }

    public static byte[] transform(byte[] data, byte[] context) {
        return SecurityUtils.g(cipherKey, data, context);
    }

    public static byte[] processData(byte[] data, byte[] context) {
        return SecurityUtils.m(data, context);
    }

    public static byte[] getAuthKey() {
        return SecurityUtils.j();
    }

    public static byte[] getEncryptedKey() {
        return SecurityUtils.h(cipherKey);
    }

    private static byte[] encryptChunked(byte[] data) {
        int dataLen = data.length;

        // Inputs of up to 214 bytes go through SecurityUtils.i in one call. Larger inputs are
        // split into 200-byte chunks.
        if (dataLen <= 214) {
            return SecurityUtils.i(data);
        }

        int chunkCount;
        if (dataLen % CHUNK_SIZE == 0) {
            chunkCount = dataLen / CHUNK_SIZE;
        } else {
            chunkCount = dataLen / CHUNK_SIZE + 1;
        }

        // 256 bytes are reserved for each chunk. For 450 bytes, 450 % 200 = 50, so there are 3
        // chunks of 200, 200 and 50 bytes and a 768-byte result. 400 bytes gives exactly 2 chunks.
        byte[] result = new byte[chunkCount * 256];
        int resultOffset = 0;

        for (int i = 0; i < chunkCount; i++) {
            int blockSize;
            if (i < chunkCount - 1) {
                blockSize = CHUNK_SIZE;
            } else {
                blockSize = dataLen - i * CHUNK_SIZE;
            }

            byte[] chunk = new byte[blockSize];
            ByteUtils.copy(data, i * CHUNK_SIZE, chunk, 0, blockSize);

            byte[] encrypted = SecurityUtils.i(chunk);
            resultOffset += ByteUtils.copy(encrypted, 0, result, resultOffset, encrypted.length);
        }

        return result;
    }

    private static byte[] loadKey() {
        return SecurityUtils.a();
    }

    private static byte[] unwrap(byte[] data, byte[] context) {
        return SecurityUtils.l(data, context);
    }

    public static byte[] hashBytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Repeats the static initialization but leaves errorMessage unchanged. If loadSuccess is
     * false, ready keeps its previous value.
     */
    public static boolean reload() {
        try {
            if (SecurityUtils.loadSuccess) {
                cipherKey = SecurityUtils.e();
                sessionKey = loadKey();

                ready = cipherKey != null && sessionKey != null && SecurityUtils.h(cipherKey) != null
                        && loadSessionKey() != null && SecurityUtils.j() != null && readToken() != null;
            }
        } catch (Throwable e) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
            ready = false;
        }

        if (!ready) {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        } else {
            LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        }

        return ready;
    }

    /**
     * Returns the value before incrementing, so the first call gives 0 and the next gives 1.
     */
    public static int nextId() {
        return counter++;
    }

    /**
     * Turns the token bytes into a String with the default charset. It returns null when
     * SecurityUtils.k() has nothing, which makes the ready check fail.
     */
    private static String readToken() {
        byte[] tokenData = SecurityUtils.k();
        if (tokenData != null) {
            String token = new String(tokenData);
            LogUtil.log(logTag + StringDecoder._se_v1("").intern() + token);
            return token;
        }
        return null;
    }

    /**
     * Same algorithm as hashBytes, but digests in one call. Both return null if the digest cannot
     * be created.
     */
    private static byte[] digestRaw(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] loadCipherKey() {
        return SecurityUtils.e();
    }

    /**
     * Places the ClientIdentity id bytes before the bytes from loadSessionKey and Base64-encodes
     * them without line wrapping. It expects loadSessionKey to be non-null, which the ready check
     * confirms.
     */
    public static String buildDeviceToken() {
        byte[] sessionData = loadSessionKey();
        byte[] prefixData = ClientIdentity.getId().getBytes();

        byte[] combined = new byte[prefixData.length + sessionData.length];
        int pos = 0;
        pos = ByteUtils.copy(prefixData, 0, combined, pos, prefixData.length);
        ByteUtils.copy(sessionData, 0, combined, pos, sessionData.length);

        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    private static byte[] loadSessionKey() {
        return SecurityUtils.d(sessionKey);
    }
}
