/*
 * Acts only on an acknowledgement packet whose code is 1. It logs, records an entry tagged with
 * PushConfig.appTag, sets PushConfig.reportPending and asks the session's push service to refresh.
 * Other codes and other inputs fall through, and process still returns true.
 */
package com.igexin.push.core.init;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base.util.log.record.LogRecorder;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.BaseHandler;
import com.igexin.push.task.packet.AckPacket;

public final class ReportCommand extends BaseHandler {

  private static final String TAG = SdkConfig.logTag + StringDecoder.decodeString("").intern();


  @Override
  public final void init() {
  }

  @Override
  public final boolean process(Object param) {
    if (param instanceof AckPacket && ((AckPacket) param).code == 1) {
      LogUtil.log(TAG + StringDecoder.decodeString("").intern());
      LogRecorder.getInstance().record(new StringBuilder(StringDecoder.decodeString("").intern())
              .append(PushConfig.appTag).toString());

      // Set before refresh is called, so the flag is already true when the refresh starts.
      PushConfig.reportPending = true;
      SessionManager.Instance.getInstance().pushService.refresh();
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
