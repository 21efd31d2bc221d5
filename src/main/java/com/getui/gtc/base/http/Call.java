/*
 * Runs one Request through an interceptor chain: the client's interceptors in order, then the
 * request's own crypt interceptor if set, and finally HttpEngine.send. execute blocks the caller,
 * while enqueue runs execute on a new thread and reports through Callback on that thread.
 */
package com.getui.gtc.base.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次调用：依次经过客户端拦截器、请求自带的加密拦截器，最后由 HttpURLConnection 发出
 */
public final class Call {
    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }

    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        // Copying keeps the per-request crypt interceptor out of the shared client list; putting
        // it last means client interceptors such as logging see the plain request and the
        // decrypted response.
        List<Interceptor> chain = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor() != null) {
            chain.add(request.cryptInterceptor());
        }
        // Starts at index 0; each proceed builds the next link, e.g. with logging plus crypt the
        // path is logger, then crypt, then HttpEngine.
        return new RealChain(chain, 0, request).proceed(request);
    }

    public void enqueue(final Callback callback) {
        // A new thread per call, with no pool; both callbacks run on this thread, not the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }, "gtc-http").start();
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // Each link passes the possibly rewritten request onward; past the last interceptor it
            // goes to the network.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return HttpEngine.send(request);
        }
    }
}
