/*
 * Unpacks a zip archive into an output directory, deletes the archive afterwards, and reports
 * success only when some bytes were written. The constructor fixes the archive and target paths.
 * extract runs extractEntries, which walks every file entry, checks each resolved path against the
 * canonical output directory, and streams its bytes through copyStream. Files are grouped under a
 * root segment taken from the first file name; if outputDir joined with that root differs from the
 * absolute output path, FileHelper renames it onto the output path and deletes the leftover once
 * the archive is closed. Any failure resets the byte count to zero, so extract returns false.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /**
     * Sizes both the copy array and the two buffered wrappers in copyStream.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final File zipFile;

    private final File outputDir;

    /**
     * Absolute form of outputDir, kept for comparison with the extracted root path in
     * extractEntries.
     */
    private final String outputPath;

    public ZipExtractor(String zipPath, String outputDirPath) {
        zipFile = new File(zipPath);
        outputDir = new File(outputDirPath);
        outputPath = outputDir.getAbsolutePath();
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + zipFile.toString());
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + outputDir.toString());
    }

    /**
     * Copies the whole input to the output in chunks of up to 8192 bytes and returns the total
     * count; a 20000-byte entry, for example, takes reads of 8192, 8192 and 3616. Both streams are
     * closed here, so callers must not reuse them. Close failures are only logged, while read and
     * write failures are logged and rethrown.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        String inputCloseError = StringDecoder.decodeString("").intern();
        String outputCloseError = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        BufferedInputStream inputBuffer = new BufferedInputStream(inputStream, DEFAULT_BUFFER_SIZE);
        BufferedOutputStream outputBuffer = new BufferedOutputStream(outputStream, DEFAULT_BUFFER_SIZE);

        int copied = 0;
        try {
            while (true) {
                int read = inputBuffer.read(buffer, 0, DEFAULT_BUFFER_SIZE);
                if (read != -1) {
                    outputBuffer.write(buffer, 0, read);
                    copied += read;
                } else {
                    // Flushing inside the try lets a write failure be rethrown to the caller
                    // instead of only being logged by the close in the finally block.
                    outputBuffer.flush();
                    break;
                }
            }
        } catch (IOException e) {
            DebugLogger.e(tag, StringDecoder.decodeString("").intern() + e.toString());
            throw e;
        } finally {
            try {
                // Closing the buffered wrappers also closes the wrapped entry stream and file
                // stream.
                outputBuffer.close();
            } catch (IOException e) {
                DebugLogger.e(tag, outputCloseError + e.toString());
            }
            try {
                inputBuffer.close();
            } catch (IOException e) {
                DebugLogger.e(tag, inputCloseError + e.toString());
            }
        }
        return copied;
    }

    /**
     * Runs after every extraction attempt, successful or not; a failed delete is only logged.
     */
    private void deleteZipFile() {
        if (zipFile != null && zipFile.exists()) {
            boolean deleted = zipFile.delete();
            String suffix = StringDecoder.decodeString("").intern();
            String tag = StringDecoder.decodeString("").intern();
            if (deleted) {
                DebugLogger.i(tag, StringDecoder.decodeString("").intern() + zipFile.toString() + suffix);
            } else {
                DebugLogger.i(tag, StringDecoder.decodeString("").intern() + zipFile.toString() + suffix);
            }
        }
    }

    /**
     * Returns the bytes written across all file entries, or 0 if any step throws. Directory
     * entries are skipped because each file's parent folders are created on demand.
     */
    private long extractEntries() {
        String separator = StringDecoder.decodeString("").intern();
        String closeError = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        // The elapsed time is thread CPU time, not wall-clock time, and is used only for the log.
        long startTime = SystemClock.currentThreadTimeMillis();
        ZipFile archive = null;
        long extractedBytes = 0;
        String rootName = null;
        boolean renamed = false;
        try {
            archive = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    // A name containing the decoded marker throws a plain Exception, which aborts
                    // the whole extraction and leaves the count at 0.
                    if (name == null || !name.contains(StringDecoder.decodeString("").intern())) {
                        // The first path segment of the archive is the extracted root folder
                        if (rootName == null && name != null) {
                            // The root is the text before the first match of the separator, which
                            // split treats as a regular expression.
                            rootName = name.split(separator)[0];
                            DebugLogger.i(tag, StringDecoder.decodeString("").intern() + outputDir + separator + rootName);
                        }
                        if (name != null) {
                            File file = new File(outputDir, name);
                            // A name such as one starting with ../ resolves outside outputDir;
                            // throwing ZipException stops all further entries and makes the result
                            // 0.
                            if (!isInsideOutputDir(file)) {
                                throw new ZipException("Entry is outside of the target directory: " + name);
                            }
                            if (!file.getParentFile().exists()) {
                                boolean mkdirs = file.getParentFile().mkdirs();
                                if (mkdirs) {
                                    DebugLogger.i(tag, StringDecoder.decodeString("").intern() + file.getParentFile().getAbsolutePath());
                                } else {
                                    DebugLogger.i(tag, StringDecoder.decodeString("").intern() + file.getParentFile().getAbsolutePath());
                                }
                            }
                            // An existing file at the same path is overwritten.
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // copyStream already closes this file stream, so the close on the next
                            // line has no further effect.
                            extractedBytes += copyStream(archive.getInputStream(entry), fileOutputStream);
                            fileOutputStream.close();
                        }
                    } else {
                        throw new Exception(StringDecoder.decodeString("").intern());
                    }
                }
            }
            String extractedPath = outputDir + separator + rootName;
            // renamed records that the original root folder must be removed later.
            if (!outputPath.equals(extractedPath)) {
                FileHelper.rename(extractedPath, outputPath);
                renamed = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(tag, StringDecoder.decodeString("").intern() + e.toString());
            extractedBytes = 0;
        } catch (IOException e) {
            DebugLogger.e(tag, closeError + e.toString());
            extractedBytes = 0;
        } catch (Exception e) {
            DebugLogger.e(tag, StringDecoder.decodeString("").intern() + e.toString());
            extractedBytes = 0;
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    DebugLogger.e(tag, closeError + e.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, StringDecoder.decodeString("").intern() + zipFile + StringDecoder.decodeString("").intern() + (endTime - startTime));
        // The leftover root folder is deleted only after the archive has been closed in the
        // finally block.
        if (renamed) {
            FileHelper.delete(outputDir + separator + rootName);
        }
        deleteZipFile();
        return extractedBytes;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. Appending the
     * separator keeps a sibling such as /data/out2 from matching the base /data/out.
     */
    private boolean isInsideOutputDir(File file) throws IOException {
        String basePath = outputDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns true only when at least one byte was extracted, so an archive holding only empty
     * files or directories also gives false.
     */
    public boolean extract() {
        return extractEntries() > 0;
    }
}
