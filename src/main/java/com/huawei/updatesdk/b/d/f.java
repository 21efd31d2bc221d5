/*
 * Runs an update-check request and routes its outcome to one static callback. a(boolean) queues a
 * task whose request bean gets f.e().c() only when silent, and the RequestCallback a turns each
 * response into a call on the stored callback. The callback must be registered with a(b) before
 * results arrive, or they are dropped.
 */
package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.StringDecoder;

public class f {
    /**
     * One process-wide callback, null until set; setting it again replaces the earlier one.
     */
    private static com.huawei.updatesdk.service.otaupdate.b a;

    public static com.huawei.updatesdk.service.otaupdate.b a() {
        return a;
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.b callback) {
        a = callback;
    }

    /**
     * A non-silent check passes null to the request bean instead of the value from f.e().c().
     */
    public static void a(boolean silent) {
        com.huawei.updatesdk.task.TaskManager.createTask(new com.huawei.updatesdk.service.appmgr.bean.a(silent ? com.huawei.updatesdk.service.otaupdate.f.e().c() : null), new a(silent));
    }

    public static class a implements com.huawei.updatesdk.factory.callback.RequestCallback {
        private boolean silent;

        public a(boolean silent) {
            this.silent = silent;
        }

        /**
         * Left empty, so every response is handled only in onResult.
         */
        @Override
        public void onBackgroundResult(com.huawei.updatesdk.support.engine.factory.bean.Request request, com.huawei.updatesdk.support.engine.factory.bean.BaseBean response) {
        }

        @Override
        public void onResult(com.huawei.updatesdk.support.engine.factory.bean.Request request, com.huawei.updatesdk.support.engine.factory.bean.BaseBean response) {
            // Without a registered callback the response is discarded and nothing is reported.
            if (f.a() == null) {
                return;
            }
            if (response instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                com.huawei.updatesdk.service.appmgr.bean.b updateResponse = (com.huawei.updatesdk.service.appmgr.bean.b) response;
                // When f() is false, response.d() goes to the callback's b method, not to a.
                if (!updateResponse.f()) {
                    f.a().b(response.d());
                    return;
                }
                com.huawei.updatesdk.service.appmgr.bean.c info = updateResponse.g();
                // A response whose g() gives no info is reported through a(response.d()), just
                // like a response of another type.
                if (info == null) {
                    f.a().a(response.d());
                    return;
                }
                // Only non-silent checks pass info.d() to the b.e.e helper, and they do so before
                // the callback is told.
                if (!this.silent) {
                    com.huawei.updatesdk.b.e.e.a(StringDecoder._se_v1("").intern()).a(info.d());
                }
                f.a().a(info);
                return;
            }
            // Responses of any type other than appmgr.bean.b end here.
            f.a().a(response.d());
        }
    }
}
