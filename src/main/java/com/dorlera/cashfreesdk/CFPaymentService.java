/*
 * Entry point of the payment SDK. doPayment remembers the stage and opens GooglePayActivity for
 * result with the order fields as string extras (plus tokenData, paymentMode and source, which
 * GooglePayActivity sends to the gateway). When the payment ends, GooglePayActivity hands its
 * txStatus map to onCFResponseReceived, which returns it to the caller's onActivityResult as
 * string extras. Stage, orientation and confirm-on-exit are kept in the SDK's preferences.
 */
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

public class CFPaymentService {

    /**
     * Request code of the GooglePayActivity started by doPayment.
     */
    public static final int REQ_CODE = 9919;
    private static final String PREFS = "cashfree_sdk";
    private static CFPaymentService instance;

    public static synchronized CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) {
            instance = new CFPaymentService();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "PROD" selects the production gateway endpoints; "TEST" or anything else the test ones.
     */
    public static String getStage(Context context) {
        return prefs(context).getString("stage", "TEST");
    }

    public int getOrientation(Context context) {
        return prefs(context).getInt("orientation", 0);
    }

    public void setConfirmOnExit(Context context, boolean confirmOnExit) {
        prefs(context).edit().putBoolean("confirmOnExit", confirmOnExit).apply();
    }

    public void doPayment(Activity context, Map<String, String> params, String token, String stage) {
        prefs(context).edit().putString("stage", stage).apply();
        Intent intent = new Intent(context, GooglePayActivity.class);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("tokenData", token);
        intent.putExtra("paymentMode", "UPI");
        intent.putExtra("source", "app-sdk");
        context.startActivityForResult(intent, REQ_CODE);
    }

    public void onCFResponseReceived(Activity activity, Map<String, String> response) {
        Intent data = new Intent();
        for (Map.Entry<String, String> entry : response.entrySet()) {
            data.putExtra(entry.getKey(), entry.getValue());
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
