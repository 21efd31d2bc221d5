/*
 * Runs another Downloader's downloads on one shared background thread and sends its callbacks to
 * the Android main thread. download queues a task on the static executor, and that task calls the
 * delegate with a callback wrapped by toMainThread, so each progress and result report is posted
 * to the main looper. cancel goes straight to the delegate on the caller's thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloaderWrapper implements Downloader {

    /**
     * Static, so every wrapper shares one worker thread and downloads run one at a time, in the
     * order they were submitted.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final Downloader delegate;

    public DownloaderWrapper(final Downloader downloader) {
        Checker.checkNonNull(downloader, StringDecoder._se_v1("").intern());
        this.delegate = downloader;
    }

    public static Downloader getDelegate(final DownloaderWrapper obj) {
        return obj.delegate;
    }

    public static DownloadCallback wrapCallback(DownloadCallback callback) {
        return toMainThread(callback);
    }

    /**
     * Wraps a callback so that its methods are invoked on the main thread.
     */
    public static DownloadCallback toMainThread(final DownloadCallback callback) {
        return new DownloadCallback() {
            @Override
            public void onProgress(final int resultCode,
                                   final int transferredBytes,
                                   final int totalBytes,
                                   final File file) {
                // The arguments are final so the posted Runnable can capture them; the wrapped
                // callback runs later on the main thread, after onProgress has already returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(resultCode,
                                            transferredBytes,
                                            totalBytes,
                                            file);
                    }
                });
            }

            @Override
            public void onResult(final int resultCode, final DownloadRequest request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultCode, request);
                    }
                });
            }
        };
    }

    @Override
    public void cancel() {
        // Not queued on the executor, so it reaches the delegate at once, even while a download is
        // running on the worker thread.
        delegate.cancel();
    }

    @Override
    public void download(final DownloadCallback callback, final DownloadRequest request) {
        // Returns at once; if an earlier download is still running, this one waits until that task
        // finishes.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getDelegate(DownloaderWrapper.this).download(wrapCallback(callback), request);
            }
        });
    }

}
