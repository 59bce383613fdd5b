/*
 * Short user-facing messages of the payment screens.
 */
package com.dorlera.cashfreesdk.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
