/*
 * Stand-in for the Google Pay in-app client library (com.google.android.apps.nbu.paisa.inapp.client.api),
 * which no registry serves: reads the payment data out of the result Intent that PaymentsClient delivers.
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.content.Intent;

public class WalletUtils {

    static final String EXTRA_PAYMENT_DATA = "paymentData";

    public static String getPaymentDataFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
    }
}
