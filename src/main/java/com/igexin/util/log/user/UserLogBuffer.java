/*
 * Holds log lines in a string buffer capped near 5120 characters until a user logger interface is
 * set, then forwards them with a prefix. Each call to log() or flush() made while a logger is
 * present first empties the buffer, so held lines reach the logger before newer ones.
 */
package com.igexin.util.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements UserLogWriter {
   public static final String EMPTY = "";
   private final StringBuffer buffer;
   private IUserLoggerInterface logger;

   public UserLogBuffer() {
      this.buffer = new StringBuffer();
   }

   /**
    * Content containing the separator is sent one line per call, and content without it goes out
    * as one prefixed message. The buffer is cleared after sending.
    */
   private void flushBuffer() {
      if(this.buffer.length() > 0) {
         String content = this.buffer.toString();
         String separator = StringDecoder._se_v1("").intern();
         boolean multiLine = content.contains(separator);
         String prefix = StringDecoder._se_v1("").intern();
         if(multiLine) {
            for(String line : this.buffer.toString().split(separator)) {
               IUserLoggerInterface current = this.logger;
               if(current != null) {
                  current.log(prefix.concat(String.valueOf(line)));
               }
            }
         } else {
            IUserLoggerInterface current = this.logger;
            StringBuilder message = new StringBuilder(prefix);
            current.log(message.append(this.buffer.toString()).toString());
         }

         this.buffer.setLength(0);
      }

   }

   // Buffers lines until a logger is set; once the buffer is nearly full a single marker is appended.
   @Override
   public final void appendBuffer(String line) {
      // A line and its separator are kept only while the sum stays under 5120. For example, with
      // 5000 characters held, a 200-character line gives 5200 and is dropped; because 5000 + 135 >
      // 5120, the marker string is appended instead.
      int total = this.buffer.length() + line.length();
      String separator = StringDecoder._se_v1("").intern();
      if(total < 5120) {
         this.buffer.append(line).append(separator);
      } else {
         int length = this.buffer.length();
         if(length <= 5120) {
            length = this.buffer.length();
            if(length + 135 > 5120) {
               this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
            }
         }
      }

   }

   @Override
   public final void flush() {
      if(this.logger != null) {
         this.flushBuffer();
      }

   }

   @Override
   public final void log(String line) {
      // With a logger present, buffered lines are sent before this one so the order is kept.
      if(this.logger != null) {
         this.flushBuffer();
         IUserLoggerInterface current = this.logger;
         String text = String.valueOf(line);
         current.log(StringDecoder._se_v1("").intern().concat(text));
      } else {
         // Same limit as appendBuffer(): a line that would bring the total to 5120 characters or
         // more is dropped.
         int total = this.buffer.length() + line.length();
         String separator = StringDecoder._se_v1("").intern();
         if(total < 5120) {
            this.buffer.append(line).append(separator);
         } else {
            int length = this.buffer.length();
            if(length <= 5120) {
               length = this.buffer.length();
               if(length + 135 > 5120) {
                  this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
               }
            }
         }
      }

   }

   @Override
   public final void setLogger(IUserLoggerInterface newLogger) {
      // A null argument keeps the current logger, so this method cannot unset it.
      if(newLogger != null) {
         this.logger = newLogger;
      }

   }
}
