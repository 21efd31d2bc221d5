package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One HTTP download into a stream, from byte mark to end; gives the HTTP status.
 */
public interface DownloadConnection {
    int download(String url, OutputStream outputStream, int mark, int end, Context context)
        throws IOException, DownloadException;

    void cancel();

    void close();
}
