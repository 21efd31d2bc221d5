// Stand-in for the outside photo-library Flutter plugin's core (outside code): answers its permission request call, nothing else.
package com.fluttercandies.photo_manager.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Arrays;
import java.util.List;

import unnamed.PermissionRequestHandler;
import unnamed.PermissionsCallback;

public class PhotoManagerPlugin implements MethodChannel.MethodCallHandler {
  /** The plugin's companion object. */
  public static final Object h = new Object();
  public static final int REQUEST_CODE = 3001;
  /** 1: all media permissions granted; 2: some denied. */
  public static final int AUTHORIZED = 1;
  public static final int DENIED = 2;

  public final Context context;
  public final BinaryMessenger messenger;
  public final PermissionRequestHandler permissionsHandler;
  public Activity activity;
  private final PluginRegistry.ActivityResultListener resultListener = (requestCode, resultCode, data) -> false;

  public PhotoManagerPlugin(Context context, BinaryMessenger messenger, Activity activity,
      PermissionRequestHandler permissionsHandler) {
    this.context = context;
    this.messenger = messenger;
    this.activity = activity;
    this.permissionsHandler = permissionsHandler;
  }

  /** Sets the Activity that permission requests go through. */
  public void f(Activity activity) {
    this.activity = activity;
    permissionsHandler.setActivity(activity);
  }

  /** The listener for Activity results of the plugin's own requests (it starts none here). */
  public PluginRegistry.ActivityResultListener g() {
    return resultListener;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (!"requestPermissionExtend".equals(call.method)) {
      result.notImplemented();
      return;
    }
    if (activity == null) {
      result.error("NO_ACTIVITY", "no Activity to ask through", null);
      return;
    }
    permissionsHandler.setCallback(new PermissionsCallback() {
      @Override
      public void onGranted(List<String> granted) {
        result.success(AUTHORIZED);
      }

      @Override
      public void onDenied(List<String> denied, List<String> granted) {
        result.success(DENIED);
      }
    });
    permissionsHandler.requestPermissions(REQUEST_CODE,
        Arrays.asList("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"));
  }
}
