/*
 * Holds the app credentials, host, tag, channel, config name, cache lifetime and callback for one
 * SDK's config. It is built through SdkConfigBuilder and can be passed between components as a
 * Parcelable. The builder copies every field except channel, so channel is filled only by
 * setChannel or by reading from a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order. The callback is not written, so a copy read from a Parcel has a null callback.
 * Every field also has a public setter, so a built object can still change.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

/**
 * sdk 配置信息对象,对象的生成通过构造器模式
 * 
 */
public class SdkConfig implements Parcelable {
  public static final String DEFAULT_CONFIG_NAME = "sdkconfig";

  /**
   * Reads fields in exactly the order writeToParcel writes them: appId, appKey, appSecret, host,
   * tag, channel, configName, then cacheTtl. Reordering either side would shift values into the
   * wrong fields.
   */
  public SdkConfig(Parcel in){
    this.appId=in.readString();
    this.appKey=in.readString();
    this.appSecret=in.readString();
    this.host=in.readString();
    this.tag=in.readString();
    this.channel=in.readString();
    this.configName=in.readString();
    this.cacheTtl=in.readLong();
  }

  private String appId;
  private String appKey;
  private String appSecret;
  private String tag;
  private String configName;
  private String channel;
  private String host;
  private long cacheTtl;
  /**
   * Not parceled, so it exists only on this object and is lost in a Parcel round trip.
   */
  private ConfigCallback callback;

 
  /**
   * Copies builder values as they are; validation happens only when ConfigHelper.getConfig calls
   * isValid.
   */
  private SdkConfig(SdkConfigBuilder builder) {
    this.appId = builder.appId;
    this.appKey = builder.appKey;
    this.appSecret = builder.appSecret;
    this.configName = builder.configName;
    this.tag = builder.tag;
    this.host = builder.host;
    this.cacheTtl = builder.cacheTtl;
    this.callback = builder.callback;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public void setAppSecret(String appSecret) {
    this.appSecret = appSecret;
  }

  public String getConfigName() {
    return configName;
  }

  public void setConfigName(String configName) {
    this.configName = configName;
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  /**
   * Android uses this static CREATOR to rebuild SdkConfig objects and arrays from a Parcel.
   */
  public static final Creator<SdkConfig> CREATOR=new Creator<SdkConfig>() {
    @Override
    public SdkConfig createFromParcel(Parcel in) {
      return new SdkConfig(in);
    }

    @Override
    public SdkConfig[] newArray(int size) {
      return new SdkConfig[size];
    }
  };

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public long getCacheTtl() {
    return cacheTtl;
  }

  public void setCacheTtl(long cacheTtl) {
    this.cacheTtl = cacheTtl;
  }

  public ConfigCallback getCallback() {
    return callback;
  }

  public void setCallback(ConfigCallback callback) {
    this.callback = callback;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appId);
    dest.writeString(appKey);
    dest.writeString(appSecret);
    dest.writeString(host);
    dest.writeString(tag);
    dest.writeString(channel);
    dest.writeString(configName);
    dest.writeLong(cacheTtl);
  }

  public static class SdkConfigBuilder {
    private String appId;
    private String appKey;
    private String appSecret;
    /**
     * Default config name, kept when configName() is never called.
     */
    private String configName = StringDecoder._se_v1("").intern();

    private String tag;

    private String host;

    /**
     * Default cache lifetime: 1000 * 60 * 60 * 12 = 43,200,000, which is 12 hours if counted in
     * milliseconds.
     */
    private long cacheTtl = 1000 * 60 * 60 * 12L;

    
    private ConfigCallback callback;

    /**
     * Each builder setter returns this, so calls can be chained before build().
     */
    public SdkConfigBuilder appId(String appId) {
      this.appId = appId;
      return this;
    }

    public SdkConfigBuilder appKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public SdkConfigBuilder appSecret(String appSecret) {
      this.appSecret = appSecret;
      return this;
    }

    public SdkConfigBuilder tag(String tag) {
      this.tag = tag;
      return this;
    }

    public SdkConfigBuilder configName(String configName) {
      this.configName = configName;
      return this;
    }

    public SdkConfigBuilder host(String host) {
      this.host = host;
      return this;
    }

    public SdkConfigBuilder cacheTtl(long cacheTtl) {
      this.cacheTtl = cacheTtl;
      return this;
    }

    public SdkConfigBuilder callback(ConfigCallback callback) {
      this.callback = callback;
      return this;
    }

    public SdkConfig build() {
      // Each call makes a new SdkConfig from the current builder values, so one builder can
      // produce several objects.
      return new SdkConfig(this);
    }
  }
}
