/*
 * Remembers which payment activity is currently in front (register on start and on return from
 * the payment app, unregister on pause), without keeping it alive.
 */
package com.dorlera.cashfreesdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public synchronized void unregister(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
