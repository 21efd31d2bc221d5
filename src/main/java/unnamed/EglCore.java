/*
 * Wraps an EGL display, an OpenGL ES 2 context and a window surface around an Android Surface for
 * on-screen rendering. The constructor stores the Surface and runs init at once. init initializes
 * the default display, chooses one ES2-capable config, creates the context and then the window
 * surface from that config, and records the surface size. A rendering thread then binds them with
 * makeCurrent, draws, may stamp the frame with setPresentationTime, and shows it with swapBuffers.
 * releaseCurrent unbinds, and release tears down EGL and the Surface.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.util.Objects;

public class EglCore {
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;
    /**
     * Holds one slot. eglChooseConfig fills at most configs.length entries, so the context and the
     * surface both use only the first match.
     */
    public EGLConfig[] configs;
    /**
     * Size captured at the end of init; getWidth and getHeight query the live surface instead.
     */
    public int width;
    public int height;

    public Surface window;

    public EglCore(Surface surface) {
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        this.surface = EGL14.EGL_NO_SURFACE;
        configs = new EGLConfig[1];
        window = Objects.requireNonNull(surface);

        init();
    }

    /**
     * Reads and clears the last EGL error on the calling thread and throws with the code in hex,
     * so it has to run straight after the call it checks.
     */
    public final void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + (H3fbe2a2e._se_v1("").intern() + Integer.toHexString(error)));
        }
    }

    public final void createSurface() {
        int[] attrib_list = {
                EGL14.EGL_NONE
        };

        // The surface uses the same config as the context, which makeCurrent requires.
        surface = EGL14.eglCreateWindowSurface(display, configs[0], window, attrib_list, 0);
        checkEglError(H3fbe2a2e._se_v1("").intern());
        if (surface == null) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }
    }

    public final void init() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (Objects.equals(display, EGL14.EGL_NO_DISPLAY)) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }

        int[] version = new int[2];
        // The major and minor versions go into indexes 0 and 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }

        int[] attrib_list = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };

        int[] num_config = new int[1];
        if (!EGL14.eglChooseConfig(display, attrib_list, 0, configs, 0, configs.length, num_config, 0)) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }

        attrib_list = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);
        checkEglError(H3fbe2a2e._se_v1("").intern());
        if (context == null) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }

        // The surface is created last because it needs configs[0] and the display; width and
        // height can only be read once it exists.
        createSurface();
        width = getWidth();
        height = getHeight();
    }

    public int getHeight() {
        int[] vali = new int[1];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, vali, 0);
        return vali[0];
    }

    public int getWidth() {
        int[] vali = new int[1];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, vali, 0);
        return vali[0];
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }
    }

    public void releaseCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }
    }

    public void release() {
        // EGL objects are destroyed only while a display is held; the Surface is released either
        // way.
        if (!Objects.equals(display, EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        window.release();

        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
        window = null;
    }

    /**
     * Sets the timestamp, in nanoseconds, of the frame that the next swapBuffers posts, so it is
     * called before the swap.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    /**
     * Reports failure by returning false instead of throwing, leaving the caller to react.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, surface);
    }
}
