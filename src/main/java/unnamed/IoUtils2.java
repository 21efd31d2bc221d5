/*
 * Static I/O helpers with no shared state, so each can be called on its own and in any order. They
 * include thin wrappers over android.system.Os descriptor calls and MediaMetadataRetriever, quiet
 * closing of descriptors and Closeables, stream copying through an 8 KiB buffer, int-to-long array
 * widening and a byte-prefix test.
 */
package unnamed;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils2 {

         public static class MediaRetrieverHelper {
            public static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource mediaDataSource) {
                retriever.setDataSource(mediaDataSource);
            }
    }

         public static class FileDescriptorOs {
            public static void close(FileDescriptor fd) throws ErrnoException {
             Os.close(fd);
            }
            public static FileDescriptor dup(FileDescriptor oldFd) throws ErrnoException {
               return Os.dup(oldFd);
         }
            public static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException{
               return Os.lseek(fd, offset, whence);
            }
        }
        /**
         * Catches any Exception from the close, including ErrnoException and runtime exceptions,
         * and only logs it, so a failed close never reaches the caller.
         */
        public static void closeFileDescriptor(FileDescriptor fd) {
            try {
               FileDescriptorOs.close(fd);
            } catch (Exception e) {
              Log.e(StringDecoder._se_v1("").intern(),
                       StringDecoder._se_v1("").intern());
            }
        }
        /**
         * Closes the given closeable, if any, ignoring checked exceptions.
         * @param closeable the closeable to close
         */
        public static void closeQuietly(Closeable closeable) {
            // A null closeable does nothing. RuntimeException is caught first and rethrown, so
            // only checked failures reach the silent catch below.
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (RuntimeException e) {
                    //noinspection ProhibitedExceptionThrown
                    throw e;
                } catch (Exception ignored) {
                    // Ignore.
                }
            }
        }

        /**
         * An int[] is widened element by element into a new long[], for example {1, -2} becomes
         * {1L, -2L}. A long[] comes back as the same array object, so writes to the result change
         * the caller's array. Any other type, including null, yields null.
         */
        public static long[] toLongArray(Object obj) {
            if (obj instanceof int[]) {
                int[] ints = (int[])obj;
                long[] longs = new long[ints.length];
                for (int i = 0; i < ints.length; i++) {
                    longs[i] = ints[i];
                }
                return longs;
            }
            if (obj instanceof long[]) {
                return (long[]) obj;
            }
            return null;
        }

        /**
         * Reads until end of stream and returns the total number of bytes written, counted in an
         * int. Neither stream is closed here.
         */
        public static int copyStream(InputStream input, OutputStream output) throws IOException {
            byte[] buffer = new byte[8 * 1024];
            int count = 0;
            int n = 0;
            // A read may fill less than the buffer, so only the first n bytes are written. A read
            // of 0 simply loops again.
            while ((n = input.read(buffer)) != -1) {
                count += n;
                output.write(buffer, 0, n);
            }
            return count;
        }

        /**
         * Copies exactly expectedDataLen bytes and leaves any later bytes unread in input. A
         * length of zero or less copies nothing.
         */
        public static void copyExactly(InputStream input, OutputStream output, int expectedDataLen) throws IOException {
            byte[] buffer = new byte[8 * 1024];
            int remaining = expectedDataLen;
            while (remaining > 0) {
                // Each read is capped at the bytes still owed, so nothing past expectedDataLen is
                // consumed. For example, with 10000 remaining the first read asks for 8192 and the
                // next for at most 1808.
                int amountRead = input.read(buffer, 0, Math.min(remaining, buffer.length));
                // Reaching end of stream before the count is met throws, and bytes already written
                // to output stay there.
                if (amountRead == -1) {
                    throw new IOException(StringDecoder._se_v1("").intern());
                }
                remaining -= amountRead;
                output.write(buffer, 0, amountRead);
            }
        }

        /**
         * Returns true when buffer's first match.length bytes equal match, so {1,2,3} starts with
         * {1,2} but not with {2}. An empty match is true for any non-null buffer, and a null
         * argument on either side gives false.
         */
        public static boolean startsWith(byte[] buffer, byte[] match) {
            if (buffer == null || match == null) return false;
            if (buffer.length < match.length) return false;
            for (int i = 0; i < match.length; i++) {
                if (buffer[i] != match[i]) return false;
            }
            return true;
        }

}
