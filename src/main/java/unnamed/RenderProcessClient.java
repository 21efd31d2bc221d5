package unnamed;

import android.webkit.WebView;

/** Told when a WebView's renderer stops or starts answering again. */
public interface RenderProcessClient {
    void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer);

    void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer);
}
