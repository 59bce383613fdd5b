/*
 * Stand-in for the Google Pay in-app client library (com.google.android.apps.nbu.paisa.inapp.client.api),
 * which no registry serves. It is the BILLING stand-in: it hands out the PaymentsClient that answers
 * unpaid unless test code switches it to paid (see PaymentsClient).
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

public class Wallet {

    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }
}
