/*
 * Holds the single DataStore. It is built on the first Holder.getInstance call, and building it
 * loads the stored values from the database at that moment.
 */
package com.getui.gtc.data;

/**
 * 数据中心：持有本地保存的数据
 */
public final class DataCenter {
    public static final class Holder {
        private static final DataCenter INSTANCE = new DataCenter();

        public static DataCenter getInstance() {
            return INSTANCE;
        }
    }

    public final DataStore dataStore = new DataStore();

    private DataCenter() {
    }
}
