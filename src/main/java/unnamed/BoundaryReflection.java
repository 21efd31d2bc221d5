/*
 * Maps each WebView boundary handler to a single WebViewRenderProcess wrapper, made on first
 * request and returned again afterwards.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.WeakHashMap;

/** Wraps the system WebView's boundary objects, one wrapper per object. */
public final class BoundaryReflection {
    /**
     * Weak keys let an entry drop once its handler is unreachable elsewhere.
     */
    static final Map<InvocationHandler, WebViewRenderProcess> RENDER_PROCESSES = new WeakHashMap<>();

    private BoundaryReflection() {
    }

    public static WebViewRenderProcess getRenderProcess(InvocationHandler boundary) {
        if (boundary == null) {
            return null;
        }
        // The lock covers both get and put, so two threads cannot build two wrappers for one
        // handler.
        synchronized (RENDER_PROCESSES) {
            WebViewRenderProcess process = RENDER_PROCESSES.get(boundary);
            if (process == null) {
                process = new WebViewRenderProcess(boundary);
                RENDER_PROCESSES.put(boundary, process);
            }
            return process;
        }
    }
}
