package unnamed;

/** Reads switches from the system properties. */
public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    /** The property as a boolean, or the default when it is not set (an empty key names no property). */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value;
        try {
            value = key.isEmpty() ? null : System.getProperty(key);
        } catch (SecurityException e) {
            value = null;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
