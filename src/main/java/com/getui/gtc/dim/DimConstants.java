/*
 * String keys under which DimManager caches and stores device-info values. Only the three package
 * keys and the two Wi-Fi keys are queried from the system. The identifier, attribute and
 * stored-value keys get values only through put.
 */
package com.getui.gtc.dim;

/** The keys of the device-info values. */
public final class DimConstants {
    private DimConstants() {
    }

    public static final class Keys {
        public static final String INSTALLED_PACKAGES = "dim.installed_packages";
        /**
         * The value lists only packages that have a launcher activity, each package once.
         */
        public static final String INSTALLED_PACKAGES_SECONDARY = "dim.launchable_packages";
        public static final String INSTALLED_PACKAGES_TERTIARY = "dim.installed_applications";
        public static final String WIFI_INFO = "dim.wifi_info";
        public static final String WIFI_SCAN_RESULTS = "dim.wifi_scan_results";
        public static final String PRIMARY_IDENTIFIER = "dim.primary_identifier";
        public static final String SECONDARY_IDENTIFIER = "dim.secondary_identifier";
        public static final String TERTIARY_IDENTIFIER = "dim.tertiary_identifier";
        public static final String PRIMARY_ATTRIBUTE = "dim.primary_attribute";
        public static final String SECONDARY_ATTRIBUTE = "dim.secondary_attribute";
        public static final String TERTIARY_ATTRIBUTE = "dim.tertiary_attribute";
        public static final String STORED_VALUE = "dim.stored_value";

        private Keys() {
        }
    }
}
