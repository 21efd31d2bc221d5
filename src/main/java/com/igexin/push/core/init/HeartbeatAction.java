/*
 * On a heartbeat packet it first lets the task manager record the heartbeat, then logs and
 * dispatches a HEARTBEAT event, so listeners run after that bookkeeping. Any other input is
 * ignored, and process returns true either way.
 */
package com.igexin.push.core.init;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.Dispatcher;
import com.igexin.push.core.dispatch.BaseHandler;
import com.igexin.push.task.TaskManager;
import com.igexin.push.task.packet.HeartbeatPacket;

public final class HeartbeatAction extends BaseHandler {

  private static final String TAG = "HeartbeatAction";

  @Override
  public final void init() {
  }

  @Override
  public final boolean process(Object param) {
    if (param instanceof HeartbeatPacket) {
      TaskManager.Holder.getInstance().onHeartbeat();
      LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);

      Dispatcher.getInstance().dispatch(Dispatcher.EventType.HEARTBEAT);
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
