/*
 * Keeps, for each service group, a built-in server list, a working copy and the index of the
 * server in use. updateConfigServerMap copies each built-in list and resets its index to 0.
 * getServer reads the current server, switchServer moves past a failed one and confirmServer pins
 * a working one. All methods lock on the class.
 */
package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各服务组的服务器列表及当前所用下标；switchServer 在列表用尽后返回 false
 */
public final class ServerManager {
    private static final Map<String, List<String>> buildInServers = new HashMap<>();
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> indexes = new HashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        if (map != null) {
            buildInServers.putAll(map);
        }
    }

    /** 以内置列表为当前列表，从第一个服务器开始 */
    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : buildInServers.entrySet()) {
            // Copied, so built-in lists added later leave the working list alone until the next
            // reset.
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            indexes.put(entry.getKey(), 0);
        }
    }

    public static synchronized String getServer(String group) {
        List<String> list = servers.get(group);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = indexes.get(group);
        return list.get(index == null ? 0 : index);
    }

    /** 当前服务器失败：换到下一个，列表已用尽（或失败的不是当前服务器且已无下一个）时返回 false */
    public static synchronized boolean switchServer(String group, String failed) {
        List<String> list = servers.get(group);
        if (list == null) {
            return false;
        }
        int index = indexes.get(group) == null ? 0 : indexes.get(group);
        // 先看当前服务器：列表中的重复项不回到前面的同名项
        int failedIndex = index < list.size() && list.get(index).equals(failed) ? index : list.indexOf(failed);
        if (failedIndex < index) {
            // 别处已换过
            return failedIndex >= 0;
        }
        // Example: failing c at index 2 gives 2 + 1 = 3, which is not below the size of 3, so
        // false.
        if (failedIndex + 1 >= list.size()) {
            return false;
        }
        indexes.put(group, failedIndex + 1);
        return true;
    }

    /** 服务器可用：以后从它开始 */
    public static synchronized void confirmServer(String group, String server) {
        List<String> list = servers.get(group);
        if (list != null && list.indexOf(server) >= 0) {
            // With duplicate entries, indexOf picks the first copy.
            indexes.put(group, list.indexOf(server));
        }
    }
}
