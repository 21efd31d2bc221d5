/*
 * Holds the fields of a push message whose type is reported as 4105; ExtraMessageParser fills it
 * through the setters and callers read it back through the getters.
 */
package com.heytap.mcssdk.model;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.Iterator;
import java.util.List;

public class PushMessageMode extends BaseMode
{
  private static final String EMPTY = "";
  /**
   * Stays -2 until setCode is called.
   */
  private int code = -2;
  private String content;
  private String description;
  private String extra;
  private String messageId;
  private String taskId;
  private String title;
  private int sourceType;
  
  public PushMessageMode() {}
  
  /**
   * Appends each element's toString followed by the separator, so the separator also trails the
   * last element. An empty list gives an empty string.
   */
  public static <T> String join(List<T> list)
  {
    StringBuilder builder = new StringBuilder();
    Iterator<T> iterator = list.iterator();
    while (iterator.hasNext()) {
      builder.append(iterator.next()).append(StringDecoder._se_v1("").intern());
    }
    return builder.toString();
  }
  
  public int getCode()
  {
    return this.code;
  }
  
  public String getContent()
  {
    return this.content;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public String getExtra()
  {
    return this.extra;
  }
  
  public String getMessageId()
  {
    return this.messageId;
  }
  
  public int getSourceType()
  {
    return this.sourceType;
  }
  
  public String getTaskId()
  {
    return this.taskId;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  /**
   * Fixed at 4105, the same type number ExtraMessageParser accepts before building this mode.
   */
  @Override
  public int getType()
  {
    return 4105;
  }
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public void setContent(String content)
  {
    this.content = content;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setExtra(String extra)
  {
    this.extra = extra;
  }
  
  public void setMessageId(String messageId)
  {
    this.messageId = messageId;
  }
  
  public void setSourceType(int sourceType)
  {
    this.sourceType = sourceType;
  }
  
  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  /**
   * Concatenates the labelled taskId, messageId, sourceType, description, extra and code. Title
   * and content are left out, and unset strings print as null.
   */
  @Override
  public String toString()
  {
    return StringDecoder._se_v1("").intern() + this.taskId + StringDecoder._se_v1("").intern() + this.messageId + StringDecoder._se_v1("").intern() + this.sourceType + StringDecoder._se_v1("").intern() + this.description + StringDecoder._se_v1("").intern() + this.extra + StringDecoder._se_v1("").intern() + this.code;
  }
}
