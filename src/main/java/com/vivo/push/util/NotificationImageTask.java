/*
 * An AsyncTask with two phases. doInBackground fetches one bitmap per URL argument off the main
 * thread, keeping their positions: index 0 is the large icon and index 1 is the big picture.
 * onPostExecute, on the main thread, builds and posts the notification with whatever bitmaps
 * arrived. It then reports success or failure to the NotificationHandler callback. A URL that is
 * empty, not allowed or fails to load gives null, and the notification is still posted without
 * that image.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.command3.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Fetches a notification's icon and picture (when the net is allowed), then posts the notification. */
public final class NotificationImageTask extends AsyncTask<String, Void, List<Bitmap>> {
    public static final String CHANNEL = "push_client";
    private static final String TAG = "NotificationImageTask";

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationHandler.Callback callback;

    public NotificationImageTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet, NotificationHandler.Callback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected final List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // Adds null instead of skipping, so positions stay aligned. For example, urls [icon,
            // ""] give [bitmap, null].
            bitmaps.add(this.allowNet && !TextUtils.isEmpty(url) ? fetch(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each fetch is bounded by a 10-second connect timeout and a 10-second read timeout.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which is treated like a
                // failed fetch.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed by try-with-resources before this finally block
                // disconnects.
                connection.disconnect();
            }
        } catch (Exception e) {
            PushLogger.logException(TAG, "fetch " + url, e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(List<Bitmap> bitmaps) {
        try {
            NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // A channel is required on API 26 and above. Creating it again with the same id
                // leaves its importance as the user set it.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this.context, CHANNEL);
            } else {
                builder = new Notification.Builder(this.context);
            }
            // The icon is 0 when the app declares none, so the system's default app icon is used
            // instead.
            int icon = this.context.getApplicationInfo().icon;
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle(this.item.title).setContentText(this.item.content).setAutoCancel(true);
            // Checks the size first, because fewer than two URLs may have been passed.
            Bitmap largeIcon = bitmaps.size() > 0 ? bitmaps.get(0) : null;
            Bitmap picture = bitmaps.size() > 1 ? bitmaps.get(1) : null;
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            if (picture != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
            }
            // The same tag and msgId replace an earlier notification. The long id is cast to int,
            // keeping its low 32 bits, so 4294967297L becomes 1.
            nm.notify(NotifyAdapterUtil.TAG, (int) this.msgId, builder.build());
            this.callback.onSuccess();
        } catch (Exception e) {
            PushLogger.logException(TAG, "notify " + this.msgId, e);
            this.callback.onFailure();
        }
    }
}
