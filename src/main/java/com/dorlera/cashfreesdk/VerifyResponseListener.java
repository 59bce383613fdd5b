/*
 * Handles each verify-endpoint response for GooglePayActivity, polling until the payment settles.
 * A SUCCESS or FAILURE txStatus, or any response after five retries, ends verification: the dialog
 * is dismissed and every JSON field is passed on as a string. Any other status increments the
 * activity's verifyRetryCount and schedules RetryVerifyRunnable 2.5 s later, which sends the same
 * request again.
 */
package com.dorlera.cashfreesdk;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyResponseListener implements Response.Listener<String> {
    final String url;
    final GooglePayActivity activity;
    private Map<String, String> responseParams;

    VerifyResponseListener(GooglePayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        responseParams = new HashMap<>();
    }

    @Override
    public void onResponse(String response) {
        Log.d(GooglePayActivity.TAG, "On Response payment verification" + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // stop on a final status or once the retries are used up
            if (jsonObject.get("txStatus").equals("SUCCESS") || jsonObject.get("txStatus").equals("FAILURE") || activity.verifyRetryCount >= 5) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key != null) {
                        // Values are flattened with toString, so numbers and nested objects arrive
                        // as their JSON text.
                        responseParams.put(key, jsonObject.get(key) == null ? "" : jsonObject.get(key).toString());
                    }
                }
                activity.progressDialog.dismiss();
                GooglePayActivity.sendResult(activity, responseParams);
            } else {
                activity.verifyRetryCount++;
                Log.d(GooglePayActivity.TAG, "paymentVerification retryCount : " + activity.verifyRetryCount);
                // The Handler posts to the looper of the thread delivering this response.
                Handler delayHandler = new Handler();
                Runnable delayedRetry = new RetryVerifyRunnable(this);
                delayHandler.postDelayed(delayedRetry, 2500);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(GooglePayActivity.TAG, "onResponse(): Error in verification response JSON");
            activity.reportFailure("Error in payment verification", false);
        }
    }
}
