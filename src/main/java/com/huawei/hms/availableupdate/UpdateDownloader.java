/*
 * Fetches an update package into a local file, with support for resuming, checks it against an
 * expected hash, and reports status codes and byte counts to a single callback. download validates
 * the request, storage state, name, target directory and free space, then hands off to doDownload.
 * doDownload loads saved progress for the name and either finishes at once, restarts from zero, or
 * seeks to the saved offset. The stream from createOutputStream saves the received count and
 * reports progress as bytes arrive. The listener is shared state behind synchronized access, and
 * cancel clears it before stopping the connection so later notifications are dropped.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.updatesdk.log.SdkLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import unnamed.IoUtils3;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the update package, verifies its hash after the download and reports the download progress.
 *
 */
public class UpdateDownloader implements Downloader {
    /**
     * Byte threshold (200 * 1024 * 1024) above which the stream keeps writing but stops saving and
     * reporting progress.
     */
    private static final long WARN_SIZE = 209715200; // 200M
    public final DownloadConnection connection;
    public final Context context;
    /**
     * Saved download progress (url, size, hash, received bytes) for the current name; loaded in
     * doDownload and updated by the output stream as bytes are written.
     */
    public final UpdateInfo state;
    /**
     * Receives every status callback; set by download, cleared by cancel, and only read or written
     * inside synchronized methods.
     */
    public DownloadCallback listener;
    /**
     * Resolved in download before doDownload runs; doDownload writes and hash-checks this file,
     * and every callback receives it.
     */
    public File outputFile;

    public UpdateDownloader(Context context) {
        this.connection = new HttpDownloader();
        this.state = new UpdateInfo();
        this.context = context.getApplicationContext();
    }

    /**
     * The running count starts at the saved received value, so a resumed download keeps counting
     * from its offset rather than from zero.
     */
    public final RandomAccessOutputStream createOutputStream(File file, final int size, final String name) throws IOException {
        return new RandomAccessOutputStream(file, size) {
            public int written = UpdateDownloader.this.state.getReceived();
            public long lastReportTime = 0L;

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                super.write(buffer, offset, count);
                this.written += count;
                // Bytes past this point still reach the file through the write above, but no
                // progress is saved or reported.
                if (this.written > WARN_SIZE) {
                    // too large file size
                    return;
                }

                long currentTimeMillis = System.currentTimeMillis();
                // report progress at most once per second, and once more when complete
                if (Math.abs(currentTimeMillis - this.lastReportTime) > 1000) {
                    this.lastReportTime = currentTimeMillis;
                    reportWritten(this.written);
                }
                // Forces a final report when the count reaches the expected size, even if one was
                // sent within the last second, so the same count may be reported twice.
                if (this.written == size) {
                    reportWritten(this.written);
                }
            }

            // Saves the count under the name before notifying, so an interrupted download can
            // later resume from it.
            public final void reportWritten(int bytes) {
                UpdateDownloader.this.state.setReceivedAndSave(UpdateDownloader.this.getContext(), bytes, name);
                UpdateDownloader.this.notifyListener(2100, bytes, size);
            }
        };
    }

    @Override
    public void cancel() {
        SdkLog.logInfo(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern());
        setListener(null);
        this.connection.cancel();
    }

    /**
     * Shares the lock with setListener, so once cancel has cleared the listener no notification
     * can reach the old callback.
     */
    public final synchronized void notifyListener(int status, int received, int total) {
        if (this.listener != null) {
            this.listener.onProgress(status, received, total, this.outputFile);
        }
    }

    public final synchronized void setListener(DownloadCallback callback) {
        this.listener = callback;
    }

    @Override
    public void download(DownloadCallback callback, DownloadRequest downloadRequest) {
        Checker.checkNonNull(callback, H3fbe2a2e._se_v1("").intern());
        String str = H3fbe2a2e._se_v1("").intern();
        SdkLog.logInfo(str, H3fbe2a2e._se_v1("").intern());
        setListener(callback);
        // Each early failure reports its code with zero counts and returns before any file is
        // created.
        if (downloadRequest == null || !downloadRequest.isValid()) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (!H3fbe2a2e._se_v1("").intern().equals(externalStorageState)) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        String name = downloadRequest.name;
        if (TextUtils.isEmpty(name)) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        this.outputFile =
            UpdateProvider.getLocalFile(this.context, name + H3fbe2a2e._se_v1("").intern());
        if (this.outputFile == null) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        File parentFile = this.outputFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory accepts an
        // existing directory.
        if (parentFile == null || (!parentFile.mkdirs() && !parentFile.isDirectory())) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2201, 0, 0);
        } else if (parentFile.getUsableSpace() < downloadRequest.size * 3) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
            notifyListener(2203, 0, 0);
        } else {
            try {
                doDownload(downloadRequest);
            } catch (DownloadException e) {
                SdkLog.logWarn(str, H3fbe2a2e._se_v1("").intern());
                notifyListener(2101, 0, 0);
            }
        }

    }

    /**
     * Relies on outputFile already set by download; picks reuse, restart or resume from the saved
     * state, downloads, then checks the hash over the whole file.
     */
    public void doDownload(DownloadRequest downloadRequest) throws DownloadException {
        String str = H3fbe2a2e._se_v1("").intern();
        SdkLog.logInfo(str, H3fbe2a2e._se_v1("").intern());

        RandomAccessOutputStream randomAccessOutputStream = null;
        try {
            String name = downloadRequest.name;
            if (TextUtils.isEmpty(name)) {
                SdkLog.logError(str, H3fbe2a2e._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }
            this.state.loadFromPrefs(getContext(), name);
            // Saved progress is reused only when it was recorded for the same url, size and hash;
            // otherwise the state is reset and writing starts over.
            if (this.state.matches(downloadRequest.url, downloadRequest.size, downloadRequest.hash)) {
                // A complete file that still passes the hash check is reported as done with no
                // download; a failing one has its state reset and is rewritten from the start.
                if (this.state.getReceived() == this.state.getSize()) {
                    if (!FileUtil.verifyHash(downloadRequest.hash, this.outputFile)) {
                        this.state.setInfo(downloadRequest.url, downloadRequest.size, downloadRequest.hash);
                        randomAccessOutputStream = createOutputStream(this.outputFile, downloadRequest.size, name);
                    } else {
                        notifyListener(2000, 0, 0);
                        return;
                    }
                } else {
                    // resume a partial download
                    randomAccessOutputStream = createOutputStream(this.outputFile, downloadRequest.size, name);
                    // For example, with 4000 of 10000 bytes received, writing resumes at byte 4000
                    // so the earlier bytes are kept.
                    randomAccessOutputStream.seek(this.state.getReceived());
                }
            } else {
                this.state.setInfo(downloadRequest.url, downloadRequest.size, downloadRequest.hash);
                randomAccessOutputStream = createOutputStream(this.outputFile, downloadRequest.size, name);
            }
            int download = this.connection
                .download(downloadRequest.url, randomAccessOutputStream, this.state.getReceived(),
                    this.state.getSize(), this.context);
            // Both 200 and 206 count as success, so a full or partial response is accepted; any
            // other status reports 2201 with the code logged.
            if (download == 200 || download == 206) {
                if (FileUtil.verifyHash(downloadRequest.hash, this.outputFile)) {
                    notifyListener(2000, 0, 0);
                } else {
                    notifyListener(2202, 0, 0);
                }
            } else {
                SdkLog.logError(str, H3fbe2a2e._se_v1("").intern() + download);
                notifyListener(2201, 0, 0);
            }
        } catch (IOException e) {
            SdkLog.logError(str, H3fbe2a2e._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            // Runs on success, early return and error alike; the stream is still null if the
            // method returned before creating one.
            this.connection.close();
            IoUtils3.closeQuietly(randomAccessOutputStream);
        }
    }

    public Context getContext() {
        return this.context;
    }

}
