/*
 * Turns an intent of message type 4103, 4098 or 4108 into a DataMessage, reading each field from a
 * string extra passed through ExtraUtils.decode. The built message goes to MessageHandler.handle
 * before it is returned, so parsing and dispatch happen in one call. Other types yield null, which
 * MessageParser.parseAll skips.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.message.MessageHandler;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser
  extends MessageParser
{
  public DataMessageParser() {}
  
  @Override
  public BaseMode parse(Context context, int type, Intent intent)
  {
    if ((4103 == type) || (4098 == type) || (4108 == type))
    {
      
      BaseMode mode = parse(intent, type);
      MessageHandler.handle(context, StringDecoder._se_v1("").intern(), (DataMessage)mode);
      return mode;
    }
    return null;
  }
  
  /**
   * Any exception while reading fields is logged, and the whole message is dropped by returning
   * null. One example is a notify id or command that isn't an integer.
   */
  @Override
  public BaseMode parse(Intent pIntent, int pDataType)
  {
    try
    {
      DataMessage dm = new DataMessage();
      
      dm.setMessageID(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setTaskID(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setGlobalId(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setAppPackage(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setTitle(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setContent(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setDescription(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      String notifyId = ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      // A missing or empty notify id becomes 0. Text such as "12" becomes 12, and anything
      // non-numeric throws and ends parsing.
      dm.setNotifyID(TextUtils.isEmpty(notifyId) ? 0 : Integer.parseInt(notifyId));
      
      dm.setMiniProgramPkg(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      // The message type is the dispatch type passed in, not a value read from an extra.
      dm.setMessageType(pDataType);
      dm.setEventId(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setStatisticsExtra(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      String dataExtra = ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern()));
      dm.setDataExtra(dataExtra);
      // The command number is a field inside the dataExtra JSON. An empty, invalid or missing
      // value yields 0, while a non-integer value throws and is caught below.
      String msgCommandText = parseDataExtra(dataExtra);
      dm.setMsgCommand(!TextUtils.isEmpty(msgCommandText) ? Integer.parseInt(msgCommandText) : 0);
      dm.setBalanceTime(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setStartDate(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setEndDate(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setTimeRanges(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setRule(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setForcedDelivery(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setDistinctContent(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      dm.setAppId(ExtraUtils.decode(pIntent.getStringExtra(StringDecoder._se_v1("").intern())));
      
      return dm;
    }
    catch (Exception e)
    {
      Logger2.debug(StringDecoder._se_v1("").intern() + e.getMessage());
    }
    return null;
  }
  
  /**
   * Returns "" for empty input, or for invalid JSON after logging the error. Otherwise optString
   * gives the field's text, or "" when the key is absent, so the caller falls back to 0.
   */
  public String parseDataExtra(String pDataExtra)
  {
    if (TextUtils.isEmpty(pDataExtra)) {
      return "";
    }
    try
    {
      JSONObject obj = new JSONObject(pDataExtra);
      return obj.optString(StringDecoder._se_v1("").intern());
    }
    catch (JSONException e)
    {
      Logger2.debug(e.getMessage());
    }
    return "";
  }
}
