/*
 * Gives one shared executor with exactly one worker thread at normal priority. Tasks wait in an
 * unbounded LinkedBlockingQueue and run strictly one after another in submission order, so tasks
 * never overlap in time.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

    private final ThreadPoolExecutor executor;
    private SerialExecutor() {
        executor = new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory().setNameFormat(StringDecoder._se_v1("").intern()).build());
    }
    public static SerialExecutor getInstance(){
        return SerialExecutorHolder.getInstance();
    }
    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
    public static class SerialExecutorHolder{
        private static SerialExecutor instance = new SerialExecutor();
        public static SerialExecutor getInstance(){
            return instance;
        }
    }
}
