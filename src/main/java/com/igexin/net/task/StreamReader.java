/*
 * Wraps a socket or input stream in a buffered stream and offers reads that keep calling read()
 * until a buffer is filled.
 */
package com.igexin.net.task;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader {
   private final BufferedInputStream stream;

   public StreamReader(InputStream input) {
      this.stream = new BufferedInputStream(input);
   }

   private StreamReader(Socket socket) throws IOException {
      this.stream = new BufferedInputStream(socket.getInputStream());
   }

   private int readByte() throws IOException {
      return this.stream.read();
   }

   private int readBlock(byte[] buffer, int offset, int length) throws IOException {
      int done = 0;

      int count;
      int lastRead;
      // Loops until length bytes have arrived or read returns 0 or -1, and returns the count from
      // the last read call rather than the running total.
      for(lastRead = 0; done < length; done += count) {
         count = this.stream.read(buffer, offset + done, length - done);
         lastRead = count;
         if(count <= 0) {
            break;
         }
      }

      return lastRead;
   }

   private int readSome(byte[] buffer) throws IOException {
      return this.stream.read(buffer);
   }

   private void close() throws IOException {
      this.stream.close();
   }

   public final int readFully(byte[] buffer) throws IOException {
      int length = buffer.length;
      int lastRead = 0;

      int count;
      int offset;
      // Fills the whole buffer. For an 8-byte buffer, reads of 5 and then 3 bytes end the loop
      // with offset 8 and return 3, the size of the last read.
      for(offset = 0; offset < length; lastRead = count) {
         count = this.stream.read(buffer, offset, length - offset);
         lastRead = count;
         // If the stream ends before the buffer is full, this throws, so a partial buffer is never
         // returned as success. An empty buffer skips the loop and returns 0.
         if(count <= 0) {
            throw new IOException(StringDecoder._se_v1("").intern());
         }

         offset += count;
      }

      return lastRead;
   }
}
