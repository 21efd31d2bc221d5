// Stand-in for the system WebView's boundary interface (host program): renderer responsiveness callbacks.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewRendererClientBoundaryInterface {
  String[] getSupportedFeatures();

  void onRendererResponsive(WebView view, InvocationHandler renderer);

  void onRendererUnresponsive(WebView view, InvocationHandler renderer);
}
