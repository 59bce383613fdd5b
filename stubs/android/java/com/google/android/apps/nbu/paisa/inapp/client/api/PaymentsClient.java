/*
 * Stand-in for the Google Pay in-app client library (com.google.android.apps.nbu.paisa.inapp.client.api),
 * which no registry serves, and the Google Pay app behind it, which is not on this machine. It is the
 * BILLING stand-in and answers unpaid: loadPaymentData hands RESULT_CANCELED back to the calling
 * activity's onActivityResult, as when the buyer backs out of the payment app.
 * Only test code may set testPays; then the "payment app" pays the order: it POSTs the payment
 * request JSON to allowedPaymentMethods[0].parameters.referenceUrl (the gateway marks that
 * transaction paid) and returns RESULT_OK with the payment data, or RESULT_FIRST_USER with an
 * errorCode when the gateway refuses.
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public class PaymentsClient {

    /** Set ONLY by test code: the payment app then pays instead of being backed out of. */
    public static volatile boolean testPays = false;

    PaymentsClient() {
    }

    /** The payment app counts as installed and set up with a bank. */
    public Task<Boolean> isReadyToPay(Context context, String isReadyToPayRequestJson) throws NoSuchAlgorithmException {
        return Tasks.forResult(true);
    }

    public void loadPaymentData(Activity activity, String paymentDataRequestJson, int requestCode) throws NoSuchAlgorithmException {
        if (!testPays) {
            deliver(activity, requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        new Thread(() -> {
            Intent data = new Intent();
            int resultCode;
            try {
                JSONObject request = new JSONObject(paymentDataRequestJson);
                String referenceUrl = request.getJSONArray("allowedPaymentMethods").getJSONObject(0)
                        .getJSONObject("parameters").getString("referenceUrl");
                HttpURLConnection connection = (HttpURLConnection) new URL(referenceUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(paymentDataRequestJson.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status / 100 == 2) {
                    JSONObject paymentData = new JSONObject()
                            .put("apiVersion", request.optInt("apiVersion", 2))
                            .put("apiVersionMinor", request.optInt("apiVersionMinor", 0))
                            .put("paymentMethodData", new JSONObject()
                                    .put("type", "UPI")
                                    .put("tokenizationData", new JSONObject()
                                            .put("type", "DIRECT")
                                            .put("token", read(connection.getInputStream()))));
                    data.putExtra(WalletUtils.EXTRA_PAYMENT_DATA, paymentData.toString());
                    resultCode = Activity.RESULT_OK;
                } else {
                    data.putExtra("errorCode", 8);
                    resultCode = Activity.RESULT_FIRST_USER;
                }
                connection.disconnect();
            } catch (Exception e) {
                data.putExtra("errorCode", 8);
                resultCode = Activity.RESULT_FIRST_USER;
            }
            deliver(activity, requestCode, resultCode, data);
        }, "payment-app").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Hands the result to the calling activity on the main thread, as the framework does. */
    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
