package com.meizu.cloud.pushsdk.notification.resource;

import java.io.File;

/** File moves for the resource archives. */
public class FileHelper {
    public static boolean rename(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            delete(to);
        }
        return new File(from).renameTo(target);
    }

    /** Deletes the file or folder with all it holds. */
    public static boolean delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        return file.delete();
    }
}
