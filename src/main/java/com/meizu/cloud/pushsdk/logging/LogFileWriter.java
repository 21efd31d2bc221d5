/*
 * Appends encoded log records to a file named from the current date under a given directory. open
 * creates the directory and the file when needed, pruning old files only when it creates a new
 * file, then opens an appending writer. writeRecord encodes each record with LogEncoder and writes
 * it followed by a separator, and close flushes and releases the writer. open must come first,
 * since writeRecord silently writes nothing while the writer is null.
 */
package com.meizu.cloud.pushsdk.logging;

import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(H3fbe2a2e._se_v1("").intern());
    private BufferedWriter writer;
    private final LogEncoder encoder = new LogEncoder(H3fbe2a2e._se_v1("").intern());

    public LogFileWriter() {}

    public void close() throws IOException {

        // Safe to call repeatedly; the writer is nulled, so later writes are skipped until the
        // next open.
        if (writer != null) {
            writer.flush();
            writer.close();
            writer = null;
        }
    }

    public void open(String path) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            // Only a failed mkdirs throws; an existing directory is reused.
            if (!dir.mkdirs()) {
                throw new IOException(H3fbe2a2e._se_v1("").intern() + path + H3fbe2a2e._se_v1("").intern());
            }
        }

        String name = dateFormat.format(new Date());
        // The name comes from the current time under a fixed pattern, so a change in the formatted
        // value starts a new file.
        File f = new File(path, name + H3fbe2a2e._se_v1("").intern());
        if (!f.exists()) {
            // A failed createNewFile is only logged, and the FileWriter below still tries to open
            // the file.
            if (!f.createNewFile()) {
                String errorMessage = H3fbe2a2e._se_v1("").intern() + name + H3fbe2a2e._se_v1("").intern();
                Log.e(H3fbe2a2e._se_v1("").intern(), errorMessage);
            } else {
                pruneOldFiles(dir);
            }
        }

        // Append mode, so records from successive flushes build up in the same file.
        writer = new BufferedWriter(new FileWriter(f, true));
    }

    // Keeps the seven newest log files and deletes the rest.
    public void pruneOldFiles(File dir) {
        File[] fs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().endsWith(H3fbe2a2e._se_v1("").intern());
            }
        });
        // Example: with 9 matching files sorted newest first, the files at indices 7 and 8 are
        // deleted.
        if (fs != null && fs.length > 7) {
            Arrays.sort(fs, new FileAgeComparator());
            for (int i = 7; i < fs.length; i++) {
                fs[i].delete();
            }
        }
    }

    public void writeRecord(String line, String tag, String message) throws IOException {
        if (writer != null) {
            // The record is line, tag, a separator and the message, turned to bytes in the
            // platform default charset before encoding.
            String r = line + tag + H3fbe2a2e._se_v1("").intern() + message;
            writer.write(encoder.encode(r.getBytes()));
            writer.write(H3fbe2a2e._se_v1("").intern());
        }

    }

    public class FileAgeComparator implements Comparator {

        /**
         * Orders by lastModified, newest first: a positive difference (lhs newer) returns -1.
         */
        public int compareByModified(File lhs, File rhs) {
            long d = lhs.lastModified() - rhs.lastModified();
            if (d > 0) {
                return -1;
            } else if (d == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModified((File) lhs, (File) rhs);
        }
    }

}
