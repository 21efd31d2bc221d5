/*
 * Logs the code of every result packet and calls Connector.processResult only when that code is 0;
 * any nonzero code is merely logged. Other inputs are ignored and process always returns true.
 */
package com.igexin.push.core.init;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.Connector;
import com.igexin.push.core.dispatch.BaseHandler;
import com.igexin.push.task.packet.ResultPacket;

public final class NoticeCommand extends BaseHandler {
  private static final String TAG = "";

  @Override
  public final void init() {
  }

  @Override
  public final boolean process(Object param) {
    if (param instanceof ResultPacket) {
      ResultPacket resultPacket = (ResultPacket) param;
      // Captured before logging; e.g. code 3 is logged but processResult is skipped.
      boolean codeIsZero = resultPacket.code == 0;
      StringBuilder sb = new StringBuilder(StringDecoder.decodeString("").intern());
      LogUtil.log(sb.append(resultPacket.code).toString());
      if (codeIsZero) {
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        Connector.processResult();
      }
    }

    return true;
  }

  @Override
  public final void release() {
  }

  @Override
  public final boolean isExclusive() {
    return false;
  }
}
