/*
 * Runs a Google Pay UPI payment for an order whose details arrive as intent extras. onCreate
 * copies the extras into PaymentStore and picks the stage endpoints, onStart checks that Google
 * Pay is ready, createOrder posts the order and launches Google Pay, and onActivityResult starts
 * verification of the outcome. Verification polls the verify endpoint through
 * VerifyResponseListener and RetryVerifyRunnable, which use this activity's progressDialog,
 * verifyRetryCount and sendVerifyRequest. PaymentStore is the state shared between steps, and its
 * PAYMENT_IN_PROGRESS flag stops onStart from starting a second order while Google Pay is open
 * or its payment is being verified.
 * Every path ends in deliverResult, which clears PaymentStore and hands a txStatus map to
 * CFPaymentService.
 */
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorlera.cashfreesdk.util.ActivityTracker;
import com.dorlera.cashfreesdk.util.PaymentStore;
import com.dorlera.cashfreesdk.util.UiUtil;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.apps.nbu.paisa.inapp.client.api.WalletUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends AppCompatActivity {
    /**
     * Shared with VerifyResponseListener so its log lines carry the same tag.
     */
    static final String TAG = GooglePayActivity.class.getName();
    /**
     * Number of verify retries already made for the current payment. verifyPayment resets it to 0
     * and VerifyResponseListener increments it, and polling stops once it reaches 5.
     */
    int verifyRetryCount = 0;
    /**
     * Holds whichever dialog is current, either the order-creation one or the confirmation one.
     * The error listeners and VerifyResponseListener dismiss it through this field, and onDestroy
     * dismisses it if it is still showing.
     */
    ProgressDialog progressDialog;
    private PaymentsClient paymentsClient;
    /**
     * True while the confirmation dialog is up, so retried verify requests reuse it instead of
     * stacking new dialogs. The dialog's dismiss listener sets it back to false.
     */
    private boolean isConfirming;
    /**
     * Order-creation endpoint chosen in onCreate from the stage, used once Google Pay reports
     * ready.
     */
    private String paymentUrl;
    /**
     * The one request queue of this activity, made in onCreate, for the order and every verify
     * poll; stopped in onDestroy.
     */
    private RequestQueue queue;

    /**
     * Turns the errorCode extra of a RESULT_FIRST_USER result into a user-facing message and
     * reports failure without a toast. For example, 409 gives "Buyer account error.", while a code
     * with no case, such as 3, is logged and gives the generic "Unable to process payment."
     */
    private void handleErrorCode(int errorCode) {
        String message;
        switch (errorCode) {
            case 8:
                message = "GPay Internal error. Unable to process payment.";
                Log.d(TAG, "INTERNAL_ERROR");
                break;
            case 412:
                Log.d(TAG, "ERROR_CODE_UNSUPPORTED_API_VERSION");
                message = "Unsupported API version.";
                break;
            case 10:
                Log.d(TAG, "DEVELOPER_ERROR");
                message = "Developer error.";
                break;
            case 405:
                Log.d(TAG, "ERROR_CODE_MERCHANT_ACCOUNT_ERROR");
                message = "Merchant account error.";
                break;
            case 409:
                Log.d(TAG, "ERROR_CODE_BUYER_ACCOUNT_ERROR");
                message = "Buyer account error.";
                break;
            default:
                Log.d(TAG, "UNKNOWN_ERROR Status code : " + errorCode);
                message = "Unable to process payment.";
        }
        reportFailure(message, false);
    }

    // Lets the verification listener hand results back without widening deliverResult's access.
    static void sendResult(GooglePayActivity activity, Map<String, String> payload) {
        activity.deliverResult(payload);
    }

    /**
     * Posts the order fields held in PaymentStore as a form to url, behind a non-cancellable
     * dialog. The response decides between launching Google Pay and reporting failure.
     */
    private void createOrder(String url) {
        progressDialog = new ProgressDialog(this);
        Log.d(TAG, "Order creation request");
        progressDialog.setTitle("Initiating Payment");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Order Create Resp: [hidden]");
                progressDialog.dismiss();
                try {
                    String responseAns = response.trim();
                    JSONObject jsonObject = new JSONObject(responseAns);
                    // A response with status OK must also carry transactionId, jwtToken and gpay,
                    // otherwise getString throws and the generic failure below is reported.
                    if (jsonObject.get("status").equals("OK")) {
                        Log.d(TAG, "Order created successfully");
                        // transactionId and the token are kept for the verify request, which sends
                        // the first as a param and the second as a Bearer header.
                        PaymentStore.putString("transactionId", jsonObject.getString("transactionId"));
                        PaymentStore.putString("token", jsonObject.getString("jwtToken"));
                        String gpay = jsonObject.getString("gpay");
                        PaymentStore.putString("gpay", gpay);
                        // Set before Google Pay opens, so onStart, which runs again when this
                        // activity comes back into view, skips the readiness check and does not
                        // create a second order.
                        PaymentStore.putBoolean("PAYMENT_IN_PROGRESS", true);
                        // onActivityResult matches request code 0. The gpay string from the server
                        // is passed through unchanged as the payment request.
                        paymentsClient.loadPaymentData(GooglePayActivity.this, gpay, 0);
                    } else {
                        Log.d(TAG, "Order creation failed");
                        // The server's message becomes txMsg, and passing true also shows a
                        // generic "Payment failed." toast.
                        reportFailure(jsonObject.getString("message"), true);
                    }
                    // Skips the fallback failure below, which is reached only when parsing or
                    // launching threw.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                reportFailure("Unable to process this request", true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e(TAG, "Volley error during Order creation");
                reportFailure("Unable to create order.", true);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                Log.d(TAG, "Order Creation Params : ");
                param.put("paymentMode", PaymentStore.getString("paymentMode"));
                Log.d("paymentMode", PaymentStore.getString("paymentMode"));
                param.put("orderId", PaymentStore.getString("orderId"));
                Log.d("orderId", PaymentStore.getString("orderId"));
                param.put("orderCurrency", PaymentStore.getString("orderCurrency"));
                Log.d("orderCurrency", PaymentStore.getString("orderCurrency"));
                param.put("source", PaymentStore.getString("source"));
                Log.d("source", PaymentStore.getString("source"));
                param.put("paymentModes", PaymentStore.getString("paymentModes"));
                Log.d("paymentModes", PaymentStore.getString("paymentModes"));
                param.put("orderNote", PaymentStore.getString("orderNote"));
                Log.d("orderNote", PaymentStore.getString("orderNote"));
                param.put("appId", PaymentStore.getString("appId"));
                Log.d("appId", PaymentStore.getString("appId"));
                param.put("tokenData", PaymentStore.getString("tokenData"));
                Log.d("tokenData", "[hidden]");
                param.put("customerName", PaymentStore.getString("customerName"));
                Log.d("customerName", PaymentStore.getString("customerName"));
                param.put("customerEmail", PaymentStore.getString("customerEmail"));
                Log.d("customerEmail", PaymentStore.getString("customerEmail"));
                param.put("customerPhone", PaymentStore.getString("customerPhone"));
                Log.d("customerPhone", PaymentStore.getString("customerPhone"));
                param.put("orderAmount", PaymentStore.getString("orderAmount"));
                Log.d("orderAmount", PaymentStore.getString("orderAmount"));
                param.put("notifyUrl", PaymentStore.getString("notifyUrl"));
                Log.d("notifyUrl", PaymentStore.getString("notifyUrl"));
                return param;
            }
        };
        // Removing any cached entry and turning caching off makes each call reach the server
        // rather than replay an earlier response.
        queue.getCache().remove(url);
        stringRequest.setShouldCache(false);
        // A 20 s timeout with 0 retries, so a timeout reaches the error listener after a single
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Builds a FAILED payload with the message as txMsg and delivers it. isDisplaying only adds a
     * generic toast; the message itself is never shown.
     */
    final void reportFailure(String message, boolean isDisplaying) {
        Map<String, String> payload = new HashMap<>();
        payload.put("txMsg", message);
        payload.put("txStatus", "FAILED");
        Log.d(TAG, "failureResponse = " + message);
        if (isDisplaying)
            UiUtil.showMessage(this, "Payment failed.");
        deliverResult(payload);

    }

    /**
     * Clears every PaymentStore value, including the flag and the stored order data, before
     * handing the payload to CFPaymentService, so nothing from this payment carries into the next.
     */
    private void deliverResult(Map<String, String> payload) {
        PaymentStore.clear(getApplicationContext());
        CFPaymentService.getCFPaymentServiceInstance().onCFResponseReceived(this, payload);
    }

    /**
     * A user cancel yields a payload holding only txStatus CANCELLED, with no txMsg.
     */
    private void onPaymentCancelled() {
        Log.d(TAG, "message = Unable to process payment.");
        Map<String, String> payload = new HashMap<>();
        payload.put("txStatus", "CANCELLED");
        deliverResult(payload);
    }

    /**
     * Called once by verifyPayment, then again by RetryVerifyRunnable with the same url for each
     * retry. Each call builds a new listener, and its response decides whether to poll again.
     */
    final void sendVerifyRequest(final String url) {
        // Only the first call of a verification shows the dialog; while isConfirming is true,
        // later retries leave the dialog as it is.
        if (!isConfirming) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Confirming Payment");
            progressDialog.setMessage("Please wait while we confirm you payment...");
            isConfirming = true;
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isConfirming = false;
                }
            });
            progressDialog.show();
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new VerifyResponseListener(this, url),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout on any attempt ends verification at once as a
                        // failure, whatever retries remain.
                        progressDialog.dismiss();
                        reportFailure("Volley request error" + error.getMessage(), false);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.d(TAG, "Verify Request Header : ");
                String authorization = "Bearer ".concat(PaymentStore.getString("token"));
                Map<String, String> headers = super.getHeaders();
                Map<String, String> mapToken = new HashMap<String, String>();
                headers.remove("Authorization");
                mapToken.put("Authorization", authorization);
                Log.d(TAG, "Authorization : Bearer [hidden]");
                mapToken.putAll(headers);
                return mapToken;
            }


            @Override
            protected Map<String, String> getParams() {
                Log.d(TAG, "Payment verification params");
                Map<String, String> param = new HashMap<String, String>();
                String orderId = PaymentStore.getString("orderId");
                String appId = PaymentStore.getString("appId");
                String txId = PaymentStore.getString("transactionId");
                param.put("orderId", orderId);
                Log.d(TAG, "orderId" + orderId);
                param.put("appId", appId);
                Log.d(TAG, "appId" + appId);
                param.put("transactionId", txId);
                Log.d(TAG, "transactionId" + txId);
                return param;
            }
        };
        queue.getCache().remove(url);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Asks Google Pay whether it can pay by UPI on this device. Only a true answer leads to
     * createOrder; false, or a RuntimeException from the task, reports failure without a toast.
     */
    private void checkGooglePayReady() {
        final JSONObject isReadyToPayJson = new JSONObject();
        try {
            isReadyToPayJson.put("apiVersion", 2);
            isReadyToPayJson.put("apiVersionMinor", 0);
            JSONArray allowedPaymentMethods = new JSONArray();
            JSONObject tokenizationSpecification = new JSONObject();
            tokenizationSpecification.put("type", "UPI");
            allowedPaymentMethods.put(tokenizationSpecification);
            isReadyToPayJson.put("allowedPaymentMethods", allowedPaymentMethods);
            // The check runs asynchronously: this method returns at once and the listener carries
            // the flow on.
            Task<Boolean> task = paymentsClient.isReadyToPay(this, isReadyToPayJson.toString());
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    try {
                        if (task.getResult(RuntimeException.class)) {
                            createOrder(paymentUrl);
                        } else {
                            reportFailure("Either you don't have gpay app or it has not been configure with your bank", false);
                        }
                    } catch (RuntimeException exception) {
                        reportFailure("Unknown Error Occurred.", false);
                    }
                }
            });
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            reportFailure(e.getMessage(), false);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            reportFailure(e.getMessage(), false);
        }

    }

    /**
     * Resets the retry count so each payment starts with a fresh set of retries, then starts
     * verification at the stage's verify endpoint. Any stage other than PROD uses the test
     * endpoint.
     */
    private void verifyPayment() {
        Log.d(TAG, "verifying Payment ....");
        verifyRetryCount = 0;
        int stringId;
        if(CFPaymentService.getStage(this).equals("PROD")){
            stringId = R.string.endpoint_upi_verify_prod;
        } else if(CFPaymentService.getStage(this).equals("TEST")){
            stringId = R.string.endpoint_upi_verify_test;
        } else {
            stringId = R.string.endpoint_upi_verify_test;
        }
        String verifyUrl = getText(stringId).toString();
        sendVerifyRequest(verifyUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityTracker.getInstance().register(this);
        // Stays set while a paid result is verified, so onStart creates no second order meanwhile.
        PaymentStore.putBoolean("PAYMENT_IN_PROGRESS", requestCode == 0 && resultCode == Activity.RESULT_OK);

        switch (requestCode) {
            case 0:
                // request code passed to loadPaymentData
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.d(TAG, "Payment RESULT_OK");
                        // The payment data is only logged; the outcome is decided by the server's
                        // verify response, not by this intent.
                        String paymentData = WalletUtils.getPaymentDataFromIntent(data);
                        Log.d(TAG, "Payment Data " + paymentData);
                        verifyPayment();
                        break;
                    case Activity.RESULT_CANCELED: {
                        Log.d(TAG, "RESULT_CANCELED");
                        onPaymentCancelled();
                        break;
                    }
                    case 1:
                        // Without an errorCode extra the default 8 is used, which handleErrorCode
                        // maps to the internal-error message.
                        int errorCode = data.getIntExtra("errorCode", 8);
                        Log.d(TAG, "RESULT_FIRST_USER");
                        handleErrorCode(errorCode);
                        break;
                    default:
                        // Do nothing.
                }
                break;
            default:
                // Do nothing.
        }
    }


    @Override
    public void onBackPressed() {
        // Clears the flag before leaving so that a stale value cannot make a later onStart skip
        // the readiness check.
        PaymentStore.putBoolean("PAYMENT_IN_PROGRESS", false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // getSupportActionBar can return null; requireNonNull then throws, and the catch
                // only logs it.
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                Log.d(TAG, "Action bar not available");
            }
        }
        if (CFPaymentService.getCFPaymentServiceInstance().getOrientation(this) == 0) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        Bundle bundle = getIntent().getExtras();
        Log.d(TAG, "Getting values from extras bundle");
        if (bundle != null && !bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                // Only string extras are stored, because Bundle.getString returns null for values
                // of other types, so those are skipped.
                if (bundle.getString(key) != null) {
                    Log.d(TAG, key + " : " + ("tokenData".equals(key) ? "[hidden]" : bundle.getString(key)));

                    PaymentStore.putString(key, bundle.getString(key));

                }
            }
        }
        int stringId;
        // PROD picks the production endpoint, while TEST and any other stage both use the test
        // endpoint.
        if(CFPaymentService.getStage(this).equals("PROD")){
            stringId = R.string.endpoint_upi_prod;
        } else if(CFPaymentService.getStage(this).equals("TEST")){
            stringId = R.string.endpoint_upi_test;
        } else {
            stringId = R.string.endpoint_upi_test;
        }
        paymentUrl = getText(stringId).toString();
        paymentsClient = Wallet.getPaymentsClient();
        queue = Volley.newRequestQueue(this);

    }


    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity when it
        // is destroyed mid-request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register calls in onStart and onActivityResult.
        ActivityTracker.getInstance().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // When the flag is set the activity is coming back from Google Pay, or its payment is
        // being verified, and onActivityResult or the verify polls drive the next step instead.
        if (!PaymentStore.getBoolean("PAYMENT_IN_PROGRESS")) {
            ActivityTracker.getInstance().register(this);
            checkGooglePayReady();
        }
    }
}
