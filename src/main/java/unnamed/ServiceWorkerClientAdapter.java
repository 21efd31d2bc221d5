/*
 * Bridges the WebView service-worker client boundary interface to a RequestInterceptor. It
 * advertises a single supported feature and hands every intercepted request straight to the
 * delegate, returning its response, or null, unchanged.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import apkmanager.stringen.v1.StringDecoder;

import org.chromium.support_lib_boundary.ServiceWorkerClientBoundaryInterface;

public class ServiceWorkerClientAdapter implements ServiceWorkerClientBoundaryInterface {
    public final RequestInterceptor delegate;

    public ServiceWorkerClientAdapter(RequestInterceptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[]{StringDecoder._se_v1("").intern()};
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebResourceRequest request) {

        return delegate.shouldInterceptRequest(request);
    }
}
