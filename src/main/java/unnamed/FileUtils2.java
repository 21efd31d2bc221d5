/*
 * Creates any missing ancestor directories of a path with mkdirs. The path must be non-empty and
 * must have a parent: a bare name like "a.txt" has a null parent and fails the null check.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public final class FileUtils2 {
    public static final void createParentDirs(String path) {
        Preconditions2.checkNotEmpty(path, StringDecoder._se_v1("").intern());
        File systemPath = new File(path);
        File parentFile = systemPath.getParentFile();
        Preconditions2.checkNotNull(parentFile);
        if (!parentFile.exists()) {
            File parentDir = systemPath.getParentFile();
            Preconditions2.checkNotNull(parentDir);
            parentDir.mkdirs();
        }
    }
}
