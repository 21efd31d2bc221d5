/*
 * Keeps one process-wide instance, built on the first initialize call from the application
 * context, holding every service entry that ModuleLoader collects. Later initialize calls return
 * that same instance and ignore their context. getInstance returns null until initialize has run.
 */
package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.core.discovery.ModuleLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceEntry;

/**
 * The SDK's start: loads the service modules named in the manifest and keeps the services they offer.
 */
public class AGConnectInstance {
    public static volatile AGConnectInstance instance;

    public final Context context;
    public final List<ServiceEntry> services = new ArrayList<>();

    public AGConnectInstance(Context context) {
        this.context = context;
    }

    public static synchronized AGConnectInstance initialize(Context context) {
        if (instance == null) {
            AGConnectInstance created = new AGConnectInstance(context.getApplicationContext());
            created.services.addAll(new ModuleLoader(created.context).collectServices());
            // Assigned only after the service list is filled, so a reader of the volatile field
            // never sees an instance with services missing.
            instance = created;
        }
        return instance;
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public List<ServiceEntry> getServices() {
        return services;
    }
}
