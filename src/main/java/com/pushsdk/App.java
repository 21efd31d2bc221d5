package com.pushsdk;

import android.app.Application;

/** The app's Application: starts the push client code that the app bundles. */
public class App extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    startPushClients();
  }

  /** The one place where the push client parts in the build are started. */
  void startPushClients() {
  }
}
