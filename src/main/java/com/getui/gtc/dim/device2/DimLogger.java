/*
 * Sends debug, warning and error output through one shared Logger that writes with logcat
 * disabled; each static method takes the instance from InstanceHolder, so the Logger is built and
 * configured on the first logging call, using the context GtcProvider returns at that moment.
 */
package com.getui.gtc.dim.device2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLogger {
  public static final class InstanceHolder {
    /**
     * Created once, when InstanceHolder is first initialized.
     */
    private static DimLogger logger = new DimLogger((byte) 0);

    public static DimLogger getInstance() {
      return logger;
    }
  }

  private Logger logger;

  private DimLogger() {
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag(StringDecoder.decodeString("").intern());
    logger.setFileEnableProperty(StringDecoder.decodeString("").intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(StringDecoder.decodeString("").intern());
    logger.setStackOffset(1);
  }

  /**
   * Public route to the private constructor; the byte is ignored.
   */
  public DimLogger(byte marker) {
    this();
  }

  public static void logDebug(String msg) {
    InstanceHolder.getInstance().logger.d(msg);
  }

  public static void logWarning(Throwable throwable) {
    InstanceHolder.getInstance().logger.w(throwable);
  }

  public static void logWarning(String msg) {
    InstanceHolder.getInstance().logger.w(msg);
  }

  public static void logError(Throwable throwable) {
    InstanceHolder.getInstance().logger.e(throwable);
  }
}
