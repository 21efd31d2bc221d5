/*
 * Downloads one URL into a file on a thread of its own and tracks progress in a volatile state
 * field. download starts a new thread for each run, and stop marks the run stopped and interrupts
 * it. Before opening the file, before each chunk write and when ending, the worker checks under
 * the object's lock that it is still the current run, so a stopped or replaced run writes nothing
 * and sets no state. A restarted task downloads from the beginning and overwrites the file.
 */
package com.tencent.bugly.beta.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to a file and keeps its state: 0 new, 1 done, 2 running, 3 stopped, 5 failed. */
public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int STOPPED = 3;
    public static final int FAILED = 5;

    private final String downloadUrl;
    private final File saveFile;
    /**
     * Only stored and returned here; the download itself does not check it.
     */
    private final String md5;
    private volatile int status = INIT;
    private volatile Thread thread;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    public synchronized void download() {
        // A second call while running is ignored. From any other state, including COMPLETE or
        // FAILED, a new run starts.
        if (status == DOWNLOADING) {
            return;
        }
        status = DOWNLOADING;
        // Replacing thread makes any older worker fail isCurrentRun, so it stops at its next
        // check.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
        thread.start();
    }

    public synchronized void stop() {
        // Only a running task becomes STOPPED, so stopping a finished or failed task keeps its
        // state. The worker notices the change at its next state check even if the interrupt does
        // not end a blocking read.
        if (status == DOWNLOADING) {
            status = STOPPED;
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Waits until the running download has ended. */
    public void join() throws InterruptedException {
        // Reads the field once, so a concurrent download that replaces it cannot change which
        // thread is joined.
        Thread t = thread;
        if (t != null) {
            t.join();
        }
    }

    /** Whether the calling thread is the run that download() started last, and it was not stopped. */
    private boolean isCurrentRun() {
        // Every caller here holds the object's lock, so the two reads agree with each other.
        return thread == Thread.currentThread() && status == DOWNLOADING;
    }

    /** Only the current run sets the state it ends in. */
    private synchronized void end(int state) {
        if (isCurrentRun()) {
            status = state;
        }
    }

    private void fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // Any final status other than 200 fails the run before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                end(FAILED);
                return;
            }
            File parent = saveFile.getParentFile();
            // If the folder cannot be made, opening the file throws and the catch ends the run as
            // FAILED.
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream file;
            // Checking under the lock means a run stopped before this point returns without
            // truncating the file.
            synchronized (this) {
                if (!isCurrentRun()) {
                    return;
                }
                file = new FileOutputStream(saveFile);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = file) {
                byte[] buf = new byte[8192];
                int read;
                while ((read = in.read(buf)) != -1) {
                    // Each write holds the lock, so once stop has returned no more bytes from this
                    // run reach the file.
                    synchronized (this) {
                        if (!isCurrentRun()) {
                            // Returning here still closes both streams through try-with-resources
                            // and disconnects in finally.
                            return;
                        }
                        out.write(buf, 0, read);
                    }
                }
            }
            // Reached only at end of stream; end ignores it if the run was stopped or replaced
            // meanwhile.
            end(COMPLETE);
        } catch (Exception e) {
            // Any exception, including one caused by the interrupt, sets FAILED only while the run
            // is still current, so a stopped run stays STOPPED.
            end(FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
