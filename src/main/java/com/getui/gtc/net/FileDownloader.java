/*
 * Downloads the image of a push item to a file path, but only after a per-item attempt record kept
 * in DbManager allows it.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.PushBatch.PushItem;
import com.getui.gtc.store.db.DbManager;

import java.io.File;

public final class FileDownloader {

    /**
     * Throws before any network call when the rate limit blocks the item, and throws when the
     * response has no body. Otherwise the body is written to path. The request runs synchronously
     * on the calling thread.
     */
    public static void downloadFile(
            PushItem pushItem,
            String path
    ) throws Exception {
        if (checkRateLimit(pushItem)) {
            throw new RuntimeException(
                    StringDecoder.decodeString("").intern());
        }

        Request request = new Request.Builder()
                .url(pushItem.imageUrl)
                .method(StringDecoder.decodeString("").intern())
                .build();

        Response response = HttpClientHolder.httpClient
                .newCall(request)
                .execute();

        if (response.body() == null) {
            throw new RuntimeException(
                    StringDecoder.decodeString("").intern());
        }

        File file = new File(path);
        response.body().file(file);
    }

    // Counts attempts per item; after 10 attempts downloads stay blocked until an hour has passed.
    private static boolean checkRateLimit(PushItem pushItem) {
        int cnt = DbManager.getInstance().downloadRecords.getAttemptCount(pushItem.seqNo);
        long time = DbManager.getInstance().downloadRecords.getAttemptTime(pushItem.seqNo);
        long now = System.currentTimeMillis();

        boolean limit = true;
        // A count of -1 marks a blocked item, with the block time set to now. For example, a call
        // that finds cnt at 10 saves -1 with the current time and returns true. A call 30 minutes
        // later finds -1 and less than 3600000 ms elapsed, so it stays blocked and the record is
        // left unchanged. After more than an hour the count resets to 0 and the call is allowed.
        if (cnt >= 10) {
            cnt = -1;
            time = now;
        } else {
            long elapsed = now - time;
            if (cnt < 0) {
                if (elapsed > 3600000L) {
                    cnt = 0;
                    time = now;
                    limit = false;
                }
            } else if (elapsed > 3600000L) {
                time = now;
                cnt = 0;
                limit = false;
            } else {
                cnt += 1;
                limit = false;
            }
        }

        // The record is written on every call, including blocked ones.
        DbManager.getInstance().downloadRecords.saveAttempt(pushItem.seqNo, time, cnt);
        return limit;
    }
}
