package com.igexin.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Process;

import java.util.List;

/** The app's context, the push service class the app declares and the process the core runs in. */
public final class ProcessUtils {
    public static Context appContext;
    public static final String DEFAULT_SERVICE = ClientInfoKeys.defaultServiceName;

    private ProcessUtils() {
    }

    /** "pid:processName" of the current process. */
    public static String getProcessInfo(Context context) {
        int pid = Process.myPid();
        String name = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        name = info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // no process name
        }
        return pid + ":" + (name == null ? context.getPackageName() : name);
    }

    /** "1" when the core runs in the app's main process, "0" in its own. */
    public static String getProcessMode(Context context) {
        String info = getProcessInfo(context);
        return info.endsWith(":" + context.getPackageName()) ? "1" : "0";
    }

    public static final class ServiceManager {
        private static final ServiceManager INSTANCE = new ServiceManager();
        private Class serviceClass;

        private ServiceManager() {
        }

        public static ServiceManager getInstance() {
            return INSTANCE;
        }

        /** The push service the app's manifest declares; the SDK's own service when none other is found. */
        public Class resolveServiceClass(Context context) {
            try {
                Intent intent = new Intent().setPackage(context.getPackageName());
                intent.setAction(DEFAULT_SERVICE);
                List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
                if (list != null && !list.isEmpty()) {
                    return Class.forName(list.get(0).serviceInfo.name);
                }
            } catch (Throwable e) {
                // falls back to the SDK's service
            }
            try {
                return Class.forName(DEFAULT_SERVICE);
            } catch (ClassNotFoundException e) {
                return Object.class;
            }
        }

        public Class getServiceClass(Context context) {
            if (serviceClass == null) {
                serviceClass = resolveServiceClass(context);
            }
            return serviceClass;
        }

        public void setServiceClass(Class serviceClass) {
            this.serviceClass = serviceClass;
        }

        public Class getMode(Context context) {
            return getServiceClass(context);
        }
    }
}
