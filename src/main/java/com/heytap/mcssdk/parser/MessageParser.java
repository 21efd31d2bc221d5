/*
 * Reads the message type from an intent extra and offers the intent to each parser registered in
 * PushService, collecting every non-null result. Each parser decides by type whether to respond,
 * so one intent can produce several models or none.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MessageParser
  implements Parser
{
  public MessageParser() {}
  
  /**
   * A null intent returns null, not an empty list.
   */
  public static List<BaseMode> parseAll(Context context, Intent intent)
  {
    if (intent == null) {
      return null;
    }
    // The type stays 4096 when the type extra is missing or not an integer, and the failure is
    // logged.
    int type = 4096;
    try
    {
      type = Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
    }
    catch (Exception e)
    {
      Logger2.error(StringDecoder._se_v1("").intern() + e.getMessage());
    }
    Logger2.debug(StringDecoder._se_v1("").intern() + type);
    
    ArrayList<BaseMode> messageModeList  = new ArrayList<>();
    Iterator<Parser> parsers = PushService.getInstance().getParsers().iterator();
    while (parsers.hasNext())
    {
      Parser parser = parsers.next();
      if (parser != null)
      {
        BaseMode mode = parser.parse(context, type, intent);
        if (mode != null) {
          messageModeList.add(mode);
        }
      }
    }
    return messageModeList;
  }
  
  public abstract BaseMode parse(Intent intent, int type);
}
