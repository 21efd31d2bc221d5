/*
 * Receives renderer responsive and unresponsive callbacks through the boundary interface and turns
 * the boundary's InvocationHandler into a WebViewRenderProcess with BoundaryReflection. It then
 * passes the WebView and that process to the RenderProcessClient. If an executor was supplied, the
 * call runs as a task on it; with a null executor, it runs directly on the thread that delivered
 * the callback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface;

/**
 * Forwards renderer responsiveness callbacks to the client, on the executor if one was given.
 */
public class RendererClientAdapter implements WebViewRendererClientBoundaryInterface {
    /**
     * May be null, in which case callbacks run synchronously on the delivering thread.
     */
    public final Executor executor;
    public final RenderProcessClient listener;
    /**
     * Holds the single feature name returned by getSupportedFeatures; the same array instance is
     * returned on every call.
     */
    public static final String[] SUPPORTED_FEATURES = {H3fbe2a2e._se_v1("").intern()};

    @SuppressLint("LambdaLast")
    public RendererClientAdapter(Executor executor, RenderProcessClient listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final String[] getSupportedFeatures() {
        return SUPPORTED_FEATURES;
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final void onRendererResponsive(final WebView webView, InvocationHandler invocationHandler) {
        // The render process is resolved before dispatch, so the queued task only holds values
        // that are already fixed.
        final WebViewRenderProcess renderProcess = BoundaryReflection.getRenderProcess(invocationHandler);
        // Copied into final locals so the anonymous Runnable can capture them.
        final RenderProcessClient listener = this.listener;
        Executor executor = this.executor;
        if (executor == null) {
            listener.onRenderProcessResponsive(webView, renderProcess);
        } else {
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    listener.onRenderProcessResponsive(webView, renderProcess);
                }
            });
        }
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final void onRendererUnresponsive(final WebView webView, InvocationHandler invocationHandler) {
        // Same dispatch as onRendererResponsive, but it calls onRenderProcessUnresponsive.
        final WebViewRenderProcess renderProcess = BoundaryReflection.getRenderProcess(invocationHandler);
        final RenderProcessClient listener = this.listener;
        Executor executor = this.executor;
        if (executor == null) {
            listener.onRenderProcessUnresponsive(webView, renderProcess);
        } else {
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    listener.onRenderProcessUnresponsive(webView, renderProcess);
                }
            });
        }
    }
}
