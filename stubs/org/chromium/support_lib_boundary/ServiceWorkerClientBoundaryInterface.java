// Stand-in for the system WebView's boundary interface (host program): service worker request interception.
package org.chromium.support_lib_boundary;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface ServiceWorkerClientBoundaryInterface {
  String[] getSupportedFeatures();

  WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
}
