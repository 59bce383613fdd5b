/*
 * Resends the listener's verify request to its url when run after the retry delay.
 */
package com.dorlera.cashfreesdk;

class RetryVerifyRunnable implements Runnable {
    final VerifyResponseListener listener;

    RetryVerifyRunnable(VerifyResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.sendVerifyRequest(listener.url);
    }
}
