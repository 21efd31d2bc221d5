/*
 * Answers an identity packet with a state report, first updating the stored identity when the
 * packet's sessionId differs from PushConfig.clientId. If the packet has both a client id and a
 * secret, it updates the in-memory identity and persists it with ConfigStore.pushAll. Otherwise it
 * only stores the id through ConfigStore.setClientId. On every identity packet, a state packet
 * built by Connector is then sent through the session's push service.
 */
package com.igexin.push.core.init;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.Connector;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.dispatch.BaseHandler;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.task.packet.StatePacket;

public final class CheckCommand extends BaseHandler {

  private static final String TAG = "";

  @Override
  public final void init() {
  }

  @Override
  public final boolean process(Object param) {
    if (param instanceof IdentityPacket) {
      IdentityPacket identityPacket = (IdentityPacket) param;
      // Cleared on every identity packet, before the id comparison below.
      PushConfig.lastActive = 0;
      LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
              .append(identityPacket.sessionId).append(StringDecoder.decodeString("").intern())
              .append(PushConfig.sessionId).toString());
      LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
              .append(identityPacket.clientId).append(StringDecoder.decodeString("").intern())
              .append(identityPacket.secret).toString());
      // An id equal to the stored one skips all of these updates, so only the state report below
      // goes out.
      if (identityPacket.sessionId != PushConfig.clientId) {
        PushConfig.syncNeeded = false;
        LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                .append(PushConfig.sessionId).append(StringDecoder.decodeString("").intern())
                .append(identityPacket.sessionId).append(StringDecoder.decodeString("").intern())
                .toString());
        LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                .append(PushConfig.clientId).append(StringDecoder.decodeString("").intern())
                .append(identityPacket.clientId).append(StringDecoder.decodeString("").intern())
                .toString());

        // Both strings must be non-empty; IdentityPacket.decode leaves them as empty strings when
        // the server omits them.
        if (!TextUtils.isEmpty(identityPacket.clientId) && !TextUtils.isEmpty(identityPacket.secret)) {
          ConfigStore configStore = ConfigStore.getInstance();
          String newClientId = identityPacket.clientId;
          String newSecret = identityPacket.secret;
          PushConfig.clientId = identityPacket.sessionId;
          // An existing secret is kept; the packet's secret only fills an empty one.
          if (TextUtils.isEmpty(PushConfig.secret)) {
            PushConfig.secret = newSecret;
          }
          PushConfig.endpoint = newClientId;
          // Persists after the fields above are assigned, so those assignments must stay before
          // this call.
          configStore.pushAll();
        } else {
          // Only the id is persisted here; PushConfig.clientId and the other fields are left as
          // they were.
          ConfigStore.getInstance().setClientId(identityPacket.sessionId);
        }

        PushConfig.retryCount = 0;
      }

      LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
              .append(PushConfig.sessionId).append(StringDecoder.decodeString("").intern())
              .append(PushConfig.clientId).append(StringDecoder.decodeString("").intern())
              .append(PushConfig.secret).toString());
      StatePacket statePacket = Connector.buildStatePacket();
      SessionManager.Instance.getInstance().pushService
              .send(new StringBuilder(StringDecoder.decodeString("").intern())
                      .append(statePacket.id).toString(), statePacket, true);
    }

    // Returns true for every input, including objects that are not identity packets.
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
