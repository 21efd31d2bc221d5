/*
 * Identity message of type 9: an 8-byte session id, then a prefix, a client id and a secret, each
 * as a one-byte length followed by that many bytes. decode fills the fields and keeps the empty
 * defaults for strings that are absent or have length zero. encode always writes the id and
 * prefix, and adds the client id and secret only when both are non-empty.
 */
package com.igexin.push.task.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.codec.ByteUtil;

public final class IdentityPacket extends Packet {
  public static final int TYPE = 9;
  public long sessionId;
  public String prefix;
  public String clientId;
  public String secret;

  public IdentityPacket() {
    // Empty defaults let decode skip absent fields and keep encode's getBytes calls on non-null
    // strings.
    prefix = "";
    clientId = "";
    secret = "";
    type = TYPE;
  }

  /**
   * Any exception yields an empty string, including a length byte that points past the end of the
   * array.
   */
  private static String readString(byte[] data, int offset, int length) {
    try {
      return new String(data, offset, length, StringDecoder.decodeString("").intern());
    } catch (Exception e) {
      return "";
    }
  }

  // Layout: 8-byte id, then up to three strings, each preceded by a one-byte length.
  @Override
  public final void decode(byte[] data) {
    int pos = 8;

    sessionId = ByteUtil.readLong(data, 0);

    if (data.length > 8) {
      // Masking turns the signed byte into 0..255, so byte 0xC8 gives 200 rather than -56.
      int prefixLength = 255 & data[pos++];
      if (prefixLength > 0) {
        prefix = readString(data, pos, prefixLength);
        // E.g. a prefix of length 3 fills bytes 9..11, so the client id length sits at 12; a zero
        // length only skips its length byte.
        pos = prefixLength + pos;
      }
    }

    // Each later field is read only if bytes remain, so an 8-byte packet keeps all three strings
    // empty.
    if (data.length > pos) {
      int clientIdLength = 255 & data[pos++];
      if (clientIdLength > 0) {
        clientId = readString(data, pos, clientIdLength);
        pos = clientIdLength + pos;
      }
    }

    if (data.length > pos) {
      int secretLength = 255 & data[pos++];
      if (secretLength > 0) {
        secret = readString(data, pos, secretLength);
      }
    }

  }

  @Override
  public final byte[] encode() {
    byte[] prefixBytes;
    byte[] clientIdBytes;
    byte[] secretBytes;
    byte[] result;

    if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secret)) {
      prefixBytes = prefix.getBytes();
      result = new byte[prefixBytes.length + 8 + 1];
      ByteUtil.writeLong(sessionId, result, 0);
      result[8] = (byte) prefixBytes.length;
      System.arraycopy(prefixBytes, 0, result, 9, prefixBytes.length);
    } else {
      prefixBytes = prefix.getBytes();
      clientIdBytes = clientId.getBytes();
      secretBytes = secret.getBytes();
      // Three extra bytes hold the lengths; e.g. prefix "ab", client id "xyz" and secret "k" give
      // 2+8+3+1+3 = 17.
      result = new byte[prefixBytes.length + 8 + clientIdBytes.length + secretBytes.length + 3];
      ByteUtil.writeLong(sessionId, result, 0);
      result[8] = (byte) prefixBytes.length;
      System.arraycopy(prefixBytes, 0, result, 9, prefixBytes.length);
      int pos = 9 + prefixBytes.length;
      result[pos] = (byte) clientIdBytes.length;
      pos++;
      System.arraycopy(clientIdBytes, 0, result, pos, clientIdBytes.length);
      pos += clientIdBytes.length;
      result[pos] = (byte) secretBytes.length;
      System.arraycopy(secretBytes, 0, result, pos + 1, secretBytes.length);
    }

    return result;
  }
}
