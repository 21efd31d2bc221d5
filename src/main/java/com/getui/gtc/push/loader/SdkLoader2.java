/*
 * Loads a push SDK through pushInterface on a dedicated handler thread and reports success or
 * failure to a LoadCallback. It also finds the app's declared service whose class extends a given
 * class. sendLoadRequest packs five strings into a message for that thread. The handler calls
 * loadSdk and then quits the thread, so each instance serves a single load. pushInterface must be
 * set before the message is handled.
 */
package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.Logger2;
import com.igexin.push.GtPushInterface;

public final class SdkLoader2 {

    /**
     * Filled on the first findServiceFor call and reused by every later call, whatever context
     * those calls pass.
     */
    private static PackageInfo cachedPackageInfo = null;

    public GtPushInterface pushInterface;
    public Handler handler;

    /**
     * The thread starts here and runs until the first message with a non-negative what has been
     * handled.
     */
    public SdkLoader2(final LoadCallback listener) {
        HandlerThread handlerThread =
                new HandlerThread(StringDecoder.decodeString("").intern());
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public final void handleMessage(Message message) {
                try {
                    // A negative what reports failure without loading; sendLoadRequest always uses
                    // 0.
                    if (message.what < 0) {
                        if (listener != null) {
                            listener.onLoadResult(false);
                        }
                        // the handler thread is not quit on this path
                        return;
                    } else {
                        Bundle bundle = message.getData();
                        // If pushInterface is still null this throws, and the catch turns that
                        // into a false result.
                        boolean res = pushInterface.loadSdk(bundle);
                        if (listener != null) {
                            listener.onLoadResult(res);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                    if (listener != null) {
                        listener.onLoadResult(false);
                    }
                }

                // Once the looper has quit, later messages to handler are not delivered, so a
                // second sendLoadRequest on this instance produces no callback.
                handlerThread.quit();
            }
        };
    }

    public final void sendLoadRequest(
            String apkPath,
            String instId,
            String appId,
            String oaid,
            String initialFlag
    ) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decodeString("").intern(), apkPath);
        bundle.putString(StringDecoder.decodeString("").intern(), instId);
        bundle.putString(StringDecoder.decodeString("").intern(), appId);
        bundle.putString(StringDecoder.decodeString("").intern(), oaid);
        bundle.putString(StringDecoder.decodeString("").intern(), initialFlag);

        Message message = Message.obtain();
        message.setData(bundle);
        // 0 selects the load path in handleMessage.
        message.what = 0;
        message.setTarget(handler);
        message.sendToTarget();
    }

    /**
     * Returns the first service, in the order PackageInfo lists them, that has cls among the first
     * four ancestors of its class. Returns a pair of nulls when nothing matches or the package
     * lookup fails. A service whose class is cls itself is skipped, and services whose class
     * cannot be loaded are passed over.
     */
    public static Pair<ServiceInfo, Class> findServiceFor(Context context, Class cls) {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_SERVICES
                );
            }

            ServiceInfo[] services = cachedPackageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        Class<?> serviceClass = Class.forName(serviceInfo.name);
                        if (serviceClass == cls) {
                            continue;
                        }

                        // 检测是否为 cls 的子类
                        boolean matched = false;
                        Class<?> top = serviceClass;
                        // A depth of 5 allows five checks: the service class, then its ancestors
                        // up to the fourth. For example, a service extending A, which extends cls,
                        // matches on the third check. If cls is the fifth ancestor, the loop stops
                        // with depth 0 before reaching it. If cls is null, the loop never runs.
                        int depth = 5;
                        while (top != null && cls != null && depth > 0) {
                            if (top == cls) {
                                matched = true;
                                break;
                            }

                            if (top.getSuperclass() != null) {
                                top = top.getSuperclass();
                                depth --;
                            } else {
                                break;
                            }
                        }

                        if (matched) {
                            return Pair.create(serviceInfo, serviceClass);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.Holder.getInstance().logger.e(
                    StringDecoder.decodeString("").intern(), e);
        }

        return Pair.create(null, null);
    }
}
