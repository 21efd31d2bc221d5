/*
 * Runs video transcode requests on a shared process-wide pool and reports their outcome through
 * listener callbacks. transcode wraps the request's listener so each callback is posted to the
 * request's Handler. It then submits a task that runs VideoTranscoder and maps the outcome.
 * Success reports 0 and a ValidatorException reports 1. An InterruptedException anywhere in the
 * cause chain reports a cancel; any other failure reports onFailed and is rethrown into the
 * Future.
 */
package unnamed;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.internal.ValidatorException;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Transcoder {
    public static final String TAG = "";
    public static volatile Transcoder ourInstance;

    public ThreadPoolExecutor executor;

    public Transcoder() {
        // Pool size is processors plus one, e.g. 5 threads on a 4-core device. With core and
        // maximum equal, extra requests wait in the unbounded queue instead of adding threads.
        int poolSize = Runtime.getRuntime().availableProcessors() + 1;
        executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
    }

    public static Transcoder getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second check stops two threads that both saw null from each
        // creating one.
        if (ourInstance == null) {
            synchronized (Transcoder.class) {
                if (ourInstance == null) {
                    ourInstance = new Transcoder();
                }
            }
        }
        return ourInstance;
    }

    public static TranscodeRequest.Builder newBuilder(String inputPath)
    {
        return new TranscodeRequest.Builder(inputPath);
    }

    public static String getTag() {
        return TAG;
    }

    public static final TagLogger logger = new TagLogger(Transcoder.class.getSimpleName());

    public static TagLogger getLogger() {
        return logger;
    }


    public Future<Void> transcode(final TranscodeRequest request) {
        // Progress arrives on the pool thread, but the wrapper re-posts every callback, so the
        // caller's listener runs on the handler's thread in posting order.
        final TranscodeListener listener = new MainThreadListener(request.handler, request.listener);
        return executor.submit(new Callable<Void>() {
            @Override public Void call() throws Exception {
                try {
                    new VideoTranscoder(new VideoTranscoder.ProgressListener() {
                        @Override public void onProgress(double progress) {
                            listener.onProgress(progress);
                        }
                    }).transcode(request);
                    // Reached only if transcode returned normally; any exception skips it.
                    listener.onTranscodeCompleted(0);
                } catch (ValidatorException e) {
                    getLogger().warn(StringDecoder._se_v1("").intern());
                    listener.onTranscodeCompleted(1);
                } catch (Throwable e) {
                    Throwable wrapper = e;
                    boolean isCanceled = e instanceof InterruptedException;
                    // Walks the cause chain until it finds an InterruptedException, runs out of
                    // causes or meets a self-referencing cause. Example: a RuntimeException
                    // wrapping an InterruptedException is reported as a cancel, not a failure.
                    while (!isCanceled
                            && wrapper.getCause() != null
                            && !wrapper.getCause().equals(wrapper)) {
                        wrapper = wrapper.getCause();
                        if (wrapper instanceof InterruptedException) {
                            isCanceled = true;
                        }
                    }
                    if (isCanceled) {
                        // wrapper now points at the InterruptedException found, so that exception
                        // is what gets logged.
                        getLogger().warn(StringDecoder._se_v1("").intern(), wrapper);
                        listener.onCanceled();
                    } else {
                        // Both branches log, notify the listener and rethrow. The rethrow makes
                        // the Future's get() throw an ExecutionException carrying this exception.
                        if (e instanceof RuntimeException) {
                            getLogger().error(StringDecoder._se_v1("").intern(),
                                    e);
                            listener.onFailed(e);
                            throw e;
                        } else {
                            getLogger().error(StringDecoder._se_v1("").intern(),
                                    e);
                            listener.onFailed(e);
                            throw e;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Forwards each callback to the wrapped listener by posting a Runnable to the handler. The
     * arguments are captured as finals, so each posted call sees the value from the time it was
     * posted.
     */
    public static class MainThreadListener implements TranscodeListener {
        public TranscodeListener listener;
        public Handler handler;
        public MainThreadListener(Handler handler, TranscodeListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void onTranscodeCompleted(final int successCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTranscodeCompleted(successCode);
                }
            });
        }

        @Override
        public void onProgress(final double progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }

        @Override
        public void onFailed(final Throwable exception) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(exception);
                }
            });
        }

        @Override
        public void onCanceled() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCanceled();
                }
            });
        }
    }

    /**
     * An inner class, so it can only be created from a Transcoder instance.
     */
    public class NamedThreadFactory implements ThreadFactory {
        public AtomicInteger threadCount = new AtomicInteger(1);
        @Override public Thread newThread(Runnable r) {
            // The atomic counter starts at 1 and gives each new thread a distinct suffix, even
            // when threads are created concurrently.
            return new Thread(r, getTag() + StringDecoder._se_v1("").intern() + threadCount.getAndIncrement());
        }
    }
}
