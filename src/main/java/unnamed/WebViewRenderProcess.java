package unnamed;

import java.lang.reflect.InvocationHandler;

/** A WebView renderer, as the system WebView hands it over (a boundary object). */
public final class WebViewRenderProcess {
    public final InvocationHandler boundary;

    WebViewRenderProcess(InvocationHandler boundary) {
        this.boundary = boundary;
    }
}
