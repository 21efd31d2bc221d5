/*
 * Downloads a URL over HTTPS into a caller's stream, optionally resuming with a range request, and
 * lets another thread abort mid-copy. download calls openConnection, which accepts only HTTPS
 * connections, installs the TlsSocketFactories factory, sets timeouts and sets state to 0.
 * download then sends the request, checks the status and copies the body. The volatile state is
 * shared: -1 means closed, 0 opened and 1 cancelled. cancel sets 1, copyStream polls it after each
 * chunk, and close resets it to -1 and disconnects.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;
import unnamed.IoUtils3;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.TlsSocketFactories;

public class HttpDownloader
    implements DownloadConnection {
    /**
     * Null when the last URL did not open as HTTPS; download then returns -1.
     */
    public HttpsURLConnection connection;

    /**
     * Volatile so that cancel and close called from another thread are seen by the copy loop.
     */
    public volatile int state = -1;

    public HttpDownloader() {}

    /**
     * Returns -1 without a connection, otherwise the HTTP status. The body is copied only for 206
     * when resuming (mark > 0) or for 200 on a fresh start. For example, mark 1024 answered with
     * 200 returns 200 and writes nothing to outputStream.
     */
    @Override
    public int download(String url,
        OutputStream outputStream, int mark, int end,
        Context context)
        throws IOException, DownloadException {
        InputStream inputStream = null;
        try {
            this.openConnection(url, context);
            if (this.connection == null) {
                SdkLog.logInfo(
                    StringDecoder
                        ._se_v1("").intern(),
                    StringDecoder
                        ._se_v1("").intern());
                return -1;
            }
            this.connection
                .setRequestMethod(StringDecoder
                    ._se_v1("").intern());
            // resume a partial download from the given offset
            if (mark > 0) {
                // The range header value is built from mark and end joined by decoded separators;
                // end is used as passed.
                this.connection
                    .addRequestProperty(StringDecoder
                        ._se_v1("").intern(),
                        StringDecoder
                            ._se_v1("")
                            .intern() + mark
                            + StringDecoder._se_v1(
                                "").intern()
                            + end);
            }

            int responseCode = this.connection
                .getResponseCode();

            if ((mark > 0 && responseCode == 206)
                || (mark <= 0
                    && responseCode == 200)) {
                inputStream = this.connection
                    .getInputStream();
                this.copyStream(
                    new BufferedInputStream(
                        inputStream, 4096),
                    outputStream);
                outputStream.flush();
            }
            return responseCode;
        } finally {
            // Only the body stream is closed here; the connection stays open until close().
            IoUtils3.closeQuietly(inputStream);
        }
    }

    @Override
    public void cancel() {
        // Doesn't interrupt a blocked read; copyStream sees the flag only after its current chunk
        // is written.
        this.state = 1;
    }

    public final void copyStream(InputStream inputStream,
        OutputStream outputStream)
        throws IOException, DownloadException {
        byte[] bytes = new byte[4096];
        while (true) {
            int readLen = inputStream.read(bytes);
            if (-1 == readLen) {
                break;
            }
            // The chunk is written before the cancel check, so up to 4096 more bytes may reach
            // outputStream after cancel.
            outputStream.write(bytes, 0, readLen);
            // stop once cancel() has been called
            if (this.state == 1) {
                throw new DownloadException(
                    StringDecoder
                        ._se_v1("")
                        .intern());
            }
        }
    }

    public final void openConnection(String url,
        Context context) throws IOException {
        // Only logs when the previous connection was still open; opening proceeds anyway.
        if (this.state == 0) {
            SdkLog.logError(
                StringDecoder
                    ._se_v1("").intern(),
                StringDecoder
                    ._se_v1("").intern());
        }
        URLConnection urlConnection = new URL(url)
            .openConnection();
        if (urlConnection == null) {
            SdkLog.logInfo(
                StringDecoder
                    ._se_v1("").intern(),
                StringDecoder
                    ._se_v1("").intern());
            return;
        }
        if (urlConnection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection) urlConnection;
            try {
                TlsSocketFactories factories = TlsSocketFactories
                    .getInstance(context);
                if (factories != null) {
                    this.connection
                        .setSSLSocketFactory(
                            factories);
                }
                this.connection.setSSLSocketFactory(
                    factories);
            } catch (KeyManagementException
                | NoSuchAlgorithmException
                | IOException | CertificateException
                | KeyStoreException
                | IllegalArgumentException
                | IllegalAccessException e) {
                SdkLog.logError(
                    StringDecoder
                        ._se_v1("").intern(),
                    StringDecoder
                        ._se_v1("")
                        .intern()
                        + e.getMessage());
                // Any setup failure surfaces as a plain IOException, so download's declared
                // exceptions stay the same.
                throw new IOException(
                    StringDecoder
                        ._se_v1("").intern());
            }
            // Both connect and read give up after 30 s.
            this.connection.setConnectTimeout(30000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection
                .setInstanceFollowRedirects(true);
            // Set only after setup succeeds. This also clears an earlier cancel (1), so a previous
            // abort doesn't stop the new download.
            this.state = 0;
        } else {
            SdkLog.logInfo(
                StringDecoder
                    ._se_v1("").intern(),
                StringDecoder
                    ._se_v1("").intern());
            this.connection = null;
        }
    }

    @Override
    public void close() {
        // Reset before disconnecting, so a copy loop still running no longer sees a cancelled
        // state.
        this.state = -1;
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
