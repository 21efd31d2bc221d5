/*
 * Wraps one Logger shared by the whole module. It is configured once with a global tag, a
 * file-enable property and a file name suffix, with logcat output turned off. The static methods
 * all reach that instance through InstanceHolder.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {
  private Logger logger;

  private DycLogger() {
    // GtcProvider.context() is read when the instance is created, so a context must already be set
    // before the first logging call.
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag(StringDecoder._se_v1("").intern());
    logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
    logger.setStackOffset(1);
  }

  public static Logger getLogger() {
    return InstanceHolder.getInstance().logger;
  }

  public static void logWarning(Throwable t) {
    InstanceHolder.getInstance().logger.w(t);
  }

  public static void logError(Throwable t) {
    InstanceHolder.getInstance().logger.e(t);
  }

  public static void logError(String string) {
    InstanceHolder.getInstance().logger.e(string);
  }

  public static class InstanceHolder {
    private static DycLogger instance;

    static {
      instance = new DycLogger();
    }

    public static DycLogger getInstance() {
      return instance;
    }
  }
}
