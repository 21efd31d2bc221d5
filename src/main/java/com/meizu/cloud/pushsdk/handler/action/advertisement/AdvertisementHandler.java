package com.meizu.cloud.pushsdk.handler.action.advertisement;

import java.util.ArrayList;
import java.util.List;

/** The ad hook: keeps the notification ids of the ad messages shown. */
public class AdvertisementHandler {
    private final List<Integer> notifyIds = new ArrayList<>();

    public synchronized void reportNotifyId(int notifyId) {
        notifyIds.add(notifyId);
    }

    public synchronized List<Integer> getNotifyIds() {
        return new ArrayList<>(notifyIds);
    }
}
