/*
 * Static logging front end over one Logger, created on first use with GtcProvider.context, a fixed
 * global tag and a stack offset of 1. The methods map to three levels. log(String), debug and
 * logInfo write debug entries. warn, logWarning and log(Throwable) write warnings. error, logError
 * and logException write errors.
 */
package com.getui.gtc.util.log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class Logger2 {
  public static final class Holder {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getInstance() {
      return INSTANCE;
    }
  }

  public final Logger logger;

  private Logger2() {
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag("GTC");
    logger.setStackOffset(1);
  }

  public static void log(String msg) {
    Holder.getInstance().logger.d(msg);
  }

  public static void log(Throwable t) {
    Holder.getInstance().logger.w(t);
  }

  public static void debug(String msg) {
    Holder.getInstance().logger.d(msg);
  }

  public static void logInfo(String msg) {
    Holder.getInstance().logger.d(msg);
  }

  public static void warn(String msg) {
    Holder.getInstance().logger.w(msg);
  }

  public static void logWarning(String msg) {
    Holder.getInstance().logger.w(msg);
  }

  public static void logWarning(Throwable t) {
    Holder.getInstance().logger.w(t);
  }

  public static void error(String msg) {
    Holder.getInstance().logger.e(msg);
  }

  public static void error(Throwable t) {
    Holder.getInstance().logger.e(t);
  }

  public static void logError(Throwable t) {
    Holder.getInstance().logger.e(t);
  }

  public static void logException(Throwable t) {
    Holder.getInstance().logger.e(t);
  }
}
