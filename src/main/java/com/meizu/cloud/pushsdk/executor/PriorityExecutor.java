/*
 * Gives one shared executor with a single worker thread at maximum thread priority. Tasks wait in
 * an unbounded queue and run one at a time in the order they were submitted. A new worker replaces
 * the thread only if a task kills it.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor executor;
    private PriorityExecutor() {
        executor = new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory().setPriority(Thread.MAX_PRIORITY).setNameFormat(StringDecoder._se_v1("").intern()).build());
    }
    public static PriorityExecutor getInstance(){
        return PriorityExecutorHolder.getInstance();
    }
    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
    public static class PriorityExecutorHolder{
        private static PriorityExecutor instance = new PriorityExecutor();
        public static PriorityExecutor getInstance(){
            return instance;
        }
    }
}
