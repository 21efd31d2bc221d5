package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/** Answers a request itself, or returns null to let it go to the network. */
public interface RequestInterceptor {
    WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
}
