/*
 * Static entry points for registering config callbacks and for reading and saving named config
 * maps, each delegating to the CallbackRegistry or ConfigManager singleton. Every method first
 * checks whether it runs in the main process: if not, it hands the given context to GtcProvider
 * before delegating, and in the main process the context argument goes unused. The SdkConfig
 * overload of getConfig also validates the object first, and returns null without calling
 * ConfigManager when a required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.CallbackRegistry;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.log.DycLogger;

import java.util.Map;

public class ConfigHelper {
 
  
  /**
   * 注册获取配置信息的回调
   *
   * @param context  上下文
   * @param callback 配置回调接口
   */
  public static void registerConfig(Context context, ConfigCallback callback) {
    // The context is set before the registry call, so it is already in place when the registry
    // runs; the same pattern repeats in every method below.
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    CallbackRegistry.getInstance().register(callback);
  }


  /**
   * 注销配置信息回调
   *
   * @param context  上下文
   * @param callback 配置回调接口
   */

  public static void unregisterConfig(Context context, ConfigCallback callback) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    CallbackRegistry.getInstance().unregister(callback);
  }

 
  /**
   * 获取指定的一条配置信息
   *
   * @param context 上下文
   * @param name    配置项名称
   * @return 配置项kv信息
   */
  public static Map<String, String> getConfig(Context context, String name) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigManager.getInstance().getConfig(name);
  }

  /**
   * 获取所有配置信息
   *
   * @param context 上下文
   * @return 所有配置项信息
   */
  public static Map<String, Map<String, String>> getAllConfigs(Context context) {

    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigManager.getInstance().getAllConfigs();
  }

  /**
   * 添加新的配置信息
   *
   * @param context     上下文
   * @param name        配置项名称
   * @param valueConfig 配置项kv信息
   */
  public static void saveConfig(Context context, String name,
                                Map<String, String> valueConfig) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    ConfigManager.getInstance().saveConfig(name, valueConfig);
  }


  /**
   * 获取一条配置信息
   *
   * @param context   上下文
   * @param sdkConfig SdkConfig对象
   * @return 指定的配置信息,SdkConfig参数不完整时返回null
   */
  public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    
    // sdkConfig must not be null, since isValid reads its fields without a null check.
    if(!isValid(sdkConfig)){
      return null;
    }
    
    return ConfigManager.getInstance().getConfig(sdkConfig);
  }

  /**
   * Checks appId, appKey, appSecret and host with TextUtils.isEmpty, so null and "" both count as
   * missing. Every check runs even after an earlier one fails, logging one error per missing field
   * with the host appended. For example, an empty appKey and an empty host log two errors and
   * return false. Tag, channel, configName and cacheTtl are not checked.
   */
  private static boolean isValid(SdkConfig sdkConfig) {
    boolean rtn = true;
    if (TextUtils.isEmpty(sdkConfig.getAppId())) {
      DycLogger.logError(StringDecoder._se_v1("").intern()+sdkConfig.getHost());
      rtn = false;
    }
    if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
      DycLogger.logError(StringDecoder._se_v1("").intern()+sdkConfig.getHost());
      rtn = false;
    }
    if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
      DycLogger.logError(StringDecoder._se_v1("").intern()+sdkConfig.getHost());
      rtn = false;
    }
    if (TextUtils.isEmpty(sdkConfig.getHost())) {
      DycLogger.logError(StringDecoder._se_v1("").intern()+sdkConfig.getHost());
      rtn = false;
    }
    return rtn;
  }
}
