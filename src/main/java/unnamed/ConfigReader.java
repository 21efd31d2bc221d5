package unnamed;

import android.os.SystemProperties;

/**
 * Reads a device configuration value (a system property) by key; "" when it is not set.
 */
public class ConfigReader {
    public static String get(String key) {
        try {
            return SystemProperties.get(key, "");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
