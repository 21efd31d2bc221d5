/*
 * Gives one shared executor backed by a pool with no core threads, no practical thread limit and a
 * SynchronousQueue. Each task goes straight to an idle thread or to a newly created thread, and
 * threads that stay idle for 60 seconds exit.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

    private final ThreadPoolExecutor executor;
    private CachedExecutor() {
        executor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory().setNameFormat(StringDecoder._se_v1("").intern()).build());
    }
    public static CachedExecutor getInstance(){
        return CachedExecutorHolder.getInstance();
    }
    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
    public static class CachedExecutorHolder{
        /**
         * The nested holder class creates the single instance the first time getInstance() is
         * called, and the class-initialization rules make that creation happen once.
         */
        private static CachedExecutor instance = new CachedExecutor();
        public static CachedExecutor getInstance(){
            return instance;
        }
    }
}
