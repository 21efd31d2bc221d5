/*
 * Supplies the shared buffering, validation and length arithmetic for a block-based binary-to-text
 * codec whose subclasses implement encodeBlock, decodeBlock and isInAlphabet. encode and decode
 * reset all state, feed the whole input to the block method, call it again with length -1 to
 * signal end of input, then drain the output with readBuffer. Subclasses write at bufferLength
 * after ensureCapacity, while readIndex marks how much output has been read. Because these are
 * instance fields, two concurrent calls on one instance would mix their output.
 */
package com.heytap.mcssdk.codec;

import apkmanager.stringen.v1.StringDecoder;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

public abstract class BinaryCodec
  implements BinaryDecoder, BinaryEncoder
{
  private static final int DEFAULT_BUFFER_SIZE = 8192;
  public static final int LINE_LENGTH = 76;
  public static final int CHUNK_LENGTH = 64;
  public static final int MASK_BYTE = 255;
  private static final int UNIT_SIZE = 2;
  public static final byte PAD_VALUE = 61;
  public byte[] buffer;
  public int bufferLength;
  public final byte padByte = PAD_VALUE;
  public boolean eof;
  public int lineCount;
  public final int lineLength;
  public int readIndex;
  public int totalEncoded;
  private final int unitBytes;
  private final int encodedUnitSize;
  private final int lineSeparatorSize;
  
  
  /**
   * On first use this allocates a buffer of the default size. Later calls double the length and
   * copy the old bytes, so bufferLength and readIndex stay valid.
   */
  private void growBuffer()
  {
    if (this.buffer == null)
    {
      this.buffer = new byte[getDefaultBufferSize()];
      this.bufferLength = 0;
      this.readIndex = 0;
    }
    else
    {
      byte[] bytes = new byte[this.buffer.length * 2];
      System.arraycopy(this.buffer, 0, bytes, 0, this.buffer.length);
      this.buffer = bytes;
    }
  }
  
  public static boolean isWhiteSpace(byte byteToCheck)
  {
    switch (byteToCheck)
    {
    case 9:
    case 10:
    case 13:
    case 32: 
      return true;
    }
    return false;
  }
  


  private void reset()
  {
    this.buffer = null;
    this.bufferLength = 0;
    this.readIndex = 0;
    this.lineCount = 0;
    this.totalEncoded = 0;
    this.eof = false;
  }
  
 
  /**
   * Grows the buffer when fewer than size bytes are free after bufferLength. Each call grows it at
   * most once, e.g. a full 8192-byte buffer becomes 16384.
   */
  public void ensureCapacity(int size)
  {
    if ((this.buffer == null) || (this.buffer.length < this.bufferLength + size)) {
      growBuffer();
    }
  }
  


  public abstract void encodeBlock(byte[] data, int offset, int length);
  
  public abstract void decodeBlock(byte[] data, int offset, int length);
  
  public boolean hasBuffer()
  {
    return this.buffer != null;
  }
  

  public abstract boolean isInAlphabet(byte value);
  

  /**
   * Each byte must be in the alphabet or, when allowPadAndWhitespace is true, be the pad byte or
   * whitespace. An empty array passes.
   */
  public boolean validate(byte[] data, boolean allowPadAndWhitespace)
  {
    for (int i = 0; i < data.length; i++) {
      if ((!isInAlphabet(data[i])) && ((!allowPadAndWhitespace) || ((data[i] != PAD_VALUE) && (!isWhiteSpace(data[i])))))
      {
        return false;
      }
    }
    return true;
  }
  
  public int available()
  {
    return this.buffer != null ? this.bufferLength - this.readIndex : 0;
  }
  
  /**
   * Copies at most byteCount pending bytes and advances readIndex. Once all output is read the
   * buffer is dropped, so the next write reallocates it. With no buffer it returns -1 if eof is
   * set, otherwise 0.
   */
  public int readBuffer(byte[] dest, int offset, int byteCount)
  {
    if (this.buffer != null)
    {
      int min = Math.min(available(), byteCount);
      System.arraycopy(this.buffer, this.readIndex, dest, offset, min);
      this.readIndex += min;
      if (this.readIndex >= this.bufferLength) {
        this.buffer = null;
      }
      
      return min;
    }
    return this.eof ? -1 : 0;
  }
  
  public byte[] decodeString(String pArray)
  {
    return decode(StringUtils.getBytesUtf8(pArray));
  }
  

  public int getDefaultBufferSize()
  {
    return DEFAULT_BUFFER_SIZE;
  }
  

  public boolean isValidString(String text)
  {
    return validate(StringUtils.getBytesUtf8(text), true);
  }
  

  public Object decode(Object pObject)
    throws DecoderException
  {
    if ((pObject instanceof byte[])) {
      return decode((byte[])pObject);
    }
    if ((pObject instanceof String)) {
      return decodeString((String)pObject);
    }
    throw new DecoderException(StringDecoder._se_v1("").intern());
  }
  

  public byte[] decode(byte[] pArray)
  {
    reset();
    if ((pArray == null) || (pArray.length == 0)) {
      return pArray;
    }
    decodeBlock(pArray, 0, pArray.length);
    
    decodeBlock(pArray, 0, -1);
    
    byte[] buf = new byte[this.bufferLength];
    readBuffer(buf, 0, buf.length);
    return buf;
  }
  


  public Object encode(Object pObject)
    throws EncoderException
  {
    if (!(pObject instanceof byte[])) {
      throw new EncoderException(StringDecoder._se_v1("").intern());
    }
    return encode((byte[])pObject);
  }
  

  /**
   * Null or empty input is returned unchanged. The -1 call signals end of input to encodeBlock
   * before the output array is sized from bufferLength minus readIndex.
   */
  public byte[] encode(byte[] pArray)
  {
    reset();
    if ((pArray == null) || (pArray.length == 0)) {
      return pArray;
    }
    encodeBlock(pArray, 0, pArray.length);
    
    encodeBlock(pArray, 0, -1);
    
    byte[] buf = new byte[this.bufferLength - this.readIndex];
    readBuffer(buf, 0, buf.length);
    return buf;
  }
  

  public String encodeToString(byte[] data)
  {
    return StringUtils.newStringUtf8(encode(data));
  }
  
  public String encodeToStringUtf8(byte[] data)
  {
    return StringUtils.newStringUtf8(encode(data));
  }
  
  public boolean containsAlphabetOrPad(byte[] data)
  {
    if (data == null) {
      return false;
    }
    for (byte element : data) {
      if ((PAD_VALUE == element) || (isInAlphabet(element))) {
        return true;
      }
    }
    return false;
  }
  


  /**
   * Rounds the input up to whole units, then adds one separator per started line, working in long.
   * For example, with unitBytes 3, encodedUnitSize 4, lineLength 76 and separator size 2, 10 bytes
   * give 4 units, which is 16 chars plus 2, so 18.
   */
  public long getEncodedLength(byte[] data)
  {
    long len = (long) ((data.length + this.unitBytes - 1) / this.unitBytes) * this.encodedUnitSize;
    if (this.lineLength > 0) {
      len += (len + this.lineLength - 1L) / this.lineLength * this.lineSeparatorSize;
    }
    return len;
  }

  
  /**
   * lineLength is rounded down to a multiple of encodedUnitSize, so 75 with units of 4 becomes 72.
   * It is 0, meaning no line breaks, unless both lineLength and lineSeparatorSize are positive.
   */
  public BinaryCodec(int unitBytes, int encodedUnitSize, int lineLength, int lineSeparatorSize)
  {
    this.unitBytes = unitBytes;
    this.encodedUnitSize = encodedUnitSize;
    this.lineLength = (lineLength > 0) && (lineSeparatorSize > 0) ? lineLength / encodedUnitSize * encodedUnitSize : 0;
    this.lineSeparatorSize = lineSeparatorSize;
  }
}
