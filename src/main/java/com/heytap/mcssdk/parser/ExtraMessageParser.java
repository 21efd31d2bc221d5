/*
 * Builds a PushMessageMode from intent extras when the dispatch type is 4105 and returns null for
 * every other type. Each extra passes through ExtraUtils.decode, and the source type and code must
 * parse as integers.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.model.PushMessageMode;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;

public class ExtraMessageParser
  extends MessageParser
{
  public ExtraMessageParser() {}
  
  @Override
  public BaseMode parse(Context context, int type, Intent intent)
  {
    if (4105 == type) {
      return parse(intent, type);
    }
    return null;
  }
  
  /**
   * Any failure is logged and yields null instead of a partly filled message. One example is a
   * source type or code that is not an integer.
   */
  @Override
  public BaseMode parse(Intent pIntent, int pDataType)
  {
    try
    {
      PushMessageMode pmm = new PushMessageMode();
      // The two integer fields are parsed first, so a bad value there stops parsing before any
      // text field is read.
      pmm.setSourceType(Integer.parseInt(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern()))));
      pmm.setCode(Integer.parseInt(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern()))));
      pmm.setDescription(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      pmm.setTitle(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      pmm.setContent(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      pmm.setExtra(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      Logger2.debug(StringDecoder._se_v1("").intern() + pmm.toString());
      return pmm;
    }
    catch (Exception e)
    {
      Logger2.debug(StringDecoder._se_v1("").intern() + e.getMessage());
    }
    return null;
  }
}
