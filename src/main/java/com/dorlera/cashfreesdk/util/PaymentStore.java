/*
 * Process-wide store for the payment in progress: the order fields copied from the intent extras,
 * the gateway's transactionId, token and gpay request, and the PAYMENT_IN_PROGRESS flag.
 * GooglePayActivity clears it when a payment ends.
 */
package com.dorlera.cashfreesdk.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PaymentStore {

    private static final Map<String, String> strings = new HashMap<>();
    private static final Map<String, Boolean> booleans = new HashMap<>();

    public static synchronized void putString(String key, String value) {
        strings.put(key, value);
    }

    public static synchronized String getString(String key) {
        return strings.get(key);
    }

    public static synchronized void putBoolean(String key, boolean value) {
        booleans.put(key, value);
    }

    public static synchronized boolean getBoolean(String key) {
        Boolean value = booleans.get(key);
        return value != null && value;
    }

    public static synchronized void clear(Context context) {
        strings.clear();
        booleans.clear();
    }
}
